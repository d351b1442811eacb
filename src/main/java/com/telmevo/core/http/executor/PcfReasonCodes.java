package com.telmevo.core.http.executor;

/**
 * Provides the different PCF reason codes possible when an HTTP badResponse status is executed.
 */
public interface PcfReasonCodes {
    
    /**
     * Response header names that FailureInfo reads.
     */
    String HEADER_X_PCF_CODE = "X-PCF-CODE";
    
    String HEADER_X_PCF_MESSAGE = "X-PCF-MESSAGE";
    
    /** No network available  */
    int NO_NETWORK = 907;
    
    /** Failure of connection with a remote network resource  */
    int NETWORK_ERROR = 905;
    
    /** Unkonwn, most likely a runtime exception  */
    int UNKNOWN = 999;
    
    /** Invalid pfg_request used  */
    int INVALID_REQUEST = 908;
    
    /** Request does not comply with a PCF or Application rule  */
    int REQUEST_BLOCKED = 909;
    
    /** No handler found to process request */ 
    int HANDLER_NOT_FOUND = 910;
    
    /** Invalid user credentials specified  */
    int BAD_USERINFO = 904;
    
    /** No valid ACL found to  process the request  */
    int ACL_NOT_FOUND = 911;

}
