/*
 * Runs golden-file regression tests for message generation. Each test loads a target XML file from
 * the "target" resource directory and gets its WSDL through WsdlManager. It then walks the
 * bindings and operations, generating canonical input and output messages with MessageGenerator
 * and native forms with MessageHandler. Each result is compared with a stored file under
 * "messages"; when no stored file exists, the result is written as the new baseline. Mismatches
 * are caught, written to _error.txt files and counted in errorCount, and each runner fails once at
 * the end if the count is not zero.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.MessageCursor;
import com.dalnonex.common.messagehandling.DocumentCursor;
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
 * Unit tests for the MessageGenerator class
 */
public class MessageGenerationTests extends TestCase
{
	/**
	 * Filesystem path of the directory holding target definition files, resolved in setUp relative
	 * to this class's package.
	 */
	private String targetDir;
	/**
	 * Filesystem path of the directory holding stored baselines, message source files and
	 * generated _error.txt files.
	 */
	private String messagesDir;

	public void setUp() throws Exception
	{
		// getResource with a relative name resolves against this class's package, so both
		// directories must sit beside the compiled class.
		targetDir = getClass().getResource("target").getPath();
		messagesDir = getClass().getResource("messages").getPath();

		// decode the paths so spaces and/or other unusual characters are handled
		targetDir = URLDecoder.decode(targetDir.replace("+", "%2B"), "UTF-8");
		// URLDecoder turns '+' into a space, so literal plus signs are escaped first; for example
		// "a+b%20c" becomes "a%2Bb%20c" and decodes to "a+b c".
		messagesDir = URLDecoder.decode(messagesDir.replace("+", "%2B"), "UTF-8");

		// Removing leftover _error.txt files first means any error file present after the run came
		// from this test.
		deleteErrorFiles(messagesDir);
		// Starting at zero lets the runner's final assertion count only this test's mismatches.
		errorCount = 0;
	}

	/**
	 * The named tests pass the target file name without its ".xml" extension, and every binding
	 * and operation in that file is checked.
	 */
	public void testAnagram() throws Exception
	{
		runNamedTestAllBindings("Anagram");
	}

	public void testActivityCollector() throws Exception
	{
		runNamedTestAllBindings("ActivityCollector");
	}

	public void testAnnotatedElements() throws Exception
	{
		runNamedTestAllBindings("AnnotatedElements");
	}

	public void testKACE() throws Exception
	{
		runNamedTestAllBindings("KACE");
	}

	public void testEDS() throws Exception
	{
		runNamedTestAllBindings("EDS Load Test Target - soap");
	}

	public void testSalesforce() throws Exception
	{
		runNamedTestAllBindings("SalesForce");
	}

	public void testXFireService() throws Exception
	{
		runNamedTestAllBindings("XFireService");
	}

	public void testYahooSearch() throws Exception
	{
		runNamedTestAllBindings("YahooSearch");
	}

	public void testRally() throws Exception
	{
		runNamedTestAllBindings("rally");
	}

	public void testRESTAdviceService() throws Exception
	{
		runNamedTestAllBindings("REST AdviceService");
	}

	public void testAttributeGroup() throws Exception
	{
		runNamedTestAllBindings("AttributeGroup");
	}

