package com.dalnonex.common.messagehandling;

import com.dalnonex.common.coordinator.webservice.NVPair;
import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * RestMessage handles REST style messages.
 */
public class RestMessage extends MessageHandler {
    /**
     * Create a new RestMessage.
     *
     * @param aOutputNode   Output node that provides the binding contract.
     * @param aBinding      Binding name.
     * @param aOperation    Operation name.
     * @param aMessageType  Type of message to handle (input, output, or fault).
     */
    public RestMessage(XmlNode aOutputNode, String aBinding, String aOperation, int aMessageType)
        throws Exception {
        super(aOutputNode, aBinding, aOperation, aMessageType);
        // initParts runs after the field initializers, so the bindings it sets are not reset to
        // null by them.
        initParts(aOutputNode, aBinding, aOperation, aMessageType);
    }

    /**
     * Identify the message parts and create corresponding formUrl and document objects as necessary.
     *
     * @param aOutputNode 	Output node containing binding information.
     * @param aBinding		Binding to look for.
     * @param aOperation	Operation to look for.
     * @param aMessageType 	Type of message being set up (e.g., input, output, or fault).
     */
    protected void initParts(XmlNode aOutputNode, String aBinding, String aOperation, int aMessageType)
        throws Exception {
        XmlNode op = MessageGenerator.findBindingOperation(aBinding, aOutputNode, aOperation);
		if (op != null) {
			String nodeType = null;
			switch (aMessageType) {
			case 0:
				nodeType = "input";
				break;
			case 1:
				nodeType = "output";
				break;
			case 2:
				nodeType = "fault";
				break;
			}
			// Plain REST verb bindings are left without part handlers
			if (!((aOperation.equals("get") || aOperation.equals("post")
					|| aOperation.equals("put") || aOperation.equals("delete"))
					&& (aBinding == null || aBinding.equals("RestGetBinding")
					|| aBinding.equals("RestPostBinding") || aBinding.equals("RestPutBinding")
					|| aBinding.equals("RestDeleteBinding")))) {
				// nodeType is null when aMessageType is not 0, 1 or 2.
				XmlNode node = op.findChildNodeWithName(nodeType);
				// An urlEncoded child makes the whole input a params binding with no part name,
				// and content children are then ignored.
				if (node != null && node.findChildNodeWithName("urlEncoded") != null) {
					paramsBinding = new FormUrlEncodedMessage(this);
					paramsContentType = "application/x-www-form-urlencoded";
				} else if (node != null) {
					NodeList children = node.findChildNodesWithName("content");
					int count = children.getLength();
					for (int i = 0; i < count; i++) {
						XmlNode child = new XmlNode(children.item(i));
						String mimeType = child.getAttribute("type");
						String partName = child.getAttribute("part");
						if (mimeType.equals("application/x-www-form-urlencoded")) {
							// A lone form-urlencoded content is the document itself. Next to other
							// content children it is taken as the params part.
							if (count == 1) {
								documentBinding = new FormUrlEncodedMessage(this, partName);
								documentContentType = mimeType;
							} else {
								paramsBinding = new FormUrlEncodedMessage(this, partName);
								paramsContentType = mimeType;
							}	
						} else {
							// Every other MIME type sets the document content type, but only
							// text/xml and application/json create a document binding. With
							// several content children, the last matching one wins.
							documentContentType = mimeType;
						}
						if (mimeType.equals("text/xml")) {
							documentBinding = new XmlMessageHandler(this, partName);						
						} else if (mimeType.equals("application/json")) {
							documentBinding = new JsonMessageHandler(this, partName);
						}
					}
					// A mimeXml child is an XML document part, as a text/xml content is.
					XmlNode mimeXml = node.findChildNodeWithName("mimeXml");
					if (mimeXml != null) {
						documentBinding = new XmlMessageHandler(this, mimeXml.getAttribute("part"));
						documentContentType = "text/xml";
					}
				}
			}
		}
	}
    
