/*
 * Wraps one W3C DOM node, forwards the Node interface to it, and adds XPath lookup through
 * XmlUtilities, serialization to strings, import of nodes and XML fragments from other documents,
 * attribute helpers and searches that compare names without their prefix. Every instance method
 * works on the single wrapped node, which copy() can retarget. Imports deep-copy the source into
 * the wrapped node's owner document before inserting it, so the source tree is left untouched. Two
 * XPath overloads time their XmlUtilities call and add the milliseconds to a static total shared
 * by all instances; initClassProcessTime resets it and getClassProcessTime reads it. Searches
 * return new XmlNode wrappers or XmlNodeList collections rather than live DOM lists.
 */
package com.dalnonex.common.xml2;

import java.util.ArrayList;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.traversal.NodeIterator;

public class XmlNode implements org.w3c.dom.Node
{
	/**
	 * Stores the reference as given, with no check. getInnerXml and getOuterXml allow a null node,
	 * but most other methods dereference it directly.
	 */
	public XmlNode(org.w3c.dom.Node oNode)
	{
		wrappedNode = oNode;
	}
	

    // -------------------------------------------------------------------------
	// getNode()
	// -------------------------------------------------------------------------
	public org.w3c.dom.Node getNode()
	{
    	return wrappedNode;
	}


	//-------------------------------------------------------------------------
	// copy()
	//-------------------------------------------------------------------------
	public void copy(XmlNode nodeToCopy)
	{
		// Points this wrapper at the same DOM node the other wrapper holds; no node is cloned, so
		// edits through either wrapper change the same tree.
		wrappedNode = nodeToCopy.getNode();
	}

	


	//-------------------------------------------------------------------------
    // selectSingleNode()
    //-------------------------------------------------------------------------
    public XmlNode selectSingleNode(String strXPath) throws Exception
    {
        // Only the XPath evaluation is timed, and its elapsed milliseconds go into the static
        // classProcessTime shared by every instance. A miss returns null rather than a wrapper
        // around null.
        startTimer();
        Node xnResult = XmlUtilities.getNode(wrappedNode, strXPath);
        stopTimer();

        if (xnResult == null)
            return null;
        else
            return new XmlNode(xnResult);
    }
    //-------------------------------------------------------------------------
    // selectSingleNode()
    //-------------------------------------------------------------------------
    public XmlNode selectSingleNode(String strXPath, XmlNamespaceList oNamespaces) throws Exception
    {
        // This namespace-aware overload is not timed, so it adds nothing to classProcessTime.
        Node xnResult = XmlUtilities.getNode(wrappedNode, strXPath, oNamespaces);

        if (xnResult == null)
            return null;
        else
            return new XmlNode(xnResult);
    }




    //---------------------------------------------------------------------------
    // selectString()
    //---------------------------------------------------------------------------
    public String selectString(String strXPath) throws Exception
    {
    	return XmlUtilities.getString(wrappedNode, strXPath);
    }
	
	
    //---------------------------------------------------------------------------
    // selectNodes()
    //---------------------------------------------------------------------------
    public NodeIterator  selectNodes(String strXPath) throws Exception
    {
    	// Goes straight to Xalan's XPathAPI rather than XmlUtilities and returns an iterator over
    	// the matches instead of a list.
    	return org.apache.xpath.XPathAPI.selectNodeIterator(wrappedNode, strXPath);
    }	
	
    //---------------------------------------------------------------------------
    // selectNodeList()
    //---------------------------------------------------------------------------
    public NodeList selectNodeList(String strXPath, XmlNamespaceList oNS) throws Exception
    {
    	return XmlUtilities.getNodeList(wrappedNode, strXPath, oNS);
    }


    //---------------------------------------------------------------------------
    // selectNodeList()
    //---------------------------------------------------------------------------
    public NodeList selectNodeList(String strXPath) throws Exception
    {
    	// Timed like the single-node overload; the list returned is whatever XmlUtilities
    	// produces, unwrapped.
    	startTimer();
    	NodeList nlNodes = XmlUtilities.getNodeList(wrappedNode, strXPath);
    	stopTimer();
    	return nlNodes;
    }
    

