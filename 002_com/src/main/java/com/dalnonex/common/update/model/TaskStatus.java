/*
 * Holds a snapshot of one task's status: name, time stamp, id, state name, finished flag, and
 * progress and timing numbers. The fields are set either through setters or in one step from an
 * UpdateResult.
 */
package com.dalnonex.common.update.model;

import com.dalnonex.common.update.UpdateResult;

import java.util.Date;

public class TaskStatus
{
    private String name;
    private Date timestamp;
    private long taskId;
    
    private String stateName;
    private boolean finished;
    private int percent;
    private long bytesDone;
    private long bytesTotal;
    private long startTime;
    private long elapsedMillis;
    
    /**
     * Leaves every field at its default: null references, false, and zero.
     */
    public TaskStatus()
    {}
    
    /**
     * Copies values from the result: its code becomes the task id, its message becomes the name,
     * and the name() of its level becomes the state name. The percent comes from the attempts
     * count. The elapsed value fills both bytesDone and elapsedMillis, and the start time fills
     * both bytesTotal and startTime, so each pair is equal right after construction. The Date is
     * stored as the result returns it, with no copy made here.
     */
    public TaskStatus(UpdateResult result)
    {
        this.taskId = result.getCode();
        this.name = result.getMessage();
        this.timestamp = result.getTimestamp();
        this.setStateName(result.getLevel().name());
        this.finished = result.isFinished();
        this.percent = result.getAttempts();
        this.bytesDone = result.getElapsed();
        this.bytesTotal = result.getStartTime();
        this.startTime = result.getStartTime();
        this.elapsedMillis = result.getElapsed();
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public Date getTimestamp()
    {
        return timestamp;
    }
    
    public void setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }
    
    public long getTaskId()
    {
        return taskId;
    }
    
    public void setTaskId(long taskId)
    {
        this.taskId = taskId;
    }

    public String getStateName()
    {
        return stateName;
    }

    public void setStateName(String stateName)
    {
        this.stateName = stateName;
    }

    public boolean isFinished()
    {
        return finished;
    }

    public void setFinished(boolean finished)
    {
        this.finished = finished;
    }

    public int getPercent()
    {
        return percent;
    }

    public void setPercent(int percent)
    {
        this.percent = percent;
    }

    public long getBytesDone()
    {
        return bytesDone;
    }

    public void setBytesDone(long bytesDone)
    {
        this.bytesDone = bytesDone;
    }

    public long getBytesTotal()
    {
        return bytesTotal;
    }

    public void setBytesTotal(long bytesTotal)
    {
        this.bytesTotal = bytesTotal;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }
    
    public long getElapsedMillis()
    {
        return elapsedMillis;
    }
    
    public void setElapsedMillis(long elapsedMillis)
    {
        this.elapsedMillis = elapsedMillis;
    }
}
