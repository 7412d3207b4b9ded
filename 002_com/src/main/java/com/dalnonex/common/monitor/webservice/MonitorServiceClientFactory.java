/*
 * Builds client proxies for MonitorService through the shared ClientFactory base, using one lazily
 * created factory instance. Callers pick an overload by what they have: either a URL with HTTP
 * credentials, or a ServiceInfo that supplies the URL and credentials.
 */
package com.dalnonex.common.monitor.webservice;

import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

/**
 ***********************************************************************
 * <p/>
 * Client factory for working with the monitor Web service.
 * <p/>
 ***********************************************************************
 */
public final class MonitorServiceClientFactory extends ClientFactory<MonitorService>
	{
	private MonitorServiceClientFactory()
		{
		super(MonitorService.class);
		}

	public static MonitorService getMonitorServiceClient(String strServiceURL, String strHttpUserName, String strHttpPassword, int nSocketTimeout) throws MalformedURLException
		{
		// Passes 0 as the maximum pool size; what 0 means is left to createClient.
		return (getMonitorServiceClient(strServiceURL, strHttpUserName, strHttpPassword, nSocketTimeout, 0));
		}

	public static MonitorService getMonitorServiceClient(String strServiceURL, String strHttpUserName, String strHttpPassword, int nSocketTimeout, int nMaxPoolSize) throws MalformedURLException
		{
		return (SingletonHolder.instance.createClient(strServiceURL, strHttpUserName, strHttpPassword, nSocketTimeout, nMaxPoolSize));
		}

	public static MonitorService getMonitorServiceClient(ServiceInfo svcinfo, int nSocketTimeout, int nMaxPoolSize) throws MalformedURLException
		{
		String strServiceURL = null;

		// A ServiceInfo with no server is treated like one at this location and gets the inside
		// URL; only a server elsewhere gets the outside URL.
		if ((svcinfo.getServer()==null) || (svcinfo.getServer().isAtThisLocation()))
			{
			strServiceURL = svcinfo.getURLInsideLocation();
			}
		else
			{
			strServiceURL = svcinfo.getURLOutsideLocation();
			}

		return (getMonitorServiceClient(strServiceURL,
			svcinfo.getHTTPUserName(), svcinfo.getHTTPPassword(), nSocketTimeout, nMaxPoolSize));
		}

	@Override
	protected Class<?>[] getFaultClasses()
		{
		return new Class[] {MonitorFault.class};
		}

	/**
	 * The JVM initializes this holder once, under class-initialization locking, on the first call
	 * that touches instance. As a result, initialize runs exactly one time before any client is
	 * created.
	 */
	private static class SingletonHolder
		{
		private static final MonitorServiceClientFactory instance = new MonitorServiceClientFactory();
		static
			{
			instance.initialize();
			}
		}
	}
