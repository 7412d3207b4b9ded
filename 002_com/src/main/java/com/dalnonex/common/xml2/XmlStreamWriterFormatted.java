package com.dalnonex.common.xml2;

import java.io.Writer;

import javanet.staxutils.IndentingXMLStreamWriter;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * An XMLStreamWriter that puts each element on its own line, indented by its depth.
 */
public class XmlStreamWriterFormatted extends IndentingXMLStreamWriter
{
    public XmlStreamWriterFormatted(XMLStreamWriter writer)
    {
        super(writer);
    }

    public XmlStreamWriterFormatted(Writer writer) throws XMLStreamException
    {
        super(XmlUtilities.getXMLStreamWriter(writer));
    }
}
