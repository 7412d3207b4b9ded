/*
 * Serializable status bean carrying a count of result-write errors, flags for whether writing is
 * succeeding and whether this is the final report, and an array of error entries, mapped for Aegis
 * by the XmlType annotation. The TextEntryList constructor fills only the array, converting each
 * TimedText entry into an ICRemoteResultWriteError in the same order. The count and both flags are
 * set separately through setters.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.misc.TextEntryList;
import com.dalnonex.common.misc.TimedText;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType (namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public class ICRemoteStatusReport implements Serializable
{
    /**
     * The serial version UID for this class.
     */
    private static final long serialVersionUID = 1L;

    // Defaults describe a healthy, non-final report with zero errors and writing succeeding. The
    // count is independent of resultWriteErrors and is never derived from its length.
    private long resultWriteErrorCount = 0;

    private boolean isResultWritingSucceeding = true;
    
    private boolean isFinalReport = false;

    private ICRemoteResultWriteError[] resultWriteErrors = null;

    public ICRemoteStatusReport()
    {
        // Needed for Aegis
    }

    public ICRemoteStatusReport(TextEntryList errorList)
    {
        // A null list, or a list whose getEntries returns null, leaves resultWriteErrors null
        // instead of an empty array, so readers must check for null.
        if (errorList != null)
        {
            TimedText[] entries = errorList.getEntries();

            if (entries != null)
            {
                resultWriteErrors = new ICRemoteResultWriteError[entries.length];

                for (int index = 0; index < entries.length; ++index)
                {
                    resultWriteErrors[index] = new ICRemoteResultWriteError(entries[index]);
                }
            }
        }
    }

    public long getResultWriteErrorCount()
    {
        return resultWriteErrorCount;
    }

    public void setResultWriteErrorCount(long newValue)
    {
        resultWriteErrorCount = newValue;
    }

    public boolean getIsResultWritingSucceeding()
    {
        return isResultWritingSucceeding;
    }

    public void setIsResultWritingSucceeding(boolean newValue)
    {
        isResultWritingSucceeding = newValue;
    }

    public boolean getIsFinalReport()
    {
        return isFinalReport;
    }

    public void setIsFinalReport(boolean newValue)
    {
        isFinalReport = newValue;
    }

    public ICRemoteResultWriteError[] getResultWriteErrors()
    {
        return resultWriteErrors;
    }

    public void setResultWriteErrors(ICRemoteResultWriteError[] newValue)
    {
        resultWriteErrors = newValue;
    }
}
