/*
 * Hands out MaestroServiceClient objects from one lazily built factory; both static getters end in
 * createClient on that shared instance.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

public final class MaestroServiceClientFactory extends ClientFactory<MaestroServiceClient>
{
	/**
	 * Loaded on the first client request, so the factory is built and initialized exactly once,
	 * under the JVM's class-initialization lock.
	 */
	private static class SingletonHolder
	{
		private static final MaestroServiceClientFactory instance;

		static
		{
			instance = new MaestroServiceClientFactory();
			// initialize runs before the instance becomes reachable, so no createClient call sees
			// an uninitialized factory.
			instance.initialize();
		}
	}

	public static MaestroServiceClient getMaestroServiceClient(String url, String httpUserName,
		String httpPassword) throws MalformedURLException
	{
		// Defaults: socketTimeout -1, maxConnectionPoolSize 0.
		return getMaestroServiceClient(url, httpUserName, httpPassword, -1, 0);
	}

	public static MaestroServiceClient getMaestroServiceClient(String url, String httpUserName,
		String httpPassword, int socketTimeout, int maxConnectionPoolSize) throws MalformedURLException
	{
		if (url == null)
			throw new MalformedURLException();

		return SingletonHolder.instance.createClient(url, httpUserName, httpPassword,
			socketTimeout, maxConnectionPoolSize);
	}

	private MaestroServiceClientFactory()
	{
		super(MaestroServiceClient.class);
	}

	@Override
	protected Class<?>[] getFaultClasses()
	{
		return new Class<?>[] { MaestroFault.class, MaestroFaultInstanceIDChange.class,
							   MaestroFaultServerListConflict.class};
	}
}
