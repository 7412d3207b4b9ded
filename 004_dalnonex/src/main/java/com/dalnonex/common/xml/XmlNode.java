package com.dalnonex.common.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Wrapper for org.w3c.Node. Provides some additional functions that are
 * convienent for working with xml. Provides a number of methods to get a child
 * node from the node using several matching methods like by tag name or by
 * attribute
 * 
 */
public class XmlNode implements org.w3c.dom.Node, Serializable {

    private static final long serialVersionUID = 1L;

    private Node node = null;

    /**
     * Shared by all instances and only counts time in selectNode(String) and selectNodes(String);
     * resetTimer clears it.
     */
    private static long totalTimeMillis = 0;

    private long startTime = 0;

    /**
     * @param node
     *            the dom node to wrap.
     */
    public XmlNode(Node node) {
        // The node may be null; only getXml, getInnerXml and detach check for that.
        this.node = node;
    }

    /**
     * @return the org.w3c.Node that this object wraps.
     */
    public Node getNode() {
        return node;
    }

    /**
     * Wraps the node of the given XmlNode <code>
     * setNode(XmlNode n)
     * </code>
     * 
     * @param n
     *            an XmlNode
     */
    public void setNode(XmlNode n) {
        this.node = n.getNode();
    }

    /**
     * Selects a node using the given xPath expression. <code>
     * selectNode(xpath)
     * </code>
     * 
     * @param xpath
     *            The XPath expression to use for selection.
     * @return the node corresponding to the xPath.
     * @throws Exception
     *             when XPath is invalid.
     */
    public XmlNode selectNode(String xpath) throws Exception {
        // Only this overload is timed; the namespace-aware variant is not.
        startTimer();
        Node n = XmlUtil.selectNode(node, xpath);
        stopTimer();
        // No match gives null rather than a wrapper around null.
        if (n == null)
            return null;
        else
            return new XmlNode(n);
    }

    public XmlNode selectNode(String xpath, XmlNamespaceContext xnsc)
            throws Exception {
        Node n = XmlUtil.selectNode(node, xpath, xnsc);
        if (n == null)
            return null;
        else
            return new XmlNode(n);
    }

    /**
     * Evaluates the given xPath expression as a string. <code>
     * selectString(xpath)
     * </code>
     * 
     * @param xpath
     *            The XPath expression to use for selection.
     * @return the string result of the expression.
     * @throws Exception
     *             when xPath is invalid.
     */
    public String selectString(String xpath) throws Exception {
        return XmlUtil.selectString(node, xpath);
    }

    public NodeIterator selectNodeIterator(String xpath) throws Exception {
        // This goes to XPathAPI directly rather than through XmlUtil.
        return XPathAPI.selectNodeIterator(node, xpath);
    }

    public NodeList selectNodeList(String xpath, XmlNamespaceContext xnsc)
            throws Exception {
        return XmlUtil.selectNodes(node, xpath, xnsc);
    }

    /**
     * Selects a subtree of nodes using the given xPath expression. <code>
     * selectNodes(xpath)
     * </code>
     * 
     * @param xpath
     *            The XPath expression to use for selection.
     * @return a list of nodes in subtree.
     * @throws Exception
     *             when xPath is invalid.
     */
    public NodeList selectNodes(String xpath) throws Exception {
        startTimer();
        NodeList nl = XmlUtil.selectNodes(node, xpath);
        stopTimer();
        return nl;
    }

