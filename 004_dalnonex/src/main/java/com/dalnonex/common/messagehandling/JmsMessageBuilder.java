/*
 * Fills a generated XML skeleton for one operation with values taken from a JMS-shaped source
 * message. buildMessage parses the skeleton from MessageGenerator into currentMessage, keeps the
 * input in sourceMessage, and walks the operation with this object as the visitor. For each leaf
 * element, findNode locates the skeleton node and selectValue picks the value from the source's
 * Headers, Properties, Mapped, Text or JMSMessageSent section. writeValue then sets or removes
 * that node, and the edited document is serialized as the result.
 */
package com.dalnonex.common.messagehandling;

import static com.dalnonex.common.messagehandling.JmsProtocol.HEADERS_KIND;
import static com.dalnonex.common.messagehandling.JmsProtocol.HEADERS_TYPE;
import static com.dalnonex.common.messagehandling.JmsProtocol.MAPPED_KIND;
import static com.dalnonex.common.messagehandling.JmsProtocol.MAPPED_TYPE;
import static com.dalnonex.common.messagehandling.JmsProtocol.MESSAGE_ID_TYPE;
import static com.dalnonex.common.messagehandling.JmsProtocol.PROPERTIES_KIND;
import static com.dalnonex.common.messagehandling.JmsProtocol.PROPERTIES_TYPE;
import static com.dalnonex.common.messagehandling.JmsProtocol.TEXT_KIND;
import static com.dalnonex.common.messagehandling.JmsProtocol.TEXT_TYPE;

import com.dalnonex.common.messagegeneration.ElementNode;
import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagegeneration.OperationNode;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.util.Map;

import org.w3c.dom.Document;

public class JmsMessageBuilder extends NameMappingHandler {

    public JmsMessageBuilder(XmlNode wsdl, int variant) throws Exception {
        super(wsdl, variant);
    }
    
    public String buildMessage(XmlNode message, String operationName, String bindingName, int variant) throws Exception {
        String rc = null;
        // This must be set before the walk, since visit(ElementNode) reads values from it.
        sourceMessage = message;
        
        context.setStopped(false);

        MessageGenerator generator = MessageGenerator.create(baseElement, operationName, bindingName);
        
        if ( generator != null ) {
            try {
                String xml = generator.generateMessage(operationName, bindingName, variant, false, false, null, null);

                if ( xml != null && xml.length() > 0 ) {
                    Document doc = XmlUtil.parseDocument(xml);
                    // findNode starts from this root, and the visitors edit doc in place, which is
                    // why doc is serialized afterwards rather than xml.
                    currentMessage = new XmlNode(doc.getFirstChild());
                    String type = null;
                    XmlNode bindingOp = MessageGenerator.findBindingElement(operationName, context.getElement());
                    
                    if ( bindingOp != null ) {
                        // Look up the operation through the binding's type
                        type = XmlUtil.getLocalName(bindingOp.getAttribute("type"));
                    }

                    XmlNode operation = MessageGenerator.findOperation(type, context.getElement(), bindingName);
                    
                    if ( operation != null ) {
                        OperationNode op = new OperationNode(context.getOperationName(), operation, bindingOp);
                        // This object is passed as the Visitor, so the overridden visit and leave
                        // methods run during the walk and change doc before it is serialized.
                        op.visitChild(op, this);
                        rc = XmlUtil.documentToString(doc);
                    }
                }              
            } catch ( Exception ex ) {
                // Any failure, including a parse error, propagates to the caller. rc is null when
                // no generator, XML or operation is found.
                throw ex;
            }
        }
        
        return rc;
    }
    
    /**
     * A typed element whose type context.findBindingByName does not resolve is a leaf and gets
     * filled. Any other element's name is appended to unmatchedNames and becomes a path step for
     * later leaves. For example, after an untyped order element, a leaf price is searched as
     * order, then price, below currentMessage.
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
            Map<String, String> aliasMap = aliasMaps.get(currentElementName);
            XmlNode matchedNode = findNode(currentMessage, nodeName, unmatchedNames);
            // The value is looked up under the current part's alias, if there is one, and it is
            // fetched even when no skeleton node matches.
            XmlNode valueNode = selectValue(currentName, sourceMessage, nodeName, currentElementName, aliasMap);
            
            if ( matchedNode != null ) {
                writeValue(currentName, node, matchedNode, valueNode);
            }
        } else {
            unmatchedNames.add(nodeName);
        }
    }
    
    /**
     * The alias is applied first: with aliasMap {orderId=OrderID}, orderId is searched as OrderID.
     * Headers match by child name, and properties or mapped fields match by their name attribute.
     * The Text and JMSMessageSent sections ignore the name. Null means the section or entry is
     * absent.
     */
    private XmlNode selectValue(String kind, XmlNode message, String name, String currentElementName, Map<String, String> aliasMap) throws Exception {
        XmlNode rc = null;
        int code = codeFor(kind);
        String searchName = name;
        
        if ( aliasMap != null ) {
            String mappedName = aliasMap.get(searchName);
            
            if ( mappedName != null && mappedName.length() > 0 ) {
                searchName = mappedName;
            }
        }
        
        // codeFor yields *_TYPE numbers, but these labels are *_KIND. Both sets use 0 to 3, so
        // properties gives 1 and reaches PROPERTIES_KIND, and an unknown part name gives 0, which
        // is read as headers.
        switch ( code ) {
        case HEADERS_KIND:
            XmlNode header = message.findElement("Headers");
            
            if ( header != null ) {
                rc = header.getChild(searchName);
            }
            
            break;
            
        case PROPERTIES_KIND:
            rc = findChild(message, "Properties", "Property", searchName);
            break;
            
        case MAPPED_KIND:
            rc = findChild(message, "Mapped", "Field", searchName);
            break;
            
        case TEXT_KIND:
            rc = message.findElement("Text");
            break;
            
        case MESSAGE_ID_TYPE:
            rc = message.findElement("JMSMessageSent");
            break;
        
        }
        
        return rc;
    }
    
    /**
     * For example, Properties, Property and priority find the Property element with
     * name="priority" under the Properties element. The result is null if either level is missing.
     */
    private XmlNode findChild(XmlNode context, String parentName, String childName, String valueName) throws Exception {
        XmlNode rc = null;
        String attrs[] = new String[1];
        String values[] = new String[1];
        XmlNode search = context.findElement(parentName);
        
        if ( search != null ) {
            attrs[0] = "name";
            values[0] = valueName;
            rc = search.findChild(childName, attrs, values);
        }
        
        return rc;
    }
    
    /**
     * A null value removes the skeleton node from its parent. Otherwise, headers and properties
     * copy the value attribute, mapped fields and text copy the serialized node, and the message
     * id copies the messageID attribute.
     */
    private void writeValue(String kind, XmlNode body, XmlNode node, XmlNode value) throws Exception {
        if ( value == null ) {
            XmlNode root = node.getParent();
            root.removeXmlChild(node);
        } else {
            String content = "";
            
            switch ( codeFor(kind) ) {
            case HEADERS_TYPE:
            case PROPERTIES_TYPE:
                content = value.getAttribute("value");
                break;
                
            case MAPPED_TYPE:
            case TEXT_TYPE:
                content = value.serialize();
                break;
                
            case MESSAGE_ID_TYPE:
                content = value.getAttribute("messageID");
                break;
            }
            
            node.setText(content);
        }
    }
    
    /**
     * This holds the JMS-shaped input, while currentMessage is the skeleton being filled.
     */
    private XmlNode sourceMessage = null;

}
