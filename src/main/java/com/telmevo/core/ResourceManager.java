package com.telmevo.core;

import com.sun.lwuit.Font;
import com.sun.lwuit.Image;
import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.Resources;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.vehicle.VehicleBrand;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;

import kona.platform.PlatformException;
import kona.platform.PlatformInfo;

/**
 * The ResourcesManager is responsible for loading core, brand and application
 * resources and for applying themes and localizations from them.
 *
 *  The following fallback rules apply:
*	1.	Images, fonts and data not found in the application resources are loaded from the core resources.
*	2.	Core images are looked up in the brand resource file first and then in default-core.res.
 *
 */
public class ResourceManager {
	// TODO: consider using some i18n framework
	private static final String COUNTRY_US = "_US";
	/**
	 * Default locale for US area
	 */
	private static final String DEFAULT_LOCALE_US = "en_US";
	
	/**
	 * File name for the core resource file
	 */
	private static final String CORE_RESOURCE_FILE = "/default-core.res";
	/**
	 * Name of theme entry in resource file
	 */
	private static final String CORE_THEME_NAME = "Theme";
	/**
	 * Name of localize entry in resource file
	 */
	private static final String CORE_LOCALIZE_NAME = "localize";

	/**
	 * Lazy-loaded instance holder
	 */
	private static class LazyHolder {
		/**
		 * Singleton reference
		 */
		private static final ResourceManager INSTANCE = new ResourceManager();
	}
	
	/**
	 * Logger for debugging purpose
	 */
	private HULogger logger = HULoggerFactory.getLogger(this.getClass());
	/**
	 * Application resource theme
	 */
	private Hashtable theme;
	/**
	 * Application resource locale
	 */
	private Locale currentLocale;
	/**
	 * Application resource vehicle brand
	 */
	private VehicleBrand currentVehicleBrand;
	/**
	 * Core resources
	 */
	private Resources coreResources;
	/**
	 * Resources for a brand
	 * @todo if we have multiply brands in one binarda - resources should become a collection
	 */
	private Resources coreBrandResources;
	/**
	 * Application resources
	 */
	private Resources appResources;
	
	
	/**
	 * Getter for ResourcesManager instance
	 * @return instance
	 */
	public static ResourceManager getInstance() {
		// The first call runs the constructor. It reads Settings, writes KEY_LANG and changes the
		// JVM default locale.
		return LazyHolder.INSTANCE;
	}
	
	/**
	 * Constructor
	 */
	private ResourceManager() {
		// Check country code settings
		String fakeLang = Settings.getInstance().getString(Settings.KEY_FAKE_LANG, null);
		// Only fakeLang decides whether the fake locale is used; an absent fakeCountry is passed
		// as no country ("").
		String fakeCountry = Settings.getInstance().getString(Settings.KEY_FAKE_COUNTRY, "");
		
		if (fakeLang != null) {
			logger.t("using fake lang: {0}", fakeLang);
			currentLocale = new Locale(fakeLang, fakeCountry);
			
		} else {
			// Try to obtain languagecode through platform
			try {
				// Any failure from the platform, including unchecked errors, is logged and falls
				// through to Locale.US.
				PlatformInfo platformInfo = PlatformInfo.getPlatformInfo();
				currentLocale = platformInfo.getCurrentLocale();
			} catch (PlatformException e) {
				logger.w("Exception: ", e);
			} catch (Throwable t) {
				logger.e("getInstance", t);
			}
			// If no luck...
			if (currentLocale == null) {
				currentLocale = Locale.US;
			}
		}
		// Reads currentLocale through the getter, so it must run after currentLocale is settled.
		setLangProperty();

		// This is JVM-wide, not only for this class.
		Locale.setDefault(currentLocale);
		logger.d("Current locale is {0}", Locale.getDefault().toString());
		
	}
	
	/**
	 * Loads the core resources
	 * 
	 * @throws ResourcesInitializationException 
	 */
	void loadCoreResources() throws
			ResourcesInitializationException {
		// If opening fails, the exception is thrown before the assignment, so coreResources keeps
		// its previous value.
		coreResources = openResources(CORE_RESOURCE_FILE);
	}

