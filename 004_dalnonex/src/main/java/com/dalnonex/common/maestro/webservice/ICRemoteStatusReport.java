/*
 * Reports a remote's status: the count of result write errors, whether result writing is
 * succeeding, whether this is the final report, and the recent write errors. The list constructor
 * turns each entry of the TopKeyedList's sorted array into an ICRemoteResultWriteError, in the
 * same order. The count, succeeding flag and final flag keep their defaults (0, true, false) until
 * a setter changes them.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.misc.TopKeyedList;
import com.dalnonex.common.misc.ValueEntry;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Report detailing an ICRemote's current status.
 */
@XmlType(extensibleAttributes = false, extensibleElements = false, namespace = "http://webservice.maestro.dalnonex.com")
public class ICRemoteStatusReport implements Serializable
{
    private long m_resultWriteErrorCount = 0L;
    private boolean m_isResultWritingSucceeding = true;
    private boolean m_isFinalReport = false;
    /**
     * Stays null when no list was given, or when the list's sorted array was null.
     */
    private ICRemoteResultWriteError[] m_resultWriteErrors = null;

    private static final long serialVersionUID = 1L;

    public ICRemoteStatusReport()
    {
    }

    public ICRemoteStatusReport(TopKeyedList list)
    {
        if (list != null)
        {
            // The report keeps the errors in exactly the order this sorted array has.
            ValueEntry[] entries = list.toSortedArray();

            if (entries != null)
            {
                // An empty sorted array yields an empty error array rather than null.
                m_resultWriteErrors = new ICRemoteResultWriteError[entries.length];

                for (int i = 0; i < entries.length; i++)
                {
                    m_resultWriteErrors[i] = new ICRemoteResultWriteError(entries[i]);
                }
            }
        }
    }

    public long getResultWriteErrorCount(){ return m_resultWriteErrorCount; }
    public void setResultWriteErrorCount(long newValue) { m_resultWriteErrorCount = newValue; };

    public boolean getIsResultWritingSucceeding(){ return m_isResultWritingSucceeding; }
    public void setIsResultWritingSucceeding(boolean newValue) { m_isResultWritingSucceeding = newValue; };

    public boolean getIsFinalReport(){ return m_isFinalReport; }
    public void setIsFinalReport(boolean newValue) { m_isFinalReport = newValue; };

    public ICRemoteResultWriteError[] getResultWriteErrors(){ return m_resultWriteErrors; }
    public void setResultWriteErrors(ICRemoteResultWriteError[] newValue) { m_resultWriteErrors = newValue; };
}
