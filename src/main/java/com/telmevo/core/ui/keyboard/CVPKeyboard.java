/*
 * An on-screen keyboard dialog: a text row on top and up to four rows of key buttons below it,
 * built from the string grid that the shared layout object returns for the current mode. The
 * constructor must call initializeDialog before initSpeller, because setCenterContainer adds to
 * main, which initializeDialog creates. One shared listener handles every key press by button
 * type, then calls spellByFilter. spellByFilter enables only keys that extend the typed text
 * toward one of the filter words. OK and cancel notify the listener and dispose the dialog.
 * dispose restores the disabled colour that show saved and replaced.
 */
package com.telmevo.core.ui.keyboard;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Image;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.ui.CenteredBoxLayout;
import com.telmevo.core.ui.OverlayPainter;
import com.telmevo.core.util.StringUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class CVPKeyboard extends Dialog {

	protected static HULogger logger = HULoggerFactory.getLogger(CVPKeyboard.class);
	private static ResourceManager rm = ResourceManager.getInstance();

	/**
	 * KEY_SPACE and KEY_ENTER are the codes filterButtons looks up in specialKeyFilters to decide
	 * whether the space and enter keys are filtered.
	 */
	public final static int KEY_ENTER = 13;
	public final static int KEY_SPACE = 32;
	public final static int KEY_ESCAPE = 27;


	/**
	 * These hold the current key-row containers so clearKeyboardContainer can remove them before a
	 * rebuild; the text row is never stored here, so it survives every layout change.
	 */
	private Container second = null;
	private Container third = null;
	private Container fourth = null;
	private Container fifth = null;
	private AbstractCVPKeyboardTextInput kbTextInput;
	
	private ActionListener mActionKeyPressed;
	protected CVPKeyboardListener mListener;
	protected CVPKeyboardMode mKeyboardMode;

	// keys enabled according to the filter words matching the input
	private String[] filters;
	/**
	 * Integer key codes whose space or enter button takes part in filtering; stays null until the
	 * first setSpecialKeyFilter call.
	 */
	private Set specialKeyFilters;

	private Container main = null;// a container which contains all of the
	// speller
	private Container outerContainer = null;
	private OverlayPainter overlayPainter = new OverlayPainter(this);

	private CVPKeyboardLayouts mKeyboardLayout;
	private Container keyboardContainer;

	// create images for special keys
	private static Image imgShift = null;
	private static Image imgDelete = null;
	private static Image imgOK = null;
	private static Image imgQwerty = null;
	private static Image imgNoSymb = null;
	private static Image imgMoreSymb = null;
	private static Image imgT9 = null;
	private static Image imgSymbBack = null;
	
	static {
		// Loaded once when the class loads and shared by every keyboard instance.
		imgShift = rm.getImage("vkb_ico_shift.png");
		imgT9 = rm.getImage("vkb_ico_10key.png");
		imgOK = rm.getImage("vkb_ico_return.png");
		imgDelete = rm.getImage("vkb_ico_clear.png");
		imgQwerty = rm.getImage("vkb_ico_abc.png");
		imgSymbBack = rm.getImage("vkb_ico_back.png");
		imgMoreSymb = rm.getImage("vkb_ico_more.png");
		imgNoSymb = rm.getImage("vkb_ico_symnum.png");
	}

	public CVPKeyboard(CVPKeyboardListener listener) {		
		this(listener, null);
	}
	
	public CVPKeyboard(CVPKeyboardListener listener,
			AbstractCVPKeyboardTextInput cvpKeyboardTextInput) {
		// Every keyboard starts in lowercase QWERTY mode.
		mKeyboardMode = new CVPKeyboardMode(false, CVPKeyboardMode.QWERTY_MODE);
		kbTextInput = cvpKeyboardTextInput;
		mListener = listener;
		initializeDialog();
		initSpeller();
	}

	/**
	 * this method initializes this form with all of its components It sets the
	 * text box,alphabetic keys and numeric keys
	 */
	private void initSpeller() {

		// initializing event handlers
		mActionKeyPressed = new ActionListener() {
			// Checks run in this order and anything unmatched is cast to CVPKeyboardButton;
			// spellByFilter then runs after every press, so keys rebuilt by a mode change are
			// filtered again straight away.
			public void actionPerformed(ActionEvent evt) {
				if (evt.getSource() instanceof CVPKeyboardSpecialButton) {
					handleSpecialButton((CVPKeyboardSpecialButton) evt
							.getSource());
				} else if(evt.getSource() instanceof CVPKeyboardEnterButton) {
									fireOKPressed();
				} else if (evt.getSource() instanceof CVPKeyboardSpaceButton) {
					handleSpaceButton((CVPKeyboardSpaceButton) evt.getSource());
				} else {
					// Only the first character of the label is appended, so a key labelled "ab"
					// types 'a'.
					String text = ((CVPKeyboardButton) evt.getSource())
							.getText();
					if (text != null && text.length() > 0) {
						appendChar(text.charAt(0));
					}
				}
				spellByFilter();
			}
		};

		keyboardContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		setCenterContainer(keyboardContainer);
		
		if (kbTextInput == null){
			kbTextInput = new CVPKeyboardTextInput();
		}
		
		kbTextInput.setHandlesInput(false);
		registerAnimated(kbTextInput);

		// The listener is dereferenced here without a null check, so the constructors need a
		// non-null listener even though fire methods tolerate null later.
		if(mListener.getTextInput() != null) {
			kbTextInput.setText(mListener.getTextInput());
		}
				
		Container textContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		textContainer.addComponent(kbTextInput);
		// The text row is added before updateKeyboard adds the key rows, which keeps it at the
		// top.
		this.setFirstRow(textContainer);

		// Set Qwerty Layout
		updateKeyboard();
	}

	/**
	 * Does nothing when the text is already empty.
	 */
	protected void removeLastChar() {
		// remove the last character
		// used for handling the virtual keyboard DEL key press
		if (kbTextInput.getText().length()>0){
			kbTextInput.setText(kbTextInput.getText().substring(0,
					kbTextInput.getText().length() - 1));
		}
	}

	protected void appendChar(char c) {
		kbTextInput.setText(kbTextInput.getText()+c);
	}

	/**
	 * Dispatches on the "name" client property, which holds the label with its layout marker
	 * stripped. Shift only toggles case in QWERTY mode. In NUMBER_SYMBOL_MODE the case flag is
	 * what tells the two symbol pages apart: setMoreNumberSymbolsMode toggles it, and the two
	 * symbol branches here clear it first.
	 */
	protected void handleSpecialButton(CVPKeyboardSpecialButton btn) {
		if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelShift)) {
			if (mKeyboardMode.getSet() == CVPKeyboardMode.QWERTY_MODE)
				this.toggleCase();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelQwertyMode)) {
			setQwertyMode();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelNumberSymbolsMode)) {
			mKeyboardMode.setIsUppercase(false);
			setNumberSymbolsMode();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelMoreNumberSymbolsMode)) {
			setMoreNumberSymbolsMode();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelT9Mode)) {
			setT9Mode();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelDelete)) {
			removeLastChar();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelBackNumberSymbolsMode)) {
			mKeyboardMode.setIsUppercase(false);
			setNumberSymbolsMode();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelSmiley)) {
			this.setSmiley();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelWink)) {
			this.setWinkSmiley();
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelLOL)) {
			this.setLolSmiley();
		}
	}
	

	/**
	 * These go through setText, so spellByFilter runs here and again in the key listener
	 * afterwards.
	 */
	private void setSmiley() {
		setText(this.kbTextInput.getText()+CVPKeyboardLayouts.btnLabelSmiley);
	}
	private void setWinkSmiley() {
		setText(this.kbTextInput.getText()+CVPKeyboardLayouts.btnLabelWink);
	}
	private void setLolSmiley() {
		setText(this.kbTextInput.getText()+CVPKeyboardLayouts.btnLabelLOL);
	}

	/**
	 * One space-button type serves both the space key and the cancel key; the name property tells
	 * them apart.
	 */
	protected void handleSpaceButton(CVPKeyboardSpaceButton btn) {
		if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelSpace)) {
			appendChar(' ');
		} else if (btn.getClientProperty("name").equals(
				CVPKeyboardLayouts.btnLabelCancel)) {
			fireCancelPressed();
		}
	}

	/**
	 * The listener receives the text before onOKPressed runs; the dialog is disposed even when no
	 * listener is set.
	 */
	protected void fireOKPressed() {
		if (mListener != null) {
			mListener.setTextInput(kbTextInput.getText());
			mListener.onOKPressed();
		}
		dispose();
	}

	protected void fireCancelPressed() {
		if (mListener != null) {
			mListener.onCancelPressed();
		}
		dispose();

	}

	public void toggleCase() {
		mKeyboardMode.toggleCase();
		updateKeyboard();
	}

	public void setIsUppercase(boolean upper) {
		mKeyboardMode.setIsUppercase(upper);
		updateKeyboard();
	}

	public void setQwertyMode() {
		mKeyboardMode.setSet(CVPKeyboardMode.QWERTY_MODE);
		updateKeyboard();
	}

	public void setNumberSymbolsMode() {
		mKeyboardMode.setSet(CVPKeyboardMode.NUMBER_SYMBOL_MODE);
		updateKeyboard();
	}

	/**
	 * Toggles rather than sets the case flag, so when it is reached from the first symbol page
	 * (flag false) the flag becomes true.
	 */
	public void setMoreNumberSymbolsMode() {
		mKeyboardMode.toggleCase();
		mKeyboardMode.setSet(CVPKeyboardMode.NUMBER_SYMBOL_MODE);

		updateKeyboard();
	}

	public void setT9Mode() {
		mKeyboardMode.setSet(CVPKeyboardMode.T9_MODE);
		updateKeyboard();
	}// T9

	/**
	 * Takes a raw mode value and leaves the case flag as it is.
	 */
	public void setKeyboardMode(int keyboardMode) {
		mKeyboardMode.setSet(keyboardMode);
		updateKeyboard();
	}

	/**
	 * Updates keyboard based on the current mode
	 */
	protected void updateKeyboard() {
		// Rebuilds every key row from scratch. It does not reapply the filters itself; a key press
		// reapplies them afterwards through spellByFilter, but an external mode change does not.
		mKeyboardLayout = createKeyboardLayout();
		setMainSetKeys(mKeyboardLayout.getSetForMode(mKeyboardMode));
		keyboardContainer.repaint();
	}

	private CVPKeyboardLayouts createKeyboardLayout() {
		return CVPKeyboardLayouts.getInstance();
	}

	/**
	 * A null or empty label gives a disabled key; setMainSetKeys uses this for hidden
	 * placeholders.
	 */
	private Button createButton(String sLabel) {

		Button btn = new CVPKeyboardButton(sLabel);
		btn.setAlignment(Component.CENTER);
		btn.putClientProperty("name", sLabel);
		btn.addActionListener(mActionKeyPressed);
		if (null == sLabel || sLabel.length() < 1)
			btn.setEnabled(false);
		return btn;
	}

	protected Button createSpecialButton(String sLabel) {

		Button btn = new CVPKeyboardSpecialButton();
		setIconsForSpecialButtons(btn, sLabel);
		btn.setAlignment(Component.CENTER);
		btn.putClientProperty("name", sLabel);
		btn.addActionListener(mActionKeyPressed);
		if (null == sLabel || sLabel.length() < 1)
			btn.setEnabled(false);
		return btn;
	}

	protected Button createEnterButton(String sLabel) {

		Button btn = new CVPKeyboardEnterButton(sLabel);
		btn.setAlignment(Component.CENTER);
		btn.putClientProperty("name", sLabel);
		btn.addActionListener(mActionKeyPressed);
		if (null == sLabel || sLabel.length() < 1)
			btn.setEnabled(false);
		return btn;
	}
	

	/**
	 * Picks an icon or text by a case-insensitive match on the label. The special button is built
	 * without text, so cancel, smiley, wink and LOL get their label as text here. A label that
	 * matches none of these shows neither icon nor text.
	 */
	private void setIconsForSpecialButtons(Button btn, String sLabel) {
		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelShift)) {
			btn.setIcon(imgShift);
		}
		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelDelete)) {
			btn.setIcon(imgDelete);
		}
		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelT9Mode)) {
			btn.setIcon(imgT9);
		}
		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelOK)) {
			btn.setIcon(imgOK);
		}
		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelCancel)) {
			btn.setText(sLabel);
		}
		if (sLabel
				.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelBackNumberSymbolsMode)) {
			btn.setIcon(imgSymbBack);
		}
		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelLOL)) {
			btn.setText(sLabel);
		}
		if (sLabel
				.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelMoreNumberSymbolsMode)) {
			btn.setIcon(imgMoreSymb);
		}
		if (sLabel
				.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelNumberSymbolsMode)) {
			btn.setIcon(imgNoSymb);
		}
		if (sLabel.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelQwertyMode)) {
			btn.setIcon(imgQwerty);
		}
		if (sLabel
				.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelSmiley)) {
			btn.setText(sLabel);
		}
		if (sLabel
				.equalsIgnoreCase(CVPKeyboardLayouts.btnLabelWink)) {
			btn.setText(sLabel);
		}
	}

	protected Button createSpaceButton(String sLabel) {
		Button btn = new CVPKeyboardSpaceButton(sLabel);
		btn.setAlignment(Component.CENTER);
		btn.putClientProperty("name", sLabel);
		btn.addActionListener(mActionKeyPressed);
		if (null == sLabel || sLabel.length() < 1) {
			btn.setEnabled(false);
		}
		return btn;
	}

	/**
	 * Sets the rows of keys to the main container
	 */
	protected void setMainSetKeys(String[][] aKeys) {
		this.clearKeyboardContainer();

		for (int j = 0; j < aKeys.length; j++) {
			Container eachRow = new Container(new CenteredBoxLayout(BoxLayout.X_AXIS));
			for (int k = 0; k < aKeys[j].length; k++) {
				// The length check makes a lone "#" a normal key labelled "#" rather than a space
				// button with an empty name.
				if (aKeys[j][k].startsWith("#") && aKeys[j][k].endsWith("#") && aKeys[j][k].length() > 1) {
					String keyname = aKeys[j][k];
					keyname = keyname.substring(keyname.indexOf("#") + 1, keyname.lastIndexOf("#"));
					Button btn = createSpaceButton(keyname);
					btn.setPreferredW(100);
					eachRow.addComponent(btn);
				} else if (aKeys[j][k].startsWith("<") && aKeys[j][k].endsWith(">") && aKeys[j][k].length() > 1) {
					
					String keyname = aKeys[j][k];
					keyname = keyname.substring(keyname.indexOf("<") + 1, keyname.lastIndexOf(">"));
					Button btn = createEnterButton(keyname);
					btn.setPreferredW(100);
					eachRow.addComponent(btn);
				} else if (aKeys[j][k].startsWith("&") && aKeys[j][k].endsWith("&") && aKeys[j][k].length() > 1) {
					String keyname = aKeys[j][k];
					keyname = keyname.substring(keyname.indexOf("&") + 1, keyname.lastIndexOf("&"));
					Button btn = createSpecialButton(keyname);
					eachRow.addComponent(btn);
				} else if (aKeys[j][k].startsWith("$") && aKeys[j][k].endsWith("$") && aKeys[j][k].length() > 1) {
					String keyname = aKeys[j][k];
					keyname = keyname.substring(keyname.indexOf("$") + 1, keyname.lastIndexOf("$"));
					Button btn = createSpecialButton(keyname);
					eachRow.addComponent(btn);
				}
				else if (!aKeys[j][k].equals("")) {
					Button btn = createButton(aKeys[j][k]);
					eachRow.addComponent(btn);
				} else {
					Button btn = createButton("");
					btn.setVisible(false);
					eachRow.addComponent(btn);
				}
			}
			// Grid rows 0 to 3 map to the second to fifth containers; any further rows are built
			// but never added.
			switch (j) {
			case 0:
				setSecondRow(eachRow);
				break;
			case 1:
				setThirdRow(eachRow);
				break;
			case 2:
				setFourthRow(eachRow);
				break;
			case 3:
				setFifthRow(eachRow);
			}
		}
	}

	// this method returns the text written on the text box
	public String getText() {
		return kbTextInput.getText();
	}

	/**
	 * Null is treated as empty text so the input never holds null.
	 */
	public void setText(String sText) {
		if(sText == null) {
			sText = "";
		}
		kbTextInput.setText(sText);
		
		spellByFilter();
	}

	/**
	 * Sets the listener notified when OK or cancel is pressed
	 */
	public void setListener(CVPKeyboardListener listener) {
		mListener = listener;
	}

	/**
	 * Keyboard container's first row contains only the text box component
	 */
	public void setFirstRow(Container one) {
		keyboardContainer.addComponent(one);
	}

	/**
	 * Keyboard container's second row is for the first row of keys
	 */
	public void setSecondRow(Container two) {
		second = two;
		keyboardContainer.addComponent(second);
	}

	/**
	 * Keyboard container's third row is for the second row of keys
	 */
	public void setThirdRow(Container three) {
		third = three;
		keyboardContainer.addComponent(third);
	}

	/**
	 * Keyboard container's fourth row is for the third row of keys
	 */
	public void setFourthRow(Container four) {
		fourth = four;
		keyboardContainer.addComponent(fourth);
	}

	/**
	 * Keyboard container's fifth row is for the fourth row of keys
	 */
	public void setFifthRow(Container five) {
		// not always used, so check null
		if (five != null) {
			fifth = five;
			keyboardContainer.addComponent(five);

		}
	}

	private void clearKeyboardContainer() {
		// Removes only the key rows; the text row added by setFirstRow stays in place.
		if (keyboardContainer.getComponentCount() > 0) {
			if (second != null) {
				keyboardContainer.removeComponent(second);
			}
			if (third != null) {
				keyboardContainer.removeComponent(third);
			}
			if (fourth != null) {
				keyboardContainer.removeComponent(fourth);
			}
			if (fifth != null) {
				keyboardContainer.removeComponent(fifth);
			}
		}
	}

	/**
	 * Places the given container in the center of the main container
	 */
	public void setCenterContainer(Container outer) {
		 // Fixed height of 280 and full display width. main must already exist, which
		 // initializeDialog guarantees when it runs first.
		 outerContainer = outer;  
		 outerContainer.setPreferredH(280);
		 outerContainer.setPreferredW(Display.getInstance().getDisplayWidth());
		 outerContainer.getStyle().setMargin(0,0,0,0);
		 main.addComponent(BorderLayout.CENTER, outerContainer);
		 overlayPainter.addComponent(outerContainer);
	}

	private void initializeDialog() {
		Container dialogContainer = getContentPane();
		Style s = dialogContainer.getStyle();
		// Black at 0x80 transparency gives a half-see-through backdrop around the opaque main
		// container.
		s.setBgColor(0x000000);
		s.setBgTransparency(0x80);
		
		if (BuildConfig.isVP2()) {
			s.setPadding(Component.TOP, 52);
		} else {
			s.setPadding(Component.TOP, 51);
		}
		
		main = new Container(new BorderLayout());		
		dialogContainer.addComponent(main);
	
		Style mainStyle = main.getStyle();		
		mainStyle.setBgColor(0x000000);
		mainStyle.setBgTransparency(0xFF);		
	}
	
	/**
	 * Saved in show and restored in dispose, so the darker disabled colour only applies while the
	 * keyboard is up.
	 */
	int oldDisabledColor;
	/**
	 * Shows the keyboard overlay as a dialog with bounds chosen for VP2 or
	 * other screens
	 */
	public void show() {		
		// Returning early on a second show stops the saved colour from being overwritten with the
		// temporary 0x303030.
		if(this.isVisible()) {
			return;
		}
		oldDisabledColor = UIManager.getInstance().getLookAndFeel().getDisableColor();
		UIManager.getInstance().getLookAndFeel().setDisableColor(0x303030);
		if (BuildConfig.isVP2()) {
			// LWUIT's show(top, bottom, left, right, includeTitle, modal) places the dialog by
			// margins; modal is false, so this call returns without blocking.
			super.show(34, 12, 12, 12, false, false);
		} else {
			super.show(44, 105, 10, 10, false, false);
		}
	}

	public void dispose() {
		UIManager.getInstance().getLookAndFeel().setDisableColor(oldDisabledColor);
		super.dispose();
	}

	/**
	 * Arrays.sort reorders the caller's own array, since the same reference is kept.
	 */
	public void setFilter(String[] filters) {
		logger.d("filters: {0}", String.valueOf(filters.length));
		this.filters = filters;
		Arrays.sort(this.filters);
		spellByFilter();
	}

	/**
	 * Adding a code puts that key under filtering, and removing it frees the key again; a code
	 * that is not present is ignored.
	 */
	public void setSpecialKeyFilter(int key, boolean filter) {
		if (specialKeyFilters == null)
			specialKeyFilters = new LinkedHashSet();

		Integer keyObj = key;
		if (filter) {
			specialKeyFilters.add(keyObj);
		} else if (specialKeyFilters.contains(keyObj)) {
			specialKeyFilters.remove(keyObj);
		}
	}

	/**
	 * Builds the set of characters that may come next, compared case-insensitively, with '\n'
	 * marking an exact match. For example, with filters "ca", "car", "cat" and text "ca", the
	 * exact match adds '\n', then "car" adds 'r' and "cat" adds 't', giving "\nrt".
	 */
	private void spellByFilter() {
		if (filters == null || filters.length == 0) {
			return;
		}
		String text = getText().toLowerCase();

		int len = text.length();
		StringBuffer buttons = new StringBuffer();

		for (int i = 0; i < filters.length; i++) {
			String filter = filters[i].toLowerCase();
			if (filter.startsWith(text)) {
				if (filter.length() == len) {
					// Each character, and '\n', is added at most once.
					if (buttons.indexOf("\n") < 0) {
						buttons.append("\n");
					}
				} else if (buttons.indexOf(("" + filter.charAt(len))) < 0) {
					buttons.append(filter.charAt(len));
				}

			}
		}
		logger.d(buttons.toString());

		filterButtons(buttons, keyboardContainer);
	}

	/**
	 * Walks nested containers recursively. Every CVPKeyboardButton is disabled unless the
	 * lowercased first letter of its label is in the allowed set, whatever specialKeyFilters
	 * holds. Space and enter change only when their code is in specialKeyFilters; otherwise they
	 * keep their current state.
	 */
	private void filterButtons(StringBuffer allowedChars, Container container) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component component = container.getComponentAt(i);
			if (component instanceof Container) {
				filterButtons(allowedChars, (Container) component);
			} else if (component instanceof CVPKeyboardButton) {
				CVPKeyboardButton button = (CVPKeyboardButton) component;

				// Disabled first and enabled only on a match, so empty-labelled placeholders
				// always end up disabled.
				button.setEnabled(false);
				if (!StringUtils.isEmpty(button.getText())) {
					for (int j = 0; j < allowedChars.length(); j++) {
						if (allowedChars.charAt(j) == button.getText().toLowerCase()
								.charAt(0)) {
							button.setEnabled(true);
							break;
						}
					}
				}
			}

			else if (component instanceof CVPKeyboardSpaceButton
					&& ((CVPKeyboardSpaceButton) component)
							.getClientProperty("name").equals(
									CVPKeyboardLayouts.btnLabelSpace)) {
				// Only the button named as the space key gets here; cancel shares the class but
				// fails the name check and is left untouched.
				Integer spaceKey = KEY_SPACE;
				if (specialKeyFilters != null
						&& specialKeyFilters.contains(spaceKey)) {
					CVPKeyboardSpaceButton button = (CVPKeyboardSpaceButton) component;
					button.setEnabled(false);

					for (int j = 0; j < allowedChars.length(); j++) {
						if (allowedChars.charAt(j) == ' ') {
							button.setEnabled(true);
							break;
						}
					}
				}
			}

			else if (component instanceof CVPKeyboardEnterButton
					) {
				Integer enterKey = KEY_ENTER;
				if (specialKeyFilters != null
						&& specialKeyFilters.contains(enterKey)) {
					CVPKeyboardEnterButton button = (CVPKeyboardEnterButton) component;
					button.setEnabled(false);

					for (int j = 0; j < allowedChars.length(); j++) {
						// Enter is enabled only when the typed text exactly equals a filter word.
						if (allowedChars.charAt(j) == '\n') {
							button.setEnabled(true);
							break;
						}
					}
				}
			}
		}
	}
}
