package com.dalnonex.common.resultsservice.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.resultsservice.MonitorBatch;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.binding.BindingFactory;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor;
import com.dalnonex.common.resultsservice.rum.RumSummary2;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.MockServerList;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;
import com.dalnonex.stubs.results.ResultsServiceStandIn;

import org.apache.commons.logging.LogFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * R3: ResultsBatchForwarder sends monitor batches and RUM summaries through a failover accessor to
 * the results services of a server list (two stand-ins on loopback, servers 2 and 3). Each forward
 * moves on from the accessor's server, so the first batch goes to server 3; when server 3 keeps
 * failing, the batch ends up at server 2.
 */
public class ResultsBatchForwarderTest
{
    /**
     * Index 0 hosts the repository, index 1 the results service of server 2 and index 2 that of
     * server 3. Failures are injected per HessianStandInServer, so failing index 2 affects only
     * server 3.
     */
    private final HessianStandInServer[] m_servers = new HessianStandInServer[3];
    private final ResultsServiceStandIn m_server2 = new ResultsServiceStandIn("Consolidator");
    private final ResultsServiceStandIn m_server3 = new ResultsServiceStandIn("Consolidator");
    private MockServerList m_list;
    private RemoteRepositoryAccessor m_repository;
    private RSRepositoryInformation m_repo;
    private ResultsServiceAccessor m_accessor;

    @Before
    public void start() throws Throwable
    {
        for (int i = 0; i < m_servers.length; i++)
        {
            m_servers[i] = new HessianStandInServer(0);
        }
        String repositoryUrl = new RepositoryStandIn().addUser("Tenant", "user", "pw").start(m_servers[0]);
        m_repository = new RemoteRepositoryAccessor(
                RepositoryServiceClientFactory.getRepositoryServiceClient(repositoryUrl, null, null, 10000, 4),
                3, 10000, 10, RemoteRepositoryAccessor.BindingLifespan.CLOSE_ALLOWED);
        // Only the token from connect is filled in; the other three values are null.
        m_repo = new RSRepositoryInformation(null, null, null, m_repository.connect("Tenant", "user", "pw"));

        m_list = ServerList.createMockList();
        // The version includes System.nanoTime, so each setUp gives the list a different version.
        m_list.mockSetVersion("r3-" + System.nanoTime());
        LocationInfo location = m_list.mockCreateLocation("Here", 1L, true, null, null, null, null, null, null, null,
                false, null, null, null);
        m_list.mockAddLocation(location);
        m_list.mockCreateServer("client", 1L, location, true, null, -1L, "client", null, true, null,
                m_list.mockCreateService(ServiceType.REPOSITORY, location, repositoryUrl, null, null, null, null),
                null, null, null, null, null, null, true, true);
        m_list.mockCreateServer("rs2", 2L, location, true, null, -1L, "rs2", null, true, null, null, null, null,
                m_list.mockCreateService(ServiceType.RESULTS, location, m_server2.start(m_servers[1]), null, null, null, null),
                null, null, null, true, false);
        m_list.mockCreateServer("rs3", 3L, location, true, null, -1L, "rs3", null, true, null, null, null, null,
                m_list.mockCreateService(ServiceType.RESULTS, location, m_server3.start(m_servers[2]), null, null, null, null),
                null, null, null, true, false);

        // No binding of its own (null), so the accessor works from m_list; the remaining arguments
        // are passed as they stand.
        m_accessor = ResultsServiceAccessor.forAccessorWithBinding(m_repository, m_repo, null, 1, -1, -1, m_list, false, true);
    }

    @After
    public void stop()
    {
        for (HessianStandInServer server : m_servers)
        {
            server.close();
        }
    }

    @Test
    public void batchesReachTheNextResultsService() throws Throwable
    {
        forward();

        // Server 3 got the batch with spec 42 and the summary for domain-7 with count 12, and
        // server 2 received nothing.
        assertEquals(1, m_server3.getMonitorBatches().size());
        assertEquals(42L, m_server3.getMonitorBatches().get(0).getMonitorSpecID());
        assertEquals("domain-7", m_server3.getRumBatches().get(0).getDomainId());
        assertEquals(12L, m_server3.getRumBatches().get(0).getCount());
        assertTrue(m_server2.getMonitorBatches().isEmpty());
    }

    /**
     * Server 3 fails every call: the results-service call retries it 10 times, 2 s apart (fixed in
     * the code), then the forwarder moves on to server 2.
     */
    @Test(timeout = 60000)
    public void batchMovesToTheNextServerWhenOneFails() throws Throwable
    {
        // Integer.MAX_VALUE makes every later call to server 3 fail for the rest of the test.
        m_servers[2].failNextCalls(Integer.MAX_VALUE);

        forward();

        assertEquals(1, m_server2.getMonitorBatches().size());
        assertEquals(42L, m_server2.getMonitorBatches().get(0).getMonitorSpecID());
        assertEquals("domain-7", m_server2.getRumBatches().get(0).getDomainId());
        assertTrue(m_server3.getMonitorBatches().isEmpty());
        // The 11 calls are the first attempt plus the 10 retries described above. The 60000 ms
        // test timeout leaves room for the roughly 20 s of 2 s pauses.
        assertEquals(11, m_servers[2].getCallCount());
    }

    /**
     * An accessor made with a binding of its own (here server 3's) sends through that binding,
     * not through the one that it finds in the server list (server 2).
     */
    @Test
    public void batchesGoThroughTheAccessorsOwnBinding() throws Throwable
    {
        // Looks up rs3 in location Here and builds a binding to its results service, with the two
        // -1 values passed as given.
        ResultsServiceBinding own = BindingFactory.createBindingForService(m_list.getServerByName("Here", "rs3").getResultsService(), -1, -1);
        m_accessor = ResultsServiceAccessor.forAccessorWithBinding(m_repository, m_repo, own, 1, -1, -1, m_list, false, false);

        forward();

        assertEquals(1, m_server3.getMonitorBatches().size());
        assertTrue(m_server2.getMonitorBatches().isEmpty());
    }

    /**
     * Sends one monitor batch (spec 42, token "t") and one RUM summary (domain-7, count 12, total
     * 30) in a single forwardBatches call. The values 1000, 2000 and 60000 are passed as they
     * stand.
     */
    private void forward() throws Throwable
    {
        MonitorBatch batch = new MonitorBatch();
        batch.setMonitorSpecID(42L);
        batch.setToken("t");
        RumSummary2 rum = new RumSummary2();
        rum.setDomainId("domain-7");
        rum.setCount(12L);
        rum.setTotal(30L);
        ResultsBatchForwarder.getInstance().forwardBatches(LogFactory.getLog(getClass()), m_list, m_accessor, m_repo,
                1000L, 2000L, 60000L, new MonitorBatch[] { batch }, new RumSummary2[] { rum });
    }
}
