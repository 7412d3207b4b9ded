package com.dalnonex.common.xml;

import java.io.Writer;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.dalnonex.common.xml2.XmlStreamWriterFormatted;

/**
 * The 004 line's name for the formatted stream writer of xml2.
 */
public class NamespaceXmlStreamWriter extends XmlStreamWriterFormatted
{
    public NamespaceXmlStreamWriter(XMLStreamWriter writer)
    {
        super(writer);
    }

    public NamespaceXmlStreamWriter(Writer writer) throws XMLStreamException
    {
        super(writer);
    }
}