    /**
     * @return the inner xml of this node, or null if no node is wrapped.
     * @throws Exception
     *             indicates problem.
     */
    public String getInnerXml() throws Exception {
        // null means no node is wrapped, and "" means a node with no children.
        String xml = null;

        if (node != null) {
            xml = "";

            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                // Every child is serialized, including text and comments.
                xml += XmlUtil.nodeToString(children.item(i));
            }
        }
        return xml;
    }

    /**
     * @return the xml string representation of this node, or an empty
     *         string if no node is wrapped.
     * @throws Exception
     *             indicates problem.
     */
    public String getXml() throws Exception {
        if (node != null)
            return XmlUtil.nodeToString(node);
        else
            return "";
    }

    /**
     * Inserts the nodes in front of the given node by importing a copy of the
     * original nodes.
     * 
     * @param nl
     *            the list of nodes to insert in front of the given node.
     * @param nextNode
     *            the node in front of which new nodes are added which. Can be
     *            <code>
     * null
     * </code> to append.
     */
    public void insertNodes(NodeList nl, Node nextNode) {
        // Each copy goes in before nextNode, so the order is kept. For example, inserting A and B
        // before X gives A, B, X.
        for (int i = 0; i < nl.getLength(); i++) {
            Node copy = nl.item(i);
            // importNode always makes a deep copy, even within the same document, so nl itself is
            // never changed.
            Node p = node.getOwnerDocument().importNode(copy, true);
            if (nextNode != null)
                node.insertBefore(p, nextNode);
            else
                node.appendChild(p);
        }
    }

    /**
     * Adds a sub node before <code>
     * nextNode
     * </code> by cloning the given node n.
     * 
     * @param n
     *            the node to insert.
     * @param nextNode
     *            the node before which the new node is to be inserted.
     */
    public void insertNode(Node n, Node nextNode) {
        // The copy is inserted, not n; n stays where it was.
        Node addNode2 = node.getOwnerDocument().importNode(n, true);
        if (nextNode != null)
            node.insertBefore(addNode2, nextNode);
        else
            node.appendChild(addNode2);

    }

    /**
     * Appends the given Node <code>
     * n
     * </code>
     * as a child of this node.
     * 
     * @param n
     *            the node to append.
     * @return the appended node.
     */
    public XmlNode appendNode(Node n) {
        return this.appendNode(n, false);
    }

    /**
     * Appends the given Node <code>
     * n
     * </code>
     * to this node.
     * 
     * @param n
     *            The node to append.
     * @param bAsDoc
     *            whether to reparse the node as its own document first.
     * @return the appended node.
     */
    public XmlNode appendNode(Node n, boolean bAsDoc) {
        Node appendNode;
        if (bAsDoc)
            try {
                // Round-trips the node through its serialized form and a fresh parse.
                appendNode = new DocumentWrapper(new XmlNode(n).getXml(), false)
                        .getDocumentElement();
            } catch (Exception e) {
                // If the reparse fails, the original node is used.
                appendNode = n;
            }
        else
            appendNode = n;

        // The returned wrapper holds the imported copy, not n.
        Node addNode2 = node.getOwnerDocument().importNode(appendNode, true);
        node.appendChild(addNode2);
        return new XmlNode(addNode2);
    }

    /**
     * Appends the given DocumentWrapper <code>
     * doc
     * </code>
     * to this node.
     * 
     * @param doc
     *            A document to append to this node.
     */
    public void appendDocument(DocumentWrapper doc) {
        // Only the document element is copied; anything outside it in doc is dropped.
        Node addNode2 = node.getOwnerDocument().importNode(
                doc.getDocumentElement(), true);
        node.appendChild(addNode2);
    }

    /**
     * Appends a sub document to the given node using the given xml document
     * <code>
     * x
     * </code>
     * .
     * 
     * @param x
     *            The xml document to use for append.
     * @throws Exception
     *             indicates problem with xml bad etc.
     */
    public void appendXml(String x) throws Exception {
        appendDocument(new DocumentWrapper(x));
    }

    /**
     * Inserts the given xml fragment ( xml string ) before the node
     * <code>
     * nextNode
     * </code>
     * .
     * 
     * @param xml
     *            xml fragment
     * @param nextNode
     *            the node in front of which the fragment is inserted.
     * @throws Exception
     *             If xml not well-formed.
     */
    public void insertXmlBefore(String xml, Node nextNode) throws Exception {
        // Only the document element of the parsed string is inserted.
        DocumentWrapper doc = new DocumentWrapper(xml);
        Node addNode2 = node.getOwnerDocument().importNode(
                doc.getDocumentElement(), true);
        if (nextNode != null)
            node.insertBefore(addNode2, nextNode);
        else
            node.appendChild(addNode2);
    }

    /**
     * Inserts the given xml fragment after <code>
     * nextnode
     * </code>, or appends it if there is no following sibling.
     * 
     * @param xml
     *            xml fragment
     * @param nextnode
     *            the node after which the fragment is inserted.
     * @throws Exception
     *             on error.
     */
    public void insertXmlAfter(String xml, Node nextnode) throws Exception {
        DocumentWrapper doc = new DocumentWrapper(xml);
        Node addNode2 = node.getOwnerDocument().importNode(
                doc.getDocumentElement(), true);
        // A null nextnode, or one with no following sibling, makes this an append.
        Node nextNextNode = null;
        if (nextnode != null) {
            nextNextNode = nextnode.getNextSibling();
        }
        if (nextNextNode != null) {
            node.insertBefore(addNode2, nextNextNode);
        } else
            node.appendChild(addNode2);
    }

    /**
     * Returns the value of the given node's attribute <code>
     * attributeName
     * </code>
     * .
     * 
     * @param attributeName
     *            the attribute for which the value is required.
     * @return the requested value of <code>
     * attributeName
     * </code>
     */
    public String getAttribute(String attributeName) {
        // A missing attribute gives "", so use hasAttribute to tell missing from empty.
        String value = "";
        NamedNodeMap atts = node.getAttributes();
        if (atts != null) {
            Attr att = (Attr) atts.getNamedItem(attributeName);
            if (att != null) {
                value = att.getNodeValue();
            }
        }
        return value;
    }

    public boolean hasAttribute(String attributeName) {
        NamedNodeMap atts = node.getAttributes();
        if (atts != null) {
            Attr att = (Attr) atts.getNamedItem(attributeName);
            if (att != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike getAttribute, a missing attribute gives null. Matching compares XmlUtil.getLocalName
     * of each qualified name, and the first match wins.
     */
    public String getAttributeByLocalName(String attributeName) {
        String value = null;
        NamedNodeMap atts = node.getAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            Attr att = (Attr) (atts.item(i));
            String uname = att.getName();
            if (uname != null && XmlUtil.getLocalName(uname).equals(attributeName)) {
                value = att.getNodeValue();
                break;
            }
        }
        return value;
    }

    /**
     * Sets the value of the attribute <code>
     * attributeName
     * </code>.
     * 
     * @param attributeName
     *            the name of the attribute to set.
     * @param value
     *            the value of the above attribute.
     */
    public void setAttribute(String attributeName, String value) {
        // Nodes without an attribute map, such as text nodes, are left untouched.
        Attr att = null;
        NamedNodeMap atts = node.getAttributes();

        if (atts != null) {
            att = (Attr) atts.getNamedItem(attributeName);
            if (att == null) {
                att = node.getOwnerDocument().createAttribute(attributeName);
            }

            att.setValue(value);
            // Re-adding an existing attribute puts it back in place, so update and create take the
            // same path.
            atts.setNamedItem(att);
        }

        return;
    }

    /**
     * Removes the given child node from this node.
     * 
     * @param child
     *            the xml child node to remove.
     * @return the removed node.
     * @throws DOMException
     *             all kinds of reasons.
     */
    public XmlNode removeXmlChild(XmlNode child) throws DOMException {
        return new XmlNode(node.removeChild(child.getNode()));
    }

    /**
     * Removes all the children of this node.
     * 
     * @throws DOMException
     *             on error.
     */
    public void clearChildren() throws DOMException {
        // Always removes the first child, because the live child list shifts after each removal.
        while (node.getFirstChild() != null) {
            node.removeChild(node.getFirstChild());
        }
    }

    /**
     * Appends an already existing <code>
     * child
     * </code>
     * to this node.
     * 
     * @param child
     *            appended node.
     * @throws DOMException
     *             on error.
     */
    public XmlNode appendXmlChild(XmlNode child) throws DOMException {
        // The child is moved, not copied. It must belong to the same owner document.
        return new XmlNode(node.appendChild(child.getNode()));
    }

    /**
     * Return the parent of this node or <code>
     * null
     * </code> if none.
     * 
     * @return the parent of this node or <code>
     *  null
     * </code> if none.
     */
    public XmlNode getParent() {
        Node parent = this.getParentNode();
        if (parent == null)
            return null;
        else
            return new XmlNode(parent);
    }

    public String getName() {
        return XmlUtil.getLocalName(node);
    }

    /*
     * Override wrapper methods
     */
    @Override
    public Node appendChild(Node newChild) throws DOMException {
        return node.appendChild(newChild);
    }

    @Override
    public Node cloneNode(boolean deep) {
        return node.cloneNode(deep);
    }

    @Override
    public NamedNodeMap getAttributes() {
        return node.getAttributes();
    }

    @Override
    public NodeList getChildNodes() {
        return node.getChildNodes();
    }

    /**
     * Returns the first child node, skipping over comment, CDATA and text
     * nodes.
     * 
     * @return the first such child, or null if none
     */
    public XmlNode getFirstElementChild() {
        // Only comment, CDATA and text nodes are skipped; processing instructions and entity
        // references are returned.
        Node skip = node.getFirstChild();
        XmlNode element = null;
        while (skip != null
                && (skip.getNodeType() == Node.COMMENT_NODE
                        || skip.getNodeType() == Node.CDATA_SECTION_NODE || skip
                        .getNodeType() == Node.TEXT_NODE)) {
            skip = skip.getNextSibling();
        }

        if (skip != null)
            element = new XmlNode(skip);
        return element;
    }

    /**
     * Returns the next sibling, skipping over comment, CDATA and text nodes.
     * 
     * @return the next such sibling, or null if none
     */
    public XmlNode getNextElementSibling() {
        Node skip = node.getNextSibling();
        XmlNode element = null;
        while (skip != null
                && (skip.getNodeType() == Node.COMMENT_NODE
                        || skip.getNodeType() == Node.CDATA_SECTION_NODE || skip
                        .getNodeType() == Node.TEXT_NODE)) {
            skip = skip.getNextSibling();
        }

        if (skip != null)
            element = new XmlNode(skip);
        return element;
    }

    @Override
    public Node getFirstChild() {
        return node.getFirstChild();
    }

    @Override
    public Node getLastChild() {
        return node.getLastChild();
    }

    @Override
    public String getLocalName() {
        return node.getLocalName();
    }

    @Override
    public String getNamespaceURI() {
        return node.getNamespaceURI();
    }

    /**
     * Walks up the ancestors until one gives a non-empty value. It returns null or "" when none
     * does.
     */
    public String getInheritedAttribute(String localName) {
        String xns = null;
        xns = XmlUtil.getNamespaceUri(node, localName);
        if (xns == null || xns.length() == 0) {
            // try and inherit the uri from parent
            Node npnode = node.getParentNode();
            while (npnode != null) {
                xns = XmlUtil.getNamespaceUri(npnode, localName);
                if (xns != null && xns.length() > 0) {
                    break;
                }
                npnode = npnode.getParentNode();
            }
        }
        return xns;
    }

    @Override
    public Node getNextSibling() {
        return node.getNextSibling();
    }

    @Override
    public String getNodeName() {
        return node.getNodeName();
    }

    @Override
    public short getNodeType() {
        return node.getNodeType();
    }

    @Override
    public String getNodeValue() throws DOMException {
        return node.getNodeValue();
    }

    @Override
    public Document getOwnerDocument() {
        return node.getOwnerDocument();
    }

    @Override
    public Node getParentNode() {
        return node.getParentNode();
    }

    @Override
    public String getPrefix() {
        return node.getPrefix();
    }

    @Override
    public Node getPreviousSibling() {
        return node.getPreviousSibling();
    }

    @Override
    public boolean hasAttributes() {
        return node.hasAttributes();
    }

    @Override
    public boolean hasChildNodes() {
        return node.hasChildNodes();
    }

    @Override
    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        return node.insertBefore(newChild, refChild);
    }

    @Override
    public boolean isSupported(String feature, String version) {
        return node.isSupported(feature, version);
    }

    @Override
    public void normalize() {
        node.normalize();
    }

    @Override
    public Node removeChild(Node oldChild) throws DOMException {
        return node.removeChild(oldChild);
    }

    @Override
    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
        return node.replaceChild(newChild, oldChild);
    }

    public Node replaceXmlChild(XmlNode newChild, XmlNode oldChild)
            throws Exception {
        // A node from another document is imported (deep copy) first, because DOM rejects foreign
        // nodes.
        if (newChild.getOwnerDocument() != oldChild.getOwnerDocument()) {
            return replaceChild(
                    node.getOwnerDocument()
                            .importNode(newChild.getNode(), true), oldChild
                            .getNode());
        }
        return replaceChild(newChild.getNode(), oldChild.getNode());
    }

    @Override
    public void setNodeValue(String nodeValue) throws DOMException {
        node.setNodeValue(nodeValue);
    }

    @Override
    public void setPrefix(String arg0) throws DOMException {
        node.setPrefix(arg0);
    }

    // DOM Level 3 methods
    @Override
    public short compareDocumentPosition(Node arg0) throws DOMException {
        return node.compareDocumentPosition(arg0);
    }

    @Override
    public String getBaseURI() {
        return node.getBaseURI();
    }

    @Override
    public Object getFeature(String arg0, String arg1) {
        return node.getFeature(arg0, arg1);
    }

    @Override
    public String getTextContent() throws DOMException {
        return node.getTextContent();
    }

    @Override
    public Object getUserData(String arg0) {
        return node.getUserData(arg0);
    }

    @Override
    public boolean isDefaultNamespace(String arg0) {
        return node.isDefaultNamespace(arg0);
    }

    @Override
    public boolean isEqualNode(Node arg0) {
        return node.isEqualNode(arg0);
    }

    @Override
    public boolean isSameNode(Node arg0) {
        return node.isSameNode(arg0);
    }

    @Override
    public String lookupNamespaceURI(String arg0) {
        return node.lookupNamespaceURI(arg0);
    }

    @Override
    public String lookupPrefix(String arg0) {
        return node.lookupPrefix(arg0);
    }

    @Override
    public void setTextContent(String arg0) throws DOMException {
        node.setTextContent(arg0);
    }

    public void setText(String text) throws DOMException {
        // An attribute takes the text as its value, with null stored as "". Other nodes lose all
        // children, and null or "" leaves them empty.
        if (getNodeType() == Node.ATTRIBUTE_NODE) {
            if (text == null)
                text = "";
            setNodeValue(text);
        } else {
            // delete all child nodes
            Node child;
            while ((child = getFirstChild()) != null)
                removeChild(child);
            // add a text node
            if (text != null && text.length() > 0) {
                appendChild(getOwnerDocument().createTextNode(text));
            }
        }
    }

    @Override
    public Object setUserData(String arg0, Object arg1, UserDataHandler arg2) {
        return node.setUserData(arg0, arg1, arg2);
    }

    /**
     * Serialize the node to a string containing it's inner xml
     * 
     * @return The serialied string
     * @throws Exception
     */
    public String serialize() throws Exception {
        return XmlUtil.getInnerXml(node);
    }

    private void startTimer() {
        startTime = System.currentTimeMillis();
    }

    private void stopTimer() {
        // startTime is reset so a stray stopTimer adds the current time rather than a stale
        // interval.
        totalTimeMillis += (System.currentTimeMillis() - startTime);
        startTime = 0;
    }

    public static void resetTimer() {
        totalTimeMillis = 0;
    }

    public static long getTotalTimeMillis() {
        return totalTimeMillis;
    }

    /**
     * Breadth-first search that starts with this node itself. It returns the shallowest match, and
     * the first in document order within that level.
     */
    public XmlNode findElement(String localName) {
        boolean found = false;
        ArrayList parents = new ArrayList();
        XmlNode node = null;

        parents.add(getNode());
        while (!found && parents.size() > 0) {
            ArrayList children = new ArrayList();
            for (int i = 0; i < parents.size(); i++) {
                Node thisNode = (Node) parents.get(i);
                String lname = XmlUtil.getLocalName(thisNode);

                if (lname.equals(localName)) {
                    found = true;
                    node = new XmlNode(thisNode);
                    // Leaves the for loop; found then ends the while loop.
                    break;
                }

                NodeList childNds = thisNode.getChildNodes();
                for (int j = 0; j < childNds.getLength(); j++) {
                    Node childNode = childNds.item(j);

                    if (childNode.getNodeType() == Node.COMMENT_NODE)
                        continue;
                    if (childNode.getNodeType() == Node.CDATA_SECTION_NODE)
                        continue;
                    if (childNode.getNodeType() == Node.TEXT_NODE)
                        continue;

                    children.add(childNds.item(j));
                }
            }
            parents = children;
        }

        return node;
    }

    /**
     * Each slot gets the first breadth-first match for its name, and a node fills at most one
     * slot. For example, {"a","a"} gets the first two a nodes. Names never found stay null.
     */
    public Node[] findElements(String[] localNames) {
        Node[] nodes = new Node[localNames.length];
        int nFound = 0;
        ArrayList parents = new ArrayList();

        parents.add(getNode());
        while (nFound < localNames.length && parents.size() > 0) {
            ArrayList children = new ArrayList();
            for (int i = 0; i < parents.size(); i++) {
                Node thisNode = (Node) parents.get(i);
                String lname = XmlUtil.getLocalName(thisNode);

                for (int n = 0; n < localNames.length; n++) {
                    if (nodes[n] != null)
                        continue;

                    if (lname.equals(localNames[n])) {
                        nFound++;
                        nodes[n] = thisNode;
                        break;
                    }
                }
                // Stops scanning this level once every slot is filled.
                if (nFound >= localNames.length)
                    break;

                NodeList childNds = thisNode.getChildNodes();
                for (int j = 0; j < childNds.getLength(); j++) {
                    Node childNode = childNds.item(j);

                    if (childNode.getNodeType() == Node.COMMENT_NODE)
                        continue;
                    if (childNode.getNodeType() == Node.CDATA_SECTION_NODE)
                        continue;
                    if (childNode.getNodeType() == Node.TEXT_NODE)
                        continue;

                    children.add(childNds.item(j));
                }
            }
            parents = children;
        }

        return nodes;
    }

    /**
     * Collects all matching descendants in depth-first pre-order, not only direct children. This
     * node itself is never included.
     */
    public XmlNodeList getChildrenNamed(String localName) {
        XmlNodeList retList = new XmlNodeList();
        NodeList childNds = getChildNodes();
        for (int j = 0; j < childNds.getLength(); j++) {
            XmlNode childNode = new XmlNode(childNds.item(j));

            if (childNode.getNodeType() == Node.COMMENT_NODE)
                continue;
            if (childNode.getNodeType() == Node.CDATA_SECTION_NODE)
                continue;
            if (childNode.getNodeType() == Node.TEXT_NODE)
                continue;

            if (childNode.getName().equals(localName))
                retList.addNode(childNode);

            retList.addAll(childNode.getChildrenNamed(localName));
        }
        return retList;
    }

    public XmlNode getChild(String localName) {
        return findChild(localName, new String[0], new String[0]);
    }

    public XmlNode findChild(String localName, String[] attNames,
            String[] attValues) {
        return findChild(localName, attNames, attValues, true);
    }

    /**
     * Returns the first element child with the local name whose listed attributes match. With
     * ignoreNS the attribute value is passed through XmlUtil.getLocalName before comparing.
     */
    public XmlNode findChild(String localName, String[] attNames,
            String[] attValues, boolean ignoreNS) {
        XmlNode retNode = null;
        Node retNodeXml = null;
        NodeList childNds = getChildNodes();
        for (int j = 0; j < childNds.getLength(); j++) {
            Node childNode = childNds.item(j);

            if (childNode.getNodeType() != Node.ELEMENT_NODE)
                continue;

            XmlNode child = new XmlNode(childNode);

            if (child.getName().equals(localName)) {
                boolean match = true;
                for (int n = 0; n < attNames.length; n++) {
                    // Names beyond the length of attValues are not checked.
                    if (attValues.length <= n)
                        break;
                    String val = child.getAttribute(attNames[n]);
                    if (ignoreNS)
                        val = XmlUtil.getLocalName(val);
                    if (!val.equals(attValues[n])) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    retNode = child;
                }
            }
            if (retNode != null)
                break;
        }

        return retNode;
    }

    public XmlNodeList getElementChildren() {
        XmlNodeList retList = new XmlNodeList();
        NodeList childNds = getChildNodes();
        for (int j = 0; j < childNds.getLength(); j++) {
            Node childNode = childNds.item(j);

            if (childNode.getNodeType() != Node.ELEMENT_NODE)
                continue;

            retList.addNode(childNode);
        }
        return retList;
    }

    public XmlNodeList getChildElementsNamed(String localName) {
        return getChildElementsByAttributes(localName, new String[] {},
                new String[] {});
    }

    /**
     * Unlike findChild, the arrays must be the same length and every value must be non-empty;
     * empty arrays match every child with the name.
     */
    public XmlNodeList getChildElementsByAttributes(String localName,
            String[] attNames, String[] attValues) {
        XmlNodeList xmlL = null;

        xmlL = new XmlNodeList();
        NodeList childNds = getChildNodes();
        for (int j = 0; j < childNds.getLength(); j++) {
            Node childNode = childNds.item(j);

            if (childNode.getNodeType() != Node.ELEMENT_NODE)
                continue;

            XmlNode child = new XmlNode(childNode);
            if (child.getName().equals(localName)) {
                if (child.matchesAttributes(attNames, attValues))
                    xmlL.addNode(childNode);
            }
        }

        return xmlL;
    }

    public XmlNodeList getChildElementList() {
        XmlNodeList xmlL = null;
        XmlNode child = null;

        xmlL = new XmlNodeList();
        NodeList childNds = getChildNodes();
        for (int j = 0; j < childNds.getLength(); j++) {
            Node childNode = childNds.item(j);

            if (childNode.getNodeType() != Node.ELEMENT_NODE)
                continue;

            xmlL.addNode(childNode);
        }

        return xmlL;
    }

    public void removeAttribute(String attributeName) {
        // Only elements carry attributes, so other node types are ignored.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            NamedNodeMap atts = node.getAttributes();
            if (atts.getNamedItem(attributeName) != null)
                atts.removeNamedItem(attributeName);
        }
    }

    public XmlNode getOrCreateChild(String nodeName) throws Exception {
        return getOrCreateChild(nodeName, null);
    }

    public XmlNode getOrCreateChild(String nodeName, Node beforeNode)
            throws Exception {
        Node childNode = null;

        // The match is by local name in any namespace. selectNode returns an XmlNode, so the cast
        // below holds.
        childNode = selectNode("*[local-name()='" + nodeName + "']");
        if (childNode != null)
            return (XmlNode) childNode;

        // A new child takes this node's namespace URI, with nodeName as its qualified name.
        String uri = node.getNamespaceURI();
        if (uri != null)
            childNode = getOwnerDocument().createElementNS(uri, nodeName);
        else
            childNode = getOwnerDocument().createElement(nodeName);

        if (beforeNode == null)
            childNode = appendChild(childNode);
        else
            childNode = insertBefore(childNode, beforeNode);

        return new XmlNode(childNode);
    }

    private boolean matchesAttributes(String[] attributeNames,
            String[] attributeValues) {
        // Check each attribute for a matching value
        // If all match then answer true
        return matchesAttributes(attributeNames, attributeValues, false);
    }

    private boolean matchesAttributes(String[] attributeNames,
            String[] attributeValues, boolean strip) {
        boolean matchesAll = true;

        // Arrays of different lengths never match. An empty attribute value never matches either,
        // so "" cannot be required.
        if (attributeNames.length == attributeValues.length) {
            for (int i = 0; i < attributeNames.length; i++) {
                String value = getAttribute(attributeNames[i]);
                if (strip)
                    value = XmlUtil.getLocalName(value);
                if (value == null || (value.length() == 0)
                        || !value.equals(attributeValues[i]))
                    return false;
            }
        } else {
            matchesAll = false;
        }
        return matchesAll;
    }

    /**
     * Find a decendent by walking the dom tree to the list of nodes in name
     * 
     * @param names
     *            String[] array of child element names to follow in hierarchy
     * @return The found descendent node or null if not found
     */
    public XmlNode getDescendant(String[] names) {
        XmlNode node = this;

        for (int i = 0; i < names.length; i++) {
            // Each step takes the first element child with that local name.
            node = node.getChild(names[i]);
            if (node == null)
                return null;
        }
        return node;
    }

    @Override
    public String toString() {
        return node.toString();
    }

    public void sortChildren(String[] nodeTagNamesInSortOrderAscending)
            throws Exception {
        ArrayList nodes = new ArrayList();
        NodeList nlist = getNode().getChildNodes();

        for (int i = 0; i < nlist.getLength(); i++) {
            nodes.add(nlist.item(i));
        }
        // Collections.sort is stable, so nodes that compare equal keep their current order.
        Collections.sort(nodes, new NodeOrderComparator(this,
                nodeTagNamesInSortOrderAscending));

        // The list still holds the removed children after they are detached.
        clearChildren();
        for (int i = 0; i < nodes.size(); i++) {
            // appendNode imports a copy, so the children after sorting are new nodes; earlier
            // references point to detached originals.
            appendNode((Node) nodes.get(i));
        }
    }

    /**
     * Detaches, removes, the current node from it's parent.
     */
    public void detach() {
        // A wrapped node with no parent fails here.
        if (node != null)
            node.getParentNode().removeChild(node);
    }
}
