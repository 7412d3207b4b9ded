package com.dalnonex.common.message;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the message supplements of a service definition, keyed by operation, binding and service,
 * plus the terminal type index read from the same MessageSupplements element.
 */
public class WsdlSupplements
{
	private XmlNode root;
	private Map<OperationKey, MessageSpec> messages; //keyed by operation, binding and service
	private TypeIndex terminalTypes;
	
	public WsdlSupplements(XmlNode root) throws Exception
	{
		super();
		
		this.root = root;
		messages = null;
		// terminalTypes must be cleared before parseMessages, which sets it as a side effect when
		// it meets a TerminalTypes element.
		terminalTypes = null;
		
		messages = parseMessages(root);
	}

	/**
	* Returns the message for the operation, binding and service, adding a new one when none exists. 
	*/
	public MessageSpec getOrAddMessage(String operation, String binding, String service) throws Exception
	{
		MessageSpec ms = null;
		OperationKey or = new OperationKey(operation, binding, service);
		
		ms = messages.get(or);
		
		// A missing message is created and stored at once, so later calls return the same
		// instance.
		if(ms == null)
		{
			ms = new MessageSpec(operation, binding, service);
			addMessage(ms);
		}
		
		return ms;
	}
	
	public boolean hasMessage(String operation, String binding, String service) throws Exception
	{
		return messages.get(new OperationKey(operation, binding, service)) != null;
	}
	
	public void addMessage(MessageSpec msgSpec) throws Exception
	{
		// Always replaces any message stored under the same key.
		putMessage(msgSpec, true);
	}
	
	/**
	* sets this message in hashtable
	* @param msgSpec the messagespec to be added to the hashtable
	* @param breplace if true, then replace this messagespec, otherwise add only if another message with same name doesn't already exist
	*/
	public void putMessage(MessageSpec msgSpec, boolean breplace) throws Exception
	{					
		OperationKey or = new OperationKey(msgSpec.getOperation(), msgSpec.getBinding(), msgSpec.getService());
		
		// When not replacing, store only if no message has this key yet; an existing one is kept.
		if(!breplace)
			breplace = !this.hasMessage(msgSpec.getOperation(), msgSpec.getBinding(), msgSpec.getService());
		
		if(breplace)
			messages.put(or, msgSpec);
	}
	
	public void removeMessage(MessageSpec msg)
	{
		OperationKey or = new OperationKey(msg.getOperation(), msg.getBinding(), msg.getService());
		
		messages.remove(or);
	}
	
	public void removeMessageByKey(String operation, String binding, String service)
	{
		OperationKey or = new OperationKey(operation, binding, service);
		messages.remove(or);
	}
	
	public void clearMessages()
	{
		// Installs a new map; a map obtained earlier from getMessages keeps its entries.
		messages = new HashMap();
	}
	
	public XmlNode getRoot()
	{
		return root;
	}
	
	/**
	* Replaces the message supplements in the given node with ones built from this object's messages. 
	* Modifies origWsdl.
	**/
	public XmlNode applySupplements(XmlNode origWsdl) throws Exception
	{
		// Returns the same node it was given, changed in place.
		origWsdl = replaceSupplements(origWsdl);
		
		return origWsdl;
	}
	
	/**
	* Replaces the message supplements in this object's root node with ones built from its messages. 
	* Modifies this objects root node.
	**/
	public void applySupplementsToRoot() throws Exception
	{
		root = replaceSupplements(root);
	}
	
	public Map<OperationKey, MessageSpec> getMessages()
	{
		return messages;
	}
	
	public void setMessages(Map<OperationKey, MessageSpec> messages)
	{
		this.messages = messages;
	}
	
	/**
	 * static utility methods
	 */
	public static String[] getServiceNames(XmlNode root, String wsdlItemPath) throws Exception
	{
		// Collects service names from the direct children of every definitions node, embedded WSDL
		// first, then external ones in document order. Matching uses the local name, so prefixed
		// elements count. Duplicate names are kept.
		NodeList mylist = null; 
		List<XmlNode> myDefs = null; 
		String[] bnList = null;
		XmlNode defNode = null;
		List<String> bnNames = new Vector<String>();
		NodeList defList = null;
		Node serviceNode = null;
		
		//find any wsdl definitions in document
		myDefs = findDefinitionNodes(root);
		
		//go through each set of definition nodes and find services in them
 		for(int j = 0; j < myDefs.size(); j++)
		{
			defNode = myDefs.get(j);
	
			if(defNode != null)
			{
				defList = defNode.getChildNodes();
			 
				for(int i = 0; i < defList.getLength(); i++)
				{
					if(defList.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
						//find just services
						if(new XmlNode(defList.item(i)).getNodeNameWithoutPrefix().equals("service"))
						{ 
							serviceNode = defList.item(i);

							//add the service name
							bnNames.add(new XmlNode(serviceNode).getAttribute("name"));
						}
	
					}
				}
			}
		}

		bnList = new String[bnNames.size()];

		for(int k = 0; k < bnNames.size(); k++)
			bnList[k] = bnNames.get(k);

		return bnList;
	}
	
