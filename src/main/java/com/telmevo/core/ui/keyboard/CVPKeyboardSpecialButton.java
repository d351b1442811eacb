/*
 * Keyboard key styled through the VKBSpecialButton UIID and built with or without a label; its
 * press and release beeps come from CVPKeyboardButtonBase.
 */
package com.telmevo.core.ui.keyboard;

public class CVPKeyboardSpecialButton
extends CVPKeyboardButtonBase
{

	public CVPKeyboardSpecialButton( String sLabel )
	{
		super();
		super.setText( sLabel );
		setAlignment( CENTER );
	}

	public CVPKeyboardSpecialButton()
	{
		super();
		setAlignment( CENTER );
	}

	@Override
	public String getUIID()
	{
		return "VKBSpecialButton";
	}

}
