package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagehandling.DocumentCursor;
import com.dalnonex.common.messagehandling.MessageCursor;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.misc.WsdlManager;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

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
 * Golden-file tests: for every binding and operation of a group file in target, canonical and
 * native messages are compared with files in messages. A missing stored file is written from the
 * current output and that check passes, so deleting a stored file re-baselines it.
 */
public class GroupTests extends TestCase {
	private String targetPath;
	private String messagesPath;
	private int errorCount;

	/**
	 * setUp runs before every test method, so error files from a previous test in the same run are
	 * removed too; only the last test's error files survive.
	 */
	@Override
	public void setUp() throws Exception {
		targetPath = this.getClass().getResource("target").getPath();	// URL path with forward slashes
		messagesPath = this.getClass().getResource("messages").getPath();	

		// decode path in case there are spaces
		targetPath = URLDecoder.decode(targetPath.replace("+", "%2B"), "UTF-8");
		messagesPath = URLDecoder.decode(messagesPath.replace("+", "%2B"), "UTF-8");

		// delete prior error files
		deleteErrorFiles(messagesPath);

		// initialize error count
		this.errorCount = 0;

	}


	public void test_GroupA() throws Exception {
		String groupName = "group_A";
		runGroup(groupName);
	}

	public void test_GroupB() throws Exception {	
		String groupName = "group_B";
		runGroup(groupName);
	}

	public void test_GroupC() throws Exception {
		String groupName = "group_C";
		runGroup(groupName);
	}

	public void test_GroupD() throws Exception {
		String groupName = "group_D";
		runGroup(groupName);
	}

	public void test_GroupE() throws Exception {
		String groupName = "group_E";
		runGroup(groupName);
	}

	public void test_GroupF() throws Exception {
		String groupName = "group_F";
		runGroup(groupName);
	}

	public void test_GroupG() throws Exception {
		String groupName = "group_G";
		runGroup(groupName);
	}
	
	public void test_GroupH() throws Exception {
		String groupName = "group_H";
		runGroup(groupName);
	}

	/**
	 * Mismatches only raise errorCount, so every operation in the group is checked before this
	 * single assert fails.
	 */
	private void runGroup(String groupName) throws Exception {
		System.out.println("Processing " + groupName + "...");

		File file = new File(targetPath + File.separator + groupName + ".xml");

		assertTrue("File " + file.getName() + " not found!", file.exists());

		processFile(file);

		assertEquals(errorCount + " error(s) during execution.  See standard out for more information.", 0, errorCount);
	}



	private void processFile(File file) throws Exception {

		// Everything before the first dot is the group name; group_A.xml gives group_A, which
		// prefixes all message file names.
		String fileName = file.getName();
		// truncate group file extension to get base group name
		String groupName = fileName.substring(0, fileName.indexOf('.'));

		Document soapUIDoc = XmlUtilities.getXMLDocumentFromFile(file.getPath());
		XmlDocument objectSetDoc = new XmlDocument(soapUIDoc);
		XmlNode objectNode = objectSetDoc.selectSingleNode("/ObjectSet/Object");
		WsdlManager wsdlManager = new WsdlManager("", objectNode);
		XmlNode wsdlNode = wsdlManager.getWsdlOrConsolidated();

		// get the wsdl binding names
		List<String> wsdlBindings = getBindingNames(wsdlNode);

		// for each binding, get the wsdl operations
		for (int bindingIndex = 0; bindingIndex < wsdlBindings.size(); bindingIndex++) {

			List<String> wsdlOperations = getOperationNames(wsdlBindings.get(bindingIndex), wsdlNode);

			// for each operation name, call create message generator and generate test cases.
			for (int index = 0; index < wsdlOperations.size(); index++) {
				String operationName = wsdlOperations.get(index);

				// run tests for operation
				this.testOperation(objectNode, wsdlNode, groupName, wsdlBindings.get(bindingIndex), operationName);
			}
		}
	}

	