    //---------------------------------------------------------------------------
    // getInnerXml()
    //---------------------------------------------------------------------------
    public String getInnerXml() throws Exception
    {
    	// Returns null when no node is wrapped and "" when it has no children. Otherwise it joins
    	// the serialized children in document order, leaving out the node's own tags. For
    	// <a><b/>x</a>, the result is the serialized <b/> followed by the serialized text x.
    	String strReturn = null;

		if (wrappedNode != null)
		{
			strReturn = "";

			NodeList nlChildren = wrappedNode.getChildNodes();
			
            for(int i = 0; i < nlChildren.getLength(); i++)
            	strReturn += XmlUtilities.serializeNode(nlChildren.item(i));

		}

		return strReturn;
    }

    //---------------------------------------------------------------------------
    // getOuterXml()
    //---------------------------------------------------------------------------
    public String getOuterXml() throws Exception
    {
		// Unlike getInnerXml, this includes the node's own tags and returns "" rather than null
		// when no node is wrapped.
		if (wrappedNode != null)
			return XmlUtilities.serializeNode(wrappedNode);
		else
			return "";
	}	

		
    //---------------------------------------------------------------------------
    // importNodeList()
    //---------------------------------------------------------------------------
    public void importNodeList(NodeList xlNodesToImport, Node xnImportBefore)
    {
		// Each item is deep-imported, then inserted before the same reference node, so the
		// imported copies keep their source order just ahead of it. With a null reference, they
		// are appended at the end in the same order.
		for (int i=0; i < xlNodesToImport.getLength(); i++)
        {
        	Node xnSource = xlNodesToImport.item(i);
			Node xnToImport;
			// The wrapped node needs an owner document, so it cannot itself be a Document node,
			// whose owner document is null.
			xnToImport = wrappedNode.getOwnerDocument().importNode (xnSource, true);  // deep copy node
			
			// Import the child nodes of the source fragment before the given sibling node.
			if (xnImportBefore != null)
				wrappedNode.insertBefore(xnToImport, xnImportBefore);
			else
				wrappedNode.appendChild (xnToImport);
        }
	}	

    //---------------------------------------------------------------------------
    // importChildNode()
    //---------------------------------------------------------------------------
    public void importChildNode(Node xnNodeToImport, Node xnImportBefore)
    {
		Node xnToImport;

		// Deep copy of the Node.
		xnToImport = wrappedNode.getOwnerDocument().importNode (xnNodeToImport, true);

		// Import the child at the given sibling before node.
		if (xnImportBefore != null)
			wrappedNode.insertBefore(xnToImport, xnImportBefore);
		else
			wrappedNode.appendChild (xnToImport);
    }
    
    //---------------------------------------------------------------------------
    // importChildNode()
    //---------------------------------------------------------------------------
    public XmlNode importChildNode(Node xnNodeToImport) 
    { 
    	// Imports without the re-parse step and appends the copy at the end.
    	return importChildNode(xnNodeToImport, false);
    	
    }

    //---------------------------------------------------------------------------
    // importChildNode()
    //---------------------------------------------------------------------------
    public XmlNode importChildNode(Node xnNodeToImport, boolean  bStripNamespace) 
    {
    	// Serializes the node to its outer XML, parses that into a new XmlDocument built with a
    	// false flag, and imports that document's root instead. Any exception in this round trip
    	// is swallowed, and the node as given is used.
    	if (bStripNamespace)
    	{   			
		    try 
		    {
		    	XmlNode n = new XmlNode(xnNodeToImport);
		    	XmlDocument d = new XmlDocument(n.getOuterXml(), false);
		    	xnNodeToImport = d.getDocumentElement();
			} 	
			catch (Exception e1) 
			{
				// continue with the node given if re-parsing fails
			}
    	}
    	
		// The returned wrapper holds the imported copy that now sits in this tree, not the source
		// node.
		Node xnToImport = wrappedNode.getOwnerDocument().importNode (xnNodeToImport, true);			
		wrappedNode.appendChild (xnToImport);	
		return new XmlNode(xnToImport);
    }
    
    //---------------------------------------------------------------------------
    // importChildNode()
    //---------------------------------------------------------------------------
    public void importChildNode(XmlDocument xdToImport) 
    {
		// Only the document element is imported, so nodes outside it at document level (comments,
		// processing instructions) are not carried over.
		org.w3c.dom.Node xnToImport = wrappedNode.getOwnerDocument().importNode (xdToImport.getDocumentElement(), true);			
		wrappedNode.appendChild (xnToImport);	
    }
    
    // --------------------------------------------------------------------------
    // importXmlFragment()
    // --------------------------------------------------------------------------
    public void importXmlFragment(String strXml) throws Exception
    {
    	// The string must parse as a complete document with one root. A parse failure throws
    	// before this node is changed.
    	XmlDocument xd = new XmlDocument(strXml);
    	importChildNode(xd);
    }

