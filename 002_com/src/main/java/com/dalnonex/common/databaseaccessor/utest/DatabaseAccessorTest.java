/*
 * Checks OutputOption.parseXmlEnum, which must turn the XML attribute text "summary" into
 * OutputOption.SUMMARY and reject unknown text with a DatabaseException carrying the
 * InvalidOutoutOptionException message ID.
 */
package com.dalnonex.common.databaseaccessor.utest;

import com.dalnonex.common.databaseaccessor.DatabaseAccessor.OutputOption;
import com.dalnonex.common.databaseaccessor.DatabaseException;

import junit.framework.TestCase;

/**
 * This class tests DatabaseAccessor class.
 * 
 */
public class DatabaseAccessorTest extends TestCase
{

    /**
     * Constructor
     */
    public DatabaseAccessorTest()
    {
        super();
    }

    /**
     * Test with invalid output option attribute value
     * 
     * @throws Exception
     */
    public void testInvalidOutputOptionXMLAttribute() throws Exception
    {
        try
        {
            // Any return means the unknown text was accepted, so the next line fails the test.
            OutputOption.parseXmlEnum("invalid-output-option-xml-attribute");
            fail("DatabaseAccessorException.c_exidInvalidOutoutOptionException not thrown");
        } catch (DatabaseException dbException)
        {
            assertEquals("DatabaseAccessorException.c_exidInvalidOutoutOptionException",
                         "CommonException.DatabaseAccessor.InvalidOutoutOptionException",
                         dbException.getMessageID());
        } catch (Exception e)
        {
            // Any other exception type is reported as a failure rather than an error, with the
            // exception in the message.
            fail("DatabaseAccessorException.c_exidInvalidOutoutOptionException not caught: " + e);
        }
    }

    /**
     * Test with valid output option attribute value
     * 
     * @throws Exception
     */
    public void testValidOutputOptionXMLAttribute() throws Exception
    {
        try
        {
            final OutputOption outputOption = OutputOption.parseXmlEnum("summary");
            // The lookup is by lower-case attribute text, so "summary" must map to the SUMMARY
            // constant exactly.
            assertEquals("valid output option", OutputOption.SUMMARY, outputOption);
        } catch (Exception e)
        {
            fail("Exception caught: " + e);
        }
    }
}
