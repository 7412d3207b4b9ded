/*
 * Exercises TopicMessageQueue and AbstractMessageQueue through anonymous subclasses whose hooks
 * either record or ignore each queued message. The first test checks that offer hands each message
 * to onMessage in call order, together with its topic's queue. It also checks that a null topic or
 * message is rejected, and that each message is stamped with the time it was offered. The second
 * test makes two threads look up a new topic at the same moment, through a map whose get waits at
 * a barrier. It then checks that both messages still end up in one queue.
 */
package com.dalnonex.common.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * M9: log and event messages pass through the per-topic queue and reach its consumer in order; two
 * threads that first use a topic at once share its queue.
 */
public class TopicMessageQueueTest
{
    @Test
    public void messagesReachTheirTopicQueueInOrder()
    {
        // onMessage appends "topic=message" here, so the string form of this list records both the
        // order of calls and the topic each message went to.
        final List<String> seen = new ArrayList<String>();
        // The sizes show the message is already enqueued when onMessage runs: the second "access"
        // offer sees 2 because "GET /a" is still in the same queue.
        final List<Integer> sizes = new ArrayList<Integer>();
        TopicMessageQueue queue = new TopicMessageQueue()
        {
            @Override
            protected void onMessage(String topic, TimestampedMessage newEvent, LinkedBlockingQueue<TimestampedMessage> messageQueue)
            {
                seen.add(topic + "=" + newEvent.getMessage());
                sizes.add(messageQueue.size());
            }

            @Override
            public void writeTo(Object message, OutputStream outputStream)
            {
            }
        };

        long before = System.currentTimeMillis();
        assertTrue(queue.offer("access", "GET /a"));
        assertTrue(queue.offer("errors", "boom"));
        assertTrue(queue.offer("access", "GET /b"));
        // Both null cases return false and never reach onMessage, since seen ends with only three
        // entries.
        assertFalse(queue.offer(null, "lost"));
        assertFalse(queue.offer("access", null));

        assertEquals("[access=GET /a, errors=boom, access=GET /b]", seen.toString());
        assertEquals("[1, 1, 2]", sizes.toString());
        // peek reads the head without removing it, so "GET /a" is shown to be the oldest message
        // in the "access" queue.
        TimestampedMessage first = queue.queuesByTopic.get("access").peek();
        assertEquals("GET /a", first.getMessage());
        // The timestamp is compared with a time read before the first offer, so it must be taken
        // at or after the offer.
        assertTrue(first.getTimestamp() >= before);
    }

    @Test
    public void threadsFirstUsingATopicAtOnceShareItsQueue() throws Exception
    {
        final TopicMessageQueue queue = new TopicMessageQueue()
        {
            @Override
            protected void onMessage(String topic, TimestampedMessage newEvent, LinkedBlockingQueue<TimestampedMessage> messageQueue)
            {
            }

            @Override
            public void writeTo(Object message, OutputStream outputStream)
            {
            }
        };
        // twin runs the same race through publish and its onMessageQueued hook.
        final AbstractMessageQueue twin = new AbstractMessageQueue()
        {
            @Override
            protected void onMessageQueued(String topic, TimestampedMessage timestampedMessage, LinkedBlockingQueue<TimestampedMessage> topicQueue)
            {
            }

            @Override
            public void writeTo(Object result, OutputStream output)
            {
            }
        };
        // Each queue gets its own map and barrier, so the two threads meet first at queue's map
        // and then at twin's.
        queue.queuesByTopic = mapLookedUpTogether();
        twin.queuesByTopic = mapLookedUpTogether();

        Thread other = new Thread()
        {
            @Override
            public void run()
            {
                // This thread offers and then publishes, in the same order as the main thread, so
                // both threads reach each barrier together.
                queue.offer("news", "one");
                twin.publish("news", "one");
            }
        };
        other.start();
        queue.offer("news", "two");
        twin.publish("news", "two");
        other.join();

        // values() is used rather than get, because get would wait at the barrier with no partner
        // and throw after 10 seconds. Had each thread installed its own queue, no queue would hold
        // two messages.
        assertEquals(2, queue.queuesByTopic.values().iterator().next().size());
        assertEquals(2, twin.queuesByTopic.values().iterator().next().size());
    }

    /** A map whose get returns only once two threads have looked, so both find no queue for a new topic. */
    private static ConcurrentHashMap<String, LinkedBlockingQueue<TimestampedMessage>> mapLookedUpTogether()
    {
        // There are two parties, so each get waits until a second get on the same map arrives; the
        // 10-second limit turns a lone lookup into an exception instead of a hang.
        final CyclicBarrier bothLooked = new CyclicBarrier(2);
        return new ConcurrentHashMap<String, LinkedBlockingQueue<TimestampedMessage>>()
        {
            @Override
            public LinkedBlockingQueue<TimestampedMessage> get(Object topic)
            {
                // The lookup happens before the wait, so neither thread returns until both have
                // read the map, and both see no queue for the new topic.
                LinkedBlockingQueue<TimestampedMessage> found = super.get(topic);
                try
                {
                    bothLooked.await(10, TimeUnit.SECONDS);
                }
                catch (Exception e)
                {
                    // A timeout, an interruption or a broken barrier surfaces as an unchecked
                    // exception, because get cannot declare checked ones.
                    throw new IllegalStateException(e);
                }
                return found;
            }
        };
    }
}
