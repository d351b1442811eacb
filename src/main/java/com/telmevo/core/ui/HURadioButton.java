/*
 * A Button that shows one of two shared images as its icon, chosen by its own selected flag, and
 * tells its HURadioGroup when it becomes selected. A click only ever selects, because the
 * constructor's action listener calls setSelected(true) only when not yet selected. Deselecting
 * therefore happens only through the package-level setSelected(false). Press and release beeps
 * follow the enabled state, as in the other HU controls.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.test.input.InputTool;

import kona.beep.BeepException;
import kona.beep.BeepManager;
import kona.platform.PlatformInfo;

public class HURadioButton extends Button implements InputTool.HasId {

    protected static HULogger _logger = HULoggerFactory.getLogger(HURadioButton.class);

    /**
     * Both images are loaded by the static block at the end of the class. Static initializers run
     * in text order, so the block runs after these null initializers and the loaded images are
     * kept.
     */
    protected static Image imgSel = null;

    protected static Image imgUnSel = null;

    private boolean beepEnabled = true;

    private boolean selected = false;

    private String id;

    private HURadioGroup group;


    public HURadioButton() {
        setUIID("RadioButton");

        updateUI();

        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (!isSelected()) {
                    setSelected(true);
                }
            }
        });
    }

    private void updateUI() {
        if (isSelected()) {
            setIcon(imgSel);
        } else {
            setIcon(imgUnSel);
        }
    }

    /**
     * Returns <code>true</code> if this button is currently selected (ON).
     * 
     * @return true if this button is selected.
     * @see #setSelected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes the selection state, refreshes the icon and notifies the radio group when selected.
     * 
     * @param selected new selection state
     */
    void setSelected(boolean selected) {
        // Unchanged state returns early, so selecting a button that is already selected neither
        // redraws it nor notifies the group again.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        updateUI();
        Container parentContainer = getParent();
        if (parentContainer != null) {
            // The parent is invalidated because swapping the icon can change the button's size.
            parentContainer.invalidate();
        }
        // Only selection is reported; the group is not told when a button is deselected.
        if(group != null && isSelected()) {
            group.setSelected(this);
        }
    }

    /**
     * Make button beep
     * @param enableBeep
     */
    public void setBeepEnabled(boolean enableBeep) {
        this.beepEnabled = enableBeep;
    }

    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        if (beepEnabled) {
            if (!PlatformInfo.isRunningInEmulator() && isEnabled()) {
                try {
                    BeepManager.getBeep().requestBeep();
                } catch (BeepException e) {
                    HULoggerFactory.getLogger(this.getClass()).e("Exception", e);
                }
            }
        }
    }

    public void pointerReleased(int x, int y) {
        if (beepEnabled) {
            if (!EmulatorUtils.isRunningInEmulator() && !isEnabled()) {
                try {
                    BeepManager.getBeep().requestBeep("CONF_2");
                } catch (BeepException e) {
                    HULoggerFactory.getLogger(this.getClass()).e("Exception", e);
                }
            }
        }
        // The superclass release always runs, so a click still reaches the selecting action
        // listener whether or not beeps are enabled.
        super.pointerReleased(x, y);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setRadioGroup(HURadioGroup group) {
        this.group = group;
    }

    static 
    {
        ResourceManager rm = ResourceManager.getInstance();
        imgSel = rm.getImage("btn_radio_on.png");
        imgUnSel = rm.getImage("btn_radio_off.png");
    }
}
