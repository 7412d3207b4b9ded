/*
 * Plugs the JMS encoding into MessageHandler. encodeContent turns an operation message into a
 * Content/JMS envelope through JmsMessageWriter, and decodeContent turns such an envelope back
 * into operation XML through JmsMessageBuilder. Both parse the input first, create a new helper
 * for each call, and return null on any exception.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import org.w3c.dom.Document;

public class JmsProtocol extends MessageHandler {
    
    /**
     * These are the section codes. The KIND and TYPE sets share the values 0 to 3, so switches
     * over codeFor results may use either set, and MESSAGE_ID_TYPE adds 4.
     */
    public final static int HEADERS_KIND = 0;
    public final static int PROPERTIES_KIND = 1;
    public final static int MAPPED_KIND = 2;
    public final static int TEXT_KIND = 3;
    
    public final static int HEADERS_TYPE = 0;
    public final static int PROPERTIES_TYPE = 1;
    public final static int MAPPED_TYPE = 2;
    public final static int TEXT_TYPE = 3;
    public final static int MESSAGE_ID_TYPE = 4;
    
    protected JmsProtocol(XmlNode baseElement, String operationName, String bindingName, int variant) throws Exception {
        super(baseElement, operationName, bindingName, variant);
    }
    
    protected JmsProtocol(XmlNode baseElement, XmlNode messageElement, String operationName, String bindingName, int variant) throws Exception {
        super(baseElement, messageElement, operationName, bindingName, variant);
    }
    
    protected JmsProtocol(MessageHandler parentHandler) throws Exception {
        super(parentHandler);
    }
    
    protected JmsProtocol(MessageHandler parentHandler, String messageId) throws Exception {
        super(parentHandler);
    }
    
    @Override
    public String decodeContent(String content) {
        String rc = null;
        try {
            Document doc = XmlUtil.parseDocument(content);
            if ( doc != null ) {
                XmlNode message = new XmlNode(doc.getFirstChild());
                JmsMessageBuilder builder = new JmsMessageBuilder(wsdlDocument, variant);
                rc = builder.buildMessage(message, bindingName, operationName, variant);
            }
            
        } catch ( Exception ex ) {
            // Parse failures and builder errors are reported as null, not thrown.
            rc = null;
        }
        
        return rc;
    }
    
    @Override
    public String encodeContent(String content) {
        String rc = null;
        
        try {
            Document doc = XmlUtil.parseDocument(content);
            JmsMessageWriter writer = new JmsMessageWriter(wsdlDocument, variant);
            // A null doc from parseDocument throws here and is also returned as null through the
            // catch.
            rc = writer.render(new XmlNode(doc.getFirstChild()), bindingName, operationName);
        } catch ( Exception ex ) {
            rc = null;
        }
        
        return rc;
    }

    @Override
    public int getMessageType() {
        return 9;
    }

    @Override
    public String getOperationName() {
        return "JMS";
    }

    @Override
    public boolean supportsHttpHeaders() {
        return false;
    }

    @Override
    public int getEncodingId() {
        return 9;
    }
    
    @Override
    protected String getPrefix() {
        return "";
    }

    @Override
    protected String getSuffix() {
        return "";
    }
    
    /**
     * Returns the XML of the JMS element's parent, which for the writer's output is the whole
     * Content envelope. The result is null when the node is null, has no JMS element, or anything
     * throws.
     */
    @Override
    public String serialize(XmlNode node) {
        String rc = null;
        
        try {
            if ( node != null ) {
                XmlNode jmsNode = node.findElement("JMS");
                
                if ( jmsNode != null ) {
                    rc = jmsNode.getParent().getXml();
                }
            }
        } catch ( Exception ex ) {
            // Errors are swallowed, so serialize reports failure only as null.
            ;
        }
        
        return rc;
    }

}
