package com.dalnonex.common.binaryconvert.amf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.amf.serialization.AmfxConverter;
import com.dalnonex.common.binaryconvert.MessageDirection;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.MessageBody;

import org.junit.Test;

/**
 * W8: an AMF request made by the library's serializer, converted to AMFX XML and back to AMF
 * that shows the same.
 */
public class AmfConverterTest
{
	@Test
	public void amfToAmfxAndBack() throws Exception
	{
		ASObject item = new ASObject("shop.Item");
		item.put("sku", "sku-1");
		item.put("count", Integer.valueOf(3));
		ActionMessage message = new ActionMessage(3);
		message.addBody(new MessageBody("cart.add", "/1", new Object[] { "apple", item }));
		byte[] amf = AmfxConverter.messageToAmfBinary(new SerializationContext(), message);

		AmfConverter converter = new AmfConverter();
		String amfx = converter.serialize(MessageDirection.REQUEST, amf);
		assertTrue(amfx, amfx.contains("<object type=\"shop.Item\">"));
		assertTrue(amfx, amfx.contains("<string>sku-1</string>"));
		// the library reads no target and response URIs from AMFX: the body is compared
		String again = converter.serialize(MessageDirection.REQUEST, converter.deserialize(amfx));
		assertEquals(body(amfx), body(again));
	}

	private static String body(String amfx)
	{
		return amfx.substring(amfx.indexOf('>', amfx.indexOf("<body")));
	}
}
