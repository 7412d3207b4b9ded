/*
 * Turns one target URL plus connection, TLS, authentication and proxy settings into a configured
 * CloseableHttpClient. The constructors only copy settings into fields. build2 reads those fields
 * and assembles, in order, an interceptor chain, an http/https socket registry, a DNS resolver, a
 * pooled connection manager, request defaults, credentials for the target and the system proxy,
 * and finally the client. Each build2 call creates a new pool and registers it with
 * IdleConnectionMonitor, so repeated builds and each static create call own separate pools.
 */
package com.dalnonex.common.http;

import com.dalnonex.common.http.dns.DnsResolver2;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.protocol.RequestAcceptEncoding;
import org.apache.http.client.protocol.RequestAddCookies;
import org.apache.http.client.protocol.RequestAuthCache;
import org.apache.http.client.protocol.RequestClientConnControl;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.client.protocol.ResponseProcessCookies;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.DnsResolver;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultDnsResolver;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;

/**
 * A HttpClientFactory creates CloseableHttpClients as specified by the parameters it is
 * constructed with.  A single instance of this class can be used multiple times to
 * create HttpClients.
 */
public final class HttpClientFactory
{
	private static Log log = LogFactory.getLog(HttpClientFactory.class);

	private enum AuthTarget { TARGET_HOST, PROXY_HOST }

	private URL targetUrl;
	private String userName;
	private String password;
	private String authScheme;
	private int connectTimeout;
	private int socketTimeout;
	private int maxConnectionsPerRoute;
	private KeyStore keyStore;
	private String keyStorePassword;
	/**
	 * Package-visible; when non-null, build2 resolves hosts through a DelegatingDnsResolver that
	 * calls back into this factory instead of using the system resolver.
	 */
	DnsResolver2 dnsResolver;
	private RedirectStrategy redirectStrategy;
	private boolean verifySsl;
	private HttpTlsVersion[] sslProtocols;
	/**
	 * Null means no linger setting and is mapped to -1 in build2.
	 */
	private Integer soLinger = null;
	private boolean cookiesEnabled;
	private boolean contentEncodingEnabled;
	private String userAgent;

	/**
	 * @deprecated  Use the constructor taking a HttpClientConfig.
	 */
	@Deprecated
	public HttpClientFactory(URL url, String user, String password, String scheme, int timeout)
	{
		// One timeout is used for both connecting and socket reads; every other setting keeps its
		// Java default (0, false or null), so maxConnectionsPerRoute 0 leaves the pool's per-route
		// limit untouched.
		this.targetUrl = url;
		this.userName = user;
		this.password = password;
		this.authScheme = scheme;
		this.socketTimeout = timeout;
		this.connectTimeout = timeout;
	}

	public HttpClientFactory(URL url, HttpClientConfig config)
	{
		this.targetUrl = url;
		this.userName = config.getUserName();
		this.password = config.getPassword();
		this.authScheme = config.getAuthScheme();
		this.connectTimeout = config.getConnectTimeout();
		this.socketTimeout = config.getSocketTimeout();
		this.maxConnectionsPerRoute = config.getMaxConnectionsPerRoute();
		this.keyStore = config.getKeyStore();
		this.keyStorePassword = config.getKeyStorePassword();
		this.verifySsl = config.getVerifySsl();
		this.sslProtocols = config.getSslProtocols();
		this.soLinger = config.getSoLinger();
		this.cookiesEnabled = config.getCookiesEnabled();
		this.contentEncodingEnabled = config.getContentEncodingEnabled();
		this.userAgent = config.getUserAgent();
		this.dnsResolver = config.getDnsResolver();
		this.redirectStrategy = config.getRedirectStrategy();
	}


	/**
	 * Convenience method for one-time creation of an HttpClient without having
	 * to instantiate and remember a client factory.
	 */
	public static HttpClient create(URL url, String user, String password, String scheme, int timeout)
	{
		HttpClientFactory factory = new HttpClientFactory(url, user, password, scheme, timeout);
		return factory.build2();
	}

	public static CloseableHttpClient create(URL url, HttpClientConfig config)
	{
		HttpClientFactory factory = new HttpClientFactory(url, config);
		return factory.build2();
	}

