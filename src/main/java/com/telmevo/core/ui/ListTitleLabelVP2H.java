package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.geom.Dimension;

/**
 * Etiqueta con UIID definida como ListTitle para vistas de lista
 */
public class ListTitleLabelVP2H extends HULabel {
	
	public ListTitleLabelVP2H() {
		this.setUIID("ListTitle");
		this.setAlignment(Component.CENTER);
		this.setTickerEnabled(false);
		// A fixed preferred size replaces the style-computed one. With the ticker off, long titles
		// stay still.
		this.setPreferredSize(new Dimension(226, 52));
	}

}
