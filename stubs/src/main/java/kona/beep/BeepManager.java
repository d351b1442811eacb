/*
 * Stand-in for the head unit's platform API (kona.beep): gives the head unit's beeper.
 */
package kona.beep;

public class BeepManager {

    private static final Beep BEEP = new Beep();

    private BeepManager() {
    }

    public static Beep getBeep() {
        return BEEP;
    }
}
