/*
 * Copies XML between DOM trees and StAX streams: writeElement walks a DOM element recursively into
 * an XMLStreamWriter, read rebuilds one stream element as a new Document, and readOuterXML
 * re-serialises one stream element into a string. Both readers share one loop that handles the
 * current event, calls next, and stops once the count of open elements falls back to zero, so the
 * reader must start on an element's start tag, or for read just before it. The namespaces flag
 * picks namespace-aware names or plain qualified names, and small helpers convert null and empty
 * prefixes and URIs between the two APIs.
 */
package com.dalnonex.common.xml2;

import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Moves XML between DOM elements and StAX streams.
 */
public final class StAXUtilities
{
    private StAXUtilities()
    {
    }

    /**
     * Writes the element with its attributes and content to the writer.
     * 
     * @param element The element to write.
     * @param writer Where it goes.
     * @param namespaces True to write names with their namespaces, and xmlns attributes as
     *        namespace declarations; false to write every name, xmlns ones included, as it stands.
     */
    public static void writeElement(Element element, XMLStreamWriter writer, boolean namespaces)
            throws XMLStreamException
    {
        if (namespaces)
        {
            // StAX takes non-null prefix and URI, so DOM nulls become empty strings; localName
            // falls back to the node name for elements built without namespaces.
            writer.writeStartElement(empty(element.getPrefix()), localName(element), empty(element.getNamespaceURI()));
        }
        else
        {
            // Writes the qualified name as one string, prefix included, with no namespace bound to
            // it.
            writer.writeStartElement(element.getNodeName());
        }

        // All attributes are written before any child, since StAX accepts them only right after
        // the start tag.
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Attr attribute = (Attr) attributes.item(i);
            String name = attribute.getNodeName();
            if (!namespaces)
            {
                writer.writeAttribute(name, attribute.getValue());
            }
            else if (name.equals(XMLConstants.XMLNS_ATTRIBUTE))
            {
                // A bare xmlns attribute becomes the default namespace declaration.
                writer.writeDefaultNamespace(attribute.getValue());
            }
            else if (name.startsWith(XMLConstants.XMLNS_ATTRIBUTE + ":"))
            {
                // The prefix is what follows the six characters of xmlns and the colon, so
                // xmlns:soap declares prefix soap.
                writer.writeNamespace(name.substring(XMLConstants.XMLNS_ATTRIBUTE.length() + 1), attribute.getValue());
            }
            else if (attribute.getNamespaceURI() != null)
            {
                // Namespaced attributes keep their prefix, URI and local name.
                writer.writeAttribute(empty(attribute.getPrefix()), attribute.getNamespaceURI(), localName(attribute),
                        attribute.getValue());
            }
            else
            {
                // Attributes without a namespace keep their node name as written.
                writer.writeAttribute(name, attribute.getValue());
            }
        }

        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            // Each child kind an element can hold maps to the matching writer call; any other kind
            // is ignored.
            switch (child.getNodeType())
            {
                case Node.ELEMENT_NODE:
                    // The recursion writes the child's whole subtree and closes it before the next
                    // sibling.
                    writeElement((Element) child, writer, namespaces);
                    break;
                case Node.TEXT_NODE:
                    writer.writeCharacters(child.getNodeValue());
                    break;
                case Node.CDATA_SECTION_NODE:
                    writer.writeCData(child.getNodeValue());
                    break;
                case Node.COMMENT_NODE:
                    writer.writeComment(child.getNodeValue());
                    break;
                case Node.PROCESSING_INSTRUCTION_NODE:
                    writer.writeProcessingInstruction(child.getNodeName(), child.getNodeValue());
                    break;
                case Node.ENTITY_REFERENCE_NODE:
                    // The reference is written by name only, not as its expanded content.
                    writer.writeEntityRef(child.getNodeName());
                    break;
                default:
                    break;
            }
        }
        // Closes the element opened at the top, after all its children.
        writer.writeEndElement();
    }

    /**
     * Reads the element that the reader stands on, with all its content, into a new document. The
     * reader is left on the event after the element's end tag.
     * 
     * @param builder Makes the document.
     * @param reader Stands on a START_ELEMENT.
     * @param namespaces True to build elements and attributes with their namespaces, and to keep the
     *        namespace declarations as xmlns attributes; false to build them by their names alone.
     */
    public static Document read(DocumentBuilder builder, XMLStreamReader reader, boolean namespaces)
            throws XMLStreamException
    {
        // Elements are appended under parent, which starts as the document itself, so the first
        // element becomes the root.
        Document document = builder.newDocument();
        Node parent = document;

        if (!reader.isStartElement())
        {
            // nextTag moves past white space, comments and processing instructions to the next tag
            // and throws on any other content.
            reader.nextTag();
        }
        // The do-while runs at least once, so the first START_ELEMENT raises depth to 1, and the
        // loop ends when its matching end tag brings it back to 0.
        int depth = 0;
        do
        {
            switch (reader.getEventType())
            {
                case XMLStreamConstants.START_ELEMENT:
                    Element element = createElement(document, reader, namespaces);
                    parent.appendChild(element);
                    // The new element becomes the parent of every event until its end tag.
                    parent = element;
                    depth++;
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    // Moves back up a level; once the root closes, parent is the document again.
                    parent = parent.getParentNode();
                    depth--;
                    break;
                case XMLStreamConstants.CHARACTERS:
                case XMLStreamConstants.SPACE:
                    // Each text event adds its own text node, so adjacent events are not merged.
                    parent.appendChild(document.createTextNode(reader.getText()));
                    break;
                case XMLStreamConstants.CDATA:
                    parent.appendChild(document.createCDATASection(reader.getText()));
                    break;
                case XMLStreamConstants.COMMENT:
                    parent.appendChild(document.createComment(reader.getText()));
                    break;
                case XMLStreamConstants.PROCESSING_INSTRUCTION:
                    parent.appendChild(document.createProcessingInstruction(reader.getPITarget(), reader.getPIData()));
                    break;
                case XMLStreamConstants.ENTITY_REFERENCE:
                    parent.appendChild(document.createEntityReference(reader.getLocalName()));
                    break;
                default:
                    break;
            }
            // The reader advances after every event, including the final end tag, so it is left on
            // the event after the element.
            reader.next();
        }
        while (depth > 0);

        return document;
    }

    /**
     * Reads the element that the reader stands on, with all its content, as XML text. The reader is
     * left on the next element (a following sibling's start tag or the parent's end tag), past any
     * white space and comments.
     */
    public static String readOuterXML(XMLStreamReader reader) throws XMLStreamException
    {
        StringWriter text = new StringWriter();
        XMLStreamWriter writer = XmlUtilities.getXMLStreamWriter(text);

        // The loop has no nextTag, so the reader must already be on START_ELEMENT; on any other
        // event that one event is written, depth stays 0 and the loop ends.
        int depth = 0;
        do
        {
            switch (reader.getEventType())
            {
                case XMLStreamConstants.START_ELEMENT:
                    // Prefix and URI go through empty because the reader may give null for no
                    // prefix or no namespace.
                    writer.writeStartElement(empty(reader.getPrefix()), reader.getLocalName(),
                            empty(reader.getNamespaceURI()));
                    // Only the declarations made on this start tag are copied; those inherited
                    // from ancestors are not.
                    for (int i = 0; i < reader.getNamespaceCount(); i++)
                    {
                        String prefix = reader.getNamespacePrefix(i);
                        // A null or empty prefix marks the default namespace declaration.
                        if ((prefix == null) || prefix.isEmpty())
                        {
                            writer.writeDefaultNamespace(reader.getNamespaceURI(i));
                        }
                        else
                        {
                            writer.writeNamespace(prefix, reader.getNamespaceURI(i));
                        }
                    }
                    for (int i = 0; i < reader.getAttributeCount(); i++)
                    {
                        String uri = reader.getAttributeNamespace(i);
                        // An attribute with no namespace is written by its local name alone.
                        if ((uri == null) || uri.isEmpty())
                        {
                            writer.writeAttribute(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
                        }
                        else
                        {
                            writer.writeAttribute(empty(reader.getAttributePrefix(i)), uri,
                                    reader.getAttributeLocalName(i), reader.getAttributeValue(i));
                        }
                    }
                    depth++;
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    writer.writeEndElement();
                    depth--;
                    break;
                case XMLStreamConstants.CHARACTERS:
                case XMLStreamConstants.SPACE:
                    writer.writeCharacters(reader.getText());
                    break;
                case XMLStreamConstants.CDATA:
                    writer.writeCData(reader.getText());
                    break;
                case XMLStreamConstants.COMMENT:
                    writer.writeComment(reader.getText());
                    break;
                case XMLStreamConstants.PROCESSING_INSTRUCTION:
                    writer.writeProcessingInstruction(reader.getPITarget(), reader.getPIData());
                    break;
                case XMLStreamConstants.ENTITY_REFERENCE:
                    writer.writeEntityRef(reader.getLocalName());
                    break;
                default:
                    break;
            }
            reader.next();
        }
        while (depth > 0);
        // Flushed so that all buffered output is in the StringWriter before its text is taken.
        writer.flush();

        // Whitespace-only text, ignorable space and comments are skipped, so after a document such
        // as a closed a element, a newline, a comment and a b start tag, the reader is left on b.
        while (((reader.getEventType() == XMLStreamConstants.CHARACTERS) && reader.isWhiteSpace())
                || (reader.getEventType() == XMLStreamConstants.SPACE)
                || (reader.getEventType() == XMLStreamConstants.COMMENT))
        {
            reader.next();
        }
        return text.toString();
    }

    private static Element createElement(Document document, XMLStreamReader reader, boolean namespaces)
    {
        Element element;

        if (namespaces)
        {
            // createElementNS takes null for no namespace, hence nullIfEmpty, and a qualified name
            // such as p:local.
            element = document.createElementNS(nullIfEmpty(reader.getNamespaceURI()), qualifiedName(
                    reader.getPrefix(), reader.getLocalName()));
            for (int i = 0; i < reader.getNamespaceCount(); i++)
            {
                String prefix = reader.getNamespacePrefix(i);
                // Each declaration becomes an attribute in the XMLNS namespace: prefix p gives
                // xmlns:p, and a null or empty prefix gives plain xmlns through qualifiedName.
                element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, qualifiedName(
                        XMLConstants.XMLNS_ATTRIBUTE, prefix), reader.getNamespaceURI(i));
            }
            for (int i = 0; i < reader.getAttributeCount(); i++)
            {
                element.setAttributeNS(nullIfEmpty(reader.getAttributeNamespace(i)), qualifiedName(
                        reader.getAttributePrefix(i), reader.getAttributeLocalName(i)), reader.getAttributeValue(i));
            }
        }
        else
        {
            // Without namespaces, a prefix stays in the name as plain text, such as soap:Body,
            // with no namespace URI.
            element = document.createElement(qualifiedName(reader.getPrefix(), reader.getLocalName()));
            for (int i = 0; i < reader.getAttributeCount(); i++)
            {
                element.setAttribute(qualifiedName(reader.getAttributePrefix(i), reader.getAttributeLocalName(i)),
                        reader.getAttributeValue(i));
            }
        }
        return element;
    }

    private static String qualifiedName(String prefix, String localName)
    {
        if ((prefix == null) || prefix.isEmpty())
        {
            return localName;
        }
        // An empty local name returns the prefix alone, so (xmlns, empty) gives xmlns and (xmlns,
        // p) gives xmlns:p.
        return (localName == null || localName.isEmpty()) ? prefix : prefix + ":" + localName;
    }

    private static String localName(Node node)
    {
        // getLocalName is null for nodes made by non-namespace DOM calls, so the full node name is
        // used then.
        return (node.getLocalName() != null) ? node.getLocalName() : node.getNodeName();
    }

    private static String empty(String text)
    {
        return (text == null) ? "" : text;
    }

    private static String nullIfEmpty(String text)
    {
        // Maps an empty URI to null, the form DOM namespace methods take for no namespace.
        return ((text == null) || text.isEmpty()) ? null : text;
    }
}
