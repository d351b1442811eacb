/*
 * Button with a fixed size option, centred content, a beep on touch and a separate style while
 * disabled. Its preferred size comes from the unselected background image, overridden by any width
 * or height set, and with text the width also grows with the text. setEnabled, setUIID and
 * setVisible keep the unselected style in step with the enabled state.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.test.input.InputTool;

import kona.beep.BeepException;
import kona.beep.BeepManager;

public class HUButton extends Button implements InputTool.HasId {

	private int w;
	private int h;
	private String id;
	private boolean beepEnabled = true;
	
	public HUButton(){
        setTickerEnabled(false); 
	}
	public HUButton(String text){
		super(text);
        setTickerEnabled(false);
	}

	protected Dimension calcPreferredSize() {
		Dimension d;
		Image bgImage = this.getUnselectedStyle().getBgImage();
		// With no background image the size is 0x0, even if a width or height was set.
		if( ( getText() == null ) || ( getText().length() == 0 ) ) {
			if( bgImage != null ) {
				d = new Dimension( (w!=0? w:bgImage.getWidth()), ( h!=0? h:bgImage.getHeight() ) );
			} else {
				d = new Dimension( 0, 0 );
			}
		} else {
			int labelWidth = this.getUnselectedStyle().getFont().stringWidth(getText());
			if (bgImage != null) {
				// Example: text 80 pixels wide, background image 40 high and w unset gives a width
				// of 80+40 = 120.
				d = new Dimension((w!=0? w:labelWidth+bgImage.getHeight()),(h!=0? h:bgImage.getHeight()));
			} else {
				d = new Dimension(0,0);
			}
		}
		return d;
	}

	public int getAlignment() {
		return Label.CENTER;
	}
	
	public void setButtonWidth(int w) {
		this.w = w;
	}
	
	public void setButtonHeight(int h) {
		this.h = h;
	}
	
	public void setButtonWH(int w, int h) {
		this.w = w;
		this.h = h;
	}

	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		if (isVisible() && !EmulatorUtils.isRunningInEmulator() && beepEnabled && this.isEnabled()) {
			try {
				BeepManager.getBeep().requestBeep();
			} catch (BeepException e) {
				HULoggerFactory.getLogger(this.getClass()).e("Exception", e);
			}
		}
	}
	
	public void pointerReleased(int x, int y) {
		// A press released on a disabled button plays the CONF_2 beep, so it still gets audible
		// feedback.
		if (!EmulatorUtils.isRunningInEmulator() && beepEnabled && !this.isEnabled() && isVisible()) {
			try {
				BeepManager.getBeep().requestBeep("CONF_2");
			} catch (BeepException e) {
				HULoggerFactory.getLogger(this.getClass()).e("Exception", e);
			}
		}
		super.pointerReleased(x, y);
	}

	public void setUIID(String id) { //reset dis style
		super.setUIID(id);
		if (!this.isEnabled()) {
			this.setUnselectedStyle(UIManager.getInstance().getComponentCustomStyle(id, "dis"));
		}
	}
	
	public void setEnabled(boolean enabled) { //reset dis style
		// The style is swapped only when the state really changes.
		if(enabled != this.isEnabled()){
			if(enabled){
				this.setUnselectedStyle(UIManager.getInstance().getComponentStyle(getUIID()));
			}else{
				this.setUnselectedStyle(UIManager.getInstance().getComponentCustomStyle(getUIID(), "dis"));
			}
			super.setEnabled(enabled);
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
	
	public void setBeepEnabled(boolean enableBeep){
		beepEnabled = enableBeep;
	}
	
	public void setVisible(boolean visible){
		// Hiding a button also disables it, and showing it enables it again, even if it was
		// disabled before.
		setEnabled(visible);
		super.setVisible(visible);
	}
	
	
}
