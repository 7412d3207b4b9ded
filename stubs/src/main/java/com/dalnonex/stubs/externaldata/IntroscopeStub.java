/*
 * Stand-in for an Introscope Enterprise Manager's SOAP web services (rpc/encoded, as the wily
 * introscope clients read them): MetricsListService (listAgents, listMetricPaths,
 * listMetricsForMetricPath, listMetrics) and MetricsDataService (getMetricData). It listens on
 * loopback under <base>/introscope-web-services/services/, holds the metrics that addMetric gives
 * it, matches the requests' regular expressions against them, and answers each metric once per
 * timeslice of the asked window with its base value plus the slice's number.
 */
package com.dalnonex.stubs.externaldata;

import com.dalnonex.common.xml2.XmlUtilities;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class IntroscopeStub implements HttpHandler
{
    private static final String ENVELOPE = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'"
        + " xmlns:soapenc='http://schemas.xmlsoap.org/soap/encoding/' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
        + " xmlns:xsd='http://www.w3.org/2001/XMLSchema'><soapenv:Body>";

    /** agent, then "path:metric" -> {type, base value} */
    private final Map<String, Map<String, long[]>> agents = new LinkedHashMap<String, Map<String, long[]>>();
    private HttpServer server;

    /**
     * Only the metrics given here exist, unlike a real Enterprise Manager, whose metrics come from
     * its connected agents; adding the same agent and metric again replaces the stored type and
     * base.
     */
    public void addMetric(String agent, String metric, int type, long base)
    {
        if (!agents.containsKey(agent))
            agents.put(agent, new LinkedHashMap<String, long[]>());
        agents.get(agent).put(metric, new long[] {type, base});
    }

    /** Starts on a free loopback port and returns the Enterprise Manager's base URL. */
    public String start() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        server.createContext("/introscope-web-services/services/", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop()
    {
        server.stop(0);
    }

    /**
     * The request path and HTTP method are not used; the operation is picked only by the local
     * name of the body's first element. So every operation is answered under either service's
     * path, while a real Enterprise Manager offers each operation only at the service that defines
     * it.
     */
    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        String reply;
        int status = 200;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
            Element operation = firstElement(body.getFirstChild());
            Map<String, String> args = new HashMap<String, String>();
            for (Element e = firstElement(operation.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
                args.put(e.getLocalName() == null ? e.getNodeName() : e.getLocalName(), e.getTextContent());
            reply = answer(operation.getLocalName(), args);
        }
        catch (Exception e)
        {
            status = 500;
            reply = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + e + "</faultstring></soapenv:Fault>";
        }
        byte[] bytes = (ENVELOPE + reply + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String operation, Map<String, String> args) throws Exception
    {
        String agentRegex = args.get("agentRegex");
        StringBuilder xml = new StringBuilder("<ns1:" + operation + "Response xmlns:ns1='urn:introscope'>");
        String ret = operation + "Return";
        if (operation.equals("listAgents"))
        {
            List<String> names = matchingAgents(agentRegex);
            xml.append('<').append(ret).append(" soapenc:arrayType='xsd:string[").append(names.size()).append("]'>");
            for (String name : names)
                xml.append('<').append(ret).append('>').append(escape(name)).append("</").append(ret).append('>');
            return xml.append("</").append(ret).append("></ns1:").append(operation).append("Response>").toString();
        }
        List<String[]> items = new ArrayList<String[]>();
        if (operation.equals("listMetricPaths"))
        {
            // The folders right below the prefix ("" is the top).
            String prefix = args.get("metricPrefix");
            for (String agent : matchingAgents(agentRegex))
            {
                Set<String> children = new LinkedHashSet<String>();
                for (String metric : agents.get(agent).keySet())
                {
                    String folder = metric.substring(0, metric.indexOf(':'));
                    String rest = prefix.isEmpty() ? folder : folder.startsWith(prefix + "|") ? folder.substring(prefix.length() + 1) : null;
                    if (rest != null && !rest.isEmpty())
                        children.add((prefix.isEmpty() ? "" : prefix + "|") + rest.split("\\|")[0]);
                }
                for (String child : children)
                    items.add(new String[] {"agentName", agent, "metricPath", child});
            }
        }
        else if (operation.equals("listMetricsForMetricPath") || operation.equals("listMetrics"))
        {
            for (String agent : matchingAgents(agentRegex))
            {
                for (String metric : agents.get(agent).keySet())
                {
                    boolean match = operation.equals("listMetrics") ? metric.matches(args.get("metricRegex"))
                        : metric.substring(0, metric.indexOf(':')).equals(args.get("metricPath"));
                    if (match)
                        items.add(new String[] {"agentName", agent, "metricName", metric});
                }
            }
        }
        else if (operation.equals("getMetricData"))
        {
            return xml.append(metricData(agentRegex, args)).toString();
        }
        else
        {
            throw new IllegalArgumentException("no operation " + operation);
        }
        // Hrefs first, then one multiRef per item.
        xml.append('<').append(ret).append(" soapenc:arrayType='ns1:Item[").append(items.size()).append("]'>");
        for (int i = 0; i < items.size(); i++)
            xml.append('<').append(ret).append(" href='#id").append(i).append("'/>");
        xml.append("</").append(ret).append("></ns1:").append(operation).append("Response>");
        for (int i = 0; i < items.size(); i++)
        {
            String[] item = items.get(i);
            xml.append("<multiRef id='id").append(i).append("'><").append(item[0]).append('>').append(escape(item[1]))
               .append("</").append(item[0]).append("><").append(item[2]).append('>').append(escape(item[3]))
               .append("</").append(item[2]).append("></multiRef>");
        }
        return xml.toString();
    }

    private String metricData(String agentRegex, Map<String, String> args) throws Exception
    {
        long start = XmlUtilities.getXmlDate(args.get("startTime")).getTime();
        long end = XmlUtilities.getXmlDate(args.get("endTime")).getTime();
        long step = Math.max(1, Long.parseLong(args.get("dataFrequency"))) * 1000L;
        List<String[]> matches = new ArrayList<String[]>();
        for (String agent : matchingAgents(agentRegex))
            for (Map.Entry<String, long[]> m : agents.get(agent).entrySet())
                if (m.getKey().matches(args.get("metricRegex")))
                    matches.add(new String[] {agent, m.getKey(), Long.toString(m.getValue()[0]), Long.toString(m.getValue()[1])});
        int slices = (int) Math.max(0, (end - start) / step);
        StringBuilder xml = new StringBuilder("<getMetricDataReturn soapenc:arrayType='ns1:TimesliceGroupedMetricData[" + slices + "]'>");
        for (int s = 0; s < slices; s++)
            xml.append("<getMetricDataReturn href='#slice").append(s).append("'/>");
        xml.append("</getMetricDataReturn></ns1:getMetricDataResponse>");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int s = 0; s < slices; s++)
        {
            xml.append("<multiRef id='slice").append(s).append("'><timesliceStartTime>").append(iso.format(start + s * step))
               .append("</timesliceStartTime><timesliceEndTime>").append(iso.format(start + (s + 1) * step))
               .append("</timesliceEndTime><metricData soapenc:arrayType='ns1:MetricData[").append(matches.size()).append("]'>");
            for (int m = 0; m < matches.size(); m++)
                xml.append("<metricData href='#data").append(s).append('_').append(m).append("'/>");
            xml.append("</metricData></multiRef>");
        }
        for (int s = 0; s < slices; s++)
        {
            for (int m = 0; m < matches.size(); m++)
            {
                String[] match = matches.get(m);
                xml.append("<multiRef id='data").append(s).append('_').append(m).append("'><agentName>").append(escape(match[0]))
                   .append("</agentName><metricName>").append(escape(match[1])).append("</metricName><metricType>")
                   .append(match[2]).append("</metricType><metricValue>").append(Long.parseLong(match[3]) + s)
                   .append("</metricValue></multiRef>");
            }
        }
        return xml.toString();
    }

    private List<String> matchingAgents(String agentRegex)
    {
        List<String> names = new ArrayList<String>();
        for (String agent : agents.keySet())
            if (agent.matches(agentRegex))
                names.add(agent);
        return names;
    }

    private static Element firstElement(Node node)
    {
        while (node != null && !(node instanceof Element))
            node = node.getNextSibling();
        return (Element) node;
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
