/*
 * Round-trips AMF messages through AMFX XML, using this package's AmfConverter and the library's
 * AmfxAmfConverter. Each test builds an ActionMessage and writes it to binary with AmfxConverter.
 * It converts that binary to AMFX and back, reads the result with the read helper, and compares
 * bodies, classes or message IDs. The cases are: a string, a typed object and an ArrayCollection
 * in one request body; the DSC and DSA forms of command and push messages; and two bodies of one
 * class kept apart in order.
 */
package com.dalnonex.common.binaryconvert.amf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.amf.serialization.AmfxAmfConverter;
import com.dalnonex.common.amf.serialization.AmfxConverter;
import com.dalnonex.common.binaryconvert.MessageDirection;

import flex.messaging.io.ArrayCollection;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.MessageBody;
import flex.messaging.messages.AcknowledgeMessage;
import flex.messaging.messages.AcknowledgeMessageExt;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.messages.AsyncMessageExt;
import flex.messaging.messages.CommandMessage;
import flex.messaging.messages.CommandMessageExt;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * W8: an AMF request made by the library's serializer, converted to AMFX XML and back to AMF
 * that shows the same; a command (DSC) and a push (DSA) message, and an ArrayCollection, read back
 * equal from the AMF made of their AMFX.
 */
public class AmfConverterTest
{
	@Test
	public void amfToAmfxAndBack() throws Exception
	{
		// A typed object whose class name read turns back into an ASObject when no matching Java
		// class exists.
		ASObject item = new ASObject("shop.Item");
		item.put("sku", "sku-1");
		item.put("count", Integer.valueOf(3));
		ArrayCollection list = new ArrayCollection(Arrays.asList("red", "green", "blue"));
		ActionMessage message = new ActionMessage(3);
		message.addBody(new MessageBody("cart.add", "/1", new Object[] { "apple", item, list }));
		byte[] amf = AmfxConverter.messageToAmfBinary(new SerializationContext(), message);

		AmfConverter converter = new AmfConverter();
		String amfx = converter.serialize(MessageDirection.REQUEST, amf);
		assertTrue(amfx, amfx.contains("<object type=\"shop.Item\">"));
		assertTrue(amfx, amfx.contains("<string>sku-1</string>"));
		// the library reads no target and response URIs from AMFX: the body is compared
		String again = converter.serialize(MessageDirection.REQUEST, converter.deserialize(amfx));
		// Only the text from the end of the first body tag onward is compared, so whatever
		// precedes it may differ.
		assertEquals(body(amfx), body(again));
		// The third argument must come back as an ArrayCollection, not a plain list or array, and
		// equal element by element to the one sent.
		Object[] args = (Object[]) read(converter.deserialize(amfx)).getBody(0).getData();
		assertEquals(list, args[2]);
		assertEquals(ArrayCollection.class, args[2].getClass());
	}

	@Test
	public void commandAndPushMessagesRoundTrip() throws Exception
	{
		CommandMessage ping = new CommandMessage(CommandMessage.CLIENT_PING_OPERATION);
		ping.setMessageId("PING-1");
		AsyncMessage push = new AsyncMessage();
		push.setMessageId("PUSH-3");
		push.setBody("EURUSD=1.0842");
		ActionMessage message = new ActionMessage(3);
		message.addBody(new MessageBody("/1/onResult", "null", new CommandMessageExt(ping)));
		message.addBody(new MessageBody("/2/onResult", "null", new AsyncMessageExt(push)));
		AmfConverter converter = new AmfConverter();
		String amfx = converter.serialize(MessageDirection.RESPONSE,
				AmfxConverter.messageToAmfBinary(new SerializationContext(), message));
		// The Ext wrappers write the short DSC and DSA type names; reading them back must still
		// give CommandMessage and AsyncMessage objects with their fields.
		assertTrue(amfx, amfx.contains("<object type=\"DSC\">") && amfx.contains("<object type=\"DSA\">"));

		ActionMessage back = read(converter.deserialize(amfx));
		CommandMessage command = (CommandMessage) back.getBody(0).getData();
		assertEquals(CommandMessage.CLIENT_PING_OPERATION, command.getOperation());
		assertEquals("PING-1", command.getMessageId());
		AsyncMessage async = (AsyncMessage) back.getBody(1).getData();
		assertEquals("PUSH-3", async.getMessageId());
		assertEquals("EURUSD=1.0842", async.getBody());
	}

	@Test
	public void twoCommandsOfOneTypeRoundTrip() throws Exception
	{
		ActionMessage message = new ActionMessage(3);
		for (String id : new String[] { "PING-1", "PING-2" })
		{
			CommandMessage ping = new CommandMessage(CommandMessage.CLIENT_PING_OPERATION);
			ping.setMessageId(id);
			// Both bodies hold the same class and operation; the assertions below check that each
			// keeps its own message ID, in order.
			message.addBody(new MessageBody("/1/onResult", "null", new CommandMessageExt(ping)));
		}
		AmfConverter converter = new AmfConverter();
		ActionMessage back = read(converter.deserialize(converter.serialize(MessageDirection.RESPONSE,
				AmfxConverter.messageToAmfBinary(new SerializationContext(), message))));
		assertEquals("PING-1", ((CommandMessage) back.getBody(0).getData()).getMessageId());
		assertEquals("PING-2", ((CommandMessage) back.getBody(1).getData()).getMessageId());
	}

	@Test
	public void twoAcknowledgementsRoundTripThroughAmfxAmfConverter() throws Exception
	{
		ActionMessage message = new ActionMessage(3);
		for (String id : new String[] { "ACK-1", "ACK-2" })
		{
			AcknowledgeMessage ack = new AcknowledgeMessage();
			ack.setMessageId(id);
			message.addBody(new MessageBody("/1/onResult", "null", new AcknowledgeMessageExt(ack)));
		}
		AmfxAmfConverter converter = new AmfxAmfConverter();
		// The same round trip as above through the library's converter, with acknowledgements in
		// place of commands.
		String amfx = converter.convertAmfToAmfx(AmfxConverter.messageToAmfBinary(new SerializationContext(), message));
		ActionMessage back = read(converter.convertAmfxToAmf(amfx));
		assertEquals("ACK-1", ((AcknowledgeMessage) back.getBody(0).getData()).getMessageId());
		assertEquals("ACK-2", ((AcknowledgeMessage) back.getBody(1).getData()).getMessageId());
	}

	private static ActionMessage read(byte[] amf) throws Exception
	{
		AmfMessageDeserializer deserializer = new AmfMessageDeserializer();
		SerializationContext context = new SerializationContext();
		// Class names with no matching Java class are read as ASObjects instead of failing the
		// read.
		context.createASObjectForMissingType = true;
		deserializer.initialize(context, new ByteArrayInputStream(amf), null);
		// readMessage fills this message in place.
		ActionMessage message = new ActionMessage();
		deserializer.readMessage(message, new ActionContext());
		return message;
	}

	private static String body(String amfx)
	{
		// Finds the first "<body" and returns everything from the next '>' to the end of the
		// string.
		return amfx.substring(amfx.indexOf('>', amfx.indexOf("<body")));
	}
}
