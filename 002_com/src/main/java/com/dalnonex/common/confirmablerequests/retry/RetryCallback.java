package com.dalnonex.common.confirmablerequests.retry;

/**
 * Callback for RetryExecutor.executeWithRetries(), containing functions that: perform a potentially retryable
 * operation, report a retryable failure, report permanent failure when the retry limits are exceeded, report
 * successful completion with retries, and report successful completion without retries. Times are in
 * milliseconds.
 */
public interface RetryCallback<T> {
	/**
	 * The operation to perform, which is tried again if it throws.
	 */
	T submitConfirmableRequest(String idBase, int attemptNumber) throws Throwable;

	/**
	 * Callback notifying that the operation failed but will be retried.
	 * 
	 * @return A throwable to throw instead of retrying, or null to retry.
	 */
	Throwable notificationOfSingleFailure(Throwable err, long attemptTime);

	/**
	 * Callback notifying that the operation failed and no further retries will be made.
	 * 
	 * @return A throwable to throw, or null to return null from the executor.
	 */
	Throwable notificationOfRetriesExhausted(int attemptNumber, long totalTime, Throwable err,
			long attemptTime);

	/**
	 * Callback notifying that the operation finished after one or more retries.
	 */
	void notificationOfRetriesRequired(String idBase, int attemptNumber, long attemptTime,
			long totalTime);

	/**
	 * Callback notifying that the operation succeeded without having to retry.
	 */
	void notificationOfNoRetriesRequired(String idBase, long attemptTime);
}
