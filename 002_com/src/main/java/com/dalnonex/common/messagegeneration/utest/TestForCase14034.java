/*
 * Three tests share one pattern. Each loads a target file's ServiceDefinition node and the Message
 * node under Input in a clip file. It then creates a generator for one binding and operation from
 * the target and generates message index 0 from the clip node. The result must equal the stored
 * expected file exactly as a string.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.xml2.XmlNode;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * Test cases for case 14034.
 */
public class TestForCase14034 extends TestCase
{
	public void test_case_14034_A() throws Exception
	{
		Document doc = TestHelpers.loadXmlResource(getClass(), "target/Target_14034_A.xml");
		XmlNode targetNode = new XmlNode(doc.getDocumentElement()).findDescendentNodeWithName("ServiceDefinition");

		doc = TestHelpers.loadXmlResource(getClass(), "clips//Clip_Test14034_A.xml");
		// Each lookup takes the first descendant with the given name: ClipElement, then Input,
		// then Message.
		XmlNode clip = new XmlNode(doc.getDocumentElement()).findDescendentNodeWithName("ClipElement").findDescendentNodeWithName("Input").findDescendentNodeWithName("Message");

		// message index 0 is the input
		MessageGenerator generator = MessageGenerator.createGenerator(targetNode, "XfireService2HttpBinding", "try_example");
		// The generator is created from the target definition, but the message content is
		// generated from the clip node.
		String result = generator.generateMessageWithOptions(clip, "XfireService2HttpBinding", "try_example", 0, true, false);

		// Exact string equality with no trimming or header handling, so whitespace or an XML
		// declaration must match the expected file too.
		assertEquals("Generated message does not match expected.", TestHelpers.loadStringResource(getClass(), "expectedResults/Test14034/Clip-Test14034-A.xml"), result);
	}

	public void test_case_14034_B() throws Exception
	{
		Document doc = TestHelpers.loadXmlResource(getClass(), "target/Target_14034_B.xml");
		XmlNode targetNode = new XmlNode(doc.getDocumentElement()).findDescendentNodeWithName("ServiceDefinition");

		doc = TestHelpers.loadXmlResource(getClass(), "clips//Clip_Test14034_B.xml");
		XmlNode clip = new XmlNode(doc.getDocumentElement()).findDescendentNodeWithName("ClipElement").findDescendentNodeWithName("Input").findDescendentNodeWithName("Message");

		MessageGenerator generator = MessageGenerator.createGenerator(targetNode, "XfireService2HttpBinding", "try_example");
		String result = generator.generateMessageWithOptions(clip, "XfireService2HttpBinding", "try_example", 0, true, false);

		assertEquals("Generated message does not match expected.", TestHelpers.loadStringResource(getClass(), "expectedResults/Test14034/Clip-Test14034-B.xml"), result);
	}

	public void test_case_14034_C() throws Exception
	{
		Document doc = TestHelpers.loadXmlResource(getClass(), "target/Target_14034_C.xml");
		XmlNode targetNode = new XmlNode(doc.getDocumentElement()).findDescendentNodeWithName("ServiceDefinition");

		doc = TestHelpers.loadXmlResource(getClass(), "clips//Clip_Test14034_C.xml");
		XmlNode clip = new XmlNode(doc.getDocumentElement()).findDescendentNodeWithName("ClipElement").findDescendentNodeWithName("Input").findDescendentNodeWithName("Message");

		MessageGenerator generator = MessageGenerator.createGenerator(targetNode, "XfireService2HttpBinding", "try_example");
		String result = generator.generateMessageWithOptions(clip, "XfireService2HttpBinding", "try_example", 0, true, false);

		assertEquals("Generated message does not match expected.", TestHelpers.loadStringResource(getClass(), "expectedResults/Test14034/Clip-Test14034-C.xml"), result);
	}

}
