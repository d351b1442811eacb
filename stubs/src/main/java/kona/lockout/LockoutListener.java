/*
 * Stand-in for the head unit's platform API (kona.lockout): told when the driving lockout starts or ends.
 */
package kona.lockout;

public interface LockoutListener {

    void onLockoutStateChange(boolean state);
}
