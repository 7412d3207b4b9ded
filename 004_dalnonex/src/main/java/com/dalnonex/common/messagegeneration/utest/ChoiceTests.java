/*
 * Checks that message generation emits only the branch of a schema choice picked by the caller's
 * field values. Before each test, setUp loads the service definition from a classpath resource.
 * Each test then builds a small Message document that selects a choice option and gives a default
 * value for the element in that option. It generates a request from it and checks that the element
 * appears with that value under /FORM/Body.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;

import java.io.InputStream;

import junit.framework.TestCase;

public class ChoiceTests extends TestCase {
	
	private XmlNode m_serviceDefinition;
	
	protected void setUp() throws Exception {
		// With no leading slash, the resource name resolves relative to this class's package, so
		// the file must sit in a target folder beside the compiled test.
		InputStream is = this.getClass().getResourceAsStream("target/ChoiceTests.xml");
		DocumentWrapper wsdl = new DocumentWrapper(is);
		m_serviceDefinition = new XmlNode(wsdl.getDocumentElement()).findElement("ServiceDefinition");
	}
	
	public void testChoiceWithRefOption1() throws Exception {
		MessageGenerator mg = MessageGenerator.create(m_serviceDefinition, "ChoiceTestsServiceHttpBinding", "bar");
		// The first Field sets SelectedOption 1 on Choice1, and the second supplies the text for
		// choice1. The &quot; entities become double quotes inside the single-quoted path
		// attribute.
		DocumentWrapper fieldValues = new DocumentWrapper("<Message><Field path='//*[local-name()=&quot;barRequest&quot;]/Choice1'><SelectedOption>1</SelectedOption></Field><Field path='//*[local-name()=&quot;barRequest&quot;]/*[local-name()=&quot;choice1&quot;]'><DefaultValue>abc</DefaultValue></Field></Message>");
		// The 0 here is the same value GroupTests passes for request messages.
		String generated = mg.generateMessage(new XmlNode(fieldValues.getDocumentElement()), "ChoiceTestsServiceHttpBinding", "bar", 0, true, false);
		
		System.out.println(generated);
		
		XmlNode request = new DocumentWrapper(generated).selectNode("/FORM/Body/barRequest/choice1");
		assertNotNull("<choice1 /> element not found.", request);
		
		assertEquals("Incorrect <choice1 /> element content.", "abc", request.getTextContent());
	}
	
	public void testChoiceWithRefOption2() throws Exception {
		MessageGenerator mg = MessageGenerator.create(m_serviceDefinition, "ChoiceTestsServiceHttpBinding", "bar");
		// Option 2 is paired with choice2, so this test fails if the selection is ignored and
		// option 1 is generated by default.
		DocumentWrapper fieldValues = new DocumentWrapper("<Message><Field path='//*[local-name()=&quot;barRequest&quot;]/Choice1'><SelectedOption>2</SelectedOption></Field><Field path='//*[local-name()=&quot;barRequest&quot;]/*[local-name()=&quot;choice2&quot;]'><DefaultValue>def</DefaultValue></Field></Message>");
		String generated = mg.generateMessage(new XmlNode(fieldValues.getDocumentElement()), "ChoiceTestsServiceHttpBinding", "bar", 0, true, false);
		
		System.out.println(generated);
		
		XmlNode request = new DocumentWrapper(generated).selectNode("/FORM/Body/barRequest/choice2");
		assertNotNull("<choice2 /> element not found.", request);
		
		assertEquals("Incorrect <choice2 /> element content.", "def", request.getTextContent());
		
		
	}
	
	public void testChoiceInSeparateType() throws Exception {
		MessageGenerator mg = MessageGenerator.create(m_serviceDefinition, "ChoiceTestsServiceHttpBinding", "bar");
		DocumentWrapper fieldValues = new DocumentWrapper("<Message><Field path='//*[local-name()=&quot;bazRequest&quot;]/*[local-name()=&quot;someParam&quot;]/Choice1'><SelectedOption>1</SelectedOption></Field><Field path='//*[local-name()=&quot;bazRequest&quot;]/*[local-name()=&quot;someParam&quot;]/*[local-name()=&quot;choice1&quot;]'><DefaultValue>abc</DefaultValue></Field></Message>");
		// The generateMessage call names baz, so the output is a bazRequest, and the choice sits
		// inside the someParam element's type.
		String generated = mg.generateMessage(new XmlNode(fieldValues.getDocumentElement()), "ChoiceTestsServiceHttpBinding", "baz", 0, true, false);
		
		System.out.println(generated);
		
		XmlNode request = new DocumentWrapper(generated).selectNode("/FORM/Body/bazRequest/someParam/choice1");
		assertNotNull("<choice1 /> element not found.", request);
		
		assertEquals("Incorrect <choice1 /> element content.", "abc", request.getTextContent());
	}
}
