/*
 * Shows one business's details: name, rating, review count, address lines, categories, hours,
 * distance and cost, with buttons to route to it through the vehicle navigation or to dial its
 * phone. onInitForm reads the category and business from the form intent, builds the breadcrumb
 * title and lays out the UI. onShowCompleted starts the detail commander, whose onPostExecute
 * callback later fills the hours label, and onHideForm stops it, clears the voice handler and
 * cancels any pending timer. Both button actions run on their own threads and share the
 * lockButtons flag, so only one navigation or call attempt runs at a time. Voice results leave for
 * the search results form.
 */
package com.telmevo.yelp;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Font;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.AbstractHUForm;
import com.telmevo.core.FormIntent;
import com.telmevo.core.FormState;
import com.telmevo.core.HUThread;
import com.telmevo.core.HUThreadFactory;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.api.OnTaskListener;
import com.telmevo.core.http.executor.TaskHandle;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.scheduler.DelayedExecutor;
import com.telmevo.core.scheduler.DisplayExecutor;
import com.telmevo.core.scheduler.Executors;
import com.telmevo.core.ui.ButtonBar;
import com.telmevo.core.ui.HUButton;
import com.telmevo.core.ui.HULabel;
import com.telmevo.core.ui.HUMessageDialog;
import com.telmevo.core.ui.HUMultilineLabel;
import com.telmevo.core.util.StringUtils;
import com.telmevo.yelp.api.BusinessDetailCommander;
import com.telmevo.yelp.api.model.Business;
import com.telmevo.yelp.api.model.CategoryItem;
import com.telmevo.yelp.api.model.SearchCategory;
import com.telmevo.yelp.ui.Rating;
import com.telmevo.yelp.vr.VRAction;
import com.telmevo.yelp.vr.VRHelper;

import java.util.List;

import kona.navigation.Geocode;
import kona.navigation.Navigation;
import kona.opennav.OpenNavActivation;
import kona.phone.Phone;
import kona.phone.PhoneManager;
import kona.platform.PlatformInfo;

public class LocationDetailsForm extends AbstractHUForm implements ActionListener, OnTaskListener, VRAction
{
    final public static String KEY_CATEGORY = "category";
    final public static String KEY_POI = "poi";

    private final static HULogger logger = HULoggerFactory.getLogger(LocationDetailsForm.class);
	private static final String ID_LOCATION_NAME = "location_name";
    private static final String ID_LOCATION_DISTANCE = "location_distance";
    private static final String ID_MAP = "map";
    private static final String ID_CALL = "call";

    protected static boolean ENABLED_TIMER = false;

    private static UIManager uiManager = UIManager.getInstance();
    private static ResourceManager rm = ResourceManager.getInstance();
    
    private SearchCategory searchCategory;
    private Business business;
    private HUButton sendPoiToNavButton;
    private HUButton callPhoneButton;
    
    private BusinessDetailCommander businessDetailCommander;
    private HUMultilineLabel hoursLabel;
    /**
     * Handle of the delayed "navigation not activated" dialog scheduled in goToNav; cancelled when
     * the route attempt ends or the form hides.
     */
    private TaskHandle timer;
    /**
     * Three-state cache: null means not probed yet, otherwise the result of the first
     * isNavCanBeChecked probe, kept for the form's lifetime.
     */
    private Boolean navCanBeChecked = null;
    /**
     * Set when a navigation or call thread starts and cleared at the end of that thread's run;
     * while it is set, goToNav and makeCall both return at once.
     */
    private boolean lockButtons;

    protected void onInitForm(FormState properties)
    {
        logger.d("init LocationDetailsForm");
        setScrollable(false);
        
        businessDetailCommander = BusinessDetailCommander.getInstance();

        FormIntent params = getFormIntent();
        // The category is optional; when absent or without a localized name, the title has no
        // category segment.
        searchCategory = (SearchCategory)params.getParam(KEY_CATEGORY, null);

        getBreadcrumbBar().setLogo(rm.getImage("yelp_logo.png"));

        // The title is built as separator-joined segments, e.g. category "Food" and business
        // "Joe's" give " > Food > Joe's".
        StringBuilder title = new StringBuilder();
        
        if (searchCategory != null && !StringUtils.isEmpty(searchCategory.getLocalizedName())) 
        {
            title.append(" > ").append(uiManager.localize(searchCategory.getName(), searchCategory.getLocalizedName()));
        }
        
        Object poiObject = params.getParam(KEY_POI, null);
        if(poiObject != null)
        {
            // A value of another type throws ClassCastException here; with no value, business
            // stays null.
            business = (Business)poiObject;
            title.append(" > ").append(business.getName());
        }
               
        getBreadcrumbBar().setTitle(title.toString());

        // buildUi reads the business fields and creates the buttons that actionPerformed compares
        // against.
        buildUi();
    }
    
