/*
 * Carries the arguments of a diagnostic-status query. MonitorCaller.getDiagnosticStatus configures
 * it and submits it through MonitorRequest.execute and its retry handling.
 */
package com.dalnonex.common.monitor.request;

import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

public final class DiagnosticStatusRequest extends MonitorRequest<String> {

    private RoutingInformation routingInformation;
    private RepositoryInformation repositoryInformation;
    private long timeout;

    /**
     * Only the service is handed to MonitorRequest. The routing data, repository data and timeout
     * are kept for every attempt.
     */
    public DiagnosticStatusRequest(MonitorService service, RoutingInformation routingInformation, RepositoryInformation repositoryInformation, long timeout) {

        super(service);

        this.routingInformation = routingInformation;
        this.repositoryInformation = repositoryInformation;
        this.timeout = timeout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String submitConfirmableRequest(String key, int attemptCount) throws Throwable {
        // The String status from the service is returned as it is. The key and attemptCount are
        // not used.
        return getService().getDiagnosticStatus(routingInformation, repositoryInformation, timeout);
    }
}
