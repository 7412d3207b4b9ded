/*
 * Tests the HA call paths of ResultsServiceAccessor. A repository and two results services each
 * run on their own HessianStandInServer. setUp turns ha.enabled on through a Settings override
 * with a forced reload, and names this process's server "me" at location "Lisbon" through system
 * properties. tearDown undoes both and closes the three servers. rumAccessor fills the repository
 * with a location, this server, two results servers, a running results database that points at
 * both, and a domain that references the database. It then loads the ServerList and returns the
 * domain's accessor. The last test exercises HAMonitor.createServerList alone.
 */
package com.dalnonex.common.ha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.LogFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.resultsservice.MonitorBatch;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor;
import com.dalnonex.common.resultsservice.rum.RumSummary2;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.settings.Settings;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;
import com.dalnonex.stubs.results.ResultsServiceStandIn;

/**
 * Job D9: with HA on, a RUM domain's accessor multicasts a batch to its results database's primary
 * and failover results services (ha.call.MulticastCall), and its clear of timer data fails over
 * from the failing primary to the failover service (ha.call.FailoverCall); with both failing, the
 * call fails.
 */
public class FailoverCallTest
{
    private HessianStandInServer m_repositoryServer;
    private HessianStandInServer m_primaryServer;
    private HessianStandInServer m_failoverServer;
    private RemoteRepositoryAccessor m_repository;
    /**
     * Token from connect; every create call uses it, so it must be set before the first one.
     */
    private String m_token;
    private RSRepositoryInformation m_information;
    private ServerList m_list;
    /**
     * Id of the server rsP, the results database's primary; it is passed to
     * forwardHeterogeneousBatch.
     */
    private long m_primaryId;
    /**
     * Id of the RUM domain; each RumSummary2 carries it as a string.
     */
    private long m_domain;

    @Before
    public void setUp() throws Exception
    {
        m_repositoryServer = new HessianStandInServer(0);
        m_primaryServer = new HessianStandInServer(0);
        m_failoverServer = new HessianStandInServer(0);
        // The forced reload makes the override visible before any accessor is built.
        Settings.putOverride("ha.enabled", "true");
        Settings.forceReload();
        // These name this process's own server entry, which rumAccessor creates as "me" under
        // "Lisbon".
        System.setProperty("DALNONEX.serverlist.location", "Lisbon");
        System.setProperty("DALNONEX.serverlist.server", "me");
    }

    @After
    public void tearDown()
    {
        Settings.removeOverride("ha.enabled");
        Settings.forceReload();
        System.clearProperty("DALNONEX.serverlist.location");
        System.clearProperty("DALNONEX.serverlist.server");
        m_repositoryServer.close();
        m_primaryServer.close();
        m_failoverServer.close();
    }

    @Test
    public void multicastsAndFailsOverBetweenResultsServices() throws Throwable
    {
        ResultsServiceStandIn primary = new ResultsServiceStandIn("Primary");
        ResultsServiceStandIn failover = new ResultsServiceStandIn("Failover");
        ResultsServiceAccessor accessor = rumAccessor(primary, failover);

        RumSummary2 rum = new RumSummary2();
        rum.setDomainId("" + m_domain);
        MonitorBatch batch = new MonitorBatch();
        batch.setMonitorSpecID(7);
        // One monitor batch and the same RUM summary twice. Each service then records two RUM
        // batches, so both received the multicast.
        accessor.forwardHeterogeneousBatch(LogFactory.getLog(getClass()), m_list, m_primaryId, 1, new MonitorBatch[] { batch },
            new RumSummary2[] { rum, rum }, 0);
        assertEquals(2, primary.getRumBatches().size());
        assertEquals(2, failover.getRumBatches().size());
        assertEquals(7, failover.getMonitorBatches().get(0).getMonitorSpecID());

        // Integer.MAX_VALUE makes every later call to the primary fail.
        m_primaryServer.failNextCalls(Integer.MAX_VALUE);
        int primaryCalls = m_primaryServer.getCallCount();
        // The clear fails over: it returns 1, the failover's RUM batches drop from two to one, and
        // the primary keeps its two.
        assertEquals(1, accessor.clearHistoricTimerData2(m_information, 0L, 0L, 1));
        assertTrue("the primary is asked first", m_primaryServer.getCallCount() > primaryCalls);
        assertEquals(2, primary.getRumBatches().size());
        assertEquals(1, failover.getRumBatches().size());

        m_failoverServer.failNextCalls(Integer.MAX_VALUE);
        try
        {
            // With both servers failing, the call ends in ResultsServiceFault, and the failover's
            // count stays at one.
            accessor.clearHistoricTimerData2(m_information, 0L, 0L, 1);
            fail("cleared with both services failing");
        }
        catch (ResultsServiceFault e)
        {
            assertEquals(1, failover.getRumBatches().size());
        }
    }

    @Test
    public void multicastFailsWhenAResultsServiceRefusesTheBatch() throws Throwable
    {
        // The primary refuses every batch, while the failover stores normally.
        ResultsServiceAccessor accessor = rumAccessor(new RefusingResultsService(), new ResultsServiceStandIn("Failover"));

        // Two writes must succeed; the primary's refusal is a failed write, not a stored one.
        RumSummary2 rum = new RumSummary2();
        rum.setDomainId("" + m_domain);
        try
        {
            // The primary's ResultsServiceFault surfaces here as an IOException, because the
            // multicast did not reach enough successful writes.
            accessor.forwardHeterogeneousBatch(LogFactory.getLog(getClass()), m_list, m_primaryId, 1, new MonitorBatch[0],
                new RumSummary2[] { rum }, 0);
            fail("a batch that the primary refused was reported as stored");
        }
        catch (IOException e)
        {
            // too few writes succeeded
        }
    }

