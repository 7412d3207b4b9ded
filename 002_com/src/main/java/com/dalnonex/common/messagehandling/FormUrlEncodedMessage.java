package com.dalnonex.common.messagehandling;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * FormUrlEncodedMessage handles application/x-www-form-urlencoded messages.
 */
public class FormUrlEncodedMessage extends RestMessage {
	/**
	 * Create a new FormUrlEncodedMessage.
	 *
	 * @param aOutputNode   Output node that provides the binding contract.
	 * @param aBinding      Binding name.
	 * @param aOperation    Operation name.
	 * @param aMessageType  Type of message to handle (input, output, or fault).
	 */
	protected FormUrlEncodedMessage(XmlNode aOutputNode, String aBinding, String aOperation, int aMessageType) throws Exception {
		super(aOutputNode, aBinding, aOperation, aMessageType);
	}

	/**
	 * Create a new FormUrlEncodedMessage.
	 *
	 * @param aOutputNode 		Output node that provides the binding contract.
	 * @param aContextNode		Context node.
	 * @param aBinding			Binding name.
	 * @param aOperation		Operation name.
	 * @param aMessageType		Type of message to handle (input, output, or fault).
	 */
	public FormUrlEncodedMessage(XmlNode aOutputNode, XmlNode aContextNode, String aBinding, String aOperation, int aMessageType) throws Exception {
		super(aOutputNode, aContextNode, aBinding, aOperation, aMessageType);
	}

	/**
	 * Create a FormUrlEncodedMessage from an existing one.
	 *
	 * @param aObj Message handler used for setting up this instance.
	 */
	protected FormUrlEncodedMessage(MessageHandler aObj) throws Exception {
		super(aObj);
	}

	/**
     * Create a FormUrlEncodedMessage from an existing one.
     *
     * @param aObj Message handler used for setting up this instance.
     * @param aPartName name of part for the parameter binding
     */
    protected FormUrlEncodedMessage(MessageHandler aObj, String aPartName) throws Exception {
		super(aObj);
		// A null part name leaves partName null, so decoding and extraction work on the whole form
		// body.
		if (aPartName != null)
			partName = findPartElement(aPartName);
	}

	/**
	 * Implementation of the decodeContent method to process Application Form messages.
	 * This method provides binding from a simple key-value input to an xml content.
	 * @param aContent Content sent from the client to process.
	 * @return Decoded message payload.
	 */
	@Override
	public String decodeContent(String aContent) {
		String results = null;
		XmlDocument xmlDoc = null;
		try {
		    // valid is reset on every call so that an earlier failure does not carry over. Any
		    // exception below leaves results null, so this method never throws.
		    valid = true;
			MessageGenerator generator = MessageGenerator.createGenerator(
					contextNode, bindingName, operationName);
			Document doc = XmlUtilities.getXMLDocument(generator.generateWithNode(operationName, direction, false,
					null));
			xmlDoc = new XmlDocument(doc);
			
			int parmCount = 0;
			int istartPos = 0;
			int istopPos = 0;
			int iequalPos = 0;
			int ipos = 0;
			
			// skip a leading '&'
            if (aContent.indexOf(38, 0) == 0) {
            	aContent = aContent.substring(1, aContent.length());
            }			
			// Pairs are found by scanning for '=' and then for the next '&'. "a=1&b=2" gives a/1,
			// then b/2. The loop stops when no '=' follows the last position. A pair with nothing
			// after '=' has a null value and leaves its element untouched.
			while (istopPos > -1) {				
				iequalPos = aContent.indexOf('=', istopPos);
				
				if (iequalPos > -1) {
					parmCount++;
				} else {
					break;
				}
				String paramName = null;
				String paramValue = null;
				
				istartPos = istopPos;
				ipos = iequalPos+1;
				int iampPos = istopPos;
				if (istartPos > 0){
					istartPos = istartPos + 1;
				}
				istopPos = aContent.indexOf('&', istopPos+1);
				
				if (istopPos < 0)
					istopPos = aContent.length();
				
				paramName = aContent.substring(istartPos, iequalPos);
				if (istopPos > ipos){
					paramValue = aContent.substring(ipos, istopPos);
				}
				
				
				XmlNode bodyElementElement = new XmlNode(xmlDoc.getFirstChild());
				XmlNode bodyElement = null;
				if (partName != null) {
					bodyElement = bodyElementElement.findDescendentNodeWithName(partName);
					bodyElementElement = bodyElement;
				}
				if (bodyElementElement != null){
					XmlNode target = bodyElementElement.findDescendentNodeWithName(paramName.trim());
					if (target != null && paramValue != null) {
						target.setInnerText(paramValue);
					} else if (target == null && partName != null) {
						// Under restParams, a name with no matching element is appended as a new
						// element. Under any other part it marks the message invalid.
						if (partName.equals("restParams")) {
							Node paramElement = bodyElement.getOwnerDocument().createElement(paramName);
							paramElement.setTextContent(paramValue != null ? paramValue : "");
							bodyElement.appendChild(paramElement);
						} else {
							valid = false;
						}
					}
				} else {
				    if (partName != null)
				        valid = false;
				}
			}
			
			Node restMsg = xmlDoc.getFirstChild();
			if (restMsg != null) {
				XmlNode restMsgXml = new XmlNode(restMsg);
				if (partName != null) {
					restMsgXml = restMsgXml.findDescendentNodeWithName(partName);
				}
				if (restMsgXml != null) {
					if (partName != null) {
						int nodeCount = 0;
						NodeList children = restMsgXml.getChildNodes();
						for (int ndx=0; ndx<children.getLength(); ndx++) {
							if (children.item(ndx).getNodeType() == Node.ELEMENT_NODE) {
								++nodeCount;
							}
						}
						// Every pair must fill exactly one element of the part, so a missing,
						// extra or repeated name makes the counts differ and marks the message
						// invalid. Elements appended under restParams are counted too.
						if (nodeCount != parmCount) {
							valid = false;
						}
					}
					results = restMsgXml.getOuterXml();
				}
			} 
		} catch (Exception ex) {	
			
		}
		return results;
	}

