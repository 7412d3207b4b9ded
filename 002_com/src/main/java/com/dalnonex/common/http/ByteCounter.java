/*
 * Keeps a running total of response bytes, counting each character as one byte and two bytes for
 * each CRLF ending. addLine and addHeaderLine add those two only when their flag is false.
 */
package com.dalnonex.common.http;

public final class ByteCounter
{
	public long getByteCount()
	{
		return byteCount;
	}
	
	public void addLine(String lineText, boolean hasCarriageReturn)
	{
		byteCount += lineText.length();
		if (!hasCarriageReturn)
		{
			byteCount += 2L;
		}
	}
	
	public void addHeaderLine(String lineText, boolean headerLine)
	{
		byteCount += lineText.length();
		if (!headerLine)
		{
			byteCount += 2L;
		}
	}

	public void addNewline()
	{
		byteCount += 2L;
	}
	
	public void addBytes(long length)
	{
		byteCount += length;
	}
	
	@Override public String toString()
	{
		return Long.toString(byteCount) + " bytes";
	}
	
	private long byteCount;
}
