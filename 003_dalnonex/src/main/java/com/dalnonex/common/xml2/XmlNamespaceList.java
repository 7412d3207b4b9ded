package com.dalnonex.common.xml2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * The XmlNamespaceList allows users to define namespaces with prefixes for use in
 * 'selectSingleNode' and 'selectNode' methods to match nodes which are namespace qualified.
 */
public class XmlNamespaceList implements javax.xml.namespace.NamespaceContext {

	/**
	 * maps prefixes to URLs for XPath
	 */
	private Map<String,String> m_mapPrefixToURI = new HashMap<String,String>();
	/**
	 * The inverse of m_mapPrefixToURI because XPath doesn't define a reverse lookup function
	 */
	private Map<String,List<String>> m_mapURIToPrefix = new HashMap<String,List<String>>();
	/**
	 * Numbers generated prefixes: the first is Anonymous-1, the next Anonymous-2.
	 */
	private long m_anonCount = 0L;

	/**
	 * Constructor
	 */
	public XmlNamespaceList() {
		// Adding this here so we won't keep redefining it
		addPrefix ("xml", "http://www.w3.org/XML/1998/namespace");
		// These two are pre-registered, so passing xml or xmlns to the public addPrefix throws
		// IllegalArgumentException.
		addPrefix ("xmlns", "http://www.w3.org/2000/xmlns/");
	}
	
	/**
	 * Add a prefix to the namespace map.
	 * 
	 * @param prefix - textual prefix of a namespace. 
	 * @param URI    - String URI of the namespace.
	 */
	public void addPrefix(String prefix, String URI) {
		// Public additions are strict: a repeated prefix or a null argument throws
		// IllegalArgumentException.
		addPrefix (prefix, URI, true);
	} // addPrefix ()
	
	public void addNamespacesFromDocument (org.w3c.dom.Document document) {
		
		if (document == null)
			throw new IllegalArgumentException();

		// Scanning starts at the document element, so nodes outside it are not visited; found
		// prefixes never overwrite existing ones.
		scanForNamespaces (document.getDocumentElement());
	} // addNamespacesFromDocument ()

	// javax.xml.namespace.NamespaceContext interface begins
	
	/**
	 * Get the namespace URI which [namespace] is set to.
	 * 
	 * @param pPrefix - the namespace of the node to fetch the namespace URI for.
	 * @exception IllegalArgumentException pPrefix is null
	 * @return a String containing the URL of the namespace, or null when there is no mapping
	 */
	public String getNamespaceURI (String pPrefix) {
		
		if (pPrefix == null)
			throw new IllegalArgumentException();
		return m_mapPrefixToURI.get (pPrefix);
	} // getNamespaceURI ()
	
	/**
	 * <p>
	 * An XML document could imply that there are several prefixes for one namespace.
	 * This only returns one of them, the first one in the list used by
	 * getPrefixes, and will always return the same one. If you want all prefixes, use
	 * getPrefixes (pNamespaceURI).
	 *  </p>
	 *  
	 * @param pNamespaceURI - String URI of the namespace.
	 * @exception IllegalArgumentException pNamespaceURI is null
	 * @return a String containing a prefix associated with the namespace URI, or null
	 * when there is no mapping.
	 */
	public String getPrefix (String pNamespaceURI) {
	// NB - Implemented this way to ensure that this function returns the same mapping
	// each time. Don't change this or getPrefixes.
	
	// Get the programmer to use a different function if they need all the prefixes.
		Iterator<String> iterator = getPrefixes (pNamespaceURI);
		// Prefix lists keep insertion order, so this is always the earliest prefix added for the
		// URI.
		if ((iterator != null) && iterator.hasNext())
			return iterator.next();
		else return null;
	} // getPrefix ()
	
	/**
	 * <p>
	 * Get a list of all the prefixes that match a given namespace URI.
	 * </p>
	 * 
	 * @param pNamespaceURI - the namespace URI to get all relevant prefixes for.
	 * @exception IllegalArgumentException pNamespaceURI is null
	 * @return an Iterator<String> over the prefixes of the URI, empty when there is no mapping
	 */
	public Iterator<String> getPrefixes (String pNamespaceURI) {
		if (pNamespaceURI == null)
			throw new IllegalArgumentException();
		
		List<String> l_Prefixes = m_mapURIToPrefix.get (pNamespaceURI);
		
		if (l_Prefixes == null)
			return new ArrayList<String>().iterator();
		return l_Prefixes.iterator();
	}
	
