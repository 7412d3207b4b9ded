package com.dalnonex.common.messagegeneration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.dalnonex.common.messagehandling.DomCursor;
import com.dalnonex.common.messagehandling.ElementView;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.MessageSource;
import com.dalnonex.common.supplements.FieldSupplement;
import com.dalnonex.common.supplements.MessageDefinition;
import com.dalnonex.common.supplements.SupplementEntry;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

/**
Generates the message for the type of the element selected by an XPath expression.
*/
public class XPathTrackingGenerator extends Visitor
{
	/**
	Instantiate a new tracking generator using the given WSDL definition object
	and message flags.
	@param root The root element of the WSDL definition for which this
	builder will generate messages.
	@param definition The message definition whose fields are tracked.
	@param flags Code value indicating properties of messages to be generated.
	@param readPort the read port
	@param xPath the X path 
	*/
	public XPathTrackingGenerator(XmlNode root, XmlNode definition, int flags, DomCursor readPort, String xPath) throws Exception
	{
		// The tracking context receives this instance, and the read port becomes the handler the
		// walk follows.
		context = new TrackingWsdlManager(root, flags, this);
		context.setHandler(readPort);
		// targets wraps the given definition, and its ordered fields are searched when the XPath
		// match is found.
		this.targets = new MessageDefinition("", "", "", definition);
		this.xpath = xPath;
	}

	/**
	Get the definition elements that contain the elements that were matched by the XPath
	expression.
	@return The matched elements.
	*/
	public MessageDefinition getTargets()
	{
		return this.targets;
	}

	/**
	Generate the message for the type of the element matched by the XPath expression
	within the specified operation of the WSDL binding indicated.
	@param bindingName The name of the WSDL Binding containing the desired operation. If
	this string is empty the binding will be taken from the first endpoint found to match
	the named operation.
	@param operationName The name of the WSDL operation within the specified binding for
	which to generate an example operation message.
	@return The generated message, or null if none was generated.
	@exception Exception If an error occurs.
	*/
	public String generate(String bindingName, String operationName) throws Exception
	{
		// elementName holds the binding name and soapAction holds the operation name.
		// visit(OperationNode) reads both to pick the message type.
		this.elementName = bindingName;
		this.soapAction = operationName;
		try
		{
			// Find the binding element first so that we can determine the type name
			// that is associated with the binding.
			String bindingType = null;
			// When no binding is found, bindingType stays null and findOperation receives null.
			XmlNode binding = MessageGenerator.findBinding(bindingName, context.getRoot(),
					operationName);
			
			if (binding != null)
				bindingType = XmlUtil.getLocalName(binding.getAttribute("type"));

			// Pull the operation from the port type element.
			XmlNode operation = MessageGenerator.findOperation(bindingType, context.getRoot(),
					operationName);

			if (operation != null)
			{
				// Generate the example SOAP operation message.
				OperationNode startNode =
					new OperationNode(context.getTargetNamespace(), operation, binding.getParent());
				startNode.visitChild(startNode, this);
			}
		}
		finally
		{
			// Resolved is cleared even when the walk throws, so the context does not stay resolved
			// after this call.
			context.setResolved(false);
		}

		// This is null unless a type node was reached while tracking.
		return this.result;
	}

	/**
	Handle the operation element.
	@param OperationNode The definitions node to visit.
	@exception Exception If an error occurs.
	*/
	@Override
	public void visit(OperationNode OperationNode) throws Exception
	{
		log2.debug("Visiting definitions node: " + OperationNode);
		MessageSource handler = context.getHandler();

		// The handler is reset on each operation so that matching starts from its beginning.
		if (handler != null)
			handler.reset();

		// Instruct the handler to process the SOAP envelope as opposed to the
		// first element it finds there.
		String clientName = "SOAP";
		int protoType =
			MessageHandler.getMessageTypeFromWsdl(context.getRoot(), this.elementName,
					this.soapAction, 0);
		// Type 2 maps to REST and type 9 to JMS. Any other value keeps SOAP, the only case that
		// may advance past an Envelope.
		if (protoType == 2)
			clientName = "REST";
		if (protoType == 9)
			clientName = "JMS";

		if (handler != null)
			if (clientName.equals("SOAP"))
			{
				// Only the local name is compared, so an Envelope under any prefix triggers the
				// advance.
				String name = XmlUtil.getLocalName(handler.getCurrent().getName());
				if (name.equals("Envelope"))
				{
					handler.advance();
				}
			}
	}

