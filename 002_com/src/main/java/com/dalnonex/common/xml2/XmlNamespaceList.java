/*
 * Resolves namespace prefixes and URIs from two maps kept in step: prefixToUri holds one URI per
 * prefix, and uriToPrefixes lists each URI's prefixes in the order they were registered. The
 * constructor seeds the reserved xml and xmlns bindings. Explicit addPrefix calls throw on a
 * prefix already known, while addNamespacesFromDocument walks the root element's subtree and
 * silently keeps existing bindings. For a namespace used without a prefix and with none known yet,
 * the walk generates an Anonymous-n prefix. Because the first binding wins, calling addPrefix
 * after a scan with a prefix the document already used throws.
 */
package com.dalnonex.common.xml2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNamespaceList implements NamespaceContext {
    
    // Methods
    
    public XmlNamespaceList() {
        prefixToUri = new HashMap<String, String>();
        uriToPrefixes = new HashMap<String, List<String>>();
        // Generated prefixes therefore start at Anonymous-1.
        anonymousCounter = 0;
        
        // With these seeded, a document's xml:lang or xmlns:p attribute is skipped during
        // scanning, and addPrefix("xml", ...) throws.
        addPrefix("xml", XMLConstants.XML_NS_URI);
        addPrefix("xmlns", XMLConstants.XMLNS_ATTRIBUTE_NS_URI);
    }   // init
    
    public void addPrefix(String prefix, String uri) {
        registerPrefix(prefix, uri, true);
    }   // addPrefix
    
    
    public void addNamespacesFromDocument(Document doc) {
        if (doc == null) throw new IllegalArgumentException();
        collectNamespaces(doc.getDocumentElement());
    }   // addNamespacesFromDocument
    
    
    @Override
    public String getNamespaceURI(String pPrefix) {
        if (pPrefix == null) throw new IllegalArgumentException();
        
        // An unknown prefix yields null.
        return prefixToUri.get(pPrefix);
    }   // getNamespaceURI
    
    
    @Override
    public String getPrefix(String pNamespaceURI) {
        Iterator<String> it = getPrefixes(pNamespaceURI);
        // Returns the earliest registered prefix: a URI bound first to p1 and then to p2 yields
        // p1, and an unknown URI gives null.
        return ((it != null) && it.hasNext()) ? it.next() : null;
    }   // getPrefix
    
    
    @Override
    public Iterator<String> getPrefixes(String pNamespaceURI) {
        if (pNamespaceURI == null) throw new IllegalArgumentException();
        
        List<String> list = uriToPrefixes.get(pNamespaceURI);
        // An unknown URI yields an empty iterator.
        return (list == null) ? new ArrayList<String>().iterator() : list.iterator();
    }   // getPrefixes
    
    
    
    @Override
    public String toString() {
        // Lists every prefix binding first, then every URI with all of its prefixes.
        String description = "";
        
        for (Map.Entry<String,String> entry : prefixToUri.entrySet())
            description += "Prefix: " + entry.getKey().toString() + " = URI: " + entry.getValue().toString() + "\n";
            
        for (Map.Entry<String,List<String>> entry : uriToPrefixes.entrySet())
            description += "URI: " + entry.getKey() + " = Prefix: " + entry.getValue().toString() + "\n";
            
        return description;
    }   // toString
    
    
    
    // Implementation
    
    private void registerPrefix(String prefix, String uri, boolean isSignificant) {
        if ((prefix == null) || (uri == null)) throw new IllegalArgumentException();
        
        // Significant (explicit) registrations throw on a repeated prefix even if the URI matches,
        // while scanned ones keep the first URI, so a prefix rebound in a nested scope is ignored.
        if (prefixToUri.containsKey(prefix)) {
            if (isSignificant) throw new IllegalArgumentException();
            return;
        }
        
        prefixToUri.put(prefix, uri);
        
        // The list keeps insertion order, which getPrefix relies on.
        List<String> list = uriToPrefixes.get(uri);
        if (list == null) {
            list = new ArrayList<String>();
            list.add(prefix);
            uriToPrefixes.put(uri, list);
        } else {
            list.add(prefix);
        }
    }   // registerPrefix
    
    
    private void collectNamespaces(Node node) {
        // Pre-order traversal registers an element's own prefix before any prefixes used by its
        // attributes or descendants.
        registerNodeNamespace(node);
        
        // Only elements carry attributes, and nodes from a non-namespace-aware parse report no
        // namespace and add nothing.
        NamedNodeMap attributes = node.getAttributes();
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                collectNamespaces(attributes.item(i));
            }
        }
        
        NodeList children = node.getChildNodes();
        if ((children != null) && (children.getLength() > 0)) {
            for (int i = 0; i < children.getLength(); i++) {
                collectNamespaces(children.item(i));
            }
        }
    }   // collectNamespaces
    
    
    private void registerNodeNamespace(Node node) {
        String nodeNamespace = node.getNamespaceURI();
        String nodePrefix = node.getPrefix();
        
        if ((nodePrefix == null) || (nodePrefix.length() < 1)) {
            if ((nodeNamespace == null) || (nodeNamespace.length() <= 0))
                return;
                
            // unprefixed namespaces without any known prefix get a generated one
            if (!uriToPrefixes.containsKey(nodeNamespace)) {
                anonymousCounter++;
                registerPrefix("Anonymous-" + Long.toString(anonymousCounter), nodeNamespace, false);
            }
            
            return;
        }
        
        // A prefixed node without a namespace URI is skipped.
        if ((nodeNamespace == null) || (nodeNamespace.length() <= 0)) return;
        
        registerPrefix(nodePrefix, nodeNamespace, false);
    }   // registerNodeNamespace
    
    
    
    // Field(s)
    
    private Map<String, String> prefixToUri;
    private Map<String, List<String>> uriToPrefixes;
    private long anonymousCounter;
}
