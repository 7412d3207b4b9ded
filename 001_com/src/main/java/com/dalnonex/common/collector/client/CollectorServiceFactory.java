/*
 * Builds CollectorService client proxies through the shared ClientFactory, using one instance
 * created on first use. Every public entry point ends in createServiceClient;
 * createServiceFromInfoWithRetries first picks the inside or outside URL of a ServiceInfo, and the
 * deprecated overloads reuse the connection timeout as read timeout. getExceptionClasses hands
 * CollectorServiceException to the base factory.
 */
package com.dalnonex.common.collector.client;

import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

public final class CollectorServiceFactory extends ClientFactory<CollectorService> {

	/**
	 * Holder idiom: the JVM creates and initializes INSTANCE once, thread-safely, on the first
	 * access to InstanceHolder.
	 */
	private static class InstanceHolder {
		private static final CollectorServiceFactory INSTANCE = new CollectorServiceFactory();
		static {
			INSTANCE.initialize();
		}
	}

	/**
	 * @deprecated use {@link #createServiceClient}
	 */
	@Deprecated
	public static CollectorService createService(String collectorServiceURL, String collectorServiceName, String collectorServicePassword, int timeout) throws MalformedURLException {
		// Example: timeout 30000 becomes connection 30000, read 30000 and maxRetryTime 0.
		return createServiceClient(collectorServiceURL, collectorServiceName, collectorServicePassword, timeout, timeout, 0);
	}

	/**
	 * @deprecated use {@link #createServiceClient}
	 */
	@Deprecated
	public static CollectorService createServiceWithTimeout(String collectorServiceURL, String collectorServiceName, String collectorServicePassword, int timeout, int maxRetries) throws MalformedURLException {
		// The value named maxRetries is passed on as maxRetryTime.
		return createServiceClient(collectorServiceURL, collectorServiceName, collectorServicePassword, timeout, timeout, maxRetries);
	}

	/**
	 * @deprecated use {@link #createServiceFromInfoWithRetries}
	 */
	@Deprecated
	public static CollectorService createServiceFromInfo(ServiceInfo serviceInfo, int timeout, int maxRetries) throws MalformedURLException {
		return createServiceFromInfoWithRetries(serviceInfo, timeout, timeout, maxRetries);
	}

	public static CollectorService createServiceClient(String collectorServiceURL, String collectorServiceName, String collectorServicePassword, int connectionTimeout, int readTimeout, int maxRetryTime)
			throws MalformedURLException {
		return (CollectorService) InstanceHolder.INSTANCE.createClient(collectorServiceURL, collectorServiceName, collectorServicePassword, connectionTimeout, readTimeout, maxRetryTime);
	}

	public static CollectorService createServiceFromInfoWithRetries(ServiceInfo serviceInfo, int connectionTimeout, int readTimeout, int maxRetryTime) throws MalformedURLException {
		String url;
		// The outside URL is used only when a server is known and reports it is not at this
		// location.
		if (serviceInfo.getServer() != null && !serviceInfo.getServer().isAtThisLocation()) {
			url = serviceInfo.getURLOutsideLocation();
		} else {
			// we're in our location or serviceInfo doesn't have server info
			url = serviceInfo.getURLInsideLocation();
		}
		return createServiceClient(url,
				serviceInfo.getHTTPUserName(),
				serviceInfo.getHTTPPassword(),
				connectionTimeout, readTimeout, maxRetryTime);

	}

	/**
	 * Private so InstanceHolder owns the only instance; the interface class is passed to the base
	 * factory.
	 */
	private CollectorServiceFactory() {
		super(CollectorService.class);
	}

	@Override
	protected Class<?>[] getExceptionClasses() {
		return new Class[] {
			CollectorServiceException.class
		};
	}
}
