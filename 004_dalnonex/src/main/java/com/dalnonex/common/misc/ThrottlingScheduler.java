package com.dalnonex.common.misc;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Used to schedule fixed period blocks amount of a known work at a variable pace within that
 * period. For example, to create a load profile for a 10-minute test period, consisting
 * of, for example, 200 transactions within the first 5 minutes and pausing for the remaining
 * 5 minutes.
 */
public final class ThrottlingScheduler {

	/**
	 * Listener methods are called from whichever worker thread triggers them, so an implementation
	 * may be called from several threads at once.
	 */
	private static final Log log = LogFactory.getLog(ThrottlingScheduler.class);

	public static interface Listener {

		void workItemProcessed(Callable<?> item);

		void nextFrameInitialized(long ms);

		void missedFrame();

		void endOfFrame(long nextDelayMS);

		void normalCompletionOfPeriod();

		void error(Error error);

		void exception(Callable<?> task, Exception e);

		void droppedWorkItem(Callable<?> task, Exception e);
	}

	/**
	 * Default listener until setListener replaces it. As an inner class, each instance holds a
	 * reference to its scheduler.
	 */
	public class NoOpListener implements Listener {

		@Override
		public void workItemProcessed(Callable<?> item) {}

		@Override
		public void nextFrameInitialized(long ms) {}

		@Override
		public void missedFrame() {}

		@Override
		public void endOfFrame(long nextDelayMS) {}

		@Override
		public void normalCompletionOfPeriod() {}

		@Override
		public void error(Error error) {}

		@Override
		public void exception(Callable<?> task, Exception e) {}

		@Override
		public void droppedWorkItem(Callable<?> task, Exception e) {}
	}

	/**
	 * Number of failed item calls, counted across all workers, before a one-second pause.
	 */
	private static final int RETRY_LIMIT = 10;

	private final String name;
	private final BlockingQueue<Callable<?>> workQueue;
	private final int threadCount;
	private final int maxThreads;
	private final long periodMillis;
	private final long slotMillis;
	private final long expectedItems;
	private final long expectedDurationMillis;
	private final long frameMillis;
	private final boolean fixedRate;
	private final boolean countAll;

	private final AtomicLong nextFrameTime = new AtomicLong();
	private final AtomicInteger completedCount = new AtomicInteger();
	private final AtomicInteger framesLeft = new AtomicInteger();
	private final AtomicInteger missedCount = new AtomicInteger();
	private final AtomicInteger activeWorkers = new AtomicInteger();
	private final AtomicInteger frameBudget = new AtomicInteger();
	private final AtomicInteger failedRetries = new AtomicInteger();
	private final AtomicInteger retryBudget = new AtomicInteger(RETRY_LIMIT);
	private final AtomicReferenceArray<Thread> workers;

	private final AtomicReference<CyclicBarrier> barrier = new AtomicReference<CyclicBarrier>();
	private volatile long deadline;
	private volatile boolean cancelled;
	private volatile Listener listener = new NoOpListener();

