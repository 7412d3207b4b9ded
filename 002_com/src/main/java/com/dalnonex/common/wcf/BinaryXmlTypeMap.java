/*
 * Keeps a map from path strings to integer binary type codes and converts it to and from a
 * "BinaryXmlTypes" element whose "XPath" children carry "path" and "binaryType" attributes.
 * loadFromXml replaces the whole map from such an element. writeXml and toXmlString write one
 * child per entry, sorted by path, in the same shape that loadFromXml reads.
 */
package com.dalnonex.common.wcf;

import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class BinaryXmlTypeMap {

	private Map<String, Integer> binaryTypes = new HashMap<String, Integer>();

	public BinaryXmlTypeMap() {}
	
	public int getBinaryType(String path) {
		// An absent path makes get return null, and unboxing that null throws
		// NullPointerException, so callers check hasPath first.
		return binaryTypes.get(path).intValue();
	}
	
	public boolean hasPath(String path) {
		return binaryTypes.containsKey(path);
	}
	
	public void putBinaryType(String path, int binaryType) {
		binaryTypes.put(path, binaryType);
	}
	
	public int getCount() {
		return binaryTypes.size();
	}
	
	public Set<String> getPaths() {
		return Collections.unmodifiableSet(binaryTypes.keySet());
	}
	
	public void loadFromXml(Node node) {
		// getLocalName is null for nodes built without namespace awareness, so the node must come
		// from a namespace-aware parser or this test throws.
		if (node.getNodeType() == Node.ELEMENT_NODE &&
			node.getLocalName().equals("BinaryXmlTypes")) {
		
			// The map is cleared only after the check passes, so a rejected node leaves the map as
			// it was.
			this.binaryTypes.clear();
			
			NodeList nodes = node.getChildNodes();
			
			for (int i = 0; i < nodes.getLength(); ++i) {
				
				Node childNode = nodes.item(i);
				if (childNode.getNodeType() == Node.ELEMENT_NODE &&
					childNode.getLocalName().equals("XPath")) {
					
					Element element = (Element) childNode;
					
					String xpath = element.getAttribute("path");
					String type = element.getAttribute("binaryType");
					
					// A repeated path keeps the type of the last child. A missing or non-numeric
					// binaryType makes parseInt throw, which leaves the map cleared and only
					// partly filled.
					binaryTypes.put(xpath, Integer.parseInt(type));
					
				}
			}
			
		} else {
			throw new IllegalArgumentException(
				"Node must represent a \"BinaryXmlTypes\" element.");
		}
	}
	
	public String toXmlString() throws XMLStreamException {
		
		StringWriter writer = new StringWriter();
        XMLStreamWriter xmlWriter =
        	XmlUtilities.getXMLStreamWriter(writer);

        this.writeXml(xmlWriter);
        
        return writer.toString();
	}
	
	public void writeXml(XMLStreamWriter writer) throws XMLStreamException {
		
		writer.writeStartElement("BinaryXmlTypes");
		
		// Sorted so the output order is stable
		List<String> paths = new ArrayList<String>(binaryTypes.keySet());
		Collections.sort(paths);
		
		for (String key : paths) {
			int type = binaryTypes.get(key).intValue();
			
			writer.writeStartElement("XPath");
			writer.writeAttribute("path", key);
			writer.writeAttribute("binaryType", Integer.toString(type));
			writer.writeEndElement();
		}
		
		writer.writeEndElement();
		writer.flush();
		
	}
}