	/**
	Handle the operation tree node.
	@param operation The operation tree node to visit.
	@exception Exception If an error occurs.
	*/
	@Override
	public void visit(NamedMessageNode operation) throws Exception
	{
		log2.debug("Visiting operation node: " + operation);

		MessageSource handler = context.getHandler();

		if (handler != null)
		{
			// Each named message rewinds the handler and advances it once before its content is
			// matched.
			handler.rewind();
			handler.advance();
		}
	}

	/**
	Handle the headers node.
	@param HeadersNode The headers node to visit.
	@exception Exception If an error occurs.
	*/
	@Override
	public void visit(HeadersNode HeadersNode) throws Exception
	{
	}

	/**
	Handle the header part node.
	@param HeaderPartNode The header part node to visit.
	@exception Exception If an error occurs.
	*/
	@Override
	public void visit(HeaderPartNode HeaderPartNode) throws Exception
	{
	}

	/**
	Handle the message node.
	@param MessageNode The message node to visit.
	@exception Exception If an error occurs.
	*/
	@Override
	public void visit(MessageNode MessageNode) throws Exception
	{
	}

	/**
	Handle the element reference node.
	@param ElementReferenceNode The element reference node to visit.
	@exception Exception If an error occurs.
	*/
	@Override
	public void visit(ElementReferenceNode ElementReferenceNode) throws Exception
	{
	}

	/**
	Handle the element node.
	@param ElementNode The element node to visit.
	@exception Exception If an error occurs.
	*/
	@Override
	public void visit(ElementNode ElementNode) throws Exception
	{
		log2.debug("Visiting element node: " + ElementNode);
		// The handler must be a DomCursor, or this cast fails.
		DomCursor r = (DomCursor)context.getHandler();

		// If there was a handler, generate directly from the handler
		if (r != null)
		{
			XmlNode richXml = ((ElementView)r.getRoot()).getElement();

			// Track message for the target element. It saves the target elements in the
			// targets variable. These define the elements in the wsdl that may be
			// manipulated
			ElementView current = (ElementView)r.getCurrent();
			// typeName is updated on every element visit, so it holds the cursor element's local
			// name at the moment tracking begins.
			this.typeName = XmlUtil.getLocalName(current.getName());
			// The XPath is evaluated against the handler's root document. A match means the
			// selected node is the same node as the cursor's current element, not merely one with
			// equal content.
			XmlNode xpathNode = richXml.selectNode(this.xpath);
			XmlNode xpathElement = current.getElement();

			// Since there will be a one to one corespondence between each cursor
			// operation we can step the xpath statement until we find a match. When we
			// do we know that we are at the processing location.
			if (xpathNode != null && (xpathNode.getNode() == xpathElement.getNode()))
			{
				// Once any entry is tracked, the handler is cleared. Later element visits then see
				// a null handler and skip this block.
				log2.debug("Found match for XPath: " + this.xpath);

				for (FieldSupplement orderedField : targets.getOrderedFields())
				{
					for (SupplementEntry targetElement : orderedField.getEntries())
					{
						// Every supplement entry whose XPath selects this same node is tracked and
						// selected by key in its field, so several entries may match.
						XmlNode n2 = richXml.selectNode(targetElement.getXPath());

						if (n2 != null && n2.getNode() == xpathElement.getNode())
						{
							this.trackedParts.add(targetElement);
							orderedField.select(targetElement.getKey());
							log2.debug("Enabling \"tracking\" mode.");
							this.tracking = true;
						}
					}
				}

				// If a node has been tracked done tracking,
				if (this.tracking)
				{
					// Disable using the handler (since we've arrived at our destination)
					context.setHandler((MessageSource)null);
				}
			}
		}
	}

	/**
	Handle the array node.
	@param array The array tree node to visit.
	@exception Exception If an error occurs.
	*/
	@Override
	public void visit(ArrayNode array) throws Exception
	{
	}

