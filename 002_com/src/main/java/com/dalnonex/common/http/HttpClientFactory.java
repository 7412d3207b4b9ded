/*
 * Builds configured HttpClient 4 clients for one target URL. createClient collects the socket and
 * timeout parameters and an http scheme, and adds a TLS scheme with optional client keys for https
 * URLs. It then builds a pooled thread-safe connection manager whose host lookup can go through a
 * DnsResolver, adds credentials for the target and an optional proxy taken from system properties,
 * and registers the manager with IdleConnectionMonitor. Set the resolver, verification mode and
 * linger before createClient reads them. The static helpers build a throwaway factory and call
 * createClient at once.
 */
package com.dalnonex.common.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.AuthPolicy;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.auth.DigestSchemeFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

import com.dalnonex.common.http.dns.DnsResolver;
import com.dalnonex.common.http.syncio.NtlmSchemeFactory;

public final class HttpClientFactory
{
   private static Log log = LogFactory.getLog(HttpClientFactory.class);

   private URL url;
   private String user;
   private String password;
   private String authScheme;
   private int timeout;
   private int maxConnectionsPerRoute;
   private KeyStore keyStore;
   private String keyStorePassword;
   /**
    * Package-private. When it is null, the connection operator falls back to the default host
    * lookup.
    */
   DnsResolver routeResolver;
   private boolean relaxedHostnameVerification;
   /**
    * Null means no linger parameter is set, so the client's own default stays in place.
    */
   private Integer soLinger = null;
   
   public HttpClientFactory(URL url, String user, String password, String authScheme, int timeout)
   {
      // Passes 0 for maxConnectionsPerRoute, which leaves the connection manager's per-route limit
      // at its default.
      this(url, user, password, authScheme, timeout, 0);
   }

   public HttpClientFactory(URL url, String user, String password, String authScheme, int timeout, int maxConnectionsPerRoute)
   {
      this.url = url;
      this.user = user;
      this.password = password;
      this.authScheme = authScheme;
      this.timeout = timeout;
      this.maxConnectionsPerRoute = maxConnectionsPerRoute;
   }
   
   /**
    * This constructor leaves maxConnectionsPerRoute at 0, so the manager's default per-route limit
    * applies.
    */
   public HttpClientFactory(URL url, String user, String password, String authScheme, int timeout, KeyStore keyStore, String keyStorePassword)
   {
      this.url = url;
      this.user = user;
      this.password = password;
      this.authScheme = authScheme;
      this.timeout = timeout;
      this.keyStore = keyStore;
      this.keyStorePassword = keyStorePassword;
   }
   
   public static HttpClient create(URL url, String user, String password, String authScheme, int timeout)
   {
      return new HttpClientFactory(url, user, password, authScheme, timeout).createClient();
   }
   
   public static HttpClient createWithLinger(URL url, String user, String password, String authScheme, int timeout, int linger)
   {
      HttpClientFactory factory = new HttpClientFactory(url, user, password, authScheme, timeout);
      // A non-null linger makes createClient add the linger parameter before it builds the client.
      factory.setSoLinger((Integer)linger);
      return factory.createClient();
   }

   public DnsResolver getRouteResolver()
   {
      return routeResolver;
   }

   public void setRouteResolver(DnsResolver routeResolver)
   {
      this.routeResolver = routeResolver;
   }

   public boolean isRelaxedHostnameVerification()
   {
      return relaxedHostnameVerification;
   }

   public void setSoLinger(Integer soLinger) { this.soLinger = soLinger; }
   
   public Integer getSoLinger() { return soLinger; }

   /**
    * Configures how HTTPS connections are verified. When true, the default trust managers and browser-compatible
    * hostname verification are used; otherwise the client's own trust manager is used and host names are not verified.
    * 
    * @param relaxedHostnameVerification
    *           If true, the default verification is used; otherwise not.
    */
   public void setRelaxedHostnameVerification(boolean relaxedHostnameVerification)
   {
      this.relaxedHostnameVerification = relaxedHostnameVerification;
   }

