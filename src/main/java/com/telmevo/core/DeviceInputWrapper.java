package com.telmevo.core;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.scheduler.Executors;
import com.telmevo.core.util.ThreadedKeyListener;
import com.telmevo.core.util.collections.ImmutableArray;

import java.util.List;

import kona.deviceinput.DeviceInput;
import kona.deviceinput.KeyListener;
import kona.platform.PlatformInfo;

/**
 * Allows subscription on {@link KeyListener} events.
 * <p></p>
 * See {@link #getInstance()} method for getting the instance initialized.
 */
public class DeviceInputWrapper {
	/** The logger instance. */
	private static HULogger logger =
			HULoggerFactory.getLogger(DeviceInputWrapper.class);

	/**
	 * When true, DeviceInput gets a ThreadedKeyListener on the non-HTTP scheduler instead of
	 * innerListener itself.
	 */
	private static final boolean USE_SEPARATE_THREAD = true;

	// The listener is installed on DeviceInput only on the first subscription,
	// and removed from DeviceInput again once the listener list becomes empty.
   
	/** The listeners holder. */
	private volatile ImmutableArray listeners = ImmutableArray.EMPTY;

	/** The Device input. */
	private final DeviceInput deviceInput = DeviceInput.getInstance();

	/** The inner listener. */
	private final KeyListener innerListener = new KeyListener() {

		// Each event is forwarded to every registered listener, in registration order.
		public void onSteps(final int knob,final int steps) {
			foreachListener(new ListenerVisitor() {
				public void visit(KeyListener listener) {
					listener.onSteps(knob, steps);
				}
			});
		}

		public void onKeyUp(final int keyCode) {
			foreachListener(new ListenerVisitor() {
				public void visit(KeyListener listener) {
					listener.onKeyUp(keyCode);
				}
			});
		}

		public void onKeyDown(final int keyCode) {
			foreachListener(new ListenerVisitor() {
				public void visit(KeyListener listener) {
					listener.onKeyDown(keyCode);
				}
			});
		}
	};

	/** The installed listener. */
	private KeyListener installedListener;
	
	/**
	 * Constructor.
	 */
	private DeviceInputWrapper() {
		logger.t("DeviceInputWrapper()");
	}
	
	/**
	 * Gets the {@link DeviceInputWrapper} instance initialized/
	 *
	 * @return the {@link DeviceInputWrapper} instance initialized.
	 */
	public static DeviceInputWrapper getInstance() {
		return LazyHolder.INSTANCE;
	}
	
	/**
	 * Visits every registered listener.
	 *
	 * @param invoker the visitor
	 */
	protected void foreachListener(ListenerVisitor invoker) {
		// This reads the array reference once. Register and remove assign a new array rather than
		// editing this one, so dispatch walks a fixed snapshot.
		List localRef = listeners.getValue();
		
		for (int i = 0; i < localRef.size(); i++) {
			KeyListener listener = (KeyListener) localRef.get(i);
			invoker.visit(listener);
		}
	}
	
	/**
	 * Register key listener.
	 *
	 * @param listener the listener
	 */
	public synchronized void registerKeyListener(KeyListener listener) {
		listeners = ImmutableArray.append(listeners, listener);
		// This runs after every change so the DeviceInput hook exists exactly while at least one
		// listener is registered.
		ensureListenerInitialized();		
	}
	
	/**
	 * Removes the key listener.
	 *
	 * @param listener the listener
	 */
	public synchronized void removeKeyListener(KeyListener listener) {
		listeners = ImmutableArray.remove(listeners, listener);
		ensureListenerInitialized();		
	}
	
	/**
	 * Removes the all key listeners.
	 */
	public synchronized void removeAllKeyListeners() {
		listeners = ImmutableArray.EMPTY;
		ensureListenerInitialized();
	}
	
	public synchronized KeyListener getInstalledListener() {
		return installedListener;
	}
    
	/**
	 * Ensure listener initialized.
	 */
	private void ensureListenerInitialized() 
	{
        // An empty list removes the hook and clears installedListener, so the next registration
        // installs a new one.
        if(listeners.isEmpty()) 
        {
            installKeyListener(null);
        } 
        else if(installedListener == null) 
        {    		
            // Only one hook is installed however many listeners register.
            installKeyListener(USE_SEPARATE_THREAD ? new ThreadedKeyListener(innerListener, Executors.getNonHttpTaskScheduler()) : innerListener);
        }
	}
	
	/**
	 * Install key listener.
	 *
	 * @param listener the listener
	 */
	private void installKeyListener(KeyListener listener) {
		// In the emulator DeviceInput is not touched, but installedListener is still tracked so
		// getInstalledListener reports the same state.
		if (!PlatformInfo.isRunningInEmulator()) {
			if (listener == null) {
				logger.t("uninstalling key listener");
				deviceInput.removeKeyListener();
			} else {
				logger.t("installing key listener");
				deviceInput.registerKeyListener(listener);
			}
		}
		installedListener = listener;
	}
	
	
	/**
	 * The Interface ListenerVisitor.
	 */
	private interface ListenerVisitor {

		/**
		 * Visit.
		 *
		 * @param listener the listener
		 */
		void visit(KeyListener listener);
	}

	
	/**
	 * The Class LazyHolder.
	 */
	private static class LazyHolder {
		/**
		 * Created on the first getInstance call. Class initialization makes this single-instance
		 * across threads.
		 */
		private static final DeviceInputWrapper INSTANCE =
				new DeviceInputWrapper();
	}
}