	/**
	 * Implementation of the extractContent method to process Application Form messages.
	 * @param result Full message, bound to a Web Service, to process.
	 * @return Content from message.
	 */
	@Override
	public String extractContent(String result) {
		String results = null;
		try {
			Document doc = XmlUtilities.getXMLDocument(result);
			XmlDocument xmlDoc = new XmlDocument(doc);
			Node firstNode = null;
			if (xmlDoc != null) {
				int ndx = 0;
				// Without a part name, the form is the first element child of FORM/Body; with one,
				// it is the element named by the part.
				if (partName == null) {
					XmlNode form = new XmlNode(xmlDoc.getFirstChild()).findDescendentNodeWithName("FORM");
					XmlNode body = form == null ? null : form.findDescendentNodeWithName("Body");
					if (body != null) {
						NodeList nodes = body.getChildNodes();
						boolean found = false;
						while  ( ndx < nodes.getLength() && !found) {
							Node node = nodes.item(ndx);
							if  ( node.getNodeType() == Node.ELEMENT_NODE) {
								found = true;
								firstNode = node;
							} else {
								ndx++;
							}
						}
					}
				} else {
					firstNode = new XmlNode(xmlDoc.getFirstChild()).findDescendentNodeWithName(partName);
				}
				if (firstNode != null) {
					NodeList nodes = new XmlNode(firstNode).getChildNodes();
					results = "";
					boolean first = true;
					for (ndx=0; ndx<nodes.getLength(); ndx++) {
						XmlNode pair = new XmlNode(nodes.item(ndx));
						if  ( pair.getNodeType() == Node.ELEMENT_NODE) {
							String value = pair.getInnerText();
							
							if (first){
								// Pairs are joined with '&' using local names, and values are not
								// URL-encoded here. The result is an empty string when no form
								// element is found and null on any exception.
								results = XmlUtilities.getLocalName(pair.getNodeName()) + "="+value;
								first = false;
							} else {
								results += '&' + XmlUtilities.getLocalName(pair.getNodeName()) + "=" + value;
							}
						}
					}
				} else {
					results = "";
				}
				
			} 

		} catch (Exception ex) {	
			results = null;
		}
		return results;
	}

	/**
	 * Get the message type.
	 * @return Message type.
	 */
	@Override
	public int getMessageTypeCode() {
		return 8;
	}

	/**
	 * Get the message type name.
	 * @return Message type name.
	 */
	@Override
	public String getMessageTypeName() {
		return "application/x-www-form-urlencoded";
	}

    private static final char AMPERSAND = '&';
}
