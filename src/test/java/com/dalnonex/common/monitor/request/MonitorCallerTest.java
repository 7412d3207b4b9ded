/*
 * Runs MonitorCaller against a MonitorStandIn served by HessianStandInServer, a server the tests
 * can tell to drop replies and ask for its call count. setUp builds a fresh server and caller for
 * each test and tearDown closes the server, so no monitor state carries from one test to the next.
 * The tests check three things: a request whose reply is lost takes effect only once, a portion is
 * loaded under a returned name that the diagnostic calls understand, and a MonitorFault ends a
 * request after a single call.
 */
package com.dalnonex.common.monitor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.monitor.webservice.InstanceSettings;
import com.dalnonex.common.monitor.webservice.MonitorFault;
import com.dalnonex.common.monitor.webservice.MonitorServiceClientFactory;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.monitor.MonitorStandIn;

/**
 * Job S5: a monitor's life through MonitorServiceClientFactory and MonitorCaller's confirmed,
 * retried requests, a monitor spec loaded by portions, and the diagnostic calls, against the
 * monitor stand-in.
 */
public class MonitorCallerTest
{
    private HessianStandInServer m_server;
    private MonitorCaller m_caller;
    /**
     * The same routing and repository values go with every request, so all calls in a test address
     * the same monitor host and repository.
     */
    private final RoutingInformation m_routing = new RoutingInformation("1");
    private final RepositoryInformation m_repository = new RepositoryInformation("token");

    @Before
    public void setUp() throws Exception
    {
        m_server = new HessianStandInServer(0);
        // start returns the URL that the caller's client is built on.
        String url = new MonitorStandIn().start(m_server);
        m_caller = new MonitorCaller(MonitorServiceClientFactory.getMonitorServiceClient(url, null, null, 10000), null, 3, 10, 3);
    }

    @After
    public void tearDown()
    {
        // Closing here releases the server even when a test fails.
        m_server.close();
    }

    @Test
    public void loadStartStopUnloadWithALostReply() throws Exception
    {
        // The first load's reply is lost, so the caller gets no answer and repeats the request,
        // although the server already did the load.
        m_server.dropNextReplies(1);
        String instance = m_caller.load(m_repository, "42", 7, new InstanceSettings(60L, null));
        // The status has one "<instance>: loaded" line per loaded instance, so a second line would
        // show that the repeated load was applied twice.
        assertEquals("the repeated load ran once", instance + ": loaded\n", m_caller.getDiagnosticStatus(m_routing, m_repository, 1));

        m_caller.start(m_routing, m_repository, instance);
        // The monitor is busy only while the instance is started; stop brings isIdle back to true.
        assertFalse(m_caller.isIdle(m_routing, m_repository, 1));
        m_caller.stop(m_routing, m_repository, instance);
        assertTrue(m_caller.isIdle(m_routing, m_repository, 1));
        m_caller.unload(m_routing, m_repository, instance);
        // After unload no instance is left, so the status is the empty string.
        assertEquals("", m_caller.getDiagnosticStatus(m_routing, m_repository, 1));
    }

    @Test
    public void loadPortionAndDiagnostics() throws Exception
    {
        m_server.dropNextReplies(1);
        // The lost reply forces a repeat here too; the returned name is what the later calls
        // address the portion by.
        String portion = m_caller.loadPortion(m_routing, m_repository, 1, 7, 1, 2, "hostA");
        assertEquals("the repeated load ran once", "monitor-7-1-part2of2@hostA", portion);
        assertEquals("loaded", m_caller.diagnosticCommand(m_routing, m_repository, 1, "state " + portion));

        m_caller.start(m_routing, m_repository, portion);
        // The log keeps one "<name> <state>" line per transition, in order, so loaded comes before
        // running.
        assertEquals(portion + " loaded\n" + portion + " running\n", m_caller.getDiagnosticLog(m_routing, m_repository, 1));
    }

    @Test
    public void aFaultEndsTheRetries() throws Exception
    {
        // Taking the count first means only this request's calls are counted.
        int callsBefore = m_server.getCallCount();
        try
        {
            m_caller.start(m_routing, m_repository, "no-such-instance");
            fail("started an unknown instance");
        }
        catch (MonitorFault e)
        {
            assertEquals("MonitorFault.UnknownInstance", e.getMessageID());
        }
        // Exactly one call reached the server, so a fault is passed straight to the caller and not
        // retried the way a lost reply is.
        assertEquals(callsBefore + 1, m_server.getCallCount());
    }
}
