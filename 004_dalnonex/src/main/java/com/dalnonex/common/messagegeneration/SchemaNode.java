package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml.XmlNode;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Base of the visitor-driven schema tree. Subclasses report themselves through accept and exit,
 * and traverse decides which children are visited between the two.
 */
public abstract class SchemaNode
{
	protected boolean stopped = false;

	public abstract void accept(Visitor visitor) throws Exception;

	public abstract void exit(Visitor visitor) throws Exception;

	public abstract void traverse(Visitor visitor) throws Exception;

	public XmlNode getElement() { return element; }

	public boolean isStopped() { return stopped; }

	public void setStopped(boolean stopped) { this.stopped = stopped; }

	public boolean isVisited() { return visited; }

	public void setVisited(boolean visited) { this.visited = visited; }

	public void setGlobal(boolean isGlobal) { this.global = isGlobal; }

	public boolean isGlobal(boolean isGlobal) { return this.global; }

	public String getTypeName() { return typeName; }

	public XmlNode getTypeElement() { return typeElement; }

	/**
	 * Drops a namespace prefix, so "xsd:string" gives "string". A name with no colon, or with a
	 * colon at index 0, is returned unchanged.
	 */
	static public String stripPrefix(String name)
	{
		String stripped = name;
		int colon = name.indexOf(':' );
		if (colon > 0)
			stripped = name.substring(colon + 1);
		return stripped;
	}

	/**
	 * Create a schema node for the named definition: an element node if the
	 * first lookup finds it, otherwise a type node.
	 *
	 * @param manager			WSDL manager (for context information)
	 * @param pendingNamespace	namespace of node to be created
	 * @param pendingName		name of node to be created
	 * @return					node just created, or null if no node was created
	 */
	public SchemaNode createChild
	(
		WsdlManager			manager,
		String				pendingNamespace,
		String				pendingName
	)
	{
		SchemaNode body = null;
		ElementNode complexNode = null;
		TypeNode groupNode = null;
		XmlNode complex = manager.findComplexType(pendingNamespace, pendingName);
		if (complex != null)
		{
			complexNode = new ElementNode(complex, pendingNamespace, complex.getParent());
			body = complexNode;
		}
		else
		{
			XmlNode group = manager.findAttributeGroup(pendingNamespace, pendingName);
			if (group != null)
			{
				groupNode = new TypeNode(group, pendingNamespace, group.getParent());
				body = groupNode;
			}
		}
		return body;
	}

	/**
	 * Wraps the child's traversal in the visitor's start and finish calls.
	 */
	public void visitChild(SchemaNode child, Visitor visitor) throws Exception
	{
		visitor.start();
		child.traverse(visitor);
		visitor.finish();
	}

	// Return the value of the first attribute whose local name matches the
	// given name, or an empty string if there is none.

	public static String getAttributeValue (XmlNode element, String name)
	{
		String result = "";
		NamedNodeMap attrs = element.getAttributes();
		for (int j = 0; j < attrs.getLength(); j++)
		{
			Attr attr = (Attr)attrs.item(j);
			if (name.equals(stripPrefix(attr.getName())))
			{
				result = attr.getValue();
				break;
			}
		}
		return result;
	}

	/**
	 * Extract the next token from a string the fields of which are delimited by
	 * a fixed, known character.
	 *
	 * @param source	source string to be parsed
	 * @param start		position to start looking for delimiter (-1 for end)
	 * @param delim		char to be sought as delimiter
	 * @param token		array in which to return token string (only [0] used)
	 *
	 * @return position after the delimiter that ends the token, or -1 if this is the last token
	 */
	public static int nextToken
	(
		String source,
		int start,
		char delim,
		String [] token
	)
	{
		// Worked example on "a,b,c" with ',': start 0 gives "a" and returns 2, start 2 gives "b"
		// and returns 4, and start 4 gives "c" and returns -1. A leading delimiter gives an empty
		// first token and returns 1. A negative start yields an empty token and returns 0.
		token[0] = "";
		int next = 0;
		if (start >= 0)
		{
			next = source.indexOf(delim, start);
			int end = next < 0 ? source.length() : next;
			token[0] = source.substring(start, end);
			if (next >= 0)
				next++;
		}
		return next;
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		if (element != null)
		{
			sb.append(element.getNodeName());
			sb.append("{ ");
			NamedNodeMap attrs = element.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++)
			{
				Node attr = attrs.item(i);
				sb.append(attr.getNodeName());
				sb.append("=\"");
				sb.append(attr.getNodeValue());
				sb.append("\" ");
			}
			sb.append("}");
		}
		return sb.toString();
	}

	/**
	 * Clears typeName and visited, so subclass constructors must call this before they set
	 * typeName or typeElement.
	 */
	protected void init(String prefix, XmlNode element)
	{
		this.element = element;
		this.typeName = null;
		this.visited = false;
		this.prefix = prefix;
	}

	protected XmlNode element;
	protected String typeName;
	protected boolean visited = false;
	protected boolean global = false;
	protected XmlNode typeElement = null;
	protected String prefix = "";

	protected Log log = LogFactory.getLog(getClass());
}
