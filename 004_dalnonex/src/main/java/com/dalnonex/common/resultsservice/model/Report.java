/*
 * Describes a named report with a description, a list of thresholds and a list of tags, as a
 * serializable bean mapped to XML with every element required. Lists come in through the
 * constructor or the setters and are stored by reference.
 */
package com.dalnonex.common.resultsservice.model;

import com.dalnonex.common.resultsservice.ResultsServiceFault;

import java.io.Serializable;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class Report implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    public Report(String name, String description, List<Threshold> thresholds, List<String> tags)
    {
        this.name = name;
        this.description = description;
        this.thresholds = thresholds;
        this.tags = tags;
    }


    private String name;
    private String description;
    private List<Threshold> thresholds;
    private List<String> tags;

    @XmlElement(minOccurs = "1", nillable = false)
    public java.lang.String getName()
    {
        return name;
    }
    public void setName(java.lang.String name)
    {
        this.name = name;
    }

   

    @XmlElement(minOccurs = "1", nillable = false)
    public java.lang.String getDescription()
    {
        return description;
    }
    public void setDescription(java.lang.String description)
    {
        this.description = description;
    }

    /**
     * Copies fields shallowly, so the clone shares the thresholds and tags lists with the
     * original. Because the class implements Cloneable, the catch is not reached in normal use; it
     * turns the checked exception into the unchecked ResultsServiceFault, so callers need no
     * throws clause.
     */
    public Report clone()
    {    
        Report clone = null;
        try
        {
            clone = (Report) super.clone();
            
            
        }
        catch(CloneNotSupportedException ex)
        {
            throw new ResultsServiceFault("ResultsService.Intercom.InternalError.1");
        }
        
        return clone;
    }
    @XmlElement(minOccurs = "1", nillable = false)
    public List<Threshold> getThresholds()
    {
        return thresholds;
    }
    public void setThresholds(List<Threshold> thresholds)
    {
        this.thresholds = thresholds;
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

    /**
     * Appends to the list this object already holds, so the tag also shows up in any clone or
     * caller that shares that list; tags must be non-null, or the call throws
     * NullPointerException.
     */
    public void addTag(String tag)
    {
        this.tags.add(tag);
    }
}
