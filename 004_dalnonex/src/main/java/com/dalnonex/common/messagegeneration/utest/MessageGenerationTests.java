package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagehandling.DomCursor;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.MessageSource;
import com.dalnonex.common.misc.WsdlConsolidator;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * JUnit tests for MessageGenerator and MessageHandler.
 */
public class MessageGenerationTests extends TestCase {

    // attributes
    private String targetPath;
    /**
     * Folder holding the stored messages. Comparisons read baselines from here and write new
     * baselines and _error.txt files into it.
     */
    private String messagesPath;
    /**
     * Mismatches are counted here instead of failing at once, so every operation of a wsdl is
     * checked in one run. Each run method asserts the count is zero at the end.
     */
    private int errorCount;
    
	/**
	 * Runs before each test. It resolves the target and messages folders next to this class,
	 * clears old _error.txt files and resets the error count, so one test's failures never carry
	 * into the next.
	 */
	public void setUp() throws Exception {
		
		// obtain target wsdl path
		targetPath = this.getClass().getResource("target").getPath();
		
		// obtain messages path
		messagesPath = this.getClass().getResource("messages").getPath();
		
        // decode paths
        targetPath = URLDecoder.decode(targetPath.replace("+", "%2B"), "UTF-8");
        // getPath returns the URL form, where a space in the folder path appears as %20. Decoding
        // gives a path File can open.
        messagesPath = URLDecoder.decode(messagesPath.replace("+", "%2B"), "UTF-8");
        
		// delete old error files
		deleteErrorFiles(messagesPath);	
	
		// initialize error counter
		errorCount = 0;
		
	}
	
	//*********************************** tests cases *****************************************************
 
    // tests message generation for all bindings and operations of this wsdl.
	public void testAnagram() throws Exception {
	    runAllOperationsTest("Anagram");
	}

    // tests message generation for all bindings and operations of this wsdl.
    public void testActivityCollector() throws Exception {
        runAllOperationsTest("ActivityCollector");
    }

    // tests message generation for all bindings and operations of this wsdl.
    public void testAnnotatedElements() throws Exception {
        runAllOperationsTest("AnnotatedElements");
    }
    	
    // tests message generation for all bindings and operations of this wsdl.
	public void testKACE() throws Exception {
	    runAllOperationsTest("KACE");
    }

    // tests message generation for all bindings and operations of this wsdl.
    public void testEDS() throws Exception {
        // The name is used as a file name as it stands, spaces included, with .xml appended.
        runAllOperationsTest("EDS Load Test Target - soap");
    }
    
    // tests message generation for all bindings and operations of this wsdl.
    public void testSalesforce() throws Exception {
        runAllOperationsTest("SalesForce");
    }

    // tests message generation for all bindings and operations of this wsdl.
    public void testXFireService() throws Exception {
    	runAllOperationsTest("XFireService");
    }
    
    // tests message generation for all bindings and operations of this wsdl.
    public void testYahooSearch() throws Exception {
        runAllOperationsTest("YahooSearch");
    }
    
    // tests message generation for all bindings and operations of this wsdl.
    public void testRally() throws Exception {
        runAllOperationsTest("rally");
    }
    
    // tests message generation for all bindings and operations of this wsdl.
    public void testRESTAdviceService() throws Exception {
        runAllOperationsTest("REST AdviceService");
    }
    
    // tests message generation for all bindings and operations of this wsdl.
    public void testAttributeGroup() throws Exception {
        runAllOperationsTest("AttributeGroup");
    }
     
