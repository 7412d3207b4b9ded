package com.dalnonex.stubs.monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.dalnonex.common.monitor.webservice.InstanceSettings;
import com.dalnonex.common.monitor.webservice.MonitorFault;
import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;
import com.dalnonex.stubs.Confirmations;
import com.dalnonex.stubs.HessianStandInServer;

/**
 * Stand-in for the product's monitor service (MonitorService), for tests on loopback. It keeps the
 * loaded monitor instances in memory with their state (loaded, running, stopped) and a log of
 * their changes, and serves the members that monitor.request.MonitorCaller calls: load, loadPortion
 * (one portion of a monitor spec on a host), start, stop, unload, abort, isIdle,
 * getDiagnosticStatus, getDiagnosticLog, diagnosticCommand ("state INSTANCE" answers its state,
 * "clearLog" empties the log and answers how many lines it held) and verifyServiceCondition. A load
 * made again with the same confirmation ID returns the instance the first one loaded.
 */
public class MonitorStandIn
{
    public static final String PATH = "/concerto/services/hessian/MonitorService";

    private final Map<String, String> m_instances = new TreeMap<String, String>();
    private final List<String> m_log = new ArrayList<String>();
    private final Confirmations m_confirmations = new Confirmations();
    private final AtomicInteger m_next = new AtomicInteger();

    public String start(HessianStandInServer server)
    {
        return server.serve(PATH, MonitorService.class, this);
    }

    public String load(String confirmationID, RepositoryInformation repository, String serverListVersion, long monitorSpecID,
        InstanceSettings settings) throws Exception
    {
        return m_confirmations.once(confirmationID, () -> {
            String id = "monitor-" + monitorSpecID + "-" + m_next.incrementAndGet();
            setState(id, "loaded");
            return id;
        });
    }

    /**
     * Loads portion portionIndex (from 0) of portionCount of the monitor spec on host.
     */
    public String loadPortion(String confirmationID, RoutingInformation routing, RepositoryInformation repository, long serverID,
        long monitorSpecID, int portionIndex, int portionCount, String host) throws Exception
    {
        if ((portionIndex < 0) || (portionIndex >= portionCount))
        {
            throw new MonitorFault("MonitorFault.InvalidPortion", portionIndex + "/" + portionCount);
        }
        return m_confirmations.once(confirmationID, () -> {
            String id = "monitor-" + monitorSpecID + "-" + m_next.incrementAndGet() + "-part" + (portionIndex + 1) + "of" + portionCount + "@" + host;
            setState(id, "loaded");
            return id;
        });
    }

    public void start(String confirmationID, RoutingInformation routing, RepositoryInformation repository, String instanceID)
    {
        change(instanceID, "running");
    }

    public void stop(String confirmationID, RoutingInformation routing, RepositoryInformation repository, String instanceID)
    {
        change(instanceID, "stopped");
    }

    public synchronized void unload(String confirmationID, RoutingInformation routing, RepositoryInformation repository, String instanceID)
    {
        m_instances.remove(instanceID);
        m_log.add(instanceID + " unloaded");
    }

    public synchronized void abort(String confirmationID, RoutingInformation routing, RepositoryInformation repository, String instanceID)
    {
        m_instances.remove(instanceID);
        m_log.add(instanceID + " aborted");
    }

    public synchronized boolean isIdle(RoutingInformation routing, RepositoryInformation repository, long serverID)
    {
        return !m_instances.containsValue("running");
    }

    public synchronized String getDiagnosticStatus(RoutingInformation routing, RepositoryInformation repository, long serverID)
    {
        StringBuilder status = new StringBuilder();
        for (Map.Entry<String, String> instance : m_instances.entrySet())
        {
            status.append(instance.getKey()).append(": ").append(instance.getValue()).append('\n');
        }
        return status.toString();
    }

    /**
     * @return the log of the instances' changes, a line each
     */
    public synchronized String getDiagnosticLog(RoutingInformation routing, RepositoryInformation repository, long serverID)
    {
        StringBuilder log = new StringBuilder();
        for (String line : m_log)
        {
            log.append(line).append('\n');
        }
        return log.toString();
    }

    public synchronized String diagnosticCommand(RoutingInformation routing, RepositoryInformation repository, long serverID, String command)
    {
        String[] words = command.trim().split("\\s+");
        if (words[0].equals("state") && (words.length == 2))
        {
            if (!m_instances.containsKey(words[1]))
            {
                throw new MonitorFault("MonitorFault.UnknownInstance", words[1]);
            }
            return m_instances.get(words[1]);
        }
        if (words[0].equals("clearLog") && (words.length == 1))
        {
            int lines = m_log.size();
            m_log.clear();
            return Integer.toString(lines);
        }
        throw new MonitorFault("MonitorFault.UnknownCommand", command);
    }

    public void verifyServiceCondition(RoutingInformation routing, RepositoryInformation repository, long serverID)
    {
    }

    private synchronized void setState(String instanceID, String state)
    {
        m_instances.put(instanceID, state);
        m_log.add(instanceID + " " + state);
    }

    private synchronized void change(String instanceID, String state)
    {
        if (!m_instances.containsKey(instanceID))
        {
            throw new MonitorFault("MonitorFault.UnknownInstance", instanceID);
        }
        setState(instanceID, state);
    }
}
