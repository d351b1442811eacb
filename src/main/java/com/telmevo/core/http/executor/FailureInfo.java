package com.telmevo.core.http.executor;

import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.AbstractHUXlet;
import com.telmevo.core.Settings;
import com.telmevo.core.http.model.BadTgtResponseException;
import com.telmevo.core.http.responseprocessor.BadHttpResponseException;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.pcf.ConnectionManagerNotReadyException;
import com.telmevo.core.pcf.PcfConnectionNotAvailableException;
import com.telmevo.core.pcf.PhoneNotAvailableException;
import com.telmevo.core.services.GPSException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

/**
 * Provides information specific to a failure, such as a user friendly
 * description of its cause.
 */
public class FailureInfo {

    // A specific key message to be displayed when we fail to
    // translate the message
    private static final String CANNOT_LOCALIZE_KEY = "CANNOT LOCALIZE KEY";

    // If no PCF code is present in the response's headers
    private static final int NO_PCF_CODE_HEADER = -1;

    // Prefix for the error message key
    protected static final String ERR_MSG = "err";

    // Prefix for the error title key
    private static final String ERR_TITLE = "errTitle";

    private static final String ERR_KEY_NO_CONNECTION_MANAGER = "NoConnectionManager";
    private static final String ERR_KEY_NO_PHONE = "NoPhone";
    private static final String ERR_KEY_NO_PCF_CONNECTION = "NoPcfConnection";
    private static final String ERR_KEY_BAD_HTTP_RESPONSE = "BadHttpResponse";
    private static final String ERR_KEY_IO_EXCEPTION = "IOException";
    private static final String ERR_KEY_EMBEDDED_IO_EXCEPTION = "EmbeddedIOException";
    private static final String ERR_KEY_UNDEFINED = "Undefined";
    private static final String ERR_KEY_PCF_NETWORK = "PcfNetwork";
    private static final String ERR_KEY_NETWORK_UNAVAILABLE = "NetworkUnavailable";
    private static final String ERR_KEY_TGT = "Tgt";
    private static final String ERR_KEY_NO_ACTIVE_SUBSCRIPTION = "no_active_subscription";
    private static final String ERR_KEY_NO_ACTIVE_SUBSCRIPTION_SHORT = "no_active_subscription_short";
    private static final String ERR_KEY_APP_SERVER = "Default";

    /**
     * Per-instance logger, named after the runtime class, so subclasses log under their own name.
     */
    private final HULogger logger = HULoggerFactory.getLogger(getClass());

    private final Exception e;
    private final UIManager uiManager = UIManager.getInstance();


    /**
     * e may be null. The message and title then fall back to a fixed, unlocalized text.
     */
    public FailureInfo(Exception e) {
        this.e = e;
    }

    /**
     * <p>
     * Provides a user friendly message depending on the error's cause.
     * </p>
     * <p>
     * This method relies on defaults, but the UI SDK may override it to provide
     * a plugin-specific implementation.
     * </p>
     * 
     * @return A user friendly message for this exception
     */
    public String getUserFriendlyMessage() {
        if (e != null) {
            return deduceMessageFromException(e);
        } else {
            return "***Uknown error***";
        }
    }

    /**
     * <p>
     * Provides a title depending on the error's cause
     * </p>
     * <p>
     * The user may use this title to describe the thrown error. The UI SDK may
     * decide to override this method
     * </p>
     * 
     * @return A String describing the title of this exception
     */
    public String getUserFriendlyMessageTitle() {
        if (e != null) {
            return deduceMessageTitleFromException(e);
        } else {
            return "***Uknown error***";
        }
    }

    /**
     * Returns the Exception if any.
     * 
     * @return the Exception
     */
    public Exception getException() {
        return e;
    }

    /**
     * Returns true if and only if the exception has been caused by a connection
     * problem
     */
    public boolean isConnectionFailure() {
        if (e != null) {
            // Only these two types count as connection failures.
            // ConnectionManagerNotReadyException and IOException do not.
            if (e instanceof PhoneNotAvailableException || e instanceof PcfConnectionNotAvailableException) {
                return true;
            } else {
                return false;
            }
        } else {
            logger.w("Exception is null");
            return false;
        }
    }

    /**
     * Attempt to translate the message for the provided key
     * 
     * @throws LocalizationException
     */
    private String localize(String messageKey) throws LocalizationException {
        // The sentinel doubles as the default value. A key whose translation equals the sentinel
        // is also treated as missing.
        String localized = uiManager.localize(messageKey, CANNOT_LOCALIZE_KEY);
        if (CANNOT_LOCALIZE_KEY.equals(localized)) {
            throw new LocalizationException(messageKey);
        }
        return localized;
    }

