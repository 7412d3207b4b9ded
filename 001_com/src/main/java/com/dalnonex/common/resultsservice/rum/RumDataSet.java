/*
 * Serializable holder pairing an array of RumPage with an array of RumSession; both start as empty
 * arrays, and the setters store whatever array they are given, null included.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;

public class RumDataSet implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private RumPage[] pages = new RumPage[0];
    private RumSession[] sessions = new RumSession[0];

    public RumPage[] getPages()
    {
        return pages;
    }

    public void setPages(RumPage[] _pages)
    {
        pages = _pages;
    }

    public RumSession[] getSessions()
    {
        return sessions;
    }

    public void setSessions(RumSession[] _sessions)
    {
        this.sessions = _sessions;
    }
}
