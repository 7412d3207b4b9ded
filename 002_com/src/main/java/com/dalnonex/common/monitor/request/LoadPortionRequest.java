/*
 * Holds one portion of a load: its offset and size, its index among portionCount portions and its
 * name, together with routing and repository data. MonitorCaller.loadPortion builds and configures
 * it. Each submission then forwards the request key and all seven stored values to
 * MonitorService.loadPortion.
 */
package com.dalnonex.common.monitor.request;

import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

public final class LoadPortionRequest extends MonitorRequest<String> {

    private RepositoryInformation repositoryInformation;
    private RoutingInformation routingInformation;
    private long offset;
    private long size;
    private int portionIndex;
    private int portionCount;
    private String portionName;

    /**
     * Nothing is checked here, so offset, size and the portion numbers reach the service exactly
     * as given.
     */
    public LoadPortionRequest(MonitorService service, RoutingInformation routingInformation1, RepositoryInformation repositoryInformation, long offset,
            long size, int portionIndex, int portionCount, String portionName) {

        super(service);

        // The argument routingInformation1 fills the routingInformation field.
        this.routingInformation = routingInformation1;
        this.repositoryInformation = repositoryInformation;
        this.offset = offset;
        this.size = size;
        this.portionIndex = portionIndex;
        this.portionCount = portionCount;
        this.portionName = portionName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String submitConfirmableRequest(String key, int attemptCount) throws Throwable {
        // The confirmable key goes first with each attempt, followed by the stored arguments in
        // constructor order.
        return getService().loadPortion(key, routingInformation, repositoryInformation, offset, size, portionIndex, portionCount, portionName);
    }
}
