/*
 * Runs WsdlManager.consolidateServiceDefinition on a WSDL held in memory whose imports point at
 * documents served on loopback by the JDK HttpServer. serviceDefinition wraps WSDL content in a
 * Root/ServiceDefinition/WSDL envelope. The manager is given an http base address for the main
 * WSDL; no test serves that address, only the documents it imports. Each test starts the server on
 * a free port, builds the base address from that port, and stops the server in finally. The
 * assertions look for fetched content in the ExternalSchemas, ExternalWSDLs and ConsolidatedWSDL
 * elements, none of which the input contains.
 */
package com.dalnonex.common.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * U17: a service definition whose WSDL imports a schema from its server (here on loopback) is
 * consolidated: the imported schema is fetched relative to the WSDL's address and stored as an
 * external schema, and the consolidated WSDL carries the imported types.
 */
public class WsdlConsolidationTest
{
    /**
     * The schema declares OrderId, the marker each test searches the output for to show the schema
     * was fetched.
     */
    private static final String TYPES_XSD =
        "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:types' elementFormDefault='qualified'>"
        + "<xsd:element name='OrderId' type='xsd:string'/></xsd:schema>";

    @Test
    public void importedSchemaIsFetchedAndInlined() throws Exception
    {
        // Only /svc/types.xsd is served; any other path gets a 404.
        HttpServer server = serve(Collections.singletonMap("/svc/types.xsd", TYPES_XSD));
        try
        {
            // The base names service.wsdl under /svc/, so the relative schemaLocation "types.xsd"
            // must resolve to /svc/types.xsd.
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/svc/service.wsdl";
            XmlNode root = serviceDefinition("<wsdl:types>"
                + "<xsd:schema targetNamespace='urn:svc'><xsd:import namespace='urn:types' schemaLocation='types.xsd'/></xsd:schema>"
                + "</wsdl:types>");

            // Every remaining argument is passed as null, and the call must still return true.
            assertTrue(new WsdlManager(base, root).consolidateServiceDefinition(root, null, null, null, null, null));

            XmlNode definition = root.findDescendentNodeWithName("ServiceDefinition");
            XmlNode external = definition.findDescendentNodeWithName("ExternalSchemas");
            assertNotNull("the imported schema is kept", external);
            // Searching the serialized text checks that the content is present without depending
            // on the exact element layout.
            assertTrue(XmlUtilities.serializeNode(external.getNode()).contains("OrderId"));
            XmlNode consolidated = definition.findDescendentNodeWithName("ConsolidatedWSDL");
            assertNotNull(consolidated);
            assertTrue("the consolidated WSDL holds the imported types",
                XmlUtilities.serializeNode(consolidated.getNode()).contains("OrderId"));
        }
        finally
        {
            server.stop(0);
        }
    }

    /**
     * Both prefixes are declared on each definitions element, so the wsdl: and xsd: names in the
     * test snippets parse.
     */
    private static final String WSDL_NS = "xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/' xmlns:xsd='http://www.w3.org/2001/XMLSchema'";

