/*
 * Shows a busy indicator of five dots drawn from two resource images, one of them highlighted at a
 * time. The animation loop calls animate, which moves the highlight once more than 150 ms have
 * passed since the last move and wraps back after the last dot. resetAnimate restarts the
 * highlight at the first dot and restarts the timer.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.animations.Animation;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

public class ProgressBarVP4 extends Component implements Animation, IProgressBar {
	
	protected static HULogger logger = HULoggerFactory.getLogger(ProgressBarVP4.class);
	
	private Image icon_progress_on;
	private Image icon_progress_off;
	private int index;
	private long lastInvoke;
	
	public ProgressBarVP4() {
		super();
		setFocusable(false);
		Style s = getStyle();
		s.setBgTransparency(255);
		s.setBgColor(0);
		ResourceManager rm = ResourceManager.getInstance();		
		icon_progress_on  = rm.getImage("icon_progress_on.png");
		icon_progress_off = rm.getImage("icon_progress_off.png");
		
		lastInvoke = System.currentTimeMillis();
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		for(int i=0; i<5; i++) {
			// Dots sit 39 pixels apart on one row, so the fifth dot starts at getX()+156.
			g.drawImage(i==index?icon_progress_on:icon_progress_off, getX()+i*39, getY());
		}
	}
	
	protected Dimension calcPreferredSize() {
		return new Dimension(190, 34);
	}
		
	public void resetAnimate() {
		lastInvoke = System.currentTimeMillis();
		index= 0;
	}	
	
	public boolean animate() {
		long current = System.currentTimeMillis();
		// The test is strictly greater than 150 ms; returning true tells the animation loop to
		// repaint.
		if((current - lastInvoke) > 150) {
			lastInvoke = current;
			index++;
			if(index>=5){
				index = 0;				
			}
			return true;
		}
		return false;
	}
	
	
}
