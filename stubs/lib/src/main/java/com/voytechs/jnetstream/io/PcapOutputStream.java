/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: writes a libpcap
 * capture file (microsecond time stamps, link type Ethernet). The constructor writes the global
 * header; each packet is a record header followed by its bytes.
 */
package com.voytechs.jnetstream.io;

import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PcapOutputStream extends FilterOutputStream
{
	private static final int LINKTYPE_ETHERNET = 1;
	private static final int SNAPLEN = 65535;

	private final DataOutputStream m_data;

	public PcapOutputStream(OutputStream out) throws IOException
	{
		super(new DataOutputStream(out));
		m_data = (DataOutputStream) this.out;
		m_data.writeInt(0xa1b2c3d4);
		m_data.writeShort(2);
		m_data.writeShort(4);
		m_data.writeInt(0);
		m_data.writeInt(0);
		m_data.writeInt(SNAPLEN);
		m_data.writeInt(LINKTYPE_ETHERNET);
	}

	/** len: bytes that follow in the file; orgLen: length of the packet on the wire. */
	public void writeRecordHeader(long sec, int usec, long len, long orgLen) throws IOException
	{
		m_data.writeInt((int) sec);
		m_data.writeInt(usec);
		m_data.writeInt((int) len);
		m_data.writeInt((int) orgLen);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		m_data.write(b, off, len);
	}
}
