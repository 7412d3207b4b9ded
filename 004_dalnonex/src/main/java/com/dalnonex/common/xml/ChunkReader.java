package com.dalnonex.common.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.dalnonex.common.xml2.StAXUtilities;

/**
 * Reads and writes one element at a time of a large XML stream; the 004 line's names for the
 * StAXUtilities methods.
 */
public final class ChunkReader
{
    private ChunkReader()
    {
    }

    public static void writeNode(Element element, XMLStreamWriter writer, boolean namespaces) throws XMLStreamException
    {
        StAXUtilities.writeElement(element, writer, namespaces);
    }

    /**
     * The element the reader stands on, with its content, as XML text.
     */
    public static String readChunk(XMLStreamReader reader) throws XMLStreamException
    {
        return StAXUtilities.readOuterXML(reader);
    }

    /**
     * The element the reader stands on, with its content, as a new document.
     */
    public static Document readDocument(DocumentBuilder builder, XMLStreamReader reader, boolean namespaces) throws XMLStreamException
    {
        return StAXUtilities.read(builder, reader, namespaces);
    }
}
