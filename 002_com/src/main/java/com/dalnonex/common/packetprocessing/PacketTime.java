/*
 * Holds a capture time as whole seconds plus a microsecond part, with a borrowing subtraction and
 * an ordering that compares seconds before microseconds.
 */
package com.dalnonex.common.packetprocessing;

public class PacketTime
{
	long seconds = 0;
	long microseconds = 0;
	
	public PacketTime()
	{
	}
	
	public PacketTime(long seconds, long microseconds)
	{
		set(seconds, microseconds);
	}
	
	public PacketTime(PacketTime other)
	{
		set(other.getSeconds(), other.getMicroseconds());
	}
	
	public void set(long seconds, long microseconds)
	{
		this.seconds = seconds;
		this.microseconds = microseconds;
	}
	
	public long getSeconds()
	{
		return seconds;
	}
	
	public long getMicroseconds()
	{
		return microseconds;
	}
	
	public static PacketTime difference(PacketTime timeFrom, PacketTime timeTo)
	{
		PacketTime newTime = null;
		long fromSeconds = timeFrom.getSeconds();
		long fromMicroseconds = timeFrom.getMicroseconds();
		long toSeconds = timeTo.getSeconds();
		long toMicroseconds = timeTo.getMicroseconds();
		
		// Borrow one second when the later microsecond part is smaller: from 5 s 900000 us to 7 s
		// 100000 us becomes 6 s 1100000 us, giving 1 s 200000 us.
		if (toMicroseconds < fromMicroseconds)
		{
			toMicroseconds += 1000000L;
			toSeconds--;
		}
		newTime = new PacketTime(toSeconds - fromSeconds, toMicroseconds - fromMicroseconds);
		return newTime;
	}
	
	/**
	 * Returns -1, 0 or 1; microseconds only break ties between equal seconds, and neither part is
	 * normalised first.
	 */
	public static int compare(PacketTime t1, PacketTime t2)
	{
		int result = 0;
		if (t1.getSeconds() < t2.getSeconds())
		{
			result = -1;
		}
		else if (t1.getSeconds() > t2.getSeconds())
		{
			result = 1;
		}
		else if (t1.getMicroseconds() < t2.getMicroseconds())
		{
			result = -1;
		}
		else if (t1.getMicroseconds() > t2.getMicroseconds())
		{
			result = 1;
		}
		return result;
	}
	
}
