package com.dalnonex.common.monitor.request;

import com.dalnonex.common.monitor.webservice.InstanceSettings;
import com.dalnonex.common.monitor.webservice.MonitorService;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

/**
 * Wrapper around a MonitorService that submits each call as a confirmable request, retrying as configured.
 */
@SuppressWarnings("PMD.GuardLogStatement")
public final class MonitorCaller {
    /**
     * One service is shared by every request this caller builds.
     */
    private MonitorService service;
    /**
     * When null, each call generates a new key in MonitorRequest.execute. A non-null key is reused
     * for every call made through this caller.
     */
    private String requestKey;
    /**
     * These three settings are copied onto each request by configure and are never changed after
     * construction.
     */
    private int maxRetries;
    private long retryInterval;
    private int maxAttempts;

    /**
     * Construct a MonitorCaller with the given params.
     *
     * @param service the typed service for calls to go to
     * @param requestKey the key for the confirmable requests. Can be null to have a key generated.
     * @param maxRetries the maximum number of times that a troublesome call should be retried
     * @param retryInterval the interval to wait between retries
     * @param maxAttempts the maximum number of attempts to submit a confirmable request
     */
    public MonitorCaller(MonitorService service, String requestKey, int maxRetries, long retryInterval, int maxAttempts) {
        this.service = service;
        this.requestKey = requestKey;
        this.maxRetries = maxRetries;
        this.retryInterval = retryInterval;
        this.maxAttempts = maxAttempts;
    }

    /**
     * 
     * @param routingInformation see WSDL
     * @param repositoryInformation see WSDL
     * @param projectInstanceKey see WSDL
     * @throws Exception if anything goes wrong
     */
    public void abort(RoutingInformation routingInformation, RepositoryInformation repositoryInformation, String projectInstanceKey) throws Exception {
        // Each method builds a new request object, so no request state carries over between calls.
        // Without configure, the request's key, retries, interval and attempts stay null or zero.
        AbortRequest call = new AbortRequest(service, routingInformation, repositoryInformation, projectInstanceKey);
        configure(call);
        call.execute();
    }

    /**
     * 
     * @param routingInformation see WSDL
     * @param repositoryInformation see WSDL
     * @param timeout see WSDL
     * @param command see WSDL
     * @return see WSDL
     * @throws Exception if anything goes wrong
     */
    public String diagnosticCommand(RoutingInformation routingInformation, RepositoryInformation repositoryInformation, long timeout, String command)
            throws Exception {
        // The command's output string is returned as the service gave it.
        DiagnosticCommandRequest call = new DiagnosticCommandRequest(service, routingInformation, repositoryInformation, timeout, command);
        configure(call);
        return call.execute();
    }

    /**
     * 
     * @param routingInformation see WSDL
     * @param repositoryInformation see WSDL
     * @param timeout see WSDL
     * @return see WSDL
     * @throws Exception if anything goes wrong
     */
    public String getDiagnosticLog(RoutingInformation routingInformation, RepositoryInformation repositoryInformation, long timeout) throws Exception {
        DiagnosticLogRequest call = new DiagnosticLogRequest(service, routingInformation, repositoryInformation, timeout);
        configure(call);
        return call.execute();
    }

    /**
     * 
     * @param routingInformation see WSDL
     * @param repositoryInformation see WSDL
     * @param timeout see WSDL
     * @return see WSDL
     * @throws Exception if anything goes wrong
     */
    public String getDiagnosticStatus(RoutingInformation routingInformation, RepositoryInformation repositoryInformation, long timeout) throws Exception {
        DiagnosticStatusRequest call = new DiagnosticStatusRequest(service, routingInformation, repositoryInformation, timeout);
        configure(call);
        return call.execute();
    }

