/*
 * The text line shown inside the on-screen keyboard, built to look like the search field: spacers,
 * a spyglass icon and a text field. It draws its own blinking caret while the field has no focus.
 * animate flips paintCursor after more than 500 ms and returns true to ask for a repaint, and
 * paint then draws a vertical line after the text whenever the flag is on. setText and getText
 * pass straight through to the inner field.
 */
package com.telmevo.yelp.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextField;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.plaf.Style;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.ui.SpaceComponent;
import com.telmevo.core.ui.keyboard.AbstractCVPKeyboardTextInput;
import com.telmevo.core.util.StringUtils;

public class KeyboardTextInput extends AbstractCVPKeyboardTextInput {
    private TextField textField;

    
    private ResourceManager rm = ResourceManager.getInstance();

    /**
     * This holds the time of the last caret flip and the current blink phase, and the two are
     * changed together only in animate.
     */
    private long lastPaintCursor;
    private boolean paintCursor = true;

    public KeyboardTextInput() {
        // Configuration
        setScrollable(false);
        setIsScrollVisible(false);
        setLayout(new BorderLayout());
        getStyle().setMargin(5, 10, 39, 107);
        setPreferredH(45);

        // Spacers of 50x45 on both sides push the text container in from the keyboard edges.
        addComponent(BorderLayout.WEST, new SpaceComponent(50,45));
        
        // Text Field
        Container textFieldContainer = new Container(new BorderLayout());
        textFieldContainer.setPreferredSize(new Dimension(372, 45));
        textFieldContainer.setScrollableX(true);
        textFieldContainer.setIsScrollVisible(false);
        textFieldContainer.setUIID("SearchField");
        Image spyglassIcon = rm.getImage("yelp_spyglass.png");
        Label spyglassLabel = new Label(spyglassIcon);
        spyglassLabel.getStyle().setMargin(4, 0, 0, 5);
        textFieldContainer.addComponent(BorderLayout.WEST, spyglassLabel);
        
        textField = new TextField() {

            // Empty text puts the cursor at 0 without reading the length of the text; any other
            // text puts it at the end, so "cafe" gives 4.
            public void setText(String text) {
                super.setText(text);
                if (StringUtils.isEmpty(text)) {
                    setCursorPosition(0);
                } else {
                    setCursorPosition(text.length());
                }
            }

            public void paint(Graphics g) {
                super.paint(g);
                // The caret is vertically centred: with a field height of 45 and a font height of
                // 20, dy is 12. Its x is the text width, clamped to the width minus 10, so a
                // 320-pixel string in a 300-wide field is drawn at 290.
                if (paintCursor && !hasFocus()) {
                    g.setColor(getStyle().getFgColor());
                    int fH = g.getFont().getHeight();
                    int dy = (getHeight()-fH)/2;
                    int x = getX()+getStyle().getPadding(Component.LEFT);
                    int y = getY()+dy;
                    int cursorPos = g.getFont().stringWidth(getText());
                    cursorPos = Math.min(cursorPos, getWidth()-10);
                    g.drawLine(x+cursorPos, y, x+cursorPos, y+fH);
                }
            }
        };
        textField.setInputModeOrder(new String [] {""});
        Style style = textField.getStyle();
        style.setBorder(null);
        style.setBgColor(0xffffff);
        style.setBgTransparency(0);
        // The black foreground also sets the caret colour, because paint takes its colour from
        // getFgColor.
        style.setFgColor(0);
        style.setFont(rm.getFont("Font19"));
        style.setPadding(Component.RIGHT, 2);
        Style selectedStyle = textField.getSelectedStyle();
        selectedStyle.setBorder(null);
        selectedStyle.setBgColor(0xffffff);
        selectedStyle.setBgTransparency(0);
        selectedStyle.setFgColor(0);
        selectedStyle.setFont(rm.getFont("Font19"));
        selectedStyle.setPadding(Component.RIGHT, 2);
        
        textFieldContainer.addComponent(BorderLayout.CENTER, textField);
        addComponent(BorderLayout.CENTER, textFieldContainer);
        addComponent(BorderLayout.EAST, new SpaceComponent(50,45));

    }

    public void setText(String textInput) {
        textField.setText(textInput);
    }

    public String getText() {
        return textField.getText();
    }

    /**
     * When lastPaintCursor is still 0, the first call flips the phase at once; after that a flip
     * happens only once more than 500 ms have passed, and the method returns false in between so
     * no repaint is requested.
     */
    public boolean animate() {
        long current = System.currentTimeMillis();
        if (current-lastPaintCursor>500) {
            lastPaintCursor = current;
            paintCursor = !paintCursor;
            return true;
        }
        return false;
    }

}
