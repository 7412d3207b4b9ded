/*
 * Queries a public geocoding search service over HTTP and picks one coordinate pair from its JSON
 * answer. searchCoordinates builds the query URL, runs it through execute, parses the body as a
 * JSON array of places and returns [latitude, longitude] of the preferred match. handleResponse,
 * overriding the base client's hook, passes a 200 body through and turns other statuses into
 * GeoCoderException. Exceptions raised anywhere inside searchCoordinates, including
 * GeoCoderException and JSON errors, end in a null return rather than reaching the caller.
 */
package com.dalnonex.common.geocoding;

import com.dalnonex.common.http.BaseHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public final class MapQuestGeoCoder extends BaseHttpClient
{
    /**
     * Shared by all instances and handed to the base client in the constructor.
     */
    private static URL baseUrl;                               
    
    static
    {
        try
        {
            baseUrl = new URL("http://open.mapquestapi.com/nominatim/v1");
        } 
        catch (MalformedURLException e)
        {
        }
    }
    
    public MapQuestGeoCoder()
    {
        super(baseUrl, (String) null, (String) null, -1, false);
    }
    
    public double[] searchCoordinates(String query, boolean forceCountry)throws IOException
    {
        double latitude;
        double longitude;
        
        try {
            // The query is URL-encoded as UTF-8 and wrapped in single quotes. For example, "Ohio,
            // USA" is sent as q='Ohio%2C+USA', together with format=json.
            HttpGet request = new HttpGet("http://open.mapquestapi.com/nominatim/v1/search?format=json&q='" + URLEncoder.encode(query,"UTF-8") + "'");
            String json = execute(request);
            
            try
            {
                JSONObject object = null;
                JSONArray array = new JSONArray(json);
                
                // An empty array means no match, so the result is null.
                if (array == null || (array != null && array.length() == 0))
                {
                    return null;
                }
                
                int zipIndex = -1;
                int stateIndex = -1;
                int countryIndex = -1;
                
                // Scans results in the service's order. The first postcode ends the scan, while
                // state and country keep the last index seen. With forceCountry, the first country
                // also ends the scan.
                for (int i = 0; i < array.length(); i++)
                {
                    object = array.getJSONObject(i);
                    if (object == null)
                    {
                        System.out.println("not found for input: " + query);
                    }
                    if (object == null)
                    {
                        return null;
                    }
                    
                    // An entry without a type makes getString throw JSONException, which is
                    // handled as invalid JSON below.
                    String type = object.getString("type");
                    //early exit if zip is found
                    if (type.equals("postcode"))
                    {
                        zipIndex = i;
                        break;
                    }
                    else if (type.equals("state"))
                    {
                        stateIndex = i;
                    }
                    else if (type.equals("country"))
                    {
                        countryIndex = i;
                        if (forceCountry)
                        {
                            break;
                        }
                    }
                }
                
                object = null;
                
                // The priority is postcode, then state, then country, then the first result. For
                // example, results typed [city, state, country] pick the state.
                if (zipIndex > -1)
                {
                    object = array.getJSONObject(zipIndex);
                }
                else if (stateIndex > -1)
                {
                    object = array.getJSONObject(stateIndex);
                }
                else if (countryIndex > -1)
                {
                    object = array.getJSONObject(countryIndex);
                }
                else
                {
                    object = array.getJSONObject(0);
                }
                
                // getDouble accepts a number or a numeric string; any other value throws
                // JSONException.
                latitude = object.getDouble("lat");
                longitude = object.getDouble("lon");
                if (log2.isDebugEnabled())
                {
                    log2.debug("valid lookup for input: " + query +
                            " output " + object.getString("display_name") +
                        " lat: " + latitude + " long: " + longitude +
                        " using type: " + object.getString("type"));
                }
                
            }
            catch (JSONException e)
            {
                log2.error("Invalid GeoCoder Json " + json);
                // The outer catch turns this, like any other exception here, into a null return.
                throw new GeoCoderException(GeoCoderException.INVALID_RESPONSE_JSON, e);
            }
            
        } catch (Exception e) {
            return null;
        }
        
        // The pair is ordered latitude first, the same order GeoCoder returns to its callers.
        double[] buffer = new double[2];
        buffer[0] = latitude;
        buffer[1] = longitude;
        
        return buffer;
    }
    
    @Override
    protected String execute(HttpUriRequest request) throws IOException 
    {
        try 
        {
            return super.execute(request);
        } 
        catch (IOException e) 
        {
            // The I/O message becomes the argument for HTTP_CONNECTION_FAILED.
            throw new GeoCoderException(GeoCoderException.HTTP_CONNECTION_FAILED, e, e.getMessage());
        }
    }

    @Override
    protected String handleResponse(HttpResponse response, int statusCode, String json) 
    {
        // Only 200 counts as success, so other 2xx codes also end in an exception.
        if (statusCode == 200) 
        {
            return json;
        }
        
        // A 403 is reported as invalid credentials. Any other status is logged with its body and
        // reported with the status code as its argument.
        if (statusCode == 403) 
        {
            throw new GeoCoderException(GeoCoderException.INVALID_CREDENTIALS);
        }
        
        log2.error("Invalid response from GeoCode request: " + json);

        throw new GeoCoderException(GeoCoderException.HTTP_REQUEST_FAILED, statusCode);
    }
    
    /**
     * Although declared last, this static field is initialized with the class, before any instance
     * method can log.
     */
    private static final Log log2 = LogFactory.getLog(MapQuestGeoCoder.class);
}
