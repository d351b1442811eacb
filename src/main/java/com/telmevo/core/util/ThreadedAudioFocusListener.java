/*
 * Wraps an AudioFocusListener so that each focus update is logged and then submitted as a task to
 * a VirtualPool built over the given RealTimeScheduler. The wrapped listener is called from inside
 * that task instead of directly by the caller.
 */
package com.telmevo.core.util;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.scheduler.RealTimeScheduler;
import com.telmevo.core.scheduler.VirtualPool;

import kona.audio.AudioFocusListener;
import kona.audio.AudioSource;

public class ThreadedAudioFocusListener implements AudioFocusListener {
    public static final HULogger logger = HULoggerFactory.getLogger(ThreadedAudioFocusListener.class);

    private final AudioFocusListener listener;
    private final VirtualPool scheduler;

    public ThreadedAudioFocusListener(AudioFocusListener listener, RealTimeScheduler realTimeScheduler) {
        this.listener = listener;
        // Each wrapper creates its own pool with 1 as the first argument, so wrappers built on the
        // same RealTimeScheduler do not share this pool.
        this.scheduler = new VirtualPool(1, realTimeScheduler);
    }

    @Override
    public void onAudioFocusUpdate(final AudioSource audioSource, final int focus) {
        logger.t("onAudioFocusUpdate({0})", Integer.valueOf(focus));
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                listener.onAudioFocusUpdate(audioSource, focus);
            }
        });
    }
}
