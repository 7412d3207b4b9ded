/*
 * Exercises XmlExportWriter by writing a single repository Object into an in-memory export,
 * parsing the bytes back into a DOM, and checking the /ObjectSet/Object element through XPath
 * lookups. Two tests compare the attributes written with full metadata off and on; created,
 * lastModified and id are expected only when it is on. Two more attach a parsed XML body, with and
 * without namespace declarations. They check that the body comes back under Body with its
 * declarations and attributes intact and serializes to the same string.
 */
package com.dalnonex.common.importexport.writers.utest;

import com.dalnonex.common.importexport.writers.XmlExportWriter;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlObjectSetWriterUnitTest
	extends TestCase
{
	/**
	 * With full metadata off, only type, name, path and schemaVersion are expected. DOM
	 * getAttribute returns an empty string for an absent attribute, so the three empty-string
	 * assertions check that created, lastModified and id were left out, even though the object has
	 * all three set.
	 */
	public void testWriteObject() throws Exception
	{
		Calendar created = Calendar.getInstance();
		Calendar lastModified = Calendar.getInstance();
		lastModified.add(Calendar.HOUR, 1);
		long id = 99;
		String type = "composition";
		String name = "foo";
		String path = "bar";
		int schemaVersion = 123;

		Object object = new Object();
		object.setCreated(created);
		object.setLastModified(lastModified);
		object.setId(id);
		object.setType(type);
		object.setName(name);
		object.setPath(path);
		object.setSchemaVersion(schemaVersion);

		Document doc = writeToDocument(false, object);

		NodeList nodes = XmlUtilities.getNodeList(doc, "/ObjectSet/Object");
		assertEquals("Incorrect # of <Object> elements.", 1, nodes.getLength());
		Element objectElement = (Element) nodes.item(0);
		assertEquals("Incorrect 'type' attribute.", type,
				objectElement.getAttribute("type"));
		assertEquals("Incorrect 'name' attribute.", name,
				objectElement.getAttribute("name"));
		assertEquals("Incorrect 'path' attribute.", path,
				objectElement.getAttribute("path"));
		assertEquals("Incorrect 'schemaVersion' attribute.", Integer
				.toString(schemaVersion), objectElement
				.getAttribute("schemaVersion"));

		// these are the attributes that we should not see
		assertEquals("Incorrect 'created' attribute.", "", objectElement
				.getAttribute("created"));
		assertEquals("Incorrect 'lastModified' attribute.", "", objectElement
				.getAttribute("lastModified"));
		assertEquals("Incorrect 'id' attribute.", "", objectElement
				.getAttribute("id"));
	}

	/**
	 * Uses a fixed instant so the expected text is stable. The Calendar comes from getInstance in
	 * the default time zone, and the expected strings carry a -08:00 offset. The test therefore
	 * passes only where that zone gives this offset at this instant.
	 */
	public void testWriteObjectFullDetails() throws Exception
	{
		Calendar created = Calendar.getInstance();
		created.setTimeInMillis(1138780800000L);
		// Cloning keeps created unchanged when an hour is added to lastModified. The two expected
		// strings then differ only in the hour field, 00 against 01.
		Calendar lastModified = (Calendar) created.clone();
		lastModified.add(Calendar.HOUR, 1);
		long id = 99;
		String type = "composition";
		String name = "foo";
		String path = "bar";
		int schemaVersion = 123;

		Object object = new Object();
		object.setCreated(created);
		object.setLastModified(lastModified);
		object.setId(id);
		object.setType(type);
		object.setName(name);
		object.setPath(path);
		object.setSchemaVersion(schemaVersion);

		Document doc = writeToDocument(true, object);

		NodeList nodes = XmlUtilities.getNodeList(doc, "/ObjectSet/Object");
		assertEquals("Incorrect # of <Object> elements.", 1, nodes.getLength());
		Element objectElement = (Element) nodes.item(0);
		assertEquals("Incorrect 'type' attribute.", type,
				objectElement.getAttribute("type"));
		assertEquals("Incorrect 'name' attribute.", name,
				objectElement.getAttribute("name"));
		assertEquals("Incorrect 'path' attribute.", path,
				objectElement.getAttribute("path"));
		assertEquals("Incorrect 'schemaVersion' attribute.", Integer
				.toString(schemaVersion), objectElement
				.getAttribute("schemaVersion"));
		assertEquals("Incorrect 'created' attribute.",
				"2006-02-01T00:00:00.000-08:00", objectElement
						.getAttribute("created"));
		assertEquals("Incorrect 'lastModified' attribute.",
				"2006-02-01T01:00:00.000-08:00", objectElement
						.getAttribute("lastModified"));
		// The long id 99 is expected as its decimal text, "99".
		assertEquals("Incorrect 'id' attribute.", Long.toString(id),
				objectElement.getAttribute("id"));
	}

	public void testWriteObjectWithNamespace() throws Exception
	{
		String targetNamespaceURI = "http://www.vendor.example/services/repository";
		String wsdlNamespaceURI = "http://schemas.xmlsoap.org/wsdl/";

		String xml;
		// The body declares a default namespace on Target and a prefixed wsdl namespace on
		// definitions, so both kinds of declaration must survive the export.
		xml = "<Target xmlns=\"" + targetNamespaceURI + "\">";
		xml += "<wsdl:definitions xmlns:wsdl=\"" + wsdlNamespaceURI + "\">";
		xml += "<wsdl:message name=\"RestRequestMsg\"" + "/>";
		xml += "</wsdl:definitions>" + "</Target>";

		Object object = new Object();
		object.setType("target");
		object.setName("foo");
		object.setBodyDOM(XmlUtilities.getXMLDocument(xml, true)
				.getDocumentElement());

		Document doc = writeToDocument(false, object);
		Element target = (Element) XmlUtilities.getNode(doc,
				"/ObjectSet/Object/Body/Target");
		assertNotNull("<Target/> element could not be found.", target);
		// Reading the declaration back as a plain xmlns attribute checks that the writer kept it
		// on Target.
		assertEquals("Incorrect 'xmlns' attribute value.",
				"http://www.vendor.example/services/repository", target
						.getAttribute("xmlns"));

		Element definitions = (Element) XmlUtilities.getNode(target,
				"definitions");
		assertNotNull("<definitions/> element could not be found.", definitions);
		assertEquals("Incorrect 'xmlns' attribute value.",
				"http://schemas.xmlsoap.org/wsdl/", definitions
						.getAttribute("xmlns:wsdl"));

		Element message = (Element) XmlUtilities
				.getNode(definitions, "message");
		assertNotNull("<message/> element could not be found.", message);
		// A single attribute on message shows that the wsdl declaration was not copied down onto
		// the child element.
		assertEquals("<message/> element should only have a single attribute.",
				1, message.getAttributes().getLength());
		assertEquals("<message/> element's only attribute should be 'name'.",
				"name", message.getAttributes().item(0).getNodeName());

		// Whitespace-only text nodes are stripped before serializing, so any whitespace the export
		// puts between elements does not enter the comparison with the compact input string. The
		// comparison is exact, so attribute order and declaration placement must match the input.
		XmlUtilities.removeWhitespaceNodes(target);
		String roundTripped = XmlUtilities.serializeNode(target);
		assertEquals("Round-tripped XML does not match.", xml, roundTripped);
	}

	public void testWriteObjectWithoutNamespace() throws Exception
	{
		String xml;
		xml = "<Target>" + "<Mobile>" + "<App id=\"foo\"/>" + "</Mobile>"
				+ "</Target>";

		Object object = new Object();
		object.setType("target");
		object.setName("foo");
		object.setBodyDOM(XmlUtilities.getXMLDocument(xml, true)
				.getDocumentElement());

		Document doc = writeToDocument(false, object);
		Node target = XmlUtilities.getNode(doc,
				"/ObjectSet/Object/Body/Target");
		assertNotNull("<Target/> element could not be found.", target);
		// Zero attributes on Target and Mobile checks that the writer adds no namespace
		// declarations to a body that had none.
		assertEquals("<Target/> element should not have any attributes.", 0,
				target.getAttributes().getLength());

		Node mobile = XmlUtilities.getNode(target, "Mobile");
		assertNotNull("<Mobile/> element could not be found.", mobile);
		assertEquals("<Mobile/> element should not have any attributes.", 0,
				mobile.getAttributes().getLength());

		Node app = XmlUtilities.getNode(mobile, "App");
		assertNotNull("<App/> element could not be found.", app);
		assertEquals("<App/> element should only have a single attribute.", 1,
				app.getAttributes().getLength());
		assertEquals("<App/> element's only attribute should be 'id'.", "id",
				app.getAttributes().item(0).getNodeName());

		XmlUtilities.removeWhitespaceNodes(target);
		String roundTripped = XmlUtilities.serializeNode(target);
		assertEquals("Round-tripped XML does not match.", xml, roundTripped);
	}

	/**
	 * Drives the writer in the order it needs: set the metadata flag, startExport, writeObject,
	 * then finish. It then parses the bytes written. finish sits in a finally block so the export
	 * is closed even when writeObject throws; the exception still propagates and fails the calling
	 * test.
	 */
	private Document writeToDocument(boolean fullDetails, Object object)
			throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlExportWriter writer = new XmlExportWriter(out, true);
		writer.setFullMetadata(fullDetails);

		writer.startExport();
		try
		{
			writer.writeObject(object);
		}
		finally
		{
			writer.finish();
		}

		// The buffer is read only after finish, so whatever finish writes is part of the parsed
		// document.
		byte[] data = out.toByteArray();
		Document doc = XmlUtilities.getXMLDocument(new ByteArrayInputStream(
				data));
		return doc;
	}
}
