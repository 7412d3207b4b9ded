package com.dalnonex.common.binaryconvert.amf;

import com.dalnonex.common.amf.serialization.AmfxConverter;
import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.ConversionHelper;
import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.exceptions.CommonException;

import flex.messaging.MessageException;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;

/**
 *  This converter translates the Flash application data protocol. This is a standard Binary to XML converter class.
 */
public class AmfConverter implements BinaryConverter {
	public static final String CONTENT_TYPE = "application/x-amf";

	private final Log log = LogFactory.getLog(AmfConverter.class);

	// Is this converter available by default?
	@Override
	public boolean isAvailable() {
		return true;
	}

	// Can this parser parse requests?
	@Override
	public boolean canParseRequest() {
		return true;
	}

	// Can this parser parse responses?
	@Override
	public boolean canParseResponse() {
		return true;
	}

	// Decide if we want to accept a request or not.
	@Override
	public boolean acceptsRequest(String protocol, String host, int port, Header[] headers, String path) {
		return isAmfContentType(headers);
	}

	// Decide if we want to accept a response or not.
	@Override
	public boolean acceptsResponse(Header[] headers, String contentType, String contentCharset) {
		return isAmfContentType(headers);
	}

	/**
	 * Decide what type of content this is.
	 *
	 * @param headers
	 *            List of HTTP Headers for this message.
	 *
	 * @return Is the Content-Type header equal to application/x-amf?
	 */
	private boolean isAmfContentType(Header[] headers) {
		boolean accept = false;

		String contentType = ConversionHelper.getContentType(headers);
		if(contentType != null && contentType.equals(CONTENT_TYPE)) {
			accept = true;
		}

		return accept;
	}

	// What type of parser is this?
	@Override
	public ConversionType getType() {
		return ConversionType.AMF;
	}

	// Does this parser support streaming parsing?
	@Override
	public boolean isStreamable() {
		return false;
	}

	// Does this parser require XML preparation in order to write out?
	@Override
	public boolean isCompressed() {
		return true;
	}

	// This function is required for parsers that do things such as XML re-writing.
	@Override
	public void prepare(Object config) {
		return;
	}

	// This function should do its best attempt to convert the byte stream to XML.
	@Override
	public String serialize(MessageDirection messageDirection, byte[] binary) throws Exception {
		String xmlString = null;

		try {
			xmlString = AmfxConverter.amfBinaryToAmfxString(binary);
		} catch(MessageException e) {
			log.error("Unable to convert AMF binary to XML", e);
			throw new CommonException("CommonException.BinaryToXmlConvert.InvalidFormatForBinaryConvert", e, "AMF", e.getMessage());
		} catch(IOException e) {
			log.error("Unable to convert AMF binary to XML", e);
			throw new CommonException("CommonException.BinaryToXmlConvert.InvalidFormatForBinaryConvert", e, "AMF", e.getMessage());
		}

		xmlString = AmfxConverter.amfBinaryToAmfxString(binary);

		return xmlString;
	}

	// This function should do its best attempt to convert the XML to its binary form.
	@Override
	public byte[] deserialize(String string) throws Exception {
		return AmfxConverter.amfxStringToAmf(string);
	}
}
