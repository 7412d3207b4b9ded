package com.dalnonex.common.xml2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.TransformerException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * M2: parse, query, transform and serialize XML through XmlUtilities, and move elements between DOM
 * and StAX streams. (Validation and dates are in XmlUtilitiesUnitTest.)
 */
public class XmlUtilitiesJobTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String ORDER = "<order id='7'><item sku='a'>2</item><item sku='b'>3</item></order>";

    @Test
    public void parseQueryAndTransform() throws Exception
    {
        Document doc = XmlUtilities.getXMLDocument(ORDER);

        assertEquals("3", XmlUtilities.getString(doc, "/order/item[@sku='b']"));
        assertEquals(2, XmlUtilities.getNodeList(doc, "//item").getLength());
        assertEquals("5", XmlUtilities.getString(doc, "sum(//item)"));

        XmlNode item = new XmlDocument(ORDER).selectSingleNode("/order/item[2]");
        assertEquals("b", item.getAttribute("sku"));
        assertEquals("3", item.getInnerText());
        assertEquals("<item sku=\"b\">3</item>", item.getOuterXml());

        File xsl = write("sum.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output method='text'/><xsl:template match='/'>order <xsl:value-of select='order/@id'/>: "
                + "<xsl:value-of select='sum(//item)'/></xsl:template></xsl:stylesheet>");
        StringWriter out = new StringWriter();
        XmlUtilities.transformDocFromFile(xsl.getPath(), doc, new String[0][], out);
        assertEquals("order 7: 5", out.toString());
    }

    @Test
    public void transformErrorIsThrownAfterTheTransform() throws Exception
    {
        File xsl = write("stop.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:template match='/'><xsl:message terminate='yes'>stop</xsl:message></xsl:template>"
                + "</xsl:stylesheet>");
        try
        {
            XmlUtilities.transformDocFromFile(xsl.getPath(), XmlUtilities.getXMLDocument(ORDER), new String[0][],
                    new StringWriter());
            fail("a terminating stylesheet must fail the transform");
        }
        catch (TransformerException expected)
        {
        }
    }

    @Test
    public void streamWriterDropsCharactersXmlDoesNotAllow() throws Exception
    {
        StringWriter text = new StringWriter();
        XMLStreamWriter writer = XmlUtilities.getXMLStreamWriter(text);
        writer.writeStartElement("note");
        writer.writeAttribute("by", "a\u0001b");
        writer.writeCharacters("x\u0000y\uD83D\uDE00z");
        writer.writeEndElement();
        writer.flush();

        Document doc = XmlUtilities.getXMLDocument(text.toString());
        assertEquals("ab", doc.getDocumentElement().getAttribute("by"));
        assertEquals("xy\uD83D\uDE00z", doc.getDocumentElement().getTextContent());
    }

    @Test
    public void decodeReturnsTextThatHeldAnEntity() throws Exception
    {
        String text = "a &lt; b";
        assertEquals(text, XmlUtilities.XmlDecode(XmlUtilities.XmlEncode(text)));
        assertEquals(text, XmlUtilities.MessageDocumentXmlDecode(XmlUtilities.MessageDocumentXmlEncode(text)));
    }

    @Test
    public void elementsGoFromDomToStreamAndBack() throws Exception
    {
        Document doc = XmlUtilities.getXMLDocument("<p:a xmlns:p='urn:p' x='1'><p:b>t</p:b><c/></p:a>", true);
        StringWriter text = new StringWriter();
        XMLStreamWriter writer = new XmlStreamWriterFormatted(text);
        writer.writeStartElement("r");
        writer.writeStartElement("Body");
        StAXUtilities.writeElement(doc.getDocumentElement(), writer, true);
        writer.writeEndElement();
        writer.writeStartElement("Next");
        writer.writeEndElement();
        writer.writeEndElement();
        writer.flush();
        assertTrue(text.toString(), text.toString().contains("\n"));

        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(
                new StringReader(text.toString()));
        reader.nextTag();
        reader.nextTag();
        reader.nextTag();
        Document copy = StAXUtilities.read(DocumentBuilderFactory.newInstance().newDocumentBuilder(), reader, true);
        assertEquals("urn:p", copy.getDocumentElement().getNamespaceURI());
        assertEquals("t", XmlUtilities.getString(copy, "/*/*[1]"));
        assertEquals("1", copy.getDocumentElement().getAttribute("x"));

        reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(text.toString()));
        reader.nextTag();
        reader.nextTag();
        String body = StAXUtilities.readOuterXML(reader);
        assertEquals("t", XmlUtilities.getString(XmlUtilities.getXMLDocument(body), "/Body/*[@x='1']/*[1]"));
        assertEquals("left on the next sibling", "Next", reader.getLocalName());
    }

    @Test
    public void childListGivesNullPastItsEnd() throws Exception
    {
        XmlNodeList items = new XmlDocument(ORDER).selectSingleNode("/order").findChildNodesWithName("item");
        int count = 0;
        while (items.item(count) != null)
        {
            count++;
        }
        assertEquals(2, count);
    }

    private File write(String name, String content) throws Exception
    {
        File file = folder.newFile(name);
        FileWriter writer = new FileWriter(file);
        writer.write(content);
        writer.close();
        return file;
    }
}
