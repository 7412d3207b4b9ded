/*
 * Wraps one diagnostic-command call with its routing data, repository data, timeout and command
 * text. MonitorCaller.diagnosticCommand builds it and runs it through MonitorRequest.execute, so
 * the same stored call can be submitted more than once. The service's String reply is what each
 * attempt returns.
 */
package com.dalnonex.common.monitor.request;

import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

public final class DiagnosticCommandRequest extends MonitorRequest<String> {

    private RoutingInformation routingInformation;
    private RepositoryInformation repositoryInformation;
    private long timeout;
    private String command;

    public DiagnosticCommandRequest(MonitorService service, RoutingInformation routingInformation, RepositoryInformation repositoryInformation, long timeout,
            String command) {

        super(service);

        this.routingInformation = routingInformation;
        this.repositoryInformation = repositoryInformation;
        // The timeout is stored as given and forwarded unchanged. Its unit is whatever
        // MonitorService.diagnosticCommand expects.
        this.timeout = timeout;
        this.command = command;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String submitConfirmableRequest(String key, int attemptCount) throws Throwable {
        // Neither the confirmable key nor attemptCount is passed on, so every attempt sends the
        // same four stored values.
        return getService().diagnosticCommand(routingInformation, repositoryInformation, timeout, command);
    }
}
