package com.dalnonex.common.threading;

import com.dalnonex.common.misc.ThrottlingScheduler;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Feeds queued {@link WeightedCallable} items through a {@link ThrottlingScheduler} and dispatches each
 * processed item as a heavy or a light task.
 */
public class ThrottledRunner {
	/**
	 * Started in the constructor below, so the throttler may hand items to dispatch before a
	 * subclass constructor has finished.
	 */
	private ThrottlingScheduler throttler;
	protected AtomicInteger heavyCount = new AtomicInteger();
	protected AtomicInteger lightCount = new AtomicInteger();
	protected BlockingQueue<Callable<?>> queue = new LinkedBlockingQueue<Callable<?>>();
	protected int queuedCount;
	protected AtomicInteger processedCount = new AtomicInteger();
	/** Items whose weight is above this value are treated as heavy tasks */
	protected int threshold;
	protected int pendingCount = 0;
	protected int frameSize;

	/**
	 * Construct a throttled runner.
	 *
	 * @param name the name of the scheduler.
	 * @param workerCount not used.
	 * @param frameSize amount of work to perform per slice.
	 * @param maxBatch the maximum number of tasks to take at a time off the queue.
	 * @param threshold value that differentiates heavy tasks from light tasks.
	 */
	public ThrottledRunner(String name, int workerCount, int frameSize, int maxBatch, int threshold) {
		this.threshold = threshold;
		this.frameSize = frameSize;
		// the scheduling period is 5 years
		throttler = new ThrottlingScheduler(
			name + "Throttler",
			queue,
			TimeUnit.DAYS,
			5 * 365,
			TimeUnit.MILLISECONDS,
			maxBatch,
			(int)TimeUnit.DAYS.toSeconds(5 * 365),
			1,
			frameSize,
			0,
			TimeUnit.SECONDS.toMillis(1),
			false,
			false
		);
		// Only processed items are acted on; drops, errors, exceptions and frame events are
		// ignored and leave no count.
		throttler.setListener(new ThrottlingScheduler.Listener() {

			@Override
			public void normalCompletionOfPeriod() {
				log.info("normalCompletionOfPeriod");
			}

			@Override
			public void workItemProcessed(Callable workItem) {
				// Counted before dispatch, so processedCount can briefly run ahead of heavyCount
				// plus lightCount.
				processedCount.incrementAndGet();
				// Every queued item must be a WeightedCallable; anything else fails this cast with
				// a ClassCastException.
				dispatch((WeightedCallable)workItem);
			}

			@Override
			public void droppedWorkItem(Callable workItem, Exception e) {
			}

			@Override
			public void missedFrame() {
			}

			@Override
			public void error(Error error) {
			}

			@Override
			public void endOfFrame(long frame) {
			}

			@Override
			public void exception(Callable workItem, Exception e) {
			}

			@Override
			public void nextFrameInitialized(long frame) {
			}
		});
		throttler.start();
	}

	protected void onStart() {
	}

	/**
	 * The weight compared is getCost(). A value equal to threshold counts as light: with
	 * threshold 10, cost 10 is light and 11 is heavy.
	 */
	protected void dispatch(WeightedCallable item) {
		long cost = item.getCost();

		if (cost > threshold) {
			heavyCount.incrementAndGet();
			onHeavyTask(item, cost);
		} else {
			lightCount.incrementAndGet();
			onLightTask(item, cost);
		}
	}

	// called via background thread
	protected void onLightTask(WeightedCallable item, long cost) {
	}

	// called via background thread
	protected void onHeavyTask(WeightedCallable item, long cost) {
	}

	public int getHeavyCount() {
		return heavyCount.get();
	}

	public int getProcessedCount() {
		return processedCount.get();
	}

	public void drain() {
		throttler.stop();
	}

	/**
	 * Counts only items still waiting in the queue, not ones already taken by the throttler.
	 */
	public long getQueueSize() {
		return queue.size();
	}

	public void setQueuedCount(List<WeightedCallable> items) {
		// A null list leaves the previous queued count unchanged.
		if (items != null) {
			queuedCount = items.size();
		}
	}

	protected final Log log = LogFactory.getLog(getClass());
}
