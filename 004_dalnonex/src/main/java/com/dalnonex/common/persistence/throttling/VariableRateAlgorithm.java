/*
 * Holds a rate that is set from outside, either as a share of recent traffic through adjustRate or
 * directly through setRate. Each update is accepted only when its change sequence differs from the
 * last one seen. recordEvent counts entries, and setThrottled moves that count into lastCount on
 * each polling tick, which adjustRate uses. Accepted changes set a flag that consumeChange returns
 * and clears, and they are reported to the listener.
 */
package com.dalnonex.common.persistence.throttling;

import com.dalnonex.common.properties.PropertyRegistry;

import java.util.concurrent.atomic.AtomicInteger;

public class VariableRateAlgorithm implements DurableThrottlingQueue.RateLimitAlgorithm {
  /**
   * Same value as DurableThrottlingQueue.MAX_RATE, so a new instance is never picked as the
   * slowest until a rate is set.
   */
  private static final int DEFAULT_RATE = 107374182;
  /**
   * Static, so sequence checks are serialized across all instances.
   */
  private static final Object LOCK = new Object();

  private final AtomicInteger eventCount = new AtomicInteger();
  private final AtomicInteger lastCount = new AtomicInteger();

  private final VariableRateListener listener;

  private volatile boolean changed;
  private volatile boolean throttled;

  private volatile int rate = DEFAULT_RATE;
  private volatile int lastSequence;

  public VariableRateAlgorithm(VariableRateListener rateListener) {
    this.listener = ((rateListener != null) ? rateListener : new VariableRateListener() {
      @Override
      public void onChangeSequence(final int sequence) {
      }

      @Override
      public void onPercentChange(final double rate) {
      }

      @Override
      public void onFixedRate(final int rate) {
      }
    });
  }

  public void adjustRate(float percentTraffic, int changeSequence) {
    if (!shouldUpdate(changeSequence)) {
      return;
    }

    // Prefers the previous interval's count and uses the running count only when that was zero.
    int count = this.lastCount.get() == 0 ? this.eventCount.get() : this.lastCount.get();

    // Example: 6000 entries at 0.5 give ceil(6000 × 0.5 / 60) = 50 per second; a result of 0 is
    // raised to 1 below.
    this.rate = ((int) Math.ceil(count * percentTraffic / 60.0F));
    this.rate = Math.min(this.rate, DEFAULT_RATE);

    if (this.rate == 0) {
      this.rate = 1;
    }

    this.changed = true;

    this.listener.onFixedRate(this.rate);
    this.listener.onPercentChange(percentTraffic);
    this.listener.onChangeSequence(changeSequence);
  }

  /**
   * Values below 1 become 1, and no upper cap is applied here; the listener hears no percent.
   */
  public void setRate(int fixedRate, int changeSequence) {
    if (!shouldUpdate(changeSequence)) {
      return;
    }

    this.rate = Math.max(fixedRate, 1);

    this.changed = true;

    this.listener.onFixedRate(this.rate);
    this.listener.onChangeSequence(changeSequence);
  }

  // Accepts each change sequence only once
  private boolean shouldUpdate(int changeSequence) {
    // Only a repeat of the most recent sequence is rejected: 5, then 4, then 5 are all accepted.
    if (this.lastSequence == changeSequence) {
      return false;
    }

    // Re-checked under the lock so two threads passing the same sequence can't both be accepted.
    synchronized (LOCK) {
      if (this.lastSequence == changeSequence) {
        return false;
      }

      this.lastSequence = changeSequence;

      return true;
    }
  }

  public int getLastSequence() {
    return this.lastSequence;
  }

  @Override
  public void setThrottled(boolean throttle) {
    this.throttled = throttle;

    // Moves this interval's count into lastCount for the next adjustRate call.
    this.lastCount.set(this.eventCount.getAndSet(0));
  }

  @Override
  public boolean isThrottled() {
    return this.throttled;
  }

  @Override
  public void recordEvent() {
    this.eventCount.incrementAndGet();
  }

  @Override
  public void onSuccess() {
  }

  @Override
  public void onFailure() {
  }

  @Override
  public boolean consumeChange() {
    // When disabled it returns early and the pending change stays set.
    if (!PropertyRegistry.getBoolean("persistence.ratelimiting.queue.algorithm.variablerate.enabled")) {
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
    return "Variable Rate";
  }

  public static abstract interface VariableRateListener {
    public abstract void onChangeSequence(final int sequence);

    public abstract void onPercentChange(double percent);

    public abstract void onFixedRate(final int rate);
  }
}
