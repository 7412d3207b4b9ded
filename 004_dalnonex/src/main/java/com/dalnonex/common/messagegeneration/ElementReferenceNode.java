/*
 * Walks a schema node that points to another definition through its type attribute or its element
 * attribute. The node announces itself to the visitor, traverses the resolved definition, then
 * leaves. A type reference is resolved against this node's namespace context, looked up with
 * findAttributeGroup and walked as a TypeNode. An element reference is looked up with
 * findComplexType and walked as an ElementNode. Each branch calls accept exactly once before any
 * nested traversal, and exit follows it.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

public class ElementReferenceNode extends SchemaNode {
	
	public ElementReferenceNode( String prefix, XmlNode node, String typeName ) {
		init( prefix, node );	
		this.typeName = typeName;
	}

	@Override
	public void accept( Visitor visitor ) throws Exception {
		log.debug( "Accepting visitor." );

		visitor.visit( this );			
	}

    @Override
    public void exit( Visitor visitor ) throws Exception {
	   log.debug( "Exiting visitor." );
	
	   visitor.leave( this );		
    }

	@Override
	public void traverse( Visitor visitor ) throws Exception {
		log.debug( "Traversing." );

		String elementRef = element.getAttribute( "element" );
		String typeRef = element.getAttribute( "type" );

		// Type is tested first, so a node that carries both attributes is followed only through
		// its type.
		if( typeRef != null && typeRef.length() > 0 ) {
			String namespace = visitor.getContext().resolveQName( this.getElement(), typeRef );
		
        	XmlNode definition = visitor.getContext().findAttributeGroup( namespace, XmlUtil.getLocalName( typeRef ) );

        	if( definition != null ) {
				SchemaNode node = null;

	            accept( visitor );

	            if( definition != null ) {
    	            node = new TypeNode( definition, namespace, definition.getParent() );	

        	        node.traverse( visitor );
				}
	        } else {
               	accept( visitor );
            }
		} else if( elementRef != null && elementRef.length() > 0 ) {
		    String namespace = visitor.getContext().resolveQName( this.getElement(), elementRef );
		    XmlNode definition = visitor.getContext().findComplexType( namespace, elementRef );

            accept( visitor );

            if( definition != null ) {
	            SchemaNode node = new ElementNode( definition, namespace, definition.getParent() );

		        node.traverse( visitor );
			}
		} else {
           	accept( visitor );
        }

		exit( visitor );			
	}

}
