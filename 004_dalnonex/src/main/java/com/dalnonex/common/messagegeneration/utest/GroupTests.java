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
 * This class runs tests from group{A-H} files in the target directory and prepares output in the messages directory.
 * To run a new group test you have to:
 * 1. add new target/group_NAME.xml file.
 * 2. add new test to this test scenario
 *
 * Stored messages that do not exist yet are written from the generated ones.
 */
public class GroupTests extends TestCase {

    private String m_targetPath;
    private String m_messagesPath;
    private int m_errorCount;

    public void setUp() throws Exception {
        this.m_targetPath = this.getClass().getResource("target").getPath();
        this.m_messagesPath = this.getClass().getResource("messages").getPath();

        // getPath() returns the URL-encoded form, for example "%20" for a space. URLDecoder
        // decodes it so File can find the directory; a literal "+" is kept as a plus sign.
        this.m_targetPath = URLDecoder.decode(this.m_targetPath.replace("+", "%2B"), "UTF-8");
        this.m_messagesPath = URLDecoder.decode(this.m_messagesPath.replace("+", "%2B"), "UTF-8");

        // delete all *_error.txt error files from the messages directory
        deleteErrorFiles(m_messagesPath);
        m_errorCount = 0;
    }

    public void test_GroupA() throws Exception {
        runGroup("group_A");
    }

    public void test_GroupB() throws Exception {
        runGroup("group_B");
    }

    public void test_GroupC() throws Exception {
        runGroup("group_C");
    }

    public void test_GroupD() throws Exception {
        runGroup("group_D");
    }

    public void test_GroupE() throws Exception {
        runGroup("group_E");
    }

    public void test_GroupF() throws Exception {
        runGroup("group_F");
    }

    public void test_GroupG() throws Exception {
        runGroup("group_G");
    }

    public void test_GroupH() throws Exception {
        runGroup("group_H");
    }

    /**
     * Executes one group test.
     * @param groupName
     * @throws Exception
     */
    private void runGroup(String groupName) throws Exception {
        System.out.println("Processing " + groupName + "...");
        File testFile = new File(this.m_targetPath + File.separator + groupName + ".xml");
        assertTrue("File " + testFile.getName() + " not found!", testFile.exists());
        processFile(testFile);
        // assert no error during test execution
        assertEquals(m_errorCount + " error(s) during execution.  See standard out for more information.", 0, m_errorCount);
    }

    private void processFile(File file) throws Exception {

        // use only the file name up to the first dot
        String wsdlName = file.getName();
        // runGroup always passes a name ending in ".xml", so a dot is always present:
        // "group_A.xml" becomes "group_A".
        wsdlName = wsdlName.substring(0, wsdlName.indexOf('.'));

        // first locate wsdl element in received xml
        Document xmlDocument = XmlUtil.parseFile(file.getPath());
        XmlNode soapArchive = new DocumentWrapper(xmlDocument).selectNode("/ObjectSet/Object");
        // The WSDL is located inside the first Object of the archive. The whole archive is still
        // handed to MessageGenerator and MessageHandler.
        XmlNode wsdlNode = new WsdlConsolidator("", soapArchive).findWsdlNode();

        List<String> bindingNames = bindingNames(wsdlNode);
        
        for (int i = 0; i < bindingNames.size(); i++) {
	        List bindingOperationNames = operationNames(bindingNames.get(i), wsdlNode);

	        // process each operation in a wsdl file
	        for (int k = 0; k < bindingOperationNames.size(); k++) {
	            String operationName = (String) bindingOperationNames.get(k);
	            processOperation(soapArchive, wsdlNode, wsdlName, bindingNames.get(i), operationName);
	        }
        }
    }

