/*
 * Container that takes its layout from the caller and reports the style id AppContainer.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Container;
import com.sun.lwuit.layouts.Layout;

public class AppContainer extends Container {

	public AppContainer(Layout layout) {
		super(layout);
	}
	
	@Override
	public String getUIID() {
		return "AppContainer";
	}
}
