/*
 * Checks message lookup and argument substitution through Localizer.getLocalizedString, which is
 * called with a name ("Testing" in every test), a message ID and zero or more arguments. Each test
 * compares the returned text with an exact English string, so changing the stored text or how
 * arguments are rendered makes these tests fail. The cases cover no arguments, one string, one
 * Integer, two mixed arguments, and more arguments than the message uses.
 */
package com.dalnonex.common.localization.utest;

import com.dalnonex.common.localization.Localizer;

import junit.framework.TestCase;

public class LocalizationUnitTest extends TestCase
{
    public void testMessageID()
    {
        String messageID = "LocalizationUnitTest.SimpleMessageID";
        String actual;
        String expected;
        
        actual = Localizer.getLocalizedString("Testing", messageID);
        expected = "Here is a simple test message.";
        assertEquals("Incorrect result for localized message.", expected, actual);
    }
    
    public void testMessageIDWithStringArgument()
    {
        String messageID = "LocalizationUnitTest.MessageWithSingleArgument";
        String actual;
        String expected;
        
        actual = Localizer.getLocalizedString("Testing", messageID, "abc");
        expected = "Here is your value: abc.";
        assertEquals("Incorrect result for localized message.", expected, actual);
    }
    
    public void testMessageIDWithIntegerArgument()
    {
        String messageID = "LocalizationUnitTest.MessageWithSingleArgument";
        // The Integer must come out as plain "123", the same text a string argument would produce
        // in that position.
        Integer arg = new Integer(123);
        String actual;
        String expected;
        
        actual = Localizer.getLocalizedString("Testing", messageID, arg);
        expected = "Here is your value: 123.";
        assertEquals("Incorrect result for localized message.", expected, actual);
    }
    
    public void testMessageIDWithMultipleArguments()
    {
        String messageID = "LocalizationUnitTest.MessageWithTwoArguments";
        // Arguments fill the message's slots in order: 123 goes to the first and "abc" to the
        // second, giving "123, abc".
        Integer arg1 = new Integer(123);
        String arg2 = "abc";
        String actual;
        String expected;
        
        actual = Localizer.getLocalizedString("Testing", messageID, arg1, arg2);
        expected = "Here are your values: 123, abc.";
        assertEquals("Incorrect result for localized message.", expected, actual);
    }
    
    public void testMessageIDWithExcessArguments()
    {
        String messageID = "LocalizationUnitTest.MessageWithTwoArguments";
        Integer arg1 = new Integer(123);
        String arg2 = "abc";
        // This third argument has no matching slot in the two-argument message; the expected text
        // shows it is dropped, neither appended nor causing an error.
        String arg3 = "not used";
        String actual;
        String expected;
        
        actual = Localizer.getLocalizedString("Testing", messageID, arg1, arg2, arg3);
        expected = "Here are your values: 123, abc.";
        assertEquals("Incorrect result for localized message.", expected, actual);
    }
    
    public void testEmptyArgumentList()
    {
        String messageID = "LocalizationUnitTest.SimpleMessageID";
        String actual;
        String expected;
        
        actual = Localizer.getLocalizedString("Testing", messageID);
        expected = "Here is a simple test message.";
        assertEquals("Incorrect result for localized message.", expected, actual);
    }
    
    public void testNullArgumentList()
    {
        String messageID = "LocalizationUnitTest.SimpleMessageID";
        String actual;
        String expected;
        
        actual = Localizer.getLocalizedString("Testing", messageID);
        expected = "Here is a simple test message.";
        assertEquals("Incorrect result for localized message.", expected, actual);
    }
}
