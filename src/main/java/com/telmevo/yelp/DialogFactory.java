package com.telmevo.yelp;

import com.sun.lwuit.Display;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.ui.HUButton;
import com.telmevo.core.ui.HUMessageDialog;

public class DialogFactory {

    private static HULogger logger = HULoggerFactory.getLogger(DialogFactory.class);

    //--- dialogs placeholder
    private HUMessageDialog dlgVRError;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call, and JVM class
     * initialisation makes that creation happen once across threads.
     */
    private static class LazyHolder {
        private static final DialogFactory INSTANCE = new DialogFactory();
    }

    private DialogFactory() {
    }

    public static DialogFactory getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Show VR error
     *
     * @param reason error reason
     */
    public void showVRError(String reason) {
        // --- initialize
        String strError = null;
        // reason must not be null, or startsWith throws NullPointerException. Only reasons starting
        // with connError, httpError or noResponse get a dialog; any other is logged and dropped.

        // --- fill data
        if (reason.startsWith("connError") || reason.startsWith("httpError")) {
            strError = UIManager.getInstance().localize("errConnection", "Connection Error");
        } else if (reason.startsWith("noResponse")) {
            strError = UIManager.getInstance().localize("errUndefined", "Error\nPlease try again later");
        }

        // --- check error
        if (strError != null) {
            // --- check dialog
            if (dlgVRError == null) {
                // Created once and then reused, so repeated errors update one dialog instead of
                // stacking new ones.
                dlgVRError = createVRErrorDialog(strError);
                dlgVRError.show();
            } else {
                // show() is skipped when the dialog is already the current form, so a repeated
                // error only replaces its text.
                // --- fill message
                dlgVRError.setMessage(strError);
                // --- check current form
                if (Display.getInstance().getCurrent() != dlgVRError) {
                    // --- show this form
                    dlgVRError.show();
                }
            }
        } else {
            // --- strange error - log it and ignore
            logger.w("unknown reason {0} - ignoring", reason);
        }
    }

    /**
     * Single neutral button whose label is localized from "ok", falling back to "Ok".
     */
    private HUMessageDialog createVRErrorDialog(String strError) {
        HUButton okButton = HUMessageDialog.getNeutralDialogButton(UIManager.getInstance().localize("ok", "Ok"), "ok");
        return new HUMessageDialog(strError, okButton);
    }
}