	/**
	 * Returns each binding that has a direct child operation with this name, in
	 * findDefinitionNodes order.
	 */
	public static String[] getBindingNames(XmlNode root, String operation) throws Exception
	{
		List<String> bnNames = new Vector<String>();
		List<XmlNode> myDefs = null; //vector of definition nodes
		NodeList defList = null; //returned list of all nodes
		Node bindingNode = null;
		NodeList boundList = null;
		NodeList mylist = null;
		String[] bnList = null;
		XmlNode defNode = null;
		
		//find any wsdl definitions in document
		myDefs = findDefinitionNodes(root);
		
		for(int j = 0; j < myDefs.size(); j++)
		{
			defNode = myDefs.get(j);

			if(defNode != null)
			{
				defList = defNode.getChildNodes();
				
				for(int i = 0; i < defList.getLength(); i++)
				{
					if(defList.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
						//find just bindings
						if(new XmlNode(defList.item(i)).getNodeNameWithoutPrefix().equals("binding"))
						{ 
							bindingNode = defList.item(i);
							
							//has operations in it
							boundList = bindingNode.getChildNodes();
							
							String bnName = new XmlNode(bindingNode).getAttribute("name");
							
							for(int k = 0; k < boundList.getLength(); k++)
							{
								//get list of operations in binding
								if(boundList.item(k).getNodeType() == Node.ELEMENT_NODE)
								{
									XmlNode boundNode = new XmlNode(boundList.item(k));
									
									//if this is an operation node, then check its name
									if(boundNode.getNodeNameWithoutPrefix().equals("operation"))
									{
										String opName = boundNode.getAttribute("name");

										if(opName.equals(operation))
										{
											//get the name of the binding
											bnNames.add(bnName);
											// Stop at the first match so a binding is listed only
											// once, even if the operation name repeats.
											break;
										}
									}
								}
							}
						}

					}
				}
			}
		}
		
		bnList = new String[bnNames.size()];
		
		for(int i = 0; i < bnNames.size(); i++)
			bnList[i] = bnNames.get(i);
		
		return bnList;
	}
	
	/**
	* Returns node if found, null otherwise.
	**/
	public static XmlNode findWsdl(XmlNode root) throws Exception
	{
		XmlNode wsdlNode = null;
		XmlNode serviceDefNode = null;
		String[] namespaces = {};
		String[] prefixes = {};
		
		// With a ServiceDefinition, only its WSDL child is considered. Otherwise root itself must
		// be named WSDL or ConsolidatedWSDL.
		serviceDefNode = findServiceDefinition(root);
		
		//look for node named WSDL
		if(serviceDefNode != null)
			wsdlNode = serviceDefNode.findChildNodeWithName("WSDL", namespaces, prefixes);
		else
		{
			if(root.getNodeName().equals("WSDL") || root.getNodeName().equals("ConsolidatedWSDL"))
				wsdlNode = root;
		}
			

		return wsdlNode;
	}
	
	/**
	* Return definition nodes as a vector.
	**/
	private static List<XmlNode> findDefinitionNodes(XmlNode root) throws Exception
	{
		// Embedded definitions come first, followed by those under each ExternalWSDL of the first
		// ExternalWSDLs element found. Entries without a definitions child are skipped.
		XmlNode node = null;
		XmlNode defsNode = null;
		List<XmlNode> myDefs = null; //vector of definition nodes

		myDefs = new Vector<XmlNode>();
		node = WsdlSupplements.findWsdl(root);

		if(node != null)
		{
			//look for node named definitions
			defsNode = node.findChildNodeWithName("definitions");

			if(defsNode != null)
				myDefs.add(defsNode);
		}

		XmlNode externalWsdls = root.findDescendentNodeWithName("ExternalWSDLs");

		if(externalWsdls != null)
		{
			NodeList wsdlList = externalWsdls.findChildNodesWithName("ExternalWSDL");

			for(int ndx = 0; ndx < wsdlList.getLength(); ndx++)
			{
				defsNode = new XmlNode(wsdlList.item(ndx)).findChildNodeWithName("definitions");

				if(defsNode != null)
					myDefs.add(defsNode);
			}
		}

		return myDefs;
	}
	
