/*
 * Turns a country, state and zip, or a free-text place, into a [latitude, longitude] pair through
 * MapQuestGeoCoder. lookupAddress normalizes the address and answers a repeat of the last
 * normalized address from a one-entry cache. Otherwise it calls queryCoordinates, which searches
 * the most specific location first and falls back once to the state or country. lookupCount counts
 * each remote search made by either path.
 */
package com.dalnonex.common.geocoding;

public class GeoCoder {
    private MapQuestGeoCoder mapQuest;
    private double[] cachedCoordinates;
    /**
     * The cache keys start as empty strings, so the comparison needs no null checks.
     */
    private String cachedCountry = "";
    private String cachedState = "";
    private String cachedZip = "";
    public int lookupCount;

    public GeoCoder() {
        mapQuest = new MapQuestGeoCoder();
    }

    public double[] lookupAddress(String country, String state, String zip) throws Exception {
        // A country of "N/A", or one containing "---", counts as no address and yields null
        // without a search.
        if ((country == null) || country.equals("N/A") || (country.indexOf("---") > -1)) {
            return null;
        }

        String c = country;
        String s = (state == null) ? "" : state;
        String z = (zip == null) ? "" : zip;

        // Both spellings map to "USA", so later checks and the cache key use one form.
        if (country.equalsIgnoreCase("United States") || country.equalsIgnoreCase("US")) {
            c = "USA";
        }

        // Add a leading zero to USA zipcodes that are only 4 digits.
        if (c.equals("USA") && (z != null) && (z.length() == 4)) {
            // For example, "2134" becomes "02134".
            z = "0" + z;
        }

        // A USA zip that is neither five digits nor ZIP+4, such as "1234X" or "123", is dropped,
        // so the search falls back to the state.
        if (c.equals("USA") && (z != null) && !z.isEmpty() && !z.matches("\\d{5}(-\\d{4})?")) {
            z = "";
        }
        // South African zip codes are not used for the lookup
        if (c.equals("South Africa") && (z != null)) {
            z = "";
        }

        // The state narrows the search only for USA and Canada; elsewhere it is cleared, which
        // also keeps it out of the cache key.
        if (!c.equals("USA") && !c.equals("Canada")) {
            s = "";
        }

        // A cache hit skips the search and lookupCount. A null result is cached too, so repeating
        // a failed address returns null at once.
        if (c.equals(cachedCountry) && s.equals(cachedState) && z.equals(cachedZip)) {
            return cachedCoordinates;
        }

        double[] coords = queryCoordinates(c, s, z);
        cachedCoordinates = coords;
        cachedCountry = c;
        cachedState = s;
        cachedZip = z;

        return cachedCoordinates;
    }

    public double[] lookupPlace(String place) throws Exception {
        if ((place == null) || place.isEmpty()) {
            return null;
        }

        double[] retval = mapQuest.searchCoordinates(place, false);
        lookupCount++;

        return retval;
    }

    private double[] queryCoordinates(String country, String state, String zip) throws Exception {
        double[] coordinates = null;
        String location = null;
        boolean locationIsCountry = false;

        //Determine the most granular location string we have
        if (zip.isEmpty() && ((state == null) || state.isEmpty() || state.equals("Other") || state.equals("N/A"))) {
            // No zip or state anyways, so fall back to country
            location = country;
            locationIsCountry = true;
        } 
        else if (zip.isEmpty()) {
            // For example, state "Ohio" with no zip gives "Ohio, USA".
            location = state + ", " + country;
        } 
        else {
            // A zip takes precedence over the state, e.g. "02134 USA".
            location = zip + " " + country;
        }

        // Try initial lookup with most granular location info
        coordinates = mapQuest.searchCoordinates(location, locationIsCountry);
        lookupCount++;

        // Only zip searches are retried; a failed state or country search returns null directly.
        if ((coordinates == null) && !zip.isEmpty()) {
            // Retry with the state, or the country, instead of the zip
            if ((state != null) && !state.isEmpty() && !state.equals("Other") && !state.equals("N/A")) {
                location = state + ", " + country;
                locationIsCountry = false;
            } 
            else {
                location = country;
                locationIsCountry = true;
            }

            coordinates = mapQuest.searchCoordinates(location, locationIsCountry);
            lookupCount++;

            if (coordinates == null) {
                System.out.println("invalid lat and long after second lookup " + location);
            }
        }

        return coordinates;
    }
}
