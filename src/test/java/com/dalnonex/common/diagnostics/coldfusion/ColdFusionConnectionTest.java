package com.dalnonex.common.diagnostics.coldfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.diagnostics.DiagnosticsException;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * D6: ColdFusion statistics from the server's cfstat and its version from cfinfo, both run from a
 * stand-in ColdFusion home (stubs/coldfusion); the server's port is a listener on loopback.
 */
public class ColdFusionConnectionTest
{
    private static final String HOME = new File("stubs/coldfusion").getAbsolutePath();

    @Test
    public void readsStatistics() throws Exception
    {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
        {
            ColdFusionConnection connection = new ColdFusionConnection("127.0.0.1", server.getLocalPort(), HOME, null);
            connection.connect();
            try
            {
                long first = connection.getStat0();
                assertTrue(first >= 1);
                assertEquals(0, connection.getStat9());
                // cfstat keeps writing one line a second, and the monitor keeps the newest.
                Thread.sleep(1500);
                assertTrue(connection.getStat0() > first);
                assertEquals("ColdFusion stand-in 8,0,1,0", connection.getDemographics().getVersion());
                assertEquals("ColdFusion stand-in 8,0,1,0",
                             Demographics.parse(connection.getDemographics().toXML()).getVersion());
            }
            finally
            {
                connection.disconnect();
            }
        }
    }

    @Test(expected = DiagnosticsException.class)
    public void refusesWhenServerIsDown() throws Exception
    {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            port = probe.getLocalPort();
        }
        new ColdFusionConnection("127.0.0.1", port, HOME, null).connect();
    }
}
