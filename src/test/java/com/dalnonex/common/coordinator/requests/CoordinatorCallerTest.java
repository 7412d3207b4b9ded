package com.dalnonex.common.coordinator.requests;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.coordinator.BrowserStager;
import com.dalnonex.common.coordinator.webservice.CoordinatorService;
import com.dalnonex.common.coordinator.webservice.CoordinatorServiceClientFactory;
import com.dalnonex.common.coordinator.webservice.NVPair;
import com.dalnonex.common.coordinator.webservice.PlugInRequest;
import com.dalnonex.common.coordinator.webservice.RequestType;
import com.dalnonex.common.coordinator.webservice.Task;
import com.dalnonex.common.coordinator.webservice.TaskResponse;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.coordinator.CoordinatorStandIn;

/**
 * Job S4: an agent fetches its tasks and answers them through CoordinatorCaller's confirmed,
 * retried requests, a test run's plug-in requests are sent, and BrowserStager stages browsers on
 * the conductors, against the coordinator stand-in.
 */
public class CoordinatorCallerTest
{
    /**
     * Built on port 0 so the system picks a free port; dropNextReplies on it keeps the next
     * replies from reaching the client, which forces CoordinatorCaller to repeat a call.
     */
    private HessianStandInServer m_server;
    private CoordinatorStandIn m_coordinator;
    private CoordinatorService m_service;

    @Before
    public void setUp() throws Exception
    {
        m_server = new HessianStandInServer(0);
        m_coordinator = new CoordinatorStandIn();
        m_service = CoordinatorServiceClientFactory.getCoordinatorServiceClient(m_coordinator.start(m_server), null, null, 10000);
    }

    @After
    public void tearDown()
    {
        m_server.close();
    }

    @Test
    public void fetchAndAnswerTasksWithALostReply() throws Exception
    {
        // Connecting registers agent1 and returns the id that the later calls use to address its
        // task queue and its responses.
        String agent = m_service.conductorConnect("ExampleTenant", "agent1", "pw", "1.0", "http://127.0.0.1/repo", null, null, null);
        long id = m_coordinator.queueTask(agent, "<Task action=\"open\"/>");
        CoordinatorCaller caller = new CoordinatorCaller(m_service, null, 3, 10, 3);

        // With one reply dropped, getTasks must still return the one queued task; the immediate
        // second fetch returning none shows the task left the queue only once.
        m_server.dropNextReplies(1);
        Task[] tasks = caller.getTasks(agent, RequestType.ALL);
        assertEquals("the lost reply's tasks come back on the retry", 1, tasks.length);
        assertEquals(id, tasks[0].getID());
        assertEquals(0, caller.getTasks(agent, RequestType.ALL).length);

        m_server.dropNextReplies(1);
        caller.sendTaskResponses(agent, new TaskResponse[] { new TaskResponse("<Done/>", id) });
        assertEquals("the repeated response was kept once", 1, m_coordinator.getResponses(agent).size());
        assertEquals("<Done/>", m_coordinator.getResponses(agent).get(0).getDocument());
    }

    @Test
    public void plugInRequestsWithALostReply() throws Exception
    {
        CoordinatorCaller caller = new CoordinatorCaller(m_service, null, 3, 10, 3);

        m_server.dropNextReplies(1);
        // Both requests go in one call; two kept, with <Stop/> second, means the repeated batch
        // was neither doubled nor reordered.
        caller.sendPlugInRequests("run-7", new PlugInRequest[] { new PlugInRequest("<Capture/>"), new PlugInRequest("<Stop/>") });
        assertEquals("the repeated requests were kept once", 2, m_coordinator.getPlugInRequests("run-7").size());
        assertEquals("<Stop/>", m_coordinator.getPlugInRequests("run-7").get(1).getDocument());
    }

    @Test
    public void stageBrowsersDirectFirst() throws Exception
    {
        // Each pair's value is a count and a kind: far reports 2 remote Firefox, and near reports
        // 3 direct Firefox plus 4 direct Iexplore.
        m_service.conductorConnect("ExampleTenant", "far", "pw", "1.0", null, null, null,
            new NVPair[] { new NVPair("stagingFirefox:any", "2:remote") });
        m_service.conductorConnect("ExampleTenant", "near", "pw", "1.0", null, null, null,
            new NVPair[] { new NVPair("stagingFirefox:any", "3:direct"), new NVPair("stagingIexplore:any", "4:direct") });

        assertEquals("direct first, then what remote adds", 4,
            BrowserStager.stageBrowsers(m_service, "ExampleTenant", "qa", "s1", "k1", "chrome", "any", "http://shop.example/", 4, false));
        // With the last argument true the call is all or nothing, so fewer than two left means
        // none are staged; the next call, with false, takes the one that remains.
        assertEquals("not enough left for all", 0,
            BrowserStager.stageBrowsers(m_service, "ExampleTenant", "qa", "s1", "k1", "firefox", "120", "http://shop.example/", 2, true));
        assertEquals(1, BrowserStager.stageBrowsers(m_service, "ExampleTenant", "qa", "s1", "k1", "firefox", "120", "http://shop.example/", 2, false));
    }

    @Test
    public void destageBrowsersNoAgentHas() throws Exception
    {
        m_service.conductorConnect("ExampleTenant", "near", "pw", "1.0", null, null, null,
            new NVPair[] { new NVPair("stagingFirefox:any", "3:direct") });

        // safari appears in no conductor's staging entries, so there is nothing to destage and the
        // count is 0.
        assertEquals("no agent has a staged safari", 0,
            BrowserStager.destageBrowsers(m_service, "ExampleTenant", "qa", "s1", "k1", "safari", "any", "http://shop.example/", 1, false));
    }
}
