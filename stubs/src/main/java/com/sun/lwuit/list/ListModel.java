// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.list;

public interface ListModel {
    Object getItemAt(int index);

    int getSize();

    int getSelectedIndex();

    void setSelectedIndex(int index);
}
