package com.telmevo.core;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.core.util.ObservableValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import kona.xlet.XletInfo;
import kona.xlet.XletInfoException;

/**
 * The class Settings represents the settings for the application.
 * 
 * In fact this is singleton class with static collection of settings extracted
 * from system settings and other places. It is initialized once for all modules
 * and users. Hence, several classes might register their settings here. Be
 * aware of possible conflicts with these settings.
 * 
 */
public class Settings {
    /** Default latitude. */
    public static final double DEFAULT_LAT = 38.91568;

    /** Default longitude. */
    public static final double DEFAULT_LON = -94.658654;

    /** Default validity of coordinates. */
    public static final boolean DEFAULT_IS_VALID = true;

    /** Default setting for NULL_LOCATION. */
    public static final boolean DEFAULT_NULL_LOCATION = false;

    /**
     * The base URI for reaching iHeart API.
     */
    public static final String KEY_API_URI_BASE = "apiUriBase";

    /**
     * The base URI for reaching iHeart API with transport level security.
     */
    public static final String KEY_SECURE_API_URI_BASE = "secureApiUriBase";

    /**
     * The iHeart partner_id
     */
    public static final String KEY_PARTNER_ID = "partnerId";

    /** Hidden initialized settings. */
    private HashMap map = new HashMap();

    /** Logger instance. */
    private static HULogger logger = HULoggerFactory.getLogger(Settings.class);

    /**
     * Lazy-loaded instance holder.
     */
    private static class LazyHolder {
        /**
         * Singleton reference.
         */
        private static final Settings INSTANCE = createInstance();

        /**
         * Creates settings instance.
         * 
         * @return settings instance.
         */
        private static Settings createInstance() {
            // The time measured covers reading both settings files in the constructor.
            logger.t("Started initializing settings");
            long startedAt = System.currentTimeMillis();
            final Settings instance = new Settings();
            long timeSpent = System.currentTimeMillis() - startedAt;
            logger.t("Finished initializing settings (" + timeSpent + " ms)");
            return instance;
        }
    }

    /**
     * Gets the settings object instance.
     * 
     * @return the settings object.
     */
    public static Settings getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Checks whether the global settings file is present.
     * @return true if file is present else false.
     */
    public static boolean isGlobalSettingsFilePresent() {
    	// Only a regular file counts; a directory at that path gives false.
    	File globalSettingsFile = new File(getGlobalSettingsFilePath());
		return globalSettingsFile.isFile();
    }
   
    /**
     * Forbids instance creation. The settings are initialized on construction.
     */
    private Settings() {
        // loads settings files in order; settings from later files
        // override those from earlier ones
        String[] settingsFiles = getSettingsFiles();
        // Global file first, then the app file, so app keys win. A null entry returns -1 and a
        // missing file returns 0; neither is logged.
        int length = settingsFiles.length;
        for (int i = 0; i < length; i++) {
            String file = settingsFiles[i];
            try {
                int propCount = loadSettigsFromFile(file);
                if (propCount > 0) {
                    logger.d("Loaded {0} settings from {1}", new Object[] { new Integer(propCount),
                            new File(file).getAbsolutePath() });
                }
            } catch (Exception e) {
                // A failure in one file does not stop the next from loading.
                logger.w("Could not read settings from {0}", file, e);
            }
        }
    }

    /**
     * Returns setting defined by key and cast to integer.
     * 
     * @param key the key first part of this setting.
     * @param defaultValue the default value of settings.
     * @return the value or default value if not set.
     */
    public synchronized int getInt(Object key, int defaultValue) {
        // A non-numeric value throws NumberFormatException instead of returning the default,
        // unlike getDouble.
        if (map.containsKey(key)) {
            return Integer.parseInt(map.get(key).toString());
        }
        return defaultValue;
    }

    /**
     * Returns setting defined by key and cast to boolean.
     * 
     * @param key the key first part of this setting.
     * @param defaultValue the default value of settings.
     * @return the value or default value if not set.
     */
    public synchronized boolean getBoolean(Object key, boolean defaultValue) {
        if (map.containsKey(key)) {
            // A present value gives true only for "true" in any case. "yes" or "1" gives false,
            // not the default.
            return (new Boolean(map.get(key).toString())).booleanValue();
        }
        return defaultValue;
    }

    /**
     * Returns setting defined by key and cast to double.
     * 
     * @param key the key first part of this setting.
     * @param defaultValue the default value of settings.
     * @return the value or default value if not set or cast failed.
     */
    public synchronized double getDouble(Object key, double defaultValue) {
        if (map.containsKey(key)) {
            try {
                // An unparseable value is logged and the default is returned.
                return Double.valueOf(map.get(key).toString()).doubleValue();
            } catch (Exception e) {
                logger.e("Eception: ", e);
            }
        }
        return defaultValue;
    }

