package com.dalnonex.common.resultsservice.webservice.results;

import com.dalnonex.common.resultsservice.ResultStatus;

import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Represents a subclass of {@link EntryList} that allows for returning
 * entries in various process statuses. 
 */
@XmlType(namespace="http://www.dalnonex.com/services/resultsservice",extensibleAttributes=false,extensibleElements=false)
public class StatusEntryList extends EntryList
{
    /**
     * Adds a process status to an entry list.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The status field has no default. The list carries exactly the status the caller passed here.
     */
    public StatusEntryList(ResultStatus status, List<EntryDetails> entries)
    {
        super(entries);
        
        this.status = status;
    }
    /**
     * @param status the status to set
     */
    public void setStatus(ResultStatus status)
    {
        this.status = status;
    }
    /**
     * @return the status
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public ResultStatus getStatus()
    {
        // Marked required and non-nillable, so a status must be set before serialization.
        return status;
    }

    // Fields.
    ResultStatus status;
}
