/*
 * Carries the arguments of a diagnostic-log fetch. MonitorCaller.getDiagnosticLog can then submit
 * it through MonitorRequest.execute, which may send it several times under one request key.
 */
package com.dalnonex.common.monitor.request;

import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

public final class DiagnosticLogRequest extends MonitorRequest<String> {

    private RoutingInformation routingInformation;
    private RepositoryInformation repositoryInformation;
    private long timeout;

    /**
     * Only the service reaches MonitorRequest. The other three values stay here for each
     * submission.
     */
    public DiagnosticLogRequest(MonitorService service, RoutingInformation routingInformation, RepositoryInformation repositoryInformation, long timeout) {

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
        // Each attempt requests the log with the same routing data, repository data and timeout.
        // The key and attemptCount are not used.
        return getService().getDiagnosticLog(routingInformation, repositoryInformation, timeout);
    }
}
