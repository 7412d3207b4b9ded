/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: an event of a
 * Decoder; getType names its kind ("_HE": a header was decoded).
 */
package com.voytechs.jnetstream.codec.event;

import java.util.EventObject;

public class DecoderEvent extends EventObject
{
	private final String m_type;

	public DecoderEvent(Object source, String type)
	{
		super(source);
		m_type = type;
	}

	public String getType()
	{
		return m_type;
	}
}
