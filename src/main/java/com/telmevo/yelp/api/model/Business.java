package com.telmevo.yelp.api.model;

import com.aicas.me.java.util.Matcher;
import com.aicas.me.java.util.Pattern;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.http.model.AbstractModel;
import com.telmevo.core.sensor.HUUSMetric;
import com.telmevo.core.util.PhoneFormatter;
import com.telmevo.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The model object for a business.
 *  
 */
public class Business extends AbstractModel {

    private static final String UNIT_KM = "km";
    private static final String UNIT_MI = "mi";
    /**
     * Converts miles to kilometres, for example 2 mi * 1.609344 = 3.218688, shown as 3.2 km.
     */
    private static final double KM_IN_MILE = 1.609344;

    private HUUSMetric usMetric = HUUSMetric.getInstance();
    
    /**
     * Position in the search result array, set by SearchCommander; 0 until set.
     */
    private int index;
    
    private String id;
    private String phone;
    private String distance;
    private Location location;
    private String name;
    private String rating;
    private String numberOfReviews;
    private String cost;
    private CategoryItem[] categories;
    
    /**
     * These fields will be requested separately.
     */
    private String[] hours;

    /**
     * Get the average rating as double.
     * @return average rating, 0 if not set or not a valid number
     */
    public double getAvgRating() {
        if (StringUtils.isEmpty(rating)) {
            return 0;
        }
        
        try {
            return Double.valueOf(rating);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    
    /**
     * Get the number of reviews for the business.
     * @return number of reviews, or the localized "N/A" if not available
     */
    public String getNumberOfReviews() {
        if (StringUtils.isEmpty(numberOfReviews)) {
            return UIManager.getInstance().localize("not_available_abbreviation", "N/A");
        }
        return numberOfReviews;
    }

    /**
     * Get the number of reviews as integer value.
     * @return number of reviews, 0 if {@link #numberOfReviews} is empty
     *         or does not contain a valid int value
     */
    public int getIntNumberOfReviews() {
        // Integer.parseInt also throws NumberFormatException for null and for decimals like "4.0",
        // so both yield 0.
        try {
            return Integer.parseInt(numberOfReviews);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    
    /**
     * Getter for index of this Business inside the search result list.
     * @return index
     */
    public int getIndex() {
        return index;
    }
    
    /**
     * Setter for index of this Business inside the search result list.
     * @param index The index of this Business inside the search result list.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Getter for id of this business.
     * @return id
     */
    public String getId() {
        return id;
    }
    
    /**
     * Get the phone number of the location.
     * @return phone number, null if not available
     */
    public String getPhone() {
        return phone;
    }
    
    /**
     * Get the phone number formatted for display.
     * @return phone number, formatted for display, null if not available.
     */
    public String getPhoneFormatted() {
        // An empty phone returns null without calling the formatter.
        if (!StringUtils.isEmpty(phone)) {
            return PhoneFormatter.numberForDisplay(phone);
        }
        return null;
    }
    
    /**
     * Get the distance in miles formated as String. Consider {@link #getDistanceDouble()}!
     * 
     * @return distance in miles, or null if not availabe
     */
    public String getDistance() {
        return distance;
    }
    
    /**
     * Get distance as rounded double.
     * If distance could not converted to double <tt>0.0</tt> will
     * be returned.
     * @return distance in miles, rounded
     */
    public double getDistanceDouble() {
        if (StringUtils.isEmpty(getDistance())) return 0.0;
        
        double r = 0.0;
        try {
            r = new Double(getDistance()).doubleValue();
        } catch (NumberFormatException e) {
            return 0.0;
        }

        // For example, 1.27 becomes 1.3 and 0.047 becomes 0.05.
        r = getUserFriendlyDouble(r);

        return r;
    }
    
    /**
     * Getter for the location of this business
     * @return location
     */
    public Location getLocation() {
        return location;
    }
    
    /**
     * Getter for the name of this business
     * @return name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Getter for the rating of this business
     * @return rating
     */
    public String getRating() {
        return rating;
    }
    
    /**
     * Getter for categories of this business
     * @return {@link #categories}
     */
    public CategoryItem[] getCategories() {
        return categories;
    }

    /**
     * Returnes the full address of the location build
     * out of terms like address, city, state, postalCode.
     * 
     * @return A string list of the full address without country. Empty if the
     *         given location is not set. Never <tt>null</tt>.
     */
    public List getFullAddress() {
        List list = new ArrayList();

        // Without a location the list is empty. Otherwise the city/state/zip line is always added,
        // even as an empty string.
        if (location == null) {
            return list;
        }
        
        if (!StringUtils.isEmpty(location.getAddress())) {
            list.add(location.getAddress());
        }

        String cityStateZip = "";
        
        if (!StringUtils.isEmpty(location.getCity())) {
            // The separators give "Austin, TX, 78701" for all three parts. A city alone gives
            // "Austin " with a trailing space, and a state alone gives "TX ".
            cityStateZip += location.getCity() +
                            (StringUtils.isEmpty(location.getState()) &&
                             StringUtils.isEmpty(location.getPostalCode()) ? " " : ", ");
        }

        if (!StringUtils.isEmpty(location.getState())) {
            cityStateZip += location.getState() +
            (!StringUtils.isEmpty(location.getPostalCode()) ? ", " : " ");
        }
        
        if (!StringUtils.isEmpty(location.getPostalCode())) {
            cityStateZip += location.getPostalCode();
        }
        
        // line breaks currently not supported:
        while (cityStateZip.contains("\n")) {
            // Only the city/state/zip line is cleaned; the address line keeps its line breaks.
            cityStateZip = strReplace(cityStateZip, "\n", " ");
        }
        
        list.add(cityStateZip);
        
        return list;
    }
    
    /**
     * Return all fields of the business object, which form a complete address
     * delimited with a ", " in one string.
     * @return full address as single string
     */
    public String getFullAddressToString() {
        List list = getFullAddress();
        
        StringBuffer sb = new StringBuffer();
        
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            
            sb.append((String) list.get(i));
        }
        
        return sb.toString();
    }
    
    /**
     * Getter for the converted distance of this business, formatted as String.
     * Method takes care on the in settings defined metric value.
     * @return converted distance
     */
    public String getConvertedDistanceStr() {
        // "-  " stands for a distance that is missing, cannot be parsed, or is 0.
        if (StringUtils.isEmpty(getDistance())) return "-  ";
        
        double d = 0.0;
        try {
            d = new Double(getDistance()).doubleValue();
        } catch (NumberFormatException e) {
            return "-  ";
        }
        if (d == 0.0) return "-  ";
        
        // unit 0: miles
        if (usMetric.getUnit() == 0) {
            return String.valueOf(getUserFriendlyDouble(d)) + " " + UNIT_MI; 
        } else {
            // The stored distance is in miles and is converted before rounding, for example 0.05
            // mi becomes 0.0805 km, shown as 0.08 km.
            return String.valueOf(getUserFriendlyDouble(d * KM_IN_MILE)) + " " + UNIT_KM;
        }
    }
    
    /**
     * Getter for the latitude coordinate of this business. 
     * @return latitude value or -1000.0 as latitude if it is not set.
     */
    public double getLatitude() {
        // -1000.0 lies outside every valid latitude and longitude, so callers can tell that a
        // coordinate is missing.
        double res = -1000.0;
        
        if (location == null) return res;
        if (StringUtils.isEmpty(location.getLatitude())) return res;
        
        try {
            res = new Double(location.getLatitude()).doubleValue();
        } catch (NumberFormatException e) {
            // keep the default value
        }
        return res;
    }
    
    /**
     * Getter for the longitude coordinate of this business. 
     * @return longitude value or -1000.0 as longitude if it is not set.
     */
    public double getLongitude() {
        double res = -1000.0;
        
        if (location == null) return res;
        if (StringUtils.isEmpty(location.getLongitude())) return res;
        
        try {
            res = new Double(location.getLongitude()).doubleValue();
        } catch (NumberFormatException e) {
            // keep the default value
        }
        return res;
    }

    /**
     * Rounds the given value to an user friendly value.
     * @param d value to round
     * @return the rounded value in a user friendly manner
     */
    private double getUserFriendlyDouble(double d) {
        // rounds to two decimals below 0.1, otherwise to one decimal
        if (d < 0.1) {
            // Adding half a unit and then truncating with the int cast rounds half up for positive
            // values. For example, 0.047 + 0.005 = 0.052, times 100 is 5.2, truncated to 5, giving
            // 0.05.
            d = ((int) ((d + 0.005) * 100.0)) / 100.0;
        } else {
            d = ((int) ((d + 0.05) * 10.0)) / 10.0;
        }
        return d;
    }
    
    /**
     * Very simple search and replace method.
     * The search string is matched literally (pattern flag 16).
     * @param inStr input string
     * @param search search string
     * @param replace replace with
     * @return the modified string
     */
    private String strReplace(String inStr, String search, String replace) {
        // quoteReplacement makes '$' and '\' in the replacement literal.
        return Pattern.compile(search, 16).matcher(
                inStr).replaceAll(Matcher.quoteReplacement(replace));
    }
    
    /**
     * Getter for the cost level.
     * @return cost as a string of '$' repeated cost times
     */
    public String getCost() {
        if (StringUtils.isEmpty(cost)) {
            return null;
        }
        
        try {
            // intValue truncates, so "2.7" gives "$$". A zero or negative cost gives an empty
            // string, not null.
            int costInt = Double.valueOf(cost).intValue();
            StringBuffer costBuffer = new StringBuffer();
            for (int i = 0; i < costInt; i++) {
                costBuffer.append("$");
            }
            return costBuffer.toString();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A null argument clears the hours, and the next detail start() then requests them again.
     */
    public void setHours(String[] hours) {
        this.hours = hours;
    }
    
    /**
     * Getter for the opening hours.
     * @return array of opening hours
     */
    public String[] getHours() {
        return hours;
    }
}
