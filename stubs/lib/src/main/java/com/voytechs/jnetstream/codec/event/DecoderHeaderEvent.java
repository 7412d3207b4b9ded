/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: a header was decoded.
 */
package com.voytechs.jnetstream.codec.event;

import com.voytechs.jnetstream.codec.Header;

public class DecoderHeaderEvent extends DecoderEvent
{
	public static final String TYPE = "_HE";

	private final Header m_header;

	public DecoderHeaderEvent(Object source, Header header)
	{
		super(source, TYPE);
		m_header = header;
	}

	public Header getHeader()
	{
		return m_header;
	}
}
