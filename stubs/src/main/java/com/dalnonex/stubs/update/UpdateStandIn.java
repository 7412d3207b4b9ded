package com.dalnonex.stubs.update;

import java.util.ArrayList;
import java.util.List;

import com.dalnonex.common.updates.UpdateService;
import com.dalnonex.stubs.HessianStandInServer;

/**
 * Stand-in for the product's update service (updates.UpdateService), for tests on loopback. It
 * keeps the installed and the latest available version and whether an update runs, and serves
 * isUpdating, isUpdateAvailable, getLatestVersion, startUpdate (which runs until the test calls
 * {@link #finishUpdate} or a client cancels it), cancelUpdate, getUpdateStatus and getUpdateLog. It
 * installs nothing.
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

    public synchronized String getUpdateStatus()
    {
        return m_updating ? "updating to " + m_latest : "installed " + m_installed;
    }

    public synchronized String getUpdateLog()
    {
        return String.join("\n", m_log);
    }
}
