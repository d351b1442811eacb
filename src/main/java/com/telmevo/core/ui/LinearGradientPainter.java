package com.telmevo.core.ui;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.Painter;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.geom.Rectangle;

import java.util.Vector;

/**
 * Simulate a linear gradient in either the horizontal or vertical direction
 * This painter is cached for a specific constant background size
 *  
 * A boolean flag is used to indicate whether the linear gradient should be horizontal (horizontal=true) or vertical (horizontal=false)
 */

public class LinearGradientPainter implements Painter {
	/**
	 * One-strip cache sized to the last painted width (horizontal) or height (vertical); direction
	 * is fixed at construction, so only that one dimension is ever checked.
	 */
	private Image cache;
	private boolean horizontal;
	private byte opacity;
	
	/**
	 * Stops sorted by ascending offset. Stops with equal offsets keep the order they were given
	 * in.
	 */
	private Vector vGradientStops = new Vector();
	
	/**
	 * Create a new linear gradient painter
	 * 
	 * @param horizontal Is the gradient direction horizontal or vertical?
	 */
	public LinearGradientPainter(Vector gradientStops, byte opacity, boolean horizontal) {
		// A null vector leaves no stops. With fewer than two stops the paint loops draw no
		// gradient segment.
		if (gradientStops != null) {
			
			// add stops in vector in order!
			for (int i=0; i<gradientStops.size(); ++i) {
				GradientStop newGradientStop = (GradientStop)gradientStops.elementAt(i);
				
				int insertPos = 0;
				for (insertPos=0; insertPos<vGradientStops.size(); insertPos++) {
					GradientStop existingGradientStop = (GradientStop)vGradientStops.elementAt(insertPos);
					
					// Strictly-less comparison puts a new stop after existing stops with the same
					// offset, keeping the sort stable.
					if (newGradientStop.getOffset()<existingGradientStop.getOffset()) {
						break;
					}
				}
				
				vGradientStops.insertElementAt(newGradientStop, insertPos);
			}
		}
		
		this.horizontal = horizontal;
		this.opacity	= opacity;
	}
	
    /**
     * Paints in the area of the given rectangle using the current state of the 
     * graphics object as described in the rect object
     * 
     * @param g the graphics object 
     * @param rect the draw rectangle values
     */
    public void paint(Graphics g, Rectangle rect) {
        Dimension d =  rect.getSize();
        int x = rect.getX();
        int y = rect.getY();
        int h = d.getHeight();
        int w = d.getWidth();
        
        if(horizontal) {
            // the cache should be the size of one horizontal line 
            if(cache == null || w != cache.getWidth() ) {
                cache = Image.createImage(w, 1);
                Graphics dc = cache.getGraphics();
                for (int i=0; i<vGradientStops.size()-1; ++i) {
                	GradientStop thisGradientStop = (GradientStop)vGradientStops.elementAt(i);
                	GradientStop nextGradientStop = (GradientStop)vGradientStops.elementAt(i+1);
                	
                	// Offsets are percentages of the strip length. With w=200, an offset of 25
                	// maps to pixel 50.
                	int from = (int)(w * (thisGradientStop.getOffset()/100.0));
                	int to = (int)(w * (nextGradientStop.getOffset()/100.0));
                	dc.fillLinearGradient(thisGradientStop.getColor(), nextGradientStop.getColor(), from, 0, to - from, 1, horizontal);
                }
                
                // apply alpha
                if (opacity<255) {
                	cache = cache.modifyAlpha(this.opacity);
                }
            }
            // One draw per pixel row stretches the 1-pixel-high strip over the whole rectangle.
            for(int iter = 0 ; iter < h ; iter++) {
                g.drawImage(cache, x, y + iter);
            }
        } else {
            // the cache should be the size of one vertical line 
            if(cache == null || h != cache.getHeight() ) {
                cache = Image.createImage(1, h);
                Graphics dc = cache.getGraphics();
                
                for (int i=0; i<vGradientStops.size()-1; ++i) {
                	GradientStop thisGradientStop = (GradientStop)vGradientStops.elementAt(i);
                	GradientStop nextGradientStop = (GradientStop)vGradientStops.elementAt(i+1);
                	
                	int from = (int)(h * (thisGradientStop.getOffset()/100.0));
                	int to = (int)(h * (nextGradientStop.getOffset()/100.0));
                	dc.fillLinearGradient(thisGradientStop.getColor(), nextGradientStop.getColor(), 0, from, 1, to - from, horizontal);
                }
                
                // apply alpha
                if (opacity<255) {
                	cache = cache.modifyAlpha(this.opacity);
                }
            }
            // One draw per pixel column repeats the 1-pixel-wide strip across the width.
            for(int iter = 0 ; iter < w ; iter++) {
                g.drawImage(cache, x + iter, y);
            }
            
        }        
    }

    
    /**
     * <p>Gradient stop class. All information required for a single stop.</p> 
     * 
     */
    public static class GradientStop {
    	private int color;
    	/**
    	 * Stored as a byte, so the intended 0..100 range fits. getOffset widens it to int.
    	 */
    	private byte offset;	// 0..100
    	
    	public GradientStop() {
    		this.color = 0x0;
    		this.offset = 0;
    	}

    	public GradientStop(int colorVal, byte offsetVal) {
    		this.color = colorVal;
    		this.offset = offsetVal;
    	}
    	
    	/**
    	 * 
    	 * @return Colour value of this gradient stop. RGB format.
    	 */
    	public int getColor() {
    		return this.color;
    	}
    	
    	/**
    	 * 
    	 * @return Gradient stop offset. Value between 0 and 100.
    	 */
    	public int getOffset() {
    		return this.offset;
    	}
    	
    	/**
    	 * 
    	 * @param value Colour to use for this gradient stop. RGB format.
    	 */
    	public void setColor(int value) {
    		this.color = value;
    	}
    	
    	/**
    	 * 
    	 * @param value Offset value to apply to this gradient stop. Value between 0 and 100.
    	 */
    	public void setOffset(byte value) {
    		this.offset = value;
    	}
    }
    
}
