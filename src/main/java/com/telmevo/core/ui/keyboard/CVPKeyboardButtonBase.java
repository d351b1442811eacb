/*
 * Base key for the on-screen keyboard: a centred 46 by 46 button that requests a beep when an
 * enabled key is pressed and a separate named beep when a disabled key is released, skipping both
 * in the emulator.
 */
package com.telmevo.core.ui.keyboard;

import com.sun.lwuit.Button;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;

import kona.beep.BeepException;
import kona.beep.BeepManager;
import kona.platform.PlatformInfo;

public class CVPKeyboardButtonBase
extends Button
{
	protected static HULogger logger = HULoggerFactory.getLogger( CVPKeyboardButtonBase.class );

	public CVPKeyboardButtonBase()
	{
		super();
		commonSetup();
	}

	private void commonSetup()
	{
		setAlignment( CENTER );

		setPreferredW( 46 );
		setPreferredH( 46 );
	}

	@Override
	public void pointerPressed( int x, int y )
	{
		super.pointerPressed( x, y );

		// super runs first, so the press is handled even when the beep fails; a BeepException is
		// only logged.
		if ( isVisible() && !PlatformInfo.isRunningInEmulator() )
			if ( isEnabled() )
				try
				{
					BeepManager.getBeep().requestBeep();
				}
				catch ( BeepException ex )
				{
					logger.e( "Exception", ex );
				}
	}

	@Override
	public void pointerReleased( int x, int y )
	{
		// Disabled buttons give a distinct beep on release
		if ( isVisible() )
			if ( !EmulatorUtils.isRunningInEmulator() )
				if ( !isEnabled() )
					try
					{
						BeepManager.getBeep().requestBeep( "CONF_2" );
					}
					catch ( BeepException ex )
					{
						logger.e( "Exception", ex );
					}
		// The release is passed on after the beep attempt, whether or not the button is enabled.
		super.pointerReleased( x, y );
	}

}