    protected void onShowForm() 
    {
        logger.d("onShowForm");
        super.onShowForm();
        
        VRHelper.getInstance().enable(this);
    }
    
    protected void onShowCompleted()
    {
        super.onShowCompleted();
        // Detail loading begins only once the form is fully shown and only with a business;
        // results arrive through onPostExecute.
        if (this.business != null) businessDetailCommander.start(this, this.business);
    }

    public void actionPerformed(ActionEvent evt) 
    {
        // Sources are matched by identity against the two buttons from buildUi; events from any
        // other source are ignored.
        if (evt.getSource() == sendPoiToNavButton)
		{
			goToNav();
		}
        else
        if (evt.getSource() == callPhoneButton)
        {
        	makeCall();
        }
    }
    
    protected void onHideForm()
    {
        logger.d("Form");
        // Stops the detail request started in onShowCompleted.
        businessDetailCommander.stop();
        
        // Passing null unregisters this form as the voice handler set in onShowForm.
        VRHelper.getInstance().enable(null);
        
        // Cancelling here keeps a pending "not activated" dialog from appearing after the form is
        // hidden.
        if(timer != null)
        {
        	timer.cancel();
        	timer = null;
        }
        super.onHideForm();
    }    

    /**
     * get Longitude, Latitude or address of current point and use it in
     * request for navigation
     */
    private void goToNav()
    {
    	// A previous navigation or call attempt is still running.
    	if(lockButtons)
    		return;
    	
        Navigation navigation = Navigation.getNavigation();
        // With no navigation available, the dialog is shown at once, with no thread started and no
        // lock taken.
        if (navigation == null)
        {
            logger.d("Navigation = null");
        	showNaviationIsNotActivated();
        }
        else
        {
        	// The lock is taken before the thread starts and released as the last step of its run.
        	lockButtons = true;
        	
            HUThread navigationThread = HUThreadFactory.getInstance().newThread(new Runnable() 
            {
                public void run()
                {
                    Geocode geocode = null;
                    // -1000.0 marks a missing coordinate; both must be present to route by
                    // lat/long, otherwise country, state, city and street are used, and with no
                    // location either geocode stays null.
                    if ((business.getLatitude() != -1000.0) && (business.getLongitude() != -1000.0))
                    {
                        geocode = new Geocode(business.getLatitude(),
                                        business.getLongitude());
                    }
                    else
                        if (business.getLocation() != null)
                        {
                        	geocode = new Geocode(business.getLocation()
                                            .getCountryCode(),
                                            business.getLocation().getState(),
                                            business.getLocation().getCity());
                            geocode.setStreet(business.getLocation().getAddress());
                        }

                    try
                    {
                    	// These defaults only feed the log line when geocode is null.
                    	double latitude = 0;
                    	double longitude = 0;
                    	String name = "";
                    	if(geocode != null)
                    	{
	                        latitude = geocode.getLatitude();
	                        longitude = geocode.getLongitude();
	                        name = geocode.getName();
                    	}
                    	
                        logger.d("Go to {0}, {1} {2}", new Object[]{new Double(latitude), new Double(longitude), name});
                        
                        try
                        {
                            // On a "VP3" platform variant where activation cannot be probed, the
                            // dialog is scheduled for 7000 ms later; since it is cancelled once
                            // routeToLocation returns, it only shows if routing blocks longer than
                            // that.
                            if (PlatformInfo.getPlatformInfo().getPlatformVariant().indexOf("VP3") != -1
                            		&& !isNavCanBeChecked())
                            {
                            	if(timer != null)
                            		timer.cancel();
                            		
                            	timer = DelayedExecutor.getInstance().schedule(new Runnable() 
                            	{
									public void run() 
									{
										showNaviationIsNotActivated();
									}
								}, 7000, Executors.getNonHttpTaskScheduler(), 0);
                            }                        	                          	
                        }
                        catch (Exception e)
                        {
                        	// Failing to read platform info only skips the timer; the route
                        	// attempt still runs.
                        	logger.e("cannot read platform info: {0}", e.getMessage());
                        }

                        // When activation can be probed and reports false, the thrown exception
                        // lands in the catch below, which shows the not-activated dialog;
                        // routeToLocation returning false is only left unlogged.
                        if(isNavActivatedOrCannotBeChecked()) 
                        {
                        	if(navigation.routeToLocation(geocode))
                        	{
                        		logger.d("going to navigation app");
                        	}
	                    }
	                    else
	                    {
	                        throw new Exception("isNavActivated == false");
	                    }
                    }
                    catch (Exception e)
                    {
                        logger.w("NavigationException: {0}", e.getMessage());
                    	// Any exception in the routing block, including one from routeToLocation,
                    	// ends up showing this dialog.
                    	showError(uiManager.localize("navigation_not_activated_title", "Navigation Not Activated"),
                    			uiManager.localize("navigation_not_activated_message", "Navigation package features are not available on this vehicle"));
                    }
                    
                    // Runs on both the success and failure paths, so the delayed dialog is dropped
                    // once the attempt has finished.
                    if(timer != null)
                    	timer.cancel();
                    
                	lockButtons = false;
                }
            }, "Yelp-NovigationRunThread");
            navigationThread.start();
        }
    }
    
