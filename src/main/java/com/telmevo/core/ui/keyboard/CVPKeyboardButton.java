/*
 * Character key button that centres its label and uses the "VKBButton" theme style.
 */
package com.telmevo.core.ui.keyboard;

import com.sun.lwuit.Component;

public class CVPKeyboardButton extends CVPKeyboardButtonBase {
	
	public CVPKeyboardButton(String sLabel) {
		super.setText(sLabel);
		setAlignment(Component.CENTER);		
	}
	
	public String getUIID() {
		return "VKBButton";
	}
	
}
