package com.dalnonex.common.messagegeneration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Document;

import com.dalnonex.common.messagehandling.ElementView;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.MessageSource;
import com.dalnonex.common.supplements.SupplementRegistry;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

/**
	Generates sample SOAP requests from a WSDL definition.
*/
public class SoapRequestGenerator extends SoapMessageWriter
{
	/**
		Support the notion of a path to a particular SOAP element generated
		message recursion.
	*/
	private class ElementPath
	{
		/** The names of the SOAP elements in the path. */
		public List<String> names;
	}

	/**
		Instantiate a new SOAP request generator using the given WSDL definition object
		and message flags.
		@param definition The root element of the WSDL definition for which this builder
		  will generate messages.
		@param flags A code value indicating properties of messages to be generated.
		@param sr The supplement registry used to record message definition supplement
		  data.
	*/
	public SoapRequestGenerator(XmlNode definition, int flags, SupplementRegistry sr)
	  throws Exception
	{
		super(definition, flags);

		elementReentries = new Vector<ElementPath>();
		typeReentries = new Vector<ElementPath>();

		if (sr != null)
			context.setSupplementRegistry(sr);
	}

	/**
		Generate a SOAP operation request message.
		@param operationName The name of the WSDL operation for which to generate an
		  example operation message.
		@param translate <code>true</code> to translate the namespace and prefixes of
		  all elements, <code>false</code> to allow namespaces and prefixes to be
		  inserted into the generated messages.
		@param complex <code>true</code> to generate a fully fleshed-out complex
		  message, <code>false</code> to generate a simple message.
		@return The built example operation message.
	*/
	public String generate(String operationName, boolean translate, boolean complex)
	  throws Exception
	{
		// A null binding name lets the binding come from the first endpoint matching the
		// operation.
		return buildMessage(null, operationName, translate, complex);
	}