    private List<String> operationNames(String bindingName, XmlNode wsdl) throws Exception{
        List<String> names = new ArrayList<String>();
        XmlNode definitions = wsdl.findElement("definitions");

        NodeList bindings;
        bindings = definitions.getChildElementsNamed("binding");

        boolean bindingFound = false;
        
        // Stops at the first binding with a matching name. An unknown name yields an empty list,
        // and that binding is then skipped.
        for (int i = 0; i < bindings.getLength() && bindingFound == false; i ++) {
        
        	XmlNode binding = new XmlNode(bindings.item(i));
        	if (binding.getAttribute("name").equals(bindingName)){
        		
        		bindingFound = true;
        	
	            NodeList nodeList = binding.getChildElementsNamed("operation");
	            for (int j = 0; j < nodeList.getLength(); j++) {
	                XmlNode node = new XmlNode(nodeList.item(j));
	                names.add(node.getAttribute("name"));
	            }
        	}
        }
        return names;
    }
    
    private List<String> bindingNames(XmlNode wsdl) {
    	ArrayList<String> bindingNames = new ArrayList<String>();
    	
    	XmlNode definitions = wsdl.findElement("definitions");
        NodeList bindings;
        bindings = definitions.getChildElementsNamed("binding");
        
        for (int i = 0; i < bindings.getLength(); i ++) {
        	XmlNode binding = new XmlNode(bindings.item(i));
        	bindingNames.add(binding.getAttribute("name"));
        }
        
        return bindingNames;
    }

    private void processOperation(XmlNode testArchive, XmlNode wsdl, String wsdlName, String bindingName, String operation) throws Exception {

        MessageGenerator m_generator;
        MessageHandler m_handler;
        MessageSource m_testSourceMessage;

        m_generator = MessageGenerator.create(testArchive, bindingName, operation);
        // test message generator
        if (m_generator == null) {
            throw new Exception("message generator null for operation: " + operation + "in wsdl: " + wsdlName);
        }
        int protocol = m_generator.getKind();

        m_handler = MessageHandler.createForType(protocol, testArchive, bindingName, operation, 0);
        // test message handler
        if (m_handler == null) {
            throw new Exception("message handler null for operation: " + operation + "in wsdl: " + wsdlName);
        }

        // ---------- REQUEST MESSAGES

        MessageSource sourceInput = loadSourceMessage(wsdlName, operation, "input");
        String nativeCannonicalInput = null;
        // A stored source file takes precedence over generated values. The fourth argument is 0
        // for the request and 1 for the response.
        if (sourceInput != null) {
            nativeCannonicalInput = m_generator.generateCanonicalMessage(testArchive, bindingName, operation, 0, sourceInput);
        } else {
            nativeCannonicalInput = m_generator.generateMessage(testArchive, bindingName, operation, 0, true, false);
        }
        // check messages
        /*
         * input source (optional), canonical, native (canonical encoded)
         */
        String generatedAsCanonicalRequest = nativeCannonicalInput.toString();
        String storedPathNameCanonicalRequest = buildMessagePath(m_messagesPath, wsdlName, operation, "canonical", "input");
        try {
            System.out.println("Testing operation: " + operation + " in wsdl: " + wsdlName + " type: canonical I/O type: input");
            // "cannonical" only appears in the assertion text; the file name is taken from
            // storedPathNameCanonicalRequest.
            checkMessage(storedPathNameCanonicalRequest, wsdlName, operation, "cannonical", "input", "xml", generatedAsCanonicalRequest);
        } catch (AssertionFailedError e) {
            writeErrorFile(storedPathNameCanonicalRequest, generatedAsCanonicalRequest, e.getMessage());
            System.out.println("Error during test case execution. " + e.getMessage());
            m_errorCount++;
        }        

        // The native message is encoded from the canonical string, so a canonical difference
        // normally also shows up as a native difference.
        String generatedAsNativeRequest = m_handler.encodeContent(nativeCannonicalInput);
        String storedPathNameNativeRequest = buildMessagePath(m_messagesPath, wsdlName, operation, "native", "input");
        // native messages of kind 1 are stored as xml files, all others as txt files
        String nativeRequestExtension = "xml";
        // Kind 1 native messages are compared as XML; all other kinds are read and compared as
        // plain text.
        if (protocol != 1) {
            nativeRequestExtension = "txt";
        }
        try {
            System.out.println("Testing operation: " + operation + " in wsdl: " + wsdlName + " type: native I/O type: input");
            checkMessage(storedPathNameNativeRequest, wsdlName, operation, "native", "input", nativeRequestExtension, generatedAsNativeRequest);
        } catch (AssertionFailedError e) {
            writeErrorFile(storedPathNameNativeRequest, generatedAsNativeRequest, e.getMessage());
            System.out.println("Error during test case execution. " + e.getMessage());
            m_errorCount++;
        }

        // ---------- RESPONSE MESSAGES
        MessageSource sourceOutput = loadSourceMessage(wsdlName, operation, "output");
        String nativeCannonicalOutput = null;
        if (sourceOutput != null) {
            nativeCannonicalOutput = m_generator.generateCanonicalMessage(testArchive, bindingName, operation, 1, sourceOutput);
        } else {
            nativeCannonicalOutput = m_generator.generateMessage(testArchive, bindingName, operation, 1, true, false);
        }
        String generatedAsCanonicalResponse = nativeCannonicalOutput.toString();
        String storedPathNameCanonicalResponse = buildMessagePath(m_messagesPath, wsdlName, operation, "canonical", "output");
        try {
            System.out.println("Testing operation: " + operation + " in wsdl: " + wsdlName + " type: canonical I/O type: output");
            checkMessage(storedPathNameCanonicalResponse, wsdlName, operation, "cannonical", "output", "xml", generatedAsCanonicalResponse);
        } catch (AssertionFailedError e) {
            writeErrorFile(storedPathNameCanonicalResponse, generatedAsCanonicalResponse, e.getMessage());
            System.out.println("Error during test case execution. " + e.getMessage());
            m_errorCount++;
        }        
        // The native response is checked only for kind 1; for other kinds just the canonical
        // response is compared.
        if (protocol == 1) {
            String generatedAsNativeResponse = m_handler.encodeContent(nativeCannonicalOutput);
            String storedPathNameNativeResponse = buildMessagePath(m_messagesPath, wsdlName, operation, "native", "output");
            try {
                System.out.println("Testing operation: " + operation + " in wsdl: " + wsdlName + " type: native I/O type: output");
                checkMessage(storedPathNameNativeResponse, wsdlName, operation, "native", "output", "xml", generatedAsNativeResponse);
            } catch (AssertionFailedError e) {
                writeErrorFile(storedPathNameNativeResponse, generatedAsNativeResponse, e.getMessage());
                System.out.println("Error during test case execution. " + e.getMessage());
                m_errorCount++;
            }
        }
    }

