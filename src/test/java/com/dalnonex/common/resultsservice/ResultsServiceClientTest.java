/*
 * Each test gets a fresh HessianStandInServer running a ResultsServiceStandIn of type
 * "Consolidator", with a direct Hessian client to it kept in m_binding. Tests that go through
 * BindingFactory instead build a mock ServerList with one location, whose servers carry results or
 * maestro services at chosen URLs, and ask the factory for a binding or a service. The status test
 * publishes the same m_service object over SOAP, so state changed on that object shows through the
 * SOAP client. The retry test counts server calls, and the timeout test points a binding at a
 * socket that never answers.
 */
package com.dalnonex.common.resultsservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import com.dalnonex.common.resultsservice.binding.BindingFactory;
import com.dalnonex.common.resultsservice.utilities.ResultsServiceCalls;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.MockServerList;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.XFireStandInServer;
import com.dalnonex.stubs.results.ResultsServiceStandIn;

import org.apache.commons.logging.LogFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * R1 and R2: BindingFactory finds the results service in a server list and makes a client that
 * reads the stand-in's state over SOAP (XFire), and over Hessian gives up after its timeout when
 * the service does not answer; ResultsServiceCalls retries a call that the server answers with an
 * error.
 */
public class ResultsServiceClientTest
{
    private HessianStandInServer m_server;
    private ResultsServiceStandIn m_service;
    private ResultsServiceBinding m_binding;
    /**
     * The same repository information goes to every call in these tests.
     */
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
    public void bindingFromTheServerListReadsTheStatusOverSoap() throws Throwable
    {
        XFireStandInServer soap = new XFireStandInServer();
        try
        {
            // The same m_service object is published again through XFire, so the SOAP binding sees
            // the state that this test sets on it; ResultsServiceFault goes in the second class
            // array.
            String url = soap.serve(ResultsServiceBinding.class, m_service, new Class<?>[0], new Class<?>[] { ResultsServiceFault.class });
            ResultsServiceBinding binding = BindingFactory.createBindingFromList("token-1", BindingFactory.TYPE_READER, listWithResultsService(url), 10000);
            // A result being written makes the service not idle and appears in the status's list
            // of writing result IDs.
            m_service.addWritingResult(42L);
            assertFalse(binding.isIdle(m_repo));

            // The state "pause" is read back through isBackgroundProcessesPaused.
            binding.setBackgroundProcessState(m_repo, "pause");
            ResultsServiceStatus status = binding.getResultsServiceStatus(m_repo);
            assertTrue(status.isBackgroundProcessesPaused());
            assertEquals("Consolidator", status.getResultsServiceType());
            assertArrayEquals(new long[] { 42L }, status.getListOfWritingResultIDs());
        }
        finally
        {
            soap.close();
        }
    }

    /**
     * A server that takes the connection and never answers: the call ends after the timeout given
     * to BindingFactory.
     */
    @Test(timeout = 20000)
    public void bindingKeepsToItsTimeout() throws Throwable
    {
        // A listening socket on loopback that nothing ever reads from, so the client connects and
        // then waits for an answer.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try
        {
            ResultsServiceBinding binding = BindingFactory.createBindingFromList("token-1", BindingFactory.TYPE_READER,
                    listWithResultsService("http://127.0.0.1:" + silent.getLocalPort() + ResultsServiceStandIn.PATH), 500);
            binding.isIdle(m_repo);
            fail("answered");
        }
        catch (Exception e)
        {
            // The cause must be SocketTimeoutException, which shows the call ended on the read
            // timeout and not on a refused connection.
            assertTrue(e.toString(), e.getCause() instanceof SocketTimeoutException);
        }
        finally
        {
            silent.close();
        }
    }

    @Test
    public void callIsRetriedAfterAFailure() throws Throwable
    {
        ServerList servers = ServerList.createMockList();
        // Only the first call fails; getResultsServiceStatusRelayable makes it again, so the
        // server sees two calls and the status still arrives.
        m_server.failNextCalls(1);

        ResultsServiceStatus status = ResultsServiceCalls.getInstance().getResultsServiceStatusRelayable(
                LogFactory.getLog(getClass()), servers, m_binding, m_repo, null, null);

        assertEquals("Consolidator", status.getResultsServiceType());
        assertEquals(2, m_server.getCallCount());
    }

    /**
     * A maestro server spreads its results over the location's consolidators. Only verified
     * servers count, so the unverified results service listed first is passed over.
     */
    @Test
    public void distributedConsolidatorIsAVerifiedServer() throws Throwable
    {
        MockServerList list = ServerList.createMockList();
        // nanoTime gives this list a version of its own, distinct from the lists built by other
        // tests in the same run.
        list.mockSetVersion("r1-" + System.nanoTime());
        LocationInfo location = list.mockCreateLocation("Here", 1L, true, null, null, null, null, null, null, null, false, null, null, null);
        list.mockAddLocation(location);
        list.mockCreateServer("maestro", 1L, location, true, null, -1L, "maestro", null, true,
                list.mockCreateService(ServiceType.MAESTRO, location, "http://127.0.0.1:1/maestro", null, null, null, null),
                null, null, null, null, null, null, null, true, true);
        // "new" comes before "main" and also has a results service, but its second-to-last flag is
        // false; that flag is the only one in which "main" differs from it.
        list.mockCreateServer("new", 2L, location, true, null, -1L, "new", null, true, null, null, null, null,
                list.mockCreateService(ServiceType.RESULTS, location, "http://127.0.0.1:2" + ResultsServiceStandIn.PATH, null, null, null, null),
                null, null, null, false, false);
        list.mockCreateServer("main", 3L, location, true, null, -1L, "main", null, true, null, null, null, null,
                list.mockCreateService(ServiceType.RESULTS, location, "http://127.0.0.1:3" + ResultsServiceStandIn.PATH, null, null, null, null),
                null, null, null, true, false);

        // The result must be "main", so "new" is passed over even though it comes first.
        ServiceInfo service = BindingFactory.findResultsService("token-1", BindingFactory.STATE_ONE, list, -1L, true, BindingFactory.STATE_THREE);

        assertEquals("main", service.getServer().getName());
    }

    /**
     * Builds a one-location list whose only server, "rs" with ID 2, offers the results service at
     * url.
     */
    private static ServerList listWithResultsService(String url) throws Throwable
    {
        MockServerList list = ServerList.createMockList();
        list.mockSetVersion("r1-" + System.nanoTime());
        LocationInfo location = list.mockCreateLocation("Here", 1L, true, null, null, null, null, null, null, null, false, null, null, null);
        list.mockAddLocation(location);
        list.mockCreateServer("rs", 2L, location, true, null, -1L, "rs", null, true, null, null, null, null,
                list.mockCreateService(ServiceType.RESULTS, location, url, null, null, null, null), null, null, null, true, true);
        return list;
    }
}