	/**
	 * This method is used to obtain the resource prefix (language code). In some cases
	 * if the language code does not match the file it must be adjusted to for example
	 * revert to the advertised primary language en_US
	 */
	private void setLangProperty() {
		
		Locale currentLocale = this.getCurrentLocale();
		// Examples: fr_CA stays fr_CA; a bare "fr" becomes fr_US and is not listed, so it becomes
		// en_US; de_DE becomes en_US. KEY_LANG always ends as en_US, es_MX or fr_CA.
		String lang = currentLocale.getLanguage();
		if (lang == null) {
			lang = "";
		} else {
			lang = lang.toLowerCase();
		}
		if ((currentLocale.getCountry() != null) &&
				(currentLocale.getCountry().trim().length() > 0)) {
			lang += "_" + currentLocale.getCountry().toUpperCase();
		} else {
			lang += COUNTRY_US;
		}
		
		// TODO: the default settings must come from property
		if (!(lang.equals(DEFAULT_LOCALE_US) ||
				lang.equals("es_MX") ||
				lang.equals("fr_CA"))) {
			lang = DEFAULT_LOCALE_US;
		}
		// apply resources prefix to the setting
		Settings.getInstance().put(Settings.KEY_LANG, lang);
	}
	/**
	 * Sets application's resource name
	 * @param appResourceFile full resource file name
	 * @throws ResourcesInitializationException 
	 */
	public void setAppResources(String appResourceFile) throws
			ResourcesInitializationException {
	
		if (appResourceFile != null) {
			// A null name keeps the previous app resources, as does a failed open.
			appResources = openResources(appResourceFile);
		}
	}

	/**
	 * Returns the locale for current system setup
	 * 
	 * @return current system locale
	 */
	public Locale getCurrentLocale() {
		return currentLocale;
	}

	/**
	 * Returns current vehicle brand
	 * 
	 * @return current vehicle brand
	 */
	public VehicleBrand getCurrentBrand() {
		return currentVehicleBrand;
	}

	/**
	 * Loads the image resource from application resources
	 * 
	 * @param id image resource name (no prefixes should be used here)
	 * @return image resource or null in case of failure
	 */
	public Image getImage(String id) {
		// Lookup order is app file, then brand core file, then default core file; the first
		// non-null result wins.
		Image image = getImageFromResources(appResources, id);
		if (image == null) {
			image = getCoreImage(id);
		}
		if (image == null) {
			logger.w("Image {0} was not found in resources", id);
		}
		return image;
	}

	/**
	 * Loads the image resource from core resources
	 * 
	 * @param id image resource name (no prefixes should be used here)
	 * @return image resource or null in case of failure
	 */
	public Image getCoreImage(String id) {
		Image image = getImageFromResources(coreBrandResources, id);
		if (image == null) {
			image = getImageFromResources(coreResources, id);
		}
		return image;
	}

	/**
	 * Loads theme from application resources
	 * 
	 * @param appThemeName name of theme as specified in properties file
	 */
	public void applyThemes(String appThemeName) {
		// Each putAll overrides earlier keys, so the order gives core < brand < app. Each call
		// rebuilds the table from scratch.
		theme = new Hashtable();
		// Copy core theme
		if (coreResources != null) {
			Hashtable coreTheme = coreResources.getTheme(CORE_THEME_NAME);
			theme.putAll(coreTheme);
		}
		if (coreBrandResources != null) {
			Hashtable coreBrandTheme = coreBrandResources
					.getTheme(CORE_THEME_NAME);
			// copy brand specific properties;
			theme.putAll(coreBrandTheme);
		}
		// Copy application theme
		if (appResources != null && appThemeName != null) {
			Hashtable appTheme = appResources.getTheme(appThemeName);
			if (appTheme != null) {
				theme.putAll(appTheme);
			}
		}
		UIManager.getInstance().setThemeProps(theme);
		
		// Add fixed value for disabled color
		UIManager.getInstance().getLookAndFeel().setDisableColor(0x7b7c7e);
	}

	/**
	 * Returns value from theme style entries
	 * @param id Key to get value for
	 * @return value or null if no value found
	 */
	public Object getStyleEntry(String id) {
		if (theme.containsKey(id)) {
			return theme.get(id);
		}
		return null;
	}
	
	/**
	 * Applies application locale name
	 * 
	 * @param id locale name
	 */
	public void applyLocale(String id) {
		// App entries override core entries with the same key. Both lookups use the resource
		// prefix that setLangProperty put in KEY_LANG, so a de_DE locale asks for "en_US". With
		// a null id an empty bundle is installed.
		Hashtable l10n = new Hashtable();
		String lang = Settings.getInstance().getString(Settings.KEY_LANG, currentLocale.toString());

		if (coreResources != null && id != null) {
			// Copy core locale
			Hashtable coreLocale = coreResources.getL10N(CORE_LOCALIZE_NAME, lang);
			if (coreLocale != null) {
				l10n.putAll(coreLocale);
			}
		}

		if (appResources != null && id != null) {
			// Copy application locale
			Hashtable appLocale = appResources.getL10N(id, lang);
			if (appLocale != null) {
				l10n.putAll(appLocale);
			}
		}
		UIManager.getInstance().setResourceBundle(l10n);
	}

