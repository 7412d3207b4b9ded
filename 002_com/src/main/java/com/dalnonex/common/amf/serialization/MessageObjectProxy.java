/*
 * Lets the serializer write an AsyncMessage, or a command or acknowledgement built on one, as a
 * plain object with a fixed list of named properties instead of through writeExternal. Each
 * property name maps to one getter and setter pair on the message; unknown names read as null and
 * are ignored on write. The wrapped message backs the overloads that take no instance, while the
 * overloads with an instance work on whatever message is passed. ExtendedAmfxOutput creates one
 * proxy per message with the alias it wants written.
 */
package com.dalnonex.common.amf.serialization;

import flex.messaging.io.AbstractProxy;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.messages.CommandMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Exposes a message as eight named properties (a command adds its operation) under an alias
 * chosen by the caller.
 */
public class MessageObjectProxy extends AbstractProxy {

	private static final long serialVersionUID = 1L;
	private static final String correlationIdKey = "correlationId";
	private static final String clientIdKey = "clientId";
	private static final String messageIdKey = "messageId";
	private static final String timestampKey = "timestamp";
	private static final String destinationKey = "destination";
	private static final String timeToLiveKey = "timeToLive";
	private static final String headersKey = "headers";
	private static final String bodyKey = "body";
	private static final String operationKey = "operation";
	
	/**
	 * Holds the message given to the constructor; the getValue and setValue overloads without an
	 * instance read and write it.
	 */
	private AsyncMessage ackMessage = null;
	private String alias = null;
	
	/**
	 * The constructor casts the value to AsyncMessage (the type that the DSK, DSC and DSA messages
	 * share), so any other type throws ClassCastException.
	 */
	protected MessageObjectProxy(Object value, String alias) {
		super(value);
		validate(value);
		this.alias = alias;
		this.ackMessage = (AsyncMessage) value;
	}
	
	public Object getInstanceToSerialize(Object instance) {
		validate(instance);
		return instance;
	}

	/**
	 * Returning false makes the serializer write the property list rather than call writeExternal.
	 */
	public boolean isExternalizable(Object instance) {
		return false;
	}

	/**
	 * One class serves all three message kinds because the alias comes from the caller, not from
	 * the instance.
	 */
	public String getAlias(Object instance) {
		return alias;
	}
	
	
	private void validate(Object value) {
		AsyncMessage x = (AsyncMessage)value;
	}

	
	public List<String> getPropertyNames() {
		// A new list is built on each call, so the instance overload can append to it without
		// affecting other callers.
		List<String> propertyNames = new ArrayList<String>();
		propertyNames.add(correlationIdKey);
		propertyNames.add(clientIdKey);
		propertyNames.add(messageIdKey);
		propertyNames.add(timestampKey);
		propertyNames.add(destinationKey);
		propertyNames.add(timeToLiveKey);
		propertyNames.add(headersKey);
		propertyNames.add(bodyKey);
		return propertyNames;
	}


	public List<String> getPropertyNames(Object instance) {
		List<String> propertyNames = getPropertyNames();
		// operation is listed only for a CommandMessage, so a command writes nine properties and
		// any other message eight.
		if (instance instanceof CommandMessage) {
			propertyNames.add(operationKey);
		}
		return propertyNames;
	}

	public Class<?> getType(String propName) {
		return getValue(propName).getClass();
	}

	public Class<?> getType(Object instance, String propName) {
		// Returns the runtime class of the current value, for example Long for timestamp, because
		// getValue boxes the long.
		return getValue(instance,propName).getClass();
	}

	public Object getValue(String propName) {
		return getValue(ackMessage, propName);
	}
	
	public void setValue(String propName, Object value) {
		setValue(ackMessage, propName, value);
	}
	
	public void setValue(Object instance, String propName, Object value) {
		AsyncMessage ack = (AsyncMessage) instance;
		if ( propName.equals(correlationIdKey) ) {
			ack.setCorrelationId((String)value);
		} else if (propName.equals(clientIdKey) ) {
			ack.setClientId(value);
		} else if (propName.equals(messageIdKey) ) {
			ack.setMessageId((String)value);
		} else if (propName.equals(timestampKey) ) {
			// timestamp and timeToLive expect a Long, while correlationId, messageId and
			// destination expect a String; a value of another type throws ClassCastException.
			ack.setTimestamp((Long)value);
		} else if (propName.equals(destinationKey) ) {
			ack.setDestination((String)value);
		} else if (propName.equals(timeToLiveKey) ) {
			ack.setTimeToLive((Long)value);
		} else if (propName.equals(headersKey) ) {
			ack.setHeaders((Map)value);
		} else if (propName.equals(bodyKey) ) {
			ack.setBody(value);
		} else if (propName.equals(operationKey) ) {
			((CommandMessage) ack).setOperation((Integer)value);
		}
	}

	public Object getValue(Object instance, String propName) {
		AsyncMessage ack = (AsyncMessage) instance;
		if ( propName.equals(correlationIdKey) ) {
			return ack.getCorrelationId();
		} else if (propName.equals(clientIdKey) ) {
			return ack.getClientId();
		} else if (propName.equals(messageIdKey) ) {
			return ack.getMessageId();
		} else if (propName.equals(timestampKey) ) {
			// Primitive long fields come back boxed as Long.
			return ack.getTimestamp();
		} else if (propName.equals(destinationKey) ) {
			return ack.getDestination();
		} else if (propName.equals(timeToLiveKey) ) {
			return ack.getTimeToLive();
		} else if (propName.equals(headersKey) ) {
			return ack.getHeaders();
		} else if (propName.equals(bodyKey) ) {
			return ack.getBody();
		} else if (propName.equals(operationKey) ) {
			return ((CommandMessage) ack).getOperation();
		}
		// Reached for any name not matched above.
		return null;
	}
}
