package com.dalnonex.common.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * XmlNodeList is an expandable NodeList backed by a list of nodes.
 * 
 */
public class XmlNodeList implements NodeList, Iterable<Node> {

	private List<Node> nodes = null;

	/**
	 * Default Constructor
	 */
	public XmlNodeList() {
		nodes = new ArrayList<Node>();
	}

	@Override
	public Node item(int index) {
		// An index out of range returns null.
		if (index < 0 || index >= nodes.size())
			return null;
		return nodes.get(index);
	}

	@Override
	public int getLength() {
		return nodes.size();
	}
	
	public void addNode(Node node) {
		nodes.add(node);
	}
	
	public void addAll(NodeList n) {
		// Copies the nodes at call time; later changes to n are not reflected.
		for (int i = 0; i < n.getLength(); i++)
		  addNode(n.item(i));
	}
	
	// Implements Iterable<Node>
	
	/**
	 * Returns an iterator over the nodes in this node list 
	 */
	@Override
	public Iterator<Node> iterator() {
	    // The iterator reads the backing list directly.
	    return nodes.iterator();
	  }
}
