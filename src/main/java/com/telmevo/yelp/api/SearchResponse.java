package com.telmevo.yelp.api;

import com.telmevo.core.http.model.AbstractModel;
import com.telmevo.yelp.api.model.Business;

import java.util.Map;

/**
 * Class for parsing the json respones of the localsearch call
 */
public class SearchResponse extends AbstractModel {
   
    private String message;
    private int status;
    private Business[] businessList;
    
    protected void addEntriesToFieldName2fieldPathInResponseMap(
                                Map fieldName2fieldPathInResponseMap) {
        // Only businessList gets a path, read from data/businessList; message and status get no
        // entry here.
        fieldName2fieldPathInResponseMap.put("businessList", "data/businessList");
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
        // SearchCommander treats 0 as success and any other value as an error.
        return status;
    }

    /**
     * Getter for the business list part of the response
     * @return list of the businesses as an array
     */
    public Business[] getBusinessList() {
        return businessList;
    }

}
