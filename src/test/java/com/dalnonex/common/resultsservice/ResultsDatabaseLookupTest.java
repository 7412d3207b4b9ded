/*
 * Tests ResultsDatabaseLookup against "resultsdatabase" objects stored in RepositoryStandIn, each
 * with a status attribute, a serverId attribute and sometimes a failoverServerId attribute. setUp
 * connects one RemoteRepositoryAccessor and keeps its token, which createDatabase and every lookup
 * use. Each lookup also takes a ServerList. Two tests pass a fresh mock list; the third adds a
 * location holding server 7, so that the database running on this server can be picked out.
 */
package com.dalnonex.common.resultsservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseInfo;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseLookup;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.MockServerList;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * R5: the results server (and failover server) of a results database, read from the repository
 * stand-in; a database that is not running is refused; the running database of this server.
 */
public class ResultsDatabaseLookupTest
{
    private HessianStandInServer m_server;
    private RemoteRepositoryAccessor m_repository;
    private String m_token;

    @Before
    public void setUp() throws Throwable
    {
        m_server = new HessianStandInServer(0);
        String url = new RepositoryStandIn().addUser("Tenant", "user", "pw").start(m_server);
        m_repository = new RemoteRepositoryAccessor(RepositoryServiceClientFactory.getRepositoryServiceClient(url, null, null, 10000, 4),
                3, 10000, 10, RemoteRepositoryAccessor.BindingLifespan.CLOSE_ALLOWED);
        m_token = m_repository.connect("Tenant", "user", "pw");
    }

    @After
    public void tearDown()
    {
        m_server.close();
    }

    /**
     * Attribute values are stored as strings; the lookups are expected to read serverId "7" as the
     * long 7 asserted below. Returns the repository ID of the new object.
     */
    private long createDatabase(String name, Attribute... attributes) throws Throwable
    {
        com.dalnonex.common.repository.webservice.Object database = new com.dalnonex.common.repository.webservice.Object();
        database.setType("resultsdatabase");
        database.setPath("/ResultsDatabases");
        database.setName(name);
        database.setAttributes(attributes);
        return m_repository.createObject(m_token, database);
    }

    @Test
    public void serversOfARunningDatabase() throws Throwable
    {
        ServerList servers = ServerList.createMockList();

        // RUNNING with both IDs gives server 7 and a failover of Long 8.
        long withFailover = createDatabase("main", new Attribute("status", "RUNNING"),
                new Attribute("serverId", "7"), new Attribute("failoverServerId", "8"));
        ResultsDatabaseInfo info = ResultsDatabaseLookup.getResultsDatabaseInfo(m_repository, m_token, servers, withFailover);
        assertEquals(7L, info.getServerId());
        assertEquals(Long.valueOf(8L), info.getFailoverServerId());

        long single = createDatabase("single", new Attribute("status", "RUNNING"), new Attribute("serverId", "9"));
        // Without a failoverServerId attribute, the failover is null rather than a number.
        assertNull(ResultsDatabaseLookup.getResultsDatabaseInfo(m_repository, m_token, servers, single).getFailoverServerId());

        // Same server but STOPPED: the lookup must throw ResultsServiceFault.
        long stopped = createDatabase("stopped", new Attribute("status", "STOPPED"), new Attribute("serverId", "7"));
        try
        {
            ResultsDatabaseLookup.getResultsDatabaseInfo(m_repository, m_token, servers, stopped);
            fail("a stopped database was accepted");
        }
        catch (ResultsServiceFault expected)
        {
        }
    }

    @Test
    public void nameOfAnUnknownDatabaseIsRefused() throws Throwable
    {
        // The ID is kept and the object then deleted, so the name lookup is given an ID that the
        // repository no longer holds.
        long gone = createDatabase("gone", new Attribute("status", "RUNNING"), new Attribute("serverId", "7"));
        m_repository.deleteObjectByID(m_token, "resultsdatabase", gone);
        try
        {
            ResultsDatabaseLookup.getResultsDatabaseName(m_repository, m_token, ServerList.createMockList(), gone);
            fail("an unknown database was named");
        }
        catch (ResultsServiceFault expected)
        {
        }
    }

    @Test
    public void runningDatabaseOfThisServer() throws Throwable
    {
        MockServerList servers = ServerList.createMockList();
        LocationInfo location = servers.mockCreateLocation("Here", 1L, true, null, null, null, null, null, null, null,
                false, null, null, null);
        servers.mockAddLocation(location);
        // Server "me" gets ID 7 in location "Here", matching the serverId of the database expected
        // below.
        servers.mockCreateServer("me", 7L, location, true, null, -1L, "me", null, true, null, null, null, null, null,
                null, null, null, true, true);

        // Decoys cover the other three cases: stopped on another server, running on another
        // server, and stopped on server 7. Only "mine" is both RUNNING and on server 7, and it is
        // created last.
        createDatabase("archive", new Attribute("status", "STOPPED"), new Attribute("serverId", "8"));
        createDatabase("other", new Attribute("status", "RUNNING"), new Attribute("serverId", "8"));
        createDatabase("idle", new Attribute("status", "STOPPED"), new Attribute("serverId", "7"));
        long mine = createDatabase("mine", new Attribute("status", "RUNNING"), new Attribute("serverId", "7"));
        assertEquals(mine, ResultsDatabaseLookup.findRunningResultsDatabaseId(m_repository, m_token, servers));
    }
}
