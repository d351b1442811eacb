// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.events;

public class ActionEvent {
    private final Object source;
    private final int keyEvent;

    public ActionEvent(Object source) {
        this(source, -1);
    }

    public ActionEvent(Object source, int keyEvent) {
        this.source = source;
        this.keyEvent = keyEvent;
    }

    public Object getSource() {
        return source;
    }

    /** The key code given at construction, or -1. */
    public int getKeyEvent() {
        return keyEvent;
    }
}
