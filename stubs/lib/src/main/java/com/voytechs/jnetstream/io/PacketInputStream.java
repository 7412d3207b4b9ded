/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: a stream of captured
 * packets. nextPacket moves to the next packet; read then returns that packet's captured bytes.
 * Written from the callers in packetprocessing.
 */
package com.voytechs.jnetstream.io;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;

public abstract class PacketInputStream extends InputStream
{
	private byte[] m_data = new byte[0];
	private int m_pos = 0;
	private long m_length = 0;
	private Timestamp m_timestamp = null;
	private String m_protocol = null;

	/** Moves to the next packet; throws EOPacketStream when there is none. */
	public abstract void nextPacket() throws IOException;

	protected void setPacket(byte[] data, long length, Timestamp timestamp, String protocol)
	{
		m_data = data;
		m_pos = 0;
		m_length = length;
		m_timestamp = timestamp;
		m_protocol = protocol;
	}

	/** Bytes captured of the current packet. */
	public long getPacketSnaplen()
	{
		return m_data.length;
	}

	/** Length of the current packet on the wire. */
	public long getPacketLength()
	{
		return m_length;
	}

	public Timestamp getCaptureTimestamp()
	{
		return m_timestamp;
	}

	/** Protocol of the first header of the current packet, e.g. "Ethernet". */
	public String getFirstProtocol()
	{
		return m_protocol;
	}

	@Override
	public int read()
	{
		return m_pos < m_data.length ? (m_data[m_pos++] & 0xff) : -1;
	}

	@Override
	public int read(byte[] b, int off, int len)
	{
		if (m_pos >= m_data.length)
		{
			return len == 0 ? 0 : -1;
		}
		int n = Math.min(len, m_data.length - m_pos);
		System.arraycopy(m_data, m_pos, b, off, n);
		m_pos += n;
		return n;
	}

	@Override
	public int available()
	{
		return m_data.length - m_pos;
	}
}
