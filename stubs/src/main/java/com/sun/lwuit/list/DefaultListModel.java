// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.list;

import java.util.Vector;

/** A plain data holder with a selected index. */
public class DefaultListModel implements ListModel {
    private final Vector items = new Vector();
    private int selectedIndex;

    public DefaultListModel() {
    }

    public DefaultListModel(Object[] items) {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                this.items.addElement(items[i]);
            }
        }
    }

    public DefaultListModel(Vector items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public Object getItemAt(int index) {
        return index >= 0 && index < items.size() ? items.elementAt(index) : null;
    }

    public int getSize() {
        return items.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Unlike LWUIT's DefaultListModel, which also fires a selection event to its selection
     * listeners, this stub only stores the index.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