    /**
     * Returns setting defined by 'key'.
     * 
     * @param key the key first part of this setting.
     * @param defaultValue the default value of settings.
     * @return the value or default value if not set.
     */
    public synchronized String getString(Object key, String defaultValue) {
        if (map.containsKey(key)) {
            return map.get(key).toString();
        }
        return defaultValue;
    }

    /**
     * Returns setting defined by 'key'.
     * 
     * @param key the key first part of this setting.
     * @return the value or null.
     */
    public synchronized Object get(Object key) {
        return map.get(key);
    }

    /**
     * Puts integer value by key.
     * 
     * @param key the key first part of this setting.
     * @param value the value to put.
     */
    public synchronized void putInt(Object key, int value) {
        put(key, new Integer(value));
    }

    /**
     * Puts boolean value by key.
     * 
     * @param key the key first part of this setting.
     * @param value the value to put.
     */
    public synchronized void putBoolean(Object key, boolean value) {
        put(key, new Boolean(value));
    }

    /**
     * Puts object value by key.
     * 
     * @param key the first part of this setting.
     * @param value the value to put.
     */
    public synchronized void put(Object key, Object value) {
        // If the entry is an ObservableValue, the value is handed to it and the entry stays the
        // same object, so its observers see the change. A key registered this way can never be
        // replaced through put.
        Object old = map.get(key);
        if (old instanceof ObservableValue) {
            ((ObservableValue) old).put(value);
        } else {
            map.put(key, value);
        }
    }

    /**
     * Puts value by key only if setting is absent.
     * 
     * @param key the key first part of this setting.
     * @param value the value to put.
     */
    public synchronized void putIfNull(Object key, String value) {
        // A key mapped to null also counts as absent.
        if (map.get(key) == null) {
            put(key, value);
        }
    }

    /**
     * Returns directory name where application has read/write access.
     * 
     * @return path to application directory.
     * @throws XletInfoException if couldn't get an xlet info.
     */
    private String getAppDataDirectory() throws XletInfoException {
        // Outside the emulator the data directory is prefixed with the settings dir. A data
        // directory "d" becomes "/fs/etfs/settings/d" when isVP2 is false.
        String path = XletInfo.getXletInfo().getDataDirectory();
        if (!EmulatorUtils.isRunningInEmulator()) {
            path = getSettingsDirPath() + path;
        }
        return new File(path).getPath();
    }

    /**
     * Returns two paths to property files.
     * 
     * @return two string paths with lowest priority first.
     */
    private String[] getSettingsFiles() {
        // application specific settings
        String localSettings;
        try {
            // If there is no xlet info, the local entry is null and only global settings load.
            localSettings = getAppDataDirectory() + "/app.properties";
        } catch (XletInfoException e) {
            // try to use only global settings;
            localSettings = null;
            logger.w("Could not obtain data directory for the application", e);
        }
        // worldwide application settings
        String globalSettings = getGlobalSettingsFilePath();
        // Lowest priority first; the constructor relies on this order for overriding.
        return new String[] { globalSettings, localSettings };
    }

    /**
     * Loads settings from given file into settings map.
     * 
     * @param fileName the full path to properties file.
     * @return number of loaded settings or -1 if no file name is given.
     * @throws IOException on i/o error.
     */
    private int loadSettigsFromFile(String fileName) throws IOException {
        Properties props = new Properties();
        try {
            if (fileName == null) {
                return -1;
            }
            File file = new File(fileName);
            if (file.isFile()) {
                FileInputStream in = new FileInputStream(file);
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
                // This bypasses put's ObservableValue forwarding. It runs only in the constructor,
                // before anything can register an ObservableValue.
                map.putAll(props);
            }
        } catch (Exception e) {
            // Errors inside this try are logged and not rethrown, so the caller's catch sees only
            // errors from outside it.
            logger.e("reading settings failed", e);
        }
        return props.size();
    }

    /**
     * Returns global properties file location.
     * 
     * @return path to the global properties file.
     */
    private static String getGlobalSettingsFilePath() {
        return getSettingsDirPath() + "global.properties";
    }

    /**
     * Returns global setting dir dependent on device type.
     * 
     * @return path with trailing slash.
     */
    private static String getSettingsDirPath() {
        // The trailing slash is required because callers append file names directly, such as
        // "global.properties".
        return BuildConfig.isVP2() ? "/usr/var/persist/settings/" : "/fs/etfs/settings/";
    }

