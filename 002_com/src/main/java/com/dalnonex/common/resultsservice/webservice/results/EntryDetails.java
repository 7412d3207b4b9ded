/*
 * Serializable name, kind and value triple exchanged by the results web service. Each getter is
 * marked as a required, non-nillable XML element. Equality and hashing both depend on exactly
 * these three fields.
 */
package com.dalnonex.common.resultsservice.webservice.results;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Represents a collection of details about an entry.
 */
@XmlType(namespace="http://www.dalnonex.com/services/resultsservice",extensibleAttributes=false,extensibleElements=false)
public class EntryDetails implements Serializable
{
    public EntryDetails()
    {
        
    }
    
    public EntryDetails(String name, String kind, String value)
    {
        this.name = name;
        setKind(kind);
        this.value = value;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }
    /**
     * @return the name
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public String getName()
    {
        return name;
    }
    /**
     * @param value the value to set
     */
    public void setValue(String value)
    {
        this.value = value;
    }
    /**
     * @return the value
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public String getValue()
    {
        return value;
    }
    /**
     * @param kind the kind to set
     */
    public void setKind(String kind)
    {
        this.kind = kind;
    }
    /**
     * @return the kind
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public String getKind()
    {
        return kind;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof EntryDetails)
        {
            EntryDetails other = (EntryDetails)obj;
            // Each field matches when both references are identical, which covers both being null,
            // or when equals holds. So (a, null, x) equals (a, null, x) but not (a, k, x). Any
            // object that is not an EntryDetails, including null, gives false.
            return (this.name == other.name || (this.name != null && this.name.equals(other.name))) &&
                   (this.kind == other.kind || (this.kind != null && this.kind.equals(other.kind))) &&
                   (this.value == other.value || (this.value != null && this.value.equals(other.value)));
        }
        return false;
    };
    
    @Override
    public int hashCode()
    {
        // Hashes the same three fields in the same order, so equal entries give equal hash codes;
        // null fields are allowed.
        return Arrays.deepHashCode(new Object[]{this.name,this.kind,this.value});
    };
    
    /**
     * Serialization version.
     */
    private static final long serialVersionUID = 1L;
    
    private String name;
    private String kind;
    private String value;
}