	/**
	 * Constructor
	 *
	 * @param name - used to name created threads
	 * @param workQueue - the queue out of which work is pulled created threads
	 * @param timeUnit - specifies minutes, hours, etc...
	 * @param periodDuration - the burst duration. e.g. 5 min in "5 min out of 10"
	 * @param slotTimeUnit - a slot is a time period reserved for processing a single item
	 * @param slotDuration - the slot duration. e.g. 50 ms for a 20 TPS scenario
	 * @param baseItems - the number of expected items without added fudge to be, e.g. 600 in "600 out of 1000"
	 * @param itemsPerThread - regulates how many frames the period is split into
	 * @param maxThreads - limits how many threads may be used
	 * @param extraPercent - the percent of extra execution slots to provide as fudge on the base rate. e.g. 20 for 20%.
	 * @param minFrameMS - minimum duration for a frame. The lower the time, the more evenly the execution will be
	 * 					executed in a cycle with a cost being the increased number of threads.
	 * @param fixedRate - true if execution slots should be scheduled at a fixed rate within the frame; false if slots
	 * 					should be filled in as a block at the beginning of a frame and the remaining time until the
	 * 					beginning of the next frame should be idle.
	 * @param countAll - if true, the {@link ThrottlingScheduler#pendingCount()} method spreads the outstanding
	 * 					   items over the frames left; otherwise, it returns the number of items on the work queue.
	 */
	@SuppressWarnings("unchecked")
	public ThrottlingScheduler(String name, BlockingQueue<? extends Callable<?>> workQueue, TimeUnit timeUnit, int periodDuration, TimeUnit slotTimeUnit, int slotDuration,
			int baseItems, int itemsPerThread, int maxThreads, int extraPercent, long minFrameMS, boolean fixedRate, boolean countAll) {

		this.name = name;
		// A failed item is put back into the queue it came from, so the element type stays right.
		this.workQueue = (BlockingQueue<Callable<?>>) workQueue;

		this.maxThreads = maxThreads;
		this.fixedRate = fixedRate;
		this.countAll = countAll;

		// TimeUnit declares its constants from NANOSECONDS upward, so this ordinal comparison
		// rejects milli-, micro- and nanoseconds.
		if (timeUnit.ordinal() < TimeUnit.SECONDS.ordinal())
			throw new RuntimeException("Period time units must be in seconds or greater");

		periodMillis = TimeUnit.MILLISECONDS.convert(periodDuration, timeUnit);
		slotMillis = TimeUnit.MILLISECONDS.convert(slotDuration, slotTimeUnit);
		// Base count plus the extra percentage, e.g. 600 items with 20 extra gives 720.
		expectedItems = Math.round(baseItems + baseItems * (extraPercent / 100.0));
		// For example, 720 items with 50 ms slots need 36000 ms.
		expectedDurationMillis = expectedItems * slotMillis;

		// For example, 36000 ms of work in a 30000 ms period gives ceil(1.2) = 2 workers, capped
		// at maxThreads, in one frame that spans the whole period.
		if (expectedDurationMillis > periodMillis) { // the items don't fit into the period, so use several workers in a single frame
			int threads = (int) Math.round(Math.ceil((double) expectedDurationMillis / (double) periodMillis));
			activeWorkers.set(threads > maxThreads ? maxThreads : threads);
			threadCount = 1;
			frameMillis = periodMillis;
			// A budget of -1 means the single frame has no per-item budget. Workers drain the
			// queue instead of stopping at a frame end time.
			frameBudget.set(-1);
		}
		else { // the items fit into the period with one worker, so split the period into frames
			activeWorkers.set(1);

			int threads = (int) expectedDurationMillis / itemsPerThread;
			long roundMillis = Math.round((double) periodMillis / (double) threads); // length of each frame

			// For example, a 600000 ms period with minFrameMS 1000 gives 600 frames of 1000 ms.
			if (roundMillis < minFrameMS) { // frames may not be shorter than minFrameMS
				roundMillis = minFrameMS;
				threads = (int) Math.round(Math.ceil((double) periodMillis / (double) roundMillis));
			}

			// Fewer than itemsPerThread items per frame: use fewer, longer frames. For example,
			// 720 items at 10 per frame gives 72 frames of 600000 / 72 = 8333 ms.
			if (expectedItems / threads < itemsPerThread) {
				long items = expectedItems / itemsPerThread;
				threads = (int) (items > 0 ? items : 1);
				roundMillis = periodMillis / threads;
			}

			threadCount = threads;
			frameMillis = roundMillis;
		}

		barrier.set(new CyclicBarrier(activeWorkers.get()));
		// maxThreads must be at least 1, or the first set below throws. Slots past activeWorkers
		// stay null until workers are added after missed frames.
		workers = new AtomicReferenceArray<Thread>(maxThreads);

		for (int idx = 0; idx < activeWorkers.get(); ++idx)
			workers.set(idx, createWorker(idx));

		// Decremented once each time a frame is initialized.
		framesLeft.set(threadCount);
	}

	private Worker createWorker(int index) {
		Worker worker = new Worker();
		// Daemon threads, so an unfinished period does not keep the JVM alive.
		worker.setDaemon(true);
		worker.setName("ThrottlingScheduler:" + name + ":Worker:" + index);
		return worker;
	}

	/**
	 * Starts up the worker threads
	 */
	public void start() {
		// deadline stays 0 until this point, which is how isDone tells a scheduler that has not
		// started from one that has. Calling start twice throws IllegalThreadStateException.
		deadline = System.currentTimeMillis() + periodMillis;

		for (int idx = 0; idx < workers.length(); ++idx) {
			Thread thread = workers.get(idx);

			if (thread != null)
				thread.start();
		}
	}

	/**
	 * Stops all work in this scheduler at the first opportunity
	 */
	public void stop() {
		cancelled = true;
	}

	/**
	 * @return true if the period has come to an end, false if work is still occurring.
	 */
	public boolean isDone() {
		if (deadline == 0)
			return false;

		if (cancelled)
			return true;

		if (activeWorkers.get() == 0)
			return true;

		return false;
	}

