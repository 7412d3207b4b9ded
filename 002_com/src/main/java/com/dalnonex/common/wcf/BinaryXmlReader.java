package com.dalnonex.common.wcf;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base64;

/**
 * Converts WCF binary XML data to standard XML.
 * 
 */
public final class BinaryXmlReader {
	
	/** The input stream we're reading from. */
	private InputStream input;
		
	/** The string dictionary for compressed names. */
	private StringDictionary dictionary;
	
	/** Open elements, for building end tags. */
	private Stack<String> openElements;
	
	/** True inside an open start tag. */
	private boolean tagOpen;
	
	/** True inside an open attribute value. */
	private boolean inAttributeValue;
	
	// Read buffer, current position in it and number of valid bytes (-1 at end of stream)
	private byte[] buffer;
	private int position;
	private int limit;
	
	/** The input buffer size. */
	private final int BUFFER_SIZE = 8192;
	
	/** Offset in milliseconds added to the adjusted tick count to get milliseconds since January 1st, 1970. */
	private final long EPOCH_OFFSET_MILLIS = -62135726400000L; 
	
	/** Date format in the default time zone. */
	private final DateFormat localDateFormat;
	
	/** Date format in UTC. */
	private final DateFormat utcDateFormat;
	
	//
	//	Constructors
	//
	
	/**
	* Constructs a new BinaryXmlReader instance with the specified input source and dictionary.
	* 
	* @param stream the input stream to read bytes from
	* @param dictionary the string dictionary to use
	* 
	* @exception NullPointerException thrown if stream or dictionary are null
	* 
	*/
	public BinaryXmlReader( InputStream stream, StringDictionary dictionary ) {
		super();
		
		openElements = new Stack<String>();
		if ( stream == null ) {
			throw new NullPointerException();
		}
		if ( dictionary == null ) {
			throw new NullPointerException();
		}
		this.input = stream;
		this.dictionary = dictionary;
		// Both formats use the same pattern with milliseconds and differ only in time zone.
		localDateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS" );
		utcDateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS" );
		utcDateFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
	}
	
	//
	//	Public Implementation
	//
	
