/*
 * Wraps one load call on the monitor web service as a ServiceRequest whose result is a String. The
 * constructor stores the routing, repository, start time and instance settings.
 * submitConfirmableRequest forwards them together with the instance name it receives.
 */
package com.dalnonex.common.monitor.requests;

import com.dalnonex.common.monitor.webservice.InstanceSettings;
import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

public final class LoadInstance
extends ServiceRequest<String>
{
    //
    // FIELDS
    //
    private RepositoryInformation repositoryInfo;
    private RoutingInformation    routingInfo;
    private long                  startTime;
    private InstanceSettings      instanceSettings;
    
    //
    // METHODS
    //
    public LoadInstance(MonitorService service, RoutingInformation routingInfo, RepositoryInformation repositoryInfo, long startTime, InstanceSettings instanceSettings)
    {
        // let our ancestors do their thing
        super(service);
        
        // initialize the class
        this.routingInfo = routingInfo;
        this.repositoryInfo = repositoryInfo;
        this.startTime = startTime;
        this.instanceSettings = instanceSettings;
    }
    
    @Override
    public String submitConfirmableRequest(String instanceName, int timeoutInSeconds)
    throws Throwable
    {
        // The service's String is returned unchanged, and anything load throws reaches the caller
        // through the throws Throwable clause.
        return getService().load(instanceName, routingInfo, repositoryInfo, startTime, instanceSettings);
    }
}
