package com.dalnonex.stubs.collector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.dalnonex.common.collector.CollectorException;
import com.dalnonex.common.collector.CollectorService;
import com.dalnonex.common.collector.UsageReport;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;
import com.dalnonex.stubs.HessianStandInServer;

/**
 * Stand-in for the product's RUM collector service (collector.CollectorService), for tests on
 * loopback. It keeps the services registered with it, whether it has been configured, and the
 * beacons it holds (recorded by the test through {@link #recordBeacon}), and serves registerService,
 * configure, isReady, runCommand ("services" lists the registered services), getVersion, getStatus
 * and getUsage (the pages of an API key's beacons within a time range). At the same address it
 * serves the collector's web service interface (collector.webservice.CollectorService) through
 * {@link CollectorWebServiceStandIn}.
 */
public class CollectorStandIn
{
    public static final String PATH = "/concerto/services/hessian/CollectorService";
    public static final String VERSION = "collector-stand-in-1";

    private final Map<String, String> m_services = new TreeMap<String, String>();
    private final List<Object[]> m_beacons = new ArrayList<Object[]>();
    private RepositoryInformation m_repository;
    private final CollectorWebServiceStandIn m_webService = new CollectorWebServiceStandIn(this);

    /**
     * Both service interfaces of the collector, which it answers at one address.
     */
    public interface Served extends CollectorService, com.dalnonex.common.collector.webservice.CollectorService
    {
    }

    public String start(HessianStandInServer server)
    {
        return server.serve(PATH, Served.class, this, m_webService);
    }

    public synchronized void recordBeacon(String apiKey, Calendar time, String page)
    {
        m_beacons.add(new Object[] { apiKey, time, page });
    }

    public synchronized String registerService(String type, String version, String desiredHostName, String desiredIPAddress,
        String serviceURL, String serviceHttpUserName, String serviceHttpPassword)
    {
        String id = type + "@" + desiredHostName;
        m_services.put(id, version + " " + serviceURL);
        return id;
    }

    public synchronized void configure(RoutingInformation routingInfo, RepositoryInformation repoInfo)
    {
        m_repository = repoInfo;
    }

    public synchronized boolean isReady()
    {
        return m_repository != null;
    }

    public synchronized String runCommand(String command)
    {
        if (!"services".equals(command))
        {
            throw new CollectorException("CollectorException.UnknownCommand", command);
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> service : m_services.entrySet())
        {
            out.append(service.getKey()).append(' ').append(service.getValue()).append('\n');
        }
        return out.toString();
    }

    public String getVersion()
    {
        return VERSION;
    }

    public synchronized String getStatus()
    {
        return (isReady() ? "ready" : "not configured") + ", " + m_services.size() + " services, " + m_beacons.size() + " beacons";
    }

    public synchronized UsageReport getUsage(String apiKey, Calendar fromDate, Calendar toDate)
    {
        List<String> pages = new ArrayList<String>();
        for (Object[] beacon : beacons(apiKey, fromDate, toDate))
        {
            pages.add((String) beacon[2]);
        }
        return new UsageReport(pages, pages.size());
    }

    /**
     * The beacons (API key, time, page) of apiKey within [fromDate, toDate); null takes any.
     */
    synchronized List<Object[]> beacons(String apiKey, Calendar fromDate, Calendar toDate)
    {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Object[] beacon : m_beacons)
        {
            Calendar time = (Calendar) beacon[1];
            if (((apiKey == null) || apiKey.equals(beacon[0])) && ((fromDate == null) || !time.before(fromDate))
                && ((toDate == null) || time.before(toDate)))
            {
                found.add(beacon);
            }
        }
        return found;
    }
}
