/*
 * Label used as fixed-size empty spacing in layouts.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Label;
import com.sun.lwuit.geom.Dimension;

public class SpaceComponent extends Label {

	private int w;
	private int h;
	
	public SpaceComponent(int width, int height) {
		this.w = width;
		this.h = height;
		
		setAlignment(LEFT);
	}

	/**
	 * Always reports the constructor's size, regardless of text or style.
	 */
	protected Dimension calcPreferredSize() {
		return new Dimension(w,h);
	}

	
}