    /**
     * Create a new RestMessage. Constructors for subclasses should use this one.
     *
     * @param aOutputNode 		Output node that provides the binding contract.
     * @param aContextNode 		Context node.
     * @param aBinding			Binding name.
     * @param aOperation		Operation name.
     * @param aMessageType		Type of message to handle (input, output, or fault).
     */
    protected RestMessage(XmlNode aOutputNode, XmlNode aContextNode, String aBinding, String aOperation, int aMessageType)
        throws Exception {
        // This constructor does not call initParts, so the message has no params or document
        // binding.
        super(aOutputNode, aContextNode, aBinding, aOperation, aMessageType);
    }

    /**
     * Create a RestMessage from an existing one.
     *
     * @param aObj RestMessage instance used for setting up this instance.
     */
    protected RestMessage(MessageHandler aObj) {
        super(aObj);

        // aObj must be a RestMessage or the cast throws ClassCastException. Only encoded is
        // copied, so paramsBinding and documentBinding stay null in the copy.
        encoded = ((RestMessage)aObj).encoded;
    }

    /**
     * Create an object of the appropriate class for a message that may be contained in this REST message, based on
     * extracted message type information.
     *
     * @param aContentNode      Content node from which to build the sub-message.
     * @param aBinding			Binding to use for processing.
     * @param aMessageType		Messaging type (INPUT, OUTPUT, or FAULT).
     * @return                  Created message handler, or null.
     */
    public RestMessage createSubMessage(XmlNode aContentNode, String aBinding, int aMessageType) throws Exception {
        RestMessage msg = null;

        // Only codes 5 and 8 produce a handler; 8 is FormUrlEncodedMessage's type code. Code 3 and
        // any other code return null.
        switch (detectMessageTypeForOperation(aContentNode, aBinding, aMessageType)) {
            case 3:
                msg = null;
                break;
            case 5:
                msg = new XmlMessageHandler(this);
                break;
            case 8:
                msg = new FormUrlEncodedMessage(this);
                break;
        }

        return msg;
    }

    /**
     * Get the message type.
     * @return Message type.
     */
    @Override
    public int getMessageTypeCode() {
        return 2;
    }

    /**
     * Get the message type name.
     * @return Message type name.
     */
    @Override
    public String getMessageTypeName() {
        return "REST";
    }

    /**
     * Determine if this message type supports setting HTTP headers.
     * @return  True if HTTP headers can be used, false if not.
     */
    @Override
    public boolean supportsHttpHeaders() {
        return true;
    }

    /**
     * Get the prefix used when parameters need to be appended to the endpoint URL.
     * @return Prefix for appending parameters, "" empty string.
     */
    @Override
    protected String getEncodePrefix() {
        return "";
    }

    /**
     * Get the suffix used when parameters need to be appended to the endpoint URL.
     * @return Suffix for appending parameters, "" empty string.
     */
    @Override
    protected String getEncodeSuffix() {
        return "";
    }
    
    /**
     * Extract from content
     * @param   aXml  Content
     * @return String Extracted message payload
     */
    @Override
    public String extractText(XmlNode aXml) {
        String payload = null;
        
        try {
            if (aXml != null) {
                XmlNode node = aXml.findDescendentNodeWithName("REST");
                if (node != null) {
                    // Returns the parent of the first REST element, which is the Content wrapper
                    // built by extractContent. Any failure returns null.
                    payload = node.getParentXmlNode().getOuterXml();
                }
            }
        } catch (Exception e) {}
        return payload;
    }

    
    
