package com.dalnonex.common.coordinator.requests;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.coordinator.webservice.CoordinatorService;
import com.dalnonex.common.coordinator.webservice.CoordinatorServiceClientFactory;
import com.dalnonex.common.coordinator.webservice.RequestType;
import com.dalnonex.common.coordinator.webservice.Task;
import com.dalnonex.common.coordinator.webservice.TaskResponse;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.coordinator.CoordinatorStandIn;

/**
 * Job S4: an agent fetches its tasks and answers them through CoordinatorCaller's confirmed,
 * retried requests, against the coordinator stand-in.
 */
public class CoordinatorCallerTest
{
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
        String agent = m_service.conductorConnect("ExampleTenant", "agent1", "pw", "1.0", "http://127.0.0.1/repo", null, null, null);
        long id = m_coordinator.queueTask(agent, "<Task action=\"open\"/>");
        CoordinatorCaller caller = new CoordinatorCaller(m_service, null, 3, 10, 3);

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
}
