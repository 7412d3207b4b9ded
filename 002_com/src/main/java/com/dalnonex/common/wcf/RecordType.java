/*
 * Holds the integer code for each record type byte, with the constructor private so the class only
 * supplies constants. BinaryXmlReader compares each byte it reads against these codes to pick how
 * to decode an element, attribute or text record. The unprefixed codes stand alone. The ranges
 * marked A and Z are turned into a one-letter prefix by offset from their first code.
 */
package com.dalnonex.common.wcf;

public final class RecordType {
	
  // 0x00 is unused
  
  public static final int END_ELEMENT = 0x01;
  public static final int COMMENT = 0x02;
  public static final int ARRAY = 0x03;

  /**
   * In BinaryXmlReader, the four plain and dictionary attribute kinds are followed by a text
   * record for their value. The four xmlns kinds write the namespace string straight into a quoted
   * value.
   */
  public static final int SHORT_ATTRIBUTE = 0x04;
  public static final int ATTRIBUTE = 0x05;
  public static final int SHORT_DICTIONARY_ATTRIBUTE = 0x06;
  public static final int DICTIONARY_ATTRIBUTE = 0x07;
  public static final int SHORT_XMLNS_ATTRIBUTE = 0x08;
  public static final int XMLNS_ATTRIBUTE = 0x09;
  public static final int SHORT_DICTIONARY_XMLNS_ATTRIBUTE = 0x0A;
  public static final int DICTIONARY_XMLNS_ATTRIBUTE = 0x0B;

  // First and last of the prefixed attribute ranges, prefixes a-z
  public static final int SHORT_PREFIX_ATTRIBUTE_A = 0x0C;
  /**
   * The letter is 'a' plus the offset from the range start, so 0x0C gives 'a' and 0x25 gives 'z'.
   * The reader takes the name from the dictionary for the short range and reads it inline for the
   * other range.
   */
  public static final int SHORT_PREFIX_ATTRIBUTE_Z = 0x25;
  public static final int PREFIX_ATTRIBUTE_A = 0x26;
  public static final int PREFIX_ATTRIBUTE_Z = 0x3F;

  public static final int SHORT_ELEMENT = 0x40;
  public static final int ELEMENT = 0x41;
  public static final int SHORT_DICTIONARY_ELEMENT = 0x42;
  public static final int DICTIONARY_ELEMENT = 0x43;

  // First and last of the prefixed element ranges, prefixes a-z
  public static final int SHORT_PREFIX_DICTIONARY_ELEMENT_A = 0x44;
  /**
   * Worked example: 0x46 is two past 0x44, so the element gets prefix 'c' and a dictionary name.
   * The 0x5E range reads the name inline instead.
   */
  public static final int SHORT_PREFIX_DICTIONARY_ELEMENT_Z = 0x5D;
  public static final int SHORT_PREFIX_ELEMENT_A = 0x5E;
  public static final int SHORT_PREFIX_ELEMENT_Z = 0x77;

  // 0x78-0x7f are unused

