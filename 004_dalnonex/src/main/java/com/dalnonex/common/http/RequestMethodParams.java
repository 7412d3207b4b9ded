/*
 * Holds four request settings fixed at construction: element charset, cookie policy, HTTP version
 * and virtual host.
 */
package com.dalnonex.common.http;

import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * HTTP method parameters in support of the <code>HttpMethod</code>
 * instances created by a connection manager for use by client requests.
 */
public final class RequestMethodParams extends HttpMethodParams
{
	private static final long serialVersionUID = 1L;
	
	private String httpElementCharset;
	private String cookiePolicy;
	private HttpVersion version;
	private String virtualHost;
	
	
	public RequestMethodParams(String httpElementCharset,
		String cookiePolicy, HttpVersion version, String virtualHost)
	{
		this.httpElementCharset = httpElementCharset;
		this.cookiePolicy = cookiePolicy;
		this.version = version;
		this.virtualHost = virtualHost;
	}
	

	/**
	 * Each getter returns its field directly, so the inherited parameter store cannot change these
	 * four values, and any value constructed as null comes back as null.
	 */
	public String getHttpElementCharset()
	{
		return httpElementCharset;
	}
	
	
	public String getCookiePolicy()
	{
		return cookiePolicy;
	}
	
	
	public HttpVersion getVersion()
	{
		return version;
	}
	

	public String getVirtualHost()
	{
		return virtualHost;
	}

}
