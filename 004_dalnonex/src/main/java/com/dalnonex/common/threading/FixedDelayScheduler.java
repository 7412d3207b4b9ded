package com.dalnonex.common.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs a fixed delay task. The period can be reset after the task is scheduled.
 */
public class FixedDelayScheduler {
	private ScheduledExecutorService executor = null;
	private ScheduledFuture<?> future = null;
	private Runnable task;
	private int period;
	private TimeUnit unit;
	private String name;

	/**
	 * Runs a task with a fixed delay between runs. Each time a new frequency is set
	 * that's different from the current frequency the current task is cancelled and a
	 * new scheduled run is started with the new delay.
	 * @param task The task to be run.
	 * @param initialDelay The intial delay.
	 * @param period The initial period.
	 * @param unit The unit of the initial delay and period.
	 * @param name The name of this scheduler, used in log messages.
	 */
	public FixedDelayScheduler(Runnable task, int initialDelay, int period, TimeUnit unit, String name) {
		this.task = task;
		this.period = period;
		this.unit = unit;
		this.name = name;

		// A single daemon thread, so runs never overlap and the scheduler does not keep the JVM
		// alive.
		executor = Executors.newScheduledThreadPool(
		               1, new NamedThreadFactory(Executors.defaultThreadFactory(), true, name));

		future = executor.scheduleWithFixedDelay(task, initialDelay, period, unit);
	}

	/**
	 * Sets the delay of this scheduler and reschedules the next execution.
	 * @param period The new delay.
	 * @param unit The new units.
	 */
	public void reschedule(int period, TimeUnit unit) {
		// Setting the same period and unit again does nothing and keeps the current timing.
		if (period != this.period || !unit.equals(this.unit)) {
			log.info("Change the frequency of:" + name + " to:" + period + " " + unit.name());
			this.period = period;
			this.unit = unit;
			// cancel(false) lets a run in progress finish. The new schedule has zero initial
			// delay, so the task runs again at once on the same thread.
			future.cancel(false);
			future = executor.scheduleWithFixedDelay(task, 0, period, unit);
		}
	}

	/**
	 * Shuts down the underlying executor.
	 */
	public void stop() {
		// No further periodic runs start after shutdown; a run already in progress is not
		// interrupted.
		executor.shutdown();
	}

	private static final Log log = LogFactory.getLog(FixedDelayScheduler.class);
}
