/*
 * Carries the status of one data store: its id, three domain-date counters, and two flags for
 * splitting and compaction in progress. It is a plain mutable bean exposed through XML binding,
 * with every getter mapped to a required element. No relation among the counters or flags is
 * checked, so values are reported exactly as set.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class DataStoreInfo implements Serializable
{
   /**
    * Fixed at 1, so serialized forms remain readable only while the fields stay compatible.
    */
   private static final long serialVersionUID = 1;
   /*
    * Data stores.
    */
    private long m_lDatastoreID;
    /**
     * The three counters are independent fields; nothing ties compacted to to-compact, or either
     * to in-map.
     */
    private long m_lCountDomainDatesToCompact;
    private long m_lCountDomainDatesCompacted;
    private long m_lCountDomainDatesInMap;
    private boolean m_bSplittingInProgress;
    private boolean m_bCompactionInProgress;


    /**
     * No-arg constructor.
     */
    public DataStoreInfo()
    {
    }
    
    /**
     * The compaction flag comes before the splitting flag here, the reverse of the field
     * declarations. Two adjacent booleans can be swapped without any compile error, so callers
     * must match this order exactly.
     */
    public DataStoreInfo(
            long lDatastoreID,
            long lCountDomainDatesToCompact,
            long lCountDomainDatesCompacted,
            long lCountDomainDatesInMap,
            boolean bCompactionInProgress,
            boolean bSplittingInProgress ) 
    {
        m_lDatastoreID = lDatastoreID;
        m_lCountDomainDatesToCompact = lCountDomainDatesToCompact;
        m_lCountDomainDatesCompacted = lCountDomainDatesCompacted;
        m_lCountDomainDatesInMap = lCountDomainDatesInMap;
        m_bCompactionInProgress = bCompactionInProgress;
        m_bSplittingInProgress = bSplittingInProgress;
    }
    
    /**
     * Each getter is marked as a mandatory, non-nillable element, so all six values always appear
     * in the serialized form.
     */
    @XmlElement(nillable = false, minOccurs = "1")
    public  long getDatastoreID()
    {
        return m_lDatastoreID;
    }

    public void setDatastoreID(long val)
    {
        m_lDatastoreID = val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public  long getCountDomainDatesToCompact()
    {
        return m_lCountDomainDatesToCompact;
    }

    public void setCountDomainDatesToCompact(long val)
    {
        m_lCountDomainDatesToCompact = val;
    }
    
    @XmlElement(nillable = false, minOccurs = "1")
    public  long getCountDomainDatesCompacted()
    {
        return m_lCountDomainDatesCompacted;
    }
    
    public void setCountDomainDatesCompacted(long val)
    {
        m_lCountDomainDatesCompacted = val;
    }
    
    @XmlElement(nillable = false, minOccurs = "1")
    public  long getCountDomainDatesInMap()
    {
        return m_lCountDomainDatesInMap;
    }
    
    public void setCountDomainDatesInMap(long val)
    {
        m_lCountDomainDatesInMap = val;
    }

    /**
     * Boolean properties use the is-prefix, which is what bean-style binding expects when pairing
     * a getter with its setter.
     */
    @XmlElement(nillable = false, minOccurs = "1")
    public  boolean isSplittingInProgress()
    {
        return m_bSplittingInProgress;
    }

    public void setSplittingInProgress(boolean val)
    {
        m_bSplittingInProgress = val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isCompactionInProgress()
    {
        return m_bCompactionInProgress;
    }

    public void setCompactionInProgress(boolean val)
    {
        m_bCompactionInProgress = val;
    }
}
