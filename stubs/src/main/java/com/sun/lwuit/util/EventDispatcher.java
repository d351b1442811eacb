// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.util;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import java.util.Vector;

/** Calls its action listeners synchronously, on the caller's thread, in the order they were added. */
public class EventDispatcher {
    private final Vector listeners = new Vector();

    public void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removeListener(Object listener) {
        listeners.removeElement(listener);
    }

    public void fireActionEvent(ActionEvent evt) {
        Object[] copy = listeners.toArray();
        for (int i = 0; i < copy.length; i++) {
            ((ActionListener) copy[i]).actionPerformed(evt);
        }
    }
}
