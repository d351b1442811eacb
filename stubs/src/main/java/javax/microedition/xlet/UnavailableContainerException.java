/*
 * Stand-in for the head unit's platform API (javax.microedition.xlet): the container cannot give the Xlet a display.
 */
package javax.microedition.xlet;

public class UnavailableContainerException extends Exception {

    public UnavailableContainerException() {
    }
}
