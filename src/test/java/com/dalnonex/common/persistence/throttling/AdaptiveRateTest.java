/*
 * Runs a DurableThrottlingQueue whose worker always throws, with RollbackRateAlgorithm as its only
 * rate algorithm and a listener that records rate changes. The test checks that a failed entry is
 * rolled back and taken again, and that the rate falls to 1. The algorithm polling interval
 * property is set to 1 s first, so the change can be seen within the 5 s waits, and set back to 60
 * in finally along with deleting the queue's files.
 */
package com.dalnonex.common.persistence.throttling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.persistence.ByteSerializable;
import com.dalnonex.common.persistence.PersistentQueue;
import com.dalnonex.common.properties.PropertyRegistry;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * U6: the workers of a durable throttling queue take entries in transactions; an entry whose
 * processing fails is rolled back and taken again, and when rollbacks pass the threshold the
 * rollback algorithm lowers the queue's rate at the next poll.
 */
public class AdaptiveRateTest
{
    /**
     * Stores its timestamp as an 8-byte big-endian long.
     */
    public static class Entry implements TimestampedEntry
    {
        private long timestamp;

        public Entry()
        {
        }

        Entry(long timestamp)
        {
            this.timestamp = timestamp;
        }

        @Override
        public long getExportTimestamp()
        {
            return timestamp;
        }

        @Override
        public byte[] exportObjectBytes()
        {
            return ByteBuffer.allocate(8).putLong(timestamp).array();
        }

        @Override
        public void importObjectBytes(byte[] data)
        {
            timestamp = ByteBuffer.wrap(data).getLong();
        }
    }

    @Test
    public void rollbacksLowerTheRate() throws Exception
    {
        PropertyRegistry.queueValue("persistence.ratelimiting.queue.algorithm.polling.interval.seconds", "1", true);
        final AtomicInteger attempts = new AtomicInteger();
        final CountDownLatch retried = new CountDownLatch(1);
        // Every attempt throws, so each take ends in a rollback.
        DurableThrottlingQueue.QueueWorker<Entry> failing = new DurableThrottlingQueue.QueueWorker<Entry>()
        {
            @Override
            protected void process(ByteSerializable entry) throws Exception
            {
                // From the second attempt on, the latch is released, which proves the rolled-back
                // entry was taken again.
                if (attempts.incrementAndGet() > 1)
                {
                    retried.countDown();
                }
                throw new Exception("the results store is down");
            }
        };
        // -1 marks that no rate change has been reported yet.
        final AtomicLong newRate = new AtomicLong(-1);
        final CountDownLatch rateChanged = new CountDownLatch(1);
        DurableThrottlingQueue.QueueListener listener = new DurableThrottlingQueue.QueueListener()
        {
            public void onRateLimitChanged(long rate)
            {
                newRate.set(rate);
                rateChanged.countDown();
            }
            public void onThrottleChanged(boolean throttled) { }
            public void onWorkerSuccess() { }
            public void onLagReported(long secondsBehind) { }
            public void onEnqueued() { }
            public void onDequeued() { }
            public void onFailed() { }
            public void onAlgorithmChanged(String algorithm) { }
        };

        // The nanoTime suffix gives each run its own directory, so no queue files are shared
        // between runs.
        String directory = "utest-" + System.nanoTime();
        DurableThrottlingQueue<Entry> queue = new DurableThrottlingQueue<Entry>(directory, "beacons",
            Entry.class, 100, 50, 0, TimeUnit.SECONDS, failing,
            new DurableThrottlingQueue.RateLimitAlgorithm[] {new RollbackRateAlgorithm()}, null, 1, true, listener);
        try
        {
            assertTrue(queue.offer(new Entry(System.currentTimeMillis())));
            assertTrue("a failed entry is rolled back and taken again", retried.await(5, TimeUnit.SECONDS));
            assertTrue("the rate is lowered at the next poll", rateChanged.await(5, TimeUnit.SECONDS));
            // Both the reported rate and the queue's own rate must now be 1.
            assertEquals(1L, newRate.get());
            assertEquals(1, queue.getRate());
        }
        finally
        {
            queue.shutdown();
            FileUtils.deleteQuietly(new File(PersistentQueue.QueueFactory.getQueueDirectory(), directory));
            // Set back to 60 so that later code doesn't keep polling every second.
            PropertyRegistry.queueValue("persistence.ratelimiting.queue.algorithm.polling.interval.seconds", "60", true);
        }
    }
}
