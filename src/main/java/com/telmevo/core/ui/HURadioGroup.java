/*
 * Keeps a group of HURadioButton objects in which one button is selected as soon as any button has
 * been added. The first button added becomes selected, later ones start cleared, and each button
 * is handed a reference back to this group. setSelected(HURadioButton) finds the button's position
 * and passes it to setSelected(int), which clears the old button before marking the new one, so
 * selectedIndex and the buttons' flags stay in step.
 */
package com.telmevo.core.ui;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class HURadioGroup {
    private static HULogger logger = HULoggerFactory.getLogger(HURadioGroup.class);

    /**
     * Buttons in the order they were added; selectedIndex is a position in this list.
     */
    private List components;
    /**
     * Stays -1 only while the list is empty, because the first add sets it to 0.
     */
    private int selectedIndex = -1;

    public HURadioGroup() {
        components = new ArrayList();
    }

    public void add(final HURadioButton radioButton) {

        // Null and already-added buttons are ignored, so each button appears once and add order
        // decides its index.
        if (radioButton == null || components.contains(radioButton)) {
            return;
        }

        components.add(radioButton);

        if (components.size() == 1) {
            radioButton.setSelected(true);
            selectedIndex = 0;
        } else {
            radioButton.setSelected(false);
        }

        radioButton.setRadioGroup(this);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the button at the given list position, which need not be the selected one; an
     * out-of-range index throws from the list.
     */
    public HURadioButton getSelectedButton(int index) {
        return (HURadioButton) components.get(index);
    }

    public void setSelected(HURadioButton button) {

        if (button == null) {
            logger.d("Received button is null");
            return;
        }

        if (!components.contains(button)) {
            logger.d("Group does not contain this button");
            return;
        }

        for (int i = 0; i < components.size(); i++) {
            HURadioButton radioButton = (HURadioButton) components.get(i);
            // Compares by identity, so only the exact instance that was added matches.
            if (radioButton == button) {
                setSelected(i);
                return;
            }
        }
    }

    public void setSelected(int index) {

        if (index >= components.size() || index < 0) {
            logger.d("Index is out of component list bounds");
            return;
        }

        // A non-empty list always has selectedIndex of at least 0, so this lookup is in range;
        // selecting the current index again does nothing.
        if (index != selectedIndex) {
            ((HURadioButton) components.get(selectedIndex)).setSelected(false);
            selectedIndex = index;
            ((HURadioButton) components.get(selectedIndex)).setSelected(true);
        }
    }
}
