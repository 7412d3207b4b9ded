package com.dalnonex.common.messaging;

import java.io.IOException;
import java.io.OutputStream;

/**
 *	Sink for messages - TimestampedMessage, for now.
 * 
 */
public interface MessageSink {

	/**
	 *	Publish a message under the named topic.
	 * @param topic - a String naming the topic to which to publish the message
	 * @param message - the message
	 * @return boolean - true if successful, false otherwise.
	 */
	public boolean publish(String topic, Object message);

	/**
	 * Writes result to the given stream; stream failures surface as IOException.
	 */
	public void writeTo(Object result, OutputStream output) throws IOException;
}
