package com.dalnonex.common.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/**
 * M9: log and event messages pass through the per-topic queue and reach its consumer in order.
 */
public class TopicMessageQueueTest
{
    @Test
    public void messagesReachTheirTopicQueueInOrder()
    {
        final List<String> seen = new ArrayList<String>();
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
        assertFalse(queue.offer(null, "lost"));
        assertFalse(queue.offer("access", null));

        assertEquals("[access=GET /a, errors=boom, access=GET /b]", seen.toString());
        assertEquals("[1, 1, 2]", sizes.toString());
        TimestampedMessage first = queue.queuesByTopic.get("access").peek();
        assertEquals("GET /a", first.getMessage());
        assertTrue(first.getTimestamp() >= before);
    }
}
