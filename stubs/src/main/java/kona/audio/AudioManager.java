/*
 * Stand-in for the head unit's platform API (kona.audio): audio focus between the head unit's sources.
 */
package kona.audio;

/**
 * Holds one focus listener. The desktop has no other audio sources competing for focus, so the app
 * keeps it and the listener is never called.
 */
public class AudioManager {

    private static final AudioManager INSTANCE = new AudioManager();

    private AudioFocusListener listener;

    private AudioManager() {
    }

    public static AudioManager getAudioManager() throws AudioManagerException {
        return INSTANCE;
    }

    public synchronized void registerAudioFocusListener(AudioFocusListener focusListener) throws AudioManagerException {
        if (focusListener == null) {
            throw new AudioManagerException("no listener given");
        }
        listener = focusListener;
    }

    public synchronized void unregisterAudioFocusListener() throws AudioManagerException {
        if (listener == null) {
            throw new AudioManagerException("no listener registered");
        }
        listener = null;
    }
}
