/*
 * Wraps a PersistentQueue so that take is paced by a Guava RateLimiter, which durable queues
 * retune periodically from a set of RateLimitAlgorithm instances. Items live in a delegate,
 * file-backed when durable and in-memory otherwise. offer, poll and take keep a size counter and
 * notify the QueueListener. Each take records whether it had to wait for a permit and how far
 * behind real time its entry was. The polling task drains those records, pushes the throttled flag
 * into every algorithm and applies the rate of the slowest one when it reports a change. Optional
 * QueueWorker threads loop through take, process and commit, rolling back on failure and feeding
 * outcomes to the algorithms.
 */
package com.dalnonex.common.persistence.throttling;

import com.google.common.util.concurrent.RateLimiter;
import com.dalnonex.common.misc.CircularBuffer;
import com.dalnonex.common.misc.ScheduledTask;
import com.dalnonex.common.persistence.ByteSerializable;
import com.dalnonex.common.persistence.PersistentQueue;
import com.dalnonex.common.persistence.QueueTransaction;
import com.dalnonex.common.persistence.WriteQueueMonitor;
import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.common.threading.FixedThreadPoolExecutor;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DurableThrottlingQueue<T extends TimestampedEntry> implements PersistentQueue<T> {

  /**
   * Ceiling for every algorithm's rate: Integer.MAX_VALUE / 20 = 107374182 entries per second.
   */
  public static final int MAX_RATE = Integer.MAX_VALUE / 20;

  private static final Log LOG = LogFactory.getLog("DurableThrottlingQueue");

  private static final String ALARM_NAME = "DurableThrottlingQueueAlarm";

  /**
   * Names the polling task, so shutdown can cancel it by the same string.
   */
  private final String alarmName;

  private final PersistentQueue<T> delegate;

  private final String filePrefix;
  private final String directoryName;

  private final RateLimiter rateLimiter;

  /**
   * One Boolean per take; every access synchronizes on this buffer because takes and the polling
   * task share it.
   */
  private final CircularBuffer<Boolean> throttleHistory;

  /**
   * Largest lag in seconds seen by take since the last poll; behindSeconds holds the value
   * published at that poll.
   */
  private final AtomicLong maxBehind;

  private final RateLimitAlgorithm[] algorithms;
  private final ThrottleListener throttleListener;

  private final FixedThreadPoolExecutor executor;

  private final boolean durable;

  /**
   * Counted here from offers, polls, takes and rollbacks rather than asked of the delegate.
   */
  private final AtomicInteger size = new AtomicInteger();
  private final AtomicInteger activeWorkers = new AtomicInteger();

  private final QueueListener monitor;

  private volatile long behindSeconds;

  /**
   * Starts no workers, algorithms or listeners, so executor is null and shutdown only stops the
   * delegate and the task.
   */
  public DurableThrottlingQueue(String directoryName, String filePrefix, Class itemClass, int capacity, int initialRate, long rampPeriod, TimeUnit timeUnit, boolean durable) {
    this(directoryName, filePrefix, itemClass, capacity, initialRate, rampPeriod, timeUnit, null, null, null, 0, durable, null);
  }

  public DurableThrottlingQueue(String directoryName, String filePrefix, Class itemClass, int capacity, int initialRate, long rampPeriod, TimeUnit timeUnit, QueueWorker worker, RateLimitAlgorithm[] algorithms, ThrottleListener throttleListener, int workerThreads, boolean durable, QueueListener listener) {
    this.directoryName = directoryName;
    this.filePrefix = filePrefix;
    this.alarmName = ("DurableThrottlingQueueAlarm " + directoryName + File.separator + filePrefix);

    if (durable) {
      // createPersistentQueue reads directoryName and filePrefix, so both are assigned before this
      // call.
      this.delegate = createPersistentQueue(itemClass, capacity);
    } else {
      this.delegate = new PersistentQueue.InMemoryQueue();
    }

    this.rateLimiter = RateLimiter.create(initialRate, rampPeriod, timeUnit);

    this.throttleHistory = new CircularBuffer(100);

    this.maxBehind = new AtomicLong();

    // An empty array lets every algorithm loop run without null checks.
    this.algorithms = (algorithms == null ? new RateLimitAlgorithm[0] : algorithms);

    this.throttleListener = ((throttleListener != null) ? throttleListener : new ThrottleListener() {
      @Override
      public void onThrottleStateChange(boolean throttled, int rate) {
      }
    });

    this.monitor = ((listener != null) ? listener : new NoOpQueueListener());

    this.durable = durable;

    if (worker == null) {
      this.executor = null;
    } else {
      // The queue is attached before submission so every worker sees it. The same worker instance
      // is submitted once per thread, so all threads share its fields.
      worker.setQueue(this);

      this.executor = new FixedThreadPoolExecutor(workerThreads, new LinkedBlockingQueue(workerThreads), directoryName + File.separator + filePrefix);

      for (int i = 0; i < workerThreads; i++) {
        this.executor.submit(worker);
      }
    }

    // Read once here; RollbackRateAlgorithm reads the same property to turn counts into per-second
    // rates.
    final int pollingInterval = PropertyRegistry.getInteger("persistence.ratelimiting.queue.algorithm.polling.interval.seconds", Integer.valueOf(60)).intValue();

    // Non-durable queues get no polling task, and acquirePermit never waits for them, so their
    // rate never changes.
    if (durable) {
      // Periodically re-evaluates the throttle state and lets the slowest algorithm set the rate
      new ScheduledTask(this.alarmName, pollingInterval, pollingInterval, TimeUnit.SECONDS, ScheduledTask.ScheduleType.DELAY) {
        @Override
        public void execute() throws Exception {
          // The task cancels itself but still finishes this run.
          if (PropertyRegistry.getBoolean("persistence.ratelimiting.queue.shutdown.alarm.now")) {
            DurableThrottlingQueue.LOG.warn(DurableThrottlingQueue.this.alarmName + " shutting down persistent queue rate limiting alarm now");

            ScheduledTask.cancelTask(getName());
          }

          boolean throttle = false;

          Boolean[] samples;
          // Snapshot and clear happen under the same lock that acquirePermit uses, so no sample
          // falls between them.
          synchronized (DurableThrottlingQueue.this.throttleHistory) {
            samples = DurableThrottlingQueue.this.throttleHistory.snapshot(new Boolean[0]);
            DurableThrottlingQueue.this.throttleHistory.clear();
          }

          // A single waiting take in the interval marks the whole interval as throttled.
          for (int i = 0; i < samples.length; i++) {
            if ((samples[i] != null) && (samples[i].booleanValue())) {
              throttle = true;
              break;
            }
          }

          // Read before setThrottled so the old state can be compared with the new one.
          boolean wasThrottled = DurableThrottlingQueue.this.isAnyThrottled();

          for (int i = 0; i < DurableThrottlingQueue.this.algorithms.length; i++) {
            DurableThrottlingQueue.this.algorithms[i].setThrottled(throttle);
          }

          DurableThrottlingQueue.RateLimitAlgorithm slowest = null;
          int rate = DurableThrottlingQueue.MAX_RATE;

          // Only a strictly lower rate replaces slowest. For rates [MAX_RATE, 500, 500] the second
          // algorithm wins, and if all sit at MAX_RATE, slowest stays null and the limiter is left
          // alone.
          for (int i = 0; i < DurableThrottlingQueue.this.algorithms.length; i++) {
            int oldMin = rate;

            rate = Math.min(rate, DurableThrottlingQueue.this.algorithms[i].getRate());

            if (rate < oldMin) {
              slowest = DurableThrottlingQueue.this.algorithms[i];
            }
          }

          if (wasThrottled != throttle) {
            DurableThrottlingQueue.this.throttleListener.onThrottleStateChange(throttle, rate);

            DurableThrottlingQueue.this.monitor.onThrottleChanged(throttle);
          }

          // Only the slowest algorithm's consumeChange is called, so the others keep any pending
          // change, and CpuMemoryRateAlgorithm grows only while it is the slowest.
          if ((slowest != null) && (slowest.consumeChange())) {
            int newRate = slowest.getRate();

            // Guava's RateLimiter rejects a rate of zero, so the floor is 1.
            if (newRate == 0) {
              newRate = 1;
            }

            DurableThrottlingQueue.LOG.info(DurableThrottlingQueue.this.alarmName + " [RATE LIMIT CHANGE] " + slowest.getName() + " current rate limit of queue entries per second: " + DurableThrottlingQueue.this.rateLimiter.getRate() + " new rate: " + newRate);

            DurableThrottlingQueue.this.rateLimiter.setRate(newRate);

            DurableThrottlingQueue.this.monitor.onRateLimitChanged(newRate);

            DurableThrottlingQueue.this.monitor.onAlgorithmChanged(slowest.getName());
          }

          // Publishes this interval's worst lag and starts the next interval from zero.
          DurableThrottlingQueue.this.behindSeconds = DurableThrottlingQueue.this.maxBehind.get();

          DurableThrottlingQueue.this.maxBehind.set(0L);

          DurableThrottlingQueue.this.monitor.onLagReported(DurableThrottlingQueue.this.behindSeconds);

          if (DurableThrottlingQueue.this.behindSeconds > 1L) {
            DurableThrottlingQueue.LOG.info(DurableThrottlingQueue.this.alarmName + " running " + DurableThrottlingQueue.this.behindSeconds + " seconds behind real time");
          }

          // The fatal line is logged only for intervals that had a waiting take.
          if (!throttle) {
            return;
          }

          DurableThrottlingQueue.LOG.fatal(DurableThrottlingQueue.this.alarmName + " [THROTTLING ACTIVE] rate: " + DurableThrottlingQueue.this.rateLimiter.getRate() + " queue entries per second");
        }
      };
    }
  }

  public int getRate() {
    return (int) this.rateLimiter.getRate();
  }

  public RateLimitAlgorithm[] getAlgorithms() {
    return this.algorithms;
  }

  /**
   * Builds <queue directory>/<directoryName>/<filePrefix>, where mkdir creates only the last
   * directory. When the durability property is off, it deletes existing files with this prefix so
   * the queue starts empty. It throws if the factory returns a NoOpQueue.
   */
  private PersistentQueue<T> createPersistentQueue(Class itemClass, int capacity) {
    File baseDir = PersistentQueue.QueueFactory.getQueueDirectory();
    File queueDir = new File(baseDir + File.separator + this.directoryName);

    if (!queueDir.exists()) {
      queueDir.mkdir();
    }

    File prefixedFile = new File(queueDir + File.separator + this.filePrefix);

    LOG.info("Building queue with prefix: " + prefixedFile);

    if (!PropertyRegistry.getBoolean("persistence.ratelimiting.durability.enabled")) {
      LOG.info("Durability disabled");

      String[] fileNames = queueDir.list();

      for (int i = 0; i < fileNames.length; i++) {
        if (fileNames[i].startsWith(this.filePrefix)) {
          File toRemove = new File(queueDir + File.separator + fileNames[i]);

          LOG.info("Removing existing queue file: " + toRemove);

          toRemove.delete();
        }
      }
    }

    PersistentQueue queue = PersistentQueue.QueueFactory.create(prefixedFile, itemClass, capacity, new WriteQueueMonitor(0.5F));

    if ((queue instanceof PersistentQueue.NoOpQueue)) {
      throw new RuntimeException("[FATAL] failed to initialize persistent queue");
    }

    return queue;
  }

  /**
   * True if any algorithm's last setThrottled call passed true.
   */
  public boolean isAnyThrottled() {
    for (int i = 0; i < this.algorithms.length; i++) {
      if (this.algorithms[i].isThrottled()) {
        return true;
      }
    }

    return false;
  }

  public long getBehindSeconds() {
    return this.behindSeconds;
  }

  /**
   * For non-durable queues no permit is taken at all. For durable ones a non-blocking try comes
   * first, and only after a miss does it block on acquire. The sample is written before blocking,
   * so a long wait still counts in the current interval.
   */
  private void acquirePermit() throws InterruptedException {
    boolean throttled = false;

    if (this.durable) {
      throttled = !this.rateLimiter.tryAcquire();
    }

    // Remember whether this take had to wait, so the alarm can report throttling
    synchronized (this.throttleHistory) {
      this.throttleHistory.add(Boolean.valueOf(throttled));
    }

    if (throttled) {
      this.rateLimiter.acquire();
    }
  }

  public int size() {
    return this.size.get();
  }

  public int getActiveWorkers() {
    return this.activeWorkers.get();
  }

  /**
   * Returns false only when shutdownNow reports tasks that never started. The interrupt it sends
   * ends each running worker's loop.
   */
  @Override
  public boolean shutdown() {
    this.delegate.shutdown();

    ScheduledTask.cancelTask(this.alarmName);

    if (this.executor != null) {
      List remainingTasks = this.executor.shutdownNow();

      return (remainingTasks == null) || (remainingTasks.size() <= 0);
    }

    return true;
  }

  @Override
  public boolean isShutdown() {
    return this.delegate.isShutdown();
  }

  @Override
  public boolean offer(T item) {
    boolean added = this.delegate.offer(item);

    if (added) {
      this.monitor.onEnqueued();

      this.size.incrementAndGet();
    }

    return added;
  }

  /**
   * Unlike take, poll takes no permit and records no lag.
   */
  @Override
  public T poll(QueueTransaction txn) {
    TimestampedEntry entry = this.delegate.poll(txn);

    if (entry != null) {
      this.monitor.onDequeued();

      this.size.decrementAndGet();
    }

    return (T) entry;
  }

  /**
   * Waits for a permit before blocking on the delegate, so rate pacing comes before waiting for an
   * item. An entry exported 90 000 ms ago raises the interval's lag to at least 90 seconds.
   */
  @Override
  public T take(QueueTransaction txn) throws InterruptedException {
    acquirePermit();

    TimestampedEntry entry = this.delegate.take(txn);

    this.monitor.onDequeued();

    this.size.decrementAndGet();

    long queueTime = entry.getExportTimestamp();

    long behind = (System.currentTimeMillis() - queueTime) / 1000L;

    long current;
    // The CAS loop only ever raises maxBehind and retries when another taker changed it in
    // between.
    while ((behind > (current = this.maxBehind.get())) && !this.maxBehind.compareAndSet(current, behind)) {
    }

    return (T) entry;
  }

  @Override
  public QueueTransaction beginTransaction() {
    return this.delegate.beginTransaction();
  }

  @Override
  public boolean awaitDrain(long timeout, TimeUnit unit) throws InterruptedException {
    return this.delegate.awaitDrain(timeout, unit);
  }

  @Override
  public void clear() {
    this.delegate.clear();
    // Resets the counter, which the delegate's clear would not touch.
    this.size.set(0);
  }

  /**
   * One instance runs in every worker thread and loops until interrupted. Each pass takes an
   * entry, counts it with every algorithm, processes and commits it, then reports success, or
   * rolls back and reports failure.
   */
  public static abstract class QueueWorker<V extends ByteSerializable> implements Callable {
    private final SecureRandom random = new SecureRandom();

    private DurableThrottlingQueue<TimestampedEntry> queue;

    private void setQueue(DurableThrottlingQueue<TimestampedEntry> queue) {
      this.queue = queue;
    }

    public DurableThrottlingQueue<TimestampedEntry> getQueue() {
      return this.queue;
    }

    @Override
    public Object call() throws Exception {
      boolean active = false;
      while (!Thread.currentThread().isInterrupted()) {
        if (this.queue == null) {
          Thread.sleep(TimeUnit.SECONDS.toMillis(1L));
        }

        QueueTransaction txn = this.queue.beginTransaction();

        try {
          TimestampedEntry entry = this.queue.take(txn);

          // Counted only after take returns, so threads waiting for a permit or an item are not
          // active.
          this.queue.activeWorkers.incrementAndGet();
          active = true;

          // Recorded before processing, so the algorithms' counts include entries that later fail.
          for (int i = 0; i < this.queue.algorithms.length; i++) {
            this.queue.algorithms[i].recordEvent();
          }

          // Optional forced failure, used to exercise the rollback path
          int forcedRollbackPercent = PropertyRegistry.getInteger("persistence.ratelimiting.queue.algorithm.rollback.percent.override", Integer.valueOf(0)).intValue();

          // nextInt(100) yields 0 to 99 and the test is <=, so a setting of 10 fails 11 of 100
          // draws. The exception reaches the rollback branch below.
          if ((forcedRollbackPercent > 0) && (this.random.nextInt(100) <= forcedRollbackPercent)) {
            throw new RuntimeException("Forced test override exception at: " + forcedRollbackPercent + " percent");
          }

          process(entry);

          txn.commit();

          this.queue.monitor.onWorkerSuccess();

          for (int i = 0; i < this.queue.algorithms.length; i++) {
            this.queue.algorithms[i].onSuccess();
          }
        } catch (InterruptedException e) {
          // An interrupt ends this worker's loop after releasing its active count.
          if (active) {
            this.queue.activeWorkers.decrementAndGet();
          }

          return null;
        } catch (Throwable e) {
          // rollback returns how many entries went back, and size grows by that number, though the
          // monitor hears a single onEnqueued.
          int rolledBack = txn.rollback();

          this.queue.monitor.onEnqueued();
          this.queue.monitor.onFailed();

          this.queue.size.getAndAdd(rolledBack);

          for (int i = 0; i < this.queue.algorithms.length; i++) {
            this.queue.algorithms[i].onFailure();
          }
        }

        // Released after every pass, so activeWorkers counts only threads holding an entry.
        if (active) {
          this.queue.activeWorkers.decrementAndGet();
          active = false;
        }
      }

      // Reached when the interrupt flag is seen between passes.
      if (active) {
        this.queue.activeWorkers.decrementAndGet();
      }

      return null;
    }

    protected abstract void process(ByteSerializable entry) throws Exception;
  }

  /**
   * The polling task calls setThrottled and getRate on every algorithm each tick and consumeChange
   * only on the slowest; workers call recordEvent, onSuccess and onFailure.
   */
  public static abstract interface RateLimitAlgorithm {
    public abstract void setThrottled(boolean throttled);

    public abstract boolean isThrottled();

    public abstract void recordEvent();

    public abstract void onSuccess();

    public abstract void onFailure();

    public abstract boolean consumeChange();

    public abstract int getRate();

    public abstract String getName();
  }

  /**
   * Called from offering and taking threads, from workers and from the polling task.
   */
  public abstract interface QueueListener {
    public abstract void onRateLimitChanged(long rate);

    public abstract void onThrottleChanged(boolean throttled);

    public abstract void onWorkerSuccess();

    public abstract void onLagReported(long secondsBehind);

    public abstract void onEnqueued();

    public abstract void onDequeued();

    public abstract void onFailed();

    public abstract void onAlgorithmChanged(String algorithm);
  }

  /**
   * Notified only when the throttled state flips, with the lowest rate among the algorithms.
   */
  public abstract interface ThrottleListener {
    public abstract void onThrottleStateChange(boolean throttled, int rate);
  }

  /**
   * Default listener used when none is given.
   */
  public class NoOpQueueListener implements DurableThrottlingQueue.QueueListener {
    public NoOpQueueListener() {
    }

    @Override
    public void onRateLimitChanged(long newRate) {
    }

    @Override
    public void onThrottleChanged(boolean throttled) {
    }

    @Override
    public void onWorkerSuccess() {
    }

    @Override
    public void onLagReported(long secondsBehind) {
    }

    @Override
    public void onEnqueued() {
    }

    @Override
    public void onDequeued() {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onAlgorithmChanged(final String algorithm) {
    }
  }
}
