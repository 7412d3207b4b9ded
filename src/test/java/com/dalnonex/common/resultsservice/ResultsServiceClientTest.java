package com.dalnonex.common.resultsservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.resultsservice.utilities.ResultsServiceCalls;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.results.ResultsServiceStandIn;

import org.apache.commons.logging.LogFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * R1 and R2: a results-service client made by ResultsServiceClientFactory talks to the stand-in
 * over Hessian, and ResultsServiceCalls retries a call that the server answers with an error.
 */
public class ResultsServiceClientTest
{
    private HessianStandInServer m_server;
    private ResultsServiceStandIn m_service;
    private ResultsServiceBinding m_binding;
    private final RSRepositoryInformation m_repo = new RSRepositoryInformation("http://127.0.0.1/repository", "admin", "pw", "token-1");

    @Before
    public void start() throws Exception
    {
        m_server = new HessianStandInServer(0);
        m_service = new ResultsServiceStandIn("Consolidator");
        String url = m_service.start(m_server);
        m_binding = ResultsServiceClientFactory.getResultsServiceClient(url, "rs", "secret", 10000, 4);
    }

    @After
    public void stop()
    {
        m_server.close();
    }

    @Test
    public void clientSeesTheServiceState() throws Exception
    {
        m_service.addWritingResult(42L);
        assertFalse(m_binding.isIdle(m_repo));

        m_binding.setBackgroundProcessState(m_repo, "pause");
        ResultsServiceStatus status = m_binding.getResultsServiceStatus(m_repo);
        assertTrue(status.isBackgroundProcessesPaused());
        assertEquals("Consolidator", status.getResultsServiceType());
        assertArrayEquals(new long[] { 42L }, status.getListOfWritingResultIDs());
    }

    @Test
    public void callIsRetriedAfterAFailure() throws Throwable
    {
        ServerList servers = ServerList.createMockList();
        m_server.failNextCalls(1);

        ResultsServiceStatus status = ResultsServiceCalls.getInstance().getResultsServiceStatusRelayable(
                LogFactory.getLog(getClass()), servers, m_binding, m_repo, null, null);

        assertEquals("Consolidator", status.getResultsServiceType());
        assertEquals(2, m_server.getCallCount());
    }
}
