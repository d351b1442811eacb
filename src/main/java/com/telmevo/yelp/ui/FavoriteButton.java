/*
 * A 45 by 45 button with a selected flag that switches its UIID between the active and selected
 * favorite styles.
 */
package com.telmevo.yelp.ui;

import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.ui.HUButton;

public class FavoriteButton extends HUButton {

	private boolean selected;
	
	public FavoriteButton() {
		setUIID("ButtonFavoriteActive");
		setButtonWH(45, 45);
	}
	
	/**
	 * The pressed style is also reset from the matching custom style, so pressing looks right in
	 * either state.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		
		if(selected) {
			setUIID("ButtonFavoriteSelected");
			// LWUIT hack - same style if not changed
			setPressedStyle(UIManager.getInstance().getComponentCustomStyle("ButtonFavoriteSelected", "press"));
		} else {
			setUIID("ButtonFavoriteActive");
			// LWUIT hack - same style if not changed
			setPressedStyle(UIManager.getInstance().getComponentCustomStyle("ButtonFavoriteActive", "press"));
		}
	}
	
	public boolean isSelected() {
		return selected;
	}
}
