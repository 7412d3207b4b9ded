package com.dalnonex.common.ha;

import com.dalnonex.common.ha.HealthMonitor.HealthCheckProvider;
import com.dalnonex.common.ha.HealthMonitor.HealthListener;
import com.dalnonex.common.ha.HealthMonitor.ServiceGroup;

import java.util.Collection;
import java.util.List;

public interface HAMonitor {
  /**
   * Shared singleton. Every call, server list and listener registers on this one HealthMonitor, so
   * its state lasts across calls and across tests in the same JVM.
   */
  public final HAMonitor instance = new HealthMonitor();
  
  /**
   * This method records a success execution of the specified service
   * @param serviceGroup The service list
   * @param serviceId The ID of the service that succeeded
   */
  public void recordSuccess(ServiceGroup serviceGroup, long serviceId);
  
  /**
   * This performs all the failed recovery logic rules to determine if the service should
   * be flagged as failed in the failed history.
   * @param serviceGroup The service list
   * @param serviceId The ID of the service that failed
   * @param originalException The original error thrown from the service call
   */
  public void recordFailure(ServiceGroup serviceGroup, long serviceId, Exception originalException);
  
  /**
   * This factory method can be used to create a server list with all health checks initialized
   * @param key The server list key
   * @param healthChecks The health check providers of the servers
   */
  public ServiceGroup createServerList(String key, List<HealthCheckProvider> healthChecks);
  
  /**
   * This can be used to add a listener to be notified of health status changes
   */
  public void addListener(HealthListener listener);
  
  /**
   * @param key The server list key
   * @param serviceId The service ID to check for alive status
   * @return null if unknown
   */
  public Boolean isServiceAlive(String key, long serviceId);
  
  /**
   * This removes any historical information associated with this server list key
   */
  public void removeServerKey(ServerKey serverKey);

  /**
   * Returns the current server keys
   */
  public Collection<ServerKey> getServerKeys();
  
  /**
   * Returns true if all booleans in the list are true
   */
  public boolean allServicesAlive(List<Boolean> booleans);
  
  /**
   * Value key made of name, host and id. The fields are public and mutable, so they must not
   * change while the key sits in a hash collection.
   */
  public final static class ServerKey {
    public String name;
    public String host;
    public long id;

    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = (prime * result) + ((name == null) ? 0 : name.hashCode());
      result = (prime * result) + ((host == null) ? 0 : host.hashCode());
      // Folds the 64-bit id into an int by xoring its high and low halves. For example, an id of
      // 2^32 + 1 folds to 0.
      result = (prime * result) + (int)(id ^ (id >>> 32));
      return result;
    }

    /**
     * A null name or host equals only another null name or host.
     */
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      // The class is final, so this instanceof test cannot break symmetry with a subclass.
      if (!(obj instanceof ServerKey)) {
        return false;
      }
      ServerKey other = (ServerKey)obj;
      if (name == null) {
        if (other.name != null) {
          return false;
        }
      } else if (!name.equals(other.name)) {
        return false;
      }
      if (host == null) {
        if (other.host != null) {
          return false;
        }
      } else if (!host.equals(other.host)) {
        return false;
      }
      if (id != other.id) {
        return false;
      }
      return true;
    }
  }
}
