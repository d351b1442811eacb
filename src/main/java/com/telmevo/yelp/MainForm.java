/*
 * Builds the main search screen: a two-by-four grid of search categories under a search field,
 * with touches, keyboard keys and voice results routed to the search results form. Category data
 * comes from the CategoryDB singleton. It is loaded into the grid at init and reloaded on each
 * show when the DB reports a refresh is needed. A data warning dialog appears after the form is
 * shown until it is closed once, and a "do not show again" choice is kept in a persistent map. A
 * typed search is only armed by Enter and runs on the next onShowCompleted; voice input is bound
 * to this form only while it is visible.
 */
package com.telmevo.yelp;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.AbstractHUForm;
import com.telmevo.core.FormIntent;
import com.telmevo.core.FormState;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.Settings;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.persistence.PersistentMap;
import com.telmevo.core.ui.GridItem;
import com.telmevo.core.ui.GridItemRenderer;
import com.telmevo.core.ui.GridView;
import com.telmevo.core.ui.HUBaseDialog;
import com.telmevo.core.ui.HUButton;
import com.telmevo.core.ui.HUDialogManager;
import com.telmevo.core.ui.HULabel;
import com.telmevo.core.ui.HUWarningDialog;
import com.telmevo.core.ui.keyboard.CVPKeyboard;
import com.telmevo.core.util.StringUtils;
import com.telmevo.yelp.api.model.CategoryDB;
import com.telmevo.yelp.api.model.SearchCategory;
import com.telmevo.yelp.ui.HUFakeSearchField;
import com.telmevo.yelp.ui.MicButton;
import com.telmevo.yelp.vr.VRAction;
import com.telmevo.yelp.vr.VRHelper;

import java.text.MessageFormat;

/**
 * Yelp main screen.
 */
public class MainForm extends AbstractHUForm implements ActionListener, VRAction {
    private final static HULogger logger = HULoggerFactory.getLogger(MainForm.class);

    /**
     * Map name shared by loadFirstStart and saveShowDataWarning; both must use the same name and
     * key for the flag to survive restarts.
     */
    private static final String YELP_PERSISTENT_MAP_NAME = "yelp_map";
    private static final String SHOW_DATA_WARNING_KEY = "show_data_warning";

    /** Resources manager */
    private ResourceManager rm = ResourceManager.getInstance();
    private UIManager uiManager = UIManager.getInstance();

    private CategoryDB db = CategoryDB.getInstance();

    private GridView gridView;

    private HUFakeSearchField searchField;

    private static final String ID_SEARCH_FIELD = "search_field";

    private static final String ID_GRID = "grid";

    /**
     * Starts true so the warning shows on a first run. loadFirstStart overwrites it only when a
     * stored value exists, and it turns false once the dialog closes or an embedded modem is in
     * use.
     */
    private boolean showDataWarning = true;

    /**
     * Kept so the search field, created later in onInitForm, starts in the right state even if
     * onLockoutStateChange arrived first.
     */
    private boolean isLocked;

    /** Whether we pressed "Search" button */
    private boolean startSearch;

    /** Warning dialog. */
    private HUWarningDialog warningDialog;

    public MainForm() {
        setScrollable(false);
        getBreadcrumbBar().setLogo(rm.getImage("yelp_logo.png"));
        // localize falls back to the literal "Current Location" when the key has no translation.
        getBreadcrumbBar().setTitle(" > " + uiManager.localize("current_location", "Current Location"));
    }

    protected void onInitForm(FormState properties) {
        logger.t("onInitForm started");

        getAppContainer().setLayout(new BorderLayout());
        getAppContainer().getStyle().setPadding(Component.BOTTOM, 0);
        getAppContainer().getStyle().setPadding(Component.TOP,5);

        // Passing this as the listener lets the grid's items reach actionPerformed, which handles
        // GridItem sources.
        gridView = new GridView(2, 4, this);
        gridView.setId(ID_GRID);
        getAppContainer().addComponent(BorderLayout.CENTER, gridView);

        searchField = new HUFakeSearchField();
        searchField.setId(ID_SEARCH_FIELD);
        // LWUIT order is top, bottom, left, right, giving margins of 0, 10, 39 (25 + 14) and 25.
        searchField.getStyle().setMargin(0, 10, 25 + 14, 25);
        searchField.setActionListener(this);
        // Applies a lockout state that may have been recorded before the field existed.
        searchField.onLockoutStateChange(isLocked);

        gridView.getTitleContainer().setLayout(new BorderLayout());
        gridView.getTitleContainer().addComponent(BorderLayout.CENTER, searchField);

        gridView.setGridItemRenderer(new CategoryGridItemRenderer());

        // Must run before onShowCompleted reads showDataWarning.
        loadFirstStart();

        gridView.setModel(db.getDataModel());

        logger.t("onInitForm fineshed");
    }

    protected void onShowForm() {
        logger.t("onShowForm");

        // The grid model is replaced only when the DB reports changed data.
        if (db.needRefresh()) {
            gridView.setModel(db.getDataModel());
        }

        // Makes this form the target of voice results, so onVRAction and onError land here while
        // it is shown; onHideForm unbinds it.
        VRHelper.getInstance().enable(this);
    }

