/*
 * Reports the progress of writing one result as a serializable web-service bean. It holds batch
 * counters for received, written, queued and active work, the batch thread pool size, the number
 * of open writers, and complete and aborted flags. Every getter maps to a required, non-nillable
 * element, since every field is a primitive.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice",extensibleAttributes=false,extensibleElements=false)
public class ResultStatus implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Each counter is independent, and nothing in this class keeps them in step; for example,
     * batchesWritten is never checked against batchesReceived.
     */
    private long repoResultId;
    private long openWriters;
    private long batchesReceived;
    private long batchesWritten;
    private long batchesInQueue;
    private long batchesActive;
    private long batchThreadPoolSize;
    private boolean resultComplete;
    private boolean resultAborted;

    /**
     * Leaves every counter at 0 and both flags false; callers fill in the fields through the
     * setters.
     */
    public ResultStatus()
    {
        // default
    }
    
    /**
     * Sets every field except openWriters and resultAborted, which stay at 0 and false unless
     * their setters are called afterwards.
     */
    public ResultStatus(long lRepoResultID, long lBatchesReceived, long lBatchesWritten,
                         long lBatchesInQueue, long lBatchesActive, 
                         long lBatchThreadPoolSize, boolean bResultComplete)
    {
        repoResultId = lRepoResultID;
        batchesReceived = lBatchesReceived;
        batchesWritten = lBatchesWritten;
        batchesInQueue = lBatchesInQueue;
        batchesActive = lBatchesActive;
        batchThreadPoolSize = lBatchThreadPoolSize;
        resultComplete = bResultComplete;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public long getRepoResultID()
    {
        return repoResultId;
    }
    
    /**
     * The accessors spell it repoResultID while the field is repoResultId; JavaBeans introspection
     * names the property repoResultID.
     */
    public void setRepoResultID(long val)
    {
        repoResultId = val;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public long getOpenWriters()
    {
        return openWriters;
    }

    public void setOpenWriters(long val)
    {
        openWriters = val;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public long getBatchesReceived()
    {
        return batchesReceived;
    }

    public void setBatchesReceived(long val)
    {
        batchesReceived = val;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public long getBatchesWritten()
    {
        return batchesWritten;
    }

    public void setBatchesWritten(long val)
    {
    	this.batchesWritten = val;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public long getBatchesInQueue()
    {
        return batchesInQueue;
    }

    public void setBatchesInQueue(long val)
    {
        batchesInQueue = val;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public long getBatchesActive()
    {
        return batchesActive;
    }

    public void setBatchesActive(long val)
    {
        batchesActive = val;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public long getBatchThreadPoolSize()
    {
        return batchThreadPoolSize;
    }

    public void setBatchThreadPoolSize(long val)
    {
        batchThreadPoolSize = val;
    }
    
    /**
     * resultComplete and resultAborted are separate flags, and this class does not prevent both
     * from being true at once.
     */
    @XmlElement(minOccurs="1", nillable=false)
    public boolean isResultComplete()
    {
        return resultComplete;
    }

    public void setResultComplete(boolean val)
    {
        resultComplete = val;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public boolean isResultAborted()
    {
        return resultAborted;
    }

    public void setResultAborted(boolean val)
    {
        resultAborted = val;
    }
}
