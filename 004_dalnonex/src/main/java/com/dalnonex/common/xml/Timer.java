/*
 * Exposes three connection limits and a stop method that may throw.
 */
package com.dalnonex.common.xml;

public interface Timer {

  public int getMaxTotalConnections();

  public int getConnectionTimeout();

  public int getMaxConnectionsPerHost();

  public void stop()
    throws Exception;
}
