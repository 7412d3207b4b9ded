/*
 * Turns an operation's XML message into a JMS envelope of the kind JmsMessageBuilder reads. render
 * walks the operation with this object as the visitor. visit(ElementNode) finds each leaf value in
 * the message and appends its markup to textBuffer. leave(ElementReferenceNode) wraps the buffer
 * in its section tag and stores it in one slot per section. render resets the buffer and slots at
 * its start, then joins the filled slots inside Content and JMS tags.
 */
package com.dalnonex.common.messagehandling;

import static com.dalnonex.common.messagehandling.JmsProtocol.HEADERS_KIND;
import static com.dalnonex.common.messagehandling.JmsProtocol.MAPPED_KIND;
import static com.dalnonex.common.messagehandling.JmsProtocol.MESSAGE_ID_TYPE;
import static com.dalnonex.common.messagehandling.JmsProtocol.PROPERTIES_KIND;
import static com.dalnonex.common.messagehandling.JmsProtocol.TEXT_KIND;
import static com.dalnonex.common.messagehandling.JmsProtocol.TEXT_TYPE;

import com.dalnonex.common.messagegeneration.ElementNode;
import com.dalnonex.common.messagegeneration.ElementReferenceNode;
import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagegeneration.OperationNode;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.util.Map;

public class JmsMessageWriter extends NameMappingHandler {

    public JmsMessageWriter(XmlNode baseElement, int variant) throws Exception {
        super(baseElement, variant);
        headersXml = null;
        mappedXml = null;
        propertiesXml = null;
        textXml = null;
        messageIdXml = null;
    }
    
    public String render(XmlNode message, String bindingName, String operationName) throws Exception {
        String rc = null;
        
        context.setStopped(false);
        textBuffer = "";
        headersXml = null;
        propertiesXml = null;
        mappedXml = null;
        textXml = null;
        messageIdXml = null;
        currentMessage = message;
        String type = null;
        XmlNode bindingOp = MessageGenerator.findBindingElement(bindingName, context.getElement());

        if ( bindingOp != null ) {
            // Look up the operation through the binding's type
            type = XmlUtil.getLocalName(bindingOp.getAttribute("type"));
        }

        XmlNode operation = MessageGenerator.findOperation(type, context.getElement(), operationName);
        
        if ( operation != null ) {
            OperationNode op = new OperationNode(context.getOperationName(), operation, bindingOp);
            op.visitChild(op, this);
        }
        
        // Sections are joined in a fixed order, Mapped, Text, Properties, Headers, MessageId,
        // whatever order the parts were visited in. With only a headers part the result is
        // <Content><JMS><Headers>...</Headers></JMS></Content>, and when no operation is found it
        // is just <Content><JMS></JMS></Content>.
        rc = "<Content><JMS>";
        
        if ( mappedXml != null ) {
            rc += mappedXml;
        }
        
        if ( textXml != null ) {
            rc += textXml;
        }
        
        if ( propertiesXml != null ) {
            rc += propertiesXml;
        }
        
        if ( headersXml != null ) {
            rc += headersXml;
        }
        
        if ( messageIdXml != null ) {
            rc += messageIdXml;
        }
        
        rc += "</JMS></Content>";
        
        return rc;
    }
    
    /**
     * Closes one message part. The buffer is wrapped in the tag from tagFor when it holds
     * anything, and always for textMessage, so an empty text part still yields <Text></Text>. For
     * example, properties holding <Property .../> becomes <Properties><Property
     * .../></Properties>. A name that tagFor does not know stays unwrapped.
     */
    @Override
    public void leave(ElementReferenceNode element) throws Exception {
        int code = codeFor(currentName);
        
        if ( textBuffer.length() > 0 || code == TEXT_TYPE ) {
            String tag = tagFor(currentName);
            
            if ( tag != null ) {
                textBuffer = "<" + tag + ">" + textBuffer + "</" + tag + ">";
            }
        }
        
        // Unknown part names give code 0 and land in headersXml. A later part of the same kind
        // overwrites the earlier slot.
        switch ( code ) {
        case HEADERS_KIND:
            headersXml = textBuffer;
            break;
            
        case PROPERTIES_KIND:
            propertiesXml = textBuffer;
            break;
            
        case MAPPED_KIND:
            mappedXml = textBuffer;
            break;
            
        case TEXT_KIND:
            textXml = textBuffer;
            break;
            
        case MESSAGE_ID_TYPE:
            messageIdXml = textBuffer;
            break;
        }
        
        // The buffer is cleared so the next part starts empty.
        textBuffer = "";
    }
    
