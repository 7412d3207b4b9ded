/*
 * Runs each monitor service operation through one request object. Each public method constructs
 * that operation's request with the service, routing and repository information and its own
 * arguments. It then passes the request to execute, which stamps it with the invoker's instance
 * name, retry count, interval and flags, and finally calls submit. The query and fetch methods
 * return submit's result, while the stop, restart, delete, remove and run-command methods discard
 * it. After construction the fields are only read, so one invoker can issue many requests.
 */
package com.dalnonex.common.monitor.requests;

import com.dalnonex.common.monitor.webservice.InstanceSettings;
import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

public final
    class MonitorInvoker
{
    //
    // FIELDS
    //
    private MonitorService service;
    /**
     * execute copies this name into every request. In queryInstance, fetchMeasurements,
     * stopInstance, restartInstance and deleteInstance, a parameter of the same name shadows this
     * field in the constructor call, but execute still sets this field's value on the request.
     */
    private String         instanceName;
    /**
     * The retry count, interval and flags are passed unchanged to every request; what they mean is
     * decided by ServiceRequest.
     */
    private int            retryCount;
    private long           interval;
    private int            flags;
    
    //
    // METHODS
    //
    public MonitorInvoker(MonitorService service, String instanceName, int retryCount, long interval, int flags)
    {
        // initialize the class
        this.service = service;
        this.instanceName = instanceName;
        this.retryCount = retryCount;
        this.interval = interval;
        this.flags = flags;
    }
    
    public void runCommand(RoutingInformation routingInfo, RepositoryInformation repositoryInfo, String command)
    throws Exception
    {
        StartCommand request;
        
        request = new StartCommand(service, routingInfo, repositoryInfo, command);
        
        // execute runs before submit so the request already carries the invoker's settings when it
        // is submitted.
        execute(request);
        request.submit();
    }
    
    public String queryInstance(RoutingInformation routingInfo, RepositoryInformation repositoryInfo, long resourceId, String instanceName)
    throws Exception
    {
        QueryInstance request;
        
        request = new QueryInstance(service, routingInfo, repositoryInfo, resourceId, instanceName);
        
        execute(request);
        
        // Returns submit's String as is, and exceptions from submit propagate through the throws
        // Exception clause.
        return request.submit();
    }
    
    public String queryStatus(RoutingInformation routingInfo, RepositoryInformation repositoryInfo, long quota)
    throws Exception
    {
        QueryStatus request;
        
        request = new QueryStatus(service, routingInfo, repositoryInfo, quota);
        
        execute(request);
        
        return request.submit();
    }
    
    public String fetchConfiguration(RoutingInformation routingInfo, RepositoryInformation repositoryInfo, long serviceType)
    throws Exception
    {
        FetchConfiguration request;
        
        request = new FetchConfiguration(service, routingInfo, repositoryInfo, serviceType);
        
        execute(request);
        
        return request.submit();
    }
    
    public boolean isEnabled(RoutingInformation routingInfo, RepositoryInformation repositoryInfo, long serviceType)
    throws Exception
    {
        CheckEnabled request;
        
        request = new CheckEnabled(service, routingInfo, repositoryInfo, serviceType);
        
        execute(request);
        
        // For this request submit yields a Boolean, and booleanValue unboxes it, so a null result
        // would throw NullPointerException.
        return request.submit().booleanValue();
    }
    
    public String loadInstance(RoutingInformation routingInfo, RepositoryInformation repositoryInfo, long resourceId, InstanceSettings settings)
    throws Exception
    {
        LoadInstance request;
        
        request = new LoadInstance(service, routingInfo, repositoryInfo, resourceId, settings);
        
        execute(request);
        
        // Returns the String that LoadInstance obtained from the service's load call.
        return request.submit();
    }
    
    public String fetchMeasurements(RoutingInformation routingInfo, RepositoryInformation repositoryInfo, long productId, long serviceType, int levels, int timeFrameId, String instanceName)
    throws Exception
    {
        FetchMeasurements request;
        
        request = new FetchMeasurements(service, routingInfo, repositoryInfo, productId, serviceType, levels, timeFrameId, instanceName);
        
        execute(request);
        
        // Every identifier and the levels and time-frame values go to FetchMeasurements untouched,
        // and its String result is returned.
        return request.submit();
    }
    
    public void stopInstance(RoutingInformation routingInfo, RepositoryInformation repositoryInfo, String instanceName)
    throws Exception
    {
        StopInstance request;
        
        request = new StopInstance(service, routingInfo, repositoryInfo, instanceName);
        
        execute(request);
        // The submit result is not used; the only outcome the caller sees is whether an exception
        // is thrown.
        request.submit();
    }
    
    public void restartInstance(RoutingInformation routingInfo, RepositoryInformation repositoryInfo, String instanceName)
    throws Exception
    {
        RestartInstance request;
        
        request = new RestartInstance(service, routingInfo, repositoryInfo, instanceName);
        
        execute(request);
        request.submit();
    }
    
    public void deleteInstance(RoutingInformation routingInfo, RepositoryInformation repositoryInfo, String instanceName)
    throws Exception
    {
        DeleteInstance request;
        
        request = new DeleteInstance(service, routingInfo, repositoryInfo, instanceName);
        
        execute(request);
        request.submit();
    }
    
    public void removeInstance(RoutingInformation routingInfo, RepositoryInformation repositoryInfo, long resourceId)
    throws Exception
    {
        RemoveInstance request;
        
        request = new RemoveInstance(service, routingInfo, repositoryInfo, resourceId);
        
        execute(request);
        // RemoveInstance is keyed by resourceId rather than by an instance name, but execute still
        // applies the invoker's instance name to it.
        request.submit();
    }
    
    // applies the shared request settings before submission
    private void execute(ServiceRequest<?> request)
    {
        // These setters are called on the ServiceRequest base type, so every request class in this
        // invoker gets the same four values.
        request.setInstanceName(instanceName);
        request.setRetryCount(retryCount);
        request.setInterval(interval);
        request.setFlags(flags);
    }
}