	private List<String> getOperationNames(String bindingName, XmlNode wsdl) throws Exception {
		List<String> bindingOpers = new ArrayList<String>();

		// get definitions node
		XmlNode definitionsNode = wsdl.findDescendentNodeWithName("definitions");

		// get a list of binding nodes
		NodeList bindingNodes = definitionsNode.findChildNodesWithName("binding");

		// iterate thru bindings to find binding name
		for (int index = 0; index < bindingNodes.getLength(); index++) {
			XmlNode binding = new XmlNode(bindingNodes.item(index));
			String name = binding.getAttribute("name");
			if (name.equals(bindingName)) {
				// found binding, get operations
				NodeList operationNodes = binding.findChildNodesWithName("operation");

				for (int operIndex = 0; operIndex < operationNodes.getLength(); operIndex++) {
					XmlNode operationNode = new XmlNode(operationNodes.item(operIndex));
					bindingOpers.add(operationNode.getAttribute("name"));
				}

				// Only the first binding with a matching name contributes operations.
				break;	// found binding and it's operations
			}
		}

		return bindingOpers;
	}


	private List<String> getBindingNames(XmlNode wsdl) {
		List<String> bindings = new ArrayList<String>();

		// get definitions node
		XmlNode definitionsNode = wsdl.findDescendentNodeWithName("definitions");

		// get a list of binding nodes
		NodeList bindingNodes = definitionsNode.findChildNodesWithName("binding");

		// get a list of binding names
		for (int index = 0; index < bindingNodes.getLength(); index++) {
			bindings.add((new XmlNode(bindingNodes.item(index))).getAttribute("name"));
		}

		return bindings;
	}