    /**
     * Used to unwrap a straight (non-urlEncoded) body when included in an outer Params element.
     * @param aContentXml   Unbound content with the inner document encapsulated as XmlEncoded text
     * @return Modified document with any inner XML unwrapped
     * @throws Exception
     */
    public String unwrapParams(String aContentXml) throws Exception {
        String payload = aContentXml;
        // Unwrapping happens only when the document binding reports type 5; otherwise the content
        // is returned unchanged.
        if ((documentBinding != null) && documentBinding.getMessageTypeCode() == 5) {
            Document doc = XmlUtilities.getXMLDocument(aContentXml);
            if (doc != null) {
                Node docRoot = doc.getFirstChild();
                if (docRoot != null) {
                    //check for target node
                    XmlNode inner = new XmlNode(docRoot).findDescendentNodeWithName("Params");
                    if (inner != null) {
                        
                        //inner node is encoded, so decode
                        String doc2 = inner.getInnerText();
                        // Params text holds XML-escaped markup. Wrapping it in a Document element
                        // gives one root even when there are several top-level elements, and that
                        // Document element replaces Params.
                        Node doc2Node = XmlUtilities.getXMLDocument("<Document>" + doc2 + "</Document>")
                                .getFirstChild();
                        //get parent of inner node
                        XmlNode docParent = inner.getParentXmlNode();
                        //swap old child with new child
                        docParent.removeChild(inner.getNode());
                        docParent.importChildNode(doc2Node);
                        payload = XmlUtilities.serializeDocument(doc);
                    }
                }
            }
        }
        return payload;
    }
    
    /**
     * Implementation of the decodeContent method to process REST messages.
     *
     * @param aContent Content sent from the client to process.
     * @return String  Decoded message payload.
     */
    @Override
    public String decodeContent(String aContent) throws Exception {
		String results = null;
		String params = getParams(aContent);
		String document = getDocument(aContent);
		boolean documentBase64Encoded = isDocumentBase64(aContent);

		if (paramsBinding == null && documentBinding == null) {
			// With no part bindings, the whole content is parsed as XML and mapped directly to the
			// canonical message.
			MessageGenerator generator = MessageGenerator.createGenerator(
					contextNode, bindingName, operationName);
			Document doc = XmlUtilities.getXMLDocument(aContent);
			DocumentCursor reader = new DocumentCursor(new XmlDocument(doc));
			return generator.generateCanonicalMessage(
					contextNode, bindingName, operationName, 0, reader);

		} else {
			if (paramsBinding != null && documentBinding != null){
				Object paramsDoc = null;
				Object documentDoc = null;
				XmlDocument paramsXml = null;
				XmlDocument documentXml = null;
				
				if (params != null) {
					String d = paramsBinding.decodeContent(params);
					if (d != null && d.length()>0){
						Document doc = XmlUtilities.getXMLDocument(d);
						if (doc != null)
							paramsXml = new XmlDocument(doc);
					}
				}
				if (document != null) {
					String d = documentBinding.decodeContent(document);
					if(d != null && d.length()>0){
						Document doc = XmlUtilities.getXMLDocument(d);
						if (doc != null) {
							documentXml = new XmlDocument(doc);
							// The base64 flag is recorded as base64Encoded="true" on the root of
							// the decoded document.
							if (documentBase64Encoded) {
								XmlNode base64EncodedDocAttribute = new XmlNode(documentXml.getDocumentElement());
								base64EncodedDocAttribute.setAttribute("base64Encoded","true");
							} 
						}
					}
				}
				
				//now that we have the individual docs update the result
				MessageGenerator generator = MessageGenerator.createGenerator(
						contextNode, bindingName, operationName);
				
				// The generated skeleton holds one element per part name. Each is removed below
				// and replaced by its decoded part; a part that is absent, null or empty leaves
				// the element removed with nothing in its place.
				Document doc = XmlUtilities.getXMLDocument(
						generator.generateWithNode(operationName, direction, false, null));
				if (doc != null) {
					XmlDocument xmlDoc = new XmlDocument(doc);
					Object restNode = null;
					@SuppressWarnings("unused")
					Object calltypeNode = null;
					
					String queryElement = paramsBinding.getPartName();
					String contentElement = documentBinding.getPartName();
					
					Node rootNode = xmlDoc.getFirstChild();
					XmlNode root = new XmlNode(rootNode);
					
					//check if the query node is there
					XmlNode query = root.findDescendentNodeWithName(queryElement);
					if (query != null) {
						XmlNode toReplace = query.getParentXmlNode();
						toReplace.removeChild(query);
						if (paramsXml != null)
							toReplace.importChildNode(paramsXml.getFirstChild());
					}
					
					//check if the content node is there
					XmlNode content = root.findDescendentNodeWithName(contentElement);
					if (content != null) {
						XmlNode toReplace = content.getParentXmlNode();
						toReplace.removeChild(content);
						if (documentXml != null)
							toReplace.importChildNode(documentXml.getFirstChild());	
					}
					
					//send updated document back
					results = XmlUtilities.serializeDocument(xmlDoc);
				}
			} else {
				if (paramsBinding != null) {
					results = paramsBinding.decodeContent(params);
				} else if (documentBinding != null) {
					results = documentBinding.decodeContent(document);
				}
				
				if (paramsBinding == null && params.length() > 0 && !paramsContentType.equals("text/*")) {
					valid = false;
				}
				if (documentBinding == null && document.length() > 0 && !documentContentType.equals("text/*")) {
					valid = false;
				}
			}
		}
        return results;
    }

