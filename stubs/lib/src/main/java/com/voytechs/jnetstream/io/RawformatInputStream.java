/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: reads a libpcap
 * capture file (global header, then one record header and the captured bytes per packet), in
 * either byte order, with microsecond or nanosecond time stamps. Link type Ethernet.
 */
package com.voytechs.jnetstream.io;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;

public class RawformatInputStream extends PacketInputStream
{
	private static final int MAGIC_MICROS = 0xa1b2c3d4;
	private static final int MAGIC_NANOS = 0xa1b23c4d;

	private final DataInputStream m_in;
	private final boolean m_swapped;
	private final boolean m_nanos;
	private final long m_snaplen;
	private final long m_linkType;

	public RawformatInputStream(InputStream in) throws IOException
	{
		m_in = new DataInputStream(in);
		int magic = m_in.readInt();
		if (magic == MAGIC_MICROS || magic == MAGIC_NANOS)
		{
			m_swapped = false;
		}
		else if (Integer.reverseBytes(magic) == MAGIC_MICROS || Integer.reverseBytes(magic) == MAGIC_NANOS)
		{
			m_swapped = true;
			magic = Integer.reverseBytes(magic);
		}
		else
		{
			throw new IOException("Not a pcap capture: magic number " + Integer.toHexString(magic));
		}
		m_nanos = (magic == MAGIC_NANOS);
		m_in.readShort(); // major version
		m_in.readShort(); // minor version
		readInt(); // time zone offset
		readInt(); // time stamp accuracy
		m_snaplen = readInt() & 0xffffffffL;
		m_linkType = readInt() & 0xffffffffL;
	}

	private int readInt() throws IOException
	{
		int v = m_in.readInt();
		return m_swapped ? Integer.reverseBytes(v) : v;
	}

	public long getSnaplen()
	{
		return m_snaplen;
	}

	public long getLinkType()
	{
		return m_linkType;
	}

	@Override
	public void nextPacket() throws IOException
	{
		long seconds;
		try
		{
			seconds = readInt() & 0xffffffffL;
		}
		catch (EOFException e)
		{
			throw new EOPacketStream();
		}
		long fraction = readInt() & 0xffffffffL;
		int captured = readInt();
		long length = readInt() & 0xffffffffL;
		if (captured < 0)
		{
			throw new IOException("Invalid captured length " + (captured & 0xffffffffL));
		}
		byte[] data = new byte[captured];
		m_in.readFully(data);
		Timestamp timestamp = new Timestamp(seconds * 1000);
		timestamp.setNanos((int) (m_nanos ? fraction : fraction * 1000));
		setPacket(data, length, timestamp, "Ethernet");
	}

	@Override
	public void close() throws IOException
	{
		m_in.close();
	}
}
