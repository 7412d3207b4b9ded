package com.dalnonex.common.xml2;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;

/**
 * 
 * The class XmlDocument encapsulates a w3c Document and provides some utility functions.
 *
 */
public class XmlDocument
	implements
		org.w3c.dom.Document,
		java.io.Serializable {
	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every org.w3c.dom.Document method below forwards here, so a null document makes them throw
	 * NullPointerException; getOuterXml is the one method here that checks for null.
	 */
	protected org.w3c.dom.Document m_oDocument = null;
	
	private boolean m_bIsHtml = false;

	/**
	 * Construct an XmlDocument from an existing w3c Document.
	 * 
	 * @param oDocument - Document to wrap.
	 */
	public XmlDocument(
		final org.w3c.dom.Document oDocument) {
		// The document is wrapped, not copied; changes through either reference are visible to
		// both.
		m_oDocument = oDocument;
	}
	
	/**
	 * Construct an XmlDocument from a File object.
	 * 
	 * @param oFile - File object containing the XML.
	 * @throws Exception - parser errors for malformed documents.
	 */
	public XmlDocument(
		final java.io.File oFile)
		throws
			Exception {
		m_oDocument = XmlUtilities.getXMLDocumentFromFile(oFile);
	}
	
	/**
	 * Construct an XmlDocument from an xml formatted string.
	 * @param strXML - xml formatted string.
	 * @throws Exception - serialization errors.
	 */
	public XmlDocument(final String strXML) throws Exception {
		// Namespace awareness defaults to off.
		this(strXML,false);
	}
	
	/**
	 * Construct an XmlDocument from an xml formatted string.
	 * 
	 * @param strXML - XML formatted string.
	 * @param bNamespaceAware - Turn on namespace awareness.
	 * @throws Exception - serialization errors.
	 */
	public XmlDocument(final String strXML, final boolean bNamespaceAware) throws Exception {
		// Parsing happens here, so a malformed string fails construction with the parser's
		// exception.
		m_oDocument = XmlUtilities.getXMLDocument(strXML,bNamespaceAware);
	}
	
	/**
	 * Construct an XmlDocument from a stream containing xml.
	 * 
	 * @param oInputStream - Input stream containing xml.
	 * @throws Exception - serialization errors
	 */
	public XmlDocument(java.io.InputStream oInputStream) throws Exception {
		m_oDocument = XmlUtilities.getXMLDocument(oInputStream);		
	}
	
	/**
	 * Mark the document as an html document.
	 * 
	 * @param bIsHtml - When set to true indicates the document is an html document.
	 */
	public void setIsHtml(final boolean bIsHtml) {
		// Only sets the flag; a document with an html doctype reports true regardless of it.
		this.m_bIsHtml = bIsHtml;
	}
	
	/**
	 * Query to determine if the document is an HTML document, either marked as such
	 * or having an "html" doctype.
	 */
	public boolean getIsHtml() {
		// The doctype name comparison is case-sensitive, so only a lowercase "html" doctype
		// counts.
		if (m_bIsHtml || (getDoctype() != null && getDoctype().getName().equals("html"))) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Return the backing w3c Document.
	 * @return w3c Document
	 */
	public org.w3c.dom.Document getDocument() {
		// Returns the same instance held here, so edits through it affect this wrapper.
		return m_oDocument;
	}
	
	/**
	 * Select a single node based upon the xpath expression.
	 * 
	 * @param strXPath - a String containing an XPath expression to evaluate.
	 * @return  XmlNode - An XMLNode wrapping the selected w3c Node, null if no Node was found from 
	 * the xpath expression evaluated.
	 * @throws Exception 
	 */
	public XmlNode selectSingleNode(final String strXPath) throws Exception {
		// A fresh XmlNode wrapper is made per call, so repeated selections give distinct wrapper
		// objects.
		Node oNode = XmlUtilities.getNode(m_oDocument,strXPath);
		
		if (oNode != null) {
			return new XmlNode(oNode);
		}
		
		return null;
	}
	
	/**
	 * Select a single node based upon the xpath expression and the specified list of namespaces.
	 * 
	 * @param strXPath - a String containing an XPath expression to evaluate.
	 * @param namespaceList - an XmlNamespaceList containing the definitions for the xpath expression.
	 * @return XmlNode - An XMLNode wrapping the selected w3c Node. If no node is matched by the xpath expression,
	 * null is return instead.
	 * 
	 * @throws Exception 
	 */
	public XmlNode selectSingleNode(final String strXPath, final com.dalnonex.common.xml2.XmlNamespaceList namespaceList) throws Exception {
		Node node = XmlUtilities.getNode(m_oDocument,strXPath,namespaceList);
		
		if (null == node) return null;
		
		return new XmlNode(node);
	}
	
	/**
	 * Return a string resulting from an XPath expression evaluated against this document.
	 * 
	 * @param strXPath - a String containing an XPath expression to evaluate.
	 * @return - A string result from the xpath expression.
	 * 
	 * @throws Exception 
	 */
	public String selectString(final String strXPath) throws Exception {
		return XmlUtilities.getString(m_oDocument,strXPath);
	}
	
	/**
	 * Select a set of nodes based upon the xpath expression.
	 * @param strXPath - a String containing an XPath expression to evaluate.
	 * @return a NodeIterator over the nodes matched.
	 * 
	 * @throws Exception
	 */
	public org.w3c.dom.traversal.NodeIterator selectNodes(final String strXPath) throws Exception {
		// Evaluates directly with the Xalan XPathAPI rather than through XmlUtilities, and returns
		// an iterator rather than a list.
		return org.apache.xpath.XPathAPI.selectNodeIterator(m_oDocument,strXPath);
	}
	
	/**
	 * Select a set of nodes based upon the xpath expression.
	 * @param strXPath - a String containing an XPath expression to evaluate.
	 * @return an org.w3c.dom.NodeList object of the nodes matched.
	 */
	public org.w3c.dom.NodeList selectNodeList(final String strXPath) throws Exception {
		return XmlUtilities.getNodeList(m_oDocument,strXPath);
	}
	
	/**
	 * Return the outer xml of this document.
	 * The xml declaration is always serialized in the output.
	 * @return A string containing the xml doc.
	 * @throws Exception
	 */
	public String getOuterXml() throws Exception {
		// Passes false, meaning the declaration is kept.
		return this.getOuterXml(false);
	}
	
	/**
	 * Return the outer xml of this document, or an empty string if there is no backing document.
	 * @param bOmitDeclaration - If true, omit the xml declaration, otherwise output it.
	 * @return A string containing the xml doc.
	 * @throws Exception
	 */
	public String getOuterXml(final boolean bOmitDeclaration) throws Exception {
		if (m_oDocument != null) {
			return XmlUtilities.serializeDocument(m_oDocument, bOmitDeclaration);
		}
		else {
			return "";
		}
	}
	
	/**
	 * Write the xml document to a file.
	 * @param strFileName - Full path to the file name to write to.
	 * @throws Exception
	 */
	public void writeToFile(final String strFileName) throws Exception {
		XmlUtilities.writeXmlToFile(m_oDocument, strFileName, null);
	}
	
	/**
	 * Write the xml document to a file relative to the provided path.
	 * 
	 * @param strFileName - File name to place in the path.
	 * @param strPath - relative path of where to place the file.
	 * @throws Exception
	 */
	public void writeToFile(final String strFileName, final String strPath) throws Exception {
		// strPath is passed through as given; how it combines with strFileName is decided by
		// XmlUtilities.
		XmlUtilities.writeXmlToFile(m_oDocument, strFileName, strPath);
	}

	/**
	 * From here the org.w3c.dom.Document methods forward unchanged to the backing document; nodes
	 * they create or return are raw w3c nodes, not XmlNode wrappers.
	 */
	@Override
	public Attr createAttribute(final String name)
			throws org.w3c.dom.DOMException {
		return m_oDocument.createAttribute(name);
	}

	@Override
	public Attr createAttributeNS(final String namespaceURI,
			final String qualifiedName) throws org.w3c.dom.DOMException {
		return m_oDocument.createAttributeNS(namespaceURI, qualifiedName);
	}

	@Override
	public CDATASection createCDATASection(final String data)
			throws org.w3c.dom.DOMException {
		return m_oDocument.createCDATASection(data);
	}

	@Override
	public Comment createComment(final String data) {
		return m_oDocument.createComment(data);
	}

	@Override
	public DocumentFragment createDocumentFragment() {
		return m_oDocument.createDocumentFragment();
	}

	@Override
	public Element createElement(final String tagName)
			throws org.w3c.dom.DOMException {
		return m_oDocument.createElement(tagName);
	}

	@Override
	public Element createElementNS(final String namespaceURI,
			final String qualifiedName) throws org.w3c.dom.DOMException {
		return m_oDocument.createElementNS(namespaceURI, qualifiedName);
	}

	@Override
	public EntityReference createEntityReference(final String name)
			throws org.w3c.dom.DOMException {
		return m_oDocument.createEntityReference(name);
	}

	@Override
	public ProcessingInstruction createProcessingInstruction(
			final String target, final String data)
			throws org.w3c.dom.DOMException {
		return m_oDocument.createProcessingInstruction(target, data);
	}

	@Override
	public Text createTextNode(final String data) {
		return m_oDocument.createTextNode(data);
	}

	@Override
	public DocumentType getDoctype() {
		// Null when the document has no doctype; getIsHtml relies on this check before reading the
		// name.
		return m_oDocument.getDoctype();
	}

	@Override
	public Element getDocumentElement() {
		return m_oDocument.getDocumentElement();
	}

	@Override
	public Element getElementById(final String elementId) {
		return m_oDocument.getElementById(elementId);
	}

	@Override
	public NodeList getElementsByTagName(final String tagname) {
		return m_oDocument.getElementsByTagName(tagname);
	}

	@Override
	public NodeList getElementsByTagNameNS(final String namespaceURI,
			final String localName) {
		return m_oDocument.getElementsByTagNameNS(namespaceURI, localName);
	}

	@Override
	public DOMImplementation getImplementation() {
		return m_oDocument.getImplementation();
	}

	/**  
	 *  Default importNode which imports the given node deeply, with all of its descendants.
	 */
	public Node importNode(final Node importedNode)
			throws org.w3c.dom.DOMException {
		// Overload outside the DOM interface; the deep copy belongs to the backing document but
		// has no parent until inserted.
		return m_oDocument.importNode(importedNode, true);
	}

	@Override
	public Node importNode(final Node importedNode, final boolean deep)
			throws org.w3c.dom.DOMException {
		return m_oDocument.importNode(importedNode, deep);
	}

	@Override
	public Node appendChild(final Node newChild) throws org.w3c.dom.DOMException {
		// The DOM allows a document only one element child, so appending a second element raises a
		// DOMException.
		return m_oDocument.appendChild(newChild);
	}

	@Override
	public Node cloneNode(final boolean deep) {
		// Returns the raw w3c clone, not an XmlDocument, so the html flag is not carried over.
		return m_oDocument.cloneNode(deep);
	}

	@Override
	public NamedNodeMap getAttributes() {
		return m_oDocument.getAttributes();
	}

	@Override
	public NodeList getChildNodes() {
		return m_oDocument.getChildNodes();
	}

	@Override
	public Node getFirstChild() {
		return m_oDocument.getFirstChild();
	}

	@Override
	public Node getLastChild() {
		return m_oDocument.getLastChild();
	}

	@Override
	public String getLocalName() {
		return m_oDocument.getLocalName();
	}

	@Override
	public String getNamespaceURI() {
		return m_oDocument.getNamespaceURI();
	}

	@Override
	public Node getNextSibling() {
		return m_oDocument.getNextSibling();
	}

	@Override
	public String getNodeName() {
		return m_oDocument.getNodeName();
	}

	@Override
	public short getNodeType() {
		return m_oDocument.getNodeType();
	}

	@Override
	public String getNodeValue() throws org.w3c.dom.DOMException {
		return m_oDocument.getNodeValue();
	}

	@Override
	public void setNodeValue(final String nodeValue)
			throws org.w3c.dom.DOMException {
		m_oDocument.setNodeValue(nodeValue);
	}

	@Override
	public Document getOwnerDocument() {
		// A Document has no owner document, so this returns null under the DOM contract.
		return m_oDocument.getOwnerDocument();
	}

	@Override
	public Node getParentNode() {
		return m_oDocument.getParentNode();
	}

	@Override
	public String getPrefix() {
		return m_oDocument.getPrefix();
	}

	@Override
	public void setPrefix(final String prefix) throws org.w3c.dom.DOMException {
		m_oDocument.setPrefix(prefix);
	}

	@Override
	public Node getPreviousSibling() {
		return m_oDocument.getPreviousSibling();
	}

	@Override
	public boolean hasAttributes() {
		return m_oDocument.hasAttributes();
	}

	@Override
	public boolean hasChildNodes() {
		return m_oDocument.hasChildNodes();
	}

	@Override
	public Node insertBefore(final Node newChild, final Node refChild)
			throws org.w3c.dom.DOMException {
		return m_oDocument.insertBefore(newChild, refChild);
	}

	@Override
	public boolean isSupported(final String feature, final String version) {
		return m_oDocument.isSupported(feature, version);
	}

	@Override
	public void normalize() {
		m_oDocument.normalize();
	}

	@Override
	public Node removeChild(final Node oldChild)
			throws org.w3c.dom.DOMException {
		return m_oDocument.removeChild(oldChild);
	}

	@Override
	public Node replaceChild(final Node newChild, final Node oldChild)
			throws org.w3c.dom.DOMException {
		return m_oDocument.replaceChild(newChild, oldChild);
	}

	@Override
	public Node adoptNode(final Node source) throws org.w3c.dom.DOMException {
		// Moves the node into the backing document, removing it from its previous parent; it may
		// return null where adoption is not supported.
		return m_oDocument.adoptNode(source);
	}

	@Override
	public String getDocumentURI() {
		return m_oDocument.getDocumentURI();
	}

	@Override
	public void setDocumentURI(final String documentURI) {
		m_oDocument.setDocumentURI(documentURI);
	}

	@Override
	public DOMConfiguration getDomConfig() {
		return m_oDocument.getDomConfig();
	}

	@Override
	public String getInputEncoding() {
		return m_oDocument.getInputEncoding();
	}

	@Override
	public boolean getStrictErrorChecking() {
		return m_oDocument.getStrictErrorChecking();
	}

	@Override
	public void setStrictErrorChecking(final boolean strictErrorChecking) {
		m_oDocument.setStrictErrorChecking(strictErrorChecking);
	}

	@Override
	public String getXmlEncoding() {
		return m_oDocument.getXmlEncoding();
	}

	@Override
	public boolean getXmlStandalone() {
		return m_oDocument.getXmlStandalone();
	}

	@Override
	public void setXmlStandalone(final boolean xmlStandalone)
			throws org.w3c.dom.DOMException {
		m_oDocument.setXmlStandalone(xmlStandalone);
	}

	@Override
	public String getXmlVersion() {
		return m_oDocument.getXmlVersion();
	}

	@Override
	public void setXmlVersion(final String xmlVersion)
			throws org.w3c.dom.DOMException {
		m_oDocument.setXmlVersion(xmlVersion);
	}

	@Override
	public void normalizeDocument() {
		m_oDocument.normalizeDocument();
	}

	@Override
	public Node renameNode(final Node n, final String namespaceURI,
			final String qualifiedName) throws org.w3c.dom.DOMException {
		return m_oDocument.renameNode(n, namespaceURI, qualifiedName);
	}

	@Override
	public short compareDocumentPosition(final Node other)
			throws org.w3c.dom.DOMException {
		return m_oDocument.compareDocumentPosition(other);
	}

	@Override
	public String getBaseURI() {
		return m_oDocument.getBaseURI();
	}

	@Override
	public Object getFeature(final String feature, final String version) {
		return m_oDocument.getFeature(feature, version);
	}

	@Override
	public String getTextContent() throws org.w3c.dom.DOMException {
		return m_oDocument.getTextContent();
	}

	@Override
	public void setTextContent(final String textContent)
			throws org.w3c.dom.DOMException {
		m_oDocument.setTextContent(textContent);
	}

	@Override
	public Object getUserData(final String key) {
		return m_oDocument.getUserData(key);
	}

	@Override
	public Object setUserData(final String key, final Object data,
			final UserDataHandler handler) {
		return m_oDocument.setUserData(key, data, handler);
	}

	@Override
	public boolean isDefaultNamespace(final String namespaceURI) {
		return m_oDocument.isDefaultNamespace(namespaceURI);
	}

	@Override
	public boolean isEqualNode(final Node arg) {
		return m_oDocument.isEqualNode(arg);
	}

	@Override
	public boolean isSameNode(final Node other) {
		// Identity is that of the backing document, not of this wrapper.
		return m_oDocument.isSameNode(other);
	}

	@Override
	public String lookupNamespaceURI(final String prefix) {
		return m_oDocument.lookupNamespaceURI(prefix);
	}

	@Override
	public String lookupPrefix(final String namespaceURI) {
		return m_oDocument.lookupPrefix(namespaceURI);
	}
	
	/**
	 * Serializes from the document element only, so nodes outside the root element, such as
	 * leading comments, are not written. It writes no start or end document and does not flush;
	 * the caller does that.
	 */
	public void writeToXMLStreamWriter(final XMLStreamWriter xmlsw) throws Exception {
		this.writeToXMLStreamWriter(xmlsw, getDocumentElement());
	}
	
	/**
	 * Each visited element is written as a start/end element pair named by getNodeName, with prefixes
	 * kept in the name and no separate namespace declarations.
	 */
	private void writeToXMLStreamWriter(final XMLStreamWriter xmlsw, final Node oNode) throws Exception {
		if (oNode.getNodeType() == Node.TEXT_NODE || oNode.getNodeType() == Node.CDATA_SECTION_NODE) {
			xmlsw.writeCharacters(oNode.getNodeValue());
			return;
		}
		if (oNode.getNodeType() == Node.COMMENT_NODE) {
			xmlsw.writeComment(oNode.getNodeValue());
			return;
		}
		if (oNode.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}
		xmlsw.writeStartElement(oNode.getNodeName());
		
		NamedNodeMap oAttributes = oNode.getAttributes();
		for (int i = 0; i < oAttributes.getLength(); i++) {
			// Attributes are written by qualified name with their text content, in NamedNodeMap
			// order.
			xmlsw.writeAttribute(oAttributes.item(i).getNodeName(), oAttributes.item(i).getTextContent());
		}

		NodeList oChildren = oNode.getChildNodes();
		// Recursion depth equals the document's nesting depth.
		for (int i = 0; i < oChildren.getLength(); i++) {
			writeToXMLStreamWriter(xmlsw, oChildren.item(i));
		}
		
		xmlsw.writeEndElement();
	}
	
}