    // --------------------------------------------------------------------------
    // importXmlFragmentBefore()
    // --------------------------------------------------------------------------
    public void importXmlFragmentBefore(String strXml, Node xnImportBefore) throws Exception
    {
    	XmlDocument xd = new XmlDocument(strXml);
        // Same as importXmlFragment except for placement: the copied root goes before
        // xnImportBefore, or at the end when that is null.
        org.w3c.dom.Node xnToImport = wrappedNode.getOwnerDocument().importNode (xd.getDocumentElement(), true);

        if (xnImportBefore != null)
            wrappedNode.insertBefore(xnToImport, xnImportBefore);
        else
            wrappedNode.appendChild (xnToImport);
    }

    // --------------------------------------------------------------------------
    // importXmlFragmentAfter()
    
    // Because there is no insertAfter feature in the DOM API I am using the ref sibling's
    // next sibling as the "insertBefore".
    // --------------------------------------------------------------------------
    public void importXmlFragmentAfter(String strXml, Node xnImportAfter) throws Exception
    {
    	// With children [a, b, c], inserting after b finds c as the next sibling, giving [a, b,
    	// new, c]. After c there is no next sibling, so the new node is appended, and a null
    	// reference node also appends.
    	XmlDocument xd = new XmlDocument(strXml);
        org.w3c.dom.Node xnToImport = wrappedNode.getOwnerDocument().importNode (xd.getDocumentElement(), true);

        Node xnSibNext = null;
        if (xnImportAfter != null)
        	xnSibNext = xnImportAfter.getNextSibling();
        
        if (xnSibNext != null)
            wrappedNode.insertBefore(xnToImport, xnSibNext);
        else
            wrappedNode.appendChild (xnToImport);
    }

    // -------------------------------------------------------------------------
    // getAttribute()
    // -------------------------------------------------------------------------
    public String getAttribute(String strAttribute)
    {
    	// Looks the attribute up by its qualified name. It returns "" both when the attribute is
    	// absent and when the node has no attribute map, so callers cannot tell absence from an
    	// empty value.
    	String xmlVal = "";
        NamedNodeMap xAttrs = wrappedNode.getAttributes();

        if (xAttrs != null)
        {
            Attr xmlAttr = (Attr)xAttrs.getNamedItem(strAttribute);
            if (xmlAttr != null)
                return xmlAttr.getNodeValue();
        }

        return xmlVal;
    }
    
    // -------------------------------------------------------------------------
    // getAttributeWithLocalName()
    // -------------------------------------------------------------------------
    public String getAttributeWithLocalName(String strAttribute)
    {
    	// Compares only the local part of each attribute name, as XmlUtilities.getLocalName gives
    	// it, and returns the first match in attribute-map order. It returns null when nothing
    	// matches, unlike getAttribute's "". The wrapped node must be an element, since the
    	// attribute map is used without a null check.
    	String xmlVal = null;
        NamedNodeMap xAttrs = wrappedNode.getAttributes();

        for (int idx = 0; idx < xAttrs.getLength(); ++idx)
        {
	        Attr xmlAttr = (Attr)xAttrs.item(idx);
	        String attrNameFull = xmlAttr.getName();
	        if (attrNameFull != null)
	        {
	            String attrName = XmlUtilities.getLocalName(attrNameFull);
	            if (attrName.equals(strAttribute))
	            {
	            	xmlVal = xmlAttr.getNodeValue();
	            	break;
	            }
	        }
        }

        return xmlVal;
    }


    //-------------------------------------------------------------------------
    // setAttribute()
    //-------------------------------------------------------------------------
    public void setAttribute(String strAttribute, String strValue)
    {
        // Reuses the existing attribute of that qualified name or creates a non-namespaced one,
        // sets its value and stores it back in the map. Nodes without an attribute map are left
        // unchanged.
        Attr xnAttribute = null;
        NamedNodeMap xAttrs = wrappedNode.getAttributes();

        if (xAttrs != null)
        {
            Attr xmlAttr = (Attr)xAttrs.getNamedItem(strAttribute);
            if (xmlAttr == null)
            	xmlAttr = wrappedNode.getOwnerDocument().createAttribute(strAttribute);
            xmlAttr.setValue(strValue);
            xAttrs.setNamedItem(xmlAttr);
        }
    }
    

