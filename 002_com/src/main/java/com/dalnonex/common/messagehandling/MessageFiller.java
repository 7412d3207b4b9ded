/*
 * Fills a message skeleton with values taken from a JMS-form XML tree. fillMessage has
 * MessageGenerator build an empty body from the schema held in sourceNode, then walks the
 * binding's port-type operation with this object as visitor. NameMappingHandler records which JMS
 * part each element reference maps to, and visit(ElementNode) finds each simple-typed element in
 * the skeleton and either copies in the matching JMS value or deletes the element. The filled
 * skeleton is then serialized back to a string.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.messagegeneration.ElementNode;
import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagegeneration.OperationNode;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.Map;

import org.w3c.dom.Document;

public class MessageFiller extends NameMappingHandler
{
	public MessageFiller(XmlNode node, int messageType)
		throws Exception
	{
		super(node,messageType);
	}
	
	public String fillMessage(XmlNode contextNode, String bindingName,String operationName,int messageType) throws Exception
	{
		String xml = null;
		// Stored in a field so visit(ElementNode) can read the JMS values while the operation is
		// walked.
		this.contextNode = contextNode;
		context.setResolved(false);
		MessageGenerator generator = MessageGenerator.createGenerator(sourceNode,bindingName, operationName);
		if (generator != null)
		{
			try
			{
				String body = generator.generateMessageBody(bindingName, operationName,messageType, false, false,null,null);
				if ((body != null) && (body.length() > 0))
				{
					Document xmlDocument = XmlUtilities.getXMLDocument(body);
					documentNode = new XmlNode(xmlDocument.getFirstChild());
					String typeName = null;
					// The binding's type attribute names the port type, and its local name is used
					// to find the operation; a missing binding passes null on.
					XmlNode node = MessageGenerator.findBinding(bindingName, context.getRootNode());
					if (node != null)
					{
						typeName = XmlUtilities.getLocalName(node.getAttribute("type"));
					}
					XmlNode operationNode = MessageGenerator.findPortTypeOperation(typeName, context.getRootNode(),operationName);
					// When the operation is not found, xml stays null even though a body was
					// generated.
					if (operationNode != null)
					{
						OperationNode operation = new OperationNode(context.getTargetNamespace(), operationNode,node);
						operation.visitChild(operation, this);
						xml = XmlUtilities.serializeDocument(xmlDocument);
					}
				}
			}
			catch(Exception ex)
			{
				throw ex;
			}
		}
		// Any exception inside the try propagates to the caller, as does an exception from
		// createGenerator.
		return xml;
	}

	@Override
	public void visit(ElementNode elementNode)
		throws Exception
	{
		boolean typeFound = false;
		XmlNode node = elementNode.getXmlNode();
		String name = node.getAttribute("name");
		String type = node.getAttribute("type");
    if (type != null && type.length() > 0)
    {
    	String namespace = context.resolveNamespaceOrDefault(node, type);
    	if (context.findType(namespace,XmlUtilities.getLocalName(type)) != null)
    	{
    		typeFound = true;
    	}
    }
    // Complex or untyped elements are containers: their names go onto the path used to reach later
    // simple elements, and no value is set for them.
    if ((typeFound) || (type == null) || (type.length() == 0))
    {
    	pendingNames.add(name);
    	return;
    }
    Map map = (Map)aliasMaps.get(currentName);
    // The target is searched in the generated skeleton along the pending path, and the value is
    // searched in the JMS tree by the mapped part kind, using the reference's alias map.
    XmlNode partNode = findNodeByPath(documentNode, name, pendingNames);
		XmlNode value = findPartNode(mappedName,contextNode,name,currentName,map);
		if (partNode != null) {
			setPartValue(mappedName,node, partNode, value);
		}
	}

	private XmlNode findPartNode(String kind, XmlNode node, String name, String contextName, Map<String, String> map)
			throws Exception
	{
		XmlNode partNode = null;
		// Example: kind properties gives code 1, so an element named priority with alias map entry
		// priority to JMSPriority looks for a Property child named JMSPriority inside the first
		// Properties element.
		int kindCode = kindCodeOf(kind);
		String mappedPartName = name;
		if (map != null)
		{
			String alias = map.get(mappedPartName);
			if ((alias != null) && (alias.length() > 0))
			{
				mappedPartName = alias;
			}
		}
		switch (kindCode)
		{
		case 0: 
			XmlNode headersNode = node.findDescendentNodeWithName("Headers");
			if (headersNode != null)
			{
				partNode = headersNode.findChildNodeWithName(mappedPartName);
			}
			break;
		case 1: 
			partNode = findNamedChild(node, "Properties", "Property",mappedPartName);
			break;
		case 2: 
			partNode = findNamedChild(node, "Mapped", "Field", mappedPartName);
			break;
		case 3: 
			partNode = node.findDescendentNodeWithName("Text");
			break;
		case 4: 
			partNode = node.findDescendentNodeWithName("JMSMessageSent");
			break;
		}
		return partNode;
	}

	private XmlNode findNamedChild(XmlNode node, String containerName,String childName, String nameValue)
			throws Exception
	{
		XmlNode partNode = null;
		XmlNode containerNode = null;
		String[] names = new String[1];
		String[] values = new String[1];
		containerNode = node.findDescendentNodeWithName(containerName);
		if (containerNode != null)
		{
			names[0] = "name";
			values[0] = nameValue;
			partNode = containerNode.findChildNodeWithName(childName, names, values);
		}
		return partNode;
	}

	private void setPartValue(String kind,XmlNode partNode,XmlNode targetNode, XmlNode sourceNode)
		throws Exception
	{
		// With no JMS value, the skeleton element is removed from its parent rather than left with
		// generated content.
		if (sourceNode == null) 
		{
			XmlNode node = targetNode.getParentXmlNode();
			node.removeChild(targetNode);
		}
		else
		{
			// Headers and properties carry the value in a value attribute, mapped fields and text
			// in their element text, and the message id in a messageID attribute.
			String value = "";
			int kindCode = kindCodeOf(kind);
			switch (kindCode)
			{
			case 0: 
				value = sourceNode.getAttribute("value");
				break;
			case 1: 
				value = sourceNode.getAttribute("value");
				break;
			case 2: 
				value = sourceNode.getInnerText();
				break;
			case 3: 
				value = sourceNode.getInnerText();
				break;
			case 4: 
				value = sourceNode.getAttribute("messageID");
			}
			targetNode.setInnerText(value);
		}
	}

	private XmlNode contextNode = null;
}
