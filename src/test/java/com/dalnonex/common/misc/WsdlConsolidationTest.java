package com.dalnonex.common.misc;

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

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * U17: a service definition whose WSDL imports a schema from its server (here on loopback) is
 * consolidated: the imported schema is fetched relative to the WSDL's address and stored as an
 * external schema, and the consolidated WSDL carries the imported types.
 */
public class WsdlConsolidationTest
{
    private static final String TYPES_XSD =
        "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:types' elementFormDefault='qualified'>"
        + "<xsd:element name='OrderId' type='xsd:string'/></xsd:schema>";

    @Test
    public void importedSchemaIsFetchedAndInlined() throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/svc/types.xsd", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException
            {
                byte[] body = TYPES_XSD.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try
        {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/svc/service.wsdl";
            Document doc = XmlUtilities.getXMLDocument(
                "<Root><ServiceDefinition><WSDL>"
                + "<wsdl:definitions xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
                + " targetNamespace='urn:svc'><wsdl:types>"
                + "<xsd:schema targetNamespace='urn:svc'><xsd:import namespace='urn:types' schemaLocation='types.xsd'/></xsd:schema>"
                + "</wsdl:types></wsdl:definitions>"
                + "</WSDL></ServiceDefinition></Root>", true);
            XmlNode root = new XmlNode(doc.getDocumentElement());

            assertTrue(new WsdlManager(base, root).consolidateServiceDefinition(root, null, null, null, null, null));

            XmlNode definition = root.findDescendentNodeWithName("ServiceDefinition");
            XmlNode external = definition.findDescendentNodeWithName("ExternalSchemas");
            assertNotNull("the imported schema is kept", external);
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
}
