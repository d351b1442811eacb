/*
 * Stand-in for the head unit's platform API (kona.xlet): the Xlet's details cannot be given.
 */
package kona.xlet;

public class XletInfoException extends Exception {

    public XletInfoException(String message) {
        super(message);
    }
}
