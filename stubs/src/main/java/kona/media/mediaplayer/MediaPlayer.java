/*
 * Stand-in for the head unit's platform API (kona.media.mediaplayer): a streaming audio player.
 */
package kona.media.mediaplayer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays the stream it is given by reading it at 128 kbit/s (16 bytes per ms) on its own thread;
 * the desktop has no head-unit audio output, so the bytes go nowhere. The position is the time the
 * bytes read so far last at that rate. Calls follow the Android-style order: setDataSource,
 * prepareAsync (onPrepared on another thread), start, pause/start, stop, reset, release.
 * Completion and read errors are reported on the player's thread. The info, buffering and audio
 * status listeners are accepted but not called: the stream is read directly, without buffering.
 */
public class MediaPlayer {

    private static final int BYTES_PER_MS = 16;

    private InputStream source;
    private long length;
    private boolean prepared;
    private boolean released;
    private volatile boolean paused;
    private volatile long bytesRead;
    private volatile boolean completed;
    private Thread player;

    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;

    private MediaPlayer() {
    }

    public static MediaPlayer getMediaPlayer(String appId) throws MediaPlayerException {
        if (appId == null || appId.length() == 0) {
            throw new MediaPlayerException("no application id");
        }
        return new MediaPlayer();
    }

    public synchronized void setOnPreparedListener(OnPreparedListener listener) throws MediaPlayerException {
        preparedListener = listener;
    }

    public synchronized void setOnErrorListener(OnErrorListener listener) throws MediaPlayerException {
        errorListener = listener;
    }

    public synchronized void setOnCompletionListener(OnCompletionListener listener) throws MediaPlayerException {
        completionListener = listener;
    }

    public void setOnAudioStatusChangeListener(OnAudioStatusChangeListener listener) throws MediaPlayerException {
    }

    public void setOnInfoListener(OnInfoListener listener) throws MediaPlayerException {
    }

    public void setOnBufferingChangeListener(OnBufferingChangeListener listener) throws MediaPlayerException {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) throws MediaPlayerException {
    }

    /** The stream to play and its length in bytes (0 or less when unknown). */
    public synchronized void setDataSource(InputStream stream, long streamLength) throws MediaPlayerException {
        checkNotReleased();
        if (stream == null) {
            throw new MediaPlayerException("no stream");
        }
        if (source != null) {
            throw new MediaPlayerException("a data source is already set; reset first");
        }
        source = stream;
        length = streamLength;
    }

    public synchronized void prepareAsync() throws MediaPlayerException {
        checkNotReleased();
        if (source == null) {
            throw new MediaPlayerException("no data source");
        }
        final OnPreparedListener listener = preparedListener;
        prepared = true;
        new Thread(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onPrepared(MediaPlayer.this);
                }
            }
        }, "MediaPlayer-prepare").start();
    }

    /** Starts playing, or resumes after pause. */
    public synchronized void start() throws MediaPlayerException {
        checkNotReleased();
        if (!prepared) {
            throw new MediaPlayerException("not prepared");
        }
        paused = false;
        if (player == null && !completed) {
            final InputStream stream = source;
            player = new Thread(new Runnable() {
                public void run() {
                    play(stream);
                }
            }, "MediaPlayer-play");
            player.start();
        }
        notifyAll();
    }

    public synchronized void pause() throws MediaPlayerException {
        checkNotReleased();
        paused = true;
    }

    /** Ends playback; start needs a new prepareAsync. */
    public synchronized void stop() throws MediaPlayerException {
        checkNotReleased();
        endPlayback();
        prepared = false;
    }

    /** Drops the data source, back to the state after getMediaPlayer. */
    public synchronized void reset() throws MediaPlayerException {
        checkNotReleased();
        endPlayback();
        prepared = false;
        completed = false;
        source = null;
        length = 0;
        bytesRead = 0;
    }

    public synchronized void release() throws MediaPlayerException {
        if (!released) {
            reset();
            released = true;
        }
    }

    /** Milliseconds played. */
    public int getCurrentPosition() throws MediaPlayerException {
        return (int) (bytesRead / BYTES_PER_MS);
    }

    /** Milliseconds the stream lasts, or -1 while that is unknown (no length given, not at the end yet). */
    public synchronized int getDuration() throws MediaPlayerException {
        if (length > 0) {
            return (int) (length / BYTES_PER_MS);
        }
        return completed ? getCurrentPosition() : -1;
    }

    private void checkNotReleased() throws MediaPlayerException {
        if (released) {
            throw new MediaPlayerException("released");
        }
    }

    private void endPlayback() {
        if (player != null) {
            player.interrupt();
            player = null;
        }
        paused = false;
    }

    /** Reads the stream at the playing rate; runs on the player thread until the end, an error or stop. */
    private void play(InputStream stream) {
        byte[] buffer = new byte[256];
        long resumedAt = System.currentTimeMillis();
        long readAtResume = bytesRead;
        try {
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (this) {
                    if (paused) {
                        while (paused && player == Thread.currentThread()) {
                            wait();
                        }
                        resumedAt = System.currentTimeMillis();
                        readAtResume = bytesRead;
                    }
                }
                int n = stream.read(buffer);
                if (n < 0) {
                    finish(null);
                    return;
                }
                long ahead = resumedAt + (bytesRead + n - readAtResume) / BYTES_PER_MS - System.currentTimeMillis();
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
                bytesRead += n;
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (IOException e) {
            finish(e);
        }
    }

    private void finish(IOException error) {
        OnCompletionListener onCompletion;
        OnErrorListener onError;
        synchronized (this) {
            if (player != Thread.currentThread()) {
                return;
            }
            player = null;
            completed = error == null;
            onCompletion = completionListener;
            onError = errorListener;
        }
        if (error == null && onCompletion != null) {
            onCompletion.onCompletion(this);
        } else if (error != null && onError != null) {
            onError.onError(this, 1, 0);
        }
    }
}
