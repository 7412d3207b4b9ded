package com.dalnonex.common.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * XmlNamespaceContext
 * 
 * When working with XPath, a NamespaceContext
 * is used to resolve XML namespace prefixes to their full namespace
 * equivalents. This is required because XPath expressions, unlike XSL
 * expressions, we have no way to declare our own personal namespace prefixes
 * for use within the XPath expression. Instead, we must expect to see only
 * those prefixes encountered within the XML document that is being targeted.
 * This class provides a concrete implementation of NamespaceContext for use
 * with the Java API for XML Processing (JAXP). It ignores default namespaces
 * that are declared without a prefix value, using them as a default value for
 * an "Anonymous" prefix.
 */
public class XmlNamespaceContext implements NamespaceContext {
    /**
     * A single prefix may map to only one URI value. However, any URI may
     * legally be mapped to any number of prefix values within a single
     * document.
     */
    private Map<String, String> uriByPrefix = new HashMap<String, String>();

    /**
     * Each list keeps prefixes in the order they were declared, so getPrefix returns the first one
     * declared for a URI.
     */
    private Map<String, List<String>> prefixesByUri = new HashMap<String, List<String>>();

    /**
     * This number is used to create an anonymous namespace prefix.
     */
    private long anonymousCounter = 0;

    /**
     * Create a new namespace context.
     */
    public XmlNamespaceContext() {
        super();
        // Declare constants for pre-defined XML namespace.
        declareNamespace("xml", "http://www.w3.org/XML/1998/namespace");
        // Both are declared strictly, so a later declareNamespace of "xml" or "xmlns" throws, and
        // document declarations of them are skipped.
        declareNamespace("xmlns", "http://www.w3.org/2000/xmlns/");
    }

    /**
     * Create a mapping between the supplied URI and prefix.
     * 
     * @param prefix
     * @param uri
     */
    public void declareNamespace(String prefix, String uri) {
        // Strict mode, so redeclaring a known prefix throws IllegalArgumentException even when the
        // URI is the same.
        putNamespace(prefix, uri, true);
    }

    /**
     * Find all namespace declarations under the given node and register them in
     * this context.
     * 
     * @param document
     */
    public void registerDocument(Document document) {
        if (document == null)
            throw new IllegalArgumentException();
        
        // always start recursive declaration registry at document element
        registerNode(document.getDocumentElement());
    }

    /**
     * NamespaceContext must provide a mapping between a namespace prefix and a
     * namespace URI.
     * 
     * @param prefix
     * @return the URI mapped to the prefix, or null if none
     */
    @Override
    public String getNamespaceURI(String prefix) {
        if (prefix == null)
            throw new IllegalArgumentException();

        // An unknown prefix gives null.
        return uriByPrefix.get(prefix);
    }

    /**
     * NamespaceContext must provide a mapping between a namespace URI and a
     * namespace prefix.
     * 
     * @param uri
     * @return the first prefix mapped to the URI, or null if none
     */
    @Override
    public String getPrefix(String uri) {
    	// getPrefixes returns an empty iterator for an unknown URI, so an empty iterator must be
    	// handled.
    	java.util.Iterator prefs = getPrefixes(uri);
        if ((prefs != null) && prefs.hasNext())
            return (String) prefs.next();
        else
            return null;
    }

    /**
     * This provides a mapping between a namespace URI and any associated
     * namespace prefixes. Only those prefixes are returned for which
     * declarations have previously been registered via the declareNamespace
     * method or been found in the document registered via the registerDocument
     * method.
     * 
     * @param uri
     * @return An iterator containing any matching prefixes.
     */
    @Override
    public Iterator<String> getPrefixes(String uri) {
        if (uri == null)
            throw new IllegalArgumentException();

        // An unregistered URI gives an empty iterator.
        List l = (List) prefixesByUri.get(uri);
        if (l == null)
            return new ArrayList<String>().iterator();
        return l.iterator();
    }

    @Override
    public String toString() {
        String str = "";
        Map.Entry me;
        for (Iterator mi = uriByPrefix.entrySet().iterator(); mi.hasNext();) {
            me = (Map.Entry) mi.next();
            str = str + "Prefix: " + me.getKey().toString() + " = URI: "
                    + me.getValue().toString() + "\n";
        }
        for (Iterator mi = prefixesByUri.entrySet().iterator(); mi.hasNext();) {
            me = (Map.Entry) mi.next();
            str = str + "URI: " + (String) me.getKey() + " = Prefix: "
                    + me.getValue().toString() + "\n";
        }

        return str;
    }

    /**
     * Strict callers get an exception on a prefix that is already mapped; non-strict callers keep
     * the first mapping silently.
     */
    private void putNamespace(String prefix, String uri, boolean strict) {
        if ((prefix == null) || (uri == null))
            throw new IllegalArgumentException();

        // prefix may only be associated with one URI
        if (uriByPrefix.containsKey(prefix)) {
            if (strict)
                throw new IllegalArgumentException();
            else
                // ignore non-strict attempts to remap an existing prefix
                return;
        }

        uriByPrefix.put(prefix, uri);

        // create reverse map for uri to prefix mapping
        List prefixList = (List) prefixesByUri.get(uri);
        // The first prefix for a URI creates its list; later prefixes for the same URI are added
        // to it.
        if (prefixList == null) {
            prefixList = new ArrayList<String>();
            prefixList.add(prefix);
            prefixesByUri.put(uri, prefixList);
        } else
            prefixList.add(prefix);
    }

    /**
     * Attributes are visited as nodes too, so prefixed attributes register their prefixes. An
     * xmlns attribute has the xmlns URI, which is already mapped, so it adds nothing.
     */
    private void registerNode(Node node) {
        // first, register this node's namespace so and declarations can be
        // resolved
        // using a qualified name
        registerNodeNamespace(node);

        // second, recursively register any namespaces used by this node's
        // attributes'
        NamedNodeMap names = node.getAttributes();
        if (names != null)
            for (int i = 0; i < names.getLength(); i++)
                registerNode(names.item(i));      

        // finally, recursively register any other namespaces used by this
        // node's children
        NodeList nodes = node.getChildNodes();
        // check to see if this node list actually has any children
        if (nodes != null && nodes.getLength() > 0)
            for (int i = 0; i < nodes.getLength(); i++) {
                // The walk is depth-first in document order, so when a prefix is bound twice the
                // first binding seen is kept.
                registerNode(nodes.item(i));
            }
    }

    /**
     * Nodes from a parser that is not namespace aware report no URI and register nothing.
     */
    private void registerNodeNamespace(Node node) {
        String uri = node.getNamespaceURI();
        String prefix = node.getPrefix();
        // only register new prefixes
        if ((prefix == null) || (prefix.length() < 1)) {
            // no prefix, so map the namespaceURI to a prefix only if a mapping
            // does not yet exist
            if ((uri != null) && (uri.length() > 0)
                    && !(prefixesByUri.containsKey(uri)))
                // create an anonymous prefix
                putNamespace("Anonymous-" + Long.toString(++anonymousCounter),
                        uri, false);
        } else {
            // prefix is predefined, so create mapping for it
            if ((uri != null) && (uri.length() > 0))
                putNamespace(prefix, uri, false);
        }
    }
}
