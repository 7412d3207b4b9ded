/*
 * Runs one producer thread against the test thread. It checks that LinkedQueue delivers items in
 * order and that Counter reaches zero after five decrements. It also checks that Signal releases a
 * waiter once signalled, with the timed forms tried before anything is produced.
 */
package com.dalnonex.common.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * U5: a producer thread hands items through a LinkedQueue, counts them off on a Counter and
 * raises a Signal; the consumer takes them in order and waits on both.
 */
public class ConcurrencyPrimitivesTest
{
    @Test
    public void producerAndConsumerMeetThroughQueueCounterAndSignal() throws Exception
    {
        final LinkedQueue<Integer> queue = new LinkedQueue<Integer>();
        final Counter pending = new Counter(5);
        final Signal finished = new Signal(true);

        // Before the producer starts, both timed waits must give up: false for the signal and null
        // for the queue.
        assertFalse("an unsignaled wait times out", finished.awaitSignalTimeout(50));
        assertNull("an empty queue's poll times out", queue.poll(50));

        Thread producer = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    for (int i = 0; i < 5; i++)
                    {
                        queue.put(i);
                        pending.decrement();
                    }
                    finished.signal();
                }
                catch (InterruptedException e)
                {
                    // Keeps the interrupt visible on the thread rather than dropping it.
                    Thread.currentThread().interrupt();
                }
            }
        };
        producer.start();

        for (int i = 0; i < 5; i++)
        {
            assertEquals(Integer.valueOf(i), queue.take());
        }
        assertEquals("all items were counted off", 0L, pending.awaitZeroTimeout(5000));
        assertTrue(finished.awaitSignalTimeout(5000));
        assertTrue(queue.isEmpty());
        // Waits for the producer to end so it does not outlive the test.
        producer.join();
    }
}