	/**
	Handle the type node.
	@param type The type node to visit.
	@exception Exception If an error occurs.
	*/
	@Override
	public void visit(TypeNode type) throws Exception
	{
		log2.debug("Visiting type node: " + type);

		// If the path node is in a tracking state, generate the type.
		if (this.tracking && this.typeNode == null)
		{
			// Only the first type node after a match generates. typeNode is never cleared, so an
			// instance produces at most one result.
			this.typeNode = type;

			log2.debug("Disabling \"tracking\" mode.");
			// We have come to the end of our tracking route
			this.tracking = false;

			SoapMessageWriter builder =
				new SoapMessageWriter(context.getRoot(), context.getKind());
			for (SupplementEntry entry : trackedParts)
			{
				// The choice and occurs values of every tracked entry are applied in list order
				// before generating. They are cleared afterwards so the type carries no overrides
				// into later walks.
				type.setChoiceOccurs(entry.getChoice(), entry.getOccurs());
			}
			// The generated element is named with typeName, the local name taken from the cursor
			// in visit(ElementNode).
			this.result = builder.generateElement(type, this.typeName, true, false, null, ',');
			type.clearChoiceOccurs();
		}
	}

	/**
	Handle the repeat node.
	@param RepeatNode The repeat node to visit.
	@exception Exception If an error occurs.
	*/
	@Override
	public void visit(RepeatNode RepeatNode) throws Exception
	{
	}

	/**
	Handle the definitions node.
	@param OperationNode The definitions node to leaving.
	@exception Exception If an error occurs.
	*/
	@Override
	public void leave(OperationNode OperationNode) throws Exception
	{
		log2.debug("Exiting definition node: " + OperationNode);

	}

	/**
	Handle the operation tree node.
	@param operation The operation tree node to leaving.
	@exception Exception If an error occurs.
	*/
	@Override
	public void leave(NamedMessageNode operation) throws Exception
	{
		log2.debug("Exiting operation node: " + operation);

	}

	/**
	Handle the headers node.
	@param HeadersNode The headers node to leaving.
	@exception Exception If an error occurs.
	*/
	@Override
	public void leave(HeadersNode HeadersNode) throws Exception
	{
	}

	/**
	Handle the header part node.
	@param HeaderPartNode The header part node to leaving.
	@exception Exception If an error occurs.
	*/
	@Override
	public void leave(HeaderPartNode HeaderPartNode) throws Exception
	{
	}

	/**
	Handle the message node.
	@param MessageNode The message node to leaving.
	@exception Exception If an error occurs.
	*/
	@Override
	public void leave(MessageNode MessageNode) throws Exception
	{
	}

	/**
	Handle the element reference node.
	@param ElementReferenceNode The element reference node to leaving.
	@exception Exception If an error occurs.
	*/
	@Override
	public void leave(ElementReferenceNode ElementReferenceNode) throws Exception
	{
	}

	/**
	Handle the element node.
	@param ElementNode The element node to leaving.
	@exception Exception If an error occurs.
	*/
	@Override
	public void leave(ElementNode ElementNode) throws Exception
	{
		log2.debug("Exiting element node: " + ElementNode);

	}

	/**
	Handle the array node being left.
	@param array The array node to leaving.
	@exception Exception If an error occurs.
	*/
	@Override
	public void leave(ArrayNode array) throws Exception
	{
	}

	/**
	Handle the type node.
	@param type The type node to leaving.
	@exception Exception If an error occurs.
	*/
	@Override
	public void leave(TypeNode type) throws Exception
	{
		log2.debug("Exiting type node: " + type);

	}

	/**
	Handle the repeat node.
	@param RepeatNode The repeat node to leaving.
	@exception Exception If an error occurs.
	*/
	@Override
	public void leave(RepeatNode RepeatNode) throws Exception
	{
	}

	// Variables
	/** The private logger for logging information */
	private Log log2	=	LogFactory.getLog(getClass());
	
	/** The xpath expression */
	private String xpath	=	null;
	
	/** The binding name */
	private String elementName	= null;
	
	/** The operation name */
	private String soapAction	= null;
	
	/** Tracking flag */
	private	boolean tracking	= false;
	
	/** The TypeNode object */
	private TypeNode typeNode	=	null;
	
	/** The tracked targets */
	private MessageDefinition targets	=	null;
	
	/** Type name */
	private String typeName = null;
	
	/** Result */
	private String result = null;
	
	/** Tracked parts */
	private List<SupplementEntry> trackedParts	=	new ArrayList<SupplementEntry>();

}