    // tests message generation for the REST get operation of this wsdl.
    public void testBlackboard() throws Exception {
    	// Checks one REST operation: the canonical and native input messages, and that decoding
    	// the native message gives back the stored canonical message.
    	MessageHandler msgHandler = null;
    	String canonicalMessage = null;
    	
    	// this wsdl uses REST bindings - we generate messages using this schema 
    	// and make sure they don't change.
    	
        // create and validate file object
        File file = new File(targetPath + File.separator + "Blackboard" + ".xml");
        assertTrue("File " + file.getName() + " not found!", file.exists());
    	
        // load the input source
        DomCursor inputSource = null;
        // The input source is optional. If the file is missing or does not parse, inputSource
        // stays null and generation goes ahead without it.
        String inputSourcePath = messagesPath + File.separator + "Blackboard_get_input_source.xml";
        File inSourceFile = new File(inputSourcePath);
        if(inSourceFile.exists()) {
            Document doc = XmlUtil.parseFile(inputSourcePath);
            if (doc != null) inputSource = new DomCursor(new DocumentWrapper(doc));
        }
        
		// create xnode from the wsdl
        Document doc = XmlUtil.parseFile(file.getPath()); 
        DocumentWrapper wrapper = new DocumentWrapper(doc);
        XmlNode rootNode = wrapper.selectNode("/ObjectSet/Object");

	    // create generator and handler
	    String bindingName = "RestGetBinding";
	    String operationName = "get";
		String wsdlName = "Blackboard";
		
		// obtain message generator
		MessageGenerator msgGen = MessageGenerator.create(rootNode, bindingName, operationName);
		// A missing generator ends the test with an exception rather than a counted mismatch.
		if (msgGen == null) throw new Exception("message generator null for operation: " + operationName + " in wsdl: " + wsdlName);		
		
	    // Direction 0 is the input message and 1 the output message, as the labels passed to the
	    // comparisons show.
	    int inOut = 0;
	    
	    // generate canonical input message
	    canonicalMessage = msgGen.generateCanonicalMessage(rootNode, bindingName, operationName, inOut, inputSource);
	    // This file name puts the message type before the operation, e.g.
	    // <wsdl>_canonical_get_input.xml, unlike buildMessagePath.
	    assertMessageMatches(messagesPath + File.separator + wsdlName + "_canonical_" + operationName + "_input",
				wsdlName, operationName, "canonical", "input", "xml", canonicalMessage);
	    
	    msgHandler = MessageHandler.create(null, rootNode, bindingName, operationName, inOut);
	    
	    // encode canonical message 
	    String nativeMessage = msgHandler.encodeContent(canonicalMessage);
		assertMessageMatches(messagesPath + File.separator + wsdlName + "_native_" + operationName + "_input",
				wsdlName, operationName, "native", "input", "xml", nativeMessage);
		
		// decode native message 
		canonicalMessage = msgHandler.decodeContent(nativeMessage);
		// Decoding is compared with the same file as the generated canonical message, so encode
		// then decode must give that message back exactly.
		assertMessageMatches(messagesPath + File.separator + wsdlName + "_canonical_" + operationName + "_input",
				wsdlName, operationName, "canonical", "input", "xml", canonicalMessage);    	
    	
    }
    
    // tests message generation for the AppealIntakeWebService binding of this wsdl.
    public void testPaychex() throws Exception {    
        // Only operations of the AppealIntakeWebService binding are checked.
        runNamedTest("Paychex");
    }

    //*********************************** test methods *****************************************************

    // runs a method for testing an individual wsdl
    private void runNamedTest(String wsdlName) throws Exception {   	    
        
        System.out.println("Processing " + wsdlName + "...");
    	   
        // create and validate file object
        File file = new File(targetPath + File.separator + wsdlName + ".xml");
        assertTrue("File " + file.getName() + " not found!", file.exists());
        
        // generate and test messages  - methods exists for individual bindings 
        testAppealIntakeBinding(file);
                
        // Fails once, after all operations ran, if any comparison was counted as an error. Details
        // are on standard out and in the _error.txt files.
        assertEquals(errorCount + " error(s) during execution.  See standard out for more information.", 0, errorCount);
    }

