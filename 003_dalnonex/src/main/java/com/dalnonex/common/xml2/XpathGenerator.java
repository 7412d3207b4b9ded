/*
 * Builds a short XPath expression that selects a given element, attribute or text node within its
 * DOM document. nodeToXpath resets the per-call state, picks the element that holds the target and
 * gathers candidate predicates for it. getNodeXpath then climbs the ancestors one level at a time,
 * asking checkNodeForUniqueAttribute at each level for a predicate combination that matches
 * exactly one node in the document. Climbing stops at such a match, at the document element, or at
 * the boundary node given to the constructor. The shortest climb is kept across calls, so a reused
 * instance reports only improvements to the FoundXpath.
 */
package com.dalnonex.common.xml2;

import com.dalnonex.common.exceptions.CommonException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XpathGenerator
{
	private boolean	m_bUpper			= false;
	private boolean	m_bNamespaceAware	= false;
	private boolean	m_bHtml				= false;
	/**
	 * Boundary node where climbing stops; when null, climbing stops at the document element
	 * instead.
	 */
	private Node	m_oParent			= null;

	/**
	 * Set once a unique expression is found at some level; from then on getNodeNameXpath yields
	 * empty steps, so the levels below add no name steps to it.
	 */
	private String	m_strNodeXpath			= null;
	private String	m_strSearchString		= null;
	private String	m_strSearchStringEncoded		= null;

	/**
	 * Not reset by nodeToXpath, so it holds the shortest climb over every call made on this
	 * instance.
	 */
	private int			m_iBestXpathLength		= Integer.MAX_VALUE;
	/**
	 * Ancestor levels climbed in the current call; 0 means the target's own element was enough.
	 */
	private int			m_iCurrentXpathLength	= 0;
	private Node		m_oInitialNode			= null;
	/**
	 * Candidate predicates for the target's element, computed once per call and reused at every
	 * level of the climb.
	 */
	private String[]	m_oInitialNodeAttributeXpaths	= null;
	private Node		m_oOwnerDocument		= null;
	private short		m_eNodeType				= 0;
	private String		m_strSuffix				= null;

	private XPathFactory m_oXpathFactory = null;
	private XPath m_oXpath = null;

	/**
	 * In HTML mode, attributes named here are never turned into predicates.
	 */
	private static final String[] s_oBlacklistedAttributes = {"abbr","accept-charset","accept","align","alink","archive","axis","background","bgcolor","border","cellpadding","cellspacing","char","charoff","charset","clear","code","codebase","codetype","color","cols","colspan","compact","coords","data","datetime","declare","defer","dir","enctype","face","for","frame","frameborder","headers","height","hreflang","hspace","ismap","lang","link","longdesc","marginheight","marginwidth","maxlength","media","method","multiple","nohref","noresize","noshade","nowrap","object","profile","prompt","readonly","rel","rev","rows","rowspan","rules","scope","scrolling","shape","size","span","standby","start","style","summary","tabindex","target","text","type","usemap","valign","valuetype","vlink","vspace","width","contenteditable","contextmenu","draggable","hidden","item","itemprop","spellcheck","subject","tabindex"};
	/**
	 * In HTML mode only these attributes are tried before the text predicates; attributes in
	 * neither list are added after them.
	 */
	private static final String[] s_oPriorityAttributes  = {"id", "name", "title", "label", "value", "ref"};
	private static final HashSet<String> s_oBlacklistedAttributesSet = new HashSet<>(Arrays.asList(s_oBlacklistedAttributes));
	private static final HashSet<String> s_oPriorityAttributesSet = new HashSet<>(Arrays.asList(s_oPriorityAttributes));

	/**
	 * Recursion stops at oParent rather than at the document element, and names are always matched
	 * with local-name().
	 */
	public XpathGenerator(Node oParent){
		this.m_oParent=oParent;
		this.m_bNamespaceAware=true;
	}

	public XpathGenerator(boolean bUpper, boolean bNamespaceAware, boolean bHtml){
		this.m_bUpper=bUpper;
		this.m_bNamespaceAware=bNamespaceAware;
		this.m_bHtml=bHtml;
	}

	/**
	 * The order matters: the suffix, both forms of the search term and the initial predicates must
	 * be set before getNodeXpath, which reads them. It returns true only when no ancestor level
	 * had to be climbed.
	 */
	public boolean nodeToXpath(Node oNode, String strSearchString, short nodeType, FoundXpath foundXpath)
	{
		m_oInitialNode = oNode;
		m_strNodeXpath = null;
		m_oOwnerDocument = oNode.getOwnerDocument();
		m_eNodeType = nodeType;
		m_strSuffix = this.getSuffix();
		m_iCurrentXpathLength = 0;
		m_strSearchString = strSearchString;
		m_strSearchStringEncoded = strSearchString;
		// The url-encoded form is checked as well, so predicates avoid the search term in either
		// spelling.
		m_strSearchStringEncoded = XmlUtilities.urlEncodeString(strSearchString);
		Node parentNode = this.getInitialNodeParent();
		m_oInitialNodeAttributeXpaths = this.getNodeAttributeXpath(parentNode);
		// Only a strictly shorter climb than any earlier call is recorded; when getNodeXpath stops
		// early at the best length, this test fails too.
		if (m_iCurrentXpathLength < m_iBestXpathLength)
		{
			m_iBestXpathLength = m_iCurrentXpathLength;
			// A position among same-named siblings is appended only when the target's own element
			// stopped the climb.
			foundXpath.setXpath(this.getNodeXpath(parentNode) + m_strSuffix + (m_iCurrentXpathLength == 0 ? this.getNodeIndex(m_oInitialNode) : ""));
			foundXpath.setXpathLength(m_iCurrentXpathLength);
		}
		if (m_iCurrentXpathLength == 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Element used for predicates: the parent for text, the owner element for attributes, the node
	 * itself for elements; any other type throws.
	 */
	private Node getInitialNodeParent()
	{
		if (m_eNodeType == Node.TEXT_NODE)
		{
			return m_oInitialNode.getParentNode();
		}
		else if (m_eNodeType == Node.ATTRIBUTE_NODE)
		{
			return ((Attr)m_oInitialNode).getOwnerElement();
		}
		else if (m_eNodeType == Node.ELEMENT_NODE)
		{
			return m_oInitialNode;
		}
		else
		{
			throw new CommonException("Invalid element type for Xpath");
		}
	}


	/**
	 * Java evaluates the parent call before this node's name and index, so once an ancestor finds
	 * a unique expression, m_strNodeXpath is already set and this level adds no name step.
	 */
	public String getNodeXpath(Node oNode)
	{
		if (shouldStopRecursing(oNode))
		{
			if (m_strNodeXpath != null){
				return m_strNodeXpath;
			}else{
				return getNodeNameXpath(oNode);
			}
		}
		else
		{
			// Counting before the recursive call means the parent is tested with its distance from
			// the target's element, e.g. 1 for the direct parent.
			m_iCurrentXpathLength++;
		}
		// A path that has already reached the best earlier length cannot beat it, so it is
		// abandoned.
		if (m_iCurrentXpathLength == m_iBestXpathLength)
		{
			return "";
		}
		return this.getNodeXpath(oNode.getParentNode()) + this.getNodeNameXpath(oNode) + this.getNodeIndex(oNode);
	}


	public int getXpathLength()
	{
		return m_iCurrentXpathLength;
	}

	public String getXpath()
	{
		return m_strNodeXpath;
	}

	private String getSuffix()
	{
		if (m_eNodeType == Node.TEXT_NODE)
		{
			return "/text()" + this.getTextIndex(m_oInitialNode);
		}
		else if (m_eNodeType == Node.ATTRIBUTE_NODE)
		{
			return "/@" + m_oInitialNode.getNodeName();
		}
		return "";
	}

	/**
	 * The position counts text siblings that come before the node. Example: for children text,
	 * <b>, text, the third child has i=2 and a count of 1, which gives "[2]". For the first child
	 * nothing is appended.
	 */
	private String getTextIndex(Node oNode)
	{
		String strIndexToAppend = "";
		Node oParentNode = oNode.getParentNode();
		int iTextNodeCount = 0;
		for (int i = 0; i < oParentNode.getChildNodes().getLength(); i++)
		{
			if (oParentNode.getChildNodes().item(i).equals(oNode))
			{
				if (i != 0)
				{
					strIndexToAppend = "[" + (iTextNodeCount + 1) + "]";
				}

				break;
			}
			if (oParentNode.getChildNodes().item(i).getNodeType() == Node.TEXT_NODE)
			{
				iTextNodeCount++;
			}
		}
		return strIndexToAppend;
	}

	/**
	 * The unique check runs first because it records m_strNodeXpath as a side effect, even at the
	 * root or the boundary.
	 */
	private boolean shouldStopRecursing(Node oNode)
	{
		if (hasUniqueAttribute(oNode))
		{
			return true;
		}

		if (m_oParent == null)
		{
			return isDocumentElementNode(oNode);
		}
		else
		{
			return m_oParent.equals(oNode);
		}
	}

	private boolean hasUniqueAttribute(Node oNode)
	{
		String successfulXpath = this.checkNodeForUniqueAttribute(oNode);
		if (successfulXpath != null)
		{
			m_strNodeXpath = successfulXpath;
			return true;
		}
		return false;
	}

	private NodeList getNodeListFromXpath(String strXpath){
		return this.getNodeListFromXpath(strXpath, m_oOwnerDocument);
	}

	/**
	 * A single XPath object is created lazily and reused; an expression that fails to evaluate
	 * gives null, which isUniqueNode counts as not unique.
	 */
	private NodeList getNodeListFromXpath(String strXpath, Node oParent){
		if (m_oXpathFactory == null){
			m_oXpathFactory = XPathFactory.newInstance();
		}

		if (m_oXpath == null){
			m_oXpath = m_oXpathFactory.newXPath();
		}

		try {
			return (NodeList) m_oXpath.evaluate(strXpath, oParent, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			return null;
		}
	}

	/**
	 * Unique means exactly one match in the whole owner document.
	 */
	private boolean isUniqueNode(String strXpath){
		NodeList nodeList = getNodeListFromXpath(strXpath);
		if (nodeList != null && nodeList.getLength() == 1){
			return true;
		}

		return false;
	}

	private String checkFirstNodeForUniqueAttribute(String prependToNodeName)
	{
		if (isUniqueNode("//" + prependToNodeName + getNodeName(m_oInitialNode)))
		{
			// Use * in the xpath in case it's an XML document.
			if (m_strSuffix.equals(""))
			{
				 return "//*[local-name()='" + getNodeName(m_oInitialNode) + "']";
			}
			else
			{
				 return "/";
			}
		}
		// Otherwise each predicate of the target's element is tried alone, anywhere in the
		// document.
		for (String nodeAttributeXpath : m_oInitialNodeAttributeXpaths)
		{
			String xpath = "//*" + nodeAttributeXpath;
			if (isUniqueNode(xpath))
			{
				return xpath;
			}
		}
		return null;
	}

	/**
	 * Looks for a parent that has one child matching a sibling predicate and another child
	 * matching the target's predicate. The list includes the target element itself; text and
	 * comment siblings give no predicates.
	 */
	private String checkSiblingsForUniqueAttribute(Node oNode)
	{
		NodeList siblingList = oNode.getParentNode().getChildNodes();
		for (int ndx = 0; ndx < siblingList.getLength(); ndx++)
		{
			Node siblingNode = siblingList.item(ndx);
			String[] siblingAttributes = getNodeAttributeXpath(siblingNode);
			for (String siblingAttribute : siblingAttributes)
			{
				for (String nodeAttributeXpath : m_oInitialNodeAttributeXpaths)
				{
					String xpath = "//*[./*" + siblingAttribute + "]/*" + nodeAttributeXpath;
					if (isUniqueNode(xpath))
					{
						return xpath;
					}
				}
			}
		}
		return null;
	}

	private String checkChildrenForUniqueAttribute(Node oNode)
	{
		NodeList childList = oNode.getChildNodes();
		for (int ndx = 0; ndx < childList.getLength(); ndx++)
		{
			Node childNode = childList.item(ndx);
			String[] childAttributes = getNodeAttributeXpath(childNode);
			for (String childAttribute : childAttributes)
			{
				for (String nodeAttributeXpath : m_oInitialNodeAttributeXpaths)
				{
					String xpath = "//*" + nodeAttributeXpath.substring(0,nodeAttributeXpath.length() - 1) + " and ./*" + childAttribute + "]";
					if (isUniqueNode(xpath))
					{
						return xpath;
					}
				}
			}
		}
		return null;
	}

	private String checkNodeForUniqueAttribute(Node oNode)
	{

		String delimeter = "";
		// At depth 1 the ancestor is the direct parent of the target's element, so a child step is
		// used; deeper ancestors use a descendant step.
		if (m_iCurrentXpathLength == 1){
			delimeter="/*";
		}else if (m_iCurrentXpathLength > 1){
			delimeter="//*";
		}

		String prependToNodeName="";
		if (m_eNodeType == Node.ATTRIBUTE_NODE){
			prependToNodeName = "@";
		}

		if (m_iCurrentXpathLength == 0){
			 return checkFirstNodeForUniqueAttribute(prependToNodeName);
		}

		String[] nodeAttributeXpaths = getNodeAttributeXpath(oNode);

		for (int ndx = 0; ndx < nodeAttributeXpaths.length; ndx++)
		{
			String nodeAttributeXpath = nodeAttributeXpaths[ndx];
			if (isUniqueNode("//*" + nodeAttributeXpath + "//" + prependToNodeName + getNodeName(m_oInitialNode))){
				if (m_strSuffix.equals(""))
				{
					return "//*" + nodeAttributeXpath + "/" + "/*[local-name()='" + getNodeName(m_oInitialNode) + "']";
				}
				else
				{
					return "//*" + nodeAttributeXpath + "/";
				}
			}

			for (int ndx2 = 0; ndx2 < m_oInitialNodeAttributeXpaths.length; ndx2++) {
				String initialNodeAttributeXpath = m_oInitialNodeAttributeXpaths[ndx2];
				String strIndex = "";
				// The index is only added for the first attribute xpath; the others are fine without it as long as they are unique.
				if (ndx2 == 0 && m_iCurrentXpathLength == 1){
					strIndex = this.getNodeIndex(this.getInitialNodeParent());
				}
				String xpath = "//*" + nodeAttributeXpath + delimeter + initialNodeAttributeXpath + strIndex;

				if (isUniqueNode(xpath)){
					try {
						// With a position, uniqueness is not enough: the count confirms that only
						// one ancestor matching its predicate has a child matching the target
						// predicate, so the position refers to that one parent's children.
						if ((strIndex.length() == 0) || ((Number)m_oXpath.evaluate("count(//*" + nodeAttributeXpath.substring(0,nodeAttributeXpath.length() - 1) + " and ./*" + initialNodeAttributeXpath + "])",m_oOwnerDocument, XPathConstants.NUMBER)).intValue() == 1){
							return xpath;
						}
					} catch (XPathExpressionException e) {}

				}
				// Fallback when the ancestor predicate alone is unique: position the target's
				// element among its parent's children that match the candidate, and select it as a
				// descendant.
				NodeList ancestorNodeList = this.getNodeListFromXpath("//*" + nodeAttributeXpath);
				if (ancestorNodeList != null && ancestorNodeList.getLength() == 1){
					Node ancestorNode = ancestorNodeList.item(0);
					NodeList children = this.getNodeListFromXpath("*" + initialNodeAttributeXpath, this.getInitialNodeParent().getParentNode());
					String index = this.getIndexOfChild(this.getInitialNodeParent(), children);
					xpath = "//*"+nodeAttributeXpath+"//*"+initialNodeAttributeXpath+index;
					if (isUniqueNode(xpath)){
						return xpath;
					}
				}

			}
		}
		// At depth 1, if nothing was found, sibling and then child predicates are tried before the
		// climb goes further.
		if (m_iCurrentXpathLength == 1)
		{
			String xpath = this.checkSiblingsForUniqueAttribute(this.getInitialNodeParent());
			if (xpath != null)
			{
				return xpath;
			}
			xpath = this.checkChildrenForUniqueAttribute(this.getInitialNodeParent());
			return xpath;
		}
		return null;
	}

	/**
	 * Gives the 1-based position among the parent's children that share the same name step;
	 * getIndexOfChild returns "" when fewer than two match.
	 */
	private String getNodeIndex(Node oNode)
	{

		NodeList oChildren = null;
		oChildren = this.getNodeListFromXpath(this.getNodeNameXpath(oNode).replace("/", ""), oNode.getParentNode());
		return getIndexOfChild(oNode,oChildren);
	}

	/**
	 * Throws when at least two candidates exist but the child is not among them.
	 */
	private String getIndexOfChild(Node oChild, NodeList oChildren){

		if (oChildren == null || oChildren.getLength() < 2)
		{
			return "";
		}
		else
		{
			for (int i = 0; i < oChildren.getLength(); i++)
			{
				if (oChildren.item(i).equals(oChild))
				{
					return ("[" + (i + 1) + "]");
				}
			}
		}
		throw new CommonException("XpathGenerator.invalidIndexOfChild");
	}

	private String getNodeNameXpath(Node oNode)
	{
		// Returns "" once a unique expression is known. Prefixed names, or any name in
		// namespace-aware mode, become a local-name() predicate on the name with its prefix
		// stripped.
		if (m_strNodeXpath != null)
		{
			return "";
		}

		String strNodeName = oNode.getNodeName();

		if (m_bUpper)
		{
			strNodeName = strNodeName.toUpperCase();
		}
		if (m_bNamespaceAware || strNodeName.indexOf(":") >= 0)
		{
			strNodeName = "*[local-name()=" + XmlUtilities.getAttributeValueXPath(XmlUtilities.stripNameSpace(strNodeName)) + "]";
		}

		return "/" + strNodeName;
	}

	private static boolean isDocumentElementNode(Node oNode)
	{
		// The document element is the root element of the document.
		if (oNode.getParentNode() == null
			|| oNode.getParentNode().getNodeName().toLowerCase().equals("#document"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private static String getTextContentFromNode(Node oNode)
	{
		NodeList childNodes = oNode.getChildNodes();
		// Only an element whose sole child is a text node counts; empty or mixed content yields
		// "", which the caller skips.
		if (childNodes.getLength() == 1 && childNodes.item(0).getNodeType() == Node.TEXT_NODE)
		{
			// getTextContent() on an element includes the content of its child nodes.
			return oNode.getTextContent();
		}
		return "";
	}

	/**
	 * A value containing the search term, raw or url-encoded, is rejected, so no predicate uses
	 * the searched value.
	 */
	private boolean stringDoesNotContainSearchTerm(String strValue){
		return strValue.indexOf(m_strSearchString) ==  -1 && strValue.indexOf(m_strSearchStringEncoded) ==  -1;
	}

	/**
	 * Predicates come in a fixed order that callers rely on: the bare local-name first, then
	 * attributes, then text equality, then the trimmed text. Text, attribute and comment nodes
	 * give an empty array.
	 */
	private String[] getNodeAttributeXpath(Node oNode)
	{

		if ((oNode.getNodeType() == Node.TEXT_NODE) || (oNode.getNodeType() == Node.ATTRIBUTE_NODE) || (oNode.getNodeType() == Node.COMMENT_NODE))
		{
			return new String[0];
		}
		ArrayList<String> alAttributeXpaths = new ArrayList<>();

		NamedNodeMap attributesList = oNode.getAttributes();

		alAttributeXpaths.add("[local-name()='" + this.getNodeName(oNode) + "']");

		String strNodeLocalName = this.getNodeName(oNode);

		for (int i = 0; i < oNode.getAttributes().getLength(); i++)
		{
			String attributeName = attributesList.item(i).getNodeName();
			String attributeValue = attributesList.item(i).getTextContent();
			// In XML mode every attribute qualifies here; in HTML mode only the priority ones do.
			if (this.stringDoesNotContainSearchTerm(attributeValue) && (!m_bHtml || s_oPriorityAttributesSet.contains(attributeName))){
				alAttributeXpaths.add("[local-name()='" + strNodeLocalName + "' and @" + attributeName + "='" + attributeValue + "']");
			}

		}

		String strNodeTextContent = getTextContentFromNode(oNode);
		if (!strNodeTextContent.isEmpty() && this.stringDoesNotContainSearchTerm(strNodeTextContent)){
			alAttributeXpaths.add("[local-name()='" + strNodeLocalName + "' and text()=" + XmlUtilities.getAttributeValueXPath(strNodeTextContent) + "]");
			String strTrimmedText = strNodeTextContent.trim();
			// Text with surrounding whitespace also gets a contains() match on the trimmed text.
			if (!strTrimmedText.equals(strNodeTextContent)){
				alAttributeXpaths.add("[local-name()='" + strNodeLocalName + "' and contains(text(), " + XmlUtilities.getAttributeValueXPath(strTrimmedText) + ")]");
			}
		}

		// Add the remaining html attributes that are neither blacklisted nor priority attributes
		if (m_bHtml)
		{
			for (int i = 0; i < oNode.getAttributes().getLength(); i++)
			{
				String attributeName = attributesList.item(i).getNodeName();
				String attributeValue = attributesList.item(i).getTextContent();
				if (this.stringDoesNotContainSearchTerm(attributeValue) && !s_oBlacklistedAttributesSet.contains(attributeName) && !s_oPriorityAttributesSet.contains(attributeName)){
					alAttributeXpaths.add("[local-name()='" + strNodeLocalName + "' and @" + attributeName + "='" + attributeValue + "']");
				}
			}
		}
		return (String[]) alAttributeXpaths.toArray(new String[alAttributeXpaths.size()]);

	}

	/**
	 * 
	 * @param oNode non-null node
	 * @return The name of the node without namespace prefix, or text() for text nodes.
	 */
	private static String getNodeName(Node oNode)
	{
		if (oNode.getNodeType() == Node.TEXT_NODE)
		{
			return "text()";
		}
		// Strips out the namespace prefix: one or more word characters followed by a colon
		// that is not itself followed by another colon (?! is a negative lookahead).
		return oNode.getNodeName().replaceAll("[\\w]+:(?!:)", "");
	}
}
