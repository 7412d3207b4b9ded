/*
 * Converts between a JMS message written as XML and the message XML that a schema-driven generator
 * builds for a binding operation. decodeContent parses the JMS XML and has a MessageFiller fill a
 * generated message skeleton with its headers, properties, mapped fields and text. extractContent
 * goes the other way: a MessageSerializer walks the operation and wraps the values it finds in a
 * Content/JMS envelope. Each conversion returns null instead of throwing when any step fails.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import org.w3c.dom.Document;

public class JmsProtocol extends MessageHandler {

	/**
	 * The PART_ constants use the same numbers as kindCodeOf in NameMappingHandler: 0 headers, 1
	 * properties, 2 mapped, 3 text, 4 message id.
	 */
	public static final int PART_HEADERS_ALT = 0;

	public static final int PART_PROPERTIES_ALT = 1;

	public static final int PART_MAPPED_ALT = 2;

	public static final int PART_TEXT_ALT = 3;

	public static final int PART_HEADERS = 0;

	public static final int PART_PROPERTIES = 1;

	public static final int PART_MAPPED = 2;

	public static final int PART_TEXT = 3;

	public static final int PART_MESSAGE_ID = 4;

	protected JmsProtocol(XmlNode contextNode, String bindingName,
			String operationName, int messageType) throws Exception {
		super(contextNode, bindingName, operationName, messageType);
	}

	protected JmsProtocol(XmlNode contextNode, XmlNode requestInfoNode,
			String bindingName, String operationName, int messageType)
			throws Exception {
		super(contextNode, requestInfoNode, bindingName, operationName,
				messageType);
	}

	protected JmsProtocol(MessageHandler handler) throws Exception {
		super(handler);
	}

	protected JmsProtocol(MessageHandler handler, String alternateName)
			throws Exception {
		super(handler);
	}

	@Override
	public String decodeContent(String jmsData) {
		String xml = null;
		try {
			Document xmlDocument = XmlUtilities.getXMLDocument(jmsData);
			if (xmlDocument != null) {
				// The document's first child becomes the root the filler reads values from, and
				// the handler's direction is passed both as the filler's message type and to
				// fillMessage.
				XmlNode node = new XmlNode(xmlDocument.getFirstChild());
				MessageFiller filler = new MessageFiller(this.contextNode,
						this.direction);
				xml = filler.fillMessage(node, this.bindingName,
						this.operationName, this.direction);
			}
		} catch (Exception ex) {
			xml = null;
		}
		return xml;
	}

	@Override
	public String extractContent(String xmlData) {
		String jms = null;
		try {
			Document xmlDocument = XmlUtilities.getXMLDocument(xmlData);
			MessageSerializer serializer = new MessageSerializer(
					this.contextNode, this.direction);
			jms = serializer.serializeMessage(new XmlNode(
					xmlDocument.getFirstChild()), this.bindingName,
					this.operationName);
		} catch (Exception ex) {
			jms = null;
		}
		return jms;
	}

	@Override
	public int getMessageTypeCode() {
		return 9;
	}

	@Override
	public String getMessageTypeName() {
		return "JMS";
	}

	@Override
	public boolean supportsHttpHeaders() {
		return false;
	}

	@Override
	public int getDefaultType() {
		return 9;
	}

	@Override
	protected String getEncodePrefix() {
		return "";
	}

	@Override
	protected String getEncodeSuffix() {
		return "";
	}

	@Override
	public String extractText(XmlNode node) {
		String jmsXml = null;
		try {
			if (node != null) {
				// Returns the outer XML of the JMS element's parent, so for output of
				// extractContent the whole Content element with its JMS child comes back; null
				// when no JMS element is found.
				XmlNode jmsNode = node.findDescendentNodeWithName("JMS");
				if (jmsNode != null) {
					jmsXml = jmsNode.getParentXmlNode().getOuterXml();
				}
			}
		} catch (Exception ex) {
			jmsXml = null;
		}
		return jmsXml;
	}
}
