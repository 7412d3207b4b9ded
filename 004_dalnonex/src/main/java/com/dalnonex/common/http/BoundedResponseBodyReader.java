package com.dalnonex.common.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Version of ResponseBodyReader that limits how much is actually saved as response content.
 * Across all cases, all bytes still flow through the socket connection, so the full
 * data volume is counted and can potentially be used for statistics.
 */
public class BoundedResponseBodyReader extends ResponseBodyReader
{
	private long			maxBytes;

	public BoundedResponseBodyReader(ByteCounter counter, RequestStatistics statistics, long maxBytes)
    {
	    super(counter, statistics);
	    this.maxBytes = maxBytes;
	}

	@Override
	public void readStream(InputStream inStream) throws IOException
	{
		byte[] byteBuffer = createBuffer();
		int numRead;
		int maxRequestBytes = 0;

		if (log.isDebugEnabled())
		{
			log.debug("Reading a maximum of " + maxBytes + " bytes (including headers).");
		}
		while ((numRead = inStream.read(byteBuffer, 0, bufferSize)) >= 0)
		{
			maxRequestBytes = (int)(counter.getCount() > maxBytes ? 0 : (maxBytes - counter.getCount())); 
			
			// if we read more bytes than we have room for, read up to the max acceptable bytes
			// and then we will start ignoring bytes - we will received them but not save them.
			if (numRead > maxRequestBytes)
			{
				if (log.isDebugEnabled())
				{
					log.debug("Read " + numRead + " bytes, only have room for " + maxRequestBytes + ".");
				}
				buffer.write(byteBuffer, 0, maxRequestBytes);
				counter.add(numRead);
				if (statistics != null)
				{
					statistics.statSetTruncation(maxBytes);
				}
				break;
			}
			// if we hit exactly the maximum, don't worry about it, we did ok
			else if (numRead <= maxRequestBytes)  
			{
				if (log.isDebugEnabled())
				{
					log.debug("Read " + numRead + "bytes, adding the entire thing (still have room for "
							+ maxRequestBytes + " more bytes).");
				}
				buffer.write(byteBuffer, 0, numRead);
				counter.add(numRead);
				if (counter.getCount() == maxBytes)
				{
					if (log.isDebugEnabled())
					{
						log.debug("Read exactly to the maximum length (wow!).");
					}
					if (statistics != null)
					{
						statistics.statSetTruncation(maxBytes);
					}
					break;
				}
			}
		}
		
		if (statistics != null)
		{
			while ((numRead = inStream.read(byteBuffer, 0, bufferSize)) >= 0)
			{
				if (log.isDebugEnabled())
				{
					log.debug("Read " + numRead + " bytes that we are counting but not keeping.");
				}
				counter.add(numRead);
			}

			statistics.statSetBytesReceived(counter.getCount());
		}
	}

}
