package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;

import org.w3c.dom.NodeList;

/**
 * Stash for all the specific items found on a given node.
 * Provides accessors for all the info, as well as a constructor
 * taking a node that gathers all the info by looking for various
 * relevant tag children.
 */
public class SchemaNodeInfo {
    //-----------------------------------------------------------------------
    //  Constants
    //-----------------------------------------------------------------------
	public static final	int KIND_UNKNOWN		= 0;
	/**
	 * parseNode only ever sets simple type, group or element, and any other tag counts as an
	 * element. KIND_UNKNOWN therefore survives only from resetFields or an explicit setKind.
	 */
	public static final int KIND_ELEMENT		= 1;
	public static final int KIND_SIMPLE_TYPE	= 2;
	public static final int KIND_GROUP			= 3;
	
	/**
	 * These are a coarse bucket, not a count. parseNode never sets maxOccurs, so it stays
	 * OCCURS_ZERO unless given to the constructor or to setMaxOccurs.
	 */
	public static final int OCCURS_ZERO			= 0;
	public static final int OCCURS_ONE			= 1;
	public static final int OCCURS_MANY			= 2;
	
	/**
	 * Only CONTENT_RESTRICTION and CONTENT_EXTENSION also fill baseType, taken from the base
	 * attribute.
	 */
	public static final int CONTENT_NONE			= 0;
	public static final int CONTENT_GROUP			= 1;
	public static final int CONTENT_ALL				= 2;
	public static final int CONTENT_CHOICE			= 3;
	public static final int CONTENT_SEQUENCE		= 4;
	public static final int CONTENT_RESTRICTION		= 5;
	public static final int CONTENT_EXTENSION		= 6;
	
    //-----------------------------------------------------------------------
    //  Instance Data
    //-----------------------------------------------------------------------
	private	String		name;
	private String		type;
	private	XmlNode		xmlNode;
	private	int			kind;
	private	int			maxOccurs;
	private	int			content;
	private String		baseType;

    //-----------------------------------------------------------------------
    //  Construction / Initialization
    //-----------------------------------------------------------------------
	public SchemaNodeInfo() {
    	resetFields();
	}
	
	/**
	 * Values are stored exactly as given. Nothing checks kind, maxOccurs or content against the
	 * constants above.
	 */
	public SchemaNodeInfo(
		String		name, 
		String		type, 
		XmlNode		xmlNode, 
		int			kind, 
		int			maxOccurs, 
		int			content,
		String		baseType
	) {
    	resetFields();
    	
		this.name		= name;
		this.type		= type;
		this.xmlNode	= xmlNode;
		this.kind		= kind;
		this.maxOccurs	= maxOccurs;
		this.content	= content;
		this.baseType	= baseType;
	}
	
	/**
	 * Constructs a new schema info object by scanning for the specific 
	 * info we need to know about a node while generating a message 
	 * from an interface.
	 * 
	 * @param node	The node in question
	 */
	public SchemaNodeInfo(XmlNode node) {
    	// Fields are reset before parsing, so anything parseNode does not find keeps its default.
    	resetFields();
		
		parseNode(node);
	}
	
	/**
	 * Resets all fields to instance defaults (typically NULLs)
	 */
	private void resetFields() {
    	name		= null;
    	type		= null;
		xmlNode		= null;
		kind		= KIND_UNKNOWN;
		maxOccurs	= OCCURS_ZERO;
		content		= CONTENT_NONE;
		baseType	= null;
	}

