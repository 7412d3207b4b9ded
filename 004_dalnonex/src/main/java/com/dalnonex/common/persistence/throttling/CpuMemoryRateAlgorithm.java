/*
 * Lowers and raises a queue's rate from HealthCheck signals. An unhealthy signal cuts the rate to
 * a fraction of recent per-second traffic and opens a grace period. A recovered signal multiplies
 * it by a fast factor. consumeChange grows it by a slow factor while throttled and once more after
 * throttling ends. recordEvent counts processed entries, and setThrottled, called by the queue's
 * polling task, moves that count into lastCount. The health callbacks and consumeChange lock the
 * instance, so their rate updates don't interleave.
 */
package com.dalnonex.common.persistence.throttling;

import com.dalnonex.common.health.HealthCheck;
import com.dalnonex.common.properties.PropertyRegistry;

import java.util.concurrent.atomic.AtomicInteger;

public class CpuMemoryRateAlgorithm implements DurableThrottlingQueue.RateLimitAlgorithm {
  /**
   * Entries recorded since the last setThrottled call.
   */
  private final AtomicInteger pendingCount = new AtomicInteger();
  /**
   * Count from the previous polling interval.
   */
  private final AtomicInteger lastCount = new AtomicInteger();

  /**
   * Set by either health callback and cleared by consumeChange.
   */
  private volatile boolean rateChanged;

  private volatile int currentRate = DurableThrottlingQueue.MAX_RATE;

  private volatile boolean wasRecovering;
  private volatile boolean throttled;

  /**
   * Epoch millis before which unhealthy signals are ignored; 0 means no grace period is running.
   */
  private volatile long graceUntil;

  public CpuMemoryRateAlgorithm(HealthCheck healthCheck) {
    healthCheck.addListener(new HealthCheck.HealthListener() {
      @Override
      public void onUnhealthy(final HealthCheck.Health health, final HealthCheck.HealthControl control) {
        synchronized (CpuMemoryRateAlgorithm.this) {
        if ((CpuMemoryRateAlgorithm.this.graceUntil == 0L) || (System.currentTimeMillis() > CpuMemoryRateAlgorithm.this.graceUntil)) {
          // Prefers the previous interval's count and uses the running count only when that was
          // zero.
          int rate = CpuMemoryRateAlgorithm.this.lastCount.get() == 0 ? CpuMemoryRateAlgorithm.this.pendingCount.get() : CpuMemoryRateAlgorithm.this.lastCount.get();
          // rate / 60 is integer division before the factor is applied: 3000 gives 50 × 0.5 = 25,
          // while 59 gives 0 and is raised to 1 below. The "persistent." key's value, or 0.5, is
          // passed as the default for the "persistence." key.
          CpuMemoryRateAlgorithm.this.currentRate = (int) Math.ceil(rate / 60 * PropertyRegistry.getFloat("persistence.ratelimiting.queue.algorithm.cpumemory.reductionconstant", PropertyRegistry.getFloat("persistent.ratelimiting.queue.algorithm.cpumemory.reductionconstant", Float.valueOf(0.5f))));

          if (CpuMemoryRateAlgorithm.this.currentRate == 0) {
            CpuMemoryRateAlgorithm.this.currentRate = 1;
          }

          CpuMemoryRateAlgorithm.this.rateChanged = true;

          // No further reduction until the grace period has passed
          CpuMemoryRateAlgorithm.this.graceUntil = (System.currentTimeMillis() + PropertyRegistry.getLong("persistence.ratelimiting.queue.algorithm.cpumemory.graceperiod", PropertyRegistry.getLong("persistent.ratelimiting.queue.algorithm.cpumemory.graceperiod", Long.valueOf(300000L))).longValue());
        }
        }
      }

      @Override
      public void onRecovered(final HealthCheck.Health health, final HealthCheck.HealthControl control) {
        synchronized (CpuMemoryRateAlgorithm.this) {
        // With the default 1.5, a rate of 25 becomes ceil(37.5) = 38; clearing graceUntil lets the
        // next unhealthy signal act at once.
        CpuMemoryRateAlgorithm.this.currentRate = (int) Math.ceil(CpuMemoryRateAlgorithm.this.currentRate * PropertyRegistry.getFloat("persistence.ratelimiting.queue.algorithm.cpumemory.fastrecovery", PropertyRegistry.getFloat("persistent.ratelimiting.queue.algorithm.cpumemory.fastrecovery", Float.valueOf(1.5f))));

        CpuMemoryRateAlgorithm.this.currentRate = Math.min(CpuMemoryRateAlgorithm.this.currentRate, DurableThrottlingQueue.MAX_RATE);

        CpuMemoryRateAlgorithm.this.rateChanged = true;

        CpuMemoryRateAlgorithm.this.graceUntil = 0L;
        }
      }
    });
  }

  @Override
  public void setThrottled(boolean throttle) {
    this.throttled = throttle;

    this.lastCount.set(this.pendingCount.getAndSet(0));
  }

  @Override
  public boolean isThrottled() {
    return this.throttled;
  }

  @Override
  public void recordEvent() {
    this.pendingCount.incrementAndGet();
  }

  @Override
  public void onSuccess() {
  }

  @Override
  public void onFailure() {
  }

  @Override
  public synchronized boolean consumeChange() {
    // When disabled it returns early, leaving a pending rateChanged set for a later call.
    if (!PropertyRegistry.getBoolean("persistence.ratelimiting.queue.algorithm.cpumemory.enabled")) {
      return false;
    }

    boolean changed = this.rateChanged;

    // Slow growth runs only when no health change is pending. With 1.25, 38 becomes ceil(47.5) =
    // 48 on each throttled poll, and one more step follows on the first unthrottled call.
    if ((!changed) && (this.throttled)) {
      this.currentRate = ((int) Math.ceil(this.currentRate * PropertyRegistry.getFloat("persistence.ratelimiting.queue.algorithm.cpumemory.slowrecovery", PropertyRegistry.getFloat("persistent.ratelimiting.queue.algorithm.cpumemory.slowrecovery", Float.valueOf(1.25f))).floatValue()));

      changed = true;
      this.wasRecovering = true;
    } else if ((!this.throttled) && (this.wasRecovering)) {
      this.currentRate = ((int) Math.ceil(this.currentRate * PropertyRegistry.getFloat("persistence.ratelimiting.queue.algorithm.cpumemory.slowrecovery", PropertyRegistry.getFloat("persistent.ratelimiting.queue.algorithm.cpumemory.slowrecovery", Float.valueOf(1.25f))).floatValue()));

      changed = true;

      this.wasRecovering = false;
    }

    // Keeps every path within the queue's maximum rate.
    this.currentRate = Math.min(this.currentRate, DurableThrottlingQueue.MAX_RATE);

    this.rateChanged = false;

    return changed;
  }

  @Override
  public int getRate() {
    return this.currentRate;
  }

  @Override
  public String getName() {
    return "CPU/Memory";
  }
}
