/*
 * Exercises PausableThreadPoolExecutor with a pool of five threads and eight ten-second tasks,
 * checking completed, active and queued counts at each stage. Pausing does not stop running tasks:
 * each worker that finishes takes the next queued task and then blocks in beforeExecute, so it
 * counts as active while the queue empties. The second test grows the pool with resize before
 * pausing. Each test resumes in finally so that no worker is left waiting before shutdownNow.
 */
package com.dalnonex.common.threading.utest;

import com.dalnonex.common.threading.PausableThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import junit.framework.TestCase;

/**
 * Unit test Pausable Thread Pool Executor.
 */
public class PausableThreadPoolExecutorTest extends TestCase {

	/** Test that a paused thread pool will not execute any work until it is resumed. */
	public void testPauseResumePool() throws Exception {
		LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		PausableThreadPoolExecutor executor = new PausableThreadPoolExecutor(5, queue, "PausableThreadPoolUnitTest");
		try {

		assertEquals(0, executor.getPoolSize());
		
		// start work that will take 10 seconds to complete
		List<Future<Object>> futures = new ArrayList<Future<Object>>();
		for (int i = 0; i < 8; i++) {
			futures.add(executor.submit(new Block()));
		}
		// Half a second lets five workers start; the other three tasks stay queued, since the core
		// and maximum size are both five.
		Thread.sleep(500);

		assertEquals("Initial task completed", 0, executor.getCompletedTaskCount());
		assertEquals("Initial active count", 5, executor.getActiveCount());
		assertEquals("Initial queue size", 3, executor.getQueue().size());
		
		executor.pause();
		// Once futures 0 to 4 are done, their workers take the three queued tasks and block on the
		// pause, giving 3 active and an empty queue.
		awaitTasks(futures, 0, 4);
		
		assertEquals("After pause task completed", 5, executor.getCompletedTaskCount());
		assertEquals("After pause active count", 3, executor.getActiveCount());
		assertEquals("After pause queue size", 0, executor.getQueue().size());

		// Eleven seconds is longer than one task, so a task that ran despite the pause would have
		// raised the completed count above 5.
		Thread.sleep(11000);
		
		assertEquals("After wait task completed", 5, executor.getCompletedTaskCount());
		assertEquals("After wait active count", 3, executor.getActiveCount());
		assertEquals("After wait queue size", 0, executor.getQueue().size());
		
		executor.resume();
		awaitTasks(futures, 5, 7);
		
		assertEquals("Final task completed", 8, executor.getCompletedTaskCount());
		assertEquals("Final active count", 0, executor.getActiveCount());
		assertEquals("Final queue size", 0, executor.getQueue().size());
		} finally {
			executor.resume();
			executor.shutdownNow();
		}
	}

	/** Tests that a paused thread pool will still expand if new threads are added. */
	public void testExpandPool() throws Exception {
		LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		PausableThreadPoolExecutor executor = new PausableThreadPoolExecutor(5, queue, "PausableThreadPoolUnitTest");
		try {

		assertEquals(0, executor.getPoolSize());
		
		// start work that will take 10 seconds to complete
		List<Future<Object>> futures = new ArrayList<Future<Object>>();
		for (int i = 0; i < 8; i++) {
			futures.add(executor.submit(new Block()));
		}
		Thread.sleep(500);

		assertEquals("Initial task completed", 0, executor.getCompletedTaskCount());
		assertEquals("Initial active count", 5, executor.getActiveCount());
		assertEquals("Initial queue size", 3, executor.getQueue().size());
		
		// Growing sets the maximum before the core. Raising the core starts new threads for two of
		// the three queued tasks, leaving one queued and seven active.
		executor.resize(7);
		Thread.sleep(1000);
		executor.pause();
		
		assertEquals("Increased pool size task completed", 0, executor.getCompletedTaskCount());
		assertEquals("Increased pool size active count", 7, executor.getActiveCount());
		assertEquals("Increased pool size queue size", 1, executor.getQueue().size());
		assertEquals("Increased pool size core pool size", 7, executor.getCorePoolSize());
		assertEquals("Invalid max pool size", executor.getCorePoolSize(), executor.getMaximumPoolSize());
		
		// Futures 0 to 6 are the seven tasks started before the pause; after they finish, one
		// worker takes task 7 and blocks.
		awaitTasks(futures, 0, 6);
		
		assertEquals("Paused, initial task completed", 7, executor.getCompletedTaskCount());
		assertEquals("Paused, initial active count", 1, executor.getActiveCount());
		assertEquals("Paused, initial queue size", 0, executor.getQueue().size());

		executor.resume();
		awaitTasks(futures, 7, 7);
		
		assertEquals("Final task completed", 8, executor.getCompletedTaskCount());
		assertEquals("Final active count", 0, executor.getActiveCount());
		assertEquals("Final queue size", 0, executor.getQueue().size());
		} finally {
			executor.resume();
			executor.shutdownNow();
		}
	}
	
	/**
	 * Waits on futures begin through end inclusive, each for at most twenty seconds, so a task
	 * held too long fails the test with TimeoutException; returns end - begin + 1.
	 */
	private int awaitTasks(List<Future<Object>> futures, int begin, int end) throws InterruptedException, ExecutionException, TimeoutException {
		int count = 0;
		for (int i = begin; i <= end; i++) {
			// block until this index is done
			futures.get(i).get(20, TimeUnit.SECONDS);
			count++;
		}
		Thread.sleep(100); // give it 100ms to settle down to being finished
		return count;
	}

    // callable that takes ten seconds to complete
    public static class Block implements Callable<Object> {
        public Object call() throws Exception {
			Thread.sleep(10000);
			return null;
        }
    }
}