    /**
     * Perform any necessary translation of incoming message, as requested by callers.
     * The Location element is always decoded; if the REST message handler targets form urlEncoded content
     * the Params and Document elements are decoded as well.
     * 
     * @param aTarget	Source document to work with.
     * @return Adjusted document.
     * @throws Exception
     */
    @Override
    public String adjustInput(String aTarget) throws Exception {
		String adjusted = aTarget;
        // Each decode works on the result of the previous one. Location is always decoded, and
        // Params and Document only when their binding is form-urlencoded.
        String location = findFirstNode(adjusted, "Location");
        adjusted = location;
        if (paramsBinding != null) {
        	if (paramsBinding instanceof FormUrlEncodedMessage) {
        		String parameters = findFirstNode(adjusted, "Params");
        		adjusted = parameters;
        	}
        }
        if (documentBinding != null) {
        	if (documentBinding instanceof FormUrlEncodedMessage) {
        		String document = findFirstNode(adjusted, "Document");
                adjusted = document;
        	}
        }
		return adjusted;
    }

    /**
     * Perform any necessary translation of outgoing message, as requested by callers.
     * If the REST message handler targets form urlEncoded content we need to convert the outgoing message.
     * 
     * @param aTarget	Source document to work with.
     * @return Adjusted document.
     * @throws Exception
     */
	@Override
	public String adjustOutput(String aTarget) throws Exception {
		String adjusted = aTarget;
        if (paramsBinding != null) {
        	if (paramsBinding instanceof FormUrlEncodedMessage) {
				// Mirrors adjustInput for Params and Document; Location is not encoded here.
				adjusted = encodeElement(adjusted, "Params");	        	
	        }
        }
        if (documentBinding != null) {
        	if (documentBinding instanceof FormUrlEncodedMessage) {
        		adjusted = encodeElement(adjusted, "Document");	
 	        }
 	    }
		return adjusted;
	}

	/**
     * URL-decode the text of the named element and return the updated document.
     */
    public String findFirstNode(String aTarget, String nodeName) throws Exception {
		String adjusted = aTarget;
		Document doc = null;
		// Null or empty input, or a document without the element, is returned unchanged.
		if (adjusted != null && adjusted.length()>0){
			doc = XmlUtilities.getXMLDocument(aTarget);
			XmlNode docXml = new XmlNode(doc.getDocumentElement());
			if (docXml != null) {
				XmlNode target = docXml.findDescendentNodeWithName(nodeName);
				if (target != null){
					// URLDecoder rejects a '%' that is not followed by two hex digits, so "%%"
					// next to an encoded brace is turned into "%25%25" first. For example "%7B%% x
					// %%%7D" becomes "%7B%25%25 x %25%25%7D", which decodes to "{%% x %%}".
					String d = URLDecoder.decode(
							XmlUtilities.XmlDecode(target.getInnerText()).replace("%7B%%", 
									"%7B%25%25").replace("%%%7D", "%25%25%7D"), "utf-8");
					target.setInnerText(d);
					adjusted = XmlUtilities.serializeDocument(doc, true);
				}
			} 
		}		
		return adjusted;
    }
    
