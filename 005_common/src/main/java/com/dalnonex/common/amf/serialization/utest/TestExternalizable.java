/*
 * Checks that an externalizable object survives an AMFX to AMF to AMFX round trip.
 * MyExternalizableObject writes a fixed sequence of primitives and objects, and its readExternal
 * asserts the same sequence in the same order. The test converts a hand-built AMFX document for
 * that object and requires the final XML to equal the input exactly.
 */
package com.dalnonex.common.amf.serialization.utest;

import com.dalnonex.common.amf.serialization.AmfxAmfConverter;
import com.dalnonex.common.misc.ByteArrays;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests round-tripping an Externalizable object between AMFX and AMF.
 */
public class TestExternalizable extends TestCase
{
    /**
     * Externalizable object that serializes and de-serializes all primitive types.
     */
    public static final class MyExternalizableObject implements Externalizable
    {
        /**
         * The order of writes here is a contract: readExternal must consume each value in exactly
         * this order and width.
         */
        @Override
        public void writeExternal(ObjectOutput out) throws IOException
        {
            // An empty array writes zero bytes, which checks that a zero-length write leaves
            // nothing in the stream.
            out.write(new byte[ 0 ]);

            // write(int) keeps only the low 8 bits, so 128 and 255 go out as the bytes 0x80 and
            // 0xFF.
            out.write(0);
            out.write(1);
            out.write(2);
            out.write(127);
            out.write(128);
            out.write(255);

            out.writeBoolean(true);
            out.writeBoolean(false);

            // writeByte also keeps the low 8 bits, so 128 and 255 are stored as 0x80 and 0xFF and
            // read back signed as -128 and -1.
            out.writeByte(0);
            out.writeByte(1);
            out.writeByte(2);
            out.writeByte(127);
            out.writeByte(128);
            out.writeByte(255);

            // writeBytes keeps the low byte of each char, so the 12 characters of "hello world!"
            // become 12 bytes.
            out.writeBytes("hello world!");

            out.writeChar('c');

            // Each char is written as two bytes, so the 6 characters take 12 bytes and are read
            // back by six readChar calls.
            out.writeChars("chars!");

            out.writeFloat(1.2345F);

            // 2147483648 is 2^31, one past Integer.MAX_VALUE.
            out.writeLong(2147483648L); // Yes, I meant to exceed integer bounds there.

            out.writeShort(5);

            // Per DataOutput, writeUTF writes a two-byte length followed by modified UTF-8.
            out.writeUTF("here is some UTF-8 stuff!");

            out.writeObject("string written as an object!");

            ArrayList<String> list = new ArrayList<String>();
            list.add("foo");
            list.add("bar");
            // The empty string still counts as an element, so readExternal expects a list size of
            // 3.
            list.add("");
            out.writeObject(list);

            HashMap<String, String> map = new HashMap<String, String>();
            // A single entry with an empty key and value, so readExternal expects a size of 1.
            map.put("", "");
            out.writeObject(map);
        }

