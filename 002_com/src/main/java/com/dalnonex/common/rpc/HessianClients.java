/*
 * Builds a typed Hessian client proxy by giving a HessianHttpProxyFactory the credentials, both
 * timeouts and a serializer factory, then creating the proxy for the URL.
 */
package com.dalnonex.common.rpc;

import java.net.MalformedURLException;

public final class HessianClients
{
   private HessianClients()
   {
      // Not called
   }

   @SuppressWarnings("unchecked")
   public static <T> T createClient(Class<T> api, String url, String username,
         String password, int connectTimeout, int readTimeout) throws MalformedURLException
   {
      HessianHttpProxyFactory clientFactory = new HessianHttpProxyFactory();
      clientFactory.setUser(username);
      clientFactory.setPassword(password);
      clientFactory.setConnectTimeout(connectTimeout);
      clientFactory.setReadTimeout(readTimeout);
      // The serializer factory is bound to the API interface's class loader, so reply types are
      // resolved where that interface is visible.
      clientFactory.setSerializerFactory(new HessianSerializerFactory(api.getClassLoader()));

      return (T) clientFactory.create(api, url);
   }
}
