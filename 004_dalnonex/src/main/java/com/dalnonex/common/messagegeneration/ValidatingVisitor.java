/*
 * Checks an existing message, read from the MessageSource given to the constructor, against the
 * schema walk. Only element and attribute visits do work; every other hook is empty. A mismatch
 * calls setOptional(true) on the context instead of throwing. Element visits compare the
 * particle's name or ref with the current entry and keep the attributes of a match. Attribute
 * visits buffer the declared attributes and, at the last sibling, check the required ones and the
 * entry's remaining ones against each other.
 */
package com.dalnonex.common.messagegeneration;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.dalnonex.common.messagehandling.DomCursor;
import com.dalnonex.common.messagehandling.ElementView;
import com.dalnonex.common.messagehandling.MessageEntry;
import com.dalnonex.common.messagehandling.MessageSource;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

public class ValidatingVisitor extends Visitor {

	public ValidatingVisitor( XmlNode wsdl, MessageSource handler ) throws Exception {
		super( wsdl, 0 );
		context.setHandler( handler );
	}

	@Override
	public void visit( OperationNode operationNode ) throws Exception {
	}

	@Override
	public void leave( OperationNode operationNode ) throws Exception {
	}

	@Override
	public void visit( HeadersNode operationNode ) throws Exception {
	}

	@Override
	public void leave( HeadersNode operationNode ) throws Exception {
	}

	@Override
	public void visit( HeaderPartNode operationNode ) throws Exception {
	}

	@Override
	public void leave( HeaderPartNode operationNode ) throws Exception {
	}

	@Override
	public void visit( NamedMessageNode operationNode ) throws Exception {
	}

	@Override
	public void leave( NamedMessageNode operationNode ) throws Exception {
	}

	@Override
	public void visit( MessageNode operationNode ) throws Exception {
	}

	@Override
	public void leave( MessageNode operationNode ) throws Exception {
	}

	@Override
	public void visit( ElementReferenceNode elementNode ) throws Exception {
	}

	@Override
	public void leave( ElementReferenceNode elementNode ) throws Exception {
	}
	
	@Override
	public void visit( ElementNode elementNode ) throws Exception {
		log.debug( "Visiting element node: " + elementNode );			
		
		String name = elementNode.getElement().getAttribute( "name" );

		removeIgnoredAttributes();
		
		// Attributes left from the previous matched element mean no attribute check consumed them,
		// for example when the entry carried attributes but the schema element declared none, and
		// this counts as a mismatch.
		if( allowedAttributes != null && allowedAttributes.size() > 0 ) {
			context.setOptional( true );
		} else {
			boolean isOptional = false;

			XmlNode element = elementNode.getElement();
			String minOccurs = element.getAttribute( "minOccurs" );

			if( minOccurs != null && minOccurs.length() > 0 && minOccurs.equals( "0" ) ) {
				isOptional = true;
			}					

			if( name == null || name.length() == 0 ) {
				String ref = element.getAttribute( "ref" );

				if( ref != null && ref.length() > 0 ) {
					name = XmlUtil.getLocalName( ref );
				}
			}

			MessageEntry entry = context.getHandler().current();
				
			// A name mismatch marks the context optional only for a required particle; an element
			// with minOccurs 0 may be absent from the message.
			if( !entry.getName().equals( name ) ) {
				if( !isOptional ) {
					context.setOptional( true );
				}
			} else {
				// The matched entry's attributes become the set that the following attribute
				// visits must account for; the DALNONEXEnum key is dropped first and an empty map
				// is stored as null.
				allowedAttributes = entry.getAttributes();
				
				allowedAttributes.remove("DALNONEXEnum");
				
				if( allowedAttributes != null && allowedAttributes.size() == 0 ) {
					allowedAttributes = null;
				}
			}
		}
	}

	@Override
	public void leave( ElementNode elementNode ) throws Exception {
	}

	@Override
	public void leave( ArrayNode node ) throws Exception {
	}

	@Override
	public void visit( ArrayNode attributeNode ) throws Exception {
		log.debug( "Visiting attribute node: " + attributeNode );			

		XmlNode attribute = attributeNode.getElement();
		
		if( pendingAttributes == null ) {
			pendingAttributes = new Vector();
		}
		
		pendingAttributes.add( attribute );
		
		// The check runs once per element, when an attribute has no following sibling node.
		// Example: entry attributes {id, x} against a declared id alone give allowedCount 1, which
		// is less than 2, so the context is marked optional. An entry attribute with an empty
		// value is not counted as matched either.
		if( attribute.getNextSibling() == null ) {
			int allowedCount = 0;
			
			for( int x = 0; x < pendingAttributes.size(); x++ ) {
				boolean attributeAllowed = false;

				XmlNode pendingAttribute = (XmlNode)pendingAttributes.get( x );
			
				String value = allowedAttributes != null ? (String)allowedAttributes.get( pendingAttribute.getNodeName() ) : null;
				
				if( value != null && value.length() > 0 ) {
					attributeAllowed = true;

					allowedCount++;
				}
				
				if( pendingAttribute.getAttribute( "use" ).equals( "required" ) && !attributeAllowed  ) {
					context.setOptional( true );
				}
			}
			
			if( allowedAttributes != null && allowedAttributes.size() > allowedCount ) {
				context.setOptional( true );
			}

			// Both are cleared so the next element starts without leftovers.
			allowedAttributes = null;
			pendingAttributes = null;
		}
	}
	
	@Override
	public void visit( TypeNode element ) throws Exception {
	}

	@Override
	public void leave( TypeNode typeNode ) throws Exception {
	}

	@Override
	public void visit( RepeatNode node ) throws Exception {
	}

	@Override
	public void leave( RepeatNode node ) throws Exception {
	}
	
	/**
	 * Drops xpath and uid. When the source is a DomCursor, it also drops every key starting with
	 * the prefix the root declares for the XML Schema instance namespace; for example, a root
	 * declaring xmlns:xsi for it removes xsi:type and xsi:nil. Only the first such declaration is
	 * used.
	 */
	private void removeIgnoredAttributes() throws Exception {
		String schemaPrefix = null;			

		if( allowedAttributes != null && allowedAttributes.size() > 0 ) {
			allowedAttributes.remove( "xpath" );
			allowedAttributes.remove( "uid" );

			MessageSource source = context.getHandler();

			if( source instanceof DomCursor ) {
				ElementView root = (ElementView)((DomCursor)source).getRoot();
			
				Map attrMap = root.getAttributes();
				Object[] keys = attrMap.keySet().toArray();      

				for( int x = 0; x < keys.length; x++ ) {
					String value = (String)attrMap.get( keys[x] );
					
					if( !((String)keys[x]).startsWith( "xmlns" ) || !value.contains( "http://www.w3.org/2001/XMLSchema-instance" ) ) {
						continue;
					}

					schemaPrefix = XmlUtil.getLocalName( (String)keys[x] );										
				
					break;
				}
			}
			
			if( schemaPrefix != null ) {
				Object[] attrKeys = allowedAttributes.keySet().toArray();
					
				for( int x = 0; x < attrKeys.length; x++ ) {
					if( ((String)attrKeys[x]).startsWith( schemaPrefix ) ) {
						allowedAttributes.remove( attrKeys[x] );
					}
				}		
			}
		}
	}

	private Map allowedAttributes = null;
	private List pendingAttributes = null;
}
