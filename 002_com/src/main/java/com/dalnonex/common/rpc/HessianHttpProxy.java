/*
 * Sends Hessian calls through the Apache HTTP client instead of the base proxy's own connection.
 * Object methods and the Hessian identity methods are answered locally. Every other method is
 * encoded into a POST body and sent with a build header, any caller-supplied headers and a method
 * header. The reply is checked for status and the 'H' marker before it is decoded as Hessian 2. A
 * request id set on the calling thread makes the request abortable through ServiceCall's registry,
 * and close shuts down the connection manager used by every call of this proxy.
 */
package com.dalnonex.common.rpc;

import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianProxy;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.Hessian2Input;
import com.dalnonex.common.http.HttpClientFactory;
import com.dalnonex.common.http.dns.DnsResolver;
import com.dalnonex.common.ha.ServiceCall;
import com.dalnonex.common.localization.Branding;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * The {@link HessianHttpProxy} class is a custom HessianProxy implementation that sends its calls with the Apache
 * HTTP client.
 */
public final class HessianHttpProxy extends HessianProxy implements Closeable
{
   private static final long serialVersionUID = 1L;

   /**
    * Builds one HTTP client per proxy from the URL, credentials and timeouts, with the resolver
    * choosing the route and the flag controlling hostname verification.
    */
   protected HessianHttpProxy(final URL       url,
                              final String    username,
                              final String    password,
                              final int       connectTimeout,
                              final int       readTimeout,
                              final DnsResolver resolver,
                              final boolean   relaxedHostnameVerification,
                              final HessianProxyFactory factory,
                              final Class<?>  type)
   {
      // The base class stores the URL, factory and API type that getURL and _factory return later
      // during invoke and serialization.
      super(url, factory, type);
      
      final HttpClientFactory httpClientFactory = new HttpClientFactory(url, username, password, null, connectTimeout, readTimeout);
      httpClientFactory.setRouteResolver(resolver);
      httpClientFactory.setRelaxedHostnameVerification(relaxedHostnameVerification);
      // This single client serves every call on the proxy until close is called.
      this.httpClient = httpClientFactory.createClient();
   }

   /**
    * The list is stored as given, not copied, and is read on each later call; null means no extra
    * headers are added.
    */
   public void setHeaders(List<Header> headers)
   {
      this.headers = headers;
   }
   
   /**
    * Invoke a method on the proxy object.
    * 
    * See {@link com.caucho.hessian.client.HessianProxy#invoke(Object, Method, Object[])} for more information.
    */
   @Override
   public Object invoke(final Object proxy,
                        final Method method,
                        final Object[] args) throws Throwable
   {
      // A null result means the method is not handled locally and must go to the server.
      Object result = handleObjectMethod(proxy, method, args);

      if (result == null)
      {
         // Create the post message with request method content
         final HttpPost httpPost = new HttpPost(getURL().toExternalForm());
         // The whole call is encoded in memory first, so the POST carries a complete byte array
         // body.
         httpPost.setEntity(serializeCall(method.getName(), args));
         
         // Add the build header.
         httpPost.addHeader("X-CloudTest-Build", Branding.getVersionNumber());
         
         // Add additional headers
         if (this.headers != null)
         {
            // Caller headers go after the build header and before the method header; addHeader
            // appends, so a repeated name produces several header lines.
            for (Header header : headers)
            {
               httpPost.addHeader(header);
            }
         }
         // Also add the method as a HTTP header.
         httpPost.addHeader("X-Hessian-Method", method.getName());

         // Any IOException raised while sending the request or reading the reply is rethrown below
         // as a HessianConnectionException.
         try
         {  
            // If a request id was set for this thread, take it and register a callback under it
            // so that the request can be aborted.
            UUID requestId = ServiceCall.RequestRegistry.currentRequestId.get();
            
            // The id is removed from the thread-local right away, so it applies only to this
            // request; a later call on the same thread registers nothing unless a new id is set.
            if (requestId != null)
            {
               ServiceCall.RequestRegistry.currentRequestId.remove();
               // Registration happens before execute, so another thread can abort the POST while
               // it is blocked waiting for the server.
               ServiceCall.RequestRegistry.pendingCalls.put(requestId, new ServiceCall.Attempt() {
                  
                  @Override
                  public void run() throws Exception
                  {
                     // The isAborted guard turns a repeated run into a no-op.
                     if (!httpPost.isAborted())
                     {
                        httpPost.abort();
                     }
                  };
                  
                  @Override
                  public String describe()
                  {
                     return httpPost.toString();
                  };
               });
            }

            // Blocks until the status line and headers arrive, within the configured connect and
            // read timeouts.
            HttpResponse response = httpClient.execute(httpPost);
            
            try
            {
               // Only 200 continues to decoding. 407 reports bad proxy credentials, and any other
               // code, for example 500, fails with the URL included in the message.
               int code = response.getStatusLine().getStatusCode();
   
               switch (code)
               {
                  case 200:
                     break;
                  case 407:
                     throw new HessianConnectionException("Proxy credentials are invalid.");
                  default:
                     // An internal error has occurred. Providing the URI in the exception helps
                     // to find the cause of the error in the server logs.
                     String errorMessage = "Server returned error code = " + code + " for URI : " + getURL() + ". Check server logs for details";
                     throw new HessianConnectionException(errorMessage);
               }
   
               // get the reply
               InputStream is = response.getEntity().getContent();
               // The first byte must be 'H', the Hessian 2 reply marker; -1 means the body was
               // empty.
               int value = is.read();
   
               if (value == -1)
               {
                  throw new HessianConnectionException("HTTP request failed (response was empty).");
               }
               else if (value != 'H')
               {
                  throw new HessianConnectionException("HTTP request failed (response was invalid, expected 'H' but was '"
                                              + ((char) value) + "').");
               }

               // The two version bytes are read here so that the Hessian input starts at the reply
               // itself; the assert runs only when assertions are enabled.
               int major = is.read();
               int minor = is.read();
   
               assert major == 2 && minor == 0;
   
               // The cast relies on the factory being set to Hessian 2 replies, which the
               // HessianHttpProxyFactory constructor does.
               Hessian2Input in = (Hessian2Input) _factory.getHessianInput(is);
   
               try
               {
                  // Read the actual reply of the call. 
                  result = in.readReply(method.getReturnType());
               }
               catch (Exception e)
               {
                  // Sets the stack trace to the client side method invocation site
                  // if the original exception is thrown.
                  if (e == in.getReplyFault())
                  {
                     // A fault sent by the server gets the client's current stack trace, so the
                     // trace points at the calling code.
                     e.setStackTrace(Thread.currentThread().getStackTrace());
                  }
   
                  throw e;
               }
            }
            finally
            {
               // Consuming the entity in finally releases the connection to the manager even when
               // the status or marker check has thrown.
               EntityUtils.consume(response.getEntity());
            }
         }
         catch (final IOException e)
         {
            // IOExceptions are wrapped with the cause kept, so callers see one exception type for
            // transport failures.
            throw new HessianConnectionException("HTTP request failed.", e);
         }
      }

      return result;
   }
   