    /**
     * Probes OpenNavActivation once: if the call throws any Throwable, errors included, FALSE is
     * cached, otherwise TRUE. Later calls return the cached value without probing again.
     */
    protected boolean isNavCanBeChecked() 
	{
		if(navCanBeChecked == null)
		{
	        try 
            {
	    		OpenNavActivation opennav = OpenNavActivation.getInstance();
	    		opennav.isNavActivated();
	    		navCanBeChecked = Boolean.TRUE;
			}
	        catch (Throwable e) 
			{
	        	logger.t("can't check nav by calling isNavActivated");
	        	navCanBeChecked = Boolean.FALSE;
			}
		}
		return navCanBeChecked;
	}
    
    /**
     * Returns the real activation status only when probing works; when it cannot be checked, or
     * the call throws, it answers true so routing is still attempted.
     */
    protected boolean isNavActivatedOrCannotBeChecked() 
	{
    	if(isNavCanBeChecked())
    	{
	    	try 
	        {
	    		OpenNavActivation opennav = OpenNavActivation.getInstance();
	    		return opennav.isNavActivated();
			}
	        catch (Throwable e) 
			{
	        	logger.t("can't check nav by calling isNavActivated");
	        	return true;
			}
    	}
    	return true;
	}

    private void makeCall()
    {
    	if(lockButtons)
    		return;
    	
    	// Same lock as goToNav, so a call and a route attempt never overlap.
    	lockButtons = true;
		HUThread callThread = HUThreadFactory.getInstance().newThread(new Runnable() 
		{
			public void run() 
			{
				try
				{
					// The raw number is dialed; buildUi disables this button when it is empty.
					String number = business.getPhone();
					logger.t("trying to make a call to {0}", number);
					Phone phone = PhoneManager.getPhoneInstance();
					phone.dial(number);
				}
				catch (Exception e) 
			    {
			    	logger.d("makeCall Exception {0}", e.getMessage());
			    	// Any exception, whether getting the phone or dialing, shows the
			    	// phone-not-available dialog before the lock is released.
			    	showError(uiManager.localize("phone_not_availale_title", "Phone Not Available"),
			                uiManager.localize("phone_not_availale_message", "A Bluetooth Connected phone is not available to place the phone call."));
			    }
				lockButtons = false;
			}
		}, "Yelp-CallThread");
		callThread.start();    	
    }

	private void showError(String title, String message) 
	{
        // A single neutral button labelled with the localized "ok"; the dialog is built from the
        // message text and this button.
        HUButton button = HUMessageDialog.getNeutralDialogButton(uiManager.localize("ok", "Ok"), "ok");
        
        HUMessageDialog dialog = new HUMessageDialog(message, button);

        dialog.show();
	}

