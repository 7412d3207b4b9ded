/*
 * Checks the converter chosen for AMF, for a .bootstrap binary and for two cases with no
 * converter. It then encodes a SOAP envelope to msbin1 binary and decodes it back as both a
 * response and a request, and confirms that text/xml headers give no conversion.
 */
package com.dalnonex.common.binaryconvert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.binaryconvert.amf.AmfConverter;
import com.dalnonex.common.binaryconvert.box.BootstrapBinaryConverter;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.junit.Test;

/**
 * W6: ConversionHelper picks the converter by content type (and URI) and converts a body both
 * ways.
 */
public class ConversionHelperTest
{
	private static final String SOAP = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body>"
			+ "<Ping xmlns=\"http://tempuri.org/\"><text>hello</text></Ping></s:Body></s:Envelope>";

	@Test
	public void picksConverterAndConvertsBothWays() throws Exception
	{
		assertTrue(ConversionHelper.converterFor("application/x-amf", null) instanceof AmfConverter);
		assertTrue(ConversionHelper.converterFor("application/binary", "/live.bootstrap") instanceof BootstrapBinaryConverter);
		// With application/binary the URI decides: .bootstrap gets the bootstrap converter and
		// .bin gets none.
		assertNull(ConversionHelper.converterFor("application/binary", "/x.bin"));
		assertNull(ConversionHelper.converterFor("text/plain", null));

		Header[] msbin = { new BasicHeader("content-type", "application/soap+msbin1") };
		ConversionHelper.DecodedMessage binary = ConversionHelper.decode(SOAP, msbin, null);
		assertEquals(ConversionType.WCF, binary.type);
		assertEquals(0x56, binary.body[0] & 0xff); // a prefixed dictionary element: s:Envelope

		// Only the second header array carries msbin1 here, and the result is still WCF.
		ConversionHelper.EncodedMessage text = ConversionHelper.decodeResponse(binary.body, new Header[0], msbin, "/svc");
		assertEquals(ConversionType.WCF, text.type);
		assertEquals(SOAP, text.body);
		ConversionHelper.EncodedMessage request = ConversionHelper.decodeRequest(binary.body, msbin);
		assertEquals(SOAP, request.body);

		Header[] plain = { new BasicHeader("Content-Type", "text/xml") };
		// With text/xml in both header arrays, nothing is converted: the type is NONE and the body
		// is null rather than the input.
		ConversionHelper.EncodedMessage none = ConversionHelper.decodeResponse(binary.body, plain, plain, "/svc");
		assertEquals(ConversionType.NONE, none.type);
		assertNull(none.body);
		// Re-encoding the decoded text gives the same bytes, so the round trip loses nothing for
		// this envelope.
		assertArrayEquals(binary.body, ConversionHelper.decode(text.body, msbin, null).body);
	}
}
