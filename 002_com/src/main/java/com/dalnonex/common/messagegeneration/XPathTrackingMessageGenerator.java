/*
 * Produces the text for one element of a document, chosen by an XPath, from the schema type the
 * WSDL gives that element. generate walks the operation's schema with this visitor while a
 * DocumentCursor follows the document: the operation callback resets it and skips a SOAP Envelope,
 * and the message reference callback moves it into the body. Each element visit checks whether the
 * XPath selects the cursor's current node; on a match, the MessageSpec's choice selections for
 * that node are removed from their fields, tracking mode is switched on and the cursor is taken
 * off the context. The next complex type visited is then given to a new SoapMessageBuilder with
 * those choices applied, and its output is the result.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.message.ChoiceSelection;
import com.dalnonex.common.message.Field2;
import com.dalnonex.common.message.MessageSpec;
import com.dalnonex.common.messagehandling.DocumentCursor;
import com.dalnonex.common.messagehandling.MessageCursor;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.XmlNodeView;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XPathTrackingMessageGenerator extends SchemaVisitor
{
	/**
	 * The schema index is created with this visitor; the cursor is set on it, and messageNode is
	 * wrapped in a MessageSpec whose fields supply the choice selections checked in
	 * visit(ElementNode).
	 */
	public XPathTrackingMessageGenerator(XmlNode rootNode, XmlNode messageNode, int messageKind, DocumentCursor messageHandler, String xPath) throws Exception
	{
		context = new ScopedSchemaIndex(rootNode, messageKind, this);
		context.setMessageHandler(messageHandler);
		this.rootElement = new MessageSpec("", "", "", messageNode);
		this.xpath = xPath;
	}
	
	/**
	 * After generate, fields of this spec no longer hold the choice selections that matched the
	 * tracked element.
	 */
	public MessageSpec getRootElement()
	{
		return this.rootElement;
	}

	/**
	 * Returns the builder's output for the tracked complex type, or null if the XPath never
	 * matched, no choice selection matched it, or no complex type followed. The resolved flag is
	 * cleared even when the visit throws.
	 */
	public String generate(String bindingName, String operationName) throws Exception
	{
		this.bindingName = bindingName;
		this.operationName = operationName;
		
		try
		{
			String typeName = null;
			XmlNode bindingOperation = MessageGenerator.findBindingOperation(bindingName, context.getRootNode(), operationName);
			if (bindingOperation != null)
				typeName = XmlUtilities.getLocalName(bindingOperation.getAttribute("type"));
	
			XmlNode operationNode = MessageGenerator.findPortTypeOperation(typeName, context.getRootNode(), operationName);
			if (operationNode != null)
			{
				// The binding operation's parent is its binding element.
				OperationNode root = new OperationNode(context.getTargetNamespace(), operationNode, bindingOperation.getParentXmlNode());
				root.visitChild(root, this);
			}	
		}
		finally
		{
			context.setResolved(false);
		}	

		return this.result;
	}

	@Override
	public void visit(OperationNode node) throws Exception
	{
		log4.debug("Visiting definitions node: " + node);

		MessageCursor messageHandler = context.getMessageHandler();
		
		// Reset so each generate reads the document from the start.
		if (messageHandler != null)
			messageHandler.reset();

		String messageType = "SOAP";
		int messageKind = MessageHandler.detectWsdlMessageType(context.getRootNode(), this.bindingName, this.operationName, 0);
		if(messageKind == MessageHandler.TYPE_REST){
			messageType = "REST";
		}
		if(messageKind == MessageHandler.TYPE_JMS){
			messageType = "JMS";
		}
		
		if (messageHandler != null)
		{
			if(messageType.equals("SOAP") && XmlUtilities.getLocalName(messageHandler.getCurrentView().getName()).equals("Envelope"))
				messageHandler.advance();
		}
	}
	
	@Override
	public void visit(MessageReference node) throws Exception
	{
		log4.debug("Visiting operation node: " + node);
			
		MessageCursor messageHandler = context.getMessageHandler();
		
		if (messageHandler != null)
		{
			// Entering the body and advancing means element visits compare against content inside
			// the body.
			messageHandler.enterBody();
			messageHandler.advance();
		}
	}

	@Override
	public void visit(HeaderNode node) throws Exception {}

	@Override
	public void visit(MessagePartNode node) throws Exception {}

	@Override
	public void visit(MessageNode node) throws Exception {}

	@Override
	public void visit(ElementReference node) throws Exception {}

	@Override
	public void visit(ElementNode node) throws Exception
	{
		log4.debug("Visiting element node: " + node);

		DocumentCursor cursor = (DocumentCursor) context.getMessageHandler();
		if (cursor != null)
		{
			XmlNode documentRoot = ((XmlNodeView) cursor.getCurrentNode()).getXmlNode();
			XmlNodeView view = (XmlNodeView) cursor.getCurrentView();
			// Recorded on every visit that has a cursor; once the cursor is dropped, it keeps the
			// name of the matched element.
			this.trackedElementName = XmlUtilities.getLocalName(view.getName());
			
			// The XPath is evaluated from the document root each time, and nodes are compared by
			// identity, not by equal content.
			XmlNode element = documentRoot.selectSingleNode(this.xpath);
			
			XmlNode viewElement = view.getXmlNode();
			
			if ((element != null) && (element.getNode() == viewElement.getNode()))
			{
				log4.debug("Found match for XPath: " + this.xpath);
				
				Iterator fieldIterator = rootElement.getFieldList().iterator();
				while (fieldIterator.hasNext())
				{
					Field2 field = (Field2) fieldIterator.next();
					
					Iterator attributeIterator = field.getAttributeList().iterator();
					while (attributeIterator.hasNext())
					{
						// Only selections whose own path selects the same DOM node are taken; an
						// XPath match with none of them leaves tracking off.
						ChoiceSelection handler = (ChoiceSelection) attributeIterator.next();
						XmlNode handlerElement = documentRoot.selectSingleNode(handler.getPath());
						if ((handlerElement != null) && (handlerElement.getNode() == viewElement.getNode()))
						{
							this.trackedHandlers.add(handler);
							// The selection is removed from its field by description, so the spec
							// no longer carries it.
							field.removeAttribute(handler.getDescription());
							log4.debug("Enabling \"tracking\" mode.");
							this.tracking = true;
						}
					}
				}
					
				// With no handler on the context, later element visits find no cursor and do
				// nothing.
				if (this.tracking)
					context.setMessageHandler((MessageCursor) null);
			}
		}
	}
	
	@Override
	public void visit(ArrayNode node) throws Exception {}

	@Override
	public void visit(ComplexType node) throws Exception
	{
		log4.debug("Visiting type node: " + node);
		if (this.tracking)
		{
			// trackedType stays set, so only one complex type per instance is handed to the
			// builder.
			if (this.trackedType == null)
			{
				this.trackedType = node;
				
				log4.debug("Disabling \"tracking\" mode.");
				this.tracking = false;
				
				SoapMessageBuilder generator = new SoapMessageBuilder(context.getRootNode(), context.getMessageKind());

				Iterator it = this.trackedHandlers.iterator();
				while (it.hasNext())
				{
					ChoiceSelection handler = (ChoiceSelection) it.next();
					// Choice occurrences are put on the node only for this generation and cleared
					// right after, so later visits of the node do not see them.
					node.putChoiceOccurrence(handler.getNumber(), handler.getSelection());
				}
				result = generator.generateForElement(node, this.trackedElementName, true, false, null, ',');
				node.clearChoiceOccurrences();
			}
		}
	}

	@Override
	public void visit(RepeatingNode node) throws Exception {}

	@Override
	public void endVisit(OperationNode node) throws Exception
	{
		log4.debug("Exiting definition node: " + node);
	}

	@Override
	public void endVisit(MessageReference node) throws Exception 
	{
		log4.debug("Exiting operation node: " + node);
	}

	@Override
	public void endVisit(HeaderNode node) throws Exception {}

	@Override
	public void endVisit(MessagePartNode node) throws Exception {}

	@Override
	public void endVisit(MessageNode node) throws Exception {}

	@Override
	public void endVisit(ElementReference node) throws Exception {}

	@Override
	public void endVisit(ElementNode node) throws Exception 
	{
		log4.debug("Exiting element node: " + node);
	}

	@Override
	public void endVisit(ArrayNode node) throws Exception {}

	@Override
	public void endVisit(ComplexType node) throws Exception
	{
		log4.debug("Exiting type node: " + node);
	}

	@Override
	public void endVisit(RepeatingNode node) throws Exception {}
	
	private Log log4 = LogFactory.getLog(this.getClass());
	private String xpath = null;
	private String bindingName = null;
	private String operationName = null;
	/**
	 * True from a matching element visit until the next complex type visit.
	 */
	private boolean tracking = false;
	private ComplexType trackedType = null;
	private MessageSpec rootElement = null;
	private String trackedElementName = null;
	private String result = null;
	/**
	 * Choice selections that matched the tracked element, applied by number to the tracked type.
	 */
	private List<ChoiceSelection> trackedHandlers = new ArrayList<ChoiceSelection>();
}
