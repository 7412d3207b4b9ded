package com.dalnonex.common.collector.webservice;

import com.dalnonex.common.retry.RetryableCall;
import com.dalnonex.common.routing.ServerListManager;
import com.dalnonex.common.serverlist.ServiceType;

import java.lang.reflect.Proxy;

/**
 * Base class for retryable commands that talk to a Collector service, either a local
 * instance or a remote one.
 */
public abstract class AbstractCollectorCommand<T> extends RetryableCall<T> {
    /**
     * Stays null until setLocalCollectorService is called; this class never fills it in.
     */
    private CollectorService m_localCollectorService;

    public CollectorService getLocalCollectorService() {
        return m_localCollectorService;
    }

    public void setLocalCollectorService(CollectorService service) {
        m_localCollectorService = service;
    }

    /**
     * Every other Throwable, Errors included, is reported as retryable here.
     */
    @Override
    protected boolean shouldRetry(Throwable t) {
        // Faults reported by the collector itself are not retried.
        return !(t instanceof CollectorFault);
    }

    /**
     * Looks up the collector for this command's routing information on each call, so the handler
     * handed to the base class follows the latest lookup.
     */
    protected CollectorService getRemoteCollectorService() throws Exception {
        CollectorService client = CollectorServiceClientFactory.getCollectorServiceClient(
            ServerListManager.getInstance().getServiceInfo(
                ServiceType.COLLECTOR,
                routingInformation),
            connectTimeout,
            socketTimeout,
            maxPoolSize
            );
        
        // Hand the client's invocation handler to the base class.
        setInvocationHandler(Proxy.getInvocationHandler(client));

        return client;
    }
}
