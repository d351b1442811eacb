/*
 * Stand-in for the head unit's platform API (kona.navigation): a destination, by position or by address.
 */
package kona.navigation;

public class Geocode {

    private final double latitude;
    private final double longitude;
    private final String countryCode;
    private final String state;
    private final String city;
    private String street;

    public Geocode(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.countryCode = null;
        this.state = null;
        this.city = null;
    }

    /** An address; its position is unknown (NaN) until the navigation finds it. */
    public Geocode(String countryCode, String state, String city) {
        this.latitude = Double.NaN;
        this.longitude = Double.NaN;
        this.countryCode = countryCode;
        this.state = state;
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The address parts given, joined with ", " (street, city, state, country); "" for none. */
    public String getName() {
        StringBuilder name = new StringBuilder();
        String[] parts = { street, city, state, countryCode };
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null && parts[i].length() > 0) {
                if (name.length() > 0) {
                    name.append(", ");
                }
                name.append(parts[i]);
            }
        }
        return name.toString();
    }
}
