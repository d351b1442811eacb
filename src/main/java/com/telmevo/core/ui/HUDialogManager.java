/*
 * Static helpers that build and show the head unit's standard modal dialogs: info, error,
 * data-plan warning and motion warning. Each helper picks its dismiss button by build flag (a
 * close button on VP2, a localized neutral button otherwise), hands it to HUMessageDialog or
 * HUWarningDialog and calls show(). The showError overloads all funnel into the Options variant.
 * Its listener reacts to the pressed button only after HUMessageDialog has already disposed
 * itself. Options supplies button titles lazily from the shared UIManager.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.AbstractHUXlet;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.wizard.Wizard;

public class HUDialogManager {

    /**
     * Id given to the optional More button; the error listener does not use it and matches buttons
     * by reference instead.
     */
    private final static String ID_MORE = "more";

    /**
     * Captured once at class load and shared by the helpers here and by the Options title lookups.
     */
    private static UIManager uiManager = UIManager.getInstance();

    /**
     * Util method to display Info dialog
     * 
     * @param message
     */
    public static void showInfo(final String message) {
        HUButton okButton = null;
        if (BuildConfig.isVP2()) {
            okButton = HUBaseDialog.getCloseDialogButton("ok");
        } else {
            okButton = HUBaseDialog.getNeutralDialogButton(uiManager.localize("ok", "OK"), "ok");
        }
        // No listener is passed, so pressing OK only disposes the dialog through HUMessageDialog's
        // own button handling.
        HUMessageDialog infoDialog = new HUMessageDialog(message, new HUButton[] {okButton}, null);
        infoDialog.show();
    }

    /**
     * Util method to display Error dialog. Miminum Hardcoded parameters.
     * 
     * @param message
     * @return
     */
    public static HUMessageDialog showError(String message) {
        return showError(message, false);
    }

    /**
     * Util method to display Error dialog. Some hardcoded parameters.
     * 
     * @param message The error message to display
     * @param startWizard Display a second button that launch Wizard
     */
    public static HUMessageDialog showError(String message, boolean startWizard) {
        return showError(message, startWizard, false);
    }

    /**
     * Util method to display Error dialog. Some hardcoded parameters.
     * 
     * @param message The error message to display
     * @param startWizard Display a second button that launch Wizard
     * @param doExit
     */
    public static HUMessageDialog showError(String message, boolean startWizard, final boolean doExit) {
        Options opts = new Options();
        opts.startWizard = startWizard;
        opts.doExit = doExit;
        return showError(message, opts);
    }

    /**
     * Util method to display Error dialog.
     * 
     * @param message The error message to display
     * @param opts Dialog options
     */
    public static HUMessageDialog showError(String message, Options opts) {

        final HUButton okButton;
        if (BuildConfig.isVP2()) {
            okButton = HUBaseDialog.getCloseDialogButton("ok");
        } else {
            okButton = HUBaseDialog.getNeutralDialogButton(opts.getOkButtonTitle(), "ok");
        }
        // The More button is always built but only placed in the dialog when startWizard is true;
        // otherwise a null slot is passed, which HUMessageDialog skips.
        final HUButton moreInfoButton = HUBaseDialog.getNeutralDialogButton(opts.getMoreButtonTitle(), ID_MORE);
        final boolean startWizard = opts.startWizard;
        final boolean doExit = opts.doExit;

        HUMessageDialog errorDialog =
                new HUMessageDialog(message, new HUButton[] {okButton, (startWizard ? moreInfoButton : null)}, new HUBaseDialog.DialogListener() {

                    public void notifyDialogClosed() {}

                    public void onShowCompleted() {}


                    public void notifyButtonPressed(HUButton buttonPressed) {

                        // Buttons are compared by reference against the two instances built in
                        // this call. With doExit, OK ends the whole xlet; without it, OK only
                        // closes the dialog, which HUMessageDialog has already done.
                        if (buttonPressed == okButton) {
                            if (doExit) {
                                AbstractHUXlet.xlet.terminate();
                            }
                        }
                        else if (buttonPressed == moreInfoButton) {
                            // The wizard opens at step "1" and receives doExit, so the exit choice
                            // carries on into the wizard flow.
                            Wizard wizard = Wizard.getInstance();
                            wizard.showStep("1", doExit);
                        }
                    }
                });

        errorDialog.show();
        return errorDialog;
    }

    public static HUWarningDialog showDataWarning(HUBaseDialog.DialogListener dialogListener) {
        UIManager uiManager = UIManager.getInstance();
        String message = uiManager.localize("data_plan_warning_message", "Warning, this application will use data from your phone's data plan.");
        HUButton okButton = null;
        // Only VP4 and VP2 assign a button; on a build where neither flag holds, okButton is
        // passed to HUWarningDialog as null.
        if (BuildConfig.isVP4()) {
            okButton = HUBaseDialog.getNeutralDialogButton(uiManager.localize("ok", "OK"), "ok");
        } else if (BuildConfig.isVP2()) {
            okButton = HUBaseDialog.getCloseDialogButton("ok");
        }
        HUWarningDialog dialog = new HUWarningDialog(message, okButton, dialogListener);
        dialog.show();

        return dialog;
    }

    public static void showMotionWarning(HUBaseDialog.DialogListener dialogListener) {
        showMotionWarning(dialogListener, false);
    }

    public static void showMotionWarning(final HUBaseDialog.DialogListener dialogListener, final boolean doExit) {
        String message = UIManager.getInstance()
                .localize("not_available_message", "Warning, This Feature is not available when Vehicle is in Motion!");
        HUButton cancelButton = null;

        if (BuildConfig.isVP2()) {
            cancelButton = HUBaseDialog.getCloseDialogButton("cancel");
        } else {
            cancelButton = HUBaseDialog.getNeutralDialogButton(UIManager.getInstance().localize("cancel", "Cancel"), "cancel");
        }
        // dispose() is overridden because HUMessageDialog calls it when the cancel button is
        // pressed. With doExit the xlet terminates and super.dispose() is not called; otherwise
        // the dialog disposes and then reports the close. The listener is not given to the dialog
        // constructor, so notifyButtonPressed is never called here.
        HUMessageDialog warningDialog = new HUMessageDialog(message, cancelButton) {
            @Override
            public void dispose() {
                if (doExit) {
                    AbstractHUXlet.xlet.terminate();
                } else {
                    super.dispose();
                    if (dialogListener != null) {
                        dialogListener.notifyDialogClosed();
                    }
                }
            }
        };
        warningDialog.show();
    }


    /**
     * Settings for showError(String, Options); left at defaults they give an OK-only dialog that
     * just closes.
     */
    public static class Options {
        public boolean startWizard;

        public boolean doExit;

        private String okButtonTitle;

        private String moreButtonTitle;

        /**
         * Looks up the localized "ok" title on the first call and keeps it, so a title set
         * beforehand wins; setting null brings back the localized default on the next call.
         */
        public String getOkButtonTitle() {
            if (this.okButtonTitle == null) {
                this.okButtonTitle = uiManager.localize("ok", "OK");
            }
            return this.okButtonTitle;
        }

        public String getMoreButtonTitle() {
            if (this.moreButtonTitle == null) {
                // Same lazy lookup as the OK title, under the "more" key.
                this.moreButtonTitle = uiManager.localize("more", "More Info");
            }
            return this.moreButtonTitle;
        }

        public void setOkButtonTitle(String title) {
            this.okButtonTitle = title;
        }

        public void setMoreButtonTitle(String title) {
            this.moreButtonTitle = title;
        }
    }

}
