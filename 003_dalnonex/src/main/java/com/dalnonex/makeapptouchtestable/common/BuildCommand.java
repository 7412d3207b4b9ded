/*
 * Holds one build command, made of a name, optional triggers and optional key/value arguments, and
 * renders it as a buildCommand XML element through the XmlDocument and XmlNode wrappers. The name
 * always becomes a name child, and triggers and arguments add their own children only when they
 * are not null.
 */
package com.dalnonex.makeapptouchtestable.common;

import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;

import java.util.Map;

public class BuildCommand {

	public BuildCommand(String name, String[] triggers, Map<String, String> arguments) {
		m_name = name;
		m_triggers = triggers;
		m_arguments = arguments;
	}
	
	public String getName() {
		return m_name;
	}
	
	public XmlNode getXml(XmlDocument document) {
		// The element is built on the first call and cached, so later calls return that same node
		// even when they pass another document, and later edits to the arguments map do not show
		// up in it.
		if (m_xml == null) {
			
			m_xml = new XmlNode(document.createElement(c_xmlBuildCommand));
			
			XmlNode name = new XmlNode(document.createElement(c_xmlName));
			name.setTextContent(m_name);
			m_xml.appendChild(name);
			
			if (m_triggers != null) {
				String triggersAsString = "";
				
				XmlNode triggers = new XmlNode(document.createElement(c_xmlTriggers));
					
				// A comma follows every trigger, so {"full","auto"} becomes "full,auto,", and an
				// empty array gives a triggers element with empty text.
				for (String trigger : m_triggers) {
					triggersAsString = triggersAsString + trigger + ",";
				}
				
				triggers.setTextContent(triggersAsString);
				
				m_xml.appendChild(triggers);
			}
			
			if (m_arguments != null) {
				XmlNode argumentsNode = new XmlNode(document.createElement(c_xmlArguments));
				
				// Each map entry becomes its own dictionary element holding one key and one value,
				// in the map's iteration order.
				for (Map.Entry<String, String> entry : m_arguments.entrySet()) {
					XmlNode dictionary = new XmlNode(document.createElement(c_xmlDictionary));
					XmlNode key = new XmlNode(document.createElement(c_xmlKey));
					XmlNode value = new XmlNode(document.createElement(c_xmlValue));
					
					key.setTextContent(entry.getKey());
					value.setTextContent(entry.getValue());
					
					dictionary.appendChild(key);
					dictionary.appendChild(value);
					
					argumentsNode.appendChild(dictionary);
				}
				
				m_xml.appendChild(argumentsNode);
			}
			
			
		}
		
		return m_xml;
	}
	
	private final static String c_xmlBuildCommand = "buildCommand";
	private final static String c_xmlName = "name";
	private final static String c_xmlTriggers = "triggers";
	private final static String c_xmlArguments = "arguments";
	private final static String c_xmlDictionary = "dictionary";
	private final static String c_xmlKey = "key";
	private final static String c_xmlValue = "value";
	
	
	private XmlNode m_xml = null;
	
	private final String m_name;
	private final String[] m_triggers;
	private final Map<String, String> m_arguments;
}
