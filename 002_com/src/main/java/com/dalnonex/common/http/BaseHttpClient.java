/*
 * Base class for clients built on an Apache HttpClient 4 instance. The client is either built by
 * HttpClientFactory from a URL with a user and password or a client key store, or passed in
 * ready-made, and is kept for the object's life. Subclasses call execute, which reads the status
 * code and the whole body as a string, logs both at debug level and passes them to handleResponse.
 * shutdown2 closes the client's connection manager.
 */
package com.dalnonex.common.http;

import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

public abstract class BaseHttpClient
{
	protected BaseHttpClient(URL aUrl, String user, String password, int timeout, boolean relaxedHostnameVerification)
	{
		HttpClientFactory factory = new HttpClientFactory(aUrl, user, password, null, timeout);
		factory.setRelaxedHostnameVerification(relaxedHostnameVerification);
		client = factory.createClient();
	}
	
	protected BaseHttpClient(URL aUrl, KeyStore clientKeyStore, String clientKeyStorePassword, int timeout)
	{
		HttpClientFactory factory = new HttpClientFactory(aUrl, null, null, null, timeout,
			clientKeyStore, clientKeyStorePassword);
		client = factory.createClient();
	}

	protected BaseHttpClient(HttpClient aClient)
	{
		client = aClient;
	}

	/**
	 * Returns null, so EntityUtils.toString uses the charset named by the response entity or the
	 * library default; a subclass overrides this to force a charset.
	 */
	protected String getCharset()
	{
		return null;
	}

	// send an HTTP request and handle the response
	protected String execute(HttpUriRequest request) throws IOException
	{
		HttpResponse response = client.execute(request);
		try
		{
			int code = response.getStatusLine().getStatusCode();
			if (log.isDebugEnabled())
			{
				log.debug("Got response code: " + code);
			}

			String responseData = (response.getEntity() == null) ? null : EntityUtils.toString(response.getEntity(),
				getCharset());

			if (log.isDebugEnabled())
			{
				log.debug("Response body: " + responseData);
			}

			return handleResponse(response, code, responseData);
		}
		finally
		{
			// Runs even when reading the body or handleResponse throws, so the entity's stream is
			// finished on every path.
			EntityUtils.consume(response.getEntity());
		}
	}

	// to be provided by subclasses
	protected abstract String handleResponse(HttpResponse response, int code, String responseData);

	protected HttpClient getClient()
	{
		return client;
	}

	public void shutdown2()
	{
		client.getConnectionManager().shutdown();
	}

	private HttpClient client;
	/**
	 * Named after the runtime class, so log lines show the concrete subclass.
	 */
	protected Log log = LogFactory.getLog(getClass());
}
