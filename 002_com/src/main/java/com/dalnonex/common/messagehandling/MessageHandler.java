package com.dalnonex.common.messagehandling;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.RequestBody;
import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.responsehandling.ResponseType;
import com.dalnonex.common.message.MessageSpec;
import com.dalnonex.common.message.WsdlSupplements;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for SOAP, REST and JMS message handlers.
 * The type of message is detected based on the WSDL.
 */
public abstract class MessageHandler implements Cloneable
{
    // Public constants for message types.
    public static final int TYPE_NONE           = 0;
    /**
     * TYPE_NONE (0) marks an undetected type. detectWsdlMessageType never returns it and throws
     * instead, while detectMessageType and detectMessageTypeForOperation do return it. The codes
     * from TYPE_JSON to TYPE_URL_ENCODED come only from mapping a WSDL content type.
     */
    public static final int TYPE_SOAP           = 1;
    public static final int TYPE_REST           = 2;
    public static final int TYPE_JSON           = 3;
    public static final int TYPE_PHP_SERIALIZED = 4;
    public static final int TYPE_XML            = 5;
    public static final int TYPE_HTML           = 6;
    public static final int TYPE_TEXT           = 7;
    public static final int TYPE_URL_ENCODED    = 8;
    public static final int TYPE_JMS            = 9;

    // Public constants for MIME types
    public static final String MIME_JSON            = "application/json";
    /**
     * These values are compared with String.equals, so the match is exact and case-sensitive.
     * "application/json; charset=utf-8" matches none of them.
     */
    public static final String MIME_PHP_SERIALIZED  = "application/vnd.php.serialized";
    public static final String MIME_XML             = "text/xml";
    public static final String MIME_HTML            = "text/html";
    public static final String MIME_FORM_URLENCODED = "application/x-www-form-urlencoded";
    public static final String MIME_TEXT_ANY        = "text/*";

    // Public constants for alternative transports
    public static final String TRANSPORT_JMS = "JMS";

    // Origins of the stored content: raw, unparsed strings or FORM content.
    public static final int ORIGIN_RAW = 1;
    /**
     * contentOrigin uses 0 to mean "no stored content", so neither ORIGIN_ value may be 0.
     * ORIGIN_RAW (1) is also passed as a direction to detectWsdlMessageType, where it selects
     * classification by the output content type.
     */
    public static final int ORIGIN_FORM = 2;

    // These strings wrap an encoded character, see encodeChar.
    public static final String ENCODE_PREFIX = "{%% encode:";
    /**
     * encodeChar wraps one character between these strings, so 'x' becomes "{%% encode:x %%}".
     */
    public static final String ENCODE_SUFFIX = " %%}";

    // Placeholders to use in saved message payloads for WS-Addressing values.
    public static final String WSA_MESSAGE_ID_PLACEHOLDER   = "{%%System-property:message:WSA-MessageID%%}";
    /**
     * replaceAddressingHeaders and replaceAddressingValues write these placeholders in place of
     * the real MessageID and To values.
     */
    public static final String WSA_TO_PLACEHOLDER           = "{%%System-property:message:WSA-To%%}";

    // Namespace used for WS-Addressing.
    public static final String WS_ADDRESSING_NS = "http://www.w3.org/2005/08/addressing";

    // Addressing elements and values that we are interested in.
    public static final String WSA_MESSAGE_ID                   = "MessageId";
    /**
     * replaceAddressingValues matches this against "wsa:" element names ignoring case, so an
     * element spelled "wsa:MessageID" also matches it.
     */
    public static final String WSA_TO                           = "To";
    public static final String WSA_ACTION                       = "Action";
    public static final String WSA_REPLY_TO                     = "ReplyTo";
    public static final String WSA_ADDRESS                      = "Address";
    /**
     * replaceAddressingValues writes this value into every wsa:ReplyTo/Address it finds.
     */
    public static final String WSA_ANONYMOUS_ADDRESS            = "http://www.w3.org/2005/08/addressing/anonymous";

    /**
     * getSoapNamespace returns SOAP 1.1 by default. It switches to SOAP 1.2 only when the binding
     * prefix is declared on definitions as WSDL_SOAP12_NS.
     */
    protected static final String SOAP11_ENVELOPE_NS  = "http://schemas.xmlsoap.org/soap/envelope/";
    protected static final String SOAP12_ENVELOPE_NS  = "http://www.w3.org/2003/05/soap-envelope";
    protected static final String WSDL_SOAP11_NS      = "http://schemas.xmlsoap.org/wsdl/soap/";
    protected static final String WSDL_SOAP12_NS      = "http://schemas.xmlsoap.org/wsdl/soap12/";

    /**
     * This set is public and mutable and is shared by all callers. Entries are unprefixed local
     * names, so "xsd:string" is not found until its prefix is stripped.
     */
    public static final HashSet<String> SIMPLE_XSD_TYPES = new HashSet<String>();
    static
    {
        // These are the primitive built-in XML Schema types.
        SIMPLE_XSD_TYPES.add ("anyURI");
        SIMPLE_XSD_TYPES.add ("base64Binary");
        SIMPLE_XSD_TYPES.add ("boolean");
        SIMPLE_XSD_TYPES.add ("date");
        SIMPLE_XSD_TYPES.add ("dateTime");
        SIMPLE_XSD_TYPES.add ("decimal");
        SIMPLE_XSD_TYPES.add ("double");
        SIMPLE_XSD_TYPES.add ("duration");
        SIMPLE_XSD_TYPES.add ("float");
        SIMPLE_XSD_TYPES.add ("gDay");
        SIMPLE_XSD_TYPES.add ("gMonth");
        SIMPLE_XSD_TYPES.add ("gMonthDay");
        SIMPLE_XSD_TYPES.add ("gYear");
        SIMPLE_XSD_TYPES.add ("gYearMonth");
        SIMPLE_XSD_TYPES.add ("hexBinary");
        SIMPLE_XSD_TYPES.add ("NOTATION");
        SIMPLE_XSD_TYPES.add ("QName");
        SIMPLE_XSD_TYPES.add ("string");
        SIMPLE_XSD_TYPES.add ("time");

        // These are built-in types derived from the primitives above.
        SIMPLE_XSD_TYPES.add ("byte");
        SIMPLE_XSD_TYPES.add ("ENTITY");
        SIMPLE_XSD_TYPES.add ("ID");
        SIMPLE_XSD_TYPES.add ("IDREF");
        SIMPLE_XSD_TYPES.add ("int");
        SIMPLE_XSD_TYPES.add ("integer");
        SIMPLE_XSD_TYPES.add ("language");
        SIMPLE_XSD_TYPES.add ("long");
        SIMPLE_XSD_TYPES.add ("Name");
        SIMPLE_XSD_TYPES.add ("NCName");
        SIMPLE_XSD_TYPES.add ("negativeInteger");
        SIMPLE_XSD_TYPES.add ("NMTOKEN");
        SIMPLE_XSD_TYPES.add ("NMTOKENS");
        SIMPLE_XSD_TYPES.add ("nonNegativeInteger");
        SIMPLE_XSD_TYPES.add ("nonPositiveInteger");
        SIMPLE_XSD_TYPES.add ("normalizedString");
        SIMPLE_XSD_TYPES.add ("positiveInteger");
        SIMPLE_XSD_TYPES.add ("short");
        SIMPLE_XSD_TYPES.add ("token");
        SIMPLE_XSD_TYPES.add ("unsignedByte");
        SIMPLE_XSD_TYPES.add ("unsignedInt");
        SIMPLE_XSD_TYPES.add ("unsignedLong");
        SIMPLE_XSD_TYPES.add ("unsignedShort");
    }

    /**
     * Subclass must provide this method.
     *
     * @return int, one of the public TYPE_ values.
     */
    public abstract int getMessageTypeCode();

    /**
     * Subclass must provide this method.
     *
     * @return String naming the message type.
     */
    public abstract String getMessageTypeName();

    /**
     * Subclass must provide this method.
     * This method extracts body text without the SOAP or REST wrapper nodes.
     *
     * @param messageNode
     *    Node containing the message.
     *
     * @return String with the extracted text, or null.
     */
    public abstract String extractText(XmlNode messageNode);

    /**
     * Subclass must provide this method.
     *
     * @return true if the message type supports HTTP headers.
     */
    public abstract boolean supportsHttpHeaders();

    /**
     * Subclass must provide this method.
     *
     * @return int for one of the TYPE_ values.
     */
    public abstract int getDefaultType();

    /**
     * Subclass must provide this method.
     *
     * @param formContent
     *    XML of the form element.
     *
     * @return Content extracted from the form element.
     *
     * @throws Exception
     *    When subclass does not know how to extract the content.
     */
    public abstract String extractContent(String formContent) throws Exception;

    /**
     * Subclass must provide this method.
     *
     * @param encodedMessage
     *    Stored message content.
     *
     * @return XML text to parse, or null.
     *
     * @throws Exception
     */
    public abstract String decodeContent(String encodedMessage) throws Exception;

    /**
     * @return Text placed before the encoded content.
     */
    protected abstract String getEncodePrefix();

    /**
     * @return Text placed after the encoded content.
     */
    protected abstract String getEncodeSuffix();

    /**
     * Creates a handler whose type is detected from the WSDL binding.
     *
     * @param contentNode
     *    Node holding the message content.
     *
     * @param contextNode
     *    Document to search.
     *
     * @param operationName
     *    Name of WSDL operation represented by the handler.
     *
     * @throws Exception
     */
    public static MessageHandler createMessage (
        XmlNode contentNode,
        XmlNode contextNode,
        String  operationName
    ) throws Exception
    {
        // Direction 0 is used, so a REST operation is detected as plain TYPE_REST.
        return createMessage(contentNode, contextNode, null, operationName, 0);
    }

    /**
     * Creates a handler whose type is detected from the WSDL binding.
     *
     * @param contentNode
     *    Node holding the message content.
     *
     * @param contextNode
     *    Document to search.
     *
     * @param operationName
     *    Name of WSDL operation represented by the handler.
     *
     * @param direction
     *    the direction of the message to create
     *
     * @throws Exception
     */
    public static MessageHandler createMessage (
        XmlNode contentNode,
        XmlNode contextNode,
        String  operationName,
        int     direction
    ) throws Exception
    {
        return createMessage(contentNode, contextNode, null, operationName, direction);
    }

