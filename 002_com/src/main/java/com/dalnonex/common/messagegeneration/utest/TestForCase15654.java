/*
 * Loads a target definition and a clip's input Message node, generates input message index 0 from
 * the clip using a generator created from the target, and requires an exact string match with the
 * stored expected result.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.xml2.XmlNode;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * Tests for case 15654.
 */
public class TestForCase15654 extends TestCase
{
	public void test_case_15654() throws Exception
	{
		Document doc = TestHelpers.loadXmlResource(getClass(), "target/Target-Test15654.xml");
		XmlNode targetNode = new XmlNode(doc.getDocumentElement()).findDescendentNodeWithName("ServiceDefinition");

		doc = TestHelpers.loadXmlResource(getClass(), "clips//Clip-Test15654.xml");
		XmlNode clip = new XmlNode(doc.getDocumentElement()).findDescendentNodeWithName("ClipElement").findDescendentNodeWithName("Input").findDescendentNodeWithName("Message");

		// message index 0 is the input
		MessageGenerator generator = MessageGenerator.createGenerator(targetNode, "XfireService2HttpBinding", "try_example");
		String result = generator.generateMessageWithOptions(clip, "XfireService2HttpBinding", "try_example", 0, true, false);

		// The comparison is exact, so a difference in whitespace alone fails the test.
		assertEquals("Generated message does not match expected.", TestHelpers.loadStringResource(getClass(), "expectedResults/Test15654/Clip-Test15654.xml"), result);
	}

}
