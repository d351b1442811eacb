/*
 * Wraps a KeyListener so that key up, key down and knob step events are each logged and then
 * handed to a VirtualPool built over the given RealTimeScheduler. Each event is captured in a
 * Runnable that calls the same method on the wrapped listener when the pool runs it.
 */
package com.telmevo.core.util;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.scheduler.RealTimeScheduler;
import com.telmevo.core.scheduler.VirtualPool;

import kona.deviceinput.KeyListener;

public class ThreadedKeyListener implements KeyListener {

    public static final HULogger logger = HULoggerFactory.getLogger(ThreadedKeyListener.class);

    private final KeyListener listener;
    private final VirtualPool scheduler;

    public ThreadedKeyListener(KeyListener listener, RealTimeScheduler realTimeScheduler) {
        this.listener = listener;
        // As in the audio focus wrapper, each instance builds a private pool with 1 as its first
        // argument, so separate wrappers never share a pool.
        this.scheduler = new VirtualPool(1, realTimeScheduler);
    }

    @Override
    public void onKeyUp(final int keyCode) {
        logger.t("onKeyUp({0})", Integer.valueOf(keyCode));
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                listener.onKeyUp(keyCode);
            }
        });
    }

    @Override
    public void onKeyDown(final int keyCode) {
        logger.t("onKeyDown({0})", Integer.valueOf(keyCode));
        scheduler.execute(new Runnable() {
            public void run() {
                listener.onKeyDown(keyCode);
            }
        });
    }

    @Override
    public void onSteps(final int knob, final int steps) {
        // Two values go in an Object array to fill the {0} and {1} placeholders, while the
        // single-argument calls pass one boxed value.
        logger.t("onSteps({0}, {1})", new Object[]{Integer.valueOf(knob), Integer.valueOf(steps)});
        scheduler.execute(new Runnable() {
            public void run() {
                listener.onSteps(knob, steps);
            }
        });
    }

}