	public void testBlackboard() throws Exception
	{
		// Unlike the named runners, this test checks one hard-coded REST binding and operation and
		// also runs a native-to-canonical round trip.
		File targetFile = new File(targetDir + File.separator + "Blackboard" + FILE_EXTENSION);
		assertTrue("File " + targetFile.getName() + " not found!", targetFile.exists());

		// Stays null unless a source document exists, in which case generation starts from that
		// document's content.
		DocumentCursor msgCursor = null;
		String docPath = messagesDir + File.separator + "Blackboard_get_input_source" + ".xml";
		if (new File(docPath).exists())
		{
			Document messageDoc = XmlUtilities.getXMLDocumentFromFile(docPath);
			if (messageDoc != null)
			{
				msgCursor = new DocumentCursor(new XmlDocument(messageDoc));
			}
		}

		// read target
		Document targetDoc = XmlUtilities.getXMLDocumentFromFile(targetFile.getPath());
		// Target files are expected to have an ObjectSet root whose Object child holds the
		// definition.
		XmlNode targetNode = (new XmlDocument(targetDoc)).selectSingleNode("/ObjectSet/Object");

		// get the message generator
		MessageGenerator generator = MessageGenerator.createGenerator(targetNode, "RestGetBinding", "get");
		if (generator == null)
		{
			throw new Exception("message generator null for operation: " + "get" + " in wsdl: " + "Blackboard");
		}

		MessageHandler handler = null;

		// message index 0 is the input
		String canonicalMessage = generator.generateCanonicalMessage(targetNode, "RestGetBinding", "get", 0, msgCursor);
		// On a first run the baseline file does not exist yet, so this call writes it instead of
		// comparing.
		checkGeneratedMessage(messagesDir + File.separator + "Blackboard_canonical_get_input", "Blackboard", "get", "canonical", "input", XML_EXTENSION, canonicalMessage);

		// Failures in this test are not caught or counted; any mismatch fails the test at once.
		handler = MessageHandler.createMessage(null, targetNode, "RestGetBinding", "get", 0);
		String rawMessage = handler.extractContent(canonicalMessage);
		checkGeneratedMessage(messagesDir + File.separator + "Blackboard_native_get_input", "Blackboard", "get", "native", "input", XML_EXTENSION, rawMessage);

		// Decoding the native form must reproduce the canonical message, so it is checked against
		// the same stored file as the first canonical check.
		canonicalMessage = handler.decodeContent(rawMessage);
		checkGeneratedMessage(messagesDir + File.separator + "Blackboard_canonical_get_input", "Blackboard", "get", "canonical", "input", XML_EXTENSION, canonicalMessage);

	}

	public void testHnRBlock() throws Exception
	{
		// Runs every operation of every binding except one named binding, through testOperation.
		runNamedTestAllOperations("HnR Block");
	}

