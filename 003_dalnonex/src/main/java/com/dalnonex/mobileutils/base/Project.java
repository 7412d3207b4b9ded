package com.dalnonex.mobileutils.base;

import com.dalnonex.makeapptouchtestable.common.ConsoleOutput;
import com.dalnonex.makeapptouchtestable.common.MATTUtilities;
import com.dalnonex.makeapptouchtestable.common.RegularOutput;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.output.NullOutputStream;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One mobile project that a tool instruments. InstanceBase hands it the parsed arguments and the
 * output, then calls validate, configure (first in preview) and shutdown.
 */
public abstract class Project
{
    protected Map<String, String> m_params = new HashMap<String, String>();
    protected String m_launchURL;
    protected ConsoleOutput m_output = new RegularOutput(System.out);
    protected Log m_log = LogFactory.getLog(getClass());
    protected boolean m_skipCopying;
    protected boolean m_overwriteURLScheme;
    protected boolean m_isUniversalApp;

    /**
     * Finds the projects in the given folder that the factory supports.
     */
    public static List<Project> getProjects(String projectDir, ProjectFactory factory) throws Exception
    {
        List<Project> projects = new ArrayList<Project>();
        Project project = factory.createProject(new File(projectDir));
        if(project != null)
        {
            projects.add(project);
        }
        return projects;
    }

    /**
     * Messages go to the stream, or nowhere while silent (the hidden preview pass).
     */
    public void setOutputStream(PrintStream stream, boolean isSilent)
    {
        m_output = new RegularOutput(isSilent ? new PrintStream(NullOutputStream.NULL_OUTPUT_STREAM) : stream);
    }

    public void setParams(Map<String, String> params)
    {
        m_params = params;
    }

    public void setIsUniversalApp(boolean isUniversalApp)
    {
        m_isUniversalApp = isUniversalApp;
    }

    public void setLaunchURL(String launchURL)
    {
        m_launchURL = launchURL;
    }

    /**
     * A URL scheme that the user supplied replaces a scheme added by an earlier run.
     */
    public void setIsUserSuppliedURLScheme(boolean isUserSupplied)
    {
        m_overwriteURLScheme = isUserSupplied;
    }

    /**
     * The scheme of the launch URL, or "touchtest-" and the application name when no launch URL
     * is set.
     */
    public String getURLScheme()
    {
        String launchURL = m_launchURL != null ? m_launchURL : MATTUtilities.getLaunchUrl(getApplicationName());
        int end = launchURL.indexOf("://");
        return end >= 0 ? launchURL.substring(0, end) : launchURL;
    }

    /**
     * Called with the repository object made for the app; nothing to do by default.
     */
    public void onMobileAppCreated(Object mobileApp)
    {
    }

    /**
     * @return the argument's value, or <code>null</code> when it is absent or has no value
     */
    protected String readArg(String name)
    {
        return m_params.get(name);
    }

    /**
     * An argument given with no value, or with "true", "yes" or "y", reads as true.
     */
    protected boolean readBoolArg(String name)
    {
        if(!m_params.containsKey(name))
        {
            return false;
        }
        String value = m_params.get(name);
        return value == null || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y");
    }

    public abstract boolean validate() throws Exception;

    public abstract void configure() throws Exception;

    public abstract String getApplicationName();

    public abstract String getLaunchURL();

    public abstract File getIconFile() throws Exception;

    public abstract String getMobileApplicationBodyXML() throws Exception;

    public abstract String getPlatform();

    public abstract void revert();

    public abstract void shutdown() throws Exception;
}
