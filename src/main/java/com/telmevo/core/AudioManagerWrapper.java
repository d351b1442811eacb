/*
 * Wraps the platform audio manager as one lazily created instance that fans each focus update out
 * to any number of registered listeners, while the native manager holds a single listener. The
 * register and remove methods are synchronized and replace a volatile immutable listener array, so
 * notification walks a snapshot without taking the lock. The native listener is installed when the
 * first listener arrives, wrapped so that callbacks run on the non-HTTP task scheduler, and it is
 * unregistered once the array becomes empty. The latest focus state is kept for isFocusLost.
 */
package com.telmevo.core;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.scheduler.Executors;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.core.util.ThreadedAudioFocusListener;
import com.telmevo.core.util.collections.ImmutableArray;

import java.util.List;

import kona.audio.AudioFocusListener;
import kona.audio.AudioManager;
import kona.audio.AudioManagerException;
import kona.audio.AudioSource;

/**
 * This class stands for AudioManager singleton to eliminate concurrency problem of many threads
 * registering/removing their AudioFocusListener to/from KONA AudioManager.
 * @see AudioManager
 * @see AudioFocusListener
 */
public class AudioManagerWrapper {
	
	private static final boolean USE_SEPARATE_THREAD = true;
	
    private static HULogger logger = HULoggerFactory.getLogger(AudioManagerWrapper.class);

	/**
	 * Replaced as a whole inside the synchronized methods and never changed in place, so a reader
	 * that took the reference keeps a stable list.
	 */
	private volatile ImmutableArray listeners = ImmutableArray.EMPTY;
	
	private final AudioManager audioManager;
	
	/**
	 * Records the focus state before notifying, so a listener that calls isFocusLost during its
	 * callback already sees the new value.
	 */
	private final AudioFocusListener innerListener = new AudioFocusListener() {
		public void onAudioFocusUpdate(final AudioSource audioSource, final int focus) {
			updateState(audioSource, focus);
			foreachListener(new ListenerVisitor() {
				public void visit(AudioFocusListener listener) {
					listener.onAudioFocusUpdate(audioSource, focus);
				}
			});
		}
	};
	
	/**
	 * Stays null while nothing is installed; ensureListenerInitialized checks it so a second
	 * register does not install another native listener.
	 */
	private AudioFocusListener installedListener;
	
	private volatile boolean audioFocusLost;
	
	/**
	 * The instance is built on the first getInstance call, and the language makes class
	 * initialization thread-safe.
	 */
	private static class LazyHolder {
		private static final AudioManagerWrapper INSTANCE = new AudioManagerWrapper();
	}
	
	private AudioManagerWrapper() {
		logger.t("AudioManagerWrapper()");
		// Null if the platform throws; nativeRegistering then skips the native calls and still
		// reports success.
		audioManager = getNativeAudioManager();
	}
	
	private AudioManager getNativeAudioManager() {
		AudioManager manager = null;
		try {
			manager = AudioManager.getAudioManager();
		} catch (AudioManagerException e) {
			logger.e("can't get native audio manager", e);
		}
		
		return manager;
	}
	
	public static AudioManagerWrapper getInstance() {
		return LazyHolder.INSTANCE;
	}
	
	
	public boolean isFocusLost() {
		return audioFocusLost;
	}
    	
	
	private interface ListenerVisitor {
		void visit(AudioFocusListener listener);
	}
	
	protected void foreachListener(ListenerVisitor visitor) {
		// Registering or removing during this loop swaps the field but leaves this snapshot
		// unchanged.
		List localRef = listeners.getValue();
		for(int i = 0; i < localRef.size(); ++i) {
			AudioFocusListener listener = (AudioFocusListener) localRef.get(i);
			visitor.visit(listener);
		}
	}
	
	protected void updateState(AudioSource audioSource, int focus) {
		logger.t("updateState()");
		// focus 1: lost, focus 0: gained
		if (focus == 1) {
			logger.t("audio focus lost detected");
			// Focus values other than 0 and 1 leave the flag as it was.
			audioFocusLost = true;
		} else if (focus == 0) {
			logger.t("audio focus gain detected");
			audioFocusLost = false;
		}
	}
		
	/**
	 * Register a new Audio Focus listener
	 * @param listener is an instance of AudioFocusListener.
	 */
    public synchronized void registerAudioListener(AudioFocusListener listener) {
        listeners = ImmutableArray.append(listeners, listener);
        ensureListenerInitialized();
	}
	
	/**
	 * Remove an Audio Focus listener
	 * @param listener is an instance of AudioFocusListener.
	 */
	public synchronized void removeAudioFocusListener(AudioFocusListener listener) {
        listeners = ImmutableArray.remove(listeners, listener);
        ensureListenerInitialized();
	}

	public synchronized void removeAllAudioFocusListeners() {
        listeners = ImmutableArray.EMPTY;
        ensureListenerInitialized();
	}
	
	public synchronized AudioFocusListener getInstalledListener() {
		return installedListener;
	}
	
	private void ensureListenerInitialized() {
		// Example: removing the only listener unregisters natively and clears installedListener,
		// so the next register installs a fresh wrapper.
		if(listeners.isEmpty()) {
			installAudioFocusListener(null);
		} else {
			if(installedListener==null) {
				installAudioFocusListener(USE_SEPARATE_THREAD ? 
						new ThreadedAudioFocusListener(innerListener, Executors.getNonHttpTaskScheduler()) : innerListener);
			}
		}
	}
	
	private void installAudioFocusListener(final AudioFocusListener listener) {
		// In the emulator no native call is made and only the installed-listener field changes.
		if (!EmulatorUtils.isRunningInEmulator()) {
			if (null == listener) {
				nativeRegistering(null);
			} else if (!nativeRegistering(listener)) {
				return; // not installed, so the next register tries again
			}
		}
		//installed listener changed after native audio manager operations
		installedListener = listener;
	}
	
	private boolean nativeRegistering(AudioFocusListener listener) {
		if (audioManager != null) {
			try {
				if (null != listener) {
					logger.t("registering native audio focus listener");
					audioManager.registerAudioFocusListener(listener);
				} else {
					logger.t("unregistering native audio focus listener");
					audioManager.unregisterAudioFocusListener();
				}
			} catch (AudioManagerException e) {
				// A native failure is logged only at trace level. A failed registration leaves
				// installedListener unset.
				logger.t("can't (un)register audio focus listener", e);
				return false;
			}
		}
		return true;
	}
    



}
