/*
 * Draws a search bar that only looks like a text field: a mic button on the left, a tappable box
 * with a spyglass icon and a label in the middle, and a spacer on the right. Tapping the box sends
 * an ActionEvent from the whole field to the listener, unless lockout is on, in which case a timed
 * warning dialog appears instead. The field also serves as a CVPKeyboard listener: the keyboard
 * reads and writes searchText, and OK or cancel reach the same listener as events carrying the
 * KEY_ENTER or KEY_ESCAPE command.
 */
package com.telmevo.yelp.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.ui.HUButton;
import com.telmevo.core.ui.HULabel;
import com.telmevo.core.ui.HUMessageDialog;
import com.telmevo.core.ui.SpaceComponent;
import com.telmevo.core.ui.keyboard.CVPKeyboard;
import com.telmevo.core.ui.keyboard.CVPKeyboardListener;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.test.input.InputTool;

import kona.beep.BeepException;
import kona.beep.BeepManager;

public class HUFakeSearchField extends Container implements CVPKeyboardListener, InputTool.HavingText {
	private HULabel searchField;
	private String id;
	private ActionListener actionListener;
	private ResourceManager rm = ResourceManager.getInstance();
	private UIManager uiManager = UIManager.getInstance();
	private MicButton micButton;
	/**
	 * Set by onLockoutStateChange; while true, taps show the warning instead of firing the
	 * listener.
	 */
	private boolean lockout = false;
	private static final HULogger logger = HULoggerFactory.getLogger(HUFakeSearchField.class);
	private CVPKeyboard keyboard;
	/**
	 * Text the keyboard edits; kept apart from the label text, and null until the keyboard first
	 * sets it.
	 */
	private String searchText;

	public HUFakeSearchField() {
		super(new BorderLayout());

		setPreferredH(45);

		micButton = new MicButton();
		micButton.getStyle().setMargin(Component.RIGHT, 5);
		addComponent(BorderLayout.WEST, micButton);

		Container textContainer = new Container(new BorderLayout()) {
			@Override
			public void pointerPressed(int x, int y) {
				super.pointerPressed(x, y);
				// Beeps on press only on a real device and only while the box is enabled.
				if (isEnabled() && !EmulatorUtils.isRunningInEmulator()) {
					try {
						BeepManager.getBeep().requestBeep();
					} catch (BeepException e) {
						logger.e("Exception",e);
					}
				}
			}

			@Override
			public void pointerReleased(int x, int y) {
				// A disabled box gets the "CONF_2" beep on release instead, yet the action below
				// still runs; only lockout blocks it.
				if(!EmulatorUtils.isRunningInEmulator()) {
					if(!isEnabled()) {
						try {
							BeepManager.getBeep().requestBeep("CONF_2");
						} catch (BeepException e) {
							logger.e("Exception",e);
						}
					}
				}

				if(lockout) {
					showWarning();
				} else {
					if(actionListener != null) {
						// The source is the outer field, not this inner container, so the listener
						// sees the same source as for keyboard events.
						actionListener.actionPerformed(new ActionEvent(HUFakeSearchField.this));
					}
				}

			}
		};
		textContainer.setUIID("SearchField");
		textContainer.setFocusable(true);
		textContainer.setPreferredSize(new Dimension(372, 45));

		Image img = rm.getImage("yelp_spyglass.png");
		Label lb = new Label(img);
		lb.getStyle().setMargin(4, 0, 0, 5);
		textContainer.addComponent(BorderLayout.WEST, lb);

		// The label only displays text; typed input lives in searchText.
		searchField = new HULabel(" " + UIManager.getInstance().localize("search_field", "Search (e.g. tacos, Max's)"));
		// Normal style
		Style style = searchField.getStyle();
		style.setBorder(null);
		style.setMargin(Component.TOP,2);
		style.setBgColor(0xffffff);
		// Transparency 0 leaves the background unpainted, so the box's own style shows through.
		style.setBgTransparency(0x0);
		style.setFgColor(0x4f5152);
		style.setFont(rm.getFont("Font19"));
		// Selected style
		Style selectedStyle = searchField.getSelectedStyle();
		selectedStyle.setMargin(Component.TOP,2);
		selectedStyle.setBorder(null);
		selectedStyle.setBgColor(0xffffff);
		selectedStyle.setBgTransparency(0x0);
		selectedStyle.setFgColor(0x4f5152);
		selectedStyle.setFont(rm.getFont("Font19"));

		textContainer.addComponent(BorderLayout.CENTER, searchField);

		addComponent(BorderLayout.CENTER, textContainer);

		addComponent(BorderLayout.EAST, new SpaceComponent(50,45));

		invalidate();

		// Created last, with this field as its listener.
		keyboard=new CVPKeyboard(this,new KeyboardTextInput());
	}

	public void setId(String id) {
		// The id goes to the inner label, not to this container.
		searchField.setId(id);
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
		// The mic button shares the listener, so the listener must tell sources apart.
		if(micButton != null) {
			micButton.addActionListener(actionListener);
		}
	}

	/**
	 * Changes only the shown label, not searchText.
	 */
	public void setText(String text) {
		searchField.setText(text);
	}

	public void onLockoutStateChange(boolean isLocked) {
		logger.d("Lockout = " + isLocked);
		this.lockout = isLocked;

		// Locking while the keyboard is open closes it and warns; unlocking changes nothing else.
		if(isLocked && keyboard != null && keyboard.isVisible()) {
			keyboard.dispose();
			showWarning();
		}
	}

	private void showWarning() {
		String notAvailableMessage=uiManager.localize("not_available_message","Warning, This Feature is not available when Vehicle is in Motion!");
		HUMessageDialog dlg=new HUMessageDialog(notAvailableMessage, new HUButton[0]);
		// No buttons; the dialog closes by itself after 5000 ms.
		dlg.setAutoClose(5000);
		dlg.show();
	}

	public void showKeyboard() {
		// Prefills the keyboard with the last entered text.
		keyboard.setText(searchText);
		keyboard.show();
	}

	@Override
	public String getTextInput() {
		return searchText;
	}

	@Override
	public void setTextInput(String text) {
		this.searchText=text;
	}

	@Override
	public CVPKeyboardListener getNext() {
		// The focus neighbour must implement CVPKeyboardListener or the cast fails.
		return (CVPKeyboardListener)getNextFocusDown();
	}

	@Override
	public CVPKeyboardListener getPrev() {
		return (CVPKeyboardListener)getNextFocusUp();
	}

	@Override
	public void onOKPressed() {
		if(actionListener!=null){
			// The KEY_ENTER command separates this from a tap, whose event carries no command.
			actionListener.actionPerformed(new ActionEvent(this,CVPKeyboard.KEY_ENTER));
		}
	}

	@Override
	public void onCancelPressed() {
		if(actionListener!=null){
			actionListener.actionPerformed(new ActionEvent(this,CVPKeyboard.KEY_ESCAPE));
		}
	}
}
