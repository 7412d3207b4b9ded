package com.dalnonex.common.http;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.misc.CompressionUtil;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.Header;
import org.apache.http.HttpMessage;

/**
 * Utilities for examining HTTP headers in order to determine if a message
 * is (or should be) compressed and to (de)compress those messages.  The
 * following compression types are recognized and/or applied:
 * <ul>
 *   <li>GZIP
 *   <li>DEFLATE
 * </ul>
 */
public final class ContentCompression
{
	private ContentCompression() { }


	/**
	 * Look at the headers of an HTTP message and see if any of them (Content-Encoding,
	 * or Content-Type, when appropriate) indicate that the content
	 * is compressed.
	 * @param msg  the {@link HttpMessage} object to examine.
	 * @return  the detected compression type.  If the message appears to be uncompressed,
	 * {@link CompressionType#NONE} is returned.
	 */
	public static CompressionType detectCompression(HttpMessage msg)
	{
		Header[] allHeaders = msg.getAllHeaders();
		if (allHeaders != null)
		{
			for (int i=0; i<allHeaders.length; i++)
			{
				Header h = allHeaders[i];
				if (h != null)
				{
					String headerName = h.getName();
					String headerValue = h.getValue().toLowerCase();

					if (headerName.equalsIgnoreCase("Content-Encoding"))
					{
						CompressionType compressionType = parseContentEncoding(headerValue);
						if (compressionType != CompressionType.NONE)
						{
							return compressionType;
						}
					}
					else if (headerName.equalsIgnoreCase("Content-Type"))
					{
						CompressionType compressionType = parseContentType(headerValue);
						if (compressionType != CompressionType.NONE)
						{
							return compressionType;
						}
					}
				}
			}
		}
	
		return CompressionType.NONE;
	}


	/**
	 * Look at the headers of an HttpServletRequest and see if it indicates
	 * that the message content is compressed.
	 * @param request  the request to examine.
	 * @return  the detected compression type, or {@link CompressionType#NONE}
	 */
	public static CompressionType detectCompression(HttpServletRequest request)
	{
		Enumeration<String> names = request.getHeaderNames();
		while (names.hasMoreElements())
		{
			String headerName = names.nextElement();
			String headerValue = request.getHeader(headerName);
			
			if (headerName.equalsIgnoreCase("Content-Encoding"))
			{
				CompressionType compressionType = parseContentEncoding(headerValue.toLowerCase());
				if (compressionType != CompressionType.NONE)
				{
					return compressionType;
				}
			}
			else if (headerName.equalsIgnoreCase("Content-Type"))
			{
				CompressionType compressionType = parseContentType(headerValue.toLowerCase());
				if (compressionType != CompressionType.NONE)
				{
					return compressionType;
				}
			}
		}

		return CompressionType.NONE;
	}
	

	/**
	 * Decompress an array of bytes, if necessary.  The data returned
	 * by this method can be assumed to be plaintext.
	 * 
	 * @param compressionType   indicates whether the byte array contains compressed data.
	 * @param data  the original-source byte array.
	 * @param removeHeaders  specify true if HTTP headers (and blank line) are
	 * 	embedded in the array and must be stripped off before decompressing
	 * @return a byte array containing the uncompressed data.
	 */
	public static byte[] decompress(CompressionType compressionType, byte[] data, boolean removeHeaders) throws Exception
	{
		switch (compressionType)
		{
		case NONE:
			return data;
			
		case GZIP:
			try
			{
				return CompressionUtil.decompressGzip(data, removeHeaders);
			}
			catch (IOException e)
			{
				throw new CommonException("CommonException.DecompressionFailed", e, e.getMessage() == null ? "" : e.getMessage());
			}
			
		case DEFLATE:
			try
			{
				return CompressionUtil.inflate(data, removeHeaders);
			}
			catch (IOException e)
			{
				throw new CommonException("CommonException.DecompressionFailed", e, e.getMessage() == null ? "" : e.getMessage());
			}
			
		default:
			throw new IllegalArgumentException("Un-recognized compression type: " + compressionType);
		}
	}


	/**
	 * Compress an array of bytes if necessary.
	 * 
	 * @param compressionType  the desired compression to apply to {@code data}.
	 * @param data  the original-source byte array.
	 * @return a byte array containing the compressed data.
	 */
	public static byte[] compress(CompressionType compressionType, byte[] data) throws IOException
	{
		switch (compressionType)
		{
		case NONE:
			return data;
		
		case GZIP:
			return CompressionUtil.gzip(data);
		
		default:
			throw new IllegalArgumentException("Un-recognized compression type: " + compressionType);
		}
	}


	private static CompressionType parseContentEncoding(String headerValue)
	{
		if (headerValue.contains("gzip") || headerValue.equals("z"))
		{
			return CompressionType.GZIP;
		}
		else if (headerValue.contains("deflate"))
		{
			return CompressionType.DEFLATE;
		}

		return CompressionType.NONE;
	}


	private static CompressionType parseContentType(String headerValue)
	{
		if (headerValue.contains("x-compress"))
		{
			return CompressionType.DEFLATE;
		}

		return CompressionType.NONE;
	}

}
