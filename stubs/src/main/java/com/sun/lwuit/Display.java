// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import com.sun.lwuit.animations.Animation;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

/**
 * The screen and the event dispatch thread (EDT).
 * <p>
 * The EDT is one daemon thread running a FIFO queue of runnables (callSerially), pointer events,
 * animation ticks (every 50 ms for the current form's registered animations) and repaints. After
 * each task it lays out the current form (and the forms below a dialog) and schedules a repaint;
 * repaints are coalesced. A repaint paints the current form, or the dialog over what is below it,
 * into a BufferedImage that a lightweight AWT component added to the container of init() shows.
 * That also works headless: nothing is visible then, but painting still happens.
 * <p>
 * Pointer events take absolute coordinates. The target is the first focusable component on the
 * path down from the current form, else the deepest one; the press and the release are hit-tested
 * separately. Called off the EDT they are run on it, and the caller waits.
 */
public class Display {
    private static final int TICK = 50;
    private static final Display INSTANCE = new Display();

    private final LinkedList queue = new LinkedList();
    private final Runnable paintTask = new Runnable() {
        public void run() {
            synchronized (queue) {
                paintPending = false;
            }
            render();
        }
    };
    private final Runnable tick = new Runnable() {
        public void run() {
            Form f = current;
            Object[] animations = f == null ? new Object[0] : f.getAnimations();
            boolean changed = false;
            for (int i = 0; i < animations.length; i++) {
                changed |= ((Animation) animations[i]).animate();
            }
            if (changed) {
                repaint();
            }
        }
    };
    private final Runnable layout = new Runnable() {
        public void run() {
            layoutCurrent();
        }
    };
    private final Thread edt;
    private boolean paintPending;
    private boolean rendering;
    private long lastTick;
    private volatile Form current;
    private Component pressedComponent;
    private volatile java.awt.Container container;
    private volatile Screen screen;
    private volatile BufferedImage front;
    private BufferedImage back;

    private Display() {
        edt = new Thread(new Runnable() {
            public void run() {
                loop();
            }
        }, "LWUIT EDT");
        edt.setDaemon(true);
        edt.start();
    }

    /** Binds the display to a java.awt.Container. */
    public static void init(Object m) {
        INSTANCE.attach((java.awt.Container) m);
    }

    public static Display getInstance() {
        return INSTANCE;
    }