    protected void onShowCompleted() {
        logger.t("onShowCompleted");

        // A missing setting counts as an embedded modem, which skips the dialog.
        boolean isEmbeddedModem = Settings.getInstance().getBoolean(Settings.KEY_USE_EMBEDDED_MODEM, true);

        // The warning takes priority: a pending search keeps startSearch set and waits for a later
        // onShowCompleted.
        if (showDataWarning) {
            if (!isEmbeddedModem) {
                // Kept in a field so the listener can read the dialog's "do not show again" choice
                // when it closes.
                warningDialog = HUDialogManager.showDataWarning(new HUBaseDialog.DialogListener() {
                    public void notifyDialogClosed() {
                        // Cleared on every close, so this form instance does not show the warning
                        // again; it is persisted only if the user opted out.
                        showDataWarning = false;

                        if (warningDialog.isDoNotShowAgain()) {
                            saveShowDataWarning();
                        }
                    }

                    public void onShowCompleted() {
                    }

                    public void notifyButtonPressed(HUButton buttonPressed) {
                    }
                });
            } else {
                // With the embedded modem the flag is stored as false, so later runs skip the
                // warning without checking again.
                showDataWarning = false;
                saveShowDataWarning();
            }
        } else if (startSearch) {
            // Cleared before navigating so returning from the results does not repeat the search;
            // the field is emptied after showForm so it is blank on return.
            startSearch = false;
            String term = searchField.getTextInput();
            goToSearchPage(new SearchCategory(2, term));
            searchField.setTextInput("");
        }
    }

    protected void onHideForm() {
        logger.t("onHideForm()");
        super.onHideForm();

        // Null unbinds voice results while the form is hidden.
        VRHelper.getInstance().enable(null);
    }

    public void actionPerformed(ActionEvent evt) {
        logger.d("actionPerformed ActionEvent.getSource()=" + evt.getSource());

        // KEY_ENTER with non-blank text arms a search. KEY_ESCAPE clears the field. Any other
        // event from the field opens the keyboard.
        if (evt.getSource() == searchField && evt.getKeyEvent() == CVPKeyboard.KEY_ENTER) {
            // Trimming only tests for blank input, e.g. "   " returns without arming; the field
            // keeps its spaces.
            String term = searchField.getTextInput().trim();

            if (StringUtils.isEmpty(term)) {
                return;
            }

            // No navigation here; onShowCompleted starts the search when this form is shown again.
            startSearch = true;
        } else if (evt.getSource() == searchField) {
            if (evt.getKeyEvent() == CVPKeyboard.KEY_ESCAPE) {
                searchField.setTextInput("");
            } else {
                searchField.showKeyboard();
            }
        } else if (evt.getSource() instanceof MicButton) {
             // Old text is cleared before voice input; the recognized term arrives later through
             // onVRAction(String).
             searchField.setTextInput("");
			
			// request off-board voice recognition if VR is enabled
			VRHelper vr = VRHelper.getInstance();
			if(vr.enabled()) {
				vr.requestOffBoardVr();
			}
        } else if (evt.getSource() instanceof GridItem) {
            GridItem item = (GridItem) evt.getSource();
            // The item's index addresses the grid model, whose entries are SearchCategory objects
            // from CategoryDB.
            SearchCategory categoryItem = (SearchCategory) gridView.getModel().getItemAt(item.getIndex());

            int type = categoryItem.getType();

            logger.d("GridItem onClick, type: {0}, id: {1}", new Object[]{Integer.valueOf(type), categoryItem.getName()});
            goToSearchPage(categoryItem);
        }
    }

    /**
     * A null category opens the results form with no "category" parameter.
     */
    private void goToSearchPage(SearchCategory category) {
        FormIntent formParams = new FormIntent();

        if (category != null) {
            formParams.putParam("category", category);
        }

        showForm(HUXlet.getFormId(SearchResultsForm.class), formParams);
    }

    /**
     * Loads the data warning show/hide flag from the persistent map.
     */
    private void loadFirstStart() {
        // Any failure is logged and showDataWarning keeps its default of true.
        logger.t("checking for the first run...");

        try {
            PersistentMap map = new PersistentMap(YELP_PERSISTENT_MAP_NAME);

            try {
                map.open();

                Boolean storedValue = (Boolean) map.get(SHOW_DATA_WARNING_KEY);

                // A missing key leaves the default in place.
                if (storedValue != null) {
                    showDataWarning = storedValue.booleanValue();
                }

                logger.t("first run flag: {0}", Boolean.valueOf(showDataWarning));
            } finally {
                // The map is closed even when get or the Boolean cast throws.
                map.close();
            }
        } catch (Exception e) {
            logger.e("Exception: ", e);
        }
    }

    /**
     * Saves data warning show/hide flag to persistent map.
     */
    private void saveShowDataWarning() {
        // Failures are logged, not rethrown; the in-memory flag still holds for this form.
        try {
            PersistentMap map = new PersistentMap(YELP_PERSISTENT_MAP_NAME);

            try {
                map.open();
                map.put(SHOW_DATA_WARNING_KEY, new Boolean(showDataWarning));
            } finally {
                map.close();
            }
        } catch (Exception e) {
            logger.e("Exception: ", e);
        }
    }

