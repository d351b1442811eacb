package com.telmevo.yelp.api;

import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.Settings;
import com.telmevo.core.api.AbstractCommander;
import com.telmevo.core.api.OnTaskListener;
import com.telmevo.core.http.executor.Callback;
import com.telmevo.core.http.executor.FailureInfo;
import com.telmevo.core.http.executor.UICallback;
import com.telmevo.core.services.GPSExecutor;
import com.telmevo.core.ui.HUBaseDialog;
import com.telmevo.core.ui.HUButton;
import com.telmevo.core.ui.HUDialogManager;
import com.telmevo.core.ui.HUWaitDialog;
import com.telmevo.core.util.StringUtils;
import com.telmevo.yelp.api.model.Business;
import com.telmevo.yelp.api.model.SearchCategory;

import java.util.HashMap;

import javax.microedition.location.QualifiedCoordinates;

/**
 * This class sends the local search request with the given parameters.
 * The instance shall be getting with {@link #getInstance()}.
 * <p>
 * To start the request, call {@link #start(OnTaskListener, SearchCategory, String)}. The
 * category must be set with a name; the city is optional and can be set <tt>null</tt> or empty.
 * <p>
 * The instance stored the fetched POIs in {@link #getPoiArray}
 */
public class SearchCommander extends AbstractCommander {
    
    /** sort mode: best match */
    public static final int SORT_BY_BEST_MATCH = 1;
    /** sort mode: distance */
    public static final int SORT_BY_DISTANCE = 2;
    /** sort mode: rate */
    public static final int SORT_BY_RATE = 3;
    
    private static final String KEY_RADIUS_BY_BEST_MATCH = "yelp.localsearch.best_match.radius";
    private static final String KEY_RADIUS_BY_DISTANCE = "yelp.localsearch.distance.radius";
    private static final String KEY_RADIUS_BY_RATE = "yelp.localsearch.rate.radius";
    private final static String KEY_RADIUS = "yelp.localsearch.radius";
    private final static int DEFAULT_RADIUS_FOR_DISTANCE = 10;
    private final static int DEFAULT_RADIUS = 10;

    private SearchCategory category;
    private int sort;
    private String city;
    private Business[] poiArray;

    private QualifiedCoordinates location;

    /**
     * Captured once, when the singleton is created.
     */
    private UIManager uiManager = UIManager.getInstance();
    
    /**
     * Private constructor. Use {@link #getInstance()} to get the commander.
     */
    private SearchCommander() {
    }

    /**
     * Retrieve the only instance of this class.
     * @return the instance of {@link SearchCommander}.
     */
    public static SearchCommander getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holds instance for lazy instantiation.
     */
    private static class LazyHolder {
        private static final SearchCommander INSTANCE = new SearchCommander();
    }
    
    /**
     * Null until a search succeeds. Each accepted start() resets it, and a failed or rejected
     * search leaves it null.
     */
    public Business[] getPoiArray() {
        return poiArray;
    }

    /**
     * overwritten for using {@link #start(OnTaskListener, SearchCategory, int, String)}
     * with default sort value.
     * @param onTaskListener the onTaskListener
     */
    public void start(OnTaskListener onTaskListener) {
        start(onTaskListener, null, SORT_BY_BEST_MATCH, null);
    }
    
    /**
     * Overwritten for using {@link #start(OnTaskListener, SearchCategory, int, String)}
     * with default sort value.
     * @param onTaskListener the onTaskListener
     * @param searchCategory category object
     */
    public void start(OnTaskListener onTaskListener, SearchCategory searchCategory) {
        start(onTaskListener, searchCategory, SORT_BY_BEST_MATCH, null);
    }
    
    /**
     * Start the SearchCommander.
     * @param onTaskListener the listener. Will be informed when the task is finished.
     * @param searchCategory category object
     * @param city the name of the city to search for pois, region or country.
     */
    public void start(OnTaskListener onTaskListener, SearchCategory searchCategory,
                      String city) {
        start(onTaskListener, searchCategory, SORT_BY_BEST_MATCH, city);
    }
    
