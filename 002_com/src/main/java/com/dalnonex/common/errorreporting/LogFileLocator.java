package com.dalnonex.common.errorreporting;

import java.io.File;

/**
 * For locating default JBoss and Tomcat log files.
 * 
 */
public final class LogFileLocator {

    /**
     * Only static lookups; never instantiated.
     */
    private LogFileLocator() {
    }

    /**
     * Returns the default JBoss logfile, located in the "log" directory under the directory given by the catalina.base system property.
     * 
     * @return default JBoss logfile, or null if catalina.base is not set
     */
    public static File getDefaultJBossLogFile() {
        String basePath = getCatalinaBase();
        if (basePath != null) {
            // JBoss uses the "log" directory and Tomcat uses "logs". Both use the file name
            // server.log.
            return new File(basePath + File.separator + "log" + File.separator + "server.log");
        }
        return null;
    }

    /**
     * Returns the default Tomcat logfile, located in the "logs" directory under the directory given by the catalina.base system property.
     * 
     * @return default Tomcat logfile, or null if catalina.base is not set
     */
    public static File getDefaultTomcatLogFile() {
        String basePath = getCatalinaBase();
        if (basePath != null) {
            return new File(basePath + File.separator + "logs" + File.separator + "server.log");
        }
        return null;
    }

    /**
     * @return the value of the catalina.base system property.
     */
    private static String getCatalinaBase() {
        // Null when the property is unset. Both getters then return null instead of a File.
        return System.getProperty("catalina.base");
    }
}
