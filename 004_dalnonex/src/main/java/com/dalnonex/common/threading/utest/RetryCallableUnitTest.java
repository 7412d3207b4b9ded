package com.dalnonex.common.threading.utest;

import com.dalnonex.common.threading.FixedThreadPoolExecutor;
import com.dalnonex.common.threading.RetryableTask;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Unit tests for retry callable wrapper.
 */
public class RetryCallableUnitTest extends TestCase {

	private ThreadPoolExecutor executor;

	/** Mock callable that counts invocations. */
	private class CallableTestObject implements Callable<Integer> {

		private int callLimit = 0;
		/**
		 * Only the single pool thread calls this, and the count is read after the pool is idle.
		 */
		private int calls = 0;

		public CallableTestObject(int callLimit) {
			this.callLimit = callLimit;
		}

		/** Increments call count and returns {@link RetryableTask#RESULT_SUCCESS} at the call limit. */
		public Integer call() throws Exception {
			// increment call count and return retry until we reach the call limit
			calls += 1;
			// FATAL on the fifth call bounds tests whose call limit is never reached.
			if (calls == 5) {
				return RetryableTask.RESULT_FATAL; // stop
			} else {
				return calls == callLimit ? RetryableTask.RESULT_SUCCESS : RetryableTask.RESULT_RETRY;
			}
		}

		public int callCount() {
			return calls;
		}

	}

	// try 3 total invocations, will succeed with exactly that many retries
	public void test_retrySuccess1() throws Exception {
		setUpThreadPool();
		CallableTestObject callable = new CallableTestObject(3);
		// maxRetries 2 allows exactly 3 calls, just enough for callLimit 3.
		executor.submit(new RetryableTask(executor, callable, 2, 0, false, null));
		awaitIdle();
		Assert.assertEquals(3, callable.callCount());
	}

	// try 3 total invocations, will succeed (with retries to spare)
	public void test_retrySuccess2() throws Exception {
		setUpThreadPool();
		CallableTestObject callable = new CallableTestObject(3);
		executor.submit(new RetryableTask(executor, callable, 10, 0, false, null));
		awaitIdle();
		Assert.assertEquals(3, callable.callCount());
	}

	// try 3 total invocations, will fail with too few retries
	public void test_retryFailure() throws Exception {
		setUpThreadPool();
		CallableTestObject callable = new CallableTestObject(3);
		// maxRetries 1 allows 2 calls; the second RETRY exceeds the limit, so SUCCESS on call 3 is
		// never reached.
		executor.submit(new RetryableTask(executor, callable, 1, 0, false, null));
		awaitIdle();
		Assert.assertEquals(2, callable.callCount());
	}

	// try too many invocations but fail after 5
	public void test_fatalAfter5() throws Exception {
		setUpThreadPool();
		CallableTestObject callable = new CallableTestObject(10);
		// callLimit 10 is never reached; call 5 returns FATAL before the 10 retries run out.
		executor.submit(new RetryableTask(executor, callable, 10, 0, false, null));
		awaitIdle();
		Assert.assertEquals(5, callable.callCount());
	}

	/** Waits until the thread pool has completed work and is idle. */
	private void awaitIdle() throws InterruptedException {
		int interval = 500;
		int iterations = 20;
		// wait at most iterations * interval ms
		for (int i = 0; ((executor.getCompletedTaskCount() == 0) || (executor.getActiveCount() > 0)) && i < iterations; i++) {
			Thread.sleep(interval);
		}
		// assert thread pool is idle
		Assert.assertEquals(0, executor.getActiveCount());
	}

	public void setUpThreadPool() {
		// create a new thread pool for each test, since the completed task count
		// of a pool would otherwise include tasks from a previous test.
		if (executor != null) {
			executor.shutdown();
		}

		// One thread, so each resubmitted retry runs after the previous run returns.
		executor = FixedThreadPoolExecutor.create(1, "RetryCallable Unit Test Thread Pool");
	}

	@Override
	protected void tearDown() throws Exception {
		if (executor != null) {
			executor.shutdown();
		}
		super.tearDown();
	}
}
