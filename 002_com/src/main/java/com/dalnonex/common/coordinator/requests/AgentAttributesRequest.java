/*
 * Wraps one setPlugInAttributes call to the coordinator service as a confirmable request, so it
 * runs under the retry handling in ConfirmableRequest. The constructor captures every argument.
 * Each attempt forwards them unchanged, with the attempt's token placed before the session id.
 */
package com.dalnonex.common.coordinator.requests;

import com.dalnonex.common.coordinator.webservice.AgentType;
import com.dalnonex.common.coordinator.webservice.CoordinatorService;
import com.dalnonex.common.coordinator.webservice.NVPair;

public final class AgentAttributesRequest
    extends ConfirmableRequest<Object>
{

    // ----------------------------------------------------------------
    // Creation
    // ----------------------------------------------------------------

    public AgentAttributesRequest(
        CoordinatorService service, String workerToken,
        AgentType agentType, String agentName, String browserType, String browserVersion, String osName, String osVersion,
        NVPair[] attributes)
    {
        // The worker token becomes the session id sent on each call, kept apart from the retry
        // token that the executor supplies.
        super(service);
        this.sessionId = workerToken;
        this.agentType = agentType;
        this.agentName = agentName;
        this.browserType = browserType;
        this.browserVersion = browserVersion;
        this.osName = osName;
        this.osVersion = osVersion;
        this.attributes = attributes;
    }

    // ----------------------------------------------------------------
    // Operations
    // ----------------------------------------------------------------

    @Override
    public Object submitConfirmableRequest(String token, int retries) throws Throwable
    {
        // Called once per attempt by the retry executor, and since the service call yields
        // nothing, execute() returns null.
        getService().setPlugInAttributes(
            token, sessionId, agentType, agentName, browserType, browserVersion, osName, osVersion, attributes);
        return null;
    }

    // ----------------------------------------------------------------
    // Members
    // ----------------------------------------------------------------

    private String sessionId;
    private AgentType agentType;
    private String agentName;
    private String browserType;
    private String browserVersion;
    private String osName;
    private String osVersion;
    private NVPair[] attributes;
}
