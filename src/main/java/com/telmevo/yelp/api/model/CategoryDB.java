package com.telmevo.yelp.api.model;

import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.persistence.PersistentMap;
import com.telmevo.core.util.StringUtils;
import com.telmevo.yelp.MainForm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import konax.rms.RecordStoreException;
import konax.rms.RecordStoreFullException;
import konax.rms.RecordStoreNotFoundException;

/**
 * Categories DB
 */
public class CategoryDB {

    /**
     * Upper limit on predefined plus user categories together. Once the loaded list reaches it,
     * addCategory silently does nothing.
     */
    private static final int MAX_CATEGORIES_COUNT = 48;

    private static final HULogger logger = HULoggerFactory.getLogger(MainForm.class);
    public static final String CATEGORIES_PERSISTENT_MAP_NAME = "categories_map";
    public static final String PREDEFINED_CATEGORY_INDICATOR_VALUE = "pred_";
    public static final String USER_CATEGORY_INDICATOR_VALUE = "user_";

    /**
     * Version of the stored categories; when the stored version differs,
     * the predefined categories are written again
     */
    public static final String CATEGORIES_DATABASE_VERSION_KEY = "database_version";
    public static final String CATEGORIES_DATABASE_VERSION_VALUE = "1";

    private UIManager uiManager = UIManager.getInstance();


    private Vector searchCategories;
    private String[] predefinedCategories;
    private boolean isMaxCategoriesCountReached = false;
    private boolean needRefresh = true;


