/*
 * Stand-in for the head unit's platform API (javax.microedition.xlet): what the container gives a running Xlet.
 */
package javax.microedition.xlet;

import java.awt.Container;

public interface XletContext {

    /** The AWT container the Xlet draws into; it starts invisible. */
    Container getContainer() throws UnavailableContainerException;

    /** The Xlet tells the container it has cleaned up and ended. */
    void notifyDestroyed();
}