	/**
	 * Assigns a listener to this scheduler
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Determines the number of the work items that are or should be pending in the work queue at any moment
	 * after the work queue is filled with work items for a single frame and until the filling for the next
	 * frame begins.
	 */
	public int pendingCount() {
		if (!countAll)
			return workQueue.size();

		int outstanding = outstandingItems();
		if (outstanding == 0)
			return 0;

		// Outstanding items spread over the remaining frames, e.g. 100 outstanding with 8 frames
		// left gives ceil(12.5) = 13.
		return (int) Math.round(Math.ceil((double) outstanding / (double) framesLeft.get()));
	}

	/**
	 * The delay before the next frame.
	 *
	 * @return One of the following:
	 * 		-2 = the frame budget was missed
	 * 		-1 = no further frame is to be waited for
	 * 		otherwise the delay in MS until the next frame
	 */
	public long nextDelayMillis() {
		// items of the frame budget are still left on the queue: the frame was missed
		if (frameBudget.get() > 0 && workQueue.size() > 0) {
			// Zeroing the budget makes sure the same miss is reported only once.
			frameBudget.set(0);
			return -2;
		}

		// first, how much time is left again?
		int budget = frameBudget.get();
		// Time the leftover budget still needs, e.g. 30 items × 50 ms / 2 workers = 750 ms. A
		// budget of -1 or 0 needs none.
		long budgetMillis = budget <= 0 ? 0 : budget * slotMillis / activeWorkers.get();
		long remaining = getRemainingMillis();

		// if the remaining budget needs more time than is left in the period, stop here
		if (budgetMillis > remaining)
			return -1;

		int frames = framesLeft.get();
		if (frames < 1)
			return -1;

		// time slot for the next round = remaining / # rounds left
		long slice = remaining / frames;

		if (fixedRate)
			return slice;

		// Block mode waits out the rest of the current frame. If its end time has already passed,
		// nothing is waited for.
		long untilNext = nextFrameTime.get() - System.currentTimeMillis();

		if (untilNext <= 0)
			return -1;

		return untilNext;
	}

	/**
	 * @return The number of items expected, less actually completed in this period, or the
	 * 		   number of queued items if that is larger
	 */
	public int outstandingItems() {
		int queued = workQueue.size();

		long expectedLeft = expectedItems - completedCount.get();
		// The larger of the items still on the queue and the items still expected.
		return (int) (queued > expectedLeft ? (double) queued : expectedLeft);
	}

	/**
	 * @return The number of frames in this period
	 */
	public int getThreadCount() {
		return threadCount;
	}

	/**
	 * @return The number of milliseconds left in this period
	 */
	public long getRemainingMillis() {
		long left = deadline - System.currentTimeMillis();
		return left < 0 ? 0 : left;
	}

	/**
	 * @return The length of each frame in this period in milliseconds
	 */
	public long getFrameMillis() {
		return frameMillis;
	}

	/**
	 * @return The number of frames left in this period
	 */
	public int getFramesLeft() {
		return framesLeft.get();
	}

	public int getCompletedCount() {
		return completedCount.get();
	}

	public int getActiveWorkers() {
		return activeWorkers.get();
	}

	public int getMissedCount() {
		return missedCount.get();
	}

	/**
	 * @return The number of items to execute in the frame that's coming up next. The value -1
	 * 		   will be returned when there's no frame budget in effect.
	 */
	public int getFrameBudget() {
		return frameBudget.get();
	}

	public void consumeFrameBudget() {
		frameBudget.decrementAndGet();
	}

	/**
	 * System time at which the next frame is expected to begin
	 */
	public long getNextFrameTime() {
		return nextFrameTime.get();
	}

	public CyclicBarrier getBarrier() {
		return barrier.get();
	}

	private class Worker extends Thread {

		@SuppressWarnings("unused")
		private final static int ZERO = 0;
		private boolean finished;

