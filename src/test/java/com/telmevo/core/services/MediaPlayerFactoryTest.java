package com.telmevo.core.services;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

/**
 * J23: on the emulator the factory's player plays a stream, with no media server listening paced
 * at 64 bit/ms, and its listeners fire.
 */
public class MediaPlayerFactoryTest extends TestCase {

    public void testEmulatorPlayerPlaysAPacedStreamAndItsListenersFire() throws Exception {
        final List events = Collections.synchronizedList(new ArrayList());
        IMediaPlayer player = MediaPlayerFactory.getMediaPlayer("test");
        player.setOnPreparedListener(mp -> events.add("prepared"));
        player.setOnInfoListener((mp, what, extra) -> events.add("info " + extra));
        player.setOnBufferingChangeListener((mp, buffering) -> events.add("buffering " + buffering));
        player.setOnErrorListener((mp, what, extra) -> events.add("error"));
        player.setOnCompletionListener(mp -> {
            synchronized (events) {
                events.add("completed");
                events.notifyAll();
            }
        });

        player.setDataSource(new ByteArrayInputStream(new byte[4096]), 4096);
        player.prepareAsync();
        long started = System.currentTimeMillis();
        player.start();
        synchronized (events) {
            if (!events.contains("completed")) {
                events.wait(10000);
            }
        }
        long took = System.currentTimeMillis() - started;
        Thread.sleep(100);

        // 4096 bytes at 64 bit/ms last 512 ms
        assertEquals(512, player.getCurrentPosition());
        assertTrue("played in " + took + " ms", took >= 500 && took < 3000);
        assertEquals("[prepared, info " + IMediaPlayer.MEDIA_INFO_PLAYING + ", buffering true, buffering false, completed, info "
                + IMediaPlayer.MEDIA_INFO_STOPPED + "]", events.toString());
    }
}