	private void testOperation(XmlNode serviceDef, XmlNode wsdl, String groupName, String bindingName, String operationName) throws Exception {

		// create message generator
		MessageGenerator msgGen = MessageGenerator.createGenerator(serviceDef, bindingName, operationName);

		// Throwing here ends the whole group rather than counting an error, so later operations
		// are not checked.
		if (msgGen == null) throw new Exception("message generator null for operation: " + operationName + "in wsdl: " + groupName);

		int operType = msgGen.getType();


		// create message handler
		MessageHandler msgHandler = MessageHandler.createMessage(operType, serviceDef, bindingName, operationName, 0);
		if (msgHandler == null) throw new Exception("message handler null for operation: " + operationName + "in wsdl: " + groupName);


		// ========= input =========
		// load source message
		MessageCursor msgSourceCursor = this.loadSourceMessage(groupName, operationName, "input");

		// generate canonical message
		String inputMsg = null;
		// A stored source message fixes the values; without one the generator supplies its own,
		// which the stored canonical file must then match.
		if (msgSourceCursor != null) {
			// generate message using the stored source message
			inputMsg = msgGen.generateCanonicalMessage(serviceDef, bindingName, operationName, 0, msgSourceCursor);
		} else {
			// generate message with tool generated values
			inputMsg = msgGen.generateMessageWithOptions(serviceDef, bindingName, operationName, 0, true, false);
		}

		// build base message path
		String msgBasePath = buildMessagePath(this.messagesPath, groupName, operationName, "canonical", "input");

		// Only assertion failures are caught, so the remaining comparisons for this operation
		// still run; other exceptions end the group.
		try {
			System.out.println("Testing operation: " + operationName + " in wsdl: " + groupName + " type: canonical I/O type: input");

			// compare canonical input message with known value
			this.compareWithStored(msgBasePath, groupName, operationName, "cannonical", "input", "xml", inputMsg);
		}
		catch (AssertionFailedError ex) {
			// write informative error message to output stream
			this.writeErrorFile(msgBasePath, inputMsg, ex.getMessage());

			System.out.println("Error during test case execution. " + ex.getMessage());
			this.errorCount ++;
		}


		// extract native body from generated input message
		String nativeInputBody = msgHandler.extractContent(inputMsg);

		// build base message path
		msgBasePath = buildMessagePath(this.messagesPath, groupName, operationName, "native", "input");

		// set native body file extension based on type of operation
		String nativeFileExtension = "xml";	// default to xml
		// Type 1 native bodies are stored and compared as XML; all other types are compared as
		// plain text line by line.
		if (operType != 1) {
			nativeFileExtension = "txt";	// plain text body for other operation types
		}

		try {
			System.out.println("Testing operation: " + operationName + " in wsdl: " + groupName + " type: native I/O type: input");


			// compare native input message with known value
			this.compareWithStored(msgBasePath, groupName, operationName, "native", "input", nativeFileExtension, nativeInputBody);
		}
		catch (AssertionFailedError ex) {
			// write informative error message to output stream
			this.writeErrorFile(msgBasePath, nativeInputBody, ex.getMessage());

			System.out.println("Error during test case execution. " + ex.getMessage());
			this.errorCount ++;
		}


		// ========= output =========
		// load source message
		msgSourceCursor = this.loadSourceMessage(groupName, operationName, "output");

		// generate canonical message
		String outputMsg = null;
		if (msgSourceCursor != null) {
			// generate message using the stored source message
			outputMsg = msgGen.generateCanonicalMessage(serviceDef, bindingName, operationName, 1, msgSourceCursor);
		} else {
			// generate message with tool generated values
			outputMsg = msgGen.generateMessageWithOptions(serviceDef, bindingName, operationName, 1, true, false);
		}

		// build base message path
		msgBasePath = buildMessagePath(this.messagesPath, groupName, operationName, "canonical", "output");

		try {
			System.out.println("Testing operation: " + operationName + " in wsdl: " + groupName + " type: canonical I/O type: output");

			// compare canonical output message with known value
			this.compareWithStored(msgBasePath, groupName, operationName, "cannonical", "output", "xml", outputMsg);
		}
		catch (AssertionFailedError ex) {
			// write informative error message to output stream
			this.writeErrorFile(msgBasePath, outputMsg, ex.getMessage());

			System.out.println("Error during test case execution. " + ex.getMessage());
			this.errorCount ++;
		}

		// native output message is only checked for operation type 1
		if (operType == 1) {
			// extract native body from generated output message
			String nativeOutputBody = msgHandler.extractContent(outputMsg);

			// build base message path
			msgBasePath = buildMessagePath(this.messagesPath, groupName, operationName, "native", "output");

			// native output message is always xml
			nativeFileExtension = "xml";

			try {
				System.out.println("Testing operation: " + operationName + " in wsdl: " + groupName + " type: native I/O type: output");

				// compare native output message with known value
				this.compareWithStored(msgBasePath, groupName, operationName, "native", "output", nativeFileExtension, nativeOutputBody);
			}
			catch (AssertionFailedError ex) {
				// write informative error message to output stream
				this.writeErrorFile(msgBasePath, nativeOutputBody, ex.getMessage());

				System.out.println("Error during test case execution. " + ex.getMessage());
				this.errorCount ++;
			}
		}
	}

	private void compareWithStored(String messageBasePath, String group, String oper, String type, String msgType, 
			String fileExtension, String newMessage) throws Exception {

		// The stored file's name is the base path plus the extension, e.g.
		// group_A_op_native_input.txt.
		File fileObj = new File(messageBasePath + "." + fileExtension);
		if (fileObj.exists()) {
			String storedMsg = "";

			// XML files are parsed and re-serialized, so the comparison depends on the serializer
			// output rather than on the stored file's layout.
			if (fileExtension.equals("xml")) {
				// load xml document into string for comparison
				Document xmlMsgDoc = XmlUtilities.getXMLDocumentFromFile(messageBasePath + "." + fileExtension);
				storedMsg = XmlUtilities.serializeDocument(xmlMsgDoc);
			}
			else {
				// file contents not xml, open and read into String 
				FileReader fileReader = new FileReader(fileObj);
				BufferedReader reader = new BufferedReader(fileReader);

				String line = reader.readLine();
				while (line != null) {
					// Every line gets '\n', including the last; the trim in the assert removes
					// that final one.
					storedMsg = storedMsg + line + "\n";

					line = reader.readLine();
				}
				reader.close();
			}

			// Any "?>" past index 0 counts as a declaration, including one closing a later
			// processing instruction.
			boolean newHasDeclaration = (newMessage.indexOf("?>") > 0);
			boolean storedHasDeclaration = (storedMsg.indexOf("?>") > 0);

			// Strip only the side that has a declaration so both strings are compared without it.
			if ((newHasDeclaration && storedHasDeclaration) 
					|| ((newHasDeclaration == false) && (storedHasDeclaration == false))) {
				// both have or both doesn't have xml declaration.  don't need to strip
			}
			else if (newHasDeclaration == true) {
				newMessage = stripXmlDeclaration(newMessage);
			}
			else {
				storedMsg = stripXmlDeclaration(storedMsg);
			}

			// compare new generated message with stored message
			assertEquals("Generated message differs from stored message. " 
					+ "operation: " + oper + " in wsdl: " + group + " type: " + type + " I/O type: " + msgType, storedMsg.trim(), newMessage.trim());
		}
		else {
			// stored file not present.  Create file and save new message

			fileObj.createNewFile();

			FileWriter fileWriter = new FileWriter(fileObj);
			fileWriter.write(newMessage);
			fileWriter.flush();
			fileWriter.close();
		}


	}


