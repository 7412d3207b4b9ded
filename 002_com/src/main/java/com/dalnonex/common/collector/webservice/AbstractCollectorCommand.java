package com.dalnonex.common.collector.webservice;

import com.dalnonex.common.call.AbstractCommand;
import com.dalnonex.common.intercom.IntercomRouter;
import com.dalnonex.common.serverlist.ServiceType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * @param <T> the result type of the command
 */
public abstract class AbstractCollectorCommand<T> extends AbstractCommand<T> {

    private CollectorService m_localCollectorService;

    /**
     * @return the localCollectorService
     */
    public CollectorService getLocalCollectorService() {
        return m_localCollectorService;
    }

    /**
     * @param localCollectorService the localCollectorService to set
     */
    public void setLocalCollectorService(final CollectorService localCollectorService) {
        m_localCollectorService = localCollectorService;
    }

    /**
     * Retrieves the web service object for the remote collector.
     * 
     * @return the collector service object
     * @throws Exception
     */
    protected CollectorService getRemoteCollectorService() throws Exception {
        // Builds a new client on every call, routed by requestRouting and using this command's
        // timeout and retry limit (as the pool size, the way CollectorTask passes it).
        CollectorService collectorService = CollectorServiceClientFactory.getCollectorServiceClient(
                IntercomRouter.getInstance().findService(ServiceType.COLLECTOR, requestRouting), timeout, retryLimit);
        // Proxy.getInvocationHandler throws IllegalArgumentException unless the client is a
        // java.lang.reflect.Proxy instance, so the factory must return a dynamic proxy.
        InvocationHandler handler = Proxy.getInvocationHandler(collectorService);

        applyHeaders(handler);

        return collectorService;
    }

    /**
     * Collector faults are not retried.
     */
    @Override
    protected boolean isRetryable(Throwable e) {
        // Every other throwable, including transport errors, counts as retryable.
        return !(e instanceof CollectorFault);
    }
}
