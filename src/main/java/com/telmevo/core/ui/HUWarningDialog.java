/*
 * Adds a "Do not show again" checkbox below the message dialog's content, and callers read its
 * state through isDoNotShowAgain.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.BuildConfig;

public class HUWarningDialog extends HUMessageDialog {

    private static final String ID_CHECKBOX = "checkbox";

    private CheckboxButton checkboxButton;

    public HUWarningDialog(String message, HUButton okButton, DialogListener dialogListener) {
        super(message, okButton, dialogListener);

        Container checkboxContainer = new Container(new CenteredBoxLayout(BoxLayout.X_AXIS));

        checkboxButton = new CheckboxButton(true, false);
        checkboxButton.setId(ID_CHECKBOX);
        checkboxContainer.addComponent(checkboxButton);

        UIManager uiManager = UIManager.getInstance();
        String checkboxText = uiManager.localize("do_not_show_again", "Do not show again");
        // The leading space separates the text from the checkbox.
        Label checkboxLabel = new Label(" " + checkboxText);
        checkboxLabel.getStyle().setFont(rm.getFont("Font20"));

        checkboxContainer.addComponent(checkboxLabel);

        // VP4 builds put a 20px gap above the checkbox row.
        if (BuildConfig.isVP4()) {
            getCenterContainer().addComponent(new SpaceComponent(1, 20));
        }
        getCenterContainer().addComponent(checkboxContainer);
    }

    /**
     * True while the checkbox is selected.
     */
    public boolean isDoNotShowAgain() {
        return checkboxButton.isSelected();
    }

}
