package com.telmevo.core.ui.keyboard;

import com.sun.lwuit.Container;

/**
 * Abstract class from which all the text Input created must extend.
 * Abstract methods to set and retrieve the text must be implemented by the sub-class
 * 
 */
public abstract class AbstractCVPKeyboardTextInput extends Container {	
	/**
	 * Sets the text to the TextArea/TextField.
	 * 
	 * @param text of the TextArea/TextField
	 */
	public abstract void setText(String text);
	
	/**
	 * Gets the text of the TextArea/TextField.
	 * 
	 * @return text the text of the TextArea/TextField
	 */
	public abstract String getText();
	
}
