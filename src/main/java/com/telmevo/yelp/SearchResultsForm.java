/*
 * Screen that turns a category passed in, typed, or spoken into a business search, lists the
 * results, and lets the user re-sort them or add the category to the favorites. onShowForm reads a
 * category from the form intent and sets a flag, and onShowCompleted then starts the search. The
 * Enter key, a voice result and the sort tabs also lead to sendRequest. sendRequest splits the
 * text at a localized "near"/"in" word into a term and a city and hands them to the shared
 * SearchCommander, whose onPostExecute callback fills the list. The searchCategory field is shared
 * state read by the title, the favorite button and the details navigation.
 */
package com.telmevo.yelp;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Form;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.AbstractHUForm;
import com.telmevo.core.FormIntent;
import com.telmevo.core.FormState;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.api.OnTaskListener;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.ui.HUBaseDialog;
import com.telmevo.core.ui.HUButton;
import com.telmevo.core.ui.HULabel;
import com.telmevo.core.ui.HUMessageDialog;
import com.telmevo.core.ui.HUTabBar;
import com.telmevo.core.ui.HUTabButton;
import com.telmevo.core.ui.ListItem;
import com.telmevo.core.ui.ListItemRenderer;
import com.telmevo.core.ui.ScrollableListContainerView;
import com.telmevo.core.ui.keyboard.CVPKeyboard;
import com.telmevo.core.util.StringUtils;
import com.telmevo.yelp.api.SearchCommander;
import com.telmevo.yelp.api.model.Business;
import com.telmevo.yelp.api.model.CategoryDB;
import com.telmevo.yelp.api.model.SearchCategory;
import com.telmevo.yelp.ui.FavoriteButton;
import com.telmevo.yelp.ui.HUSearchField;
import com.telmevo.yelp.ui.MicButton;
import com.telmevo.yelp.ui.Rating;
import com.telmevo.yelp.vr.VRAction;
import com.telmevo.yelp.vr.VRHelper;

import java.text.MessageFormat;

/**
 * Registered as the action listener of the search field and all three sort tabs. It is also the
 * task callback passed to SearchCommander.start and the voice target while shown, so every user
 * and search event arrives through the methods below.
 */
