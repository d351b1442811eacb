package com.telmevo.core.http.executor;

/**
 * With getRetries() = n, there are up to n + 1 attempts.
 */
public interface RetryStrategy {

    /**
     * maximum number of retries.
     * after that, the failureinfo callback will be notified
     */
    public int getRetries();
    
    /**
     * time interval between retries
     * @param iteration the iteration, starting from 0
     */
    public long getDelay(int iteration);
    
}
