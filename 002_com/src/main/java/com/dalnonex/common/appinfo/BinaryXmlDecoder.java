/*
 * Turns an Android binary XML buffer into XML text in one pass over its chunks. decode walks the
 * chunks inside the outer XML chunk and replaces the string table whenever a string pool chunk
 * appears; later chunks refer to strings by index through string. Namespace chunks record a
 * URI-to-prefix mapping, which qualifiedName uses for element and attribute names, and they queue
 * xmlns declarations that are written on the next start element. An attribute value comes from the
 * string table when a raw string index is present; otherwise typedValue formats its typed data.
 */
package com.dalnonex.common.appinfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes the binary XML that an APK holds its AndroidManifest.xml in (little-endian chunks: a
 * string pool, then start/end namespace, start/end element and text nodes) into XML text.
 * Attribute names keep their namespace prefix (android:name); values stored as strings are written
 * as they are, typed values as Android writes them: references as @0x7f010000, booleans as
 * true/false, integers in decimal, colors as #aarrggbb.
 */
public final class BinaryXmlDecoder
{
    /**
     * Chunk type codes, read from the first two bytes of each chunk header; the outer document
     * chunk must be RES_XML_TYPE.
     */
    private static final int RES_STRING_POOL_TYPE = 0x0001;
    private static final int RES_XML_TYPE = 0x0003;
    private static final int RES_XML_START_NAMESPACE_TYPE = 0x0100;
    private static final int RES_XML_END_NAMESPACE_TYPE = 0x0101;
    private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
    private static final int RES_XML_END_ELEMENT_TYPE = 0x0103;
    private static final int RES_XML_CDATA_TYPE = 0x0104;

    /**
     * Bit in the string pool flags that marks UTF-8 strings; without it the strings are UTF-16LE.
     */
    private static final int UTF8_FLAG = 1 << 8;
    /**
     * An index with all bits set (-1) means no string, as for an absent namespace or raw value.
     */
    private static final int NO_ENTRY = 0xFFFFFFFF;

    /**
     * Attribute value data types, taken from the byte at offset 15 of each attribute record; the
     * color types form the range from TYPE_FIRST_COLOR_INT to TYPE_LAST_COLOR_INT.
     */
    private static final int TYPE_REFERENCE = 0x01;
    private static final int TYPE_ATTRIBUTE = 0x02;
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_FLOAT = 0x04;
    private static final int TYPE_DIMENSION = 0x05;
    private static final int TYPE_FRACTION = 0x06;
    private static final int TYPE_INT_HEX = 0x11;
    private static final int TYPE_INT_BOOLEAN = 0x12;
    private static final int TYPE_FIRST_COLOR_INT = 0x1c;
    private static final int TYPE_LAST_COLOR_INT = 0x1f;

    /**
     * Unit suffixes indexed by the low four bits of a dimension or fraction value.
     */
    private static final String[] DIMENSION_UNITS = {"px", "dip", "sp", "pt", "in", "mm", "", ""};
    private static final String[] FRACTION_UNITS = {"%", "%p", "", "", "", "", "", ""};
    /**
     * Scale factors chosen by bits 4 and 5 of a complex value. complex keeps the top 24 bits in
     * place, which is the mantissa times 256, so index 0 divides by 256 and gives the integer
     * mantissa, while indices 1, 2 and 3 leave 7, 15 and 23 fraction bits.
     */
    private static final float[] RADIX_MULTS = {1.0f / (1 << 8), 1.0f / (1 << 15), 1.0f / (1 << 23), 1.0f / (1L << 31)};

    private BinaryXmlDecoder()
    {
    }

