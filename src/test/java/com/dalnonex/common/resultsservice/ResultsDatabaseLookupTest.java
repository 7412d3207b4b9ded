package com.dalnonex.common.resultsservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseInfo;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseLookup;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;

import org.junit.Test;

/**
 * R5: the results server (and failover server) of a results database, read from the repository
 * stand-in; a database that is not running is refused.
 */
public class ResultsDatabaseLookupTest
{
    private static long createDatabase(RemoteRepositoryAccessor repository, String token, String name, Attribute... attributes) throws Throwable
    {
        com.dalnonex.common.repository.webservice.Object database = new com.dalnonex.common.repository.webservice.Object();
        database.setType("resultsdatabase");
        database.setPath("/ResultsDatabases");
        database.setName(name);
        database.setAttributes(attributes);
        return repository.createObject(token, database);
    }

    @Test
    public void serversOfARunningDatabase() throws Throwable
    {
        try (HessianStandInServer server = new HessianStandInServer(0))
        {
            String url = new RepositoryStandIn().addUser("Tenant", "user", "pw").start(server);
            RemoteRepositoryAccessor repository = new RemoteRepositoryAccessor(
                    RepositoryServiceClientFactory.getRepositoryServiceClient(url, null, null, 10000, 4),
                    3, 10000, 10, RemoteRepositoryAccessor.BindingLifespan.CLOSE_ALLOWED);
            String token = repository.connect("Tenant", "user", "pw");
            ServerList servers = ServerList.createMockList();

            long withFailover = createDatabase(repository, token, "main", new Attribute("status", "RUNNING"),
                    new Attribute("serverId", "7"), new Attribute("failoverServerId", "8"));
            ResultsDatabaseInfo info = ResultsDatabaseLookup.getResultsDatabaseInfo(repository, token, servers, withFailover);
            assertEquals(7L, info.getServerId());
            assertEquals(Long.valueOf(8L), info.getFailoverServerId());

            long single = createDatabase(repository, token, "single", new Attribute("status", "RUNNING"),
                    new Attribute("serverId", "9"));
            assertNull(ResultsDatabaseLookup.getResultsDatabaseInfo(repository, token, servers, single).getFailoverServerId());

            long stopped = createDatabase(repository, token, "stopped", new Attribute("status", "STOPPED"),
                    new Attribute("serverId", "7"));
            try
            {
                ResultsDatabaseLookup.getResultsDatabaseInfo(repository, token, servers, stopped);
                fail("a stopped database was accepted");
            }
            catch (ResultsServiceFault expected)
            {
            }
        }
    }
}
