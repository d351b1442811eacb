/*
 * A modal dialog with one centered, read-only multiline message above a row of buttons, laid out
 * with fixed sizes chosen by build flag (VP2 or otherwise). The caller supplies the buttons, and
 * null entries are skipped. When showing completes, one shared listener is attached to the
 * buttons. The first press disposes the dialog and then reports the pressed button to the
 * DialogListener. Later presses are ignored until the dialog is shown again.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.telmevo.core.BuildConfig;

/**
 * <p>
 * <b>Note:</b> Remember to call {@link #dispose()} at the time when this dialog is no longer used.
 * </p>
 */
public class HUMessageDialog extends HUBaseDialog {

    private static final String ID_MESSAGE = "dialog_message";

    /**
     * Main message label of displaying dialog
     */
    private HUMultilineLabel messageLabel;
    
    /**
     * Buttons to show
     */
    private HUButton[] buttons;
    
    /**
     * Makes sure the shared listener is added only once even if the dialog is shown again, so a
     * single press never runs it twice.
     */
    private boolean isButtonListenerSet;
    
    /**
     * Set by the first handled press and cleared in onShowCompleted; it stops a second quick press
     * from disposing or notifying again.
     */
    private boolean isButtonClickProcessed;

    public HUMessageDialog(String message)
    {
    	// An empty array gives a dialog with no buttons, so nothing inside it closes it.
    	this(message, new HUButton[] { });
    }
    
    public HUMessageDialog(String message, HUButton button)
    {
    	this(message, button, null);
    }
    
    public HUMessageDialog(String message, HUButton button, DialogListener dialogListener)
    {
    	this(message, new HUButton[] {button}, dialogListener);
    }
    
    public HUMessageDialog(String message, HUButton[] buttons)
    {
    	this(message, buttons, null);    	
    }
    
    public HUMessageDialog(String message, HUButton[] buttons, DialogListener dialogListener)
    {
        super(false, dialogListener);
        this.buttons = buttons;
        getCenterContainer().setLayout(new CenteredBoxLayout(BoxLayout.Y_AXIS));
        if (BuildConfig.isVP2()) {
            getCenterContainer().setPreferredSize(new Dimension(368, 78));
        } else {
            getCenterContainer().setPreferredSize(new Dimension(560, 129));
            getCenterContainer().getStyle().setMargin(28, 10, 26, 26);
        }
        // A null message is shown as empty text instead of reaching the label.
        messageLabel = new HUMultilineLabel(message == null ? "" : message);
        messageLabel.setId(ID_MESSAGE);
        messageLabel.getStyle().setFont(rm.getFont("Font20"));
        messageLabel.getSelectedStyle().setFont(rm.getFont("Font20"));
        messageLabel.setAlignment(Component.CENTER);
        getCenterContainer().addComponent(messageLabel);

        if (BuildConfig.isVP2()) {
            getBottomContainer().setLayout(new BorderLayout());
        } else {
            getBottomContainer().setLayout(new FlowLayout(Component.CENTER));
        }
        if (BuildConfig.isVP2()) {
            getBottomContainer().setPreferredSize(new Dimension(368, 50));
        } else {
            getBottomContainer().setPreferredSize(new Dimension(560, 70));
            getBottomContainer().getStyle().setMargin(0, 25, 26, 26);
            getBottomContainer().getStyle().setPadding(Component.TOP, 5);
        }
        // A null or empty array leaves the bottom container with no buttons.
        if (buttons != null && buttons.length > 0) {
            Container centerVP2ButtonContainer = null;
            if (BuildConfig.isVP2()) {
                // On VP2 the first button sits WEST in a BorderLayout, and any later buttons go
                // into this centered row in the CENTER slot; other builds put every button into
                // one centered FlowLayout.
                centerVP2ButtonContainer = new Container(new CenteredBoxLayout(BoxLayout.X_AXIS));
                centerVP2ButtonContainer.getStyle().setMargin(10, 9, 0, 50);
                getBottomContainer().addComponent(BorderLayout.CENTER, centerVP2ButtonContainer);
            }
            for (int i = 0; i < buttons.length; i++) {
                HUButton button = buttons[i];
                if (button == null) {
                    continue;
                }
                // Placement follows the array index, not the count of non-null buttons. For {ok,
                // null, more} on VP2, ok goes WEST, index 1 is skipped, and more joins the
                // centered row with a left margin of 10.
                if (i > 0 && centerVP2ButtonContainer != null) {
                    centerVP2ButtonContainer.addComponent(button);
                } else {
                    if (BuildConfig.isVP2()) {
                        getBottomContainer().addComponent(BorderLayout.WEST, button);
                    } else {
                        getBottomContainer().addComponent(button);
                    }
                }
                if (BuildConfig.isVP2()) {
                    // The left margin differs by build. VP2 adds 10 only from index 2
                    // onward. Other builds add 54 for every index above 0, so three buttons get 0,
                    // 54, 54.
                    buttons[i].getStyle().setMargin(Component.LEFT, (i > 1 ? 10 : 0));
                } else {
                    buttons[i].getStyle().setMargin(Component.LEFT, (i != 0 ? 54 : 0));
                }
            }
        }
    }

    /**
     * Set new message for this dialog
     * 
     * @param message
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    /**
     * Attaching here rather than in the constructor, and clearing the press flag on each show,
     * lets the same dialog be shown again and accept one new press.
     */
    protected void onShowCompleted() {
        super.onShowCompleted();
        attachButtonListener();
        isButtonClickProcessed = false;
    }

    private void attachButtonListener() {
        if (!isButtonListenerSet) {
            if (this.buttons != null) {
                ActionListener listener = new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        if (!isButtonClickProcessed)
                        {
                            isButtonClickProcessed  = true;
                            // The dialog is disposed before the listener hears about the press, so
                            // a listener that opens another dialog does so after this one is gone.
                            // Subclasses can override dispose(), as the motion warnings do.
                            dispose();
                            if (evt.getSource() instanceof HUButton) {
                                DialogListener dialogListener = getDialogListener();
                                if (dialogListener != null) {
                                    dialogListener.notifyButtonPressed((HUButton) evt.getSource());
                                }
                            }
                        }						
                    }
                };
                for (int i = 0; i < buttons.length; i++) {
                    HUButton btn = buttons[i];
                    if  (btn != null) {
                        btn.addActionListener(listener);
                    }
                }
            }
            isButtonListenerSet = true;
        }
    }
}
