package com.telmevo.core.services;

import com.telmevo.core.http.executor.Callback;
import com.telmevo.core.http.executor.Executable;
import com.telmevo.core.http.executor.RetryStrategy;
import com.telmevo.core.http.executor.RetryStrategyExecutor;
import com.telmevo.core.http.executor.SimpleRetryStrategy;
import com.telmevo.core.http.executor.TaskHandle;
import com.telmevo.core.scheduler.Executors;

import javax.microedition.location.QualifiedCoordinates;

/**
 * Utility class to manage GPS executions
 */
public class GPSExecutor{

    /**
     * DELAY is passed both to the retry strategy and as the delay argument of execute.
     */
    private final static int RETRIES = 4;
    private final static int DELAY = 5000;

    /**
     * Fetches the current coordinates on the non-http task scheduler and delivers the outcome
     * through the callback.
     */
    public static TaskHandle asyncExecute(Callback callback) {

        /**
         * Executable that fails with a GPSException while no valid location is available
         */
        final GPSLocationService gpsLocationService = GPSLocationService.getInstance();

        Executable sharedExecute = new Executable() {
            @Override
            public Object execute() throws Exception {
                QualifiedCoordinates location = null;
                // A location flagged invalid is handled the same way as a null one. Both throw
                // GPSException, which is the failure the retry strategy sees.
                if(gpsLocationService.isLocationValid()){
                    location = gpsLocationService.getCurrentCoordinates();
                }
                if(location == null){
                    throw new GPSException("GPSError");
                }
                return location;
            }
        };

        /**
         * Create a new instance of RetryStrategy following a Simple Retry Strategy implementation
         */
        RetryStrategy retryStrategy = new SimpleRetryStrategy(RETRIES, DELAY);

        /**
         * Initialize the retry executor class.
         */
        RetryStrategyExecutor retryStrategyExecutor = new RetryStrategyExecutor(retryStrategy);

        /**
         * Call execute to run the executor on the non-http task scheduler.
         */
        return retryStrategyExecutor.execute(sharedExecute, callback, Executors.getNonHttpTaskScheduler(), DELAY);
    }

}