	/**
	 * Wraps the node that DOM removes; a node that is not a child makes DOM throw.
	 */
	public XmlNode removeChild(XmlNode xnOldChild) throws DOMException 
	{
		return new XmlNode(wrappedNode.removeChild(xnOldChild.getNode()));
	}

	public void removeChildren() throws DOMException
	{
		// Reads the first child again on each pass, because each removal makes the next child the
		// first one.
		while (wrappedNode.getFirstChild() != null)
			wrappedNode.removeChild(wrappedNode.getFirstChild());
	}

	public XmlNode appendChild(XmlNode xnNewChild) throws DOMException
	{
		// The new child must already belong to this node's document, or DOM rejects it;
		// importChildNode is the way in for nodes from other documents.
		return new XmlNode(wrappedNode.appendChild(xnNewChild.getNode()));
	}
	
	public XmlNode getParentXmlNode()
	{
		// Null for a node with no parent, such as a detached node, instead of a wrapper around
		// null.
		Node parentNode = getParentNode();
		if (parentNode == null)
			return null;
		else
			return new XmlNode(parentNode);
	}

	public String getNodeNameWithoutPrefix()
	{
		return XmlUtilities.getNodeNameWithoutPrefix(wrappedNode);
	}




	/**
	 * These Node interface methods forward unchanged to the wrapped node, so any node they return
	 * is a raw DOM node, not an XmlNode.
	 */
	public Node appendChild(Node newChild) throws DOMException {
		return wrappedNode.appendChild(newChild);
	}

	public Node cloneNode(boolean deep) {
		return wrappedNode.cloneNode(deep);
	}

	public NamedNodeMap getAttributes() {
		return wrappedNode.getAttributes();
	}

	public NodeList getChildNodes() {
		return wrappedNode.getChildNodes();
	}

	public Node getFirstChild() {
		return wrappedNode.getFirstChild();
	}

	public XmlNode getFirstNonTextChild()
	{
		// Skips comment, CDATA and text children only, so the result may be any other node type,
		// not just an element. For children [whitespace text, comment, <b>], it returns <b>; null
		// when nothing else remains.
		Node wn = wrappedNode.getFirstChild();
		while (   wn != null 
			   && (   wn.getNodeType() == Node.COMMENT_NODE
			       || wn.getNodeType() == Node.CDATA_SECTION_NODE
			       || wn.getNodeType() == Node.TEXT_NODE))
		{
			wn = wn.getNextSibling();
		}
		
		XmlNode xn = null;
		if (wn != null)
			xn = new XmlNode(wn);
		
		return xn;
	}

	public XmlNode getFirstNonTextSibling()
	{		
		// Starts at the next sibling, so the node itself is never returned. It skips the same
		// three node types as getFirstNonTextChild.
		Node wn = wrappedNode.getNextSibling();
		while (   wn != null 
			   && (   wn.getNodeType() == Node.COMMENT_NODE
				   || wn.getNodeType() == Node.CDATA_SECTION_NODE
				   || wn.getNodeType() == Node.TEXT_NODE))
		{
			wn = wn.getNextSibling();
		}
		
		XmlNode xn = null;
		if (wn != null)
			xn = new XmlNode(wn);
		
		return xn;
	}

	public Node getLastChild() {
		return wrappedNode.getLastChild();
	}

	public String getLocalName() {
		return wrappedNode.getLocalName();
	}

	public String getNamespaceURI() {
		return wrappedNode.getNamespaceURI();
	}

	public String getNamespaceForPrefix(String prefix)
	{
		// Tries this node first, then each ancestor up to the root, treating null and "" alike as
		// not found. If no level declares the prefix, the value from the last level checked (null
		// or "") is returned.
		String ns = null;
		
		ns = XmlUtilities.findNamespaceForPrefixInNode(wrappedNode, prefix);
		if (ns == null || ns.length() == 0)
		{
			Node n = wrappedNode.getParentNode();
			while (n != null)
			{
				ns = XmlUtilities.findNamespaceForPrefixInNode(n, prefix);
				if (ns != null && ns.length() > 0)
					return ns;	
				else
					n = n.getParentNode();
			}
			return ns;
		}
		else
		{
			return ns;
		}
	}
	
	public Node getNextSibling() {
		return wrappedNode.getNextSibling();
	}

	public String getNodeName() {
		return wrappedNode.getNodeName();
	}

