/*
 * Mutable keyboard state pairing a key set constant with a case flag, which
 * CVPKeyboardLayouts.getSetForMode reads to choose a table.
 */
package com.telmevo.core.ui.keyboard;

public class CVPKeyboardMode
{

	public static final int QWERTY_MODE					= 0;
	public static final int NUMBER_SYMBOL_MODE	        = 1;	
	public static final int NUMBER_SYMBOL_MORE_MODE   	 = 2; 
	public static final int T9_MODE             		 = 3;

	/**
	 * In NUMBER_SYMBOL_MODE this flag selects the extra symbols table rather than a letter case.
	 */
	private boolean isUppercase = true;

	// A VKB can be multi-tiered. Use this to specify which set
	// should be returned.
	private int mode = QWERTY_MODE;

	public CVPKeyboardMode( boolean bUpper, int set )
	{
		super();
		isUppercase = bUpper;
		mode = set;
	}

	public void setSet( int set )
	{
		mode = set;
	}

	public int getSet()
	{
		return mode;
	}

	public boolean isUppercase()
	{
		return isUppercase;
	}

	public void setIsUppercase( boolean upper )
	{
		isUppercase = upper;
	}

	/**
	 * When the set is NUMBER_SYMBOL_MODE, flipping this also switches between the two symbol
	 * tables.
	 */
	public void toggleCase()
	{
		isUppercase = !isUppercase;
	}

	public String toString()
	{
		return "set = " + mode + "; isUppercase: " + isUppercase;
	}

}
