/*
 * Walks a WSDL message. After the visitor sees the message, each child part is traversed in
 * document order as an element reference, and then the visitor leaves the message.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml.XmlNode;
import org.w3c.dom.NodeList;

public class MessageNode extends SchemaNode
{
	public MessageNode(String ns, XmlNode element, String typeName)
	{
		init(ns, element);
		this.typeName = typeName;
	}

	public void accept(Visitor visitor) throws Exception
	{
		log.debug("Accepting visitor.");
		visitor.visit(this);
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
		NodeList parts = element.getChildElementsNamed("part");
		for (int i = 0; i < parts.getLength(); i++)
		{
			XmlNode part = new XmlNode(parts.item(i));
			// Each part uses the context's target namespace rather than the prefix this node was
			// built with.
			ElementReferenceNode el = new ElementReferenceNode(prefix, part, visitor.getContext().getTargetNamespace());
			el.traverse(visitor);
		}
		exit(visitor);
	}
}
