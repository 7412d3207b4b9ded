/*
 * Keeps one unbounded LinkedBlockingQueue of timestamped text messages per topic and leaves
 * delivery to subclasses. publish stamps a String message with the current time and appends it to
 * its topic's queue, creating the queue on first use. It then calls onMessageQueued on the same
 * thread so the subclass can drain or forward that queue.
 */
package com.dalnonex.common.messaging;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Implementation of a streaming message queue.
 * 
 */
public abstract class AbstractMessageQueue implements MessageSink {

	/**
	 * Maps each topic name to its queue; this class only adds entries, so the map grows by one per
	 * distinct topic.
	 */
	protected ConcurrentHashMap<String, LinkedBlockingQueue<TimestampedMessage>> queuesByTopic = 
		new ConcurrentHashMap<String, LinkedBlockingQueue<TimestampedMessage>>();
	
	
	@Override
	public boolean publish(String topic, Object message) {
		String text = (String) message;
		if (topic == null || text == null) {
			return false;
		}
		// Create & queue the log entry
		Long timestamp = System.currentTimeMillis();
		LinkedBlockingQueue<TimestampedMessage> topicQueue = queuesByTopic.get(topic);
		if (topicQueue == null) {
			topicQueue = new LinkedBlockingQueue<TimestampedMessage>();
			// Another thread may have made the topic's queue meanwhile: use the one in the map.
			LinkedBlockingQueue<TimestampedMessage> existingQueue = queuesByTopic.putIfAbsent(topic, topicQueue);
			if (existingQueue != null) {
				topicQueue = existingQueue;
			}
		}
		TimestampedMessage timestampedMessage = 
			new TimestampedMessage(timestamp, text);
		topicQueue.add(timestampedMessage);
		// Runs after the add, so the subclass sees the queue with the new message already in it.
		onMessageQueued(topic, timestampedMessage, topicQueue);
		
		return true;
	}
	
	protected abstract void onMessageQueued(String topic, TimestampedMessage timestampedMessage, LinkedBlockingQueue<TimestampedMessage> topicQueue);

}
