/*
 * Runs a loopback HttpServer that serves both the config endpoint and the beacon endpoint, points
 * the mpulse.beacon.sender.config overrides at it, and sends one page-view beacon per test. The
 * config handler answers JSON only for the expected API key. The beacon handler records the method
 * and raw query, then replies with whatever status s_beaconStatus holds, which lets the second
 * test force a refusal.
 */
package com.dalnonex.common.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalnonex.common.properties.PropertyRegistry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Job S14: BeaconSender fetches the mPulse config that the mpulse.beacon.sender.config settings
 * name, then posts the beacon to the beacon URL that the config gives. Both ends are a small HTTP
 * stand-in on loopback: /config answers the config JSON for the API key, /beacon keeps each query.
 */
public class BeaconSenderTest
{
    private static HttpServer s_server;
    /**
     * Handlers run on the server's thread while assertions run on the test thread, so the list is
     * read and written only under its own lock.
     */
    private static final List<String> s_beacons = new ArrayList<String>();
    /**
     * Marked volatile so the handler thread sees each test's status.
     */
    private static volatile int s_beaconStatus = 200;

    @BeforeClass
    public static void startStandIn() throws Exception
    {
        // Port 0 asks for a free port. It is read back and captured for the beacon_url in the
        // config JSON.
        s_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final int port = s_server.getAddress().getPort();
        s_server.createContext("/config", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                String query = exchange.getRequestURI().getQuery();
                // Any other query, including a different key, gets an empty 403. The beacon_url it
                // returns has no scheme, only //host:port/beacon.
                if ("key=test-api-key".equals(query))
                    answer(exchange, 200, "{\"beacon_url\":\"//127.0.0.1:" + port + "/beacon\",\"h.cr\":\"cr-token\","
                        + "\"h.t\":\"1400000000000\",\"h.key\":\"test-api-key\",\"h.d\":\"shop.example.test\","
                        + "\"session_id\":\"session-1\"}");
                else
                    answer(exchange, 403, "");
            }
        });
        s_server.createContext("/beacon", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                synchronized (s_beacons)
                {
                    s_beacons.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery());
                }
                answer(exchange, s_beaconStatus, "");
            }
        });
        s_server.start();
        PropertyRegistry.setOverride("mpulse.beacon.sender.config.url", "http://127.0.0.1:" + port + "/config");
        PropertyRegistry.setOverride("mpulse.beacon.sender.config.apikey", "test-api-key");
        // Applies the overrides before any test builds a BeaconSender. stopStandIn removes them
        // and refreshes the same way.
        PropertyRegistry.forceRefresh();
    }

    @AfterClass
    public static void stopStandIn()
    {
        PropertyRegistry.removeOverride("mpulse.beacon.sender.config.url");
        PropertyRegistry.removeOverride("mpulse.beacon.sender.config.apikey");
        PropertyRegistry.forceRefresh();
        s_server.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes("UTF-8");
        // A length of -1 tells HttpExchange there is no body, whereas 0 would mean a chunked body
        // of unknown length.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static List<NameValuePair> pageView()
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pgu", "http://shop.example.test/cart?id=7"));
        return params;
    }

    @Test
    public void aBeaconIsPostedWithTheConfigValues() throws Exception
    {
        // Set explicitly because the other test changes the status, and test order is not fixed.
        s_beaconStatus = 200;
        new BeaconSender().send(pageView());

        String beacon;
        synchronized (s_beacons)
        {
            assertEquals(1, s_beacons.size());
            beacon = s_beacons.remove(0);
        }
        // The beacon carries its values in the query of a POST URL. The URL-encoded page URL comes
        // first, then the config tokens in the order checked next, and the domain and page origin
        // u come last.
        assertTrue(beacon, beacon.startsWith("POST pgu=http%3A%2F%2Fshop.example.test%2Fcart%3Fid%3D7&"));
        assertTrue(beacon, beacon.contains("&h.cr=cr-token&h.key=test-api-key&h.t=1400000000000&rt.si=session-1&"));
        assertTrue(beacon, beacon.contains("&rt.start=manual&"));
        assertTrue(beacon, beacon.endsWith("&h.d=shop.example.test&u=http%3A%2F%2Fshop.example.test"));
    }

    @Test
    public void aRefusedBeaconThrows() throws Exception
    {
        // The config still answers 200. The beacon's 503 is what must surface as a BeaconException
        // with this ID.
        s_beaconStatus = 503;
        try
        {
            new BeaconSender().send(pageView());
            fail("a 503 answer was taken");
        }
        catch (BeaconException e)
        {
            assertEquals(BeaconException.CONFIG_ACCESS_FAILED, e.getMessageID());
        }
        finally
        {
            // Restores the status and empties the list, so the other test, which expects exactly
            // one beacon, starts clean whichever test runs first.
            s_beaconStatus = 200;
            synchronized (s_beacons)
            {
                s_beacons.clear();
            }
        }
    }
}
