/*
 * Keyboard space key with a required label; its UIID selects the VKBSpaceButton theme style.
 */
package com.telmevo.core.ui.keyboard;

public class CVPKeyboardSpaceButton
extends CVPKeyboardButtonBase
{

	public CVPKeyboardSpaceButton( String sLabel )
	{
		super();
		super.setText( sLabel );
		setAlignment( CENTER );
	}

	@Override
	public String getUIID()
	{
		return "VKBSpaceButton";
	}

}
