package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Base of the schema traversal nodes. Subclasses' traverse calls accept, walks any children, then
 * calls leave, so visit and endVisit pair up.
 */
public abstract class GenerationNode {
    //-----------------------------------------------------------------------
    //  Instance Data
    //-----------------------------------------------------------------------
	protected XmlNode	xmlNode;
	protected boolean	finished	= false;
	protected String	typeName;
	protected boolean	resolved	= false;
	protected boolean 	schemaRoot	= false;
	
	protected XmlNode	parentNode	= null;
	protected String 	name 		= "";

	/**
	 * getClass() runs on the concrete instance, so each subclass logs under its own name.
	 */
	protected Log 		log			= LogFactory.getLog(getClass());

    //-----------------------------------------------------------------------
    //  Operations
    //-----------------------------------------------------------------------
	protected void init(String name, XmlNode node) {
		this.xmlNode = node;
		this.typeName = null;
		this.resolved = false;
		this.name = name;
	}
	
	public abstract void accept( SchemaVisitor visitor ) throws Exception;
	public abstract void leave( SchemaVisitor visitor ) throws Exception;
	public abstract void traverse( SchemaVisitor visitor ) throws Exception;

    //-----------------------------------------------------------------------
    //  Access / Conversion
    //-----------------------------------------------------------------------
    public XmlNode getXmlNode() {
        return xmlNode;
    }
    public boolean isFinished() {
    	return finished;
    }
    
    public boolean isResolved() {
        return resolved;
    }

    public void setFinished( boolean finished ) {
    	this.finished = finished;
    }

    public void setResolved( boolean resolved ) {
        this.resolved = resolved;
    }

    /**
     * Only the first colon counts, and only past position 0: "tns:Order" gives "Order", while ":a"
     * is returned unchanged.
     */
    public static String stripPrefix( String name ) {
        String rc = name;
        int i = name.indexOf( ':' );
        if( i > 0 ) {
            rc = name.substring( i + 1 );
        }
        return rc;
    }

    public GenerationNode createChild( WsdlSchemaIndex index, String namespace, String name ) {
        GenerationNode rc = null;
        ComplexType ct = null;
        
        // An element declaration takes precedence over an attribute group of the same name. The
        // result is null when neither is found.
        XmlNode element = index.findElement( namespace, name );
        if( element != null ) {
            rc = new ElementNode( element, namespace, element.getParentXmlNode() );
        }
        else {
            XmlNode ag = index.findAttributeGroup( namespace, name );
            if( ag != null ) {
                rc = new ComplexType( ag, namespace, ag.getParentXmlNode() );
            }
        }
        return rc;
    }

    /**
     * Brackets the child's whole traversal with the visitor's begin and end calls.
     */
    public void visitChild( GenerationNode child, SchemaVisitor visitor ) throws Exception {
        visitor.begin();
        child.traverse( visitor );
        visitor.end();
    }

    /**
     * Finds an attribute by just the local name, ignoring the prefix, if present.  The prefix on
     * the found attribute is also ignored.
     */
    public static String getAttributeByLocalName( XmlNode node, String name ) {
        // Returns "" rather than null when absent. The first attribute whose local name matches
        // wins.
        String rc = "";
        NamedNodeMap l = node.getAttributes();
        for( int i = 0; i < l.getLength(); ++i ) {
            Attr attr = (Attr)l.item(i);
            if( name.equals( stripPrefix( attr.getName() ) ) ) {
                rc = attr.getValue();
                break;
            }
        }
        return rc;
    }

    /**
     * Pass the previous return value as start to step through segments. For "a!b!c" with '!':
     * start 0 gives "a" and returns 2; start 2 gives "b" and returns 4; start 4 gives "c" and
     * returns -1. A leading '!' gives "" and returns 1. A negative start yields "" and returns 0.
     */
    public static int indexOfSegment( String s, int start, char bang, String[] segments ) {
        segments[0] = "";

        int i = 0;
        int j = 0;
        int k = 0;

        int rc = 0;    // pointer to next possible location for a bang character

        if( start >= 0 ) {
            i = s.indexOf( bang, start );
            if( i < 0 ) {
                j = s.length();
            }
            else {
                j = i;
            }
            segments[0] = s.substring( start, j );
            rc = ( i < 0 ) ? i : i + 1;
        }
        return rc;
    }

    public String getTypeName() {
        return typeName;
    }
    
    /**
     * Determines whether or not this node is a schema root.  A schema root is an 
     * element declared as a child of the schema element.
     * 
     * @param root		A flag indicating a schema root status
     */
    public void setSchemaRoot( boolean root ) {
    	schemaRoot = root;
    }
    
    /**
     * Reports back whether or not this is a schema root node.  See 
     * setSchemaRoot() for more info.
     * 
     * @param flag	Not used
     * @return	A flag indicating that the current node represents a root of the schema
     */
    public boolean isSchemaRoot( boolean flag ) {
    	return schemaRoot;
    }

    /**
     * Returns the parent node
     * @return the parentNode
     */
    public XmlNode getParentNode() {
        return parentNode;
    }

    //-----------------------------------------------------------------------
    //  Object Overrides
    //-----------------------------------------------------------------------
	@Override
	public String toString() {
		// Empty string when no XML node is attached.
		StringBuilder rc = new StringBuilder();
		if (xmlNode != null) {
			rc.append(xmlNode.getNodeName());
			rc.append("{ ");
			NamedNodeMap l = xmlNode.getAttributes();
			for( int i = 0; i < l.getLength(); ++i ) {
				Node attr = l.item(i);
				rc.append(attr.getNodeName());
				rc.append("=\"");
				rc.append(attr.getNodeValue());
				rc.append("\" ");
			}
			rc.append("}");
		}
		return rc.toString();
	}
}
