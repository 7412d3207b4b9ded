/*
 * Stand-in for Amazon CloudWatch's query API (the monitoring endpoint of a region), as the AWS SDK's
 * CloudWatch client calls it: ListMetrics (every metric that has samples) and GetMetricStatistics
 * (the Average of a metric's samples, one datapoint per period from the start time, with the
 * metric's unit). It listens on loopback, refuses any other access key with InvalidClientTokenId
 * (signatures are not checked), and keeps the samples that the test adds.
 */
package com.dalnonex.stubs.externaldata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class CloudWatchStub implements HttpHandler
{
    private static final DateTimeFormatter TIME =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final String accessKey;
    /** by metric (namespace, metric name, dimension name and value): its unit, and its samples */
    private final Map<List<String>, String> units = new LinkedHashMap<List<String>, String>();
    private final Map<List<String>, Map<Instant, Double>> samples = new HashMap<List<String>, Map<Instant, Double>>();
    private HttpServer server;

    public CloudWatchStub(String accessKey)
    {
        this.accessKey = accessKey;
    }

    /** Records a sample of a metric with one dimension. */
    public void addSample(String namespace, String metricName, String dimensionName, String dimensionValue,
                          String unit, Instant time, double value)
    {
        List<String> metric = Arrays.asList(namespace, metricName, dimensionName, dimensionValue);
        units.put(metric, unit);
        if (!samples.containsKey(metric))
            samples.put(metric, new LinkedHashMap<Instant, Double>());
        samples.get(metric).put(time, value);
    }

    /** Starts on a free loopback port and returns the endpoint. */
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
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!authorization.contains("Credential=" + accessKey + "/"))
        {
            send(exchange, 403, "<ErrorResponse><Error><Type>Sender</Type><Code>InvalidClientTokenId</Code>"
                 + "<Message>The security token included in the request is invalid.</Message></Error></ErrorResponse>");
            return;
        }
        Map<String, String> params = params(exchange);
        String action = params.get("Action");
        StringBuilder xml = new StringBuilder("<" + action + "Response xmlns=\"http://monitoring.amazonaws.com/doc/2010-08-01/\"><")
            .append(action).append("Result>");
        if ("ListMetrics".equals(action))
        {
            xml.append("<Metrics>");
            // Namespace, MetricName and Dimensions filters in the request are ignored, and every
            // metric that has a sample is listed, whereas CloudWatch returns only the metrics that
            // match the filters given.
            for (List<String> metric : units.keySet())
                xml.append("<member><Dimensions><member><Name>").append(escape(metric.get(2))).append("</Name><Value>")
                   .append(escape(metric.get(3))).append("</Value></member></Dimensions><MetricName>")
                   .append(escape(metric.get(1))).append("</MetricName><Namespace>").append(escape(metric.get(0)))
                   .append("</Namespace></member>");
            xml.append("</Metrics>");
        }
        else if ("GetMetricStatistics".equals(action))
        {
            // Only the first dimension is read and the Statistics parameter is ignored, so each
            // datapoint holds just Average, whereas CloudWatch matches the full dimension set and
            // returns each statistic that Statistics or ExtendedStatistics asks for.
            List<String> metric = Arrays.asList(params.get("Namespace"), params.get("MetricName"),
                params.get("Dimensions.member.1.Name"), params.get("Dimensions.member.1.Value"));
            Instant start = Instant.parse(params.get("StartTime"));
            Instant end = Instant.parse(params.get("EndTime"));
            long period = Long.parseLong(params.get("Period"));
            xml.append("<Label>").append(escape(params.get("MetricName"))).append("</Label><Datapoints>");
            // The samples of each period from the start time, averaged.
            Map<Long, List<Double>> periods = new TreeMap<Long, List<Double>>();
            Map<Instant, Double> metricSamples = samples.containsKey(metric) ? samples.get(metric) : new HashMap<Instant, Double>();
            for (Map.Entry<Instant, Double> sample : metricSamples.entrySet())
            {
                if (!sample.getKey().isBefore(start) && sample.getKey().isBefore(end))
                {
                    long index = (sample.getKey().getEpochSecond() - start.getEpochSecond()) / period;
                    if (!periods.containsKey(index))
                        periods.put(index, new ArrayList<Double>());
                    periods.get(index).add(sample.getValue());
                }
            }
            for (Map.Entry<Long, List<Double>> entry : periods.entrySet())
            {
                double sum = 0;
                for (double value : entry.getValue())
                    sum += value;
                xml.append("<member><Timestamp>").append(TIME.format(start.plusSeconds(entry.getKey() * period)))
                   .append("</Timestamp><Unit>").append(units.get(metric)).append("</Unit><Average>")
                   .append(sum / entry.getValue().size()).append("</Average></member>");
            }
            xml.append("</Datapoints>");
        }
        else
        {
            send(exchange, 400, "<ErrorResponse><Error><Type>Sender</Type><Code>InvalidAction</Code><Message>"
                 + escape(String.valueOf(action)) + "</Message></Error></ErrorResponse>");
            return;
        }
        send(exchange, 200, xml.append("</").append(action).append("Result><ResponseMetadata><RequestId>1</RequestId>")
            .append("</ResponseMetadata></").append(action).append("Response>").toString());
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            body.write(buffer, 0, n);
        Map<String, String> params = new HashMap<String, String>();
        for (String param : body.toString("UTF-8").split("&"))
        {
            int eq = param.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(param.substring(0, eq), "UTF-8"), URLDecoder.decode(param.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String escape(String text)
    {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
