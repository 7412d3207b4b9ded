/*
 * Generates and handles SOAP messages from WSDL service definitions held in XML. The first test
 * serves a schema on loopback with the JDK HttpServer and imports it into a WSDL. It then
 * consolidates the definition and checks that the generated request expands a derived type. The
 * remaining tests use the STORE definition or small inline XML. They check typing an anyType field
 * from supplements, removing WS-Addressing headers, saving supplements with quoted field paths,
 * and reading each DefaultValue on its own. Every test parses its own documents, so the tests
 * share no state.
 */
package com.dalnonex.common.messagegeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.dalnonex.common.message.DefaultValue;
import com.dalnonex.common.message.MessageSpec;
import com.dalnonex.common.message.WsdlSupplements;
import com.dalnonex.common.messagehandling.DocumentCursor;
import com.dalnonex.common.messagehandling.XmlNodeView;
import com.dalnonex.common.misc.WsdlManager;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * M3: an example SOAP message is generated from a WSDL whose types come from a schema imported
 * over HTTP (served here on loopback); an element of a named type that extends another is expanded.
 */
public class WsdlMessageGenerationTest
{
    /**
     * Order extends Quote and adds count, and GetQuote's order element has type Order. A fully
     * expanded order therefore holds symbol, inherited from Quote, and count.
     */
    private static final String TYPES = "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:t='urn:quotes:types'"
        + " targetNamespace='urn:quotes:types' elementFormDefault='qualified'>"
        + "<xsd:complexType name='Quote'><xsd:sequence><xsd:element name='symbol' type='xsd:string'/></xsd:sequence></xsd:complexType>"
        + "<xsd:complexType name='Order'><xsd:complexContent><xsd:extension base='t:Quote'><xsd:sequence>"
        + "<xsd:element name='count' type='xsd:int'/></xsd:sequence></xsd:extension></xsd:complexContent></xsd:complexType>"
        + "<xsd:element name='GetQuote'><xsd:complexType><xsd:sequence>"
        + "<xsd:element name='order' type='t:Order'/>"
        + "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema>";

