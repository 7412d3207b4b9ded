/*
 * Converts HDS bootstrap response bodies to XML text and never the other way; every request check
 * returns false, so only responses reach serialize.
 */
package com.dalnonex.common.binaryconvert.box;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.binaryconvert.MessageDirection;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.apache.http.Header;

/**
 * Response-only converter for "application/binary" content whose URL contains ".bootstrap" (an HDS
 * bootstrap). It decodes the boxes to XML and cannot encode.
 */
public class BootstrapBinaryConverter implements BinaryConverter {

	/** Content type for this converter */
	public static final String CONTENT_TYPE = "application/binary";

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean canParseRequest() {
		return false;
	}

	@Override
	public boolean canParseResponse() {
		return true;
	}

	@Override
	public boolean acceptsRequest(String contentType, String uri, int size, Header[] headers, String requestTarget) {
		return false;
	}

	/**
	 * The URL check is a plain substring test on the whole target, so a query string containing
	 * .bootstrap also matches; a null content type fails the equals test.
	 */
	@Override
	public boolean acceptsResponse(Header[] primaryHeader, String contentType, String target) {
		return CONTENT_TYPE.equals(contentType) && target != null
				&& target.contains(".bootstrap");
	}

	@Override
	public String serialize(MessageDirection direction, byte[] data) throws Exception {
		// The direction is ignored. The boxes are parsed first, so malformed data throws an
		// IOException before any XML is written, and flush pushes buffered output into sw before
		// it is read.
		StringWriter sw = new StringWriter();
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(sw);
		ManifestWriter.writeBoxes(new BootstrapReader(data).parseBoxes(), writer);
		writer.flush();
		writer.close();
		return sw.toString();
	}

	/** Not implemented: the bootstrap is only read. */
	@Override
	public byte[] deserialize(String serialized) throws Exception {
		return null;
	}

	@Override
	public boolean isStreamable() {
		return false;
	}

	@Override
	public boolean isCompressed() {
		return false;
	}

	@Override
	public void prepare(Object options) {
	}

	@Override
	public ConversionType getType() {
		return ConversionType.ABST;
	}
}
