/*
 * Stand-in for the head unit's platform API (kona.media.mediaplayer): a player call failed.
 */
package kona.media.mediaplayer;

public class MediaPlayerException extends Exception {

    public MediaPlayerException() {
    }

    public MediaPlayerException(String message) {
        super(message);
    }

    public MediaPlayerException(Throwable cause) {
        super(cause);
    }
}