	/**
	* Read the full document stream into the supplied writer as standard XML.
	*
	* @param writer the writer to use for standard XML text
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	public void read( Writer writer ) throws IOException {
		readDocument( writer );		
	}
		
	//
	//	Private Implementation
	//
	
	/**
	* Read an entire document.
	* 
	* @param writer the writer to use for standard XML text
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void readDocument( Writer writer ) throws IOException {
		while ( true ) {
			int type = readByteOrEof();
			if ( type == -1 ) {
				break;
			}
			if ( type == RecordType.END_ELEMENT ) {
				writeEndElement( writer );
			} else if ( type == RecordType.ARRAY ) {
				throw new IOException( "not implemented" );
			} else {
				// This must be set before writeElement, so that the first content or end element
				// closes the start tag with '>'. That also holds for an end element met while
				// reading attribute text.
				tagOpen = true;
				// Any other byte, including COMMENT, must be an element record, or writeElement
				// raises IOException.
				writeElement( writer, type );
				closeStartTag( writer );
				// Element content is optional, so writeText is called with required set to false.
				writeText( writer, false );
			}
		}
	}
	
	/**
	* Read an element node.
	* 
	* @param writer the writer to use for standard XML text
	* @param type the type of the NBFX element record
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void writeElement( Writer writer, int type ) throws IOException {
		switch ( type ) {
			case RecordType.SHORT_ELEMENT: {
				String name = readPrefixedString();
				writer.append( '<' );
				writer.append( name );
				openElements.push( name );
				break;
			}
			case RecordType.ELEMENT: {
				String prefix = readPrefixedString();
				writer.append( '<' );
				String name = prefix + ':' + readPrefixedString();
				writer.append( name );
				openElements.push( name );
				break;
			}
			case RecordType.SHORT_DICTIONARY_ELEMENT: {
				String name = readDictionaryString();
				writer.append( '<' );
				writer.append( name );
				openElements.push( name );
				break;
			}
			case RecordType.DICTIONARY_ELEMENT: {
				String prefix = readPrefixedString();
				writer.append( '<' );
				String name = prefix + ':' + readDictionaryString();
				writer.append( name );
				openElements.push( name );
				break;
			}
			default: {
				// Each range maps 26 type codes to the prefixes 'a' to 'z'. For example,
				// SHORT_PREFIX_DICTIONARY_ELEMENT_A + 2 gives "c:" followed by the dictionary
				// name.
				if ( type >= RecordType.SHORT_PREFIX_DICTIONARY_ELEMENT_A && type <= RecordType.SHORT_PREFIX_DICTIONARY_ELEMENT_Z ) {
					char prefix = (char)('a' + type - RecordType.SHORT_PREFIX_DICTIONARY_ELEMENT_A );
					writer.append( '<' );
					String name = prefix + ":" + readDictionaryString();
					writer.append( name );
					openElements.push( name );
				} else if ( type >= RecordType.SHORT_PREFIX_ELEMENT_A && type <= RecordType.SHORT_PREFIX_ELEMENT_Z ) {
					char prefix = (char)('a' + type - RecordType.SHORT_PREFIX_ELEMENT_A );
					writer.append( '<' );
					String name = prefix + ":" + readPrefixedString();
					writer.append( name );
					openElements.push( name );
				} else {
					throw new IOException( "Invalid byte: expected element record type but was " + type );
				}
				break;
			}
		}
		// Attributes are read right after the name, while tagOpen is still set and before
		// closeStartTag runs.
		writeAttributes( writer );
	}
	
	/**
	* Close the current attribute if one is open.
	*
	* @param writer the writer to use for standard XML text	
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void closeAttributeQuote( Writer writer ) throws IOException {
		if ( inAttributeValue ) {
			writer.append( '"' );
			inAttributeValue = false;
		}
	}
	
	/**
	* Close a start tag if one is open.
	*
	* @param writer the writer to use for standard XML text	
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void closeStartTag( Writer writer ) throws IOException {
		if ( tagOpen ) {
			closeAttributeQuote( writer );
			writer.append( '>' );
			tagOpen = false;
		}	
	}
	
	/**
	* Read attributes and attribute values.
	* 
	* @param writer the writer to use for standard XML text
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void writeAttributes( Writer writer ) throws IOException {
		while ( true ) {
			int type = readByteOrEof();
			switch ( type ) { 
				case -1: {
					return;
				}
				case RecordType.SHORT_ATTRIBUTE: {
					String name = readPrefixedString();
						writer.append( ' ' );
						writer.append( name );
						writer.append( '=' );
						writer.append( '"' );
						// This is set before writeText, so that readEncodedString escapes '"' as
						// &quot; and a CHARS record ends the value.
						inAttributeValue = true;
					writeText( writer, true );
					closeAttributeQuote( writer );
					break;
				}
				case RecordType.ATTRIBUTE: {
					String prefix = readPrefixedString();
					String name = prefix + ':' + readPrefixedString();
						writer.append( ' ' );
						writer.append( name );
						writer.append( '=' );
						writer.append( '"' );
						inAttributeValue = true;
					writeText( writer, true );
					closeAttributeQuote( writer );
					break;
				}
				case RecordType.SHORT_DICTIONARY_ATTRIBUTE: {
					String name = readDictionaryString();
						writer.append( ' ' );
						writer.append( name );
						writer.append( '=' );
						writer.append( '"' );
						inAttributeValue = true;
					writeText( writer, true );
					closeAttributeQuote( writer );
					break;
				}
				case RecordType.DICTIONARY_ATTRIBUTE: {
					String prefix = readPrefixedString();
					String name = prefix + ':' + readDictionaryString();
						writer.append( ' ' );
						writer.append( name );
						writer.append( '=' );
						writer.append( '"' );
						inAttributeValue = true;
					writeText( writer, true );
					closeAttributeQuote( writer );
					break;
				}
				case RecordType.SHORT_XMLNS_ATTRIBUTE: {
					String name = readPrefixedString();
					writer.append( " xmlns=\"" );
					writer.append( name );
					writer.append( '"' );
					break;
				}
				case RecordType.XMLNS_ATTRIBUTE: {
					String prefix = readPrefixedString();
					String name = readPrefixedString();
					writer.append( ' ' );
					writer.append( "xmlns:" );
					writer.append( prefix );
					writer.append( "=\"" );
					writer.append( name );
					writer.append( '"' );
					break;
				}
				case RecordType.SHORT_DICTIONARY_XMLNS_ATTRIBUTE: {
					String name = readDictionaryString();
					writer.append( ' ' );
					writer.append( "xmlns=\"" );
					writer.append( name );
					writer.append( '"' );
					break;
				}
				case RecordType.DICTIONARY_XMLNS_ATTRIBUTE: {
					String prefix = readPrefixedString();
					String name = readDictionaryString();
					writer.append( ' ' );
					writer.append( "xmlns:" );
					writer.append( prefix );
					writer.append( "=\"" );
					writer.append( name );
					writer.append( '"' );
					break;				
				}
				default: {				
					if ( type >= RecordType.SHORT_PREFIX_ATTRIBUTE_A && type <= RecordType.SHORT_PREFIX_ATTRIBUTE_Z ) {
						char prefix = (char)('a' + type - RecordType.SHORT_PREFIX_ATTRIBUTE_A );
							writer.append( ' ' );
							writer.append( prefix );
							writer.append( ':' );
							writer.append( readDictionaryString() );
							writer.append( '=' );
							writer.append( '"' );
							inAttributeValue = true;
						writeText( writer, true );
						closeAttributeQuote( writer );
					} else if ( type >= RecordType.PREFIX_ATTRIBUTE_A && type <= RecordType.PREFIX_ATTRIBUTE_Z ) {
						char prefix = (char)('a' + type - RecordType.PREFIX_ATTRIBUTE_A );
							writer.append( ' ' );
							writer.append( prefix );
							writer.append( ':' );
							writer.append( readPrefixedString() );
							writer.append( '=' );
							writer.append( '"' );
							inAttributeValue = true;
						writeText( writer, true );
						closeAttributeQuote( writer );
					} else {
						// A byte that starts no attribute record belongs to the content after the
						// start tag, so it is pushed back to be read again. The unread cannot fail
						// here, because a byte was just read from the current buffer.
						unreadByte();
						return;
					}
				}
			}
		}
	}
	
	/**
	* Read text records for an element or attribute value. 
	* 
	* @param writer the writer to use for standard XML text
	* @param required true if the value is required
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void writeText( Writer writer, boolean required ) throws IOException {
		boolean loop = true;
		while ( loop ) {
			int recordType = readByteOrEof();
			// Set when the record may be followed by further text records
			boolean more = false;
				
			switch ( recordType ) {
				// End of stream ends the text even when a value was required.
				case -1: {
					return;
				}
				case RecordType.START_LIST:
				case RecordType.END_LIST:
				case RecordType.NOT_IMPLEMENTED_188:
				case RecordType.NOT_IMPLEMENTED_189: {
					throw new IOException( "not implemented" );
				}
				case RecordType.ZERO_TEXT: {
					writer.append( '0' );
					break;
				}
				case RecordType.ZERO_TEXT_WITH_END_ELEMENT: {
					writer.append( '0' );
					writeEndElement( writer );
					break;
				}
				case RecordType.ONE_TEXT: {
					writer.append( '1' );
					break;
				}
				case RecordType.ONE_TEXT_WITH_END_ELEMENT: {
					writer.append( '1' );
					writeEndElement( writer );
					break;
				}
				case RecordType.FALSE_TEXT: {
					writer.append( "false" );
					break;
				}
				case RecordType.FALSE_TEXT_WITH_END_ELEMENT: {
					writer.append( "false" );
					writeEndElement( writer );
					break;
				}
				case RecordType.TRUE_TEXT: {
					writer.append( "true" );
					break;
				}
				case RecordType.TRUE_TEXT_WITH_END_ELEMENT: {
					writer.append( "true" );
					writeEndElement( writer );
					break;
				}
				case RecordType.BYTE_TEXT: {
					// The cast makes the byte signed, so 0xFF is written as "-1".
					writer.append( Byte.toString( (byte)readByte() ) );
					break;
				}
				case RecordType.BYTE_TEXT_WITH_END_ELEMENT: {
					writer.append( Byte.toString( (byte)readByte() ) );
					writeEndElement( writer );
					break;
				}
				case RecordType.INT16_TEXT: {
					writer.append( Short.toString( readShort() ) );
					break;
				}
				case RecordType.INT16_TEXT_WITH_END_ELEMENT: {
					writer.append( Short.toString( readShort() ) );
					writeEndElement( writer );
					break;
				}
				case RecordType.INT32_TEXT: {
					writer.append( Integer.toString( readInt() ) );
					break;
				}
				case RecordType.INT32_TEXT_WITH_END_ELEMENT: {
					writer.append( Integer.toString( readInt() ) );
					writeEndElement( writer );
					break;
				}
				case RecordType.INT64_TEXT: {
					writer.append( Long.toString( readLong() ) );
					break;
				}
				case RecordType.INT64_TEXT_WITH_END_ELEMENT: {
					writer.append( Long.toString( readLong() ) );
					writeEndElement( writer );
					break;
				}
				case RecordType.FLOAT_TEXT: {
					writeFloat( writer );
					break;
				}
				case RecordType.FLOAT_TEXT_WITH_END_ELEMENT: {
					writeFloat( writer );
					writeEndElement( writer );
					break;
				}
				case RecordType.DOUBLE_TEXT: {
					writeDouble( writer );
					break;
				}
				case RecordType.DOUBLE_TEXT_WITH_END_ELEMENT: {
					writeDouble( writer );
					writeEndElement( writer );
					break;
				}
				case RecordType.DECIMAL_TEXT: {
					writeDecimal( writer );
					break;
				}
				case RecordType.DECIMAL_TEXT_WITH_END_ELEMENT: {
					writeDecimal( writer );
					writeEndElement( writer );
					break;
				}
				case RecordType.DATETIME_TEXT: { 
					writeDateTime( writer );
					break;
				}
				case RecordType.DATETIME_TEXT_WITH_END_ELEMENT: { 
					writeDateTime( writer );
					writeEndElement( writer );
					break;
				}
				case RecordType.CHARS_TEXT: {
					writer.append( readUtf8String( readByte() ) );
					// Inside an attribute, one CHARS record is the whole value. In element
					// content, further text records may follow it.
					more = !inAttributeValue;
					break;
				}
				case RecordType.CHARS_TEXT_WITH_END_ELEMENT: {
					writer.append( readUtf8String( readByte() ) );
					writeEndElement( writer );
					break;
				}
				case RecordType.CHARS8_TEXT: {
					writer.append( readUtf8String( readShort() ) );
					more = !inAttributeValue;
					break;
				}
				case RecordType.CHARS8_TEXT_WITH_END_ELEMENT: {
					writer.append( readUtf8String( readShort() ) );
					writeEndElement( writer );
					break;
				}
				case RecordType.CHARS16_TEXT: {
					writer.append( readUtf8String( readInt() ) );
					more = !inAttributeValue;
					break;
				}
				case RecordType.CHARS16_TEXT_WITH_END_ELEMENT: {
					writer.append( readUtf8String( readInt() ) );
					writeEndElement( writer );
					break;
				}
				case RecordType.BYTES_TEXT: {
					writeBase64WithByteLength( writer );
					more = true;
					break;
				}
				case RecordType.BYTES_TEXT_WITH_END_ELEMENT: {
					writeBase64WithByteLength( writer );
					writeEndElement( writer );
					break;
				}
				case RecordType.BYTES8_TEXT: {
					writeBase64WithShortLength( writer );
					more = true;
					break;
				}
				case RecordType.BYTES8_TEXT_WITH_END_ELEMENT: {
					writeBase64WithShortLength( writer );
					writeEndElement( writer );
					break;
				}
				case RecordType.BYTES16_TEXT: {
					writeBase64WithIntLength( writer );
					more = true;
					break;
				}
				case RecordType.BYTES16_TEXT_WITH_END_ELEMENT: {
					writeBase64WithIntLength( writer );
					writeEndElement( writer );
					break;
				}
				case RecordType.UNIQUE_ID_TEXT: {
					writer.append( readDictionaryString() );
					break;
				}
				case RecordType.UNIQUE_ID_TEXT_WITH_END_ELEMENT: {
					writer.append( readDictionaryString() );
					writeEndElement( writer );
					break;
				}
				case RecordType.BOOL_TEXT:
				case RecordType.BOOL_TEXT_WITH_END_ELEMENT: {
					int value = readByte();
					if ( value == 0 ) { 
						writer.append( "false" );
					} else if ( value == 1 ) { 
						writer.append( "true" );
					} else {
						throw new IOException( "Invalid byte: expected boolean value but was " + value );
					}
					if ( recordType == RecordType.BOOL_TEXT_WITH_END_ELEMENT ) {		
						writeEndElement( writer );
					}
					break;
				}
				case RecordType.UTF16_8_TEXT: {
					writer.append( readEncodedString( readByte(), "UTF-16" ) );
					break;
				}
				case RecordType.UTF16_8_TEXT_WITH_END_ELEMENT: {
					writer.append( readEncodedString( readByte(), "UTF-16" ) );
					writeEndElement( writer );
					break;
				}
				case RecordType.UTF16_16_TEXT: {
					writer.append( readEncodedString( readShort(), "UTF-16" ) );
					break;
				}
				case RecordType.UTF16_16_TEXT_WITH_END_ELEMENT: {
					writer.append( readEncodedString( readShort(), "UTF-16" ) );
					writeEndElement( writer );
					break;
				}
				case RecordType.UTF16_32_TEXT: {
					writer.append( readEncodedString( readInt(), "UTF-16" ) );
					break;
				}
				case RecordType.UTF16_32_TEXT_WITH_END_ELEMENT: {
					writer.append( readEncodedString( readInt(), "UTF-16" ) );
					writeEndElement( writer );
					break;
				}
				case RecordType.GUID_TEXT: {
					writeGuid( writer );
					break;
				}
				case RecordType.GUID_TEXT_WITH_END_ELEMENT: {
					writeGuid( writer );
					writeEndElement( writer );
					break;
				}
				case RecordType.UUID_TEXT: {
					writer.append( "urn:uuid:" );
					writeGuid( writer );
					break;
				}
				case RecordType.UUID_TEXT_WITH_END_ELEMENT: {
					writer.append( "urn:uuid:" );
					writeGuid( writer );
					writeEndElement( writer );
					break;
				}
				case RecordType.END_TEXT: {
					break;
				}
				case RecordType.END_TEXT_WITH_END_ELEMENT: {
					writeEndElement( writer );
					break;
				}
				default: {
					// When a value is required, the first byte must be a text record. Otherwise
					// the byte is unread so that writeAttributes or readDocument sees it again.
					if ( required ) {
						throw new IOException( "Invalid byte: expected text record type but was " + recordType );
					}
					unreadByte();
					return;
				}
			}
			// Only CHARS records outside an attribute and BYTES records keep the loop going. Every
			// other record ends the run after one value.
			if ( !more ) {
				loop = false;
			}
			// Once the first record has supplied a value, a following non-text byte is pushed back
			// for the caller instead of raising an error.
			required = false;
		}
	}
	
	/**
	* Write an end element tag.
	*
	* @param writer the writer to use for standard XML text
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/	
	private void writeEndElement( Writer writer ) throws IOException {
		// The start tag is closed first, so an empty element comes out as "<a></a>".
		closeStartTag( writer );
		// Stack.pop throws EmptyStackException if an end element arrives while no element is open.
		String name = openElements.pop();
		writer.write( "</" );
		writer.write( name );
		writer.write( '>' );
	}
	
	/**
	* Write a formatted GUID.
	*
	* @param writer the writer to use for standard XML text
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/	
	private void writeGuid( Writer writer ) throws IOException {
		// The masks make the first three fields unsigned so they print without sign extension.
		// These fields are little-endian, while the last eight bytes are written in stream order.
		// The output is 8-4-4-4-12 lowercase hex digits.
		long data1 = readInt() & 0xffffffffL;
		int data2 = readShort() & 0xffff;
		int data3 = readShort() & 0xffff;
		int data4a = readByte();		
		int data4b = readByte();
		int data4c = readByte();
		int data4d = readByte();
		int data4e = readByte();
		int data4f = readByte();
		int data4g = readByte();
		int data4h = readByte();
		writeHex32( writer, data1 );
		writer.append( '-' );
		writeHex16( writer, data2 );
		writer.append( '-' );
		writeHex16( writer, data3 );
		writer.append( '-' );
		writeHex8( writer, data4a );
		writeHex8( writer, data4b );
		writer.append('-');
		writeHex8( writer, data4c );
		writeHex8( writer, data4d );
		writeHex8( writer, data4e );
		writeHex8( writer, data4f );
		writeHex8( writer, data4g );
		writeHex8( writer, data4h );
	}
	
	/**
	* Write leading zeros and the hexadecimal value for a 32-bit value.
	*
	* @param writer the writer to use for standard XML text
	* @param value the value to write
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/	
	private void writeHex32( Writer writer, long value ) throws IOException {
		// The value is padded to exactly 8 digits. It is always between 0 and 0xFFFFFFFF because
		// writeGuid masks it.
		if ( value < 16 ) {
			writer.append( "0000000");	
		} else if ( value < 256 ) {
			writer.append( "000000");	
		} else if ( value < 4096 ) {
			writer.append( "00000");	
		} else if ( value < 65536 ) {
			writer.append( "0000");	
		} else if ( value < 1048576 ) {
			writer.append( "000");	
		} else if ( value < 16777216 ) {
			writer.append( "00");	
		} else if ( value < 268435456 ) {
			writer.append( '0');	
		}
		writer.append( Long.toHexString( value ) );		
	}
	
	/**
	* Write leading zeros and the hexadecimal value for a 16-bit value.
	*
	* @param writer the writer to use for standard XML text
	* @param value the value to write
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/	
	private void writeHex16( Writer writer, int value ) throws IOException {
		// The value is padded to exactly 4 digits and ranges from 0 to 0xFFFF.
		if ( value < 16 ) {
			writer.append( "000");	
		} else if ( value < 256 ) {
			writer.append( "00");	
		} else if ( value < 4096 ) {
			writer.append( '0');	
		}
		writer.append( Integer.toHexString( value ) );		
	}
	
	/**
	* Pad a single byte to 2 hex digits.
	*
	* @param writer the writer to use for standard XML text
	* @param value the value to write
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/	
	private void writeHex8( Writer writer, int value ) throws IOException {
		if ( value < 16 ) {
			writer.append( '0' );	
		}
		writer.append( Integer.toHexString( value ) );		
	}	
	
	/**
	* Read an array of binary bytes preceded by a single byte length.
	*
	* @param writer the writer to use for standard XML text
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void writeBase64WithByteLength( Writer writer ) throws IOException {
		writeBase64( writer, readByte() ); 
	}
	
	/**
	* Read an array of binary bytes preceded by a 2-byte length.
	*
	* @param writer the writer to use for standard XML text
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void writeBase64WithShortLength( Writer writer ) throws IOException {
		writeBase64( writer, readShort() );
	}
	
	/**
	* Read an array of binary bytes preceded by a 4-byte length.
	*
	* @param writer the writer to use for standard XML text
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void writeBase64WithIntLength( Writer writer ) throws IOException {
		writeBase64( writer, readInt() );
	}
	
	/**
	* Read the specified array of binary bytes.
	*
	* @param writer the writer to use for standard XML text
	* @param length the size of the byte array
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void writeBase64( Writer writer, int length ) throws IOException {
		byte[] bytes = readBytes( length );
		writer.append( new String( Base64.encodeBase64( bytes ) ) );
	}
	
	/**
	* Read a DATETIME record and format as an ISO 8601 date and time string.
	* 
	* @param writer the writer to use for standard XML text
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void writeDateTime( Writer writer ) throws IOException {
		long value = readLong();
		// The low order 62 bits are the tick count and the top 2 bits are the timezone
		long ticks = value & ((1L << 62) - 1);
		// The shift is arithmetic and keeps the sign, so top bits 00, 01, 10 and 11 give 0, 1, -2
		// and -1. The value -2 is mapped back to 2, and -1 is rejected.
		long kind = (value >> 62);
		if ( kind == -2 ) {
			kind = 2;
		} else if ( kind < 0 || kind > 2 ) {
			throw new IOException( "Invalid byte: expected time zone but was " + kind );
		}
		// Convert the ticks to milliseconds since January 1st, 1970.
		long millis = ticks / 10000 + 129600000L;
		Date date = new Date( millis + EPOCH_OFFSET_MILLIS ); 
		// Unspecified and Utc values are both formatted in UTC, but only Utc gets the 'Z' suffix.
		if ( kind == 0 ) {
			// DateTimeKind.Unspecified
			writer.append( utcDateFormat.format( date ) );
		} else if ( kind == 1 ) {
			// DateTimeKind.Utc
			writer.append( utcDateFormat.format( date ) );
			writer.append( 'Z' );
		} else if ( kind == 2 ) {
			// DateTimeKind.Local
			writer.append( localDateFormat.format( date ) );
			// getRawOffset leaves out daylight saving time. For example, an offset of -12600000 ms
			// gives hours -3 and minutes -30, which is written as "-03:30".
			int offset = TimeZone.getDefault().getRawOffset();
			int hours = offset / (3600 * 1000);
			int minutes = (offset % (3600 * 1000)) / (60 * 1000);
			if ( hours < 0  ) {
				writer.append( '-');
			} else {
				writer.append( '+');
			}
			if ( Math.abs( hours ) < 10 ) {
				writer.append( '0');
			}
			writer.append( Integer.toString( Math.abs( hours ) ) );
			writer.append( ':');
			if ( Math.abs( minutes ) < 10 ) {
				writer.append( '0');
			}
			writer.append( Integer.toString( Math.abs( minutes ) ) );
		}
	}
	
	/** 
	* Read a 16-byte decimal value: two unused bytes, the scale, the sign and a 96-bit
	* unscaled value stored as a 4-byte and an 8-byte little-endian part.
	*
	* @param writer the writer to use for standard XML text
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void writeDecimal( Writer writer ) throws IOException {
		// The unused data
		short data = readShort();
		// The assert is checked only when assertions are enabled. Otherwise nonzero bytes here are
		// ignored.
		assert( data == 0 ) : "This should always be zero.";
		// The 3rd byte
		int scale = readByte();
		// The scale must be between 0 and 28.
		if ( scale < 0 || scale > 28 ) {
			throw new IOException( "Invalid byte: expected scale but was " + scale );
		}
		// The 4th byte (the sign)
		int signByte = readByte();
		int signum;
		// Only 0x80 and 0 are accepted as sign bytes. A zero magnitude prints as zero under either
		// sign.
		if ( signByte == 0x80 ) {
			signum = -1;
		} else if ( signByte == 0 ) {
			signum = 1;
		} else {
			throw new IOException( "Invalid byte: expected sign but was " + signByte );
		}
		// Unscaled value, reversed into a big-endian 12-byte magnitude
		byte[] lookup = new byte[ 4 ];
		readFully( lookup );
		byte[] high = new byte[ 8 ];
		readFully( high );
		// The 4-byte part lands in buff[0..3] as the most significant 32 bits. The 8-byte part
		// lands in buff[4..11] as the low 64 bits. Each is reversed into the big-endian order that
		// BigInteger expects.
		byte[] buff = new byte[ 12 ];
		for ( int i = 0; i < lookup.length ; ++i ) {
			buff[ lookup.length - i - 1] = lookup[ i ];
		}
		for ( int i = 0; i < high.length; ++i ) {
			buff[ lookup.length + high.length - i - 1] = high[ i ];
		}
		BigInteger bigInt = new BigInteger( signum, buff );
		// The scale counts decimal places, so magnitude 12345 with scale 2 prints "123.45".
		// toPlainString avoids exponent notation.
		BigDecimal result = new BigDecimal( bigInt, scale );
		writer.append( result.toPlainString() );
	}

	/**
	* Read a 2-byte signed short integer value.
	*
	* @return a 2 byte signed short value
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private short readShort() throws IOException {
		byte[] bytes = new byte[ 2 ];
		readFully( bytes );
		// The value is little-endian, so bytes 0x34 0x12 give 0x1234. The cast makes 0xFF 0xFF
		// read as -1.
		return ( short )(((bytes[ 1 ] & 0xff) << 8) + (bytes[ 0 ] & 0xff) );
	}
	
	/**
	* Read a 4-byte signed integer value.
	*
	* @return a 4 byte signed integer value
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private int readInt() throws IOException {
		byte[] bytes = new byte[ 4 ];
		readFully( bytes );
		// The least significant byte comes first, and the result is signed, so FF FF FF FF reads
		// as -1.
		return ((bytes[ 3 ] & 0xff) << 24) + ((bytes[ 2 ] & 0xff) << 16) +
			   ((bytes[ 1 ] & 0xff) << 8) + (bytes[ 0 ] & 0xff);
	}	
	
	/**
	* Read an 8-byte signed long (used for ticks in the DateTime class).
	*
	* @return an 8 byte signed little-endian value
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private long readLong() throws IOException {
		byte[] bytes = new byte[ 8 ];
		readFully( bytes );
		// Each byte is cast to long before shifting so that shifts of 32 bits and more do not wrap
		// in int arithmetic.
		return (((long)(bytes[ 7 ] & 0xff)) << 56) + 
			   (((long)(bytes[ 6 ] & 0xff)) << 48) +
			   (((long)(bytes[ 5 ] & 0xff)) << 40) +
			   (((long)(bytes[ 4 ] & 0xff)) << 32) +
			   (((long)(bytes[ 3 ] & 0xff)) << 24) +
			   (((long)(bytes[ 2 ] & 0xff)) << 16) +
			   (((long)(bytes[ 1 ] & 0xff)) << 8) +
			   (bytes[ 0 ] & 0xff);
	}
	
	/**
	* Read an IEEE 32-bit floating point value and write it, using INF and -INF for infinities.
	*
	* @param writer the writer to use for standard XML text
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void writeFloat( Writer writer ) throws IOException {
		float value = readFloat();
		// "INF" and "-INF" are the XML Schema spellings. NaN comes out of Float.toString as "NaN",
		// which matches.
		if ( value == Float.POSITIVE_INFINITY ) {
			writer.append( "INF" );
		} else if ( value == Float.NEGATIVE_INFINITY ) {
			writer.append( "-INF" );
		} else {
			writer.append( Float.toString( value ) );
		}
	}
	
	/**
	* Read an IEEE 32-bit floating point value from a 4 byte integer.
	*
	* @return an IEEE 32-bit floating point value
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private float readFloat() throws IOException {
		return Float.intBitsToFloat( readInt() );
	}	
	
	/**
	* Read an IEEE 64-bit floating point value and write it, using INF and -INF for infinities.
	*
	* @param writer the writer to use for standard XML text
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void writeDouble( Writer writer ) throws IOException {
		double value = readDouble();
		if ( value == Double.POSITIVE_INFINITY ) {
			writer.append( "INF" );
		} else if ( value == Double.NEGATIVE_INFINITY ) {
			writer.append( "-INF" );
		} else {
			writer.append( Double.toString( value ) );
		}
	}
	
	/**
	* Read an IEEE 64-bit floating point value from a 8 byte long.
	*
	* @return an IEEE 64-bit floating point value
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private double readDouble() throws IOException {
		return Double.longBitsToDouble( readLong() );
	}
	
	/**
	* Read a UTF8 string prefixed by a MultiByteInt31 length.
	*
	* @return a prefixed UTF-8 string
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private String readPrefixedString() throws IOException {
		int length = readVarInt();
		return readUtf8String( length );
	}
	
	/**
	* Read a UTF8 string with the specified byte length.
	*
	* @param length the number of bytes to read
	* 
	* @return a UTF-8 encoded string
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private String readUtf8String( int length ) throws IOException {
		return readEncodedString( length, "UTF8" );
	}

	/**
	* Read an encoded string with the specified byte length and encoding. The text is
	* escaped if needed for quotes, ampersands, greater than and less than.
	*
	* @param length the number of bytes to read
	* @param encoding the encoding to use
	* 
	* @return an encoded string, properly escaped
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private String readEncodedString( int length, String encoding ) throws IOException {
		byte[] bytes = readBytes( length );
		String text = new String( bytes, encoding );
		char[] characters = text.toCharArray();
		StringBuilder builder = new StringBuilder();
		for ( int i = 0; i < characters.length; ++i ) {
			char c = characters[ i ];
			switch ( c ) {
				// Quotes need escaping only inside attribute values, because every attribute is
				// delimited by '"'. Apostrophes are never escaped.
				case '"': {
					if ( inAttributeValue ) {
						builder.append( "&quot;" );
					} else {
						builder.append( '"' );
					}
					break;
				}
				case '&': {
					builder.append( "&amp;" );
					break;
				}
				case '<': {
					builder.append( "&lt;" );
					break;
				}
				case '>': {
					builder.append( "&gt;" );
					break;
				}
				default: {
					builder.append( c );
					break;
				}
			}
		}
		return builder.toString();
	}
	
	/**
	* Read a string from the string dictionary.
	*
	* @return the string corresponding to the dictionary key
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private String readDictionaryString() throws IOException {
		// The low bit of the number is dropped before the lookup, so 0x0A selects index 5. A
		// missing entry raises IOException rather than writing null.
		int index = readVarInt() >> 1;
		CodedName name = dictionary.getByIndex( index );
		if ( name == null ) {
			throw new IOException( "Missing dictionary string for key " + index );
		}
		return name.getName();
	}
		
	/**
	* Read a byte encoded in variable-number of bytes.
	* 
	* @return an int with the decoded variable-length number
	* 
	* @exception IOException thrown if an I/O error occurs
	*/
	private int readVarInt() throws IOException {
		int result = 0;
		int shift = 0;
		// Each byte carries 7 bits, least significant group first, and a set high bit means
		// another byte follows. For example, bytes 0x85 0x01 give 5 + (1 << 7) = 133.
		while ( true ) {
			int b = readByte();		
			result += ((b & 0x7F) << shift);
			shift += 7;
			if ( b < 0x80 ) {
				break;
			}
		}
	    return result;
	}

