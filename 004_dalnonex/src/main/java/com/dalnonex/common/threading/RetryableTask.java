package com.dalnonex.common.threading;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

import org.apache.commons.logging.Log;

/**
 * Resubmits itself after finishing execution of a {@link java.util.concurrent.Callable} task to the given
 * {@link ExecutorService} if the delegate callable returns {@link #RESULT_RETRY}.
 */
public class RetryableTask extends FutureTask<Integer> {

	/** Task executed successfully. */
	public static final int RESULT_SUCCESS = 0;

	/** Task should be retried if retry count not exceeded. */
	public static final int RESULT_RETRY = 1;

	/** Task experienced a fatal error and should not be retried. */
	public static final int RESULT_FATAL = 2;

	protected final ExecutorService executor;

	protected final int maxRetries;

	/**
	 * Kept across resubmissions, because the same instance is executed again.
	 */
	protected int retryCount = 0;

	protected int retryDelay;

	protected final boolean exponentialBackoff;

	protected final Callable<Integer> task;

	protected final Log log;

	/**
	 * Constructor requiring a backing executor, task and retry count.
	 *
	 * @param executor      executor service for submitting this retry task to.
	 * @param task          task to execute every time this task is submitted.
	 * @param maxRetries    maximum number of retires to attempt.
	 * @param retryDelay    delay in milliseconds between retries.
	 * @param exponentialBackoff delays are multiplied by two on each retry.
	 * @param log           logger for reporting errors
	 */
	public RetryableTask(ExecutorService executor, Callable<Integer> task, int maxRetries, int retryDelay, boolean exponentialBackoff, Log log) {
		super(task);
		this.task = task;
		this.executor = executor;
		this.maxRetries = maxRetries;
		this.retryDelay = retryDelay;
		this.exponentialBackoff = exponentialBackoff;
		this.log = log;
	}

	/** Resubmits itself to the executor service. */
	protected void resubmit() {
		// Runs this same instance again, so retryCount and the current retryDelay carry over.
		executor.execute(this);
	}

	/** Execute the task and validate the response. */
	@Override
	public void run() {
		int response;
		try {
			response = task.call();
		} catch (Exception e) {
			// treat unexpected error from task as retriable
			response = RESULT_RETRY;
			if (log != null) {
				log.error("Exception raised while executing task", e);
			}
		}
		// Any other response, including RESULT_SUCCESS, ends the task without resubmitting.
		if (response == RESULT_FATAL) {
			if (log != null) {
				log.error("Task returned a fatal error, giving up.");
			}
		} else if (response == RESULT_RETRY) {
			// With maxRetries 2, calls 1 to 3 may return RETRY; the third one makes retryCount 3
			// and the task gives up.
			retryCount += 1;
			if (retryCount > maxRetries) {
				if (log != null) {
					log.error("Task did not complete after " + maxRetries + " retries, giving up.");
				}
			} else {
				try {
					// a retry delay of zero resubmits immediately
					if (retryDelay > 0) {
						// update multiplier (skip first), log and wait
						if (retryCount > 1 && exponentialBackoff) {
							// With retryDelay 100 the waits are 100, 200, 400 ms. The doubled
							// value stays in the field for the next run.
							retryDelay = retryDelay * 2;
						}
						if (log != null) {
							log.warn("Retrying in " + retryDelay + "ms");
						}
						// Sleeps on the executor's worker thread, holding it for the whole delay
						// before resubmitting.
						Thread.sleep(retryDelay);
					}
					// rerun
					resubmit();
				} catch (InterruptedException e) {
					// finish quietly if sleep interrupted
				}
			}
		}
	}

}