    /**
     * Loads messages from file and compares with new generated.
     * If the stored file does not exist, it is created with the new message.
     * @param storedPackageName
     * @param operation
     * @param msgCase
     * @throws Exception
     */
    private void checkMessage(String storedPackageName, String wsdlName, String operation, String msgType, String msgCase, String extension, String newMessage) throws Exception {

        File storedFile = new File(storedPackageName + "." + extension);
        String oldMessage = "";
        String nMessage = newMessage;

        if (storedFile.exists()) {
            if (extension.equals("xml")) {
                // Stored XML is parsed and serialized again, so it is compared in documentToString
                // form rather than as raw file text.
                Document xmlDocument = XmlUtil.parseFile(storedPackageName + "." + extension);
                oldMessage = XmlUtil.documentToString(xmlDocument);
            } else {
            	FileReader in = new FileReader(storedFile);
            	BufferedReader br = new BufferedReader(in);
            	String line = br.readLine();
            	
            	while (line != null) {
            		oldMessage = oldMessage + line + "\n";
            		line = br.readLine();
            	}
            	br.close();
            }

            // Removes the xml declaration when only one of the two messages has it
            boolean nMessageContainsXmlTag = nMessage.indexOf("?>") > 0 ? true : false;
            boolean oldMessageContainsXmlTag = oldMessage.indexOf("?>") > 0 ? true : false;
            if ((nMessageContainsXmlTag && oldMessageContainsXmlTag) || (!nMessageContainsXmlTag && !oldMessageContainsXmlTag)) {

            } else if (nMessageContainsXmlTag) {
                nMessage = stripXmlDeclaration(nMessage);
            } else {
                oldMessage = stripXmlDeclaration(oldMessage);
            }

            // Both sides are trimmed, so leading or trailing whitespace is ignored in the
            // comparison. Text files are read back line by line and each
            // line gets "\n" appended, so the trim drops that final newline.
            assertEquals("Generated message differs from stored message. operation: " + operation + " in wsdl: " + wsdlName + " type: " + msgType + " I/O type: " + msgCase, oldMessage.trim(), nMessage.trim());
        } else {
        	storedFile.createNewFile();
        	FileWriter out = new FileWriter(storedFile);
        	out.write(newMessage);
        	out.flush();
        	out.close();
        }
    }

