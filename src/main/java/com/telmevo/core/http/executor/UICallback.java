/*
 * Wraps a Callback so that its onResult and onFailure calls go through a DisplayExecutor as
 * Runnables instead of running on the calling thread. Each wrapper creates its own
 * DisplayExecutor.
 */
package com.telmevo.core.http.executor;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.scheduler.DisplayExecutor;

/**
 * Performs the user callback call in the event dispatch thread.
 */
public class UICallback implements Callback {
    
    private final static HULogger logger = HULoggerFactory.getLogger(UICallback.class);

    private final Callback userCallback;
    private final DisplayExecutor displayExecutor;

    public UICallback(Callback c) {
        userCallback = c;
        displayExecutor = new DisplayExecutor();
    }

    @Override
    public void onResult(final Object result) {
        // The result is captured in the Runnable, so the user callback still receives it when the
        // executor runs it later.
        displayExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // Trace lines around the user callback show in the log when the result was
                // delivered and when its handling finished.
                logger.t("Async task completed");
                userCallback.onResult(result);
                logger.t("Async task result consumed");
            }
        });
    }

    @Override
    public void onFailure(final FailureInfo fi) {
        displayExecutor.execute(new Runnable() {
            
            @Override
            public void run() {
                logger.t("Async task failed");
                userCallback.onFailure(fi);
            }
        });
    }
}
