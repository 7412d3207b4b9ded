/*
 * Parses an XML task reply and pulls out the named outputs of its browser action. The constructor
 * checks that the root element is taskResponse and keeps its browserAction child in action.
 * getOutputs then reads that child's Output elements. A null input string skips all checks and
 * leaves action null, so getOutputs returns null.
 */
package com.dalnonex.common.browseraction2;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BrowserActionResponse {
	XmlNode action;
	/**
	 * A parse failure or a root other than taskResponse both raise InvalidXML. A valid root with
	 * no browserAction child raises NoOperation instead.
	 */
	public BrowserActionResponse(String xml) throws Exception {
		if (xml == null) {
			action = null;
			return;
		}
		Document doc = null;
		try {
			doc = XmlUtil.parseDocument(xml);
		} catch (Exception ex) {
			throw new CommonException("CommonException.BrActReq.InvalidXML", ex);
		}
		Node taskResponse = doc.getDocumentElement();
		if (taskResponse == null || !taskResponse.getNodeName().equals("taskResponse")) {
			throw new CommonException("CommonException.BrActReq.InvalidXML");
		}
		action = (new XmlNode(taskResponse)).getChild("browserAction");
		if (action == null) {
			throw new CommonException("CommonException.BrActReq.NoOperation");
		}
	}
	
	/**
	 * Gives one row per Output element found under the Outputs child of browserAction. Column 0
	 * holds the name attribute and column 1 the serialize() text of the whole element. For
	 * example, outputs named a and b give a 2x2 array. Returns null, not an empty array, when
	 * there is no action, no Outputs or no Output.
	 */
	public String[][] getOutputs() throws Exception {
		String[][] outputs = null;
		if (action != null) {
			XmlNode outputsNode = action.getChild("Outputs");
			if (outputsNode != null) {
				NodeList outputList = outputsNode.getChildElementsNamed("Output");
				if (outputList != null && outputList.getLength() > 0) {
					outputs = new String[outputList.getLength()][2];
					for (int index = 0; index < outputList.getLength(); ++index) {
						NamedNodeMap attributes = outputList.item(index).getAttributes(); 
						// Every Output must carry a non-empty name attribute. A missing attribute
						// map, attribute or value stops the whole call with NoOutputName, and no
						// partial result is returned.
						if (attributes == null) {
							throw new CommonException("CommonException.BrActResp.InvalidXML.NoOutputName");
						}
						Node outputNode = attributes.getNamedItem("name");
						if (outputNode == null) {
							throw new CommonException("CommonException.BrActResp.InvalidXML.NoOutputName");
						}
						String name = outputNode.getNodeValue();
						if (name == null || name.length() < 1) {
							throw new CommonException("CommonException.BrActResp.InvalidXML.NoOutputName");
						}
						outputs[index][0] = name;
						outputs[index][1] = (new XmlNode(outputList.item(index))).serialize();
					}
				}
			}
		}
		return outputs;
	}	
}