    /**
     * Creates a handler whose type is detected from the WSDL binding.
     *
     * @param contentNode
     *     XmlNode which is used for raw node.
     *
     * @param contextNode
     *     Document to search.
     *
     * @param bindingName
     *     Name of WSDL binding represented by the handler.
     *
     * @param operationName
     *     Name of WSDL operation represented by the handler.
     *
     * @throws Exception
     */
    public static MessageHandler createMessage (
        XmlNode contentNode,
        XmlNode contextNode,
        String  bindingName,
        String  operationName,
        int     direction
    ) throws Exception
    {
        // Detection always runs with direction 0, so the WSDL yields only TYPE_SOAP, TYPE_REST or
        // TYPE_JMS, or an exception when no type is found. The direction argument reaches only the
        // handler constructors.
        MessageHandler msg = null;

        // Values can be SOAP, REST, JMS.
        int msgType = detectWsdlMessageType(contextNode, bindingName, operationName, 0);

        if (msgType != TYPE_NONE)
        {
            switch (msgType)
            {
                case TYPE_SOAP:
                    msg = new SoapMessage(
                        contentNode,
                        contextNode,
                        bindingName,
                        operationName,
                        direction);
                    break;

                case TYPE_REST:
                    // The REST and JMS handlers are built without contentNode, so no message
                    // content is parsed from it here.
                    msg = new RestMessage(contextNode, bindingName, operationName, direction);
                    break;

                case TYPE_JMS:
                    msg = new JmsProtocol(contextNode, bindingName, operationName, direction);
                    break;

                default:
                    msg = null;
                    break;
            }
        }

        return msg;
    }

    /**
     * Creates a handler whose type is detected from the operation.
     *
     * @param contentNode
     *    Document to search.
     *
     * @param operationName
     *    Name of WSDL operation represented by the handler.
     *
     * @throws Exception
     */
    public static MessageHandler createMessage (
        XmlNode contentNode,
        String  operationName
    ) throws Exception
    {
        // contentNode serves both as the WSDL context for detection and as the context of the new
        // handler.
        return createMessage(detectOperationType(contentNode, operationName, 0), contentNode, operationName, 0);
    }

    /**
     * Creates a handler of the given type.
     *    
     * @param type
     *   specific type
     *     
     * @param contentNode
     *    Document to search.
     *    
     * @param operationName
     *    Name of WSDL operation represented by the handler.
     *
     * @throws Exception
     */
    public static MessageHandler createMessage (
        int     type,
        XmlNode contentNode,
        String  operationName
    ) throws Exception
    {
        return createMessage(type, contentNode, operationName, 0);
    }

    /**
     * Creates a handler of the given type.
     *
     * @param type
     *    specific type
     *
     * @param contextNode
     *    Document to search.
     *
     * @param operationName
     *    Name of WSDL operation represented by the handler.
     *
     * @throws Exception
     */
    public static MessageHandler createMessage (
        int     type,
        XmlNode contextNode,
        String  operationName,
        int     direction
    ) throws Exception
    {
        return createMessage(type, contextNode, null, operationName, direction);
    }

    public static MessageHandler createMessage (
        int     msgType,
        XmlNode contentNode,
        String  bindingName,
        String  operationName,
        int     direction
    ) throws Exception
    {
        // Only SOAP, REST, JSON and JMS get a handler. Every other code, TYPE_NONE included,
        // yields null rather than an exception.
        MessageHandler msg = null;

        if (msgType != TYPE_NONE)
        {
            switch (msgType)
            {
                case TYPE_SOAP:
                    msg = new com.dalnonex.common.messagehandling.SoapMessage(
                        contentNode,
                        bindingName,
                        operationName,
                        direction);
                    break;

                case TYPE_REST:
                    msg = new com.dalnonex.common.messagehandling.RestMessage(
                        contentNode,
                        bindingName,
                        operationName,
                        direction);
                    break;

                case TYPE_JSON:
                    msg = new JsonMessageHandler(
                        contentNode,
                        bindingName,
                        operationName,
                        direction);
                    break;

                case TYPE_JMS:
                    msg = new JmsProtocol(
                        contentNode,
                        bindingName,
                        operationName,
                        direction);
                    break;

                default:
                    msg = null;
                    break;
            }
        }

        return msg;
    }

    /**
     * This method is used when parsing test recording messages.
     *
     * @param recordedMessageNode
     * @return MessageHandler TYPE_ value
     */
    public static int detectMessageType(XmlNode recordedMessageNode)
    {
        // The checks run in this order: an Envelope root means SOAP, then a REST descendant, then
        // a JMS descendant, and last a FORM tagged with its type. A FORM whose type is neither
        // "SOAP" nor "REST" stays TYPE_NONE.
        XmlNode content = findMessageNode(recordedMessageNode);

        int msgType = TYPE_NONE;
        if (content != null)
        {
            String name = content.getNodeNameWithoutPrefix();
            // This test comes first, so an Envelope whose body contains a REST element is still
            // SOAP.
            if (name.equals("Envelope"))
            {
                msgType = TYPE_SOAP;
            }
            else if (content.findDescendentNodeWithName("REST") != null)
            {
                msgType = TYPE_REST;
            }
            else if (content.findDescendentNodeWithName("JMS") != null)
            {
                msgType = TYPE_JMS;
            }
            else if (name.equals("FORM"))
            {
                String type = content.getAttribute("type");
                if (type.equals("SOAP"))
                {
                    msgType = TYPE_SOAP;
                }
                else if (type.equals("REST"))
                {
                    msgType = TYPE_REST;
                }
            }
        }

        return msgType;
    }

    /**
     * Clears the state of the handler.
     *
     * @param contextNode
     *    Document to search.
     *
     * @param bindingName
     *    Name of WSDL binding represented by the handler.
     *
     * @param operationName
     *    Name of WSDL operation represented by the handler.
     */
    protected void reset(XmlNode contextNode, String bindingName, String operationName, int direction)
    {
        // httpHeaders is deliberately left as it is, so headers survive setRawContent and
        // setFormMessage.
        this.parsedNode     = null;
        this.contextNode    = contextNode;
        this.operationName  = operationName;
        this.bindingName    = bindingName;
        this.rawContent     = null;
        this.contentOrigin  = 0;
        this.direction      = direction;
    }

