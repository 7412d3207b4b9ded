/*
 * Holds the arguments of a service-condition check so that MonitorCaller.verifyServiceCondition
 * can submit it through MonitorRequest.execute. Its retry settings come from
 * MonitorCaller.configure. Success here means only that the service call returned without
 * throwing.
 */
package com.dalnonex.common.monitor.request;

import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

public final class VerifyServiceConditionRequest extends MonitorRequest<Object> {

    private RoutingInformation routingInformation;
    private RepositoryInformation repositoryInformation;
    private long timeout;

    /**
     * Only the service is handed to MonitorRequest. The routing data, repository data and timeout
     * are kept for every attempt.
     */
    public VerifyServiceConditionRequest(MonitorService service, RoutingInformation routingInformation, RepositoryInformation repositoryInformation,
            long timeout) {

        super(service);

        this.routingInformation = routingInformation;
        this.repositoryInformation = repositoryInformation;
        this.timeout = timeout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object submitConfirmableRequest(String key, int attemptCount) throws Throwable {
        // Neither the request key nor attemptCount is sent, so each attempt repeats the same three
        // values.
        getService().verifyServiceCondition(routingInformation, repositoryInformation, timeout);
        // Returns null, since no value comes back from the check.
        return null;
    }
}
