/*
 * Loads stored WSDL test objects and checks MessageHandler.hasAddressing on two bindings in each.
 * The binary binding must report WS-Addressing and the basic HTTP binding must not. Both test
 * methods share checkWsAddressing, which parses the file, selects the /ObjectSet/Object node,
 * finds its wsdl:definitions node with WsdlConsolidator and looks up each binding by name.
 */
package com.dalnonex.common.messagehandling.utest;

import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.misc.WsdlConsolidator;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.File;
import java.net.URLDecoder;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * Unit tests for detecting if  WS-Addressing is in effect in WSDL bindings.
 */
public class TestWsAddressing extends TestCase
{

    //the location of our test object files. 
    private String testObjectsPath;


    private static final String BINARY_BINDING = "BinaryHttpBinding_AuthenticationService";

    private static final String BASIC_BINDING = "BasicHttpBinding_AuthenticationService";

    @Override
    public void setUp() throws Exception
    {
        testObjectsPath = this.getClass().getResource("TestObjects").getPath();
        testObjectsPath = URLDecoder.decode(testObjectsPath, "UTF-8");
    }

    
    public void test_isWSAddressingInEffect_withUsingInPolicy() throws Exception
    {
        // The name is the file's base name under TestObjects; checkWsAddressing appends .xml.
        String wsdl = "H_R Block_Authentication_Service";

        checkWsAddressing(wsdl);
    }

    
    public void test_isWSAddressingInEffect_withUsingInBinding() throws Exception
    {
        String wsdl = "H_R Block_Authentication_Service_with_alternate_WS_Addressing";
        
        checkWsAddressing(wsdl);
    }

    private void checkWsAddressing(String wsdl) throws Exception
    {
        System.out.println("Processing " + wsdl + "...");
        // Builds the path from the name passed in, and the existence check means a misspelt name
        // fails here rather than inside the XML parser.
        File file = new File(testObjectsPath + File.separator + wsdl + ".xml");
        assertTrue("File " + file.getName() + " not found!", file.exists());
        
        Document doc = XmlUtil.parseFile(file.getPath());
        XmlNode node = new DocumentWrapper(doc).selectNode("/ObjectSet/Object");

        // Find this test method's wsdl's wsdl:definitions element
        XmlNode wsdlNode = new WsdlConsolidator("", node).findWsdlNode();

        // Both lookups run against the same wsdl node, so every file passed in must define both
        // bindings under exactly these names.
        assertTrue("binding " + BINARY_BINDING + " identified as non WS-Adressing with it should have been", MessageHandler
                .hasAddressing(MessageHandler.findBindingElement(wsdlNode, BINARY_BINDING)));
        assertFalse("binding " + BASIC_BINDING + " identified as WS-Adressing with it should not have been", MessageHandler
                .hasAddressing(MessageHandler.findBindingElement(wsdlNode, BASIC_BINDING)));
    }

}
