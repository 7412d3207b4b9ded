/*
 * Holds the arguments of one abort call so the call can be submitted again. MonitorCaller.abort
 * builds it and applies its retry settings, and MonitorRequest.execute passes it to RetryExecutor.
 * submitConfirmableRequest forwards the stored values with the request key to
 * MonitorService.abort.
 */
package com.dalnonex.common.monitor.request;

import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

public final class AbortRequest extends MonitorRequest<Object> {

    private RoutingInformation routingInformation;
    private RepositoryInformation repositoryInformation;
    private String instanceName;

    public AbortRequest(MonitorService service, RoutingInformation routingInformation, RepositoryInformation repositoryInformation, String projectInstanceKey) {

        super(service);

        this.routingInformation = routingInformation;
        this.repositoryInformation = repositoryInformation;
        // The projectInstanceKey argument is kept as instanceName and sent as the instance
        // argument of each attempt.
        this.instanceName = projectInstanceKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object submitConfirmableRequest(String key, int attemptCount) throws Throwable {
        // The request key is passed on, but attemptCount is not.
        getService().abort(key, routingInformation, repositoryInformation, instanceName);
        // Returns null, since Object is only the type parameter and the service call's result is
        // not used.
        return null;
    }
}
