/*
 * Hands out a shared RateChangeEvent through getEvent and rebuilds that event once a minute by
 * comparing the number of getEvent calls with a measured rate supplied through setMeasuredRate.
 * getEvent counts calls and keeps the highest requested rate. The scheduled task reads both
 * counters, publishes a new event with the next sequence number when the call count outruns the
 * measured rate or the ratio moves far enough, and reports to the listener. It then resets the
 * counters. State passes between callers and the task only through atomics and volatile fields.
 */
package com.dalnonex.common.persistence.throttling;

import com.dalnonex.common.misc.ScheduledTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdjustableRateDisseminator {

  private static final Log LOG = LogFactory.getLog("AdjustableRateDisseminator");

  /**
   * The ratio must move by more than this absolute amount from the current event's percent before
   * a new event is published in the branch where calls do not exceed the measured rate.
   */
  private static final float CHANGE_THRESHOLD = 5.0f;

  /**
   * Starts at initialRate and is overwritten by setMeasuredRate; the task divides it by the call
   * count.
   */
  private final AtomicInteger measuredRate = new AtomicInteger();
  /**
   * Number of getEvent calls since the last tick that saw any calls.
   */
  private final AtomicInteger callCount = new AtomicInteger();
  /**
   * Starts at 1, the sequence of the initial event, so the first published event gets 2.
   */
  private final AtomicInteger changeSequence = new AtomicInteger(1);
  /**
   * Highest requestedRate passed to getEvent since the last tick.
   */
  private final AtomicInteger peakRate = new AtomicInteger();

  private final RateChangeListener listener;

  /**
   * Peak rate from the previous tick; getEvent falls back to it while no request has been seen
   * this minute.
   */
  private volatile int currentRate;
  private volatile RateChangeEvent currentEvent;

  public AdjustableRateDisseminator(int initialRate, RateChangeListener rateListener) {
    currentEvent = new RateChangeEvent(1, initialRate, 1.0f);
    measuredRate.set(initialRate);

    // A no-op listener stands in for null so the task can notify it without checks.
    listener = (rateListener != null) ? rateListener : new RateChangeListener() {
      @Override
      public void onChangeSequence(final int sequence) {
      }

      @Override
      public void onPercentChange(final double rate) {
      }

      @Override
      public void onFixedRate(final int rate) {
      }
    };

    // Once a minute, compare the measured rate with the number of requests and publish a new event if needed
    new ScheduledTask("AdjustableRateDisseminatorAlarm" + hashCode(), 1, 1, TimeUnit.MINUTES, ScheduledTask.ScheduleType.DELAY) {
      @Override
      public void execute() throws Exception {
        // Taken before the zero-count return, so currentRate is refreshed on every tick.
        currentRate = peakRate.get();

        int count = callCount.get();

        // With no calls, nothing is published or reset, and the division below never sees zero.
        if (count == 0) {
          return;
        }

        int measured = measuredRate.get();
        // Example: measured 600 and 1200 calls give 0.5; measured 1000 and 100 calls give 10.0.
        float percent = (float) measured / (float) count;
        float currentPercent = AdjustableRateDisseminator.this.currentEvent.getPercentChange();

        // Overload always publishes, e.g. 0.5; otherwise a ratio of 10.0 against 1.0 differs by
        // 9.0, so 9.9 (10.0 × 0.99) is published.
        if (count > measured) {
          AdjustableRateDisseminator.this.currentEvent = new RateChangeEvent(AdjustableRateDisseminator.this.changeSequence.incrementAndGet(), 0, percent);
          AdjustableRateDisseminator.LOG.info("Updating rate change event: " + AdjustableRateDisseminator.this.currentEvent);
        } else {
          if (Math.abs(percent - currentPercent) > CHANGE_THRESHOLD) {
            AdjustableRateDisseminator.this.currentEvent = new RateChangeEvent(AdjustableRateDisseminator.this.changeSequence.incrementAndGet(), 0, percent * 0.99f);
            AdjustableRateDisseminator.LOG.info("Updating rate change event: " + AdjustableRateDisseminator.this.currentEvent);
          }
        }

        // The listener hears the values on every tick that had calls, changed or not.
        AdjustableRateDisseminator.this.listener.onFixedRate(AdjustableRateDisseminator.this.currentRate);
        AdjustableRateDisseminator.this.listener.onPercentChange(AdjustableRateDisseminator.this.currentEvent.getPercentChange());
        AdjustableRateDisseminator.this.listener.onChangeSequence(AdjustableRateDisseminator.this.currentEvent.getChangeSequence());

        AdjustableRateDisseminator.this.callCount.set(0);
        AdjustableRateDisseminator.this.peakRate.set(0);
      }
    };
  }

  public void setMeasuredRate(int rate) {
    measuredRate.set(rate);
  }

  /**
   * Counts the call, tracks the peak requested rate and returns the shared event. A caller passing
   * sequence 0 after any change was published gets a sequence-1 event with a fixed rate instead,
   * and its requested rate is not recorded.
   */
  public RateChangeEvent getEvent(int requestedRate, int algorithmSequence) {
    callCount.incrementAndGet();

    int observed = peakRate.get();
    int max = observed;
    if (max == 0) {
      max = currentRate;
    }

    if ((algorithmSequence == 0) && (changeSequence.get() > 1)) {
      return new RateChangeEvent(1, max, 1.0f);
    }

    if (requestedRate > observed) {
      // If another thread changed the peak between the read and this call, the compare fails and
      // this request is not recorded.
      peakRate.compareAndSet(observed, requestedRate);
    }

    return currentEvent;
  }

  public static interface RateChangeListener {
    public void onChangeSequence(final int sequence);

    public void onPercentChange(final double rate);

    public void onFixedRate(final int rate);
  }
}