    // keys for setting names

    /** Injection is enabled. */
    public static final String KEY_INJECTION_ENABLED = "injectionEnabled";

    /** A path to file that meant to be passed to InjectionEngine. */
    public static final Object KEY_INJECTION_TEST_SUITE_PATH = "injectionTestSuitePath";

    /** Key for IP setting. */
    public static final Object KEY_PROXY_HOST_IP_ADDRESS = "pcfProxyIPAdress";

    /** Key for PCF connection string. */
    public static final Object KEY_PCF_CONNECTION_NAME = "pcfConnectionName";

    /** Key for embedded connection string. */
    public static final Object KEY_EMBEDDED_CONNECTION_NAME = "embeddedConnectionName";

    /** Key for using embedded modem setting. */
    public static final Object KEY_USE_EMBEDDED_MODEM = "useEmbeddedModem";

    /** Key for login setting. */
    public static final Object KEY_SERVER_LOGIN = "userLoginId";

    /** Key for password setting. */
    public static final Object KEY_SERVER_PASSWORD = "userPassword";

    /** Key for language setting. */
    public static final String KEY_LANG = "lang";

    /** Fake language code */
    public static final String KEY_FAKE_LANG = "fakeLang";

    /** Fake vr error code */
    public static final String KEY_FAKE_VR_ERROR = "fakeVRError";

    /** Fake streams version setting. */
    public static final String KEY_FAKE_OLD_STREAMS_VERSION = "fakeOldStreamsVersion";

    /**
     * key flag that indicates whether tracker is enabled or not
     */
    public static final String KEY_ENABLED_TRACKER = "iheart.tracker.enabled";

    /** Use faked GPS position as true of false. */
    public static final Object KEY_USE_FAKE_GPS = "gpsFake";

    /** The fake latitude. */
    public static final String KEY_LAT = "gpsLat";

    /** The longitude. */
    public static final String KEY_LON = "gpsLon";

    /** True if GPS coordinates are valid */
    public static final Object KEY_GPS_IS_VALID = "gpsIsValid";

    /**
     * Keyword to setting which emulates sending null msg flag. (E.g. location
     * is null but fix is valid, which is impossible in real situation, but is
     * still should be handled properly)
     */
    public static final Object KEY_NULL_LOCATION = "gpsNull";

    /** Development environment setting key. */
    public static final Object KEY_TGT_HOST_FOR_PCF = "tgtHostForPcf";

    /** Target host. */
    public static final Object KEY_TGT_HOST = "tgt.host";

    /** The HTTP Linger value. */
    public static final String KEY_HTTP_LINGER = "httpLinger";

    /**
     * In ResourceManager this is ignored unless KEY_FAKE_LANG is also set.
     */
    public static final String KEY_FAKE_COUNTRY = "fakeCountry";

    /**
     * Setting flag to set if using ethernet or not.
     */
    public static final String KEY_USE_ETHERNET = "useEthernet";

    /**
     * Setting to setup fake lockout state
     */
    public static final String KEY_FAKE_LOCKOUT = "lockout.state";

    /**
     * Setting flag to set if fake lockout will be used
     */
    public static final String KEY_USE_FAKE_LOCKOUT = "lockout.fake";

    /**
     * Setting key Vin Number
     */
    public static final String KEY_FAKE_VIN = "fakeVin";

    /**
     * Setting key for logger mode
     */
    public static final String KEY_LOGGER_MODE = "loggerMode";

    /**
     * Setting key for initializing the HTTP client
     */
    public static final String KEY_INIT_HTTP_CLIENT = "initHttpClient";

    /** key for filtering out http client use in xletstart */
    public static final Object KEY_INIT_HTTP_CLIENT_CONTROL = "initHttpClientControl";

    /** key to disable branded resources */
    public static final String KEY_BRAND_DISABLED = "core.brand.disabled";

    /** key to disable auto check for updates at startup */
    public static final String KEY_CHECK_FOR_UPDATES = "checkForUpdates";

    /** key for how often we should check for updates */
    public static final String KEY_CHECK_FOR_UPDATES_FREQUENCY = "checkForUpdates.frequency";

    /**
     * Setting key for connecting PCF early
     */
    public static final String KEY_CONNECT_PCF_EARLY = "connectPcfEarly";

    /** key for filtering out connect pcf early use in xletstart */
    public static final Object KEY_CONNECT_PCF_EARLY_CONTROL = "connectPcfEarlyControl";
}