	private void buildUi()
    {
        // The business info goes in the centre, distance and cost on the east side, and the
        // buttons at the south of the main container.
        getAppContainer().setLayout(new BorderLayout());
        Style appStyle = getAppContainer().getStyle();
        appStyle.setMargin(10, 10, 50, 50);
        
        Font largeFont = ResourceManager.getInstance().getFont("Font21");
		Font mediumFont = ResourceManager.getInstance().getFont("Font19");

        // ------------ business info
		Container leftContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		leftContainer.setScrollable(false);
		leftContainer.getStyle().setPadding(Component.RIGHT, 15);
		
		HULabel locationNameLabel = new HULabel(business.getName());
		locationNameLabel.setId(ID_LOCATION_NAME);
		locationNameLabel.getStyle().setFont(largeFont);
		leftContainer.addComponent(locationNameLabel);
		
        Container ratingContainer = new Container(new BoxLayout(BoxLayout.X_AXIS));
        ratingContainer.getStyle().setMargin(5, 10, 0, 0);

		Rating locationRating = new Rating(business.getAvgRating());
		ratingContainer.addComponent(locationRating);

		// The count string is followed by the singular only when the integer count is exactly 1,
		// e.g. 1 gives " 1 Review" and 12 gives " 12 Reviews".
		HULabel numberOfReviewsLabel = new HULabel(" " + business.getNumberOfReviews() + 
				" " + (business.getIntNumberOfReviews() == 1 ? 
						uiManager.localize("review", "Review") : 
							uiManager.localize("reviews", "Reviews")));

		numberOfReviewsLabel.getStyle().setFont(mediumFont);
		numberOfReviewsLabel.getStyle().setFgColor(0xaaaaaa);
		ratingContainer.addComponent(numberOfReviewsLabel);
		leftContainer.addComponent(ratingContainer);

		List fullAddress = business.getFullAddress();
        // One left-aligned label per address line, in list order.
        for(int i =0; i< fullAddress.size(); i++)
        {
    		HULabel addr = new HULabel(fullAddress.get(i).toString());
    		addr.getStyle().setFont(mediumFont);
    		addr.setAlignment(Component.LEFT);
    		leftContainer.addComponent(addr);
        }

		CategoryItem[] categoryItems = business.getCategories();
		StringBuffer categoriesName = new StringBuffer();
		// Null entries are skipped and a separator goes in only after text already present, e.g.
		// [Pizza, null, Bars] gives "Pizza, Bars"; with no categories the label is empty.
		if(categoryItems != null && categoryItems.length > 0)
		{
			for(int i = 0; i < categoryItems.length; i++)
			{
				CategoryItem categoryItem = categoryItems[i];
				if(categoryItem != null)
				{
					if(categoriesName.length() > 0) categoriesName.append(", ");
					categoriesName.append(categoryItem.getDisplayName());
				}
			}
		}
		
		HULabel categories = new HULabel(categoriesName.toString());
		categories.getStyle().setMargin(Component.TOP, 15);
		categories.getStyle().setFont(mediumFont);
		categories.getStyle().setFgColor(0xaaaaaa);
		leftContainer.addComponent(categories);
        
		// filled in onPostExecute once the business details are loaded
		hoursLabel = new HUMultilineLabel();
		hoursLabel.setFocusable(false);
		// Two rows are reserved before the hours text arrives in onPostExecute.
		hoursLabel.setRows(2);
		hoursLabel.getStyle().setMargin(Component.TOP, 10);
		hoursLabel.getStyle().setFont(mediumFont);
		hoursLabel.getStyle().setFgColor(0xaaaaaa);
		leftContainer.addComponent(hoursLabel);

		addComponent(BorderLayout.CENTER, leftContainer);
		

		// ---------------- distance + costs
		Container rightContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		// distance
		HULabel locationDistanceLabel = new HULabel(business.getConvertedDistanceStr());
		locationDistanceLabel.setId(ID_LOCATION_DISTANCE);
		locationDistanceLabel.setAlignment(Component.RIGHT);
		locationDistanceLabel.getStyle().setFont(mediumFont);
		locationDistanceLabel.getStyle().setMargin(Component.BOTTOM, 5);
		rightContainer.addComponent(locationDistanceLabel);
		
		// costs
		HULabel costLabel = new HULabel(business.getCost());
		costLabel.setAlignment(Component.RIGHT);
		costLabel.getStyle().setFont(mediumFont);
		rightContainer.addComponent(costLabel);

		addComponent(BorderLayout.EAST, rightContainer);

		// ----------- buttons
        sendPoiToNavButton = new HUButton(uiManager.localize("link_to_nav_system", "Go Now"));
        sendPoiToNavButton.setId(ID_MAP);
        sendPoiToNavButton.addActionListener(this);
        sendPoiToNavButton.setIcon(ResourceManager.getInstance().getImage("ico_yelp_map_pin.png"));
        sendPoiToNavButton.setTextPosition(Component.RIGHT);
        sendPoiToNavButton.setGap(12);
        
        //disable send poi map if poi doesn't have a lat/long or even a full address
        if(
        		((business.getLatitude() == -1000.0) ||
        		(business.getLongitude() == -1000.0)) &&
        		((business.getLocation() == null) ||
        		(StringUtils.isEmpty(business.getLocation().getCity())) ||
        		(StringUtils.isEmpty(business.getLocation().getState())) ||
        		(StringUtils.isEmpty(business.getLocation().getCountryCode())))
        )
        {
        	//disable
        	sendPoiToNavButton.setEnabled(false);
        }
  
        // The label falls back to the localized "Not Available" when the formatted phone is empty,
        // while the enabled state below depends on the raw phone.
        String phoneLabelStr = business.getPhoneFormatted();
        if(StringUtils.isEmpty(phoneLabelStr)) phoneLabelStr = uiManager.localize("not_available", "Not Available");
        callPhoneButton = new HUButton(phoneLabelStr);
        callPhoneButton.setId(ID_CALL);
        callPhoneButton.addActionListener(this);
        callPhoneButton.setIcon(ResourceManager.getInstance().getImage("icn_phone.png"));
        callPhoneButton.setTextPosition(Component.RIGHT);
        callPhoneButton.setGap(0);
        
        if(StringUtils.isEmpty(business.getPhone()))
        	callPhoneButton.setEnabled(false);

        ButtonBar buttonBar = new ButtonBar(new HUButton[] {sendPoiToNavButton, callPhoneButton}, true);

        getMainContainer().addComponent(BorderLayout.SOUTH, buttonBar);

        // Invalidated after the button bar is added, so the layout takes in the new components.
        getMainContainer().invalidate();
    }
    
