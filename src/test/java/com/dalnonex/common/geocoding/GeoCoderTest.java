package com.dalnonex.common.geocoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalnonex.stubs.geocoding.GeocoderStub;

import org.junit.Test;

/**
 * D12: addresses geocoded through the geocoding service's stand-in, reached as the HTTP proxy
 * that the client's settings (http.proxyHost/http.proxyPort) name.
 */
public class GeoCoderTest
{
    @Test
    public void geocodesAddresses() throws Exception
    {
        GeocoderStub service = new GeocoderStub();
        int port = service.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
        try
        {
            GeoCoder geoCoder = new GeoCoder();

            double[] zip = geoCoder.lookupAddress("United States", "CA", "94043");
            assertEquals(37.40, zip[0], 0.01);
            assertEquals(-122.07, zip[1], 0.01);

            // An unknown postcode falls back to the state.
            double[] state = geoCoder.lookupAddress("USA", "MA", "99999");
            assertEquals(42.37, state[0], 0.01);
            assertEquals(3, service.getRequestCount());

            double[] country = geoCoder.lookupAddress("France", "Other", "");
            assertEquals(1.88, country[1], 0.01);
            // The same address again is answered from the cache.
            geoCoder.lookupAddress("France", "Other", "");
            assertEquals(4, service.getRequestCount());

            assertNull(geoCoder.lookupPlace("Atlantis"));
        }
        finally
        {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            service.stop();
        }
    }
}