    /**
     * Start the SearchCommander.
     * The GPS location is fetched first, then the search request is sent.
     * 
     * @param onTaskListener the listener. Will be informed when the task is finished.
     * @param searchCategory category object
     * @param sort sort of the response. One of {@link #SORT_BY_BEST_MATCH},
     *            {@link #SORT_BY_DISTANCE} or {@link #SORT_BY_RATE}
     * @param city the name of the city to search for pois, region or country.
     *            If <tt>city</tt> is null or empty it is not sent with the request.
     */
    public void start(final OnTaskListener onTaskListener, final SearchCategory searchCategory,
                      final int sort, final String city) {
        // These are stored before validation, so even a rejected call changes the values used by a
        // running dialog listener.
        this.category = searchCategory;
        this.sort = sort;
        this.city = city;
        
        stop();
        
        // A category without a name, or a null listener, ends the call silently with no dialog.
        if (searchCategory == null || StringUtils.isEmpty(searchCategory.getName())) {
            return;
        } else if (onTaskListener == null) {
            return;
        }

        // Set only after validation, unlike the other fields, so a rejected call keeps the
        // previous listener.
        this.onTaskListener = onTaskListener;
        // Cleared so that results and coordinates from an earlier search do not survive a failed
        // one.
        poiArray = null;
        location = null;
        
        // The dialog and its listener are built only while dialog is null, then reused. The
        // listener reads only instance fields, so later calls use the current category, sort, city
        // and listener.
        if (dialog == null) {
            dialog = new HUWaitDialog(new HUBaseDialog.DialogListener() {
                
                public void onShowCompleted() {
                    logger.t("start Request");
                    
                    // The GPS location is fetched first. The same callback then receives the
                    // search result, and the result type tells the two steps apart.
                    startGetGPSMethod(new Callback() {
                        // Once a search response has been handled, a later failure closes the
                        // dialog without showing a second error.
                        private boolean showErrorDialog = true;

                        public void onResult(Object result) {
                            if (result instanceof QualifiedCoordinates) {
                                // result from get GPS location
                                location = (QualifiedCoordinates) result;
                                // Passing this callback routes the search result back into the
                                // SearchResponse branch below.
                                startSearchMethod(this);
                                
                            } else if (result instanceof SearchResponse) {
                                // result from search method
                                SearchResponse searchResponse = (SearchResponse) result;
                                // Status 0 counts as success. The business list may still be null.
                                if (searchResponse.getStatus() == 0) { // success
                                    poiArray = searchResponse.getBusinessList();
                                    
                                    // set index, used for setting business selected:
                                    if (poiArray != null) {
                                        for(int i=0; i<poiArray.length; i++) {
                                            // The index equals the array position, so a business
                                            // can be selected from the list by its index.
                                            poiArray[i].setIndex(i);
                                        }
                                    }
                                } else {
                                    // The server message is preferred, and the localized text is
                                    // used only when it is empty.
                                    String errorText = null;
                                    if (!StringUtils.isEmpty(searchResponse.getMessage())) {
                                        errorText = searchResponse.getMessage();
                                    } else {
                                        errorText = uiManager.localize("std_error_message",
                                                   "Sorry, something went wrong... Please try again.");
                                    }
                                    HUDialogManager.showError(errorText);
                                }
                                // The listener is not called here; it is informed only from
                                // notifyDialogClosed.
                                dialog.dispose();
                                showErrorDialog = false;

                            } else {
                                // invalid parameter
                                dialog.dispose();
                            }
                        }
                        
                        // The dialog is closed on every failure, and the error is shown only while
                        // showErrorDialog is still true.
                        public void onFailure(FailureInfo fi) {
                            dialog.dispose();
                            if (showErrorDialog) {
                                String message = fi.getUserFriendlyMessage();
                                if (fi.isConnectionFailure()) {
                                }
                                HUDialogManager.showError(message, false);
                            }
                        }
                    });
                }
                
                // This runs on every close, including cancel and failure. onPostExecute therefore
                // does not mean success, and getPoiArray() may be null.
                public void notifyDialogClosed() {
                    if (SearchCommander.this.onTaskListener != null) {
                        SearchCommander.this.onTaskListener.onPostExecute();
                    }
                }
                
                /**
                 * {@inheritDoc}
                 * @see HUBaseDialog.DialogListener#notifyButtonPressed
                 */
                public void notifyButtonPressed(HUButton buttonPressed) {
                    // when user press the cancel button, then cancel the request
                    if (taskHandle != null) {
                        // taskHandle points to the GPS task first and to the search task later, so
                        // cancel stops whichever step is running.
                        taskHandle.cancel();
                    }
                }
            });
        }

        dialog.show();
    }
    
    /**
     * Send request for getting a GPS location object.
     * @param callback callback for receiving the result
     */
    private void startGetGPSMethod(Callback callback) {
        // taskHandle refers to the GPS task until startSearchMethod replaces it.
        taskHandle = GPSExecutor.asyncExecute(new UICallback(callback));
    }
    
    /**
     * Sends a search request with the current set fields (category, location, city).
     * @param callback callback object for receiving the result
     */
    private void startSearchMethod(Callback callback) {
        params.clear();
        if (location != null) {
            params.put("latitude", new Double(location.getLatitude()));
            params.put("longitude", new Double(location.getLongitude()));
        }
        
        params.put("sort", new Integer(sort));
        // For best match no radius key is added at all.
        setupRadius(params, sort);
        
        // A null or empty city is left out of the request.
        if (!StringUtils.isEmpty(city)) {
             params.put("location", city);
        }
        // category type:
        switch (category.getType()) {
            case 0:
                params.put("category", category.getName());
                break;
                
            case 2:
                params.put("term", category.getLocalizedName());
                break;
                
            default:
                // nothing to do
        }
        
        taskHandle = apiExecutor.asyncExecuteMethod(
                "localsearch", params, null, callback);
    }
    
    /**
     * Setup the radius for the current sort flag into the given map.
     * @param params parameter hash map, the radius will be added to this map
     * @param sort sort flag, needed for getting the currently used radius
     */
    private void setupRadius(HashMap params, int sort) {
        Settings settings = Settings.getInstance();
        int radius = 0;
        // set default values:
        if (sort == SORT_BY_DISTANCE) {
            radius = settings.getInt(KEY_RADIUS, DEFAULT_RADIUS);
        } else {
            radius = settings.getInt(KEY_RADIUS, DEFAULT_RADIUS);
        }
        // set current values:
        String key = KEY_RADIUS;
        // Best match returns before a radius is added. Distance and rate read their own key and
        // fall back to the general radius. For example, with no rate setting and a general setting
        // of 25, rate uses 25; with neither set, it uses 10.
        switch (sort) {
            case SORT_BY_BEST_MATCH:
                return; // best match shall not use radius
            case SORT_BY_DISTANCE:
                key = KEY_RADIUS_BY_DISTANCE;
                break;
            case SORT_BY_RATE:
                key = KEY_RADIUS_BY_RATE;
                break;
        }
        // An identity comparison is enough here, because key is either the KEY_RADIUS constant
        // itself or one of the other constants.
        if (key != KEY_RADIUS) {
            radius = settings.getInt(key, radius);
        }
        
        params.put("radius", radius);
    }
}