   public HttpClient createClient()
   {
      HttpParams params = new BasicHttpParams();
      if (soLinger != null) {
         params.setIntParameter("http.socket.linger", soLinger);
      }
      
      // A timeout of 0 or less sets neither parameter. A positive value such as 30000 is used both
      // as the connect timeout and as the socket read timeout.
      if (timeout > 0)
      {
         params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
         params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
      }

      SchemeRegistry schemeRegistry = new SchemeRegistry();
      schemeRegistry.register(new Scheme("http", 80, new PlainSocketFactory()));
      // The https scheme is registered only when the target URL is https. A client built for an
      // http URL has no scheme registered for https.
      if (url.getProtocol().equals("https"))
      {
         try
         {
            TrustManager[] trustManagers;
            X509HostnameVerifier hostnameVerifier;
            // Null trust managers make SSLContext.init fall back to the installed defaults. The
            // other branch relies on LoggingTrustManager alone for certificate decisions.
            if (relaxedHostnameVerification)
            {
               trustManagers = null;
               hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            }
            else
            {
               trustManagers = new TrustManager[]
               {
                     new LoggingTrustManager()
               };
               hostnameVerifier = SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
            }

            KeyManager[] keyManagers = null;
            if (keyStore != null)
            {
               try
               {
                  KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                  char[] passwordChars;
                  // A null key store password is passed on as a null char array, not converted to
                  // an empty one.
                  if (keyStorePassword == null)
                  {
                     passwordChars = null;
                  }
                  else
                  {
                     passwordChars = keyStorePassword.toCharArray();
                  }
                  keyManagerFactory.init(keyStore, passwordChars);
                  keyManagers = keyManagerFactory.getKeyManagers();
               }
               catch (GeneralSecurityException ex)
               {
                  // Key store failures get their own message key, so they can be told apart from
                  // the general SSL setup failure below.
                  throw new HttpClientFactoryException("HttpClientFactoryException.InvalidKeyStore", ex);
               }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A new SecureRandom seeds the TLS context. The socket factory built from it carries
            // the hostname verifier chosen above.
            sslContext.init(keyManagers, trustManagers, new SecureRandom());
            SSLSocketFactory sslSocketFactory = new SSLSocketFactory(sslContext, hostnameVerifier);
            schemeRegistry.register(new Scheme("https", 443, sslSocketFactory));
         }
         catch (GeneralSecurityException ex)
         {
            throw new HttpClientFactoryException("HttpClientFactoryException.SSLInitializationFailure", ex);
         }
      }

      // The anonymous subclass only replaces the connection operator, so that hostname resolution
      // can be routed through routeResolver.
      ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(schemeRegistry)
      {
         @Override
         protected ClientConnectionOperator createConnectionOperator(SchemeRegistry sr)
         {
            return new DefaultClientConnectionOperator(sr)
            {
               @Override
               protected InetAddress[] resolveHostname(String host) throws UnknownHostException
               {
                  // The field is read at each lookup, not when the client is built. Setting a
                  // resolver on this factory later therefore still affects clients it has already
                  // created.
                  if (routeResolver == null)
                  {
                     return super.resolveHostname(host);
                  }

                  try
                  {
                     return routeResolver.resolve(host);
                  }
                  catch (UnknownHostException e)
                  {
                     // UnknownHostException is itself an IOException, so it is caught first and
                     // rethrown unchanged. Any other IOException is wrapped below as an
                     // UnknownHostException with the original as its cause, since this method may
                     // only throw that type.
                     throw e;
                  }
                  catch (IOException e)
                  {
                     UnknownHostException unknownHostException = new UnknownHostException("Failed to resolve host name \""
                                                                                                 + host
                                                                                                 + "\".");
                     unknownHostException.initCause(e);
                     throw unknownHostException;
                  }
               }
            };
         }
      };
      // A positive value sets the per-route cap, and -1 means effectively unlimited through
      // Integer.MAX_VALUE. Zero or any other negative value keeps the manager's default.
      if (maxConnectionsPerRoute > 0)
      {
         connectionManager.setDefaultMaxPerRoute(maxConnectionsPerRoute);
      }
      else if (maxConnectionsPerRoute == -1)
      {
         connectionManager.setDefaultMaxPerRoute(Integer.MAX_VALUE);
      }

      // Never send "Expect: 100-continue".
      params.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
      
      DefaultHttpClient client = new DefaultHttpClient(connectionManager, params);
      // Credentials are scoped to the target host and the URL's port. A URL with no explicit port
      // gives -1, which AuthScope treats as any port.
      if (user != null)
      {
         configureCredentials(client, new AuthScope(url.getHost(), url.getPort()), user, password, authScheme);
      }

      // Configure the proxy.
      String proxyHost = System.getProperty("http.proxyHost");
      if (proxyHost != null && !shouldBypassProxy(url))
      {
         // The proxy port defaults to 80 when http.proxyPort is unset. A non-numeric value makes
         // parseInt throw NumberFormatException out of createClient.
         int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
         client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));

         // Provide credentials for the proxy if it has a username.
         String proxyUser = System.getProperty("http.proxyUser");
         String proxyPassword = System.getProperty("http.proxyPassword");
         // A blank proxy user counts as absent. Passing a null scheme lets configureCredentials
         // choose NTLM or Basic from the user name.
         if (proxyUser != null && proxyUser.trim().length() > 0)
         {
            configureCredentials(client, new AuthScope(proxyHost, proxyPort), proxyUser, proxyPassword, null);
         }
      }

