/*
 * Extends Amf3Output to change how three proxy message types and proxy-typed array collections are
 * written. A message of one of the three proxy types is copied field by field into a new plain
 * message of the matching kind, and the copy is written instead; any other instance goes to the
 * base writer unchanged. An ArrayCollectionObjectProxy with a non-empty source is rewrapped as a
 * plain ArrayCollection over the same source array. ExtendedAmf0Output installs this writer for
 * AMF3 data.
 */
package com.dalnonex.common.amf.serialization;

import flex.messaging.io.ArrayCollection;
import flex.messaging.io.PropertyProxy;
import flex.messaging.io.PropertyProxyRegistry;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.SerializationDescriptor;
import flex.messaging.io.amf.Amf3Output;
import flex.messaging.messages.AcknowledgeMessageExt;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.messages.AsyncMessageExt;
import flex.messaging.messages.CommandMessage;
import flex.messaging.messages.CommandMessageExt;
import flex.dalnonex.amf.serialization.AcknowledgeMessageExtObjectProxy;
import flex.dalnonex.amf.serialization.ArrayCollectionObjectProxy;
import flex.dalnonex.amf.serialization.AsyncMessageExtObjectProxy;
import flex.dalnonex.amf.serialization.CommandMessageExtObjectProxy;

import java.io.IOException;
import java.util.Collection;

/**
 * This class presently handles substitution of property proxies for messages.
 */
public class ExtendedAmf3Output extends Amf3Output {

	public ExtendedAmf3Output(SerializationContext context) {
		super(context);
	}
	
	protected void writePropertyProxy(PropertyProxy proxy, Object instance) throws IOException {
		boolean isInstanceProxy = false;
		Object in = null;					// original instance
		Object instanceFinal = null;	// plain message that receives the copied fields
		
		// Copy proxied messages into plain message instances
		if ( instance instanceof CommandMessageExtObjectProxy ) {
			isInstanceProxy = true;
			in = (CommandMessageExtObjectProxy) instance;
			instanceFinal = new CommandMessageExt();
		} else if ( instance instanceof AcknowledgeMessageExtObjectProxy ) {
			isInstanceProxy = true;
			in = (AcknowledgeMessageExtObjectProxy) instance;
			instanceFinal = new AcknowledgeMessageExt();
		} else if ( instance instanceof AsyncMessageExtObjectProxy ) {
			isInstanceProxy = true;
			in = (AsyncMessageExtObjectProxy) instance;
			instanceFinal = new AsyncMessageExt();
		}
		// The eight base message fields are copied through the AsyncMessage view, and a command's
		// operation. Any other field of the new message keeps its default value.
		if ( isInstanceProxy ) {
			((AsyncMessage)instanceFinal).setBody(((AsyncMessage)in).getBody());
			((AsyncMessage)instanceFinal).setClientId(((AsyncMessage)in).getClientId());
			((AsyncMessage)instanceFinal).setCorrelationId(((AsyncMessage)in).getCorrelationId());
			((AsyncMessage)instanceFinal).setDestination(((AsyncMessage)in).getDestination());
			((AsyncMessage)instanceFinal).setHeaders(((AsyncMessage)in).getHeaders());
			((AsyncMessage)instanceFinal).setMessageId(((AsyncMessage)in).getMessageId());
			((AsyncMessage)instanceFinal).setTimestamp(((AsyncMessage)in).getTimestamp());
			((AsyncMessage)instanceFinal).setTimeToLive(((AsyncMessage)in).getTimeToLive());
			// Only the CommandMessageExt copy gets the operation, since the other two plain types
			// have no such field.
			if ( instanceFinal instanceof CommandMessage ) {
				((CommandMessage)instanceFinal).setOperation(((CommandMessage)in).getOperation());
			}
			// The proxy is looked up, and registered, from the original proxy-typed instance and
			// then used to write the plain copy; the proxy passed in is not used on this path.
			PropertyProxy newProxy = PropertyProxyRegistry.getProxyAndRegister(instance);
			super.writePropertyProxy(newProxy, instanceFinal);		
		} else {
			super.writePropertyProxy(proxy, instance);
		}
	}


	protected void writeArrayCollection(Collection col, SerializationDescriptor sd) throws IOException {
		Object orig = col;
		Object toWrite = orig;
		// Any other collection, and a proxy whose source is null or empty, is written exactly as
		// passed.
		if ( orig instanceof ArrayCollectionObjectProxy ) {
			boolean empty = true;
			ArrayCollectionObjectProxy aop = (ArrayCollectionObjectProxy)orig;
			Object[] objectList = aop.getSource();
			if ( objectList != null && objectList.length > 0 ) {
				empty = false;
			}
			// For example, a proxy with a three-element source is written as a new ArrayCollection
			// over that same array, while a zero-length source keeps the proxy object.
			if ( ! empty ) {
				toWrite = new ArrayCollection();
				((ArrayCollection)toWrite).setSource(aop.getSource());
			}
		}
		
		super.writeArrayCollection((Collection)toWrite, sd);
		
	}
}
