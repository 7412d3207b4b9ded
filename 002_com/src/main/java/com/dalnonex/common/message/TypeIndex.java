package com.dalnonex.common.message;

import com.dalnonex.common.xml2.XmlNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.NodeList;

/**
 * This class implements an index by (name,namespace) of schema types.
 */
public class TypeIndex {

    private Map<String,Set<String>> namesByNamespace;
    private Map<String,Set<String>> namespacesByName;
    private Set<String> names;

    public TypeIndex( XmlNode typesSpec ) throws Exception {
        namesByNamespace = new HashMap<String, Set<String>>( );
        namespacesByName = new HashMap<String, Set<String>>( );
        names = new HashSet<String>( );

        // populate indexes
        NodeList typeNodes = typesSpec.findChildNodesWithName( "Type" );

        for( int i = 0; i < typeNodes.getLength( ); i++ ) {
            XmlNode typeNode = new XmlNode( typeNodes.item( i ) );

            String typeName = typeNode.getAttribute( "name" );
            String namespace = typeNode.getAttribute( "namespace" );
            
            if( typeName != null && typeName.length( ) != 0 ) {
                // A missing or empty namespace is stored under a single space. Lookups for such
                // types must pass " ", not "" or null.
                if( namespace == null || namespace.length( ) == 0 ) {
                    namespace = " ";
                }
                
                Set<String> nsSet = null;
                
                // build a set of names within a given namespace
                if( namesByNamespace.containsKey( namespace ) ) {
                    nsSet = namesByNamespace.get( namespace );
                } 
                else {
                    nsSet = new HashSet<String>( );
                }
                
                nsSet.add( typeName );
                // Putting the set back is harmless when it was already there. It is needed for a
                // newly created set.
                namesByNamespace.put( namespace, nsSet );
                
                // build a set of namespaces in which a given name appears
                Set<String> nSet = null;
                
                if( namespacesByName.containsKey( typeName ) ) {
                    nSet = namespacesByName.get( typeName );
                }
                else {
                    nSet = new HashSet<String>( );
                }
                
                nSet.add( namespace );
                namespacesByName.put( typeName, nSet );
                
                names.add( typeName );
            }
        }
    }
    
    /**
     * getNamesInNamespace returns all names associated to a namespace.
     * 
     * @param namespace namespace to search for.
     * @return Set of strings that represent names in that namespace. Null if namespace is unknown.
     */
    public Set<String> getNamesInNamespace(String namespace) {
        return namesByNamespace.get(namespace);
    }
    
    /**
     * getNamespacesForName returns all namespace's where a given name appears.
     * 
     * @param name is the name to search for.
     * @return Set of strings that represent the namespaces where the name appears. Null if name is unknown. 
     */
    public Set<String> getNamespacesForName(String name) {
        return namespacesByName.get(name);
    }
    
    /**
     * hasName determines whether an index has a particular name.
     * null != getNamespacesForName( ) if and only if this method returns true.
     * 
     * @param name name to search for.
     * @return true if name, false otherwise.
     */
    public boolean hasName(String name) {
        return names.contains(name);
    }
}
