/*
 * Keyboard Enter key, built with or without a label; its UIID selects the theme style.
 */
package com.telmevo.core.ui.keyboard;

public class CVPKeyboardEnterButton
extends CVPKeyboardButtonBase
{

	public CVPKeyboardEnterButton( String sLabel )
	{
		super();
		super.setText( sLabel );
		setAlignment( CENTER );
	}

	public CVPKeyboardEnterButton()
	{
		super();
		setAlignment( CENTER );
	}

	@Override
	public String getUIID()
	{
		return "VKBEnterButton";
	}

}
