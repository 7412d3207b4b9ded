/*
 * Supplies SSL sockets to the Commons HttpClient 3 protocol layer by passing every request to a
 * new TrustAllSocketFactory. The three plain overloads hand their arguments straight through. The
 * overload that takes HttpConnectionParams adds a connect timeout, and falls back to the
 * four-argument overload when that timeout is zero.
 */
package com.dalnonex.common.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

public final class ConfigurableSslSocketFactory extends SSLProtocolSocketFactory
{
   @Override
   public Socket createSocket(String host, int port) throws IOException, UnknownHostException
   {
      return createDelegate().createSocket(host, port);
   }

   @Override
   public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException
   {
      return createDelegate().createSocket(host, port, localAddress, localPort);
   }

   @Override
   public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
   {
      return createDelegate().createSocket(socket, host, port, autoClose);
   }

   @Override
   public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params) throws IOException, UnknownHostException,
         ConnectTimeoutException
   {
      if (params == null)
      {
         throw new IllegalArgumentException("Parameters may not be null");
      }
      int timeout = params.getConnectionTimeout();

      if (timeout == 0)
      {
         return createSocket(host, port, localAddress, localPort);
      }
      else
      {
         // A non-zero timeout needs an unconnected socket, because only connect can take a
         // timeout. For example, 5000 makes connect fail after about five seconds instead of
         // blocking.
         Socket socket = createDelegate().createSocket();
         try
         {
            SocketAddress localaddr = new InetSocketAddress(InetAddress.getByName(host), port);
            SocketAddress remoteaddr = new InetSocketAddress(localAddress, localPort);

            // The socket is bound to the caller's local address and port, then connected to the
            // address resolved from host and port. A failed lookup or connect is an IOException,
            // so the socket is closed before the exception is rethrown.
            socket.bind(remoteaddr);
            socket.connect(localaddr, timeout);
         }
         catch (IOException e)
         {
            socket.close();
            throw e;
         }

         return socket;
      }
   }

   /**
    * Builds a new delegate on every call. Nothing is cached or shared between sockets.
    */
   private SSLSocketFactory createDelegate()
   {
      return new TrustAllSocketFactory();
   }
}
