/*
 * Carries the status of one instance across the web service as a serializable bean whose XML form
 * is mapped by the XFire Aegis XmlType annotation. Its fields are plain properties set and read
 * one by one through the accessors, and the optional InstanceStatusDetails object is the only
 * nested part. areEqual compares two statuses field by field, and only when neither carries
 * details, using the private notEqual helper for reference fields and a loop for the server names.
 * toString prints only a few identity and state fields. Until they are set, tenantID, resultID and
 * serverID read -1 and currentState reads "?".
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The namespace is the same one the other webservice beans here use, and with extensibleElements
 * and extensibleAttributes false the mapped XML type declares no open extension points.
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleElements = false, extensibleAttributes = false)
public class InstanceStatus implements Serializable {

    /****************************************************************************
     * Short data
     ***************************************************************************/

    private String instanceID = null;
    private String instanceType = null;
    /**
     * Stays -1 until setTenantID is called; areEqual compares it with a plain != test.
     */
    private long tenantID = -1;
    private String tenantName;
    private String name = null;
    /**
     * repeatPlayMode, repeatPlayLimit and fastPlay are primitives here, so they read 0 until set,
     * while InstanceSettings holds the same settings as nullable wrappers.
     */
    private short repeatPlayMode;
    private long repeatPlayLimit;
    private int fastPlay;
    private String startingUserName = null;
    private String startingPlaylistName;
    /**
     * Defaults to the one-character string "?" rather than null, so toString and areEqual see a
     * non-null value until setCurrentState is called; setting it to null is still accepted.
     */
    private String currentState = "?";
    private long resultID = -1;
    private String resultName;
    private long serverID = -1;
    /**
     * The array is stored and handed back as the same reference with no copy, so a caller that
     * changes its elements changes this status, including what areEqual sees.
     */
    private String[] serverNames;
    private String resultsServiceServerName;
    private boolean isPartialLoad = false;
    private int serverCount = 0;
    private String statusText = null;

    /**
     * Compared with Date.equals in areEqual, so two statuses match on it only when both start
     * times are the same millisecond or both are null.
     */
    private Date startTime;
    private String summary;

    /****************************************************************************
     * Details
     ***************************************************************************/

    private InstanceStatusDetails details = null;

    /****************************************************************************
     * Load warnings for the instance, if any.
     ***************************************************************************/
    private String[] loadWarnings;

    ///////////////////////////////////////////////////////////////////////////
    // END OF DATA MEMBERS
    ///////////////////////////////////////////////////////////////////////////



    private static final long serialVersionUID = 1L;



    ///////////////////////////////////////////////////////////////////////////
    // ACCESSORS
    ///////////////////////////////////////////////////////////////////////////

    public InstanceStatus()
    {
        // A new status therefore starts without details, which is the only state in which areEqual
        // can return true.
        details = null;
    }

    public String getInstanceID()
    {
        return instanceID;
    }

    public void setInstanceID(String newID)
    {
        instanceID = newID;
    }

    public String getInstanceType()
    {
        return instanceType;
    }

    public void setInstanceType(String newType)
    {
        instanceType = newType;
    }

    public long getTenantID()
    {
        return tenantID;
    }

    public void setTenantID(final long newTenantID)
    {
        tenantID = newTenantID;
    }

    public String getTenantName()
    {
        return tenantName;
    }

    public void setTenantName(final String newTenantName)
    {
        tenantName = newTenantName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String newName)
    {
        name = newName;
    }

    public long getResultID()
    {
        return resultID;
    }

    public void setResultID(final long newResultID)
    {
        resultID = newResultID;
    }

    public String getResultName()
    {
        return resultName;
    }

    public void setResultName(final String newResultName)
    {
        resultName = newResultName;
    }

    public String getStartingUserName()
    {
        return startingUserName;
    }

    public void setStartingUserName(final String newStartingUserName)
    {
        startingUserName = newStartingUserName;
    }

    public String getStartingPlaylistName()
    {
        return startingPlaylistName;
    }

    public void setStartingPlaylistName(final String newStartingPlaylistName)
    {
        startingPlaylistName = newStartingPlaylistName;
    }

    public String getCurrentState()
    {
        return currentState;
    }

    public void setCurrentState(String newState)
    {
        currentState = newState;
    }

    public boolean getIsPartialLoad()
    {
        return isPartialLoad;
    }

    public void setIsPartialLoad(boolean newValue)
    {
        isPartialLoad = newValue;
    }

    public int getServerCount()
    {
        return serverCount;
    }

    public void setServerCount(int newServerCount)
    {
        serverCount = newServerCount;
    }

    public long getServerID()
    {
        return serverID;
    }

    public void setServerID(long newServerID)
    {
        serverID = newServerID;
    }

    public String[] getServerNames()
    {
        return serverNames;
    }

    public void setServerNames(final String[] newServerNames)
    {
        serverNames = newServerNames;
    }

    public String getResultsServiceServerName()
    {
        return resultsServiceServerName;
    }

    public void setResultsServiceServerName(final String newValue)
    {
        resultsServiceServerName = newValue;
    }

    public String getStatusText()
    {
        return statusText;
    }

    public void setStatusText(final String newValue)
    {
        statusText = newValue;
    }

    /**
     * Gets the repeat play mode for a playlist.
     */
    public short getRepeatPlayMode()
    {
        return repeatPlayMode;
    }

    /**
     * Sets the repeat play mode for a playlist.
     * @param newSetting Raw value of mode.
     */
    public void setRepeatPlayMode(short newSetting)
    {
        repeatPlayMode = newSetting;
    }

    /**
     * Gets the repeat play limit for a playlist.
     */
    public long getRepeatPlayLimit()
    {
        return repeatPlayLimit;
    }

    /**
     * Sets the repeat play limit for a playlist.
     * @param newSetting Raw value of mode.
     */
    public void setRepeatPlayLimit(long newSetting)
    {
        repeatPlayLimit = newSetting;
    }

    /**
     * Gets fast play status for a playlist
     * @return Raw fast play value
     */
    public int getFastPlay()
    {
        return fastPlay;
    }

    /**
     * Sets fast play status for a playlist.
     * @param newSetting Raw value of mode.
     */
    public void setFastPlay(int newSetting)
    {
        fastPlay = newSetting;
    }

    public Date getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Date newStartTime)
    {
        startTime = newStartTime;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String newSummary)
    {
        summary = newSummary;
    }

    public InstanceStatusDetails getDetails()
    {
        return details;
    }

    public void setDetails(InstanceStatusDetails newResult)
    {
        details = newResult;
    }

    /**
     * Returns instance level load warnings, if any.
     */
    public String[] getLoadWarnings()
    {
        return loadWarnings;
    }

    /**
     * Sets instance level load warnings, if any.
     */
    public void setLoadWarnings(String[] loadWarnings)
    {
        this.loadWarnings = loadWarnings;
    }

    /**
     * Returns true only when every compared field matches, and returns false at once for a null
     * argument or when either side has details. tenantName, resultsServiceServerName and
     * loadWarnings are not checked, so two statuses that differ only in those count as equal.
     */
    public boolean areEqual(InstanceStatus other)
    {
        if (other == null)
            return false;

        // Only statuses without details are compared.
        if ((details != null) || (other.details != null))
            return false;

        if (notEqual(instanceID, other.instanceID))
            return false;

        if (notEqual(instanceType, other.instanceType))
            return false;

        // Primitive fields are compared with != directly; reference fields go through notEqual so
        // that a null on either side is handled without a NullPointerException.
        if (tenantID != other.tenantID)
            return false;

        if (notEqual(name, other.name))
            return false;

        if (repeatPlayMode != other.repeatPlayMode)
            return false;

        if (repeatPlayLimit != other.repeatPlayLimit)
            return false;

        if (fastPlay != other.fastPlay)
            return false;

        if (notEqual(startingUserName, other.startingUserName))
            return false;

        if (notEqual(startingPlaylistName, other.startingPlaylistName))
            return false;

        if (notEqual(currentState, other.currentState))
            return false;

        // resultID is a long, so each side is boxed to a Long and compared by value through
        // equals; for example 42 against 42 makes notEqual return false and the check passes.
        if (notEqual(resultID, other.resultID))
            return false;

        if (notEqual(resultName, other.resultName))
            return false;

        if (serverID != other.serverID)
            return false;

        // A null array matches only another null array; a null array and an empty array are
        // treated as different.
        if (serverNames == null)
        {
            if (other.serverNames != null)
                return false;
        }
        else
        {
            if (other.serverNames == null)
                return false;

            // Arrays of different lengths differ at once, which also keeps the loop below from
            // indexing past the end of other.serverNames.
            if (serverNames.length != other.serverNames.length)
                return false;

            // Names are compared position by position, so the same names in a different order make
            // the statuses unequal; a null element equals only a null element at the same index.
            for (int i=0; i < serverNames.length; i++)
            {
                if (notEqual(serverNames[i], other.serverNames[i]))
                    return false;
            }
        }

        if (isPartialLoad != other.isPartialLoad)
            return false;

        if (serverCount != other.serverCount)
            return false;

        if (notEqual(statusText, other.statusText))
            return false;

        if (notEqual(startTime, other.startTime))
            return false;

        if (notEqual(summary, other.summary))
            return false;

        return true;
    }

    /**
     * Null-safe inequality test.
     */
    private boolean notEqual(Object one, Object two)
    {
        // Two nulls count as equal and a null against a non-null as unequal; only when both are
        // non-null does the result come from one.equals(two).
        if (one == null)
            return (two != null);

        if (two == null)
            return true;

        return !one.equals(two);
    }

    @Override
    public String toString()
    {
        // Only instanceID, type, name and currentState are printed, each shown as the word null
        // when unset.
        String retval = "InstanceStatus[";

        retval += " instanceID[" + (instanceID == null ? "null" : instanceID) + "]";
        retval += " type[" + (instanceType == null ? "null" : instanceType) + "]";
        retval += " name[" + (name == null ? "null" : name) + "]";
        retval += " currentState[" + (currentState == null ? "null" : currentState);

        retval += " ]";

        return retval;
    }
}