    /**
     * Encode an element within the document to correctly handle special characters, based on the element.
     */
    public String encodeElement(String aTarget, String nodeName) throws Exception {
		String adjusted = aTarget;
		Document doc = null;
		if (adjusted != null && adjusted.length()>0){
			doc = XmlUtilities.getXMLDocument(aTarget);
			XmlNode docXml = new XmlNode(doc.getDocumentElement());
			if (docXml != null) {
				XmlNode target = docXml.findDescendentNodeWithName(nodeName);
				if (target != null){
					String location = target.getInnerText();
					String encoded = null;
					if (location != null && location.length()>0){
						String uriPort = null, uriPath = null, uriQuery = null;
						
						if (nodeName.equals("Document")) {
							// Document text gets form encoding instead: spaces become '+', and '&'
							// and '=' become %26 and %3D.
							encoded = URLEncoder.encode(location, "utf-8");
							
						} else {
							
							if (nodeName.equals("Location")) {
								uriPath = uriPort + location;
							} else {
								uriPath = "/";
								uriQuery = location;
							}
							// Building a java.net.URI percent-encodes only characters that are
							// illegal in a path or query, so '&', '=' and '/' survive. Only the
							// raw path or query is read back, and the scheme, host and port never
							// reach the output. As Params, "a b=1&c=2" becomes "a%20b=1&c=2".
							URI uri = new URI("http", null, "www.fakehost.com", 80, uriPath, uriQuery, null);
							if (nodeName.equals("Location")) {
								encoded = uri.getRawPath();
							} else {
								encoded = uri.getRawQuery();
							}
						}
					}
					logger.debug("*** Encoding. original: " + location + " encoded: " + encoded);
					target.setInnerText(encoded);
					adjusted = XmlUtilities.serializeDocument(doc, true);
				}
			} 
		}		
		return adjusted;
    }
            
    /**
     * Implementation of the extractContent method to process REST messages.
     *
     * @param aXml Full message, bound to a Web Service, to process.
     * @return String   Content from message.
     */
    @Override
    public String extractContent(String aXml) throws Exception {
        String restElement = null;
        String params = null;
        String document = null;

		if (paramsBinding == null && documentBinding == null) {
			Document doc = XmlUtilities.getXMLDocument(aXml);
			XmlNode node = new XmlNode(doc.getDocumentElement());
			// Without part bindings, the Content element is returned with every occurrence of the
			// text "ns:" removed.
			return node.findDescendentNodeWithName("Content").getOuterXml()
					.replaceAll("ns:", "");
		} 
        
        String verb = getBindingVerb(contextNode, bindingName, operationName);
        // Builds <Content><REST verb="..."> with Params and Document XML-escaped as text. A part
        // is left out when its binding returns null. extractText and unwrapParams read this shape.
        restElement = "<Content><REST verb=\"" + verb + "\">";
		if (paramsBinding != null) {
			params = paramsBinding.extractContent(aXml);
			if (params != null)
				restElement = restElement + "<Params>" + XmlUtilities.XmlEncode(params) + "</Params>";
		}
		if (documentBinding != null) {
			document = documentBinding.extractContent(aXml);
			if (document != null)
				restElement = restElement + "<Document>" + XmlUtilities.XmlEncode(document) + "</Document>";
		}
		restElement += "</REST></Content>";
		
		return restElement;
    }