    /**
     * Checks every operation of one binding, with message files named after wsdl and operation
     * only.
     */
    private void testAppealIntakeBinding(File file) throws Exception {

    	String operationName;
        // If the wsdl has no binding of this name, no operation is checked and the test passes.
        String bindingName = "AppealIntakeWebService";
        
		// create xnode from the wsdl
        Document doc = XmlUtil.parseFile(file.getPath()); 
        DocumentWrapper wrapper = new DocumentWrapper(doc);
        XmlNode rootNode = wrapper.selectNode("/ObjectSet/Object");
        
	        
        // determine wsdlName
        String wsdlName = file.getName();
        // Cuts at the first dot, e.g. "Some Name.xml" gives "Some Name" but "a.b.xml" gives "a".
        // Names here always end in .xml, so a dot is always found.
        wsdlName = wsdlName.substring(0, wsdlName.indexOf('.'));
        
        // Binding and operation names are read from the wsdl node found here, while generation is
        // given rootNode.
        WsdlConsolidator wc = new WsdlConsolidator("", rootNode);
        XmlNode wsdlDefinitions = wc.findWsdlNode();
        
        // get binding names
        List bindingNames = listBindingNames(wsdlDefinitions);
        
        // loop bindings
        for (int i = 0 ; i < bindingNames.size(); i++) {
        	
        	// check for our binding
        	if (((String)bindingNames.get(i)).equals(bindingName)) {
        		
                // get operation names
                List operationNames = listOperationNames((String)bindingNames.get(i), wsdlDefinitions);
                
                // loop operations
                for (int j = 0; j < operationNames.size(); j++) {
                	operationName = (String)operationNames.get(j);

                	// check operation at the path
                	checkOperationAtPath(rootNode, wsdlDefinitions, wsdlName, (String) bindingNames.get(i), operationName);       			
                }
                
        	}
        }
    }
    
    // tests message generation for all bindings of this wsdl except the ffData binding
    public void testHnRBlock() throws Exception {    
        // The ffData binding is left out. Another test expects MessageGenerator.create to throw
        // for a binding of that name.
        runHnRTest("HnR Block");
    }

    // tests this case 16394
    public void testCase16394() throws Exception {    
        // Checks only the fetchResultSet operation of BrowseServiceSoap11Binding.
        runBrowseServiceTest("BrowseService");
    }

    /**
     * Same steps as runAllOperationsTest, limited to one operation.
     */
    private void runBrowseServiceTest(String wsdlName) throws Exception {   	    
        
        System.out.println("Processing " + wsdlName + "...");
    	   
        // create and validate file object
        File file = new File(targetPath + File.separator + wsdlName + ".xml");
        assertTrue("File " + file.getName() + " not found!", file.exists());
        
        // generate and test messages  - method exists for individual bindings 
     testBrowseServiceFetch(file);
                
        assertEquals(errorCount + " error(s) during execution.  See standard out for more information.", 0, errorCount);
    }

    /**
     * Same steps as runAllOperationsTest but skips one binding. Message files here also carry the
     * binding name.
     */
    private void runHnRTest(String wsdlName) throws Exception {   	    
        
        System.out.println("Processing " + wsdlName + "...");
    	   
        // create and validate file object
        File file = new File(targetPath + File.separator + wsdlName + ".xml");
        assertTrue("File " + file.getName() + " not found!", file.exists());
        
        // generate and test messages  - method exists for individual bindings 
     testAllBindingsExceptFfData(file);
                
        assertEquals(errorCount + " error(s) during execution.  See standard out for more information.", 0, errorCount);
    }

    /**
     * Runs every operation of every binding in the target file, then fails if any comparison was
     * counted as an error.
     */
    private void runAllOperationsTest(String wsdlName) throws Exception {   	    
        
        System.out.println("Processing " + wsdlName + "...");
    	   
        // create and validate file object
        File file = new File(targetPath + File.separator + wsdlName + ".xml");
        assertTrue("File " + file.getName() + " not found!", file.exists());
        
        // generate and test messages for all bindings and operations
     testAllBindingsOperations(file);
                
        assertEquals(errorCount + " error(s) during execution.  See standard out for more information.", 0, errorCount);
    }

