/*
 * JAX-WS web service contract with a single isAlive query taking a numeric ID and a path.
 */
package com.dalnonex.common.ha;

import javax.jws.WebService;

@WebService(
  serviceName = "HAService",
  targetNamespace = "http://www.dalnonex.com/services/haservice"
                 )
public interface HAServiceEndpoint {
  public Boolean isAlive(long databaseId, String path);
}
