package com.dalnonex.common.diagnostics.jmx;

import javax.management.MBeanServerFactory;
import javax.naming.NamingException;

/**
 * A JMX monitor for this (local) JBoss server.
 * We're assuming the monitored JBoss installation is running into this classloader.
 */
public class LocalJBossMonitor extends JBossMonitor {

    //  Class initialization -----------------------------------------------------------------------

    /** The single shared instance. */
    private static LocalJBossMonitor instance;

    /** Guards creation of the shared instance. */
    private static final Object LOCK = new Object();

    /**
     * Private: instances are obtained only through getInstance.
     */
    private LocalJBossMonitor(String host, int port, String user, String password, String serverType) {
        super(host, port, user, password, serverType);
    }

    /**
     * The host counts only on the first call. Later calls return the existing instance whatever
     * host they pass. Port is 0 and there are no credentials.
     */
    public static LocalJBossMonitor getInstance(String host) {
        synchronized (LOCK) {
            if (instance == null)
                instance = new LocalJBossMonitor(host, 0, null, null, "JBoss");
        }

        return instance;
    }

	//  Public methods -----------------------------------------------------------------------------

	/**
	 * @see com.dalnonex.common.diagnostics.ServerConnection#connect()
	 */
	@Override
    public void connect() throws NamingException {
		// Uses the first MBeanServer registered in this JVM. With none registered, get(0) throws.
		// No credential check is made.
		connection = MBeanServerFactory.findMBeanServer(null).get(0);
	}

}
