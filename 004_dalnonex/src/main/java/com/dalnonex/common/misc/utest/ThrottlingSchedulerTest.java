/*
 * Exercises ThrottlingScheduler with JUnit 3 tests. One test checks the thread count, frame
 * length, worker count and pending count that the constructor derives for several workload sizes.
 * Four tests start the scheduler against a queue of Callables and check each frame through a
 * Listener. In those four, the callbacks run on a scheduler thread while the test thread waits on
 * a two-party CyclicBarrier, which normalCompletionOfPeriod releases (and, in three tests, error
 * as well). An Error handed to the listener is parked in an AtomicReference and rethrown on the
 * test thread after the barrier opens.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.misc.ThrottlingScheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ThrottlingSchedulerTest extends TestCase {
    /**
     * Builds four schedulers that differ only in their workload arguments and checks what each
     * derives up front, before any thread is started; consumeFrameBudget is called once so
     * pendingCount can be read afterwards.
     */
    public void testFrameCountThreadCount() {
        ThrottlingScheduler schedule;

        // Too much work
        schedule = new ThrottlingScheduler("synchronous scheduler", new LinkedBlockingQueue(), TimeUnit.MINUTES, 10, TimeUnit.MILLISECONDS, 2, 200000, 200, 4, 15, 3000, true, true);
        // In this case, as in the next two, threads times frame length comes to the same 600000 ms
        // (200 x 3000 here), so trading threads against frame length keeps the whole period fixed.
        assertEquals(200, schedule.getThreadCount());
        assertEquals(3000, schedule.getFrameMillis());
        assertEquals(200*3000, schedule.getThreadCount() * schedule.getFrameMillis());
        assertEquals(1, schedule.getActiveWorkers());
        schedule.consumeFrameBudget();
        // The pending count is read only after consumeFrameBudget, so it reflects one frame's
        // budget having been taken.
        assertEquals(115*10, schedule.pendingCount());

        // Sparse work
        schedule = new ThrottlingScheduler("sparse work", new LinkedBlockingQueue(), TimeUnit.MINUTES, 10, TimeUnit.MILLISECONDS, 2, 200, 100, 4, 10, 3000, true, true);
        // With little work the thread count drops to 2 and the frame stretches a hundredfold to
        // 300000 ms, keeping the product at 600000.
        assertEquals(2, schedule.getThreadCount());
        assertEquals(3000*100, schedule.getFrameMillis());
        assertEquals(200*3000, schedule.getThreadCount() * schedule.getFrameMillis());
        assertEquals(1, schedule.getActiveWorkers());
        schedule.consumeFrameBudget();
        assertEquals(11*10, schedule.pendingCount());

        // Very sparse work
        schedule = new ThrottlingScheduler("sparse work", new LinkedBlockingQueue(), TimeUnit.MINUTES, 10, TimeUnit.MILLISECONDS, 2, 200, 2, 4, 10, 3000, true, true);
        // 5454 is 600000 / 110 rounded down, so the product checked next is 599940, 60 ms short of
        // the other cases.
        assertEquals(110, schedule.getThreadCount());
        assertEquals(5454, schedule.getFrameMillis());
        assertEquals(599940, schedule.getThreadCount() * schedule.getFrameMillis());
        assertEquals(1, schedule.getActiveWorkers());
        schedule.consumeFrameBudget();
        assertEquals(2, schedule.pendingCount());

        // Overloaded
        schedule = new ThrottlingScheduler("overloaded", new LinkedBlockingQueue(), TimeUnit.MINUTES, 10, TimeUnit.MILLISECONDS, 2, 300000, 200, 4, 10, 3000, true, true);
        // When overloaded, a single thread gets the whole 600000 ms as one frame, and the next
        // asserts expect two active workers instead of one.
        assertEquals(1, schedule.getThreadCount());
        assertEquals(200*3000, schedule.getFrameMillis());
        assertEquals(200*3000, schedule.getThreadCount() * schedule.getFrameMillis());
        assertEquals(2, schedule.getActiveWorkers());
        schedule.consumeFrameBudget();
        // 330000 is the 300000 items plus a tenth.
        assertEquals(330000, schedule.pendingCount());
    }

    /**
     * Runs 5000 trivial callables at 550 per frame over ten one-second frames, so each frame
     * drains its budget almost at once and leaves most of its second unused.
     */
    public void testSchedulingSingleThread() throws Exception {
        // Two parties: the test thread and whichever listener callback ends the run; without the
        // second await the test would sit until the 60 s timeout.
        final CyclicBarrier seqBarrier = new CyclicBarrier(2);
        // Carries an Error from the scheduler thread back to the test thread, where throwing it
        // fails the test.
        final AtomicReference fail = new AtomicReference();

        final int callableCount = 500 * 10;
        final BlockingQueue<Callable<Void>> queue = new LinkedBlockingQueue<Callable<Void>>();
        final AtomicInteger sequenceCnt = new AtomicInteger();

        // Expected at construction: 10 threads, 1000 ms frames, one worker and 550 pending.
        final ThrottlingScheduler sched = new ThrottlingScheduler("synchronous scheduler", queue, TimeUnit.SECONDS, 10, TimeUnit.MILLISECONDS, 1, callableCount, 10, 4, 10, 1000, true, true);
        assertEquals(10, sched.getThreadCount());
        assertEquals(1000, sched.getFrameMillis());
        assertEquals(10*1000, sched.getThreadCount() * sched.getFrameMillis());
        assertEquals(1, sched.getActiveWorkers());
        // 550 per frame over 10 frames gives 5500 slots for 5000 items; 550 is the 500-per-frame
        // share plus a tenth.
        assertEquals(55 * 10, sched.pendingCount());

        // The whole backlog is queued before start, so the first frame already sees all 5000
        // items.
        for (int idx = 0; idx < callableCount; idx++) {
            queue.put(new Callable<Void>() {
                public Void call() throws Exception {
                    return null;
                }
            });
        }

        sched.setListener(new ThrottlingScheduler.Listener() {
            public void nextFrameInitialized(long timestamp) {
                int currentSeq = sequenceCnt.incrementAndGet();

                // A budget of -1 marks a frame with no work; it only changes the printed line.
                String emptyMarker = sched.getFrameBudget() == -1 ? " empty due to padding" : "";
                System.out.println("Frame sequence: " + currentSeq + emptyMarker);

                // Only the first ten frames are checked, because one extra trailing frame is
                // tolerated at the end.
                if (currentSeq <= 10) {
                    Assert.assertEquals(10-currentSeq, sched.getFramesLeft());
                    Assert.assertEquals(timestamp + sched.getFrameMillis(), sched.getNextFrameTime());
                    // Every earlier frame is expected to have fully drained its 550, e.g. frame 3
                    // starts with 2 x 550 = 1100 completed.
                    Assert.assertEquals(55*10*(currentSeq-1), sched.getCompletedCount());                    // Should have completed all of the callables present from last frame
                    Assert.assertEquals(55 * 10, sched.getFrameBudget());
                }
            }
            public void missedFrame() {
                // With trivial callables no frame should overrun, so any missed frame fails the
                // run.
                Assert.fail();
            }
            public void endOfFrame(long timeNotConsumed) {
                if (sequenceCnt.get() < 10) {
                    // The work takes little of each 1000 ms frame, so the idle time should land
                    // between 800 and 1110 ms; the upper margin allows timer slack.
                    Assert.assertTrue("fuzzy because CPU may be in use - delay: " + timeNotConsumed,
                            timeNotConsumed > 800 && timeNotConsumed <= 1110);
                }
                else {
                    // From the tenth frame on the callback is expected to report -1 rather than an
                    // idle time.
                    Assert.assertEquals(-1, timeNotConsumed);
                }
            }
            public void normalCompletionOfPeriod() {
                try {
                    // Exceptions from await are swallowed so a broken or reset barrier cannot
                    // throw inside the scheduler thread.
                    seqBarrier.await();
                } catch(Exception e) {}
            }
            public void error(Error error) {
                // Recorded before the barrier is released, so the test thread sees it as soon as
                // its await returns.
                fail.set(error);
                try {
                    seqBarrier.await();
                } catch(Exception e) {}
            }
            public void exception(Callable callable, Exception ex) {
                // The callables return null and never throw, so neither an exception nor a dropped
                // item is expected.
                Assert.fail();
            }
            public void droppedWorkItem(Callable callable, Exception ex) {
                Assert.fail();
            }
            public void workItemProcessed(Callable callable) {}
        });

        sched.start();

        try {
            // Bounds the whole run at 60 s; if the period never completes, await throws
            // TimeoutException instead of hanging.
            seqBarrier.await(60, TimeUnit.SECONDS);

            if (fail.get() != null) throw (Error)fail.get();
        } finally {
            // In finally so the scheduler threads are stopped even when the await or the rethrown
            // Error fails the test.
            sched.stop();
        }
        // Gives the worker threads a second to exit before the worker count is checked.
        Thread.sleep(1000);

        assertEquals(0, sched.getActiveWorkers());
        assertEquals(callableCount, sched.getCompletedCount());

        // could have been a few more, that are not an issue
        assertTrue("fuzzy due to CPU timing: " + sequenceCnt.get(), 
                sequenceCnt.get() >= 10 && sequenceCnt.get() < 12);
    }

    /**
     * Same 5000-per-second style setup with 20000 items, which the constructor treats as overload:
     * one thread, one 10000 ms frame and three workers, expected to finish everything in that
     * first frame.
     */
    public void testSchedulingMultipleThreadsOverloaded() throws Exception {
        final CyclicBarrier seqBarrier = new CyclicBarrier(2);
        final AtomicReference fail = new AtomicReference();

        final int callableCount = 2000 * 10;
        final BlockingQueue<Callable<Void>> queue = new LinkedBlockingQueue<Callable<Void>>();
        final AtomicInteger sequenceCnt = new AtomicInteger();

        final ThrottlingScheduler sched = new ThrottlingScheduler("Concurrent scheduler", queue, TimeUnit.SECONDS, 10, TimeUnit.MILLISECONDS, 1, callableCount, 10, 4, 10, 1000, true, true);
        assertEquals(1, sched.getThreadCount());
        assertEquals(1000 * 10, sched.getFrameMillis());
        assertEquals(10*1000, sched.getThreadCount() * sched.getFrameMillis());
        // Three workers here, against one in the lighter single-thread test.
        assertEquals(3, sched.getActiveWorkers());
        // 22000 is the 20000 items plus a tenth.
        assertEquals(2200 * 10, sched.pendingCount());

        for (int idx = 0; idx < callableCount; idx++) {
            queue.put(new Callable<Void>() {
                public Void call() throws Exception {
                    return null;
                }
            });
        }

        sched.setListener(new ThrottlingScheduler.Listener() {
            public void nextFrameInitialized(long timestamp) {
                int currentSeq = sequenceCnt.incrementAndGet();
                // Unlike the other tests, the marker here is based on the queue being drained
                // rather than on the frame budget.
                String emptyMarker = queue.size() == 0 ? " empty waiting for period to end" : "";
                System.out.println("Frame sequence: " + currentSeq + emptyMarker);
                // The single overloaded frame starts with no frames left, no next-frame time,
                // nothing completed and a budget of -1; more than 100 frames is taken as a runaway
                // loop.
                if (currentSeq == 1) {
                    Assert.assertEquals(0, sched.getFramesLeft());
                    Assert.assertEquals(0, sched.getNextFrameTime());
                    Assert.assertEquals(0, sched.getCompletedCount());
                    Assert.assertEquals(-1, sched.getFrameBudget());
                }
                else if (currentSeq > 100) {
                    // this machine cannot possibly complete that many frames
                    Assert.fail("there should only be 1 frame and maybe ten frames at the end if the threads finish early");
                }
            }
            public void missedFrame() {
                Assert.fail();
            }
            public void endOfFrame(long timeNotConsumed) {
                // At the end of that first frame all 20000 items must already be done, reported
                // with -1 instead of an idle time.
                if (sequenceCnt.get() == 1) {
                    Assert.assertEquals(-1, timeNotConsumed);
                    Assert.assertEquals(20000, sched.getCompletedCount());
                }
            }
            public void normalCompletionOfPeriod() {
                try {
                    seqBarrier.await();
                } catch(Exception e) {}
            }
            public void error(Error error) {
                fail.set(error);
                try {
                    seqBarrier.await();
                } catch(Exception e) {}
            }
            public void exception(Callable callable, Exception ex) {
                Assert.fail();
            }
            public void droppedWorkItem(Callable callable, Exception ex) {
                Assert.fail();
            }
            public void workItemProcessed(Callable callable) {}
        });

        sched.start();

        seqBarrier.await(60, TimeUnit.SECONDS);

        // Raised only after the barrier opened, so a listener failure surfaces here instead of on
        // the scheduler thread.
        if (fail.get() != null) throw (Error)fail.get();

        sched.stop();
        Thread.sleep(1000);

        assertEquals(0, sched.getActiveWorkers());
        assertEquals(callableCount, sched.getCompletedCount());
        // One overloaded frame plus some trailing frames; fewer than 20 in total.
        assertTrue("fuzzy due to CPU timing", sequenceCnt.get() > 1 && sequenceCnt.get() < 20);
    }

    /**
     * Mixes 1500 ms sleeping items, longer than a 1000 ms frame, into 4996 quick ones so frames
     * overrun, the scheduler replaces its barrier and adds workers, and per-frame completion is
     * tracked.
     */
    public void testSchedulingAddingThreads() throws Exception {
        final CyclicBarrier seqBarrier = new CyclicBarrier(2);
        final AtomicReference fail = new AtomicReference();

        final int callableCount = 500 * 10;
        final BlockingQueue<Callable<Void>> queue = new LinkedBlockingQueue<Callable<Void>>();
        final AtomicInteger sequenceCnt = new AtomicInteger();
        // careful here with using callable count, because the scheduler will rebuild if it drifts from expected thread count

        final ThrottlingScheduler sched = new ThrottlingScheduler("Overloaded scheduler", queue, TimeUnit.SECONDS, 10, TimeUnit.MILLISECONDS, 1, callableCount, 10, 4, 10, 1000, true, true);
        // Holds the barrier seen last, so missedFrame can check that a fresh one was installed
        // after each rebuild.
        final AtomicReference<CyclicBarrier> lastBarrier = new AtomicReference();
        lastBarrier.set(sched.getBarrier());
        assertEquals(10, sched.getThreadCount());
        assertEquals(1000, sched.getFrameMillis());
        assertEquals(10*1000, sched.getThreadCount() * sched.getFrameMillis());
        assertEquals(1, sched.getActiveWorkers());
        assertEquals(55 * 10, sched.pendingCount());

        // Sleeps 1500 ms, half a frame longer than the 1000 ms frame, which forces the frame it
        // starts in to be missed.
        final Callable<Void> sleepingItem = new Callable<Void>() {
            public Void call() throws Exception {
                Thread.sleep(1500);
                return null;
            }
        };
        // Queued first, so it is the item completed alone before frame 2 (completed count 1
        // below).
        queue.put(sleepingItem);

        // at the beginning 5 callables have to get in, so that the test can count on all these threads finishing before all of them
        for (int idx = 0; idx < callableCount - 5; idx++) {
            // At idx 2500 a second sleeper goes mid-queue; with the first sleeper, 4995 quick
            // items and the three below, exactly 5000 items are queued, matching the final
            // completed check.
            if (idx == callableCount/2) {
                // after the second frame, the scheduler will see the work, add threads, etc. so schedule a couple long running items
                queue.put(sleepingItem);
            }
            queue.put(new Callable<Void>() {
                public Void call() throws Exception {
                    return null;
                }
            });
        }
        // at the end, the scheduler will add more threads, get ready for them
        queue.put(sleepingItem);
        queue.put(sleepingItem);
        // Three sleepers at the tail keep several workers busy past a frame boundary near the end.
        queue.put(sleepingItem);

        sched.setListener(new ThrottlingScheduler.Listener() {
            public void nextFrameInitialized(long timestamp) {
                int currentSeq = sequenceCnt.incrementAndGet();
                String emptyMarker = sched.getFrameBudget() == -1 ? " empty due to padding" : "";
                System.out.println("Frame sequence: " + currentSeq + emptyMarker);

                // Padding frames carry no budget, so none of the per-frame checks apply to them.
                if (sched.getFrameBudget() == -1) {
                    // empty frame only should be one, because thread count is rebuild
                    return;
                }

                // Frame 2 sees only the opening sleeper done and a budget of 611.
                if (currentSeq == 2) {
                    Assert.assertEquals(10-currentSeq, sched.getFramesLeft());
                    Assert.assertEquals(timestamp + sched.getFrameMillis(), sched.getNextFrameTime());
                    Assert.assertEquals(1, sched.getCompletedCount()); // only the one that was left at the beginning
                    Assert.assertEquals(611, sched.getFrameBudget());
                }
                else if (currentSeq == 3) {
                    Assert.assertEquals(10-currentSeq, sched.getFramesLeft());
                    Assert.assertEquals(timestamp + sched.getFrameMillis(), sched.getNextFrameTime());
                    // About one budget's worth, 610, has completed by frame 3; later frames add
                    // roughly 610 each, with the tolerance widening as timing error adds up.
                    Assert.assertTrue("fuzzy: " + sched.getCompletedCount(), sched.getCompletedCount() > 610-4 && sched.getCompletedCount() < 610+4); // all others
                    Assert.assertTrue("fuzzy: " + sched.getFrameBudget(), sched.getFrameBudget() > 611-1 && sched.getFrameBudget() < 611+2); // two finished early
                }
                else if (currentSeq == 4) {
                    // 1220 is 2 x 610; frames 5 to 8 follow as 1830, 2440, 3050 and 3660.
                    Assert.assertTrue("fuzzy: " + sched.getCompletedCount(), sched.getCompletedCount() > 1220-2 && sched.getCompletedCount() < 1220+6);
                    Assert.assertTrue("fuzzy: " + sched.getFrameBudget(), sched.getFrameBudget() > 611-1 && sched.getFrameBudget() < 611+2);
                }
                else if (currentSeq == 5) {
                    Assert.assertTrue("fuzzy: " + sched.getCompletedCount(), sched.getCompletedCount() > 1830 && sched.getCompletedCount() < 1830+8);
                    Assert.assertTrue("fuzzy: " + sched.getFrameBudget(), sched.getFrameBudget() > 611-1 && sched.getFrameBudget() < 611+2);
                }
                else if (currentSeq == 6) {
                    Assert.assertTrue("fuzzy: " + sched.getCompletedCount(), sched.getCompletedCount() > 2442 && sched.getCompletedCount() < 2440+10);
                    Assert.assertTrue("fuzzy: " + sched.getFrameBudget(), sched.getFrameBudget() > 611-1 && sched.getFrameBudget() < 611+2);
                }
                else if (currentSeq == 7) {
                    Assert.assertTrue("fuzzy: " + sched.getCompletedCount(), sched.getCompletedCount() > 3054 && sched.getCompletedCount() < 3050+11);
                    Assert.assertTrue("fuzzy: " + sched.getFrameBudget(), sched.getFrameBudget() > 610-1 && sched.getFrameBudget() < 610+2);
                }
                else if (currentSeq == 8) {
                    Assert.assertTrue("fuzzy: " + sched.getCompletedCount(), sched.getCompletedCount() > 3664 && sched.getCompletedCount() < 3660+12);
                    Assert.assertTrue("fuzzy: " + sched.getFrameBudget(), sched.getFrameBudget() > 610-1 && sched.getFrameBudget() < 610+2);
                }
                else if (currentSeq == 9) {
                    Assert.assertTrue("fuzzy: " + sched.getCompletedCount(), sched.getCompletedCount() > 4275 && sched.getCompletedCount() < 4270+13);
                    // Budget begins to fall below 610 as the later frames are reached.
                    Assert.assertTrue("fuzzy: " + sched.getFrameBudget(), sched.getFrameBudget() > 608 && sched.getFrameBudget() < 609+3); // now 11 found out and not done early, 1 left
                }
                else if (currentSeq == 10) { // now we are far behind
                    Assert.assertTrue("fuzzy: " + sched.getCompletedCount(), sched.getCompletedCount() > 4885 && sched.getCompletedCount() < 5001);
                    Assert.assertTrue("fuzzy: " + sched.getFrameBudget(), sched.getFrameBudget() > 607 && sched.getFrameBudget() < 608+4); // now 11 found out and not done early, 1 left
                }
            }
            public void missedFrame() {
                // The first missed frame comes from the opening sleeper: a new barrier, no one
                // waiting on the old one, one missed frame and two workers.
                if (sequenceCnt.get() == 1) {
                    // frame rebuild
                    Assert.assertNotSame(lastBarrier.get(), sched.getBarrier());
                    Assert.assertEquals(0, lastBarrier.get().getNumberWaiting());  // nobody waiting, only the main thread is currently lagging behind
                    Assert.assertEquals(1, sched.getMissedCount());
                    Assert.assertEquals(2, sched.getActiveWorkers());
                    lastBarrier.set(sched.getBarrier());
                }
                else {
                    // thread rebuild
                    Assert.assertNotSame(lastBarrier.get(), sched.getBarrier());
                    // Later misses come from the other sleepers; more than two workers are then
                    // expected, and the new barrier is stored for the next comparison.
                    Assert.assertEquals(0, lastBarrier.get().getNumberWaiting());  // nobody waiting, only the main thread is currently lagging behind
                    // 3 is the jump, but missing one may still be okay
                    Assert.assertTrue("should be more than two threads now", sched.getActiveWorkers() > 2);
                    lastBarrier.set(sched.getBarrier());
                }
                System.out.println("-missed-");
            }
            public void endOfFrame(long timeNotConsumed) {
                if (sequenceCnt.get() == 1) {
                    // The overrun first frame reports -2 instead of an idle time.
                    Assert.assertEquals(-2, timeNotConsumed);
                }
                else if (sequenceCnt.get() < 10) {
                    // Middle frames must not report more idle time than a frame plus 100 ms slack.
                    Assert.assertTrue("fuzzy because CPU may be in use - delay: " + timeNotConsumed,
                            timeNotConsumed <= 1100);
                }
                else {
                    // Near the end either sentinel may appear, since a trailing frame may follow.
                    Assert.assertTrue("either -1 or -2 because this may not be the last frame",
                            timeNotConsumed == -1 || timeNotConsumed == -2);
                }
            }
            public void normalCompletionOfPeriod() {
                try {
                    seqBarrier.await();
                } catch(Exception e) {}
            }
            public void error(Error error) {
                fail.set(error);
                try {
                    seqBarrier.await();
                } catch(Exception e) {}
            }
            public void exception(Callable callable, Exception ex) {
                Assert.fail();
            }
            public void droppedWorkItem(Callable callable, Exception ex) {
                Assert.fail();
            }
            public void workItemProcessed(Callable callable) {}
        });

        sched.start();

        seqBarrier.await(60, TimeUnit.SECONDS);

        if (fail.get() != null) throw (Error)fail.get();

        sched.stop();        
        Thread.sleep(1000);  // let the threads die

        assertEquals(0, sched.getActiveWorkers());
        // Every one of the 5000 items, the sleepers included, must be done after stop.
        assertEquals(callableCount, sched.getCompletedCount());
        assertTrue("fuzzy due to CPU timing", sequenceCnt.get() > 1 && sequenceCnt.get() < 20);
    }

    /**
     * Starts with an empty queue and refills it with 10 items at each frame end while period time
     * remains, checking that each batch is drained by the next frame end.
     */
    public void testFixedFrameDuration() throws Exception {
        final CyclicBarrier barrier = new CyclicBarrier(2);
        final AtomicReference fail = new AtomicReference();
        final BlockingQueue<Callable<Object>> queue = new LinkedBlockingQueue<Callable<Object>>();
        // Built with both trailing flags false, unlike the other tests; expected at construction
        // are 6 threads, 100 outstanding items and 6 frames left.
        final ThrottlingScheduler sched = new ThrottlingScheduler("fixed frame scheduler", queue, TimeUnit.SECONDS, 3, TimeUnit.MILLISECONDS, 1, 100, 1, 1, 0, 500, false, false);
        assertEquals(6, sched.getThreadCount());
        assertEquals(100, sched.outstandingItems());
        assertEquals(6, sched.getFramesLeft());

        sched.setListener(new ThrottlingScheduler.Listener() {
            public void nextFrameInitialized(long timestamp) {}
            public void missedFrame() {
                Assert.fail();
            }
            public void endOfFrame(long timeNotConsumed) {
                // Each batch of 10 must be drained before the frame it was added for ends.
                Assert.assertEquals(0, queue.size());
                // Once no period time remains, no further batch is added, so the run can end with
                // an empty queue.
                if (sched.getRemainingMillis() <= 0) return; // ignore the last frame

                for (int idx = 0; idx < 10; idx++) {
                    queue.offer(new Callable<Object>() {
                        public Object call() throws Exception {
                            return null;
                        }
                    });
                }
            }
            public void normalCompletionOfPeriod() {
                try {
                    // Uses a 1 s timeout so the scheduler thread is not held forever if the test
                    // thread has already left.
                    barrier.await(1, TimeUnit.SECONDS);
                } catch (Exception ignore) {}
            }
            public void error(Error error) {
                // Here error only records the failure and does not release the barrier.
                fail.set(error);
            }
            // Exceptions and dropped items are tolerated in this test.
            public void exception(Callable callable, Exception ex) {}
            public void droppedWorkItem(Callable callable, Exception ex) {}
            public void workItemProcessed(Callable callable) {}
        });

        sched.start();
        try {
            // Five seconds covers the 3 s period plus slack.
            barrier.await(5, TimeUnit.SECONDS);
        } finally {
            sched.stop();
        }
        if (fail.get() != null) throw (Error)fail.get();

        assertEquals(0, queue.size());
        // The queue starts empty and gains items only in batches of 10, so 40 means exactly four
        // batches were queued and run.
        assertEquals(40, sched.getCompletedCount());
    }
}
