package com.telmevo.core.util;

import com.telmevo.core.BuildConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import kona.logger.Log;
import kona.platform.PlatformException;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Logger;

public class PlatformUtils
{    
    static final String UPDATER_VP4_ID = "YOUR_UPDATER_VP4_APP_ID";
    static final String UPDATER_VP2_ID = "YOUR_UPDATER_VP2_APP_ID";
    private static final String HARMAN_HU_PARTNER_ID = "YOUR_PARTNER_ID";
    
    private static final String HARMAN_HUM = "128";
    
    private static final String HARMAN_VP4_HUTYPE = "Harman_VP_Kona";
    private static final String HARMAN_VP2_HUTYPE = "Harman_VP2_Kona";
    
	/** Dedicated logger for this class. */
	private static Logger logger = Log.createLogger(PlatformUtils.class.getName());	
	
	public static String getUpdateManagerAppID()
	{
		String result;
		String platformName;
		
		platformName = getUpdatePlatformName();
		platformName = platformName.toUpperCase();
		// The upper-cased name is checked for ".VP4" first, so a name containing both markers gets
		// the VP4 id. VP3 and unknown names also get the VP4 id.
		if(platformName.indexOf(".VP4") >= 0)
		{
			result = PlatformUtils.UPDATER_VP4_ID;
		}
		else if(platformName.indexOf(".VP2") >= 0) // VP2 values
		{
			result = PlatformUtils.UPDATER_VP2_ID;
		}
		else if(platformName.indexOf(".VP3") >= 0)
        {
		    result = PlatformUtils.UPDATER_VP4_ID;        		
        }
		else
		{
			// Any other platform uses the VP4 id
		    result = PlatformUtils.UPDATER_VP4_ID;
		}

		return result;
	}
	
	public static String getPartnerId()
    {
        return HARMAN_HU_PARTNER_ID;
    }
	
	public static String getHUM()
	{
		return HARMAN_HUM;
	}
	
	/**
	 * Gets the platform name required by the update manager. 
	 * The function gets the platform variant from system, drops the first two ':'-separated fields, 
	 * and converts the ":" to "." and append a "." at the beginning for correct naming
	 * for each platform.
	 *
	 * @return The platform variant in the format required by the update manager.
	 */
	public static String getUpdatePlatformName()
    {
		String text;
		
		try
        {
            // "a:b:c:d" becomes ".c.d". With fewer than two colons the whole text is kept, so
            // "x:y" becomes ".x.y". If nothing follows the second colon, the whole text is also
            // kept.
            text = PlatformInfo.getPlatformInfo().getPlatformVariant();
            
            // Keep only what follows the second ':'
            int loc = text.indexOf(':');
            loc = text.indexOf(':', loc+1);
            
            if(loc > 0 && loc+1 < text.length())
            {
            	text = text.substring(loc+1);            	
            }
            text = '.' + text.replace(':', '.');
        }
        catch (PlatformException e)
        {
            logger.error("Unable to get platfromVariant from system.");
            text = getDefaultPlatformVariant();
        }
		
		logger.debug("Platform Used: " + text);
		
		return text;
    }
	
	/**
	 * Gets the default platform variant from property file when the system variant is not available.
	 *
	 * @return The platform variant in the format required by the update manager.
	 */
	private static String getDefaultPlatformVariant()
    {
        String platformType;
        Properties props = new Properties();
        InputStream is = null;
        
        try
        {
            is = PlatformUtils.class.getResourceAsStream("/platform.properties");
            // A missing platform.variant falls back to the build flag. The result is ".ROW.VP4" or
            // ".ROW.VP2", which getUpdateManagerAppID maps by its ".VP" marker. A missing file
            // (null stream) is read as an empty one.
            if (is != null)
            {
                props.load(is);
            }
            // Fall back to the build's variant when the property is missing
            platformType = props.getProperty("platform.variant", BuildConfig.isVP4() ? "VP4" : "VP2");
        }
        catch (IOException ioe)
        {
            // Fall back to the build's variant if the file can't be read
            platformType = BuildConfig.isVP4() ? "VP4" : "VP2";
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e) { /* Don't worry about it */ }
            }
        }
        return ".ROW." + platformType;
    }

	public static String getHUType()
	{
		String platformVariant = getUpdatePlatformName();
		// This check is case-sensitive, unlike getUpdateManagerAppID, which upper-cases the name
		// first.
		if(platformVariant.endsWith("VP2"))
			return HARMAN_VP2_HUTYPE;
		return HARMAN_VP4_HUTYPE;
	}
	
} // class
