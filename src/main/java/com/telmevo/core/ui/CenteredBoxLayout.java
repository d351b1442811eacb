/*
 * Box layout that runs the normal box layout first, then shifts every child by half of the
 * leftover space along its axis so the group sits centered. It keeps its own copy of the axis to
 * choose between the horizontal and the vertical shift.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;

public class CenteredBoxLayout extends BoxLayout {
	
	private int _axis;
	
	public CenteredBoxLayout(int axis) {
		super(axis);
		_axis = axis;
	}
	
	/**
	 * Sums the leading padding and each child's size plus margins, then moves all children by half
	 * of a positive gap; if the children fill or overflow the target, nothing moves. Example:
	 * target width 300 and children totalling 200 give an offset of 50.
	 */
	public void layoutContainer(Container target) {

		// Normal layout
		super.layoutContainer(target);
		
		// Now center all the components
		Style s = target.getStyle();
		int totalX = s.getPadding(target.isRTL(), Component.LEFT);
		int totalY = s.getPadding(false, Component.TOP);
		int numOfcomponents = target.getComponentCount();
		Component cmp;
		
		for(int i = 0; i < numOfcomponents; i++) {
			cmp = target.getComponentAt(i);
			totalX += cmp.getStyle().getMargin(false, Component.LEFT) + cmp.getWidth() + cmp.getStyle().getMargin(false, Component.RIGHT);
			totalY += cmp.getStyle().getMargin(false, Component.TOP) + cmp.getHeight() + cmp.getStyle().getMargin(false, Component.BOTTOM);
		}
		
		if(_axis == X_AXIS) {
			int diff = target.getWidth() - totalX;
			if(diff > 0) {
				int offset = diff/2;
				for(int i = 0; i < numOfcomponents; i++) {
					cmp = target.getComponentAt(i);
					cmp.setX(cmp.getX()+offset);
				}
			}
		}
		else {
			int diff = target.getHeight() - totalY;
			if(diff > 0) {
				int offset = diff / 2;
				for(int i = 0; i < numOfcomponents; i++) {
					cmp = target.getComponentAt(i);
					cmp.setY(cmp.getY()+offset);
				}
			}
		}
	}
}
