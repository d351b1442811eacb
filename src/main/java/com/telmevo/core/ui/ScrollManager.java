package com.telmevo.core.ui;

/**
 * Clase abstracta que implementa la forma en que se realizara el Scroll (Up y Down)
 * sobre la barra de scroll
 * 
 *
 * Con esta clase podremos hacer scroll sobre distintos componentes como puede ser,
 * una list o tablas.
 */

public abstract class ScrollManager {
	/**
	 * Null until setScrollbarContainer runs. Subclasses call it in setCurrentStep, so it must be
	 * set first.
	 */
	protected VerticalScrollBar container = null;
	
	public void setScrollbarContainer(VerticalScrollBar c){
		container = c;
	}
	
	public abstract void UpAction();
	public abstract void DownAction();
	public abstract int getSteps();
	public abstract int getCurrentStep();
	/**
	 * Implementations select the step and update the scroll bar's buttons and position.
	 */
	public abstract void setCurrentStep( int currentSteps);
}