    protected String findPartElement(String aPartName) throws Exception {
		String newPartName = null;
		
		// The part is resolved from the binding type to the port type operation, then to the
		// message and its part. A part with an element attribute is replaced by the element's
		// local name; otherwise the part keeps its own name. restParams and restDocument
		// are accepted without a matching part. The result is null when the message is not found.
		XmlNode binding = MessageGenerator.findBinding(bindingName, contextNode);
		String portTypeName = null;
		if (binding != null) {
			portTypeName = binding.getAttribute("type");
			if (portTypeName != null && portTypeName.length()>0) {
				portTypeName = XmlUtilities.getLocalName(portTypeName);
			} 
		}

		XmlNode portOp = MessageGenerator.findPortTypeOperation(portTypeName, contextNode, operationName);
		XmlNode child = null;
		if (portOp != null) {
			child = portOp.findChildNodeWithName(toResponseType(direction));
		}

		XmlNode msgNode = null;
		String[] attrNames = new String[1];
		String[] attrValues = new String[1];
		if (child != null) {
			String msgName = child.getAttribute("message");
			if (msgName != null && msgName.length() > 0) {
				int ndx = msgName.indexOf(":");
				if (ndx > 0) {
					// Only the text after the first ':' is kept, so "tns:Req" becomes "Req".
					msgName = msgName.substring(ndx+1);
				}
				attrNames[0] = "name";
				attrValues[0] = msgName;
				XmlNode definition = contextNode.findDescendentNodeWithName("definitions");
				if (definition != null) {
					msgNode = definition.findChildNodeWithName("message", attrNames, 
							attrValues);
				}
			}
		}

		if (msgNode != null) {
			attrNames[0] = "name";
			attrValues[0] = aPartName;
			XmlNode part = msgNode.findChildNodeWithName("part", attrNames, attrValues);
			if (part != null) {
				newPartName = aPartName;
				String element = part.getAttribute("element");
				if (element != null && element.length() > 0) {
					int ndx = element.indexOf(":");
					if (ndx > 0) {
						element = element.substring(ndx+1);
					}
					newPartName = element;
				}
			} else {
				if (aPartName.equals("restParams") || aPartName.equals("restDocument")) {
					newPartName = aPartName;
				}						
			}
		}	
		return newPartName;
    }
    
    protected String getNodeXml(XmlDocument theEnvelope, String nodeName) throws Exception {
		String params = null;
		
		// Searches under the envelope's first child and serializes the first matching descendant,
		// or returns null when there is none.
		Node envelope = theEnvelope.getFirstChild();
		if (envelope != null) {
			XmlNode body = new XmlNode(envelope);
			if (body != null) {
				XmlNode paramsNode = body.findDescendentNodeWithName(nodeName);
				if (paramsNode != null)
					params = XmlUtilities.serializeNode(paramsNode.getNode());
			}
		}
		return params;
    }
    /**
     * Implementation of the ToContent method to  extract content message payload for passing in REST.
     *
     * @param content Full content message, bound to a Web Service, to process.
     * @return String Content within REST body.
     */
    @SuppressWarnings("unused")
	public String toContent(String content, boolean x) throws Exception {
        // x is ignored.
        return extractContent(content);
    }
    
    /**
     * Extract the formUrl and document portions of messages as necessary.
     */
    public String extractPart(String aXml) throws Exception {
        String results = null;
        
    	if (paramsBinding != null) {
    		if (paramsBinding.hasUrlEncodedInput()) {
				results = paramsBinding.extractPart(aXml);
			}
        }
        if (documentBinding != null) {
        	// When both bindings exist, the document part's result replaces the params result.
        	results = documentBinding.extractPart(aXml);
        }		
        return results;
    }
    
