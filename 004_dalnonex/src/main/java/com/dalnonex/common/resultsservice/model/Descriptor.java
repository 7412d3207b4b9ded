/*
 * Groups a key, a value, a label and a list of tag strings into a serializable, cloneable bean
 * that the Aegis binding maps to XML, with all four elements required.
 */
package com.dalnonex.common.resultsservice.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class Descriptor implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;
    
    private String value;
    private String key;
    private String label;
    private List<String> tags;

    public Descriptor()
    {
    }
    
    /**
     * The argument order is value, key, label, tags, not the key-first order of the getters; the
     * tags list is stored by reference, not copied.
     */
    public Descriptor (String value, String key, String label, List<String>tags)
    {
        this.value = value;
        this.key = key;
        this.label = label;
        this.tags = tags;
     }
  
    /**
     * Object.clone copies fields shallowly, so the clone and the original share one tags list, and
     * an edit to it shows in both.
     */
    @Override
    public Descriptor clone() throws CloneNotSupportedException 
    {
        return (Descriptor) super.clone();
    }


    @XmlElement(minOccurs = "1", nillable = false)
    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public List<String> getTags()
    {
        return tags;
    }

    public void setTags(List<String> tags)
    {
        this.tags = tags;
    }

}
