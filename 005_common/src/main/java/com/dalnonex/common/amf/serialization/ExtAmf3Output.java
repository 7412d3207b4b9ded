/*
 * Writes AMF 3 output in which objects of the three proxy message classes are swapped for new
 * CommandMessageExt, AcknowledgeMessageExt or AsyncMessageExt instances before the base Amf3Output
 * writes them. These proxy classes are the types that AmfxAmfConverter puts in place of the DSC,
 * DSK and DSA alias tags. All other values go to the base writer unchanged.
 */
package com.dalnonex.common.amf.serialization;

import flex.messaging.io.PropertyProxy;
import flex.messaging.io.PropertyProxyRegistry;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Output;
import flex.messaging.messages.AcknowledgeMessageExt;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.messages.AsyncMessageExt;
import flex.messaging.messages.CommandMessageExt;
import flex.dalnonex.amf.serialization.AcknowledgeMessageExtObjectProxy;
import flex.dalnonex.amf.serialization.AsyncMessageExtObjectProxy;
import flex.dalnonex.amf.serialization.CommandMessageExtObjectProxy;

import java.io.IOException;

/**
 * This class provides serialization functionality for ActionScript Object (AMF 3) data types.
 */
public class ExtAmf3Output extends Amf3Output
{
    /**
     * Serialization context.
     *
     * @param context Serialisation context.
     */
    public ExtAmf3Output(SerializationContext context)
    {
        // Only hands the context to Amf3Output; this class keeps no state of its own.
        super(context);
    }

    /**
     * Writes an instance of a object out using the specified proxy.
	 *
     * @param proxy Property proxy to use for output.
	 * @param value Object to output.
     */
    @Override
    protected void writePropertyProxy(PropertyProxy proxy, Object value) throws IOException
    {
        // These three are set together by the first matching proxy test below; for any other value
        // they stay false and null, and the value takes the plain path.
        boolean isExtended = false;
        Object extendedValue = null;
        Object originalValue = null;

        if(value instanceof CommandMessageExtObjectProxy)
        {
            isExtended = true;
            originalValue = value;
            extendedValue = new CommandMessageExt();
        }
        else if(value instanceof AcknowledgeMessageExtObjectProxy)
        {
            isExtended = true;
            originalValue = value;
            extendedValue = new AcknowledgeMessageExt();
        }
        else if(value instanceof AsyncMessageExtObjectProxy)
        {
            isExtended = true;
            originalValue = value;
            extendedValue = new AsyncMessageExt();
        }
        
        // Copies eight AsyncMessage fields from the proxy into the new message, and any other
        // field the proxy holds is not carried over; the casts require each proxy class to be an
        // AsyncMessage.
        if(isExtended)
        {
        	((AsyncMessage)extendedValue).setBody(((AsyncMessage)originalValue).getBody());
            ((AsyncMessage)extendedValue).setClientId(((AsyncMessage)originalValue).getClientId());
        	((AsyncMessage)extendedValue).setCorrelationId(((AsyncMessage)originalValue).getCorrelationId());
            ((AsyncMessage)extendedValue).setDestination(((AsyncMessage)originalValue).getDestination());
            ((AsyncMessage)extendedValue).setHeaders(((AsyncMessage)originalValue).getHeaders());
            ((AsyncMessage)extendedValue).setMessageId(((AsyncMessage)originalValue).getMessageId());
            ((AsyncMessage)extendedValue).setTimestamp(((AsyncMessage)originalValue).getTimestamp());
            ((AsyncMessage)extendedValue).setTimeToLive(((AsyncMessage)originalValue).getTimeToLive());
        	
        	// The property proxy is looked up and registered for the original proxy object, while
        	// the new Ext message is the value actually written.
        	super.writePropertyProxy(PropertyProxyRegistry.getProxyAndRegister(value), extendedValue);
        }
        else
        {
        	super.writePropertyProxy(proxy, value);
        }
    }
}
