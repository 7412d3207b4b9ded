/*
 * Generates the input message for one binding and operation from a clipped message node and checks
 * it as exact text against a stored expected result, with the service definition loaded from test
 * resources.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.xml.XmlNode;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * test case 15654.
 */
public class TestForCase15654 extends TestCase {

public void test_case_15654() throws Exception {
   	
	/* *******************************************
	 * case 15654 clip 
	 */

		// load service definition
	    Document wsdlDoc = TestUtils.loadXmlResource(this.getClass(), "target/Target-Test15654.xml");
	    XmlNode serviceDef = new XmlNode(wsdlDoc.getDocumentElement()).findElement("ServiceDefinition");
		
		// read clipping
        Document clipDoc = TestUtils.loadXmlResource(this.getClass(), "clips//Clip-Test15654.xml");

		// obtain clip message node
        XmlNode clipMessage = new XmlNode(clipDoc.getDocumentElement()).findElement("ClipElement");
        // The message node sits under ClipElement, then Input, then Message; generateMessage
        // receives this node rather than the service definition, and its literal 0 is the value
        // the other tests pass for input messages.
        clipMessage = clipMessage.findElement("Input");
        clipMessage = clipMessage.findElement("Message");
	        
		// generate message 
		assertEquals("Generated message does not match expected.", 
				TestUtils.loadResourceText(this.getClass(), "expectedResults/Test15654/Clip-Test15654.xml"),
	    		MessageGenerator.create(serviceDef, "XfireService2HttpBinding", "try_example").
	    		generateMessage(clipMessage, "XfireService2HttpBinding", "try_example", 0, true, false));;
}
}