    protected boolean hasUrlEncodedInput() {
		XmlNode node = null;
		boolean encoded = false;
		
		try {
			node = contextNode.findDescendentNodeWithName("definitions");
			if (node != null) {
				node = node.findDescendentNodeWithName("binding");
			}
			if (node != null) {
				String[] attrNames = new String[1];
				String[] attrValues = new String[1];
				attrNames[0] = "name";
				attrValues[0] = operationName;
				// The operation is matched by operationName inside the first binding found. Any
				// exception counts as not encoded.
				node = node.findChildNodeWithName("operation", attrNames, attrValues);
			}
			if (node != null) {
				node = node.findDescendentNodeWithName("input");
			}
			if (node != null) {
				node = node.findDescendentNodeWithName("urlEncoded");
			}
			if (node != null) {
				encoded = true;
			}
		} catch (Exception ex) {
			encoded = false;
		}
    	return encoded;
    }
    
	public void setEncoded(boolean flag) {
		encoded = flag;
	}
	
    public String getPartName() {
    	return partName;
    }
    
    public void setPartName(String aPartName) {
    	partName = aPartName;
    }
    
	/**
	 * Get the default type to use when parsing the stored content message.
	 * @return Type of message (XML, etc.).
	 */
    @Override
    public int getDefaultType() {
        // 0 when there is no document binding.
        int type = 0;
        if (documentBinding != null) {
        	type = documentBinding.getMessageTypeCode();
        }

        return type;
    }
    
    /**
	 * Get the message type of the params binding.
	 * @return Type of message (XML, etc.).
	 */
    public int parseStoredContent() {
        // 0 when there is no params binding.
        int type = 0;
        if (paramsBinding != null) {
        	type = paramsBinding.getMessageTypeCode();
        }

        return type;
    }
    
	/**
	 * Implementation of the toResponseType method for REST.
	 *
	 * @param aContentType Message type (input, output, or fault).
	 *
	 * @return Response type.
	 */
	protected String toResponseType(int aContentType) {
		String type = null;
		switch (aContentType) {
		case 0:
			type = "input";
			break;
		case 1:
			type = "output";
			break;
		case 2:
			type = "fault";
			break;
		default:
			// Unknown codes fall back to "input", unlike initParts, where they leave the node type
			// null.
			type = "input";
			break;
		}
		return type;
	}
	
	/**
     * Return the RestMessage instance used to parse the url_encoded input.
     *
     * @return RestMessage instance for this type.
     */
    public RestMessage getParamsMessage() {
		return paramsBinding;
    }

    /**
     * Return the RestMessage instance used to unmarshal a part.
     *
     * @return RestMessage instance for this type.
     */
    public RestMessage getParamsPart() {
		return paramsBinding;
    }
	
	public boolean isFullyValid() {
		boolean result = valid;
		// The message is valid only if it and both sub-bindings are; checks stop at the first
		// failure.
		if (result && paramsBinding != null) {
			result = paramsBinding.isFullyValid();
		}
		if (result && documentBinding != null) {
			result = documentBinding.isFullyValid();
		}
		return result;
	}
	
	public static String decodeFormValues(String aPairs) throws Exception {
		String results = aPairs;
		if (aPairs != null && aPairs.length() > 0) {
			NVPair[] nvs = splitPairs(aPairs);
			if (nvs != null && nvs.length > 0) {
				for (int i=0; i<nvs.length; i++) {
					if (nvs[i] == null)
						continue;
					try {
						// Values are URL-decoded first and then have '&' and '=' escaped, so the
						// joined result can still be split on those separators. encodeFormValues
						// undoes the two steps in reverse order.
						nvs[i].setValue(URLDecoder.decode(nvs[i].getValue(),"utf-8"));
						
						// escape '&' and '=' left in the decoded value
						nvs[i].setValue(escapeAmpEquals(nvs[i].getValue()));
					} catch (Exception ex) {
						throw ex;
					}
				}
				results = joinPairs(nvs);
			}
		}
		return results;
	}
	
