/*
 * Streams repository objects as an RSS 2.0 feed. Open starts the document with an rss root and a
 * channel holding the feed title, each writeObject appends one item, and close ends both open
 * elements and the document. These calls must therefore come in that order on the one shared
 * XMLStreamWriter. Object attributes are written inside each item as elements in a separate
 * namespace bound to the prefix s.
 */
package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.tables.ResultTableExport;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.xml2.XmlStreamWriterFormatted;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class RssWriter implements ExportWriter
{

    private OutputStream out;
    private String title;
    private XMLStreamWriter xmlWriter;
    /**
     * The namespace URI for attribute elements, declared on the rss root under the prefix s.
     */
    private static final String NAMESPACE = "http://www.exportvendor.example";

    public RssWriter(OutputStream os, String name)
    {
        this.out = os;
        this.title = name;
    }

    @Override
    public void open() throws Exception
    {
        // The formatted wrapper is layered over the plain stream writer, and every later call goes
        // through it.
        xmlWriter = XmlUtilities.getXMLStreamWriter(out);
        xmlWriter = new XmlStreamWriterFormatted(xmlWriter);

        xmlWriter.writeStartDocument();

        // The prefix is bound before the root is written, so namespaced elements written later use
        // s rather than a generated prefix; writeNamespace below also declares it on rss.
        xmlWriter.setPrefix("s", NAMESPACE);

        xmlWriter.writeStartElement("rss");
        xmlWriter.writeAttribute("version", "2.0");
        xmlWriter.writeNamespace("s", NAMESPACE);
        xmlWriter.writeStartElement("channel");

        // write the rss title element
        if (!isEmpty(title))
        {
            writeElement("title", title);
        }
    }

    @Override
    public void writeBytes(byte[] data)
    {

    }

    @Override
    public void writeObject(com.dalnonex.common.repository.webservice.Object object) throws Exception
    {

        xmlWriter.writeStartElement("item");

        if (!isEmpty(object.getName()))
        {
            writeElement("title", object.getName());
        }
        if (!isEmpty(object.getDescription()))
        {
            writeElement("description", object.getDescription());
        }

        // pubDate is always written from the last-modified time, so every object must carry that
        // value.
        writeElement("pubDate", formatDate(object.getLastModified().getTime()));

        if (object.getAttributes() != null)
        {
            for (int i = 0; i < object.getAttributes().length; i++)
            {
                Attribute attribute = object.getAttributes()[i];
                // Each attribute name becomes an element local name as it is, so names must be
                // valid XML names; a null value gives an empty element.
                xmlWriter.writeStartElement(NAMESPACE, attribute.getName());
                if (attribute.getValue() != null)
                {
                    xmlWriter.writeCharacters(attribute.getValue());
                }
                xmlWriter.writeEndElement();
            }
        }

        // Closes the item opened at the top of this method.
        xmlWriter.writeEndElement();
    }

    @Override
    public void writeBindingResults(RepositoryService service, String authToken, ResultsServiceBinding resultServiceBinding, RSRepositoryInformation rsRepository,
            com.dalnonex.common.repository.webservice.Object objectInfo, Short sheetSelection, ExportOptions options)
    {
    }

    @Override
    public void writeResultTable(ResultTableExport resultTable, ExportOptions options)
    {

    }

    @Override
    public void startObject(ResultsServiceBinding resultServiceBinding, RSRepositoryInformation rsRepository, com.dalnonex.common.repository.webservice.Object objectInfo, ExportOptions options)
    {

    }

    @Override
    public void endObject(ResultsServiceBinding resultServiceBinding, RSRepositoryInformation rsRepository, com.dalnonex.common.repository.webservice.Object objectInfo, ExportOptions options)
    {

    }

    @Override
    public void close() throws Exception
    {

        // The two end calls close channel and then rss, matching the two elements that open left
        // open.
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();
        xmlWriter.writeEndDocument();
        xmlWriter.flush();
        xmlWriter.close();
    }

    /**
     * Produces text with the day name, day, month, year, time and a numeric zone offset, in the
     * JVM default time zone.
     */
    private String formatDate(Date date)
    {
        // Uses the English locale, so day and month names are always English; a new format is
        // built per call.
        return new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).format(date);
    }

    private boolean isEmpty(String value)
    {
        return (value == null || value.length() == 0);
    }

    private void writeElement(String name, String value) throws XMLStreamException
    {

        // Text goes through writeCharacters, which escapes markup characters, so names and
        // descriptions need no escaping here.
        xmlWriter.writeStartElement(name);
        xmlWriter.writeCharacters(value);
        xmlWriter.writeEndElement();

    }

}
