/*
 * Feeds bytes that are not a valid Tarsin message into the TARSIN RESPONSE conversion and checks
 * that it fails with a CommonException carrying a specific message ID and a non-null message.
 */
package com.dalnonex.common.binaryconvert.tarsin.utest;

import com.dalnonex.common.binaryconvert.BinaryConvertHelper;
import com.dalnonex.common.binaryconvert.BinaryConvertType;
import com.dalnonex.common.binaryconvert.BinaryMessageType;
import com.dalnonex.common.exceptions.CommonException;

import junit.framework.TestCase;

public class TarsinParseErrorTest extends TestCase
{
	public void test_Tarsin_parse_error_handling() throws Exception
	{
		String textThatTarsinWillNotRecognize = "gobbledegook";
		
		CommonException ex = null;
		
		try
		{
			// The last argument is passed as null; any exception other than CommonException
			// escapes the catch and fails the test as an error rather than as an assertion.
			BinaryConvertHelper.convert(BinaryMessageType.RESPONSE, BinaryConvertType.TARSIN, textThatTarsinWillNotRecognize.getBytes(), null);
		}
		catch (CommonException e)
		{
			ex = e;
		}
		
		assertNotNull("did not get any exception at all", ex);
		assertEquals("did not get proper exception from tarsin error", "CommonException.BinaryToXmlConvert.InvalidFormatForBinaryConvert", ex.getMessageID());
		assertNotNull("got a  null message from exception", ex.getMessage());
	}
}
