// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import java.util.ArrayList;

/**
 * Text word-wrapped to the component's width, painted from the top; the preferred height grows
 * with the wrapped lines (at least getRows()). Never edited natively. When the text is empty the
 * hint is painted with the "TextHint" theme style.
 */
public class TextArea extends Component {
    private String text = "";
    private String hint;
    private int rows = 1;
    private int columns;
    private boolean editable = true;
    private int alignment = -1;

    public TextArea() {
        this("");
    }

    public TextArea(String text) {
        uiid = "TextArea";
        focusable = true;
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        repaint();
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
        repaint();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getAlignment() {
        if (alignment >= 0) {
            return alignment;
        }
        int a = getStyle().getAlignment();
        return a >= 0 ? a : LEFT;
    }

    public void setAlignment(int align) {
        alignment = align;
        repaint();
    }

    /** No-op. */
    public static void setWidestChar(char c) {
    }

    boolean isSingleLine() {
        return false;
    }

    private ArrayList lines(String s, Font f, int width) {
        ArrayList out = new ArrayList();
        if (isSingleLine()) {
            out.add(s);
            return out;
        }
        String[] paragraphs = s.split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            if (width <= 0) {
                out.add(paragraphs[p]);
                continue;
            }
            String[] words = paragraphs[p].split(" ");
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < words.length; i++) {
                String w = words[i];
                String tryLine = line.length() == 0 ? w : line + " " + w;
                if (line.length() == 0 || f.stringWidth(tryLine) <= width) {
                    line.setLength(0);
                    line.append(tryLine);
                } else {
                    out.add(line.toString());
                    line.setLength(0);
                    line.append(w);
                }
                while (line.length() > 1 && f.stringWidth(line.toString()) > width) {
                    int n = line.length() - 1;
                    while (n > 1 && f.stringWidth(line.substring(0, n)) > width) {
                        n--;
                    }
                    out.add(line.substring(0, n));
                    line.delete(0, n);
                }
            }
            out.add(line.toString());
        }
        return out;
    }

    protected Dimension calcPreferredSize() {
        Style s = getStyle();
        Font f = s.getFont();
        int padW = s.getPadding(LEFT) + s.getPadding(RIGHT);
        String shown = text.length() == 0 && hint != null ? hint : text;
        // Width follows the shown text, capped at the display width, and the column count is
        // ignored. LWUIT sizes a text area from its columns times the width of the widest
        // character.
        int w = Math.min(f.stringWidth(shown), Display.getInstance().getDisplayWidth()) + padW;
        int wrapAt = (getWidth() > 0 ? getWidth() : w) - padW;
        int n = Math.max(isSingleLine() ? 1 : rows, lines(shown, f, wrapAt).size());
        return new Dimension(w, n * f.getHeight() + s.getPadding(TOP) + s.getPadding(BOTTOM));
    }

    public void paint(Graphics g) {
        Style s = getStyle();
        Font f = s.getFont();
        int color = textColor();
        String shown = text;
        if (text.length() == 0 && hint != null) {
            Style hs = UIManager.getInstance().getComponentStyle("TextHint");
            f = hs.getFont();
            color = hs.getFgColor();
            shown = hint;
        }
        int left = getX() + s.getPadding(LEFT);
        int top = getY() + s.getPadding(TOP);
        int w = getWidth() - s.getPadding(LEFT) - s.getPadding(RIGHT);
        int h = getHeight() - s.getPadding(TOP) - s.getPadding(BOTTOM);
        if (isSingleLine()) {
            top += (h - f.getHeight()) / 2;
        }
        g.setFont(f);
        g.setColor(color);
        ArrayList lines = lines(shown, f, w);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            g.drawString(line, align(getAlignment(), left, w, f.stringWidth(line)), top + i * f.getHeight());
        }
        g.setFont(s.getFont());
        g.setColor(s.getFgColor());
    }
}
