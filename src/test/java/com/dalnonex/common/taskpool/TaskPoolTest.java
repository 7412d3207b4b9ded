package com.dalnonex.common.taskpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * U3: tasks of named work units run on the pool's workers, wait while their unit is paused, and
 * are handed to the cancel task instead of running when their unit is cancelled.
 */
public class TaskPoolTest
{
    private TaskPool pool;

    @Before
    public void setUp()
    {
        pool = new TaskPool("utest", null, 2, 1000L, 5000L, 5000L);
    }

    @After
    public void tearDown()
    {
        pool.shutdown();
    }

    @Test
    public void tasksRunPauseAndCancelByWorkUnit() throws Exception
    {
        CountDownLatch ran = new CountDownLatch(2);
        pool.submit(TaskPool.TASK_PRIORITY_NORMAL, new CountingTask("a", 0L, ran));
        pool.submit(TaskPool.TASK_PRIORITY_HIGH, new CountingTask("a", 0L, ran));
        assertTrue("tasks of unit a ran", ran.await(10, TimeUnit.SECONDS));

        // A paused unit keeps its tasks until it is resumed.
        pool.pause("b", null);
        assertTrue(pool.isPaused("b"));
        CountDownLatch paused = new CountDownLatch(1);
        CountingTask b = new CountingTask("b", 0L, paused);
        pool.submit(TaskPool.TASK_PRIORITY_NORMAL, b);
        assertFalse("a task of a paused unit ran", paused.await(700, TimeUnit.MILLISECONDS));
        pool.resume("b");
        assertTrue("the task ran after resume", paused.await(10, TimeUnit.SECONDS));

        // Tasks that have not started yet are cancelled with the given argument and never run.
        CountDownLatch never = new CountDownLatch(1);
        CountingTask c1 = new CountingTask("c", System.currentTimeMillis() + 60000L, never);
        CountingTask c2 = new CountingTask("c", System.currentTimeMillis() + 60000L, never);
        pool.submit(TaskPool.TASK_PRIORITY_NORMAL, new Task2[] {c1, c2});
        // The pool's thread takes submitted tasks over into its table; cancel works on that table.
        long end = System.currentTimeMillis() + 10000;
        while (pool.getTaskCount() < 2 && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        pool.cancel("c", "stop");
        assertTrue("cancel reached both tasks", c1.cancelled.await(10, TimeUnit.SECONDS)
            && c2.cancelled.await(10, TimeUnit.SECONDS));
        assertEquals("stop", c1.cancelArg);
        assertEquals(0, c1.executions.get() + c2.executions.get());
    }

    private static class CountingTask extends Task2
    {
        private final String unit;
        private final long startTime;
        private final CountDownLatch done;
        final AtomicInteger executions = new AtomicInteger();
        final CountDownLatch cancelled = new CountDownLatch(1);
        volatile Object cancelArg;

        CountingTask(String unit, long startTime, CountDownLatch done)
        {
            this.unit = unit;
            this.startTime = startTime;
            this.done = done;
        }

        @Override
        public ExecuteResult taskExecute()
        {
            executions.incrementAndGet();
            done.countDown();
            return ExecuteResult.COMPLETED;
        }

        @Override
        public void taskCancelled(Object arg)
        {
            cancelArg = arg;
            cancelled.countDown();
        }

        @Override
        public boolean taskCanAddToPool() { return true; }

        @Override
        public boolean taskCanStart() { return true; }

        @Override
        public long taskGetStartTime() { return startTime; }

        @Override
        public String taskGetWorkUnitName() { return unit; }

        @Override
        public String taskGetName() { return unit + "-task"; }
    }
}
