/*
 * Builds a REST example message by making the body with the inherited generateMessageBody and then
 * keeping only what a RestMessage handler extracts from it. No supplements and no WSDL node are
 * passed, so complex types are not expanded.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.RestMessage;
import com.dalnonex.common.xml2.XmlNode;

public class PostProcessedMessageGenerator extends MessageGenerator {
    public PostProcessedMessageGenerator(String a_bindingName, XmlNode wsdl) {
        super(a_bindingName, wsdl);
    }

    @Override
    public String generateForOperation(String wsdlBindingName, String operationName, int messageKind, boolean pretty, boolean alwaysPrefixNestedElements) throws Exception {
        String msg = null;

        // First, generate the message, then extract the REST content
        msg = generateMessageBody(wsdlBindingName, operationName, messageKind, pretty, alwaysPrefixNestedElements, null, null);

        // A null or empty body skips extraction and is returned as it is.
        if (msg != null && msg.length() > 0) {
            MessageHandler messageHandler = new RestMessage(this.xmlNode, wsdlBindingName, operationName, messageKind);
            
            if (messageHandler != null) {
                msg = messageHandler.extractContent(msg);
            }
        }

        return msg;
    }

    /**
     * Return the message type
     *
     * @return the message type
     */
    @Override
    public int getType() {
        return MessageHandler.TYPE_REST;
    }
}