	/**
		Generate a SOAP operation request message.
		@param bindingName The name of the WSDL Binding containing the desired
		  operation. If this string is empty the binding will be taken from the first
		  endpoint found to match the named operation.
		@param operationName The name of the WSDL operation for which to generate an
		  example operation message.
		@param translate <code>true</code> to translate the namespace and prefixes of
		  all elements, <code>false</code> to allow namespaces and prefixes to be
		  inserted into the generated messages.
		@param complex <code>true</code> to generate a fully fleshed-out complex
		  message, <code>false</code> to generate a simple message.
		@return The built example operation message.
	*/
	public String buildMessage(String bindingName, String operationName,
	  boolean translate, boolean complex) throws Exception
	{
		// Use the envelope namespace associated with the desired binding element.
		this.operationName = operationName;
		// This is kept so that visit(OperationNode) can look up the message type for the same
		// binding and operation.
		bindingName2 = bindingName;
		setEnvelopeNamespace(MessageHandler.getSoapEnvelopeNamespace(context.getRoot(),
		  bindingName));

		String operationMsg = null;

		// These context settings must be made before the walk, because the visit callbacks run
		// under them.
		context.setResolved(translate);
		// markReady is only called for complex messages.
		if (complex)
			context.markReady();

		// Find the binding element first so that we can determine the type name that is
		// associated with the binding.
		String bindingType = null;
		XmlNode binding = MessageGenerator.findBindingElement(bindingName,
		  context.getRoot());

		// bindingType stays null when no binding is found, and the null binding then skips
		// generation below.
		if (binding != null)
		{
			bindingType = binding.getAttribute("type");
			if (bindingType != null && bindingType.length() > 0)
				bindingType = XmlUtil.getLocalName(bindingType);
		}

		// Pull the operation from the port type element.
		XmlNode operation = MessageGenerator.findOperation(bindingType, context.getRoot(),
		  operationName);

		if (operation != null && binding != null)
		{
			// Generate the example SOAP operation message.
			OperationNode startNode = new OperationNode(context.getTargetNamespace(),
			  operation, binding);
			elementReentries.clear();
			typeReentries.clear();
			// The first pass writes into the output that getOutput returns.
			startNode.visitChild(startNode, this);

			// If the first pass is too long and there is no handler, the message is
			// generated again in expanded form.
			String message = getOutput();
			if (message.length() > MAX_ENVELOPE_LENGTH && !context.hasHandler())
			{
				// The writer state flags are cleared so the second, expanded pass writes the
				// envelope, header and body again as if from the start. Without this, the parts
				// already marked written would be skipped.
				context.setExpanded(true);
				headerWritten = false;
				bodyWritten = false;
				inOperation = false;
				envelopeWritten = false;
				started = false;
				skipNext = false;
				elementReentries.clear();
				typeReentries.clear();
				startNode.visitChild(startNode, this);
				message = getOutput();
				context.setExpanded(false);
			}

			// In the case where a recursive element appears in a document, the document
			// is marked to indicate the position where such entries can be found.
			operationMsg = applyReentryMarkers(message);

			// Add namespace attributes
			DocumentWrapper wrapMsg = new DocumentWrapper(XmlUtil.parseDocument(
			  operationMsg));
			XmlNode first = new XmlNode(wrapMsg.getFirstChild());
			// Namespace attributes and addressing headers are added only when the first child
			// contains a FORM element. Otherwise the marked message is returned as it is.
			XmlNode formEl = first.findElement("FORM");
			if (formEl != null)
			{
				Map registry = context.getGeneratedPrefixes();
				for (String uri : (Set<String>)registry.keySet())
				{
					// The envelope, schema and schema-instance namespaces are skipped because
					// visit(OperationNode) already declares them on FORM.
					if (!uri.equals("http://schemas.xmlsoap.org/soap/envelope/") &&
					  !uri.equals("http://www.w3.org/2003/05/soap-envelope") &&
					  !uri.equals("http://www.w3.org/2001/XMLSchema-instance") &&
					  !uri.equals(envelopeNs)
					  && !uri.equals("http://www.w3.org/2001/XMLSchema"))
					{
						String prefix = (String)registry.get(uri);
						formEl.setAttribute("xmlns:" + prefix, uri);
					}
				}

				// Addressing headers are added after the namespace attributes, and the document is
				// serialized once both are in place.
				addAddressingHeaders(bindingName, operationName, wrapMsg.getDocument());
				operationMsg = XmlUtil.documentToString(wrapMsg.getDocument());
			}
		}

		return operationMsg;
	}

	/**
		Generate an input operation message.
		@param bindingName The name of the WSDL Binding containing the desired
		  operation. If this string is empty the binding will be taken from the first
		  endpoint found to match the named operation.
		@param operationName The name of the WSDL operation for which to generate an
		  example operation message.
		@param handler The message handler associated with the generated operation
		  message.
		@return	The built example operation message
	*/
	public String generate(String bindingName, String operationName, MessageSource handler)
	  throws Exception
	{
		context.setHandler(handler);
		return buildMessage(bindingName, operationName, false, false);
	}

	// The following methods override methods in the abstract base class. They are
	// called by the walker when specific types of nodes are encountered.

