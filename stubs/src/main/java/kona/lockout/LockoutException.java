/*
 * Stand-in for the head unit's platform API (kona.lockout): the lockout state cannot be read.
 */
package kona.lockout;

public class LockoutException extends Exception {

    public LockoutException(String message) {
        super(message);
    }
}
