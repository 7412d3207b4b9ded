/*
 * Pushes an AMFX XML document through AmfSerializer.roundTrip twice and asserts that the final
 * text matches the input exactly. The document holds an object typed as the nested
 * MyExternalizableObject with externalizable traits. Typed elements follow for bytes, booleans,
 * chars, a float, a long, a short, strings, a collection and an anonymous object.
 * MyExternalizableObject writes the same kinds of values through ObjectOutput and reads them
 * through ObjectInput, asserting each value as it reads it, so reads must follow the write order.
 */
package com.dalnonex.common.amf.serialization.utest;

import com.dalnonex.common.amf.serialization.AmfSerializer;
import com.dalnonex.common.misc.TestUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;

import junit.framework.TestCase;

/**
 * Test marshalling of all primitive types.
 */
public class TestExternalizable extends TestCase {
	public void testAllPrimitiveTypes() throws Exception {
		String xml =
			"<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
			"<amfx ver=\"3\"><body targetURI=\"/2/onResult\" responseURI=\"\">" +
			     "<object type=\""+MyExternalizableObject.class.getName()+"\">" +
			        "<traits externalizable=\"true\" />" +
			        "<bytes>0001027F80FF</bytes>" +
			        "<byte>00</byte>" +
			        "<byte>01</byte>" +
			        "<byte>02</byte>" +
			        "<byte>7F</byte>" +
			        "<byte>80</byte>" +
			        "<byte>FF</byte>" +
			        "<true/>" +
			        "<false/>" +
			        "<byte>00</byte>" +
			        "<byte>01</byte>" +
			        "<byte>02</byte>" +
			        "<byte>7F</byte>" +
			        "<byte>80</byte>" +
			        "<byte>FF</byte>" +
			        "<bytes>68656C6C6F20776F726C6421</bytes>" +
			        "<char>c</char>" +
			        "<chars>chars!</chars>" +
			        "<float>1.2345</float>" +
			        "<long>2147483648</long>" +
			        "<short>5</short>" +
			        "<string>here is some UTF-8 stuff!</string>" +
			        "<string>string written as an object!</string>" +
			        "<object type=\"flex.messaging.io.ArrayCollection\">" +
				        "<traits externalizable=\"true\" />" +
				        "<array length=\"3\">" +
				        	"<string>foo</string>" +
				        	"<string>bar</string>" +
				        	"<string>baz</string>" +
				        "</array>" +
			        "</object>" +
			        "<object>" +
				        "<traits>" +
				        	"<string>qux</string>" +
				        "</traits>" +
				        "<string>quux</string>" +
			        "</object>" +
			"</object>" +
			"</body>" +
			"</amfx>";

		System.out.println(xml);
		
		AmfSerializer serializer = new AmfSerializer(Thread.currentThread().getContextClassLoader());
		String temp = serializer.roundTrip(xml);
		// A second round trip on the first result checks that the serializer's own output parses
		// back to the same text, not just the handwritten input.
		temp = serializer.roundTrip(temp);
		System.out.println(temp);
		// Equality is on the whole string, so the XML declaration, the \r\n after it and the
		// self-closing traits tags must all come back unchanged.
		assertEquals("Incorrect round-tripped XML.", xml, temp);
	}
	
