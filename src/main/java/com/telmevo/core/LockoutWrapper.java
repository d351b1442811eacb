package com.telmevo.core;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.core.util.ObservableValue;
import com.telmevo.core.util.collections.ImmutableArray;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import kona.lockout.Lockout;
import kona.lockout.LockoutException;
import kona.lockout.LockoutListener;
import kona.lockout.LockoutManager;

/**
 * A wrapper around the native lockout.
 */
public class LockoutWrapper implements Lockout {

    /**
     * Logger instance.
     */
    private static HULogger logger = HULoggerFactory.getLogger(LockoutWrapper.class);

    /**
     * Reference to native lockout instance.
     */
    private final Lockout nativeLockout = getNativeLockout();

    /**
     * Returns the singleton instance.
     * 
     * @return the lockout instance.
     */
    public static Lockout getInstance() {
        // The holder class is first loaded on the first call here, so the choice between emulator
        // and native wrapper is made once and kept for the life of the class.
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder uses Initialization-on-demand holder idiom.
     */
    private static class LazyHolder {

        /**
         * Singleton instance.
         */
        private static final Lockout INSTANCE = createInstance();

        /**
         * 
         * @return instance of proper class depending on application mode.
         */
        private static Lockout createInstance() {
            // The emulator check comes first, so in the emulator the lockout.fake setting is never
            // consulted.
            logger.t("createInstance()");
            // the emulator always uses the lockout emulator
            if (EmulatorUtils.isRunningInEmulator()) {
                return new LockoutEmulator();
            }

            // if running on target
            boolean useFakeLockout = Settings.getInstance().getBoolean(Settings.KEY_USE_FAKE_LOCKOUT, false);
            // getBoolean is true only for the text "true" in any case; any other stored value,
            // such as "1", selects the native wrapper.
            if (useFakeLockout) {
                logger.t("using lockout emulator (see in settings if you need to disable it)");
                return new LockoutEmulator();
            }

            // If real lockout is unavailable getNativeLockout() will return
            // null.
            return new LockoutWrapper();
        }
    }

    /**
     * forbids instance creation.
     */
    private LockoutWrapper() {
        // hidden constructor
    }

    /**
     * Runs as a field initializer, once per wrapper. A LockoutException is logged and becomes
     * null, so construction does not fail on it; other exceptions still propagate.
     */
    private static Lockout getNativeLockout() {
        Lockout result = null;
        try {
            result = LockoutManager.getLockout();
        } catch (final LockoutException e) {
            // if lockout is unavailable that it is not critical.
            logger.e("can't create native lockout singleton", e);
        }
        return result;
    }

    /**
     * Registers a LockoutListener to be notified of changes to the lockout
     * status.
     * 
     * @param listener the listener to register.
     * @throws LockoutException if registering with the native lockout fails.
     */
    public void registerLockoutListener(LockoutListener listener) throws LockoutException {
        logger.t("registerLockoutListener()");
        // Without a native lockout the listener is dropped, so it will never receive a state
        // change.
        if (nativeLockout != null) {
            nativeLockout.registerLockoutListener(listener);
        }
    }

    /**
     * Unregisters a previously-registered LockoutListener.
     * 
     * @param listener the listener to remove.
     */
    public void unregisterLockoutListener(LockoutListener listener) {
        logger.t("unregisterLockoutListener()");
        if (nativeLockout != null) {
            nativeLockout.unregisterLockoutListener(listener);
        }
    }

    /**
     * Returns the current lockout state of the system.
     * 
     * @return true if the system is currently lockout; otherwise false.
     * @throws LockoutException if reading lockout state fails.
     */
    public boolean getLockoutState() throws LockoutException {
        // Without a native lockout the state always reads as false.
        boolean result = false;
        if (nativeLockout != null) {
            result = nativeLockout.getLockoutState();
        }
        logger.t("getLockoutState() returned with {0}", result);
        return result;
    }

    /**
     * Fake lockout implementation.
     */
    private static class LockoutEmulator implements Lockout {

        /**
         * Logger instance.
         */
        private static final HULogger logger = HULoggerFactory.getLogger(LockoutEmulator.class);

        /**
         * Reference(can be configured).
         */
        private final ObservableValue stateRef;

        /**
         * Registered listeners.
         */
        private ImmutableArray listeners = ImmutableArray.EMPTY;

        /**
         * Listener to settings state.
         */
        private final Observer observer = new Observer() {
            public void update(Observable observable, Object data) {
                // Read once per notification from the shared reference rather than from data, so
                // every listener gets the same value.
                final boolean state = stateRef.getBoolean(false);
                logger.t("state changed to {0}", state);
                foreachListener(new ListenerVisitor() {
                    public void visit(LockoutListener listener) {
                        listener.onLockoutStateChange(state);
                    }
                });
            }
        };

        /**
         * Visitor interface.
         */
        private interface ListenerVisitor {
            void visit(LockoutListener listener);
        }

        /**
         * Calls the visitor once per listener in registration order, on the thread that fired the
         * notification, without taking this object's lock.
         */
        protected void foreachListener(ListenerVisitor visitor) {
            // The reference is read once, and size is taken once. A register or unregister that
            // reassigns listeners during the loop does not change the list this loop walks.
            List localList = listeners.getValue();
            int size = localList.size();
            for (int i = 0; i < size; i++) {
                // getting the item once, outside the visitor call - because the
                // visitor can cause remove() operation from listeners and that
                // will cause index corruption.
                LockoutListener listener = (LockoutListener)localList.get(i);
                visitor.visit(listener);
            }
        }

        /**
         * this flag will help me safely avoid subscribing the observer
         * twice.
         */
        private boolean subscribed;

        /**
         * Constructor.
         */
        private LockoutEmulator() {
            logger.t("LockoutEmulator()");
            // The initial value is read before the key is replaced by stateRef. After that,
            // Settings.put on this key is forwarded to stateRef.put, and that is how a settings
            // write reaches the observer.
            final Settings settings = Settings.getInstance();
            // get default value
            final boolean initialState = settings.getBoolean(Settings.KEY_FAKE_LOCKOUT, false);
            // create and assign reference
            stateRef = new ObservableValue(initialState);
            // register reference for read/write access
            settings.put(Settings.KEY_FAKE_LOCKOUT, stateRef);
        }

        /**
         * {@inheritDoc}
         */
        public synchronized void registerLockoutListener(LockoutListener listener) throws LockoutException {
            logger.t("registerLockoutListener()");
            listeners = ImmutableArray.append(listeners, listener);
            // The observer is attached on the first listener only; later registrations find
            // subscribed already true.
            ensureObserverSubscribed();
        }

        /**
         * {@inheritDoc}
         */
        public synchronized void unregisterLockoutListener(LockoutListener listener) {
            logger.t("unregisterLockoutListener()");
            listeners = ImmutableArray.remove(listeners, listener);
            // Removing the last listener detaches the observer, so state changes are ignored until
            // a listener registers again.
            ensureObserverSubscribed();
        }

        /**
         * {@inheritDoc}
         */
        public boolean getLockoutState() throws LockoutException {
            boolean result = false;
            Object state = stateRef.getValue();
            // Any value that is not a Boolean reads as false.
            if (state instanceof Boolean) {
                result = ((Boolean)state).booleanValue();
            }
            logger.t("getLockoutState() returned with {0}", result);
            return result;
        }

        /**
         * Conditionally adds or removes observer depending on listeners
         * collection status.
         */
        private void ensureObserverSubscribed() {
            // subscribed is cleared when the list empties, so the next registration attaches the
            // observer again instead of being skipped.
            if (listeners.isEmpty()) {
                logger.t("unsubscribing observer");
                stateRef.deleteObserver(observer);
                subscribed = false;
            } else if (!subscribed) {
                subscribed = true;
                logger.t("subscribing observer");
                stateRef.addObserver(observer);
            }
        }
    }
}