		@Override
		@SuppressWarnings("unchecked")
		public void run() {

			// leaving this block ends the worker
try_again:

			try {
				// Workers keep going past the deadline until the queue is empty.
				while (workQueue.size() > 0 || getRemainingMillis() > 0) {
					// if the period has been cancelled, break the barrier and exit
					if (abortIfCancelled())
						break try_again;

					try {
						// CyclicBarrier.await returns 0 only for the last thread to arrive, so
						// exactly one worker per frame does the frame setup and later decides on
						// the delay.
						int arrival = barrier.get().await(); // this is where ALL threads line up

						if (arrival == 0) {
							// the last worker to arrive initializes the frame;
							// give the queue a moment to fill if it is still empty
							if (workQueue.size() == 0)
								Thread.sleep(TimeUnit.SECONDS.toMillis(1));

							long now = System.currentTimeMillis();

							// need to reset time && set the frame counter
							if (frameBudget.get() != -1) {
								frameBudget.set(pendingCount());
								nextFrameTime.set(now + frameMillis);
							}

							framesLeft.decrementAndGet();

							listener.nextFrameInitialized(now);

						}

						// wait until the frame is initialized before any worker starts processing
						barrier.get().await();

						// With no budget, run while items are queued. With a budget, run until it
						// is used up or the frame end time passes.
						while ((frameBudget.get() == -1 && workQueue.size() > 0) || (frameBudget.get() > 0 && nextFrameTime.get() > System.currentTimeMillis())) {
							// if the period has been cancelled, break the barrier and exit
							if (abortIfCancelled())
								break try_again;

							// The one-second timeout makes the loop recheck cancellation and its
							// condition even while the queue is empty.
							Callable<Object> nextItem = (Callable<Object>) workQueue.poll(1, TimeUnit.SECONDS);

							if (nextItem == null)
								continue;

							if (frameBudget.get() > 0)
								frameBudget.decrementAndGet();

							try {
								nextItem.call();
								completedCount.incrementAndGet();
								listener.workItemProcessed(nextItem);
							}
							catch (Exception e) { // executing the item failed; requeue it or drop it
								listener.exception(nextItem, e);

								if (getRemainingMillis() > 0) {
									// retryBudget is shared by all workers. Every RETRY_LIMIT
									// failures cost the failing worker a one-second pause before
									// the item is requeued.
									if (retryBudget.decrementAndGet() < 1) { // pause briefly after repeated failures
										Thread.sleep(TimeUnit.SECONDS.toMillis(1));
										retryBudget.set(RETRY_LIMIT);
									}

									workQueue.put(nextItem);
								}
								else if (failedRetries.incrementAndGet() > workQueue.size() * 2) {
									log.error("failed after retry: " + e.getMessage(), e);
									listener.droppedWorkItem(nextItem, e);
								}
								else
									workQueue.put(nextItem);
							}
						}

						// wait until every worker has finished the frame
						barrier.get().await();

						if (arrival == 0) {
							long nextDelayMS = nextDelayMillis();

							listener.endOfFrame(nextDelayMS);

							// -1 returns to the outer condition, which ends the worker once the
							// queue is empty and the period is over.
							if (nextDelayMS == -1)
								continue;

							if (nextDelayMS < -1) {
								missedCount.incrementAndGet();

								// Introduce a new worker if possible.
								if (activeWorkers.get() < maxThreads) {
									// Keep the old barrier: workers that looped back early may
									// already wait on it. Resetting it after the swap breaks their
									// wait, and they retry on the new barrier.
									CyclicBarrier b = barrier.get();

									int index = activeWorkers.get();
									Worker worker = createWorker(index);
									activeWorkers.incrementAndGet();
									workers.set(index, worker);

									synchronized (ThrottlingScheduler.this) {
										barrier.set(new CyclicBarrier(activeWorkers.get())); // the barrier is sized for the new number of workers; the synchronization block makes the new thread see the new barrier object
										worker.start();
									}

									b.reset();
								}

								listener.missedFrame();
								continue;
							}

							// Only the arriving-last worker sleeps. The others block at the next
							// barrier meanwhile, so this delay paces every worker. A frame that
							// used up its budget waits even when the queue is drained; one that
							// waited out its time for items does not wait again.
							if (!workQueue.isEmpty() || frameBudget.get() == 0)
								sleep(nextDelayMS);
						}
					}
					catch (java.util.concurrent.BrokenBarrierException e) {
						// A broken barrier without cancellation just means waiting again on
						// whatever barrier is current.
						if (abortIfCancelled())
							break try_again;
					}
					catch (InterruptedException e) {
						if (abortIfCancelled())
							break try_again;

						log.error(e.getMessage(), e);
					}
					catch (Error e) {
						listener.error(e);

						if (abortIfCancelled())
							break try_again;

						log.error(e.getMessage(), e);
					}
				}
			}
			finally {
				// Runs on every exit path, so each worker reports normalCompletionOfPeriod, even
				// after cancellation or an Error.
				activeWorkers.decrementAndGet();

				synchronized (this) {
					if (finished)
						return;

					finished = true;

					listener.normalCompletionOfPeriod();
				}
			}
		}

		// if the period has been cancelled, stop this worker
		private boolean abortIfCancelled() {
			if (!cancelled)
				return false;

			// Resetting wakes workers blocked in await with BrokenBarrierException, so they see
			// the cancel flag too.
			barrier.get().reset();

			return true;
		}
	}
}
