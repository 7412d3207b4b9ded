/*
 * Stand-in for the public geocoding service (a Nominatim-style "search?format=json&q=..." API) that
 * geocoding.MapQuestGeoCoder calls. It listens on loopback and is reached as the HTTP proxy
 * (http.proxyHost/http.proxyPort), so the code's own URL is kept. It looks the query's terms up in a
 * small gazetteer of its own: a postcode with its country, a state with its country, or a country
 * (every term must be accounted for), and answers the matches as JSON (type, lat, lon,
 * display_name).
 */
package com.dalnonex.stubs.geocoding;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GeocoderStub implements HttpHandler
{
    /** name, type, country (empty for a country), latitude, longitude */
    private static final String[][] PLACES = {
        {"usa", "country", "", "39.78", "-100.45"},
        {"france", "country", "", "46.60", "1.88"},
        {"ca", "state", "usa", "36.70", "-118.75"},
        {"ma", "state", "usa", "42.37", "-71.97"},
        {"94043", "postcode", "usa", "37.40", "-122.07"},
        {"95066", "postcode", "usa", "37.06", "-122.01"},
        {"02066", "postcode", "usa", "42.20", "-70.75"},
    };

    private HttpServer server;
    private int requests;

    /** Starts on a free loopback port and returns it. */
    public int start() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    public synchronized int getRequestCount()
    {
        return requests;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        synchronized (this)
        {
            requests++;
        }
        String query = exchange.getRequestURI().getRawQuery();
        String q = "";
        for (String param : query == null ? new String[0] : query.split("&"))
        {
            if (param.startsWith("q="))
                q = URLDecoder.decode(param.substring(2), "UTF-8");
        }
        // The client quotes the whole query.
        Set<String> terms = new HashSet<String>(Arrays.asList(q.replace("'", "").toLowerCase().split("[ ,]+")));
        JSONArray found = new JSONArray();
        for (String[] place : PLACES)
        {
            // Every term of the query must be the place's name or its country.
            Set<String> rest = new HashSet<String>(terms);
            rest.remove(place[0]);
            rest.remove(place[2]);
            if (terms.contains(place[0]) && (place[2].isEmpty() || terms.contains(place[2])) && rest.isEmpty())
            {
                JSONObject o = new JSONObject();
                o.put("type", place[1]);
                o.put("lat", place[3]);
                o.put("lon", place[4]);
                o.put("display_name", place[2].isEmpty() ? place[0] : place[0] + ", " + place[2]);
                found.put(o);
            }
        }
        byte[] body = found.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
