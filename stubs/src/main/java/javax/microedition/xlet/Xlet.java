/*
 * Stand-in for the head unit's platform API (javax.microedition.xlet): the life cycle the Xlet container drives.
 */
package javax.microedition.xlet;

public interface Xlet {

    void initXlet(XletContext context) throws XletStateChangeException;

    void startXlet() throws XletStateChangeException;

    void pauseXlet();

    void destroyXlet(boolean unconditional) throws XletStateChangeException;
}
