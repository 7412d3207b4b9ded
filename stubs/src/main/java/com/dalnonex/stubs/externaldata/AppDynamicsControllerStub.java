/*
 * Stand-in for an AppDynamics controller's REST API (controller/rest, XML output), as the
 * AppDynamics client calls it: the applications, the metric tree of an application by
 * "metric-path", and a metric's values between two times. It listens on loopback, asks for basic
 * authentication with one account, and keeps one value per minute for each metric, which it
 * records as time passes (the count of minutes since the stand-in started, plus a base).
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
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AppDynamicsControllerStub implements HttpHandler
{
    private static final long MINUTE = 60000L;

    private final String user;
    private final String password;
    /** application, then the metric tree: a folder maps names to children, a leaf to its base value */
    private final Map<String, Map<String, Object>> applications = new LinkedHashMap<String, Map<String, Object>>();
    private final long started = System.currentTimeMillis() / MINUTE * MINUTE;
    private HttpServer server;

    public AppDynamicsControllerStub(String user, String password)
    {
        this.user = user;
        this.password = password;
    }

    /** Adds a metric, creating the application and the folders of its path. */
    @SuppressWarnings("unchecked")
    public void addMetric(String application, long base, String... path)
    {
        Map<String, Object> folder = applications.get(application);
        if (folder == null)
            applications.put(application, folder = new LinkedHashMap<String, Object>());
        for (int i = 0; i < path.length - 1; i++)
        {
            if (!folder.containsKey(path[i]))
                folder.put(path[i], new LinkedHashMap<String, Object>());
            folder = (Map<String, Object>) folder.get(path[i]);
        }
        folder.put(path[path.length - 1], base);
    }

    /** Starts on a free loopback port and returns the controller's base URL. */
    public String start() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        server.createContext("/controller/rest", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop()
    {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization")))
        {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"controller\"");
            send(exchange, 401, "");
            return;
        }
        String[] parts = exchange.getRequestURI().getPath().substring("/controller/rest/".length()).split("/");
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        if (parts.length == 1 && parts[0].equals("applications"))
        {
            StringBuilder xml = new StringBuilder("<applications>");
            long id = 0;
            for (String name : applications.keySet())
                xml.append("<application><id>").append(++id).append("</id><name>").append(escape(name))
                   .append("</name><description></description></application>");
            send(exchange, 200, xml.append("</applications>").toString());
            return;
        }
        Map<String, Object> tree = parts.length == 3 ? applications.get(parts[1]) : null;
        String metricPath = params.get("metric-path");
        Object node = tree == null || metricPath == null ? null : find(tree, metricPath);
        if (node == null)
        {
            send(exchange, 404, "");
        }
        else if (parts[2].equals("metrics") && node instanceof Map)
        {
            StringBuilder xml = new StringBuilder("<metric-items>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet())
                xml.append("<metric-item><type>").append(e.getValue() instanceof Map ? "folder" : "leaf")
                   .append("</type><name>").append(escape((String) e.getKey())).append("</name></metric-item>");
            send(exchange, 200, xml.append("</metric-items>").toString());
        }
        else if (parts[2].equals("metric-data") && node instanceof Long)
        {
            // Only start-time and end-time are read here, and rollup and time-range-type are
            // ignored, so each minute of the range comes back as its own value. The AppDynamics
            // controller instead rolls the whole range into one value unless rollup=false is
            // passed. Each value here also carries only startTimeInMillis and value, without the
            // min, max, sum, count and current that the controller gives.
            long start = Long.parseLong(params.get("start-time"));
            long end = Math.min(Long.parseLong(params.get("end-time")), System.currentTimeMillis());
            StringBuilder xml = new StringBuilder("<metric-datas><metric-data><metricPath>")
                .append(escape(metricPath)).append("</metricPath><metricName>").append(escape(metricPath))
                .append("</metricName><metricValues>");
            // One recorded value a minute, from an hour before the stand-in started.
            for (long t = Math.max(start, started - 60 * MINUTE) / MINUTE * MINUTE; t <= end; t += MINUTE)
            {
                if (t >= start)
                    xml.append("<metric-value><startTimeInMillis>").append(t).append("</startTimeInMillis><value>")
                       .append((Long) node + (t - started) / MINUTE).append("</value></metric-value>");
            }
            send(exchange, 200, xml.append("</metricValues></metric-data></metric-datas>").toString());
        }
        else
        {
            send(exchange, 400, "");
        }
    }

    private static Object find(Map<String, Object> tree, String metricPath)
    {
        Object node = tree;
        if (metricPath.equals("|"))
            return node;
        for (String name : metricPath.split("\\|"))
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        return node;
    }

    private static Map<String, String> params(String query) throws IOException
    {
        Map<String, String> params = new HashMap<String, String>();
        for (String param : query == null ? new String[0] : query.split("&"))
        {
            int eq = param.indexOf('=');
            if (eq > 0)
                params.put(param.substring(0, eq), URLDecoder.decode(param.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
