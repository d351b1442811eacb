package com.telmevo.core;

import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.list.ListModel;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.ui.AppContainer;
import com.telmevo.core.ui.BreadcrumbBar;
import com.telmevo.core.ui.HUButton;
import com.telmevo.core.ui.ListItemRenderer;
import com.telmevo.core.ui.ListTitleLabelVP2H;
import com.telmevo.core.ui.ScrollableListContainerView;

public abstract class AbstractHUListFormVP2H extends AbstractHUForm {

    private static final int HOME_BTN_WIDTH = 75;
    private static final int HOME_BTN_HEIGHT = 52;

    /** id of home button */
    private static final String ID_HOME_BTN = "btn_home";

    /** id of the list */
    private static final String ID_LIST = "list";

    /** id of the list title label */
    private static final String ID_LIST_TITLE = "list_title_label";

    /** logger instance */
    private HULogger logger;

    /** resource manager instance */
    private ResourceManager rm;

    /** UI manager instance */
    private UIManager uiManager;

    /** list view title label */
    private ListTitleLabelVP2H listTitleLabel;

    /** list view */
    private ScrollableListContainerView listView;

    /** container for home button */
    private Container homeButtonContainer;

    /** home button */
    private HUButton homeBtn;

    public AbstractHUListFormVP2H() {
	this(false);
    }

    public AbstractHUListFormVP2H(boolean noVerticalScrollBar) {
	// These are assigned before any overridable hook below runs, so the getters return them to
	// subclasses.
	logger = HULoggerFactory.getLogger(getClass());
	rm = ResourceManager.getInstance();
	uiManager = UIManager.getInstance();

	// set form not scrollable
	setScrollable(false);

	BreadcrumbBar breadcrumbBar = getBreadcrumbBar();

	/* using a custom list title label */
	listTitleLabel = new ListTitleLabelVP2H();
	listTitleLabel.setId(ID_LIST_TITLE);
	breadcrumbBar.setTitleComponent(listTitleLabel);

	AppContainer appContainer = getAppContainer();

	// Replaces the vertical BoxLayout set up by the base form, so the list can fill the centre
	// with the home column to its west.
	appContainer.setLayout(new BorderLayout());
	// Top, bottom, left, right: no top gap under the breadcrumb bar, 12 on the other sides.
	appContainer.getStyle().setPadding(0, 12, 12, 12);

	// The listener fields are initialised before this constructor body runs, so the list view
	// receives a non-null listener.
	listView = createListView(noVerticalScrollBar);
	listView.setId(ID_LIST);
	listView.setItemHeight(47);
	appContainer.addComponent(BorderLayout.CENTER, listView);

	// Calls the overridable showHomeButton from the constructor; an override runs before its own
	// subclass's fields are set, so it must not read them.
	homeButtonContainer = createHomeButtonContainer();
	appContainer.addComponent(BorderLayout.WEST, homeButtonContainer);
    }


    protected void setHomeBtnIcon(Image icon){
	// homeBtn exists only when showHomeButton returned true; otherwise this is a no-op.
	if(homeBtn != null) {
    	homeBtn.setIcon(icon);
	}
    }

    /**
     * Called when the user presses on one of the items in the list
     * 
     * @param list
     *            list model
     * @param selectedItemIndex
     *            index of item
     */
    protected abstract void onListItemClicked(ListModel list, int selectedItemIndex);

    /**
     * Returns true if the home button should be shown, otherwise only the
     * placeholder is shown
     * 
     * @return boolean
     */
    protected boolean showHomeButton() {
	return false;
    }

    /**
     * Called when the home button is pressed
     */
    protected void onHomeButtonPressed() {
    }

    /**
     * Sets the title of the list
     * 
     * @param listTitle
     *            the title of the list
     */
    protected void setListTitle(String listTitle) {
	listTitleLabel.setText(listTitle);
    }

    protected void setListModel(ListModel listModel) {
	listView.setModel(listModel);
    }

    protected void setNoDataText(String text) {
	listView.setNoDataText(text);
    }

    protected ListModel getListModel() {
	return listView.getModel();
    }

    protected void selectItem(int index) {
	listView.selectItem(index);
    }

    protected void scrollToItem(int index) {
	listView.scrollToItem(index);
    }

    protected void setListItemRenderer(ListItemRenderer renderer) {
	listView.setListItemRenderer(renderer);
    }

    protected ResourceManager getResourceManager() {
	return rm;
    }

    protected UIManager getUiManager() {
	return uiManager;
    }

    protected HULogger getLogger() {
	return logger;
    }

    protected String localize(String key, String defaultMsg) {
	// Returns defaultMsg when the key has no localized value.
	return uiManager.localize(key, defaultMsg);
    }

    //
    // INTERNALS
    //

    protected Container getHomeButtonContainer() {
	return homeButtonContainer;
    }

    /**
     * Creates left side home button with placeholder and correct width
     * 
     * @return Container
     */
    private Container createHomeButtonContainer() {
	Container container = new Container(new BorderLayout());

	// spacing around home button
	container.getStyle().setPadding(0, 19);

	if (showHomeButton()) {
	    createHomeButton();
	    homeBtn.addActionListener(homeButtonActionListener);
	    container.addComponent(BorderLayout.SOUTH, homeBtn);
	} else {
	    // width for placeholder
	    container.setPreferredSize(new Dimension(HOME_BTN_WIDTH, HOME_BTN_HEIGHT));
	}
	return container;
    }

    /**
     * Creates and initializes the home button
     */
    private void createHomeButton() {
	homeBtn = new HUButton();
	homeBtn.setId(ID_HOME_BTN);
	homeBtn.setUIID("MainButton");
	homeBtn.setButtonWH(HOME_BTN_WIDTH, HOME_BTN_HEIGHT);
	homeBtn.setIcon(rm.getImage("icon_close_white.png"));
    }

    /**
     * Creates and initializes the list view
     * 
     * @param noVerticalScrollBar
     *            true to hide the vertical scroll bar
     * @return the list view
     */
    private ScrollableListContainerView createListView(boolean noVerticalScrollBar) {
	ScrollableListContainerView listView = new ScrollableListContainerView(
		listViewActionListener, noVerticalScrollBar);

	listView.setItemHeight(47);

	return listView;
    }

    private ActionListener homeButtonActionListener = new ActionListener() {

	public void actionPerformed(ActionEvent evt) {
	    logger.d("Home button pressed");
	    onHomeButtonPressed();
	}

    };

    private ActionListener listViewActionListener = new ActionListener() {

	public void actionPerformed(ActionEvent evt) {
	    // The clicked row is read from the model's current selection, not from the event.
	    ListModel listModel = getListModel();

	    // No model set yet means there is nothing to report, so no callback is made.
	    if (listModel != null) {
		int selectedItemIndex = listModel.getSelectedIndex();

		logger.d("list item clicked, index = " + selectedItemIndex);
		onListItemClicked(listModel, selectedItemIndex);
	    }
	}
    };
}
