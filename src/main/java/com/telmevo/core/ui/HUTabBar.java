/*
 * Lays out HUTabButton tabs in a row, optionally with a separator component between tabs, and
 * tracks which child is the selected tab. A tab added through addComponent registers this bar with
 * itself, so tapping it calls back into setSelected(HUTabButton), which turns the tab into a child
 * index and flips the selected flags. Indices count every child, separators included.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.layouts.BoxLayout;

public class HUTabBar extends Container {

    /**
     * -1 means no tab is selected.
     */
    private int selectedIndex = -1;

    public HUTabBar() {
        super(new BoxLayout(BoxLayout.X_AXIS));
    };

    public void addComponent(HUTabButton tb) {

        if (tb == null) {
            return;
        }

        int index = getComponentIndex(tb);

        if (index < 0) {
            // With a separator creator set, tabs sit at even child positions and separators at odd
            // ones. An odd count means the last child is a tab, so a separator goes in first: a
            // tab, a separator, then a tab puts the second tab at index 2.
            if (getComponentCount() % 2 == 1 && separatorCreator != null) {
                super.addComponent(separatorCreator.getSeparator());
            }

            super.addComponent(tb);

            // The first tab added, or any tab that arrives already selected, takes the selection;
            // its index is read again after insertion.
            if (tb.isSelected() || (selectedIndex == -1)) {
                setSelected(getComponentIndex(tb));
            }

            tb.setTabBar(this);
        }
    }

    public void setSelected(HUTabButton tb) {

        if (tb != null) {
            int index = getComponentIndex(tb);

            // An unknown tab is appended directly, with no separator and without setTabBar, so
            // tapping it will not reach this bar.
            if (index < 0) {
                super.addComponent(tb);
                index = getComponentIndex(tb);
            }

            setSelected(index);
        } else {
            clearSelection();
        }
    }

    public void setSelected(int index) {

        // An out-of-range index throws rather than being ignored.
        if (index < 0 || index >= getComponentCount()) {
            throw new IllegalArgumentException("Index out of bounds");
        }

        if (selectedIndex == index) {
            return;
        }

        if (selectedIndex != -1) {
            ((HUTabButton) getComponentAt(selectedIndex)).setSelected(false);
        }

        ((HUTabButton) getComponentAt(index)).setSelected(true);
        selectedIndex = index;
    }

    public void clearSelection() {

        if (selectedIndex != -1) {

            // Guards against children removed since the selection was made.
            if (selectedIndex < getComponentCount()) {
                ((HUTabButton) getComponentAt(selectedIndex)).setSelected(false);
            }

            selectedIndex = -1;
        }
    }

    /**
     * Children are hidden along with the bar; a hidden HUTabButton also reports itself disabled.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        for (int i = 0; i < getComponentCount(); i++) {
            Component component = getComponentAt(i);
            component.setVisible(visible);
        }
    }

    public void setSeparator(HUTabSeparatorCreator separatorCreator) {
        this.separatorCreator = separatorCreator;
    }

    private HUTabSeparatorCreator separatorCreator;

}
