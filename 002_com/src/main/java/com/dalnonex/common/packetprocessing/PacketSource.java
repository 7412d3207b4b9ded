package com.dalnonex.common.packetprocessing;

import org.apache.commons.logging.Log;

public abstract class PacketSource
{
	
	PacketSource(Log log)
	{
		this.log = log;
	}
	
	/**
	 * Volatile so that getPacketCount sees increments made on the reading thread.
	 */
	volatile long packetCount = 0; // how many have we processed?
	protected Exception exception;
	protected Log log; // logging
	
	/** how many packets we've read from the packet source */
	long getPacketCount()
	{
		return packetCount;
	}
	
	/**
	 * Indicates whether we're still processing
	 */
	public boolean isActive()
	{
		// The base source always reports inactive; subclasses override this.
		return false;
	}
	
	public synchronized Exception getException()
	{
		return exception;
	}
	
	/** Ask for the next packet (blocks if necessary) */
	public abstract PacketData.DecodedPacket nextPacket();
	
	/**
	 * No-op here. PcapPacketSource overrides it to start its reader thread.
	 */
	public void start()
	{
	}
	
	public void stop()
	{
	}
	
	/** standard packet type identifier for TCP */
	public static final int PROTOCOL_TCP = 6;
	
}