	/**
	* Step back over the last byte read from the buffer.
	*
	* @exception IllegalStateException thrown if the buffer position is at its start
	* 
	*/
	private void unreadByte() {
		// Only one step back is possible, and only within the current buffer, since refillBuffer
		// replaces the array. Callers unread only the byte they just read, so position is at least
		// 1.
		if ( position == 0 ) {
			throw new IllegalStateException();
		}
		position--;
	}
	
	/**
	* Read a single byte.
	* 
	* @return the read byte
	* 
	* @exception IOException thrown if an I/O error occurs or the stream ends before a
	* byte can be read
	* 
	*/
	private int readByte() throws IOException {
		int result = readByteOrEof();
		if ( result == -1 ) {
			throw new EOFException();
		}
		return result;
	}
	
	/**
	* Read a single byte, returning -1 when the stream ends.
	* 
	* @return the read byte as an int or -1 on end of stream
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private int readByteOrEof() throws IOException {
		// Once the stream has ended, limit stays -1 and later calls return -1 without touching
		// input. At the start, position and limit are both 0, so the first call fills the buffer.
		if ( limit == -1 ) {
			return -1;
		}
		if ( position == limit ) {
			fillBuffer();
			if ( limit == -1 ) {
				return -1;
			}
		}
		// The mask turns the signed byte into 0-255, which keeps -1 free to mean end of stream.
		return ( int )buffer[ position++ ] & 0xff;
	}
	
	/**
	* Read into the supplied byte array, refilling the buffer once if needed.
	* 
	* @param dest the byte array to read into
	*
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void readFully( byte[] dest ) throws IOException {
		readFully( dest, 0, dest.length );
	}

	/**
	* Read the specified number of bytes into the supplied array, refilling the buffer as needed.
	*/
	private void readFully( byte[] dest, int offset, int length ) throws IOException {
		int end = offset + length;
		// InputStream.read with a non-empty array returns at least one byte or -1. So each pass
		// either copies bytes or ends in EOFException on the next check.
		while ( offset < end ) {
			if ( limit == -1 ) {
				throw new EOFException();
			}
			if ( position >= limit ) {
				fillBuffer();
				continue;
			}
			int count = Math.min( limit - position, end - offset );
			System.arraycopy( buffer, position, dest, offset, count );
			position += count;
			offset += count;
		}
	}