	/**
	 * Entries appear in HashMap iteration order, which is unspecified.
	 */
	public String toString () {
		String out = "";
		java.util.Set<java.util.Map.Entry<String, String>> entrySet1 = m_mapPrefixToURI.entrySet();
		for (java.util.Map.Entry<String, String> mapEntry: entrySet1) {
			out += "Prefix: " + mapEntry.getKey().toString() + " = URI: " + mapEntry.getValue().toString() + "\n";
		} 
		java.util.Set<java.util.Map.Entry<String, List<String>>> entrySet2 = m_mapURIToPrefix.entrySet();
		for (java.util.Map.Entry<String, List<String>> mapEntry: entrySet2) {
			out += "URI: " + mapEntry.getKey() + " = Prefix: " + mapEntry.getValue().toString() + "\n";
		} 
		return out;
	} // toString ()

	// javax.xml.namespace.NamespaceContext interface ends
	
	// Private helper stuff begins
	
	/**
	 * Add prefix to tables or throw exception if errorIfDuplicate is true and
	 * it is indeed duplicated. Duplicates are silently ignored otherwise.
	 * 
	 * @param prefix
	 * @param URI
	 * @param errorIfDuplicate
	 * @see addPrefix()
	 */
	private void addPrefix (String prefix, String URI, boolean errorIfDuplicate) {
		if ((prefix != null) && (URI != null)) {
			// A prefix, once mapped, is never rebound; the first URI wins.
			if (m_mapPrefixToURI.containsKey(prefix)) {
				if (errorIfDuplicate) {
					throw new IllegalArgumentException();
				} else {
					return;
				}
			} else
				// Each XML doc can only define one prefix, so we don't need URI test
				m_mapPrefixToURI.put (prefix, URI);
			
			// Reached only for a new prefix, so each list holds distinct prefixes, for example a
			// and b both for one URI.
			List<String> l_Prefixes = m_mapURIToPrefix.get (URI);
			if (l_Prefixes == null) {
				l_Prefixes = new ArrayList<String>();
				l_Prefixes.add (prefix);
				m_mapURIToPrefix.put (URI, l_Prefixes);
			} else l_Prefixes.add (prefix);
		} else {
			// A null prefix or URI throws even when duplicates are to be ignored.
			throw new IllegalArgumentException();
		}
	} // addPrefix ()
	
	/**
	 * Recursively scans an <b>XML Document</b>'s nodes and attributes for namespaces.
	 * Namespace information is addPrefix()'ed to this XmlNamespaceList using the
	 * addNamespaces() function.
	 * 
	 * @param node - node to start scanning at.
	 */
	private void scanForNamespaces (org.w3c.dom.Node node) {
		addNamespaces (node);
		// Attributes are scanned too; an xmlns:a declaration carries the pre-registered xmlns
		// prefix and adds nothing.
		org.w3c.dom.NamedNodeMap attrs = node.getAttributes();
		
		if (attrs != null) {
			for (int index = 0; index < attrs.getLength(); ++index)
				scanForNamespaces (attrs.item (index));
		}
		org.w3c.dom.NodeList nodes = node.getChildNodes();

		if ((nodes != null) && (nodes.getLength() > 0)) {
			for (int index = 0; index < nodes.getLength(); ++index)
				scanForNamespaces (nodes.item (index));
		} else return;
	} // scanForNamespaces ()

	/**
	 * Add the namespace info of a single node. Unprefixed namespaces get a generated
	 * "Anonymous-" prefix unless the URI is already mapped.
	 * 
	 * @param node - W3C node whose namespace is added
	 */
	private void addNamespaces (org.w3c.dom.Node node) {
		// Nodes from a parse that is not namespace-aware report a null URI and add nothing.
		String URI = node.getNamespaceURI();
		String prefix = node.getPrefix();
		// An unprefixed node in a namespace, such as a default-namespace root, gets a generated
		// prefix only if its URI has none yet.
		if ((prefix == null) || (prefix.length() < 1)) {
			if ((URI != null) && (URI.length() > 0)) {
				if (! m_mapURIToPrefix.containsKey (URI)) {
					StringBuilder builder = new StringBuilder();
					builder.append ("Anonymous-");
					builder.append (Long.toString (++m_anonCount));
					addPrefix (builder.toString(), URI, false);
				}
			}
		} else {
			if ((URI != null) && (URI.length() > 0)) {
				// Later redefinitions of a prefix with another URI are dropped silently.
				addPrefix (prefix, URI, false);
			}
		}
	} // addNamespaces ()
	
	// Private helper stuff ends
} // XmlNamespaceList
