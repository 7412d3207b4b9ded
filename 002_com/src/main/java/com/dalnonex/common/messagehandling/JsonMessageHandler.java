/*
 * Handles JSON content by converting it to XML and back, delegating the real work to an
 * XmlMessageHandler built from the same arguments. decodeContent parses JSON, converts it to XML
 * and decodes it through the inner handler. extractContent takes the inner handler's XML result
 * and turns it back into JSON text. Validity combines this handler's flag with the inner
 * handler's.
 */
package com.dalnonex.common.messagehandling;

import org.json.JSONObject;
import com.dalnonex.common.json.JsonToXml;
import com.dalnonex.common.xml2.XmlNode;

public class JsonMessageHandler extends RestMessage 
{
	private XmlMessageHandler xmlHandler = null;

	protected JsonMessageHandler(
			XmlNode context,
			String bindingName,
			String operationName,
			int messageTypeCode) throws Exception 
	{
		super(context, bindingName, operationName, messageTypeCode);
		xmlHandler = new XmlMessageHandler(context, bindingName, operationName, messageTypeCode);
	}

	protected JsonMessageHandler(
			XmlNode context,
			XmlNode bindingNode,
			String bindingName,
			String operationName,
			int messageTypeCode) throws Exception
	{
		super (context, bindingNode, bindingName, operationName, messageTypeCode);
		xmlHandler = new XmlMessageHandler(context, bindingNode, bindingName, operationName, messageTypeCode);
	}

	
	protected JsonMessageHandler(MessageHandler parent) throws Exception 
	{
		super(parent);
		xmlHandler = new XmlMessageHandler(parent);
	}
	
	protected JsonMessageHandler(MessageHandler parent, String partName) throws Exception 
	{
		super(parent);
		// The inner handler gets the part name as given and resolves it itself; this handler
		// stores its own resolved copy.
		xmlHandler = new XmlMessageHandler(parent, partName);
		
		if (partName != null) {
			this.partName = findPartElement(partName);
		}
	}
	
	@Override
	public String decodeContent(String jsonString) 
	{
		String result = null;
		
		// Any parse or conversion failure is swallowed and null is returned.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			
			if (jsonObject != null) {
				String xmlString = JsonToXml.toXml(jsonObject);
				// Wrapping gives the converted fragment a single root, e.g. "<a>1</a><b>2</b>"
				// becomes "<JSON><a>1</a><b>2</b></JSON>".
				String modifiedString = "<JSON>" + xmlString + "</JSON>";
				result = xmlHandler.decodeContent(modifiedString);
			}
		}
		catch(Exception jsoException ) {
		}
		return result;
	}
	
	@Override
	public String extractContent(String xmlString) 
	{
		String result = null;
		
		try {
			String xmlResult = xmlHandler.extractContent(xmlString);
			
			// A null or empty XML result yields null, not an empty JSON object.
			if (xmlResult != null && xmlResult.length() > 0) {
				result = JsonToXml.fromXml(xmlResult).toString();
			}
		}
		catch(Exception e) {
			result = null;
		}
		return result;
	}
	
	@Override
	public int getMessageTypeCode() {
		return 3;
	}

	@Override
	public String getMessageTypeName() {
		return "application/json";
	}
	
	@Override
	public boolean isFullyValid() {
		boolean isValid = valid;
		
		if (isValid && xmlHandler != null) {
			isValid = xmlHandler.isFullyValid();
		}
		return isValid;
	}
}
