/*
 * Sends an array of plug-in requests for one test run to the coordinator as a confirmable request.
 * Each attempt calls plugInRequests on the service with the executor's token, the test run id and
 * the array given to the constructor.
 */
package com.dalnonex.common.coordinator.requests;

import com.dalnonex.common.coordinator.webservice.CoordinatorService;
import com.dalnonex.common.coordinator.webservice.PlugInRequest;

public final class PlugInRequestSender
    extends ConfirmableRequest<Object>
{

    // ----------------------------------------------------------------
    // Creation
    // ----------------------------------------------------------------

    public PlugInRequestSender(CoordinatorService service, String testRunId, PlugInRequest[] plugInRequests)
    {
        super(service);
        this.sessionId = testRunId;
        // The array is stored by reference, so the same array is sent on every attempt.
        this.plugInRequests = plugInRequests;
    }
    
    // ----------------------------------------------------------------
    // Operations
    // ----------------------------------------------------------------

    @Override
    public Object submitConfirmableRequest(String token, int retries) throws Throwable
    {
        // Any result of the service call is discarded, so execute() returns null.
        getService().plugInRequests(token, sessionId, plugInRequests);
        return null;
    }

    // ----------------------------------------------------------------
    // Members
    // ----------------------------------------------------------------

    private String sessionId;
    private PlugInRequest[] plugInRequests;
}