	/**
	 * Create the HttpClient to be used for requests.
	 * @return an instance of HttpClient configured to handle requests
	 * to the target URL.
	 */
	public CloseableHttpClient build2()
	{
		// Created first because addCredentials may put a Basic auth interceptor at the front of
		// this chain; the chain is built into the client only after credentials are added.
		HttpProcessorBuilder processorBuilder = createProcessorBuilder();
		RegistryBuilder<ConnectionSocketFactory> socketFactoryRegistryBuilder = RegistryBuilder.create();
		socketFactoryRegistryBuilder.register("http", PlainConnectionSocketFactory.getSocketFactory());

		try
		{
			TrustManager[] trustManagers;
			X509HostnameVerifier hostnameVerifier;
			// With verification on, null trust managers make SSLContext.init use the platform
			// default trust managers, and the browser-compatible hostname rule applies.
			if (verifySsl)
			{
				trustManagers = null;
				hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
			}
			else
			{
				trustManagers = new TrustManager[] { new TrustAllManager() };
				hostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
			}

			KeyManager[] keyManagers;
			// Without a key store no client key managers are supplied. Key store errors are caught
			// inside, so they report InvalidKeyStore rather than the SSLInitializationFailure
			// caught below; a null password is passed as null, not as an empty array.
			if (keyStore == null)
			{
				keyManagers = null;
			}
			else
			{
				try
				{
					KeyManagerFactory keyManagerFactory =
							KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					keyManagerFactory.init(keyStore, keyStorePassword == null ? null : keyStorePassword.toCharArray());
					keyManagers = keyManagerFactory.getKeyManagers();
				}
				catch (GeneralSecurityException e)
				{
					throw new ClientFactoryException("HttpClientFactoryException.InvalidKeyStore", e);
				}
			}

			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(keyManagers, trustManagers, new SecureRandom());

			String[] sslSocketProtocols;
			// Each HttpTlsVersion is mapped in order to its socket protocol name; a null array is
			// passed to the socket factory as null.
			if (sslProtocols == null)
			{
				sslSocketProtocols = null;
			}
			else
			{
				sslSocketProtocols = new String[sslProtocols.length];
				for (int i = 0; i < sslProtocols.length; i++)
				{
					sslSocketProtocols[i] = sslProtocols[i].getSSLSocketProtocolName();
				}
			}
			socketFactoryRegistryBuilder.register("https",
					new SSLConnectionSocketFactory(sslContext, sslSocketProtocols, null, hostnameVerifier));
		}
		catch (GeneralSecurityException e)
		{
			throw new ClientFactoryException("HttpClientFactoryException.SSLInitializationFailure", e);
		}

		DnsResolver resolver;
		if (dnsResolver == null)
		{
			resolver = SystemDefaultDnsResolver.INSTANCE;
		}
		else
		{
			resolver = new DelegatingDnsResolver(this);
		}

		// Add multi-threaded connection manager
		PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
				socketFactoryRegistryBuilder.build(), resolver);

		// A positive value sets the per-route limit, -1 lifts it to Integer.MAX_VALUE, and 0 or
		// any other negative value keeps the pool's own default.
		if (maxConnectionsPerRoute > 0)
		{
			connectionManager.setDefaultMaxPerRoute(maxConnectionsPerRoute);
		}
		else if (maxConnectionsPerRoute == -1)
		{
			connectionManager.setDefaultMaxPerRoute(Integer.MAX_VALUE);
		}
		// A negative socket timeout is stored as 0, and so is any non-positive connect timeout in
		// the request config.
		connectionManager.setDefaultSocketConfig(SocketConfig.custom()
			.setSoLinger(soLinger == null ? -1 : soLinger)
			.setSoTimeout(socketTimeout < 0 ? 0 : socketTimeout)
		.build());

		// request configuration
		RequestConfig requestConfig = RequestConfig.custom()
				.setExpectContinueEnabled(false)
				.setConnectTimeout(connectTimeout > 0 ? connectTimeout : 0)
				.build();

		// credentials
		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();

		// Target credentials are scoped to the URL's host and port; URL.getPort gives -1 when the
		// URL names no port, which AuthScope treats as any port.
		if (userName != null)
		{
			addCredentials(processorBuilder, credentialsProvider, AuthTarget.TARGET_HOST,
				new AuthScope(targetUrl.getHost(), targetUrl.getPort()),
				userName, password, authScheme);
		}