    // tests the fetchResultSet operation of the BrowseService binding
    private void testBrowseServiceFetch(File file) throws Exception {

    	String operationName;
        // Without a binding of this name nothing is checked and the test passes.
        String bindingName = "BrowseServiceSoap11Binding";
    	    	
        // create xnode from the wsdl
        Document doc = XmlUtil.parseFile(file.getPath()); 
        DocumentWrapper wrapper = new DocumentWrapper(doc);
        XmlNode rootNode = wrapper.selectNode("/ObjectSet/Object");

        // determine wsdlName
        String wsdlName = file.getName();
        wsdlName = wsdlName.substring(0, wsdlName.indexOf('.'));
        
        WsdlConsolidator wc = new WsdlConsolidator("", rootNode);
        XmlNode wsdlDefinitions = wc.findWsdlNode();
        
        // get binding names
        List bindingNames = listBindingNames(wsdlDefinitions);
        
        // loop bindings
        for (int i = 0 ; i < bindingNames.size(); i++) {
        	
        	// check for the BrowseService binding
        	if (((String)bindingNames.get(i)).equals(bindingName)) {
        		
                // get operation names
                List operationNames = listOperationNames((String)bindingNames.get(i), wsdlDefinitions);
                
                // loop operations
                for (int j = 0; j < operationNames.size(); j++) {
                	operationName = (String)operationNames.get(j);
                	
                	// check operation at the path
                	if (operationName.equals("fetchResultSet")) {
                		checkOperationAtPath(rootNode, wsdlDefinitions, wsdlName, (String) bindingNames.get(i), operationName);
                		
                	}
                }
                
        	}
        }
    }

    
    // tests all operations for all bindings except the ffData binding
    private void testAllBindingsExceptFfData(File file) throws Exception {

    	String operationName;
    	    	
        // create xnode from the wsdl
        Document doc = XmlUtil.parseFile(file.getPath()); 
        DocumentWrapper wrapper = new DocumentWrapper(doc);
        XmlNode rootNode = wrapper.selectNode("/ObjectSet/Object");

        // determine wsdlName
        String wsdlName = file.getName();
        wsdlName = wsdlName.substring(0, wsdlName.indexOf('.'));
        
        WsdlConsolidator wc = new WsdlConsolidator("", rootNode);
        XmlNode wsdlDefinitions = wc.findWsdlNode();
        
        // get binding names
        List bindingNames = listBindingNames(wsdlDefinitions);
        
        // loop bindings
        for (int i = 0 ; i < bindingNames.size(); i++) {
        	
        	// skip the ffData binding
        	if ((((String)bindingNames.get(i)).equals("WebHttpBinding_ffDataService"))) continue;
        		
                // get operation names
                List operationNames = listOperationNames((String)bindingNames.get(i), wsdlDefinitions);
                
                // loop operations
                for (int j = 0; j < operationNames.size(); j++) {
                	operationName = (String)operationNames.get(j);
                	
                	// check operation at the path
                	checkOperation(rootNode, wsdlDefinitions, wsdlName, (String) bindingNames.get(i), operationName);
                	
                }
                
        }
    }
    
    // checks individual operation - message files are named after wsdl, binding and operation
    private void checkOperation(XmlNode rootNode, XmlNode wsdlDefinitions, String wsdlName, String bindingName,
            String operationName) throws Exception {
    	     	
        // obtain MessageGenerator
		MessageGenerator msgGen = MessageGenerator.create(rootNode, bindingName, operationName);
		// Used for bindings checked with the binding name in their file names, so bindings with
		// the same operation names keep separate baselines. A null generator ends the test instead
		// of being counted.
		if (msgGen == null) throw new Exception("message generator null for operation: " + operationName + "in wsdl: " + wsdlName);

		// determine if message is literal
		int recordType = msgGen.getKind();
	    
		// obtain MessageHandler
        MessageHandler msgHandler = MessageHandler.create(recordType, rootNode, bindingName, operationName, 0);
        // A null handler also ends the test instead of being counted.
        if (msgHandler == null) throw new Exception("message handler null for operation: " + operationName + "in wsdl: " + wsdlName);

        // check for a source message
        MessageSource source = null;
        
        // The source file name has no binding in it, so bindings that share an operation name also
        // share its source message.
        source = loadSourceMessage(wsdlName, operationName, "input");

        // canonical input message
		String canonicalMessage = null;
        // With a source message the canonical message is built from it. Otherwise generateMessage
        // is used.
        if (source != null) {
    		canonicalMessage = msgGen.generateCanonicalMessage(rootNode, bindingName, operationName, 0, source);        	     	
        } else {
        	canonicalMessage = msgGen.generateMessage(rootNode, bindingName, operationName, 0, true, false);
        }
		// E.g. <messages>/W_B_op_canonical_input. assertMessageMatches adds .xml, and
		// writeErrorFile adds _error.txt.
		String cannonicalInputPath = messagesPath + File.separator + wsdlName + "_" +
			bindingName + "_" + operationName + "_canonical" + "_input";
        try {
            System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName +
                    " type: canonical I/O type: input");
            // The "cannonical" label only shows in the failure text. The file name comes from the
            // path above.
            assertMessageMatches(cannonicalInputPath, wsdlName, operationName, "cannonical", "input", "xml", canonicalMessage);
        } catch (AssertionFailedError err) {
            // The generated message is kept in an _error.txt beside the baseline, and checking
            // goes on with the next message.
            writeErrorFile(cannonicalInputPath, canonicalMessage, err.getMessage());
            System.out.println("Error during test case execution. " + err.getMessage());
            errorCount++;
        }			

