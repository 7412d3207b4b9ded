/*
 * Base for commands aimed at the collector. Subclasses call the service set through setService
 * when running locally, or a fresh proxy from createProxy when running remotely.
 */
package com.dalnonex.common.collector;

import com.dalnonex.common.call.AbstractCommand;
import com.dalnonex.common.intercom.IntercomRouter;
import com.dalnonex.common.serverlist.ServiceType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public abstract class CollectorTask<T> extends AbstractCommand<T> {

    //////////////////
    // INSTANCE MEMBERS

    private CollectorService service;


    /////////////////////////////////////////
    // PROPERTY ACCESSORS


    public CollectorService getService() {
        return this.service;
    }
    public void setService(CollectorService service) {
        this.service = service;
    }


    //////////////////////
    // HELPER METHODS

    protected CollectorService createProxy() throws Exception {
        CollectorService proxy = CollectorServiceFactory.createForService(
            IntercomRouter.getInstance().findService(ServiceType.COLLECTOR, this.requestRouting),
	        this.timeout, this.retryLimit
        );

	    // getInvocationHandler only accepts a java.lang.reflect.Proxy, so this relies on the
	    // factory returning one. The headers go onto its handler before any call is made.
	    InvocationHandler handler = Proxy.getInvocationHandler(proxy);
	    this.applyHeaders(handler);
	    return proxy;
    }


    @Override
    protected boolean isRetryable(Throwable t) {
        // A CollectorException is a fault reported by the service itself, so it is not retried;
        // any other failure may be.
        return !(t instanceof CollectorException);
    }


}
