/*
 * Checked exception built from a message or by wrapping another exception.
 */
package com.telmevo.yelp.vr;

public class WrongPCFClientException extends Exception {

    public WrongPCFClientException(Exception e) {
        super(e);
    }

    public WrongPCFClientException(String message) {
        super(message);
    }
   
}
