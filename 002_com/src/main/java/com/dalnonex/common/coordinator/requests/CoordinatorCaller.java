/*
 * Gives callers one method per coordinator operation, each run as a confirmable request with
 * shared token and retry settings. Each public method builds the matching ConfirmableRequest
 * subclass, and the private execute copies the caller's token, retries, delay and limit onto it.
 * The request's own execute() then runs the call under RetryExecutor. No per-call state is kept on
 * the caller.
 */
package com.dalnonex.common.coordinator.requests;

import com.dalnonex.common.coordinator.webservice.AgentType;
import com.dalnonex.common.coordinator.webservice.CoordinatorService;
import com.dalnonex.common.coordinator.webservice.NVPair;
import com.dalnonex.common.coordinator.webservice.PlugInRequest;
import com.dalnonex.common.coordinator.webservice.RequestType;
import com.dalnonex.common.coordinator.webservice.Task;
import com.dalnonex.common.coordinator.webservice.TaskResponse;

/**
 * Makes confirmable requests to the coordinator.
 */
public final class CoordinatorCaller
{
    // ----------------------------------------------------------------
    // Creation
    // ----------------------------------------------------------------

    /**
     * Create a CoordinatorCaller.
     */
    public CoordinatorCaller(CoordinatorService service, String token, int retries, long delay, int nextDelayLimit)
    {
        // These five values are fixed for the life of the caller and shared by every request it
        // builds. A null token leaves each request to generate its own id.
        this.service = service;
        this.token = token;
        this.retries = retries;
        this.delay = delay;
        this.limit = nextDelayLimit;
    }

    // ----------------------------------------------------------------
    // Operations
    // ----------------------------------------------------------------

    /**
     * Gets the tasks for the given worker, retrying as configured.
     *
     * @param workerId   The id of the associated worker.
     * @param type       The type of request to make.
     * @return The tasks returned by the coordinator.
     */
    public Task[] getTasks(String workerId, RequestType type) throws Exception
    {
        TaskRequest sender = new TaskRequest(service, workerId, type);
        // Settings must be applied before sender.execute(). Without this step the request would
        // run with a null token and zero retries, delay and limit.
        execute(sender);
        return sender.execute();
    }

    public void sendTaskResponses(String workerId, TaskResponse[] results) throws Exception
    {
        TaskResponseRequest sender = new TaskResponseRequest(service, workerId, results);
        execute(sender);
        sender.execute();
    }

    public void sendPlugInRequests(final String testRunId, final PlugInRequest[] plugInRequests) throws Exception
    {
        PlugInRequestSender sender = new PlugInRequestSender(service, testRunId, plugInRequests);
        execute(sender);
        sender.execute();
    }

    public void setPlugInAttributes(final String testRunId, final AgentType agentType, final String agentName, final String browserName,
                                    final String browserVersion, final String osName, final String osVersion, final NVPair[] plugInAttributes) throws Exception
    {
        // testRunId becomes the request's session id, passed to the service ahead of the agent,
        // browser and OS details.
        AgentAttributesRequest sender = new AgentAttributesRequest(
                service, testRunId, agentType, agentName, browserName, browserVersion, osName, osVersion, plugInAttributes);
        execute(sender);
        sender.execute();
    }


    /**
     * Applies the token and retry settings to the request.
     * @param executable
     */
    private void execute(ConfirmableRequest<?> executable)
    {
        // Overwrites whatever settings the request had. Despite its name, this method submits
        // nothing.
        executable.setToken(token);
        executable.setRetries(retries);
        executable.setDelay(delay);
        executable.setLimit(limit);
    }

    // ----------------------------------------------------------------
    // Members
    // ----------------------------------------------------------------

    private CoordinatorService service;
    private String token;
    private int retries;
    private long delay;
    private int limit;

}
