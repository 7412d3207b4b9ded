/*
 * Checks Hessian conversion through ConversionHelper. A Content-Type header of
 * application/x-hessian selects the Hessian type. An XML call is encoded to binary and decoded
 * back unchanged, and a reply written by Hessian2Output is shown as XML.
 */
package com.dalnonex.common.binaryconvert.hessian;

import static org.junit.Assert.assertEquals;

import com.caucho.hessian.io.Hessian2Output;
import com.dalnonex.common.binaryconvert.ConversionHelper;
import com.dalnonex.common.binaryconvert.ConversionType;

import java.io.ByteArrayOutputStream;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.junit.Test;

/**
 * W9: a Hessian 2 call and reply shown as XML, and the XML of the call written back to Hessian.
 */
public class HessianConverterTest
{
	@Test
	public void callAndReplyThroughXml() throws Exception
	{
		Header[] hessian = { new BasicHeader("Content-Type", "application/x-hessian") };
		String call = "<call><method>add</method><int>2</int><string>three</string></call>";
		ConversionHelper.DecodedMessage binary = ConversionHelper.decode(call, hessian, null);
		assertEquals(ConversionType.HESSIAN, binary.type);
		assertEquals(call, ConversionHelper.decodeRequest(binary.body, hessian).body);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Hessian2Output out = new Hessian2Output(bytes);
		out.writeReply(Integer.valueOf(5));
		// Pushes buffered output into the byte stream before toByteArray reads it.
		out.flush();
		assertEquals("<reply><int>5</int></reply>",
				ConversionHelper.decodeResponse(bytes.toByteArray(), new Header[0], hessian, "/svc").body);
	}
}
