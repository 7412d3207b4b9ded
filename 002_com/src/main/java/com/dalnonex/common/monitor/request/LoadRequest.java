/*
 * Carries the arguments of a load call so that MonitorRequest.execute can submit it again on
 * failure. Unlike the other requests here, it takes no routing information, only repository data,
 * a name, a timeout and InstanceSettings.
 */
package com.dalnonex.common.monitor.request;

import com.dalnonex.common.monitor.webservice.InstanceSettings;
import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;

public final class LoadRequest extends MonitorRequest<String> {

    private RepositoryInformation repositoryInformation;
    private String instanceName;
    private long timeout;
    private InstanceSettings settings;

    /**
     * projectRoot is stored as instanceName, and timeout1 as timeout. MonitorCaller.load passes
     * its projectRoot here.
     */
    public LoadRequest(MonitorService service, RepositoryInformation repositoryInformation, String projectRoot, long timeout1, InstanceSettings settings) {

        super(service);

        this.repositoryInformation = repositoryInformation;
        this.instanceName = projectRoot;
        this.timeout = timeout1;
        this.settings = settings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String submitConfirmableRequest(String key, int attemptCount) throws Throwable {
        // The request key goes first, followed by the values fixed at construction. The service's
        // String reply is the result.
        return getService().load(key, repositoryInformation, instanceName, timeout, settings);
    }
}
