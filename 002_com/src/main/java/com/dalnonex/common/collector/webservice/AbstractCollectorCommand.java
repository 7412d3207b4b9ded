package com.dalnonex.common.collector.webservice;

import com.dalnonex.common.command.AbstractCommand;
import com.dalnonex.common.locator.ServiceLocator;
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
        // Builds a new client on every call, routed by m_route and using this command's socket
        // timeout and pool size.
        CollectorService collectorService = CollectorServiceClientFactory.getCollectorServiceClient(
                ServiceLocator.getInstance().getServiceInfo(ServiceType.COLLECTOR, m_route), m_socketTimeout, m_maxPoolSize);
        // Proxy.getInvocationHandler throws IllegalArgumentException unless the client is a
        // java.lang.reflect.Proxy instance, so the factory must return a dynamic proxy.
        InvocationHandler handler = Proxy.getInvocationHandler(collectorService);

        setInvocationHandler(handler);

        return collectorService;
    }

    /**
     * Collector faults are not retried.
     */
    @Override
    protected boolean shouldRetry(Throwable e) {
        // Every other throwable, including transport errors, counts as retryable.
        return !(e instanceof CollectorFault);
    }
}