    /** Serves the given documents by path on loopback. */
    private static HttpServer serve(final Map<String, String> documents) throws java.io.IOException
    {
        // Port 0 picks a free port, read back through getAddress; a backlog of 0 leaves the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException
            {
                // The lookup uses the path alone, without any query string.
                String document = documents.get(exchange.getRequestURI().getPath());
                if (document == null)
                {
                    // A length of -1 sends the status with no body.
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = document.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml");
                // The content length is the UTF-8 byte count, which is what the stream writes.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static XmlNode serviceDefinition(String definitionsContent) throws Exception
    {
        // The content goes inside a definitions element whose target namespace is urn:svc, under
        // Root/ServiceDefinition/WSDL.
        Document doc = XmlUtilities.getXMLDocument("<Root><ServiceDefinition><WSDL><wsdl:definitions " + WSDL_NS
            + " targetNamespace='urn:svc'>" + definitionsContent + "</wsdl:definitions></WSDL></ServiceDefinition></Root>", true);
        return new XmlNode(doc.getDocumentElement());
    }

    @Test
    public void importedWsdlImportsRelativeToItsOwnAddress() throws Exception
    {
        Map<String, String> documents = new HashMap<String, String>();
        // part.wsdl imports inner.wsdl by bare name, so it must be resolved against part's address
        // /svc/parts/; resolving it against service.wsdl would ask for /svc/inner.wsdl, which is
        // not served.
        documents.put("/svc/parts/part.wsdl", "<wsdl:definitions " + WSDL_NS + " targetNamespace='urn:part'>"
            + "<wsdl:import namespace='urn:inner' location='inner.wsdl'/></wsdl:definitions>");
        documents.put("/svc/parts/inner.wsdl", "<wsdl:definitions " + WSDL_NS + " targetNamespace='urn:inner'>"
            + "<wsdl:message name='InnerMessage'/></wsdl:definitions>");
        HttpServer server = serve(documents);
        try
        {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/svc/service.wsdl";
            XmlNode root = serviceDefinition("<wsdl:import namespace='urn:part' location='parts/part.wsdl'/>");

            assertTrue(new WsdlManager(base, root).consolidateServiceDefinition(root, null, null, null, null, null));

            XmlNode wsdls = root.findDescendentNodeWithName("ExternalWSDLs");
            assertNotNull(wsdls);
            assertTrue("parts/inner.wsdl is fetched next to parts/part.wsdl",
                XmlUtilities.serializeNode(wsdls.getNode()).contains("InnerMessage"));
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    public void bindingWithoutInputLeavesWithItsPort() throws Exception
    {
        Map<String, String> documents = new HashMap<String, String>();
        // PartBinding's only operation has an empty input element; the test expects that binding
        // to be removed together with the port PartEndpoint that refers to it, while PartService
        // stays.
        documents.put("/svc/parts/part.wsdl", "<wsdl:definitions " + WSDL_NS + " xmlns:tns='urn:part' targetNamespace='urn:part'>"
            + "<wsdl:binding name='PartBinding' type='tns:PartPortType'><wsdl:operation name='Ping'><wsdl:input/></wsdl:operation></wsdl:binding>"
            + "<wsdl:service name='PartService'><wsdl:port name='PartEndpoint' binding='tns:PartBinding'/></wsdl:service>"
            + "</wsdl:definitions>");
        HttpServer server = serve(documents);
        try
        {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/svc/service.wsdl";
            XmlNode root = serviceDefinition("<wsdl:import namespace='urn:part' location='parts/part.wsdl'/>");

            assertTrue(new WsdlManager(base, root).consolidateServiceDefinition(root, null, null, null, null, null));

            String wsdls = XmlUtilities.serializeNode(root.findDescendentNodeWithName("ExternalWSDLs").getNode());
            assertTrue(wsdls.contains("PartService"));
            // Matching name="PartBinding" looks for the binding's own declaration rather than any
            // other text that contains the name.
            assertFalse("the binding is gone: " + wsdls, wsdls.contains("name=\"PartBinding\""));
            assertFalse("so is the port that named it: " + wsdls, wsdls.contains("PartEndpoint"));
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    public void wsdlAddressWithQueryParameters() throws Exception
    {
        Map<String, String> documents = new HashMap<String, String>();
        documents.put("/svc/types.xsd", TYPES_XSD);
        HttpServer server = serve(documents);
        try
        {
            // The query string must not change relative resolution: types.xsd still has to be
            // fetched from /svc/types.xsd.
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/svc/service.wsdl?version=2&format=wsdl";
            XmlNode root = serviceDefinition("<wsdl:types><xsd:schema targetNamespace='urn:svc'>"
                + "<xsd:import namespace='urn:types' schemaLocation='types.xsd'/></xsd:schema></wsdl:types>");

            assertTrue(new WsdlManager(base, root).consolidateServiceDefinition(root, null, null, null, null, null));

            XmlNode consolidated = root.findDescendentNodeWithName("ConsolidatedWSDL");
            assertNotNull(consolidated);
            // The ConsolidatedWSDL element keeps the full base address, query included, in its url
            // attribute.
            assertEquals(base, consolidated.getAttribute("url"));
            assertTrue(XmlUtilities.serializeNode(consolidated.getNode()).contains("OrderId"));
        }
        finally
        {
            server.stop(0);
        }
    }
}
