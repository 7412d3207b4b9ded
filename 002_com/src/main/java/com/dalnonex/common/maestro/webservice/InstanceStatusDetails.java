package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Detail part of an instance status. Counters start at 0, totalTime starts at -1, and references
 * start null until set.
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleElements = false, extensibleAttributes = false)
public class InstanceStatusDetails implements Serializable {

    /****************************************************************************
     * Details
     ***************************************************************************/

    private String repoURL = null;
    private String path = null;
    private boolean previewMode;
    private boolean useRecordedResponses;
    private String compositionID = null;
    /**
     * -1 marks a total time that has not been set yet.
     */
    private long totalTime = -1;
    private long threadCountCurrent = 0;
    private long threadCountCurrentMax = 0;
    private long taskCountCurrent = 0;
    private long taskCountCurrentMax = 0;
    private long taskCountActive;
    private long taskCountActiveMax;
    private long taskCountWriters;
    private long taskCountWritersActive;
    private long taskCountCompleted;
    private Result result = null;
    /**
     * This stays null, not an empty array, until a list is set.
     */
    private long[] priorIterationResultIDs = null;
    private long currentIterationNumber = 0;
    private long currentIterationOffset;
    private MaestroFault fault = null;
    private boolean manualRampMode = false;


    ///////////////////////////////////////////////////////////////////////////
    // END OF DATA MEMBERS
    ///////////////////////////////////////////////////////////////////////////



    private static final long serialVersionUID = 1L;



    ///////////////////////////////////////////////////////////////////////////
    // ACCESSORS
    ///////////////////////////////////////////////////////////////////////////

    public String getPath()
    {
        return path;
    }

    public void setPath(String newPath)
    {
        path = newPath;
    }

    public boolean getPreviewMode()
    {
        // Plain boolean here, while InstanceSettings carries the same setting as On/Off text.
        return previewMode;
    }

    public void setPreviewMode(boolean newSetting)
    {
        previewMode = newSetting;
    }

    public boolean getUseRecordedResponses()
    {
        return useRecordedResponses;
    }

    public void setUseRecordedResponses(boolean newSetting)
    {
        useRecordedResponses = newSetting;
    }

    public String getCompositionID()
    {
        return compositionID;
    }

    public void setCompositionID(String newID)
    {
        compositionID = newID;
    }

    public long getTotalTime()
    {
        return totalTime;
    }

    public void setTotalTime(long newTotalTime)
    {
        totalTime = newTotalTime;
    }

    public long getThreadCountCurrent()
    {
        return threadCountCurrent;
    }

    public void setThreadCountCurrent(long newThreadCountCurrent)
    {
        threadCountCurrent = newThreadCountCurrent;
    }

    public long getThreadCountCurrentMax()
    {
        return threadCountCurrentMax;
    }

    public void setThreadCountCurrentMax(long newThreadCountCurrentMax)
    {
        threadCountCurrentMax = newThreadCountCurrentMax;
    }

    /**
     * These methods give the total thread runnables currently in the queue for
     * execution.
     */
    public long getTaskCountCurrent()
    {
        return taskCountCurrent;
    }

    /**
     * These methods give the total thread runnables currently in the queue for
     * execution.
     * @param newTaskCountCurrent
     */
    public void setTaskCountCurrent(long newTaskCountCurrent)
    {
        taskCountCurrent = newTaskCountCurrent;
    }

    /**
     * These methods give the maximum total thread runnables currently in the
     * queue for execution.
     */
    public long getTaskCountCurrentMax()
    {
        return taskCountCurrentMax;
    }

    /**
     * These methods give the maximum total thread runnables currently in the
     * queue for execution.
     * @param newTaskCountCurrentMax
     */
    public void setTaskCountCurrentMax(long newTaskCountCurrentMax)
    {
        taskCountCurrentMax = newTaskCountCurrentMax;
    }

    /**
     * These methods give the total number of executor tasks that are currently
     * active.
     */
    public long getTaskCountActive()
    {
        return taskCountActive;
    }

    /**
     * These methods set total number of executor tasks that are currently
     * active.
     * @param newTaskCountActive
     */
    public void setTaskCountActive(long newTaskCountActive)
    {
        taskCountActive = newTaskCountActive;
    }

    /**
     * These methods give the maximum number of executor tasks that are
     * currently active.
     */
    public long getTaskCountActiveMax()
    {
        return taskCountActiveMax;
    }

    /**
     * These methods set the maximum number of executor tasks that are
     * currently active.
     * @param newTaskCountActiveMax
     */
    public void setTaskCountActiveMax(long newTaskCountActiveMax)
    {
        taskCountActiveMax = newTaskCountActiveMax;
    }

    /**
     * These methods give the total number of currently registered writers.
     */
    public long getTaskCountWriters()
    {
        return taskCountWriters;
    }

    /**
     * These methods set total number of currently registered writers.
     * @param newTaskCountWriters
     */
    public void setTaskCountWriters(long newTaskCountWriters)
    {
        taskCountWriters = newTaskCountWriters;
    }

    /**
     * These methods give the total number of writers accepting messages
     */
    public long getTaskCountWritersActive()
    {
        return taskCountWritersActive;
    }

    /**
     * These methods set total number of writers accepting messages
     * @param newTaskCountCompleted
     */
    public void setTaskCountWritersActive(long newTaskCountCompleted)
    {
        // The value goes to taskCountWritersActive, whatever the parameter is called.
        taskCountWritersActive = newTaskCountCompleted;
    }

    /**
     * These methods give the total number of tasks that have completed
     * execution.
     */
    public long getTaskCountCompleted()
    {
        return taskCountCompleted;
    }

    /**
     * These methods set the total number of tasks that have completed
     * execution.
     * @param newTaskCountWritersActive
     */
    public void setTaskCountCompleted(long newTaskCountWritersActive)
    {
        // The value goes to taskCountCompleted, whatever the parameter is called.
        taskCountCompleted = newTaskCountWritersActive;
    }

    /**
     * Gets the current result
     * @return Result
     */
    public Result getResult()
    {
        return result;
    }

    public void setResult(Result newResult)
    {
        // The reference is kept, not copied.
        result = newResult;
    }

    public long[] getPriorIterationResultIDs()
    {
        // The internal array is returned, so changes made by the caller alter these details.
        return priorIterationResultIDs;
    }

    public void setPriorIterationResultIDs(long[] priorIterationResultIDs)
    {
        this.priorIterationResultIDs = priorIterationResultIDs;
    }

    public long getCurrentIterationNumber()
    {
        return currentIterationNumber;
    }

    public void setCurrentIterationNumber(long currentIterationNumber)
    {
        this.currentIterationNumber = currentIterationNumber;
    }

    public long getCurrentIterationOffset()
    {
        return currentIterationOffset;
    }

    public void setCurrentIterationOffset(long currentIterationOffset)
    {
        this.currentIterationOffset = currentIterationOffset;
    }

    public String getRepoURL()
    {
        return repoURL;
    }

    public void setRepoURL(String newRepoURL)
    {
        repoURL = newRepoURL;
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
        // null means no fault is present.
        fault = newFault;
    }

    /**
     * Gets manual ramp mode.
     * @return True/False.
     */
    public boolean getManualRampMode()
    {
        return manualRampMode;
    }

    /**
     * Sets manual ramp mode.
     * @param newSetting New value.
     */
    public void setManualRampMode(boolean newSetting)
    {
        manualRampMode = newSetting;
    }
}
