/*
 * Builds a name=type query string for a WSDL operation by walking its message schema with the
 * visitor callbacks below. buildQuery finds the binding and binding operation, needs a location on
 * the operation and a service port that names the binding, then starts a visit from the port type
 * operation's message reference. Element references, elements and complex types add pairs through
 * appendParameter; the other callbacks do nothing. queryString is shared state: begin and each
 * message reference visit reset it, so only pairs after the last message reference remain. The
 * joined string is returned, or null when a lookup fails or no pair was written.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import org.w3c.dom.NodeList;

public class RestQueryStringBuilder extends SchemaVisitor
{
	/**
	 * Starts as the operation's location attribute; once a matching port address is found, that
	 * address location is put in front of it.
	 */
	private String location;
	/**
	 * Pairs joined with "&"; empty at the start of a visit, never null once begin has run.
	 */
	private String queryString;

	public RestQueryStringBuilder(XmlNode node, int messageKind) throws Exception
	{
		super(node, messageKind);
	}

	public String buildQuery(String endPointName) throws Exception
	{
		return buildQuery(null, endPointName);
	}
	
	/**
	 * Returns null if the binding, binding operation, operation location, matching port address or
	 * its location is missing, or if the visit writes no pair.
	 */
	public String buildQuery(String serviceName, String endPointName) throws Exception
	{
		String result = null;
		XmlNode binding = MessageGenerator.findBinding(serviceName, context.getRootNode());
		XmlNode bindingOperation = MessageGenerator.findBindingOperation(serviceName, context.getRootNode(), endPointName);
		if ((binding == null) || (bindingOperation == null))
			return null;

		XmlNode operation = bindingOperation.findDescendentNodeWithName("operation");
		if (operation != null)
		{
			location = operation.getAttributeWithLocalName("location");
			if (location != null)
			{
				// The binding operation's parent is the binding element, whose name is compared
				// with each port's binding attribute.
				XmlNode parent = new XmlNode(bindingOperation.getNode().getParentNode());
				XmlNode definitions = context.getRootNode().findDescendentNodeWithName("definitions");
				XmlNode service = null;
				XmlNode address = null;
				if (parent != null)
				{
					String bindingName = parent.getAttribute("name");
					if ((bindingName != null) && (bindingName.length() > 0))
					{
						if (definitions != null)
							service = definitions.findDescendentNodeWithName("service");
						if (service != null)
						{
							NodeList nodeList = service.findChildNodesWithName("port");
							// The loop stops at the first port whose binding attribute names this
							// binding.
							for (int i = 0; i < nodeList.getLength(); i++)
							{
								XmlNode port = new XmlNode(nodeList.item(i));
								String endPoint = port.getAttribute("binding");
								if (endPoint != null)
								{
									if (endPoint.equals(bindingName))
									{
										// An exact match uses the address child of the port, as
										// does a prefixed match below.
										address = port.findDescendentNodeWithName("address");
										break;
									}
									else
									{
										// A prefixed value such as "tns:RestBinding" is compared
										// by the part after its first colon, giving "RestBinding";
										// a value starting with a colon has idx 0 and is left
										// unmatched.
										String epName = null;
										int idx = endPoint.indexOf(':');
										if (idx > 0)
											epName = endPoint.substring(idx + 1);
										if ((epName != null) && epName.equals(bindingName))
										{
											address = port.findDescendentNodeWithName("address");
											break;
										}
									}
								}
							}
						}
						if (address != null)
						{
							String addressLocation = address.getAttribute("location");
							if ((addressLocation != null) && (addressLocation.length() > 0))
							{
								// The address goes first, so "svc" and "/items" become
								// "svc/items".
								this.location = addressLocation + this.location;
								
								// The binding's type names the port type; its prefix is dropped
								// before the port type operation is looked up by endPointName.
								String typeName = binding.getAttribute("type");
								if ((typeName != null) && (typeName.length() > 0))
									typeName = XmlUtilities.getLocalName(typeName);

								XmlNode operationNode = MessageGenerator.findPortTypeOperation(typeName, context.getRootNode(), endPointName);		
								if (operationNode != null)
								{
									MessageReference root = new MessageReference(context.getTargetNamespace(), operationNode);
									// Visiting the message reference runs the callbacks below,
									// which fill queryString.
									root.visitChild(root, this);
									if ((queryString != null) && (queryString.length() > 0))
										result = queryString;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public void begin() throws Exception 
	{
		// An empty string rather than null lets appendParameter test its length before adding a
		// separator.
		this.queryString = "";
	}

	@Override
	public void visit(OperationNode node) throws Exception {}

	@Override
	public void endVisit(OperationNode node) throws Exception {}

	@Override
	public void endVisit(HeaderNode node) throws Exception {}

	@Override
	public void visit(HeaderNode node) throws Exception {}
	
	@Override
	public void visit(MessagePartNode node) throws Exception {}

	@Override
	public void endVisit(MessagePartNode node) throws Exception {}
	
	@Override
	public void visit(MessageReference node) throws Exception
	{
		log.debug("Visiting node: " + node);
		// Pairs written for an earlier message reference are dropped here.
		queryString = "";
	}
	
	@Override
	public void endVisit(MessageReference node) throws Exception {}
	
	@Override
	public void visit(MessageNode node) throws Exception {}

	@Override
	public void endVisit(MessageNode node) throws Exception {}

	@Override
	public void visit(ElementReference node) throws Exception 
	{
		log.debug("Visiting node: " + node);
		appendParameter(node);
	}

	@Override
	public void endVisit(ElementReference node) throws Exception {}

	@Override
	public void visit(ElementNode node) throws Exception 
	{
		log.debug("Visiting node: " + node);
		appendParameter(node);
	}

	@Override
	public void endVisit(ElementNode node) throws Exception {}
	
	@Override
	public void visit(ArrayNode node) throws Exception {}

	@Override
	public void endVisit(ArrayNode node) {}

	@Override
	public void visit(ComplexType node) throws Exception
	{
		log.debug("Visiting node: " + node);
		appendParameter(node);
	}

	@Override
	public void endVisit(ComplexType node) throws Exception {}

	/**
	 * Writes one name=type pair for a node that has a name and a type and no ref, with prefixes
	 * stripped. For example, name="tns:id" type="xsd:int" gives "id=int". A second pair is joined
	 * as "id=int&count=int". No pair is written for an element of a complex type.
	 */
	private void appendParameter(GenerationNode node) throws Exception
	{
		XmlNode current = node.getXmlNode();
		String ref = current.getAttribute("ref");
		if ((ref != null) && (ref.length() > 0))
			return;
		
		String name = current.getAttribute("name");
		if ((name != null) && (name.length() > 0))
		{
			String type = current.getAttribute("type");
			if ((type != null) && (type.length() > 0))
			{
				// The type is resolved in the node's own namespace scope; if findType returns
				// null, the pair is still written.
				String namespace = context.resolveNamespaceOrDefault(current, type);
				XmlNode typeNode = context.findType(namespace, type);
				// Only an element of a complex type has children of its own.
				if (typeNode != null && GenerationNode.stripPrefix(typeNode.getNodeName()).equals("complexType"))
					return;

				// The separator goes only between pairs, so the first pair has no leading "&".
				if (queryString.length() > 0)
					queryString = queryString + "&";
				queryString = queryString + GenerationNode.stripPrefix(name) + "=" + GenerationNode.stripPrefix(type);
			}
		}
	}

	@Override
	public void visit(RepeatingNode node) throws Exception {}

	@Override
	public void endVisit(RepeatingNode node) throws Exception {}
}
