/*
 * Tests ColdFusionConnection against the ColdFusion home under stubs/coldfusion, with a loopback
 * listener in place of the server port. One test reads the statistics and the version while cfstat
 * keeps producing lines. Another checks that disconnect leaves no child process running from that
 * home. A third checks that connect fails with DiagnosticsException when nothing listens on the
 * port.
 */
package com.dalnonex.common.diagnostics.coldfusion;

import static org.junit.Assert.assertArrayEquals;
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
    /**
     * Absolute so the path can be matched inside process command lines in disconnectEndsCfstat.
     */
    private static final String HOME = new File("stubs/coldfusion").getAbsolutePath();

    @Test
    public void readsStatistics() throws Exception
    {
        // Port 0 on loopback gives a free port that accepts connections for the whole test.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
        {
            ColdFusionConnection connection = new ColdFusionConnection("127.0.0.1", server.getLocalPort(), HOME, null);
            connection.connect();
            try
            {
                // Each column holds cfstat's line number times the column number; the reads are
                // repeated until they all come from one line.
                long[] stats;
                do
                {
                    stats = new long[] {connection.getStat0(), connection.getStat2(), connection.getStat6(),
                        connection.getStat7(), connection.getStat8(), connection.getStat9(), connection.getStat10(),
                        connection.getStat11(), connection.getStat12(), connection.getStat13()};
                }
                while (stats[0] != connection.getStat0());
                long first = stats[0];
                assertTrue(first >= 1);
                // stat0 is column 1 and stat2 column 3, and so on, so if the line number were 5
                // the expected values would be 5, 15, 35, 40 and up to 70.
                assertArrayEquals(new long[] {first, 3 * first, 7 * first, 8 * first, 9 * first, 10 * first,
                    11 * first, 12 * first, 13 * first, 14 * first}, stats);
                // cfstat keeps writing one line a second, and the monitor keeps the newest.
                Thread.sleep(1500);
                assertTrue(connection.getStat0() > first);
                assertEquals("ColdFusion stand-in 8,0,1,0", connection.getDemographics().getVersion());
                // The version must survive a round trip through toXML and parse.
                assertEquals("ColdFusion stand-in 8,0,1,0",
                             Demographics.parse(connection.getDemographics().toXML()).getVersion());
            }
            finally
            {
                connection.disconnect();
            }
        }
    }

    @Test
    public void disconnectEndsCfstat() throws Exception
    {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
        {
            ColdFusionConnection connection = new ColdFusionConnection("127.0.0.1", server.getLocalPort(), HOME, null);
            connection.connect();
            connection.disconnect();
            // The pause gives a cfstat that is still running time to show up; any descendant whose
            // command line names HOME would be one.
            Thread.sleep(1500);
            assertEquals(0, ProcessHandle.current().descendants()
                .filter(p -> p.info().commandLine().map(c -> c.contains(HOME)).orElse(false)).count());
        }
    }

    @Test(expected = DiagnosticsException.class)
    public void refusesWhenServerIsDown() throws Exception
    {
        int port;
        // The port is taken and released at once, so it was free and is most likely unlistened
        // when connect tries it.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            port = probe.getLocalPort();
        }
        new ColdFusionConnection("127.0.0.1", port, HOME, null).connect();
    }
}
