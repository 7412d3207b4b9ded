/*
 * Runs a subclass's call() against the group's alive services in turn and returns the first
 * accepted result. Each attempt calls prepareAttempt with the service index, picks a health-check
 * provider, sets a per-thread request id and may schedule a timed abort before calling. Success is
 * recorded with HAMonitor. IO, interrupt, HA and Hessian connection errors, and errors whose
 * messages name a query or connection failure, move on to the next service. Any other exception
 * propagates at once. ServiceCall's thread-locals and pendingCalls entry are cleared after every
 * attempt.
 */
package com.dalnonex.common.ha;

import com.caucho.hessian.client.HessianConnectionException;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.settings.Settings;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>FailoverCall</code> provides the default mechanism for managing alive/suspect status of a service call
 */
public abstract class FailoverCall<V> extends ServiceCall<V> implements Callable<V>
{
  private final static Log log = LogFactory.getLog(FailoverCall.class);

  public FailoverCall(String description, ServiceInfo[] services)
  {
    super(description, services);
  }

  @Override
  public final V execute() throws Exception
  {
    Integer[] aliveServiceIndexes = getServiceGroup().getAliveIndexes();
    // When the group reports itself swapped, the first two alive indexes trade places, so [2, 5,
    // 7] is tried as 5, 2, 7.
    if (aliveServiceIndexes.length > 1 && getServiceGroup().isSwapped())
    {
      Integer first = aliveServiceIndexes[0];
      aliveServiceIndexes[0] = aliveServiceIndexes[1];
      aliveServiceIndexes[1] = first;
    }

    for (int attempt = 0; attempt < aliveServiceIndexes.length; ++attempt)
    {
      Exception exception = null;

      prepareAttempt(aliveServiceIndexes[attempt]);

      HealthMonitor.HealthCheckProvider callback = getServiceGroup().getServiceAt(aliveServiceIndexes[attempt]);
      // A missing provider falls back to NOP_CALL, so serviceId becomes -1 for this attempt.
      if (callback == null)
      {
        callback = NOP_CALL;
        logNoHealthCheckProvider();
      }
      long serviceId = callback.getServiceId();

      AtomicBoolean private_finished = new AtomicBoolean();
      AtomicBoolean private_abort = new AtomicBoolean();
      UUID requestId = UUID.randomUUID();

      try
      {
        RequestRegistry.currentRequestId.set(requestId);
        // Every attempt except the last gets a timed abort. The last gets one only when the
        // lastfailover setting is on. With three alive services, attempts 0 and 1 are always
        // timed.
        if (attempt + 1 != aliveServiceIndexes.length || (attempt + 1 == aliveServiceIndexes.length && Settings.getBoolean("ha.suspect.level.timeout.lastfailover.enabled")))
          CallAborter.scheduleAbort(serviceId, requestId, private_finished, private_abort, callback.getLevel().timeout());

        V result = call();

        private_finished.set(true);
        RequestRegistry.currentRequestId.remove();

        // If call() left failoverEnabled false, the result is discarded. Earlier attempts fall
        // through to the next service with nothing recorded. On the last attempt the HAException
        // thrown here is caught below and ends the call through createException.
        if (!ThreadState.failoverEnabled.get())
        {
          if (attempt + 1 == aliveServiceIndexes.length)
          {
            throw new HAException("call invalid: " + callback);
          }
        }
        else
        {
          HAMonitor.instance.recordSuccess(getServiceGroup(), serviceId);
          return result;
        }
      }
      catch (IOException e)
      {
        exception = e;
      }
      catch (InterruptedException e)
      {
        exception = e;
      }
      catch (HAException e)
      {
        exception = e;
      }
      catch (HessianConnectionException hessianException)
      {
        exception = hessianException;

      }
      catch (Exception e)
      {
        // Only messages containing these two phrases count as failover-worthy. Any other
        // exception, including one with a null message, is rethrown and no further service is
        // tried.
        if (e.getMessage() != null)
          if (e.getMessage().contains("could not execute query") || e.getMessage().contains("Cannot open connection"))
          {
            exception = e;
          }
        if (exception == null)
        {
          throw e;
        }
      }
      finally
      {
        // Resetting here means the next attempt starts with failoverEnabled back at its default
        // and no stale request id or registry entry.
        private_finished.set(true);
        ThreadState.failoverEnabled.remove();
        RequestRegistry.currentRequestId.remove();
        RequestRegistry.pendingCalls.remove(requestId);
      }

      if (exception != null)
      {
        // A set abort flag, which is shared with CallAborter.scheduleAbort, marks the failure by
        // wrapping its cause in FailoverException.
        if (private_abort.get())
        {
          exception = new FailoverException(exception);
        }
        logFailure("failover: " + description, exception, aliveServiceIndexes[attempt]);
        // HAException failures are logged but not reported to HAMonitor as service failures.
        if (!(exception instanceof HAException))
          HAMonitor.instance.recordFailure(getServiceGroup(), serviceId, exception);

        if (attempt + 1 == aliveServiceIndexes.length)
        { // No more failover targets
          log.error(getDescription() + " [HA error] request failed - no alive services for failover", exception);
          throw createException(null, exception);
        }
      }
    }
    // Reached only when there are no alive indexes, because the last attempt always returns or
    // throws.
    throw createException("HA.all.services.unavialable", null, getDescription());
  }

  @Override
  protected final Log getLog()
  {
    return log;
  }

  /**
   * Receives the index of the service about to be called, not the attempt count.
   */
  protected abstract void prepareAttempt(int attempt);
}
