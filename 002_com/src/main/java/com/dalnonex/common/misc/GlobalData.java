/*
 * Holds a binary XML type map read from a BinaryXmlTypes child element and writes it back wrapped
 * in a GlobalData element.
 */
package com.dalnonex.common.misc;

import com.dalnonex.common.wcf.BinaryXmlTypeMap;
import com.dalnonex.common.xml2.XmlUtilities;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

public class GlobalData {
    public BinaryXmlTypeMap binaryXmlTypes;

    /**
     * Returns null when the node is null or has no BinaryXmlTypes child, so callers must check.
     * Loading errors propagate.
     */
    public static GlobalData fromNode(Node node) throws Exception {
        GlobalData globalData = null;
        if (node != null) {
            Node btypes = XmlUtilities.getChildNodeByName(node, "BinaryXmlTypes");
            if (btypes != null) {
                globalData = new GlobalData();
                globalData.binaryXmlTypes = new BinaryXmlTypeMap();
                globalData.binaryXmlTypes.loadFromXml(btypes);
            }
        }
        return globalData;
    }
    
    /**
     * Writes nothing, not even an empty GlobalData element, when no type map is set.
     */
    public void writeXml(XMLStreamWriter writer) throws Exception {
        if (binaryXmlTypes != null) {
            writer.writeStartElement("GlobalData");
            binaryXmlTypes.writeXml(writer);
            writer.writeEndElement();
        }
    }
}
