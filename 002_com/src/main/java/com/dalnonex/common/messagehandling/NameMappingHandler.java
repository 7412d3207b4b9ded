/*
 * Base visitor that learns, from the binding's header description, which JMS part each message
 * element reference belongs to and which aliases its names take. visit(HeaderNode) fills
 * localNames and aliasMaps. visit(ElementReference) then sets currentName and mappedName from them
 * and clears pendingNames, and subclasses add container element names to pendingNames as they
 * visit elements. findNodeByPath resolves a simple element through that path, and kindCodeOf turns
 * a part kind name into the 0 to 4 codes the subclasses switch on. Every other visitor callback
 * here does nothing.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.messagegeneration.ArrayNode;
import com.dalnonex.common.messagegeneration.ComplexType;
import com.dalnonex.common.messagegeneration.ElementNode;
import com.dalnonex.common.messagegeneration.ElementReference;
import com.dalnonex.common.messagegeneration.HeaderNode;
import com.dalnonex.common.messagegeneration.MessageNode;
import com.dalnonex.common.messagegeneration.MessagePartNode;
import com.dalnonex.common.messagegeneration.MessageReference;
import com.dalnonex.common.messagegeneration.OperationNode;
import com.dalnonex.common.messagegeneration.RepeatingNode;
import com.dalnonex.common.messagegeneration.SchemaVisitor;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NameMappingHandler extends SchemaVisitor 
{

	public NameMappingHandler(XmlNode node, int messageType)
		throws Exception 
	{
		super(node, messageType);
		localNames = new HashMap<String, String>();
		aliasMaps = new HashMap<String, Map<String, String>>();
		pendingNames = new Vector<String>();
		documentNode = null;
		sourceNode = node;
	}

	@Override
	public void begin()
		throws Exception {} 

	@Override
	public void end()
		throws Exception {}

	@Override
	public void visit(OperationNode operationNode)
		throws Exception {} 

	@Override
	public void endVisit(OperationNode operationNode)
		throws Exception {} 

	@Override
	public void visit(HeaderNode headerNode)
		throws Exception 
	{
		XmlNode node = headerNode.getXmlNode();
		XmlNode nameMappingsNode = node.getParentXmlNode().findDescendentNodeWithName("nameMappings");
		// Each element child of the header entry for the current message kind describes one part:
		// its local name, such as properties or headers, is stored under the part name given in
		// its parts attribute.
		NodeList childNodes = node.findChildNodeWithName(context.getMessageKindName()).getChildNodes();
		XmlNode node2;
		for (int i = 0; i < childNodes.getLength(); i++)
		{
			if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				node2 = new XmlNode(childNodes.item(i));
				String nodeName = node2.getNodeName();
				String partName = node2.getAttribute("parts");
				String nameMap = node2.getAttribute("nameMap");
				localNames.put(partName, XmlUtilities.getLocalName(nodeName));
				// create a name map if one is required
				if ((nameMap != null) && (nameMap.length() > 0) && (nameMappingsNode != null))
				{
					// The nameMap attribute selects, by its name attribute, a nameMap child of the
					// nameMappings element found under the header's parent; each element inside
					// maps an elementName to an alias. A name that matches no nameMap still stores
					// an empty map.
					String[] names = new String[1];
					String[] values = new String[1];
					names[0] = "name";
					values[0] = nameMap;
					XmlNode nameMapNode = nameMappingsNode.findChildNodeWithName("nameMap", names, values);
					Map map = new HashMap();
					if (nameMapNode != null)
					{
						NodeList mapChildNodes = nameMapNode.getChildNodes();
						for (int k = 0; k < mapChildNodes.getLength(); k++)
						{
							if (mapChildNodes.item(k).getNodeType() == Node.ELEMENT_NODE)
							{
								XmlNode aliasNode = new XmlNode(mapChildNodes.item(k));
								map.put(aliasNode.getAttribute("elementName"), aliasNode.getAttribute("alias"));
							}
						}
					}
					aliasMaps.put(partName, map);
				}
			}
		}
	}

	@Override
	public void endVisit(HeaderNode headerNode)
		throws Exception {}

	@Override
	public void visit(MessagePartNode partNode)
		throws Exception {}

	@Override
	public void endVisit(MessagePartNode partNode)
		throws Exception {}

	@Override
	public void visit(MessageReference messageReference)
		throws Exception {}

	@Override
	public void endVisit(MessageReference messageReference)
		throws Exception {}

	@Override
	public void visit(MessageNode messageNode)
		throws Exception {}

	@Override
	public void endVisit(MessageNode messageNode)
		throws Exception {}

	@Override
	public void visit(ElementReference elementReference)
		throws Exception
	{
		currentName = elementReference.getXmlNode().getAttribute("name");
		String mappedNameValue = localNames.get(currentName);
		// A reference without a mapping keeps the previous mappedName and the current path, so its
		// elements are handled as part of the last mapped part.
		if ((mappedNameValue != null) && (mappedNameValue.length() > 0))
		{
			mappedName = mappedNameValue;
			pendingNames.clear();
		}
	}

	@Override
	public void endVisit(ElementReference elementReference)
		throws Exception {}

	@Override
	public void visit(ElementNode elementNode)
		throws Exception {}

	@Override
	public void endVisit(ElementNode elementNode)
		throws Exception {}

	@Override
	public void visit(ArrayNode arrayNode)
		throws Exception {}

	@Override
	public void endVisit(ArrayNode arrayNode)
	{}

	@Override
	public void visit(ComplexType complexType)
		throws Exception {}

	@Override
	public void endVisit(ComplexType complexType)
		throws Exception {}

	@Override
	public void visit(RepeatingNode repeatingNode)
		throws Exception {}

	@Override
	public void endVisit(RepeatingNode repeatingNode)
		throws Exception {}

	// Maps a message part name to its kind code (headers, properties, mapped, text, message id)
	protected int kindCodeOf(String name) 
	{
		// Example: textMessage gives 3 and messageId gives 4, while headers and any unrecognised
		// name both give 0.
		int kind = 0;
		if (name.equals("mappedMessage")) 
		{
			kind = 2;
		} 
		else if (name.equals("properties"))
		{
			kind = 1;
		} 
		else if (name.equals("headers")) 
		{
			kind = 0;
		} 
		else if (name.equals("textMessage"))
		{
			kind = 3;
		} 
		else
		{
			if (!name.equals("messageId"))
			{
				return kind;
			}
			kind = 4;
		}
		return kind;
	}

	protected XmlNode findNodeByPath(XmlNode node, String name, List<String> path)
		throws Exception
	{
		XmlNode nameNode = null;
		// Example: path order, item and name price finds the first descendant order, then its
		// direct child item, then the first descendant price below it; any missing step returns
		// null, and an empty path searches the whole node.
		if (path.size() > 0)
		{
			nameNode = node.findDescendentNodeWithName(path.get(0));
			if (nameNode != null)
			{
				for (int i = 1; i < path.size(); i++)
				{
					nameNode = nameNode.findChildNodeWithName(path.get(i));
					if (nameNode == null)
					{
						break;
					}
				}
			}
		}
		else
		{
			nameNode = node;
		}
		if (nameNode != null)
		{
			nameNode = nameNode.findDescendentNodeWithName(name);
		}
		return nameNode;
	}

	/**
	 * Part name to part kind name, filled by visit(HeaderNode).
	 */
	protected Map<String, String> localNames = null;
	/**
	 * Kind name of the last mapped element reference; null until one is seen.
	 */
	protected String mappedName = null;
	/**
	 * Container element names gathered since the last mapped reference, used as the search path by
	 * findNodeByPath.
	 */
	protected List<String> pendingNames = null;
	/**
	 * Part name to its elementName-to-alias map.
	 */
	protected Map<String, Map<String, String>> aliasMaps = null;
	/**
	 * The node given to the constructor, which MessageFiller uses to create its generator.
	 */
	protected XmlNode sourceNode = null;
	protected XmlNode documentNode = null;
	protected String currentName = null;
}
