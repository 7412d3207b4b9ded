/*
 * Wraps an acknowledge message in a subclass that reports a fixed class alias, copying the
 * original's fields and keeping the original for later retrieval.
 */
package flex.dalnonex.amf.serialization;

import flex.messaging.io.ClassAlias;
import flex.messaging.messages.AbstractMessage;
import flex.messaging.messages.AcknowledgeMessage;

public class AcknowledgeMessageExtObjectProxy extends AcknowledgeMessage implements ClassAlias {

	private static final long serialVersionUID = 1L;
	
	private AcknowledgeMessage wrappedMessage;
	
	public AcknowledgeMessageExtObjectProxy(){ }

	/**
	 * Copies body, ids, destination, headers, timestamp and time-to-live from the given message,
	 * which must not be null.
	 */
	public AcknowledgeMessageExtObjectProxy( AcknowledgeMessage ackMessage){
		this.wrappedMessage = ackMessage;
		setBody(ackMessage.getBody());
		setClientId(ackMessage.getClientId());
		setCorrelationId(ackMessage.getCorrelationId());
		setDestination(ackMessage.getDestination());
		setHeaders(ackMessage.getHeaders());
		setMessageId(ackMessage.getMessageId());
		setTimestamp(ackMessage.getTimestamp());
		setTimeToLive(ackMessage.getTimeToLive());
	}
	
	public String getAlias(){
		return "DSK";
	}
	
	/**
	 * Returns the wrapped original, or null after the no-argument constructor.
	 */
	public AbstractMessage getMessage(){
		return wrappedMessage;
	}
	
	
}