	public short getNodeType() {
		return wrappedNode.getNodeType();
	}

	public String getNodeValue() throws DOMException {
		return wrappedNode.getNodeValue();
	}

	public Document getOwnerDocument() {
		return wrappedNode.getOwnerDocument();
	}

	public Node getParentNode() {
		return wrappedNode.getParentNode();
	}
	
	public String getPrefix() {
		return wrappedNode.getPrefix();
	}

	public Node getPreviousSibling() {
		return wrappedNode.getPreviousSibling();
	}

	public boolean hasAttributes() {
		return wrappedNode.hasAttributes();
	}

	public boolean hasChildNodes() {
		return wrappedNode.hasChildNodes();
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		return wrappedNode.insertBefore(newChild, refChild);
	}

	public boolean isSupported(String feature, String version) {
		return wrappedNode.isSupported(feature, version);
	}

	public void normalize() {
		wrappedNode.normalize();
	}

	public Node removeChild(Node oldChild) throws DOMException {
		return wrappedNode.removeChild(oldChild);
	}
	
	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		return wrappedNode.replaceChild(newChild, oldChild);
	}

	/**
	 * Owner documents are compared by reference. When they differ, the new child is deep-copied
	 * into this node's document first, so the new child's own node is not moved. The return value
	 * is the removed old child.
	 */
	public Node replaceChild(XmlNode xnNewChild, XmlNode xnOldChild) throws Exception
	{
		// if the new and old child belong to different docs, then import new into old doc.		
		if (xnNewChild.getOwnerDocument() != xnOldChild.getOwnerDocument())
			return replaceChild(wrappedNode.getOwnerDocument().importNode(xnNewChild.getNode(), true), xnOldChild.getNode());  

		else
			return replaceChild(xnNewChild.getNode(), xnOldChild.getNode());  
	}

	public void setNodeValue(String nodeValue) throws DOMException {
		wrappedNode.setNodeValue(nodeValue);
	}

	public void setPrefix(String prefix) throws DOMException {
		wrappedNode.setPrefix(prefix);
	}

	@Override
	public short compareDocumentPosition(Node other) throws DOMException 
	{
		return wrappedNode.compareDocumentPosition(other);
	}

	@Override
	public String getBaseURI() {
		return wrappedNode.getBaseURI();
	}

	@Override
	public Object getFeature(String feature, String version) {
		return wrappedNode.getFeature(feature, version);
	}

	@Override
	public String getTextContent() throws DOMException {
		return wrappedNode.getTextContent();
	}

	@Override
	public Object getUserData(String key) {
		return wrappedNode.getUserData(key);
	}

	@Override
	public boolean isDefaultNamespace(String namespaceURI) {
		return wrappedNode.isDefaultNamespace(namespaceURI);
	}

	@Override
	public boolean isEqualNode(Node other) 
	{
		return wrappedNode.isEqualNode(other);
	}

	@Override
	public boolean isSameNode(Node other) 
	{
		return wrappedNode.isSameNode(other);
	}

	@Override
	public String lookupNamespaceURI(String prefix) 
	{
		return wrappedNode.lookupNamespaceURI(prefix);
	}

	@Override
	public String lookupPrefix(String namespaceURI) 
	{
		return wrappedNode.lookupPrefix(namespaceURI);
	}

	@Override
	public void setTextContent(String textContent) throws DOMException 
	{
		wrappedNode.setTextContent(textContent);
	}

	// -------------------------------------------------------------------------
	// setInnerText()
	// -------------------------------------------------------------------------
	public void setInnerText(String strInnerText) throws DOMException
	{
		// An attribute gets its value set directly, with null turned into "". Any other node loses
		// all its children and gains a single text node, and none at all when the text is null or
		// empty.
		Node xnChild;
		
		// In case of an attribute, set the value through DOM's setNodeValue() method
		if (this.getNodeType() == Node.ATTRIBUTE_NODE)
		{
			if (strInnerText == null)
				strInnerText = "";

			 this.setNodeValue(strInnerText);
		}
		else  // otherwise replace all children with a single text node
		{
			// Re-reads the first child each pass, since removing one shifts the rest forward.
			while( (xnChild = this.getFirstChild()) != null)
				this.removeChild(xnChild);
			
			if (strInnerText != null && strInnerText.length() > 0)
				this.appendChild(this.getOwnerDocument().createTextNode(strInnerText));
		}
	}


	@Override
	public Object setUserData(String key, Object data,
			UserDataHandler handler) {
		return wrappedNode.setUserData(key, data, handler);
	}
	
    // -------------------------------------------------------------------------
    // getInnerText()
    // -------------------------------------------------------------------------
    public String getInnerText() throws Exception
    {
        return XmlUtilities.getNodeInnerText(wrappedNode); 
    }
	private void startTimer()
	{
		// Per-instance start mark. stopTimer must follow on the same instance, because it
		// subtracts this mark and then sets it back to 0.
		startTime = System.currentTimeMillis();
	}
	
	private void stopTimer()
	{
		// Adds the elapsed milliseconds to the shared total. For example, timed calls of 3 ms and
		// 5 ms since the last reset make getClassProcessTime return 8.
		classProcessTime += System.currentTimeMillis() - startTime;
		startTime = 0L;
	}
	
	public static void initClassProcessTime()
	{
		classProcessTime = 0;
	}
	
	public static long getClassProcessTime()
	{
		return classProcessTime;
	}

	public String toString() 
	{
		// Returns the wrapped node's own toString, not its XML; getOuterXml gives the serialized
		// markup.
		return wrappedNode.toString();
	}

	public XmlNode findDescendentNodeWithName(String decendentName)
	{
		// Breadth-first, level by level, starting with this node, so the node can match itself.
		// Comment, CDATA and text children are not queued. For <root><a><x/></a><x/></root>,
		// searching x checks [root], then [a, x], and returns root's direct x child before the
		// deeper one. Null when no level matches.
		XmlNode xn = null;
		        
        ArrayList nodes = new ArrayList();
        boolean bFoundMatchingChildren = false;
        nodes.add(getNode());
        do
        {
            ArrayList newNodeList = new ArrayList();
            for (int i = 0; bFoundMatchingChildren == false && i < nodes.size(); i++)
            {
                Node theNode = (Node)nodes.get(i);
                if (XmlUtilities.getNodeNameWithoutPrefix(theNode).equals(decendentName))
                {
                    bFoundMatchingChildren = true;
                    xn = new XmlNode(theNode);
                    break;
                }
                
                NodeList theChildren = theNode.getChildNodes();
                for (int ii = 0; ii < theChildren.getLength(); ii++)
                    if (theChildren.item(ii).getNodeType() != Node.COMMENT_NODE && 
                        theChildren.item(ii).getNodeType() != Node.CDATA_SECTION_NODE &&
                        theChildren.item(ii).getNodeType() != Node.TEXT_NODE)
                        newNodeList.add(theChildren.item(ii));
            }
            nodes = newNodeList;
        } while(bFoundMatchingChildren == false && nodes.size() > 0);		
		
        return xn;
	}

	public Node[] findDescendentNodesWithNames(String[] decendentNames)
	{
		// Fills a result array parallel to the names, level by level as in
		// findDescendentNodeWithName. Each node fills at most one slot: the first still-empty slot
		// whose name it matches. For names [x, x], the first two x nodes found fill slots 0 and 1.
		// Slots never matched stay null, the search ends once every slot is filled, and an empty
		// names array returns an empty array at once.
		Node[] nodes = new Node[decendentNames.length];
		
		int numNamesFound = 0;
		ArrayList searchNodes = new ArrayList();
		searchNodes.add(getNode());
		while ((numNamesFound < decendentNames.length) && (searchNodes.size() > 0))
		{
			ArrayList foundNodes = new ArrayList();
			for (int i = 0; i < searchNodes.size(); i++) 
			{
				Node theNode = (Node)searchNodes.get(i);
				String simpleName = XmlUtilities.getNodeNameWithoutPrefix(theNode);
				
				//match this node against the names not found yet
				for (int iii=0; iii < decendentNames.length; iii++)
				{
					if(nodes[iii] == null && simpleName.equals(decendentNames[iii]))
					{
						numNamesFound++;
						nodes[iii] = theNode;
						break;
					}
				}
				//found all names? if so, stop searching.
				if (numNamesFound >= decendentNames.length)
					break;
				
				NodeList theChildren = theNode.getChildNodes();
				for (int ii = 0; ii < theChildren.getLength(); ii++)
                    if (theChildren.item(ii).getNodeType() != Node.COMMENT_NODE && 
                        theChildren.item(ii).getNodeType() != Node.CDATA_SECTION_NODE &&
                        theChildren.item(ii).getNodeType() != Node.TEXT_NODE)
                        foundNodes.add(theChildren.item(ii));
			}
			searchNodes = foundNodes;
		}
		return nodes;
	}
	
	public XmlNodeList findDescendentNodesWithName(String decendentName)
	{
		// Depth-first recursion over the children in document order. Unlike
		// findDescendentNodeWithName, this node itself is never checked. The children of a match
		// are searched too, so nested matches are all collected, a parent before its descendants.
		XmlNodeList children = new XmlNodeList();
		NodeList theChildren = this.getChildNodes();
        for(int i = 0; i < theChildren.getLength(); i++)
        {
    	    XmlNode theChild = new XmlNode(theChildren.item(i));

    	    if ((theChild.getNodeType() == Node.COMMENT_NODE || theChild.getNodeType() == Node.CDATA_SECTION_NODE) || theChild.getNodeType() == Node.TEXT_NODE)
                continue;
    	    if (theChild.getNodeNameWithoutPrefix().equals(decendentName))
    	    	children.add(theChild);
    	    children.addAll(theChild.findDescendentNodesWithName(decendentName));
        }
        return children;
	}


	/**
	 * Finds the first child element that matches the given childName, without attribute constraints
	 * @param childName
	 */
	public XmlNode findChildNodeWithName(String childName)
	{
		// Empty arrays mean the attribute loop never runs, so only the name is compared.
		return findChildNodeWithName(childName, new String[0], new String[0]);
	}
	
	
	/**
	 * Same as findChildNodeWithName(String childName), except looking for match of named attributes
	 * @param childName
	 * @param attrNames
	 * @param attrValues
	 */
	public XmlNode findChildNodeWithName(String childName, String[] attrNames, String[] attrValues)
	{
		// Attribute values are localized by default here, whereas findChildNodesWithName compares
		// them unchanged.
		return findChildNodeWithName(childName, attrNames, attrValues, true);
	}
	
	/**
	 * Same as findChildNodeWithName(String childName), except looking for match of named attributes
	 * the attrVal match can be based on formatted namespaces
	 * @param childName
	 * @param attrNames
	 * @param attrValues
	 */
	public XmlNode findChildNodeWithName(String childName, String[] attrNames, String[] attrValues, boolean localizeAttribute)
	{
		// Checks direct element children only and returns the first match. Attribute pairs are
		// compared only up to the shorter of the two arrays, so surplus names or values are
		// ignored. Because getAttribute gives "" for a missing attribute, an expected value of ""
		// matches an absent attribute. With localizeAttribute, the actual value is passed through
		// XmlUtilities.getLocalName before comparison.
		XmlNode foundNode = null;
		Node theNode = null;
		XmlNode matchingNode = null;
		NodeList theChildren = this.getChildNodes();
        for(int i = 0; i < theChildren.getLength(); i++)
        {
        	theNode = theChildren.item(i);
        	if (theNode.getNodeType() != Node.ELEMENT_NODE)
        		continue;
    	    matchingNode = new XmlNode(theNode);
    	    if (matchingNode.getNodeNameWithoutPrefix().equals(childName))
    	    {
    	    	boolean matches = true;
    	    	for (int ii=0; ii < attrNames.length && attrValues.length > ii; ii++)
    	    	{
    	    		String checkVal = matchingNode.getAttribute(attrNames[ii]);
    	    		if (localizeAttribute)
    	    			checkVal = XmlUtilities.getLocalName(checkVal);
    	    		if (!checkVal.equals(attrValues[ii]))
    	    		{
    	    			matches = false;
    	    			break;
    	    		}
    	    	}
    	    	if (matches)
    	    	{
    	    		foundNode = matchingNode;
    	    	}
    	    }

    	    if (foundNode != null)
    	    	break;
        }
        return foundNode;
	}
	
	/**
	 * @return the list of all node's child elements
	 */
	public XmlNodeList getAllChildElements()
	{
		// Direct children only, element nodes only, in document order; deeper descendants are not
		// included.
		XmlNodeList xnl = new XmlNodeList();
		NodeList childNodes = this.getChildNodes();
		int numChildNodes = childNodes.getLength();
		for (int count=0; count < numChildNodes; count++)
		{
			Node childNode = childNodes.item(count);
			if (childNode.getNodeType() == Node.ELEMENT_NODE)
				xnl.add(childNode);
		}
		return xnl;
	}
	
	/**
	 * Same as findChildNodeWithName() except returns all children that match childName
	 */
	public XmlNodeList findChildNodesWithName(String childName)
	{
		return findChildNodesWithName(childName, new String[0], new String[0]);
	}

	/**
	 * Same as findChildNodeWithName() except returns all children that match childName and attrs specified
	 */
	public XmlNodeList findChildNodesWithName(String childName, String[] attrNames, String[] attrValues)
	{
		// Uses attributesMatch without localizing values. Unlike findChildNodeWithName, the arrays
		// must be the same length, and an empty or missing attribute never matches, even when the
		// expected value is "".
		XmlNode matchingNode = null;
		Node theNode = null;
		XmlNodeList xnl = new XmlNodeList();
		
		NodeList theChildren = this.getChildNodes();
        for(int i = 0; i < theChildren.getLength(); i++)
        {
        	theNode = theChildren.item(i);
        	if (theNode.getNodeType() != Node.ELEMENT_NODE)
        		continue;
    	    matchingNode = new XmlNode(theNode);
    	    if (matchingNode.getNodeNameWithoutPrefix().equals(childName) && matchingNode.attributesMatch(attrNames, attrValues))
    	    	xnl.add(theNode);    	    
        }
        return xnl;
	}

	/**
	 * @return the list of child nodes that are elements
	 */
	public XmlNodeList findAllChildElements()
	{
		Node theNode = null;
		XmlNodeList xnl = new XmlNodeList();
		
		NodeList theChildren = this.getChildNodes();
        for(int i = 0; i < theChildren.getLength(); i++)
        {
        	theNode = theChildren.item(i);
        	if (theNode.getNodeType() == Node.ELEMENT_NODE)
        	   	xnl.add(theNode);    	    
        }
        return xnl;
	}
	
	//============================================================
	// removeAttribute(String name) 
	//============================================================
	public void removeAttribute(String name)
	{
		// Non-elements are ignored. The presence check comes first because DOM's removeNamedItem
		// throws when the name is absent.
		if(this.wrappedNode.getNodeType() != Node.ELEMENT_NODE)
			return;
		
		NamedNodeMap attributes = this.wrappedNode.getAttributes(); 
		if(attributes.getNamedItem(name) != null)
			 attributes.removeNamedItem(name);
	}
	
	
	//============================================================
	// findOrCreateNode(String strNodeName, Node oNextSibling)
	//============================================================
	public XmlNode findOrCreateNode(String strNodeName, Node oNextSibling) throws Exception
	{
		// Matches any child element by local name, whatever its namespace, and this lookup is
		// timed. When nothing matches, the new element takes this node's namespace URI if it has
		// one, otherwise it is created without a namespace. It goes before oNextSibling, or at the
		// end when that is null.
		XmlNode xnFound = selectSingleNode("*[local-name()='" + strNodeName + "']");
		if(xnFound != null )
			return xnFound;
		
		String strNS = wrappedNode.getNamespaceURI();
		Element x = null;
		
		if (strNS != null )		
					x = this.getOwnerDocument().createElementNS (strNS,  strNodeName);
		else
			        x = this.getOwnerDocument().createElement(strNodeName);
		
		Node xn = null;
		if(oNextSibling == null )
			xn = this.appendChild(x);
		else
			xn = this.insertBefore(x, oNextSibling);
		return new XmlNode(xn);
	}
	
	private boolean attributesMatch(String[] attrNames, String[] attrValues)
	{
		// Values are compared exactly as stored, without localizing.
		return attributesMatch(attrNames, attrValues, false);
	}
	
	private boolean attributesMatch(String[] attrNames, String[] attrValues, boolean localizeAttribute)
	{
		// Arrays of different length never match, and empty arrays always match. With names [id]
		// and values [7], a node with id="7" matches, while a node without id gets "" from
		// getAttribute and fails.
		boolean matches = true;
		
		if (attrNames.length != attrValues.length)
			return false;
		
    	for (int ii=0; ii < attrNames.length; ii++)
    	{
    		String checkVal = getAttribute(attrNames[ii]);
    		if (localizeAttribute)
    			checkVal = XmlUtilities.getLocalName(checkVal);
    		if (checkVal == null || checkVal.length() == 0 || !checkVal.equals(attrValues[ii]))
    		{
    			matches = false;
    			break;
    		}
    	}
    	
    	return matches;
	}

	/**
	 * Milliseconds added by stopTimer across all instances since the last initClassProcessTime.
	 */
	private static long classProcessTime = (long)0;
	private long startTime;
	private Node wrappedNode = null;
}
