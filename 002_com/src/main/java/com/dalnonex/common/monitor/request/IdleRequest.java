/*
 * Stores the arguments of an idle check so that MonitorCaller.isIdle can submit it through
 * MonitorRequest.execute and its retries.
 */
package com.dalnonex.common.monitor.request;

import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

public final class IdleRequest extends MonitorRequest<Boolean> {

    private RoutingInformation routingInformation;
    private RepositoryInformation repositoryInformation;
    private long timeout;

    /**
     * routingInformation1 is the routing value, and it is kept in the routingInformation field.
     */
    public IdleRequest(MonitorService service, RoutingInformation routingInformation1, RepositoryInformation repositoryInformation, long timeout) {

        super(service);

        this.routingInformation = routingInformation1;
        this.repositoryInformation = repositoryInformation;
        this.timeout = timeout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean submitConfirmableRequest(String key, int attemptCount) throws Throwable {
        // MonitorCaller.isIdle returns this Boolean as a primitive boolean, so a null value would
        // throw NullPointerException when unboxed.
        return getService().isIdle(routingInformation, repositoryInformation, timeout);
    }
}
