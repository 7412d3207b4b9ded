/*
 * Checks that asking MessageGenerator for a generator on one particular binding and operation of a
 * loaded service definition fails with a CommonException whose message ID reports that no message
 * type was found.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.xml.XmlNode;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * test case 10410.
 */
public class TestForCase10410 extends TestCase {

public void test_case_10410() throws Exception {

	// load service definition
    Document wsdlDoc = TestUtils.loadXmlResource(this.getClass(), "target/WCF Service 2.xml");
    XmlNode serviceDef = new XmlNode(wsdlDoc.getDocumentElement()).findElement("ServiceDefinition");
    
    // fetch message generator
	String operationName = "GetUserForms";
	String bindingName = "WebHttpBinding_ffDataService";
	try {
		MessageGenerator.create(serviceDef, bindingName, operationName);
		// Runs only if create returns normally; an exception of any type other than
		// CommonException is not caught and also fails the test.
		fail("did not get expected exception for this binding and operation");
	} catch (CommonException ce) {
		assertEquals("Incorrect exception message.", "CommonException.MessageHandler.NoMessageType", ce.getMessageID());
	}
}
}
