/*
 * Builds results service client proxies through one lazily created, shared factory. That factory
 * is configured with the ResultsServiceBinding interface and supplies ResultsServiceFault as its
 * fault class. getServiceClient turns a ServiceInfo into a URL and HTTP credentials, then calls
 * the six-argument getResultsServiceClient, which passes everything to the base class's
 * createClientWithLimits. The deprecated overload forwards its socket timeout as the connect
 * timeout too.
 */
package com.dalnonex.common.resultsservice;

import com.dalnonex.common.resultsservice.clientaccess.ResultsServiceClientException;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

/**
 * Creates instances of results service clients.
 */
public final class ResultsServiceClientFactory extends ClientFactory<ResultsServiceBinding> {

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Type information

	// Singleton initialization
	private static class SingletonHolder {
		/**
		 * The holder class is loaded on its first use, so construction and initialize() run
		 * exactly once, lazily, and under the JVM's class-initialization locking.
		 */
		private static final ResultsServiceClientFactory singleton = new ResultsServiceClientFactory();
		static { singleton.initialize(); }

	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Call factory for Results Service methods

	public static ResultsServiceBinding getServiceClient(ServiceInfo servinfo, int connectTimeout, int socketTimeout, int maxConnectionPoolSize) throws Exception {
		String url = null;
		String httpUserName = null;
		String httpPassword = null;

		// A service on this server yields null instead of a client, and callers must handle that.
		if (servinfo.isOnThisServer()) {
			// Service is on this server; no remote client is created
			return null;
		} else {
			// Use the results service's URL and authentication info
			if (servinfo != null && servinfo.getServer() != null) {
				// A server at this location is reached through the inside URL, and any other
				// server through the outside URL.
				url = servinfo.getServer().isAtThisLocation() ? servinfo.getURLInsideLocation() : servinfo.getURLOutsideLocation();
				httpUserName = servinfo.getHTTPUserName();
				httpPassword = servinfo.getHTTPPassword();
			}

			// Reached when the ServiceInfo has no server or the chosen URL is null; the location's
			// own results service then supplies the URL and credentials.
			if (url == null) {
				// Get url and authentication info from the location object
				ServiceInfo resultsService = servinfo.getLocation().getResultsService();
				if (resultsService == null) {
					throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceAtLocation", new Object[] {servinfo.getLocation().getName()});
				}

				// The outside URL is used here whether or not the location is this one.
				url = resultsService.getURLOutsideLocation();
				httpUserName = resultsService.getHTTPUserName();
				httpPassword = resultsService.getHTTPPassword();

				if (url == null) {
					throw new ResultsServiceClientException("ResultsServiceClient.NoLocationURL", new Object[] {resultsService.getLocation().getName()});
				}
			}
		}
		return getResultsServiceClient(url, httpUserName, httpPassword, connectTimeout, socketTimeout, maxConnectionPoolSize);
	}

	@Deprecated
	public static ResultsServiceBinding getResultsServiceClient(String url, String httpUserName, String httpPassword, int socketTimeout, int maxConnectionPoolSize) throws MalformedURLException {
		// Passing socketTimeout twice gives the connect timeout the same value, for example 30000
		// for both.
		return getResultsServiceClient(url, httpUserName, httpPassword, socketTimeout, socketTimeout, maxConnectionPoolSize);
	}

	public static ResultsServiceBinding getResultsServiceClient(String url, String httpUserName, String httpPassword, int connectTimeout, int socketTimeout, int maxConnectionPoolSize) throws MalformedURLException {

		return (ResultsServiceBinding) SingletonHolder.singleton.createClientWithLimits(url, httpUserName, httpPassword, connectTimeout, socketTimeout, maxConnectionPoolSize);
	}

	private ResultsServiceClientFactory() {
		super(ResultsServiceBinding.class);
	}

	@Override
	protected Class<?>[] getFaultClasses() {
		return new Class<?>[] {ResultsServiceFault.class};
	}
}
