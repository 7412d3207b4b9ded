/*
 * Handles SOAP messages. decodeContent parses XML into a DocumentCursor and lets a
 * MessageGenerator build the canonical message, or generates from the context node when the input
 * is empty. extractContent builds an empty SOAP envelope from the generator's template and fills
 * its Header and Body from a FORM element in the given content, after stripping reentry marker
 * attributes and DALNONEX_ANY elements. extractText reads back text wrapped by the encode prefix
 * and suffix.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapMessage extends MessageHandler 
{
	protected SoapMessage(
			XmlNode context, 
			String bindingName,
			String operationName,
			int messageTypeCode
			) 
	{
		super(context, bindingName, operationName, messageTypeCode);
	}
	
	protected SoapMessage(
			XmlNode context,
			XmlNode bindingNode,
			String bindingName,
			String operationName,
			int messageTypeCode
			) 
	{
		super(context, bindingNode, bindingName, operationName, messageTypeCode);
	}
	
	@Override
	public int getMessageTypeCode() {
		return 1;
	}

	@Override
	public String getMessageTypeName() {
		return "SOAP";
	}
	
	@Override
	public boolean supportsHttpHeaders() {
		return true;
	}
	
	@Override
	public int getDefaultType() {
		return 1;
	}
	
	@Override
	protected String getEncodePrefix() 
	{   
		// The prefix and suffix wrap encoded text in SOAP and Envelope elements; extractText looks
		// for the same pair.
		return "<SOAP><Envelope>";
	}
	
	@Override
	protected String getEncodeSuffix()
	{
		return "</Envelope></SOAP>";				
	}
	
	@Override
	public String extractText(XmlNode encoded)
	{
		String text = null;
		
		try {
			if ( encoded != null ) {
				// Descendant searches, so the wrapper need not be the root of the encoded node.
				XmlNode soapNode = encoded.findDescendentNodeWithName( "SOAP" );
				XmlNode envNode = null; 
				if ( soapNode != null ) {
					envNode = soapNode.findDescendentNodeWithName( "Envelope" );
				}
				if ( envNode != null ) {
					text = envNode.getInnerText();
				}
			}
		} catch (Exception e) {}
		// Returns null when either wrapper is missing or the lookup throws.
		if ( text == null ) {
			return null;
		}
		return XmlUtilities.XmlDecode(text.trim());
	}
	
	public String getEnvelopeXml() throws Exception
	{
		return null;
	}

	
	// convert xml data into a message instance.
	@Override
	public String decodeContent(String xmlString) throws Exception
	{
		// Stays empty when no generator can be created for the binding and operation.
		String result = "";
		
		MessageGenerator generator = MessageGenerator.createGenerator(contextNode, bindingName, operationName );
		
		if (generator != null) {
			DocumentCursor cursor = null;
			
			// Null or empty input is not parsed; the message comes from the context node instead.
			if (xmlString != null && xmlString.length() > 0) {
				Document doc = XmlUtilities.getXMLDocument(xmlString);
				XmlDocument xmldoc = new XmlDocument(doc);
				cursor = new DocumentCursor(xmldoc);
				result = generator.generateCanonicalMessage(contextNode, bindingName, operationName, direction, cursor );
			}
			else {
				result = generator.generateFromNode(contextNode, operationName, direction, true);
			}
		}
		return result;
	}
	
	@Override
	public String extractContent(String xmlString) throws Exception
	{
		// Stays empty when no generator exists, the template has no Body or the content has no
		// FORM element.
		String result = "";
		
		MessageGenerator generator = MessageGenerator.createGenerator(contextNode, bindingName, operationName );
		if (generator == null) {
			return result;
		}
		try {
			
			/* Copies the Header children and the Body elements of the FORM content
			 * into an empty SOAP envelope generated for this operation.
			 */
			
			String msgTemplate = generator.generateMessage(operationName, direction, false);

			Document emptyDocument = XmlUtilities.getXMLDocument(msgTemplate);
			XmlDocument emptySoapDocument = new XmlDocument(emptyDocument);
			
			XmlNode emptyRootNode = new XmlNode(emptySoapDocument.getFirstChild()); // <soap:Envelope>
			
			Document xmlDocument = XmlUtilities.getXMLDocument(xmlString);
			XmlDocument xmlContentDocument = new XmlDocument(xmlDocument);
			
			XmlNode xmlContentEnvelopeNode = new XmlNode(xmlContentDocument.getFirstChild());
			
			// Cleaning runs over the whole content tree before anything is copied, so neither
			// marker attributes nor placeholder elements reach the output.
			stripReentryAttributes(xmlContentEnvelopeNode);
			removeDalnonexAny(xmlContentEnvelopeNode);
			
			NodeList xmlContentEnvelopeChildren = null;
			
			XmlNode emptyHeaderNode = null;
			XmlNode xmlContentHeaderNode = null;
			
			XmlNode emptyEnvelopeNode = emptyRootNode.findDescendentNodeWithName("Envelope");
			// A template without an Envelope throws here, and the exception propagates to the
			// caller.
			emptyHeaderNode = emptyEnvelopeNode.findDescendentNodeWithName("Header");
			
			// From here on the variable holds the FORM element, or null when the content has none.
			xmlContentEnvelopeNode = xmlContentEnvelopeNode.findDescendentNodeWithName("FORM"); 
			
			/* Remove all children from header */
			if (emptyHeaderNode != null) {
				NodeList emptyHeaderChildren = emptyHeaderNode.getChildNodes();
				int emptyHeaderChildCount = emptyHeaderChildren.getLength();
				// Takes the count first and always removes item(0): with a live DOM child list
				// each removal shifts the rest down, so indexing by i would skip nodes.
				for (int i=0; i < emptyHeaderChildCount; i++) {
					emptyHeaderNode.removeChild(emptyHeaderChildren.item(0));
				}
			
				/* Add new header */
				xmlContentHeaderNode = (xmlContentEnvelopeNode != null) ? xmlContentEnvelopeNode.findDescendentNodeWithName("Header") : null;
				if (xmlContentHeaderNode != null) {
				
					xmlContentEnvelopeChildren = xmlContentHeaderNode.getChildNodes();
				
					// Every Header child is copied, text and whitespace nodes included.
					for (int i =0; i < xmlContentEnvelopeChildren.getLength(); i++) {
						emptyHeaderNode.importChildNode(xmlContentEnvelopeChildren.item(i));
					}
				}
			}
			
			/* Remove <Body> from empty envelope */
			XmlNode emptyBodyNode = emptyEnvelopeNode.findDescendentNodeWithName("Body");
			
			if (emptyBodyNode != null) {
				
				emptyRootNode.removeChild(emptyBodyNode);
				
				// Without a FORM element the template's Body is still removed, but result stays
				// empty.
				if (xmlContentEnvelopeNode != null) {
					/* Replace body from xmlcontent */
					xmlContentEnvelopeChildren = xmlContentEnvelopeNode.findChildNodesWithName("Body");
					
					for (int i = 0; i < xmlContentEnvelopeChildren.getLength(); i++) {
						emptyRootNode.importChildNode(xmlContentEnvelopeChildren.item(i));
					}
					
					result = emptyRootNode.getOuterXml();
				}
			}
		
		}
		catch(Exception e) {
			throw e;
		}
		return result;
		
	}
	
	/**
	 * Removes both marker attributes at every element level, recursing only into element children.
	 */
	private void stripReentryAttributes( XmlNode rootNode )
	{
		rootNode.removeAttribute("DALNONEX_TYPE_REENTRY");
		rootNode.removeAttribute("DALNONEX_ELEM_REENTRY");
		
		NodeList list = rootNode.getChildNodes();
			
		for ( int i=0; i<list.getLength(); i++ ) {

			if ( list.item(i).getNodeType() == Node.ELEMENT_NODE ) {
				XmlNode xn = new XmlNode(list.item(i));
				stripReentryAttributes(xn);
			}
		}
	}

	/**
	 * Removes each DALNONEX_ANY element together with its whole subtree; other elements are searched
	 * recursively.
	 */
	private void removeDalnonexAny( XmlNode rootNode )
	{
		// Compares the exact node name, so a prefixed name does not match.
		if (rootNode.getNodeName().equals("DALNONEX_ANY")) {
			rootNode.getParentXmlNode().removeChild(rootNode);
		}
		else {
			NodeList list = rootNode.getChildNodes();
			// Iterates backwards so removing a child does not shift the indices of children not
			// yet visited.
			for ( int i=list.getLength()-1; i>=0; i-- ) {
	
				if ( list.item(i).getNodeType() == Node.ELEMENT_NODE ) {
					XmlNode xn = new XmlNode(list.item(i));
					removeDalnonexAny(xn);
				}
			}
		}
	}

	
}