		//  set up the system proxy
		HttpHost proxy = null;
		// The proxy comes from the standard JVM system properties and is skipped for hosts that
		// isProxyBypassed exempts.
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && ! isProxyBypassed(targetUrl))
		{
			// The port defaults to 80 when http.proxyPort is unset; a non-numeric value makes
			// parseInt throw NumberFormatException out of build2.
			int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			proxy = new HttpHost(proxyHost, port);
			String proxyUserName = System.getProperty("http.proxyUser");
			String proxyPassword = System.getProperty("http.proxyPassword");
			// Proxy credentials are added only for a non-blank user name, with a null scheme so
			// that addCredentials infers it from the name; they never get the Basic interceptor,
			// which is kept for the target host.
			if (proxyUserName != null && proxyUserName.trim().length() > 0)
			{
				addCredentials(processorBuilder, credentialsProvider, AuthTarget.PROXY_HOST,
					new AuthScope(proxyHost, port),
					proxyUserName, proxyPassword, null);
			}
		}

		HttpClientBuilder builder = HttpClients.custom()
				.setConnectionManager(connectionManager)
				.setDefaultCredentialsProvider(credentialsProvider)
				.setDefaultRequestConfig(requestConfig)
				.setHttpProcessor(processorBuilder.build())
				.setProxy(proxy);

		builder.disableAutomaticRetries();

		// Redirects are followed only when a strategy was configured.
		if (redirectStrategy == null)
		{
			builder.disableRedirectHandling();
		}
		else
		{
			builder.setRedirectStrategy(redirectStrategy);
		}

		// The new pool is handed to the shared idle-connection monitor before the client is
		// returned.
		IdleConnectionMonitor.getInstance().register(connectionManager);

		return builder.build();
	}

	/**
	 * Always adds the content, target host, connection control and auth cache interceptors; cookie
	 * handling, Accept-Encoding with response decoding, and a User-Agent header are added only
	 * when enabled or non-empty.
	 */
	private HttpProcessorBuilder createProcessorBuilder()
	{
		HttpProcessorBuilder processorBuilder = HttpProcessorBuilder.create()
			.add(new RequestContent())
			.add(new RequestTargetHost())
			.add(new RequestClientConnControl())
			.add(new RequestAuthCache());

		if (cookiesEnabled)
		{
			processorBuilder.add(new RequestAddCookies());
			processorBuilder.add(new ResponseProcessCookies());
		}
		if (contentEncodingEnabled)
		{
			processorBuilder.add(new RequestAcceptEncoding());
			processorBuilder.add(new ResponseContentEncoding());
		}

		if (userAgent != null && ! userAgent.isEmpty())
		{
			processorBuilder.add(new RequestUserAgent(userAgent));
		}

		return processorBuilder;
	}

	/**
	 * Picks or infers an auth scheme, builds matching credentials and stores them under authScope.
	 * With no scheme given, a name that starts with NTLM: or has a backslash after its first
	 * character selects NTLM, and the NTLM: prefix is stripped; any other name selects Basic.
	 */
	private void addCredentials(HttpProcessorBuilder processorBuilder, CredentialsProvider credentialsProvider,
		AuthTarget target, AuthScope authScope, String userName, String password, String authScheme)
	{
		Credentials credentials = null;
	
		if (authScheme == null)
		{
			if (userName.startsWith("NTLM:") || userName.indexOf("\\") > 0)
			{
				authScheme = "NTLM";   //NTLM
				if (userName.startsWith("NTLM:"))
				{
					userName = userName.substring(5);
				}
			}
			else
			{
				authScheme = "Basic";
			}
		}
	
		if (authScheme.equalsIgnoreCase("NTLM"))
		{  //NTLM
			int index = userName.indexOf("\\");
			if (index > 0)
			{
				if (userName.length() > (index + 1))
				{
					String htmlUser = userName.substring(index + 1);
					String htmlDomain = userName.substring(0, index);
					credentials = new NTCredentials(htmlUser, password, authScope.getHost(), htmlDomain);
				}
			}
			else
			{    // "domain:user" format
				// Colon form: DOM:user gives domain DOM, a plain user gives an empty domain that
				// is replaced by AuthScope.ANY_REALM, and a:b:c keeps only a and b. An explicit
				// NTLM scheme with the name NTLM:user also lands here, with NTLM taken as the
				// domain.
				String[] parts = userName.split(":");
				String htmlDomain = parts.length > 1 ? parts[0] : "";
				String htmlUser = parts.length > 1 ? parts[1] : userName;
				if (htmlDomain.isEmpty()) htmlDomain = AuthScope.ANY_REALM;
				credentials = new NTCredentials(htmlUser, password, authScope.getHost(), htmlDomain);
			}
		}
		else
		{
			// Any scheme other than NTLM uses plain user/password credentials; only Basic for the
			// target host also adds the interceptor at the head of the chain.
			credentials = new UsernamePasswordCredentials(userName, password);
			if (authScheme.equalsIgnoreCase("Basic") && target == AuthTarget.TARGET_HOST)
			{
				processorBuilder.addFirst(new BasicAuthInterceptor());
			}
		}

		credentialsProvider.setCredentials(authScope, credentials);
	}

	
	/**
	 * determine whether the proxy defined has been specified to not apply to
	 * the host of our target
	 * @param url  a {@link java.net.URL} for the target host
	 * @return  true if proxy doesn't apply to the url host
	 */
	private boolean isProxyBypassed(URL url)
	{
		// localhost is always bypassed, whatever http.nonProxyHosts holds; other hosts are checked
		// only when that property is non-blank.
		if (url.getHost().equalsIgnoreCase("localhost"))
		{
			return true;
		}
		
		String nonproxyHosts = System.getProperty("http.nonProxyHosts");
		if (nonproxyHosts == null || nonproxyHosts.trim().length()==0)
		{
			return false;
		}
			
		try
		{
			// The host counts as bypassed only when the default ProxySelector returns exactly one
			// entry equal to Proxy.NO_PROXY; a URL that cannot become a URI is logged and treated
			// as not bypassed.
			List<Proxy> proxies = ProxySelector.getDefault().select(url.toURI());
			return (proxies.size()==1 && proxies.get(0).equals(Proxy.NO_PROXY));
		}
		catch (URISyntaxException use)
		{
			log.error("Invalid URI.", use);
			return false;
		}
	}
	
}
