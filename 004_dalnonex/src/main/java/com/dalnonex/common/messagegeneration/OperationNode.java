package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml.XmlNode;

public class OperationNode extends SchemaNode
{
	public OperationNode(String prefix, XmlNode operation, XmlNode binding)
	{
		init(prefix, operation);
		this.binding = binding;
		this.operationElement = operation;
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
	 * Visit the binding headers and the message of a single operation.
	 */
	public void traverse(Visitor visitor) throws Exception
	{
		log.debug("Traversing.");
		accept(visitor);
		String name = element.getAttribute("name");
		// An operation without a name visits nothing between accept and exit.
		if (name != null && name.length() > 0)
		{
			if (binding != null)
			{
				String [] startToks = new String[2];
				String [] attrNames = { "" };
				attrNames[0] = "name";
				startToks[0] = name;
				// The binding operation is matched by the same name. Its header nodes are
				// traversed before the message node.
				XmlNode bindingOp = binding.findChild("operation", attrNames, startToks);
				if (bindingOp != null)
				{
					// The current namespace may not be the same as the WSDL
					String newNamespace = visitor.getContext().findNodeNamespace(bindingOp);
					HeadersNode headers = new HeadersNode(newNamespace, bindingOp);
					headers.traverse(visitor);
				}
			}
			if (element != null)
			{
				// The current namespace may not be the same as the WSDL
				String currentNamespace = visitor.getContext().findNodeNamespace(operationElement);
				NamedMessageNode message = new NamedMessageNode(currentNamespace, element);
				message.traverse(visitor);
			}
		}
		exit(visitor);
	}

	private XmlNode binding = null, operationElement = null;
}
