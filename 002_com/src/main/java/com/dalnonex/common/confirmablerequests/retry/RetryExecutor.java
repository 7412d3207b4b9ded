package com.dalnonex.common.confirmablerequests.retry;

import com.dalnonex.common.concurrent.Counter;
import com.dalnonex.common.concurrent.Sleeper;

import java.util.UUID;

/**
 * Runs an operation, given as a callback, and retries it after failures until it succeeds, the number of
 * retries is exhausted or the time limit has passed. The callback is notified of each failure, of the end of
 * the retries and of success, with times in milliseconds.
 */
public class RetryExecutor {
	/**
	 * A prefix of 0 or more is used as a number, e.g. 7 gives "7-" plus the counter value. Only a
	 * negative prefix switches to a UUID.
	 */
	public static String generateId(long prefix) {
		// Use the given number as the prefix, or a random UUID if it is negative.
		String idBase =
				(prefix >= 0) ? Long.toString(prefix) : UUID.randomUUID().toString();

		// Append the next value of the counter, which was seeded with the time the class was loaded.
		idBase += "-" + Long.toString(clock.increment());

		return idBase;
	}

	private static Counter clock = new Counter(java.lang.System.currentTimeMillis());

	public static <T> T executeWithRetries(String idBase, RetryCallback<T> body, int maxRetries,
			long maxTimeMillis, int disconnectedMillis) throws Throwable {
		int attempts = 0;
		long startOfRequest = java.lang.System.nanoTime();
		// The floor below turns a maxTimeMillis of 3000 into a limit of 10,000 ms, or
		// 10,000,000,000 ns.
		long startOfAttempt = startOfRequest;
		// The time limit is at least ten seconds, converted to nanoseconds.
		long timeLimitNanos = Math.max(maxTimeMillis, 1000 * 10) * 1000000;

		// Perform the enclosed operation. If it fails, sleep a while, and try once again.
		for (;;) {
			T retValue;
			long attemptTime;
			long elapsedTime;
			try {
				startOfAttempt = java.lang.System.nanoTime();
				retValue = body.submitConfirmableRequest(idBase, attempts);
				// Adding 500000 ns rounds to the nearest millisecond: 1,499,999 ns gives 1 ms, and
				// 1,500,000 ns gives 2 ms.
				attemptTime = (java.lang.System.nanoTime() - startOfAttempt + 500000) / 1000000;
				elapsedTime = java.lang.System.nanoTime() - startOfRequest;
			} catch (Throwable err) {
				// Time of this attempt in milliseconds, and time since the first attempt in nanoseconds.
				attemptTime = (java.lang.System.nanoTime() - startOfAttempt + 500000) / 1000000;
				elapsedTime = java.lang.System.nanoTime() - startOfRequest;

				// While neither limit is exceeded, notify the failure, sleep and try again.
				if (++attempts <= maxRetries && elapsedTime <= timeLimitNanos) {
					// attempts is already incremented, so maxRetries 3 allows four calls
					// (attemptNumber 0 to 3), and 0 allows one. Elapsed time includes earlier
					// sleeps and is checked only after a failure.
					Throwable ab = body.notificationOfSingleFailure(err, attemptTime);
					if (ab != null) {
						throw ab;
					}

					// Wait for the interval before retrying the enclosed operation again.
					Sleeper.sleepFor(disconnectedMillis, false);
					continue;
				}

				// There will be no further retries. Throw what the callback returns, if anything.
				--attempts;
				// Undoing the increment makes the count equal the number of retries actually made.
				Throwable ab = body.notificationOfRetriesExhausted(attempts,
						(elapsedTime + 500000) / 1000000, err, attemptTime);
				if (ab != null) {
					throw ab;
				}

				// This falls through, so a null from the callback also leads to a completion
				// notification below.
				retValue = null;
			}

			if (attempts > 0) {
				body.notificationOfRetriesRequired(idBase, attempts, attemptTime,
						(elapsedTime + 500000) / 1000000);
			} else {
				body.notificationOfNoRetriesRequired(idBase, attemptTime);
			}

			return retValue;
		}
	}
}