    /**
     * Provides a basic deduction for converting exceptions to user-friendly
     * messages
     * 
     * @param e
     * @return The associated user-friendly message
     */
    protected String deduceMessageFromException(Exception e) {

        // The message key is always prefixed "err", for example PhoneNotAvailableException gives
        // "errNoPhone".
        String messageKey = deduceMessageKeyFromException(e, false);
        try {
            return localize(messageKey);

        } catch (LocalizationException le) {
            logger.w("Could not localize message", le);
            // Falls back to the "errDefault" key, and then to this literal if that key is missing
            // too.
            return uiManager.localize("errDefault", "Service temporarily unavailable. Please try again Later.");
        }
    }

    /**
     * Provides a basic deduction for converting exceptions to user-friendly
     * titles
     * 
     * @param e
     * 
     * @return The associated user-friendly String describing the error title
     */
    private String deduceMessageTitleFromException(Exception e) {

        try {
            String messageTitle;
            // BadHttpResponseException titles come from the PCF code header, not from the message
            // key mapping.
            if (e instanceof BadHttpResponseException) {

                messageTitle = deduceMessageTitleFromBadHttpResponseException((BadHttpResponseException) e);

            } else {
                String messageKey = deduceMessageKeyFromException(e, true);

                // Unknown exceptions get an empty title instead of a lookup of
                // "errTitleUndefined".
                if (messageKey.equals(ERR_TITLE + ERR_KEY_UNDEFINED)) {
                    messageTitle = "";
                } else {
                    // A missing translation throws here and ends in "errTitleDefault", or "" if
                    // that is missing as well.
                    messageTitle = localize(messageKey);
                }
            }
            return messageTitle;

        } catch (LocalizationException le) {
            logger.w("Could not localize message title", le);
            // A non-numeric PCF code header is not caught. Its NumberFormatException leaves this
            // method.
            return uiManager.localize("errTitleDefault", "");
        }
    }

    /**
     * Provides the localization key associated with the exception, prefixed
     * for a message or a title. Unknown exceptions get the "Undefined" key.
     * 
     * 
     * @return The associated message key
     */
    protected String deduceMessageKeyFromException(Exception e, boolean forTitle) {

        String messageKey;

        // Read on every call, so a settings change affects the next message without a restart.
        boolean isEmbeddedModem = Settings.getInstance().getBoolean(Settings.KEY_USE_EMBEDDED_MODEM, false);

        // Checks run top to bottom and the first match wins. Reordering changes the key for any
        // exception that matches several branches.
        if (e instanceof ConnectionManagerNotReadyException) {
            messageKey = ERR_KEY_NO_CONNECTION_MANAGER;
        } else if (e instanceof PhoneNotAvailableException) {
            messageKey = ERR_KEY_NO_PHONE;
        } else if (e instanceof PcfConnectionNotAvailableException) {
            if (!isEmbeddedModem) {
                messageKey = ERR_KEY_NO_PCF_CONNECTION;
            } else {
                // If we are using an embedded modem, then the PCF exception
                // is in fact a network type exception
                messageKey = ERR_KEY_NETWORK_UNAVAILABLE;
            }
        } else if (e instanceof IOException) {
            if (!isEmbeddedModem) {
                messageKey = ERR_KEY_APP_SERVER;
            } else {
                // If we are using an embedded modem, then the IOException is
                // in
                // fact a network type exception
                messageKey = ERR_KEY_EMBEDDED_IO_EXCEPTION;
            }
        } else if (e.getClass().getName().equals("com.harman.delegation.DelegationException")
                        && e.getCause() instanceof SocketTimeoutException) {
            
            messageKey = ERR_KEY_NETWORK_UNAVAILABLE;
            
        } else if (e instanceof BadHttpResponseException) {
            messageKey = deduceMessageKeyFromBadHttpResponseException((BadHttpResponseException) e);
        } else if (e instanceof BadTgtResponseException) {
            int status = ((BadTgtResponseException) e).getStatus();

            // Every TGT status shares one title, "errTitleTgt". Only the message depends on the
            // status.
            if (forTitle) {
                messageKey = ERR_KEY_TGT;
            } else if (status == FAILED_AUTH_SVC_TGT_RESPONSE_STATUS || status == SERVICE_UNAUTHORIZED_TGT_RESPONSE_STATUS) {
                if (AbstractHUXlet.isLockedOut()) {
                    messageKey = ERR_KEY_NO_ACTIVE_SUBSCRIPTION_SHORT;
                } else {
                    messageKey = ERR_KEY_NO_ACTIVE_SUBSCRIPTION;
                }
            } else {
                // Other statuses use the number as the key, for example status 5 gives "err5".
                messageKey = Integer.toString(status);
            }

        } else if (e instanceof GPSException) {
            // The key comes from the exception itself and receives the same "err" or "errTitle"
            // prefix.
            messageKey = ((GPSException)e).getMesssageKey();
        } else if (e instanceof JSONException) {
            messageKey = ERR_KEY_APP_SERVER;
        } else {
            logger.w("Could not find message for exception, will use exception message to display"
                                    + " (and an empty title)", e);
            messageKey = ERR_KEY_UNDEFINED;
        }

        // For example, the "Tgt" key becomes "errTitleTgt" for a title and "errTgt" for a message.
        return (forTitle) ? (ERR_TITLE + messageKey) : (ERR_MSG + messageKey);

    }

