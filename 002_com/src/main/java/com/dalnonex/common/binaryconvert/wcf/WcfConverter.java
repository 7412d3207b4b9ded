/*
 * Translates binary SOAP bodies to text XML and back with BinaryXmlReader and BinaryXmlWriter,
 * both using the SoapNames dictionary. A message is picked by its Content-Type header; serialize
 * reads binary into a string, and deserialize writes XML back to bytes using the type map that
 * prepare may have installed.
 */
package com.dalnonex.common.binaryconvert.wcf;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.wcf.BinaryXmlReader;
import com.dalnonex.common.wcf.BinaryXmlTypeMap;
import com.dalnonex.common.wcf.BinaryXmlWriter;
import com.dalnonex.common.wcf.SoapNames;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;

public class WcfConverter implements BinaryConverter {

	public static final String CONTENT_TYPE = "application/soap+msbin1";
	public static final String DEFLATE_CONTENT_TYPE = "application/soap+msbin1+deflate1";

	private Log log = LogFactory.getLog(this.getClass());

	/**
	 * Shared by every deserialize call on this instance; prepare replaces it and serialize never
	 * reads it.
	 */
	private BinaryXmlTypeMap sessionContext = new BinaryXmlTypeMap(); // without a type map all text is written as text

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

	@Override
	public boolean acceptsRequest(String protocol, String host, int port, Header[] headers, String path) {
		return isWcfContentType(headers);
	}

	@Override
	public boolean acceptsResponse(Header[] headers, String contentType, String contentCharset) {
		return isWcfContentType(headers);
	}

	/**
	 * Decide what type of content this is.
	 *
	 * @param headers
	 *            List of HTTP Headers for this message.
	 *
	 * @return Is the Content-Type header equal to application/soap+msbin1 or application/soap+msbin1+deflate1?
	 */
	private boolean isWcfContentType(Header[] headers) {
		boolean accept = false;

		// Only the first Content-Type header is checked, with a case-insensitive name but an exact
		// value, so a value with a charset parameter appended is rejected.
		for(int i = 0; i < headers.length; i++) {
			if(headers[i].getName().equalsIgnoreCase("Content-Type")) {
				if(headers[i].getValue().equals("application/soap+msbin1") || headers[i].getValue().equals("application/soap+msbin1+deflate1")) {
					accept = true;
				}
				break;
			}
		}
		return accept;
	}

	@Override
	public String serialize(MessageDirection messageDirection, byte[] binary) throws Exception {
		InputStream is = new ByteArrayInputStream(binary);

		// Remove extra byte[0] from the front of the array
		if(binary.length > 0 && binary[0] == 0) {
			log.debug("Removing extra '0' from the front of the byte array.");
			is.read();
		}

		BinaryXmlReader reader = new BinaryXmlReader(is, SoapNames.getInstance());
		StringWriter writer = new StringWriter();

		try {
			reader.read(writer);
		} catch(IOException e) {
			// Read failures surface as a CommonException carrying the WCF label and the cause's
			// message.
			throw new CommonException("CommonException.BinaryToXmlConvert.InvalidFormatForBinaryConvert", e, "WCF", e.getMessage());
		}
		return writer.toString();
	}

	@Override
	public void prepare(Object config) {
		// Any other config, including null, is ignored and the current map is kept.
		if(config instanceof BinaryXmlTypeMap) {
			sessionContext = (BinaryXmlTypeMap)config;
		}
	}

	@Override
	public byte[] deserialize(String xml) throws Exception {
		// First, remove the white space between tags
		xml = xml.replaceAll(">\\s*<", "><");

		ByteArrayOutputStream bais = new ByteArrayOutputStream();
		BinaryXmlWriter writer = new BinaryXmlWriter(bais, SoapNames.getInstance(), sessionContext);
		writer.write(new StringReader(xml));
		return bais.toByteArray();
	}

	@Override
	public boolean isStreamable() {
		return true;
	}

	@Override
	public boolean isCompressed() {
		return false;
	}

	@Override
	public ConversionType getType() {
		return ConversionType.WCF;
	}
}