        /**
         * Runs during AMFX parsing, so a failed assertion here aborts the conversion rather than
         * the comparison at the end of the test.
         */
        @Override
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
        {
            // .write(byte[])
            byte[] expected = new byte[ 0 ];
            // Reading into a zero-length array returns 0, which matches the empty write.
            Assert.assertEquals("Incorrect # of bytes read.", expected.length, in.read(expected));
            ByteArrays.copy(new byte[ 0 ], expected);

            // .write(int)
            Assert.assertEquals("Incorrect byte value.", 0, in.read());
            // read() returns an unsigned value from 0 to 255, so 128 and 255 compare equal as
            // written.
            Assert.assertEquals("Incorrect byte value.", 1, in.read());
            Assert.assertEquals("Incorrect byte value.", 2, in.read());
            Assert.assertEquals("Incorrect byte value.", 127, in.read());
            Assert.assertEquals("Incorrect byte value.", 128, in.read());
            Assert.assertEquals("Incorrect byte value.", 255, in.read());

            // .writeBoolean(...)
            Assert.assertEquals("Incorrect boolean value.", true, in.readBoolean());
            Assert.assertEquals("Incorrect boolean value.", false, in.readBoolean());

            // .writeByte(byte)
            Assert.assertEquals("Incorrect byte value.", ( byte ) 0, in.readByte());
            // readByte is signed: 0x80 reads as -128 and 0xFF reads as -1.
            Assert.assertEquals("Incorrect byte value.", ( byte ) 1, in.readByte());
            Assert.assertEquals("Incorrect byte value.", ( byte ) 2, in.readByte());
            Assert.assertEquals("Incorrect byte value.", ( byte ) 127, in.readByte());
            Assert.assertEquals("Incorrect byte value.", ( byte ) -128, in.readByte());
            Assert.assertEquals("Incorrect byte value.", ( byte ) -1, ( byte ) in.readByte());

            // .writeBytes(String)
            expected = new byte[ 12 ];
            // Expects all 12 bytes of "hello world!" to arrive in one read.
            Assert.assertEquals("Incorrect # of bytes read.", expected.length, in.read(expected));
            ByteArrays.copy("hello world!".getBytes("UTF-8"), expected);

            // .writeChar(char)
            Assert.assertEquals("Incorrect char value.", 'c', in.readChar());

            // .writeChars(String)
            Assert.assertEquals("Incorrect char value.", 'c', in.readChar());
            Assert.assertEquals("Incorrect char value.", 'h', in.readChar());
            Assert.assertEquals("Incorrect char value.", 'a', in.readChar());
            Assert.assertEquals("Incorrect char value.", 'r', in.readChar());
            Assert.assertEquals("Incorrect char value.", 's', in.readChar());
            Assert.assertEquals("Incorrect char value.", '!', in.readChar());

            // .writeFloat(float)
            Assert.assertEquals("Incorrect float value.", 1.2345F, ( float ) in.readFloat());

            // .writeLong(long)
            Assert.assertEquals("Incorrect long value.", ( long ) 2147483648L, in.readLong());

            // .writeShort(short)
            Assert.assertEquals("Incorrect short value.", ( short ) 5, in.readShort());

            // .writeUTF(String)
            Assert.assertEquals("Incorrect string value.", "here is some UTF-8 stuff!", in.readUTF());

            // Non-primitive write(s)
            Assert.assertEquals("Incorrect object (string) value.", "string written as an object!", in.readObject());
            // The casts are unchecked and only the collection sizes are checked, not the elements.
            Assert.assertEquals("Incorrect ArrayList size.", 3, (( ArrayList<String> ) in.readObject()).size());
            Assert.assertEquals("Incorrect HashMap size.", 1, (( HashMap<String, String > ) in.readObject()).size());
        }
    }

    /**
     * Tests round-tripping an AMFX document holding all primitive types.
     * @throws Exception on error.
     */
    public void testAllPrimitiveTypes() throws Exception
    {
        // .. Fairly involved xml string to be converted ..
        final String xml =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"+
            "<amfx ver=\"3\"><body targetURI=\"/2/onResult\" responseURI=\"\"><object type=\"" + MyExternalizableObject.class.getName() + "\">"+
                "<traits externalizable=\"true\" />"+
                "<bytes>0001027F80FF</bytes>"+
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
                "<string>string written as an object!</string>"+
                "<object type=\"flex.messaging.io.ArrayCollection\">"+
                    "<traits externalizable=\"true\" />"+
                    "<array length=\"3\">"+
                        "<string>foo</string>"+
                        "<string>bar</string>"+
                        "<string>baz</string>"+
                    "</array>"+
                "</object>"+
                "<object>"+
                    "<traits>"+
                        "<string>qux</string>"+
                    "</traits>"+
                    "<string>quux</string>"+
                "</object>"+
            "</object>"+
            "</body>"+
            "</amfx>";

        System.out.println(xml);

        // A non-null class loader makes createContext turn on instantiateTypes and set the
        // type-marshalling class loader. This lets MyExternalizableObject be created and its
        // readExternal be run.
        AmfxAmfConverter converter = new AmfxAmfConverter(Thread.currentThread().getContextClassLoader());

        // AMFX is converted to AMF and then back to AMFX, so both serializers and both
        // deserializers are exercised.
        String amfxXml = converter.convertAmfToAmfx(converter.convertAmfxToAmf(xml));

        System.out.println(amfxXml);

        // The comparison is exact string equality, so the XML declaration, the CRLF and every
        // element must come back character for character.
        assertEquals("Incorrect round-tripped XML.", xml, amfxXml);
    }
}