	/**
	* Read the specified number of bytes, growing the result only as data arrives.
	*/
	private byte[] readBytes( int length ) throws IOException {
		// Negative lengths arise from the signed 2- and 4-byte length fields when their top bit is
		// set.
		if ( length < 0 ) {
			throw new IOException( "Invalid length: " + length );
		}
		// Lengths above BUFFER_SIZE are read in chunks, so a large declared length does not
		// allocate its full size before the bytes arrive. For example, 20000 bytes are read as
		// 8192, 8192 and 3616.
		if ( length <= BUFFER_SIZE ) {
			byte[] bytes = new byte[ length ];
			readFully( bytes );
			return bytes;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream( BUFFER_SIZE );
		byte[] chunk = new byte[ BUFFER_SIZE ];
		int remaining = length;
		while ( remaining > 0 ) {
			int count = Math.min( remaining, BUFFER_SIZE );
			readFully( chunk, 0, count );
			out.write( chunk, 0, count );
			remaining -= count;
		}
		return out.toByteArray();
	}

	/**
	* Fill the read buffer or set the limit to -1 if the stream end has been reached.
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void fillBuffer() throws IOException {
		refillBuffer( BUFFER_SIZE );
	}
	
	/**
	* Refill the read buffer using a buffer of the specified size or set the limit to
	* -1 if the stream end has been reached.
	* 
	* @param size the number of bytes to read
	* 
	* @exception IOException thrown if an I/O error occurs
	* 
	*/
	private void refillBuffer( int size ) throws IOException {
		// A fresh array is allocated on each refill, and position indexes into this new array.
		buffer = new byte[ size ];
		limit = input.read( buffer );
		position = 0;
	}
}