    @Test
    public void serverListReturnsToAnEarlierList() throws Throwable
    {
        List<HealthMonitor.HealthCheckProvider> a = Arrays.asList(check(101), check(102));
        List<HealthMonitor.HealthCheckProvider> b = Arrays.asList(check(201));
        HAMonitor.instance.createServerList("d9-returning-list", a);
        HAMonitor.instance.createServerList("d9-returning-list", b);
        // The same name is given list A, then B, then A again. The returned group must hold A's
        // services, 101 first, and none of B's.
        HealthMonitor.ServiceGroup group = HAMonitor.instance.createServerList("d9-returning-list", a);
        assertEquals("the group monitors list A again", 101, group.getServiceAt(0).getServiceId());
        assertNull(group.getServiceById(201));
    }

    /**
     * Builds a health check with the given id and a URL built from it, whose performCheck does
     * nothing, so building the groups contacts no host.
     */
    private static HealthMonitor.HealthCheckProvider check(long id)
    {
        return new HealthMonitor.HealthCheckProvider(id, "http://127.0.0.1/" + id)
        {
            @Override
            protected void performCheck()
            {
            }
        };
    }

    /** A results service that refuses every batch. */
    public static class RefusingResultsService extends ResultsServiceStandIn
    {
        public RefusingResultsService()
        {
            super("Primary");
        }

        @Override
        public synchronized Object heterogeniousBatchPersistence(String confirmationID, RSRepositoryInformation repoInfo, long serverId,
                                                                 long batchCount, MonitorBatch[] monitorBatches, RumSummary2[] rumBatches)
            throws ResultsServiceFault
        {
            // Every batch fails, whatever its contents.
            throw new ResultsServiceFault(ResultsServiceFault.c_strGenericError, "batch refused");
        }
    }

    /**
     * Stores a RUM domain whose results database has the given primary and failover results
     * services, loads the server list, and returns the domain's accessor.
     */
    private ResultsServiceAccessor rumAccessor(ResultsServiceStandIn primary, ResultsServiceStandIn failover) throws Throwable
    {
        // The user added here is the one connect signs in with on the next line.
        String repositoryUrl = new RepositoryStandIn().addUser("t", "admin", "pw").start(m_repositoryServer);
        m_repository = repository(repositoryUrl);
        m_token = m_repository.connect("t", "admin", "pw");
        // Parent id 0 makes the location and the database top-level objects; the servers are
        // created under the location.
        long location = create("serverlocation", 0, "Lisbon", "<Location/>");
        create("server", location, "me", "<Server><Repository><Contact url=\"" + repositoryUrl + "\"/></Repository></Server>");
        m_primaryId = create("server", location, "rsP", "<Server><Results><Contact url=\"" + primary.start(m_primaryServer)
            + "\"/></Results></Server>");
        long failoverId = create("server", location, "rsF", "<Server><Results><Contact url=\"" + failover.start(m_failoverServer)
            + "\"/></Results></Server>");
        // The database is RUNNING, with rsP as serverId and rsF as failoverServerId. Its body is
        // null, so only these attributes are set.
        long database = create("resultsdatabase", 0, "lisbon-db", null, new Attribute("status", "RUNNING"),
            new Attribute("serverId", "" + m_primaryId), new Attribute("failoverServerId", "" + failoverId));
        com.dalnonex.common.repository.webservice.Object domainObject = object("domain", 0, "lisbon.example", null);
        domainObject.setReferences(new Reference[] { new Reference("resultsdatabase", database, null) });
        m_domain = m_repository.createObject(m_token, domainObject);
        // Loading the list closes the accessor that it is given.
        m_list = ServerList.loadList(repository(repositoryUrl), m_token);
        m_information = new RSRepositoryInformation(null, null, null, m_token);
        return ResultsServiceAccessor.forRumDomainAccessor(m_repository, m_information, 1, -1, 0, m_list, m_domain, 4);
    }

    private static RemoteRepositoryAccessor repository(String url) throws Exception
    {
        return new RemoteRepositoryAccessor(RepositoryServiceClientFactory.getRepositoryServiceClient(url, null, null, 5000, 4),
            2, 5000, 10, RemoteRepositoryAccessor.BindingLifespan.CLOSE_ALLOWED);
    }

    /**
     * Builds an unsaved repository object. A null body leaves the body unset. With no attributes
     * given, a hostName of name + ".example" is set (for example rsP.example); given attributes
     * replace that default.
     */
    private com.dalnonex.common.repository.webservice.Object object(String type, long parentID, String name, String body,
                                                                   Attribute... attributes) throws Throwable
    {
        com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
        object.setType(type);
        object.setParentID(parentID);
        object.setName(name);
        if (body != null)
            object.setBodyDOM(XmlUtilities.getXMLDocument(body, true).getDocumentElement());
        object.setAttributes(attributes.length > 0 ? attributes : new Attribute[] { new Attribute("hostName", name + ".example") });
        return object;
    }

    /**
     * Saves the object under m_token and returns its new id. m_repository and m_token must already
     * be set, which rumAccessor does before its first create.
     */
    private long create(String type, long parentID, String name, String body, Attribute... attributes) throws Throwable
    {
        return m_repository.createObject(m_token, object(type, parentID, name, body, attributes));
    }
}
