/*
 * Checks that RepositoryXmlWriter turns one repository object into exactly one Object element
 * under an ObjectSet root, with attributes matching the fields that were set. The test fills in an
 * object, writes it into an in-memory byte buffer, parses those bytes back into a DOM document,
 * selects the elements by XPath and compares each attribute with the input value.
 */
package com.dalnonex.common.importexport.writers.utest;

import com.dalnonex.common.importexport.writers.RepositoryXmlWriter;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlObjectSetWriterUnitTest
	extends TestCase
{
	public void testWriteObject()
		throws Exception
	{
		Calendar testCreated;
		Calendar testLastModified;
		long testId;
		String testType;
		String testName;
		String testPath;

		testId = 99L;
		testCreated = Calendar.getInstance();
		testLastModified = Calendar.getInstance();
		// Moving lastModified one hour past created makes the two date attributes differ, so a
		// writer that swapped them would fail the date checks.
		testLastModified.add(Calendar.HOUR, 1);
		testType = "composition";
		testName = "foo";
		testPath = "bar";

		com.dalnonex.common.repository.webservice.Object resourceObject;

		resourceObject = new com.dalnonex.common.repository.webservice.Object();
		resourceObject.setCreated(testCreated);
		resourceObject.setLastModified(testLastModified);
		resourceObject.setId(testId);
		resourceObject.setType(testType);
		resourceObject.setName(testName);
		resourceObject.setPath(testPath);

		ByteArrayOutputStream os;

		os = new ByteArrayOutputStream();

		RepositoryXmlWriter writer;

		// The writer targets an in-memory buffer, so the bytes can be parsed back without touching
		// the file system.
		writer = new RepositoryXmlWriter(os, true);

		writer.open();

		try
		{
			writer.writeObject(resourceObject);
		}
		finally
		{
			// Closing in finally runs even if writeObject throws, and the buffer is read only
			// after close has returned.
			writer.close();
		}

		Document document;
		ByteArrayInputStream is;

		is = new ByteArrayInputStream(os.toByteArray());
		document = XmlUtilities.getXMLDocument(is);

		NodeList nodeList;

		// The absolute path demands ObjectSet as the document root with Object as its direct
		// child; an Object nested any deeper would not match.
		nodeList = XmlUtilities.getNodeList(document, "/ObjectSet/Object");

		assertEquals("Incorrect # of <Object> elements.", 1, nodeList.getLength());

		Element objectElement;

		objectElement = (Element)nodeList.item(0);
		// The expected dates go through the same XmlUtilities.getDateXml formatter, so the test
		// checks that the writer uses that format rather than matching a fixed string.
		assertEquals("Incorrect 'created' attribute.",
					 XmlUtilities.getDateXml(testCreated.getTime()),
					 objectElement.getAttribute("created"));
		assertEquals("Incorrect 'lastModified' attribute.",
					 XmlUtilities.getDateXml(testLastModified.getTime()),
					 objectElement.getAttribute("lastModified"));
		// The id 99L is expected as the plain decimal text "99".
		assertEquals("Incorrect 'id' attribute.", Long.toString(testId), objectElement.getAttribute("id"));
		assertEquals("Incorrect 'type' attribute.", testType, objectElement.getAttribute("type"));
		assertEquals("Incorrect 'name' attribute.", testName, objectElement.getAttribute("name"));
		assertEquals("Incorrect 'path' attribute.", testPath, objectElement.getAttribute("path"));
	}
}
