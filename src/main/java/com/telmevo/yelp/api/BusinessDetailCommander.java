package com.telmevo.yelp.api;

import com.telmevo.core.api.AbstractCommander;
import com.telmevo.core.api.OnTaskListener;
import com.telmevo.core.http.executor.Callback;
import com.telmevo.core.http.executor.FailureInfo;
import com.telmevo.core.util.StringUtils;
import com.telmevo.yelp.api.model.Business;
import com.telmevo.yelp.api.model.BusinessDetail;

/**
 * This class sends the request for getting detail information for an business using
 * the given yelp id.
 * The instance shall be getting with {@link #getInstance()}.
 * <p>
 * To start the task, call {@link #start(OnTaskListener, Business)}.
 * The business item will be updated with detail data like opening hours.
 * If there are no error also
 * {@link OnTaskListener#onPostExecute() } will be called.
 */
public class BusinessDetailCommander extends AbstractCommander {

    /**
     * Last business passed to start(). The request reads its id from here, while the callback
     * updates the business captured from the start() call.
     */
    private Business business;
    
    /**
     * Private constructor. Use {@link #getInstance()} to get
     * the commander.
     */
    private BusinessDetailCommander() {
    }

    /**
     * Retrieve the only instance of this class.
     * @return the instance of {@link BusinessDetailCommander}.
     */
    public static BusinessDetailCommander getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holds instance for lazy instantiation.
     */
    private static class LazyHolder {
        private static final BusinessDetailCommander INSTANCE = new BusinessDetailCommander();
    }
    
    
    /**
     * Overwritten for using {@link #start(OnTaskListener, Business)}
     * with null parameters.
     * @param onTaskListener the onTaskListener
     */
    public void start(OnTaskListener onTaskListener) {
        start(onTaskListener, null);
    }

    /**
     * Start the {@link BusinessDetailCommander}.
     * @param onTaskListener the listener.
     *        Will be informed about the result of the task.
     * @param business business to get detail data for, holds the yelp id.
     *        The given business item will be updated with the result if
     *        there are no errors.
     */
    public void start(final OnTaskListener onTaskListener, final Business business) {
        // Both fields are replaced before validation, so a rejected call still overwrites the
        // previous business and listener.
        this.business = business;
        this.onTaskListener = onTaskListener;
        
        stop();
        
        // A missing business or id ends the call silently; the listener is never informed.
        if (business == null || StringUtils.isEmpty(business.getId())) {
            return;
        } else if (onTaskListener == null) {
            return;
        } else if (business.getHours() != null && business.getHours().length > 0) {
            onTaskListener.onPostExecute();
            return;
        }
        
        startGetBusinessDetailMethod(new Callback() {
            public void onResult(Object result) {
                if (result instanceof BusinessDetailResponse) {
                    BusinessDetailResponse bdResponse =
                        (BusinessDetailResponse) result;
                    
                    BusinessDetail bDetail = bdResponse.getBusinessDetail();
                    if (bDetail != null) {
                        // When the detail part is missing, the hours stay as they were. A null
                        // hours array stored here makes the next start() send the request again.
                        business.setHours(bDetail.getHours());
                    }
                    
                    // The listener is informed only for a BusinessDetailResponse result; other
                    // result types end without notice.
                    onTaskListener.onPostExecute();
                }
            }
            
            // On failure the listener is never informed.
            public void onFailure(FailureInfo fi) {
                // failures are ignored
            }
        });
    }
    
    /**
     * Sends the business detail data request.
     * 
     * @param callback callback to inform about the result
     */
    private void startGetBusinessDetailMethod(Callback callback) {
        // Params is shared with earlier requests, so it is cleared to keep their keys out of this
        // one.
        params.clear();
        params.put("businessId", business.getId());
        
        taskHandle = apiExecutor.asyncExecuteMethod("getBusinessDetail", params,
                null, callback);
    }
}
