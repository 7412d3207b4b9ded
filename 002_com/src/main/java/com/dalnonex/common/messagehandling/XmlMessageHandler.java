/*
 * Handles plain XML content. decodeContent walks the input with a DocumentCursor through a
 * SoapFormMessageWriter, records validity from the writer's errors and, when a part name is set,
 * returns only that part's element taken from the Body. extractContent does the reverse: it finds
 * Body in the given XML and re-serializes its children, or only the named part, with prefixes
 * removed from element names and marker attributes dropped.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagegeneration.SoapFormMessageWriter;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.ByteArrayOutputStream;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class XmlMessageHandler extends RestMessage 
{
	protected XMLStreamWriter writer = null;

	protected XmlMessageHandler(
			XmlNode context, 
			String bindingName,
			String operationName,
			int messageTypeCode	) throws Exception
	{
		super(context,  bindingName, operationName, messageTypeCode);
	}
	
	protected XmlMessageHandler(
			XmlNode context,
			XmlNode bindingNode,
			String bindingName,
			String operationName,
			int messageTypeCode
			) throws Exception 
	{
		super(context, bindingNode, bindingName, operationName, messageTypeCode);
	}

	
	protected XmlMessageHandler(MessageHandler parent) throws Exception 
	{
		super(parent);
	}
	
	protected XmlMessageHandler(MessageHandler parent, String partName) throws Exception 
	{
		super(parent);
		if (partName != null) {
			this.partName = findPartElement(partName);
		}
		
	}

	// convert xml data into a message instance.
	@Override
	public String decodeContent(String xmlString) throws Exception
	{
		String result = null;
		
		try {
			// Each decode starts valid; only the writer's reported errors can clear the flag, so
			// empty input leaves it true.
			valid = true;
	
			MessageGenerator generator = MessageGenerator.createGenerator(contextNode, bindingName, operationName);
			
			// With no generator, nothing is produced and null is returned.
			if (generator != null) {

				DocumentCursor cursor = null;
				
				if (xmlString != null && xmlString.length() > 0) {
					Document doc = XmlUtilities.getXMLDocument(xmlString);
					XmlDocument xmldoc = new XmlDocument(doc);
					cursor = new DocumentCursor(xmldoc);
					SoapFormMessageWriter smw = new SoapFormMessageWriter(contextNode, direction, null);
					result = smw.generateMessage(bindingName, operationName, cursor);
					valid = !smw.getContext().hasErrors();
				}
				else {
					result = generator.generateFromNode(contextNode, operationName, direction, true);
				}

				// Reparses the result and keeps only the named part found under Body; if Body or
				// the part is missing, the result becomes null.
				if (partName != null ) {
					String outerXml = null;
					Document xdoc = XmlUtilities.getXMLDocument(result);
					if ( xdoc != null) {
						org.w3c.dom.Node root = xdoc.getFirstChild();
						if ( root != null ) {
							XmlNode rootNode = new XmlNode(root);
							XmlNode node = rootNode.findDescendentNodeWithName("Body");
							if ( node != null ) {
								XmlNode pnode = node.findDescendentNodeWithName(partName);
								if ( pnode != null ) {
									outerXml = XmlUtilities.serializeNode(pnode.getNode());
								}
							}
						}
					}
					result = outerXml;
				}
			}
		}
		catch(Exception e) {
			throw e;
		}
		return result;
	}
	
	// extract the contents and convert to an xml string.
	@Override
	public String extractContent(String xmlString) throws Exception
	{
		// Missing Body with no part name gives an empty string; parse errors and other failures
		// give null.
		String result = "";

		try {
			XmlNode node = null;
			String filter = null;
			
			Document doc = XmlUtilities.getXMLDocument(xmlString);
			XmlDocument xmldoc = new XmlDocument(doc);
			XmlNode root = new XmlNode(xmldoc.getFirstChild() );
			XmlNode body = root.findDescendentNodeWithName("Body");
			
			node = body;
			if ( partName != null ) {
				
				// The part must be a direct child of Body; if it isn't, node is null and the
				// result stays empty.
				if ( body.findChildNodeWithName(partName) == null ) {
					node = null;
				}
				else {
					filter = partName;
				}
			}
			
			if (node != null) {
				result = writeChildren( node, filter );
			}
		}
		catch(Exception e) {
			result = null;
		}
		return result;
	}
	
	private String writeChildren( XmlNode node, String filter ) throws Exception 
	{
		NodeList children = node.getChildNodes();
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		XMLStreamWriter writer = XmlUtilities.getXMLStreamWriter(os);

		// Without a filter, all children are written as siblings with no enclosing Body, so the
		// output can hold several top-level nodes.
		if ( filter == null ) {
			for(int ii=0; ii<children.getLength(); ii++ ) {
				writeNode(writer, new XmlNode(children.item(ii)) );
			}
		}
		else {
			XmlNode filterNode = node.findChildNodeWithName(filter);
			writeNode(writer, filterNode);
		}

		writer.flush();
		os.flush();
		return os.toString();
		
	}
	
	/**
	 * Writes the start, then the children recursively, then the end; node types other than element
	 * and text write nothing themselves, though their children are still visited.
	 */
	private void writeNode( XMLStreamWriter writer, XmlNode node ) throws Exception
	{
		writeNodeByType( writer, node );
		NodeList children = node.getChildNodes();
		for( int ii=0; ii<children.getLength(); ii++ ) {
			writeNode(writer, new XmlNode(children.item(ii)) );
		}
		writeEndNode(writer, node);
	}
	

	private void writeNodeByType( XMLStreamWriter writer, XmlNode node ) throws Exception
	{
		switch(node.getNodeType()) {
			case org.w3c.dom.Node.ELEMENT_NODE:
				writeStartNode(writer, node);
				break;
			case org.w3c.dom.Node.TEXT_NODE:
				writeText(writer, node );
				break;
		}

	}
	
	private void writeEndNode( XMLStreamWriter writer, XmlNode node ) throws Exception
	{
		switch(node.getNodeType()) {
			case org.w3c.dom.Node.ELEMENT_NODE:
				writer.writeEndElement();
				break;
		}
	}
	
	private void writeStartNode( XMLStreamWriter writer, XmlNode node ) throws Exception
	{
		// write start elem
		String etag = node.getNodeName();
		
		// Drops any prefix, e.g. "soap:Body" is written as "Body".
		int pos = etag.indexOf(":");
		if ( pos >= 0 ) { etag = etag.substring(pos+1); }
		writer.writeStartElement(etag);
		
		// write attributes
		NamedNodeMap attributes = node.getAttributes();
		for( int ii=0; ii<attributes.getLength(); ii++ ) {
			String name = attributes.item(ii).getNodeName();
			String value = attributes.item(ii).getNodeValue();
			
			// Skips xsi:type and the two reentry markers by exact name; all other attributes are
			// copied as they are.
			if ( name.equals("xsi:type") || name.equals("DALNONEX_ELEM_REENTRY") || name.equals("DALNONEX_TYPE_REENTRY") ) {
			}
			else {
				writer.writeAttribute(name, value);
			}			
		}
	}
	
	private void writeText( XMLStreamWriter writer, XmlNode node ) throws Exception
	{
		// writeCharacters escapes markup characters in the text.
		writer.writeCharacters(node.getNodeValue());
	}	
	
	@Override
	public int getMessageTypeCode() {
		return 5;
	}

	@Override
	public String getMessageTypeName() {
		return "text/xml";
	}
}
