/*
 * Three near-identical tests each load a service definition and a clipping document from test
 * resources, generate the input message for one binding and operation from the clip's message
 * node, and compare the result as text with a stored expected file. The generator is created from
 * the service definition, but generateMessage is handed the clip node, so the clip supplies the
 * message content. The tests differ only in which target, clip and expected-result files they
 * read.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.xml.XmlNode;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * test case 14034.
 */
public class TestForCase14034 extends TestCase {

    /**
     * The assertion is exact string equality with the loaded resource text, with no trimming, so a
     * trailing newline or different line ending in the expected file makes it fail.
     */
    public void test_case_14034_A() throws Exception {
       	
    	/* *******************************************
    	 * case 14034 clip A 
    	 */

			// load service definition
    	    Document wsdlDoc = TestUtils.loadXmlResource(this.getClass(), "target/Target_14034_A.xml");
    	    // MessageGenerator.create later reads the binding and operation from this
    	    // ServiceDefinition element, so the target file must contain one.
    	    XmlNode serviceDef = new XmlNode(wsdlDoc.getDocumentElement()).findElement("ServiceDefinition");
			
			// read clipping
	        Document clipDoc = TestUtils.loadXmlResource(this.getClass(), "clips//Clip_Test14034_A.xml");

			// obtain clip message node
	        XmlNode clipMessage = new XmlNode(clipDoc.getDocumentElement()).findElement("ClipElement");
	        // Each findElement call runs on the node returned by the previous one, so the clip
	        // must nest Input under ClipElement and Message under Input.
	        clipMessage = clipMessage.findElement("Input");
	        clipMessage = clipMessage.findElement("Message");
	        
			// generate message 
			assertEquals("Generated message does not match expected.", 
					TestUtils.loadResourceText(this.getClass(), "expectedResults/Test14034/Clip-Test14034-A.xml"),
		    		MessageGenerator.create(serviceDef, "XfireService2HttpBinding", "try_example").
		    		generateMessage(clipMessage, "XfireService2HttpBinding", "try_example", 0, true, false));;
    }

    /**
     * Same steps as the A test, against the B target, clip and expected-result files.
     */
    public void test_case_14034_B() throws Exception {
       	
    	/* *******************************************
    	 * case 14034 clip B 
    	 */

			// load service definition
    	    Document wsdlDoc = TestUtils.loadXmlResource(this.getClass(), "target/Target_14034_B.xml");
    	    XmlNode serviceDef = new XmlNode(wsdlDoc.getDocumentElement()).findElement("ServiceDefinition");
			
			// read clipping
	        Document clipDoc = TestUtils.loadXmlResource(this.getClass(), "clips//Clip_Test14034_B.xml");

			// obtain clip message node
	        XmlNode clipMessage = new XmlNode(clipDoc.getDocumentElement()).findElement("ClipElement");
	        clipMessage = clipMessage.findElement("Input");
	        clipMessage = clipMessage.findElement("Message");
	        
			// generate message 
			assertEquals("Generated message does not match expected.", 
					TestUtils.loadResourceText(this.getClass(), "expectedResults/Test14034/Clip-Test14034-B.xml"),
		    		MessageGenerator.create(serviceDef, "XfireService2HttpBinding", "try_example").
		    		generateMessage(clipMessage, "XfireService2HttpBinding", "try_example", 0, true, false));;
    }

    /**
     * Same steps again, using the C target, clip and expected-result files.
     */
    public void test_case_14034_C() throws Exception {
       	
    	/* *******************************************
    	 * case 14034 clip C 
    	 */

			// load service definition
    	    Document wsdlDoc = TestUtils.loadXmlResource(this.getClass(), "target/Target_14034_C.xml");
    	    XmlNode serviceDef = new XmlNode(wsdlDoc.getDocumentElement()).findElement("ServiceDefinition");
			
			// read clipping
	        Document clipDoc = TestUtils.loadXmlResource(this.getClass(), "clips//Clip_Test14034_C.xml");

			// obtain clip message node
	        XmlNode clipMessage = new XmlNode(clipDoc.getDocumentElement()).findElement("ClipElement");
	        clipMessage = clipMessage.findElement("Input");
	        clipMessage = clipMessage.findElement("Message");
	        
			// generate message 
			assertEquals("Generated message does not match expected.", 
					TestUtils.loadResourceText(this.getClass(), "expectedResults/Test14034/Clip-Test14034-C.xml"),
		    		MessageGenerator.create(serviceDef, "XfireService2HttpBinding", "try_example").
		    		generateMessage(clipMessage, "XfireService2HttpBinding", "try_example", 0, true, false));;
    }
}
