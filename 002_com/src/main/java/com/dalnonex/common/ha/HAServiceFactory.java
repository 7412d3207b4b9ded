/*
 * Non-instantiable factory that builds an HAServiceEndpoint client through HessianClients for one
 * host with the given RPC timeout; a malformed host URL surfaces as MalformedURLException.
 */
package com.dalnonex.common.ha;

import com.dalnonex.common.rpc.HessianClients;

import java.net.MalformedURLException;

public final class HAServiceFactory {
  private HAServiceFactory() {
  }
  
  static public HAServiceEndpoint create(String primaryHost, int rpcTimeout)
    throws MalformedURLException {
    return HessianClients.createClient(
      HAServiceEndpoint.class,
      primaryHost,
      null,
      null,
      rpcTimeout,
      1);
  }

}
