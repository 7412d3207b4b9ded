/*
 * Reports task results for one worker to the coordinator as a confirmable request. Each attempt
 * sends the same array through taskResponseNotification with the executor's token and the worker
 * token. The call yields no value, so execute() returns null.
 */
package com.dalnonex.common.coordinator.requests;

import com.dalnonex.common.coordinator.webservice.CoordinatorService;
import com.dalnonex.common.coordinator.webservice.TaskResponse;

public final class TaskResponseRequest
    extends ConfirmableRequest<Object>
{

    // ----------------------------------------------------------------
    // Creation
    // ----------------------------------------------------------------

    public TaskResponseRequest(CoordinatorService service, String workerToken, TaskResponse[] results)
    {
        super(service);
        this.sessionId = workerToken;
        // The array is stored by reference, and the same array is resent on every retry.
        this.taskResponses = results;
    }

    // ----------------------------------------------------------------
    // Operations
    // ----------------------------------------------------------------

    @Override
    public Object submitConfirmableRequest(String token, int retries) throws Throwable
    {
        // Runs once per attempt, and a failed attempt repeats with the same responses and worker
        // token.
        getService().taskResponseNotification(token, sessionId, taskResponses);
        return null;
    }

    // ----------------------------------------------------------------
    // Members
    // ----------------------------------------------------------------

    private String sessionId;
    private TaskResponse[] taskResponses;
}
