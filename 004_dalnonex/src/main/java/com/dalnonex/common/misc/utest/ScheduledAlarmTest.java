package com.dalnonex.common.misc.utest;

import com.dalnonex.common.misc.ScheduledTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.TestCase;

/**
 * Testcase for ScheduledTask
 */
public class ScheduledAlarmTest extends TestCase {

    /**
     * Tests the fixed rate, delay, and cancel schedulers.
     *
     * @throws Exception  In case of errors.
     */
    public void testBasicFunctionality() throws Exception {
        // create 3 types of tasks which increment counters and run every second
        final TestAlarmRecurring testAlarmRecurring1 = new TestAlarmRecurring();
        // Constructing each task is what schedules it, since nothing else in this test starts
        // them.
        final TestAlarmFixed testAlarmFixed = new TestAlarmFixed();
        final TestAlarmDelay testAlarmDelay = new TestAlarmDelay();
        // This task throws on every run. The other counters must still advance, which shows a
        // failing task does not stop the rest.
        final TestAlarmException testAlarmException = new TestAlarmException();

        // Four seconds allow several periodic runs. The checks below use ">= 2" instead of exact
        // counts to allow for timing jitter.
        Thread.sleep(4000);

        // A NON_RECURRING task runs exactly once.
        assertEquals(1, testAlarmRecurring1.counter.get());

        int fixed1 = testAlarmFixed.counter.get();
        assertTrue("should be running every second", fixed1 >= 2);

        int delay1 = testAlarmDelay.counter.get();
        assertTrue("should be running every second", delay1 >= 2);

        // wait another 2 sec, and make sure another execution of each task occurred
        Thread.sleep(2000);

        // After six seconds it still has run only once.
        assertEquals(1, testAlarmRecurring1.counter.get());

        int fixed2 = testAlarmFixed.counter.get();
        assertTrue("should be running every second", fixed1 < fixed2);

        int delay2 = testAlarmDelay.counter.get();
        assertTrue("should be running every second", delay1 < delay2);

        // cancel the fixed rate task
        assertTrue(ScheduledTask.cancelTask("testAlarmFixed"));

        // wait two sec, and make sure that the task is stopped
        Thread.sleep(2000);

        // make sure the fixed is stopped
        int fixed3 = testAlarmFixed.counter.get();
        // Equal counts two seconds after cancelTask mean no run happened after the cancel.
        assertEquals("should be stopped", fixed2, fixed3);

        // make sure the delay task is still running
        int delay3 = testAlarmDelay.counter.get();
        assertTrue("should be running every second", delay2 < delay3);

        // stop all them, and make sure they're all stopped
        ScheduledTask.cancelAll();

        // wait two sec, and make sure they stopped.
        Thread.sleep(2000);

        // make sure the fixed is still stopped
        assertEquals("should be stopped", fixed2, testAlarmFixed.counter.get());

        // make sure the delay task is stopped
        assertEquals("should be stopped", delay3, testAlarmDelay.counter.get());
    }

    // add all alarms needed for testing.
    public static final class TestAlarmRecurring extends ScheduledTask {
        private static final String recurringAlarmName = "testAlarmRecurring";
        public final AtomicInteger counter = new AtomicInteger();

        public TestAlarmRecurring() {
            super(recurringAlarmName, 1, 1, TimeUnit.SECONDS, ScheduleType.NON_RECURRING);
        }

        @Override
        public void execute() {
            counter.incrementAndGet();
        }
    }

    public static final class TestAlarmFixed extends ScheduledTask {
        /**
         * This name is what cancelTask looks up, so it must equal the "testAlarmFixed" literal
         * used in the test.
         */
        private static final String fixedAlarmName = "testAlarmFixed";
        public final AtomicInteger counter = new AtomicInteger();

        public TestAlarmFixed() {
            super(fixedAlarmName, 1, 1, TimeUnit.SECONDS, ScheduleType.FIXED_RATE);
        }

        @Override
        public void execute() {
            counter.incrementAndGet();
        }
    }

    public static final class TestAlarmDelay extends ScheduledTask {
        private static final String delayAlarmName = "testAlarmDelay";
        public final AtomicInteger counter = new AtomicInteger();

        public TestAlarmDelay() {
            super(delayAlarmName, 1, 1, TimeUnit.SECONDS, ScheduleType.DELAY);
        }

        @Override
        public void execute() {
            counter.incrementAndGet();
        }
    }

    public static final class TestAlarmException extends ScheduledTask {
        private static final String exceptionAlarmName = "testAlarmException";

        public TestAlarmException() {
            super(exceptionAlarmName, 1, 1, TimeUnit.SECONDS, ScheduleType.NON_RECURRING);
        }

        @Override
        public void execute() throws Exception {
            throw new Exception();
        }
    }
}