	/**
	 * Loads the image resource from given resource
	 * 
	 * @param res Resources to load the data from
	 * @param id image resource name
	 * @return image resource or null in case of failure
	 */
	private Image getImageFromResources(Resources res, String id) {
		return (res != null ? res.getImage(id) : null);
	}

	/**
	 * Tries to init resources from the given resource file name
	 * 
	 * @param resourceFileName full resource file name
	 * @return properly initialized Resources entry
	 * @throws ResourcesInitializationException 
	 */
	private Resources openResources(String resourceFileName) throws
			ResourcesInitializationException {
		Resources resources = null;

		try {
			resources = Resources.open(resourceFileName);
		} catch (IOException e) {
			logger.e("Resource initialization with file name {0} failed",
					resourceFileName, e);
			// The IOException is logged here but not attached to the thrown exception.
			throw new ResourcesInitializationException();
		}
		return resources;
	}

	/**
	 * Loads the Font resource from application resources
 	 * @param id font resource name (no prefixes should be used here)
	 * @return Font resource or null in case of failure
	 */
	public Font getFont(String id) {
		Font font = getFontFromResources(appResources, id);
		if (font == null) {
			font = getCoreFont(id);
		}
		if (font == null) {
			logger.w("Font {0} was not found in resources", id);
		}
		return font;
	}
	/**
	 * Loads the Font resource from core resources
 	 * @param id font resource name (no prefixes should be used here)
	 * @return Font resource or null in case of failure
	 */
	public Font getCoreFont(String id) {
			// Unlike images, fonts skip the brand core file.
			return getFontFromResources(coreResources, id);
	}
	/**
	 * Loads the font resource from given resource
	 * @param res Resources to load the data from
 	 * @param id font resource name (no prefixes should be used here)
	 * @return Font resource or null in case of failure
	 */
	private Font getFontFromResources(Resources res, String id) {
		try {
			// A NullPointerException from the lookup is treated as "not found".
			return (res != null ? res.getFont(id) : null);
		} catch (NullPointerException e) {
			return null;
		}
		
	}
	/**
	 * returns an InputStream for the resource name specified by the id
	 * @param res Resources to load the data from
	 * @param id resource name (no prefixes should be used here)
	 * @return InputStream resource or null in case of failure
	 */
	private InputStream getDataFromResources(Resources res, String id) {
		if (res == null) {
			return null;
		}
		
		// getData is called only for a name listed in the file. Matching is exact and
		// case-sensitive, and a null id matches nothing.
		String[] dataResources = res.getDataResourceNames();
		if ( dataResources == null || dataResources.length == 0)
		{
			return null;
		}
		for ( int i=0; i<dataResources.length;i++)
		{
			String dataName = dataResources[i];
			if ( dataName.equals(id))
			{
				//  according to API, a corresponding resource names exists
				return res.getData(id);
			}
		}
		return null;
	}
	/**
	 * Loads the data resource from application resources
 	 * @param id data resource name (no prefixes should be used here)
	 * @return InputStream resource or null in case of failure
	 */
	public InputStream getData(String id) {
		InputStream is = getDataFromResources(appResources, id);
		if ( is == null) {
			is = getCoreData(id);
		}
		if (is == null) {
			logger.w("Data {0} was not found in resources", id);
		}
		return is;
	}
	
	/**
	 * Loads the data resource from core resources
 	 * @param id data resource name (no prefixes should be used here)
	 * @return InputStream resource or null in case of failure
	 */
	public InputStream getCoreData(String id) {
			// Like fonts, data skips the brand core file.
			return getDataFromResources(coreResources, id);
	}

	/**
	 * Method to calculate core brand resource file name
	 * @return Core brand resources file name
	 */
	private String getCoreBrandResourcesName(){
		String fileName = null;
		if (currentVehicleBrand != null) {
			// A brand whose short name is "abc" gives "/abc-core.res".
			fileName = "/" + currentVehicleBrand.getShortName() + "-core.res";
		}
		return fileName;
	}
	
	/**
	 * Applies brand part of application resources
	 * @param brand Vehicle brand to apply
	 * @throws ResourcesInitializationException 
	 */
	public void applyBrand(VehicleBrand brand) throws
			ResourcesInitializationException {
		// A null brand changes nothing. currentVehicleBrand is set before the open, so after a
		// failed open it names the new brand while coreBrandResources still holds the previous
		// one.
		if (brand != null) {
			currentVehicleBrand = brand;
			coreBrandResources = openResources(getCoreBrandResourcesName());
		}
	}
}
