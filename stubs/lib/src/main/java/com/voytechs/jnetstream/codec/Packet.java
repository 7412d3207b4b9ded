/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: a decoded packet, its
 * headers in order.
 */
package com.voytechs.jnetstream.codec;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Headers keep Decoder's order; lookup by name returns the first match, or null.
 */
public class Packet
{
	private final List<Header> m_headers = new ArrayList<Header>();
	private final Timestamp m_timestamp;

	public Packet(Timestamp timestamp)
	{
		m_timestamp = timestamp;
	}

	void addHeader(Header header)
	{
		m_headers.add(header);
	}

	public int getHeaderCount()
	{
		return m_headers.size();
	}

	public Header getHeader(int index)
	{
		return m_headers.get(index);
	}

	public Header getHeader(String name)
	{
		for (Header header : m_headers)
		{
			if (header.getName().equals(name))
			{
				return header;
			}
		}
		return null;
	}

	public Timestamp getTimestamp()
	{
		return m_timestamp;
	}
}