   /**
    * Closes the client connection manager.
    */
   @Override
   public void close()
   {
      // Shuts down the connection manager behind the client that every invoke uses.
      this.httpClient.getConnectionManager().shutdown();
   }

   /**
    * equals is true only when the argument is a dynamic proxy whose handler is a HessianProxy with
    * an equal URL, and hashCode is the URL's hash. As a result, two proxies for the same URL
    * compare equal even if they implement different interfaces. getHessianType returns the proxy's
    * first interface, and getHessianURL returns the URL string.
    */
   private Object handleObjectMethod(final Object proxy,
                                     final Method method,
                                     final Object[] args) throws Throwable
   {
      String methodName = method.getName();
      Class[] params = method.getParameterTypes();

      // equals and hashCode are special cased
      if (methodName.equals("equals") && params.length == 1
            && params[0].equals(Object.class))
      {
         Object value = args[0];
         if (value == null || !Proxy.isProxyClass(value.getClass()))
            return Boolean.FALSE;

         Object proxyHandler = Proxy.getInvocationHandler(value);
         if (!(proxyHandler instanceof HessianProxy))
            return Boolean.FALSE;

         HessianProxy handler = (HessianProxy) proxyHandler;

         return Boolean.valueOf(getURL().equals(handler.getURL()));
      }
      else if (methodName.equals("hashCode") && params.length == 0)
         return Integer.valueOf(getURL().hashCode());
      else if (methodName.equals("toString") && params.length == 0)
         return "HessianProxy[" + getURL() + "]";
      else if (methodName.equals("getHessianType"))
         return proxy.getClass().getInterfaces()[0].getName();
      else if (methodName.equals("getHessianURL"))
         return getURL().toString();
      else
         return null;
   }

   /**
    * Encodes the method name and arguments with the factory's Hessian output into a byte array.
    */
   private HttpEntity serializeCall(final String methodName, final Object[] args) throws IOException
   {
      // create output stream
      final ByteArrayOutputStream os = new ByteArrayOutputStream();

      AbstractHessianOutput out = _factory.getHessianOutput(os);
      out.call(methodName, args);
      // The flush pushes buffered output into the byte stream before it is copied out.
      out.flush();

      ByteArrayEntity entity = new ByteArrayEntity(os.toByteArray());
      // Labels the body with the Hessian content type.
      entity.setContentType("x-application/hessian");

      return entity;
   }

   private HttpClient httpClient;
   private List<Header> headers = null;
}
