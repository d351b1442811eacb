package com.telmevo.core.http.executor;

/**
 * Generic Executable interface used in asynchronous operations.
 */
public interface Executable {

    /**
     * Any thrown Exception is reported to the callback as a FailureInfo.
     */
    Object execute() throws Exception;
}
