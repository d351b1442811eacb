/*
 * Puts a 60-pixel-high label above a ScrollableListView in a vertical box layout. It then checks
 * that the view, created with true as its second argument, gets its parent's height minus those 60
 * pixels.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListModel;

import java.awt.Panel;

import junit.framework.TestCase;

/**
 * A ScrollableListView made to use all the height takes what its siblings leave of its parent.
 */
public class ScrollableListViewTest extends TestCase {

    public void testUsesTheHeightItsSiblingsLeave() {
        Panel screen = new Panel(null);
        screen.setSize(800, 480);
        Display.init(screen);
        final Form form = new Form();
        final ScrollableListView view = new ScrollableListView(null, true);
        Display.getInstance().callSeriallyAndWait(() -> {
            form.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            Label header = new Label("Results");
            header.setPreferredSize(new Dimension(800, 60));
            form.addComponent(header);
            view.setModel(new DefaultListModel(new Object[] {"a", "b"}));
            form.addComponent(view);
            form.show();
        });
        // The heights are read in a separate event-thread block after show(), so layout has
        // already run. The array carries them out of the lambda.
        final int[] heights = new int[2];
        Display.getInstance().callSeriallyAndWait(() -> {
            heights[0] = view.getParent().getHeight();
            heights[1] = view.getHeight();
        });
        assertEquals(heights[0] - 60, heights[1]);
        // Without this lower bound, a collapsed list would also pass, for example parent 60 and
        // view 0. On the 480-high screen the list should get most of the height.
        assertTrue(heights[1] > 300);
    }
}
