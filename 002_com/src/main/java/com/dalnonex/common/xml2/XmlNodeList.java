/*
 * Holds nodes in insertion order and exposes them through the NodeList interface and as an
 * Iterable for for-each loops; XmlNode's search methods fill it through add and addAll.
 */
package com.dalnonex.common.xml2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Array-backed snapshot, not a live DOM list. item() with an out-of-range index returns null.
 */
public class XmlNodeList implements NodeList, Iterable<Node>
{
	public XmlNodeList()
	{
		nodes = new ArrayList<Node>();
	}
	
	public Node item(int index) 
	{
		if (index < 0 || index >= nodes.size())
			return null;
		return nodes.get(index);
	}

	public int getLength() 
	{
		return nodes.size();
	}
	
	public void add(Node newNode)
	{
		nodes.add(newNode);
	}
	
	public void addAll(NodeList nodeList)
	{
		// Copies the given list's items as they are at call time and keeps duplicates.
		for (int x=0; x < nodeList.getLength(); x++)
			this.add(nodeList.item(x));
	}

	public Iterator<Node> iterator() 
	{
		return nodes.iterator();
	}

	private List<Node> nodes = null;
}
