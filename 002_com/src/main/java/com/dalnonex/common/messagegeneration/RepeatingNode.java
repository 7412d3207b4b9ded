package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.messagehandling.MessageCursor;
import com.dalnonex.common.xml2.XmlNode;

/**
 * Visited once per occurrence found by the message cursor.
 */
public class RepeatingNode extends GenerationNode {

    public RepeatingNode( XmlNode xmlNode, String typeName, XmlNode parentNode ) {
        init("", xmlNode);
        this.typeName = typeName;
        this.parentNode = parentNode;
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

        WsdlSchemaIndex index = visitor.getContext();
        //  If it's not tied to a message then just process it
        //  normally and get out.
        if (!index.hasMessageHandler()) {
        	accept(visitor);
    		leave(visitor);
    		
    		return;
        }
        
        //  While there is more in the message
        //  handler, accept this part as often as needed.
        MessageCursor messageHandler = index.getMessageHandler();
        int			  counter		 = 0;
        // The do-while guarantees one visit. It repeats while moveUp returns 0, clearing the
        // pending node between each accept and leave.
        do {
	        accept(visitor);
			
	        visitor.getContext().setPendingNode(null);
	        
			leave(visitor);
        }
        while(messageHandler.moveUp() == 0);
	}
}
