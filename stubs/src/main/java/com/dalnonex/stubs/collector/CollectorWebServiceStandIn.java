package com.dalnonex.stubs.collector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import com.dalnonex.common.collector.webservice.BeaconReplayResult;
import com.dalnonex.common.collector.webservice.CollectorFault;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

/**
 * Stand-in for the collector's web service interface (collector.webservice.CollectorService), which
 * the collector answers at the same address as collector.CollectorService: CollectorStandIn serves
 * both, and this class holds the members of this one, on the CollectorStandIn's services, beacons
 * and configuration. verifyServiceCondition configures the collector (repository information
 * without a security token is refused with a CollectorFault); isIdle is false while a replay runs;
 * diagnosticCommand runs "services" (the registered services) and "beacons" (the number of beacons
 * of each API key), and faults on any other command; getDiagnosticStatus gives the collector's
 * status, getDiagnosticConfiguration the routing and repository it was given; replayBeacons replays
 * an API key's beacons of a time range, one file per day.
 */
public class CollectorWebServiceStandIn
{
    private final CollectorStandIn m_collector;
    private final AtomicInteger m_replaying = new AtomicInteger();
    private RoutingInformation m_routing;
    private RepositoryInformation m_repository;

    CollectorWebServiceStandIn(CollectorStandIn collector)
    {
        m_collector = collector;
    }

    public void verifyServiceCondition(RoutingInformation routingInformation, RepositoryInformation repositoryInformation)
    {
        if ((repositoryInformation == null) || (repositoryInformation.getSecurityToken() == null))
        {
            throw new CollectorFault(CollectorFault.c_strUnspecifiedError, "no repository token");
        }
        synchronized (this)
        {
            m_routing = routingInformation;
            m_repository = repositoryInformation;
        }
        m_collector.configure(routingInformation, repositoryInformation);
    }

    public boolean isIdle()
    {
        return m_replaying.get() == 0;
    }

    public String diagnosticCommand(String command)
    {
        if ("services".equals(command))
        {
            return m_collector.runCommand(command);
        }
        if (!"beacons".equals(command))
        {
            throw new CollectorFault(CollectorFault.c_strUnspecifiedError, "unknown command " + command);
        }
        Map<String, Integer> counts = new TreeMap<String, Integer>();
        for (Object[] beacon : m_collector.beacons(null, null, null))
        {
            counts.merge((String) beacon[0], 1, Integer::sum);
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Integer> count : counts.entrySet())
        {
            out.append(count.getKey()).append(' ').append(count.getValue()).append('\n');
        }
        return out.toString();
    }

    public String getDiagnosticStatus()
    {
        return m_collector.getStatus() + (isIdle() ? ", idle" : ", replaying");
    }

    public synchronized String getDiagnosticConfiguration()
    {
        if (m_repository == null)
        {
            return "not configured";
        }
        return "server list " + (m_routing == null ? null : m_routing.getServerListVersion()) + ", repository token " + m_repository.getSecurityToken();
    }

    public BeaconReplayResult replayBeacons(String apiKey, Calendar fromDate, Calendar toDate)
    {
        m_replaying.incrementAndGet();
        try
        {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            TreeSet<String> files = new TreeSet<String>();
            int total = 0;
            for (Object[] beacon : m_collector.beacons(apiKey, fromDate, toDate))
            {
                files.add(apiKey + "/" + day.format(((Calendar) beacon[1]).getTime()));
                total++;
            }
            return new BeaconReplayResult(new ArrayList<String>(files), total);
        }
        finally
        {
            m_replaying.decrementAndGet();
        }
    }
}
