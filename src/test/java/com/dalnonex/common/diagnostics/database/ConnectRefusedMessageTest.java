package com.dalnonex.common.diagnostics.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dalnonex.common.diagnostics.DiagnosticsException;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * D3: a database that refuses the connection is reported with the Exceptions bundle's text, not
 * the "No localized message found" fallback.
 */
public class ConnectRefusedMessageTest
{
    @Test
    public void refusedConnectionHasItsMessage() throws Exception
    {
        // A loopback port that was free a moment ago and that nobody listens on now.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();

        DatabaseConnection db = DatabaseConnection.create("127.0.0.1", port, "dtest", "dtest", "PostgreSQL", "dtest");
        try
        {
            db.connect();
            fail("connected to a closed port");
        }
        catch (DiagnosticsException e)
        {
            assertEquals(DiagnosticsException.CONNECT_FAILURE_REFUSED, e.getMessageID());
            assertEquals("The connection to 127.0.0.1 was refused.", e.getMessage());
        }
    }
}
