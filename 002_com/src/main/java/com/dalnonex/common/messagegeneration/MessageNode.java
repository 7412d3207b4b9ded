/*
 * Visits a message definition, then traverses each of its part children as an ElementReference,
 * and ends the visit after all parts are done.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;

import org.w3c.dom.NodeList;

public class MessageNode extends GenerationNode {

    public MessageNode( String operationName, XmlNode xmlNode, String namespace ) {
        init(operationName, xmlNode);
        // typeName holds the namespace passed in here, not a type name.
        this.typeName = namespace;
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
        NodeList parts = xmlNode.findChildNodesWithName( "part" );
        for( int i = 0; i < parts.getLength(); ++i ) {
            XmlNode node = new XmlNode(parts.item(i));
            // Every part is given this node's name and the context's target namespace, not a
            // namespace resolved from the part itself.
            GenerationNode gp = new ElementReference( this.name, node, visitor.getContext().getTargetNamespace() );
            gp.traverse( visitor );
        }
		leave(visitor);
	}
}