	public void testCase16394() throws Exception
	{
		// Limited to a single binding and operation of this target by runFetchResultSetTest.
		runNamedTest("BrowseService");
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////
	///			Private Methods
	////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////

	private void runNamedTest(String wsdlName) throws Exception
	{
		// The three runners differ only in which walker they call; all of them require zero
		// counted errors, since per-operation mismatches are recorded rather than thrown.
		System.out.println("Processing " + wsdlName + "...");
		File targetFile = new File(targetDir + File.separator + wsdlName + FILE_EXTENSION);
		assertTrue("File " + targetFile.getName() + " not found!", targetFile.exists());
		runFetchResultSetTest(targetFile);
		assertEquals(errorCount + " error(s) during execution.  See standard out for more information.", 0, errorCount);
	}

	private void runNamedTestAllOperations(String wsdlName) throws Exception
	{
		System.out.println("Processing " + wsdlName + "...");
		File targetFile = new File(targetDir + File.separator + wsdlName + FILE_EXTENSION);
		assertTrue("File " + targetFile.getName() + " not found!", targetFile.exists());
		runFileExceptFfData(targetFile);
		assertEquals(errorCount + " error(s) during execution.  See standard out for more information.", 0, errorCount);
	}

	private void runNamedTestAllBindings(String wsdlName) throws Exception
	{
		System.out.println("Processing " + wsdlName + "...");
		File targetFile = new File(targetDir + File.separator + wsdlName + FILE_EXTENSION);
		assertTrue("File " + targetFile.getName() + " not found!", targetFile.exists());
		runFileAllBindings(targetFile);
		assertEquals(errorCount + " error(s) during execution.  See standard out for more information.", 0, errorCount);
	}

	/**
	 * Checks only the operation "fetchResultSet" on the binding "BrowseServiceSoap11Binding";
	 * other bindings and operations are skipped.
	 */
	private void runFetchResultSetTest(File target) throws Exception
	{
		String wsdlName = target.getName();
		// The name is cut at the first '.', so "Foo.v2.xml" yields "Foo"; stored message and
		// source file names are built from this value.
		wsdlName = wsdlName.substring(0, wsdlName.indexOf('.'));

		// read target
		Document targetDoc = XmlUtilities.getXMLDocumentFromFile(target.getPath());
		XmlNode targetNode = (new XmlDocument(targetDoc)).selectSingleNode("/ObjectSet/Object");

		// getWsdlOrConsolidated supplies the WSDL node whose definitions element is scanned for
		// bindings.
		WsdlManager wsdlManager = new WsdlManager("", targetNode);
		XmlNode wsdl = wsdlManager.getWsdlOrConsolidated();

		List bindingNames = getBindingNames(wsdl);

		for (int i = 0; i < bindingNames.size(); i++)
		{
			if (((String) bindingNames.get(i)).equals("BrowseServiceSoap11Binding"))
			{
				List operationNames = getOperationNames((String) bindingNames.get(i), wsdl);
				for (int j = 0; j < operationNames.size(); j++)
				{
					String operationName = (String) operationNames.get(j);

					if (operationName.equals("fetchResultSet"))
					{
						testOperationWithSources(targetNode, wsdl, wsdlName, (String) bindingNames.get(i), operationName);
					}
				}
			}
		}
	}

	/**
	 * Uses testOperation, whose stored file names include the binding name, and skips the binding
	 * "WebHttpBinding_ffDataService".
	 */
	private void runFileExceptFfData(File target) throws Exception
	{
		String wsdlName = target.getName();
		wsdlName = wsdlName.substring(0, wsdlName.indexOf('.'));

		// read target
		Document targetDoc = XmlUtilities.getXMLDocumentFromFile(target.getPath());
		XmlNode targetNode = (new XmlDocument(targetDoc)).selectSingleNode("/ObjectSet/Object");

		WsdlManager wsdlManager = new WsdlManager("", targetNode);
		XmlNode wsdl = wsdlManager.getWsdlOrConsolidated();

		List bindingNames = getBindingNames(wsdl);

		for (int i = 0; i < bindingNames.size(); i++)
		{
			if (!((String) bindingNames.get(i)).equals("WebHttpBinding_ffDataService"))
			{
				List operationNames = getOperationNames((String) bindingNames.get(i), wsdl);
				for (int j = 0; j < operationNames.size(); j++)
				{
					String operationName = (String) operationNames.get(j);

					testOperation(targetNode, wsdl, wsdlName, (String) bindingNames.get(i), operationName);
				}
			}
		}

	}

	/**
	 * Generates and checks four messages in order: canonical input, native input, canonical output
	 * and, for type 1 only, native output. Unlike testOperationWithSources, stored paths include
	 * the binding name, and the output is always generated without a source document.
	 */
	private void testOperation(XmlNode targetNode, XmlNode wsdl, String wsdlName, String bindingName, String operationName) throws Exception
	{
		MessageGenerator generator = MessageGenerator.createGenerator(targetNode, bindingName, operationName);
		if (generator == null)
		{
			throw new Exception("message generator null for operation: " + operationName + "in wsdl: " + wsdlName);
		}
		// The generator's type selects the handler and decides which native file extension and
		// output checks apply.
		int type = generator.getType();
		MessageHandler handler = MessageHandler.createMessage(type, targetNode, bindingName, operationName, 0);
		if (generator == null)
		{
			throw new Exception("message handler null for operation: " + operationName + "in wsdl: " + wsdlName);
		}

		String canonicalMessage;
		String clientRequest;
		String fileName;
		// The source file is keyed by WSDL and operation name only, so operations with the same
		// name in different bindings share one input source.
		MessageCursor msgCursor = loadMessageSource(wsdlName, operationName, "input");
		// message index 0 is the input, 1 the output
		if (msgCursor != null)
		{
			canonicalMessage = generator.generateCanonicalMessage(targetNode, bindingName, operationName, 0, msgCursor);
		}
		else
		{
			canonicalMessage = generator.generateMessageWithOptions(targetNode, bindingName, operationName, 0, true, false);
		}
		// For example, WSDL "HnR Block", binding "B" and operation "Op" give "<messagesDir>/HnR
		// Block_B_Op_canonical_input"; the extension is added in checkGeneratedMessage.
		String filePath = messagesDir + File.separator + wsdlName + "_" + bindingName + "_" + operationName + "_canonical_input";
		try
		{
			System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName + " type: canonical" + " I/O type: input");
			checkGeneratedMessage(filePath, wsdlName, operationName, "cannonical", "input", XML_EXTENSION, canonicalMessage);
		}
		catch (AssertionFailedError a)
		{
			// Only assertion failures are caught, so a mismatch is recorded and the later checks
			// still run; generation or I/O exceptions end the test.
			writeErrorFile(filePath, canonicalMessage, a.getMessage());
			System.out.println("Error during test case execution. " + a.getMessage());
			errorCount++;
		}

		// The native form is extracted from the canonical input generated just above.
		clientRequest = handler.extractContent(canonicalMessage);
		filePath = messagesDir + File.separator + wsdlName + "_" + bindingName + "_" + operationName + "_native_input";
		fileName = NATIVE_XML_EXTENSION;
		// only message type 1 has an XML native form
		if (type != 1)
		{
			fileName = TEXT_EXTENSION;
		}

		try
		{
			System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName + " type: native" + " I/O type: input");
			checkGeneratedMessage(filePath, wsdlName, operationName, "native", "input", fileName, clientRequest);
		}
		catch (AssertionFailedError a)
		{
			writeErrorFile(filePath, clientRequest, a.getMessage());
			System.out.println("Error during test case execution. " + a.getMessage());
			errorCount++;
		}

