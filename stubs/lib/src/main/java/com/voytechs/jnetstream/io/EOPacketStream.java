/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: thrown by a packet
 * stream when it holds no more packets. Written from the callers in packetprocessing.
 */
package com.voytechs.jnetstream.io;

import java.io.IOException;

public class EOPacketStream extends IOException
{
	public EOPacketStream()
	{
		super("end of packet stream");
	}
}
