/*
 * Builds a 2-by-4 GridView on a headless 800x480 panel and records each onShow call as value@index
 * in one buffer, which is checked after the event-thread block returns.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Display;
import com.sun.lwuit.list.DefaultListModel;

import java.awt.Panel;

import junit.framework.TestCase;

/**
 * GridView shows each model value in the cell of its model index, also after an empty (null) entry.
 */
public class GridViewTest extends TestCase {

    private final StringBuffer shown = new StringBuffer();

    public void testCellsKeepTheirModelIndexAfterANullEntry() {
        Panel screen = new Panel(null);
        screen.setSize(800, 480);
        Display.init(screen);
        Display.getInstance().callSeriallyAndWait(() -> {
            GridView grid = new GridView(2, 4, null);
            grid.setGridItemRenderer((value, index) -> new GridItem(index) {
                public void onShow(Object modelValue, int i) {
                    shown.append(modelValue + "@" + i + ";");
                }
            });
            // With the null at index 1, the expected "pizza@0;sushi@2;" has no call for that
            // index, and sushi keeps index 2 instead of moving to 1.
            grid.setModel(new DefaultListModel(new Object[] {"pizza", null, "sushi"}));
        });
        assertEquals("pizza@0;sushi@2;", shown.toString());
    }
}
