package com.dalnonex.common.update;

import java.util.Date;

/**
 * The outcome of an update task as the update service reports it: which task (code), what it did
 * (message), its phase (level), and its attempts and timings.
 */
public class UpdateResult
{
    /** The phases of an update task. */
    public enum Level { started, finished }

    private long code;
    private String message;
    private Date timestamp;
    private Level level;
    private int attempts;
    private long elapsed;
    private long startTime;
    private long endTime;
    private long waitTime;

    public UpdateResult()
    {
    }

    public UpdateResult(long code, String message, Level level, int attempts, long startTime, long endTime, long waitTime)
    {
        this.code = code;
        this.message = message;
        this.timestamp = new Date();
        this.level = level;
        this.attempts = attempts;
        this.startTime = startTime;
        this.endTime = endTime;
        this.elapsed = endTime - startTime;
        this.waitTime = waitTime;
    }

    public long getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }

    public Level getLevel()
    {
        return level;
    }

    public boolean isFinished()
    {
        return level == Level.finished;
    }

    public int getAttempts()
    {
        return attempts;
    }

    public long getElapsed()
    {
        return elapsed;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public long getWaitTime()
    {
        return waitTime;
    }
}