    /**
     * Cuts everything up to the first "?>", and also a single space or "\n" right after it.
     * Example: "<?xml version=\"1.0\"?>\n<a/>" becomes "<a/>". With "?>\r\n", only "?>" is
     * removed, and the remaining "\r\n" is kept.
     */
    private String stripXmlDeclaration(String message){
        String nMessage = message;
        int startXml = nMessage.indexOf("?>");
        if (startXml > 0) {
            int stripFrom = startXml + 2;
            int findSpace = nMessage.indexOf("?> ");
            if (findSpace > 0) {
                stripFrom = findSpace + 3;

            } else {
                int findE = nMessage.indexOf("?>\n");
                if (findE > 0) {
                    stripFrom = findE + 3;
                }
            }
            nMessage = nMessage.substring(stripFrom);
        }
        return nMessage;
    }
    
    /**
     * No extension here; checkMessage adds it. Example: messages/group_A_op_canonical_input, plus
     * ".xml". The binding name is not part of the path, so operations with the same name in
     * different bindings share stored files.
     */
    private String buildMessagePath(String packagePath, String wsdlName, String operation, String msgType, String msgCase) {
        return packagePath + File.separator + wsdlName + "_" + operation + "_" + msgType + "_" + msgCase;
    }

    /**
     * Creates file named storedPackageName + '_error.txt' and writes there content and message.
     * If file exists, it's deleted and created again.
     * @param storedPackageName
     * @param message
     * @param content
     * @throws Exception
     */
    private void writeErrorFile(String storedPackageName, String message, String content) throws Exception {

        File errorFile = new File(storedPackageName + "_error.txt");
        if (errorFile.exists()) {
            errorFile.delete();
        }

        errorFile.createNewFile();
        FileWriter fileWriter = new FileWriter(errorFile);
        fileWriter.write(content);
        fileWriter.write("\n");
        fileWriter.write("\n");
        fileWriter.write(message);
        fileWriter.flush();
        fileWriter.close();
    }

    /**
     * Deletes all *_error.txt error files from given path. If none, nothing happens.
     * @param path
     */
    private void deleteErrorFiles(String path) {
        File messagesDir = new File(path);
        // listFiles returns null when the path is not a readable directory; nothing is deleted
        // then.
        File[] files = messagesDir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().endsWith("_error.txt")) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * If there is source for given operation in the messages directory, DomCursor to source message is created.
     * If there is no source file, returns null.
     *
     * @param wsdlName
     * @param operation
     * @param inputOutputCase Either input or output. Source filename is: wsdlName_operation_[input|output]_source.xml
     * @return DomCursor with message if there is a source file, else returns null.
     * @throws Exception
     */
    private MessageSource loadSourceMessage(String wsdlName, String operation, String inputOutputCase) throws Exception {

        DomCursor sourceMessage = null;
        // Example: messages/group_A_op_input_source.xml. Returns null if that file does not exist
        // or does not parse to a document.
        String source = this.m_messagesPath + File.separator + wsdlName + "_" + operation + "_" + inputOutputCase + "_source" + "." + "xml";

        File f = new File(source);
        if (f.exists()) {
            Document document = XmlUtil.parseFile(source);
            if (document != null) {
                DocumentWrapper documentWrapper = new DocumentWrapper(document);
                sourceMessage = new DomCursor(documentWrapper);

            }
        }
        return sourceMessage;
    }

}