    protected MessageHandler(XmlNode messageNode, XmlNode contextNode, String bindingName, String operationName, int direction)
    {
        // The subclass overrides extractText and decodeContent run from this constructor, before
        // the subclass's own field initializers and constructor body. They must not depend on
        // subclass state.
        reset(contextNode, bindingName, operationName, direction);

        XmlDocument document  = null;
        try
        {
            // A null from findMessageNode makes the next call throw. The catch below turns that
            // into "no parsed content".
            XmlNode form = findMessageNode(messageNode);
            if (form.getNodeNameWithoutPrefix().equals("FORM"))
            {
                this.parsedNode = form;
            }
            else
            {
                String content = extractText(messageNode); // subclass
                if (content != null)
                {
                    // Surrounding whitespace is trimmed before decoding. Any decode or parse
                    // failure ends in the catch.
                    String xml = decodeContent(content.trim()); // subclass
                    document  = new XmlDocument(XmlUtilities.getXMLDocument(xml));
                    org.w3c.dom.Node xn = document.getFirstChild();

                    if (xn != null)
                    {
                        this.parsedNode = new XmlNode(xn);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Construction never fails because of bad content. The handler is left empty, and
            // hasContent reports false.
            this.parsedNode = null;
        }
    }

    /**
     * The contextNode is used if a WSDL object is needed later.
     *
     * @param contextNode
     *    Document to search.
     *
     * @param bindingName
     *    Name of WSDL binding represented by the handler.
     *
     * @param operationName
     *    Name of WSDL operation represented by the handler.
     */
    protected MessageHandler(XmlNode contextNode, String bindingName, String operationName, int direction)
    {
        reset(contextNode, bindingName, operationName, direction);
    }

    /**
     * Copy constructor.
     */
    protected MessageHandler (MessageHandler orig)
    {
        // References are shared, not copied, so both handlers see the same parsedNode and
        // contextNode. httpHeaders is not copied and starts as null.
        this.parsedNode       = orig.parsedNode;
        this.contextNode      = orig.contextNode;
        this.operationName    = orig.operationName;
        this.rawContent       = orig.rawContent;
        this.contentOrigin    = orig.contentOrigin;
        this.direction        = orig.direction;
        this.bindingName      = orig.bindingName;
    }

    /**
     * Loads the HTTP headers from the content node and from the WSDL supplements,
     * combining them when both exist.
     * @param contextNode
     *    Node holding the Content element.
     * @throws Exception
     */
    public void loadHttpHeaders(XmlNode contextNode) throws Exception
    {
        // The headers under Content/HTTPCommon/Headers and the headers stored in the WSDL
        // supplements are merged. Either source, or both, may be absent.
        String headers = null;
        XmlNode headerNode = findHttpHeaders(contextNode);

        if (headerNode != null)
        {
            headers = headerNode.getInnerText().trim();
        }

        String service = null;
        // This assignment writes the field, so a derived bindingName persists for later calls.
        // It takes the name attribute of the parent of the binding operation that MessageGenerator
        // finds.
        if (bindingName == null)
        {
            XmlNode bindingOp = MessageGenerator.findBindingOperation(bindingName, this.contextNode, operationName);
            if (bindingOp != null)
            {
                XmlNode op = null;
                op = bindingOp.getParentXmlNode();
                if (op != null)
                {
                    bindingName = op.getAttribute("name");
                }
            }
        }

        XmlNode servicePort = MessageGenerator.findServicePort(bindingName, this.contextNode, operationName);
        if (servicePort != null)
        {
            service = servicePort.getAttribute("name");
        }

        // Now that we have the bindingName and the servicePort, use it to look up the message.
        MessageSpec msgSpec = null;
        WsdlSupplements supplements = new WsdlSupplements(this.contextNode);
        // A supplement message is looked up only when both a binding name and a service port
        // name are known. Otherwise only the content headers count.
        if (supplements != null &&
            bindingName != null &&
            service != null)
        {
            msgSpec = supplements.getOrAddMessage(operationName, bindingName, service);
        }

        String supplementHeaders = null;
        if (msgSpec != null)
        {
            supplementHeaders = msgSpec.getHttpCommon();
        }

        if (headers == null && supplementHeaders == null)
        {
            this.httpHeaders = null;
        }
        else if (headers == null)
        {
            this.httpHeaders = supplementHeaders;
        }
        else if (supplementHeaders == null)
        {
            this.httpHeaders = headers;
        }
        else
        {
            // Supplement headers come first and content headers follow, joined by CRLF. For
            // example, "A: 1" and "B: 2" give "A: 1\r\nB: 2".
            this.httpHeaders = supplementHeaders + "\r\n" + headers;
        }
    }

    /**
     * Get the content of the message.
     *
     * @param contentNode
     *     Document to search.
     *
     * @return String or null if not found.
     *
     * @throws Exception
     */
    public static String getMessageFromContent(XmlNode contentNode) throws Exception
    {
        // A SOAP Envelope yields its inner text, without the Envelope tags. Any other message node
        // yields its whole outer XML. Both are trimmed.
        String message = null;
        // findMessageNode swallows its own errors, so only reading the text can throw here. A
        // missing node returns null.
        XmlNode messageNode = MessageHandler.findMessageNode(contentNode);
        try
        {
            if (messageNode != null)
            {
                String name  = messageNode.getNodeNameWithoutPrefix();
                if (name.equals("Envelope"))
                {
                    message = messageNode.getInnerText().trim();
                }
                else
                {
                    message = messageNode.getOuterXml().trim();
                }
            }
        }
        catch (Exception ex)
        {
            LOG.error("Error in getMessageFromContent", ex);
            String msg = ex.getMessage();
            if ( msg == null)
            {
                msg = ex.toString();
            }
            throw new CommonException("CommonException.MsgHandler.ErrorRetrievingMessage", msg);
        }

        return message;
    }

    /**
     * This method finds the message node in a recorded message:
     * the SOAP Envelope, the parent of the REST or JMS element,
     * or the recorded message node itself when it holds a FORM.
     * @param recordedMessageNode
     *    Document to search.
     * @return XmlNode or null if not found.
     */
    public static XmlNode findMessageNode(XmlNode recordedMessageNode)
    {
        // Returns null for null input, for nothing found, or for any exception during the search.
        // The order is SOAP Envelope, then REST, then JMS, then FORM.
        XmlNode result = null;

        do
        {
            try
            {
                // The do/while(false) exists only so that break can leave early.
                if (recordedMessageNode == null) { break; }

                XmlNode content = recordedMessageNode.findDescendentNodeWithName("Content");
                if (content != null )
                {
                    // When a SOAP element exists, REST and JMS are never examined, even if it has
                    // no Envelope child. In that case only the FORM fallback remains.
                    XmlNode soapContent = content.findDescendentNodeWithName("SOAP");
                    if (soapContent != null)
                    {
                        // Look for the real SOAP message as a child.
                        XmlNode msgContent = soapContent.findChildNodeWithName("Envelope");
                        if (msgContent != null)
                        {
                            result = msgContent;
                        }
                    }
                    else
                    {
                        XmlNode restContent = content.findDescendentNodeWithName("REST");
                        if (restContent != null)
                        {
                            // The node returned is the element that wraps REST, not REST itself.
                            // The same holds for JMS below.
                            result = restContent.getParentXmlNode();
                        }
                        else
                        {
                            XmlNode jmsContent = content.findDescendentNodeWithName("JMS");
                            if (jmsContent != null)
                            {
                                result = jmsContent.getParentXmlNode();
                            }
                        }
                    }
                }

                // If not found, look for a FORM element.
                if (result == null)
                {
                    XmlNode form = recordedMessageNode.findDescendentNodeWithName("FORM");
                    if (form != null)
                    {
                        // For FORM content the whole recorded node is returned, not the FORM
                        // element.
                        result = recordedMessageNode;
                    }
                }
            }
            catch (Exception ex) {}
        } while (false);

        return result;
    }

    /**
     * Detect the type of message for an operation from its WSDL.
     *
     * @param contextNode
     *    Document to search.
     *
     * @param operationName
     *    Match this specific operation if not null.
     */
    public static int detectOperationType(XmlNode contextNode, String operationName) throws Exception
    {
        return detectOperationType(contextNode, operationName, 0);
    }

    /**
     * Detect the type of message for an operation from its WSDL.
     *
     * @param contextNode
     *    Document to search.
     *
     * @param operationName
     *    Match this specific operation if not null.
     */
    public static int detectOperationType(XmlNode contextNode, String operationName, int direction) throws Exception
    {
        // No binding name is passed, so the operation is searched in every binding. Like
        // detectWsdlMessageType, this throws when no type is found.
        int type = detectWsdlMessageType(contextNode, null, operationName, direction);

        return type;
    }

    /**
     * Parse WSDL to see whether a binding uses JMS.
     *
     * @param contextNode
     *    Document to search.
     *    
     * @return true if the binding uses JMS.
     *
     * @throws Exception
     */
    public static boolean isJmsBinding(XmlNode contextNode) throws Exception
    {
        // Only the first "binding" descendant in document order is checked, and only its direct
        // child element. A binding declared under any prefix other than the literal "jms" is not
        // recognized.
        boolean isJms = false;

        do
        {
            if (contextNode == null)                break;
            XmlNode wsdl = contextNode.findDescendentNodeWithName("binding");
            if (wsdl == null)                       break;
            // Do a shallow look for the jms binding element, not a descendent lookup.
            XmlNode binding = wsdl.findChildNodeWithName("binding");
            if (binding == null)                    break;
            String prefix = XmlUtilities.getPrefix(binding.getNodeName());
            if (prefix.equals("jms") == false)      break;

            isJms = true;
        } while (false);

        return isJms;
    }

    public static boolean isHttpBindingOnly(XmlNode contextNode) throws Exception
    {
        // Returns true when contextNode is null, when there is no definitions element, or when no
        // binding is found. Only a nested binding whose prefix is not "http" turns the result
        // false.
        boolean isHttpOnly = true;

        do
        {
            if (contextNode == null)                break;
            XmlNode wsdl = contextNode.findDescendentNodeWithName("definitions");
            if (wsdl == null)                       break;
            // Every binding element nested in a binding must use the http prefix.
            org.w3c.dom.NodeList nodes = wsdl.findChildNodesWithName("binding");
            for (int i = 0; i < nodes.getLength(); ++i)
            {
                XmlNode node = new XmlNode(nodes.item(i));
                XmlNode binding = node.findDescendentNodeWithName("binding");
                if (binding != null)
                {
                    XmlNode binding2 = binding.findChildNodeWithName("binding");
                    if (binding2 != null)
                    {
                        String prefix = XmlUtilities.getPrefix(binding2.getNodeName());
                        if (prefix.equals("http") == false)
                        {
                            isHttpOnly = false;
                            break;
                        }
                    }
                }
            }
        } while (false);

        return isHttpOnly;
    }

    /**
     * This method searches a WSDL document and detects the message type by returning
     * one of the public TYPE_ values from this class.
     *
     * @param contextNode
     *    Document to search.
     *
     * @param bindingName
     *    Match this specific binding if not null.
     *
     * @param operationName
     *    Match this specific operation if not null.
     *
     * @return a valid MessageHandler TYPE_ value
     *       or throw an exception if no message of that type is found.
     */
    public static int detectWsdlMessageType(
            XmlNode contextNode,
            String  bindingName,
            String  operationName,
            int     direction
    ) throws Exception
    {
        // Whatever is found or thrown inside the loop, the method ends either with a non-NONE type
        // or with a CommonException.
        int msgType = TYPE_NONE;
        try
        {
            do
            {
                if (contextNode == null)
                {
                    break;
                }

                // Search for a binding which meets the input criteria.
                XmlNode op = com.dalnonex.common.messagegeneration.MessageGenerator.findBindingOperation(bindingName, contextNode, operationName);
                XmlNode bnd = null;
                XmlNode defs = null;
                XmlNode opNode = null;
                // The parent of the binding operation is taken as the binding, and its parent as
                // definitions.
                if (op != null)
                {
                    bnd = op.getParentXmlNode();
                }

                if (bnd != null)
                {
                    defs = bnd.getParentXmlNode();
                    // Check for a JMS binding under the specific binding
                    XmlNode binding = bnd.findChildNodeWithName("binding");
                    if (binding != null)
                    {
                        String prefix = XmlUtilities.getPrefix(binding.getNodeName());
                        // The prefix is compared literally, so the namespace a "jms" prefix maps
                        // to is not checked.
                        if (prefix.equals("jms"))
                        {
                            msgType = TYPE_JMS;
                        }
                    }
                    // JMS stops the search here. The nested WSDL operation element is looked up
                    // only for other bindings.
                    if (msgType != TYPE_JMS)
                    {
                        opNode = op.findChildNodeWithName("operation");
                    }
                }
                // A missing binding operation, or a missing nested operation element, leads to
                // TYPE_NONE and so to the exception below.
                if (opNode == null || msgType == TYPE_JMS)
                {
                    break;
                }

                // Search for the namespace mapped to the binding element prefix.
                XmlNode bindingNode = bnd.findChildNodeWithName("binding");
                String bindingNamespace = null;
                if (bindingNode != null)
                {
                    String bindingNodeName = bindingNode.getNodeName();
                    String bindingPrefix = null;
                    if (bindingNodeName.indexOf(':') >= 0)
                    {
                        bindingPrefix = bindingNodeName.substring(0, bindingNodeName.indexOf(':'));
                    }

                    if (bindingPrefix != null)
                    {
                        // The prefix is resolved on the binding element first and then on
                        // definitions. A declaration on any other ancestor is not seen.
                        bindingNamespace = bnd.getAttribute("xmlns:" + bindingPrefix);
                        if (bindingNamespace == null || bindingNamespace.length() == 0)
                        {
                            bindingNamespace = defs.getAttribute("xmlns:" + bindingPrefix);
                        }
                    }
                }

                // Check for the SOAP indicators.
                if (opNode.getAttributes().getNamedItem("soapAction") != null || // For SOAP 1.1.
                    (bindingNamespace != null && bindingNamespace.indexOf("wsdl/soap") >= 0))
                {
                    // A soapAction attribute, or a namespace containing "wsdl/soap", marks SOAP.
                    // The substring matches both WSDL_SOAP11_NS and WSDL_SOAP12_NS.
                    msgType = TYPE_SOAP;
                }
                else
                {
                    // Check for REST, the location attribute.
                    if (opNode.getAttributes().getNamedItem("location") != null)
                    {
                        // Direction ORIGIN_RAW (1) classifies the response by the output content
                        // type. Any other direction reports plain TYPE_REST.
                        if (direction == MessageHandler.ORIGIN_RAW)
                        {
                            XmlNode output = opNode.getParentXmlNode().findChildNodeWithName("output");

                            if (output != null)
                            {
                                output = output.findChildNodeWithName("content");
                            }
                            if (output != null)
                            {
                                // A REST operation with no output/content element keeps TYPE_NONE,
                                // which leads to the exception below.
                                String contentType = output.getAttribute("type");

                                // The literals here equal the MIME_ constants. Unlike
                                // mapMimeTypeToCode, this method has no mapping for form URL
                                // encoding, so that type ends as TYPE_NONE.
                                if (contentType.equals("application/json"))
                                {
                                    msgType = TYPE_JSON;
                                }
                                else if (contentType.equals("application/vnd.php.serialized"))
                                {
                                    msgType = TYPE_PHP_SERIALIZED;
                                }
                                else if (contentType.equals("text/xml"))
                                {
                                    msgType = TYPE_XML;
                                }
                                else if (contentType.equals("text/html"))
                                {
                                    msgType = TYPE_HTML;
                                }
                                else
                                {
                                    // Any other text type.
                                    if (contentType.indexOf("text") == 0)
                                    {
                                        // Any remaining type starting with "text" counts, such as
                                        // "text/plain" or "text/csv". "text/xml" and "text/html"
                                        // were caught above.
                                        msgType = TYPE_TEXT;
                                    }
                                }
                            }
                        }
                        else
                        {
                            msgType = TYPE_REST;
                        }
                    }
                }
            } while (false);
        }
        catch (Exception ex)
        {
            // Errors are logged and treated as "no type", so they surface as the NoMessageType
            // exception below.
            LOG.error("getMessageTypeFromWsdl failed.", ex);
            msgType = TYPE_NONE;
        }

        if (msgType == TYPE_NONE)
        {
            // Reaching this point with TYPE_NONE always throws, so callers never receive
            // TYPE_NONE.
            throw new CommonException("CommonException.MessageHandler.NoMessageType",
                operationName,
                bindingName);
        }

        return msgType;
    }

    /**
     * Access method for ResponseType.
     */
    public static ResponseType resolveResponseType(
            int messageType,
            XmlNode contextNode,
            String bindingName,
            String operationName
    ) throws Exception
    {
        // bindingName is not used. For REST, operationName decides the type, and a failed
        // detection throws instead of returning UNKNOWN.
        ResponseType responseType = ResponseType.UNKNOWN;
        switch (messageType)
        {
            case MessageHandler.TYPE_REST:
                    // ORIGIN_RAW makes detection map the output content type, for example
                    // "application/json" to TYPE_JSON and then to ResponseType.JSON.
                    int contentType = detectOperationType(contextNode, operationName, MessageHandler.ORIGIN_RAW);
                    responseType = toResponseType(contentType);
                break;

            case MessageHandler.TYPE_SOAP:
                responseType = ResponseType.SOAP;
                break;

            default:
                break;
        }

        return responseType;
    }

    /**
     * In some cases, the FORM must be stored regardless of its content.
     */
    protected boolean hasFormChild()
    {
        // Only a direct FORM child of parsedNode counts. A null parsedNode throws inside the try,
        // so the result is false.
        boolean hasForm = false;

        try
        {
            XmlNode content = this.parsedNode.findChildNodeWithName("FORM");
            if (content != null)
            {
                hasForm = true;
            }
        }
        catch (Exception ex) {}

        return hasForm;
    }

    /**
     * This method would be invoked in order to determine
     * which of the get/set methods needs to be invoked.
     */
    public boolean hasContent()
    {
        // A parsed node alone is enough. Raw content counts only when contentOrigin says where it
        // came from.
        boolean hasValue = this.parsedNode != null ||
            (this.contentOrigin != 0 &&
                this.rawContent != null);
        return hasValue;
    }

    /**
     * @return
     *    Text in FORM or null if none found.
     */
    public String getFormContent() throws Exception
    {
        String xmlString = null;

        // Stored FORM text is returned exactly as set. Otherwise parsed content, decoded from raw
        // content if needed, is returned as XML.
        String raw = getContentOfType(ORIGIN_FORM);
        // For raw content this decodes and parses rawContent and caches the result in parsedNode.
        if (raw == null && this.parseStoredContent())
        {
            xmlString = this.parsedNode.getOuterXml();
        }
        else
        {
            xmlString = raw;
        }

        return xmlString;
    }

    /**
     * @return
     *    Raw content, or the content extracted from the FORM, or null.
     */
    public String getContent() throws Exception
    {
        String xmlString = null;

        // Raw content is returned exactly as stored. FORM content goes through the subclass
        // extractContent, which may throw for types it cannot handle.
        String raw = getContentOfType(ORIGIN_RAW);
        if (raw == null)
        {
            String put = getFormContent();
            if (put != null)
            {
                xmlString = extractContent(put); // subclass
            }
        }
        else
        {
            xmlString = raw;
        }

        return xmlString;
    }

    /**
     * @param message
     * @return the message unchanged; subclasses may adjust it.
     */
    public String adjustInput(String message) throws Exception
    {
        return message;
    }

    /**
     * @return
     *    The XML-encoded content wrapped in the subclass prefix and suffix,
     *    or null if there is no content.
     */
    public String getEncodedContent() throws Exception
    {
        String xmlString = null;

        // Returns null unless the stored content can be parsed, even when getContent would return
        // text.
        if (this.parseStoredContent())
        {
            xmlString = getEncodePrefix() + XmlUtilities.XmlEncode(getContent()) + getEncodeSuffix();
        }

        return xmlString;
    }

    /**
     * The FORM element of the message parameter is used as is, without any decoding.
     *
     * @param message
     * @throws Exception
     */
    public void setFormMessage(String message) throws Exception
    {
        // A null message, or a message without a FORM element, leaves the handler unchanged.
        if (message != null)
        {
            XmlDocument document = new XmlDocument(message);
            if (document != null)
            {
                XmlNode node = new XmlNode(document.getFirstChild());
                // The FORM element may sit at any depth below the root element.
                node = node.findDescendentNodeWithName("FORM");
                if (node != null)
                {
                    // Erase any prior state. Note: direction is not changed.
                    reset(this.contextNode, this.bindingName, this.operationName, this.direction);

                    this.parsedNode = node;
                    // Raw content is needed to identify that content had been set.
                    this.contentOrigin = ORIGIN_FORM;
                    // The whole message is kept as rawContent, not just the FORM element.
                    // getFormContent returns it as given.
                    this.rawContent = message;
                }
            }
        }
    }

    /**
     * Stores the message as raw content.
     *
     * @param message
     *    May be null.
     *
     * @throws Exception
     */
    public void setRawContent(String message) throws Exception
    {
        // A null message is ignored and the previous content is kept.
        if (message != null)
        {
            // Erase any prior state. Note: direction is not changed.
            reset(this.contextNode, this.bindingName, this.operationName, this.direction);

            // Raw content is needed to identify that content had been set.
            this.contentOrigin     = ORIGIN_RAW;
            this.rawContent        = message;
        }
    }

    /**
     * @param message
     *    Values from the FORM element.
     *
     * @return the message unchanged; subclasses may adjust it.
     */
    public String adjustOutput(String message) throws Exception
    {
        return message;
    }

    /**
     * Parses the XML message and stores the text extracted from it as raw content.
     * 
     * @param message
     *    XML of the message.
     * @throws Exception
     */
    public void setContentFromXml(String message) throws Exception
    {
        // Origin and raw content are cleared before parsing, but parsedNode is not. If extractText
        // yields null, earlier parsed content stays, and hasContent can still be true.
        this.contentOrigin = 0;
        this.rawContent = null;
        XmlDocument document = new XmlDocument(message);
        if (document != null && document.getFirstChild() != null)
        {
            // setRawContent ignores null, so a message without extractable text leaves no raw
            // content.
            setRawContent(this.extractText(new XmlNode(document.getFirstChild())));
        }
    }

    /**
     * Some types of messages use the HTTP headers.
     * The headers string contains each value separated by CRLF.
     * This method throws an exception if the type is ill-suited to HTTP headers.
     */
    public void setHttpHeaders(String headers)
    {
        // An unsupported type throws instead of silently dropping the headers.
        if (supportsHttpHeaders())
        {
            this.httpHeaders = headers;
        }
        else
        {
            throw new CommonException("CommonException.MsgHandler.HTTPHeadersNotSupported");
        }
    }

    /**
     * Some types of messages use the HTTP headers.
     * The headers string contains each value separated by CRLF.
     * This method throws an exception if the type is ill-suited to HTTP headers.
     */
    public String getHttpHeaders()
    {
        String headers = null;
        if (supportsHttpHeaders())
        {
            headers = this.httpHeaders;
        }
        else
        {
            throw new CommonException("CommonException.MsgHandler.HTTPHeadersNotSupported");
        }
        return headers;
    }

    /**
     * Returns a shallow copy made by Object.clone.
     */
    public MessageHandler copy() throws Exception
    {
        // This is a shallow copy through Cloneable. Unlike the copy constructor, it also carries
        // httpHeaders, and it still shares the node references.
        return (MessageHandler)super.clone();
    }

    /**
     * @param originCode
     *    ORIGIN_ value the stored content must have.
     *
     * @return String, the stored content if it has that origin, or else null.
     */
    protected String getContentOfType(int originCode)
    {
        String content = null;

        do
        {
            // Content stored under the other origin is reported as null, not converted.
            if (this.contentOrigin != originCode) { break; }

            content = this.rawContent;
        } while (false);

        return content;
    }

    /**
     * Call this method only from within this base class.
     *
     * @return boolean indicating whether value is now available.
     */
    private boolean parseStoredContent() throws Exception
    {
        // Parsing happens at most once. While parsedNode is set, later raw content is not re-read
        // unless reset cleared it.
        boolean hasValue = false;

        do
        {
            if (this.parsedNode != null)
            {
                hasValue = true;
                break;
            }

            String xmlString = null;
            // Both origins decode rawContent the same way. Null or empty content gives false
            // without calling decodeContent.
            if (this.contentOrigin == ORIGIN_RAW &&
                this.rawContent != null &&
                this.rawContent.length() > 0)
            {
                xmlString = decodeContent(this.rawContent);
            }
            else if (this.contentOrigin == ORIGIN_FORM &&
                this.rawContent != null &&
                this.rawContent.length() > 0)
            {
                xmlString = decodeContent(this.rawContent);
            }

            if (xmlString != null && xmlString.length() > 0)
            {
                // Parse failures are swallowed, and the method reports false. Decoding failures
                // above still propagate.
                try
                {
                    Document form  = XmlUtilities.getXMLDocument(xmlString);
                    if (form != null)
                    {
                        org.w3c.dom.Node xn = form.getFirstChild();
                        if (xn != null)
                        {
                            this.parsedNode = new XmlNode(xn);
                            hasValue = true;
                        }
                    }
                }
                catch (Exception ex)
                {}
            }
        } while (false);

        return hasValue;
    }

    /**
     * @param type
     *   one of the TYPE_ values
     *
     * @return the matching ResponseType
     */
    private static ResponseType toResponseType(int type)
    {
        // SOAP, REST, JMS and URL-encoded codes have no specific ResponseType here and map to
        // UNKNOWN.
        ResponseType responseType = ResponseType.UNKNOWN;
        switch (type)
        {
            case TYPE_HTML:
                responseType = ResponseType.HTML;
                break;

            case TYPE_JSON:
                responseType = ResponseType.JSON;
                break;

            case TYPE_NONE:
                responseType = ResponseType.UNKNOWN;
                break;

            case TYPE_TEXT:
                responseType = ResponseType.TEXT;
                break;

            case TYPE_XML:
                responseType = ResponseType.XML;
                break;

            case TYPE_PHP_SERIALIZED:
                responseType = ResponseType.PHP;
                break;

            default:
                responseType = ResponseType.UNKNOWN;
                break;
        }

        return responseType;
    }

    /**
     * This method identifies the kind of message for the operation
     * just by looking at the operation elements.
     *
     * @param contextNode
     *    Document to search.
     *
     * @param operationName
     *    Match this specific operation if not null.
     *
     * @return
     *    One of the public TYPE_ values.
     *
     * @throws Exception
     *    From underlying operations.
     */
    public static int detectMessageTypeForOperation(
        XmlNode contextNode,
        String  operationName,
        int     direction
    ) throws Exception 
    {
        // Unlike detectWsdlMessageType, this returns TYPE_NONE instead of throwing when nothing
        // matches.
        int msgType = TYPE_NONE;

        XmlNode opNode = findOperationNode(contextNode, operationName);

        if (opNode != null)
        {
            // If there is a soap action, that is SOAP; else look for a mime:content type.
            if (hasSoapAction(contextNode, opNode))
            {
                msgType = TYPE_SOAP;
            }
            else 
            {
                msgType = detectContentTypeFromPart(opNode, direction);
            }
        }

        return msgType;
    }

    protected static XmlNode findOperationNode(XmlNode contextNode, String operationName) 
            throws Exception 
    {
        // contextNode must contain a definitions element. With a null operationName, the first
        // operation found under any binding in document order is used.
        XmlNode op = null;
        if (contextNode != null)
        {
            XmlNode defs = contextNode.findDescendentNodeWithName("definitions");
            org.w3c.dom.NodeList nl = defs.findChildNodesWithName("binding");
            for (int i = 0; i < nl.getLength(); i ++)
            {
                XmlNode bnd = new XmlNode(nl.item(i));
                if (bnd != null)
                {
                    if (operationName != null)
                    {
                        // Find this operation.
                        op = bnd.findChildNodeWithName(
                            "operation",
                            new String[] { "name" },
                            new String[] { operationName });
                        if (op != null)
                        {
                            break;
                        }
                    }
                    else
                    {
                        op = bnd.findDescendentNodeWithName("operation");
                        if (op != null)
                        {
                            break;
                        }
                    }
                }
            }
        }

        return op;
    }

    private static boolean hasSoapAction(XmlNode contextNode, XmlNode opNode) 
            throws Exception 
    {
        // The opNode's parent must contain a binding element, opNode must contain a nested
        // operation element, and definitions must exist. None of these is checked for null here.
        boolean hasSoapAction = false;
        XmlNode defs = contextNode.findDescendentNodeWithName("definitions");
        XmlNode bnd = new XmlNode(opNode.getParentNode()).findDescendentNodeWithName("binding");
        XmlNode op = opNode.findDescendentNodeWithName("operation");
        
        // Search for the namespace mapped to the binding element prefix.
        String bindingNodeName = bnd.getNodeName();
        String bindingPrefix = null;
        if (bindingNodeName.indexOf(':') >= 0)
        {   
            bindingPrefix = bindingNodeName.substring(0, bindingNodeName.indexOf(':'));
        }
        String bindingNamespace = null;
        if (bindingPrefix != null)
        {
            bindingNamespace = bnd.getAttribute("xmlns:" + bindingPrefix);
            if (bindingNamespace == null || bindingNamespace.length() == 0)
            {
                bindingNamespace = defs.getAttribute("xmlns:" + bindingPrefix);
            }
        }
        
        // Check for the SOAP action header.
        if (op.getAttributes().getNamedItem("soapAction") != null ||
            (bindingNamespace != null && bindingNamespace.indexOf("wsdl/soap") >= 0))
        {
            hasSoapAction = true;
        }
        
        return hasSoapAction;
    }
    
    private static int detectContentTypeFromPart(
        XmlNode opNode,
        int     direction
    ) throws Exception
    {
        // Direction 0 reads the input message, and any other value reads the output message. For
        // example, ORIGIN_RAW (1) selects output.
        int msgType = TYPE_NONE;
        XmlNode message = null;

        // Direction 0 selects the input message, any other the output message.
        if (direction == 0)
        {
            message = opNode.findDescendentNodeWithName("input");
        }
        else
        {
            message = opNode.findDescendentNodeWithName("output");
        }

        if (message != null)
        {
            XmlNode content = message.findDescendentNodeWithName("content");
            String contentType = null;
            // A content element with an empty type gives TYPE_NONE. urlEncoded is checked only
            // when there is no content element at all.
            if (content != null)
            {
                contentType = content.getAttribute("type");
                if (contentType != null && contentType.length() > 0)
                {
                    msgType = mapMimeTypeToCode(contentType);
                }
            }
            else
            {
                // Look for URL-encoded parameters.
                XmlNode encodedNode = message.findDescendentNodeWithName("urlEncoded");
                if (encodedNode != null)
                {
                    msgType = TYPE_URL_ENCODED;
                }
            }
        }

        return msgType;
    }

    private static int mapMimeTypeToCode(String mimeType)
    {
        // Exact matches come first and the "text" prefix comes last. "text/plain; charset=utf-8"
        // becomes TYPE_TEXT, but "application/json; charset=utf-8" stays TYPE_NONE.
        int msgType = TYPE_NONE;

        if (mimeType.equals(MIME_JSON))
        {
            msgType = TYPE_JSON;
        }
        else if (mimeType.equals(MIME_PHP_SERIALIZED))
        {
            msgType = TYPE_PHP_SERIALIZED;
        }
        else if (mimeType.equals(MIME_XML))
        {
            msgType = TYPE_XML;
        }
        else if (mimeType.equals(MIME_HTML))
        {
            msgType = TYPE_HTML;
        }
        else if (mimeType.equals(MIME_FORM_URLENCODED))
        {
            msgType = TYPE_URL_ENCODED;
        }
        else 
        {
            if (mimeType.indexOf("text") == 0)
            {
                msgType = TYPE_TEXT;
            }
        }
        
        return msgType;
    }
    
    /**
     * Search the Content nodes for http headers.
     *
     * @return
     *    XmlNode or null if not found.
     */
    private XmlNode findHttpHeaders(
        XmlNode contextNode
    ) throws Exception
    {
        // Each step of Content/HTTPCommon/Headers must be a direct child of the one before it.
        XmlNode headers = null;
        String[] attrNames  = {};
        String[] attrValues = {};

        XmlNode content = contextNode.findChildNodeWithName("Content", attrNames, attrValues);
        if (content != null)
        {
            XmlNode http = content.findChildNodeWithName("HTTPCommon", attrNames, attrValues);
            if (http != null)
            {
                headers = http.findChildNodeWithName("Headers", attrNames, attrValues);
            }
        }

        return headers;
    }

    /**
     * Get the Location part of the REST storage in the database.
     *
     * @param message
     *
     * @return String element or empty string.
     *
     * @throws Exception
     */
    public static String getLocation(String message) throws Exception
    {
        return getChildText(message, "Location");
    }

    /**
     * Get the Params part of the REST storage in the database.
     *
     * @param message
     *    XML containing the Params, or the params text itself.
     *
     * @return
     *    The Params text, empty string if not found in the XML,
     *    or the message itself if it is not XML.
     *
     * @throws Exception
     */
    public static String getParams(String message) throws Exception
    {
        // After trimming, the message must have at least one character, since charAt(0) throws on
        // empty text. Text that does not start with '<' is returned untrimmed as the params.
        String attrValue = message;
        if (message.trim().charAt(0) == '<')
        {
            attrValue = getChildText(message, "Params");
        }
        return attrValue;
    }

    /**
     * Get the Document part of the REST storage in the database.
     *
     * @param message
     *
     * @return String element or empty string.
     *
     * @throws Exception
     */
    public static String getDocument(String message) throws Exception
    {
        return getChildText(message, "Document");
    }

    /**
     * Determine whether the document is base64 encoded.
     *
     * @param message
     *    May not contain a Document.
     *
     * @return boolean, true if base64 encoded.
     */
    public static boolean isDocumentBase64(String message)
    {
        // Only the exact attribute value "true" counts. A message that cannot be parsed gives
        // false.
        boolean isBase64 = false;
        XmlNode document = findFirstNode(message, "Document");
        if (document != null)
        {
            String encoding = document.getAttribute("base64Encoded");
            if (encoding != null && encoding.equals("true"))
            {
                isBase64 = true;
            }
        }
        return isBase64;
    }

    /**
     * @param message
     *    May not contain an element of the requested name.
     *
     * @return String element or empty string.
     *
     * @throws Exception
     */
    private static String getChildText(String message, String elementName) throws Exception
    {
        // A missing element and an unparsable message both give "", never null.
        String attrValue = "";
        XmlNode node = findFirstNode(message, elementName);
        if (node != null)
        {
            attrValue = node.getInnerText();
        }
        return attrValue;
    }

    /**
     * @param message
     *    Content to search.
     *
     * @param elementName
     *    Name of element to find.
     *
     * @return XmlNode for elementName or null if not found or not parsable.
     */
    private static XmlNode findFirstNode(String message, String elementName)
    {
        XmlNode node = null;
        try
        {
            // Any parse error gives null rather than an exception.
            Document doc = XmlUtilities.getXMLDocument(message);
            if (doc != null)
            {
                org.w3c.dom.Node xn = doc.getFirstChild();
                if (xn != null)
                {
                    XmlNode docNode = new XmlNode(xn);
                    XmlNode target = docNode.findDescendentNodeWithName(elementName);
                    if (target != null)
                    {
                        node = target;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            node = null;
        }

        return node;
    }

    /**
     * Parse the REST persisted data.
     *
     * @param message
     *    Recorded message value.
     *
     * @return RestMessageContents or null
     *
     * @throws Exception
     */
    public static RestMessageContents parseNativeMessage(String message) throws Exception
    {
        // Returns null only for a null message. A message without Content and REST yields a
        // RestMessageContents whose fields were not set here.
        RestMessageContents pieces = null;
        String hdrs = null;

        try
        {
            if (message != null)
            {
                pieces = new RestMessageContents();
                
                // Look for the first Headers element.
                XMLStreamReader xmlz = XML_INPUT_FACTORY.createXMLStreamReader(new StringReader(message));
    
                // This finds the first Headers element anywhere in document order, at any depth,
                // before the REST part is read.
                if (advanceToElement(xmlz, "Headers"))
                {
                    hdrs = xmlz.getElementText();
                }
                // A second reader is created because the first one may already have passed the
                // Content element.
                xmlz.close();
                
                // Look for Params and Location elements which may or may not be empty. 
                xmlz = XML_INPUT_FACTORY.createXMLStreamReader(new StringReader(message));
    
                // REST only needs to come after Content in document order, at any depth.
                if (advanceToElement(xmlz, "Content") && advanceToElement(xmlz, "REST"))
                {
                    pieces.params = "";
                    pieces.location = "";
                    pieces.document = "";
                    pieces.documentBase64Encoded = false;
                    pieces.contentType = null;
                    pieces.headers = null;
                    pieces.hasError = false;
                    pieces.verb = xmlz.getAttributeValue(null, "verb");
                    if (pieces.verb == null)
                    {
                        pieces.verb = "";
                    }
                    
                    // The loop runs to the end of the document, so a later Params, Location or
                    // Document overwrites an earlier one.
                    while (true)
                    {
                        int event = xmlz.next();
                        if (event == XMLEvent.END_DOCUMENT)
                        {
                            break;
                        }
                        if (event == XMLEvent.START_ELEMENT)
                        {
                            String currentElement = xmlz.getLocalName();
                            if (currentElement != null)
                            {
                                if (currentElement.equals("Params"))
                                {
                                    // In StAX, getElementText accepts only text content. A child
                                    // element inside Params, Location or Document throws, and the
                                    // catch below wraps that.
                                    pieces.params = xmlz.getElementText( );
                                    if (pieces.params == null)
                                    {
                                        pieces.params = "";
                                    }
                                }
                                else if (currentElement.equals("Location"))
                                {
                                    pieces.location = xmlz.getElementText( );
                                    if (pieces.location == null)
                                    {
                                        pieces.location = "";
                                    }
                                }
                                else if (currentElement.equals("Document"))
                                {
                                    // The attribute must be read before getElementText, which
                                    // moves the reader past the start tag.
                                    String encoding = xmlz.getAttributeValue(null, "base64Encoded");
                                    pieces.documentBase64Encoded = 
                                        (encoding != null && encoding.equals("true"));
                                    pieces.document = xmlz.getElementText( );
                                    if (pieces.document == null)
                                    {
                                        pieces.document = "";
                                    }
                                }
                                else if (currentElement.equals("MultiPartDocument"))
                                {
                                    pieces.headers = new ArrayList<>(); // empty parts
                                    // Nothing shown here resets this flag. Once a
                                    // MultiPartDocument is seen, the POST/PUT check below applies.
                                    pieces.hasError = true; //in case of invalid entity
        
                                    // Search for the multipart boundary within our Headers
                                    if (hdrs != null)
                                    {
                                        BufferedReader reader = new BufferedReader(new StringReader(hdrs));
                                        if (hdrs.contains("multipart"))
                                        {
                                            String line = "";
                                            while ((line = reader.readLine()) != null)
                                            {
                                                if (line.contains("Content-Type") && line.contains("multipart"))
                                                {
                                                    // For "Content-Type: multipart/form-data;
                                                    // boundary=abc" the pieces are " Content-Type:
                                                    // multipart/form-data" and " boundary=abc".
                                                    String[] bTag = line.split(";");
                                                    for (int k = 0; k < bTag.length; ++k)
                                                    {
                                                        if (bTag[k].contains("boundary"))
                                                        {
                                                            String[] boundaryTag = bTag[k].split("=");
                                                            // For the example above this stores "abc" in
                                                            // contentType. Quotes around a boundary are kept, a
                                                            // later matching header line overwrites, and a
                                                            // "boundary" piece without "=" throws and is wrapped
                                                            // below.
                                                            pieces.contentType = boundaryTag[1].trim(); // RFC2046 boundary that separates multipart pieces
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else
                                        {
                                            pieces.contentType = null;
                                        }
                                    }
                                    
                                    // Parsing of the document
                                    while (true)
                                    {
                                        // Events are consumed until the MultiPartDocument end tag,
                                        // and each Parts element is handed to parseParts.
                                        event = xmlz.next();
                                        // End of the multipart document.
                                        if (event == XMLEvent.END_ELEMENT && xmlz.getLocalName().equals("MultiPartDocument"))
                                        {
                                            break;
                                        }
                                        // Start processing the parts
                                        else if (event == XMLEvent.START_ELEMENT && xmlz.getLocalName().equals("Parts"))
                                        {
                                            parseParts(xmlz, pieces);
                                        }
                                        else
                                        {
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                xmlz.close();
                
                // A POST or PUT with a non-empty Document and a MultiPartDocument is rejected.
                if ((pieces.verb.equals("POST") || pieces.verb.equals("PUT"))
                    && !pieces.document.isEmpty() && pieces.hasError)
                {
                    throw new CommonException("CommonException.MsgHandler.InvalidMultiPartXML");
                }
            }
        }
        catch (Exception ex)
        {
            if(ex instanceof CommonException)
            {
                // CommonExceptions keep their own message key and are not wrapped again.
                throw ex;
            }
            // The whole message text goes to the error log.
            LOG.error("Error in getHttpMessageContents processing native message: " + message, ex);
            String msg = ex.getMessage();
            if ( msg == null)
            {
                msg = ex.toString();
            }
            throw new CommonException("CommonException.MsgHandler.ErrorRetrievingMessage", msg);
        }
        
        return pieces;
    }
    
    /**
     * Read parts of a native message starting at element "Parts" until it ends 
     * @param xmlr
     * @param pieces
     * @throws XMLStreamException
     */
    private static void parseParts(XMLStreamReader xmlr, RestMessageContents pieces) throws XMLStreamException
    {
        // Header and body state builds up until a Part end tag, and the loop stops at the Parts
        // end tag.
        String bodyValue = "";
        Map<String, String> headers = new HashMap<>();
        boolean base64 = false;
        while(true)
        {
            int event = xmlr.next();
            
            if (event == XMLEvent.START_ELEMENT)
            {
                String currentElement = xmlr.getLocalName();
                
                if (currentElement.equals("Headers"))
                {
                    // Each Headers element in a part is merged into the same map, so a repeated
                    // name takes the later value.
                    headers = parseHeaders(xmlr.getElementText(), headers);
                }
                else if (currentElement.equals("Body"))
                {
                    // Search for encoding
                    String encoding = xmlr.getAttributeValue(null, "base64Encoded");
                    base64 = encoding != null && encoding.equals("true");
        
                    // Search for the body
                    bodyValue = xmlr.getElementText();
                }
            }
            
            else if (event == XMLEvent.END_ELEMENT)
            {
                String currentElement = xmlr.getLocalName();
    
                if (currentElement.equals("Parts"))
                {
                    break;
                }
                // Add part
                else if (currentElement.equals("Part"))
                {
                    // State is cleared after each Part so that no header or body carries over into
                    // the next part.
                    addPart(bodyValue, headers, base64, pieces);
                    headers = new HashMap<>();
                    bodyValue = "";
                    base64 = false;
                }
            }
        }
    }
    
    private static Map<String, String> parseHeaders(final String hdrElement, Map<String, String> headers)
    {
        // Runs of CR and LF split the lines, so blank lines vanish. Each line splits at its first
        // colon. "Content-Type: text/plain; a=b:c" gives key "Content-Type" and value "text/plain;
        // a=b:c".
        final String[] rawHeaders = hdrElement.trim().split("[\\r\\n]+");
        
        for (int i = 0; i < rawHeaders.length; ++i)
        {
            final String[] h = rawHeaders[i].trim().split(":" , 2);
            if (h.length == 2)
            {
                // Lines without a colon are skipped. Keys are case-sensitive, and the last
                // duplicate wins.
                headers.put(h[0], h[1].trim());
            }
        }
        
        return headers;
    }
    
    private static void addPart(String bodyValue, Map<String, String> headers, boolean base64, RestMessageContents pieces)
    {
        // A part with neither body nor headers is dropped. pieces.headers must already be a list.
        if (!bodyValue.isEmpty() || !headers.isEmpty())
        {
            RequestBody p = null;
            if (base64)
            {
                byte[] decoded = Base64.decodeBase64(bodyValue.getBytes());
                p = new RequestBody(decoded, headers);
            }
            else
            {
                p = new RequestBody(bodyValue, headers);
            }
            pieces.headers.add(p);
        }
    }
    
    private static boolean advanceToElement(XMLStreamReader xmlz, String elementName) throws Exception
    {
        // On success the reader stays on the matching start tag, so attributes and text can be
        // read next. On failure it ends at END_DOCUMENT. The match is by local name at any depth.
        boolean foundElement = false;

        while (true)
        {
            int event = xmlz.next();
            if (event == XMLEvent.END_DOCUMENT)
            {
                break;
            }

            if (event == XMLEvent.START_ELEMENT)
            {
                String currentElement = xmlz.getLocalName();
                if (currentElement != null && currentElement.equals(elementName))
                {
                    foundElement = true;
                    break;
                }
            }
        }

        return foundElement;
    }

    public static String getRestVerb(String message) throws Exception
    {
        // Returns null for an unparsable message or when there is no REST element.
        String result = null;
        try
        {
            Document doc = XmlUtilities.getXMLDocument(message);
            if (doc != null)
            {
                org.w3c.dom.Node xn = doc.getFirstChild();
                if (xn != null)
                {
                    XmlNode docNode = new XmlNode(xn);
                    docNode = docNode.findDescendentNodeWithName("REST");
                    if (docNode != null)
                    {
                        result = docNode.getAttribute("verb");
                    }
                }
            }
        }
        catch (Exception ex)
        {
            result = null;
        }

        return result;
    }

    public static String getBindingVerb(
        XmlNode contextNode,
        String  bindingName,
        String  operationName
    ) throws Exception
    {
        // With a null bindingName, operationName is matched against
        // operation names inside the bindings. Otherwise bindingName is matched against binding
        // names.
        String verb = null;

        // Find the WSDL binding
        XmlNode opDefsNode = null;
        XmlNode bindingNode = null;
        synchronized (contextNode.getNode())
        {
            opDefsNode = contextNode.findDescendentNodeWithName("definitions");
        }

        XmlNode opBindingsNode = null;
        String[] attrNames = new String[1];
        String[] attrValues = new String[1];
        if (opDefsNode != null)
        {
            synchronized (contextNode.getNode())
            {
                opBindingsNode = opDefsNode.findDescendentNodeWithName("definitions");
            }
        }

        do
        {
            if (opBindingsNode != null)
            {
                if (bindingName == null)
                {
                    // Search each of the bindings for the operation named operationName
                    synchronized (contextNode.getNode())
                    {

                        XmlNode opNode = null;
                        org.w3c.dom.NodeList nl = opBindingsNode.findChildNodesWithName("binding");
                        for (int i = 0; i < nl.getLength(); i ++)
                        {
                            bindingNode = new XmlNode(nl.item(i));
                            XmlNode opBinding = bindingNode.findDescendentNodeWithName("binding");
                            if (opBinding != null)
                            {
                                attrNames[0] = "name";
                                attrValues[0] = operationName;
                                synchronized (contextNode.getNode())
                                {
                                    opNode = opBinding.findChildNodeWithName("operation", attrNames, attrValues);
                                }
                                if (opNode != null)
                                {
                                    break;
                                }
                            }
                            // A binding that lacks the operation is cleared, so after the loop
                            // bindingNode is set only on a match.
                            if (opNode == null)
                            {
                                bindingNode = null;
                            }
                        }
                        // This break leaves the do/while, not just the synchronized block.
                        break;

                    }
                }
                else
                {
                    // Find this binding.
                    attrNames[0] = "name";
                    attrValues[0] = bindingName;
                    synchronized (contextNode.getNode())
                    {
                        bindingNode = opBindingsNode.findChildNodeWithName("binding", attrNames, attrValues);
                    }
                }
            }
        } while (false);

        if (bindingNode != null)
        {
            XmlNode binding = null;
            synchronized (contextNode.getNode())
            {
                binding = bindingNode.findChildNodeWithName("binding");
            }
            if (binding != null)
            {
                // The verb comes from the binding's child binding element, such as an HTTP binding
                // with verb="GET".
                verb = binding.getAttribute("verb");
            }
        }

        return verb;
    }

    /**
     * The non-native encoding will convert an arbitrary character to text.
     */
    public static String encodeChar(Character c)
    {
        // For example, 'x' becomes "{%% encode:x %%}". A null Character throws.
        return MessageHandler.ENCODE_PREFIX +
            new Character(c.charValue()) +
            MessageHandler.ENCODE_SUFFIX;
    }

    /**
     * The non-native encoding will convert an arbitrary character to text.
     * Thus we must look for text within text.
     *
     * @return
     *     null - not encoded
     *     char - encoded
     */
    public static Character getEncodedCharAfterColon(String token)
    {
        Character output = null;

        // For "{%% encode:x %%}" the first colon is at index 10, so 'x' at index 11 is returned. A
        // colon at index 0, or no colon, gives null, and a trailing colon throws.
        int index = token.indexOf(":");
        if (index > 0)
        {
            output = token.charAt(index + 1);
        }

        return output;
    }

    /**
     * Search for the RecordedResponse node.
     *
     * @return
     *    XmlNode or null if not found.
     */
    public static XmlNode findRecordedResponse(XmlNode contextNode)
    {
        return contextNode.findDescendentNodeWithName("RecordedResponse");
    }

    /**
     * Search the RecordedResponse node for the HTTPHeaders node.
     *
     * @return
     *    XmlNode or null if not found.
     */
    public static XmlNode getHttpHeadersNode(XmlNode recordedResponse)
            throws Exception
    {
        XmlNode headers = null;

        // Search for the HTTPHeaders node.
        XmlNode headerNode = recordedResponse.findChildNodeWithName("HTTPHeaders");
        if (headerNode != null)
        {
            headers = headerNode;
        }

        return headers;
    }

    /**
     * Decodes the binary content of the response using the given charset, or utf-8.
     */
    public static String getBodyAsString(
            XmlNode      recordedResponse,
            String          charsetName
            )
            throws Exception
    {
        String body = "";

        // recordedResponse must hold Content/BinaryData, because null data makes the String
        // constructor throw. An unknown charset name also throws.
        String charset = "utf-8";
        byte[] data = getBinaryContent(recordedResponse);
        if (charsetName != null)
        {
            charset = charsetName;
        }
        body = new String(data, charset);

        return body;
    }

    /**
     * Decodes the base64 BinaryData of the Content node, or returns null.
     */
    public static byte[] getBinaryContent(XmlNode recordedResponse)
            throws Exception
    {
        byte[] body = null;

        XmlNode content = null;

        content = recordedResponse.findChildNodeWithName("Content");
        if (content != null)
        {
            XmlNode data = content.findChildNodeWithName("BinaryData");

            if (data != null)
            {
                // The BinaryData text is decoded as base64. An empty element gives an empty array.
                body = Base64.decodeBase64(data.getInnerText().getBytes());
            }
        }

        return body;
    }

    /**
     * Parses the code attribute of the HTTP headers node.
     */
    public static int getResponseCode(XmlNode httpHeaders)
            throws Exception
    {
        String attr = httpHeaders.getAttribute("code");
        // The code attribute must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException.
        int code = Integer.parseInt(attr);

        return code;
    }

    public static XmlNode findBindingByName(XmlNode contextNode, String bindingName)
    {
        // The first binding whose name matches exactly is returned. contextNode must not be null.
        XmlNode binding = null;
        XmlNode bindingsParent = contextNode.findDescendentNodeWithName("definitions");
        if (bindingsParent != null)
        {
            org.w3c.dom.NodeList nl = bindingsParent.findChildNodesWithName("binding");
            for (int i = 0; i < nl.getLength(); i ++)
            {
                // Search in each of the bindings for the specified binding
                XmlNode bindingNode = new XmlNode(nl.item(i));
                if (bindingNode.getAttribute("name").equals(bindingName))
                {
                    binding = bindingNode;
                    break;
                }
            }
        }

        return binding;
    }

    public static boolean hasBinaryEncodingPolicy(XmlNode contextNode, String bindingName)
    {
        XmlNode binding = findBindingByName(contextNode, bindingName);
        return hasBinaryEncodingPolicy(contextNode, binding);
    }

    public static boolean hasBinaryEncodingPolicy(XmlNode contextNode, XmlNode bindingNode)
    {
        // A null binding, for example from an unknown binding name, means no binary encoding.
        boolean hasBinary = false;
        if (bindingNode == null)
        {
            return hasBinary;
        }

        XmlNode node = bindingNode.findChildNodeWithName("PolicyReference");
        if (node != null)
        {
            // Get the policy id.
            String uri = node.getAttribute("URI");
            // Find the matching policy node.
            XmlNode fns = contextNode.findDescendentNodeWithName("definitions");
            if (fns != null)
            {
                org.w3c.dom.NodeList policies = fns.findChildNodesWithName("Policy");
                for (int i = 0; i < policies.getLength(); i ++)
                {
                    // A referenced policy containing a BinaryEncoding element.
                    XmlNode policyNode = new XmlNode(policies.item(i));
                    // The URI only has to contain the policy Id, so "#P1" matches Id "P1" without
                    // stripping the "#". The first policy that matches and has a BinaryEncoding
                    // element wins.
                    if (uri.contains(policyNode.getAttribute("Id")) &&
                        policyNode.findDescendentNodesWithName("BinaryEncoding").getLength() > 0)
                    {
                        hasBinary = true;
                        break;
                    }
                }
            }
        }

        return hasBinary;
    }

    public static XmlNode findBindingElement(XmlNode contextNode, String bindingName)
    {
        // The binding is looked up among the direct children of definitions by its exact name
        // attribute.
        XmlNode bindingNode = null;
        XmlNode fns = contextNode.findDescendentNodeWithName("definitions");
        if (fns != null)
        {
            bindingNode = fns.findChildNodeWithName("binding",
                new String[] { "name" },
                new String[] { bindingName });
        }

        return bindingNode;
    }

    /**
     * @param contextNode
     *   containing definitions for operation
     *
     * @param bindingName
     *   the binding for this operation
     *
     * @return true if the named binding uses WS-Addressing.
     */
    public static boolean usesAddressing(XmlNode contextNode, String bindingName)
    {
        // An unknown binding name gives false, not an exception.
        XmlNode policyNode = findAddressingPolicy(findBindingByName(contextNode, bindingName));
        return (policyNode != null);
    }

    /**
     * @param contextNode
     *    binding node to check
     *
     * @return true if the binding uses WS-Addressing.
     */
    public static boolean usesAddressing (XmlNode contextNode)
    {
        // The argument here is the binding node itself, not the WSDL document.
        XmlNode policyNode = findAddressingPolicy(contextNode);
        return (policyNode != null);
    }

    /**
     * Search for the UsingAddressing element of a binding, directly or through
     * a referenced policy.
     *
     * @param bindingNode
     *  binding node to start search
     *
     * @return XmlNode UsingAddressing element or null
     */
    public static XmlNode findAddressingPolicy (XmlNode bindingNode)
    {
        // A direct UsingAddressing child takes precedence over any referenced policy.
        XmlNode node = null;
        do
        {
            if (bindingNode == null) { break; }

            // Look for the nested UsingAddressing element
            node = bindingNode.findChildNodeWithName("UsingAddressing");
            if (node != null) { break; }

            // Search for a referenced policy.
            XmlNode policyNode = bindingNode.findChildNodeWithName("PolicyReference");
            if (policyNode != null)
            {
                // Get the policy id.
                String uri = policyNode.getAttribute("URI");
                if (uri != null)
                {
                    // Find the UsingAddressing sub element below this Policy node in the definitions.
                    if (uri.startsWith("#")) { uri = uri.substring(1); }
                    // Policies are searched among the binding's siblings and matched exactly on
                    // the local name Id. So "#AddrPolicy" finds a Policy with wsu:Id="AddrPolicy".
                    XmlNode defs = bindingNode.getParentXmlNode();
                    org.w3c.dom.NodeList policies = defs.findChildNodesWithName("Policy");
                    for (int i = 0; i < policies.getLength(); i ++)
                    {
                        XmlNode pnode = new XmlNode(policies.item(i));
                        if (pnode.getAttributeWithLocalName("Id").equals(uri))
                        {
                            // Search in any nested node.
                            node = pnode.findDescendentNodeWithName("UsingAddressing");
                            break;
                        }
                    }
                }
            }
        } while (false);

        return node;
    }

    /**
     * Gets the Binding element XmlNode, or null if not found
     *
     * @param contextNode
     * @param bindingName
     */
    public static XmlNode findBinding(XmlNode contextNode, String bindingName) throws Exception
    {
        XmlNode binding = null;
        XmlNode wsdl = contextNode.findDescendentNodeWithName("definitions");
        if (wsdl != null)
        {
            binding = wsdl.findChildNodeWithName("binding",
                new String[] { "name" },
                new String[] { bindingName });
        }
        return binding;
    }

    /**
     * Gets the PortType element XmlNode if not found returns null
     *
     * @param contextNode
     * @param portTypeName
     */
    public static XmlNode findPortType(XmlNode contextNode, String portTypeName)
            throws Exception
    {
        XmlNode portType = null;
        XmlNode wsdl = contextNode.findDescendentNodeWithName("definitions");
        if (wsdl != null)
        {
            portType = wsdl.findChildNodeWithName("portType",
                    new String[] { "name" },
                    new String[] { portTypeName });
        }
        return portType;
    }

    public static String getSoapNamespace(XmlNode contextNode, String bindingName) throws Exception
    {
        // The result is SOAP 1.1 unless the binding prefix declared on definitions maps to
        // WSDL_SOAP12_NS.
        String envNS = SOAP11_ENVELOPE_NS;
        XmlNode binding = findBinding(contextNode, bindingName);
        if (binding != null)
        {
            XmlNode bindingNode = binding.findChildNodeWithName("binding");
            if (bindingNode != null)
            {
                // "soap12:binding" gives the prefix "soap12". An unprefixed name gives the whole
                // name.
                String bindingPrefix = bindingNode.getNodeName().split(":")[0];
                XmlNode defs = contextNode.findDescendentNodeWithName("definitions");
                if (defs != null)
                {
                    String bindingUri = defs.getAttribute("xmlns:" + bindingPrefix);
                    if (bindingUri.equals(WSDL_SOAP12_NS))
                    {
                        envNS = SOAP12_ENVELOPE_NS;
                    }
                }
            }
        }
        return envNS;
    }

    /**
     * return the service address for a WSDL binding XmlNode
     *
     * @param binding
     * @return the endpoint address or null
     */
    public static String getEndpointAddress(XmlNode binding)
    {
        // Only the first service element is searched, and only a WS-Addressing
        // EndpointReference/Address is read. Returns null when any step is missing.
        String address = null;

        String bindingName = binding.getAttribute("name");
        XmlNode definitions = binding.getParentXmlNode();
        if (definitions != null)
        {
            XmlNode service = definitions.findChildNodeWithName("service");
            if (service != null)
            {
                XmlNode port = service.findChildNodeWithName("port",
                        new String[] { "binding" },
                        new String[] { bindingName });
                if (port != null)
                {
                    XmlNode endpointReference = port.findChildNodeWithName("EndpointReference");
                    if (endpointReference != null)
                    {
                        XmlNode address_node = endpointReference.findChildNodeWithName("Address");
                        if (address_node != null)
                        {
                            address = address_node.getTextContent();
                        }
                    }
                }
            }
        }

        return address;
    }

    /**
     * Look up whether type is one of the built-in XML Schema simple types.
     *
     * @param typename
     * @return true if listed in SIMPLE_XSD_TYPES
     */
    public static boolean isSimpleXsdType(String typename)
    {
        return SIMPLE_XSD_TYPES.contains(typename);
    }
    
    /**
     * Replaces placeholder values (if present) for MessageID and To addressing headers
     * 
     * @param msgBody
     *          The body whose headers may need to have the values replaced
     * 
     * @return
     *          Returns a new message body if headers were replaced, or otherwise the same
     *          message body
     */
    public static String replaceAddressingHeaders (String msgBody) throws Exception
    {
        // Header must be a direct child of the document element. Without it, the input string is
        // returned unchanged, not re-serialized.
        String newMsgBody = msgBody;
        
        Document doc = XmlUtilities.getXMLDocument(msgBody, true);
        XmlNode docNode = new XmlNode(doc.getDocumentElement());
        
        if (docNode != null)
        {
            XmlNode headerNode = docNode.findChildNodeWithName("Header");
            if (headerNode != null)
            {
                NodeList kids = headerNode.getChildNodes();
                for (int i = 0; i < kids.getLength(); i ++)
                {
                    if (kids.item(i).getNodeType() == Node.ELEMENT_NODE)
                    {
                        Node newNode = kids.item(i);
                        String ns = newNode.getNamespaceURI();
                        // Search for any proposed WS-Addressing header elements.
                        if (ns != null && ns.contains("www.w3.org") && ns.endsWith("/addressing"))
                        {
                            // Namespaces such as WS_ADDRESSING_NS match the test above. The
                            // literal "MessageID" is matched here, and WSA_MESSAGE_ID differs from
                            // it in case.
                            if (newNode.getLocalName().equals("MessageID"))
                            {
                                XmlNode node = new XmlNode(newNode); 
                                node.setInnerText(WSA_MESSAGE_ID_PLACEHOLDER);
                            }
                            else if (newNode.getLocalName().equals(WSA_TO))
                            {
                                XmlNode node = new XmlNode(newNode); 
                                node.setInnerText(WSA_TO_PLACEHOLDER);
                            }
                        }
                    }
                }
                
                // The document is serialized again whenever a Header exists, even if nothing was
                // replaced.
                newMsgBody = XmlUtilities.serializeDocument(doc);
            }
        }
        
        return newMsgBody;
    }
    
    /**
     * Replaces values for Action, MessageId, ReplyTo Address and To
     * in the wsa: header elements.
     * 
     * @param header header node whose children are updated
     * @param contextNode document containing the WSDL definitions
     * @param bindingName name of the binding to look up
     * @param operationName name of the port type operation
     * @throws Exception
     */
    public static void replaceAddressingValues(
        XmlNode header,
        XmlNode contextNode,
        String bindingName,
        String operationName)
        throws Exception    {
        // Only direct element children whose qualified name starts with the literal "wsa:" are
        // changed. Other prefixes are skipped even in the addressing namespace.
        NodeList nl = header.getChildNodes();
        for (int i = 0; i < nl.getLength(); ++i)
        {
            if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                if (nl.item(i).getNodeName().startsWith("wsa:"))
                {
                    // Found an addressing header.
                    XmlNode node = new XmlNode(nl.item(i));
                    String name  = node.getNodeNameWithoutPrefix();
                    if (name.equals(MessageHandler.WSA_ACTION))
                    {
                        // We need the binding node in order to find the operation within the WSDL.
                        XmlNode binding = findBinding(contextNode, bindingName);
                        if (binding != null)
                        {
                            // The port type is named by the local part of the binding's type
                            // attribute, so type="tns:StockPT" looks up "StockPT". operationName
                            // selects the operation in it.
                            XmlNode portType = findPortType(contextNode, XmlUtilities.getLocalName(binding.getAttribute("type")));
                            if (portType != null)
                            {
                                XmlNode operation = portType.findChildNodeWithName(
                                        "operation",
                                        new String[]{"name"},
                                        new String[]{operationName});
                                if ( operation != null)
                                {
                                    XmlNode inputNode = operation.findChildNodeWithName("input");
                                    if (inputNode != null)
                                    {
                                        // The Action attribute is read by local name, for example
                                        // wsaw:Action. Without it, the element text is left as it
                                        // was.
                                        String iya = inputNode.getAttributeWithLocalName("Action");
                                        if (iya != null)
                                        {
                                            node.setTextContent(iya);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (name.equalsIgnoreCase(MessageHandler.WSA_MESSAGE_ID))
                    {
                        // The name test ignores case, so "MessageID" and "MessageId" both match.
                        node.setTextContent(MessageHandler.WSA_MESSAGE_ID_PLACEHOLDER);
                    }
                    else if (name.equals(MessageHandler.WSA_REPLY_TO))
                    {
                        XmlNode addressNode = node.findChildNodeWithName(MessageHandler.WSA_ADDRESS);
                        if (addressNode != null)
                        {
                            addressNode.setTextContent(MessageHandler.WSA_ANONYMOUS_ADDRESS);
                        }
                    }
                    else if (name.equals(MessageHandler.WSA_TO))
                    {
                        node.setTextContent(MessageHandler.WSA_TO_PLACEHOLDER);
                    }
                }
            }
        }
    }

    /**
     * Iterates the services of the definitions without checking them.
     *
     * @param bindingName - String representation of binding name
     * @param contextNode - the document containing the definitions node
     * @return - always false
     */
    public static boolean hasServices(String bindingName, XmlNode contextNode)
    {
        boolean hasService = false;
        XmlNode servicesParent = contextNode.findDescendentNodeWithName("definitions");

        org.w3c.dom.NodeList services = servicesParent.findChildNodesWithName("service");
        for (int i = 0; i < services.getLength(); i ++)
        {
        }
        return hasService;
    }

    // Class fields.
    protected XmlNode contextNode;
    protected String  operationName;
    protected String  bindingName;

    protected int direction;          // Direction given when the handler was created.
    private XmlNode parsedNode;       // May be initialized as the "Content" in previous model, or built from raw.
    private String  rawContent;       // Use this to encode, decode, do more parsing as needed.
    protected int     contentOrigin;   // ORIGIN_ value of rawContent, or 0.

    private String httpHeaders = null; // Only used when the subclass supports HTTP headers.
    /**
     * One factory is shared by every parseNativeMessage call.
     */
    private static XMLInputFactory XML_INPUT_FACTORY;

    private static Log LOG = LogFactory.getLog(MessageHandler.class);

    static
    {
        XML_INPUT_FACTORY = XMLInputFactory.newInstance();
        // This Woodstox property turns off line-feed normalization, so CR characters in stored
        // text reach getElementText unchanged. In StAX, setProperty throws for a property the
        // implementation does not support, so this line needs a factory that accepts it, or class
        // initialization fails.
        XML_INPUT_FACTORY.setProperty("com.ctc.wstx.normalizeLFs", Boolean.FALSE);
        // External entities are not resolved while stored messages are parsed.
        XML_INPUT_FACTORY.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    }
}
