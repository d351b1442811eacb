// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.events;

public interface ActionListener {
    void actionPerformed(ActionEvent evt);
}