	/**
	 * Sample java object that implements <code>Externalizable</code>
	 * with some custom binary data.
	 */
	public static final class MyExternalizableObject implements Externalizable {
		/**
		 * Writes a fixed sequence of values; readExternal consumes the stream by position, so any
		 * reordering here must be matched there.
		 */
		@Override
		public void writeExternal(ObjectOutput output) throws IOException {
			// write bytes
			output.write(new byte [] {});
			// write(int) keeps only the low eight bits, so 128 and 255 go out as the bytes 0x80
			// and 0xFF.
			output.write(0);
			output.write(1);
			output.write(2);
			output.write(127);
			output.write(128);
			output.write(255);
			
			// write booleans
			output.writeBoolean(true);
			output.writeBoolean(false);
			
			// write byte
			output.writeByte(0);
			output.writeByte(1);
			output.writeByte(2);
			output.writeByte(127);
			// writeByte(-128) and writeByte(-1) emit the same bytes as write(128) and write(255)
			// above.
			output.writeByte(-128);
			output.writeByte(-1);
			
			// write bytes
			output.writeBytes("hello world!");
			
			// write chars
			output.writeChar('c');
			// writeChars emits each of the six chars as two bytes, unlike writeBytes.
			output.writeChars("chars!");
			
			// write float
			output.writeFloat(1.2345f);
			
			// write long
			output.writeLong(2147483648L);
			
			// write short
			output.writeShort(5);
			
			// write string via UTF-8 encoding
			output.writeUTF("here is some UTF-8 stuff!");
			
			// write string as an object
			output.writeObject("string written as an object!");
			
			// write array list
			ArrayList<String> list = new ArrayList<String>();
			list.add("foo");
			list.add("bar");
			list.add("");
			output.writeObject(list);
			
			// write HashMap
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("", "");
			output.writeObject(map);
		}

		@Override
		public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
			// read bytes
			byte [] bytes = new byte [0];
			assertEquals("Incorrect # of bytes read.", 0, input.read(bytes));
			TestUtils.assertBytesEqual(new byte [] {}, bytes);
			// read() returns the byte as an unsigned int from 0 to 255, which is why 128 and 255
			// are expected here while readByte below yields -128 and -1.
			assertEquals("Incorrect byte value.", 0, input.read());
			assertEquals("Incorrect byte value.", 1, input.read());
			assertEquals("Incorrect byte value.", 2, input.read());
			assertEquals("Incorrect byte value.", 127, input.read());
			assertEquals("Incorrect byte value.", 128, input.read());
			assertEquals("Incorrect byte value.", 255, input.read());
			
			// read booleans
			assertEquals("Incorrect boolean value.", true, input.readBoolean());
			assertEquals("Incorrect boolean value.", false, input.readBoolean());
			
			// read byte
			assertEquals("Incorrect byte value.", (byte)0, input.readByte());
			assertEquals("Incorrect byte value.", (byte)1, input.readByte());
			assertEquals("Incorrect byte value.", (byte)2, input.readByte());
			assertEquals("Incorrect byte value.", (byte)127, input.readByte());
			assertEquals("Incorrect byte value.", (byte)-128, input.readByte());
			assertEquals("Incorrect byte value.", (byte)-1, input.readByte());
			
			// read bytes
			bytes = new byte [12];
			// read(byte[]) may in general return fewer bytes than asked for; this assertion
			// requires all 12 in one call.
			assertEquals("Incorrect # of bytes read.", 12, input.read(bytes));
			TestUtils.assertBytesEqual("hello world!".getBytes("UTF-8"), bytes);
			
			// read chars
			assertEquals("Incorrect char value.", 'c', input.readChar());
			// The first readChar returned the single written 'c'; this call and the next five read
			// the six chars of "chars!".
			assertEquals("Incorrect char value.", 'c', input.readChar());
			assertEquals("Incorrect char value.", 'h', input.readChar());
			assertEquals("Incorrect char value.", 'a', input.readChar());
			assertEquals("Incorrect char value.", 'r', input.readChar());
			assertEquals("Incorrect char value.", 's', input.readChar());
			assertEquals("Incorrect char value.", '!', input.readChar());
			
			// read float
			assertEquals("Incorrect float value.", Float.valueOf(1.2345f), Float.valueOf(input.readFloat()));
			
			// read long
			assertEquals("Incorrect long value.", 2147483648L, input.readLong());
			
			// read short
			assertEquals("Incorrect short value.", (short)5, input.readShort());
			
			// read UTF-8
			assertEquals("Incorrect string value.", "here is some UTF-8 stuff!", input.readUTF());
			
			// read string as an object
			assertEquals("Incorrect object (string) value.", "string written as an object!", input.readObject());
			
			// read array list
			assertEquals("Incorrect ArrayList size.", 3, ((ArrayList<?>)input.readObject()).size());
			
			// read HashMap
			assertEquals("Incorrect HashMap size.", 1, ((HashMap<?, ?>)input.readObject()).size());
		}
	}
}