    /**
     *
     * @param routingInformation see WSDL
     * @param repositoryInformation see WSDL
     * @param timeout see WSDL
     * @return see WSDL
     * @throws Exception if anything goes wrong
     */
    public boolean isIdle(RoutingInformation routingInformation, RepositoryInformation repositoryInformation, long timeout) throws Exception {
        IdleRequest call = new IdleRequest(service, routingInformation, repositoryInformation, timeout);
        configure(call);
        // The Boolean result is unboxed here, so a null result from the service would throw
        // NullPointerException.
        return call.execute();
    }

    /**
     * 
     * @param repositoryInformation see WSDL
     * @param projectRoot the location of the project
     * @param timeout see WSDL
     * @param settings see WSDL
     * @return see WSDL
     * @throws Exception if anything goes wrong
     */
    public String load(RepositoryInformation repositoryInformation, String projectRoot, long timeout, InstanceSettings settings) throws Exception {
        // load takes no routing information, and projectRoot is sent as the instance name argument
        // of the service call.
        LoadRequest call = new LoadRequest(service, repositoryInformation, projectRoot, timeout, settings);
        configure(call);
        return call.execute();
    }

    /**
     *
     * @param routingInformation see WSDL
     * @param repositoryInformation see WSDL
     * @param offset see WSDL
     * @return see WSDL
     * @throws Exception if anything goes wrong
     */
    public String loadPortion(RoutingInformation routingInformation, RepositoryInformation repositoryInformation, long offset, long size,
            int portionIndex, int portionCount, String portionName) throws Exception {
        // offset, size and the portion index, count and name are passed through unchanged for
        // every attempt.
        LoadPortionRequest call = new LoadPortionRequest(service, routingInformation, repositoryInformation, offset, size, portionIndex, portionCount,
                portionName);
        configure(call);
        return call.execute();
    }

    /**
     * 
     * @param routingInformation see WSDL
     * @param repositoryInformation see WSDL
     * @param projectInstanceKey see WSDL
     * @throws Exception if anything goes wrong
     */
    public void start(RoutingInformation routingInformation, RepositoryInformation repositoryInformation, String projectInstanceKey) throws Exception {
        StartRequest call = new StartRequest(service, routingInformation, repositoryInformation, projectInstanceKey);
        configure(call);
        call.execute();
    }

    /**
     * 
     * @param routingInformation see WSDL
     * @param repositoryInformation see WSDL
     * @param projectInstanceKey see WSDL
     * @throws Exception if anything goes wrong
     */
    public void stop(RoutingInformation routingInformation, RepositoryInformation repositoryInformation, String projectInstanceKey) throws Exception {
        StopRequest call = new StopRequest(service, routingInformation, repositoryInformation, projectInstanceKey);
        configure(call);
        call.execute();
    }

    /**
     * 
     * @param routingInformation see WSDL
     * @param repositoryInformation see WSDL
     * @param projectInstanceKey see WSDL
     * @throws Exception if anything goes wrong
     */
    public void unload(RoutingInformation routingInformation, RepositoryInformation repositoryInformation, String projectInstanceKey) throws Exception {
        UnloadRequest call = new UnloadRequest(service, routingInformation, repositoryInformation, projectInstanceKey);
        configure(call);
        call.execute();
    }

    /**
     * 
     * @param routingInformation see WSDL
     * @param repositoryInformation see WSDL
     * @param timeout see WSDL
     * @throws Exception if anything goes wrong
     */
    public void verifyServiceCondition(RoutingInformation routingInformation, RepositoryInformation repositoryInformation, long timeout) throws Exception {
        VerifyServiceConditionRequest call = new VerifyServiceConditionRequest(service, routingInformation, repositoryInformation, timeout);
        configure(call);
        call.execute();
    }

    /**
     * Every request gets the same key and retry settings, and this must happen before execute
     * reads them.
     */
    private void configure(MonitorRequest<?> call) {
        call.setRequestKey(requestKey);
        call.setMaxRetries(maxRetries);
        call.setRetryInterval(retryInterval);
        call.setMaxAttempts(maxAttempts);
    }
}