	private Map<OperationKey, MessageSpec> parseMessages(XmlNode root) throws Exception
	{
		XmlNode msNode = null;
		XmlNode tempNode = null;
		Node messageNode = null;
		NodeList xmlNodes = null;

		// Message elements missing or empty in any of operation, binding or service are skipped. A
		// later Message with the same key replaces an earlier one. If several TerminalTypes
		// elements appear, the last one wins.
		Map<OperationKey, MessageSpec> table = new HashMap();
		
		msNode = WsdlSupplements.findMessageSupplements(root);
		
		if(msNode != null)
		{
			xmlNodes = msNode.getChildNodes();
			
			for(int i = 0; i < xmlNodes.getLength(); i++)
			{
				tempNode = new XmlNode(xmlNodes.item(i));
				String nodeName = tempNode.getNodeNameWithoutPrefix();

				if(tempNode.getNodeType() == Node.ELEMENT_NODE && nodeName.equals("Message"))
				{
					//look for the message
					messageNode = xmlNodes.item(i);
					
					String operName = new XmlNode(messageNode).getAttribute("operation");
					String binding = new XmlNode(messageNode).getAttribute("binding");
					String service = new XmlNode(messageNode).getAttribute("service");
				
					if(operName != null && operName.length() > 0 && binding != null && binding.length() > 0 && service != null && service.length() > 0)
						//add message keyed by operation, binding and service
						table.put(new OperationKey(operName, binding, service), new MessageSpec(operName, binding, service, root));
				}
				else if(tempNode.getNodeType() == Node.ELEMENT_NODE && nodeName.equals("TerminalTypes"))
				{
					XmlNode terminalTypesNode = new XmlNode(xmlNodes.item(i));
					
					terminalTypes = new TypeIndex(terminalTypesNode);
				}
			}
		}

		return table;
	}
	
	/**
	* Replaces the MessageSupplements under the node's Supplements with ones built from the messages and returns the node. 
	**/
	private XmlNode replaceSupplements(XmlNode node) throws Exception
	{
		XmlNode prevNode = null;
		XmlNode newNode = null;
		// The XPath matches the first ServiceDefinition/Supplements anywhere in the document.
		// Without one, the node is returned unchanged.
		XmlNode msNode = node.selectSingleNode("//ServiceDefinition/Supplements");
		
		if(msNode != null)
		{ 
			prevNode = msNode.selectSingleNode("MessageSupplements");
			
			// The old MessageSupplements is removed before the new one is built. If building
			// yields no node, the node ends up with none.
			if(prevNode != null)
				msNode.removeChild(prevNode);
			
			newNode = buildSupplements(messages);
			
			if(newNode != null)
				msNode.importChildNode(newNode);
		}
		
		return node;
	}
	
