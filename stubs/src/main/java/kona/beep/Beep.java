/*
 * Stand-in for the head unit's platform API (kona.beep): key clicks and tones, played as the desktop's beep.
 */
package kona.beep;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public class Beep {

    Beep() {
    }

    /** The key click. */
    public void requestBeep() throws BeepException {
        requestBeep("CLICK");
    }

    /** A named tone such as "CONF_2"; without a display there is no sound. */
    public void requestBeep(String tone) throws BeepException {
        if (tone == null || tone.length() == 0) {
            throw new BeepException("no tone named");
        }
        if (!GraphicsEnvironment.isHeadless()) {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
