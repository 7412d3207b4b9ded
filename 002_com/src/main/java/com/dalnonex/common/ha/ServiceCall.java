/*
 * Base for HA service calls, holding the service list and description. It also defines per-thread
 * flags and a registry of in-flight requests, which FailoverCall sets and clears around each
 * attempt. Subclasses supply execution, the service group, description, log and exception factory.
 */
package com.dalnonex.common.ha;

import com.dalnonex.common.serverlist.ServiceInfo;

import java.io.InterruptedIOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;

/**
 * Abstract base for all HA service calls
 *
 * @see FailoverCall
 */
public abstract class ServiceCall<V>
{
  public static final class ThreadState
  {
    /**
     * Per-thread value that defaults to true. FailoverCall discards a result if the call set it
     * false and removes it after each attempt.
     */
    public static final ThreadLocal<Boolean> failoverEnabled = new ThreadLocal<Boolean>()
    {
      protected Boolean initialValue()
      {
        return true;
      }
    };
    /**
     * Defaults to -1 for any thread that has not set it.
     */
    public static final ThreadLocal<Integer> currentIndex = new ThreadLocal<Integer>()
    {
      protected Integer initialValue()
      {
        return -1;
      }
    };
  }

  public static final class RequestRegistry
  {
    /**
     * In-flight attempts keyed by request id. FailoverCall removes the attempt's entry once it
     * ends.
     */
    public static final Map<UUID, Attempt> pendingCalls = new ConcurrentHashMap<UUID, Attempt>(2000);
    public static final ThreadLocal<UUID> currentRequestId = new ThreadLocal<UUID>();
  }

  protected final ServiceInfo[] services;

  protected final String description;

  /**
   * Fallback provider with id -1, an empty second argument and a check that does nothing, used
   * when a service index has no provider.
   */
  protected static final HealthMonitor.HealthCheckProvider NOP_CALL = new HealthMonitor.HealthCheckProvider(-1L, "")
  {
    @Override
    protected void performCheck() throws Exception
    {
    }
  };


  public static interface Attempt
  {
    void run() throws Exception;
    String describe();
  }

  public ServiceCall(String description, ServiceInfo[] services)
  {
    this.services = services;
    this.description = description;
  }

  public abstract V execute() throws Exception;

  protected abstract HealthMonitor.ServiceGroup getServiceGroup();

  protected abstract String getDescription();

  protected boolean isFailoverEnabled()
  {
    return false;
  }
  /**
   * index selects from services. Interrupt-type exceptions are logged as timeouts and everything
   * else as unsuccessful.
   */
  protected final void logFailure(String where, Exception e, int index)
  {
    if(e instanceof InterruptedIOException || e instanceof InterruptedException)
      getLog().warn(getDescription()+" [HA failure] "+where+" call timed out (another location will be attempted) - service: "+services[index].getURLInsideLocation(), e);
    else
      getLog().warn(getDescription()+" [HA failure] "+where+" call unsuccessful (another location will be attempted) - service: "+services[index].getURLInsideLocation(), e);
  }
  protected final void logNoHealthCheckProvider()
  {
    getLog().warn(getDescription()+" HealthCheckProvider is NULL - using NOP_PROVIDER for this single call");
  }
  protected abstract Log getLog();

  /**
   * FailoverCall calls this with (null, cause) after the last failed attempt, and with an error
   * code and the description when no services are alive.
   */
  protected abstract Exception createException(String errorCode, Throwable cause, Object... params);
}
