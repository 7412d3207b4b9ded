/*
 * Checks XmlObjectWriter by building one repository Object in memory, writing it through
 * createDocument into a byte buffer and parsing the bytes back into a DOM. Each test then selects
 * the written Object element by path and compares its attributes or body with the values it set.
 * Two tests cover the verbose flag: without it, created, lastModified and id must be absent, and
 * with it they must appear with fixed values. Two more cover Body content with and without
 * namespaces, and require the body to round-trip unchanged as text.
 */
package com.dalnonex.common.importexport.writers.utest;

import com.dalnonex.common.importexport.writers.XmlObjectWriter;
import com.dalnonex.common.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Unit test to verify the XmlObjectWriter implementation.
 * 
 */
public class XmlObjectSetWriterUnitTest extends TestCase {
    /**
     * Verify the behavior of {@link XmlObjectWriter#writeObject(com.dalnonex.common.repository.webservice.Object)}.
     * 
     * @throws Exception
     */
    public void testWriteObject() throws Exception {

        // Both timestamps come from the current time because this non-verbose case expects neither
        // to be written, so their values never reach an assertion.
        final Calendar created = Calendar.getInstance();
        final Calendar lastModified = Calendar.getInstance();
        lastModified.add(Calendar.HOUR, 1);

        // The same fixture values as the verbose test, so only the verbose flag differs between
        // the two.
        final long id = 99;
        final String type = "composition";
        final String name = "foo";
        final String path = "bar";
        final int schemaVersion = 123;

        final com.dalnonex.common.repository.webservice.Object object = 
            new com.dalnonex.common.repository.webservice.Object();
        object.setCreated(created);
        object.setLastModified(lastModified);
        object.setId(id);
        object.setType(type);
        object.setName(name);
        object.setPath(path);
        object.setSchemaVersion(schemaVersion);

        final Document result = createDocument(false, object);

        final NodeList objectElements = XmlUtil.selectNodes(result, "/ObjectSet/Object");
        assertEquals("Incorrect # of <Object> elements.", 1, objectElements.getLength());

        final Element objectElement = (Element)objectElements.item(0);
        assertEquals("Incorrect 'type' attribute.", type, objectElement.getAttribute("type"));
        assertEquals("Incorrect 'name' attribute.", name, objectElement.getAttribute("name"));
        assertEquals("Incorrect 'path' attribute.", path, objectElement.getAttribute("path"));
        assertEquals("Incorrect 'schemaVersion' attribute.", Integer.toString(schemaVersion), 
            objectElement.getAttribute("schemaVersion"));

        // DOM getAttribute returns an empty string for a missing attribute, so these three
        // assertions require that created, lastModified and id are not written at all without
        // verbose.
        assertEquals("Incorrect 'created' attribute.", "", objectElement.getAttribute("created"));
        assertEquals("Incorrect 'lastModified' attribute.", "", objectElement.getAttribute("lastModified"));
        assertEquals("Incorrect 'id' attribute.", "", objectElement.getAttribute("id"));
    }

