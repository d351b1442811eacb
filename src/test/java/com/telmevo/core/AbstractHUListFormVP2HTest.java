/*
 * Builds an anonymous subclass of AbstractHUListFormVP2H on the LWUIT event thread, using an
 * 800x480 AWT Panel as the display. The form gets a title, a renderer and a three-entry model,
 * then InputTool taps one row and the home button. Each hook appends to calls, so a single string
 * records which hooks ran and in what order.
 */
package com.telmevo.core;

import com.sun.lwuit.Display;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListModel;
import com.telmevo.core.ui.ListItem;
import com.telmevo.test.input.InputTool;

import java.awt.Panel;

import junit.framework.TestCase;

/**
 * A list form built on AbstractHUListFormVP2H shows its title and rows; a tapped row reaches
 * onListItemClicked with its model index (also after an empty entry), the home button
 * onHomeButtonPressed.
 */
public class AbstractHUListFormVP2HTest extends TestCase {

    /**
     * StringBuffer is synchronised, which matters because the hooks append on the LWUIT event
     * thread and the test thread reads the result.
     */
    private final StringBuffer calls = new StringBuffer();
    private AbstractHUListFormVP2H form;

    public void testTappedRowAndHomeButtonReachTheSubclass() throws Exception {
        ResourceManager resources = ResourceManager.getInstance();
        resources.loadCoreResources();
        resources.applyThemes(null);
        Panel screen = new Panel(null);
        screen.setSize(800, 480);
        Display.init(screen);
        // callSeriallyAndWait runs the block on the LWUIT event thread and blocks the test until
        // it finishes, so the second block always finds the form built and shown.
        Display.getInstance().callSeriallyAndWait(() -> {
            form = new AbstractHUListFormVP2H() {
                protected void onListItemClicked(ListModel list, int index) {
                    calls.append("row " + index + " " + list.getItemAt(index) + ";");
                }

                protected boolean showHomeButton() {
                    return true;
                }

                protected void onHomeButtonPressed() {
                    calls.append("home;");
                }
            };
            form.setListTitle("Places");
            // Each row is a ListItem holding one centred Label with the item's text. The null
            // entry is cast and passed as it is.
            form.setListItemRenderer((item, index, height) -> {
                ListItem row = new ListItem(new BorderLayout());
                row.addComponent(BorderLayout.CENTER, new Label((String) item));
                return row;
            });
            // The null at index 1 checks that tapping index 2 still reports 2 and the model's "c",
            // giving "row 2 c;".
            form.setListModel(new DefaultListModel(new Object[] {"a", null, "c"}));
            form.show();
        });
        Display.getInstance().callSeriallyAndWait(() -> {
            InputTool.touchListItem(form, "list", 2);
            InputTool.touchById(form, "btn_home");
        });

        assertEquals("Places", InputTool.getLabelText(form, "list_title_label"));
        assertEquals("row 2 c;home;", calls.toString());
    }
}