    /**
     * Reads the whole stream (the binary XML entry) and returns its XML text.
     *
     * @throws IOException if the data is not Android binary XML
     */
    public static String decode(InputStream in) throws IOException
    {
        // The whole stream is buffered because chunks are addressed by absolute offsets into one
        // array; the stream is not closed here.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            bytes.write(buffer, 0, n);
        }
        return decode(bytes.toByteArray());
    }

    public static String decode(byte[] data) throws IOException
    {
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The first chunk header needs 8 bytes (type, header size and total size), and the data is
        // rejected before any offset in it is used.
        if (data.length < 8 || (buf.getShort(0) & 0xFFFF) != RES_XML_TYPE)
        {
            throw new IOException("Not an Android binary XML document");
        }

        // Empty until a string pool chunk is read, so until then every index resolves to an empty
        // string.
        String[] strings = new String[0];
        Map<String, String> prefixes = new HashMap<String, String>();
        StringBuilder pendingNamespaces = new StringBuilder();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");

        // Chunks start right after the outer header, whose size sits in bytes 2 and 3; the outer
        // chunk's declared size is capped at the array length so reads stay inside the data.
        int pos = buf.getShort(2) & 0xFFFF;
        int end = Math.min(buf.getInt(4), data.length);
        // Each pass needs a full 8-byte chunk header; trailing bytes shorter than that are
        // ignored.
        while (pos + 8 <= end)
        {
            int type = buf.getShort(pos) & 0xFFFF;
            int headerSize = buf.getShort(pos + 2) & 0xFFFF;
            int size = buf.getInt(pos + 4);
            // Rejecting sizes under 8 also keeps pos moving forward, since a zero size would
            // repeat the same chunk forever; negative sizes fail here too. Example: a chunk at 8
            // with size 0x1C and end 0x40 passes, because 8 + 0x1C = 0x24 is within 0x40.
            if (size < 8 || pos + size > end)
            {
                throw new IOException("Bad chunk size " + size + " at " + pos);
            }
            // Node fields follow the chunk's own header, whose length varies, so they are read
            // relative to pos plus headerSize.
            int ext = pos + headerSize;

            switch (type)
            {
                case RES_STRING_POOL_TYPE:
                    // A later pool replaces the earlier table entirely.
                    strings = readStringPool(buf, pos);
                    break;

                case RES_XML_START_NAMESPACE_TYPE:
                {
                    String prefix = string(strings, buf.getInt(ext));
                    String uri = string(strings, buf.getInt(ext + 4));
                    // The mapping lasts for the rest of the document because end-namespace chunks
                    // are ignored; a second declaration of the same URI overwrites its prefix.
                    prefixes.put(uri, prefix);
                    // Queued rather than written, because the namespace chunk comes before the
                    // element it belongs to.
                    pendingNamespaces.append(" xmlns:").append(prefix).append("=\"").append(escape(uri)).append('"');
                    break;
                }

                case RES_XML_START_ELEMENT_TYPE:
                {
                    xml.append('<').append(qualifiedName(strings, prefixes, buf.getInt(ext), buf.getInt(ext + 4)));
                    // Declarations queued since the last start element go on this element and are
                    // then cleared, so each one appears only once.
                    xml.append(pendingNamespaces);
                    pendingNamespaces.setLength(0);

                    // attributeStart is counted from ext, and attributeSize is the stride between
                    // records, so records longer than the fields read here are still stepped over
                    // correctly.
                    int attributeStart = buf.getShort(ext + 8) & 0xFFFF;
                    int attributeSize = buf.getShort(ext + 10) & 0xFFFF;
                    int attributeCount = buf.getShort(ext + 12) & 0xFFFF;
                    for (int i = 0; i < attributeCount; i++)
                    {
                        int a = ext + attributeStart + i * attributeSize;
                        String name = qualifiedName(strings, prefixes, buf.getInt(a), buf.getInt(a + 4));
                        // Record layout: namespace index, name index, raw string index, then the
                        // typed value, with its data type at +15 and its data at +16.
                        int rawValue = buf.getInt(a + 8);
                        int dataType = buf.get(a + 15) & 0xFF;
                        int value = buf.getInt(a + 16);
                        // A raw string takes precedence over the typed value. Example: an
                        // attribute with raw index 5 prints strings[5], while one with raw -1,
                        // type 0x10 and data 42 falls through to decimal and prints 42.
                        String text = rawValue != NO_ENTRY ? string(strings, rawValue) : typedValue(strings, dataType, value);
                        xml.append(' ').append(name).append("=\"").append(escape(text)).append('"');
                    }
                    // Elements are never self-closed; their end tag comes from the end element
                    // chunk.
                    xml.append('>');
                    break;
                }

                case RES_XML_END_ELEMENT_TYPE:
                    xml.append("</").append(qualifiedName(strings, prefixes, buf.getInt(ext), buf.getInt(ext + 4))).append('>');
                    break;

                case RES_XML_CDATA_TYPE:
                    xml.append(escape(string(strings, buf.getInt(ext))));
                    break;

                case RES_XML_END_NAMESPACE_TYPE:
                default:
                    // the resource id map and end-of-namespace chunks carry nothing for the text
                    break;
            }
            // Advancing by the declared size skips unknown chunk types whole.
            pos += size;
        }
        return xml.toString();
    }

    /**
     * Returns one string per pool entry. Each offset at chunk + 28 + 4i is relative to
     * stringsStart, which is itself relative to the chunk start; style data is not read.
     */
    private static String[] readStringPool(ByteBuffer buf, int chunk)
    {
        int count = buf.getInt(chunk + 8);
        int flags = buf.getInt(chunk + 16);
        int stringsStart = buf.getInt(chunk + 20);
        boolean utf8 = (flags & UTF8_FLAG) != 0;
        String[] strings = new String[count];
        for (int i = 0; i < count; i++)
        {
            int p = chunk + stringsStart + buf.getInt(chunk + 28 + i * 4);
            if (utf8)
            {
                // length in characters, then in bytes; each one or two bytes
                p += (buf.get(p) & 0x80) != 0 ? 2 : 1;
                // A set high bit means the byte length takes two bytes, with the low seven bits as
                // the high part; example: 0x81 then 0x05 gives (1 << 8) | 5 = 261 bytes.
                int length = buf.get(p) & 0xFF;
                if ((length & 0x80) != 0)
                {
                    length = ((length & 0x7F) << 8) | (buf.get(p + 1) & 0xFF);
                    p++;
                }
                // Steps past the last length byte; the text starts here, and its terminating zero
                // is not included in length.
                p++;
                strings[i] = new String(buf.array(), p, length, Charset.forName("UTF-8"));
            }
            else
            {
                // length in UTF-16 units, one or two shorts
                int length = buf.getShort(p) & 0xFFFF;
                // Example: 0x8001 then 0x0002 gives (1 << 16) | 2 = 65538 units, read as twice
                // that many bytes.
                if ((length & 0x8000) != 0)
                {
                    length = ((length & 0x7FFF) << 16) | (buf.getShort(p + 2) & 0xFFFF);
                    p += 2;
                }
                p += 2;
                strings[i] = new String(buf.array(), p, length * 2, Charset.forName("UTF-16LE"));
            }
        }
        return strings;
    }

    /**
     * Prefixes are looked up by namespace URI, which is the string at index ns. Names with no
     * namespace, with an unknown URI or with an empty prefix are written bare; a URI mapped to
     * android with the name label gives android:label.
     */
    private static String qualifiedName(String[] strings, Map<String, String> prefixes, int ns, int name)
    {
        String local = string(strings, name);
        if (ns == NO_ENTRY)
        {
            return local;
        }
        String prefix = prefixes.get(string(strings, ns));
        return prefix == null || prefix.isEmpty() ? local : prefix + ":" + local;
    }

    /**
     * References are written as @ and theme attributes as ?, each with eight hex digits. Floats
     * are rebuilt from their bits, booleans are true when nonzero, and every type not listed is
     * written as signed decimal.
     */
    private static String typedValue(String[] strings, int dataType, int data)
    {
        switch (dataType)
        {
            case TYPE_STRING: return string(strings, data);
            case TYPE_REFERENCE: return String.format("@0x%08x", data);
            case TYPE_ATTRIBUTE: return String.format("?0x%08x", data);
            case TYPE_FLOAT: return Float.toString(Float.intBitsToFloat(data));
            // Example: data 0x00001001 gives complex 0x1000 / 256 = 16.0 and unit index 1, so the
            // result is 16.0dip.
            case TYPE_DIMENSION: return complex(data) + DIMENSION_UNITS[data & 0x0F];
            // Example: data 0x40000030 has radix index 3, so 0x40000000 / 2^31 = 0.5, and times
            // 100 with unit index 0 this gives 50.0%.
            case TYPE_FRACTION: return complex(data) * 100 + FRACTION_UNITS[data & 0x0F];
            case TYPE_INT_HEX: return String.format("0x%08x", data);
            case TYPE_INT_BOOLEAN: return data != 0 ? "true" : "false";
            default:
                if (dataType >= TYPE_FIRST_COLOR_INT && dataType <= TYPE_LAST_COLOR_INT)
                {
                    // The 32 bits are printed unchanged, so data 0xff00ff00 gives #ff00ff00.
                    return String.format("#%08x", data);
                }
                return Integer.toString(data);
        }
    }

    private static float complex(int data)
    {
        // The masked value stays a signed int, so a mantissa with its top bit set gives a negative
        // result.
        return (data & 0xFFFFFF00) * RADIX_MULTS[(data >> 4) & 0x03];
    }

    private static String string(String[] strings, int index)
    {
        // Out-of-range indices, NO_ENTRY included, become an empty string instead of throwing.
        return index >= 0 && index < strings.length ? strings[index] : "";
    }

    /**
     * Escapes the four characters that would break element text or a double-quoted attribute
     * value; single quotes pass through because every value is written in double quotes.
     */
    private static String escape(String s)
    {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray())
        {
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