    /**
     * Verify the behavior of 
     * {@link XmlObjectWriter#writeObject(com.dalnonex.common.repository.webservice.Object)} when the
     * 'verbose' option is set.
     * 
     * @throws Exception
     */
    public void testWriteObjectFullDetails() throws Exception {

        final Calendar created = Calendar.getInstance();
        // A fixed instant, rather than the current time, keeps the expected timestamp strings
        // below stable.
        created.setTimeInMillis(1138780800000L);

        // Cloned because Calendar is mutable; adding an hour to the same instance would also shift
        // created.
        final Calendar lastModified = (Calendar)created.clone();
        lastModified.add(Calendar.HOUR, 1);

        final long id = 99;
        final String type = "composition";
        final String name = "foo";
        final String path = "bar";
        final int schemaVersion = 123;

        final com.dalnonex.common.repository.webservice.Object object = 
            new com.dalnonex.common.repository.webservice.Object();
        object.setCreated(created);
        object.setLastModified(lastModified);
        object.setId(id);
        object.setType(type);
        object.setName(name);
        object.setPath(path);
        object.setSchemaVersion(schemaVersion);

        final Document result = createDocument(true, object);

        final NodeList objectElements = XmlUtil.selectNodes(result, "/ObjectSet/Object");
        assertEquals("Incorrect # of <Object> elements.", 1, objectElements.getLength());

        final Element objectElement = (Element)objectElements.item(0);
        assertEquals("Incorrect 'type' attribute.", type, objectElement.getAttribute("type"));
        assertEquals("Incorrect 'name' attribute.", name, objectElement.getAttribute("name"));
        assertEquals("Incorrect 'path' attribute.", path, objectElement.getAttribute("path"));
        assertEquals("Incorrect 'schemaVersion' attribute.", Integer.toString(schemaVersion), 
            objectElement.getAttribute("schemaVersion"));

        // The expected strings carry a -08:00 offset, so they match only where the writer renders
        // this instant with that offset.
        assertEquals("Incorrect 'created' attribute.", "2006-02-01T00:00:00.000-08:00",
            objectElement.getAttribute("created"));
        assertEquals("Incorrect 'lastModified' attribute.", "2006-02-01T01:00:00.000-08:00",
            objectElement.getAttribute("lastModified"));

        // Verbose output adds id as its decimal string.
        assertEquals("Incorrect 'id' attribute.", Long.toString(id), objectElement.getAttribute("id"));
    }

    /**
     *  Verify the behavior of 
     * {@link XmlObjectWriter#writeObject(com.dalnonex.common.repository.webservice.Object)} when the
     * body content has an associated namespace.
     * 
     */
    public void testWriteObjectWithNamespace() throws Exception {
        /*
         * Verify the ability to write out the body attributes.
         */
        // Target element with default namespace ...
        final String namespace = "http://www.vendor.example/services/repository";

        // ... with its own "wsdl" prefix ...
        final String wsdlNamespace = "http://schemas.xmlsoap.org/wsdl/";

        // ... and some sub-elements
        final String bodyValue = new StringBuilder()
            .append("<Target xmlns=\"").append(namespace).append("\">")
            .append("<wsdl:definitions xmlns:wsdl=\"").append(wsdlNamespace).append("\">")
            .append("<wsdl:message name=\"RestRequestMsg\"/>")
            .append("</wsdl:definitions>")
            .append("</Target>")
            .toString();

        // Only type, name and the body are set, because the assertions that follow read nothing
        // else.
        final com.dalnonex.common.repository.webservice.Object object = 
            new com.dalnonex.common.repository.webservice.Object();
        object.setType("target");
        object.setName("foo");
        // The body is handed over as the root element of the parsed string, not as text.
        object.setBodyDOM(XmlUtil.parseString(bodyValue, true).getDocumentElement());

        final Document result = createDocument(false, object);

        // Target is expected directly under Body inside the single Object.
        final Element bodyElement = (Element)XmlUtil.selectNode(result, "/ObjectSet/Object/Body/Target");
        assertNotNull("<Target/> element could not be found.", bodyElement);

        // The default namespace must stay declared as an xmlns attribute on Target itself.
        assertEquals("Incorrect 'xmlns' attribute value.", namespace, 
            bodyElement.getAttribute("xmlns"));

        final Element definitionsElement = (Element)XmlUtil.selectNode(bodyElement, "definitions");
        assertNotNull("<definitions/> element could not be found.", definitionsElement);

        // The wsdl prefix declaration must remain on definitions, where the source put it.
        assertEquals("Incorrect 'xmlns' attribute value.", wsdlNamespace, 
            definitionsElement.getAttribute("xmlns:wsdl"));

        final Element messageElement = (Element)XmlUtil.selectNode(definitionsElement, "message");
        assertNotNull("<message/> element could not be found.", messageElement);

        // A single attribute named name shows that no namespace declaration was copied onto
        // message.
        assertEquals("<message/> element should only have a single attribute.", 1,
            messageElement.getAttributes().getLength());
        assertEquals("<message/> element's only attribute should be 'name'.", "name",
            messageElement.getAttributes().item(0).getNodeName());

        // After normalizing, the serialized body must equal the source string exactly, so any
        // namespace declaration that is moved, added or dropped fails here.
        XmlUtil.normalize(bodyElement);
        final String roundtripBodyValue = XmlUtil.toXmlString(bodyElement);
        assertEquals("Round-tripped XML does not match.", bodyValue, roundtripBodyValue);
    }

