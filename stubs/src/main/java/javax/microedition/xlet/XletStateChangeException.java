/*
 * Stand-in for the head unit's platform API (javax.microedition.xlet): an Xlet refuses a state change.
 */
package javax.microedition.xlet;

public class XletStateChangeException extends Exception {

    public XletStateChangeException() {
    }
}
