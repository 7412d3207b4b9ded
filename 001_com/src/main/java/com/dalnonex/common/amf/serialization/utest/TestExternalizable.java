/*
 * A JUnit round-trip test for AMFX XML. The test builds an AMFX document whose body is an
 * externalizable object, converts it to AMF binary with AmfxConverter, converts it back, and
 * requires identical text. The nested class sets out a matching write and read sequence of
 * ObjectOutput and ObjectInput calls. Each read is checked against the value written.
 */
package com.dalnonex.common.amf.serialization.utest;

import com.dalnonex.common.amf.serialization.AmfxConverter;
import com.dalnonex.common.misc.TestHelpers;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestExternalizable extends TestCase
{
	/**
	 * readExternal reads values back in exactly the order writeExternal writes them. Any write
	 * that is added, dropped or reordered must be mirrored there, or every later read sees shifted
	 * data.
	 */
	public static final class MyExternalizableObject implements Externalizable
	{
		@Override
		public void writeExternal(ObjectOutput out) throws IOException
		{
			// bytes
			byte[] emptyArray = new byte[0];
			// A zero-length array emits nothing, so readExternal expects read to report 0 bytes.
			out.write(emptyArray);
			out.write(0);
			out.write(1);
			out.write(2);
			out.write(127);
			// write(int) keeps only the low eight bits, so -128 goes out as 0x80 and -1 as 0xFF.
			// read() later returns them unsigned, as 128 and 255.
			out.write(-128);
			out.write(-1);

			// boolean
			out.writeBoolean(true);
			out.writeBoolean(false);

			// byte
			out.writeByte(0);
			out.writeByte(1);
			out.writeByte(2);
			out.writeByte(127);
			out.writeByte(-128);
			out.writeByte(-1);
			
			// bytes
			out.writeBytes("hello world!");
			
			// char
			out.writeChar('c');
			
			// chars
			out.writeChars("chars!");
			
			// float
			out.writeFloat(1.2345f);
			
			// long
			out.writeLong(2147483648L);
			
			// short
			out.writeShort(5);
			
			// utf
			out.writeUTF("here is some UTF-8 stuff!");
			
			// objects
			out.writeObject("string written as an object!");
			List arrayCollection = new ArrayList();
			arrayCollection.add("foo");
			arrayCollection.add("bar");
			arrayCollection.add("");
			out.writeObject(arrayCollection);
			Map map = new HashMap();
			map.put("", "");
			out.writeObject(map);
		}

		/**
		 * Any failed Assert throws out of readExternal, which aborts whatever is deserializing the
		 * object.
		 */
		@Override
		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
		{
			// bytes
			byte[] emptyArray = new byte[0];
			Assert.assertEquals("Incorrect # of bytes read.", 0, in.read(emptyArray));
			TestHelpers.assertByteArrayEquals(new byte[0], emptyArray);
			Assert.assertEquals("Incorrect byte value.", 0, in.read());
			Assert.assertEquals("Incorrect byte value.", 1, in.read());
			Assert.assertEquals("Incorrect byte value.", 2, in.read());
			Assert.assertEquals("Incorrect byte value.", 127, in.read());
			// read() yields 0 to 255, so the byte 0x80 written from -128 compares as 128.
			Assert.assertEquals("Incorrect byte value.", 128, in.read());
			Assert.assertEquals("Incorrect byte value.", 255, in.read());
			
			// boolean
			Assert.assertEquals("Incorrect boolean value.", true, in.readBoolean());
			Assert.assertEquals("Incorrect boolean value.", false, in.readBoolean());
			
			// byte
			Assert.assertEquals("Incorrect byte value.", (byte) 0, in.readByte());
			Assert.assertEquals("Incorrect byte value.", (byte) 1, in.readByte());
			Assert.assertEquals("Incorrect byte value.", (byte) 2, in.readByte());
			Assert.assertEquals("Incorrect byte value.", (byte) 127, in.readByte());
			Assert.assertEquals("Incorrect byte value.", (byte) 128, in.readByte());
			// readByte is signed: (byte) 255 is -1 and (byte) 128 is -128, matching the values
			// written.
			Assert.assertEquals("Incorrect byte value.", (byte) 255, in.readByte());
			
			// bytes
			byte[] bytes = new byte[12];
			// The single read call is expected to fill all 12 bytes. writeBytes keeps the low byte
			// of each char, and for this ASCII text that equals the UTF-8 encoding.
			Assert.assertEquals("Incorrect # of bytes read.", 12, in.read(bytes));
			TestHelpers.assertByteArrayEquals("hello world!".getBytes("UTF-8"), bytes);
			
			// char
			Assert.assertEquals("Incorrect char value.", 'c', in.readChar());
			
			// chars
			Assert.assertEquals("Incorrect char value.", 'c', in.readChar());
			// writeChars wrote "chars!" as six two-byte chars, so it takes six readChar calls, one
			// per character, to consume it.
			Assert.assertEquals("Incorrect char value.", 'h', in.readChar());
			Assert.assertEquals("Incorrect char value.", 'a', in.readChar());
			Assert.assertEquals("Incorrect char value.", 'r', in.readChar());
			Assert.assertEquals("Incorrect char value.", 's', in.readChar());
			Assert.assertEquals("Incorrect char value.", '!', in.readChar());
			
			// float
			Assert.assertEquals("Incorrect float value.", 1.2345f, in.readFloat());
			
			// long
			Assert.assertEquals("Incorrect long value.", 2147483648L, in.readLong());
			
			// short
			Assert.assertEquals("Incorrect short value.", 5, in.readShort());
			
			// utf
			Assert.assertEquals("Incorrect string value.", "here is some UTF-8 stuff!", in.readUTF());
			
			// objects
			Assert.assertEquals("Incorrect object (string) value.", "string written as an object!", in.readObject());
			// The casts require readObject to return an ArrayList and a HashMap; any other type
			// throws ClassCastException. Only the sizes are checked: three list elements and one
			// map entry.
			List arrayCollection = (ArrayList) in.readObject();
			Assert.assertEquals("Incorrect ArrayList size.", 3, arrayCollection.size());
			Map map = (HashMap) in.readObject();
			Assert.assertEquals("Incorrect HashMap size.", 1, map.size());
		}
	}
	
	/**
	 * MyExternalizableObject is never called directly here; only its class name appears as the
	 * object type attribute.
	 */
	public void testAllPrimitiveTypes() throws Exception
	{
		// The expected output is this same string, so the converter must reproduce every detail:
		// the declaration, the \r\n, attribute quoting and self-closing tags. Byte values are
		// given as two hex digits each.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
			+ "<amfx ver=\"3\">"
				+ "<body targetURI=\"/2/onResult\" responseURI=\"\">"
					// main object
					+ "<object type=\"" + MyExternalizableObject.class.getName() + "\">"
						+ "<traits externalizable=\"true\" />"
						
						// bytes
						+ "<bytes>0001027F80FF</bytes>"
						+ "<byte>00</byte>"
						+ "<byte>01</byte>"
						+ "<byte>02</byte>"
						+ "<byte>7F</byte>"
						+ "<byte>80</byte>"
						+ "<byte>FF</byte>"
						
						// boolean
						+ "<true/>"
						+ "<false/>"
						
						// byte
						+ "<byte>00</byte>"
						+ "<byte>01</byte>"
						+ "<byte>02</byte>"
						+ "<byte>7F</byte>"
						+ "<byte>80</byte>"
						+ "<byte>FF</byte>"
						
						// bytes
						+ "<bytes>68656C6C6F20776F726C6421</bytes>"
						
						// char
						+ "<char>c</char>"
						
						// chars
						+ "<chars>chars!</chars>"
						
						// float
						+ "<float>1.2345</float>"
						
						// long
						+ "<long>2147483648</long>"
						
						// short
						+ "<short>5</short>"
						
						// utf
						+ "<string>here is some UTF-8 stuff!</string>"
						
						// objects
						+ "<string>string written as an object!</string>"
						+ "<object type=\"flex.messaging.io.ArrayCollection\">"
							+ "<traits externalizable=\"true\" />"
							+ "<array length=\"3\">"
								+ "<string>foo</string>"
								+ "<string>bar</string>"
								+ "<string>baz</string>"
							+ "</array>"
						+ "</object>"
						+ "<object>"
							+ "<traits>"
								+ "<string>qux</string>"
							+ "</traits>"
							+ "<string>quux</string>"
						+ "</object>"
					+ "</object>"
				+ "</body>"
			+ "</amfx>";
		
		// Printing the input and the output lets a failing run show where the two texts diverge.
		System.out.println(xml);
		// convert to binary 
		byte[] bytes = AmfxConverter.amfxStringToAmf(xml);
		
		// convert back to xml 
		String roundTripped = AmfxConverter.amfBinaryToAmfxString(bytes);
		System.out.println(roundTripped);
		
		// Plain string equality, so even a whitespace difference fails the round trip.
		assertEquals("Incorrect round-tripped XML.", xml, roundTripped);
	}
}
