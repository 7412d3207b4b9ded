package com.dalnonex.common.hessian;

import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.HessianRemoteObject;
import com.dalnonex.common.http.dns.DnsResolver2;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Factory that creates proxies to access hessian web services. This class is similar to {@link com.caucho.hessian.client.HessianProxyFactory} except that is uses Apache HTTP Components for the HTTP layer. The proxy
 * is built using the Apache HTTP client to allow SSL and HTTP authentication.
 *
 * @see com.caucho.hessian.client.HessianProxyFactory
 */
public final class HessianClientFactory extends HessianProxyFactory {
    private String user;
    private String password;
    private Integer connectTimeout = null;
    private int readTimeout;
    private int maxConnections;
    private DnsResolver2 dnsResolver;
    private boolean verifyHostname;

    /**
     * Allocate the hessian proxy factory. This HessianProxyFactory will use Hessian2 reply/request.
     */
    public HessianClientFactory() {
        setHessian2Request(true);
        setHessian2Reply(true);
    }

    /**
     * Define the username to use for basic HTTP authentication. If null, no HTTP authentication is used.
     */
    public void setUser(final String user) {
        this.user = user;
    }

    /**
     * Define the password to use for basic HTTP authentication.
     */
    public void setPassword(final String password) {
        this.password = password;
    }

    /**
     * Define the socket connect timeout.
     */
    public void setConnectTimeout(final int timeout) {
        connectTimeout = timeout;
    }

    /**
     * Define the socket read timeout.
     */
    public void setReadTimeout(final int timeout) {
        readTimeout = timeout;
    }

    /**
     * Define the max. number of connections to keep concurrently open to a service.
     *
     * @param maxConnections connection pool size per route
     */
    public void setMaxConnections(final int maxConnections) {
        this.maxConnections = maxConnections;
    }

    /**
     * Define the DNS resolver to use instead of the default. This can be used to implement DNS round-robin for load balancing.
     */
    public void setDnsResolver(final DnsResolver2 dnsResolver) {
        this.dnsResolver = dnsResolver;
    }

    public boolean getVerifyHostname() {
        return verifyHostname;
    }

    public void setVerifyHostname(boolean verifyHostname) {
        this.verifyHostname = verifyHostname;
    }

    /**
     * Creates a new proxy with the specified URL. The returned object is a proxy with the interface specified by api.
     * <p/>
     * <pre><code>
     * String url = &quot;http://localhost:8080/ejb/hello&quot;;
     * HelloHome hello = (HelloHome) factory.create(HelloHome.class, url, classLoader);
     * </code></pre>
     *
     * @param api   the interface the proxy class needs to implement
     * @param urlName the URL where the client object is located.
     * @return a proxy to the object with the specified interface.
     */
    @Override
    public Object create(final Class api, final String urlName) throws MalformedURLException {
        final ClassLoader loader = api.getClassLoader();

        return create(api, urlName, loader);
    }

    /**
     * Creates a new proxy with the specified URL. The returned object is a proxy with the interface specified by api.
     * <p/>
     * <pre><code>
     * String url = &quot;http://localhost:8080/ejb/hello&quot;;
     * HelloHome hello = (HelloHome) factory.create(HelloHome.class, url, classLoader);
     * </code></pre>
     *
     * @param api   the interface the proxy class needs to implement
     * @param urlName the URL where the client object is located.
     * @param loader  the class loader to load the proxy class.
     * @return a proxy to the object with the specified interface.
     */
    @Override
    public Object create(final Class api, final String urlName, final ClassLoader loader) throws MalformedURLException {
        return Proxy.newProxyInstance(loader, new Class[]{api, HessianRemoteObject.class}, new HttpHessianProxy(new URL(urlName), user, password,
                (connectTimeout != null ? connectTimeout : readTimeout), readTimeout, maxConnections, dnsResolver, verifyHostname, this, api));
    }
}
