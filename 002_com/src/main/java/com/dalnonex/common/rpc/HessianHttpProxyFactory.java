/*
 * Creates HessianHttpProxy handlers wrapped in dynamic proxies. The setters store credentials,
 * timeouts and a resolver, and each create call passes the current values into a new handler.
 * Settings must therefore be made before create, because a proxy that has already been created
 * keeps the values it received.
 */
package com.dalnonex.common.rpc;

import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.HessianRemoteObject;
import com.dalnonex.common.http.dns.DnsResolver;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;

public final class HessianHttpProxyFactory extends HessianProxyFactory
{
   /**
    * HessianHttpProxy casts the reply reader to Hessian2Input and requires the 'H' marker, so both
    * Hessian 2 flags must stay on.
    */
   public HessianHttpProxyFactory()
   {
      // Use hessian 2 for requests and replies.
      setHessian2Request(true);
      setHessian2Reply(true);
   }

   public void setUser(final String user)
   {
      this.user = user;
   }

   public void setPassword(final String password)
   {
      this.password = password;
   }

   public void setConnectTimeout(final int connectTimeout)
   {
      this.connectTimeout = connectTimeout;
   }

   public void setReadTimeout(final int readTimeout)
   {
      this.readTimeout = readTimeout;
   }

   public void setResolver(final DnsResolver resolver)
   {
      this.resolver = resolver;
   }
   
   public boolean isKeepAlive() {
      return keepAlive;
   }

   public void setKeepAlive(boolean keepAlive) {
      this.keepAlive = keepAlive;
   }

   @SuppressWarnings("rawtypes")
   @Override
   public Object create(final Class api, final String urlName) throws MalformedURLException
   {
      // The API interface's own class loader defines the generated proxy class.
      return create(api, urlName, api.getClassLoader());
   }

   @SuppressWarnings("rawtypes")
   @Override
   public Object create(final Class api, final String urlName, final ClassLoader loader) throws MalformedURLException
   {
      // Hostname verification is always strict for proxies made here, since false is passed for
      // the relaxed flag.
      final HessianHttpProxy proxy = new HessianHttpProxy(new URL(urlName),
                                                          this.user,
                                                          this.password,
                                                          this.connectTimeout,
                                                          this.readTimeout,
                                                          this.resolver,
                                                          false,
                                                          this,
                                                          api);
      
      // The proxy also implements HessianRemoteObject; its getHessianType and getHessianURL calls
      // are answered locally by the handler. Listing the API first makes getHessianType report the
      // API interface.
      return Proxy.newProxyInstance(loader,
                                    new Class[] {api, HessianRemoteObject.class},
                                    proxy);
   }
   
   // User name for the proxy.
   private String user;
   // Password for the proxy.
   private String password;
   // Timeout for establishing a network connection.
   private int connectTimeout;
   // Timeout for waiting on data.
   private int readTimeout;
   // Resolver for the remote url.
   private DnsResolver resolver;
   // Keep-alive flag of this factory.
   private boolean keepAlive;
}
