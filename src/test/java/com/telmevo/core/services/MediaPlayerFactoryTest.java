/*
 * Drives the emulator player that MediaPlayerFactory returns through three cases. The first is a
 * full, paced play of an in-memory stream with its listener events. The second is a stop and
 * restart in which the stopped reader's stream ends only after the new reader has started. The
 * third is the shutdown of a ListenerExecutor made by reflection. Listeners record into
 * synchronised lists and notify on those lists, so the test waits only as long as needed.
 * GatedStream keeps a reader thread inside read until the test releases it.
 */
package com.telmevo.core.services;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

/**
 * J23: on the emulator the factory's player plays a stream, with no media server listening paced
 * at 64 bit/ms, and its listeners fire; a reader that stop() dropped leaves the next start()'s
 * reader in charge, and the listener thread ends on shutdown().
 */
public class MediaPlayerFactoryTest extends TestCase {

    /** A stream that ends only once opened; interrupts do not end its read. */
    static class GatedStream extends InputStream {
        /**
         * open is set by the test and reading by the reader thread, both under this object's
         * monitor.
         */
        private boolean open, reading;

        public synchronized int read() {
            // Marks that a reader has entered read and wakes awaitReading.
            reading = true;
            notifyAll();
            while (!open) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // a stopped reader still waits here
                }
            }
            // Once opened, the stream reports end of data on every read.
            return -1;
        }

        synchronized void awaitReading() throws InterruptedException {
            // A single wait of at most 5 s, skipped when the reader is already inside read.
            if (!reading) {
                wait(5000);
            }
        }

        synchronized void open() {
            open = true;
            notifyAll();
        }
    }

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

        // 4096 zero bytes, with their length given as 4096.
        player.setDataSource(new ByteArrayInputStream(new byte[4096]), 4096);
        player.prepareAsync();
        long started = System.currentTimeMillis();
        player.start();
        synchronized (events) {
            if (!events.contains("completed")) {
                events.wait(10000);
            }
        }
        // took runs from start to completion. The lower bound checks the pacing, and the 3000 ms
        // upper bound leaves room for scheduling delays.
        long took = System.currentTimeMillis() - started;
        // Gives the stopped info, which follows completion, time to arrive before the event list
        // is compared.
        Thread.sleep(100);

        // 4096 bytes at 64 bit/ms last 512 ms
        assertEquals(512, player.getCurrentPosition());
        assertTrue("played in " + took + " ms", took >= 500 && took < 3000);
        // Expected order: prepared, playing, buffering on and off, completed, then stopped.
        assertEquals("[prepared, info " + IMediaPlayer.MEDIA_INFO_PLAYING + ", buffering true, buffering false, completed, info "
                + IMediaPlayer.MEDIA_INFO_STOPPED + "]", events.toString());
    }

    public void testAStoppedReaderEndingLateLeavesTheNewReaderInCharge() throws Exception {
        final List events = Collections.synchronizedList(new ArrayList());
        IMediaPlayer player = MediaPlayerFactory.getMediaPlayer("test");
        player.setOnInfoListener((mp, what, extra) -> {
            synchronized (events) {
                events.add("info " + extra);
                events.notifyAll();
            }
        });
        GatedStream first = new GatedStream();
        GatedStream second = new GatedStream();
        player.setDataSource(first, 0);
        player.start();
        // The first reader is now blocked inside first.read, so stop cannot end that thread right
        // away.
        first.awaitReading();
        player.stop();
        player.setDataSource(second, 0);
        player.start();
        // Releases the stale first reader only after the second reader has started.
        first.open();
        synchronized (events) {
            // Waits up to 5 s for a stopped info after the first stream is released.
            if (!events.contains("info " + IMediaPlayer.MEDIA_INFO_STOPPED)) {
                events.wait(5000);
            }
        }
        Thread.sleep(200);

        player.start(); // the second reader still runs, so this only resumes it
        Thread.sleep(200);
        int readers = 0;
        // Counts live threads carrying the emulator reader's name. Exactly one means the first
        // reader's thread has ended and the start call did not add another.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("TGTCore-MediaPlayerEmulatorThread") && t.isAlive()) {
                readers++;
            }
        }
        // second is opened before the assert, so its reader ends even if the assert fails.
        second.open();
        assertEquals(1, readers);
    }

    public void testListenerThreadEndsOnShutdown() throws Exception {
        // Builds a ListenerExecutor through its no-argument constructor with access checks turned
        // off. Its private thread field is then read by reflection so the test can watch that
        // thread end after shutdown.
        Constructor c = MediaPlayerFactory.ListenerExecutor.class.getDeclaredConstructor();
        c.setAccessible(true);
        MediaPlayerFactory.ListenerExecutor executor = (MediaPlayerFactory.ListenerExecutor) c.newInstance();
        Field f = MediaPlayerFactory.ListenerExecutor.class.getDeclaredField("thread");
        f.setAccessible(true);
        Thread thread = (Thread) f.get(executor);
        Thread.sleep(200); // the thread now waits for a task
        executor.shutdown();
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
