/*
 * Sets the queue's rate from the share of worker transactions rolled back in each polling
 * interval. Workers report through onSuccess and onFailure. setThrottled runs once per polling
 * tick, reads and zeroes both counts and recomputes the rate. consumeChange then reports whether
 * that tick moved the rate.
 */
package com.dalnonex.common.persistence.throttling;

import com.dalnonex.common.properties.PropertyRegistry;

import java.util.concurrent.atomic.AtomicInteger;

public class RollbackRateAlgorithm implements DurableThrottlingQueue.RateLimitAlgorithm {
  private final AtomicInteger successCount = new AtomicInteger();
  private final AtomicInteger failureCount = new AtomicInteger();

  private volatile boolean changed;
  private volatile boolean throttled;

  private volatile int rate = DurableThrottlingQueue.MAX_RATE;

  @Override
  public void setThrottled(boolean throttle) {
    // Re-read on each tick so a success count can be turned into a per-second rate.
    int interval = PropertyRegistry.getInteger("persistence.ratelimiting.queue.algorithm.polling.interval.seconds", Integer.valueOf(60)).intValue();

    this.throttled = throttle;

    int success = this.successCount.getAndSet(0);
    int failure = this.failureCount.getAndSet(0);

    int total = success + failure;

    // An interval without traffic leaves the rate and the changed flag as they were.
    if (total == 0) {
      return;
    }

    int oldRate = this.rate;

    int rollbackThreshold = PropertyRegistry.getInteger("persistence.ratelimiting.queue.algorithm.rollback.threshold", Integer.valueOf(3)).intValue();

    // Example: 97 successes and 3 failures give ceil(3.0) = 3, which is within the default
    // threshold of 3, so the rate grows by 1.25. 95 and 5 give 5, so the rate drops to max(95 /
    // 60, 1) = 1.
    int percentRollback = (int) Math.ceil(failure * 100.0F / total);

    // Recover slowly while rollbacks stay under the threshold, otherwise fall back to the successful rate per second
    if (percentRollback <= rollbackThreshold) {
      // Capped at MAX_RATE, so an algorithm already at the ceiling reports no change.
      this.rate = Math.min((int) Math.ceil(this.rate * PropertyRegistry.getFloat("persistence.ratelimiting.queue.algorithm.rollback.recovery", PropertyRegistry.getFloat("persistent.ratelimiting.queue.algorithm.rollback.recovery", Float.valueOf(1.25f))).floatValue()), DurableThrottlingQueue.MAX_RATE);
    } else {
      this.rate = Math.max(success / interval, 1);
    }

    // Overwritten on every tick with traffic, so a change not consumed by then is replaced by this
    // tick's result.
    this.changed = (this.rate != oldRate);
  }

  @Override
  public boolean isThrottled() {
    return this.throttled;
  }

  @Override
  public void recordEvent() {
  }

  @Override
  public void onSuccess() {
    this.successCount.incrementAndGet();
  }

  @Override
  public void onFailure() {
    this.failureCount.incrementAndGet();
  }

  @Override
  public boolean consumeChange() {
    if (!PropertyRegistry.getBoolean("persistence.ratelimiting.queue.algorithm.rollbacks.enabled")) {
      return false;
    }

    boolean ret = this.changed;

    this.changed = false;

    return ret;
  }

  @Override
  public int getRate() {
    return this.rate;
  }

  @Override
  public String getName() {
    return "Rollback";
  }
}
