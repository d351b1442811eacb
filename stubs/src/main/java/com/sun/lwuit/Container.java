// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.layouts.Layout;
import java.util.Vector;

/**
 * A component with children placed by a Layout (FlowLayout by default). A container made
 * setScrollableY(true) lays its children out at their preferred heights, beyond its own height,
 * and paints and hit-tests them shifted by -getScrollY(), clipped to its bounds.
 */
public class Container extends Component {
    private final Vector children = new Vector();
    private Layout layout;
    private boolean scrollableX;
    private boolean scrollableY;

    public Container() {
        this(new FlowLayout());
    }

    public Container(Layout layout) {
        uiid = "Container";
        this.layout = layout;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
        for (int i = 0; i < children.size(); i++) {
            Component c = getComponentAt(i);
            layout.addLayoutComponent(c.constraint, c, this);
        }
    }

    public void addComponent(Component cmp) {
        insert(children.size(), null, cmp);
    }

    public void addComponent(Object constraints, Component cmp) {
        insert(children.size(), constraints, cmp);
    }

    public void addComponent(int index, Component cmp) {
        insert(index, null, cmp);
    }

    public void addComponent(int index, Object constraints, Component cmp) {
        insert(index, constraints, cmp);
    }

    /** Adds a child; a child that already has a parent is moved. Not overridable on purpose. */
    final void insert(int index, Object constraint, Component cmp) {
        if (cmp.parent != null) {
            cmp.parent.detach(cmp);
        }
        children.insertElementAt(cmp, Math.max(0, Math.min(index, children.size())));
        cmp.parent = this;
        cmp.constraint = constraint;
        if (layout != null) {
            layout.addLayoutComponent(constraint, cmp, this);
        }
        repaint();
    }

    private void detach(Component cmp) {
        if (children.removeElement(cmp)) {
            cmp.parent = null;
            if (layout != null) {
                layout.removeLayoutComponent(cmp);
            }
        }
    }

    public void removeComponent(Component cmp) {
        detach(cmp);
        repaint();
    }

    public void removeAll() {
        while (!children.isEmpty()) {
            detach(getComponentAt(children.size() - 1));
        }
        repaint();
    }

    public int getComponentCount() {
        return children.size();
    }

    public Component getComponentAt(int index) {
        return (Component) children.elementAt(index);
    }

    public int getComponentIndex(Component cmp) {
        return children.indexOf(cmp);
    }

    /**
     * The component at the absolute point: going down from this container, the first focusable
     * component on the path, else the deepest one; this container when no visible child is hit,
     * null when the point is outside.
     */
    public Component getComponentAt(int x, int y) {
        if (!isVisible() || !containsAbsolute(x, y)) {
            return null;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            Component c = getComponentAt(i);
            if (c.isVisible() && c.containsAbsolute(x, y)) {
                if (c.isFocusable() || !(c instanceof Container)) {
                    return c;
                }
                Component hit = ((Container) c).getComponentAt(x, y);
                return hit == null ? c : hit;
            }
        }
        return this;
    }

    /** Lays the children out again. */
    public void invalidate() {
        layoutContainer();
    }

    public void revalidate() {
        layoutContainer();
        repaint();
    }

    /** Places the children with the layout, then lays out child containers. */
    public void layoutContainer() {
        if (layout != null) {
            layout.layoutContainer(this);
        }
        for (int i = 0; i < children.size(); i++) {
            Component c = getComponentAt(i);
            if (c instanceof Container) {
                ((Container) c).layoutContainer();
            }
        }
        if (getScrollY() != 0) {
            setScrollY(getScrollY());
        }
    }

    protected Dimension calcPreferredSize() {
        return layout == null ? super.calcPreferredSize() : layout.getPreferredSize(this);
    }

    /** The size of the laid-out content, at least the container's own size. */
    public Dimension getScrollDimension() {
        Dimension content = calcPreferredSize();
        return new Dimension(Math.max(getWidth(), content.getWidth()), Math.max(getHeight(), content.getHeight()));
    }

    /** Plain state for X; Y as for setScrollableY. */
    public void setScrollable(boolean scrollable) {
        setScrollableX(scrollable);
        setScrollableY(scrollable);
    }

    public void setScrollableX(boolean scrollable) {
        scrollableX = scrollable;
    }

    public void setScrollableY(boolean scrollable) {
        scrollableY = scrollable;
    }

    public boolean isScrollableX() {
        return scrollableX;
    }

    public boolean isScrollableY() {
        return scrollableY;
    }

    /** Paints the children, shifted by the scroll and clipped to this container. */
    public void paint(Graphics g) {
        int dy = getY() - getScrollY();
        g.translate(getX(), dy);
        try {
            for (int i = 0; i < children.size(); i++) {
                getComponentAt(i).paintComponent(g);
            }
        } finally {
            g.translate(-getX(), -dy);
        }
    }
}