		// Message index 1 is the output; here it never uses a source document.
		canonicalMessage = generator.generateMessageWithOptions(targetNode, bindingName, operationName, 1, true, false);
		filePath = messagesDir + File.separator + wsdlName + "_" + bindingName + "_" + operationName + "_canonical_output";
		try
		{
			System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName + " type: canonical" + " I/O type: output");
			checkGeneratedMessage(filePath, wsdlName, operationName, "cannonical", "output", XML_EXTENSION, canonicalMessage);
		}
		catch (AssertionFailedError a)
		{
			writeErrorFile(filePath, canonicalMessage, a.getMessage());
			System.out.println("Error during test case execution. " + a.getMessage());
			errorCount++;
		}

		// Other types skip the native output check entirely; the handler used here was created for
		// message index 0.
		if (type == 1)
		{
			clientRequest = handler.extractContent(canonicalMessage);
			filePath = messagesDir + File.separator + wsdlName + "_" + bindingName + "_" + operationName + "_native_output";
			try
			{
				System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName + " type: native" + " I/O type: output");
				checkGeneratedMessage(filePath, wsdlName, operationName, "native", "output", XML_EXTENSION, clientRequest);
			}
			catch (AssertionFailedError a)
			{
				writeErrorFile(filePath, clientRequest, a.getMessage());
				System.out.println("Error during test case execution. " + a.getMessage());
				errorCount++;
			}
		}

	}

	/**
	 * Runs testOperationWithSources on every operation of every binding, in the order they appear
	 * in the WSDL.
	 */
	private void runFileAllBindings(File target) throws Exception
	{
		String wsdlName = target.getName();
		wsdlName = wsdlName.substring(0, wsdlName.indexOf('.'));

		// read target
		Document targetDoc = XmlUtilities.getXMLDocumentFromFile(target.getPath());
		XmlNode targetNode = (new XmlDocument(targetDoc)).selectSingleNode("/ObjectSet/Object");

		WsdlManager wsdlManager = new WsdlManager("", targetNode);
		XmlNode wsdl = wsdlManager.getWsdlOrConsolidated();

		List bindingNames = getBindingNames(wsdl);

		for (int i = 0; i < bindingNames.size(); i++)
		{
			List operationNames = getOperationNames((String) bindingNames.get(i), wsdl);
			for (int j = 0; j < operationNames.size(); j++)
			{
				String operationName = (String) operationNames.get(j);

				testOperationWithSources(targetNode, wsdl, wsdlName, (String) bindingNames.get(i), operationName);
			}
		}
	}

	/**
	 * Scans the definitions element's binding children for the first one whose name matches and
	 * collects its operation names in document order. An unknown binding name gives an empty list.
	 */
	private List<String> getOperationNames(String bindingName, XmlNode wsdl) throws Exception
	{
		XmlNode def = wsdl.findDescendentNodeWithName("definitions");

		List bindingNames = new ArrayList<String>();
		NodeList bindings = def.findChildNodesWithName("binding");
		int i = 0;
		for (i = 0; i < bindings.getLength(); i++)
		{
			XmlNode b = new XmlNode(bindings.item(i));
			String nme = b.getAttribute("name");
			if (nme.equals(bindingName))
			{
				NodeList operations = b.findChildNodesWithName("operation");
				for (int j = 0; j < operations.getLength(); j++)
				{
					XmlNode o = new XmlNode(operations.item(j));
					String operationName = o.getAttribute("name");
					bindingNames.add(operationName);
				}
				break;
			}
		}

		return bindingNames;
	}

	/**
	 * Returns every binding name in document order, duplicates included.
	 */
	private List<String> getBindingNames(XmlNode wsdl)
	{
		XmlNode def = wsdl.findDescendentNodeWithName("definitions");
		List bindingNames = new ArrayList<String>();
		NodeList bindings = def.findChildNodesWithName("binding");
		for (int i = 0; i < bindings.getLength(); i++)
		{
			XmlNode b = new XmlNode(bindings.item(i));
			String nme = b.getAttribute("name");
			bindingNames.add(nme);
		}
		return bindingNames;
	}

	/**
	 * Same four-step check as testOperation, with two differences. Stored file names omit the
	 * binding name, so the same operation in two bindings is compared against one baseline that
	 * the first run creates. An output source document is also used when one exists.
	 */
	private void testOperationWithSources(XmlNode targetNode, XmlNode wsdl, String wsdlName, String bindingName, String operationName) throws Exception
	{
		MessageGenerator generator = MessageGenerator.createGenerator(targetNode, bindingName, operationName);
		if (generator == null)
		{
			throw new Exception("message generator null for operation: " + operationName + "in wsdl: " + wsdlName);
		}
		int type = generator.getType();
		MessageHandler handler = MessageHandler.createMessage(type, targetNode, bindingName, operationName, 0);
		if (generator == null)
		{
			throw new Exception("message handler null for operation: " + operationName + "in wsdl: " + wsdlName);
		}

		String canonicalMessage;
		String clientRequest;
		String filePath;
		String fileName;
		MessageCursor msgCursor = loadMessageSource(wsdlName, operationName, "input");
		// message index 0 is the input, 1 the output
		if (msgCursor != null)
		{
			canonicalMessage = generator.generateCanonicalMessage(targetNode, bindingName, operationName, 0, msgCursor);
		}
		else
		{
			canonicalMessage = generator.generateMessageWithOptions(targetNode, bindingName, operationName, 0, true, false);
		}
		filePath = buildMessageFilePath(messagesDir, wsdlName, operationName, "canonical", "input");
		try
		{
			System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName + " type: canonical" + " I/O type: input");
			checkGeneratedMessage(filePath, wsdlName, operationName, "cannonical", "input", XML_EXTENSION, canonicalMessage);
		}
		catch (AssertionFailedError a)
		{
			writeErrorFile(filePath, canonicalMessage, a.getMessage());
			System.out.println("Error during test case execution. " + a.getMessage());
			errorCount++;
		}

		clientRequest = handler.extractContent(canonicalMessage);
		filePath = buildMessageFilePath(messagesDir, wsdlName, operationName, "native", "input");
		fileName = NATIVE_XML_EXTENSION;
		// only message type 1 has an XML native form
		if (type != 1)
		{
			fileName = TEXT_EXTENSION;
		}

		try
		{
			System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName + " type: native" + " I/O type: input");
			checkGeneratedMessage(filePath, wsdlName, operationName, "native", "input", fileName, clientRequest);
		}
		catch (AssertionFailedError a)
		{
			writeErrorFile(filePath, clientRequest, a.getMessage());
			System.out.println("Error during test case execution. " + a.getMessage());
			errorCount++;
		}

		// Looks for "<wsdl>_<operation>_output_source.xml" and falls back to generation without a
		// source when it is absent.
		msgCursor = loadMessageSource(wsdlName, operationName, "output");
		if (msgCursor != null)
		{
			canonicalMessage = generator.generateCanonicalMessage(targetNode, bindingName, operationName, 1, msgCursor);
		}
		else
		{
			canonicalMessage = generator.generateMessageWithOptions(targetNode, bindingName, operationName, 1, true, false);
		}

		filePath = buildMessageFilePath(messagesDir, wsdlName, operationName, "canonical", "output");
		try
		{
			System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName + " type: canonical" + " I/O type: output");
			checkGeneratedMessage(filePath, wsdlName, operationName, "cannonical", "output", XML_EXTENSION, canonicalMessage);
		}
		catch (AssertionFailedError a)
		{
			writeErrorFile(filePath, canonicalMessage, a.getMessage());
			System.out.println("Error during test case execution. " + a.getMessage());
			errorCount++;
		}

		if (type == 1)
		{
			clientRequest = handler.extractContent(canonicalMessage);
			filePath = buildMessageFilePath(messagesDir, wsdlName, operationName, "native", "output");
			try
			{
				System.out.println("Testing operation: " + operationName + " in wsdl: " + wsdlName + " type: native" + " I/O type: output");
				checkGeneratedMessage(filePath, wsdlName, operationName, "native", "output", XML_EXTENSION, clientRequest);
			}
			catch (AssertionFailedError a)
			{
				writeErrorFile(filePath, clientRequest, a.getMessage());
				System.out.println("Error during test case execution. " + a.getMessage());
				errorCount++;
			}
		}

	}

	/**
	 * Compares a generated message with the stored file at filePath plus '.' plus ext, or writes
	 * it as the baseline when no file exists. Stored XML is parsed and re-serialized before
	 * comparing; stored text is read line by line and rejoined with '\n'.
	 */
	private void checkGeneratedMessage(String filePath, String wsdlName, String operationName, String type, String io, String ext, String generatedMessage) throws Exception
	{

		File messageFile = new File(filePath + '.' + ext);
		if (messageFile.exists())
		{
			String messageSource = "";
			if (ext.equals(XML_EXTENSION))
			{
				Document fileDoc = XmlUtilities.getXMLDocumentFromFile(filePath + '.' + ext);
				messageSource = XmlUtilities.serializeDocument(fileDoc);
			}
			else
			{
				FileReader fr = new FileReader(messageFile);
				BufferedReader rb = new BufferedReader(fr);
				String line = rb.readLine();
				while (line != null)
				{
					messageSource += line + '\n';
					line = rb.readLine();
				}
				rb.close();
			}
			// A header counts only when "?>" appears after index 0.
			boolean hasXmlHeaderGenerated = generatedMessage.indexOf("?>") > 0;
			boolean hasXmlHeaderSource = messageSource.indexOf("?>") > 0;

			// Strips only when exactly one side has a header. For example, stored "<?xml
			// version=\"1.0\"?>\n<a/>" against generated "<a/>" strips the stored side to "<a/>".
			// When both or neither side has one, nothing is changed.
			if ((!hasXmlHeaderGenerated || !hasXmlHeaderSource) && (hasXmlHeaderGenerated || hasXmlHeaderSource))
			{
				if (hasXmlHeaderGenerated)
				{
					generatedMessage = stripXmlHeader(generatedMessage);
				}
				else
				{
					messageSource = stripXmlHeader(messageSource);
				}

			}
			// Both sides are trimmed, so leading or trailing whitespace is ignored.
			assertEquals("Generated message differs from stored message. operation: " + operationName + " in wsdl: " + wsdlName + " type: " + type + " I/O type: " + io, messageSource.trim(), generatedMessage.trim());
		}
		else
		{
			// Writing the baseline makes the check pass; deleting a stored file causes it to be
			// regenerated on the next run.
			messageFile.createNewFile();
			FileWriter fos = new FileWriter(messageFile);
			fos.write(generatedMessage);
			fos.flush();
			fos.close();
		}

	}

	/**
	 * Removes everything through the first "?>", plus one following space or '\n' when such a
	 * sequence is found. For example, "<?xml v?>\n<a/>" becomes "<a/>"; with "\r\n" only the "?>"
	 * is removed, and the later trim drops the rest.
	 */
	private String stripXmlHeader(String messageSource)
	{
		int offset = 2;
		String message = messageSource;
		int inx = messageSource.indexOf("?>");
		if (inx > 0)
		{
			inx += offset;
			int spaceinx = messageSource.indexOf("?> ");
			if (spaceinx > 0)
			{
				inx = spaceinx + offset + 1; // plus 1 for the space
			}
			else
			{
				spaceinx = messageSource.indexOf("?>\n");
				if (spaceinx > 0)
				{
					inx = spaceinx + offset + 1; 
				}
			}
			message = message.substring(inx);
		}
		return message;
	}

	/**
	 * For example, ("dir", "Anagram", "Op", "native", "input") gives
	 * "dir/Anagram_Op_native_input"; the binding name is not part of the path.
	 */
	private String buildMessageFilePath(String messagesDir, String wsdlName, String operationName, String type, String io)
	{
		return messagesDir + File.separator + wsdlName + "_" + operationName + "_" + type + "_" + io;
	}

	/**
	 * Writes the assertion message, a blank line and the generated message to
	 * "<filePath>_error.txt", replacing any earlier file.
	 */
	private void writeErrorFile(String filePath, String generatedMessage, String errorMessage) throws Exception
	{
		File errorFile = new File(filePath + "_error.txt");
		if (errorFile.exists())
		{
			errorFile.delete();
		}
		errorFile.createNewFile();
		FileWriter fw = new FileWriter(errorFile);
		fw.write(errorMessage);
		fw.write("\n");
		fw.write("\n");
		fw.write(generatedMessage);
		fw.flush();
		fw.close();
	}

	/**
	 * Only files directly in the directory are checked; listFiles returns null when the path is
	 * missing or not a directory.
	 */
	private void deleteErrorFiles(String messagesDir)
	{
		File messagesFile = new File(messagesDir);
		File[] fileList = messagesFile.listFiles();
		if (fileList != null)
		{
			for (int i = 0; i < fileList.length; i++)
			{
				if (fileList[i].getName().endsWith("_error.txt"))
				{
					fileList[i].delete();
				}
			}
		}
	}

	/**
	 * Builds "<messagesDir>/<wsdl>_<operation>_<io>_source.xml" and returns null when that file is
	 * missing or does not parse to a document. Callers then use generateMessageWithOptions
	 * instead.
	 */
	private MessageCursor loadMessageSource(String wsdlName, String operationName, String io) throws Exception
	{
		MessageCursor msgCursor = null;
		String docPath = messagesDir + File.separator + wsdlName + '_' + operationName + '_' + io + "_source" + '.' + XML_EXTENSION;
		if (new File(docPath).exists())
		{
			Document messageDoc = XmlUtilities.getXMLDocumentFromFile(docPath);
			if (messageDoc != null)
			{
				msgCursor = new DocumentCursor(new XmlDocument(messageDoc));
			}
		}
		return msgCursor;
	}

	/**
	 * Collects caught mismatches across all operations of one test; the runners assert it is zero
	 * at the end.
	 */
	private int errorCount;

	/**
	 * The target file suffix includes the dot, while XML_EXTENSION omits it because
	 * checkGeneratedMessage inserts the '.' itself.
	 */
	private static final String FILE_EXTENSION = ".xml";
	private static final String XML_EXTENSION = "xml";
	/**
	 * Equal to XML_EXTENSION, so native XML baselines take the parse-and-serialize path in
	 * checkGeneratedMessage.
	 */
	private static final String NATIVE_XML_EXTENSION = XML_EXTENSION;
	private static final String TEXT_EXTENSION = "txt";
}
