package com.dalnonex.common.http;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * The params to make Apache HTTP client thinks we have such
 * maximum per host and total connections.
 */
public final class FixedConnectionManagerParams extends HttpConnectionManagerParams
{
   private static final long serialVersionUID = 1L;

   private int maxPerHost;
   private int maxTotal;
   
   public FixedConnectionManagerParams(int maxPerHost, int maxTotal)
   {
      this.maxPerHost = maxPerHost;
      this.maxTotal = maxTotal;
   }
   
   @Override
   public int getDefaultMaxConnectionsPerHost()
   {
      return maxPerHost;
   }
   
   @Override
   public int getMaxConnectionsPerHost(HostConfiguration hostConfiguration)
   {
      return maxPerHost;
   }

   @Override
   public int getMaxTotalConnections()
   {
      return maxTotal;
   }
}