    @Test
    public void generatesMessageFromImportedSchema() throws Exception
    {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/types.xsd", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws java.io.IOException
            {
                // The length sent as Content-Length is the UTF-8 byte count, which is what gets
                // written.
                byte[] body = TYPES.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "text/xml");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                // Closing the body stream ends the exchange.
                out.close();
            }
        });
        // The server must be running before consolidation, because the schema import is fetched
        // from it.
        server.start();
        try
        {
            // The real port is known only after the bind, so the import URL is built from it.
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The WSDL's own schema holds only an import pointing at the served types.xsd, so
            // GetQuote is defined nowhere else.
            String target = "<Object><ServiceDefinition><WSDL>"
                + "<wsdl:definitions xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
                + " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:quotes' xmlns:q='urn:quotes:types' targetNamespace='urn:quotes'>"
                + "<wsdl:types><xsd:schema targetNamespace='urn:quotes'>"
                + "<xsd:import namespace='urn:quotes:types' schemaLocation='" + base + "types.xsd'/></xsd:schema></wsdl:types>"
                + "<wsdl:message name='In'><wsdl:part name='parameters' element='q:GetQuote'/></wsdl:message>"
                + "<wsdl:portType name='QuotePort'><wsdl:operation name='GetQuote'><wsdl:input message='tns:In'/></wsdl:operation></wsdl:portType>"
                + "<wsdl:binding name='QuoteSoap' type='tns:QuotePort'><soap:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/>"
                + "<wsdl:operation name='GetQuote'><soap:operation soapAction='urn:GetQuote'/><wsdl:input><soap:body use='literal'/></wsdl:input></wsdl:operation></wsdl:binding>"
                + "</wsdl:definitions></WSDL></ServiceDefinition></Object>";
            XmlNode targetNode = new XmlNode(XmlUtilities.getXMLDocument(target).getDocumentElement());
            // The generator below is built from targetNode alone, and the symbol and count checks
            // need the imported types, so this step must succeed first.
            assertTrue(new WsdlManager(base, targetNode).consolidateServiceDefinition(targetNode, null, null, null, null, null));

            // Both the binding and the operation are named GetQuote in the WSDL.
            MessageGenerator generator = MessageGenerator.createGenerator(targetNode, "QuoteSoap", "GetQuote");
            assertNotNull(generator);
            String message = generator.generateMessage("GetQuote", 0, false);
            XmlNode envelope = new XmlNode(XmlUtilities.getXMLDocument(message, true).getDocumentElement());
            // The root is matched by local name, so any envelope prefix passes.
            assertEquals("Envelope", envelope.getNodeNameWithoutPrefix());
            XmlNode request = envelope.findDescendentNodeWithName("GetQuote");
            // elementFormDefault is 'qualified' in the imported schema, so the request element is
            // in that schema's target namespace.
            assertEquals("urn:quotes:types", request.getNamespaceURI());
            // symbol comes from the base type Quote and count from the Order extension; finding
            // both shows the derived type was expanded.
            assertNotNull(request.findDescendentNodeWithName("symbol"));
            assertNotNull(request.findDescendentNodeWithName("count"));
        }
        finally
        {
            // Stops with no delay for exchanges still in progress.
            server.stop(0);
        }
    }

    /**
     * A Put request with an anyType value, its binding using WS-Addressing; the supplements give
     * the value the simple type string.
     */
    private static final String STORE = "<Object><ServiceDefinition><WSDL>"
        + "<wsdl:definitions xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
        + " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:store' xmlns:wsaw='http://www.w3.org/2006/05/addressing/wsdl' targetNamespace='urn:store'>"
        + "<wsdl:types><xsd:schema targetNamespace='urn:store' elementFormDefault='qualified'>"
        + "<xsd:element name='Put'><xsd:complexType><xsd:sequence><xsd:element name='key' type='xsd:string'/>"
        + "<xsd:element name='value' type='xsd:anyType'/></xsd:sequence></xsd:complexType></xsd:element></xsd:schema></wsdl:types>"
        + "<wsdl:message name='In'><wsdl:part name='parameters' element='tns:Put'/></wsdl:message>"
        + "<wsdl:portType name='StorePort'><wsdl:operation name='Put'><wsdl:input message='tns:In'/></wsdl:operation></wsdl:portType>"
        + "<wsdl:binding name='StoreSoap' type='tns:StorePort'><wsaw:UsingAddressing/><soap:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/>"
        + "<wsdl:operation name='Put'><soap:operation soapAction='urn:Put'/><wsdl:input><soap:body use='literal'/></wsdl:input></wsdl:operation></wsdl:binding>"
        + "<wsdl:service name='Store'><wsdl:port name='StorePort' binding='tns:StoreSoap'><soap:address location='http://127.0.0.1:1/store'/></wsdl:port></wsdl:service>"
        + "</wsdl:definitions></WSDL><Supplements><MessageSupplements><Message operation='Put' binding='StoreSoap' service='Store'>"
        + "<Field path=\"//*[local-name()='value']\"><DefaultExtension path='' type='string'/></Field>"
        + "</Message></MessageSupplements></Supplements></ServiceDefinition></Object>";

    /**
     * An anyType element given a built-in type is typed with the XML Schema namespace's prefix.
     */
    @Test
    public void anyTypeValueTakesItsSchemaType() throws Exception
    {
        // STORE includes the supplements, so the generator sees the DefaultExtension given to the
        // value field.
        XmlNode targetNode = new XmlNode(XmlUtilities.getXMLDocument(STORE).getDocumentElement());
        MessageGenerator generator = MessageGenerator.createGenerator(targetNode, "StoreSoap", "Put");
        String message = generator.generateMessageWithOptions(targetNode, "StoreSoap", "Put", 0, false, false);
        XmlNode value = new XmlNode(XmlUtilities.getXMLDocument(message, true).getDocumentElement()).findDescendentNodeWithName("value");
        // The supplement says only 'string'; the generator adds the prefix that STORE binds to the
        // XML Schema namespace.
        assertEquals("xsd:string", value.getAttribute("xsi:type"));
    }

    /**
     * Removing the addressing headers keeps a header of no namespace.
     */
    @Test
    public void addressingHeadersAreRemovedBesideOthers() throws Exception
    {
        XmlNode targetNode = new XmlNode(XmlUtilities.getXMLDocument(STORE).getDocumentElement());
        // Action is in the 2005/08 addressing namespace, and Trace has no namespace.
        String message = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/' xmlns:a='http://www.w3.org/2005/08/addressing'>"
            + "<s:Header><a:Action>urn:Put</a:Action><Trace>7</Trace></s:Header><s:Body><Put xmlns='urn:store'/></s:Body></s:Envelope>";
        // StoreSoap carries wsaw:UsingAddressing. The call takes and returns a cursor over the
        // parsed envelope, which is cast back to DocumentCursor.
        DocumentCursor cursor = (DocumentCursor) new SoapMessageBuilder(targetNode, 0).removeAddressingHeaders("StoreSoap",
            new DocumentCursor(new XmlDocument(XmlUtilities.getXMLDocument(message, true))));
        // The current view is cast to XmlNodeView to reach the underlying node.
        XmlNode header = ((XmlNodeView) cursor.getCurrentView()).getXmlNode().findDescendentNodeWithName("Header");
        // Trace is kept while Action is removed.
        assertNotNull(header.findChildNodeWithName("Trace"));
        assertNull(header.findChildNodeWithName("Action"));
    }

    /**
     * Field paths are XPath expressions with quoted names; saving the supplements back into the
     * target must keep them, and reading them again gives the same default value.
     */
    @Test
    public void savedSupplementsKeepQuotedFieldPaths() throws Exception
    {
        // The double quotes in this path are what the test protects.
        String path = "//*[local-name()=\"Post\"]/*[local-name()=\"title\"]";
        // Inside the single-quoted attribute the quotes are written as &quot;, and &amp; gives the
        // text "Tom & Jerry" once parsed.
        String target = "<Object><ServiceDefinition><WSDL/><Supplements><MessageSupplements>"
            + "<Message operation='Post' binding='NotesSoap' service='Notes'>"
            + "<Field path='" + path.replace("\"", "&quot;") + "'><DefaultValue>Tom &amp; Jerry</DefaultValue></Field>"
            + "</Message></MessageSupplements></Supplements></ServiceDefinition></Object>";
        WsdlSupplements supplements = new WsdlSupplements(new XmlNode(XmlUtilities.getXMLDocument(target).getDocumentElement()));
        // This writes the supplements back into the root node that was passed in.
        supplements.applySupplementsToRoot();

        // A fresh reader over the written root shows what saving kept.
        WsdlSupplements saved = new WsdlSupplements(supplements.getRoot());
        // The lookup uses the exact quoted path, so it finds the value only if the path survived
        // saving unchanged.
        assertEquals("Tom & Jerry", saved.getOrAddMessage("Post", "NotesSoap", "Notes").getDefaultValue(path, ""));
    }

    /**
     * Each DefaultValue of a field is read with its own present and nil attributes, as the
     * supplements are written: a nil, absent default does not turn the next one nil or absent.
     */
    @Test
    public void defaultValuesAreReadEachOnItsOwn() throws Exception
    {
        // The two defaults have opposite present and nil flags, so any flag carried over from a to
        // b would show up in the checks on b.
        String message = "<Message operation='Post' binding='NotesSoap' service='Notes'><Field path='post'>"
            + "<DefaultValue path='a' present='false' nil='true'></DefaultValue>"
            + "<DefaultValue path='b' present='true' nil='false'>abc</DefaultValue></Field></Message>";
        MessageSpec spec = new MessageSpec("Post", "NotesSoap", "Notes", new XmlNode(XmlUtilities.getXMLDocument(message).getDocumentElement()));

        // Looks up field "post" at path "b", the second default.
        DefaultValue second = spec.getFieldDetail("post", "b");
        assertEquals("abc", second.getValue());
        // b is read as not nil and present, not with a's flags.
        assertFalse(second.isNil());
        assertTrue(second.isPresent());
    }
}