  public static final int ZERO_TEXT = 0x80;
  /**
   * Each ..._WITH_END_ELEMENT code is its plain code plus one. After writing the value, the reader
   * also closes the innermost open element.
   */
  public static final int ZERO_TEXT_WITH_END_ELEMENT = 0x81;
  public static final int ONE_TEXT = 0x82;
  public static final int ONE_TEXT_WITH_END_ELEMENT = 0x83;
  public static final int FALSE_TEXT = 0x84;
  public static final int FALSE_TEXT_WITH_END_ELEMENT = 0x85;
  public static final int TRUE_TEXT = 0x86;
  public static final int TRUE_TEXT_WITH_END_ELEMENT = 0x87;
  public static final int BYTE_TEXT = 0x88;
  public static final int BYTE_TEXT_WITH_END_ELEMENT = 0x89;
  public static final int INT16_TEXT = 0x8A;
  public static final int INT16_TEXT_WITH_END_ELEMENT = 0x8B;
  public static final int INT32_TEXT = 0x8C;
  public static final int INT32_TEXT_WITH_END_ELEMENT = 0x8D;
  public static final int INT64_TEXT = 0x8E;
  public static final int INT64_TEXT_WITH_END_ELEMENT = 0x8F;
  public static final int FLOAT_TEXT = 0x90;
  public static final int FLOAT_TEXT_WITH_END_ELEMENT = 0x91;
  public static final int DOUBLE_TEXT = 0x92;
  public static final int DOUBLE_TEXT_WITH_END_ELEMENT = 0x93;
  public static final int DECIMAL_TEXT = 0x94;
  public static final int DECIMAL_TEXT_WITH_END_ELEMENT = 0x95;
  public static final int DATETIME_TEXT = 0x96;
  public static final int DATETIME_TEXT_WITH_END_ELEMENT = 0x97;
  /**
   * The byte lengths of CHARS, CHARS8 and CHARS16 are read as 1, 2 and 4 little-endian bytes.
   * Outside an attribute value, the reader keeps reading text records after these plain forms.
   */
  public static final int CHARS_TEXT = 0x98;
  public static final int CHARS_TEXT_WITH_END_ELEMENT = 0x99;
  public static final int CHARS8_TEXT = 0x9A;
  public static final int CHARS8_TEXT_WITH_END_ELEMENT = 0x9B;
  public static final int CHARS16_TEXT = 0x9C;
  public static final int CHARS16_TEXT_WITH_END_ELEMENT = 0x9D;
  public static final int BYTES_TEXT = 0x9E;
  public static final int BYTES_TEXT_WITH_END_ELEMENT = 0x9F;
  public static final int BYTES8_TEXT = 0xA0;
  public static final int BYTES8_TEXT_WITH_END_ELEMENT = 0xA1;
  public static final int BYTES16_TEXT = 0xA2;
  public static final int BYTES16_TEXT_WITH_END_ELEMENT = 0xA3;

  public static final int START_LIST = 0xA4;
  public static final int END_LIST = 0xA6;

  public static final int END_TEXT = 0xA8;
  public static final int END_TEXT_WITH_END_ELEMENT = 0xA9;
  /**
   * The reader writes a dictionary string for UNIQUE_ID. For UUID it writes "urn:uuid:" followed
   * by the formatted GUID.
   */
  public static final int UNIQUE_ID_TEXT = 0xAA;
  public static final int UNIQUE_ID_TEXT_WITH_END_ELEMENT = 0xAB;
  public static final int UUID_TEXT = 0xAC;
  public static final int UUID_TEXT_WITH_END_ELEMENT = 0xAD;

  public static final int RESERVED_174 = 0xAE;
  public static final int RESERVED_175 = 0xAF;
  public static final int GUID_TEXT = 0xB0;
  public static final int GUID_TEXT_WITH_END_ELEMENT = 0xB1;
  public static final int RESERVED_178 = 0xB2;
  public static final int RESERVED_179 = 0xB3;
  
  /**
   * One value byte follows. It must be 0 for "false" or 1 for "true"; any other byte raises an
   * IOException.
   */
  public static final int BOOL_TEXT = 0xB4;
  public static final int BOOL_TEXT_WITH_END_ELEMENT = 0xB5;

  /**
   * The suffixes 8, 16 and 32 match the 1, 2 and 4 byte lengths the reader reads before the UTF-16
   * bytes.
   */
  public static final int UTF16_8_TEXT = 0xB6;
  public static final int UTF16_8_TEXT_WITH_END_ELEMENT = 0xB7;
  public static final int UTF16_16_TEXT = 0xB8;
  public static final int UTF16_16_TEXT_WITH_END_ELEMENT = 0xB9;
  public static final int UTF16_32_TEXT = 0xBA;
  public static final int UTF16_32_TEXT_WITH_END_ELEMENT = 0xBB;

  // Records the reader does not implement
  public static final int NOT_IMPLEMENTED_188 = 0xBC;
  public static final int NOT_IMPLEMENTED_189 = 0xBD;

	private RecordType() {
	}
}
