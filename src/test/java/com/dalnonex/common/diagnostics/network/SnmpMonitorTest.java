/*
 * Tests SnmpMonitor against an SnmpAgentStub started on a loopback port with the community
 * "public" and the location "rack 1". The test reads the device demographics and checks the
 * location. It checks that the interface names include "lo", typed LOOPBACK, and that an XML round
 * trip keeps the interface count. It then reads the received-bytes delta and the output queue
 * length. The monitor is disconnected before the agent is stopped.
 */
package com.dalnonex.common.diagnostics.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.stubs.snmp.SnmpAgentStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * D5: a device's demographics and interface counters over SNMP v2c, from the agent stand-in that
 * serves this machine's interfaces on loopback.
 */
public class SnmpMonitorTest
{
    @Test
    public void readsDeviceOverSnmp() throws Exception
    {
        SnmpAgentStub agent = new SnmpAgentStub("public", "rack 1");
        int port = agent.start();
        SnmpMonitor monitor = new SnmpMonitor("127.0.0.1", port, null, "public", null);
        monitor.connect();
        try
        {
            NetworkDeviceDemographics demographics = monitor.getDemographics();
            assertEquals("rack 1", demographics.getLocation());
            List<String> names = new ArrayList<String>();
            for (NetworkInterface2 i : demographics.getInterfaces())
            {
                names.add(i.getName());
                if (i.getName().equals("lo"))
                    assertEquals(NetworkInterfaceType.LOOPBACK, i.getType());
            }
            // The names are put in the failure message, so a missing "lo" shows which interfaces
            // were seen.
            assertTrue(names.toString(), names.contains("lo"));
            NetworkDeviceDemographics parsed = NetworkDeviceDemographics.parseXML(demographics.toXML());
            // Only the interface count is compared after parsing, not the names or types.
            assertEquals(names.size(), parsed.getInterfaces().length);

            // The SNMP exchanges themselves cross the loopback interface during the window.
            assertTrue(monitor.getBytesReceivedDelta() > 0);
            assertEquals(0, monitor.getOutQueueLength());
        }
        finally
        {
            monitor.disconnect();
            agent.stop();
        }
    }
}
