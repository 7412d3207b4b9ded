/*
 * Serializable wrapper around a list of EntryDetails, used as the base that subclasses extend with
 * one extra value.
 */
package com.dalnonex.common.resultsservice.webservice.results;

import java.io.Serializable;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false,extensibleElements=false)
public class EntryList implements Serializable
{
    private static final long serialVersionUID = 1L;

    public EntryList(List<EntryDetails> entries)
    {
        setEntries(entries);
    }
    
    /**
     * @param entries the entries to set
     */
    @XmlElement
    public void setEntries(List<EntryDetails> entries)
    {
        // Stores the caller's list reference itself, so later changes to that list show through
        // getEntries. Null is accepted.
        this.entries = entries;
    }

    /**
     * @return the entries
     */
    public List<EntryDetails> getEntries()
    {
        return entries;
    }
    
    
    // Fields.
    private List<EntryDetails> entries; 
}