	public static String encodeFormValues(String aPairs) throws Exception {
		String results = aPairs;
		if (aPairs != null && aPairs.length() > 0) {
			NVPair[] nvs = splitPairs(aPairs);
			if (nvs != null && nvs.length > 0) {
				for (int i=0; i<nvs.length; i++) {
					if (nvs[i] != null){
						// restore escaped '&' and '=' before encoding
						nvs[i].setValue(unescapeAmpEquals(nvs[i].getValue()));
								
						nvs[i].setValue(URLEncoder.encode(nvs[i].getValue(),"utf-8"));
					}
				}
				results = joinPairs(nvs);
			}
		}
		return results;
	}
	
	public static String escapeAmpEquals(String  aPairs) {
		// escapeAmpEquals and unescapeAmpEquals must use the same encodeChar values.
		// Changing one without the other breaks round trips through decodeFormValues and
		// encodeFormValues.
		String s = aPairs.replace("&",encodeChar('&'));
		return s.replace("=",encodeChar('='));
	}
	
	public static String unescapeAmpEquals(String  aPairs) {
		String s = aPairs.replace(encodeChar('&'),"&");
		return s.replace(encodeChar('='),"=");
	}
	
	static NVPair[] splitPairs(String aPairs) {
		NVPair[] results = null;
		
		if (aPairs != null && aPairs.length() > 0) {
			String[] pairs = aPairs.split("&");
			ArrayList<String> payloadPairs = new ArrayList<String>();
			String payloadPair = "";
			for (int ndx=0; ndx<pairs.length; ndx++) {
				// Empty pieces, such as those from "&&" or a leading '&', are dropped.
				if (pairs[ndx] == null || pairs[ndx].length() == 0) {
					//skip the empty pair
				} else if (pairs[ndx].endsWith("{%% encode:")) {
					// A piece ending in "{%% encode:" is held back and joined to the next piece
					// with its '&' restored, so an '&' inside that token does not split the pair.
					// "a={%% encode:&x %%}&b=1" yields "a={%% encode:&x %%}" and "b=1".
					payloadPair = payloadPair + pairs[ndx] + "&";
				} else {
					payloadPairs.add(payloadPair+pairs[ndx]);
					payloadPair="";
				}
			}
			if (pairs != null && payloadPairs.size() > 0) {
				results = new NVPair[payloadPairs.size()];
				for (int ndx=0; ndx<payloadPairs.size(); ndx++) {
					results[ndx] = parsePair(payloadPairs.get(ndx));
				}
			}
		}
		
		return results;
	}
	
	static NVPair parsePair(String aPair) {
		NVPair result = null;
		
		if (aPair != null && aPair.length() > 0) {
			// Only the first '=' splits, so "a=x=y" gives name "a" and value "x=y". "a=" gives an
			// empty value, and a piece without '=' gives null.
			int pos = aPair.indexOf("=");
			if (pos != -1) {
				String name = aPair.substring(0,pos);
				String value = "";
				if ((pos+1) < aPair.length()) {
					value = aPair.substring(pos+1);
				}
				
				result = new NVPair();
				result.setName(name);
				result.setValue(value);
			}
		}
		
		return result;
	}
	
	static String joinPairs(NVPair[] nvps) {
		String aPairs = "";
		
		if (nvps != null && nvps.length > 0) {
			for (int ndx=0; ndx<nvps.length; ndx++) {
				if (nvps[ndx] != null) {
					aPairs += nvps[ndx].getName() + "=" + nvps[ndx].getValue();
					if (ndx < nvps.length - 1) {
						aPairs += "&";
					}
				}
			}
		}
		
		return aPairs;
	}
	
	protected Log logger = LogFactory.getLog(getClass());
    protected boolean encoded = false;
	protected RestMessage paramsBinding = null;
	protected RestMessage documentBinding = null;
	protected String partName;
	protected boolean valid = true;
	protected String paramsContentType = "";
	protected String documentContentType = "";
}
