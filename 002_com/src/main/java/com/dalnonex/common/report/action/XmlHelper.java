/*
 * Shared helpers for the report classes: one reads named parameters from a node, and two write
 * simple text elements to a StAX writer. The private constructor stops instantiation, and the
 * class is visible only inside its package.
 */
package com.dalnonex.common.report.action;

import com.dalnonex.common.xml2.XmlNode;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NodeList;

final class XmlHelper {
    private XmlHelper() { }

    /**
     * Returns an empty map rather than null when the selector matches nothing. A later node with a
     * repeated name overwrites an earlier one.
     */
    public static Map<String, String> readParams(XmlNode xmlNode, String selector) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        
        NodeList nl = xmlNode.selectNodeList(selector);
        if (nl.getLength() > 0) {
            for (int i=0; i<nl.getLength(); i++) {
                XmlNode n = new XmlNode(nl.item(i));
                params.put(n.getAttribute("name"), n.getTextContent());
            }
        }
        
        return params;
    }
    
    public static void writeElement(XMLStreamWriter xsw, String localName, String value) throws XMLStreamException {
        xsw.writeStartElement(localName);
        xsw.writeCharacters(value);
        xsw.writeEndElement();
    }

    /**
     * Renders the number in decimal, so 42 becomes the text 42.
     */
    public static void writeElement(XMLStreamWriter xsw, String localName, long value) throws XMLStreamException {
        writeElement(xsw, localName, Long.toString(value));
    }
}
