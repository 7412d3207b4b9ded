package com.dalnonex.common.messagegeneration;

import org.w3c.dom.NodeList;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

/**
	Generates sample REST requests from a WSDL definition.
*/
public class RestRequestGenerator extends Visitor
{
	/**
		Instantiate a new REST request generator using the given WSDL definition object
		and message flags.
		@param definition The root element of the WSDL definition for which this builder
		  will generate messages.
		@param flags A code value indicating properties of messages to be generated.
	*/
	public RestRequestGenerator(XmlNode definition, int flags) throws Exception
	{
		super(definition, flags);
	}

	/**
		Generate a REST operation message. The name of the WSDL binding is obtained
		from the first endpoint found to match the named operation.
		@param operationName The name of the WSDL operation for which to generate an
		  example operation message.
		@return The built example operation message.
	*/
	public String generate(String operationName) throws Exception
	{
		// A null binding name makes the lookups below take the binding from the first endpoint
		// that matches the operation.
		return generate(null, operationName);
	}

	/**
		Generate a REST operation message.
		@param bindingName The name of the WSDL Binding containing the desired
		  operation. If this string is empty the binding will be taken from the first
		  endpoint found to match the named operation.
		@param operationName The name of the WSDL operation for which to generate an
		  example operation message.
		@return The built example operation message.
	*/
	public String generate(String bindingName, String operationName) throws Exception
	{
		// This stays null unless every lookup below succeeds and the walk leaves a non-empty
		// query, so callers must handle a null result.
		String operationMsg = null;

		XmlNode binding = MessageGenerator.findBindingElement(bindingName,
		  context.getRoot());
		// Both the binding element and its operation must be found, or nothing is generated.
		XmlNode operation = MessageGenerator.findBinding(bindingName, context.getRoot(),
		  operationName);

		if (binding != null && operation != null)
		{
			XmlNode addressLocation = operation.findElement("operation");

			if (addressLocation != null)
			{
				// This operation location is later prefixed with the service address of the
				// matching port. A missing location attribute ends generation here.
				location = addressLocation.getAttributeByLocalName("location");

				if (location != null)
				{
					// Find the port (endpoint) that uses this binding so we can find the
					// service location.
					XmlNode service = new XmlNode(operation.getNode().getParentNode());
					XmlNode definitions = context.getRoot().findElement("definitions");
					XmlNode port = null;
					XmlNode portLocation = null;

					if (service != null)
					{
						String serviceName = service.getAttribute("name");
						if (serviceName != null && serviceName.length() > 0)
						{
							// Need to go through the Service elements to find a Port that
							// is using our binding.
							if (definitions != null)
								port = definitions.findElement("service");
							if (port != null)
							{
								// Each port's binding attribute is compared with the service name.
								// It is compared first as written and then by the part after its
								// first colon.
								NodeList ports = port.getChildElementsNamed("port");

								for (int i = 0; i < ports.getLength(); i++)
								{
									XmlNode element = new XmlNode(ports.item(i));
									String bindingResolved = element.getAttribute(
									  "binding");
									if (bindingResolved != null)
									{
										if (bindingResolved.equals(serviceName))
										{
											// A full match takes the port's address child as the
											// location holder, as does a match by the part after
											// the colon.
											portLocation = element.findElement("address");
											break;
										}
										else
										{
											String localName = null;
											// The check is colon > 0, so a value with no colon, or
											// one that starts with a colon, is only compared in
											// full. For example, "tns:Svc" matches a service named
											// "Svc".
											int colon = bindingResolved.indexOf(':');
											if (colon > 0)
												localName =
												  bindingResolved.substring(colon + 1);
											if (localName != null &&
											  localName.equals(serviceName))
											{
												portLocation = element.findElement("address");
												break;
											}
										}
									}
								}
							}

							// Use the service address as the root of the REST path
							if (portLocation != null)
							{
								// Without a matching port or a non-empty location attribute, the
								// result stays null.
								String serviceLocation = portLocation.getAttribute(
								  "location");
								if (serviceLocation != null && serviceLocation.length() >
								  0)
								{
									// No separator is inserted. A service location "/svc" and an
									// operation location "/items" give "/svc/items".
									location = serviceLocation + location;

									// Use the binding attribute to get the port type
									// element so we can get the associated operation
									// elements.
									String bindingType = binding.getAttribute("type");
									// The port type is looked up by local name, so the binding's
									// type prefix is dropped.
									if (bindingType != null && bindingType.length() > 0)
										bindingType = XmlUtil.getLocalName(bindingType);

									// Use the operation name to find the pertinent request
									// definition message.
									XmlNode messageOperation =
									  MessageGenerator.findOperation(bindingType,
									  context.getRoot(), operationName);

									if (messageOperation != null)
									{
										// Generate the example REST operation message.
										NamedMessageNode startNode = new NamedMessageNode(
										  context.getTargetNamespace(), messageOperation);
										// The walk fills query through the visit callbacks.
										// visit(NamedMessageNode) clears query, so only parameters
										// after the last named message remain.
										startNode.visitChild(startNode, this);
										if (query != null && query.length() > 0)
											operationMsg = query;
									}
								}
							}
						}
					}
				}
			}
		}

		return operationMsg;
	}

