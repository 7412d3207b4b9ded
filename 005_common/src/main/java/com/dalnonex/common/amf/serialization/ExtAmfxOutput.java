package com.dalnonex.common.amf.serialization;

import flex.messaging.io.PropertyProxy;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amfx.AmfxOutput;
import flex.messaging.messages.AcknowledgeMessageExt;
import flex.messaging.messages.AsyncMessageExt;
import flex.messaging.messages.CommandMessageExt;

import java.io.IOException;

/**
 * This class serializes data as XML using ActionScript objects and primitives serialized in Flash Remoting format.
 */
public class ExtAmfxOutput extends AmfxOutput
{
    /**
     * Serialization context.
     *
     * @param context Serialiation context.
     */
    public ExtAmfxOutput(SerializationContext context)
    {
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
        if(value instanceof CommandMessageExt)
        {
            try
            {
                super.writePropertyProxy(new MessageObjectProxy(value, "") , value);
            }
            catch(Exception e)
            {
                ((CommandMessageExt)value).writeExternal(this);
            }
        }
        else if(value instanceof AcknowledgeMessageExt)
        {
            try
            {
                super.writePropertyProxy(new MessageObjectProxy(value, "") , value);
            }
            catch(Exception e)
            {
                ((AcknowledgeMessageExt)value).writeExternal(this);
            }
        }
        else if(value instanceof AsyncMessageExt)
        {
            try
            {
                super.writePropertyProxy(new MessageObjectProxy(value, "DSA") , value);
            }
            catch(Exception e)
            {
                ((AsyncMessageExt)value).writeExternal(this);
            }
        }
        else
        {
        	super.writePropertyProxy(proxy, value);
        }
    }
}
