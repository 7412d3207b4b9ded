/*
 * Holds a message of any type with a long timestamp and, optionally, a topic and a LogUploader,
 * all set once in a constructor and exposed only through getters. toString renders them as text
 * and leaves out the topic and details when they are null.
 */
package com.dalnonex.common.messaging;

import com.dalnonex.common.log.LogUploader;

/**
 * Represents a message with an associated timestamp and optional topic.
 * 
 */
public class TimestampedMessage<T> {
	private long				timestamp;
	private String			topic;
	private T		message;
	private LogUploader		details;
	
	
	/**
	 * Leaves topic and details null; AbstractMessageQueue.publish builds its messages this way.
	 */
	public TimestampedMessage(long timestamp, T text) {
		this(timestamp, null, text, null);
	}

	public TimestampedMessage(long timestamp, String topic, T message, LogUploader details) {
		this.timestamp = timestamp;
		this.topic = topic;
		this.message = message;
		this.details = details;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public T getMessage() {
		return message;
	}
	
	public String getTopic() {
		return topic;
	}
	
	public LogUploader getDetails() {
		return details;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Time Stamp: ");
		sb.append(Long.toString(timestamp));
		if (topic != null) {
			sb.append(", Topic: ");
			sb.append(topic);
		}
		sb.append(", Message: ");
		// message must be non-null here, or toString throws NullPointerException.
		sb.append(message.toString());
		if (details != null) {
			sb.append(details.toString());
		}
		
		return sb.toString();
	}
	
}
