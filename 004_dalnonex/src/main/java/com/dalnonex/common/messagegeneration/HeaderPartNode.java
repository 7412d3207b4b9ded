package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml.XmlNode;

/**
 * HeaderPartNode corresponding to a single SOAP <header> element of a binding
 * operation; it visits the message part that the header refers to.
 */
public class HeaderPartNode extends SchemaNode
{
	public HeaderPartNode(String prefix, XmlNode element)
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
	 * Visit the <part> node referred to by a single SOAP <header> operand.
	 */
	public void traverse(Visitor visitor) throws Exception
	{
		log.debug("Traversing.");
		WsdlManager context = visitor.getContext();
		// When the handler's current event is of type 1, it is stepped past before the header is
		// visited.
		if (context.hasHandler() && context.getHandler().getEventType() == 1)
			context.getHandler().nextEvent();
		accept(visitor);
		// Each lookup may fail, so every step is checked before the next.
		String messageName = element.getAttribute("message");
		String partName = element.getAttribute("part");
		if (messageName != null && messageName.length() > 0 &&
			partName != null && partName.length() > 0)
		{
			XmlNode message = null;
			XmlNode part = null;
			String [] startToks = { "" };
			String [] attrNames = { "" };
			// Message and part are matched by their prefix-stripped names, so "tns:Req" matches a
			// message named "Req".
			XmlNode dom = context.getRoot().findElement("definitions");
			if (dom != null)
			{
				attrNames[0] = "name";
				startToks[0] = stripPrefix(messageName);
				message = dom.findChild("message", attrNames, startToks);
			}
			if (message != null)
			{
				attrNames[0] = "name";
				startToks[0] = stripPrefix(partName);
				part = message.findChild("part", attrNames, startToks);
			}
			if (part != null)
			{
				// The part's namespace comes from resolving partName against this header element.
				String partNamespace = visitor.getContext().resolveQName(getElement(), partName);
				ElementReferenceNode headerNode = new ElementReferenceNode(prefix, part, partNamespace);
				headerNode.traverse(visitor);
			}
		}
		exit(visitor);
	}
}
