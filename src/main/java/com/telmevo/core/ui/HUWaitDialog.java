/*
 * Shows a "Please wait..." message with a progress indicator and a cancel button, laid out
 * differently for VP2 and other builds. Each time the dialog finishes showing, it attaches the
 * cancel listener if needed, resets the one-click guard and restarts the progress bar animation;
 * dispose stops animating the bar. A cancel press reports the button to the dialog listener and
 * disposes the dialog, at most once per showing and never after hideCancelButton. setIndeterminate
 * swaps between the animated bar and a text label that setDeterminateProgressMessage fills.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.BuildConfig;

public class HUWaitDialog extends HUBaseDialog {

    /**
     * The id given to the message label.
     */
    private static final String ID_MESSAGE = "dialog_message";

    private HUMultilineLabel messageLabel;

    private UIManager uiManager = UIManager.getInstance();

    /**
     * ProgressBarVP2H or ProgressBarVP4, cast to IProgressBar when the dialog is shown.
     */
    private Component progressBar;
    private HULabel progressLabel;
    /**
     * The container where setIndeterminate swaps bar and label: a centred row in the bottom
     * container on VP2, otherwise the top row of the centre container.
     */
    private Container progressComponentContainer;

    private HUButton cancelButton;

    /**
     * Makes sure the listener is added only once, even if the dialog is shown many times.
     */
    private boolean isCancelButtonListenerSet;
    /**
     * Reset on each show, so repeated clicks within one showing are reported once.
     */
    private boolean isButtonClickProcessed;

    /**
     * Volatile because hideCancelButton can set it from a thread other than the one that runs the
     * listener.
     */
    private volatile boolean isCancellDisabled;

    public HUWaitDialog(DialogListener dialogListener) {

        super(false, dialogListener);

        String message = uiManager.localize("wait", "Please wait...");
        messageLabel = new HUMultilineLabel(message);

        messageLabel.setId(ID_MESSAGE);

        if (BuildConfig.isVP2()) {
            // rm is inherited from HUBaseDialog.
            messageLabel.getStyle().setFont(rm.getFont("Font20"));
            messageLabel.getSelectedStyle().setFont(rm.getFont("Font20"));
        } else {
            messageLabel.getStyle().setFont(rm.getFont("Font21"));
            messageLabel.getSelectedStyle().setFont(rm.getFont("Font21"));
        }

        messageLabel.setAlignment(Component.CENTER);

        if (BuildConfig.isVP2()) {
            cancelButton = HUBaseDialog.getCloseDialogButton("cancel");
        } else {
            cancelButton = HUBaseDialog.getNeutralDialogButton(uiManager.localize("cancel", "Cancel"), "cancel");
        }

        getCenterContainer().setLayout(new CenteredBoxLayout(BoxLayout.Y_AXIS));

        if (BuildConfig.isVP2()) {
            // VP2 layout: the message fills a 368x78 centre, and the bottom row has cancel on the
            // west, the bar in the centre and a 50x50 spacer on the east.
            getCenterContainer().setPreferredSize(new Dimension(368, 78));
            getCenterContainer().addComponent(messageLabel);

            getBottomContainer().setLayout(new BorderLayout());
            getBottomContainer().setPreferredSize(new Dimension(368, 50));
            getBottomContainer().addComponent(BorderLayout.WEST, cancelButton);

            progressBar = new ProgressBarVP2H();

            progressBar.getStyle().setMargin(Component.TOP, 15);
            Container progressContainer = new Container(new CenteredBoxLayout(BoxLayout.X_AXIS));
            progressContainer.addComponent(progressBar);
            getBottomContainer().addComponent(BorderLayout.CENTER, progressContainer);
            progressComponentContainer = progressContainer;
            // Mirrored by the 50x50 spacer that hideCancelButton puts in the west slot.
            getBottomContainer().addComponent(BorderLayout.EAST, new SpaceComponent(50, 50));
        } else {
            // Other builds put the bar in a top row with the message below it and centre the
            // cancel button in the bottom container.
            getCenterContainer().setPreferredSize(new Dimension(560, 129));
            getCenterContainer().getStyle().setMargin(28, 10, 26, 26);

            Container topContainer = new Container(new FlowLayout(Component.CENTER));
            topContainer.setPreferredSize(new Dimension(560, 39));
            topContainer.getStyle().setMargin(28, 10, 26, 26);
            getCenterContainer().addComponent(topContainer);

            progressBar = new ProgressBarVP4();
            topContainer.addComponent(progressBar);
            progressComponentContainer = topContainer;

            Container messageContainer = new Container(new CenteredBoxLayout(BoxLayout.Y_AXIS));
            messageContainer.setPreferredSize(new Dimension(560, 90));
            messageContainer.getStyle().setMargin(0, 10, 26, 26);
            getCenterContainer().addComponent(messageContainer);

            messageContainer.addComponent(messageLabel);

            getBottomContainer().setLayout(new FlowLayout(Component.CENTER));
            getBottomContainer().setPreferredSize(new Dimension(560, 70));
            getBottomContainer().getStyle().setMargin(0, 25, 26, 26);
            getBottomContainer().getStyle().setPadding(Component.TOP, 5);
            getBottomContainer().addComponent(cancelButton);
        }

        // Created but not added to any container; it appears only after setIndeterminate(false).
        progressLabel = new HULabel();
        progressLabel.setAlignment(Component.CENTER);
        progressLabel.setPreferredW(100);
    }

    protected void onShowCompleted() {
        super.onShowCompleted();

        attachButtonListener();

        isButtonClickProcessed = false;

        logger.d("Dialog onShowCompleted");

        if (progressBar != null) {
            ((IProgressBar) progressBar).resetAnimate();
            registerAnimated(progressBar);
        }
    }

    public void dispose() {
        if (progressBar != null) {
            // Deregistered before super.dispose, so the dialog stops animating the bar.
            deregisterAnimated(progressBar);
        }
        super.dispose();
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    private void attachButtonListener() {

        if (!isCancelButtonListenerSet) {
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {

                    // Only an HUButton source counts, and only while the click is unprocessed and
                    // cancel has not been hidden.
                    if (evt.getSource() instanceof HUButton && (!isButtonClickProcessed) && !isCancellDisabled) {

                        // Set before notifying, so a click that arrives during the callback is
                        // dropped.
                        isButtonClickProcessed = true;

                        DialogListener dialogListener = getDialogListener();
                        if (dialogListener != null) {
                            dialogListener.notifyButtonPressed((HUButton) evt.getSource());
                        }
                        dispose();
                    }
                }
            });
            isCancelButtonListenerSet = true;
        }
    }

    public void hideCancelButton() {

        // Set at once on the calling thread, so clicks are rejected even before the hider runs.
        isCancellDisabled = true;

        Runnable hider = new Runnable() {
            public void run() {
                cancelButton.setEnabled(false);
                cancelButton.setVisible(false);
                if (BuildConfig.isVP2()) {
                    final Container bottomContainer = getBottomContainer();
                    bottomContainer.removeComponent(cancelButton);

                    bottomContainer.addComponent(BorderLayout.WEST, new SpaceComponent(50, 50));
                }
            }
        };

        final Display d = Display.getInstance();

        // Runs inline on the EDT; from another thread it runs on the EDT and this call waits for
        // it to finish.
        if (d.isEdt()) {
            hider.run();
        } else {
            d.callSeriallyAndWait(hider);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        boolean repaint = false;
        // true removes the label and adds the bar, false does the reverse; the label is cleared
        // when re-added, and repaint runs only if something moved.
        Component oldProgressCmp = (indeterminate ? progressLabel : progressBar);
        if (oldProgressCmp.getParent() != null) {
            oldProgressCmp.getParent().removeComponent(oldProgressCmp);
            repaint = true;
        }
        Component newProgressCmp = (indeterminate ? progressBar : progressLabel);
        if (newProgressCmp.getParent() == null) {
            if (newProgressCmp == progressLabel) {
                progressLabel.setText("");
            }
            // Appended at the end of the container.
            progressComponentContainer.addComponent(newProgressCmp);
            repaint = true;
        }
        if (repaint) {
            repaint();
        }
    }

    public void setDeterminateProgressMessage(String message) {
        progressLabel.setText(message);
    }
}
