/*
 * Picks a message handler for a WSDL operation and holds one message that can exist as a parsed
 * XML element, as raw encoded text, or as body text. The static factories read the operation's
 * binding in the WSDL to get a type constant, then build a SOAP, REST, JSON or JMS subclass. Each
 * instance converts lazily between the raw string and the parsed element through parseContent and
 * the subclass hooks decodeContent, encodeContent, getPrefix and getSuffix. Static helpers
 * stream-parse a native HTTP message into a RestMessage2 with multipart parts, look up bindings,
 * policies and endpoint addresses, and rewrite WS-Addressing header elements.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.HttpPart;
import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.responsehandling.BodyExtractType;
import com.dalnonex.common.supplements.MessageDefinition;
import com.dalnonex.common.supplements.SupplementRegistry;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Cloneable is needed by copy(), which uses Object.clone, so a copy shares every field value,
 * including the parsed DOM element, with the original.
 */
public abstract class MessageHandler
	implements Cloneable {

	/**
	 * Decides whether setHttpHeaders and getHttpHeaders store and return headers or throw
	 * CommonException.
	 */
	public abstract boolean supportsHttpHeaders();

	public abstract int getMessageType();

	public abstract int getEncodingId();

	public abstract String getOperationName();

	/**
	 * Called by getContent to turn body text into the encoded content form when no raw encoded
	 * content is stored.
	 */
	public abstract String encodeContent(String unencodedContent)
		throws Exception;

	/**
	 * Called by parseContent and by the message-node constructor before the text is parsed as XML.
	 */
	public abstract String decodeContent(String encodedContent)
		throws Exception;

	/**
	 * Used by the message-node constructor and by setMessage to turn an element into text that
	 * decodeContent or setRawContent can take.
	 */
	public abstract String serialize(XmlNode messageElement);

	/**
	 * getPrefix and getSuffix wrap the XML-escaped content in getFullMessage.
	 */
	protected abstract String getSuffix();

	protected abstract String getPrefix();

	/**
	 * These type numbers are shared by the WSDL type detection, both factory switches and
	 * toResponseType; TYPE_NONE makes getMessageTypeFromWsdl throw.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_SOAP = 1;
	public static final int TYPE_REST = 2;
	public static final int TYPE_JSON = 3;
	public static final int TYPE_PHP_SERIALIZED = 4;
	public static final int TYPE_XML = 5;
	public static final int TYPE_HTML = 6;
	public static final int TYPE_TEXT = 7;
	public static final int TYPE_FORM_URLENCODED = 8;
	public static final int TYPE_JMS = 9;
	public static final int TYPE_OTHER = 10;

	/**
	 * The MIME constants are matched with exact equals, so a value with parameters such as
	 * "application/json; charset=utf-8" does not match MIME_JSON.
	 */
	public static final String MIME_JSON = "application/json";
	public static final String MIME_PHP_SERIALIZED = "application/vnd.php.serialized";
	public static final String MIME_XML = "text/xml";
	public static final String MIME_HTML = "text/html";
	public static final String MIME_FORM_URLENCODED = "application/x-www-form-urlencoded";
	public static final String MIME_TEXT_ANY = "text/*";
	
	public static final String PROTOCOL_JMS = "JMS" ;

	protected static final String SOAP11_ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	protected static final String SOAP12_ENVELOPE_NS = "http://www.w3.org/2003/05/soap-envelope";

	protected static final String WSDL_SOAP11_NS = "http://schemas.xmlsoap.org/wsdl/soap/";
	protected static final String WSDL_SOAP12_NS = "http://schemas.xmlsoap.org/wsdl/soap12/";
	
	public static final int SOAP_VERSION_1 = 1 ;
	public static final int SOAP_VERSION_2 = 2 ;

	/**
	 * Passed unchanged into every subclass constructor and copied by init and by the copy
	 * constructor.
	 */
	protected int variant;

	/**
	 * encodePlaceholder joins these around one character, and extractChar reads that character
	 * back from after the first colon.
	 */
	public static final String ENCODE_PREFIX = "{%% encode:";
	public static final String ENCODE_SUFFIX = " %%}";
	
	/** WS-Addressing MessageID placeholder */
	public static final String WSA_MESSAGE_ID_PLACEHOLDER="{%%System-property:message:WSA-MessageID%%}" ;
	/** WS-Addressing To placeholder */
	public static final String WSA_TO_PLACEHOLDER="{%%System-property:message:WSA-To%%}" ;
	
	/** WS-Addressing Namespace */
	public static final String WSA_NAMESPACE = "http://www.w3.org/2005/08/addressing";
	/**
	 * applyAddressing compares MessageId without regard to case, so it also matches "MessageID";
	 * addAddressingPlaceholders matches the literal "MessageID" instead.
	 */
	public static final String WSA_MESSAGE_ID_ELEMENT = "MessageId";
	public static final String WSA_TO_ELEMENT = "To";
	public static final String WSA_ACTION_ELEMENT = "Action";
	public static final String WSA_REPLY_TO_ELEMENT = "ReplyTo";
	public static final String WSA_ADDRESS_ELEMENT = "Address";
	public static final String WSA_ANONYMOUS_URI = "http://www.w3.org/2005/08/addressing/anonymous";
	
	/**
	 * Returns the content unchanged here; subclasses may override this and preProcess to transform
	 * text after or before handling.
	 */
	public String postProcess(String content)
		throws Exception {
		return content;
	}

	public String preProcess(String content)
		throws Exception {
		return content;
	}

	/**
	 * Leaves messageElement null and contentState 0, so hasMessage is false until content is set.
	 */
	protected MessageHandler(XmlNode wsdlDocument, String bindingName, String operationName, int variant) {
		init(wsdlDocument, bindingName, operationName, variant);
	}

	/**
	 * Uses variant 0 and no binding name, so the binding is looked up from the operation name
	 * alone.
	 */
	public static MessageHandler create(XmlNode messageNode, XmlNode wsdlDocument, String operationName) throws Exception {
		return create(messageNode, wsdlDocument, operationName, 0);
	}
	
	public static MessageHandler create(XmlNode messageNode, XmlNode wsdlDocument, String operationName, int variant) throws Exception {
		return create(messageNode, wsdlDocument, null, operationName, variant);
	}
	
	/**
	 * Always takes the request side (0) for detection. In that mode getMessageTypeFromWsdl returns
	 * SOAP, REST or JMS, or throws CommonException, so this method either returns a handler or
	 * throws. Only the SOAP handler gets messageNode; the REST and JMS handlers start without a
	 * message.
	 */
	public static MessageHandler create(XmlNode messageNode, XmlNode wsdlDocument, String bindingName, String operationName, int variant) throws Exception {

		MessageHandler handler = null;

		// The message type is taken from the wsdl, not from messageNode
		int messageType = getMessageTypeFromWsdl(wsdlDocument, bindingName, operationName, 0);

		switch (messageType) {
		case TYPE_NONE:
			handler = null;
			break;
		case TYPE_SOAP:
			handler = new SoapMessageHandler(messageNode, wsdlDocument, bindingName, operationName, variant);
			break;
		case TYPE_REST:
			handler = new RestMessage(wsdlDocument, bindingName, operationName, variant);
			break;
		case TYPE_JMS :
			handler = new JmsProtocol( wsdlDocument, bindingName, operationName, variant ) ;
			break ;
		default:
			handler = null;
			break;
		}

		return handler;
	}

	/**
	 * Treats messageNode itself as the WSDL document when detecting the type, then builds the
	 * handler from that same node.
	 */
	public static MessageHandler createForElement(XmlNode messageNode, String operationName) throws Exception {
		int messageType = getMessageTypeForBinding(messageNode, operationName, 0);
		return createForType(messageType, messageNode, operationName, 0);
	}

	public static MessageHandler createForType(int messageType, XmlNode wsdlDocument, String operationName) throws Exception {
		return createForType(messageType, wsdlDocument, operationName, 0);
	}
	
	public static MessageHandler createForType(int messageType, XmlNode wsdlDocument, String operationName, int variant) throws Exception {
		return createForType(messageType, wsdlDocument, null, operationName, variant);
	}
	
	/**
	 * Unlike create, this trusts the caller's type, builds a JsonMessageHandler for TYPE_JSON, and
	 * builds the SOAP handler without a message node. XML, HTML, text, form, PHP-serialized and
	 * unknown types give null, so callers must check the result.
	 */
	public static MessageHandler createForType(int messageType, XmlNode wsdlDocument, String bindingName, String operationName, int variant) throws Exception {

		MessageHandler handler = null;

		switch (messageType) {
		case TYPE_NONE:
		case TYPE_XML:                // 5
		case TYPE_HTML:               // 6
		case TYPE_TEXT:               // 7
		case TYPE_FORM_URLENCODED:    // 8
		case TYPE_OTHER:              // 10
			handler = null;
			break;
		case TYPE_SOAP:
			handler = new SoapMessageHandler(wsdlDocument, bindingName, operationName, variant);
			break;
		case TYPE_REST:
			handler = new RestMessage(wsdlDocument, bindingName, operationName, variant);
			break;
		case TYPE_JSON:               // 3
			handler = new JsonMessageHandler(wsdlDocument, bindingName, operationName, variant);
			break;
		case TYPE_PHP_SERIALIZED:     // 4
			handler = null;
			break;
		case TYPE_JMS :
			handler = new JmsProtocol( wsdlDocument, bindingName, operationName, variant) ;
			break ;
		default:
			handler = null;
			break;
		}

		return handler;
	}

	/* Detects the message type of the generated message elements */
	public static int detectMessageType(XmlNode messageNode) {

		// Checks are ordered: an Envelope element wins, then a REST or JMS marker, then a FORM
		// element whose type attribute is "SOAP" or "REST". Any other form type, or no content
		// element, stays TYPE_NONE.
		int result = TYPE_NONE;

		XmlNode contentNode = getContentElement(messageNode);

		if (contentNode != null) {
			String elementName = contentNode.getElementName();
			if (elementName.equals("Envelope")) {
				result = TYPE_SOAP;
			} else if (contentNode.find("REST") != null) {
				result = TYPE_REST;
			} else if (contentNode.find("JMS")  != null) {
				result = TYPE_JMS ;
			} else if (elementName.equals("FORM") ){
				String formType = contentNode.getAttributeValue("type") ;
				// getAttributeValue's result is compared by calling equals on it, so the FORM
				// element must carry a type attribute here.
				if (formType.equals("SOAP")) {
					result = TYPE_SOAP ;
				} else if (formType.equals("REST")) {
					result = TYPE_REST;
				}
			}
		}

		return result;
	}

	// Handler state; not thread safe.
	private XmlNode messageElement;
	/**
	 * Holds the WSDL that the subclass and loadHeaders query for bindings, services and
	 * supplements.
	 */
	protected XmlNode wsdlDocument;
	protected String operationName;
	protected String bindingName;
	/**
	 * Holds text whose meaning is set by contentState: 0 means no raw text, 1 means encoded
	 * content (returned by getContent), 2 means body or form text (returned by getBody).
	 */
	private String rawMessage;
	protected int contentState;
	/**
	 * Set only by loadHeaders and setHttpHeaders; the copy constructor leaves it null, while
	 * copy() carries it over through clone.
	 */
	private String httpHeaders = null;

	/**
	 * Resets all message state. setFormContent and setRawContent call it first because
	 * parseContent prefers an existing messageElement, so a stale element would otherwise hide the
	 * new raw text.
	 */
	protected void init(XmlNode wsdlDocument, String bindingName, String operationName, int variant) {
		this.messageElement = null;
		this.wsdlDocument = wsdlDocument;
		this.operationName = operationName;
		this.bindingName = bindingName;
		this.rawMessage = null;
		this.contentState = 0;
		this.variant = variant;
	}

	/**
	 * For non-FORM content, serializes the message node with the subclass serializer, trims it,
	 * decodes it and parses it, keeping the first child as messageElement. FORM content is kept as
	 * the content element itself. Any exception, including a message with no content element,
	 * leaves messageElement null, so hasMessage then depends only on raw content.
	 */
	protected MessageHandler(XmlNode messageNode, XmlNode wsdlDocument, String bindingName, String operationName, int variant) {
		init(wsdlDocument, bindingName, operationName, variant);

		try {
			XmlNode contentNode = getContentElement(messageNode);
			if (!contentNode.getElementName().equals("FORM")) {
				String messageString = this.serialize(messageNode);
				if (messageString != null) {
					messageString = decodeContent(messageString.trim());
					Document messageDocument = XmlUtil.parseDocument(messageString);
					Node messageRoot = new DocumentWrapper(messageDocument).getFirstChild();
					if (messageRoot != null) {
						this.messageElement = new XmlNode(messageRoot);
					}
				}
			} else {
				this.messageElement = contentNode;
			}
		} catch (Exception e) {
			this.messageElement = null;
		}
	}

	/**
	 * Shares the references of the other handler rather than copying the DOM; httpHeaders is not
	 * carried over.
	 */
	protected MessageHandler(MessageHandler other) {
		this.messageElement = other.messageElement;
		this.wsdlDocument = other.wsdlDocument;
		this.operationName = other.operationName;
		this.rawMessage = other.rawMessage;
		this.contentState = other.contentState;
		this.variant = other.variant;
		this.bindingName = other.bindingName;
	}

	private static Log logger = LogFactory.getLog(MessageHandler.class);

	/**
	 * Combines headers from the message's Content/HTTPCommon/Headers element with the HTTP common
	 * headers of the supplement definition for this operation. The supplement part comes first:
	 * supplement "Accept: a" and message "X: b" give "Accept: a\r\nX: b". If either part is
	 * missing the other is used alone, and with neither the field becomes null.
	 */
	public void loadHeaders(XmlNode messageNode) throws Exception {

		String headers = null;
		XmlNode headersElement = getHeadersElement(messageNode);
		if (headersElement != null) {
			headers = headersElement.serialize().trim();
		}

		// Look in supplements
		String supplementHeaders = null;

		// When no binding name is known, it is taken from the name attribute of the parent of the
		// node findBinding returns and stored in the field, so later calls on this handler reuse
		// it.
		if ( bindingName == null ) {
			XmlNode bindingNode = MessageGenerator.findBinding(bindingName, wsdlDocument, operationName ) ;
			if ( bindingNode != null ) {
				XmlNode parentNode = bindingNode.getParentElement() ;
				if (parentNode != null) {
					bindingName = parentNode.getAttributeValue("name") ;
				}
			}
		}

		XmlNode serviceNode = MessageGenerator.findService(bindingName, wsdlDocument, operationName);

		String serviceName =  null ;

		if (serviceNode != null) {
			serviceName = serviceNode.getAttributeValue("name") ;
		}

		MessageDefinition definition = null;
		SupplementRegistry registry = new SupplementRegistry(wsdlDocument);

		if (registry != null) {
			// A supplement definition is fetched or created only when both the binding and the
			// service name were resolved; otherwise only the message's own headers count.
			if ( bindingName != null && serviceName != null) {
				definition = registry.getOrCreateMessage(operationName, bindingName, serviceName);
			}
		}

		if (definition != null) {
			supplementHeaders = definition.getHttpCommon();
		}

		if (headers == null && supplementHeaders == null) {
			this.httpHeaders = null;
		} else if (headers == null) {
			this.httpHeaders = supplementHeaders;
		} else if (supplementHeaders == null) {
			this.httpHeaders = headers;
		} else {
			this.httpHeaders = supplementHeaders + "\r\n" + headers;
		}
	}

	/**
	 * A SOAP Envelope is returned as its whole serialized element, while REST, JMS and FORM
	 * content gives the inner content of the content element. Returns null when there is no
	 * content element, and wraps any failure in CommonException, using toString when the exception
	 * has no message.
	 */
	public static String getMessageFromContent(XmlNode messageNode)
		throws Exception {

		String result = null;
		XmlNode contentNode = getContentElement(messageNode);
		try {
			if (contentNode != null) {
				if (contentNode.getElementName().equals("Envelope")) {
					result = contentNode.serialize().trim();
				} else {
					result = contentNode.getInnerContent().trim();
				}
			}
		} catch (Exception e) {
			logger.error("Error in getMessageFromContent", e);
			String exceptionMessage = e.getMessage();
			if (exceptionMessage == null) {
				exceptionMessage = e.toString();
			}
			throw new CommonException("CommonException.MsgHandler.ErrorRetrievingMessage", exceptionMessage);
		}

		return result;
	}

	/**
	 * Inside Content, a SOAP marker takes precedence over REST, and REST over JMS. For SOAP the
	 * Envelope must be a direct child of the SOAP element; for REST and JMS the result is the
	 * element that holds the marker, not the marker itself. If none matched and a FORM element is
	 * found, the whole message node is returned. Exceptions are swallowed and give null.
	 */
	public static XmlNode getContentElement(XmlNode messageNode) {

		XmlNode result = null;

		try {
			if (messageNode != null) {
				XmlNode contentNode = messageNode.find("Content");
				if (contentNode != null) {
					XmlNode soapNode = contentNode.find("SOAP");
					if (soapNode != null) {
						XmlNode envelopeNode = soapNode.getChild("Envelope");
						if (envelopeNode != null) {
							result = envelopeNode;
						}
					}
					else {
						XmlNode restNode = contentNode.find("REST");
						if (restNode != null) {
							result = restNode.getParentElement();
						}
						else {
							XmlNode jmsNode = contentNode.find("JMS");
							if (jmsNode != null) {
								result = jmsNode.getParentElement();
							}
						}
					}
				}
				if ((result == null) && (messageNode.find("FORM") != null)) {
					result = messageNode;
				}
			}
		} catch (Exception e) {
			// Ignore
		}

		return result;
	}

	public static int detectMessageTypeByOperation(XmlNode wsdlNode,
	                                               String operationName)
		throws Exception {

		return getMessageTypeForBinding(wsdlNode, operationName, 0);
	}

	/**
	 * Passes no binding name, so getMessageTypeFromWsdl resolves the binding through operationName
	 * alone, and it throws when no type is found.
	 */
	public static int getMessageTypeForBinding(XmlNode wsdlNode, String operationName, int requestOrResponse) throws Exception {

		return getMessageTypeFromWsdl(wsdlNode, null, operationName, requestOrResponse);
	}

	/* Checks for a JMS binding */
	public static boolean isJmsBinding(XmlNode wsdlDocument) throws Exception {

		boolean result = false;

		if (wsdlDocument != null) {
			
			XmlNode binding = wsdlDocument.find("binding");

			if (binding != null) {

				XmlNode binding2 = binding.getChild("binding");
				if (binding2 != null) {
					String nodeName = binding2.getNodeName();
					if (XmlUtil.getPrefix(nodeName).equals("jms")) {
						result = true;
					}

				}
			}
			
		}

		return result;
	}
	
	/**
	 * Returns true for a null document, a document with no definitions, or no bindings at all.
	 * Bindings without an inner binding element are skipped, and the first inner binding whose
	 * prefix is not "http" returns false at once.
	 */
	public static boolean isHttpBindingOnly(XmlNode wsdlDocument) throws Exception {

		boolean result = true;

		if (wsdlDocument != null) {
			
			XmlNode definitionsNode = wsdlDocument.find("definitions");

			if (definitionsNode != null) {
				
				NodeList nodes = definitionsNode.getChildrenByName("binding");
				for (int nodeCount = 0; nodeCount < nodes.getLength(); nodeCount++) {

					XmlNode bindingNode = new XmlNode(nodes.item(nodeCount)).find("binding");
					if (bindingNode != null) {
						XmlNode portTypeNode = bindingNode.getChild("binding");
						if (portTypeNode != null) {
							String nodeName = portTypeNode.getNodeName();
							String prefix = XmlUtil.getPrefix(nodeName);
							if (prefix.equals("http") == false) {
								return false;
							}
						}
					}

				}
			}
			
		}

		return result;
	}
	
	/**
	 * The parent of the node returned by findBinding is searched for a child binding; a "jms"
	 * prefix on it gives TYPE_JMS and skips the operation checks. Otherwise the returned node's
	 * child operation decides: a soapAction attribute, or a binding namespace containing
	 * "wsdl/soap" (both WSDL_SOAP11_NS and WSDL_SOAP12_NS contain it), means SOAP. A location
	 * attribute means REST for requests, and for responses the output content MIME type decides.
	 * Any failure, or no type, ends in CommonException.
	 */
	public static int getMessageTypeFromWsdl(XmlNode wsdlNode, String bindingName, String operationOrBinding, int requestOrResponse) throws Exception {

		int typeNumber = 0;

		try {
			if (wsdlNode != null) {
				
				XmlNode operationNode = null;
				XmlNode portTypeNode = null;
				XmlNode definitionsNode = null;
				XmlNode bindingNode = MessageGenerator.findBinding(bindingName, wsdlNode, operationOrBinding) ;				

				if (bindingNode != null) {
					portTypeNode = bindingNode.getParentElement();
				}

				if (portTypeNode != null) {
					
					definitionsNode = portTypeNode.getParentElement();
					XmlNode bindingNode2 = portTypeNode.getChild("binding");
					if (bindingNode2 != null) {
						String nodeName = bindingNode2.getNodeName();
						if (XmlUtil.getPrefix(nodeName).equals("jms")) {
							// 9 is TYPE_JMS; keeping operationNode null skips the SOAP/REST block
							// below.
							typeNumber = 9 ;
						}	
					}

					if (typeNumber != 9)
						operationNode = bindingNode.getChild("operation");
				}

				String namespace = null;

				if (operationNode != null && typeNumber != 9)
				{
					String nodeName = null;
					bindingNode = portTypeNode.getChild("binding");
					
					if (bindingNode != null) { 
						nodeName = bindingNode.getNodeName();
						String bindingPrefix = null;
						if (nodeName.indexOf(':') >= 0) {
							bindingPrefix = nodeName.substring(0, nodeName.indexOf(':'));
						}

						// The binding prefix is resolved first on the parent element and then on
						// the definitions element, so a declaration on either one is found.
						if (bindingPrefix != null) {
							namespace = portTypeNode.getAttributeValue("xmlns:" + bindingPrefix);
							if (namespace == null || namespace.length() == 0)
								namespace = definitionsNode.getAttributeValue("xmlns:" + bindingPrefix);
						}
					}

					if (operationNode.getAttributes().getNamedItem("soapAction") != null || (namespace != null && namespace.indexOf("wsdl/soap") >= 0)) {
						// Has soapAction --> type:soap
						typeNumber = TYPE_SOAP;
					} else if (operationNode.getAttributes().getNamedItem("location") != null) {
						// Has no soapAction but has location --> Get the
						// type:rest type:json
						if (requestOrResponse == 1) {
							// It is a response message
							XmlNode parentPortNode = operationNode.getParentElement();
							XmlNode outputNode = parentPortNode.getChild("output");
							if (outputNode != null) {
								outputNode = outputNode.getChild("content");
							}
							if (outputNode != null) {
								String outputType = outputNode.getAttributeValue("type");
								if (outputType.equals(MIME_JSON)) {
									typeNumber = TYPE_JSON;
								} else if (outputType.equals(MIME_PHP_SERIALIZED)) {
									typeNumber = TYPE_PHP_SERIALIZED;
								} else if (outputType.equals(MIME_XML)) {
									typeNumber = TYPE_XML;
								} else if (outputType.equals(MIME_HTML)) {
									typeNumber = TYPE_HTML;
								} else if (outputType.indexOf("text") == 0) {
									typeNumber = TYPE_TEXT;
								} else {
									typeNumber = TYPE_NONE;
								}
							} else {
								typeNumber = TYPE_NONE;
							}
						} else {
							typeNumber = TYPE_REST;
						}
					} else {
						typeNumber = TYPE_NONE;
					}
				}
			}
		} catch (Exception exp) {
			logger.error("getMessageTypeFromWsdl failed.", exp);
			typeNumber = TYPE_NONE;
		}

		if (typeNumber == TYPE_NONE) {
			// Thrown outside the try block, so callers see a CommonException rather than a
			// TYPE_NONE return value.
			throw new CommonException("CommonException.MessageHandler.NoMessageType", operationOrBinding, bindingName);
		}

		return typeNumber;
	}

	/**
	 * SOAP requests always extract a SOAP body. For REST, the response side is detected and mapped
	 * through toResponseType; bindingName is passed in the operation position, which
	 * getMessageTypeFromWsdl forwards to findBinding as operationOrBinding. A REST response with
	 * no detectable type throws rather than returning NONE.
	 */
	public static BodyExtractType createResponse(int requestType, XmlNode wsdlDocument, String operationName, String bindingName) throws Exception {

		BodyExtractType result = BodyExtractType.NONE;

		switch (requestType) {
		case TYPE_SOAP:
			result = BodyExtractType.SOAP;
			break;
		case TYPE_REST:
			result = toResponseType(getMessageTypeForBinding(wsdlDocument, bindingName, 1));
			break;
		default:
			result = BodyExtractType.NONE;
		}

		return result;
	}

	/**
	 * A null messageElement raises an exception that is swallowed, so this returns false when
	 * nothing has been parsed.
	 */
	protected boolean hasFormContent() {
		boolean result = false;

		try {
			XmlNode formNode = messageElement.getChild("FORM");
			if (formNode != null) {
				result = true;
			}
		} catch (Exception e) {
			// Ignore
		}

		return result;
	}

	/**
	 * A parsed element counts on its own; raw text counts only when contentState marks it as
	 * content or body.
	 */
	public boolean hasMessage() {
		return this.messageElement != null || (this.contentState != 0 && this.rawMessage != null);
	}

	/**
	 * Body text stored in mode 2 is returned as it is. Otherwise the message is parsed (decoding
	 * mode-1 raw text if needed) and the root's inner content is returned. Example: after
	 * setRawContent the state is 1, getValueForMode(2) is null, parseContent decodes and parses
	 * the raw text, and the inner content comes back.
	 */
	public String getBody()
		throws Exception {

		String result = null;

		result = getValueForMode(2);

		if (result == null && parseContent() == true) {
			result = messageElement.getInnerContent();
		}

		return result;
	}

	/**
	 * Encoded content stored in mode 1 is returned verbatim; in any other state the body is
	 * fetched and passed through the subclass encodeContent, so after setFormContent the form text
	 * is encoded anew.
	 */
	public String getContent()
		throws Exception {

		String result = null;
		result = getValueForMode(1);

		if (result == null) {
			String body = getBody();
			if (body != null) {
				result = encodeContent(body);
			}
		}

		return result;
	}

	/**
	 * Returns null when nothing can be parsed; otherwise the content is XML-escaped and wrapped in
	 * the subclass prefix and suffix.
	 */
	public String getFullMessage()
		throws Exception {

		String result = null;

		if (parseContent() == true) {
			result = getPrefix() + XmlUtil.escapeXml(getContent()) + getSuffix();
		}

		return result;
	}

	/**
	 * The text is accepted only if it parses and a FORM element is found; otherwise the handler is
	 * left as it was, without error. The whole input string becomes the mode-2 raw text, so
	 * getBody returns it including any wrapper around FORM, while messageElement is set to the
	 * FORM node and parseContent therefore does not parse it again.
	 */
	public void setFormContent(String newContent)
		throws Exception {

		if (newContent != null) {
			DocumentWrapper wrapper = new DocumentWrapper(newContent);
			if (wrapper != null) {
				XmlNode formNode = new XmlNode(wrapper.getFirstChild()).find("FORM");
				if (formNode != null) {
					// Clear content properly now before setting new content
					this.init(this.wsdlDocument, this.bindingName, this.operationName, this.variant);

					this.messageElement = formNode;
					this.contentState = 2;
					this.rawMessage = newContent;
				}
			}
		}
	}

	/**
	 * A null argument changes nothing. Clearing messageElement through init makes the next getBody
	 * decode and parse this text instead of returning an older element.
	 */
	public void setRawContent(String newContent)
		throws Exception {

		if (newContent != null) {
			// Clear content properly now before setting new content
			this.init(this.wsdlDocument, this.bindingName, this.operationName, this.variant);

			this.contentState = 1;
			this.rawMessage = newContent;
		}

	}

	/**
	 * Raw state is cleared first; the root of the parsed input is then serialized by the subclass
	 * and stored as mode-1 encoded content. If the input yields no root, raw state stays cleared
	 * and any earlier parsed element remains.
	 */
	public void setMessage(String newMessage)
		throws Exception {

		this.contentState = 0;
		this.rawMessage = null;

		DocumentWrapper wrapper = new DocumentWrapper(newMessage);
		if (wrapper != null && wrapper.getFirstChild() != null) {
			XmlNode root = new XmlNode(wrapper.getFirstChild());
			setRawContent(this.serialize(root));
		}
	}

	/**
	 * Object.clone makes a shallow copy, so the copy and the original share the same DOM element
	 * and WSDL node, and changes to the element are seen by both.
	 */
	public MessageHandler copy()
		throws Exception {

		MessageHandler result = (MessageHandler) super.clone();

		return result;
	}

	public void setHttpHeaders(String headers) {

		if (this.supportsHttpHeaders()) {
			this.httpHeaders = headers;
		} else {
			throw new CommonException("CommonException.MsgHandler.HTTPHeadersNotSupported");
		}
	}

	public String getHttpHeaders() {

		if (this.supportsHttpHeaders()) {
			return this.httpHeaders;
		} else {
			throw new CommonException("CommonException.MsgHandler.HTTPHeadersNotSupported");
		}
	}

	/**
	 * Returns the raw text only when it was stored in the requested mode (1 content, 2 body), so
	 * each getter ignores raw text of the other kind.
	 */
	protected String getValueForMode(int encodingMode) {

		String result = null;

		if (this.contentState == encodingMode) {
			result = this.rawMessage;
		}

		return result;
	}

	/**
	 * A parsed element is reused. Otherwise raw text in mode 1 or 2 is decoded by the subclass and
	 * parsed, and its first child is kept. Empty text or a parse failure returns false and leaves
	 * messageElement null, so the next call tries again.
	 */
	private boolean parseContent()
		throws Exception {

		boolean result = false;

		if (this.messageElement != null) {
			result = true;
		} else {
			String content = null;

			if (this.contentState == 1 && this.rawMessage != null && this.rawMessage.length() > 0) {
				content = decodeContent(this.rawMessage);
			} else if (this.contentState == 2 && this.rawMessage != null && this.rawMessage.length() > 0) {
				// If the content being set is form content, then the raw message
				// is what is used.
				content = decodeContent(this.rawMessage);
			}

			if (content != null && content.length() > 0) {
				try {
					Document contentDocument = XmlUtil.parseDocument(content);
					if (contentDocument != null) {
						Node contentRoot = contentDocument.getFirstChild();
						if (contentRoot != null) {
							this.messageElement = new XmlNode(contentRoot);
							result = true;
						}
					}
				} catch (Exception e) {
					// Ignore
				}
			}
		}

		return result;
	}

	/**
	 * Only JSON, PHP-serialized, XML, HTML and text have an extraction type; SOAP, REST, form,
	 * other and unknown numbers all give NONE.
	 */
	private static BodyExtractType toResponseType(int type) {
		BodyExtractType result = BodyExtractType.NONE;

		switch (type) {
		case TYPE_NONE:
		case TYPE_SOAP:
		case TYPE_REST:
		case TYPE_FORM_URLENCODED:
		case TYPE_OTHER:
		default:
			result = BodyExtractType.NONE;
			break;
		case TYPE_JSON:
			result = BodyExtractType.JSON;
			break;
		case TYPE_PHP_SERIALIZED:
			result = BodyExtractType.PHP_SERIALIZED;
			break;
		case TYPE_XML:
			result = BodyExtractType.XML;
			break;
		case TYPE_HTML:
			result = BodyExtractType.HTML;
			break;
		case TYPE_TEXT:
			result = BodyExtractType.TEXT;
			break;

		}

		return result;
	}

	/**
	 * Unlike getMessageTypeFromWsdl, this locates the operation by name across all bindings and
	 * returns TYPE_NONE instead of throwing when nothing matches. SOAP is chosen first; otherwise
	 * the input (0) or output side's content MIME decides.
	 */
	public static int getMessageTypeForOperation(XmlNode wsdlDocument, String operationName, int requestOrResponse) throws Exception {

		int typeNumber = TYPE_NONE;

		XmlNode operationNode = null;
		operationNode = findOperation(wsdlDocument, operationName);
		if (operationNode != null) {

			// First determine if a SOAP Action is present
			if (hasSoapAction(wsdlDocument, operationNode)) {
				typeNumber = TYPE_SOAP;
			} else {
				typeNumber = getMessageTypeFromIO(operationNode, requestOrResponse);
			}
		}

		return typeNumber;
	}

	/**
	 * Returns the first matching operation in the first binding, in document order, that has one.
	 * With a null operationName the first operation of any binding is taken.
	 */
	protected static XmlNode findOperation(XmlNode wsdlDocument, String operationName) throws Exception {
		XmlNode operationNode = null;
		if (wsdlDocument != null) {
			XmlNode definitions = wsdlDocument.find("definitions");
			NodeList bindings = definitions.getChildrenByName("binding");
			for(int loop = 0; loop < bindings.getLength(); loop++){
				XmlNode binding = new XmlNode(bindings.item(loop));
				if (binding != null) {
					if (operationName != null) {
						operationNode = binding.findWithAttributes("operation", new String[] { "name" }, new String[] { operationName });
						if (operationNode != null) {
							return operationNode;
						}
					} else {
						operationNode = binding.find("operation");
						if (operationNode != null) {
							return operationNode;
						}
					}
				}
			}
		}

		return operationNode;
	}

	/**
	 * The binding namespace is found through the prefix of the binding element located from the
	 * operation's parent, checked first on that element and then on definitions. The soapAction
	 * attribute is read from the operation element found inside operationNode, so that element
	 * must exist.
	 */
	private static boolean hasSoapAction(XmlNode wsdlDocument, XmlNode operationNode) throws Exception {
		boolean result = false;

		XmlNode definitions = wsdlDocument.find("definitions");
		XmlNode binding = new XmlNode(operationNode.getParentNode()).find("binding");
		XmlNode operation = operationNode.find("operation");

		String bindingName = binding.getNodeName();
		String bindingPrefix = null;
		if (bindingName.indexOf(':') >= 0) {
			bindingPrefix = bindingName.substring(0, bindingName.indexOf(':'));
		}

		String namespace = null;
		if (bindingPrefix != null) {
			namespace = binding.getAttributeValue("xmlns:" + bindingPrefix);
			if (namespace == null || namespace.length() == 0)
				namespace = definitions.getAttributeValue("xmlns:" + bindingPrefix);
		}

		if (operation.getAttributes().getNamedItem("soapAction") != null || (namespace != null && namespace.indexOf("wsdl/soap") >= 0)) {
			// Has soapAction --> type:soap
			result = true;
		}

		return result;
	}

	/**
	 * Any requestOrResponse other than 0 reads the output side. A content element with an empty or
	 * missing type gives TYPE_NONE, and a side with a urlEncoded element but no content gives
	 * TYPE_FORM_URLENCODED.
	 */
	private static int getMessageTypeFromIO(XmlNode operationNode, int requestOrResponse) throws Exception {
		int typeNumber = TYPE_NONE;

		XmlNode inputOrOutput = null;

		if (requestOrResponse == 0) {
			inputOrOutput = operationNode.find("input");
		} else {
			inputOrOutput = operationNode.find("output");
		}

		XmlNode contentNode = null;

		if (inputOrOutput != null) {
			contentNode = inputOrOutput.find("content");

			if (contentNode != null) {
				String contentType = contentNode.getAttributeValue("type");

				if (contentType != null && contentType.length() > 0) {
					typeNumber = getMessageTypeForMime(contentType);
				}
			} else {
				XmlNode urlEncodedNode = inputOrOutput.find("urlEncoded");
				if (urlEncodedNode != null) {
					typeNumber = TYPE_FORM_URLENCODED;
				}
			}
		}

		return typeNumber;
	}

	/**
	 * Exact matches are tried before the "text" prefix test, so "text/xml" and "text/html" keep
	 * their own types, while "text/plain" or "text/csv" give TYPE_TEXT. "application/xml" matches
	 * nothing and gives TYPE_NONE.
	 */
	private static int getMessageTypeForMime(String mime) {
		int typeNumber = TYPE_NONE;

		if (mime.equals(MIME_JSON)) {
			typeNumber = TYPE_JSON;
		} else if (mime.equals(MIME_PHP_SERIALIZED)) {
			typeNumber = TYPE_PHP_SERIALIZED;
		} else if (mime.equals(MIME_XML)) {
			typeNumber = TYPE_XML;
		} else if (mime.equals(MIME_HTML)) {
			typeNumber = TYPE_HTML;
		} else if (mime.equals(MIME_FORM_URLENCODED)) {
			typeNumber = TYPE_FORM_URLENCODED;
		} else if (mime.indexOf("text") == 0) {
			typeNumber = TYPE_TEXT;
		} else {
			typeNumber = TYPE_NONE;
		}

		return typeNumber;
	}

	/**
	 * Empty attribute arrays put no attribute constraint on the search, so the first Content,
	 * HTTPCommon and Headers elements by name are taken.
	 */
	private XmlNode getHeadersElement(XmlNode xmlNode) throws Exception {

		XmlNode headerNode = null;

		XmlNode contentNode = xmlNode.findWithAttributes("Content", new String[0], new String[0]);
		if (contentNode != null) {
			XmlNode httpCommonNode = contentNode.findWithAttributes("HTTPCommon", new String[0], new String[0]);
			if (httpCommonNode != null) {
				headerNode = httpCommonNode.findWithAttributes("Headers", new String[0], new String[0]);
			}
		}

		return headerNode;
	}

	/**
	 * Gives the serialized Location element, or "" when it is absent or the text does not parse.
	 */
	public static String getLocation(String String)
		throws Exception {

		return extractElementText(String, "Location");
	}

	/**
	 * Text whose first non-blank character is '<' is treated as XML and reduced to its Params
	 * element; any other text is returned unchanged. An empty or all-blank argument makes
	 * charAt(0) throw StringIndexOutOfBoundsException.
	 */
	public static String getParams(String String)
		throws Exception {

		String result = String;
		
		// A plain parameter string is returned as it is
		if (String.trim().charAt(0) == '<') 
			result = extractElementText(String, "Params");
		
		return result;
	}

	public static String getDocument(String String)
		throws Exception {

		return extractElementText(String, "Document");
	}

	/**
	 * True only when a Document element carries base64Encoded exactly "true"; unparsable text
	 * gives false.
	 */
	public static boolean isBase64Document(String String) {

		boolean result = false;

		XmlNode docNode = findElement(String, "Document");
		if (docNode != null) {
			String base64Encoded = docNode.getAttributeValue("base64Encoded");
			if (base64Encoded != null && base64Encoded.equals("true")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns "" rather than null when the element is missing, so callers can concatenate the
	 * result without a null check.
	 */
	private static String extractElementText(String String, String elementName)
		throws Exception {

		String result = "";

		XmlNode elemNode = findElement(String, elementName);
		if (elemNode != null) {
			result = elemNode.serialize();
		}

		return result;
	}

	/**
	 * Any parse failure is swallowed and gives null; the search starts at the first child of the
	 * parsed document.
	 */
	private static XmlNode findElement(String String, String elementName) {

		XmlNode result = null;

		try {
			Document doc = XmlUtil.parseDocument(String);
			if (doc != null) {
				Node docRoot = doc.getFirstChild();
				if (docRoot != null) {
					XmlNode root = new XmlNode(docRoot);
					XmlNode elemNode = root.find(elementName);
					if (elemNode != null) {
						result = elemNode;
					}
				}
			}
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * Reads the text in two streaming passes. The first pass takes the text of the first Headers
	 * element in document order. The second moves to Content and then REST, reads the verb
	 * attribute, and collects Params, Location, Document and MultiPartDocument children until the
	 * end of the document. A CommonException passes through unchanged; any other failure is logged
	 * with the whole input and wrapped in CommonException.
	 */
	public static RestMessage2 parseHttpMessage(String nativeHttpMessage) throws Exception {

		RestMessage2 result = null;
		String headers = null;

		try {

			if (nativeHttpMessage != null) {
				result = new RestMessage2();
				boolean foundElement = false;

				XMLStreamReader streamReader = xmlInputFactory.createXMLStreamReader(new StringReader(nativeHttpMessage));
				foundElement = advanceToElement(streamReader, "Headers");

				if (foundElement == true) {
					headers = streamReader.getElementText();
				}
				streamReader.close();

				streamReader = xmlInputFactory.createXMLStreamReader(new StringReader(nativeHttpMessage));

				if (advanceToElement(streamReader, "Content") == true) {

					if (advanceToElement(streamReader, "REST") == true) {

						// Defaults are set only once a REST element is found, so absent children
						// read as "" and not null.
						result.params = "";
						result.location = "";
						result.document = "";
						result.base64Encoded = false;
						result.description = null;
						result.httpHeaders = null;
						result.failed = false;

						result.verb = streamReader.getAttributeValue(null, "verb");
						if (result.verb == null) {
							result.verb = "";
						}

						// Read the REST element.
						while (true) {

							int ev = streamReader.next();

							if (ev == XMLStreamReader.START_ELEMENT) {

								String localName = streamReader.getLocalName();
								if (localName != null) {

									if (localName.equals("Params")) {
										result.params = streamReader.getElementText();
										if (result.params == null) {
											result.params = "";
										}
									} else if (localName.equals("Location")) {
										result.location = streamReader.getElementText();
										if (result.location == null) {
											result.location = "";
										}
									} else if (localName.equals("Document")) {
										String temp = streamReader.getAttributeValue(null, "base64Encoded");
										if (temp != null && temp.equals("true")) {
											result.base64Encoded = true;
										} else {
											result.base64Encoded = false;
										}

										result.document = streamReader.getElementText();
										if (result.document == null) {
											result.document = "";
										}
									} else if (localName.equals("MultiPartDocument")) {
										result.httpHeaders = new ArrayList<HttpPart>();
										result.failed = true;

										if (headers != null) {
											BufferedReader bufReader = new BufferedReader(new StringReader(headers));
											String line;
											String[] head;
											// The boundary comes from a Content-Type line that
											// mentions multipart. "Content-Type:
											// multipart/form-data; boundary=abc" splits on ';'
											// into "Content-Type: multipart/form-data" and "
											// boundary=abc", and the text after '=' gives "abc". A
											// later matching line overwrites an earlier one.
											if (headers.contains("multipart")) {
												while ((line = bufReader.readLine()) != null) {

													if (line.contains("Content-Type") && line.contains("multipart")) {

														head = line.split(";");

														for (int count = 0; count < head.length; count++) {
															if (head[count].contains("boundary")) {
																result.description = head[count].split("=")[1].trim();
																break;
															}
														}
													}
												}
											} else {
												result.description = null;
											}
										}

										// Steps through the MultiPartDocument until its end tag,
										// handing each Parts element to readParts, which consumes
										// up to the Parts end tag.
										while (true) {
											ev = streamReader.next();

											if (ev == XMLStreamReader.END_ELEMENT) {

												localName = streamReader.getLocalName();
												if (localName.equals("MultiPartDocument")) {
													break;
												}

											}

											if (ev == XMLStreamReader.START_ELEMENT) {

												localName = streamReader.getLocalName();
												if (localName.equals("Parts")) {
													readParts(streamReader, result);
												}

											}

										}

									}

								}

							} else if (ev == XMLStreamReader.END_DOCUMENT) {
								break;
							}

						}
					}

				}

				streamReader.close();

				if ((result.verb.equals("POST") || result.verb.equals("PUT")) && !result.document.isEmpty() && result.failed) {
					throw new CommonException("CommonException.MsgHandler.InvalidMultiPartXML");
				}

			}

		} catch (Exception e) {
			if (e instanceof CommonException)
				throw e;
			
			logger.error("Error in getHttpMessageContents processing native message: " + nativeHttpMessage, e);
			String exceptionMessage = e.getMessage();
			if (exceptionMessage == null)
				exceptionMessage = e.toString();

			throw new CommonException("CommonException.MsgHandler.ErrorRetrievingMessage", exceptionMessage);
		}
		return result;

	}

	/**
	 * Accumulates headers and body while inside a Part, and on each Part end tag adds a part and
	 * resets the accumulators. getElementText consumes the end tags of Headers and Body, so only
	 * Part and Parts end tags reach the END_ELEMENT branch.
	 */
	private static void readParts(XMLStreamReader streamReader, RestMessage2 msg) throws XMLStreamException {

		String localName = null;
		String body = "";
		String headersfound = "";
		boolean base64Encoded = false;
		Map<String, String> partheaders = new HashMap<String, String>();

		while (true) {

			int ev = streamReader.next();

			if (ev == XMLStreamReader.END_ELEMENT) {

				localName = streamReader.getLocalName();
				if (localName.equals("Parts")) {
					break;
				} else if (localName.equals("Part")) {
					addPart(body, partheaders, base64Encoded, msg);
					partheaders = new HashMap<String, String>();
					body = "";
					base64Encoded = false;
				}

			} else if (ev == XMLStreamReader.START_ELEMENT) {

				localName = streamReader.getLocalName();

				if (localName.equals("Headers")) {
					headersfound = streamReader.getElementText();
					partheaders = parseHeaders(headersfound, partheaders);
				} else if (localName.equals("Body")) {
					String temp = streamReader.getAttributeValue(null, "base64Encoded");
					if (temp != null && temp.equals("true")) {
						base64Encoded = true;
					} else {
						base64Encoded = false;
					}
					body = streamReader.getElementText();
				}

			}

		}
	}

	/**
	 * Splits on runs of CR and LF, then splits each trimmed line at its first colon only.
	 * "Content-Type: text/plain" gives the pair ("Content-Type", "text/plain"), "X-Id:a:b" keeps
	 * the value "a:b", lines without a colon are dropped, and a repeated name overwrites the
	 * earlier value. The given map is filled and returned.
	 */
	private static Map<String, String> parseHeaders(String headerfound, Map<String, String> partheaders) {

		String[] headerlines = headerfound.trim().split("[\\r\\n]+");
		String[] temp;

		for (int loop = 0; loop < headerlines.length; loop++) {
			temp = headerlines[loop].trim().split(":", 2);
			if (temp.length == 2) {
				partheaders.put(temp[0], temp[1].trim());
			}

		}
		return partheaders;
	}

	/**
	 * A part with neither body nor headers is skipped. Base64 bodies are decoded with
	 * commons-codec into bytes; other bodies stay text. msg.httpHeaders must already exist, which
	 * the MultiPartDocument branch guarantees.
	 */
	private static void addPart(String body, Map<String, String> partheaders, boolean encoded, RestMessage2 msg) {

		if (body.isEmpty() && partheaders.isEmpty()) {
			return;
		}

		HttpPart part = null;

		if (encoded) {

			byte[] decode = Base64.decodeBase64(body.getBytes());
			part = new HttpPart(decode, partheaders);
		} else {
			part = new HttpPart(body, partheaders);
		}

		msg.httpHeaders.add(part);

	}

	/**
	 * Leaves the reader on the matching start element so the caller can read its attributes or
	 * text. It stops at END_DOCUMENT and returns false, which keeps next() from being called past
	 * the end of the document.
	 */
	private static boolean advanceToElement(XMLStreamReader reader,
	                                        String elementName)
		throws Exception {

		boolean found = false;

		while (true) {

			int ev = reader.next();

			if (ev == XMLStreamReader.START_ELEMENT) {
				String localName = reader.getLocalName();
				if (localName != null && localName.equals(elementName)) {
					found = true;
					break;
				}
			}

			if (ev == XMLStreamReader.END_DOCUMENT) {
				break;
			}
		}

		return found;
	}

	/**
	 * Each DOM lookup runs while holding the lock of the WSDL's DOM document, so callers that lock
	 * the same document do not traverse it concurrently; Java monitors are reentrant, so the
	 * nested blocks do not deadlock. Without a binding name, each binding is scanned for an inner
	 * binding holding the named operation. The verb attribute of the chosen binding's child
	 * binding is returned, or null.
	 */
	public static String getVerbFromBinding(XmlNode wsdlDocument, String bindingName, String operationName) throws Exception {

		String serviceVerb = null;
		XmlNode definitions = null;
		XmlNode bindingNode = null;
		XmlNode bindingNode1 = null;
		synchronized (wsdlDocument.getDocument()) {
			definitions = wsdlDocument.find("definitions");
		}
		XmlNode operationNode = null;
		if (definitions != null) {
			synchronized (wsdlDocument.getDocument()) {
				definitions = definitions.find("definitions");
			}
		}
		if (definitions != null) {
			if (bindingName == null) {
				synchronized (wsdlDocument.getDocument()) {
					NodeList bindings = definitions.getChildrenByName("binding");
					for (int loop = 0; loop < bindings.getLength(); loop++) {
						bindingNode = new XmlNode(bindings.item(loop));
						XmlNode bindingNode2 = bindingNode.find("binding");
						if (bindingNode2 != null) {
							synchronized (wsdlDocument.getDocument()) {
								operationNode = bindingNode2.findWithAttributes("operation", new String[] { "name" }, new String[] { operationName });
							}
							if (operationNode != null) {
								break;
							}
						}
						// Resetting bindingNode when this binding has no matching operation
						// ensures that the last binding scanned is not used by mistake after the
						// loop.
						if (operationNode == null) {
							bindingNode = null;
						}

					}
				}
			} else {
				synchronized (wsdlDocument.getDocument()) {
					bindingNode = definitions.findWithAttributes("binding", new String[] { "name" }, new String[] { bindingName });
				}
			}
		}
		if (bindingNode != null) {
			synchronized (wsdlDocument.getDocument()) {
				bindingNode1 = bindingNode.getChild("binding");
			}
			if (bindingNode1 != null) {
				serviceVerb = bindingNode1.getAttributeValue("verb");
			}
		}

		return serviceVerb;
	}

	/**
	 * Example: '&' gives "{%% encode:& %%}".
	 */
	public static String encodePlaceholder(Character encodeChar) {
		String encodePlaceHolder = ENCODE_PREFIX + (new Character(encodeChar)) + ENCODE_SUFFIX;
		return encodePlaceHolder;
	}

	/**
	 * Returns the character right after the first colon, so "{%% encode:& %%}" gives '&'. No
	 * colon, or a colon at index 0, gives null; a colon as the last character makes charAt throw.
	 */
	public static Character extractChar(String strWithChar) {
		Character encodeChar = null;
		int assignmentSign = strWithChar.indexOf(":");
		if (assignmentSign > 0)
			encodeChar = strWithChar.charAt(assignmentSign + 1);
		return encodeChar;
	}

	public static XmlNode getRecordedResponse(XmlNode xmlNode) {
		return xmlNode.find("RecordedResponse");
	}

	public static XmlNode getHttpHeadersElement(XmlNode xmlNode)
		throws Exception {

		return xmlNode.getChild("HTTPHeaders");
	}

	/**
	 * The node must have Content/BinaryData, since the decoded bytes go straight into the String
	 * constructor. Without a charset the bytes are read as UTF-8, and an unknown charset name
	 * raises UnsupportedEncodingException.
	 */
	public static String getTextContent(XmlNode xmlNode, String charset) throws Exception {

		String content = "";
		byte[] contentBytes = MessageHandler.getBinaryData(xmlNode);
		if (charset != null)
			content = new String(contentBytes, charset);
		else {
			content = new String(contentBytes, "utf-8");
		}
		return content;
	}

	/**
	 * Both lookups go through direct children only; the serialized BinaryData is Base64-decoded
	 * with commons-codec, and null is returned when either element is missing.
	 */
	public static byte[] getBinaryData(XmlNode xmlNode) throws Exception {

		byte[] binaryData = null;
		XmlNode dataNode = null;

		XmlNode contentNode = xmlNode.getChild("Content");

		if (contentNode != null) {
			dataNode = contentNode.getChild("BinaryData");
			if (dataNode != null) {
				binaryData = Base64.decodeBase64(dataNode.serialize().getBytes());
			}
		}
		return binaryData;
	}

	public static int getResponseCode(XmlNode xmlNode)
		throws Exception {

		// A missing or non-numeric code attribute makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(xmlNode.getAttributeValue("code"));
	}

	/**
	 * The name attribute must equal bindingName exactly, with no prefix handling, and the first
	 * match wins.
	 */
	public static XmlNode findBindingByName(XmlNode wsdlDocument, String bindingName) {
		XmlNode res = null;

		XmlNode definitions = wsdlDocument.find("definitions");
		if (definitions != null) {
			NodeList bindings = definitions.getChildrenByName("binding");
			for (int loop = 0; loop < bindings.getLength(); loop++) {
				XmlNode binding = new XmlNode(bindings.item(loop));

				if (binding.getAttributeValue("name").equals(bindingName)) {
					res = binding;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * The operationName argument is used as the binding name for the lookup.
	 */
	public static boolean bindingHasBinaryEncoding(XmlNode wsdlDocument, String operationName) {
		XmlNode bindingNode = MessageHandler.findBindingByName(wsdlDocument, operationName);
		return hasBinaryEncodingPolicy(wsdlDocument, bindingNode);
	}

	/**
	 * A Policy matches when the PolicyReference URI contains its Id as a substring: URI
	 * "#BinPolicy" matches Id "BinPolicy". The first matching policy with a BinaryEncoding
	 * descendant gives true; matching policies without one are passed over.
	 */
	public static boolean hasBinaryEncodingPolicy(XmlNode wsdlDocument, XmlNode bindingNode) {
		boolean result = false;

		if (bindingNode == null)
			return false;

		XmlNode policyNode = bindingNode.getChild("PolicyReference");
		if (policyNode != null) {
			String uriStr = policyNode.getAttributeValue("URI");
			XmlNode root = wsdlDocument.find("definitions");
			if (root != null) {

				NodeList policies = root.getChildrenByName("Policy");
				for (int i = 0; i < policies.getLength(); i++) {
					XmlNode policyNode1 = new XmlNode(policies.item(i));
					if (uriStr.contains(policyNode1.getAttributeValue("Id"))) {
						if (policyNode1.getDescendantsByName("BinaryEncoding").getLength() > 0) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	public static XmlNode findBindingElement(XmlNode wsdlDocument, String bindingName) {
		XmlNode res = null;

		XmlNode definitions = wsdlDocument.find("definitions");
		if (definitions != null) {
			res = definitions.findWithAttributes("binding", new String[] { "name" }, new String[] { bindingName });
		}
		return res;
	}

	/**
	 * As in bindingHasBinaryEncoding, operationName is looked up as a binding name.
	 */
	public static boolean hasAddressingPolicy(XmlNode wsdlDocument, String operationName) {
		XmlNode bindingNode = MessageHandler.findBindingByName(wsdlDocument, operationName);
		return getAddressingElement(bindingNode) != null;
	}

	public static boolean hasAddressing(XmlNode binding) {
		return getAddressingElement(binding) != null;

	}

	/**
	 * Gets the ws-addressing element from the binding node.
	 * It is a little more complex since we need to check if the binding node points to a separate policy node for the declaration.
	 *
	 * @return the ws-addressing element from the binding node.
	 */
	public static XmlNode getAddressingElement(XmlNode binding) {
		// A direct UsingAddressing child takes precedence. Otherwise the PolicyReference URI loses
		// one leading '#' ("#AddrPolicy" becomes "AddrPolicy") and is compared exactly with the Id
		// of each sibling Policy. The first equal Id decides, even when that policy has no
		// UsingAddressing.
		if (binding == null)
			return null;

		XmlNode res = binding.getChild("UsingAddressing");
		if (res == null) {
			XmlNode policyNode = binding.getChild("PolicyReference");
			if (policyNode != null) {
				String uriStr = policyNode.getAttributeValue("URI");
				if (uriStr != null) {
					String id = uriStr;
					if (id.startsWith("#"))
						id = id.substring(1); // skip first char

					NodeList policies = binding.getParentElement().getChildrenByName("Policy");
					for (int i = 0; i < policies.getLength(); i++) {
						XmlNode policyNode1 = new XmlNode(policies.item(i));
						if (policyNode1.getLocalAttribute("Id").equals(id)) {
							res = policyNode1.find("UsingAddressing");
							break;
						}
					}
				}
			}
		}

		return res;
	}

	public static XmlNode findBinding(XmlNode wsdlNode, String bindingName)
		throws Exception {

		XmlNode bindingNode = null;
		XmlNode definitions = null;

		definitions = wsdlNode.find("definitions");
		if (definitions != null) {
			bindingNode = definitions.findWithAttributes("binding", new String[] { "name" }, new String[] { bindingName });
		}

		return bindingNode;
	}

	public static XmlNode findPortType(XmlNode wsdlNode, String portTypeName)
		throws Exception {

		XmlNode portTypeNode = null;
		XmlNode definitions = null;

		definitions = wsdlNode.find("definitions");
		if (definitions != null) {
			portTypeNode = definitions.findWithAttributes("portType", new String[] { "name" }, new String[] { portTypeName });
		}

		return portTypeNode;
	}

	/**
	 * Defaults to the SOAP 1.1 envelope namespace and switches to SOAP 1.2 only when definitions
	 * declares the inner binding's prefix as WSDL_SOAP12_NS. A name without a colon is used whole
	 * as the prefix, so "binding" is looked up as "xmlns:binding". The operationName argument is
	 * used as the binding name.
	 */
	public static String getSoapEnvelopenamespace(XmlNode wsdlNode, String operationName)
		throws Exception {

		String namespace = SOAP11_ENVELOPE_NS;

		XmlNode bindingNode = findBinding(wsdlNode, operationName);
		if (bindingNode != null) {
			XmlNode binding = bindingNode.getChild("binding");
			if (binding != null) {
				String nodeName = binding.getNodeName();
				String bindingPrefix = nodeName.split(":")[0];
				XmlNode definitions = wsdlNode.find("definitions");
				if (definitions != null) {
					String soapbindingNamespace = definitions.getAttributeValue("xmlns:" + bindingPrefix);
					if (soapbindingNamespace.equals(WSDL_SOAP12_NS) == true) {
						namespace = SOAP12_ENVELOPE_NS;
					}
				}
			}
		}

		return namespace;
	}

	/**
	 * Gets the service endpoint address of a binding from the port of the first service that refers to it
	 * <p>
	 * &lt;wsdl:service> --&lt;wsdl:port> --&lt;wsa:EndpointReference> --&lt;wsa:Address>
	 *
	 * @param port the binding node
	 * @return the service endpoint address
	 */
	public static String getServiceEndpointAddress(XmlNode port) {
		// Only the first service child of the parent is searched, and its port's binding attribute
		// must equal the given element's name as a whole string. The address is read from
		// port/EndpointReference/Address as direct children; a missing step gives null.
		String res = null;
		// find endpoint
		String bindingId = port.getAttributeValue("name");
		XmlNode root = port.getParentElement();
		if (root != null) {
			XmlNode serviceNode = root.getChild("service");
			if (serviceNode != null) { // first service only
				XmlNode portNode = serviceNode.findWithAttributes("port", new String[] { "binding" }, new String[] { bindingId });
				if (portNode != null) {
					XmlNode epNode = portNode.getChild("EndpointReference");
					if (epNode != null) {
						XmlNode addrNode = epNode.getChild("Address");
						if (addrNode != null) {
							res = addrNode.getTextContent();
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * Holds the built-in XSD primitive and derived type names, case-sensitive and without prefix.
	 */
	public static final HashSet<String> XSD_TYPES = new HashSet<String>();

	static {
		// Primitive types
		XSD_TYPES.add("anyURI");
		XSD_TYPES.add("base64Binary");
		XSD_TYPES.add("boolean");
		XSD_TYPES.add("date");
		XSD_TYPES.add("dateTime");
		XSD_TYPES.add("decimal");
		XSD_TYPES.add("double");
		XSD_TYPES.add("duration");
		XSD_TYPES.add("float");
		XSD_TYPES.add("gDay");
		XSD_TYPES.add("gMonth");
		XSD_TYPES.add("gMonthDay");
		XSD_TYPES.add("gYear");
		XSD_TYPES.add("gYearMonth");
		XSD_TYPES.add("hexBinary");
		XSD_TYPES.add("NOTATION");
		XSD_TYPES.add("QName");
		XSD_TYPES.add("string");
		XSD_TYPES.add("time");
		// Derived types
		XSD_TYPES.add("byte");
		XSD_TYPES.add("ENTITY");
		XSD_TYPES.add("ID");
		XSD_TYPES.add("IDREF");
		XSD_TYPES.add("int");
		XSD_TYPES.add("integer");
		XSD_TYPES.add("language");
		XSD_TYPES.add("long");
		XSD_TYPES.add("Name");
		XSD_TYPES.add("NCName");
		XSD_TYPES.add("negativeInteger");
		XSD_TYPES.add("NMTOKEN");
		XSD_TYPES.add("NMTOKENS");
		XSD_TYPES.add("nonNegativeInteger");
		XSD_TYPES.add("nonPositiveInteger");
		XSD_TYPES.add("normalizedString");
		XSD_TYPES.add("positiveInteger");
		XSD_TYPES.add("short");
		XSD_TYPES.add("token");
		XSD_TYPES.add("unsignedByte");
		XSD_TYPES.add("unsignedInt");
		XSD_TYPES.add("unsignedLong");
		XSD_TYPES.add("unsignedShort");
	}

	/**
	 * Tells if the datatype is one of the built-in types defined in XSD.
	 *
	 * @param type the type name, without prefix
	 *
	 * @return true if it is a XSD type
	 */
	public static boolean isXsdType(String type) {
		// Pass the local name only: "string" is found, while "xs:string" is not.
		return XSD_TYPES.contains(type);
	}

	/**
	 * The factory is shared by every parseHttpMessage call; each call creates its own readers from
	 * it.
	 */
	private static XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();


	/* Line feeds in the parsed text are kept as they are; external entities are not resolved */  
	static {
		// The first property name belongs to the Woodstox implementation; StAX setProperty rejects
		// names it does not support with IllegalArgumentException, so this block relies on
		// Woodstox being the implementation returned by newInstance.
		xmlInputFactory.setProperty("com.ctc.wstx.normalizeLFs", false);
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
	}

	public static String addAddressingPlaceholders(String msgText) throws Exception
	{
		String msg = msgText;
		Document doc = XmlUtil.parseDocument(msgText, true);
		XmlNode root = new XmlNode(doc.getDocumentElement());
		// Do it only if the document has a header, else nothing to do
		XmlNode headerNode = root.getChild("Header");
		if( headerNode != null)
		{
			NodeList nl = headerNode.getChildNodes();
			for (int index = 0; index < nl.getLength(); index++) {
				if(nl.item(index).getNodeType() == Node.ELEMENT_NODE){
					Node nodeElement = nl.item(index);
					String namespaceURI = nodeElement.getNamespaceURI();
					// WSA namespaces only
					if(namespaceURI != null && namespaceURI.contains("www.w3.org") && namespaceURI.endsWith("/addressing")){
						// If MessageID, then use the placeholder
						if(nodeElement.getLocalName().equals("MessageID")){
							new XmlNode(nodeElement).setText(WSA_MESSAGE_ID_PLACEHOLDER);
						} else if(nodeElement.getLocalName().equals(WSA_TO_ELEMENT)){
							// If To, substitute it with the literal system property placeholder:
							new XmlNode(nodeElement).setText(WSA_TO_PLACEHOLDER);
						}
					}
				}
			}
			msg = XmlUtil.documentToString(doc);
		}
		return msg;
	}

	/**
	 * If the message contains WS-Addressing elements that can be inferred by the system,
	 * this method will modify the message to hold those values.
	 *
	 * @param msgNode the message node holding the WS-Addressing elements
	 * @param wsdl the wsdl document
	 * @param bindingName the binding name
	 * @param operationName the operation name
	 * @throws Exception
	 */
	public static void applyAddressing(XmlNode msgNode, XmlNode wsdl, String bindingName, String operationName)
		throws Exception {

		// Changes msgNode in place, looking only at direct element children whose name starts with
		// the literal prefix "wsa:", so the same elements under another prefix are ignored.
		NodeList nl = msgNode.getChildNodes();
		for (int index = 0; index < nl.getLength(); index++) {
			if(nl.item(index).getNodeType() == Node.ELEMENT_NODE && nl.item(index).getNodeName().startsWith("wsa:")){
				XmlNode elemNode = new XmlNode(nl.item(index));
				String localName = elemNode.getElementName();
				if(localName.equals(WSA_ACTION_ELEMENT))
				{
					// Action comes from the input element of the matching portType operation. The
					// portType is found by the local name of the binding's type attribute, so
					// "tns:StockPT" is looked up as "StockPT". Any missing step leaves the element
					// as it was.
					XmlNode bind = MessageHandler.findBinding(wsdl, bindingName);
					if (bind != null) { // Sanity check
						XmlNode porttype = MessageHandler.findPortType(wsdl,
								XmlUtil.getLocalName(bind.getAttributeValue("type")));
						if (porttype != null) { // Sanity check
							XmlNode operation = porttype.findWithAttributes("operation",
									new String[] { "name" }, new String[] { operationName });
							if (operation != null) {
								XmlNode input = operation.getChild("input");
								if (input != null) {
									String action = input.getLocalAttribute(WSA_ACTION_ELEMENT);
									if (action != null) {
										// found the Action, so substitute it
										elemNode.setTextContent(action);
									}
								}
							}
						}
					}
				}
				else if(localName.equalsIgnoreCase(WSA_MESSAGE_ID_ELEMENT))
				{	// If MessageID, then use the placeholder
					// MessageId and To get the system-property placeholders, which other code can
					// later replace with real values.
					elemNode.setTextContent(WSA_MESSAGE_ID_PLACEHOLDER);
				}
				else if(localName.equals(WSA_REPLY_TO_ELEMENT))
				{
					XmlNode addressNode = elemNode.getChild("Address");
					if (addressNode != null) {
						addressNode.setTextContent(WSA_ANONYMOUS_URI);
						// otherwise leave it as is
					}
				}
				else if(localName.equals(WSA_TO_ELEMENT))
				{
					// If To, substitute it with the literal system property placeholder:
					elemNode.setTextContent(WSA_TO_PLACEHOLDER);
				}
			}
		}
	}
	
	public static boolean hasServicePort( String portName, XmlNode wsdlNode ) {
		
		boolean result = false ;
		
		NodeList nodes = wsdlNode.find("definitions").getChildrenByName("service") ;
		for ( int nodeIndex = 0; nodeIndex < nodes.getLength(); ++nodeIndex ){
			
		}
		
		return result ;
	}

}
