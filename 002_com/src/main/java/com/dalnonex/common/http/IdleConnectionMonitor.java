package com.dalnonex.common.http;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.conn.ClientConnectionManager;

/**
 * There are times when connections can be dropped by the host when left
 * idle for too long. This could be because of CGI Script restart on the
 * server side or if the server is a proxy and  the connection to the
 * back-end server drops for whatever reason.
 *
 * This is a guard that runs every five seconds checking for expired
 * and idle connections in the registered connection managers
 * and then closes them.
 *
 */
public class IdleConnectionMonitor extends Thread
{
	// //////////////////////////////////////////////////////////////////////////
	// Types
	// //////////////////////////////////////////////////////////////////////////

	private static class InstanceHolder
	{
		private static final IdleConnectionMonitor INSTANCE = new IdleConnectionMonitor(5000);

		static
		{
			// Configure the monitor thread: daemon with a name, start when
			// loaded.
			INSTANCE.setDaemon(true);
			INSTANCE.setName("Idle Connection Monitor Thread");
			INSTANCE.start();
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// Static Methods
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Obtain the singleton instance of this thread. The instance will be
	 * created if the thread has not been started yet.
	 * @return IdleConnectionMonitor singleton instance
	 */
	public static IdleConnectionMonitor getInstance()
	{
		return InstanceHolder.INSTANCE;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Members
	// //////////////////////////////////////////////////////////////////////////

	private List<WeakReference<ClientConnectionManager>> connectionManagers =
		new ArrayList<WeakReference<ClientConnectionManager>>();

	private int pollIntervalMillis;

	private Log log = LogFactory.getLog(getClass());

	// //////////////////////////////////////////////////////////////////////////
	// Constructors
	// //////////////////////////////////////////////////////////////////////////

	public IdleConnectionMonitor(int pollIntervalMillis)
	{
		this.pollIntervalMillis = pollIntervalMillis;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Public Methods
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Register a connection manager to be checked for connection expiration.
	 * @param manager ClientConnectionManager to test
	 */
	public void registerManager(final ClientConnectionManager manager)
	{
		synchronized (connectionManagers)
		{
			connectionManagers.add(new WeakReference<ClientConnectionManager>(manager));
		}
	}

	//
	// (non-Javadoc)
	//
	// @see java.lang.Thread#run()
	//
	@Override
	public void run()
	{
		log.debug("Starting monitor thread.");

		while (true)
		{
			try
			{
				Thread.sleep(pollIntervalMillis);

				// Close expired and idle connections of every registered manager.
				synchronized (connectionManagers)
				{
					for (Iterator<WeakReference<ClientConnectionManager>> i = connectionManagers.iterator(); i.hasNext();)
					{
						ClientConnectionManager manager = i.next().get();
						if (manager == null)
						{
							log.debug("Detected GC'd connection manager.");
							// Discard the weak reference for the garbage
							// collected connection manager.
							i.remove();
						}
						else
						{
							log.debug("Found active connection manager: " + manager);
							manager.closeExpiredConnections();
							manager.closeIdleConnections(30L, TimeUnit.SECONDS);
						}
					}
				}
			}
			catch (InterruptedException ex)
			{
				// terminate
				log.debug("Stopping monitor thread.");
				return;
			}
		}// end of while true
	}

}
