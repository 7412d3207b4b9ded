/*
 * Visits a binding operation, then finds the section under it named by the context's message kind
 * name and traverses each of that section's header children as a MessagePartNode. The header parts
 * are therefore visited between this node's visit and endVisit.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;

import org.w3c.dom.NodeList;

public class HeaderNode extends GenerationNode {

    public HeaderNode( String operationName, XmlNode xmlNode ) {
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
        accept(visitor);
        
        //  Locate the header references
        XmlNode bindingInput = xmlNode.findDescendentNodeWithName(visitor.getContext().getMessageKindName());
        // headers stays null when that section is missing, so the loop is skipped and only visit
        // and endVisit run.
        NodeList headers = null;
        if (bindingInput != null) {
        	headers = bindingInput.findChildNodesWithName("header");
        }
        if (headers != null) {
	        for (int index = 0; index < headers.getLength(); index++) {
	        	// Each header part receives this node's name, which OperationNode sets to the
	        	// binding operation's target namespace.
	        	GenerationNode gp = new MessagePartNode(name, new XmlNode(headers.item(index)));
	        	gp.traverse(visitor);
	        }
        }
        
		leave(visitor);
	}

}
