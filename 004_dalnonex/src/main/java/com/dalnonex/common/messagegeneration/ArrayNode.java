/*
 * Represents an array definition during a schema walk. The visitor sees this node first; then, if
 * the element has a non-empty arrayType attribute, accept resolves that qualified name, finds the
 * matching attribute group and traverses it as a type node before the visitor is told to leave.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

public class ArrayNode extends SchemaNode
{
	public ArrayNode
	(
		XmlNode element,
		String typeName,
		XmlNode typeElement
	)
	{
		init("", element);
		this.typeName = typeName;
		this.typeElement = typeElement;
	}

	public void accept(Visitor visitor) throws Exception
	{
		log.debug("Accepting visitor.");
		visitor.visit(this);
		String arrayType = element.findAttribute("arrayType");
		if (arrayType != null && arrayType.length() > 0)
		{
			String namespace = visitor.getContext().resolveQName(element, arrayType);
			String localName = XmlUtil.getLocalName(arrayType);
			// Keeps the text before the first '[', so a local name such as "Item[5]" yields
			// "Item"; the arrayType value is expected to contain a bracket.
			localName = localName.substring(0, localName.indexOf('['));
			XmlNode context = visitor.getContext().findAttributeGroup(namespace, localName);
			if (context != null)
			{
				TypeNode typeNode = new TypeNode(context, namespace, context.getParent());
				typeNode.traverse(visitor);
			}
		}
	}

	public void exit(Visitor visitor) throws Exception
	{
		log.debug("Exiting visitor.");
		visitor.leave(this);
	}

	public void traverse(Visitor visitor) throws Exception
	{
		log.debug("Traversing.");
		accept(visitor);
		exit(visitor);
	}
}
