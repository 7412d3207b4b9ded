package com.dalnonex.common.threading.utest;

import com.dalnonex.common.threading.ElasticThreadPoolExecutor;
import com.dalnonex.common.threading.NamedThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * Unit test Elastic Thread Pool Executor.
 */
public class ElasticThreadPoolExecutorTest extends TestCase {
    // thread factory
    private static final NamedThreadFactory threadFactory = new NamedThreadFactory(true, "");

    /** Tests that a pool's size should expand when work is queued and all the threads are busy. */
    public void testExpandPool() throws Exception {
        // At most 10 threads with a 1 minute keep-alive, so no thread expires during the test.
        ThreadPoolExecutor executor = ElasticThreadPoolExecutor.create(10, 1, TimeUnit.MINUTES, threadFactory);

        assertEquals(0, executor.getPoolSize());

        // start 10 threads that will take 10 seconds to complete
        for (int i = 0; i < 10; i++) {
            executor.submit(new Block());
            // The 100 ms gap lets each thread become active before the next submit, so offer sees
            // all threads busy and the pool grows.
            Thread.sleep(100);
        }
        Thread.sleep(1000);

        // we are at max pool size
        assertEquals(10, executor.getPoolSize());

        // the following items will be queued
        for (int i = 0; i < 1000; i++) {
            // All 10 threads are busy for 10 s and the pool is at max, so offer queues every item.
            executor.submit(new Block());
        }

        assertEquals(10, executor.getPoolSize());
        assertEquals(10, executor.getActiveCount());
        assertEquals(1000, executor.getQueue().size());
        executor.shutdownNow();
    }

    /** Tests that threads are kept alive and restarted when there is work. */
    public void testPoolThreadsRecycle() throws Exception {
        ThreadPoolExecutor executor = ElasticThreadPoolExecutor.create(10, 1, TimeUnit.MINUTES, threadFactory);

        assertEquals(0, executor.getPoolSize());

        // run 5 tasks that take one second each
        for (int i = 0; i < 5; i++) {
            // Each earlier task is still busy when the next is submitted, so the pool grows to 5.
            executor.submit(new Fast());
            Thread.sleep(100);
        }
        Thread.sleep(1000);

        assertEquals(5, executor.getPoolSize());
        assertEquals(5, executor.getCompletedTaskCount());
        assertEquals(0, executor.getActiveCount());

        // run 5 more tasks on the idle threads
        for (int i = 0; i < 5; i++) {
            // All 5 threads are idle, so offer queues these and existing threads take them; pool
            // size stays 5.
            executor.submit(new Fast());
            Thread.sleep(100);
        }
        Thread.sleep(1000);

        assertEquals(5, executor.getPoolSize());
        assertEquals(10, executor.getCompletedTaskCount());
        assertEquals(0, executor.getActiveCount());
    }

    /** Tests that a thread pool will shrink down to zero when all work is processed and no more work is coming. */
    public void testPoolShrinks() throws Exception {
        // A keep-alive of 1 second lets idle threads exit soon after their tasks finish.
        ThreadPoolExecutor executor = ElasticThreadPoolExecutor.create(10, 1, TimeUnit.SECONDS, threadFactory);

        assertEquals(0, executor.getPoolSize());

        for (int i = 0; i < 5; i++) {
            executor.submit(new Fast());
            Thread.sleep(100);
        }
        Thread.sleep(1000);

        assertEquals(5, executor.getPoolSize());
        Thread.sleep(1000);
        // Core timeout is on, so even the core thread exits.
        assertEquals(0, executor.getPoolSize());
    }

    // callable that takes ten seconds to complete
    public static class Block implements Callable {
        public Object call() throws Exception {
			Thread.sleep(10000);
			return null;
        }
    }

    // callable that takes one second to complete
    public static class Fast implements Callable {
        public Object call() throws Exception {
			Thread.sleep(1000);
			return null;
        }
    }
}
