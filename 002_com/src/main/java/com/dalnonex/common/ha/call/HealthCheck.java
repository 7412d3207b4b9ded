package com.dalnonex.common.ha.call;

import com.dalnonex.common.ha.HAMonitor;
import com.dalnonex.common.ha.HealthMonitor.HealthCheckProvider;
import com.dalnonex.common.ha.HealthMonitor.ServiceGroup;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.SilentResultsServiceFault;
import com.dalnonex.common.serverlist.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Health check provider for a results service binding. While the check fails, primary and
 * secondary services are swapped, unless this check is flagged as secondary.
 */
public final class HealthCheck extends HealthCheckProvider {
  private static final Log LOG = LogFactory.getLog(HealthCheck.class);
  
  public static final String NAME = "rsrw";
  
  /** The binding for the target to perform a health check against */
  private final ResultsServiceBinding binding;

  private final String primaryUrl;
  
  private final String secondaryUrl;
  
  private final boolean secondary;
  
  /**
   * Volatile so that a read on another thread sees the latest value written by performCheck.
   */
  private volatile boolean swapped;
  
  public HealthCheck(long serviceId, String displayUrl, ResultsServiceBinding binding, String primaryUrl, String secondaryUrl, boolean secondary) {
    super(serviceId, displayUrl);
    this.binding = binding;
    this.primaryUrl = primaryUrl;
    this.secondaryUrl = secondaryUrl;
    this.secondary = secondary;
  }

  /**
   * @see com.dalnonex.common.ha.HealthMonitor.HealthCheckProvider#performCheck()
   */
  @Override
  protected void performCheck() throws Exception {
    // A false result counts as a failed check and can trigger the swap below.
    final boolean performed = binding.healthCheck(primaryUrl, secondaryUrl, secondary);

    //Swap primary and secondary service if this health check failed, unless this check is flagged
    //as secondary; revoke the swap once the check succeeds again
    if (!swapped && !secondary && !performed) {
      swapped = true;
      LOG.info("health check initiated swap of primary and secondary services - " + this);
    } else if (swapped && performed) {
      swapped = false;
      LOG.info("health check revoked swap of primary and secondary services - " + this);
    }
  }
  
  /**
   * @see com.dalnonex.common.ha.HealthMonitor.HealthCheckProvider#prefersSecondary()
   */
  @Override
  protected final boolean prefersSecondary() {
    return swapped;
  }

  /**
   * This factory method creates a health check for each service, wrapping its binding, and registers
   * them as a server list keyed by the secondary URL.
   */
  static public final ServiceGroup createServerList(String primaryUrl, String secondaryUrl, ServiceInfo[] services, ResultsServiceBinding[] bindings, boolean failoverCall) {
    List<HealthCheckProvider> checks = new ArrayList<HealthCheckProvider>(services.length);
    for (int i = 0; i < services.length; i++) {
      checks.add(new HealthCheck(services[i].getServer().getID(), services[i].getURLOutsideLocation(), bindings[i], primaryUrl, secondaryUrl, failoverCall));
    }
    
    // The list is registered under secondaryUrl, which callers pass as the call description.
    return HAMonitor.instance.createServerList(secondaryUrl, checks);
  }
  
  /**
   * This creates an exception from a convenience parameter list. If the message is null, the
   * exception wraps only the cause.
   */
  static protected final Exception createException(String message, Throwable cause, Object... params) {
    // A null message yields a fault that carries only the cause, and the params are dropped.
    if (message == null) {
      return new SilentResultsServiceFault(cause);
    }
    
    return new SilentResultsServiceFault(message, cause, params);
  }
}
