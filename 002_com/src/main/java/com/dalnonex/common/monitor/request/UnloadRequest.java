/*
 * Holds the arguments of one unload call so it can be replayed. MonitorCaller.unload builds and
 * configures it, and MonitorRequest.execute passes it to RetryExecutor. submitConfirmableRequest
 * sends the stored values with the request key to MonitorService.unload.
 */
package com.dalnonex.common.monitor.request;

import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

public final class UnloadRequest extends MonitorRequest<Object> {

    private RoutingInformation routingInformation;
    private RepositoryInformation repositoryInformation;
    private String instanceName;

    public UnloadRequest(MonitorService service, RoutingInformation routingInformation, RepositoryInformation repositoryInformation, String projectInstanceKey) {

        super(service);

        this.routingInformation = routingInformation;
        this.repositoryInformation = repositoryInformation;
        // projectInstanceKey is kept as instanceName and forwarded as the instance argument of
        // each attempt.
        this.instanceName = projectInstanceKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object submitConfirmableRequest(String key, int attemptCount) throws Throwable {
        // The request key is forwarded, but attemptCount is not.
        getService().unload(key, routingInformation, repositoryInformation, instanceName);
        // Returns null, since the call yields no value that is used.
        return null;
    }
}
