/*
 * Checks MessageHandler.isXsdType against XML Schema built-in type names: the nineteen primitive
 * types, a run of derived types, and one made-up name that must be rejected. Each name is passed
 * bare, with no namespace prefix and in the schema's exact case, so the test covers only that form
 * of input.
 */
package com.dalnonex.common.messagehandling.utest;

import com.dalnonex.common.messagehandling.MessageHandler;

import junit.framework.TestCase;

/**
 * Unit tests for the XSD primative schema types
 */
public class PrimitiveTypesTest extends TestCase
{
    /**
     * JUnit 3 finds this method by reflection because it is public, returns void and its name
     * starts with test; a rename that drops that prefix quietly removes it from the run. Each
     * assertTrue ends the method on its first failure, so names further down go unchecked until
     * the earlier one passes.
     */
    public void test_primative_schema_types() throws Exception
    // Verify the isXsdType() checks work properly
    {
        // The nineteen calls from here down to time cover the XSD primitive types in alphabetical
        // order; adding a name means adding one line with the same message pattern.
        assertTrue("anyURI was not identified as a primative data type", MessageHandler.isXsdType("anyURI"));
        assertTrue("base64Binary was not identified as a primative data type", MessageHandler.isXsdType("base64Binary"));
        assertTrue("boolean was not identified as a primative data type", MessageHandler.isXsdType("boolean"));
        assertTrue("date was not identified as a primative data type", MessageHandler.isXsdType("date"));
        assertTrue("dateTime was not identified as a primative data type", MessageHandler.isXsdType("dateTime"));
        assertTrue("decimal was not identified as a primative data type", MessageHandler.isXsdType("decimal"));
        assertTrue("double was not identified as a primative data type", MessageHandler.isXsdType("double"));
        assertTrue("duration was not identified as a primative data type", MessageHandler.isXsdType("duration"));
        assertTrue("float was not identified as a primative data type", MessageHandler.isXsdType("float"));
        // The five g-prefixed names are the Gregorian partial date types; they are passed in the
        // schema's mixed case, and no other casing is checked.
        assertTrue("gDay was not identified as a primative data type", MessageHandler.isXsdType("gDay"));
        assertTrue("gMonth was not identified as a primative data type", MessageHandler.isXsdType("gMonth"));
        assertTrue("gMonthDay was not identified as a primative data type", MessageHandler.isXsdType("gMonthDay"));
        assertTrue("gYear was not identified as a primative data type", MessageHandler.isXsdType("gYear"));
        assertTrue("gYearMonth was not identified as a primative data type", MessageHandler.isXsdType("gYearMonth"));
        assertTrue("hexBinary was not identified as a primative data type", MessageHandler.isXsdType("hexBinary"));
        // NOTATION and QName, like ID, NCName and NMTOKEN below, are spelled in capitals or mixed
        // case in the schema and are checked only in that spelling.
        assertTrue("NOTATION was not identified as a primative data type", MessageHandler.isXsdType("NOTATION"));
        assertTrue("QName was not identified as a primative data type", MessageHandler.isXsdType("QName"));
        assertTrue("string was not identified as a primative data type", MessageHandler.isXsdType("string"));
        assertTrue("time was not identified as a primative data type", MessageHandler.isXsdType("time"));

        // Derived Types
        assertTrue("byte was not identified as a primative data type", MessageHandler.isXsdType("byte"));
        // The derived names are checked the same way, so isXsdType has to return true for derived
        // types as well as primitives for this test to pass.
        assertTrue("ENTITY was not identified as a primative data type", MessageHandler.isXsdType("ENTITY"));
        assertTrue("ID was not identified as a primative data type", MessageHandler.isXsdType("ID"));
        assertTrue("IDREF was not identified as a primative data type", MessageHandler.isXsdType("IDREF"));
        assertTrue("int was not identified as a primative data type", MessageHandler.isXsdType("int"));
        assertTrue("int was not identified as a primative data type", MessageHandler.isXsdType("integer"));
        assertTrue("language was not identified as a primative data type", MessageHandler.isXsdType("language"));
        assertTrue("long was not identified as a primative data type", MessageHandler.isXsdType("long"));
        assertTrue("Name was not identified as a primative data type", MessageHandler.isXsdType("Name"));
        assertTrue("NCName was not identified as a primative data type", MessageHandler.isXsdType("NCName"));
        assertTrue("negativeInteger was not identified as a primative data type", MessageHandler.isXsdType("negativeInteger"));
        assertTrue("NMTOKEN was not identified as a primative data type", MessageHandler.isXsdType("NMTOKEN"));
        // NMTOKENS is a list type built on NMTOKEN; each name is checked on its own line.
        assertTrue("NMTOKENS was not identified as a primative data type", MessageHandler.isXsdType("NMTOKENS"));
        assertTrue("nonNegativeInteger was not identified as a primative data type", MessageHandler.isXsdType("nonNegativeInteger"));
        assertTrue("nonPositiveInteger was not identified as a primative data type", MessageHandler.isXsdType("nonPositiveInteger"));
        assertTrue("normalizedString was not identified as a primative data type", MessageHandler.isXsdType("normalizedString"));
        assertTrue("positiveInteger was not identified as a primative data type", MessageHandler.isXsdType("positiveInteger"));
        assertTrue("short was not identified as a primative data type", MessageHandler.isXsdType("short"));
        assertTrue("token was not identified as a primative data type", MessageHandler.isXsdType("token"));
        // The unsigned types end the derived list; after them, a single assertFalse gives the only
        // case where an unknown name must be rejected.
        assertTrue("unsignedByte was not identified as a primative data type", MessageHandler.isXsdType("unsignedByte"));
        assertTrue("unsignedInt was not identified as a primative data type", MessageHandler.isXsdType("unsignedInt"));
        assertTrue("unsignedLong was not identified as a primative data type", MessageHandler.isXsdType("unsignedLong"));
        assertTrue("unsignedShort was not identified as a primative data type", MessageHandler.isXsdType("unsignedShort"));

        // Not a primative    
        assertFalse("gobbledegook was identified as a primative data type", MessageHandler.isXsdType("gobbledegook"));
    }
}
