/*
 * Builds a vertically scrolling list from real components: each ListModel entry becomes a ListItem
 * made by the ListItemRenderer, stacked in an inner box-layout container between a title container
 * and a bottom container, with an optional VerticalScrollBar on the east. Scrolling works in
 * pixels: the anonymous ScrollManager maps scrollbar steps to the inner list's scrollY, and its
 * up/down actions move both scroll and selection by one page of rows. Selection lives in the
 * model's selected index and is mirrored in the ListItem selected flags. This relies on component
 * positions matching model indices. Setting the model, renderer or item height rebuilds every row
 * and resets scroll to 0.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.ListModel;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.StringUtils;
import com.telmevo.test.input.InputTool;

public class ScrollableListContainerView extends Container implements InputTool.HasId {
    private HULogger logger = HULoggerFactory.getLogger(ScrollableListContainerView.class);

    private ListContainer list;
    private ScrollManager scrollManager;
    private VerticalScrollBar verticalScrollBar;
    private ListItemRenderer listItemRenderer;
    private ListModel model;
    /**
     * Row height in pixels, passed to the renderer for each row and used as the scroll increment
     * and as the divisor for page size.
     */
    private int itemHeight = 44;
    private ActionListener actionListener;
    private String id;
    private Container titleContainer;
    private Container bottomContainer;
    private String noDataText;

    private ResourceManager rm = ResourceManager.getInstance();

    public ScrollableListContainerView(ActionListener actionListener) {
        this(actionListener, false, false);
    }

    public ScrollableListContainerView(ActionListener actionListener, boolean noVerticalScrollBar) {
        this(actionListener, noVerticalScrollBar, false);
    }

    /**
     * The outer BorderLayout holds an inner BorderLayout in its centre (title north, list centre,
     * bottom south), and the scrollbar or a spacer goes east.
     */
    public ScrollableListContainerView(ActionListener actionListener, boolean noVerticalScrollBar, boolean shortTrack) {
        super(new BorderLayout());
        setUIID("List");

        this.actionListener = actionListener;

        // Only the inner list scrolls, so its scrollY is the single source of the scroll position
        // that the scroll manager reads.
        setScrollable(false);

        Container centreContainer = new Container(new BorderLayout());
        centreContainer.setScrollable(false);

        addComponent(BorderLayout.CENTER, centreContainer);

        titleContainer = new Container();
        centreContainer.addComponent(BorderLayout.NORTH, titleContainer);

        list = new ListContainer();
        centreContainer.addComponent(BorderLayout.CENTER, list);

        bottomContainer = new Container();
        centreContainer.addComponent(BorderLayout.SOUTH, bottomContainer);

        // Steps are pixels of scroll offset, from 0 to getSteps().
        scrollManager = new ScrollManager() {
            @Override
            public void setCurrentStep(int step) {
                logger.d("setCurrentStep() {0}", step);
                // When the content fits (steps zero or negative), scroll and step are forced to 0
                // so the scrollbar shows the start.
                if (getSteps() <= 0) {
                    container.setCurrentStep(0);
                    list.scrollTo(0);
                    step = 0;
                } else {
                    list.scrollTo(step);
                }

                // The up button is usable only when not at the top, and the down button only while
                // scrollY is below steps - 1; e.g. with 660 steps, scrollY 659 disables down.
                if (list.getScrollY() == 0) {
                    scrollManager.container.disableUpButton();
                } else {
                    scrollManager.container.enableUpButton();
                }

                if (list.getScrollY() < getSteps() - 1) {
                    scrollManager.container.enableDownButton();
                } else {
                    scrollManager.container.disableDownButton();
                }

                // Pushes the final step back to the scrollbar container registered through
                // setScrollbarContainer.
                container.setCurrentStep(step);
            }

            @Override
            public int getSteps() {
                // Scroll range is content height minus visible height; e.g. 20 rows of 44 px (880)
                // in a 220 px view give 660 steps.
                return list.getScrollDimension().getHeight() - list.getHeight();
            }

            @Override
            public int getCurrentStep() {
                return list.getScrollY();
            }

            @Override
            public void UpAction() {
                // Moves selection and scroll up one page, each clamped at 0; e.g. page 5,
                // itemHeight 44, selected 12 and scrollY 400 give selection 7 and scroll 180.
                logger.t("current item: " + model.getSelectedIndex() + "/" + getPageSize());
                int position = model.getSelectedIndex() - getPageSize();
                if (position < 0) {
                    position = 0;
                }

                logger.t("current scroll: " + list.getScrollY());
                int scroll = list.getScrollY() - (getPageSize() * itemHeight);
                if (scroll < 0) {
                    scroll = 0;
                }

                // Scrolls first, then selects; selectItem only scrolls further if the chosen row
                // still lies outside the view.
                setCurrentStep(scroll);
                selectItem(position);
            }

            @Override
            public void DownAction() {
                // The selected row's offset within the visible page, used to keep it at the same
                // on-screen slot near the end.
                int localIndex = getLocalItemIndex();
                int position = model.getSelectedIndex() + getPageSize();

                // Near the end the target becomes size - page + localIndex; e.g. size 20, page 5,
                // selected 12, localIndex 2: 17 + 5 exceeds 19, so position is 20 - 5 + 2 = 17.
                // selectItem clamps anything past the last row.
                if (position + getPageSize() > model.getSize() - 1) {
                    position = model.getSize() - getPageSize() + localIndex;
                }

                logger.t("current scroll: " + list.getScrollY());
                // Scrolls down one page in pixels, clamped at the last scroll position.
                int scroll = list.getScrollY() + (getPageSize() * itemHeight);
                if (scroll > getSteps()) {
                    scroll = getSteps();
                }

                setCurrentStep(scroll);
                selectItem(position);
            }

            // Whole rows that fit in the visible height (integer division); 0 when the list is
            // shorter than one row, so up/down then leave the selection unchanged.
            private int getPageSize() {
                return list.getHeight() / itemHeight;
            }
        };

        verticalScrollBar = new VerticalScrollBar(scrollManager, shortTrack);
        // The scrollbar's top margin is 7 px on VP4 builds and 19 px otherwise.
        verticalScrollBar.getStyle().setMargin(Component.TOP, BuildConfig.isVP4() ? 7 : 19);
        // Both buttons start disabled until a layout or step update sets their real state.
        verticalScrollBar.disableUpButton();
        verticalScrollBar.disableDownButton();
        scrollManager.setScrollbarContainer(verticalScrollBar);
        // Without a scrollbar, VP2 builds keep a 76 px wide spacer in the east slot instead.
        if (noVerticalScrollBar) {
            if (BuildConfig.isVP2()) {
                addComponent(BorderLayout.EAST, new SpaceComponent(76, 1));
            }
        } else {
            addComponent(BorderLayout.EAST, verticalScrollBar);
        }

        // With no renderer yet this only clears and invalidates the list.
        buildList();
    }

    /**
     * Recomputes button states after each layout, because the list's heights, and so getSteps(),
     * are known only once laid out; the rules match setCurrentStep.
     */
    public void layoutContainer() {
        super.layoutContainer();
        // Guards against calls made before the list and scroll manager are assigned.
        if (list != null && scrollManager != null) {

            if (list.getScrollY() == 0) {
                scrollManager.container.disableUpButton();
            } else {
                scrollManager.container.enableUpButton();
            }

            if (list.getScrollY() < scrollManager.getSteps() - 1) {
                scrollManager.container.enableDownButton();
            } else {
                scrollManager.container.disableDownButton();
            }

        }
    }

    /**
     * Rebuilds one row per model entry; a null or empty model leaves the list empty, and setModel
     * may then add a no-data label.
     */
    private void buildList() {
        list.removeAll();
        if (listItemRenderer == null) {
            list.invalidate();
            return;
        }
        if (model == null || model.getSize() == 0) {
            return;
        }
        logger.d("itemCount = {0}", model.getSize());
        for (int i = 0; i < model.getSize(); i++) {
            final Object object = model.getItemAt(i);
            // A null model entry gets a hidden empty row, so component positions stay equal to
            // model indices.
            if (object == null) {
                ListItem blank = new ListItem();
                blank.setVisible(false);
                blank.setPreferredH(0);
                list.addComponent(blank);
                continue;
            }
            // The renderer gets the entry, its index and the row height.
            final ListItem item = listItemRenderer.getListItem(object, i, itemHeight);
            // The id uses the model index, which is also the component position.
            item.setId("ListItem#" + i);

            // A tap selects the row if it is not already selected, then forwards a new
            // ActionEvent, with the inner list as source, to the listener given to the
            // constructor.
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    if (!item.isSelected()) {
                        selectItem(item);
                    }
                    if (actionListener != null) {
                        actionListener.actionPerformed(new ActionEvent(
                                list));
                    }
                }
            });
            // Restores the model's existing selection on the new row.
            if (i == model.getSelectedIndex()) {
                item.setSelected(true);
            }
            list.addComponent(item);

        }
        // One scroll increment equals one row.
        list.setScrollIncrement(itemHeight);
        list.scrollTo(0);
        list.revalidate();
    }

    /**
     * Single pass over all rows: clears selected flags, writes the matching row's position into
     * the model, and scrolls it into view.
     */
    private void selectItem(ListItem listItem) {
        for (int i = 0; i < list.getComponentCount(); i++) {
            ListItem item = (ListItem) list.getComponentAt(i);
            if (item.isSelected()) {
                item.setSelected(false);
            } else if (item == listItem) {
                model.setSelectedIndex(i);
                item.setSelected(true);
                scrollPageToItem(item);
            }

        }
    }

    public void selectItem(int index) {
        // Besides skipping empty lists, this keeps the ListItem cast below away from the no-data
        // label, which is added only when the model is empty.
        if (model == null || model.getSize() == 0) {
            return;
        }

        // Clamps to the row range; e.g. 25 with 20 rows selects row 19.
        if (index < 0) {
            index = 0;
        } else if (index >= list.getComponentCount()) {
            index = list.getComponentCount() - 1;
        }

        logger.d("select item: {0}", index);

        for (int i = 0; i < list.getComponentCount(); i++) {
            ListItem item = (ListItem) list.getComponentAt(i);
            if (item.isSelected() && i != index) {
                item.setSelected(false);
            } else if (i == index) {
                model.setSelectedIndex(i);
                item.setSelected(true);
                logger.d("item selected");
                scrollPageToItem(item);
            }
        }
    }

    public int getSelectedItemIndex() {
        return model.getSelectedIndex();
    }

    public ListItem getSelectedItem() {
        // Returns null when the model's index is outside the rows, e.g. -1 for no selection.
        if (model.getSelectedIndex() < 0 || model.getSelectedIndex() >= list.getComponentCount()) {
            return null;
        } else {
            return (ListItem) list.getComponentAt(model.getSelectedIndex());
        }
    }

    /**
     * bY is how far the row's bottom lies below the visible bottom, and tY is how far its top lies
     * above the visible top; e.g. scrollY 0, height 220, row at y 220 with height 44 gives bY 44,
     * so the view scrolls to 44. For a row taller than the view, the top adjustment runs last and
     * wins.
     */
    private void scrollPageToItem(ListItem item) {
        int bY = item.getY() + item.getHeight() - (list.getScrollY() + list.getHeight());
        int tY = item.getY() - (list.getScrollY());
        if (bY > 0) {
            scrollManager.setCurrentStep(list.getScrollY() + bY);
        }
        if (tY < 0) {
            scrollManager.setCurrentStep(list.getScrollY() + tY);
        }
    }

    /**
     * Like selectItem(int), but puts the item's top at the top of the view rather than scrolling
     * just enough. The position is capped at the last scroll position.
     */
    public void scrollToItem(int index) {
        if (model == null || model.getSize() == 0) {
            return;
        }

        if (index < 0) {
            index = 0;
        } else if (index >= list.getComponentCount()) {
            index = list.getComponentCount() - 1;
        }

        logger.d("select item: {0}", index);

        for (int i = 0; i < list.getComponentCount(); i++) {
            ListItem item = (ListItem) list.getComponentAt(i);
            if (item.isSelected() && i != index) {
                item.setSelected(false);
            } else if (i == index) {
                model.setSelectedIndex(i);
                item.setSelected(true);
                logger.d("item selected");
                // Aligns the row's top with the view top, capped at the scroll range; e.g. a row
                // at y 800 with 660 steps scrolls to 660.
                int pos = item.getY();
                if (pos > scrollManager.getSteps()) {
                    pos = scrollManager.getSteps();
                }

                scrollManager.setCurrentStep(pos);
            }
        }
    }

    /**
     * Counts rows before the selected one whose top is at or below the scroll offset; e.g. scrollY
     * 88, itemHeight 44, selected row 4 counts rows 2 and 3, giving 2. With no selection it counts
     * every such row.
     */
    private int getLocalItemIndex() {
        int localIndex = 0;
        for (int i = 0; i < list.getComponentCount(); i++) {
            ListItem item = (ListItem) list.getComponentAt(i);
            if (item.isSelected()) {
                break;
            }
            if (item.getY() - list.getScrollY() >= 0) {
                localIndex++;
            }
        }
        logger.d("local index={0}", localIndex);
        return localIndex;
    }

    public ListModel getModel() {
        return model;
    }

    /**
     * Rebuilds the rows and resets scroll. An empty or null model switches to the no-lines style
     * and shows noDataText, so setNoDataText must be called before this for the label to appear.
     */
    public void setModel(ListModel model) {
        this.model = model;
        buildList();
        scrollManager.setCurrentStep(0);

        if (this.model == null || this.model.getSize() == 0) {
            list.setUIID("ListContainerNoLines");

            if (!StringUtils.isEmpty(noDataText)) {
                HUMultilineLabel noDataLabel = new HUMultilineLabel();
                // VP4 builds centre the no-data label; other builds left-align it with a 10 px
                // margin.
                if (BuildConfig.isVP4()) {
                    noDataLabel.setAlignment(Component.CENTER);
                } else {
                    noDataLabel.setAlignment(Component.LEFT);
                    noDataLabel.getStyle().setMargin(Component.LEFT, 10);
                }
                noDataLabel.setText(noDataText);
                list.addComponent(noDataLabel);
                list.invalidate();
            }
        } else {
            list.setUIID("ListContainer");
        }

    }

    public ListItemRenderer getListItemRenderer() {
        return listItemRenderer;
    }

    public void setListItemRenderer(ListItemRenderer listItemRenderer) {
        this.listItemRenderer = listItemRenderer;
        buildList();
        scrollManager.setCurrentStep(0);
    }

    public Container getList() {
        return list;
    }

    public void setItemHeight(int itemHeight) {
        // Non-positive heights are ignored; itemHeight is a divisor for page size.
        if (itemHeight <= 0) {
            return;
        }
        this.itemHeight = itemHeight;
        buildList();
        scrollManager.setCurrentStep(0);
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public Container getTitleContainer() {
        return titleContainer;
    }

    public Container getBottomContainer() {
        return bottomContainer;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public VerticalScrollBar getVerticalScrollBar() {
        return verticalScrollBar;
    }

    /**
     * The vertical box layout scrolls on Y with its own scrollbar hidden, since the
     * VerticalScrollBar stands for it.
     */
    private class ListContainer extends Container {
        public ListContainer() {
            setUIID("ListContainer");
            setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            if (!BuildConfig.isVP2()) {
                getStyle().setPadding(BOTTOM, 1);
            }
            setScrollableY(true);
            setIsScrollVisible(false);
        }

        public void scrollTo(int y) {
            setScrollY(y);
        }

        /**
         * Draws a separator line under the last row, coloured by the style entry parsed as hex,
         * only when scrolled to the end (or content fits), the model is non-empty and the build is
         * not VP2. A malformed colour draws nothing.
         */
        @Override
        protected void paintBackground(Graphics g) {
            super.paintBackground(g);
            if (model == null || model.getSize() == 0) {
                return;
            }

            if (BuildConfig.isVP2()) {
                return;
            }

            if (getComponentCount() == 0) {
                return;
            }

            Component item = getComponentAt(getComponentCount() - 1);

            // The line sits at the last row's bottom, capped at the last pixel row of the
            // container.
            int y = item.getY() + item.getHeight();
            if (y > getHeight() - 1) {
                y = getHeight() - 1;
            }
            Object lineBottomColor = rm.getStyleEntry("ListItem.lineTopColor");
            logger.t(getScrollY() + "\\" + (getScrollDimension().getHeight() - getHeight()));
            if (lineBottomColor != null && getScrollY() >= getScrollDimension().getHeight() - getHeight()) {
                try {
                    int color = Integer.valueOf((String) lineBottomColor, 16);
                    g.setColor(color);
                    g.drawLine(getX(), getY() + y, getX() + getWidth() - 1, getY() + y);
                } catch (NumberFormatException e) {
                    // invalid color value, no line drawn
                }
            }
        }
    }

}
