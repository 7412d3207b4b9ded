/*
 * Holds the settings used to build an HTTP client as a mutable bean whose setters each store a
 * value and return this, so calls can be chained. No setter checks its argument. Only
 * setSocketTimeout touches a second field: while the connect timeout is still 0 it is copied from
 * the socket timeout. Call order therefore matters. Calling setSocketTimeout(10000) on a fresh
 * config leaves both timeouts at 10000. Calling setConnectTimeout(5000) first keeps the connect
 * timeout at 5000.
 */
package com.dalnonex.common.http;

import java.security.KeyStore;

import org.apache.http.client.RedirectStrategy;

import com.dalnonex.common.http.dns.DnsResolver;

/**
 * Holds the settings used to build an HTTP client.
 */
public final class HttpClientConfig
{
	private int connectTimeout;
	private int socketTimeout;
	private int retryCount;
	private KeyStore keyStore;
	private String host;
	private String username;
	private String password;
	private String domain;
	private DnsResolver resolver;
	private RedirectStrategy redirectStrategy;
	private boolean followRedirects;
	private HttpTlsVersion [] filters;
	/**
	 * Boxed so that null can mean the limit was never set, unlike the int fields, which start at
	 * 0.
	 */
	private Integer maxConnections = null;
	private boolean keepAlive;
	private boolean verbose;
	private String userAgent;

	public int getConnectTimeout()
	{
		return connectTimeout;
	}

	public HttpClientConfig setConnectTimeout(int connectTimeout)
	{
		this.connectTimeout = connectTimeout;
		return this;
	}

	public int getSocketTimeout()
	{
		return socketTimeout;
	}

	public HttpClientConfig setSocketTimeout(int socketTimeout)
	{
		this.socketTimeout = socketTimeout;

		// Zero is the unset value here, so an explicit setConnectTimeout(0) before this call is
		// also replaced. Example: connect 0 and socket 8000 give connect 8000.
		if (this.connectTimeout == 0)
		{
			this.connectTimeout = socketTimeout;
		}

		return this;
	}

	public int getRetryCount()
	{
		return retryCount;
	}

	public HttpClientConfig setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
		return this;
	}

	public KeyStore getKeyStore()
	{
		return keyStore;
	}

	public HttpClientConfig setKeyStore(KeyStore keyStore)
	{
		this.keyStore = keyStore;
		return this;
	}

	public String getHost()
	{
		return host;
	}

	public HttpClientConfig setHost(String host)
	{
		this.host = host;
		return this;
	}

	public String getUsername()
	{
		return username;
	}

	public HttpClientConfig setUsername(String username)
	{
		this.username = username;
		return this;
	}

	public String getPassword()
	{
		return password;
	}

	public HttpClientConfig setPassword(String password)
	{
		this.password = password;
		return this;
	}

	public String getDomain()
	{
		return domain;
	}

	public HttpClientConfig setDomain(String domain)
	{
		this.domain = domain;
		return this;
	}

	public DnsResolver getResolver()
	{
		return resolver;
	}

	public HttpClientConfig setResolver(DnsResolver resolver)
	{
		this.resolver = resolver;
		return this;
	}

	public RedirectStrategy getRedirectStrategy()
	{
		return redirectStrategy;
	}

	public HttpClientConfig setRedirectStrategy(RedirectStrategy redirectStrategy)
	{
		this.redirectStrategy = redirectStrategy;
		return this;
	}

	public boolean isFollowRedirects()
	{
		return followRedirects;
	}

	public HttpClientConfig setFollowRedirects(boolean followRedirects)
	{
		this.followRedirects = followRedirects;
		return this;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to its elements show up in this
	 * config.
	 */
	public HttpTlsVersion[] getFilters()
	{
		return filters;
	}

	/**
	 * The varargs array is kept as passed. Calling setFilters() with no arguments stores an empty
	 * array, not null. Passing an existing array shares it with the caller.
	 */
	public HttpClientConfig setFilters(HttpTlsVersion... filters)
	{
		this.filters = filters;
		return this;
	}

	public Integer getMaxConnections()
	{
		return maxConnections;
	}

	public HttpClientConfig setMaxConnections(Integer maxConnections)
	{
		this.maxConnections = maxConnections;
		return this;
	}

	public boolean isKeepAlive()
	{
		return keepAlive;
	}

	public HttpClientConfig setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
		return this;
	}

	public boolean isVerbose()
	{
		return verbose;
	}

	public HttpClientConfig setVerbose(boolean verbose)
	{
		this.verbose = verbose;
		return this;
	}

	public String getUserAgent()
	{
		return userAgent;
	}

	public HttpClientConfig setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
		return this;
	}
}
