/*
 * A fixed 45x45 button styled with the ButtonMic UIID.
 */
package com.telmevo.yelp.ui;

import com.telmevo.core.ui.HUButton;

public class MicButton extends HUButton {
    
    public MicButton() {
        setUIID("ButtonMic");
        setButtonWH(45, 45);
    }
    
}
