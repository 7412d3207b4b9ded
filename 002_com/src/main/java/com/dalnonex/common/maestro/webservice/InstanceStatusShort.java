/*
 * Holds a compact snapshot of a running instance's progress, such as its state, iteration
 * position, counts, timings, fault and load warnings, as a serializable bean mapped to XML by the
 * XFire Aegis XmlType annotation. It has no logic beyond paired get and set methods, each of which
 * stores or returns its field unchanged with no validation. No constructor is declared, so every
 * field starts at the Java default: false for the flags, 0 for the numbers, and null for the
 * strings, the fault and the warnings array.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleElements = false, extensibleAttributes = false)
public class InstanceStatusShort implements Serializable {

    /****************************************************************************
     * Short data
     ***************************************************************************/

    private boolean isRepeating;
    private int playSpeed;
    /**
     * currentState and finalState are independent strings; nothing here links one to the other or
     * fills finalState when currentState changes.
     */
    private String currentState;
    private String finalState;
    private long currentIterationNumber;
    private long currentIterationOffset;
    private long messageCount;
    private long elapsedTime;
    private String summaryText;
    private String statusText;
    /**
     * Kept apart from currentIterationOffset; each is set through its own setter and neither is
     * derived from the other here.
     */
    private long effectiveOffset;
    /**
     * Null unless setFault has been called; getFault returns whatever was last set, including
     * null.
     */
    private MaestroFault fault;
    private boolean isPartialLoad;
    /**
     * Starts at 0 here, whereas InstanceStatus starts its resultID at -1, so an unset value reads
     * differently in the two beans.
     */
    private long resultID;
    private int rampPauseCount;

    /**
     * Load warnings for the real time instance, if any.
     */
    private String[] loadWarnings;

    ///////////////////////////////////////////////////////////////////////////
    // END OF DATA MEMBERS
    ///////////////////////////////////////////////////////////////////////////



    private static final long serialVersionUID = 1L;



    ///////////////////////////////////////////////////////////////////////////
    // ACCESSORS
    ///////////////////////////////////////////////////////////////////////////

    public boolean getIsRepeating()
    {
        return isRepeating;
    }

    public void setIsRepeating(boolean newValue)
    {
        isRepeating = newValue;
    }

    /**
     * Both accessors carry the Is prefix, matching the same property in InstanceStatus.
     */
    public boolean getIsPartialLoad()
    {
        return isPartialLoad;
    }

    public void setIsPartialLoad(boolean newValue)
    {
        isPartialLoad = newValue;
    }

    public int getPlaySpeed()
    {
        return playSpeed;
    }

    public void setPlaySpeed(int newValue)
    {
        playSpeed = newValue;
    }

    public String getCurrentState()
    {
        return currentState;
    }

    public void setCurrentState(String newValue)
    {
        currentState = newValue;
    }

    public String getFinalState()
    {
        return finalState;
    }

    public void setFinalState(String newValue)
    {
        finalState = newValue;
    }

    public long getCurrentIterationNumber()
    {
        return currentIterationNumber;
    }

    public void setCurrentIterationNumber(long newValue)
    {
        currentIterationNumber = newValue;
    }

    public long getCurrentIterationOffset()
    {
        return currentIterationOffset;
    }

    public void setCurrentIterationOffset(long newValue)
    {
        currentIterationOffset = newValue;
    }

    public long getMessageCount()
    {
        return messageCount;
    }

    public void setMessageCount(long newValue)
    {
        messageCount = newValue;
    }

    public long getElapsedTime()
    {
        return elapsedTime;
    }

    public void setElapsedTime(long newValue)
    {
        elapsedTime = newValue;
    }

    public long getEffectiveOffset()
    {
        return effectiveOffset;
    }

    public void setEffectiveOffset(long newValue)
    {
        effectiveOffset = newValue;
    }

    public String getSummaryText()
    {
        return summaryText;
    }

    public void setSummaryText(final String newValue)
    {
        summaryText = newValue;
    }

    public String getStatusText()
    {
        return statusText;
    }

    public void setStatusText(final String newValue)
    {
        statusText = newValue;
    }

    public long getResultID()
    {
        return resultID;
    }

    public void setResultID(final long newResultID)
    {
        resultID = newResultID;
    }

    /**
     * Gets current fault, if present.
     * @return The current fault.
     */
    public MaestroFault getFault()
    {
        return fault;
    }

    /**
     * Sets the current fault, if any.
     * @param newFault New fault
     */
    public void setFault(MaestroFault newFault)
    {
        fault = newFault;
    }

    /**
     * Gets current ramp pause count.
     * @return The current value
     */
    public int getRampPauseCount()
    {
        return rampPauseCount;
    }

    /**
     * Sets the current ramp pause count.
     * @param newValue New value
     */
    public void setRampPauseCount(int newValue)
    {
        // Accepts any int, including negative values; no range is enforced.
        rampPauseCount = newValue;
    }

    /**
     * Returns load warnings, if any.
     */
    public String[] getLoadWarnings()
    {
        return loadWarnings;
    }

    /**
     * Sets load warnings, if any.
     */
    public void setLoadWarnings(String[] loadWarnings)
    {
        // Stores the caller's array itself, not a copy, so later changes to its elements show
        // through getLoadWarnings.
        this.loadWarnings = loadWarnings;
    }
}
