package com.dalnonex.common.http;

import com.dalnonex.common.exceptions.CommonException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler for the response body of an HTTP response.  This class is
 * called when the body of a socket read is to be handled.
 */
@SuppressWarnings("UnusedDeclaration")
public class ResponseBodyReader
{
	protected static final int			bufferSize		= 4096;

	protected ByteCounter				counter;
	protected RequestStatistics			statistics;
	protected ByteArrayOutputStream		buffer;
	protected Log log = LogFactory.getLog(getClass());


	/**
	 * Constructor.
	 * @param counter  a cumulative counter for bytes received.
	 * @param statistics  statistics for this request.
	 */
	public ResponseBodyReader(ByteCounter counter, RequestStatistics statistics)
	{
		this.counter = counter;
		this.statistics = statistics;
		this.buffer = new ByteArrayOutputStream();
	}
	
	
	public void readStream(InputStream inStream) throws IOException
	{
		byte[] byteBuffer = createBuffer();
		int numRead;
		// do not limit bytes actually read in
		
		while ((numRead = inStream.read(byteBuffer, 0, bufferSize)) >= 0)
		{
			buffer.write(byteBuffer, 0, numRead);
			counter.add(numRead);
			if (log.isDebugEnabled())
			{
				log.debug("Read " + numRead + " bytes.");
			}
		}
		
		if (statistics != null)
		{
			statistics.statSetBytesReceived(counter.getCount());
		}

		if (log.isDebugEnabled())
		{
			log.debug("Read " + counter.getCount() + " total bytes (including headers).");
		}
	}


	/**
	 * Access the data that was read.
	 * @return the content that was written into the buffer by this class.
	 */
	public byte[] getContent()
	{
		return buffer.toByteArray();
	}
	
	
	/**
	 * A convenience method for appending server-side response content,
	 * presumably intended to be written to the client via 
	 * <code>HttpServletResponse.getOutputStream().write()</code>, to
	 * a string buffer.  If the server-side response is not in character
	 * form, a conversion may be necessary before it can be written to a stream
	 * that is expecting character data, such as Writer.write().
	 * 
	 * @param out  the StringBuilder to update with response content.
	 * @param charsetName  the name of the charset in which the byte array
	 * is encoded.
	 * @param isCompressed  specify true if the byte array is gzip-compressed.
	 */
	public void appendContent(StringBuilder out, String charsetName, boolean isCompressed) throws Exception
	{
		InputStream lin = new ByteArrayInputStream(getContent());
		if (isCompressed)
		{
			lin = new GZIPInputStream(lin);
		}

		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(lin, charsetName));
		}
		catch (Exception e)
		{
			throw new CommonException("Common.ClientAdapter.UnableToEncode", e, charsetName);
		}
		
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				out.append(line);
				out.append("\n");
			}
		}
		finally
		{
			reader.close();
		}
	}


    protected byte[] createBuffer()
    {
        return new byte[bufferSize];
    }
}
