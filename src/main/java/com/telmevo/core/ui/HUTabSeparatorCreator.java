/*
 * Supplies the component HUTabBar inserts between two adjacent tabs.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Component;

public interface HUTabSeparatorCreator {
    Component getSeparator();
}
