/*
 * Plain serializable holder for server limit data: the IDs of limited servers, the time remaining
 * and whether overtime is allowed, with no logic beyond getters and setters.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerLimits implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The IDs of servers with limits. */
    private List<Long> limitedServers = new ArrayList<Long>();

    /** The amount of time left. */
    private Long timeRemaining;

    /** Whether overtime is allowed. */
    private boolean overtimeAllowed;

    /**
     * Returns the live list, so a caller's changes alter this object; it starts empty rather than
     * null, but setLimitedServers can replace it with null.
     */
    public List<Long> getLimitedServers()
    {
        return(limitedServers);
    }

    public void setLimitedServers(List<Long> newValue)
    {
        limitedServers = newValue;
    }

    public Long getTimeRemaining()
    {
        return(timeRemaining);
    }

    public void setTimeRemaining(Long newValue)
    {
        timeRemaining = newValue;
    }

    public boolean isOvertimeAllowed()
    {
        return(overtimeAllowed);
    }

    public void setOvertimeAllowed(boolean newValue)
    {
        overtimeAllowed = newValue;
    }
}
