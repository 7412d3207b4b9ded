/*
 * Checks that the message generator honours choice selections sent as form data. JUnit runs setUp
 * before each test, and setUp loads the service definition. Each test then builds a generator from
 * that definition and posts a small Message document. In it, one Field picks a Choice1 option by
 * number and another gives that option's element a default value. The test parses the generated
 * form and asserts that the chosen element appears at the expected path with exactly that text.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;

import java.io.InputStream;

import junit.framework.TestCase;

public class ChoiceTests extends TestCase {

    /**
     * Reloaded before every test, so no test can see changes another made to the definition tree.
     */
    private XmlNode serviceDefinitionNode;

    @Override
    protected void setUp() throws Exception {
        // A relative resource name resolves against this class's package, so the target folder
        // must sit beside the compiled test class.
        InputStream serviceDefinitionStream = getClass().getResourceAsStream("target/ChoiceTests.xml");
        XmlDocument serviceDefinitionDocument = new XmlDocument(serviceDefinitionStream);
        // The search starts at the document element and walks down to the ServiceDefinition node
        // that createGenerator expects as its definition.
        serviceDefinitionNode = new XmlNode(serviceDefinitionDocument.getDocumentElement()).findDescendentNodeWithName("ServiceDefinition");
    }

    /**
     * Selecting option 1 of Choice1 should emit choice1 under barRequest carrying the value abc.
     */
    public void testChoiceWithRefOption1() throws Exception {
        MessageGenerator messageGenerator = MessageGenerator.createGenerator(serviceDefinitionNode, "ChoiceTestsServiceHttpBinding", "bar");
        String formData = "<Message>";
        // The &quot; entities keep the XPath's double quotes inside the single-quoted path
        // attribute.
        formData += "<Field path='//*[local-name()=&quot;barRequest&quot;]/Choice1'>";
        // The number picks the option inside the Choice1 group: here 1 maps to choice1, while the
        // next test's 2 maps to choice2.
        formData += "<SelectedOption>1</SelectedOption>";
        formData += "</Field>";
        formData += "<Field path='//*[local-name()=&quot;barRequest&quot;]/*[local-name()=&quot;choice1&quot;]'>";
        formData += "<DefaultValue>abc</DefaultValue>";
        formData += "</Field>";
        formData += "</Message>";
        XmlDocument formDataDocument = new XmlDocument(formData);
        XmlNode formDataNode = new XmlNode(formDataDocument.getDocumentElement());
        // Generation is driven by the form data node rather than the service definition, so the
        // Field entries decide the output content.
        String output = messageGenerator.generateMessageWithOptions(formDataNode, "ChoiceTestsServiceHttpBinding", "bar", 0, true, false);
        System.out.println(output);
        XmlDocument outputDocument = new XmlDocument(output);
        // The generated form wraps the request element in FORM and Body, so the path is absolute
        // from the root.
        XmlNode choice1Node = outputDocument.selectSingleNode("/FORM/Body/barRequest/choice1");
        assertNotNull("<choice1 /> element not found.", choice1Node);
        assertEquals("Incorrect <choice1 /> element content.", "abc", choice1Node.getTextContent());
    }

    /**
     * Mirrors the first test with option 2, checking that the selection, not field order, decides
     * which element is emitted.
     */
    public void testChoiceWithRefOption2() throws Exception {
        MessageGenerator messageGenerator = MessageGenerator.createGenerator(serviceDefinitionNode, "ChoiceTestsServiceHttpBinding", "bar");
        String formData = "<Message>";
        formData += "<Field path='//*[local-name()=&quot;barRequest&quot;]/Choice1'>";
        formData += "<SelectedOption>2</SelectedOption>";
        formData += "</Field>";
        formData += "<Field path='//*[local-name()=&quot;barRequest&quot;]/*[local-name()=&quot;choice2&quot;]'>";
        formData += "<DefaultValue>def</DefaultValue>";
        formData += "</Field>";
        formData += "</Message>";
        XmlDocument formDataDocument = new XmlDocument(formData);
        XmlNode formDataNode = new XmlNode(formDataDocument.getDocumentElement());
        String output = messageGenerator.generateMessageWithOptions(formDataNode, "ChoiceTestsServiceHttpBinding", "bar", 0, true, false);
        System.out.println(output);
        XmlDocument outputDocument = new XmlDocument(output);
        XmlNode choice2Node = outputDocument.selectSingleNode("/FORM/Body/barRequest/choice2");
        assertNotNull("<choice2 /> element not found.", choice2Node);
        assertEquals("Incorrect <choice2 /> element content.", "def", choice2Node.getTextContent());
    }

    public void testChoiceInSeparateType() throws Exception {
        MessageGenerator messageGenerator = MessageGenerator.createGenerator(serviceDefinitionNode, "ChoiceTestsServiceHttpBinding", "bar");
        String formData = "<Message>";
        // Here Choice1 sits one level deeper, under the someParam element of bazRequest, so the
        // choice belongs to the parameter's own type.
        formData += "<Field path='//*[local-name()=&quot;bazRequest&quot;]/*[local-name()=&quot;someParam&quot;]/Choice1'>";
        formData += "<SelectedOption>1</SelectedOption>";
        formData += "</Field>";
        formData += "<Field path='//*[local-name()=&quot;bazRequest&quot;]/*[local-name()=&quot;someParam&quot;]/*[local-name()=&quot;choice1&quot;]'>";
        formData += "<DefaultValue>abc</DefaultValue>";
        formData += "</Field>";
        formData += "</Message>";
        XmlDocument formDataDocument = new XmlDocument(formData);
        XmlNode formDataNode = new XmlNode(formDataDocument.getDocumentElement());
        // Naming the baz operation makes the body hold bazRequest, which the assertion path below
        // relies on.
        String output = messageGenerator.generateMessageWithOptions(formDataNode, "ChoiceTestsServiceHttpBinding", "baz", 0, true, false);
        System.out.println(output);
        XmlDocument outputDocument = new XmlDocument(output);
        XmlNode choice1Node = outputDocument.selectSingleNode("/FORM/Body/bazRequest/someParam/choice1");
        assertNotNull("<choice1 /> element not found.", choice1Node);
        assertEquals("Incorrect <choice1 /> element content.", "abc", choice1Node.getTextContent());
    }

}
