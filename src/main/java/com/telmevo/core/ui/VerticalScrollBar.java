/*
 * Builds a vertical scroll bar from an up button, a track and a down button stacked in a
 * BorderLayout, and forwards presses to a ScrollManager. VP2 builds use fixed-size buttons whose
 * icons follow their enabled state and a bare spacer track; other builds style buttons and track
 * by UIID and put a thumb inside the track. setCurrentStep moves that thumb on VP4 builds, and
 * onLockoutStateChange makes both buttons show a warning dialog instead of scrolling.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.test.input.InputTool;

public class VerticalScrollBar extends Container implements InputTool.HasId {
    /**
     * Ids reported to InputTool: the bar itself through getId, the buttons through setId.
     */
    private static final String ID_SCROLLBAR = "scroll_bar";
    private static final String ID_UP = "scroll_up";
    private static final String ID_DOWN = "scroll_down";

    protected static HULogger logger = HULoggerFactory.getLogger("VerticalScrollBar");

    private Container track;
    private HUButton buttonUp;
    private HUButton buttonDown;
    private HUButton thumb;
    private ScrollManager sm;
    private ResourceManager rm;
    /**
     * Set by onLockoutStateChange and read by both button listeners on each press; false until
     * first set.
     */
    private boolean isLocked;

    public VerticalScrollBar(ScrollManager sm) {
        this(sm, false);
    }

    /**
     * shortTrack picks a shorter track: height 1 instead of 18 on VP2, or 95 with its own
     * background image instead of 142 elsewhere.
     */
    public VerticalScrollBar(final ScrollManager sm, final boolean shortTrack) {
        super(new FlowLayout());
        setUIID("VerticalScrollBar");
        rm = ResourceManager.getInstance();
        Container mainContainer = new Container(new BorderLayout());

        this.sm = sm;

        buttonUp = new HUButton() {
            // Icons swap only on VP2; on other builds only the enabled state is passed on.
            @Override
            public void setEnabled(boolean enabled) {
                if (BuildConfig.isVP2()) {
                    if (enabled) {
                        setIcon(rm.getImage("icon_scroll_up_on.png"));
                    } else {
                        setIcon(rm.getImage("icon_scroll_up_off.png"));
                    }
                }
                super.setEnabled(enabled);
            }
        };
        buttonUp.setId(ID_UP);
        if (BuildConfig.isVP2()) {
            buttonUp.setUIID("MainButton");
            buttonUp.setPreferredSize(new Dimension(75, 52));
        } else {
            buttonUp.setUIID("ButtonUp");

        }
        // While locked, a press opens the lockout dialog and the ScrollManager is not told.
        buttonUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (isLocked) {
                    showLockoutDialog();
                } else {
                    sm.UpAction();
                }
            }
        });
        buttonDown = new HUButton() {
            @Override
            public void setEnabled(boolean enabled) {
                if (BuildConfig.isVP2()) {
                    if (enabled) {
                        setIcon(rm.getImage("icon_scroll_down_on.png"));
                    } else {
                        setIcon(rm.getImage("icon_scroll_down_off.png"));
                    }
                }
                super.setEnabled(enabled);
            }
        };
        buttonDown.setId(ID_DOWN);
        if (BuildConfig.isVP2()) {
            buttonDown.setUIID("MainButton");
            buttonDown.setPreferredSize(new Dimension(75, 52));
        } else {
            buttonDown.setUIID("ButtonDown");
        }
        buttonDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (isLocked) {
                    showLockoutDialog();
                } else {
                    sm.DownAction();
                }
            }
        });

        mainContainer.addComponent(BorderLayout.NORTH, buttonUp);

        track = new Container();
        if (BuildConfig.isVP2()) {
            if (shortTrack) {
                track.setPreferredH(1);
            } else {
                track.setPreferredH(18);
            }
        } else {
            track.setUIID("ScrollBarTrack");
            if (shortTrack) {
                track.setPreferredH(95);
                track.getStyle().setBgImage(rm.getImage("scrollbar_track_short.png"));
            } else {
                track.setPreferredH(142);
            }
            // The thumb exists only outside VP2 builds; setCurrentStep reads it only under isVP4.
            thumb = new HUButton();
            thumb.setUIID("ScrollBarThumb");
            track.addComponent(thumb);
        }
        mainContainer.addComponent(BorderLayout.CENTER, track);
        mainContainer.addComponent(BorderLayout.SOUTH, buttonDown);
        addComponent(mainContainer);
    }

    public void enableDownButton() {
        buttonDown.setEnabled(true);
    }

    public void disableDownButton() {
        buttonDown.setEnabled(false);
    }

    public void enableUpButton() {
        buttonUp.setEnabled(true);
    }

    public void disableUpButton() {
        buttonUp.setEnabled(false);
    }

    public Button getUpButton() {
        return buttonUp;
    }


    public Button getDownButton() {
        return buttonDown;
    }

    /**
     * Positions the thumb by its top margin inside the track; on builds other than VP4 the call
     * does nothing.
     */
    public void setCurrentStep(int currentStep) {
        if (BuildConfig.isVP4()) {
            int steps = sm.getSteps();
            // With one step or none there is nothing to scroll, so the margin is reset and the
            // thumb hidden; visibility changes only when it differs.
            if (steps <= 1) {
                thumb.getStyle().setMargin(TOP, 0);
                if (thumb.isVisible()){
                    thumb.setVisible(false);
                }
                return;
            }
            if (!thumb.isVisible()) {
                thumb.setVisible(true);
            }

            int trackHeight = track.getHeight();

            // Any step at or beyond the step count pins the thumb to the bottom of the track.
            if (currentStep >= steps) {
                thumb.getStyle().setMargin(TOP, trackHeight - thumb.getHeight());
                return;
            }

            // Thumb offset from the top of the track, proportional to the current step
            int top = currentStep * (trackHeight - thumb.getHeight()) / Math.max(1, steps - 1);

            // Example: track 142, thumb 22, 6 steps, step 2 gives 2 * 120 / 5 = 48, and step 5
            // gives exactly 120, the bottom. The clamps keep top between 0 and track minus thumb,
            // so a negative step gives 0.
            if (top > trackHeight - thumb.getHeight()) {
                top = trackHeight - thumb.getHeight();
            }
            if (top < 0) {
                top = 0;
            }
            thumb.getStyle().setMargin(TOP, top);
        }
    }

    public String getId() {
        return ID_SCROLLBAR;
    }

    /**
     * Only stores the flag, so the buttons keep their enabled look while locked.
     */
    public void onLockoutStateChange(boolean isLocked){
        this.isLocked = isLocked;
    }

    private void  showLockoutDialog(){
        // Localized text, with the English fallback used when the key has no translation.
        String message = UIManager.getInstance().localize("not_available_message", "Warning, This Feature is not available when Vehicle is in Motion!");

        HUButton cancelButton = null;
        if (BuildConfig.isVP2()) {
            cancelButton = HUBaseDialog.getCloseDialogButton("cancel");
        } else {

            cancelButton = HUBaseDialog.getNeutralDialogButton(UIManager.getInstance().localize("cancel", "Cancel"), "cancel");
        }

        // A new dialog is built and shown for every locked press.
        final HUMessageDialog warningDialog = new HUMessageDialog(message, cancelButton);
        warningDialog.show();
    }
}