    private synchronized void attach(final java.awt.Container c) {
        final java.awt.Container old = container;
        final Screen oldScreen = screen;
        final Screen s = new Screen();
        screen = s;
        container = c;
        // the AWT tree is changed on AWT's own event thread, where its layout runs
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                if (old != null && oldScreen != null) {
                    old.remove(oldScreen);
                }
                if (c != null) {
                    c.setLayout(new java.awt.BorderLayout());
                    c.add(s, java.awt.BorderLayout.CENTER);
                    c.validate();
                }
                repaint();
            }
        });
    }

    // EDT

    public boolean isEdt() {
        return Thread.currentThread() == edt;
    }

    /** Queues r to run on the EDT after everything queued before; returns at once. */
    public void callSerially(Runnable r) {
        synchronized (queue) {
            queue.addLast(r);
            queue.notifyAll();
        }
    }

    /** Runs r on the EDT and waits until it has finished; runs it inline on the EDT. */
    public void callSeriallyAndWait(final Runnable r) {
        if (isEdt()) {
            r.run();
            return;
        }
        final boolean[] done = new boolean[1];
        callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    synchronized (done) {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        synchronized (done) {
            while (!done[0]) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private void loop() {
        while (true) {
            Runnable task = null;
            synchronized (queue) {
                long wait = lastTick + TICK - System.currentTimeMillis();
                while (queue.isEmpty() && wait > 0) {
                    try {
                        queue.wait(wait);
                    } catch (InterruptedException e) {
                        // keep running
                    }
                    wait = lastTick + TICK - System.currentTimeMillis();
                }
                if (wait > 0) {
                    task = (Runnable) queue.removeFirst();
                }
            }
            if (task == null) {
                lastTick = System.currentTimeMillis();
                task = tick;
            }
            safely(task);
            if (task != paintTask && task != tick) {
                safely(layout);
                repaint();
            }
        }
    }

    private static void safely(Runnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // forms and dialogs

    /** The form or dialog on top, or null before the first show. */
    public Form getCurrent() {
        return current;
    }

    void showForm(final Form f) {
        if (!isEdt()) {
            callSerially(new Runnable() {
                public void run() {
                    showForm(f);
                }
            });
            return;
        }
        for (Form x = current; x != null; ) {
            Form below = x instanceof Dialog ? ((Dialog) x).previous : null;
            x.visible = false;
            if (x instanceof Dialog) {
                ((Dialog) x).previous = null;
                ((Dialog) x).timeoutToken++;
            }
            x = below;
        }
        f.visible = true;
        becomeCurrent(f);
    }

    void showDialog(final Dialog d) {
        if (!isEdt()) {
            callSerially(new Runnable() {
                public void run() {
                    showDialog(d);
                }
            });
            return;
        }
        if (d.visible && current != d) {
            unlink(d);
        }
        if (current != d) {
            d.previous = current;
        }
        d.visible = true;
        becomeCurrent(d);
    }

    void disposeDialog(final Dialog d) {
        if (!isEdt()) {
            callSerially(new Runnable() {
                public void run() {
                    disposeDialog(d);
                }
            });
            return;
        }
        if (!d.visible) {
            return;
        }
        d.visible = false;
        d.timeoutToken++;
        if (current == d) {
            Form below = d.previous;
            d.previous = null;
            current = below;
            if (below != null) {
                becomeCurrent(below);
            }
        } else {
            unlink(d);
        }
        repaint();
    }

    /** Removes a dialog from the middle of the chain of dialogs below the current one. */
    private void unlink(Dialog d) {
        for (Form x = current; x instanceof Dialog; x = ((Dialog) x).previous) {
            if (((Dialog) x).previous == d) {
                ((Dialog) x).previous = d.previous;
                break;
            }
        }
        d.previous = null;
    }

    private void becomeCurrent(final Form f) {
        current = f;
        final int count = ++f.showCount;
        layoutCurrent();
        repaint();
        callSerially(new Runnable() {
            public void run() {
                if (f.isVisible() && f.showCount == count) {
                    f.onShowCompleted();
                }
            }
        });
    }

    /** Lays out the current form and the ones below it; twice, so wrapped text sees its width. */
    private void layoutCurrent() {
        int w = getDisplayWidth();
        int h = getDisplayHeight();
        for (Form f = current; f != null; f = f instanceof Dialog ? ((Dialog) f).previous : null) {
            f.place(w, h);
            f.layoutContainer();
            f.layoutContainer();
        }
    }

    // painting

    /** Schedules a repaint of the screen; callable from any thread. */
    public void repaint() {
        synchronized (queue) {
            if (!paintPending && !(isEdt() && rendering)) {
                paintPending = true;
                queue.addLast(paintTask);
                queue.notifyAll();
            }
        }
    }

    /** Lays out and paints the screen; repaint requests made meanwhile on the EDT are dropped. */
    private void render() {
        Screen s = screen;
        if (container == null || s == null) {
            return;
        }
        rendering = true;
        try {
            layoutCurrent();
            paintScreen(s);
        } finally {
            rendering = false;
        }
    }

    private void paintScreen(Screen s) {
        int w = getDisplayWidth();
        int h = getDisplayHeight();
        BufferedImage img = back;
        if (img == null || img.getWidth() != w || img.getHeight() != h) {
            img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        }
        Graphics2D g2 = img.createGraphics();
        g2.setColor(Color.BLACK);
        g2.fillRect(0, 0, w, h);
        Graphics g = new Graphics(g2);
        try {
            paintChain(current, g);
        } finally {
            g.dispose();
        }
        back = front;
        front = img;
        s.repaint();
    }

    private void paintChain(Form f, Graphics g) {
        if (f != null) {
            if (f instanceof Dialog) {
                paintChain(((Dialog) f).previous, g);
            }
            f.paintComponent(g);
        }
    }

    public int getDisplayWidth() {
        java.awt.Container c = container;
        return c != null && c.getWidth() > 0 ? c.getWidth() : 800;
    }

    public int getDisplayHeight() {
        java.awt.Container c = container;
        return c != null && c.getHeight() > 0 ? c.getHeight() : 480;
    }

    // pointer input

    public void pointerPressed(int[] x, int[] y) {
        pointer(true, x[0], y[0], true);
    }

    public void pointerReleased(int[] x, int[] y) {
        pointer(false, x[0], y[0], true);
    }

    private void pointer(final boolean press, final int x, final int y, boolean wait) {
        if (!isEdt()) {
            Runnable r = new Runnable() {
                public void run() {
                    pointer(press, x, y, false);
                }
            };
            if (wait) {
                callSeriallyAndWait(r);
            } else {
                callSerially(r);
            }
            return;
        }
        Form f = current;
        Component target = f == null ? null : f.getComponentAt(x, y);
        if (press) {
            pressedComponent = target;
            if (target != null) {
                target.pointerPressed(x, y);
            }
        } else {
            Component p = pressedComponent;
            pressedComponent = null;
            if (p instanceof Button && p != target) {
                ((Button) p).clearPressed();
            }
            if (target != null) {
                target.pointerReleased(x, y);
            }
        }
    }

    /** No-op: the display is always touch only. */
    public void setPureTouch(boolean pureTouch) {
    }

    /** No-op: there are no soft buttons. */
    public void setThirdSoftButton(boolean thirdSoftButton) {
    }

    /** Shows the last painted frame and turns mouse presses and releases into pointer events. */
    private class Screen extends java.awt.Canvas {
        Screen() {
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    pointer(true, e.getX(), e.getY(), false);
                }

                public void mouseReleased(MouseEvent e) {
                    pointer(false, e.getX(), e.getY(), false);
                }
            });
        }

        public void paint(java.awt.Graphics g) {
            BufferedImage img = front;
            if (img != null) {
                g.drawImage(img, 0, 0, null);
            }
        }

        /** The frame covers the whole screen: no clearing first, so nothing flickers. */
        public void update(java.awt.Graphics g) {
            paint(g);
        }

        public java.awt.Dimension getPreferredSize() {
            return new java.awt.Dimension(800, 480);
        }
    }
}