    //-----------------------------------------------------------------------
    //  Access / Conversion
    //-----------------------------------------------------------------------
    /**
     * Returns the name
     * @return the name
     */
    public String getName() {
        return name;
    }
    /**
	 * Sets the name
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
	/**
	 * Returns the type
	 * @return the type (String)
	 */
	public String getType()	{
		return type;
	}
	/**
	 * Sets the type
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Returns the xmlNode
	 * @return the xmlNode (XmlNode)
	 */
	public XmlNode getXmlNode()	{
		return xmlNode;
	}
	/**
	 * Sets the xmlNode
	 * @param xmlNode the xmlNode to set
	 */
	public void setXmlNode(XmlNode xmlNode)	{
		this.xmlNode = xmlNode;
	}
	/**
	 * Returns the kind
	 * @return the kind (int)
	 */
	public int getKind() {
		return kind;
	}
	/**
	 * Sets the kind
	 * @param kind the kind to set
	 */
	public void setKind(int kind) {
		this.kind = kind;
	}
	/**
	 * Returns the maxOccurs
	 * @return the maxOccurs (int)
	 */
	public int getMaxOccurs() {
		return maxOccurs;
	}
	/**
	 * Sets the maxOccurs
	 * @param maxOccurs the maxOccurs to set
	 */
	public void setMaxOccurs(int maxOccurs)	{
		this.maxOccurs = maxOccurs;
	}
	/**
	 * Returns the content
	 * @return the content (int)
	 */
	public int getContent()	{
		return content;
	}
	/**
	 * Sets the content
	 * @param content the content to set
	 */
	public void setContent(int content)	{
		this.content = content;
	}
	/**
	 * Returns the baseType
	 * @return the baseType (String)
	 */
	public String getBaseType()	{
		return baseType;
	}
	/**
	 * Sets the baseType
	 * @param baseType the baseType to set
	 */
	public void setBaseType(String baseType) {
		this.baseType = baseType;
	}

    //-----------------------------------------------------------------------
    //  Custom / Private Methods
    //-----------------------------------------------------------------------
	/**
	 * Parses the given node for this information and sets the fields accordingly.
	 * 
	 * @param node The node to parse
	 */
	private void parseNode(XmlNode node) {
		//  Extract the name and type
		name	= node.getAttribute("name");
		type	= node.getAttribute("type");
		
		//  Store the related node
		xmlNode = node;
		
		//  Determine the kind of node this is
		String nodeName = node.getNodeNameWithoutPrefix();
		// Prefixes are dropped first, so xs:simpleType and xsd:simpleType both match.
		if (nodeName.equals("simpleType"))
			kind = KIND_SIMPLE_TYPE;
		else if (nodeName.equals("group"))
			kind = KIND_GROUP;
		else
			kind = KIND_ELEMENT;
		
		//  Determine the content, if any
		NodeList children = node.getChildNodes();
		// Only direct children are examined, in document order.
		for (int index = 0; index < children.getLength(); index++) {
			XmlNode child = new XmlNode(children.item(index));
			
			nodeName = child.getNodeNameWithoutPrefix();
			if (nodeName.equals("simpleContent") || nodeName.equals("complexContent")) {
				// For simpleContent or complexContent, the first non-text child decides the model.
				// If it is neither restriction nor extension, content stays unset and the scan
				// moves on.
				XmlNode grandChild = child.getFirstNonTextChild();
				nodeName = grandChild.getNodeNameWithoutPrefix();
				
				if (nodeName.equals("restriction")) {
					content		= CONTENT_RESTRICTION;
					baseType	= grandChild.getAttribute("base");
				}
				else if (nodeName.equals("extension")) {
					content		= CONTENT_EXTENSION;
					baseType	= grandChild.getAttribute("base");
				}
			}
			else if (nodeName.equals("choice")) {
				content = CONTENT_CHOICE;
			}
			else if (nodeName.equals("all")) {
				content = CONTENT_ALL;
			}
			else if (nodeName.equals("group")) {
				content = CONTENT_GROUP;
			}
			else if (nodeName.equals("sequence")) {
				content = CONTENT_SEQUENCE;
			}
			
			// The first recognised child wins. For children annotation, sequence, attribute the
			// result is CONTENT_SEQUENCE, and the attribute is never looked at.
			if (content != CONTENT_NONE)
				break;
		}
	}
}
