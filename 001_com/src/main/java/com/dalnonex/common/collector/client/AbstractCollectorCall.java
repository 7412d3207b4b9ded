/*
 * Base for calls to the collector web service. createCollectorClient looks up the collector for
 * resolvedRoutingInfo, which submitAsync fills only for routed calls, and builds a client with
 * this call's three timeouts; collectorService holds a client set from outside. Only failures
 * other than CollectorServiceException are retried.
 */
package com.dalnonex.common.collector.client;

import com.dalnonex.common.resilience.AbstractServiceCall;
import com.dalnonex.common.routing.RoutingManager;
import com.dalnonex.common.serverlist.ServiceType;

import java.lang.reflect.Proxy;

public abstract class AbstractCollectorCall<T> extends AbstractServiceCall<T> {

	private CollectorService collectorService;

	public CollectorService getCollectorService() {
		return this.collectorService;
	}

	public void setCollectorService(CollectorService collectorService) {
		this.collectorService = collectorService;
	}

	protected CollectorService createCollectorClient() throws Exception {
		CollectorService service = CollectorServiceFactory.createServiceFromInfoWithRetries(RoutingManager.getInstance().getService(ServiceType.COLLECTOR, resolvedRoutingInfo), timeout, readTimeout, retryTimeout);
		// applyHeaders gets the proxy's invocation handler and skips it unless it is HeaderAware
		// or an XFireProxy.
		applyHeaders(Proxy.getInvocationHandler(service));
		return service;
	}

	/*
	 * Collector Service errors are not retryable
	 * @see com.dalnonex.common.resilience.AbstractServiceCall#isRetryable(java.lang.Throwable)
	 */
	@Override
	protected boolean isRetryable(Throwable t) {
		return !(t instanceof CollectorServiceException);
	}
}
