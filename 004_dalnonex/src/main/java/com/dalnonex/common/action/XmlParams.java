/*
 * Static helpers for the action classes: readParams turns Param nodes into a name-to-text map for
 * the load methods, and writeElement writes a simple text element with a StAX writer; the private
 * constructor keeps the class from being instantiated.
 */
package com.dalnonex.common.action;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NodeList;

import com.dalnonex.common.xml.XmlNode;

final class XmlParams {
    
    private XmlParams() {
    }
    
    public static Map<String, String> readParams(XmlNode actionNode, String selectNodesXPath) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        NodeList paramNodes = actionNode.selectNodes(selectNodesXPath);
        if (paramNodes.getLength() > 0) {
            for (int i = 0; i < paramNodes.getLength(); i++) {
                XmlNode paramNode = new XmlNode(paramNodes.item(i));
                // Key is the name attribute and value the node's text; a later Param with the same
                // name replaces an earlier one in the map.
                params.put(paramNode.getAttribute("name"), paramNode.getTextContent());
            }
        }
        
        return params;
    }
    
    public static void writeElement(XMLStreamWriter writer, String name, String value) throws XMLStreamException {
        writer.writeStartElement(name);
        writer.writeCharacters(value);
        writer.writeEndElement();
    }
    
    public static void writeElement(XMLStreamWriter writer, String name, long value) throws XMLStreamException {
        // Converts the number with Long.toString, so -42 becomes the text -42, then reuses the
        // String overload.
        writeElement(writer, name, Long.toString(value));
    }

}
