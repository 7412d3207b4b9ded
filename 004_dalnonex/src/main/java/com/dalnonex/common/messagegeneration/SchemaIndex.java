/*
 * Builds name-keyed lookup tables over the children of one schema node, once, in the constructor,
 * and answers has and get queries from them. Each table maps the name attribute to a new XmlNode
 * wrapping that child. Children without a name are not indexed, and a later child with the same
 * name replaces an earlier one. Keys are plain names as written, so the index does not tell
 * namespaces apart.
 */
package com.dalnonex.common.messagegeneration;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NodeList;

import com.dalnonex.common.xml.XmlNode;

public class SchemaIndex {
	
	public SchemaIndex( XmlNode schema ) throws Exception {	
		this.schema = schema;
		indexSchema( schema );
	}	

	public boolean hasComplexType( String name ) {
		return complexTypes.containsKey( name );
	}

	/**
	 * Returns null when the name was not indexed; every other get method behaves the same way.
	 */
	public XmlNode getComplexType( String name ) {
		return (XmlNode)complexTypes.get( name ); 
	}

	public boolean hasElement( String name ) { 
		return elements.containsKey( name );
	}

	public XmlNode getElement( String name ) {
		return (XmlNode)elements.get( name );
	}

	public boolean hasGroup( String name ) {			 
		return groups.containsKey( name );
	}

	public XmlNode getGroup( String name ){
		return (XmlNode)groups.get( name );
	}

	public boolean hasAttributeGroup( String name ) { 			       
		return attributeGroups.containsKey( name );
	}

	public XmlNode getAttributeGroup( String name ) {
		return (XmlNode)attributeGroups.get( name );
	}

	public boolean hasAttribute( String name ) {
		return attributes.containsKey( name );
	}

	public XmlNode getAttribute( String name ) {
		return (XmlNode)attributes.get( name );
	}

	public XmlNode getSchema() {
		return schema;
	}
	
	private void indexSchema( XmlNode schema ) throws Exception {
		NodeList nodeList = schema.getChildElementsNamed( "complexType" );
		
		int i = 0;
		
		complexTypes = new HashMap();

		for( i = 0; i < nodeList.getLength(); i++ ) {
			XmlNode node = new XmlNode( nodeList.item( i ) );
			String name = node.getAttribute( "name" );
			
			if( name != null && name.length() > 0 ) {			  	
			  	complexTypes.put( name, node );
			}
		}
		
		// Simple types go into the complexTypes table too, so hasComplexType and getComplexType
		// answer for both kinds, and a simpleType sharing a name with a complexType replaces it.
		nodeList = schema.getChildElementsNamed("simpleType");
		
		for (i = 0; i < nodeList.getLength(); i++) {
			XmlNode node = new XmlNode( nodeList.item( i ) );
			String name = node.getAttribute("name");
			
			if (name != null && name.length() > 0) {			  	
			  	complexTypes.put(name, node);    
			}
		}
		
		nodeList = schema.getChildElementsNamed( "element" );
		
		elements = new HashMap();

		for( i = 0; i < nodeList.getLength(); i++ ) {
			XmlNode node = new XmlNode( nodeList.item( i ) );
			String name = node.getAttribute( "name" );
			
			if( name != null && name.length() > 0 ) {
			  	elements.put( name, node );			 
			}
		}
		
		nodeList = schema.getChildElementsNamed("group");
		
		groups = new HashMap();
		
		for (i = 0; i < nodeList.getLength(); i++) {
			XmlNode node = new XmlNode( nodeList.item( i ) );
			
			String name = node.getAttribute( "name" );

			if( name != null && name.length() > 0 ) {
				groups.put( name, node );
			}
		}
		
		// Attributes and attribute groups are kept in separate tables, so the same name can appear
		// in both.
		nodeList = schema.getChildElementsNamed( "attribute" );
		
		attributes = new HashMap();	

	   for( i = 0; i < nodeList.getLength(); i++ ) {
		   XmlNode node = new XmlNode( nodeList.item( i ) );
		   String name = node.getAttribute( "name" );
			
		   if( name != null && name.length() > 0 ) {
			  	attributes.put( name, node );			 
			}
		}
		
		nodeList = schema.getChildElementsNamed( "attributeGroup" );
		
		attributeGroups = new HashMap();
		
		for( i = 0; i < nodeList.getLength(); i++ ) {
			XmlNode node = new XmlNode( nodeList.item( i ) );
			String name = node.getAttribute( "name" );

			if( name != null && name.length() > 0 ) {
			  	attributeGroups.put( name, node );			
			}
		}
	}
	
	/**
	 * The schema node given to the constructor; getSchema returns it as is.
	 */
	private XmlNode schema; 
	private Map complexTypes;
	private Map elements; 	
	private Map attributes;
	private Map groups; 
	private Map attributeGroups; 	
}
