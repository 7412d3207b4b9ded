/*
 * Visits a header reference and, when both its message and part attributes are non-empty, looks up
 * that part under the document's definitions node and traverses it as an ElementReference. If a
 * message cursor is present and in state 1, it is advanced once before the visit, so the cursor
 * moves before this node is reported. Both lookups compare names without their prefixes.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.messagehandling.MessageCursor;
import com.dalnonex.common.xml2.XmlNode;

public class MessagePartNode extends GenerationNode {

    public MessagePartNode( String operationName, XmlNode xmlNode ) {
        init(operationName, xmlNode);
    }

	@Override
	public void accept(SchemaVisitor visitor) throws Exception {
        log.debug( "Accepting visitor." );
        visitor.visit( this );
	}

	@Override
	public void leave(SchemaVisitor visitor) throws Exception {
        log.debug( "Exiting visitor." );
        visitor.endVisit(this);
	}

	@Override
	public void traverse(SchemaVisitor visitor) throws Exception {
        log.debug( "Traversing." );
        
        //  If we have a message handler in state 1,
        //  then advance to the next node
        WsdlSchemaIndex index = visitor.getContext();
        MessageCursor	messageHandler = null;
        if (index.hasMessageHandler()) {
	        messageHandler = index.getMessageHandler();
	        // Only state 1 triggers the advance; any other state leaves the cursor where it is,
	        // and the advance result is ignored.
	        if (messageHandler.getState() == 1) {
	        	messageHandler.advance();
	        }
        }
        //  Visit ourself
        accept(visitor);
        
        //  Look up the referenced message part
        String messageName=  xmlNode.getAttribute("message");
        String partName = xmlNode.getAttribute("part"); 
        // If either attribute is missing or empty, only visit and endVisit run.
        if (messageName != null && messageName.length() > 0 && partName != null && partName.length() > 0) {
            XmlNode message = null;
            XmlNode part = null;
            
            // These single-entry arrays form one attribute filter, name equal to value, that is
            // reused for both lookups.
            String names[] = new String[1];
            String values[] = new String[1];
            
            XmlNode root = visitor.getContext().getRootNode();
            // Only the first definitions descendant of the root is searched, and the message must
            // be its direct child. If either lookup fails, part stays null and nothing below is
            // traversed.
            XmlNode definitions = root.findDescendentNodeWithName("definitions");
            if (definitions != null ) {
                names[0] = "name";
                values[0] = GenerationNode.stripPrefix(messageName);
                message = definitions.findChildNodeWithName("message", names, values);
            }
            
            //  If we got the message, let's get the part
            if (message != null) {
                names[0] = "name";
                values[0] = GenerationNode.stripPrefix(partName);
                part = message.findChildNodeWithName("part", names, values);
            }
            
            //  Now we can visit our child element or type
            if (part != null) {
                // The namespace comes from the part attribute's prefix, resolved against this
                // node, with a fallback to the default.
                String namespace = visitor.getContext().resolveNamespaceOrDefault(getXmlNode(), partName);
                GenerationNode gp = new ElementReference(name, part, namespace);
                gp.traverse(visitor);
            }
        }
        
		leave(visitor);
	}
}
