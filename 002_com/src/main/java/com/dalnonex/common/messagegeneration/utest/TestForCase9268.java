/*
 * Creates a generator for one SOAP binding and operation from a target's ServiceDefinition node,
 * generates the input message from a clip's Message node, and requires the result to equal the
 * stored expected file character for character.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.xml2.XmlNode;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * Tests for case 9268.
 */
public class TestForCase9268 extends TestCase
{
	public void test_case_9268() throws Exception
	{
		Document doc = TestHelpers.loadXmlResource(getClass(), "target/Viasat WSDL.xml");
		XmlNode targetNode = new XmlNode(doc.getDocumentElement()).findDescendentNodeWithName("ServiceDefinition");

		doc = TestHelpers.loadXmlResource(getClass(), "clips//Viasat clip for case 9268.xml");
		XmlNode clip = new XmlNode(doc.getDocumentElement()).findDescendentNodeWithName("ClipElement").findDescendentNodeWithName("Input").findDescendentNodeWithName("Message");

		// generate message (index 0 is the input)
		MessageGenerator generator = MessageGenerator.createGenerator(targetNode, "CommerceSoap", "RegisterCustomer");
		// The generator comes from the target definition, while the clip node passed here supplies
		// the message content.
		String result = generator.generateMessageWithOptions(clip, "CommerceSoap", "RegisterCustomer", 0, true, false);

		// compare with expected
		assertEquals("Generated message does not match expected.", TestHelpers.loadStringResource(getClass(), "expectedResults/Viasat/case 9268 result.xml"), result);
	}
}
