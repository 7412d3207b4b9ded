/*
 * Holds a fixed set of connection options for Commons HttpClient 3. The constructor takes the
 * seven values once, and same-named getters return them from these fields rather than from the
 * inherited parameter map.
 */
package com.dalnonex.common.http;

import org.apache.commons.httpclient.params.HttpConnectionParams;

public final class ConnectionSettings extends HttpConnectionParams
{
   private static final long serialVersionUID = 1L;

   private boolean staleCheckingEnabled;
   private int connectionTimeout;
   private int receiveBufferSize;
   private int soTimeout;
   private int linger;
   private int sendBufferSize;
   private boolean tcpNoDelay;

   /**
    * No range checks are made. A zero timeout or a negative linger, for example, is stored as
    * given.
    */
   public ConnectionSettings(boolean staleCheckingEnabled, int connectionTimeout, int receiveBufferSize, int soTimeout, int linger, int sendBufferSize, boolean tcpNoDelay)
   {
      this.staleCheckingEnabled = staleCheckingEnabled;
      this.connectionTimeout = connectionTimeout;
      this.receiveBufferSize = receiveBufferSize;
      this.soTimeout = soTimeout;
      this.linger = linger;
      this.sendBufferSize = sendBufferSize;
      this.tcpNoDelay = tcpNoDelay;
   }

   public boolean isStaleCheckingEnabled()
   {
      return staleCheckingEnabled;
   }

   public int getConnectionTimeout()
   {
      return connectionTimeout;
   }

   public int getReceiveBufferSize()
   {
      return receiveBufferSize;
   }

   public int getSoTimeout()
   {
      return soTimeout;
   }

   public int getLinger()
   {
      return linger;
   }

   public int getSendBufferSize()
   {
      return sendBufferSize;
   }

   public boolean getTcpNoDelay()
   {
      return tcpNoDelay;
   }
}
