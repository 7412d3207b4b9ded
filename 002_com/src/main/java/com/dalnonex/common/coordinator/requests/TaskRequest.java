/*
 * Asks the coordinator for tasks for one worker as a confirmable request. Each attempt calls
 * getTasks on the service with the executor's token, the worker token and the request type. The
 * returned array becomes the result of execute().
 */
package com.dalnonex.common.coordinator.requests;

import com.dalnonex.common.coordinator.webservice.CoordinatorService;
import com.dalnonex.common.coordinator.webservice.RequestType;
import com.dalnonex.common.coordinator.webservice.Task;

public final class TaskRequest
    extends ConfirmableRequest<Task[]>
{

    // ----------------------------------------------------------------
    // Creation
    // ----------------------------------------------------------------

    public TaskRequest(CoordinatorService service, String workerToken, RequestType requestType)
    {
        super(service);
        // The worker token is sent as the session id, separate from the per-attempt token.
        this.sessionId = workerToken;
        this.requestType = requestType;
    }
    
    // ----------------------------------------------------------------
    // Operations
    // ----------------------------------------------------------------

    @Override
    public Task[] submitConfirmableRequest(String token, int retries) throws Throwable
    {
        // The array from the successful attempt is returned without any checks here, so it may be
        // null or empty.
        return getService().getTasks(token, sessionId, requestType);
    }

    // ----------------------------------------------------------------
    // Members
    // ----------------------------------------------------------------

    private String sessionId;
    private RequestType requestType;
}
