/*
 * A fixed-size tab button that, when tapped, asks its owning HUTabBar to select it. The bar then
 * calls setSelected(boolean), which switches the style between "TabButton" and "TabButtonSelected"
 * and disables the selected tab so it cannot be pressed again. paint temporarily installs the
 * button's own foreground colour as the shared disable colour, so a selected, disabled tab is
 * drawn in its style's colour. Outside the emulator, pressing an enabled, unselected tab plays a
 * normal beep, and releasing a selected or disabled one plays "CONF_2".
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.test.input.InputTool;

import kona.beep.BeepException;
import kona.beep.BeepManager;

public class HUTabButton extends Button implements InputTool.HasId {

    private String id;
    /**
     * Mirrors the selection and also drives the enabled state through setSelected.
     */
    protected boolean selected = false;
    private String styleId = "TabButton";
    private HUTabBar tabBar;
    /**
     * Taken from the style each time the UIID changes, so it follows the selected or normal style.
     */
    private int disabledColor;

    public HUTabButton(String text) {
        super(text, null);

        setUIID(styleId);

        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Taps do nothing until a HUTabBar has called setTabBar.
                if (tabBar != null) {
                    tabBar.setSelected(HUTabButton.this);
                }
            }
        });
    }

    public void setUIID(String id) {
        super.setUIID(id);
        // Read after the style switch, so the colour matches the style that is now active.
        disabledColor = getStyle().getFgColor();
    }

    public int getAlignment() {
        return Component.CENTER;
    }

    /**
     * Always 124x22, whatever the text length.
     */
    protected Dimension calcPreferredSize() {
        return new Dimension(124, 22);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * A hidden tab reports itself disabled, which also silences its press beep.
     */
    public boolean isEnabled() {
        if (isVisible()) {
            return super.isEnabled();
        }
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTabBar(HUTabBar tabBar) {
        this.tabBar = tabBar;
    }

    public void setSelected(boolean selected) {

        if (selected) {
            setUIID(styleId + "Selected");
            // Disabling blocks another click on the selected tab, and pointerReleased checks it
            // before playing the "CONF_2" beep.
            setEnabled(false);
        } else {
            setUIID(styleId);
            setEnabled(true);
        }

        this.selected = selected;
    }

    public void paint(Graphics g) {

        // The disable colour belongs to the shared look and feel, so it is saved and restored
        // around this paint and other components are not affected.
        int currentDisabledColor = UIManager.getInstance().getLookAndFeel().getDisableColor();

        UIManager.getInstance().getLookAndFeel().setDisableColor(disabledColor);

        super.paint(g);

        UIManager.getInstance().getLookAndFeel().setDisableColor(currentDisabledColor);
    }

    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        if (isVisible() && !EmulatorUtils.isRunningInEmulator()) {
            if (!isSelected()) {
                if (isEnabled()) {
                    try {
                        BeepManager.getBeep().requestBeep();
                    } catch (BeepException e) {
                        HULoggerFactory.getLogger(getClass()).e("Exception", e);
                    }
                }
            }
        }
    }

    public void pointerReleased(int x, int y) {
        if (isVisible() && !EmulatorUtils.isRunningInEmulator()) {
            // The check runs before super.pointerReleased, which can fire the action that selects
            // this tab, so it sees the state from before the release.
            if (isSelected() || !isEnabled()) {
                try {
                    BeepManager.getBeep().requestBeep("CONF_2");
                } catch (BeepException e) {
                    HULoggerFactory.getLogger(getClass()).e("Exception", e);
                }
            }
        }

        super.pointerReleased(x, y);
    }

}
