/*
 * Holds process-wide static run-mode flags for unit test, sandbox, stopping and shutting down,
 * along with the resolved host name. It also checks for files and a JBoss system property that
 * reveal how the server is installed.
 */
package com.dalnonex.common.misc;

import java.io.File;
import java.net.InetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class RunMode {
    private static final Log LOG = LogFactory.getLog(RunMode.class);
    private static final String CONARY_PATH = "/usr/bin/conary";
    private static final String FIRSTBOOT_PATH = "/etc/init.d/cloudtest-firstboot";
    private static final String UNIT_TEST_BANNER =
            "\n\n@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@\n@\n@          CRITICAL MESSAGE -- SERVER RUNNING IN UNIT TEST MODE\n@\n@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@\n\n";

    private static boolean unitTestMode = false;
    private static boolean sandboxMode = false;
    private static boolean stopping = false;
    private static String hostName;

    private RunMode() {
    }

    public static boolean getUnitTestMode() {
        return unitTestMode;
    }

    public static boolean getSandboxMode() {
        return sandboxMode;
    }

    /**
     * Volatile, so a write made by one thread is seen by readers on other threads without locking.
     */
    private static volatile boolean shuttingDown;

    public static boolean getShuttingDown() {
        return shuttingDown;
    }

    public static boolean hasConary() {
        return (new File(CONARY_PATH)).exists();
    }

    public static boolean hasFirstBootScript() {
        return (new File(FIRSTBOOT_PATH)).exists();
    }

    /**
     * Always returns false.
     */
    public static boolean isLegacyMode() {
        return false;
    }

    public static String getHostName() {
        // Null until resolveHostName has been called.
        return hostName;
    }

    public static boolean hasJbossHome() {
        return (null != System.getProperty("jboss.server.home.dir"));
    }

    public static boolean isStopping() {
        return stopping;
    }

    /**
     * Does nothing when the value is unchanged. Stack index 2 is this method's caller, since index
     * 0 is getStackTrace and index 1 is this method. That caller's class name must end in "Test"
     * or contain ".utest.", or a RuntimeException is thrown. The banner is logged at fatal level
     * on every change, including turning the mode off.
     */
    public static void setUnitTestMode( boolean value ) {
        if( unitTestMode == value ) {
            return;
        }

        String className = Thread.currentThread().getStackTrace()[2].getClassName();
        if( !(className.endsWith("Test") || className.contains(".utest.")) ) {
            throw new RuntimeException("only a unit test can set run mode debug");
        }

        unitTestMode = value;

        LOG.fatal(UNIT_TEST_BANNER);
    }

    public static void setSandboxMode( boolean value ) {
        sandboxMode = value;
    }

    public static void setShuttingDown(boolean value) {
        shuttingDown = value;
    }

    /**
     * Must run before getHostName returns a value; it throws when the local host name cannot be
     * resolved.
     */
    public static void resolveHostName() throws Exception {
        hostName = InetAddress.getLocalHost().getHostName();
    }

    public static void setStopping(boolean b) throws Exception {
        stopping = b;
    }
}
