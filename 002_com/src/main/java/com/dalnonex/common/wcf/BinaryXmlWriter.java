/*
 * Converts a textual XML document into WCF binary XML records on an output stream. A StAX reader
 * walks the input. Each element, namespace declaration and attribute becomes a record with a
 * one-byte type code. Names and namespace URIs found in the StringDictionary are written as
 * dictionary codes instead of inline strings. An XPathTracker follows the current element or
 * attribute path, and that path is looked up in the BinaryXmlTypeMap to choose a typed text record
 * (bool, integers, floats, decimal, date, GUID). Paths with no mapping fall back to plain UTF-8
 * text.
 */
package com.dalnonex.common.wcf;

import com.dalnonex.common.xml2.XmlUtilities;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.codec.binary.Base64;

/**
 * Writer used to generate WCF binary XML.
 * 
 */
public final class BinaryXmlWriter
{
	private OutputStream output;
	private StringDictionary dictionary;
	private BinaryXmlTypeMap encodingContext;
	/**
	 * Milliseconds subtracted from Java epoch times in writeDateTime before they are converted to
	 * 100-nanosecond ticks.
	 */
	private final long minDateMillis = -62135726400000L;
	private final DateFormat dateFormat;
	
	/**
	 * Creates a BinaryXmlWriter to generate binary XML in a given output stream, using a given dictionary and encoding context.
	 * @param output Output stream to send encoded binary XML to.
	 * @param dictionary Binary XML dictionary.
	 * @param encodingContext Type information for output encoding.
	 * @throws NullPointerException All arguments are required.
	 */
	public BinaryXmlWriter(OutputStream output, StringDictionary dictionary, BinaryXmlTypeMap encodingContext)
	{
		if (output == null) throw new NullPointerException();
		if (dictionary == null) throw new NullPointerException();
		if (encodingContext == null) throw new NullPointerException();
		
		this.output = output;
		this.dictionary = dictionary;
		this.encodingContext = encodingContext;
		
		// Used only for dates ending in "Z"; the pattern needs exactly three fraction digits, and
		// the formatter reads the remaining fields as UTC.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * Reads XML from a stream and transforms it into binary XML output.
	 * @param input Plain XML input
	 * @throws IOException Error reading input XML or writing output binary XML.
	 */
	public void write(Reader input) throws IOException
	{
		XMLStreamReader reader;
		try
		{
			reader = XMLInputFactory.newInstance().createXMLStreamReader(input);
			// One tracker serves the whole document, starting from the empty path.
			this.writeNodes(reader, new XPathTracker());
		}
		catch (XMLStreamException e)
		{
			// StAX errors are wrapped so callers only deal with IOException, and the parser error
			// is kept as the cause.
			IOException ex = new IOException("Failed to parse XML text.");
			ex.initCause(e);
			throw ex;
		}
	}
	
	private void writeNodes(XMLStreamReader input, XPathTracker tracker) throws IOException, XMLStreamException
	{
		while (input.hasNext())
		{
			// Each START_ELEMENT writes its record, xmlns records and attributes in one step. Each
			// END_ELEMENT writes 0x01 and pops the tracker so later text is typed against the
			// parent path. Whitespace between elements arrives as CHARACTERS and is encoded as
			// text too.
			switch (input.next())
			{
			case XMLStreamConstants.START_ELEMENT:
				this.writeElement(input, tracker);
				break;
				
			case XMLStreamConstants.END_ELEMENT:
				output.write(0x01);
				tracker.pop();
				break;
				
			case XMLStreamConstants.CHARACTERS:
				String value = input.getText();
				this.writeText(value, tracker);
				break;
				
			case XMLStreamConstants.COMMENT:
				break;
				
			case XMLStreamConstants.END_DOCUMENT:
				return;
				
			// Any other event type, such as a processing instruction or a separately reported
			// CDATA section, aborts the conversion.
			default:
				throw new IOException("not implemented");
			}
		}
	}
	
	private void writeElement(XMLStreamReader input, XPathTracker tracker) throws IOException, XMLStreamException
	{
		String prefix = input.getPrefix();
		String name = input.getLocalName();
		CodedName codedName;
		
		// The path is pushed before any record is written, so attribute paths built in
		// writeAttributes sit under this element; the matching pop happens on END_ELEMENT in
		// writeNodes.
		tracker.push(name);
		codedName = dictionary.find(name);
		if (prefix == null) // default namespace in scope
		{
			if (codedName == null)
			{
				output.write(0x40); // ShortElementRecord
				this.writeString(name);
			}
			else
			{
				output.write(0x42); // ShortDictionaryElementRecord
				this.writeDictionaryString(codedName);
			}
		}
		else if (prefix.length() == 1) // single alphabetic character
		{
			if (codedName == null)
			{
				// The prefix letter picks one of 26 consecutive record codes; for example, prefix
				// "b" gives 0x5E + 1 = 0x5F, or 0x45 in the dictionary branch.
				output.write(0x5E + (prefix.charAt(0) - 'a')); // PrefixElementRecordA to PrefixElementRecordZ
				this.writeString(name);
			}
			else
			{
				output.write(0x44 + (prefix.charAt(0) - 'a')); // PrefixDictionaryElementRecordA to PrefixDictionaryElementRecordZ
				this.writeDictionaryString(codedName);
			}
		}
		else
		{
			if (codedName == null)
			{
				output.write(0x41); // ElementRecord
				this.writeString(prefix);
				this.writeString(name);
			}
			else
			{
				output.write(0x43); // ShortPrefixDictionaryElementRecord
				this.writeString(prefix);
				this.writeDictionaryString(codedName);
			}
		}
		
		// Namespace and attribute records must follow the element record directly, before any
		// child content, so this order matters.
		this.writeNamespaces(input);
		this.writeAttributes(input, tracker);
	}

	private void writeNamespaces(XMLStreamReader input) throws IOException, XMLStreamException
	{
		for (int index = 0; index < input.getNamespaceCount(); index++)
		{
			String prefix = input.getNamespacePrefix(index);
			String uri = input.getNamespaceURI(index);
			
			// Only the URI is looked up in the dictionary; prefixes are always written inline.
			CodedName codedName = dictionary.find(uri);
			if (prefix == null) // default namespace in scope
			{
				if (codedName == null)
				{
					output.write(0x08); // ShortXmlnsAttributeRecord
					this.writeString(uri);
				}
				else
				{
					output.write(0x0A); // ShortDictionaryXmlnsAttributeRecord
					this.writeDictionaryString(codedName);
				}
			}
			else
			{
				if (codedName == null)
				{
					output.write(0x09); // XmlnsAttributeRecord
					this.writeString(prefix);
					this.writeString(uri);
				}
				else
				{
					output.write(0x0B); // PrefixDictionaryXmlnsAttributeRecord
					this.writeString(prefix);
					this.writeDictionaryString(codedName);
				}
			}
		}
	}
	
	private void writeAttributes(XMLStreamReader input, XPathTracker tracker) throws IOException, XMLStreamException
	{
		for (int index = 0; index < input.getAttributeCount(); index++)
		{
			String prefix = input.getAttributePrefix(index);
			String name = input.getAttributeLocalName(index);
			String value = input.getAttributeValue(index);
			CodedName codedName;
			
			// The attribute path (for example /root/item/@id) is what writeText looks up in the
			// type map; the pop after its value restores the element path.
			tracker.pushAttribute(name);
			codedName = dictionary.find(name);
			if (prefix == null) // default namespace in scope
			{
				if (codedName == null)
				{
					output.write(0x04); // ShortAttributeRecord
					this.writeString(name);
				}
				else
				{
					output.write(0x06); // ShortDictionaryAttributeRecord
					this.writeDictionaryString(codedName);
				}
			}
			else if (prefix.length() == 1) // single alphabetic character
			{
				if (codedName == null)
				{
					output.write(0x26 + (prefix.charAt(0) - 'a')); // PrefixAttributeRecordA to PrefixAttributeRecordZ
					this.writeString(name);
				}
				else
				{
					output.write(0x0C + (prefix.charAt(0) - 'a')); // PrefixDictionaryAttributeRecordA to PrefixDictionaryAttributeRecordZ
					this.writeDictionaryString(codedName);
				}
			}
			else
			{
				if (codedName == null)
				{
					output.write(0x05); // AttributeRecord
					this.writeString(prefix);
					this.writeString(name);
				}
				else
				{
					output.write(0x07); // ShortPrefixDictionaryAttributeRecord
					this.writeString(prefix);
					this.writeDictionaryString(codedName);
				}
			}
				
			// Every attribute record is followed by exactly one text record holding its value,
			// which is EmptyTextRecord when the value is empty.
			this.writeText(value, tracker);
			tracker.pop();
		}
	}
	
	private void writeText(String value, XPathTracker tracker) throws IOException
	{
		int type;
		
		if ((value == null) || (value.length() == 0))
		{
			output.write(0xA8); // EmptyTextRecord
			return;
		}
		
		// Determine the type we should write out.
		type = 0x98; // default: TextRecord
		// Without a mapping for the current path, the value is written as plain text; the mapped
		// value is a record type code that selects the case below.
		if (encodingContext.hasPath(tracker.getPath()))
		{
			type = encodingContext.getBinaryType(tracker.getPath());
		}
		
		switch (type)
		{
		case 0xB4: // Bool
			// "true", ignoring case, or "1" gives true; any other text writes false.
			if (Boolean.parseBoolean(value) || value.equals("1"))
				output.write(0x86); // TrueTextRecord
			else
				output.write(0x84); // FalseTextRecord
			break;
			
		case 0x88: // Byte
			output.write(0x88); // ByteTextRecord
			// Byte.parseByte accepts -128 to 127, and write keeps the low 8 bits, so -1 goes out
			// as 0xFF.
			byte by = Byte.parseByte(value);
			output.write(by);
			break;
			
		case 0x8A: // Int16
			output.write(0x8A); // Int16TextRecord
			this.writeInt16(Short.parseShort(value));
			break;
			
		case 0x8C: // Int32
			output.write(0x8C); // Int32TextRecord
			this.writeInt32(Integer.parseInt(value));
			break;
			
		case 0x8E: // Int64
			output.write(0x8E); // Int64TextRecord
			this.writeInt64(Long.parseLong(value));
			break;
			
		case 0x90: // Float
			output.write(0x90); // FloatTextRecord
			float flt;
			// The XML spellings INF and -INF are handled here because Float.parseFloat accepts
			// only "Infinity" forms and would throw on them.
			if (value.equals("INF"))
				flt = Float.POSITIVE_INFINITY;
			else if (value.equals("-INF"))
				flt = Float.NEGATIVE_INFINITY;
			else
				flt = Float.parseFloat(value);
			// The IEEE bit pattern is written little-endian through writeInt32.
			this.writeInt32(Float.floatToIntBits(flt));
			break;
			
		case 0x92: // Double
			output.write(0x92); // DoubleTextRecord
			double dbl;
			if (value.equals("INF"))
				dbl = Double.POSITIVE_INFINITY;
			else if (value.equals("-INF"))
				dbl = Double.NEGATIVE_INFINITY;
			else
				dbl = Double.parseDouble(value);
			this.writeInt64(Double.doubleToLongBits(dbl));
			break;
			
		case 0x94: // Decimal
			output.write(0x94); // DecimalTextRecord
			this.writeDecimal(new BigDecimal(value));
			break;
			
		case 0x96: // DateTime
			output.write(0x96); // DateTimeTextRecord
			this.writeDateTime(value);
			break;
			
		case 0x98: // Text
			byte[] bytes = value.getBytes("UTF-8");
			// The length prefix grows with the UTF-8 size: 254 bytes fit a one-byte length, while
			// 300 bytes give 0x9A followed by 0x2C, 0x01.
			if (bytes.length < 255)
			{
				output.write(0x98); // TextRecord
				output.write(bytes.length); 
			}
			else if (bytes.length < 65535)
			{
				output.write(0x9A); // Text16Record
				this.writeInt16((short) bytes.length);
			}
			else
			{
				output.write(0x9C); // Text32Record
				this.writeInt32(bytes.length);
			}
			output.write(bytes);
			break;
			
		case 0x9E: // Chars
			// The mapped value is treated as Base64 text, and the decoded bytes are written raw
			// with a length prefix chosen as for Text.
			byte[] charBytes = Base64.decodeBase64(value.getBytes());
			if (charBytes.length < 255)
			{
				output.write(0x9E); // CharsTextRecord
				output.write(charBytes.length); 
			}
			else if (charBytes.length < 65535)
			{
				output.write(0xA0); // Chars16TextRecord
				this.writeInt16((short) charBytes.length);
			}
			else
			{
				output.write(0xA2); // Chars32TextRecord
				this.writeInt32(charBytes.length);
			}
			output.write(charBytes);
			break;
			
		case 0xAC: // UniqueId
			if (!value.startsWith("urn:uuid:"))
			{
				throw new IOException("UniqueIdText records must start with \"urn:uuid:\"");
			}
			
			output.write(0xAC); // UniqueIdTextRecord
			// Skips the 9-character "urn:uuid:" prefix so writeUniqueId receives the bare
			// 36-character form.
			this.writeUniqueId(value.substring(9));
			break;
			
		case 0xB0: // GUID
			output.write(0xB0); // GUIDTextRecord
			this.writeUniqueId(value);
			break;
			
		default:
			throw new IOException("not implemented");
		}
	}
	
	private void writeUniqueId(String value) throws IOException
	{
		if (value.length() != 36)
		{
			throw new IOException("Invalid UUID length: expected 36 but was " + value.length());
		}
		
		// 00001400-0000-0000-C000-000000000046
		// TiiiiiiiiSiiiSiiiSXXSXXSXXSXXSXXSXXSXXSXXS
		
		// XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX
		// 0xxxxxxxxXxxxXxxxXxxXxxXxxXxxXxxXxxXxxXxx
		
		int iii1 = (int) Long.parseLong(value.substring(0, 8), 16);
		// Each group is parsed one width larger than it is stored and then narrowed. That way a
		// group such as "FFFF" (or "FFFFFFFF" for the first group) does not overflow the signed
		// parse and keeps its bit pattern.
		short iii2 = (short) Integer.parseInt(value.substring(9, 13), 16);
		short iii3 = (short) Integer.parseInt(value.substring(14, 18), 16);
		short iiic1 = Short.parseShort(value.substring(19, 21), 16);
		short iiic2 = Short.parseShort(value.substring(21, 23), 16);
		short iiic3 = Short.parseShort(value.substring(24, 26), 16);
		short iiic4 = Short.parseShort(value.substring(26, 28), 16);
		short iiic5 = Short.parseShort(value.substring(28, 30), 16);
		short iiic6 = Short.parseShort(value.substring(30, 32), 16);
		short iiic7 = Short.parseShort(value.substring(32, 34), 16);
		short iiic8 = Short.parseShort(value.substring(34, 36), 16);
		
		// The first three groups go out little-endian and the last eight bytes in text order, 16
		// bytes in all.
		this.writeInt32(iii1);
		this.writeInt16(iii2);
		this.writeInt16(iii3);
		output.write(iiic1);
		output.write(iiic2);
		output.write(iiic3);
		output.write(iiic4);
		output.write(iiic5);
		output.write(iiic6);
		output.write(iiic7);
		output.write(iiic8);
	}
	
	private void writeDateTime(String value) throws IOException
	{
		Date date;
		
		if (value.endsWith("Z"))
		{
			// SimpleDateFormat doesn't understand the Z character, so we strip it.
			value = value.substring(0, value.length() - 1);
			
			try
			{
				// The stripped text is read by the UTC formatter; for example,
				// "2010-01-02T03:04:05.006Z" parses as that UTC instant.
				date = this.dateFormat.parse(value);
			}
			catch (ParseException e)
			{
				throw new IOException("Invalid date string: " + value);
			}
		}
		else
		{
			try
			{
				// Values without a trailing Z go to XmlUtilities, and any parse error there is
				// also reported as an IOException.
				date = XmlUtilities.getXmlDate(value);
			}
			catch (ParseException e)
			{
				throw new IOException("Invalid date string: " + value);
			}
		}
		
		// After the fixed offset and a further 36 hours are subtracted, the result is scaled by
		// 10000, turning milliseconds into 100-nanosecond ticks.
		long dateVal = (date.getTime() - this.minDateMillis - (36L * 60L * 60L * 1000L));
		dateVal *= 10000L;
		
		// This adds 2^62 (1L << 62) to the tick count before it is written as a little-endian
		// Int64.
		dateVal += 4611686018427387904L;
		
		this.writeInt64(dateVal);
	}
	
	/**
	 * Produces a 16-byte record: two zero bytes, the scale, a sign byte (0x80 for negative), then
	 * a 4-byte high part and an 8-byte low part of the unscaled magnitude.
	 */
	private void writeDecimal(BigDecimal value) throws IOException
	{
		output.write(0); // Reserved 1 always 0x00
		output.write(0); // Reserved 2 always 0x00
		
		int scale = value.scale();
		// BigDecimal can have a negative scale, as new BigDecimal("1E+3") does with scale -3; such
		// values, and scales above 28, are rejected.
		if ((scale < 0) || (scale > 28))
		{
			throw new IOException("Invalid scale: must be between 0-28 but was " + scale);
		}
		
		output.write(scale);
		if (value.signum() < 0)
			output.write(0x80);
		else
			output.write(0);
		
		// toByteArray is big-endian with room for a sign bit, so the magnitude is taken first and
		// then reversed into little-endian order below; for example, 1.5 has scale 1 and unscaled
		// 15, giving lo[0] = 0x0F.
		BigInteger dec = value.unscaledValue().abs();
		if (dec.toByteArray().length > 12)
		{
			throw new IOException("Decimal value cannot be represented as a binary record.");
		}
		
		byte[] hi = new byte[4];
		byte[] lo = new byte[8];
		byte[] bytes = dec.toByteArray();
		if (bytes.length <= 8)
		{
			for (int index = 0; index < bytes.length; index++)
			{
				// Reverses the big-endian bytes into the low end of lo, leaving the rest of lo and
				// all of hi zero.
				lo[bytes.length - index - 1] = bytes[index];
			}
		}
		else
		{
			// The least significant 8 bytes go to lo, the rest to hi, both little-endian.
			for (int index = 0; index < 8; index++)
			{
				lo[index] = bytes[bytes.length - index - 1];
			}
			for (int index = 8; index < bytes.length; index++)
			{
				hi[index - 8] = bytes[bytes.length - index - 1];
			}
		}
		
		output.write(hi);
		output.write(lo);
		
	}
	
	private void writeInt16(short value) throws IOException
	{
		// Writes the low byte first, so 0x1234 goes out as 0x34, 0x12.
		output.write((int) (value & 0x00FF));
		output.write((value >> 8) & 0x00FF);
	}

	private void writeInt32(int value) throws IOException
	{
		// Writes little-endian; for example, 0x12345678 becomes 0x78, 0x56, 0x34, 0x12.
		output.write(value & 0x000000FF);
		output.write((value >> 8) & 0x000000FF);
		output.write((value >> 16) & 0x000000FF);
		output.write((value >> 24) & 0x000000FF);
	}

	private void writeInt64(long value) throws IOException
	{
		// Writes the eight bytes from least to most significant, matching writeInt16 and
		// writeInt32.
		output.write((int) (value & 0x00000000000000FFL));
		output.write((int) ((value >> 8) & 0x00000000000000FFL));
		output.write((int) ((value >> 16) & 0x00000000000000FFL));
		output.write((int) ((value >> 24) & 0x00000000000000FFL));
		output.write((int) ((value >> 32) & 0x00000000000000FFL));
		output.write((int) ((value >> 40) & 0x00000000000000FFL));
		output.write((int) ((value >> 48) & 0x00000000000000FFL));
		output.write((int) ((value >> 56) & 0x00000000000000FFL));
	}
	
	/**
	 * The length goes out as a MultiByteInt31. The UTF-8 form must therefore be at most 0x3FFF
	 * bytes.
	 */
	private void writeString(String value) throws IOException
	{
		byte[] bytes = value.getBytes("UTF-8");
		this.writeMultiByteInt31(bytes.length);
		output.write(bytes);
	}
	
	private void writeDictionaryString(CodedName name) throws IOException
	{
		// Dictionary references are written as the entry code doubled; code 5 becomes 10, a single
		// byte 0x0A. Codes up to 0x1FFF fit the two-byte limit of writeMultiByteInt31.
		this.writeMultiByteInt31(name.getCode() << 1);
	}
	
	/**
	 * Writes 7 bits per byte, low group first, with the high bit set on every byte but the last.
	 * Only the one- and two-byte forms exist here, so values from 0x4000 up throw. For example,
	 * 300 becomes 0xAC, 0x02.
	 */
	private void writeMultiByteInt31(int value) throws IOException
	{
		if (value < 0)
			throw new IOException("MultiByteInt31 value cannot be negative.");
		
		if (value < 0x80)
		{
			output.write(value);
		}
		else if (value >= 0x4000)
		{
			throw new IOException("not implemented");
		}
		else
		{
			int b1 = value % 0x80;
			// Because value is below 0x4000 here, value >> 7 is below 0x80 and fits the final byte
			// without a continuation bit.
			int b2 = value >> 7;
			output.write(b1 | 0x80);
			output.write(b2);
		}
	}
}
