/*
 * Adapts an XmlNode to MessageNode by reading the name, text and attributes from the wrapped node
 * on each call rather than caching them.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNodeView implements com.dalnonex.common.messagehandling.MessageNode 
{
	private XmlNode node = null;
	
	public XmlNodeView(	XmlNode node ) {
		this.node = node;
	}

	@Override
	public String getName() throws Exception {
		return node.getNodeName();
	}

	@Override
	public String getValue() throws Exception {

		String value = null;
		
		NodeList nodeList = node.getChildNodes();
		
		// Example: <a>5</a> gives "5", while <a/> or <a><b/>5</a> gives null; getText returns the
		// inner text regardless.
		if (nodeList.getLength() == 1 && nodeList.item(0).getNodeType() == Node.TEXT_NODE) {
			
			value = node.getInnerText();
		}
		return value;
	}
	
	@Override
	public String getText() throws Exception {
		return node.getInnerText();
	}

	@Override
	public boolean hasText() throws Exception {
		boolean inner = false;
		String text = getText();
		// Null and empty text both count as having no text.
		if ( text != null && text.length() > 0 ) {
			inner = true;
		}
		return inner;
	}

	@Override
	public Map<String, String> getAttributes() throws Exception {

		// A new map is built on each call, keyed by qualified attribute name, so changing it does
		// not affect the node.
		HashMap<String,String>map = new HashMap<String,String>();

		NamedNodeMap attributes = node.getAttributes();
		for( int ii=0; ii<attributes.getLength(); ii++ ) {
			Node attrNode = attributes.item(ii);
			map.put(attrNode.getNodeName(), attrNode.getNodeValue());
		}
		
		return map;
	}

	public XmlNode getXmlNode() {
		return node;
	}

	@Override
	public String serialize() throws Exception {
		return XmlUtilities.serializeNode(node.getNode());
	}
}
