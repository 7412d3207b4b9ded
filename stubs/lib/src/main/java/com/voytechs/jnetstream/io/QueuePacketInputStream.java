/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: a packet stream fed
 * by the caller, one buffer per packet, named by the protocol of its first header.
 */
package com.voytechs.jnetstream.io;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.LinkedList;

public class QueuePacketInputStream extends PacketInputStream
{
	private final LinkedList<Object[]> m_queue = new LinkedList<Object[]>();

	public synchronized void addBuffer(byte[] data, String protocol, Timestamp timestamp)
	{
		m_queue.add(new Object[] { data, protocol, timestamp });
	}

	@Override
	public synchronized void nextPacket() throws IOException
	{
		if (m_queue.isEmpty())
		{
			throw new EOPacketStream();
		}
		Object[] entry = m_queue.removeFirst();
		byte[] data = (byte[]) entry[0];
		setPacket(data, data.length, (Timestamp) entry[2], (String) entry[1]);
	}
}
