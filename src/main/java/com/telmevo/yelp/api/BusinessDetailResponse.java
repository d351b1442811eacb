package com.telmevo.yelp.api;

import com.telmevo.core.http.model.AbstractModel;
import com.telmevo.yelp.api.model.BusinessDetail;

import java.util.Map;

/**
 * Class for parsing the json respones of the getBusinessDetail call
 */
public class BusinessDetailResponse extends AbstractModel {

    private String message;
    private int status;
    private BusinessDetail businessDetail;
    
    protected void addEntriesToFieldName2fieldPathInResponseMap(
                                Map fieldName2fieldPathInResponseMap) {
        // Only businessDetail gets a path, read from data/business in the JSON; message and status
        // get no entry here.
        fieldName2fieldPathInResponseMap.put("businessDetail", "data/business");
    }
    
    /**
     * Getter for status message of the response
     * @return status message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Getter for server status code of the response
     * @return server status code
     */
    public int getStatus() {
        return status;
    }

    /**
     * Getter for the business detail part of the response
     * @return businessDetail part of the response
     */
    public BusinessDetail getBusinessDetail() {
        return businessDetail;
    }

}
