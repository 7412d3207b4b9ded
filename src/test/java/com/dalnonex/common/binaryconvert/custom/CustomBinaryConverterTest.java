package com.dalnonex.common.binaryconvert.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dalnonex.codec.MessageCodec;
import com.dalnonex.common.binaryconvert.ConversionHelper;
import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.exceptions.CommonException;

import org.junit.Test;

/**
 * W12: a customer's codec class, loaded by name, converting requests to its binary form and
 * responses to XML; the CUSTOM type alone, which names no class, converts nothing.
 */
public class CustomBinaryConverterTest
{
	/** A customer codec: requests as UTF-16 bytes, responses wrapped in an element. */
	public static class ShopCodec implements MessageCodec
	{
		@Override
		public byte[] serializeRequest(String request) throws Exception
		{
			return request.getBytes("UTF-16BE");
		}

		@Override
		public String deserializeResponse(byte[] response) throws Exception
		{
			return "<reply>" + new String(response, "UTF-8") + "</reply>";
		}
	}

	@Test
	public void convertsThroughTheCustomerCodec() throws Exception
	{
		CustomBinaryConverter converter = new CustomBinaryConverter(getClass().getClassLoader(), ShopCodec.class.getName());
		assertEquals(ConversionType.CUSTOM, converter.getType());
		assertArrayEquals("<a/>".getBytes("UTF-16BE"), converter.deserialize("<a/>"));
		assertEquals("<reply>ok</reply>", converter.serialize(MessageDirection.RESPONSE, "ok".getBytes("UTF-8")));
		// the type alone names no codec class: converting by CUSTOM converts nothing
		assertEquals(ConversionType.NONE,
				ConversionHelper.encode(MessageDirection.RESPONSE, ConversionType.CUSTOM, "ok".getBytes("UTF-8")).type);
		try
		{
			new CustomBinaryConverter(getClass().getClassLoader(), "shop.Missing").deserialize("<a/>");
			fail("a missing codec class must be reported");
		}
		catch (CommonException expected)
		{
			assertEquals("CommonException.BinaryToXmlConvert.BinaryConverterClassLoaderFailure", expected.getMessageID());
		}
	}
}