    /**
     * This uses the same leaf test as the builder. Names of elements with no type, or with a type
     * that context.findBindingByName resolves, go onto unmatchedNames as path steps. Only a leaf
     * that findNode finds below currentMessage is rendered into textBuffer.
     */
    @Override
    public void visit(ElementNode element) throws Exception {
        int enableBindings = 0;
        XmlNode node = element.getElement();
        String nodeName = node.getAttribute("name");
        String type = node.getAttribute("type");
            
        if ( type != null && type.length() > 0 ) {
            String nodeType = context.getTextContent(node, type);
            
            if ( context.findBindingByName(nodeType, XmlUtil.getLocalName(type)) != null ) {
                enableBindings = 1;
            }
        }
            
        if ( enableBindings == 0 && type != null && type.length() != 0 ) {
            XmlNode matchedNode = findNode(currentMessage, nodeName, unmatchedNames);
            
            if ( matchedNode != null ) {
                // The alias map is keyed by the current part's element-reference name.
                Map<String, String> aliasMap = aliasMaps.get(currentElementName);
                String valueXml = renderField(currentName, node, matchedNode, aliasMap);
                
                if ( valueXml != null && valueXml.length() > 0 ) {
                    textBuffer += valueXml;
                }
            }
        } else {
            unmatchedNames.add(nodeName);
        }
    }
    
    /**
     * Returns the section tag for a part name, or null for any other name; unlike codeFor, there
     * is no fallback to headers.
     */
    private String tagFor(String name) {
        String rc = null;
        
        if ( name.equals("mappedMessage") ) {
            rc = "Mapped";
        } else if ( name.equals("properties") ) {
            rc = "Properties";
        } else if ( name.equals("headers") ) {
            rc = "Headers";
        } else if ( name.equals("textMessage") ) {
            rc = "Text";
        } else if ( name.equals("messageId") ) {
            rc = "MessageId";
        }
        
        return rc;
    }
    
    /**
     * Renders one leaf as section markup. The element name is swapped for its alias when the map
     * has a non-empty entry, and the declared type is reduced to its local name for the type
     * attribute.
     */
    private String renderField(String kind, XmlNode node, XmlNode value, Map<String, String> aliasMap) throws Exception {
        String rc = null;
        int code = codeFor(kind);
        // The matched node is serialized whole, so for the attribute-based sections the value
        // attribute holds that serialized text, escaped.
        String element = value.serialize();
        String nodeName = node.getAttribute("name");
        String type = node.getAttribute("type");
        
        if ( aliasMap != null ) {
            String mappedName = aliasMap.get(nodeName);
            
            if ( mappedName != null && mappedName.length() > 0 ) {
                nodeName = mappedName;
            }
        }
        
        if ( type != null && type.length() > 0 ) {
            type = XmlUtil.getLocalName(type);
        }
        
        // Each kind has its own shape: headers give <name value="…" />, properties give <Property
        // name type value />, mapped fields give <Field name type>…</Field> with the raw
        // serialized node as content, text gives the node unchanged, and the message id gives
        // <JMSMessageSent messageID="…"/>.
        switch ( code ) {
        case HEADERS_KIND:
            rc = "<" + nodeName + " value=\"" + escapeAttribute(element) + "\" />";
            break;
            
        case PROPERTIES_KIND:
            rc = "<Property name=\"" + escapeAttribute(nodeName) + "\" type=\"" + escapeAttribute(type) + "\" value=\"" + escapeAttribute(element) + "\" />";
            break;
            
        case MAPPED_KIND:
            rc = "<Field name=\"" + escapeAttribute(nodeName) + "\" type=\"" + escapeAttribute(type) + "\">" + element + "</Field>";
            break;
            
        case TEXT_KIND:
            rc = element;
            break;
            
        case MESSAGE_ID_TYPE:
            rc = "<JMSMessageSent messageID=\"" + escapeAttribute(element) + "\"/>";
            break;
        }
        
        return rc;
    }
    
    /**
     * Escapes the five XML special characters for double-quoted attributes. For example, a<b & "c"
     * becomes a&lt;b &amp; &quot;c&quot;, and null stays null.
     */
    private static String escapeAttribute(String text) {
        if ( text == null ) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for ( int i = 0; i < text.length(); i ++ ) {
            char c = text.charAt(i);
            switch ( c ) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Markup collected for the part being walked; visit(ElementNode) appends to it and
     * leave(ElementReferenceNode) empties it.
     */
    private String textBuffer = "";
    /**
     * There is one slot per section, null until a part of that kind is left, and render skips null
     * slots.
     */
    private String headersXml = null;
    private String propertiesXml = null;
    private String mappedXml = null;
    private String textXml = null;
    private String messageIdXml = null;
}
