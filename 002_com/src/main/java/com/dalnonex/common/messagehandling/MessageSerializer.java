/*
 * Turns a filled message document into JMS-form XML. serializeMessage resets its state, stores the
 * document and walks the binding's port-type operation with this object as visitor.
 * visit(ElementNode) formats each simple-typed element found in the document as a header,
 * property, field, text or message id fragment and appends it to buffer.
 * endVisit(ElementReference) wraps the buffer in its part tag and moves it to the slot for that
 * part kind. The slots are then joined in a fixed order inside Content and JMS elements.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.messagegeneration.ElementNode;
import com.dalnonex.common.messagegeneration.ElementReference;
import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagegeneration.OperationNode;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.Map;

public class MessageSerializer extends NameMappingHandler {

	public MessageSerializer(XmlNode node, int messageType)
			throws Exception {
		super(node, messageType);

		this.headersXml = null;
		this.mappedXml = null;
		this.mappedXml = null;
		this.textXml = null;
		this.messageIdXml = null;
	}

	public String serializeMessage(XmlNode documentNode,
			String bindingName, String operationName)
			throws Exception {
		String xml = null;

		// All slots are cleared on each call, so a reused serializer carries no parts over from an
		// earlier message.
		this.context.setResolved(false);
		this.buffer = "";
		this.headersXml = null;
		this.propertiesXml = null;
		this.mappedXml = null;
		this.textXml = null;
		this.messageIdXml = null;

		this.documentNode = documentNode;

		String typeName = null;

		XmlNode node = MessageGenerator.findBinding(bindingName,
				this.context.getRootNode());
		if (node != null) {
			typeName = XmlUtilities.getLocalName(node.getAttribute("type"));
		}

		XmlNode operation = MessageGenerator.findPortTypeOperation(typeName,
				this.context.getRootNode(), operationName);
		if (operation != null) {
			OperationNode operationNode = new OperationNode(
					this.context.getTargetNamespace(), operation, node);
			operationNode.visitChild(operationNode, this);
		}

		// The order is mapped, text, properties, headers, message id, and an empty slot adds
		// nothing, so with no matched operation the result is an empty Content/JMS pair.
		xml = "<Content><JMS>";
		if (this.mappedXml != null) {
			xml = xml + this.mappedXml;
		}
		if (this.textXml != null) {
			xml = xml + this.textXml;
		}
		if (this.propertiesXml != null) {
			xml = xml + this.propertiesXml;
		}
		if (this.headersXml != null) {
			xml = xml + this.headersXml;
		}
		if (this.messageIdXml != null) {
			xml = xml + this.messageIdXml;
		}

		xml = xml + "</JMS></Content>";
		return xml;
	}

	@Override
	public void endVisit(ElementReference elementReference)
			throws Exception {
		int kind = kindCodeOf(this.mappedName);
		// Text is wrapped even when empty, giving an empty Text element; other kinds with an empty
		// buffer stay empty. A kind with no tag, such as an unrecognised name, is stored
		// unwrapped, and because kindCodeOf returns 0 for it, it lands in the headers slot.
		if ((this.buffer.length() > 0) || (kind == 3)) {
			String tag = tagNameOf(this.mappedName);
			if (tag != null) {
				this.buffer = ("<" + tag + ">" + this.buffer + "</" + tag + ">");
			}
		}
		// A later reference of the same kind replaces the earlier slot value rather than adding to
		// it.
		switch (kind) {
		case 0:
			this.headersXml = this.buffer;
			break;
		case 1:
			this.propertiesXml = this.buffer;
			break;
		case 2:
			this.mappedXml = this.buffer;
			break;
		case 3:
			this.textXml = this.buffer;
			break;
		case 4:
			this.messageIdXml = this.buffer;
		}
		// Clearing here keeps one reference's fragments out of the next.
		this.buffer = "";
	}

	@Override
	public void visit(ElementNode elementNode)
			throws Exception {
		boolean typeFound = false;

		XmlNode node = elementNode.getXmlNode();
		String name = node.getAttribute("name");
		String type = node.getAttribute("type");

		if ((type != null) && (type.length() > 0)) {
			String namespace = this.context.resolveNamespaceOrDefault(node, type);

			if (this.context.findType(namespace,
					XmlUtilities.getLocalName(type)) != null) {
				typeFound = true;
			}
		}

		// Containers only extend the path; only simple-typed elements that are present in the
		// document produce output.
		if ((typeFound) || (type == null) || (type.length() == 0)) {
			this.pendingNames.add(name);
			return;
		}

		XmlNode partNode = findNodeByPath(this.documentNode, name,
				this.pendingNames);

		if (partNode != null) {
			Map map = this.aliasMaps.get(this.currentName);
			// Example: a headers element priority with text 4 gives a priority element with value
			// attribute 4, which endVisit later wraps in Headers.
			String part = formatPart(this.mappedName, node, partNode, map);
			if ((part != null) && (part.length() > 0)) {
				this.buffer += part;
			}

		}

	}

	private String tagNameOf(String kind) {
		String tagName = null;
		if (kind.equals("mappedMessage")) {
			tagName = "Mapped";
		} else if (kind.equals("properties")) {
			tagName = "Properties";
		} else if (kind.equals("headers")) {
			tagName = "Headers";
		} else if (kind.equals("textMessage")) {
			tagName = "Text";
		} else if (kind.equals("messageId")) {
			tagName = "MessageId";
		}
		return tagName;
	}

	private String formatPart(String kind, XmlNode node, XmlNode valueNode,
			Map<String, String> map) throws Exception {
		String xml = null;
		int kindCode = kindCodeOf(kind);
		// The element text is escaped once here, and names and types are escaped where they go
		// into attributes; for headers, the possibly aliased name becomes the tag itself.
		String text = escapeXml(valueNode.getInnerText());
		String name = node.getAttribute("name");
		String type = node.getAttribute("type");
		if (map != null) {
			String alias = map.get(name);
			if ((alias != null) && (alias.length() > 0)) {
				name = alias;
			}
		}
		if ((type != null) && (type.length() > 0)) {
			type = XmlUtilities.getLocalName(type);
		}
		switch (kindCode) {
		case 0:
			xml = "<" + name + " value=\"" + text + "\" />";
			break;
		case 1:
			xml = "<Property name=\"" + escapeXml(name) + "\" type=\""
					+ escapeXml(type) + "\" value=\"" + text + "\" />";
			break;
		case 2:
			xml = "<Field name=\"" + escapeXml(name) + "\" type=\""
					+ escapeXml(type) + "\">" + text + "</Field>";
			break;
		case 3:
			xml = text;
			break;
		case 4:
			xml = "<JMSMessageSent messageID=\"" + text + "\"/>";
		}
		return xml;
	}

	/**
	 * Escapes the five XML special characters, and null stays null. For example, a<b & "c" becomes
	 * a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private String buffer = "";
	private String headersXml = null;
	private String propertiesXml = null;
	private String mappedXml = null;
	private String textXml = null;
	private String messageIdXml = null;
}
