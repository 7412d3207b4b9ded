/*
 * Checks the timing helpers. ScheduledTask runs a named task at a fixed rate until cancelTask
 * stops it by name, and keeps running when execute throws. ThrottlingScheduler drains a queue of
 * callables and tells its listener about each item and the end of a period. ThrottledRunner
 * dispatches a queued WeightedCallable to its heavy or light hook. The tests wait on latches with
 * timeouts wherever a completion signal exists, and sleep to let periodic work run or to place
 * work inside a time frame.
 */
package com.dalnonex.common.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

import com.dalnonex.common.threading.ThrottledRunner;
import com.dalnonex.common.threading.WeightedCallable;

/**
 * U4: a named periodic task runs until it is cancelled by name, and a throttling scheduler works
 * off a typed queue of tasks (as the log manager hands it its uploads) within its period,
 * reporting each item and the end of the period to its listener.
 */
public class PacedWorkTest
{
    @Test
    public void periodicTaskAndThrottledQueue() throws Exception
    {
        final AtomicInteger ticks = new AtomicInteger();
        // The task starts on construction and no reference to it is kept, so it is reached later
        // only by name. At a 20 ms rate, 200 ms allows about ten runs, and the test asks for only
        // three so that a slow scheduler still passes.
        new ScheduledTask("utest-ticker", 0, 20, TimeUnit.MILLISECONDS, ScheduledTask.ScheduleType.FIXED_RATE)
        {
            @Override
            public void execute()
            {
                ticks.incrementAndGet();
            }
        };
        Thread.sleep(200);
        // The first cancel finds the task and returns true; the second returns false because the
        // name is no longer registered.
        assertTrue(ScheduledTask.cancelTask("utest-ticker"));
        assertFalse(ScheduledTask.cancelTask("utest-ticker"));
        int stopped = ticks.get();
        assertTrue("ran " + stopped + " times", stopped >= 3);
        // Another 100 ms, five periods, must pass without a run, which shows cancelling stops the
        // task.
        Thread.sleep(100);
        assertEquals(stopped, ticks.get());

        final AtomicInteger calls = new AtomicInteger();
        BlockingQueue<Callable<Void>> uploads = new LinkedBlockingQueue<Callable<Void>>();
        // All 20 items are queued before the scheduler is built, so uploads.size() passes 20.
        for (int i = 0; i < 20; i++)
        {
            uploads.add(new Callable<Void>()
            {
                @Override
                public Void call()
                {
                    calls.incrementAndGet();
                    return null;
                }
            });
        }
        final AtomicInteger processed = new AtomicInteger();
        final CountDownLatch periodEnd = new CountDownLatch(1);
        ThrottlingScheduler scheduler = new ThrottlingScheduler("utest-uploads", uploads, TimeUnit.SECONDS, 2,
            TimeUnit.MILLISECONDS, 10, uploads.size(), 20, 1, 10, 500, true, true);
        // NoOpListener is an inner class of the scheduler, hence scheduler.new; only the two hooks
        // under test are overridden.
        scheduler.setListener(scheduler.new NoOpListener()
        {
            @Override
            public void workItemProcessed(Callable<?> item)
            {
                processed.incrementAndGet();
            }

            @Override
            public void normalCompletionOfPeriod()
            {
                periodEnd.countDown();
            }
        });
        scheduler.start();
        // The end of the period is the signal to check the counts: each item has then run once,
        // been reported once, and left the queue.
        assertTrue(periodEnd.await(10, TimeUnit.SECONDS));
        assertEquals(20, calls.get());
        assertEquals(20, processed.get());
        assertTrue(uploads.isEmpty());
        assertTrue(scheduler.isDone());
    }

    @Test
    public void periodicTaskRunsOnAfterAFailure() throws Exception
    {
        final AtomicInteger runs = new AtomicInteger();
        // execute throws on every run; three or more runs at a 50 ms rate within 300 ms show the
        // task keeps being scheduled after a failure.
        new ScheduledTask("utest-failing", 0, 50, TimeUnit.MILLISECONDS, ScheduledTask.ScheduleType.FIXED_RATE)
        {
            @Override
            public void execute() throws Exception
            {
                runs.incrementAndGet();
                throw new java.io.IOException("upload refused", null);
            }
        };
        Thread.sleep(300);
        assertTrue(ScheduledTask.cancelTask("utest-failing"));
        assertTrue("ran " + runs.get() + " times", runs.get() >= 3);
    }

    @Test
    public void blockFrameIdlesUntilItsEnd() throws Exception
    {
        // Two 2-second frames, each run as a block at its start: work queued during the first
        // frame's idle time waits for the second frame.
        final List<Long> ranAt = new CopyOnWriteArrayList<Long>();
        // Four runs are expected: two items queued before start and two added later.
        final CountDownLatch allRan = new CountDownLatch(4);
        Callable<Void> item = new Callable<Void>()
        {
            @Override
            public Void call()
            {
                ranAt.add(System.currentTimeMillis());
                allRan.countDown();
                return null;
            }
        };
        BlockingQueue<Callable<Void>> work = new LinkedBlockingQueue<Callable<Void>>();
        work.add(item);
        work.add(item);
        ThrottlingScheduler scheduler = new ThrottlingScheduler("utest-blocks", work, TimeUnit.SECONDS, 4,
            TimeUnit.MILLISECONDS, 10, 4, 2, 1, 0, 2000, false, false);
        long start = System.currentTimeMillis();
        scheduler.start();
        Thread.sleep(500);
        // These two are added half a second in, while the first frame is idle.
        work.add(item);
        work.add(item);
        assertTrue(allRan.await(10, TimeUnit.SECONDS));
        scheduler.stop();
        // The third run, the first of the later pair, must come at least 1900 ms after start,
        // leaving a 100 ms margin under the 2-second frame.
        assertTrue("second frame began after " + (ranAt.get(2) - start) + " ms", ranAt.get(2) - start >= 1900);
    }

    @Test
    public void throttledRunnerWeighsItemsByCost() throws Exception
    {
        // Threshold 50: an item of priority 1 and cost 80 is heavy, and its handler gets cost 80.
        final CountDownLatch dispatched = new CountDownLatch(1);
        final AtomicLong heavyCost = new AtomicLong(-1);
        ThrottledRunner runner = new ThrottledRunner("utest-runner", 1, 10, 5, 50)
        {
            @Override
            protected void onHeavyTask(WeightedCallable item, long cost)
            {
                heavyCost.set(cost);
                dispatched.countDown();
            }

            @Override
            protected void onLightTask(WeightedCallable item, long cost)
            {
                dispatched.countDown();
            }

            {
                // This runs in an instance initializer of the anonymous subclass, so the item is
                // queued while the runner is being constructed, after ThrottledRunner's
                // constructor has run.
                queue.add(new WeightedCallable()
                {
                    public Object call() { return null; }
                    public long getPriority() { return 1; }
                    public long getCost() { return 80; }
                });
            }
        };
        // Either hook counts down the latch, so it shows only that dispatch happened; the cost
        // check then shows which hook ran, because only onHeavyTask records a cost.
        assertTrue(dispatched.await(10, TimeUnit.SECONDS));
        runner.drain();
        assertEquals(80, heavyCost.get());
    }
}