	/**
		Writes the start of the FORM element for the operation, together with its
		namespaces and message type.
	*/
	@Override
	public void visit(OperationNode node) throws Exception
	{
		log.debug("Visiting node: " + node);
		XmlNode element = node.getElement();
		String operationName = element.getAttribute("name");

		if (operationName != null && operationName.length() > 0)
		{
			writer.setPrefix("soapenv", envelopeNs);
			writer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			writer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");

			// envelopeWritten is set as soon as FORM starts, and the expanded pass in buildMessage
			// clears it again.
			writer.writeStartElement("FORM");
			envelopeWritten = true;
			writer.writeNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			writer.writeNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
			writer.writeNamespace("soapenv", envelopeNs);

			// Instruct the handler to step into the SOAP envelope rather than stay on
			// the first element it finds there.
			String clientName = "SOAP";
			// Type 2 maps to REST and type 9 to JMS. Any other value keeps SOAP.
			int protoType = MessageHandler.getMessageTypeFromWsdl(context.getRoot(),
			  bindingName2, this.operationName, 0);

			if (protoType == 2)
				clientName = "REST";
			if (protoType == 9)
				clientName = "JMS";

			MessageSource h = context.getHandler();
			if (h != null)
			{
				if (clientName.equals("SOAP"))
				{
					// Only the local name is compared, so an Envelope under any prefix or envelope
					// namespace causes the single advance.
					String name = XmlUtil.getLocalName(h.getCurrent().getName());
					if (name.equals("Envelope"))
						h.advance();
				}
			}

			// This is cleared for each operation so that a definitions element without a
			// targetNamespace does not keep the previous value.
			targetNamespace = null;

			if (context.getRoot() != null)
			{
				XmlNode defs = context.getRoot().findElement("definitions");
				if (defs != null)
				{
					String tns = defs.getAttribute("targetNamespace");
					if (tns != null && tns.length() > 0)
					{
						targetNamespace = tns;
						writer.writeNamespace("ns", targetNamespace);
						writer.setPrefix("ns", targetNamespace);
					}
				}
			}

			// Write the message type as an attribute of the form element.
			writer.writeAttribute("type", clientName);
			// A non-empty encoding style adds the SOAP encoding namespace to FORM.
			encodingStyle = findEncodingStyle(operationName);

			if (encodingStyle.length() > 0)
				writer.writeNamespace("soap", "http://schemas.xmlsoap.org/soap/encoding/");
		}
	}

	/**
		Adds an entry to the array of element reentries in the model tree which allows
		us to find the appropriate node for doing a reentry on later.
		@param stack The stack of XML nodes to be traced.
		@param start Passed on to the stack capture.
	*/
	@Override
	public void pushPath(Stack<XmlNode> stack, int start)
	{
		// The top node needs both name and type attributes, because a null name or type throws at
		// the equals call below.
		XmlNode endNode = stack.peek();
		String endName = endNode.getAttribute("name");
		String endType = endNode.getAttribute("type");
		int lastIndex = 0;

		// Walk the stack of element nodes from the top to find the first element with
		// the same name and type as the top one.
		for (int i = stack.size() - 2; i >= 0; i--)
		{
			XmlNode node = stack.elementAt(i);
			String name = node.getAttribute("name");
			String type = node.getAttribute("type");
			if (endName.equals(name) && endType.equals(type))
			{
				// lastIndex is one past the matched position, so the matched element is part of
				// the captured path.
				lastIndex = i + 1;
				break;
			}
		}

		// start is passed through, but captureStack ignores it.
		ElementPath path = captureStack(stack, lastIndex, start);
		elementReentries.add(path);
	}

	/**
		Adds an entry to the array of type reentries holding the path of the whole
		stack.
		@param stack The stack of XML nodes to be traced.
		@param start Passed on to the stack capture.
	*/
	@Override
	public void popPath(Stack<XmlNode> stack, int start)
	{
		// A type reentry records every element on the stack.
		ElementPath path = captureStack(stack, stack.size(), start);
		typeReentries.add(path);
	}

	/**
		Performs capturing of the stack contents in order to build up a list of field
		locators.
		@param stack The stack of XML nodes to be traced.
		@param lastIndex The last index for which to end the trace path.
		@param start Not used; the path always starts at the bottom of the stack.
	*/
	private ElementPath captureStack(Stack<XmlNode> stack, int lastIndex, int start)
	{
		ElementPath path = new ElementPath();

		// The associated list of names represents a path which can be followed to
		// ultimately find the element in the tree.
		path.names = new ArrayList<String>();
		// An empty stack yields an empty path. With stack [a, b, c] and lastIndex 2, the path is
		// [a, b], read bottom up from the name attributes.
		if (stack.size() > 0)
		{
			for (int i = 0; i < lastIndex; i++)
			{
				XmlNode schemaElement = stack.elementAt(i);
				String textName = schemaElement.getAttribute("name");
				path.names.add(textName);
			}
		}
		return path;
	}

