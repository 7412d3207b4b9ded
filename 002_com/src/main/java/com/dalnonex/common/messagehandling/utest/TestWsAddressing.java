/*
 * Checks that MessageHandler detects WS-Addressing per WSDL binding. Each test loads a fixture XML
 * file, takes the first /ObjectSet/Object node and hands it to WsdlManager. It then asks for the
 * WSDL or consolidated form and looks up two bindings by name. The binary binding must report
 * addressing in use and the basic binding must not, for both fixture files.
 */
package com.dalnonex.common.messagehandling.utest;

import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.misc.WsdlManager;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.File;
import java.net.URLDecoder;

import junit.framework.TestCase;

import org.w3c.dom.Document;

public class TestWsAddressing
	extends TestCase
{
	private String				testObjectsPath;
	/**
	 * Expected to use WS-Addressing in every fixture.
	 */
	private static final String binaryBindingName = "BinaryHttpBinding_AuthenticationService";
	/**
	 * Expected not to use WS-Addressing in every fixture.
	 */
	private static final String basicBindingName = "BasicHttpBinding_AuthenticationService";

	public void setUp()
			throws Exception
	{
		testObjectsPath = getClass().getResource("TestObjects").getPath();
		testObjectsPath = URLDecoder.decode(testObjectsPath, "UTF-8");
	}

	/**
	 * BEGIN test_isWSAddressingInEffect_withUsingInPolicy
	 * 
	 * Test message handling to detect presence of WS-Addressing
	 *
	 **********************************************************/
	public void test_isWSAddressingInEffect_withUsingInPolicy()
		throws Exception
	{
		// Both tests run the same assertions, each on a different fixture file whose name is
		// passed without the ".xml" extension.
		assertWsAddressingInEffect("H_R Block_Authentication_Service");
	}
	/*
	 * END test_isWSAddressingInEffect_withUsingInPolicy
	 *****************************************************/
	
	/**
	 * BEGIN test_isWSAddressingInEffect_withUsingInBinding
	 * 
	 * Test message handling to detect presence of WS-Addressing
	 *
	 **********************************************************/
	public void test_isWSAddressingInEffect_withUsingInBinding()
		throws Exception
	{
		assertWsAddressingInEffect("H_R Block_Authentication_Service_with_alternate_WS_Addressing");
	}
	/*
	 * END test_isWSAddressingInEffect_withUsingInBinding
	 *****************************************************/

	private void assertWsAddressingInEffect(String filename) throws Exception
	{
		System.out.println("Processing " + filename + "...");
		File f = new File(testObjectsPath + File.separator + filename + ".xml");
		assertTrue("File " + f.getName() + " not found!", f.exists());
		// The fixture is a wrapper document; the WSDL sits inside the first /ObjectSet/Object
		// element rather than at the document root.
		Document doc = XmlUtilities.getXMLDocumentFromFile(f.getPath());
		XmlDocument xmlDoc = new XmlDocument(doc);
		XmlNode wsdlNode = xmlDoc.selectSingleNode("/ObjectSet/Object");
		WsdlManager wsdlMgr = new WsdlManager("", wsdlNode);
		// Bindings are looked up in the node returned here rather than in wsdlNode itself.
		XmlNode wsdl = wsdlMgr.getWsdlOrConsolidated();
		// findBindingElement's result goes straight into usesAddressing, so a missing binding name
		// would surface inside usesAddressing rather than as a clear assertion message.
		assertTrue(
				"binding " + binaryBindingName
						+ " identified as non WS-Adressing with it should have been",
				MessageHandler.usesAddressing(MessageHandler.findBindingElement(wsdl,
						binaryBindingName)));
		assertFalse("binding " + basicBindingName
				+ " identified as WS-Adressing with it should not have been",
				MessageHandler.usesAddressing(MessageHandler.findBindingElement(wsdl,
						basicBindingName)));
	}

}