        // native input message
	    String nativeMessage = msgHandler.encodeContent(canonicalMessage);
	    String nativeInputPath = messagesPath + File.separator + wsdlName + "_" +
        	bindingName + "_" + operationName + "_native" + "_input";

        // set file extension to correspond to message formatting
        String fileExtension = "xml";
        // Only kind 1 is stored as XML. Any other kind is stored as .txt and compared as joined
        // text lines.
        if (recordType != 1) {
            fileExtension = "txt";
        }
	    try {
            System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName +
                    " type: native I/O type: input");
	        
            assertMessageMatches(nativeInputPath, wsdlName, operationName, "native", "input", fileExtension, nativeMessage);
	    } catch (AssertionFailedError err) {
	        writeErrorFile(nativeInputPath, nativeMessage, err.getMessage());
	        System.out.println("Error during test case execution. " + err.getMessage());
	        errorCount++;
	    }			

	    // make sure results are stable  ** force literal  ** for all output messages
		canonicalMessage = msgGen.generateMessage(rootNode, bindingName, operationName, 1, true, false);
		// Here the output message is always generated without a source file, unlike in
		// checkOperationAtPath.
		String cannonicalOutputPath = messagesPath + File.separator + wsdlName + "_" +
			bindingName + "_" + operationName + "_canonical" + "_output";
        try {
            System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName +
                    " type: canonical I/O type: output");
            assertMessageMatches(cannonicalOutputPath, wsdlName, operationName, "cannonical", "output", "xml", canonicalMessage);
        } catch (AssertionFailedError err) {
            writeErrorFile(cannonicalOutputPath, canonicalMessage, err.getMessage());
            System.out.println("Error during test case execution. " + err.getMessage());
            errorCount++;
        }			
        
        // if output is literal perform other tests
        if (recordType == 1) {

            // native output message
    	    nativeMessage = msgHandler.encodeContent(canonicalMessage);
    	    // Native output is compared only for kind 1. Other kinds get the canonical output
    	    // check alone.
    	    String nativeOutputPath = messagesPath + File.separator + wsdlName + "_" +
            	bindingName + "_" + operationName + "_native" + "_output";
    	    try {
                System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName +
                        " type: native I/O type: output");
                assertMessageMatches(nativeOutputPath, wsdlName, operationName, "native", "output", "xml", nativeMessage);
    	    } catch (AssertionFailedError err) {
    	        writeErrorFile(nativeOutputPath, nativeMessage, err.getMessage());
    	        System.out.println("Error during test case execution. " + err.getMessage());
    	        errorCount++;
    	    }			
        }

    }
    
    // tests all operations and bindings generation necessary for this wsdl
    private void testAllBindingsOperations(File file) throws Exception {

    	String operationName;
    	    	
        // create xnode from the wsdl
        Document doc = XmlUtil.parseFile(file.getPath()); 
        DocumentWrapper wrapper = new DocumentWrapper(doc);
        XmlNode rootNode = wrapper.selectNode("/ObjectSet/Object");

        // determine wsdlName
        String wsdlName = file.getName();
        wsdlName = wsdlName.substring(0, wsdlName.indexOf('.'));
        
        WsdlConsolidator wc = new WsdlConsolidator("", rootNode);
        XmlNode wsdlDefinitions = wc.findWsdlNode();
        
        // get binding names
        List bindingNames = listBindingNames(wsdlDefinitions);
        
        // loop bindings
        for (int i = 0 ; i < bindingNames.size(); i++) {
        	
                // get operation names
                List operationNames = listOperationNames((String)bindingNames.get(i), wsdlDefinitions);
                
                // loop operations
                for (int j = 0; j < operationNames.size(); j++) {
                	operationName = (String)operationNames.get(j);
                	
                	// check operation at the path
                	checkOperationAtPath(rootNode, wsdlDefinitions, wsdlName, (String) bindingNames.get(i), operationName);
                	
                }
                
        }
    }

    // returns all operations for a binding
    private List<String> listOperationNames(String bindingName, XmlNode rootNode) throws Exception {
    	
    	// Returns the operations of the first binding with this name, in document order. An
    	// unknown name gives an empty list. The second parameter is the node from findWsdlNode.
    	ArrayList<String> result = new ArrayList<String>();
    	
    	// get binding node
        NodeList nl = rootNode.findElement("definitions").getChildElementsNamed("binding");
        for(int i=0; i < nl.getLength(); i++){
            XmlNode binding = new XmlNode(nl.item(i));

            // match binding
            if (!binding.getAttribute("name").equals(bindingName)) continue;
            NodeList opNodeList = binding.getChildElementsNamed("operation");
            
            // iterate all possible operations
            for(int j=0; j<opNodeList.getLength(); j++) {
            
                // add operation to list
                result.add(new XmlNode(opNodeList.item(j)).getAttribute("name"));
            }
            // Stops after the first match, so a second binding of the same name adds nothing.
            break;
        }
        
        return result;
    }

    // returns all bindingNames for a wsdl
    private List<String> listBindingNames(XmlNode wsdlRootNode) {
    	
    	// Names come in document order and duplicates are kept, so a repeated binding name is
    	// checked twice.
    	ArrayList<String> result = new ArrayList<String>();
    	
    	// obtain the list of bindings
        NodeList nl = wsdlRootNode.findElement("definitions").getChildElementsNamed("binding");
        
        // loop through bindings and add
        for(int i=0;i<nl.getLength();i++){
            XmlNode binding = new XmlNode(nl.item(i));
            result.add(binding.getAttribute("name"));
        }
        
        return result;
    }    
    
    // checks individual operation - message files are named after wsdl and operation
  private void checkOperationAtPath(XmlNode rootNode, XmlNode wsdlDefinitions, String wsdlName, String bindingName,
          String operationName) throws Exception {
    	     	
        // obtain MessageGenerator
		MessageGenerator msgGen = MessageGenerator.create(rootNode, bindingName, operationName);
		// Same steps as checkOperation, except for the file names and the use of an output source.
		if (msgGen == null) throw new Exception("message generator null for operation: " + operationName + "in wsdl: " + wsdlName);

		// determine if message is literal
		int recordType = msgGen.getKind();
	    
		// obtain MessageHandler
        MessageHandler msgHandler = MessageHandler.create(recordType, rootNode, bindingName, operationName, 0);
        if (msgHandler == null) throw new Exception("message handler null for operation: " + operationName + "in wsdl: " + wsdlName);

        // check for a source message
        MessageSource source = null;
        
        source = loadSourceMessage(wsdlName, operationName, "input");

        // canonical input message
		String canonicalMessage = null;
        if (source != null) {
    		canonicalMessage = msgGen.generateCanonicalMessage(rootNode, bindingName, operationName, 0, source);        	     	
        } else {
        	canonicalMessage = msgGen.generateMessage(rootNode, bindingName, operationName, 0, true, false);
        }
		// No binding in the name. Every binding with an operation of this name compares against
		// one set of files, so all must produce the same messages.
		String cannonicalInputPath = buildMessagePath(messagesPath, wsdlName, operationName, "canonical", "input");
        try {
            System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName +
                    " type: canonical I/O type: input");
            assertMessageMatches(cannonicalInputPath, wsdlName, operationName, "cannonical", "input", "xml", canonicalMessage);
        } catch (AssertionFailedError err) {
            writeErrorFile(cannonicalInputPath, canonicalMessage, err.getMessage());
            System.out.println("Error during test case execution. " + err.getMessage());
            errorCount++;
        }			

        // native input message
	    String nativeMessage = msgHandler.encodeContent(canonicalMessage);
	    String nativeInputPath = buildMessagePath(messagesPath, wsdlName, operationName, "native", "input");

        // set file extension to correspond to message formatting
        String fileExtension = "xml";
        if (recordType != 1) {
            fileExtension = "txt";
        }
	    try {
            System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName +
                    " type: native I/O type: input");
	        
            assertMessageMatches(nativeInputPath, wsdlName, operationName, "native", "input", fileExtension, nativeMessage);
	    } catch (AssertionFailedError err) {
	        writeErrorFile(nativeInputPath, nativeMessage, err.getMessage());
	        System.out.println("Error during test case execution. " + err.getMessage());
	        errorCount++;
	    }			

		// canonical output message
        MessageSource sourceOut = null;
        // If an output source file exists, it drives the output message as well.
        sourceOut = loadSourceMessage(wsdlName, operationName, "output");
			
        // make sure results are stable - canonical
		if (sourceOut != null) {
			canonicalMessage = msgGen.generateCanonicalMessage(rootNode, bindingName, operationName, 1, sourceOut);        	     			
		} else {
			canonicalMessage = msgGen.generateMessage(rootNode, bindingName, operationName, 1, true, false);        	     			
		}
		String cannonicalOutputPath = buildMessagePath(messagesPath, wsdlName, operationName, "canonical", "output");
        try {
            System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName +
                    " type: canonical I/O type: output");
            assertMessageMatches(cannonicalOutputPath, wsdlName, operationName, "cannonical", "output", "xml", canonicalMessage);
        } catch (AssertionFailedError err) {
            writeErrorFile(cannonicalOutputPath, canonicalMessage, err.getMessage());
            System.out.println("Error during test case execution. " + err.getMessage());
            errorCount++;
        }			
        
        // if output is literal perform other tests
        if (recordType == 1) {

            // native output message
    	    nativeMessage = msgHandler.encodeContent(canonicalMessage);
    	    String nativeOutputPath = buildMessagePath(messagesPath, wsdlName, operationName, "native", "output");
    	    try {
                System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName +
                        " type: native I/O type: output");
                assertMessageMatches(nativeOutputPath, wsdlName, operationName, "native", "output", "xml", nativeMessage);
    	    } catch (AssertionFailedError err) {
    	        writeErrorFile(nativeOutputPath, nativeMessage, err.getMessage());
    	        System.out.println("Error during test case execution. " + err.getMessage());
    	        errorCount++;
    	    }			
        }

    }
    
    // if file does not exist create and save message; otherwise load and compare to message
    private void assertMessageMatches(String path, String wsdlName, String operationName, 
            String messageType, String inOut, String fileExtension, String message) throws Exception {
		
		// determine path to compare message against
    	path += "." + fileExtension;
    	
		// check to see if file exists
		File file = new File(path);
		// With no stored file, the generated message becomes the baseline and the check passes. A
		// first run or a deleted baseline therefore can't fail.
		if(file.exists()) {
			
			// get stored source message
			String storedMessage = "";
			// XML baselines are parsed and serialized again so their formatting matches
			// documentToString. Other files are joined with \n and lose the trailing newline, e.g.
			// "a\r\nb\n" becomes "a\nb".
			if (fileExtension.equals("xml")) {
				Document doc = XmlUtil.parseFile(path);
				storedMessage = XmlUtil.documentToString(doc);
				
			} else {
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				String sLine = br.readLine();
				boolean first = true;
				while (sLine != null) {
					if (first) {
						storedMessage += sLine;
						first = false;
					} else {
						storedMessage += "\n" + sLine;			
					}
					sLine = br.readLine();
				}
				br.close();
			}
			
			// strip xml declarations where present
			boolean storedHasDeclaration = false;
			boolean messageHasDeclaration = false;
			// Any "?>" after the first character counts as the end of a declaration.
			if (storedMessage.indexOf("?>") > 0) {
				storedHasDeclaration = true;
			}
			if (message.indexOf("?>") > 0) {
				messageHasDeclaration = true;
			}
			// True only when exactly one side has a declaration. It is removed from that side, and
			// two declarations are compared as they are.
			if ((!storedHasDeclaration || !messageHasDeclaration) && (storedHasDeclaration ||  messageHasDeclaration)) {
				if (messageHasDeclaration) {
					message = stripXmlDeclaration(message);
				} else {
					storedMessage = stripXmlDeclaration(storedMessage);
				}
			}
			
			// compare messages
			storedMessage = storedMessage.trim();
			// Both texts are trimmed, so leading or trailing whitespace is ignored.
			assertEquals("Generated message differs from stored message. " + 
			        "operation: " + operationName + " in wsdl: " + wsdlName + 
			        " type: " + messageType + " I/O type: " + inOut, storedMessage, message.trim());		
		} else {
			
			// write message to file
			file.createNewFile();
			// The new baseline is written exactly as generated, declaration and whitespace
			// included.
			FileWriter fw = new FileWriter(file);
			fw.write(message);
			fw.flush();
			fw.close();		
		}
    }

    // strips xml declaration if present
    private String stripXmlDeclaration(String message) {
		// Drops everything up to "?>" plus one following space or \n. For "<?xml
		// version=\"1.0\"?>\n<a/>", "?>" is at 19, the start becomes 22 and "<a/>" is left. With
		// "?>\r\n" only "?>" goes, leaving "\r\n<a/>".
		String result = message;
		int declarationEnd = message.indexOf("?>");
		// Text without "?>", or with it at index 0, comes back unchanged.
		if (declarationEnd > 0) {
			int substringStart = declarationEnd + 2;
			declarationEnd = message.indexOf("?> ");
			if (declarationEnd > 0) {
				substringStart = declarationEnd + 3;
			} else {
				declarationEnd = message.indexOf("?>\n");
				if (declarationEnd > 0) {
					substringStart = declarationEnd + 3;
				}				
			}
			result = result.substring(substringStart);
		}
		return result;
    }
    
    // builds path to message file
    private String buildMessagePath(String path, String wsdlName, String operationName, 
            String messageType, String inOut) {
    	// E.g. "W", "get", "native", "input" gives <messages>/W_get_native_input with no
    	// extension. Callers add .xml, .txt or _error.txt.
    	String result = path + File.separator + wsdlName + "_" + operationName + "_" + messageType +
		"_" + inOut;
    	return result;
    }	
	
    // writes an error file
    private void writeErrorFile(String path, String message, String error) throws Exception {
        // The file holds the assertion text, a blank line and the generated message. An older file
        // of the same name is replaced.
        path += "_error.txt";
        File file = new File(path);
        if (file.exists()) file.delete();
        file.createNewFile();
        FileWriter fw = new FileWriter(file);
        
        fw.write(error);
        fw.write("\n");        
        fw.write("\n");        
        fw.write(message);
        fw.flush();
        fw.close();
    }
    
    // deletes the error files from the messages directory
    private void deleteErrorFiles(String path) {
    	File folder = new File(path);
    	// listFiles gives null when the path is not a readable directory. Subfolders are not
    	// searched.
    	File[] files = folder.listFiles();
    	
    	if (files != null) {
        	for (int i = 0 ; i < files.length; i++) {
        		// Only names ending in _error.txt are removed. Baselines and source files stay.
        		if (files[i].getName().endsWith("_error.txt")) {
        			files[i].delete();
        		}
        	}
    	}
    }
    
    // loads a Cursor from a XML source message
    private MessageSource loadSourceMessage(String wsdlName, String operationName, String ioType) throws Exception {
      // Looks for <messages>/<wsdl>_<operation>_<input|output>_source.xml. Returns null if it is
      // missing or not parsed, and callers then generate without a source.
      DomCursor result = null;
      String sourceMessagePath = messagesPath + File.separator + wsdlName + "_" +
          operationName + "_" + ioType + "_source" + "." + "xml";
      if (new File(sourceMessagePath).exists()) {
          Document xmlSource = XmlUtil.parseFile(sourceMessagePath);
          if (xmlSource != null) {
              result = new DomCursor(new DocumentWrapper(xmlSource));
          }
      }

    	return result;
    }
}