	/**
		If any reentry paths have been recorded, we iterate through the xml
		document and add an attribute which indicates that the element is at the
		end of a reentered path.
		@param operationMsg The XML string representing the entire message that has
		  been generated.
		@return The updated XML string containing any attribute marker we may have
		  added to an element in order to mark it as the end of a reentered path.
		  The returned string may also be the same as the one submitted.
	*/
	private String applyReentryMarkers(String operationMsg) throws Exception
	{
		final String ELEM_REENTRY = "DALNONEX_ELEM_REENTRY";
		final String TYPE_REENTRY = "DALNONEX_TYPE_REENTRY";
		final String TRUE_VALUE = "true";
		boolean markerExists = false;

		XmlNode element = null;
		Document doc = XmlUtil.parseDocument(operationMsg);

		// A null parse result leaves the message unchanged.
		if (doc != null)
			element = new XmlNode(doc.getFirstChild());
		if (element != null)
		{
			if (elementReentries.size() > 0)
			{
				for (int i = 0; i < elementReentries.size(); i++)
				{
					// Find the parent which contains one or more of the child field
					// names which can trace a path to the reentered entry.
					ElementPath entry = (ElementPath)elementReentries.get(i);
					XmlNode parent = element;
					// Each name is looked up under the previous match, starting from the
					// document's first child. An empty path marks that first child itself.
					for (int j = 0; j < entry.names.size(); j++)
					{
						String childName = (String)entry.names.get(j);
						parent = parent.findElement(childName);
						// When a name is not found, no element is marked. markerExists is still
						// set, however, so the message is reserialized whenever any path was
						// recorded.
						if (parent == null)
							break;
					}
					if (parent != null)
						parent.setAttribute(ELEM_REENTRY, TRUE_VALUE);
					markerExists = true;
				}
			}
			if (typeReentries.size() > 0)
			{
				for (int i = 0; i < typeReentries.size(); i++)
				{
					// Find the parent which contains one or more of the child field
					// names which can trace a path to the reentered entry.
					ElementPath entry = (ElementPath)typeReentries.get(i);
					XmlNode parent = element;
					for (int j = 0; j < entry.names.size(); j++)
					{
						String childName = (String)entry.names.get(j);
						parent = parent.findElement(childName);
						if (parent == null)
							break;
					}
					if (parent != null)
						parent.setAttribute(TYPE_REENTRY, TRUE_VALUE);
					markerExists = true;
				}
			}
		}

		// If a reentry path was recorded, the message is rebuilt from the marked
		// document.
		if (markerExists)
			operationMsg = XmlUtil.nodeToString(element.getNode());

		return operationMsg;
	}

	/**
		Writes an "any" element for the repeat node, taken from the handler's current
		element when there is a handler.
		@param node The repeat node to be visited.
	*/
	@Override
	public void visit(RepeatNode node) throws Exception
	{
		log.debug("Visiting node: " + node);
		// The handler's current item must be an ElementView. DALNONEX_IS_ANY is set on the handler's
		// own element before that element is written out. Without a handler, a fixed DALNONEX_ANY
		// placeholder is written instead.
		if (context.hasHandler())
		{
			XmlNode element = ((ElementView)context.getHandler().getCurrent()).getElement();
			element.setAttribute("DALNONEX_IS_ANY", "true");
			String xml = XmlUtil.nodeToString(element.getNode());
			writeXml(writer, xml);
		}
		else
			writeXml(writer, "<DALNONEX_ANY DALNONEX_IS_ANY=\"true\" />");
	}

	/**
		Does nothing when leaving a repeat node.
		@param node The repeat node being exited.
	*/
	@Override
	public void leave(RepeatNode node) throws Exception
	{
		// Do nothing
	}

	/** Field reentries for landing at the start of a recursive element path. */
	private List<ElementPath> elementReentries = null;

	/** Field reentries for landing at the start of a recursive type path. */
	private List<ElementPath> typeReentries = null;

	/** The name of the operation being generated. */
	private String operationName;
	
	/** The name of the binding being generated. */
	protected String bindingName2;
	
	/** Sets maximum size of SOAP envelope as a constant */
	private static final int MAX_ENVELOPE_LENGTH = 10000;
}
