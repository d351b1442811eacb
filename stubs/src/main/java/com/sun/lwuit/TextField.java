// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

/**
 * A single-line TextArea, vertically centred. There is no native editor: text only comes through
 * setText, and the pointer handlers do nothing.
 */
public class TextField extends TextArea {
    private int cursorPosition;

    public TextField() {
        this("", 0);
    }

    public TextField(int columns) {
        this("", columns);
    }

    public TextField(String text) {
        this(text, 0);
    }

    public TextField(String text, int columns) {
        super(text);
        uiid = "TextField";
        setColumns(columns);
    }

    boolean isSingleLine() {
        return true;
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public void setCursorPosition(int position) {
        cursorPosition = position;
    }

    /** No-op: there is no native input. */
    public void setInputModeOrder(String[] order) {
    }
}
