/*
 * Visits an operation and, if its name attribute is non-empty, traverses the headers of the
 * same-named binding operation through a HeaderNode. It then traverses its messages through a
 * MessageReference and finishes with endVisit. Headers are processed before messages, so a visitor
 * sees header parts first.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;

public class OperationNode extends GenerationNode {
    
    /**
     * May be null, in which case the header step is skipped.
     */
    private XmlNode bindingNode = null;
    private XmlNode containerNode = null;

    public OperationNode( String name, XmlNode xmlNode, XmlNode bindingNode ) {
        init(name, xmlNode);
        this.bindingNode = bindingNode;
        // containerNode is the same node as xmlNode; it supplies the target namespace given to the
        // MessageReference.
        containerNode = xmlNode;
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
        String name = xmlNode.getAttribute("name");
        if (name != null && name.length() > 0) {
            //  Find the binding
            if (bindingNode != null) {
                XmlNode bop = null;
                
                String[] names = new String[1];
                // Only the first slot of values is filled, which pairs with the single entry in
                // names.
                String[] values = new String[2];
                names[0] = "name";
                values[0] = name;
                // Matches a direct operation child of the binding whose name equals this
                // operation's name.
                bop = bindingNode.findChildNodeWithName("operation", names, values);
                
                //  If we got an operation, parse it
                if (bop != null) {
                	// The HeaderNode's name is set to the binding operation's target namespace,
                	// and it passes that on to each header part.
                	HeaderNode hn = new HeaderNode(visitor.getContext().findTargetNamespace(bop), bop);
                	hn.traverse(visitor);
                }
            }
            
            // Traverse message nodes.
            if (xmlNode != null) {
            	MessageReference message = new MessageReference( visitor.getContext().findTargetNamespace(containerNode), xmlNode);
            	message.traverse( visitor );
            }
        }
		leave(visitor);
	}
}
