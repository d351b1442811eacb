package com.telmevo.yelp.api.model;

import com.telmevo.core.http.model.AbstractModel;

/**
 * Model Object for information for a business which requires an additional query
 * with the business id.
 */
public class BusinessDetail extends AbstractModel {

    private String id;
    
    /**
     * BusinessDetailCommander copies this into Business as is, null included, so a null value
     * leads to a new request later.
     */
    private String[] hours;
    
    /**
     * Getter for yelp id of this business.
     * @return yelp id of the business
     */
    public String getId() {
        return id;
    }
    
    /**
     * Getter for opening hours of this business.
     * This value is <tt>null</tt> if there are no opening hours available.
     * @return array of opening hours
     */
    public String[] getHours() {
        return hours;
    }
}