	/**
		Called when the definition has began to be walked. Performs initialization
		of the walker.
	*/
	@Override
	public void start() throws Exception
	{
		// This reset keeps parameters from an earlier generate call out of this one.
		query = "";
	}

	// The following methods override methods in the abstract base class. They are
	// called by the walker when specific types of nodes are encountered.

	@Override
	public void visit(OperationNode node) throws Exception
	{
		// Do nothing
	}

	@Override
	public void leave(OperationNode node) throws Exception
	{
		// Do nothing
	}

	@Override
	public void visit(HeadersNode node) throws Exception
	{
		// Do nothing
	}

	@Override
	public void leave(HeadersNode node) throws Exception
	{
		// Do nothing
	}

	@Override
	public void visit(HeaderPartNode node) throws Exception
	{
		// Do nothing
	}

	@Override
	public void leave(HeaderPartNode node) throws Exception
	{
		// Do nothing
	}

	@Override
	public void visit(NamedMessageNode namedMessage) throws Exception
	{
		log.debug("Visiting node: " + namedMessage);
		// Each named message starts a fresh parameter list.
		query = "";
	}

	@Override
	public void leave(NamedMessageNode namedMessage) throws Exception
	{
		// Do nothing
	}

	@Override
	public void visit(MessageNode node) throws Exception
	{
		// Do nothing
	}

	@Override
	public void leave(MessageNode node) throws Exception
	{
		// Do nothing
	}

	// Appends attributes for either a parameter or simple type (facts).
	@Override
	public void visit(ElementReferenceNode element) throws Exception
	{
		log.debug("Visiting node: " + element);
		appendParam(element);
	}

	@Override
	public void leave(ElementReferenceNode element) throws Exception
	{
		// Do nothing
	}

	@Override
	public void visit(ElementNode element) throws Exception
	{
		log.debug("Visiting node: " + element);
		appendParam(element);
	}

	@Override
	public void leave(ElementNode element) throws Exception
	{
		// Do nothing
	}

	// Facts within an array and arrays within arrays don't generate anything on
	// their onw.
	@Override
	public void visit(ArrayNode array) throws Exception
	{
		// Do nothing
	}

	@Override
	public void leave(ArrayNode array)
	{
		// Do nothing
	}

	// Appends attributes for either a parameter or simple type (facts).
	@Override
	public void visit(TypeNode element) throws Exception
	{
		log.debug("Visiting node: " + element);
		appendParam(element);
	}

	@Override
	public void leave(TypeNode element) throws Exception
	{
		// Do nothing
	}

	private void appendParam(SchemaNode element) throws Exception
	{
		// Only process if not a REF
		XmlNode elementElement = element.getElement();
		String ref = elementElement.getAttribute("ref");
		// Elements that carry a ref, or lack a name or a type, add nothing to the query.
		if (ref == null || ref.length() == 0)
		{
			String elementName = elementElement.getAttribute("name");
			if (elementName != null && elementName.length() > 0)
			{
				// Only process if not an arbitrary element
				String type = elementElement.getAttribute("type");
				if (type != null && type.length() > 0)
				{
					// Only process if the element has no child node of its own
					String elementNs = context.resolveQName(elementElement, type);
					XmlNode typeElement = context.findAttributeGroup(elementNs, type);
					// Only an element of a complex type has children of its own; a simple type,
					// built-in or named, appends a parameter.
					if (typeElement == null || !SchemaNode.stripPrefix(typeElement.getNodeName()).equals("complexType"))
					{
						// Append, separating attributes with &
						if (query.length() > 0)
							query += '&';

						elementName = SchemaNode.stripPrefix(elementName);
						type = SchemaNode.stripPrefix(type);
						// Pairs are written as name=type. For example, "a=string" becomes
						// "a=string&b=int" after a second element.
						query += elementName + '=' + type;
					}
				}
			}
		}
	}

	@Override
	public void visit(RepeatNode node) throws Exception
	{
		// Do nothing
	}

	@Override
	public void leave(RepeatNode node) throws Exception
	{
		// Do nothing
	}

	/** The request parameters. */
	private String query;

	/** The service location. */
	private String location;
}
