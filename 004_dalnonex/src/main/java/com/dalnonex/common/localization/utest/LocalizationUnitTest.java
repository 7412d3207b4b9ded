/*
 * Checks Localizer's default-locale lookup and MessageFormat substitution with JUnit 3 tests. Each
 * test names a key in the LocaleBundle.xml seed data, which Localizer loads from the classpath on
 * its first call, and compares the returned English text. A missing bundle or row makes a test
 * fail, because the call then returns the key itself or a "No localized message found" text
 * instead of the expected sentence.
 */
package com.dalnonex.common.localization.utest;

import com.dalnonex.common.localization.Localizer;

import junit.framework.TestCase;

/**
* Unit testing for methods in the Localizer class.
*/

public class LocalizationUnitTest extends TestCase
{
	public void testMessageID()
	{
		String strResult = null;	
		String strID = "LocalizationUnitTest.SimpleMessageID";
		
		// Passing no locale selects Localizer's English default, so the key must exist in the
		// English column of the bundle.
		strResult = Localizer.getLocalizedString(strID);
		
		assertEquals("Incorrect result for localized message.",
					 "Here is a simple test message.",
					 strResult);
	}
	
	public void testMessageIDWithStringArgument()
	{
		String strResult = null;	
		String strID = "LocalizationUnitTest.MessageWithSingleArgument";
		
		strResult = Localizer.getLocalizedString(strID, "abc");
		
		assertEquals("Incorrect result for localized message.",
					 "Here is your value: abc.",
					 strResult);
	}
	
	public void testMessageIDWithIntegerArgument()
	{
		String strResult = null;	
		String strID = "LocalizationUnitTest.MessageWithSingleArgument";
		
		// Wrap the integer arg in an object because the args are vararg Objects.
		Integer intArg = new Integer(123);
		
		// MessageFormat renders the Integer through the default locale's number format; 123 needs
		// no grouping, so it reads "123".
		strResult = Localizer.getLocalizedString(strID, intArg);
		
		assertEquals("Incorrect result for localized message.",
					 "Here is your value: 123.",
					 strResult);
	}
	
	public void testMessageIDWithMultipleArguments()
	{
		String strResult = null;	
		String strID = "LocalizationUnitTest.MessageWithTwoArguments";
		Integer intArg = new Integer(123);
		
		strResult = Localizer.getLocalizedString(strID, intArg, "abc");
		
		assertEquals("Incorrect result for localized message.",
					 "Here are your values: 123, abc.",
					 strResult);
	}
	
	public void testMessageIDWithExcessArguments()
	{
		String strResult = null;	
		String strID = "LocalizationUnitTest.MessageWithTwoArguments";
		Integer intArg = new Integer(123);
		
		// MessageFormat ignores arguments past the highest placeholder the pattern uses, so "not
		// used" leaves the text unchanged.
		strResult = Localizer.getLocalizedString(strID, intArg, "abc", "not used");
		
		assertEquals("Incorrect result for localized message.",
					 "Here are your values: 123, abc.",
					 strResult);
	}
	
	public void testEmptyArgumentList()
	{
		String strResult = null;	
		String strID = "LocalizationUnitTest.SimpleMessageID";
		
		strResult = Localizer.getLocalizedString(strID);
		
		assertEquals("Incorrect result for localized message.",
					 "Here is a simple test message.",
					 strResult);
	}
	
	public void testNullArgumentList()
	{
		String strResult = null;	
		String strID = "LocalizationUnitTest.SimpleMessageID";
		
		// With no extra arguments the varargs array is empty, so the stored text is returned
		// without formatting.
		strResult = Localizer.getLocalizedString(strID);
		
		assertEquals("Incorrect result for localized message.",
					 "Here is a simple test message.",
					 strResult);
	}

}