      // SPNEGO is removed from the scheme registry. Retries are disabled with a count of 0 and no
      // resending of requests already sent, and redirects are returned to the caller instead of
      // being followed.
      client.getAuthSchemes().unregister(AuthPolicy.SPNEGO);
      client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
      client.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
      
      // Every call builds a new connection manager, and each one is handed to the monitor.
      IdleConnectionMonitor.getInstance().registerManager(connectionManager);
      
      return client;
   }

   /**
    * Chooses a scheme when none is given and stores one Credentials object under the scope. For
    * example, user "NTLM:CORP\alice" with a null scheme selects NTLM, loses its prefix to become
    * "CORP\alice", and splits at the backslash into user alice in domain CORP. User "bob" with a
    * null scheme gets Basic.
    */
   private void configureCredentials(DefaultHttpClient client, AuthScope authScope, String user, String password, String authScheme)
   {
      Credentials credentials = null;
      if (authScheme == null)
      {
         // indexOf must be greater than 0, so a backslash in the first position does not select
         // NTLM.
         if (user.startsWith("NTLM:") || user.indexOf("\\") > 0)
         {
            authScheme = "NTLM";
            //chop off the "NTLM:" prefix
            if (user.startsWith("NTLM:"))
               user = user.substring(5);
         }
         else
         {
            authScheme = "Basic";
         }
      }
      if (authScheme.equalsIgnoreCase("Basic"))
      {
         credentials = new UsernamePasswordCredentials(user, password);
         // The interceptor is inserted at index 0 so it runs before the client's other request
         // interceptors.
         client.addRequestInterceptor(new BasicCredentialsInterceptor(), 0);
      }
      else if (authScheme.equalsIgnoreCase("NTLM"))
      {
         int domainPos = user.indexOf("\\");
         if (domainPos > 0)
         {
            // If nothing follows the backslash, as in "CORP\", credentials stay null and no NTLM
            // scheme factory is registered.
            if (user.length() > domainPos + 1)
            {
               String ntUser = user.substring(domainPos + 1);
               String ntDomain = user.substring(0, domainPos);
               // The workstation argument is the scope's host, which is the target or proxy host
               // name.
               credentials = new NTCredentials(ntUser, password, authScope.getHost(), ntDomain);
               client.getAuthSchemes().register("NTLM", new NtlmSchemeFactory());
            }
         }
         else
         {
            //Support Windows-domain:User
            String[] domainUser = user.split(":");
            // Without a backslash, "CORP:alice" splits into domain CORP and user alice. A name
            // with no colon is kept whole, and parts after the second colon are dropped.
            String domainName = domainUser.length > 1 ? domainUser[0] : "";
            String userName = domainUser.length > 1 ? domainUser[1] : user;
            // An empty domain, from a name with no colon or a leading colon, is replaced by
            // ANY_REALM.
            if (domainName.isEmpty())
            {
               domainName = AuthScope.ANY_REALM;
            }
            credentials = new NTCredentials(userName, password, authScope.getHost(), domainName);
            client.getAuthSchemes().register("NTLM", new NtlmSchemeFactory());
         }
      }
      else if (authScheme.equalsIgnoreCase("Digest"))
      {
         credentials = new UsernamePasswordCredentials(user, password);
         client.getAuthSchemes().register("Digest", new DigestSchemeFactory());
      }
      // An unrecognized scheme name leaves credentials null, and the scope is still set with that
      // null value.
      client.getCredentialsProvider().setCredentials(authScope, credentials);
   }

   /**
    * Returns true if we should bypass the proxy for the provided URL. Always bypasses for <code>localhost</code>;
    * otherwise, when the <code>http.nonProxyHosts</code> system property is set, asks the default
    * <code>ProxySelector</code> whether the URL is reached without a proxy.
    *
    * @param url
    *           The URL to check.
    */
   private boolean shouldBypassProxy(URL url)
   {
      // Check to see if we are hitting localhost.
      if (url.getHost().equalsIgnoreCase("localhost"))
      {
         return true;
      }

      // Check for bypass.
      String nonProxyPattern = System.getProperty("http.nonProxyHosts");
      // When http.nonProxyHosts is unset or blank, every host except localhost goes through the
      // proxy.
      if (nonProxyPattern == null || nonProxyPattern.trim().length() == 0)
      {
         return false;
      }

      try
      {
         URI uri = url.toURI();
         ProxySelector proxySelector = ProxySelector.getDefault();
         List<Proxy> proxies = proxySelector.select(uri);
         // If the selected routes look like NO_PROXY then we should bypass the proxy.
         return proxies.size() == 1 && proxies.get(0).equals(Proxy.NO_PROXY);
      }
      catch (URISyntaxException ex)
      {
         // We've got a URL but can't turn it into a URI.
         log.error("Invalid URI.", ex);
         // A URL that cannot be turned into a URI is logged and then sent through the proxy.
         return false;
      }
   }
}
