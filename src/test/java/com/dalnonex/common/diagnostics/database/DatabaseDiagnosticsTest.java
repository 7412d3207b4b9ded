/*
 * Tests DatabaseConnection against live PostgreSQL and MariaDB servers. check first expects a
 * wrong password to fail with INVALID_CREDENTIALS, then connects properly. With a second JDBC
 * session of its own open, it verifies demographics and connection counts, and that the commit
 * counter sees the commits a background thread keeps making. A separate test compares PostgreSQL's
 * reported buffer cache size with shared_buffers read straight from the server. Each test closes
 * its session and disconnects in finally.
 */
package com.dalnonex.common.diagnostics.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.LoopbackHosts;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * D3: demographics, sessions and one-second counters of PostgreSQL and MariaDB on loopback (see
 * .ci/services), through DatabaseConnection.create as DatabaseMonitor's callers use it.
 */
public class DatabaseDiagnosticsTest
{
    /**
     * Both default to dtest unless a system property or environment variable overrides them, as
     * LoopbackHosts resolves them.
     */
    private static final String USER = LoopbackHosts.get("dtest.db.user", "dtest");
    private static final String PASSWORD = LoopbackHosts.get("dtest.db.password", "dtest");

    @Test
    public void postgreSql() throws Exception
    {
        String host = LoopbackHosts.get("dtest.pg.host", "127.0.0.1");
        int port = LoopbackHosts.port("dtest.pg.port", 5432);
        check(host, port, "jdbc:postgresql://" + host + ":" + port + "/dtest", "PostgreSQL");
    }

    @Test
    public void mariaDb() throws Exception
    {
        String host = LoopbackHosts.get("dtest.mysql.host", "127.0.0.1");
        int port = LoopbackHosts.port("dtest.mysql.port", 3306);
        // MariaDB is reached through the mysql JDBC scheme and reported under the product name
        // MySQL.
        check(host, port, "jdbc:mysql://" + host + ":" + port + "/dtest", "MySQL");
    }

    @Test
    public void postgreSqlBufferCacheSize() throws Exception
    {
        String host = LoopbackHosts.get("dtest.pg.host", "127.0.0.1");
        int port = LoopbackHosts.port("dtest.pg.port", 5432);
        DatabaseConnection db = DatabaseConnection.create(host, port, USER, PASSWORD, "PostgreSQL", "dtest");
        db.connect();
        Connection session = DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/dtest", USER, PASSWORD);
        try
        {
            // pg_size_bytes turns the setting's text, which may carry a unit, into plain bytes,
            // the unit the assertion compares with getBufferCacheSize.
            ResultSet sharedBuffers = session.createStatement().executeQuery("SELECT pg_size_bytes(current_setting('shared_buffers'))");
            sharedBuffers.next();
            // the size of the cache, not the bytes it allocated in one second
            assertEquals(sharedBuffers.getLong(1), db.getBufferCacheSize());
        }
        finally
        {
            session.close();
            db.disconnect();
        }
    }

    private void check(String host, int port, String url, String product) throws Exception
    {
        // Prefixing the right password gives a wrong one that still differs when the password
        // comes from an override.
        DatabaseConnection wrongPassword = DatabaseConnection.create(host, port, USER, "wrong" + PASSWORD, product, "dtest");
        try
        {
            wrongPassword.connect();
            fail("connected with a wrong password");
        }
        catch (DiagnosticsException e)
        {
            assertEquals(DiagnosticsException.INVALID_CREDENTIALS, e.getMessageID());
        }

        DatabaseConnection db = DatabaseConnection.create(host, port, USER, PASSWORD, product, "dtest");
        db.connect();
        // A session of our own on the test database, which commits while the counter is sampled.
        Connection session = DriverManager.getConnection(url, USER, PASSWORD);
        try
        {
            DatabaseDemographics demographics = db.getDemographics();
            assertEquals(product, demographics.getProductName());
            // The version must survive a round trip through toXML and parse.
            assertEquals(demographics.getVersion(), DatabaseDemographics.parse(demographics.toXML()).getVersion());
            // A max connections of 0 fails the test; the failure message carries the whole
            // demographics text.
            assertTrue(demographics.toString(), !demographics.toString().contains("Max connections: 0"));

            // At least two: the monitor's own connection plus this session.
            assertTrue(db.getConnectionCount() >= 2);
            assertTrue(db.getConnectionCountForDatabase("dtest") >= 1);
            // A database no one uses counts zero rather than failing.
            assertEquals(0, db.getConnectionCountForDatabase("no_such_db"));

            final AtomicBoolean running = new AtomicBoolean(true);
            // With autocommit off, each loop ends in an explicit commit; at one every 20 ms the
            // counter has about fifty a second to find.
            session.setAutoCommit(false);
            Thread load = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Statement st = session.createStatement();
                        while (running.get())
                        {
                            st.execute("SELECT 1");
                            session.commit();
                            Thread.sleep(20);
                        }
                    }
                    catch (Exception e)
                    {
                        // run cannot throw checked exceptions, so any failure ends the load thread
                        // and leaves the counter with nothing new to see.
                        throw new RuntimeException(e);
                    }
                }
            };
            load.start();
            // PostgreSQL publishes a session's counters at most once a second, so a one-second
            // window may fall between two publications; a few windows always see one.
            long commits = 0;
            // Stops at the first nonzero sample, after at most three windows.
            for (int i = 0; i < 3 && commits == 0; i++)
                commits = db.getCommitCount();
            // The flag is cleared and the thread joined before asserting, so no statement is
            // running on the session when finally closes it.
            running.set(false);
            load.join();
            assertTrue("commits " + commits, commits > 0);
        }
        finally
        {
            session.close();
            db.disconnect();
        }
    }
}
