/*
 * Button that shows one of four checkbox icons, chosen from its selected and selectable flags, and
 * flips its state through its own action listener on each click. The icons are loaded once per
 * class in a static block and shared by every instance. On real hardware a press beeps while the
 * Button is enabled, and a release gives the CONF_2 beep while it is disabled. The selectable flag
 * is separate from the Button's own enabled state.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Image;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.test.input.InputTool;

import kona.beep.BeepException;
import kona.beep.BeepManager;
import kona.platform.PlatformInfo;

public class CheckboxButton extends Button implements InputTool.HasId {

	protected static HULogger _logger = HULoggerFactory.getLogger(CheckboxButton.class);
	
	protected static Image _imgCheck;
	protected static Image _imgUncheck;
	protected static Image _imgCheckLocked;
	protected static Image _imgUncheckLocked;
	
	private boolean beepEnabled = true;
	
	static {
		ResourceManager rm = ResourceManager.getInstance();
		
		_imgCheck = rm.getImage("btn_checkbox_marked.png");
		_imgUncheck = rm.getImage("btn_checkbox_unmarked.png");

		_imgCheckLocked = rm.getImage("btn_checkbox_marked_disabled.png");
		_imgUncheckLocked = rm.getImage("btn_checkbox_unmarked_disabled.png");
	}

	private boolean _selected = false;
	/**
	 * Blocks toggling and picks the locked icons, but leaves the Button itself enabled, so clicks
	 * still reach action listeners.
	 */
	private boolean _enabled = true;
	
	public CheckboxButton(final boolean selectable, final boolean selected) {
		super();
		
		_selected = selected;
		_enabled = selectable;
		
		setUIID("CheckBox");
		
		if(BuildConfig.isVP4()) {
			this.setPreferredSize(new Dimension(40, 40));
		}
		else if (BuildConfig.isVP2()) { 
			this.setPreferredSize(new Dimension(35, 35));
		}
		
		// Sets the starting icon from the constructor flags.
		UpdateCheckbox();
		
		addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent evt) {

				toggle();
			}
		});
	}
	
	private void UpdateCheckbox() {
		if (_enabled) {
			if (_selected) {
				setIcon(_imgCheck);
			}
			else {
				setIcon(_imgUncheck);
			}
		}
		else {
			if (_selected) {
				setIcon(_imgCheckLocked);
			}
			else {
				setIcon(_imgUncheckLocked);
			}
		}
	}
	
	/**
	 * Flips the state only when selectable, swaps the icon, then invalidates the parent so the new
	 * icon is laid out; the checkbox must already be inside a container.
	 */
	public void toggle() {
		if (_enabled) {
			if(_selected) {
				_selected = false;
			} else {
				_selected = true;
			}
			UpdateCheckbox();
			getParent().invalidate();
		}
	}
	
	public void setBeepEnabled(boolean beepEnabled) {
		this.beepEnabled = beepEnabled;
	}
	
	/**
	 * Beeps on press only on hardware, with beeping on, and while the Button itself is enabled.
	 */
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		if(beepEnabled && !PlatformInfo.isRunningInEmulator() && isEnabled()) {
			try {
				BeepManager.getBeep().requestBeep();
			} catch (BeepException e) {
				HULoggerFactory.getLogger(this.getClass())
						.e("Exception", e);
			}
		}
	}
	
	/**
	 * A release on a disabled Button plays the CONF_2 beep before the normal release handling
	 * runs.
	 */
	public void pointerReleased(int x, int y) {
		
		if(beepEnabled && !EmulatorUtils.isRunningInEmulator() && !isEnabled()) {
			try {
				BeepManager.getBeep().requestBeep("CONF_2");
			} catch (BeepException e) {
				HULoggerFactory.getLogger(this.getClass())
						.e("Exception", e);
			}
		}
		super.pointerReleased(x, y);
	}
	
	public boolean isSelected() {
		return _selected;
	}
	
	/**
	 * Lookup id used through InputTool.HasId.
	 */
	private String id;
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
}
