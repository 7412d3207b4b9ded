/*
 * Stand-in for the New Relic REST API (the applications list of rpm.newrelic.com and the v1
 * metrics calls of api.newrelic.com), as the New Relic client calls it at one address: an
 * account's applications as XML, an application's metrics with their fields as JSON, and the
 * values of one field of one metric between two times as JSON. It listens on loopback, answers
 * 403 to any other API key, and serves the metrics and values that the test adds.
 */
package com.dalnonex.stubs.externaldata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewRelicStub implements HttpHandler
{
    private final String accountId;
    private final String apiKey;
    /** application, metric name, field name, then the values by the begin time of their minute */
    private final Map<String, Map<String, Map<String, Map<Instant, Object>>>> applications =
        new LinkedHashMap<String, Map<String, Map<String, Map<Instant, Object>>>>();
    private HttpServer server;

    public NewRelicStub(String accountId, String apiKey)
    {
        this.accountId = accountId;
        this.apiKey = apiKey;
    }

    /** Records the value of an application's metric field for the minute that begins at the time. */
    public void addValue(String application, String metric, String field, Instant begin, Object value)
    {
        if (!applications.containsKey(application))
            applications.put(application, new LinkedHashMap<String, Map<String, Map<Instant, Object>>>());
        Map<String, Map<Instant, Object>> fields = applications.get(application).get(metric);
        if (fields == null)
            applications.get(application).put(metric, fields = new LinkedHashMap<String, Map<Instant, Object>>());
        if (!fields.containsKey(field))
            fields.put(field, new LinkedHashMap<Instant, Object>());
        fields.get(field).put(begin, value);
    }

    /** Starts on a free loopback port and returns the address that serves all calls. */
    public String start() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        server.createContext("/", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key")))
        {
            send(exchange, 403, "<error><message>Invalid API key</message></error>");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        List<String> names = new ArrayList<String>(applications.keySet());
        if (path.equals("/accounts/" + accountId + "/applications.xml"))
        {
            StringBuilder xml = new StringBuilder("<applications>");
            for (int id = 1; id <= names.size(); id++)
                xml.append("<application><id>").append(id).append("</id><name>").append(escape(names.get(id - 1)))
                   .append("</name></application>");
            send(exchange, 200, xml.append("</applications>").toString());
        }
        else if (path.matches("/api/v1/applications/\\d+/metrics\\.json"))
        {
            Map<String, Map<String, Map<Instant, Object>>> metrics = application(names, path.split("/")[4]);
            JSONArray json = new JSONArray();
            for (Map.Entry<String, Map<String, Map<Instant, Object>>> metric : metrics.entrySet())
                json.put(new JSONObject().put("name", metric.getKey()).put("fields", metric.getValue().keySet()));
            send(exchange, 200, json.toString());
        }
        else if (path.equals("/api/v1/accounts/" + accountId + "/metrics/data.json"))
        {
            // The client puts the times into the query without encoding them; the names are encoded.
            Map<String, String> params = new HashMap<String, String>();
            for (String param : exchange.getRequestURI().getRawQuery().split("&"))
                params.put(param.substring(0, param.indexOf('=')), param.substring(param.indexOf('=') + 1));
            Instant begin = OffsetDateTime.parse(params.get("begin")).toInstant();
            Instant end = OffsetDateTime.parse(params.get("end")).toInstant();
            String metric = URLDecoder.decode(params.get("metrics"), "US-ASCII");
            String field = URLDecoder.decode(params.get("field"), "US-ASCII");
            Map<String, Map<Instant, Object>> fields = application(names, params.get("app_id")).get(metric);
            JSONArray json = new JSONArray();
            if (fields != null && fields.containsKey(field))
            {
                for (Map.Entry<Instant, Object> value : fields.get(field).entrySet())
                {
                    if (!value.getKey().isBefore(begin) && value.getKey().isBefore(end))
                        json.put(new JSONObject().put("name", metric).put("begin", value.getKey().toString())
                            .put("end", value.getKey().plusSeconds(60).toString()).put(field, value.getValue()));
                }
            }
            send(exchange, 200, json.toString());
        }
        else
        {
            send(exchange, 404, "<error><message>Not found: " + escape(path) + "</message></error>");
        }
    }

    private Map<String, Map<String, Map<Instant, Object>>> application(List<String> names, String id)
    {
        int index = Integer.parseInt(id) - 1;
        return index >= 0 && index < names.size() ? applications.get(names.get(index))
            : new HashMap<String, Map<String, Map<Instant, Object>>>();
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
