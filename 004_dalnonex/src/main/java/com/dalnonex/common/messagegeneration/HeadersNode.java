package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml.XmlNode;
import org.w3c.dom.NodeList;

/**
 * HeadersNode element definition corresponding to binding info for the several
 * <header> elements of a SOAP <binding>.
 */
public class HeadersNode extends SchemaNode
{
	public HeadersNode(String prefix, XmlNode element)
	{
		init(prefix, element);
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

	/**
	 * Visit the <header> nodes of a single SOAP operation.
	 */
	public void traverse(Visitor visitor) throws Exception
	{
		log.debug("Traversing.");
		accept(visitor);
		// Headers are read from the child named by the context's kind name. If that child is
		// absent, the node is still accepted and exited, but with no children.
		XmlNode soapBody = element.findElement(visitor.getContext().getKindName());
		NodeList headers = null;
		if (soapBody != null)
			headers = soapBody.getChildElementsNamed("header");
		if (headers != null)
		{
			int numHeaders = headers.getLength();
			for (int i = 0; i < numHeaders; i++)
			{
				XmlNode header = new XmlNode(headers.item(i));
				HeaderPartNode headerNode = new HeaderPartNode(prefix, header);
				headerNode.traverse(visitor);
			}
		}
		exit(visitor);
	}
}
