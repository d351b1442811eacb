// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import com.sun.lwuit.animations.Animation;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.FlowLayout;
import java.util.Vector;

/**
 * A screen. Its only child is the content pane, which fills it inside its padding. It is visible
 * only while shown; show() makes it current and onShowCompleted() follows on the EDT. Forms never
 * scroll.
 */
public class Form extends Container {
    private final Container contentPane;
    private final Vector animations = new Vector();
    int showCount;

    public Form() {
        super(new BorderLayout());
        uiid = "Form";
        visible = false;
        contentPane = new Container(new FlowLayout());
        contentPane.uiid = "ContentPane";
        insert(0, BorderLayout.CENTER, contentPane);
    }

    public Container getContentPane() {
        return contentPane;
    }

    public void show() {
        Display.getInstance().showForm(this);
    }

    /** Same as show(): there are no transitions. */
    public void showBack() {
        show();
    }

    /** Called on the EDT each time this form or dialog has become the current one. */
    protected void onShowCompleted() {
    }

    /** The animation gets animate() about every 50 ms while this form is current. */
    public void registerAnimated(Animation a) {
        if (!animations.contains(a)) {
            animations.addElement(a);
        }
    }

    public void deregisterAnimated(Animation a) {
        animations.removeElement(a);
    }

    Object[] getAnimations() {
        return animations.toArray();
    }

    /** Sets the bounds for a screen of the given size. */
    void place(int screenW, int screenH) {
        setX(0);
        setY(0);
        setWidth(screenW);
        setHeight(screenH);
    }
}
