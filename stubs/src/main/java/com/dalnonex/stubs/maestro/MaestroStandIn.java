/*
 * Keeps each loaded instance's state in one synchronized map, and every service call first checks
 * the caller's server list version, which passes whenever no version has been set; load runs
 * through m_confirmations.once and names the instance from the composition ID and a counter shared
 * by all loads (the very first load, of composition 7, gives "7-1") in state Loaded; play and stop
 * need a known instance, else MaestroFault; unload removes it and getInstanceStatusShort reads it.
 */
package com.dalnonex.stubs.maestro;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.dalnonex.common.maestro.webservice.InstanceSettings;
import com.dalnonex.common.maestro.webservice.InstanceStatusShort;
import com.dalnonex.common.maestro.webservice.MaestroFault;
import com.dalnonex.common.maestro.webservice.MaestroFaultServerListConflict;
import com.dalnonex.common.maestro.webservice.MaestroServiceClient;
import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.maestro.webservice.RoutingInformation;
import com.dalnonex.common.maestro.webservice.SeedDataOptions;
import com.dalnonex.common.maestro.webservice.StopType;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.stubs.Confirmations;
import com.dalnonex.stubs.HessianStandInServer;

/**
 * Stand-in for the product's Maestro (test playback) service (MaestroServiceClient), for tests on
 * loopback. It keeps the loaded composition instances in memory with their state and serves the
 * members that maestro.utilities.MakeConfirmedMaestroCall's load, play, stop, unload and
 * getInstanceStatusShort call. Like the service, it refuses a call whose routing information
 * carries another server list version than its own (MaestroFaultServerListConflict); the test sets
 * its version. A call made again with the same confirmation ID is not run twice.
 */
public class MaestroStandIn
{
    public static final String PATH = "/concerto/services/hessian/MaestroService";

    private final Map<String, String> m_states = new HashMap<String, String>();
    private final Confirmations m_confirmations = new Confirmations();
    private final AtomicInteger m_next = new AtomicInteger();
    private volatile String m_listVersion;

    public String start(HessianStandInServer server)
    {
        return server.serve(PATH, MaestroServiceClient.class, this);
    }

    public void setServerListVersion(String listVersion)
    {
        m_listVersion = listVersion;
    }

    public String load(String confirmationID, RoutingInformation routingInfo, RepositoryInformation repoInfo, PlaceInformation placeInfo,
        final long compositionID, InstanceSettings settings, boolean allowPartialLoad, SeedDataOptions seedDataOptions, boolean debugMode)
        throws Exception
    {
        checkVersion(routingInfo);
        return m_confirmations.once(confirmationID, () -> {
            String instanceID = compositionID + "-" + m_next.incrementAndGet();
            setState(instanceID, "Loaded");
            return instanceID;
        });
    }

    public void play(String confirmationID, RoutingInformation routingInfo, RepositoryInformation repoInfo, String instanceID,
        boolean autoUnload, long resultDatabaseServerID, String resultName, String resultDescription)
    {
        checkVersion(routingInfo);
        change(instanceID, "Playing");
    }

    public void stop(String confirmationID, RoutingInformation routingInfo, RepositoryInformation repoInfo, String instanceID,
        StopType stopType)
    {
        checkVersion(routingInfo);
        change(instanceID, "Stopped");
    }

    public synchronized void unload(String confirmationID, RoutingInformation routingInfo, RepositoryInformation repoInfo, String instanceID)
    {
        checkVersion(routingInfo);
        m_states.remove(instanceID);
    }

    public synchronized InstanceStatusShort getInstanceStatusShort(String confirmationID, RoutingInformation routingInfo,
        RepositoryInformation repoInfo, String instanceID)
    {
        checkVersion(routingInfo);
        InstanceStatusShort status = new InstanceStatusShort();
        status.setCurrentState(state(instanceID));
        return status;
    }

    private void checkVersion(RoutingInformation routingInfo)
    {
        String callerVersion = (routingInfo == null) ? null : routingInfo.getServerListVersion();
        if ((m_listVersion != null) && !m_listVersion.equals(callerVersion))
        {
            throw new MaestroFaultServerListConflict(m_listVersion, callerVersion, "MaestroFault.ServerListConflict");
        }
    }

    private synchronized void setState(String instanceID, String state)
    {
        m_states.put(instanceID, state);
    }

    private synchronized void change(String instanceID, String state)
    {
        state(instanceID);
        m_states.put(instanceID, state);
    }

    private synchronized String state(String instanceID)
    {
        String state = m_states.get(instanceID);
        if (state == null)
        {
            throw new MaestroFault("MaestroFault.UnknownInstance", new Object[] { instanceID });
        }
        return state;
    }
}
