/*
 * Registers itself as the form's glass-pane painter through PainterChain and keeps added
 * components in a vector; its paint method draws nothing.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Painter;
import com.sun.lwuit.geom.Rectangle;
import com.sun.lwuit.painter.PainterChain;

import java.util.Vector;

public class OverlayPainter implements Painter {

	private Vector components = new Vector();
	
	public OverlayPainter(Form parentForm) {
		
		PainterChain.installGlassPane(parentForm, this);
		
	}
	
	@Override
	public void paint(Graphics g, Rectangle rect) {
	}	
	
	public void addComponent(Component c) {
		components.addElement(c);
	}
}