    /**
     * Can be called before onInitForm, hence the null check on searchField.
     */
    public void onLockoutStateChange(boolean isLocked) {
        this.isLocked = isLocked;

        logger.d("Lockout = {0}", Boolean.valueOf(isLocked));

        if (searchField != null) {
            searchField.onLockoutStateChange(isLocked);
        }
    }

    /**
     * Handle offBoardVR event
     *
     * @param term exactly what the user said
     */
    public void onVRAction(String term) {
        // Empty results are ignored without closing the keyboard.
        if (StringUtils.isEmpty(term)) {
            return;
        }

        // Results can arrive while the keyboard form covers this one; it is disposed so navigation
        // proceeds. Any other foreign form drops the result, and a null current form proceeds.
        Form currentForm = Display.getInstance().getCurrent();

        logger.t("CurrentForm: " + currentForm);

        if (currentForm != null) {
            if (currentForm instanceof CVPKeyboard) {
                ((CVPKeyboard)currentForm).dispose();
            } else if (currentForm != this) {
                return;
            }
        }

        int index = VRHelper.getIndex(term);

        if(index == -1)
        {
        	goToSearchPage(new SearchCategory(2, term));
        }
        else
        {
            // navigate to a search page
        	goToSearchPage(new SearchCategory(2, term));        	
        }
    }

    /**
     * Handle offBoardVR search results gesture
     *
     * @param index item index for the result
     */
    public void onVRAction(int index) {
        // Voice indexes are one-based: item 1 maps to model index 0.
        SearchCategory categoryItem = (SearchCategory) gridView.getModel().getItemAt(index - 1);

        if (categoryItem != null) {
            goToSearchPage(categoryItem);
        } else {
            logger.d("onVRAction: can't find category");
        }
    }

    public void onError(String reason) {
        logger.t("onError({0}", reason);

        DialogFactory.getInstance().showVRError(reason);
    }

    /**
     * Builds one cell per category: a centered image button with the localized name below it.
     */
    private class CategoryGridItemRenderer implements GridItemRenderer {
        private static final String ID_CATEGORY_TEXT = "category_text";

        public GridItem getGridItem(Object value, int index) {
            SearchCategory category = (SearchCategory) value;

            GridItem item = new GridItem(new BorderLayout(), index);
            // Fixed cell size of 155 by 108 with an 88 by 84 button inside.
            item.setPreferredSize(new Dimension(155, 108));

            //action button.
            Container buttonContainer = new Container(new FlowLayout(Component.CENTER));

            HUButton gridButton = new HUButton();
            gridButton.setUIID("GridButton");

            gridButton.setPreferredSize(new Dimension(88, 84));

           Style style = gridButton.getStyle();
            Style selStyle = gridButton.getSelectedStyle();
            Image bgImage = null;


            logger.t("Category Id={0}",category.getName());

            // Type 2 categories always get the custom image. Others look up
            // btn_yelp_active_{0}.png with the category name and fall back to the custom image
            // when the lookup gives null.
            if (category.getType() != 2) {
                bgImage = rm.getImage(MessageFormat.format("btn_yelp_active_{0}.png", new String[]{category.getName()}));
            }
            if (bgImage == null) {
                bgImage = rm.getImage("btn_yelp_active_custom.png");
            }

            style.setBgImage(bgImage);
            // Normal and selected states share one image, so only the pressed state looks
            // different.
            selStyle.setBgImage(bgImage);

            Style pressStyle = gridButton.getPressedStyle();
            Image bgPressImage = null;

            // Same choice for the pressed image: by name for types other than 2, with the custom
            // image when the lookup gives null.
            if (category.getType() != 2) {
                bgPressImage = rm.getImage(MessageFormat.format("btn_yelp_pressed_{0}.png", new String[]{category.getName()}));
            }
            if (bgPressImage == null) {
                bgPressImage = rm.getImage("btn_yelp_pressed_custom.png");
            }

            pressStyle.setBgImage(bgPressImage);


            buttonContainer.addComponent(gridButton);
            item.addComponent(BorderLayout.CENTER, buttonContainer);

            HULabel label = new HULabel(category.getLocalizedName());
            // The index suffix keeps label ids unique per cell, e.g. category_text_3.
            label.setId(ID_CATEGORY_TEXT + "_" + index);

            // Fonts are copied from the item so labels match the cell in both normal and selected
            // states.
            label.getStyle().setFont(item.getStyle().getFont());
            label.getStyle().setPadding(0,0,0,0);
            label.getStyle().setMargin(Component.BOTTOM,8);

            label.getSelectedStyle().setFont(item.getSelectedStyle().getFont());
            label.getSelectedStyle().setPadding(0, 0, 0, 0);
            label.getSelectedStyle().setMargin(Component.BOTTOM, 8);

            label.setAlignment(Component.CENTER);

            item.addComponent(BorderLayout.SOUTH, label);

            return item;
        }
    }
}
