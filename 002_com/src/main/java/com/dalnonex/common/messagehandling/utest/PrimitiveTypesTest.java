/*
 * Checks that MessageHandler.isSimpleXsdType accepts a fixed list of XML Schema built-in type
 * names and rejects a made-up one. Each name is passed bare, with no namespace prefix such as xs:,
 * so the method is expected to match local names only. The single test method needs no setup and
 * no shared state.
 */
package com.dalnonex.common.messagehandling.utest;

import com.dalnonex.common.messagehandling.MessageHandler;

import junit.framework.TestCase;

/**
 * JUnit 3 test case: the runner finds test_primative_schema_types by reflection because it is
 * public, takes no arguments and starts with "test", so renaming it without that prefix would
 * silently drop it.
 */
public class PrimitiveTypesTest
	extends TestCase
{		
/****************************************************************************************************************
**
** BEGIN test_primative_schema_types  
** 
** Checks that the simple XML Schema data types are identified as 
** primative data types and that an unknown type name is not.
** 
*****************************************************************************************************************/
	public void test_primative_schema_types()
		throws Exception
	{
		// The first nineteen assertions cover the XML Schema primitive types, the ones not derived
		// from any other type: anyURI through time, listed alphabetically. Any one failing stops
		// the method at that assertion, so later names are not checked in that run.
		assertTrue("anyURI was not identified as a primative data type",  MessageHandler.isSimpleXsdType("anyURI"));
		assertTrue("base64Binary was not identified as a primative data type",  MessageHandler.isSimpleXsdType("base64Binary"));
		assertTrue("boolean was not identified as a primative data type",  MessageHandler.isSimpleXsdType("boolean"));
		assertTrue("date was not identified as a primative data type",  MessageHandler.isSimpleXsdType("date"));
		assertTrue("dateTime was not identified as a primative data type",  MessageHandler.isSimpleXsdType("dateTime"));
		assertTrue("decimal was not identified as a primative data type",  MessageHandler.isSimpleXsdType("decimal"));
		assertTrue("double was not identified as a primative data type",  MessageHandler.isSimpleXsdType("double"));
		assertTrue("duration was not identified as a primative data type",  MessageHandler.isSimpleXsdType("duration"));
		assertTrue("float was not identified as a primative data type",  MessageHandler.isSimpleXsdType("float"));
		assertTrue("gDay was not identified as a primative data type",  MessageHandler.isSimpleXsdType("gDay"));
		assertTrue("gMonth was not identified as a primative data type",  MessageHandler.isSimpleXsdType("gMonth"));
		assertTrue("gMonthDay was not identified as a primative data type",  MessageHandler.isSimpleXsdType("gMonthDay"));
		assertTrue("gYear was not identified as a primative data type",  MessageHandler.isSimpleXsdType("gYear"));
		assertTrue("gYearMonth was not identified as a primative data type",  MessageHandler.isSimpleXsdType("gYearMonth"));
		assertTrue("hexBinary was not identified as a primative data type",  MessageHandler.isSimpleXsdType("hexBinary"));
		assertTrue("NOTATION was not identified as a primative data type",  MessageHandler.isSimpleXsdType("NOTATION"));
		assertTrue("QName was not identified as a primative data type",  MessageHandler.isSimpleXsdType("QName"));
		assertTrue("string was not identified as a primative data type",  MessageHandler.isSimpleXsdType("string"));
		assertTrue("time was not identified as a primative data type",  MessageHandler.isSimpleXsdType("time"));
		// From here the names are built-in derived types such as byte, int and NCName, which the
		// method must also accept, so the method is expected to treat built-in derived types the
		// same as the primitives.
		assertTrue("byte was not identified as a primative data type",  MessageHandler.isSimpleXsdType("byte"));
		assertTrue("ENTITY was not identified as a primative data type",  MessageHandler.isSimpleXsdType("ENTITY"));
		assertTrue("ID was not identified as a primative data type",  MessageHandler.isSimpleXsdType("ID"));
		assertTrue("IDREF was not identified as a primative data type",  MessageHandler.isSimpleXsdType("IDREF"));
		assertTrue("int was not identified as a primative data type",  MessageHandler.isSimpleXsdType("int"));
		// The value under test is "integer", while the failure text names "int", so a failure here
		// means "integer" was rejected.
		assertTrue("int was not identified as a primative data type",  MessageHandler.isSimpleXsdType("integer"));
		assertTrue("language was not identified as a primative data type",  MessageHandler.isSimpleXsdType("language"));
		assertTrue("long was not identified as a primative data type",  MessageHandler.isSimpleXsdType("long"));
		assertTrue("Name was not identified as a primative data type",  MessageHandler.isSimpleXsdType("Name"));
		assertTrue("NCName was not identified as a primative data type",  MessageHandler.isSimpleXsdType("NCName"));
		assertTrue("negativeInteger was not identified as a primative data type",  MessageHandler.isSimpleXsdType("negativeInteger"));
		assertTrue("NMTOKEN was not identified as a primative data type",  MessageHandler.isSimpleXsdType("NMTOKEN"));
		assertTrue("NMTOKENS was not identified as a primative data type",  MessageHandler.isSimpleXsdType("NMTOKENS"));
		assertTrue("nonNegativeInteger was not identified as a primative data type",  MessageHandler.isSimpleXsdType("nonNegativeInteger"));
		assertTrue("nonPositiveInteger was not identified as a primative data type",  MessageHandler.isSimpleXsdType("nonPositiveInteger"));
		assertTrue("normalizedString was not identified as a primative data type",  MessageHandler.isSimpleXsdType("normalizedString"));
		assertTrue("positiveInteger was not identified as a primative data type",  MessageHandler.isSimpleXsdType("positiveInteger"));
		assertTrue("short was not identified as a primative data type",  MessageHandler.isSimpleXsdType("short"));
		assertTrue("token was not identified as a primative data type",  MessageHandler.isSimpleXsdType("token"));
		assertTrue("unsignedByte was not identified as a primative data type",  MessageHandler.isSimpleXsdType("unsignedByte"));
		assertTrue("unsignedInt was not identified as a primative data type",  MessageHandler.isSimpleXsdType("unsignedInt"));
		assertTrue("unsignedLong was not identified as a primative data type",  MessageHandler.isSimpleXsdType("unsignedLong"));
		assertTrue("unsignedShort was not identified as a primative data type",  MessageHandler.isSimpleXsdType("unsignedShort"));

		// The only negative case. A name that matches no schema type must return false, so a
		// method that simply returned true would fail here rather than pass every assertion above.
		assertFalse("gobbledegook was identified as a primative data type", MessageHandler.isSimpleXsdType("gobbledegook"));
	}
}
/*
 END test_primative_schema_types
****************************************************************************************************************/
