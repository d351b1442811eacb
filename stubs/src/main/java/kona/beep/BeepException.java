/*
 * Stand-in for the head unit's platform API (kona.beep): a beep could not be played.
 */
package kona.beep;

public class BeepException extends Exception {

    public BeepException(String message) {
        super(message);
    }
}
