package com.dalnonex.common.binaryconvert.manifest;

import com.dalnonex.common.binaryconvert.BinaryConvertHelper;
import com.dalnonex.common.binaryconvert.BinaryConvertType;
import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.BinaryMessageType;
import com.dalnonex.common.xml2.XmlStreamWriterFormatted;

import java.io.StringWriter;
import java.util.List;

import org.apache.http.Header;

/**
 * Response-only converter for "application/binary" content whose URL contains ".bootstrap". It
 * decodes to XML and cannot encode.
 */
public class BootstrapConverter implements BinaryConverter
//------------------------------------------------------------------------------
{
	/** Content type for this converter */
	public static final String CONTENT_TYPE = "application/binary";

	//------------------------------------------------------------------------------
	/** Create a bootstrap converter */
	public BootstrapConverter()
	//------------------------------------------------------------------------------
	{
		// Nothing here
	}

	//------------------------------------------------------------------------------
	/** Can this converter intercept requests? */
	@Override
	public boolean acceptsRequest()
	//------------------------------------------------------------------------------
	{
		// Because this is false, findRequestConverter never returns this converter, so encode
		// never calls convertToBinary.
		return false;
	}

	//------------------------------------------------------------------------------
	/** Can this converter intercept responses? */
	@Override
	public boolean acceptsResponse()
	//------------------------------------------------------------------------------
	{
		return true;
	}

	//------------------------------------------------------------------------------
	/** This converter never matches by connection, hence this is false */
	@Override
	public boolean matchesRequest(String clientHost, String server, int serverPort, Header[] headers, String request)
	//------------------------------------------------------------------------------
	{
		return false;
	}

	//------------------------------------------------------------------------------
	/**
	 * Determine whether this request/response is handled by this converter
	 * 
	 * @param headers List of headers for the HTTP contact
	 * @return boolean indicating whether this converter handles this message
	 */
	@Override
	public boolean matchesHeaders(Header[] headers, String method, String url)
	//------------------------------------------------------------------------------
	{
		String contentType = BinaryConvertHelper.getContentType(headers);

		// This test must stay in step with isConvertible and findConverter. The URL check is a
		// substring match anywhere, including the query string.
		if (contentType != null &&
		    contentType.equals(CONTENT_TYPE) &&
		    url != null &&
		    url.contains(".bootstrap"))
		{
			return true;
		}
		
		return false;
	}

	//------------------------------------------------------------------------------
	/**
	 * Return a String with plain XML text from a binary file
	 * 
	 * @param messageType Type of file this packet is destined for
	 * @param data Array of binary data from the pcap or capture file
	 */
	@Override
	public String convertToText(BinaryMessageType messageType, byte[] data)
		throws Exception
	//------------------------------------------------------------------------------
	{
		// The whole byte array is parsed into boxes. Parse failures propagate as exceptions to the
		// decode caller.
		BootstrapReader bootstrap = new BootstrapReader(data);
		List boxes = bootstrap.parseBoxes();

		StringWriter sw = new StringWriter();
		XmlStreamWriterFormatted xsw = new XmlStreamWriterFormatted(sw);
		
		BootstrapXmlWriter.writeBoxes(boxes, xsw);
		
		// The writer is flushed and closed before sw is read, so the returned text holds
		// everything written.
		xsw.flush();
		xsw.close();
		
		return sw.toString();
	}
	
	//------------------------------------------------------------------------------
	/** Not implemented */
	@Override
	public byte[] convertToBinary(String xmlString)
		throws Exception
	//------------------------------------------------------------------------------
	{
		return null;
	}

	//------------------------------------------------------------------------------
	@Override
	public boolean supportsStreaming()
	//------------------------------------------------------------------------------
	{
		return false;
	}

	//------------------------------------------------------------------------------
	@Override
	public boolean supportsDecoding()
	//------------------------------------------------------------------------------
	{
		// True because convertToText produces readable XML for responses.
		return true;
	}

	//------------------------------------------------------------------------------
	/** Set the input context for the converter */
	@Override
	public void setContext(Object context)
	//------------------------------------------------------------------------------
	{
	}

	//------------------------------------------------------------------------------
	/** Returns the type of converter */
	@Override
	public BinaryConvertType getType()
	//------------------------------------------------------------------------------
	{
		// decodeResponse copies this into the result's type.
		return BinaryConvertType.ABST;
	}

	//------------------------------------------------------------------------------
	public static void main(String[] args)
			throws Exception
	//------------------------------------------------------------------------------
	{
	}

}
