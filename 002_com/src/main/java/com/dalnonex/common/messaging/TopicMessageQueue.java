/*
 * Queues String messages per topic and lets a subclass react to each arrival. offer stamps the
 * message with the current time and gets or creates the topic's LinkedBlockingQueue in a shared
 * ConcurrentHashMap. It appends the message, then hands the topic, the message and that queue to
 * onMessage. writeTo and onMessage are left to subclasses.
 */
package com.dalnonex.common.messaging;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class TopicMessageQueue implements MessageWriter2
{
    protected ConcurrentHashMap<String, LinkedBlockingQueue<TimestampedMessage>> queuesByTopic = new ConcurrentHashMap<String, LinkedBlockingQueue<TimestampedMessage>>();

    @Override
    public boolean offer(String topic, Object message)
    {
        boolean queued = false;
        // A non-String message throws ClassCastException here; a null message passes the cast and
        // is then rejected, so offer returns false and nothing is queued.
        String messageText = (String) message;
        if (topic != null && messageText != null)
        {
            Long timeStamp = System.currentTimeMillis();
            LinkedBlockingQueue<TimestampedMessage> messageQueue = queuesByTopic.get(topic);

            if (messageQueue == null)
            {
                messageQueue = new LinkedBlockingQueue<TimestampedMessage>();
                // Another thread may have made the topic's queue meanwhile: use the one in the map.
                LinkedBlockingQueue<TimestampedMessage> existingQueue = queuesByTopic.putIfAbsent(topic, messageQueue);
                if (existingQueue != null)
                {
                    messageQueue = existingQueue;
                }
            }

            // The stored message carries no topic; only the map key records which topic it belongs
            // to.
            TimestampedMessage timestampedMessage = new TimestampedMessage(timeStamp.longValue(), messageText);
            messageQueue.add(timestampedMessage);
            // The hook runs on the caller's thread after the add, so the queue it receives already
            // holds the new message.
            onMessage(topic, timestampedMessage, messageQueue);
            queued = true;
        }

        return queued;
    }

    protected abstract void onMessage(String topic, TimestampedMessage newEvent, LinkedBlockingQueue<TimestampedMessage> messageQueue);
}