	/**
	 * For "<?xml version='1.0'?>\n<a/>", "?>" is at 19 and "?>\n" matches at 19, so the result
	 * starts at 22: "<a/>". Only one space or '\n' after the declaration is dropped.
	 */
	private String stripXmlDeclaration(String message) {
		String strippedMessage = message;

		int startIndex = message.indexOf("?>");

		if (startIndex > 0) {
			startIndex = startIndex + 2;
			int end = message.indexOf("?> ");	// handle trailing space following xml declaration

			if (end > 0) {
				startIndex = end + 3;
			}
			else {
				end = message.indexOf("?>\n");	// handle newline following xml declaration

				if (end > 0) {
					startIndex = end + 3;
				}							
			}

			strippedMessage = strippedMessage.substring(startIndex);
		}

		return strippedMessage;
	}


	/**
	 * With groupName group_A, operName op, messageType native and operType input, this gives
	 * messagePath + separator + group_A_op_native_input; operType here is the message direction.
	 */
	private String buildMessagePath(String messagePath, String groupName, String operName, String messageType, String operType) {
		return messagePath + File.separator + groupName + "_" + operName + "_" + messageType + "_" + operType;
	}

	private void writeErrorFile(String messageBasePath, String message, String errorMessage) throws Exception {

		// The _error.txt suffix must stay in step with the one deleteErrorFiles looks for.
		File fileObj = new File(messageBasePath + "_error" + ".txt");
		if (fileObj.exists()) {
			// file exists, delete it
			fileObj.delete();
		}

		// create error file
		fileObj.createNewFile();

		FileWriter fileWriter = new FileWriter(fileObj);
		fileWriter.write(errorMessage);
		fileWriter.write("\n");
		fileWriter.write("\n");
		fileWriter.write(message);
		fileWriter.flush();
		fileWriter.close();
	}



	private void deleteErrorFiles(String location) {
		// delete prior error files

		File dirFile = new File(location);
		// listFiles returns null when the path is not a directory or cannot be read.
		File[] files = dirFile.listFiles();

		if (files != null) {
			for (int index = 0; index < files.length; index++) {
				if (files[index].getName().endsWith("_error.txt")) {
					files[index].delete();
				}
			}
		}
	}


	/**
	 * Looks for <group>_<operation>_<input|output>_source.xml in messages; returns null when it is
	 * absent or loading gives null, and the caller then generates its own values.
	 */
	private MessageCursor loadSourceMessage(String wsdlName, String operName, String msgType) throws Exception {
		MessageCursor msgSourceCursor = null;

		String fileName = messagesPath + File.separator + wsdlName + "_" + operName + "_" + msgType + "_source" + "." + "xml";

		// check if file exists. load source message if it does
		File file = new File(fileName);
		if (file.exists()) {
			// load xml document 
			Document sourceDoc = XmlUtilities.getXMLDocumentFromFile(fileName);
			if (sourceDoc != null) {
				msgSourceCursor = new DocumentCursor(new XmlDocument(sourceDoc));
			}
		}

		return msgSourceCursor;
	}	

}
