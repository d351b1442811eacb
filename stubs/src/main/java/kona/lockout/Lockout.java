/*
 * Stand-in for the head unit's platform API (kona.lockout): the driving lockout, true while the vehicle moves.
 */
package kona.lockout;

public interface Lockout {

    void registerLockoutListener(LockoutListener listener) throws LockoutException;

    void unregisterLockoutListener(LockoutListener listener);

    boolean getLockoutState() throws LockoutException;
}
