/*
 * Holds the on-screen keyboard's key tables as rows of label strings and picks one for a
 * CVPKeyboardMode. Plain keys are single characters, and labels of keys with a role are wrapped in
 * markers: "$" for delete, shift and set switches, "<" ">" for Enter, "#" for space and cancel,
 * "&" for emoticons. emptyButton fills unused slots.
 */
package com.telmevo.core.ui.keyboard;

import com.sun.lwuit.plaf.UIManager;

public class CVPKeyboardLayouts
{

	private static CVPKeyboardLayouts mInstance = new CVPKeyboardLayouts();

	public static String btnLabelQwertyMode        = "AB";
	public static String btnLabelNumberSymbolsMode = "&1";
	public static String btnLabelMoreNumberSymbolsMode = "Mo";
	public static String btnLabelBackNumberSymbolsMode = "BK";
	/**
	 * These labels are looked up once, at class initialisation, with the second argument as the
	 * fallback text; later changes to the localisation do not reach them.
	 */
	public static String btnLabelT9Mode            = UIManager.getInstance().localize( "vkbT9",    "T9" );
	public static String btnLabelDelete            = UIManager.getInstance().localize( "vkbDel",   "del" );
	public static String btnLabelShift             = UIManager.getInstance().localize( "vkbSH",    "SH" );
	public static String btnLabelSpace             = UIManager.getInstance().localize( "vkbSpace", "Space" );
	public static String btnLabelOK                = UIManager.getInstance().localize( "vkbEnter", "Enter" );
	public static String btnLabelCancel            = UIManager.getInstance().localize( "vkbCancel", "Cancel" );

	public static String btnLabelSmiley = ":-)";
	public static String btnLabelWink   = ";-P";
	public static String btnLabelLOL    = ":-D";

	// Placeholder entry for an empty key slot in a layout row.
	public static String emptyButton = "";

	public static CVPKeyboardLayouts getInstance()
	{
		return mInstance;
	}

	/**
	 * The tables are built from the label fields at class initialisation, so those fields must
	 * stay declared above them, and reassigning a label later does not change a table. Rows differ
	 * in length; here they hold 10, 10, 9 and 8 keys.
	 */
	public static String[][] NUMBERS_SYMBOLS_SET = { { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" }, 
		{ "#", "*", "(", ")", "/", ":", ";", "\'", "\\",	   "$" + btnLabelDelete + "$" },
		{ "$" + btnLabelMoreNumberSymbolsMode + "$", "+", "-", "=", "_", "&", ",",	 "!",  "<" + btnLabelOK + ">" },
		{ emptyButton, 	     "$" + btnLabelQwertyMode + "$",   "?", "@", "#" + btnLabelSpace + "#",	".", "#" + btnLabelCancel + "#", emptyButton 	}, };

	/**
	 * The first row holds only one empty slot instead of a digit row, and the last row pads space
	 * and cancel with empty slots.
	 */
	public static String[][] NUMBERS_SYMBOLS_MORE_SET = { { emptyButton }, { "`", "~", "$", "%", "^", "_", "<", ">", "\\", "$" + btnLabelDelete + "$" },
		{ "$" + btnLabelBackNumberSymbolsMode + "$",  "{",  "}",    "[",    "]",      "|",       "&" + btnLabelSmiley + "&",  "&" + btnLabelWink + "&", "&" + btnLabelLOL + "&", "<" + btnLabelOK + ">" },
		{ emptyButton,  "$" + btnLabelQwertyMode + "$", emptyButton, "#" + btnLabelSpace + "#", emptyButton, "#" + btnLabelCancel + "#", emptyButton } };

	private static String[][] lowerQwertyKeys = { { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p" },
		{ "a", "s", "d", "f", "g", "h", "j", "k", "l", "$" + btnLabelDelete + "$" },
		{ "$" + btnLabelShift + "$", "z", "x", "c", "v", "b", "n", "m", "<" + btnLabelOK + ">" },
		{ emptyButton, "$" + btnLabelNumberSymbolsMode + "$", "?", "@", "#" + btnLabelSpace + "#", ".", "#" + btnLabelCancel + "#", emptyButton } };

	private static String[][] upperQwertyKeys = { { "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P" },
		{ "A", "S", "D", "F", "G", "H", "J", "K", "L", "$" + btnLabelDelete + "$" },
		{ "$" + btnLabelShift + "$", "Z", "X", "C", "V", "B", "N", "M", "<" + btnLabelOK + ">" },
		{ emptyButton, "$" + btnLabelNumberSymbolsMode + "$", "?", "@", "#" + btnLabelSpace + "#", ".", "#" + btnLabelCancel + "#", emptyButton } };

	public String[][] getUpperQwertyKeys()
	{
		return upperQwertyKeys;
	}

	public String[][] getLowerQwertyKeys()
	{
		return lowerQwertyKeys;
	}

	public String[][] getNumberSymbols()
	{
		return NUMBERS_SYMBOLS_SET;
	}
	public String[][] getNumberSymbolsMore()
	{
		return NUMBERS_SYMBOLS_MORE_SET;
	}

	/**
	 * Chooses by set, then reuses the case flag: for QWERTY it picks upper or lower letters, and
	 * for NUMBER_SYMBOL_MODE uppercase selects the extra symbols table, so new
	 * CVPKeyboardMode(true, 1) yields NUMBERS_SYMBOLS_MORE_SET. Any other set, including
	 * NUMBER_SYMBOL_MORE_MODE and T9_MODE, throws a RuntimeException. The shared static arrays are
	 * returned directly, so editing one changes it for every caller.
	 */
	public String[][] getSetForMode(CVPKeyboardMode mode)
	{
		switch( mode.getSet() )
		{
			case CVPKeyboardMode.QWERTY_MODE:
				if ( mode.isUppercase() )
				{
					return getUpperQwertyKeys();
				}
				return getLowerQwertyKeys();

			case CVPKeyboardMode.NUMBER_SYMBOL_MODE:
				if ( mode.isUppercase() )
				{
					return getNumberSymbolsMore();
				}
				return getNumberSymbols();

			default:
				throw new RuntimeException( "Invalid mode passed to getSetForMode: " + mode );
		}
	}
}