    /**
     * The instance is built on first call through the holder class. Building it reads the
     * persistent store.
     */
    public static CategoryDB getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }

    //private constructor prevent client from instantiating it.
    private CategoryDB() {
        // Must run before loadCategories, because loading and the first-time write both iterate
        // predefinedCategories.
        fillPredefinedCategoriesMap();
        loadCategories();
    }


    /**
     * Create and fill predefined categories names and localization keys
     */
    private void fillPredefinedCategoriesMap() {

    	predefinedCategories = new String[]{
    	        "restaurants",
    	        "nightlife",
    	        "coffee",
    	        "arts",
    	        "servicestations",
    	        "hotels",
    	        "banks",
    	        "parking",
    	        "shoppingcenters",
    	        "drugstores",
    	        "urgent_care",
    	        "hospitals"
    	};
    }

    /**
     * Reads search categories from database and populates searchCategories vector
     */
    private void loadCategories() {
        searchCategories = new Vector();
        String categoryId;

        logger.t("reading default categories...");
        try {
            PersistentMap map = new PersistentMap(CATEGORIES_PERSISTENT_MAP_NAME);
            try {
                map.open();
                Object categoryDBVersion = map.get(CATEGORIES_DATABASE_VERSION_KEY);
                // A missing version key gives null, and equals(null) is false, so a new store also
                // gets every predefined key written with value 0.
                if (!CATEGORIES_DATABASE_VERSION_VALUE.equals(categoryDBVersion)) {
                    // Categories database needs to be updated, close it, and call the
                    // initial predfined categories write function and re-open the database
                    map.close();
                    writeInitialPredefinedCategories();
                    map.open();
                }

                // read all predefined categories values
                for(int i=0;i<predefinedCategories.length;i++) {
                	categoryId = predefinedCategories[i];
                	Object count = map.get(PREDEFINED_CATEGORY_INDICATOR_VALUE + categoryId);
                	// Only predefined categories that still have a key in the store are listed.
                	// Once deleteCategory drops one, it stays hidden until it is added again or
                	// the version value changes.
                	if(count != null) {
                		SearchCategory cat = new SearchCategory(0,categoryId);
                		searchCategories.add(cat);
                	}
                }

            } catch (RecordStoreFullException e) {
                logger.e("Exception: ",e);
            } catch (RecordStoreNotFoundException e) {
                logger.e("Exception: ",e);
            } catch (RecordStoreException e) {
                logger.e("Exception: ",e);
            } finally {
                map.close();
            }
        }  catch (Exception e) {
            logger.e("Exception: ",e);
        }

        logger.t("default categories loaded");

        // Just after setting default categories we also load the user defined ones
        addUserDefinedCategories(searchCategories);

        // Now check if the maximum categories count reached
        if (searchCategories.size() >= MAX_CATEGORIES_COUNT) {
            isMaxCategoriesCountReached = true;
        } else {
            isMaxCategoriesCountReached = false;
        }
    }

    /**
     * Add all user-defined categories in the list one by one
     * They are sorted by their stored index, highest first, and added to the argument vector
     *
     * @param  categoriesVector vector of default categories
     * @return void
     */
    private void addUserDefinedCategories(Vector categoriesVector) {
        logger.t("reading categories...");
        PersistentMap map = new PersistentMap(CATEGORIES_PERSISTENT_MAP_NAME);

        try {
            map.open();
            Set catIds = map.keySet();

            // sorting business
            final Map catId2IndexMap = new LinkedHashMap();

            for (Iterator idsIterator = catIds.iterator(); idsIterator.hasNext();) {
                final String id = (String) idsIterator.next();
                if(id != null && id.startsWith(USER_CATEGORY_INDICATOR_VALUE)) {
                    final Integer index = (Integer) map.get(id);
                    // Strips the "user_" prefix, so the name is what goes into SearchCategory.
                    String catId = id.substring(USER_CATEGORY_INDICATOR_VALUE.length());
                    catId2IndexMap.put(catId,index);
                }
            }
            // Sort keys, using Map values to sort.
            List sortedKeys = new ArrayList(catId2IndexMap.keySet());
            Collections.sort(sortedKeys, new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    Integer i1 = (Integer) catId2IndexMap.get(obj1);
                    Integer i2 = (Integer) catId2IndexMap.get(obj2);
                    return i2.compareTo(i1);
                }

            });

            for (Iterator iterator = sortedKeys.iterator(); iterator.hasNext();) {
                String id = (String) iterator.next();
                // Type 2 marks a user category and type 0 a predefined one. addCategory and
                // deleteCategory branch on these values.
                SearchCategory cat = new SearchCategory(2, id);
                categoriesVector.add(cat);
            }

        } catch (RecordStoreFullException e) {
            logger.e("Exception: ",e);
        } catch (RecordStoreNotFoundException e) {
            logger.e("Exception: ",e);
        } catch (RecordStoreException e) {
            logger.e("Exception: ",e);
        } catch (IOException e) {
            logger.e("Exception: ",e);
        } catch (ClassNotFoundException e) {
            logger.e("Exception: ",e);
        } finally {
            map.close();
        }
        logger.t("categories loaded");
    }

    /**
     * Write to the search category store the list of predefined categories,
     * Make sure to close the store after completion.
     */

    private void writeInitialPredefinedCategories() {
        PersistentMap map = new PersistentMap(CATEGORIES_PERSISTENT_MAP_NAME);
        try {
            try {
                map.open();
                map.put(CATEGORIES_DATABASE_VERSION_KEY, CATEGORIES_DATABASE_VERSION_VALUE);
                for (int n = 0; n < predefinedCategories.length; n++) {
                    String id = predefinedCategories[n];
                    map.put(PREDEFINED_CATEGORY_INDICATOR_VALUE + id, new Integer(0));
                }
            } finally {
                map.close();
            }
        } catch (Exception ex) {
            logger.e("Eception: ",ex);
        }
    }

    /**
     * Adds a new custom category with given name to the persistent datastore
     *
     * @param searchCategory  new category to add
     * @return void
     *
     */
    public void addCategory(SearchCategory searchCategory){
        logger.d("Add category " + searchCategory);

        if (searchCategory == null) {
            return;
        }

        // When the cap is reached the call is dropped, with nothing logged beyond the debug line
        // above.
        if (isMaxCategoriesCountReached) {
            return;
        }

        // Check if category is predefined category, because if so, we'll use its name as key
        SearchCategory predefinedCaterotyWithThisName = getPredefinedCategories(searchCategory.getLocalizedName());

        if (predefinedCaterotyWithThisName != null) {
            // category with such name should be predefined category
            searchCategory = predefinedCaterotyWithThisName;
            logger.d("It's a predefined category: " + searchCategory.toString());
        }

        // Count user-defined categories
        int usersDefinedCategoriesCount = 0;
        // The new user category gets index count+1, so it sorts first. For example, with 2 user
        // categories present it is stored as 3. Re-adding an existing name overwrites its key and
        // moves it to the front.
        if(searchCategory.getType() == 2){
            for (int i = 0; i < searchCategories.size(); i++) {
                SearchCategory element = (SearchCategory) searchCategories.elementAt(i);
                if (element.getType() == 2) {
                    usersDefinedCategoriesCount++;
                }
            }
        }

        PersistentMap map = new PersistentMap(CATEGORIES_PERSISTENT_MAP_NAME);
        try {
            map.open();
            if(searchCategory.getType() == 2){
                map.put(USER_CATEGORY_INDICATOR_VALUE + searchCategory.getName(), new Integer(usersDefinedCategoriesCount + 1));
            } else {
                map.put(PREDEFINED_CATEGORY_INDICATOR_VALUE + searchCategory.getName(), new Integer(0));
            }

        } catch (RecordStoreFullException e) {
            logger.e("Exception: ",e);

        } catch (RecordStoreNotFoundException e) {
            logger.e("Exception: ",e);

        } catch (RecordStoreException e) {
            logger.e("Exception: ",e);

        } finally {
            map.close();
        }

        // Reloading re-reads the store and recomputes isMaxCategoriesCountReached.
        needRefresh = true;
        // Reloading the categories
        loadCategories();
    }

    /**
     * Deletes a custom category with given name from the persistent datastore
     *
     * @param  cat  category to delete
     * @return void
     */
    public void deleteCategory(SearchCategory cat){
        if (cat == null) {
            return;
        }
        
        PersistentMap map = new PersistentMap(CATEGORIES_PERSISTENT_MAP_NAME);
        try {
            // The whole store is deleted and rebuilt from the in-memory list. Any stored key not
            // in searchCategories is lost, and the store is rewritten even if cat is not found.
            map.delete();
            map.open();
            // Rewriting the version stops the next load from restoring every predefined category,
            // including the one just deleted.
            map.put(CATEGORIES_DATABASE_VERSION_KEY, CATEGORIES_DATABASE_VERSION_VALUE);

            for (int i = 0; i < searchCategories.size(); i++) {
                SearchCategory element = (SearchCategory) searchCategories.elementAt(i);
                // Matches on localized name, ignoring case, and removes only the first match.
                if (element.getLocalizedName().equalsIgnoreCase(cat.getLocalizedName())) {
                    searchCategories.remove(element);
                    break;
                }
            }

            int lastAddedCategoryNumber = 0;
            // Walking from the end renumbers user indices from 0 while keeping the displayed
            // order. For example, [c, b, a] is stored as a=0, b=1, c=2.
            for (int i = searchCategories.size() - 1; i >= 0 ; i--) {
                SearchCategory element = (SearchCategory) searchCategories.elementAt(i);
                if (element.getType() == 2) {
                    map.put(USER_CATEGORY_INDICATOR_VALUE + element.getName(), new Integer(lastAddedCategoryNumber));
                    lastAddedCategoryNumber++;
                } else {
                    map.put(PREDEFINED_CATEGORY_INDICATOR_VALUE + element.getName(), new Integer(0));
                }
            }


        } catch (RecordStoreFullException e) {
            logger.e("Eception: ",e);

        } catch (RecordStoreNotFoundException e) {
            logger.e("Eception: ",e);

        } catch (RecordStoreException e) {
            logger.e("Eception: ",e);
            
        } finally {
            map.close();
        }

        // Now check if we need to enable back adding new category button
        if (searchCategories.size() >= MAX_CATEGORIES_COUNT) {
            isMaxCategoriesCountReached = true;
        } else {
            isMaxCategoriesCountReached = false;
        }

        // No reload here because the in-memory list was already updated above.
        needRefresh = true;
    }

    /**
     * Returns dataModel for the list of search tags
     *
     * @return DefaultListModel list of categories
     */
    public DefaultListModel getDataModel() {
        // Fetching the model clears the refresh flag until the next add or delete.
        needRefresh = false;
        return new DefaultListModel(searchCategories);
    }

    public boolean needRefresh() {
        return needRefresh;
    }

    /**
     * Return true, if category exists in the list of user favorites
     * Otherwise - return false.
     *
     *
     * @param cat category to check
     * @return  true if passed argument category exists in favorites
     */
    public boolean isAddedToFavorites(SearchCategory cat){
        if ((cat == null) || (StringUtils.isEmpty(cat.getLocalizedName()))) {
            return false;
        }

        for (int i = 0; i < searchCategories.size(); i++) {
            SearchCategory element = (SearchCategory) searchCategories.elementAt(i);
            // Same case-insensitive localized-name match as deleteCategory.
            if (element.getLocalizedName().equalsIgnoreCase(cat.getLocalizedName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return predefined category with given name
     *
     *
     * @param name category name to get
     * @return  SearchCategory with given name
     */
    public SearchCategory getPredefinedCategories(String name){
        if (StringUtils.isEmpty(name)) {
            return null;
        }

        for(int i=0;i<predefinedCategories.length;i++) {
          	String categoryId = predefinedCategories[i];
          	// With no translation the id itself is used as the label, so a raw id also matches.
          	String key = uiManager.localize(categoryId, categoryId);
          	if(key.equalsIgnoreCase(name)) {
        		// A new instance is returned on each call, of predefined type 0.
        		return new SearchCategory(0,categoryId);
        	}
        }
        return null;
    }

    public boolean isMaxCategoriesCountReached() {
        return isMaxCategoriesCountReached;
    }


    private static class SingletonHolder {
        private static final CategoryDB HOLDER_INSTANCE = new CategoryDB();
    }
}