    /**
     * Returns -1 when the header is absent. A non-numeric header throws NumberFormatException.
     */
    public static int getPcfCode(BadHttpResponseException e) {
        String pcfCodeStr = e.getHeader(PcfReasonCodes.HEADER_X_PCF_CODE);
        int pcfCode = NO_PCF_CODE_HEADER;
        if (pcfCodeStr != null) {
            pcfCode = Integer.parseInt(pcfCodeStr);
        }
        return pcfCode;
    }

    public boolean isServerError() {
        Exception e = getException();
        if (e != null && (e instanceof BadHttpResponseException)) {
            return isServerError(((BadHttpResponseException) e));
        }
        return false;
    }

    public static boolean isNetworkError(BadHttpResponseException e) {
        return isNetworkError(getPcfCode(e));
    }
    
    /**
     * Codes 905, 907 and 908.
     */
    public static boolean isNetworkError(int pcfCode) {
        switch (pcfCode) {
            case PcfReasonCodes.NETWORK_ERROR:
            case PcfReasonCodes.NO_NETWORK:
            case PcfReasonCodes.INVALID_REQUEST:
                return true;
            default:
                return false;
        }
    }
    
    public static boolean isServerError(BadHttpResponseException e) {
        return isServerError(getPcfCode(e));
    }
    
    /**
     * A missing PCF code header (-1) counts as a server error, along with 904, 909, 910, 911 and
     * 999.
     */
    public static boolean isServerError(int pcfCode) {
        switch (pcfCode) {
            case PcfReasonCodes.UNKNOWN:
            case PcfReasonCodes.BAD_USERINFO:
            case PcfReasonCodes.REQUEST_BLOCKED:
            case PcfReasonCodes.HANDLER_NOT_FOUND:
            case PcfReasonCodes.ACL_NOT_FOUND:
            case NO_PCF_CODE_HEADER:
                return true;
            default:
                return false;
        }
        
    }

    /**
     * Returns the appropriate key corresponding to this exception
     * 
     */
    private String deduceMessageKeyFromBadHttpResponseException(BadHttpResponseException e) {
        int pcfCode = getPcfCode(e);
        String messageKey;
        // Network codes are checked first. Codes in neither group become "Pcf" plus the code, for
        // example 912 gives "Pcf912", so "errPcf912".
        if (isNetworkError(pcfCode)) {
            messageKey = ERR_KEY_PCF_NETWORK;
        } else if (isServerError(pcfCode)) {
            messageKey = ERR_KEY_BAD_HTTP_RESPONSE;
        } else {
            messageKey = "Pcf" + pcfCode;
        }
        return messageKey;
    }

    /**
     * Returns the appropriate title corresponding to this exception
     * 
     * @throws LocalizationException
     */
    private String deduceMessageTitleFromBadHttpResponseException(BadHttpResponseException e) throws LocalizationException {
        String pcfCodeStr = e.getHeader(PcfReasonCodes.HEADER_X_PCF_CODE);
        String message;
        int pcfCode = NO_PCF_CODE_HEADER;
        if (pcfCodeStr != null) {
            pcfCode = Integer.parseInt(pcfCodeStr);
        }
        boolean mustLocalize = true;
        // Here a missing header gives the bad-response title, and network codes give the PCF
        // network title. Any other code uses the header message text, which is not localized.
        switch (pcfCode) {
            case NO_PCF_CODE_HEADER:
                message = ERR_TITLE + ERR_KEY_BAD_HTTP_RESPONSE;
                break;
            case PcfReasonCodes.NETWORK_ERROR:
            case PcfReasonCodes.NO_NETWORK:
            case PcfReasonCodes.INVALID_REQUEST:
                message = ERR_TITLE + ERR_KEY_PCF_NETWORK;
                break;
            default:
                // Default behavior is to use the message given by pcf
                mustLocalize = false;
                message = e.getHeader(PcfReasonCodes.HEADER_X_PCF_MESSAGE);
                break;
        }

        if (mustLocalize) {
            message = localize(message);
        }
        return message;
    }

    /**
     * Internal signal that a key has no translation. It is always caught inside this class and
     * never reaches callers.
     */
    static class LocalizationException extends Exception {

        static final long serialVersionUID = 7361674430123345513L;

        LocalizationException(String key) {
            super("Could not localize key " + key);
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        private String key;

    }

    protected HULogger getLogger() {
        return logger;
    }

    // TGT response statuses reported as a missing active subscription
    private static final int FAILED_AUTH_SVC_TGT_RESPONSE_STATUS = 3;

    private static final int SERVICE_UNAUTHORIZED_TGT_RESPONSE_STATUS = 13;

}
