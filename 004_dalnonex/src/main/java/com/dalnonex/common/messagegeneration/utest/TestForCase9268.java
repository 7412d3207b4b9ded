/*
 * Generates the RegisterCustomer input message for the CommerceSoap binding from a clipped message
 * node and compares it with a stored expected result read as plain text.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.xml.XmlNode;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * test case 9268.
 */
public class TestForCase9268 extends TestCase {

/**
 * The generator is built from the service definition but fed the clip's Message node, and the
 * comparison is exact, without trimming, so a stray trailing newline in the result file fails the
 * test.
 */
public void test_case_9268() throws Exception {
   	
	/* *******************************************
	 * case 9268 clip 
	 */

		// load service definition
	    Document wsdlDoc = TestUtils.loadXmlResource(this.getClass(), "target/Viasat WSDL.xml");
	    XmlNode serviceDef = new XmlNode(wsdlDoc.getDocumentElement()).findElement("ServiceDefinition");
		
		// read clipping
        Document clipDoc = TestUtils.loadXmlResource(this.getClass(), "clips//Viasat clip for case 9268.xml");

		// obtain clip message node
        XmlNode clipMessage = new XmlNode(clipDoc.getDocumentElement()).findElement("ClipElement");
        clipMessage = clipMessage.findElement("Input");
        clipMessage = clipMessage.findElement("Message");
	        
		// generate message 
		assertEquals("Generated message does not match expected.", 
				TestUtils.loadResourceText(this.getClass(), "expectedResults/Viasat/case 9268 result.xml"),
	    		MessageGenerator.create(serviceDef, "CommerceSoap", "RegisterCustomer").
	    		generateMessage(clipMessage, "CommerceSoap", "RegisterCustomer", 0, true, false));;
}
}