public class SearchResultsForm extends AbstractHUForm implements ActionListener,
        OnTaskListener, VRAction {
    /**
     * Form-intent key read in onShowForm and written again by showDetails, so the details form
     * gets the same category.
     */
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_CUSTOM_PLACES = "custom_places";

    private static final HULogger logger = HULoggerFactory.getLogger(SearchResultsForm.class);

    private static final String ID_SEARCH_FIELD = "search_field";

    private static final String ID_LIST = "list";

    private static final String ID_BEST_MATCH = "best_match";
    private static final String ID_DISTANCE = "distance";
    private static final String ID_RATING = "rating";

    private UIManager uiManager = UIManager.getInstance();
    private HUSearchField searchField;
    private ScrollableListContainerView scrollableListView;

    private SearchCategory searchCategory;
    private String city;

    private HUTabBar sortTabBar;
    private HUTabButton sortByBestMatchButton;
    private HUTabButton sortByDistanceButton;
    private HUTabButton sortByRatingButton;

    /**
     * Every fresh search (intent, Enter key, voice) uses this value and selects its tab through
     * getSortButton.
     */
    private final int DEFAULT_SORT_CRITERIA = SearchCommander.SORT_BY_BEST_MATCH;

    /**
     * Static, but assigned only in onInitForm; the tab overrides and the row renderer read rm, so
     * they depend on init having run.
     */
    private static ResourceManager rm;
    private static CategoryDB db;
    private SearchCommander searchCommander;
    /**
     * Kept so a lockout change that arrives before onInitForm still reaches the search field when
     * it is created.
     */
    private boolean isLocked;
    /**
     * Set by onShowForm and consumed in onShowCompleted, so the request starts only after the form
     * is fully shown. It is cleared there, so a later show with no new category does not search
     * again.
     */
    private boolean startCommander;

    protected void onInitForm(FormState properties) {
        logger.d("init SearchResultsForm");

        setScrollable(false);

        rm = ResourceManager.getInstance();
        getBreadcrumbBar().setLogo(rm.getImage("yelp_logo.png"));

        db = CategoryDB.getInstance();
        searchCommander = SearchCommander.getInstance();
        
        getAppContainer().setLayout(new BorderLayout());
        
        getAppContainer().getStyle().setPadding(Component.BOTTOM, 0);
        getAppContainer().getStyle().setPadding(Component.TOP, 5);
        
        Container searchContainer = new Container(new BorderLayout());
        searchContainer.getStyle().setMargin(Component.BOTTOM, 5);
        searchField = new HUSearchField();
        searchField.getTextField().setHint(uiManager.localize("search", "Search"));
        // The four-argument form sets top, bottom, left, right: 39 px left and 25 px right.
        searchField.getStyle().setMargin(0, 0, 39, 25);
        searchField.setId(ID_SEARCH_FIELD);
        searchField.setActionListener(this);
        searchField.onLockoutStateChange(isLocked);
        searchContainer.addComponent(BorderLayout.CENTER, searchField);

        scrollableListView = new ScrollableListContainerView(this);
        scrollableListView.setId(ID_LIST);
        scrollableListView.setItemHeight(44);
        scrollableListView.setListItemRenderer(new CustomItemListRenderer());
        // The list starts with no model; onPostExecute also uses null when a search returns
        // nothing, which leaves the no-data text set below.
        scrollableListView.setModel(null);
        scrollableListView.getStyle().setMargin(Component.BOTTOM, 2);
        scrollableListView.getTitleContainer().setLayout(new BorderLayout());
        // The search field and, further down, the sort tab bar sit in the list view's title
        // container above the rows.
        scrollableListView.getTitleContainer().addComponent(BorderLayout.NORTH, searchContainer);

        getAppContainer().addComponent(BorderLayout.CENTER, scrollableListView);

        sortTabBar = new HUTabBar();
        // Selecting a tab disables it, so the active sort can't be pressed again. Unselecting
        // re-enables it, and the background image and text color swap to match. This tab uses the
        // large images; the two others use the small ones.
        sortByBestMatchButton = new HUTabButton(uiManager.localize("best_match", "Best Match")) {
            @Override
            public void setSelected(boolean selected) {
                if (selected) {
                    setEnabled(false);
                } else {
                    setEnabled(true);
                }

                // The override never calls the superclass method, so it must store the flag
                // itself.
                this.selected = selected;

                Style style = this.getStyle();

                if (selected) {
                    style.setBgImage(rm.getImage("yelp_tab_large_selected.png"));
                    setColorFromStyleEntry(style, "TabButtonSelected.fgColor");
                } else {
                    style.setBgImage(rm.getImage("yelp_tab_large_active.png"));
                    setColorFromStyleEntry(style, "TabButton.fgColor");
                }
            }
        };
        Style pressStyle = sortByBestMatchButton.getPressedStyle();
        pressStyle.setBgImage(rm.getImage("yelp_tab_large_pressed.png"));
        sortByBestMatchButton.setPreferredSize(new Dimension(276, 41));
        sortByBestMatchButton.setId(ID_BEST_MATCH);
        sortByBestMatchButton.addActionListener(this);
        // Each setSelected call here also sets the enabled state and images, so the three tabs
        // start in a consistent look: Best Match active, the others pressable.
        sortByBestMatchButton.setSelected(true);
        
        sortTabBar.addComponent(sortByBestMatchButton);

        
        sortByRatingButton = new HUTabButton(uiManager.localize("rating", "Rating")) {
            @Override
            public void setSelected(boolean selected) {
                if (selected) {
                    setEnabled(false);
                } else {
                    setEnabled(true);
                }

                this.selected = selected;

                Style style = this.getStyle();

                if (selected) {
                    style.setBgImage(rm.getImage("yelp_tab_small_selected.png"));
                    setColorFromStyleEntry(style, "TabButtonSelected.fgColor");
                } else {
                    style.setBgImage(rm.getImage("yelp_tab_small_active.png"));
                    setColorFromStyleEntry(style, "TabButton.fgColor");
                }
            }
        };
        pressStyle = sortByRatingButton.getPressedStyle();
        pressStyle.setBgImage(rm.getImage("yelp_tab_small_pressed.png"));
        sortByRatingButton.setPreferredSize(new Dimension(130, 41));
        sortByRatingButton.setId(ID_RATING);
        sortByRatingButton.addActionListener(this);
        sortByRatingButton.setSelected(false);
        sortTabBar.getStyle().setMargin(Component.TOP, 2);
        // Rating is added before Distance, so the tabs read Best Match, Rating, Distance.
        sortTabBar.addComponent(sortByRatingButton);
        
        // Same selection behavior as the rating tab, with the same small images.
        sortByDistanceButton = new HUTabButton(uiManager.localize("distance", "Distance")) {
            @Override
            public void setSelected(boolean selected) {
                if (selected) {
                    setEnabled(false);
                } else {
                    setEnabled(true);
                }

                this.selected = selected;

                Style style = this.getStyle();

                if (selected) {
                    style.setBgImage(rm.getImage("yelp_tab_small_selected.png"));
                    setColorFromStyleEntry(style, "TabButtonSelected.fgColor");
                } else {
                    style.setBgImage(rm.getImage("yelp_tab_small_active.png"));
                    setColorFromStyleEntry(style, "TabButton.fgColor");
                }
            }
        };
        pressStyle = sortByDistanceButton.getPressedStyle();
        pressStyle.setBgImage(rm.getImage("yelp_tab_small_pressed.png"));
        sortByDistanceButton.setPreferredSize(new Dimension(130, 41));
        sortByDistanceButton.setId(ID_DISTANCE);
        sortByDistanceButton.addActionListener(this);
        sortByDistanceButton.setSelected(false);
        
        sortTabBar.addComponent(sortByDistanceButton);
        
        // Hidden until a search returns at least one business; onPostExecute toggles it.
        sortTabBar.setVisible(false);
        
        scrollableListView.getTitleContainer().addComponent(BorderLayout.SOUTH, sortTabBar);
        
        // The two leading newlines add blank lines above the message inside the empty list.
        scrollableListView.setNoDataText("\n\n" + uiManager.localize("no_results", "No places found"));
        scrollableListView.getBottomContainer().setLayout(new BorderLayout());
    }
    
    /**
     * The style entry is read as a hex string without prefix, e.g. "ff8800" parses to 0xFF8800 =
     * 16746496. A missing entry or text that isn't valid hex leaves the current color unchanged.
     */
    private void setColorFromStyleEntry(Style style, String entry) {
        Object fgColor = rm.getStyleEntry(entry);

        if (fgColor != null) {
            try {
                int color = Integer.valueOf((String) fgColor, 16);
                style.setFgColor(color);
            } catch (NumberFormatException ne) {
            }
        }
    }

    /**
     * Does nothing without a category, so the previous breadcrumb title stays.
     */
    private void setTitle() {
        if(searchCategory != null) {
            getBreadcrumbBar().setTitle(" > " +  searchCategory.getLocalizedName());
        }
    }

    /**
     * Copies the category's name into the field because sendRequest takes its search text from the
     * field, not from searchCategory.
     */
    private void setSearchField() {
        if(searchField != null && searchCategory != null) {
            searchField.setText(searchCategory.getLocalizedName());
        } else {
            logger.d("search field is null");
        }
    }

    protected void onShowForm() {
        logger.d("onShowForm");

        // The category is read once and the form params are then cleared. Without a category, no
        // search is flagged and the favorite button is disabled.
        FormIntent formParams = getFormIntent();

        if(formParams != null) {
            searchCategory = (SearchCategory)formParams.getParam(KEY_CATEGORY, null);

            if(searchCategory != null) {
                setTitle();
                setSearchField();
                startCommander = true;
            }
            setFormParams(null);
        }

        setFavoriteButton();

        // Routes voice results to this form's onVRAction methods while it is shown; onHideForm
        // passes null to undo this.
        VRHelper.getInstance().enable(this);
    }

    /**
     * Four outcomes. With no category, the button is disabled. If the category is already a
     * favorite, it is enabled and selected, so it can always be removed. If it is not a favorite
     * and the maximum count is reached, it is disabled and unselected. Otherwise it is enabled and
     * unselected.
     */
    private void setFavoriteButton() {
        FavoriteButton favoriteButton = searchField.getFavoriteButton();
        if(searchCategory == null) {
            favoriteButton.setEnabled(false);
            return;
        }

        favoriteButton.setEnabled(true);

        if(db.isAddedToFavorites(searchCategory)) {
            favoriteButton.setSelected(true);
        } else {
            if(db.isMaxCategoriesCountReached()) {
                favoriteButton.setEnabled(false);
            }

            favoriteButton.setSelected(false);
        }
    }

    protected void onShowCompleted() {
        super.onShowCompleted();

        if(startCommander) {
            startCommander = false;
            int searchCriteria = DEFAULT_SORT_CRITERIA;
            // Marks the default tab before sending, so the tab bar matches the sort of the new
            // results.
            sortTabBar.setSelected(getSortButton(searchCriteria));
            sendRequest(searchCriteria);
        }
    }

    protected void onHideForm() {
        // Stops the shared commander and detaches voice handling, undoing what the show methods
        // set up.
        searchCommander.stop();
        super.onHideForm();

        VRHelper.getInstance().enable(null);
    }

    /**
     * Dispatches on the event source; only one branch runs per event.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == scrollableListView.getList()) {
            int selectedIndex = scrollableListView.getModel().getSelectedIndex();
            // A negative index means no row is selected, so nothing opens.
            if (selectedIndex >= 0) {
                Business poi = (Business)scrollableListView.getModel().getItemAt(selectedIndex);
                showDetails(poi);
            }
        } else if (evt.getSource() == searchField) {
            // Enter runs a search with the field text; any other action on the field opens the
            // on-screen keyboard instead.
            if (evt.getKeyEvent() == CVPKeyboard.KEY_ENTER) {
                String searchTerm = searchField.getText().trim();
                // Empty text gives a null category, so no search is sent, but setFavoriteButton
                // still runs and disables the favorite button.
                searchCategory = getCategoryByName(searchTerm);

                if(searchCategory != null) {
                    setTitle();
                    int searchCriteria = DEFAULT_SORT_CRITERIA;
                    sortTabBar.setSelected(getSortButton(searchCriteria));
                    sendRequest(searchCriteria);
                }

                setFavoriteButton();
            } else {
                searchField.showKeyboard();
            }
        } else if (evt.getSource() == sortByBestMatchButton) {
            sortResultsByBestMatch();
        } else if (evt.getSource() == sortByDistanceButton) {
            sortResultsByDistance();
        } else if (evt.getSource() == sortByRatingButton) {
            sortResultsByRating();
        } else if(evt.getSource() instanceof MicButton) {
            VRHelper.getInstance().requestOffBoardVr();
        } else if(evt.getSource() instanceof FavoriteButton && searchCategory != null) {
            if(searchField.getFavoriteButton().isSelected()) {
                final HUButton yesButton = HUBaseDialog.getPositiveDialogButton(uiManager.localize("yes", "Yes"), "yes");
                final HUButton noButton = HUBaseDialog.getNegativeDialogButton(uiManager.localize("cancel", "Cancel"), "cancel");

                // MessageFormat fills {0} with the category name, e.g. "Remove "Pizza" from Home
                // screen?".
                String dialogMessage = MessageFormat.format(uiManager.localize("favorite_remove_confirmation",
                        "Remove \"{0}\" from Home screen?"), new String[] {searchCategory.getLocalizedName()});

                HUMessageDialog dialog = new HUMessageDialog(dialogMessage, new HUButton[] {yesButton, noButton}, new HUBaseDialog.DialogListener() {
                    public void onShowCompleted() {
                    }

                    public void notifyDialogClosed() {
                    }

                    public void notifyButtonPressed(HUButton buttonPressed) {
                        // Only the Yes button deletes; any other press leaves the favorite in
                        // place. The button state is refreshed afterwards.
                        if(buttonPressed == yesButton) {
                            db.deleteCategory(searchCategory);
                            setFavoriteButton();
        }
                    }
                });

                dialog.show();
            } else {
                db.addCategory(searchCategory);
                setFavoriteButton();
                }
            }
        }

    /**
     * Builds an ad-hoc SearchCategory from the text, then swaps in the predefined category with
     * the same localized name if one exists. Returns null when the name is empty per
     * StringUtils.isEmpty.
     */
    private SearchCategory getCategoryByName(String name) {
        SearchCategory category = null;

                if(!StringUtils.isEmpty(name)) {
            category = new SearchCategory(2, name);
            SearchCategory predCategory = CategoryDB.getInstance().getPredefinedCategories(category.getLocalizedName());

            if(predCategory != null) {
                category = predCategory;
                logger.d("It's a predefined category: " + predCategory.toString());
            }
        }

        return category;
    }

    private void showDetails(Business poi) {
        // The details form receives the current category under KEY_CATEGORY and the chosen
        // business under "poi"; HUXlet maps the form class to its id.
        FormIntent formParams = new FormIntent();
        formParams.putParam(KEY_CATEGORY, searchCategory);
        formParams.putParam("poi", poi);
        showForm(HUXlet.getFormId(LocationDetailsForm.class), formParams);


    }

    /**
     * Each sort tab re-sends the current field text with a new sort instead of re-ordering the
     * shown list.
     */
    private void sortResultsByBestMatch() {
        sendRequest(SearchCommander.SORT_BY_BEST_MATCH);
    }

    private void sortResultsByDistance() {
        sendRequest(SearchCommander.SORT_BY_DISTANCE);
    }

    private void sortResultsByRating() {
        sendRequest(SearchCommander.SORT_BY_RATE);
    }

    /**
     * Example: "pizza near san jose" splits into [pizza, near, san, jose]. The loop checks i = 1
     * and 2, matches "near" at 1, and searches "pizza" with city "san jose". The keyword needs at
     * least one word before and after it, so "near boston" or "pizza near" is searched as a whole
     * with a null city. The first keyword found wins.
     */
    private void sendRequest(int sort) {
        String searchTerm = searchField.getText().trim();
        String[] searchTermArray = StringUtils.splitToArray(searchTerm, ' ');
        // Both the localized keywords and each word are lowercased before comparing, so "Near" and
        // "IN" also split.
        String near = uiManager.localize("near", "near").toLowerCase();
        String in = uiManager.localize("in", "in").toLowerCase();
        logger.d(searchTermArray.toString());
        // searchCategory comes from the whole text, city included, and setTitle shows that. The
        // category passed to the commander comes from the shortened term.
        searchCategory = getCategoryByName(searchTerm);
        // Reset on each call so a city from an earlier search doesn't carry over.
        city = null;

        for(int i = 1; i< searchTermArray.length - 1; i++) {
            // try to extract the city
            logger.d(searchTermArray[i].trim().toLowerCase());

            if(near.equals(searchTermArray[i].trim().toLowerCase()) || in.equals(searchTermArray[i].trim().toLowerCase())) {
                searchTerm = "";

                for(int j = 0; j<i; j++) {
                    searchTerm += searchTermArray[j] + " ";
                }

                searchTerm = searchTerm.trim();

                city = "";
                for(int j = i+1; j<searchTermArray.length; j++) {
                    city += searchTermArray[j] + " ";
                }

                city = city.trim();
                break;
            }
        }

        SearchCategory category = getCategoryByName(searchTerm);
        // An empty term yields no category and no request; the list and tabs keep their previous
        // state.
        if(category != null) {
            setTitle();
            searchCommander.start(this, category, sort, city);
        }
    }

    /**
     * Called back by the commander after a search. A null or empty result hides the sort tabs and
     * clears the model, which shows the no-data text.
     */
    public void onPostExecute() {
        Business[] poiArray = searchCommander.getPoiArray();
        if(poiArray != null && poiArray.length != 0) {
            sortTabBar.setVisible(true);
            scrollableListView.setModel(new DefaultListModel(poiArray));
        } else {
            sortTabBar.setVisible(false);
            scrollableListView.setModel(null);
        }
    }

    //VRAction and related methods

    public void onVRAction(String text) {
        // Empty text is ignored. If the keyboard form is on top, it is dismissed and the search
        // goes on; if any other form is current, the result is dropped.
        logger.t("onVRAction: {0}", text);

        if (!StringUtils.isEmpty(text)) {
            Form currentForm = Display.getInstance().getCurrent();
            logger.t("CurrentForm: " + currentForm);

            if (currentForm != null) {
                if (currentForm instanceof CVPKeyboard) {
                    ((CVPKeyboard) currentForm).dispose();
                } else if (currentForm != this) {
                    return;
                }
            }

        // The raw spoken text becomes the category; sendRequest then re-resolves it against the
        // predefined categories and splits off any city.
        searchCategory = new SearchCategory(2, text);
        setTitle();
        // The text must be in the field because sendRequest reads the search term from there.
        setSearchField();

        int searchCriteria = DEFAULT_SORT_CRITERIA;
        sortTabBar.setSelected(getSortButton(searchCriteria));
        sendRequest(searchCriteria);

        setFavoriteButton();
        }
            }

    
    /**
     * Any value other than the three known sorts falls back to the Best Match tab.
     */
    private HUTabButton getSortButton(int searchCriteria) {
        switch(searchCriteria) {
            case SearchCommander.SORT_BY_BEST_MATCH:
                return sortByBestMatchButton;

            case SearchCommander.SORT_BY_DISTANCE:
                return sortByDistanceButton;

            case SearchCommander.SORT_BY_RATE:
                return sortByRatingButton;

            default:
                return sortByBestMatchButton;
        }
    }

    public void onVRAction(int index) {
        // Resolves an indexed voice choice to its text, then follows the same path as spoken text.
        String text = VRHelper.getText(index);
        onVRAction(text);
    }

    public void onLockoutStateChange(boolean isLocked) {
        // Stored as well as forwarded, so a change before onInitForm is applied when the field is
        // created.
        this.isLocked = isLocked;
        if (searchField != null) {
            searchField.onLockoutStateChange(isLocked);
        }
    }
    
    public void onError(String reason) {
        logger.t("onError({0}", reason);
        // Voice errors are shown through the shared dialog factory; the list and search state stay
        // untouched.
        DialogFactory.getInstance().showVRError(reason);
    }
//end VRAction

    private class CustomItemListRenderer implements ListItemRenderer {

        /**
         * Row component ids are built from this prefix, the row index and the part, e.g.
         * "list_item_3_name".
         */
        private static final String ID_LIST_ITEM = "list_item";

        /**
         * Builds a new row for each call. Name and address are stacked on the left (250 px),
         * rating and review count in the middle (130 px), and the distance on the right with a 40
         * px right margin.
         */
        public ListItem getListItem(Object value, int index, int preferredH) {

            final ListItem item = new ListItem(new BorderLayout());
            Font font17 = rm.getFont("Font17");

            item.setPreferredH(preferredH);

            Business poi = (Business)value;

            Container nameContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
            nameContainer.setPreferredW(250);
            HULabel nameLabel = new HULabel(poi.getName());
            nameLabel.getStyle().setFont(font17);
            nameLabel.getStyle().setMargin(Component.TOP, 2);
            nameLabel.setId(ID_LIST_ITEM + "_" + index + "_name");
            nameContainer.addComponent(nameLabel);

            HULabel addressLabel = new HULabel(poi.getFullAddressToString());
            addressLabel.getStyle().setFont(font17);
            addressLabel.getStyle().setFgColor(0xaaaaaa);
            addressLabel.getStyle().setMargin(Component.TOP, 1);
            addressLabel.setId(ID_LIST_ITEM + "_" + index + "_address");
            nameContainer.addComponent(addressLabel);

            item.addComponent(BorderLayout.WEST, nameContainer);

            Container ratingContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
            ratingContainer.setPreferredW(130);
            // Four-argument form sets top, bottom, left, right: 30 px left and 30 px right.
            ratingContainer.getStyle().setPadding(0, 0, 30, 30);


            Rating rating = new Rating(poi.getAvgRating());
            ratingContainer.addComponent(rating);

            // Singular label only when the integer count is exactly 1, e.g. "1 Review" but "0
            // Reviews" and "12 Reviews"; the shown number comes from the string getter.
            HULabel numberOfReviewsLabel = new HULabel(poi.getNumberOfReviews() + " " +
                    (poi.getIntNumberOfReviews() == 1 ? uiManager.localize("review", "Review") : uiManager.localize("reviews", "Reviews") ));
            numberOfReviewsLabel.getStyle().setFont(rm.getFont("Font17"));
            numberOfReviewsLabel.getStyle().setFgColor(0xaaaaaa);
            numberOfReviewsLabel.setId(ID_LIST_ITEM + "_" + index + "_numberOfReviews");
            ratingContainer.addComponent(numberOfReviewsLabel);
            item.addComponent(BorderLayout.CENTER, ratingContainer);

            HULabel distanceLabel = new HULabel(poi.getConvertedDistanceStr());
            distanceLabel.getStyle().setFont(font17);
            distanceLabel.getStyle().setMargin(Component.TOP, 1);
            distanceLabel.getStyle().setMargin(Component.RIGHT, 40);
            distanceLabel.setId(ID_LIST_ITEM + "_" + index + "_distance");
            item.addComponent(BorderLayout.EAST, distanceLabel);

            return item;
        }
    }
}
