package com.dalnonex.stubs.update;

import java.util.ArrayList;
import java.util.List;

import com.dalnonex.common.updates.UpdateArtifact;
import com.dalnonex.common.updates.UpdateService;
import com.dalnonex.stubs.HessianStandInServer;

/**
 * Stand-in for the product's update service (updates.UpdateService), for tests on loopback. It
 * keeps the installed and the latest available version and whether an update runs, and serves
 * isUpdating, isUpdateAvailable, getLatestVersion, startUpdate (which runs until the test calls
 * {@link #finishUpdate} or a client cancels it), cancelUpdate, applyArtifacts, getUpdateStatus,
 * getUpdateLog and getHistory (a page of the log's entries as three rows: entry numbers from 1,
 * actions and what they acted on). It installs nothing.
 */
public class UpdateStandIn
{
    public static final String PATH = "/concerto/services/hessian/UpdateService";

    private final List<String> m_log = new ArrayList<String>();
    private String m_installed;
    private String m_latest;
    private boolean m_updating;

    public UpdateStandIn(String installed, String latest)
    {
        m_installed = installed;
        m_latest = latest;
    }

    public String start(HessianStandInServer server)
    {
        return server.serve(PATH, UpdateService.class, this);
    }

    public synchronized void finishUpdate()
    {
        if (m_updating)
        {
            m_updating = false;
            m_installed = m_latest;
            m_log.add("installed " + m_installed);
        }
    }

    public synchronized boolean isUpdating()
    {
        return m_updating;
    }

    public synchronized boolean isUpdateAvailable()
    {
        return !m_latest.equals(m_installed);
    }

    public synchronized String getLatestVersion()
    {
        return m_latest;
    }

    public synchronized String startUpdate(boolean validateOnly)
    {
        if (!isUpdateAvailable())
        {
            return "up to date";
        }
        m_log.add((validateOnly ? "validated " : "started ") + m_latest);
        m_updating = !validateOnly;
        return m_latest;
    }

    public synchronized void cancelUpdate()
    {
        if (m_updating)
        {
            m_updating = false;
            m_log.add("cancelled " + m_latest);
        }
    }

    /**
     * Logs each artifact as applied, by its file name.
     */
    public synchronized void applyArtifacts(UpdateArtifact[] artifacts)
    {
        for (UpdateArtifact artifact : artifacts)
        {
            m_log.add("applied " + artifact.getFilename());
        }
    }

    /**
     * The log's entries of page pageIndex (from 0), pageSize a page.
     */
    public synchronized String[][] getHistory(int pageSize, int pageIndex)
    {
        int from = Math.min(pageSize * pageIndex, m_log.size());
        int to = Math.min(from + pageSize, m_log.size());
        String[][] history = new String[3][to - from];
        for (int i = from; i < to; i++)
        {
            String[] entry = m_log.get(i).split(" ", 2);
            history[0][i - from] = Integer.toString(i + 1);
            history[1][i - from] = entry[0];
            history[2][i - from] = entry[1];
        }
        return history;
    }

    public synchronized String getUpdateStatus()
    {
        return m_updating ? "updating to " + m_latest : "installed " + m_installed;
    }

    public synchronized String getUpdateLog()
    {
        return String.join("\n", m_log);
    }
}