	/**
	* Builds a MessageSupplements node from the messages; returns null if no document could be created.
	**/
	private XmlNode buildSupplements(Map<OperationKey, MessageSpec> messages) throws Exception
	{
		// Element order follows the maps' iteration order, not insertion order. The required flag
		// of default values is not written.
		Document doc = null;
		XmlNode newNode = null;
		String ms = "<MessageSupplements>";
		Iterator<?> operIter= messages.entrySet().iterator();
		Set fieldKeys = null;
		Set<Map.Entry<String, Extension>> defaultExtSet = null;
		Set<Map.Entry<String, DefaultValue>> defaultValueSet = null;
		Map.Entry<String, Field2> fieldPair;
		Map.Entry<String, Extension> defExtension;
		Map.Entry<String, DefaultValue> defValuePair;
		String hdrs = null;

		while(operIter.hasNext())
		{ 
			Map.Entry<OperationKey, MessageSpec> pairs = (Map.Entry<OperationKey, MessageSpec>)operIter.next();

			//add message
			ms += "<Message operation=\"" + XmlUtilities.XmlEncode(pairs.getKey().getOperation()) + "\" binding=\"" + XmlUtilities.XmlEncode(pairs.getKey().getBinding()) + "\" service=\"" + XmlUtilities.XmlEncode(pairs.getKey().getService()) + "\" >";

			fieldKeys = pairs.getValue().getFields().entrySet();

			Iterator fieldIter = fieldKeys.iterator();

			while(fieldIter.hasNext())
			{ 
				// Field entries are taken as path to Field2. The map key, not the Field2's own
				// path, is written as the Field path.
				fieldPair = (Map.Entry<String, Field2>)fieldIter.next();

				Map<String, DefaultValue> defaults = fieldPair.getValue().getDefaultValues();
				Map<String, Extension> exts = fieldPair.getValue().getExtensions();

				ms += "<Field path=\"" + XmlUtilities.XmlEncode(fieldPair.getKey()) + "\" cardinality=\"" + fieldPair.getValue().getCardinality() + "\">";

				if(defaults != null)
				{
					defaultValueSet = defaults.entrySet();

					Iterator<Map.Entry<String, DefaultValue>> defIter = defaultValueSet.iterator();

					while(defIter.hasNext())
					{ 
						defValuePair = defIter.next();

						String present = "false";
						String isnill = "false";
						String value = null;

						if(defValuePair.getValue().isPresent())
							present = "true";

						if(defValuePair.getValue().isNil())
							isnill = "true";

						value = defValuePair.getValue().getValue();

						ms += "<DefaultValue path=\"" + XmlUtilities.XmlEncode(defValuePair.getKey()) + "\" present=\"" + present + "\" nil=\"" + isnill + "\">";

						// Text is written only when the value is not nil and not null, so a nil
						// value becomes an empty element.
						if(!defValuePair.getValue().isNil() && value != null)
							ms += XmlUtilities.XmlEncode(value);

						ms += "</DefaultValue>";
					}
				}

				if(exts != null)
				{
					defaultExtSet = exts.entrySet();

					Iterator<Map.Entry<String, Extension>> extIter = defaultExtSet.iterator();

					while(extIter.hasNext())
					{ 
						defExtension = extIter.next();

						String type = defExtension.getValue().getType();
						String namespace = defExtension.getValue().getNamespace();

						//build extension attributes and node
						ms += "<DefaultExtension path=\"" + XmlUtilities.XmlEncode(defExtension.getKey()) + "\" type=\"" + XmlUtilities.XmlEncode(type) + "\" namespace=\"" + XmlUtilities.XmlEncode(namespace) + "\">";

						ms += "</DefaultExtension>";
					}
				}

				ms += "</Field>";
			}
			//build headers
			if(pairs.getValue().hasHttpCommon())
			{ 
				hdrs = pairs.getValue().getHttpCommon();
				// The HTTP common text is inserted as markup, so it must be well-formed XML
				// content.
				ms += "<HTTPCommon><Headers>" + hdrs + "</Headers></HTTPCommon>";
			}

			ms += "</Message>";
		}

		ms += "</MessageSupplements>";

		//create document and node
		doc = XmlUtilities.getXMLDocument(ms);
		
		// The first child of the parsed document is the MessageSupplements element.
		if(doc != null)
			newNode = new XmlNode(doc.getFirstChild());

		return newNode;
	}
	
	/**
	* Returns null if none found. 
	**/
	public static XmlNode findServiceDefinition(XmlNode papelNode) throws Exception
	{
		XmlNode tempNode = null;
		XmlNode serviceNode = null;

		// A Target whose first non-text child is ServiceDefinition is used directly. Otherwise
		// search under out/Body, and fall back to the whole node when out or its Body is missing.
		if(papelNode.getNodeName().equals("Target"))
		{
			//check whether the first child is the service definition
			tempNode = papelNode.getFirstNonTextChild();

			if(tempNode != null && tempNode.getNodeName().equals("ServiceDefinition"))
				serviceNode = tempNode;
		}

		if(serviceNode == null)
		{
			//look for out
			tempNode = papelNode.findDescendentNodeWithName("out");

			//then look for body
			if(tempNode != null)
				tempNode = tempNode.findChildNodeWithName("Body", new String[0], new String[0]);

			//then look for ServiceDefinition
			if(tempNode != null)
				serviceNode = tempNode.findDescendentNodeWithName("ServiceDefinition");
			else
				serviceNode = papelNode.findDescendentNodeWithName("ServiceDefinition");
		}
		
		return serviceNode;
	}
	
	/**
	* Returns null if not found.
	**/
	public static XmlNode findMessageSupplements(XmlNode papelNode) throws Exception
	{
		XmlNode supplementsNode = null;
		XmlNode serviceNode = null;
		XmlNode messageSuppNode = null;

		// A bare MessageSupplements element is accepted as is, so the constructor can be given one
		// directly.
		if(papelNode.getNodeName().equals("MessageSupplements"))
			messageSuppNode = papelNode;
		else
		{
			//first get to service definition
			serviceNode = WsdlSupplements.findServiceDefinition(papelNode);
	
			//now look for supplements
			if(serviceNode != null)
			{
				supplementsNode = serviceNode.findChildNodeWithName("Supplements", new String[0], new String[0]);
				
				if(supplementsNode != null)
					messageSuppNode = supplementsNode.findChildNodeWithName("MessageSupplements", new String[0], new String[0]);
			}
		}
		
		return messageSuppNode;
	}

	public TypeIndex getTerminalTypes()
	{
		return terminalTypes;
	}
}