    /**
     * Verify the behavior of 
     * {@link XmlObjectWriter#writeObject(com.dalnonex.common.repository.webservice.Object)} when the
     * body content does not have an associated namespace.
     * 
     */
    public void testWriteObjectWithoutNamespace() throws Exception {

        // Plain elements with at most one attribute, so any xmlns attribute in the output would
        // show up as an extra attribute.
        final String bodyValue = 
            new StringBuilder()
            .append("<Target><Mobile><App id=\"foo\"/></Mobile></Target>")
            .toString();

        final com.dalnonex.common.repository.webservice.Object object =
            new com.dalnonex.common.repository.webservice.Object();
        object.setType("target");
        object.setName("foo");
        object.setBodyDOM(XmlUtil.parseString(bodyValue, true).getDocumentElement());

        final Document result = createDocument(false, object);

        final Node bodyElement = XmlUtil.selectNode(result, "/ObjectSet/Object/Body/Target");
        assertNotNull("<Target/> element could not be found.", bodyElement);

        // Zero attributes means the writer added no namespace declaration to an element that had
        // none.
        assertEquals("<Target/> element should not have any attributes.", 0, 
            bodyElement.getAttributes().getLength());

        final Node mobileElement = XmlUtil.selectNode(bodyElement, "Mobile");
        assertNotNull("<Mobile/> element could not be found.", mobileElement);

        assertEquals("<Mobile/> element should not have any attributes.", 0,
            mobileElement.getAttributes().getLength());

        final Node appElement = XmlUtil.selectNode(mobileElement, "App");
        assertNotNull("<App/> element could not be found.", appElement);

        // App keeps only its id attribute.
        assertEquals("<App/> element should only have a single attribute.", 1,
            appElement.getAttributes().getLength());

        assertEquals("<App/> element's only attribute should be 'id'.", "id",
            appElement.getAttributes().item(0).getNodeName());

        XmlUtil.normalize(bodyElement);
        final String roundtripBodyValue = XmlUtil.toXmlString(bodyElement);
        assertEquals("Round-tripped XML does not match.", bodyValue, roundtripBodyValue);
    }

    // ----- Utility Methods -----
    /**
     * Generate a new document based on the given {@code Object}.
     * 
     * @param verbose The flag for "verbose" output.
     * @param object The {@code Object} to add to the result.
     * @return The generated document.
     * @throws Exception
     */
    private Document createDocument(boolean verbose, 
            final com.dalnonex.common.repository.webservice.Object object) throws Exception {
        // The writer targets an in-memory buffer, so the whole output can be parsed once finish()
        // has run.
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final XmlObjectWriter writer = new XmlObjectWriter(output, true);
        writer.setVerbose(verbose);

        // open() must come before writeObject. finish() sits in finally so the closing markup is
        // attempted even when writeObject throws.
        writer.open();
        try {
            writer.writeObject(object);
        } finally {
            writer.finish();
        }

        // Parsing the bytes also checks that the output is well-formed XML, because a parse
        // failure makes the test fail with an exception.
        return XmlUtil.parseStream(new ByteArrayInputStream(output.toByteArray()));
    }
}
