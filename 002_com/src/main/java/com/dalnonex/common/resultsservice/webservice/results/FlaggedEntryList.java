/*
 * Entry list that carries one boolean flag alongside its entries, exposed as a required XML
 * element.
 */
package com.dalnonex.common.resultsservice.webservice.results;

import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false,extensibleElements=false)
public class FlaggedEntryList extends EntryList
{
    private static final long serialVersionUID = 1L;

    public FlaggedEntryList(boolean flag, List<EntryDetails> entries)
    {
        super(entries);
        
        // Always overwrites the field's false initializer, so the flag is exactly the argument
        // passed.
        this.flag = flag;
    }
    
    /**
     * @param flag the flag to set
     */
    public void setFlag(boolean flag)
    {
        this.flag = flag;
    }

    /**
     * @return the flag
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public boolean isFlag()
    {
        return flag;
    }

    // Fields.
    boolean flag = false;
}
