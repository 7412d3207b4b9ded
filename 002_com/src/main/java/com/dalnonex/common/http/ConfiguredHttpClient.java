package com.dalnonex.common.http;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;

/**
 * This class is identical to HttpClient with the exception that
 * its constructors set up a default HTTP parameters configuration.
 *
 */
public final class ConfiguredHttpClient extends HttpClient
{
	/**
	 * Create a new HTTP client with default parameters.
	 */
	public ConfiguredHttpClient()
	{
		// Ensure that default parameter settings are used by the constructor.
		super(new DefaultClientParams());
	}

	/**
	 * Create a new HTTP client with the supplied connection manager and
	 * default parameters.
	 * @param httpConnectionManager
	 */
	public ConfiguredHttpClient(HttpConnectionManager httpConnectionManager)
	{
		super(new DefaultClientParams(), httpConnectionManager);
	}
}
