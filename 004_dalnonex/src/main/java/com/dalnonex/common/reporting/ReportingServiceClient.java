/*
 * Builds ReportingWebService client proxies from one lazily created ClientFactory instance.
 * createReportingService turns a ServiceInfo into a URL plus HTTP credentials and passes them to
 * createReportingServiceFromUrl, which delegates to the shared factory with the caller's connect,
 * read and send timeouts.
 */
package com.dalnonex.common.reporting;

import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

public final class ReportingServiceClient extends
		ClientFactory<ReportingWebService> {
	/**
	 * Initialization-on-demand holder: the JVM builds INSTANCE and calls initialize() once, on
	 * first use of the holder, so initialization is done before any client is created.
	 */
	private static class InstanceHolder {
		private static final ReportingServiceClient INSTANCE;
		static {
			INSTANCE = new ReportingServiceClient();
			INSTANCE.initialize();
		}
	}

	public static ReportingWebService createReportingService(
			ServiceInfo reportingServer, int connectTimeout, int readTimeout,
			int sendTimeout) throws Exception {
		String url = null;
		String user = null;
		String password = null;

		// A location with no reporting service gives no ServiceInfo at all.
		if (reportingServer == null)
			throw new ReportingException(
					"ReportingServiceClient.NoReportingServiceAtLocation");

		// A service on this server yields null instead of a proxy, so callers must check the
		// result for null.
		if (reportingServer.isOnThisServer())
			return null;

		if (reportingServer != null && reportingServer.getServer() != null) {
			// Picks the inside URL when the service's server is at this location, otherwise the
			// outside URL; a null server leaves url null and falls through to the location lookup
			// below.
			url = reportingServer.getServer().isAtThisLocation() ? reportingServer
					.getURLInsideLocation() : reportingServer
					.getURLOutsideLocation();
			user = reportingServer.getHTTPUserName();
			password = reportingServer.getHTTPPassword();
		}
		if (url == null) {

			ServiceInfo serviceInfo = reportingServer.getLocation()
					.getReportingService();
			if (serviceInfo == null) // No reporting service at the location.
			{
				throw new ReportingException(
						"ReportingServiceClient.NoReportingServiceAtLocation",
						reportingServer.getLocation().getName());
			}

			// The fallback always uses the location's outside URL, whatever the server's location.
			url = serviceInfo.getURLOutsideLocation();
			user = serviceInfo.getHTTPUserName();
			password = serviceInfo.getHTTPPassword();

			if (url == null) {
				throw new ReportingException(
						"ReportingServiceClient.NoLocationURL",
						serviceInfo.getLocation().getName());
			}
		}

		return createReportingServiceFromUrl(url, user, password,
				connectTimeout, readTimeout, sendTimeout);
	}

	public static ReportingWebService createReportingServiceFromUrl(String url,
			String user, String password, int connectTimeout, int readTimeout,
			int sendTimeout) throws MalformedURLException {
		return InstanceHolder.INSTANCE
				.createClientWithLimits(url, user, password, connectTimeout,
						readTimeout, sendTimeout);
	}

	private ReportingServiceClient() {
		super(ReportingWebService.class);
	}

	@Override
	protected Class<?>[] getFaultClasses() {
		return new Class<?>[] { ReportingException.class };
	}
}
