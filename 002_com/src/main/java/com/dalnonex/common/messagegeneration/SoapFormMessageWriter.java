/*
 * Writes a FORM document for a WSDL operation, marked with its message type and with flags on
 * recursive nodes. generateMessage finds the binding and port type operation and runs the
 * inherited builder's visit from an OperationNode; if the output passes a size limit and no
 * message handler is set, it resets the open flags and visits again in strict mode. enterNode and
 * exitNode record name paths of the node stack into two lists, which markReentry then follows in
 * the output to set DALNONEX_ELEM_REENTRY or DALNONEX_TYPE_REENTRY attributes. Last, the FORM
 * element gets the context's namespace declarations, processForm may edit the document, and the
 * serialized text is returned.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.message.WsdlSupplements;
import com.dalnonex.common.messagehandling.MessageCursor;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.XmlNodeView;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Document;

public class SoapFormMessageWriter extends SoapMessageBuilder
{
	/**
	 * Binding name from the last generateMessage call; visit(OperationNode) uses it to detect the
	 * message type.
	 */
	protected String bindingName;
	/**
	 * Operation name as passed to generateMessage, used for message type detection instead of the
	 * name read from the port type operation.
	 */
	private String operationName2;
	/**
	 * Character count above which output is regenerated in strict mode when no message handler is
	 * set.
	 */
	private final static int MAX_INLINE_LENGTH = 10000;
	
	/**
	 * Name attributes of node stack entries, outermost first, searched for in the generated XML.
	 */
	private class ReentryPath
	{
		public List<String> path;
	}
	
	/**
	 * The path lists must exist before a visit because enterNode and exitNode add to them;
	 * supplements, when given, become the validation context.
	 */
	public SoapFormMessageWriter(XmlNode rootNode, int messageKind, WsdlSupplements supplements) throws Exception
	{
		super(rootNode, messageKind);
		elementReentryPaths = new Vector<ReentryPath>();
		typeReentryPaths = new Vector<ReentryPath>();
		if (supplements != null)
			context.setValidationContext(supplements);
	}
	
	public String generateRequest(String operationName, boolean includeOptional, boolean expandOptional) throws Exception
	{
		return generateMessage(null, operationName, includeOptional, expandOptional);
	}

	/**
	 * Returns null if no binding or port type operation is found or the generated XML has no FORM
	 * element.
	 */
	public String generateMessage(String bindingName, String operationName, boolean includeOptional, boolean expandOptional) throws Exception
	{
		this.operationName2 = operationName;
		this.bindingName = bindingName;
		
		// The envelope namespace is chosen for this binding before the visit, since
		// visit(OperationNode) binds it to the soapenv prefix.
		setEnvelopeNamespace(MessageHandler.getSoapNamespace(context.getRootNode(), bindingName));

		String result = null;
		context.setResolved(includeOptional);
		if (expandOptional)
			context.markComplete();
		
		String typeName = null;
		XmlNode binding = MessageGenerator.findBinding(bindingName, context.getRootNode());
		if (binding != null)
		{
			typeName = binding.getAttribute("type");
			if ((typeName != null) && (typeName.length() > 0))
				typeName = XmlUtilities.getLocalName(typeName);
		}

		XmlNode operationNode = MessageGenerator.findPortTypeOperation(typeName, context.getRootNode(), operationName);
		if ((operationNode != null) && (binding != null))
		{
			OperationNode root = new OperationNode(context.getTargetNamespace(), operationNode, binding);
			// Paths from an earlier call on the same instance would otherwise be marked in this
			// output.
			elementReentryPaths.clear();
			typeReentryPaths.clear();
			root.visitChild(root, this);

			String xmlString = getGeneratedXml();

			// if the generated XML is longer than MAX_INLINE_LENGTH characters and no message handler is set, generate it again in strict mode
			if(xmlString.length()>MAX_INLINE_LENGTH && !context.hasMessageHandler()){
				// Strict mode is on only for this second pass and turned off after it, so later
				// calls start non-strict. For example, 12,000 characters with no handler triggers
				// the pass; 9,000 does not.
				context.setStrict(true);
				// Open flags are cleared so the second visit starts from a fresh state rather than
				// the one the first left behind.
				this.headerOpen = false;
				this.bodyOpen = false;
				this.attributeFlag = false;
				this.elementOpen = false;
				this.messageOpen = false;
				this.skipElement  = false;
				elementReentryPaths.clear();
				typeReentryPaths.clear();
				root.visitChild(root, this);
				xmlString = getGeneratedXml();
				context.setStrict(false);
			}	
			
			// Marking runs on the final XML, whichever pass produced it.
			xmlString = markReentry(xmlString);
			
			XmlDocument document = new XmlDocument(XmlUtilities.getXMLDocument(xmlString));
			// FORM is the element started in visit(OperationNode).
			XmlNode formNode = new XmlNode(document.getFirstChild()).findDescendentNodeWithName("FORM");
			if (formNode != null)
			{
				// Each collected prefix is declared on FORM, e.g. "urn:orders" mapped to "ns1"
				// gives xmlns:ns1="urn:orders". The SOAP 1.1 and 1.2 envelope namespaces, the XML
				// Schema and XML Schema instance namespaces and the current envelope namespace are
				// skipped; visit already declares xsi, xsd and soapenv.
				Map namespaces = context.getNamespacePrefixes();
				Set namespaceSet = namespaces.keySet();
				Iterator it = namespaceSet.iterator();
				while (it.hasNext())
				{
					String namespaceName = (String) it.next();
					if (namespaceName.equals("http://schemas.xmlsoap.org/soap/envelope/"))
						continue;
					if (namespaceName.equals("http://www.w3.org/2003/05/soap-envelope"))
						continue;
					if (namespaceName.equals("http://www.w3.org/2001/XMLSchema-instance"))
						continue;
					if (namespaceName.equals(envelopeNamespace))
						continue;
					if (namespaceName.equals("http://www.w3.org/2001/XMLSchema"))
						continue;
					String namespacePrefix = (String) namespaces.get(namespaceName);
					formNode.setAttribute("xmlns:" + namespacePrefix, namespaceName);
				}
				
				processForm(bindingName, operationName, document.getDocument());
				result = XmlUtilities.serializeDocument(document.getDocument());
			}
		}

		return result;
	}

	/**
	 * Called with the finished FORM document before it is serialized; a subclass may edit it in
	 * place. This class leaves it as generated.
	 */
	protected void processForm(String bindingName, String operationName, Document document) throws Exception
	{
	}

	/**
	 * Generates with a message handler set on the context, without optional content; with a
	 * handler set, the size check in generateMessage never triggers a strict pass.
	 */
	public String generateMessage(String bindingName, String operationName, MessageCursor messageHandler) throws Exception
	{
		context.setMessageHandler(messageHandler);
		return generateMessage(bindingName, operationName, false, false);
	}

	@Override
	public void visit(OperationNode node) throws Exception
	{
		log.debug("Visiting node: " + node);
		
		String operationName = node.getXmlNode().getAttribute("name");
		// An operation without a name starts no FORM element.
		if ((operationName == null) || (operationName.length() == 0))
			return;
		
		writer.setPrefix("soapenv", envelopeNamespace);
		writer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		writer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
		
		writer.writeStartElement("FORM");
		this.elementOpen = true;
		
		//Always write the schema namespaces
		writer.writeNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		writer.writeNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
		writer.writeNamespace("soapenv", this.envelopeNamespace);
		String messageType = "SOAP";
		// The type attribute defaults to SOAP and becomes REST or JMS only when detection reports
		// that kind.
		int messageKind = MessageHandler.detectWsdlMessageType(context.getRootNode(), bindingName, operationName2, 0);
		if(messageKind == MessageHandler.TYPE_REST){
			messageType = "REST";
		}
		if(messageKind == MessageHandler.TYPE_JMS){
			messageType = "JMS";
		}
		MessageCursor msgHndlr = context.getMessageHandler();
		// For SOAP, a handler positioned on an Envelope element is advanced past it.
		if(msgHndlr!=null && messageType.equals("SOAP") && XmlUtilities.getLocalName(msgHndlr.getCurrentView().getName()).equals("Envelope"))
			msgHndlr.advance();
		
		// Cleared so a target namespace from a previous run is not reused; it is set again only
		// when definitions carries a non-empty targetNamespace, which is bound to the ns prefix.
		targetNamespace=null;
		if (context.getRootNode() != null)
		{
			XmlNode rootNode = context.getRootNode().findDescendentNodeWithName("definitions");
			if (rootNode != null)
			{
				String operationTargetNamespace;
				operationTargetNamespace = rootNode.getAttribute("targetNamespace");
				
				if((operationTargetNamespace != null) && (operationTargetNamespace.length() > 0 )){
					targetNamespace = operationTargetNamespace;
					writer.writeNamespace("ns", targetNamespace);
					writer.setPrefix("ns", targetNamespace);
				}
			}
		}
		
		writer.writeAttribute("type",messageType);
		
		// A non-empty encoding style also declares the SOAP encoding namespace on FORM.
		this.encodingStyle = getEncodingStyle(operationName);
		if (this.encodingStyle.length() > 0)
			writer.writeNamespace("soap", "http://schemas.xmlsoap.org/soap/encoding/");
	}
	
	/**
	 * The search starts below the top entry, which is the refused node itself, and the path takes
	 * the names of every entry up to and including the first match.
	 */
	@Override
	public void enterNode(Stack<XmlNode> nodeStack, int occurrence)
	{
		int size = nodeStack.size();
		XmlNode top = nodeStack.peek();
		String name = top.getAttribute("name");
		String type = top.getAttribute("type");
		int start = 0;
		for (int index = size - 2; index >= 0; --index)
		{
			XmlNode node = nodeStack.elementAt(index);
			String nodeName = node.getAttribute("name");
			String nodeType = node.getAttribute("type");
			if ((name.equals(nodeName)) && (type.equals(nodeType)))
			{
				// For a stack named [Order, Item, Line, Item], the top Item matches index 1, so
				// start is 2 and the path is [Order, Item]. With no match, start stays 0 and the
				// path is empty, which marks the root element.
				start = index + 1;
				break;
			}
		}
		ReentryPath path = buildReentryPath(nodeStack, start, occurrence);
		elementReentryPaths.add(path);
	}
	
	@Override
	public void exitNode(Stack<XmlNode> nodeStack, int occurrence)
	{
		int size = nodeStack.size();
		// The whole stack is used, so [Order, Item] gives the path [Order, Item].
		ReentryPath path = buildReentryPath(nodeStack, size, occurrence);
		typeReentryPaths.add(path);
	}
	
	/**
	 * Takes the name attributes of the first size entries; an empty stack gives an empty path.
	 */
	private ReentryPath buildReentryPath(Stack<XmlNode> nodeStack, int size, int occurrence)
	{
		ReentryPath path = new ReentryPath();
		path.path = new ArrayList<String>();
		if (nodeStack.size() > 0)
		{
			for (int index = 0; index < size; ++index)
			{
				XmlNode node = nodeStack.elementAt(index);
				String name = node.getAttribute("name");
				path.path.add(name);
			}
		}
		
		return path;
	}
	
	private String markReentry(String xmlString) throws Exception
	{
		boolean marked = false;
		Document document = null;
		XmlNode rootNode = null;
		String result = null;
		
		document = XmlUtilities.getXMLDocument(xmlString);
		if (document != null)
			rootNode = new XmlNode(document.getFirstChild());
		if (rootNode != null)
		{
			if (elementReentryPaths.size() > 0)
			{
				for (int index1 = 0; index1 < elementReentryPaths.size(); ++index1)
				{
					ReentryPath path = elementReentryPaths.get(index1);
					XmlNode node = rootNode;
					for (int index2 = 0; index2 < path.path.size(); ++index2)
					{
						String nodeName = path.path.get(index2);
						// Each name is looked up as a descendant of the previous match, not only
						// as a direct child; once a name is missing, node becomes null and that
						// path marks nothing.
						node = node.findDescendentNodeWithName(nodeName);
						if (node == null)
							break;
					}
					if (node != null)
						node.setAttribute("DALNONEX_ELEM_REENTRY", "true");
					marked = true;
				}
			}

			if (typeReentryPaths.size() > 0)
			{
				for (int index1 = 0; index1 < typeReentryPaths.size(); ++index1)
				{
					ReentryPath path = typeReentryPaths.get(index1);
					XmlNode node = rootNode;
					for (int index2 = 0; index2 < path.path.size(); ++index2)
					{
						String nodeName = path.path.get(index2);
						node = node.findDescendentNodeWithName(nodeName);
						if (node == null)
							break;
					}
					if (node != null)
						node.setAttribute("DALNONEX_TYPE_REENTRY", "true");
					marked = true;
				}
			}
		}
			
		// Any non-empty path list causes the root node to be serialized again, even when no path
		// matched; otherwise the input text is returned unchanged.
		if (marked)
			result = XmlUtilities.serializeNode(rootNode.getNode());
		else
			result = xmlString;
		
		return result;
	}
	
	/**
	 * With a handler, the current view's node is tagged DALNONEX_IS_ANY and copied into the output.
	 * This tag is set on the handler's own node. Without a handler, a DALNONEX_ANY placeholder is
	 * written.
	 */
	@Override
	public void visit(RepeatingNode node) throws Exception
	{
		log.debug("Visiting node: " + node);
		if(context.hasMessageHandler())
		{
			XmlNodeView view = (XmlNodeView) context.getMessageHandler().getCurrentView();
			XmlNode xmlNode = view.getXmlNode();
			xmlNode.setAttribute("DALNONEX_IS_ANY", "true");
			String xml = XmlUtilities.serializeNode(xmlNode.getNode());
			writeRawXml(writer, xml);
		}
		else
		{
			writeRawXml(writer, "<DALNONEX_ANY DALNONEX_IS_ANY=\"true\" />");
		}
	}
	
	@Override
	public void endVisit(RepeatingNode node) throws Exception {}
	
	/**
	 * Paths recorded by enterNode, marked with DALNONEX_ELEM_REENTRY.
	 */
	private List<ReentryPath> elementReentryPaths = null;
	/**
	 * Paths recorded by exitNode, marked with DALNONEX_TYPE_REENTRY.
	 */
	private List<ReentryPath> typeReentryPaths = null;
}
