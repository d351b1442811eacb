package com.telmevo.yelp;

import com.sun.lwuit.Image;
import com.telmevo.core.AbstractHUXlet;
import com.telmevo.core.FormIntent;
import com.telmevo.core.Settings;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.services.GPSLocationService;
import com.telmevo.core.ui.SplashScreen;
import com.telmevo.core.ui.SplashScreenImpl;

import java.io.IOException;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

/**
 * Application Xlet class
 *
 */
public class HUXlet extends AbstractHUXlet implements Xlet {

    /** API server base uri */
    private static final String API_URL_BASE = "http://api-ci.example/api-1.0";
    /** API server (secure) base uri */
    private static final String SECURE_API_URL_BASE = "https://api-ci.example/api-1.0";

    /** API server base partner id */
    private static final String PARTNER_ID = "YOUR_PARTNER_ID";
    // embedded modem
    /** API server base uri (embedded modem) */
    private static final String EMBEDDED_API_URL_BASE = "https://api-embedded.example/api-1.0";
    private static final String EMBEDDED_PARTNER_ID = "YOUR_EMBEDDED_PARTNER_ID";
    private static final String EMBEDDED_USER_ID = "YOUR_SERVER_LOGIN";
    private static final String EMBEDDED_PASSWD = "YOUR_SERVER_PASSWORD";

    /** Application resource file name */
    private static final String RESOURCE_FILE = "/theme.res";

    // --- services
    /** GPS location service */
    private GPSLocationService gpsLocationService;

    // GPS location service interval: 1 min
    /** Default GPS service interval - 1 min */
    private static final long GPS_INTERVAL = 1 * 60 * 1000;

    /**
     * Interval in milliseconds, read in initXlet from yelp.gps.thread.interval. It defaults to
     * GPS_INTERVAL, 1 * 60 * 1000 = 60000 ms.
     */
    private int gpsThreadInterval;

    private boolean gpsThreadEnabled;

    /**
     * Get form classes
     */
    protected Class[] getFormClasses() {
        return new Class[]{
                    MainForm.class,
                    SearchResultsForm.class,
                    LocationDetailsForm.class,
                };
    }
    /**
     * Set start form params
     */
    protected void setStartFormParams(FormIntent startFormParams) {
        // The application always opens on MainForm.
        startFormParams.setFormId(getFormId(MainForm.class));
    }

    /**
     * Gets the name of the application specific RESOURCE file
     *
     * @return String
     */
    protected String getAppResourcesFileName() {
        return RESOURCE_FILE;
    }

    /**
     * Initialize application
     */
    public void initXlet(XletContext context) throws XletStateChangeException {
        // --- set uri bases
        Settings settings = Settings.getInstance();

        // --- embedded modem settings
        settings.putBoolean(Settings.KEY_USE_EMBEDDED_MODEM, true);
        // These puts run on every init, so they replace any stored values for the same keys. Both
        // the plain and the secure API base get the HTTPS embedded URL.
        settings.putBoolean("useEthernet", false);
        settings.putBoolean("core.brand.disabled", true);
        settings.put("apiUriBase", EMBEDDED_API_URL_BASE);
        settings.put("secureApiUriBase", EMBEDDED_API_URL_BASE);
        settings.put("partnerId", EMBEDDED_PARTNER_ID);
        settings.put(Settings.KEY_SERVER_LOGIN, EMBEDDED_USER_ID);
        settings.put(Settings.KEY_SERVER_PASSWORD, EMBEDDED_PASSWD);

        // The GPS keys are not written above, so stored values apply here, with thread enabled and
        // 60000 ms as defaults.
        gpsThreadEnabled = settings.getBoolean("yelp.gps.thread.enabled", true);
        // The cast keeps 60000 unchanged because it fits in an int.
        gpsThreadInterval = settings.getInt("yelp.gps.thread.interval", (int) GPS_INTERVAL);

        // --- optimize first generation
        optimizeFirstRequest();

        // --- call init xlet of super class
        super.initXlet(context);

        // --- get location service
        this.gpsLocationService = GPSLocationService.getInstance();
    }

    /**
     * Returns API descriptor file name
     *
     * @return name of API descriptor file
     */
    protected String getAppApiDescriptorResourceName() {
        return "api.xml";
    }

    /**
     * Returns theme name (resource bundle id)
     *
     * @return theme name
     */
    protected String getAppThemeName() {
        return "Theme";
    }

    /**
     * Get locale resource bundle file name
     *
     * @return locale resource bundle file name
     */
    protected String getAppLocaleName() {
        return "localize";
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.microedition.xlet.Xlet#startXlet()
     */
    public void startXlet() throws XletStateChangeException {
        // The service is started in both branches; when the thread is disabled it is given -1 as
        // its interval.
        if (gpsThreadEnabled) {
            this.gpsLocationService.start(gpsThreadInterval);
        } else {
            //Disable GPS background task
            this.gpsLocationService.start(-1L);
        }
        // --- call super method
        super.startXlet();
    }

    /**
     * Pause Xlet
     */
    public void pauseXlet() {
        //Disable GPS background task
        if (!gpsThreadEnabled) {
            // The service is stopped only when the background thread is disabled; when enabled it
            // is left running while paused.
            this.gpsLocationService.stop();
        }
        super.pauseXlet();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telmevo.core.AbstractHUXlet#getSplashScreen()
     */
    protected SplashScreen getSplashScreen() {
        Image backGroundImage = null;

        // --- load image
        try {
            // A load failure is only logged, and the splash screen is built with a null image, so
            // this method never throws IOException.
            backGroundImage = Image.createImage("/res/splash_screen_yelp.png");
        } catch (IOException e) {
            HULoggerFactory.getLogger(getClass()).e("Exception", e);
        }

        // --- return value
        return new SplashScreenImpl(backGroundImage);
    }
}
