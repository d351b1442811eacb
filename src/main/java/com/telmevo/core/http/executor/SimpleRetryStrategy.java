/*
 * Fixed retry policy: getRetries returns the given count, and getDelay returns the same delay for
 * every iteration, ignoring its argument.
 */
package com.telmevo.core.http.executor;

public class SimpleRetryStrategy implements RetryStrategy {
    
    private final int retries;
    private final int delay;
    
    public SimpleRetryStrategy(int retries, int delay) {
        this.retries = retries;
        this.delay = delay;
    }

    public int getRetries() {
        return retries;
    }

    public long getDelay(int i) {
        return delay;
    }
}
