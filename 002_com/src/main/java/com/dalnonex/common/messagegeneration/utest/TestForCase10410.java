package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.xml2.XmlNode;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * Tests for bad input to create generator.
 */
public class TestForCase10410 extends TestCase
{
	/**
	 * test for scenario in case 10410
	 */
	public void test_case_10410() throws Exception
	{
		// The generator is expected to find no message type for this binding and operation in this
		// target.
		Document doc = TestHelpers.loadXmlResource(getClass(), "target/WCF Service 2.xml");
		XmlNode targetNode = new XmlNode(doc.getDocumentElement()).findDescendentNodeWithName("ServiceDefinition");

		try
		{
			// should throw an exception, should not return a message generator
			MessageGenerator.createGenerator(targetNode, "WebHttpBinding_ffDataService", "GetUserForms");
			fail("did not get expected exception for this binding and operation");
		}
		catch (CommonException e)
		{
			// Only the message ID is compared, not the formatted text.
			assertEquals("Incorrect exception message.", "CommonException.MessageHandler.NoMessageType", e.getMessageID());
		}

	}
}
