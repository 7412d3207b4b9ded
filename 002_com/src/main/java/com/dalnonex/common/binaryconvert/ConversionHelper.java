/*
 * Picks a BinaryConverter from a message's Content-Type header, and for two types also from its
 * URI, then uses it to turn binary HTTP bodies into text or text back into bytes. The find methods
 * check isSupportedContentType first, then call converterFor, which gets the converter from
 * BinaryConverterFactory. When no converter applies, the result objects keep a null body and type
 * NONE, so callers should check type before using body.
 */
package com.dalnonex.common.binaryconvert;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class ConversionHelper {

	public static final String CONTENT_TYPE_SOAP_MSBIN = "application/soap+msbin1";
	public static final String CONTENT_TYPE_SOAP_MSBIN_DEFLATE = "application/soap+msbin1+deflate1";
	public static final String CONTENT_TYPE_AMF = "application/x-amf";
	public static final String CONTENT_TYPE_BINARY = "application/binary";
	public static final String CONTENT_TYPE_XML = "text/xml";

	public static class EncodedMessage {
		public String body;
		public ConversionType type = ConversionType.NONE;
	}

	public static class DecodedMessage {
		public byte[] body;
		public ConversionType type = ConversionType.NONE;
	}

	public static EncodedMessage encode(MessageDirection direction,
			ConversionType type, byte[] data) throws Exception {
		EncodedMessage encoded = new EncodedMessage();
		// The factory gives null for NONE, CUSTOM or an unavailable converter, which leaves the
		// result empty; UNKNOWN makes it throw IllegalArgumentException.
		BinaryConverter conversion = BinaryConverterFactory.create(type);
		if (conversion != null) {
			encoded.body = conversion.serialize(direction, data);
			encoded.type = type;
		}
		return encoded;
	}

	public static DecodedMessage decode(String body, Header[] headers,
			Object options) throws Exception {
		DecodedMessage decoded = new DecodedMessage();
		// body must be non-null; an empty body skips the converter lookup and yields an empty
		// result.
		if (body.length() > 0) {
			BinaryConverter conversion = findRequestConverter(headers);
			if (conversion != null) {
				// The caller's options reach the converter through prepare before deserialize
				// runs.
				conversion.prepare(options);
				decoded.body = conversion.deserialize(body);
				decoded.type = conversion.getType();
			}
		}
		return decoded;
	}

	public static EncodedMessage decodeRequest(byte[] body, Header[] headers)
			throws Exception {
		EncodedMessage encoded = new EncodedMessage();
		if (body.length > 0) {
			BinaryConverter conversion = findRequestConverter(headers);
			if (conversion != null) {
				encoded.body = conversion.serialize(MessageDirection.REQUEST,
						body);
				encoded.type = conversion.getType();
			}
		}
		return encoded;
	}

	public static EncodedMessage decodeResponse(byte[] body,
			Header[] primaryHeaders, Header[] executionHeaders, String uri)
			throws Exception {
		EncodedMessage encoded = new EncodedMessage();
		if (body != null && body.length > 0) {
			BinaryConverter conversion = findResponseConverter(primaryHeaders,
					executionHeaders, uri);
			if (conversion != null) {
				encoded.body = conversion.serialize(MessageDirection.RESPONSE,
						body);
				encoded.type = conversion.getType();
			}
		}
		return encoded;
	}

	/**
	 * No URI is passed, so for requests application/binary and text/xml are never supported and
	 * only the AMF, msbin and Hessian types can find a converter.
	 */
	private static BinaryConverter findRequestConverter(Header[] headers) {
		String contentType = ConversionHelper.getContentType(headers);
		BinaryConverter conversion = null;
		if (contentType != null && contentType.length() > 0
				&& ConversionHelper.isSupportedContentType(contentType, null)) {
			conversion = ConversionHelper.converterFor(contentType, null);
			if (conversion == null || !conversion.canParseRequest()) {
				conversion = null;
			}
		}
		return conversion;
	}

	public static BinaryConverter findResponseConverter(Header[] primaryHeaders,
			Header[] executionHeaders, String uri) {
		// an AMF content type on the primary headers takes precedence
		String contentType = ConversionHelper.getContentType(primaryHeaders);
		// Example: a primary type of application/x-amf is kept, while a primary text/html falls
		// through to the execution headers' Content-Type, which is used even when null.
		if (contentType == null
				|| !contentType.equals(ConversionHelper.CONTENT_TYPE_AMF)) {
			contentType = ConversionHelper.getContentType(executionHeaders);
		}

		BinaryConverter conversion = null;
		if (contentType != null
				&& contentType.length() > 0
				&& isSupportedContentType(contentType, uri)) {
			conversion = converterFor(contentType, uri);
			if (conversion == null || !conversion.canParseResponse()) {
				conversion = null;
			}
		}
		return conversion;
	}

	public static BinaryConverter converterFor(String contentType, String uri) {
		BinaryConverter converter = null;
		// Matching is exact and case-sensitive for the fixed types, so "application/x-amf;
		// charset=UTF-8" finds nothing, while the Hessian pattern accepts any case and trailing
		// parameters such as "application/x-hessian; v=2".
		if (contentType.equals(CONTENT_TYPE_SOAP_MSBIN)
				|| contentType.equals(CONTENT_TYPE_SOAP_MSBIN_DEFLATE)) {
			converter = BinaryConverterFactory.create(ConversionType.WCF);
		} else if (contentType.equals(CONTENT_TYPE_AMF)) {
			converter = BinaryConverterFactory.create(ConversionType.AMF);
		} else if (contentType.matches("(?i)(x-application/hessian|application/x-hessian)\\s*(;.*)?")) {
			converter = BinaryConverterFactory.create(ConversionType.HESSIAN);
		} else if (contentType.equals(CONTENT_TYPE_BINARY) && uri != null
				&& uri.contains(".bootstrap")) {
			converter = BinaryConverterFactory.create(ConversionType.ABST);
		} else if (contentType.equals(CONTENT_TYPE_XML) && uri != null
				&& uri.contains(".f4m")) {
			converter = BinaryConverterFactory.create(ConversionType.AF4M);
		}
		return converter;
	}

	/**
	 * Returns the value of the first header named Content-Type in any case, or null when there is
	 * none; headers must not be null.
	 */
	public static String getContentType(Header[] headers) {
		String contentType = null;
		for (int i = 0; i < headers.length; i++) {
			Header h = headers[i];
			if (h.getName().equalsIgnoreCase("Content-Type")) {
				contentType = h.getValue();
				break;
			}
		}
		return contentType;
	}

	public static Header[] parseHeaders(String headersStr) throws Exception {
		List<Header> headers = new ArrayList<Header>();
		if (headersStr != null) {
			BufferedReader reader = new BufferedReader(new StringReader(
					headersStr));
			// The first line is read only to test that it is non-blank and is never parsed, so a
			// request or status line there is dropped; parsing then runs until a blank line or the
			// end.
			String header = reader.readLine();
			while(header != null && header.trim().length() > 0) {
				header = reader.readLine();
				if (header == null) {
					break;
				}
				// Splitting at the first colon only keeps later colons in the value, e.g. "Host:
				// a:80" gives Host and "a:80"; lines without a colon are skipped.
				String[] headerParts = header.split(":", 2);
				if(headerParts.length == 2){
					headers.add(new BasicHeader(headerParts[0].trim(),
							headerParts[1].trim()));
				}
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}

	/**
	 * Mirrors the branches of converterFor, so the two must change together for a new type to be
	 * found.
	 */
	public static boolean isSupportedContentType(String contentType, String uri) {
		return contentType.equals(CONTENT_TYPE_AMF)
				|| contentType.equals(CONTENT_TYPE_SOAP_MSBIN)
				|| contentType.equals(CONTENT_TYPE_SOAP_MSBIN_DEFLATE)
				|| (contentType.equals(CONTENT_TYPE_BINARY) && uri != null && uri
						.contains(".bootstrap"))
				|| (contentType.equals(CONTENT_TYPE_XML) && uri != null && uri
						.contains(".f4m"))
				|| contentType.matches("(?i)(x-application/hessian|application/x-hessian)\\s*(;.*)?");
	}
}
