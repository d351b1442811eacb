// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListModel;
import com.sun.lwuit.util.EventDispatcher;

/** Model holder only: the project's list views render their rows themselves, so nothing is painted. */
public class List extends Component {
    private final EventDispatcher dispatcher = new EventDispatcher();
    private ListModel model = new DefaultListModel();

    public List() {
        uiid = "List";
        focusable = true;
    }

    public ListModel getModel() {
        return model;
    }

    public void setModel(ListModel model) {
        this.model = model == null ? new DefaultListModel() : model;
        repaint();
    }

    public int size() {
        return model.getSize();
    }

    public int getSelectedIndex() {
        return model.getSelectedIndex();
    }

    public void setSelectedIndex(int index) {
        model.setSelectedIndex(index);
        repaint();
    }

    public void addActionListener(ActionListener l) {
        dispatcher.addListener(l);
    }

    public void removeActionListener(ActionListener l) {
        dispatcher.removeListener(l);
    }
}