    private void goToSearchPage(SearchCategory category) 
    {
        FormIntent formParams = new FormIntent();
        // Clear-top is requested, and the category is added only when it has a non-empty name.
        formParams.putParam(FormIntent.FLAG, FormIntent.FLAG_CLEAR_TOP);

        if (category != null && !StringUtils.isEmpty(category.getName())) 
		{
			formParams.putParam(KEY_CATEGORY, category);
		}
		showForm(HUXlet.getFormId(SearchResultsForm.class), formParams);
    }

	public void onVRAction(String term) 
	{
    	logger.t("onVRAction: {0}", term);
        // The spoken term becomes the category passed to the search results form.
        goToSearchPage(new SearchCategory(2, term));        
	}

	/**
	 * Item numbers with no word from VRHelper are ignored.
	 */
	public void onVRAction(int index) 
    {
    	// The spoken item number is mapped to its word through VRHelper.
    	String text = VRHelper.getText(index);
    	if(text != null)
    	{
    		onVRAction(text);
    	}
	}

	public void onError(String error) 
	{
    	logger.t("onError({0}", error);
    	// Voice recognition errors are shown through the shared DialogFactory.
    	DialogFactory.getInstance().showVRError(error);
	}
	
	private void showNaviationIsNotActivated()
	{
		// The dialog is handed to DisplayExecutor as a Runnable; both the immediate no-navigation
		// path and the 7-second timer use this method.
		DisplayExecutor displayExecutor = new DisplayExecutor();
        displayExecutor.execute(new Runnable() 
        {
    		public void run()
    		{
            	showError(uiManager.localize("navigation_not_activated_title", "Navigation Not Activated"),
            			uiManager.localize("navigation_not_activated_message", "Navigation package features are not available on this vehicle"));
    		}
        });
	}

	public void onPostExecute() 
	{
    	// Called after the details load; if hours is null, the label keeps its empty text. Each
    	// entry is trimmed and joined with ", ", e.g. [" Mon 9-5 ", "Tue 9-5"] gives "Mon 9-5, Tue
    	// 9-5", and an empty array yields an empty string.
    	if(hoursLabel != null && business != null && business.getHours() != null)
    	{
    		StringBuffer hours = new StringBuffer();
    		for(int i = 0; i < business.getHours().length; i++)
    		{
    			if(hours.length() > 0) hours.append(", ");
    			hours.append(business.getHours()[i].trim());
    		}
			hoursLabel.setText(hours.toString());
    	}
	}
}
