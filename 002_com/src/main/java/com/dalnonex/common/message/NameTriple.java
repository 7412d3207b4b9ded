/*
 * Holds a local name, namespace URI and type name as one value, with equals and hashCode both
 * built from all three, so instances can serve as map keys and set members.
 */
package com.dalnonex.common.message;

import java.util.Objects;

/**
 * Three strings that are compared together for equality.
 */
public class NameTriple {
    
    private String    localName;
    private String    namespaceUri;
    private String    typeName;
    
    public NameTriple( String localName, String namespaceUri, String typeName )
    {
        reset( );
        this.localName = localName;
        this.namespaceUri = namespaceUri;
        this.typeName = typeName;
    }
    
    public NameTriple( )
    {
        reset( );
    }

    /**
     * Both constructors call this first, so a no-argument instance holds empty strings rather than
     * nulls.
     */
    void reset( )
    {
        localName = "";
        namespaceUri = "";
        typeName = "";
    }

    public String getLocalName( )
    {
        return localName;
    }

    public void setLocalName(String localName )
    {
        this.localName = localName;
    }

    public String getNamespaceUri( )
    {
        return namespaceUri;
    }

    public void setNamespaceUri( String namespaceUri )
    {
        this.namespaceUri = namespaceUri;
    }

    public String getTypeName( )
    {
        return typeName;
    }

    public void setTypeName( String typeName )
    {
        this.typeName = typeName;
    }
    
    @Override
    public boolean equals( Object o )
    {
        boolean rc = false;
        // The exact-class check means an instance of a subclass never equals a plain NameTriple,
        // and the reverse holds too.
        if( o.getClass( ).equals( this.getClass( ) ) ) {
            NameTriple ct = ( NameTriple ) o;
            if( ct.localName.equals( localName ) && ct.namespaceUri.equals( namespaceUri ) && ct.typeName.equals( typeName ) ) {
                rc = true;
            }
        }
        return rc;
    }

    @Override
    public int hashCode( )
    {
        return Objects.hash( localName, namespaceUri, typeName );
    }

}
