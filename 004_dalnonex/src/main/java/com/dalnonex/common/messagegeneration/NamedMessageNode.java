/*
 * Visits a named node and, when it has a name, follows it to its message. It reads the message
 * attribute of the child element named by the context's getKindName and looks up that message
 * definition under this node's prefix. It then traverses the message child whose name matches,
 * with its prefix stripped, as a MessageNode in the context's target namespace. A lookup that
 * finds nothing ends the descent there, and accept and exit still bracket the walk.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml.XmlNode;

public class NamedMessageNode extends SchemaNode {

	public NamedMessageNode( String prefix, XmlNode node ) {
		init( prefix, node );	
	}

	@Override
	public void accept( Visitor visitor ) throws Exception {	
		log.debug( "Accepting visitor.");
	
		visitor.visit( this );	
	}

	@Override
	public void exit( Visitor visitor ) throws Exception {
		log.debug( "Exiting visitor.");

		visitor.leave( this );	
	}

    @Override
    public void traverse( Visitor visitor ) throws Exception {
		log.debug( "Traversing." );
	
		accept( visitor );
	
        String name = element.getAttribute( "name" );

		if( name != null && name.length() > 0 ) {
		    XmlNode definition = this.element != null ? this.element.findElement( visitor.getContext().getKindName() ) : null;

			if( definition != null ) {
				String messageName = definition.getAttribute( "message" );

				if( messageName != null && messageName.length() > 0 ) {
	                XmlNode messageDefinition = visitor.getContext().findMessageDefinition( prefix, messageName );

	                if( messageDefinition != null ) {
        				XmlNode messageNode = messageDefinition.findChild( "message", new String[] { "name" }, new String[] { this.stripPrefix( messageName ) } );
		
        				if( messageNode != null ) {
                    		String namespace = visitor.getContext().findNodeNamespace( messageNode );
						
        					SchemaNode node = new MessageNode( namespace, messageNode, visitor.getContext().getTargetNamespace() );
                            node.traverse( visitor );
                        }
                    }
                }
            }
        }

		exit( visitor );
    }
}
