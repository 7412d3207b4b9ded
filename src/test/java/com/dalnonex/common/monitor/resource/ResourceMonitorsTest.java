/*
 * Collects one sample from each kind of resource monitor: the local machine, a database, a JMX
 * server, an SNMP agent and a ColdFusionConnection. Each sample goes into a sink that keeps the
 * last long or float value per ResourceType. Each source is connected before its monitors call
 * collect and is disconnected afterwards, and the test then checks lower bounds, or relations
 * between values, on what was kept. The sink ignores ranges and messages, so every assertion rests
 * on the numbers in the map.
 */
package com.dalnonex.common.monitor.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.diagnostics.ServerConnection;
import com.dalnonex.common.diagnostics.LoopbackHosts;
import com.dalnonex.common.diagnostics.coldfusion.ColdFusionConnection;
import com.dalnonex.common.diagnostics.database.DatabaseConnection;
import com.dalnonex.common.diagnostics.jmx.AppServerMonitor;
import com.dalnonex.common.diagnostics.machine.Machine;
import com.dalnonex.common.diagnostics.network.SnmpMonitor;
import com.dalnonex.common.monitor.sink.ResourceValueSink;
import com.dalnonex.stubs.jmx.LoopbackJmxServer;
import com.dalnonex.stubs.snmp.SnmpAgentStub;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * D14: samples collected through each kind of resource monitor into a sink, from the same hosts
 * and stand-ins as the diagnostics tests.
 */
public class ResourceMonitorsTest
{
    /** Keeps the last value each monitor reported, by resource type. */
    private final Map<ResourceType, Number> values = new LinkedHashMap<ResourceType, Number>();

    /**
     * Both report paths store boxed numbers under the monitor's type, so the assertions can read a
     * value with longValue or floatValue whichever path the monitor used. Each type is collected
     * only once here, so no value overwrites another.
     */
    private final ResourceValueSink sink = new ResourceValueSink()
    {
        public void reportLong(ResourceMonitor resource, long nValue)
        {
            values.put(resource.getType(), nValue);
        }

        public void reportFloat(ResourceMonitor resource, float flValue)
        {
            values.put(resource.getType(), flValue);
        }

        // No check here looks at ranges or messages, so these are left empty.
        public void reportRange(ResourceMonitor resource, double dMinimum, double dMaximum)
        {
        }

        public void reportMessage(ServerConnection connection, ResourceProviderCategory category, String sMessage)
        {
        }
    };

    @Test
    public void collectsThroughMonitors() throws Exception
    {
        Machine machine = Machine.getLocalMachine();
        machine.connect();
        // Filtered by the process name "java"; the assertion needs at least one matching process
        // and more than one thread in it.
        new MachineMonitor(machine, ResourceType.ProcessCount, "java", 1000, sink).collect();
        new MachineMonitor(machine, ResourceType.PerProcessThreads, "java", 1000, sink).collect();
        machine.disconnect();
        assertTrue(values.get(ResourceType.ProcessCount).longValue() >= 1);
        assertTrue(values.get(ResourceType.PerProcessThreads).longValue() > 1);

        // Host, port, user and password are looked up through LoopbackHosts, each with the local
        // value given as the second argument.
        DatabaseConnection db = DatabaseConnection.create(LoopbackHosts.get("dtest.pg.host", "127.0.0.1"),
            LoopbackHosts.port("dtest.pg.port", 5432), LoopbackHosts.get("dtest.db.user", "dtest"),
            LoopbackHosts.get("dtest.db.password", "dtest"), "PostgreSQL", "dtest");
        db.connect();
        new DatabaseMonitor(db, ResourceType.TotalConnections, null, 1000, sink).collect();
        // This catalog count should include the test's own connection, so it is at least 1. The
        // total covers every catalog, so it can't be smaller than this count.
        new DatabaseMonitor(db, ResourceType.PerCatalogConnections, "dtest", 1000, sink).collect();
        db.disconnect();
        assertTrue(values.get(ResourceType.PerCatalogConnections).longValue() >= 1);
        assertTrue(values.get(ResourceType.TotalConnections).longValue() >= values.get(ResourceType.PerCatalogConnections).longValue());

        LoopbackJmxServer jmxServer = new LoopbackJmxServer();
        // start returns the port that the monitor connects to on 127.0.0.1.
        AppServerMonitor jmx = AppServerMonitor.create("127.0.0.1", jmxServer.start(), null, null, "Tomcat");
        jmx.connect();
        new JmxMonitor(jmx, ResourceType.Heap, null, 1000, sink).collect();
        // The parameter is an MBean object name and an attribute, joined by a colon: here the
        // platform Threading MBean's DaemonThreadCount.
        new JmxMonitor(jmx, ResourceType.JMXAttribute, "java.lang:type=Threading:DaemonThreadCount", 1000, sink).collect();
        jmx.disconnect();
        jmxServer.stop();
        assertTrue(values.get(ResourceType.Heap).longValue() > 0);
        assertTrue(values.get(ResourceType.JMXAttribute).longValue() > 0);

        SnmpAgentStub agent = new SnmpAgentStub("public", "lab");
        // The community string matches the one the agent was created with, so the agent answers
        // the read.
        SnmpMonitor snmp = new SnmpMonitor("127.0.0.1", agent.start(), null, "public", null);
        snmp.connect();
        // The MTU of the first interface of /proc/net/dev, as a gauge.
        new NetworkResourceMonitor(snmp, ResourceType.Gauge, "1.3.6.1.2.1.2.2.1.4.1", 1000, sink).collect();
        snmp.disconnect();
        agent.stop();
        // A gauge comes through reportFloat, so it is read back as a float.
        assertTrue(values.get(ResourceType.Gauge).floatValue() > 0);

        // Port 0 lets the system pick a free port, with a backlog of 5, bound to loopback only.
        // The connection is pointed at that port and at the stubs/coldfusion directory, and
        // try-with-resources closes the socket afterwards.
        try (ServerSocket cfServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
        {
            ColdFusionConnection cf = new ColdFusionConnection("127.0.0.1", cfServer.getLocalPort(),
                                                              new File("stubs/coldfusion").getAbsolutePath(), null);
            cf.connect();
            new ColdFusionMonitor(cf, ResourceType.PagesServed, null, 1000, sink).collect();
            new ColdFusionMonitor(cf, ResourceType.AverageRequestTime, null, 1000, sink).collect();
            cf.disconnect();
        }
        assertTrue(values.get(ResourceType.PagesServed).longValue() >= 1);
        // cfstat's eleventh column holds its line number times 11.
        assertEquals(0L, values.get(ResourceType.AverageRequestTime).longValue() % 11);
        assertTrue(values.get(ResourceType.AverageRequestTime).longValue() >= 11);
    }
}
