// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A modeless form shown over the current form (which stays painted below it), inset from the
 * screen edges. It is current and visible from show(..) until dispose(); dispose makes the form
 * below current again, which then gets onShowCompleted().
 */
public class Dialog extends Form {
    private static Timer timer;
    Form previous;
    int timeoutToken;
    private int top;
    private int bottom;
    private int left;
    private int right;

    public Dialog() {
        uiid = "Dialog";
        getContentPane().uiid = "DialogContentPane";
    }

    /** Shows the dialog over the screen minus the given insets. Modal is not supported: it never blocks. */
    public Command show(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        Display.getInstance().showDialog(this);
        return null;
    }

    /** Shows the dialog over the whole screen. */
    public void show() {
        show(0, 0, 0, 0, false, false);
    }

    public void dispose() {
        Display.getInstance().disposeDialog(this);
    }

    /** Disposes the dialog (on the EDT) after the given time unless it has been disposed before. */
    public void setTimeout(long millis) {
        final int token = timeoutToken;
        synchronized (Dialog.class) {
            if (timer == null) {
                timer = new Timer("LWUIT dialog timeout", true);
            }
        }
        timer.schedule(new TimerTask() {
            public void run() {
                Display.getInstance().callSerially(new Runnable() {
                    public void run() {
                        if (token == timeoutToken && isVisible()) {
                            dispose();
                        }
                    }
                });
            }
        }, Math.max(0, millis));
    }

    void place(int screenW, int screenH) {
        setX(left);
        setY(top);
        setWidth(screenW - left - right);
        setHeight(screenH - top - bottom);
    }
}
