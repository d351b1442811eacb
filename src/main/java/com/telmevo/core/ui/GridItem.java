/*
 * Focusable grid cell that passes pointer events to a focusable child under the pointer, or
 * handles them itself with beeps, and fires its own action event on release. Its listeners live in
 * a private dispatcher, not in a Button. Selection is shown by copying a pressed-style or
 * selected-style background image onto every Button inside it, at any depth. The index is fixed at
 * construction, and onShow and onPreload do nothing here.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.Layout;
import com.sun.lwuit.util.EventDispatcher;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.test.input.InputTool;

import kona.beep.BeepException;
import kona.beep.BeepManager;

public class GridItem extends Container implements InputTool.HasId {

	private EventDispatcher dispatcher = new EventDispatcher();
	
	private String id;
	private int index;
	
	private boolean selected = false;
	private boolean showSelected = false;
	
	public GridItem(int index) {
		setUIID("GridItem");
		this.index = index;
		
		setFocusable(true);
	}
	
	public GridItem(Layout layout, int index) {
		super(layout);
		setUIID("GridItem");
		this.index = index;
		
		setFocusable(true);
	}
	
	public void onShow(Object modelValue, int index) {

	}
	
	public void onPreload(Object modelValue, int index) {
		
	}
	
	public void addActionListener(ActionListener l) {
		dispatcher.addListener(l);
	}
	
	public void removeActionListener(ActionListener l) {
		dispatcher.removeListener(l);
	}
	
	/**
	 * A focusable child other than the cell under the point gets the press, called with fixed
	 * coordinates 0,0; otherwise an enabled cell beeps on hardware. super.pointerPressed is never
	 * called.
	 */
	public void pointerPressed(int x, int y) {

		Component component = getComponentAt(x, y);
		
		if (component != null && component.isFocusable() && component != this) {
			
			component.pointerPressed(0, 0);
		} else {
						
			if(isEnabled() && !EmulatorUtils.isRunningInEmulator()) { 
				try {
					BeepManager.getBeep().requestBeep();
				} catch (BeepException e) {
					HULoggerFactory.getLogger(this.getClass())
							.e("Exception", e);
				}
			}
		}
	}
	
	/**
	 * A release over a focusable child is passed to it and the cell's action event still fires.
	 * Without such a child, a disabled cell beeps CONF_2 on hardware and returns without firing or
	 * calling super.
	 */
	public void pointerReleased(int x, int y) {

		
		Component component = getComponentAt(x, y);
		
		if (component != null && component.isFocusable() && component != this) {
			
			component.pointerReleased(0, 0);
		} else {
			if(!isEnabled()) {
				if( !EmulatorUtils.isRunningInEmulator()) { 
					
					try {
						BeepManager.getBeep().requestBeep("CONF_2");
	
					} catch (BeepException e) {
						HULoggerFactory.getLogger(this.getClass())
								.e("Exception", e);
					}
				}
				return;
			}
		}
		dispatcher.fireActionEvent(new ActionEvent(this));
		super.pointerReleased(x, y);
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	public int getIndex() {
		return index;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Repaints only when the cell is selected: turning display on applies the pressed-style
	 * images, and turning it off restores the selected-style ones.
	 */
	public void showSelected(boolean showSelected) {
		this.showSelected = showSelected;
		
		if (selected) {
			selectComponent(this);
		}
	}
	
	/**
	 * Ignored on a disabled cell, which keeps its earlier selection.
	 */
	public void setSelected(boolean selected) {
		
		if (!isEnabled()) {
			return;
		}
		this.selected = selected;
		
		selectComponent(this);
	}
	
	/**
	 * Applies the same state to each direct child.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for(int i=0 ; i < getComponentCount() ; i++) {
			Component component = getComponentAt(i);
			component.setEnabled(enabled);
		}
	}
	
	/**
	 * Walks the subtree; each Button gets its pressed-style background when the cell is selected
	 * and shown selected, or else its selected-style background, written into its current style.
	 * Leaves that are not Buttons are left alone.
	 */
	private void selectComponent(Component component) {
		if (component instanceof Container) {
			
			for (int i=0 ; i<((Container)component).getComponentCount() ; ++i) {
				selectComponent(((Container)component).getComponentAt(i));
			}
		} else if (component instanceof Button) {
		
			Image bgImage = null;
			
			if (selected && showSelected) {
				bgImage = ((Button)component).getPressedStyle().getBgImage();				
			} else {
				bgImage = ((Button)component).getSelectedStyle().getBgImage();				
			}
			
			component.getStyle().setBgImage(bgImage);
			
			component.repaint();
		}
	}
}
