package com.dalnonex.stubs.coordinator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import com.dalnonex.common.coordinator.webservice.CoordinatorFault;
import com.dalnonex.common.coordinator.webservice.CoordinatorService;
import com.dalnonex.common.coordinator.webservice.NVPair;
import com.dalnonex.common.coordinator.webservice.RequestType;
import com.dalnonex.common.coordinator.webservice.Task;
import com.dalnonex.common.coordinator.webservice.TaskResponse;
import com.dalnonex.stubs.Confirmations;
import com.dalnonex.stubs.HessianStandInServer;

/**
 * Stand-in for the product's coordinator service (CoordinatorService), for tests on loopback. It
 * keeps connected conductors in memory, each with a queue of tasks (filled by the test through
 * {@link #queueTask}) and the task responses it sent back, and serves the members that
 * coordinator.requests.CoordinatorCaller calls: conductorConnect, conductorDisconnect, isActive,
 * getTasks (which drains the queue), taskResponseNotification, setPlugInAttributes and
 * getPlugInAttributes. A call made again with the same confirmation ID is not run twice.
 */
public class CoordinatorStandIn
{
    public static final String PATH = "/concerto/services/hessian/CoordinatorService";

    private final Map<String, List<Task>> m_queues = new HashMap<String, List<Task>>();
    private final Map<String, List<TaskResponse>> m_responses = new HashMap<String, List<TaskResponse>>();
    private final Map<String, NVPair[]> m_plugInAttributes = new HashMap<String, NVPair[]>();
    private final Confirmations m_confirmations = new Confirmations();
    private final AtomicLong m_nextTaskId = new AtomicLong(1);

    public String start(HessianStandInServer server)
    {
        return server.serve(PATH, CoordinatorService.class, this);
    }

    /**
     * Queues a task for the conductor.
     *
     * @return the task's id
     */
    public synchronized long queueTask(String conductorToken, String taskDocument)
    {
        Task task = new Task(taskDocument);
        task.setID(m_nextTaskId.getAndIncrement());
        queue(conductorToken).add(task);
        return task.getID();
    }

    /**
     * @return the task responses the conductor sent
     */
    public synchronized List<TaskResponse> getResponses(String conductorToken)
    {
        return new ArrayList<TaskResponse>(m_responses.get(conductorToken));
    }

    public synchronized String conductorConnect(String tenantName, String conductorName, String conductorPassword, String conductorVersion,
        String repositoryURL, String repositoryHttpUserName, String repositoryHttpPassword, NVPair[] connectionAttributes)
    {
        String token = UUID.randomUUID().toString();
        m_queues.put(token, new ArrayList<Task>());
        m_responses.put(token, new ArrayList<TaskResponse>());
        return token;
    }

    public synchronized void conductorDisconnect(String conductorToken, String reasonCode)
    {
        queue(conductorToken);
        m_queues.remove(conductorToken);
    }

    public synchronized boolean isActive(String conductorToken)
    {
        return m_queues.containsKey(conductorToken);
    }

    public Task[] getTasks(String confirmationID, final String conductorToken, RequestType getOnlyAgentTasks) throws Exception
    {
        return m_confirmations.once(confirmationID, () -> {
            synchronized (this)
            {
                List<Task> queue = queue(conductorToken);
                Task[] tasks = queue.toArray(new Task[0]);
                queue.clear();
                return tasks;
            }
        });
    }

    public void taskResponseNotification(String confirmationID, final String conductorToken, final TaskResponse[] taskResponse)
        throws Exception
    {
        m_confirmations.once(confirmationID, () -> {
            synchronized (this)
            {
                queue(conductorToken);
                m_responses.get(conductorToken).addAll(Arrays.asList(taskResponse));
                return Boolean.TRUE;
            }
        });
    }

    public synchronized void setPlugInAttributes(String confirmationID, String conductorId, com.dalnonex.common.coordinator.webservice.AgentType conductorType,
        String token, String repoURL, String sslId, String sslPassword, String plugInName, NVPair[] plugInAttributes)
    {
        m_plugInAttributes.put(conductorId + "/" + plugInName, plugInAttributes);
    }

    public synchronized NVPair[] getPlugInAttributes(String conductor, String token, String repoURL, String sslId, String sslPassword,
        String plugInName)
    {
        return m_plugInAttributes.get(conductor + "/" + plugInName);
    }

    private List<Task> queue(String conductorToken)
    {
        List<Task> queue = m_queues.get(conductorToken);
        if (queue == null)
        {
            throw new CoordinatorFault("CoordinatorFault.InvalidConductorToken");
        }
        return queue;
    }
}
