/*
 * A VP2-only button whose icon follows its enabled state: it shows the on image when enabled and
 * the off image when disabled. Both images are loaded once into static fields and shared by every
 * instance.
 */
package com.telmevo.core.ui.jumpkeyboard;

import com.sun.lwuit.Image;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.ui.HUButton;

/**
 * Customized ABC Jump button for VP2.
 * 
 */
public class ABCJumpButtonVP2 extends HUButton {
	private static Image abcjumpOnIcon = ResourceManager.getInstance().getImage("icon_abcjump_on.png"); 
	private static Image abcjumpOffIcon = ResourceManager.getInstance().getImage("icon_abcjump_off.png");
	
    public ABCJumpButtonVP2() {
    	// On any other build, construction fails at once with a RuntimeException.
    	if (!BuildConfig.isVP2()) throw new RuntimeException("ABCJumpButtonVP2 is supported on VP2 only");
    	
    	setUIID("MainButton");
    	setButtonWH(75, 52);
    }
    
    public void setEnabled(boolean enabled) {    	
    	super.setEnabled(enabled);    	
    	// The icon is chosen from the same flag just passed to the superclass.
    	if (enabled) {
    		setIcon(abcjumpOnIcon);
    	} else {
    		setIcon(abcjumpOffIcon);
    	}    	
    }

    
}
