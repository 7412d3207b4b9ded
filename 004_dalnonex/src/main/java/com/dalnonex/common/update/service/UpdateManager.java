package com.dalnonex.common.update.service;

import com.dalnonex.common.update.UpdateException;
import com.dalnonex.common.update.resultsservice.Artifact;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UpdateManager holds the single service update thread used to download and deploy updates.
 */
public class UpdateManager
{
	/**
	 * Writes to the thread field below go through synchronized methods that lock on this instance,
	 * but getThread does not take that lock.
	 */
	private Log log = LogFactory.getLog(getClass());

	//Lazily created singleton instance, guarded by double-checked locking.
	private static volatile UpdateManager instance = null;
	/**
	 * Guards only the creation of the singleton. It is separate from the monitor used by the
	 * synchronized methods.
	 */
	private static Object lock = new Object();

	private ServiceUpdateThread thread = null;

	/**
	 * Construct UpdateManager - Private constructor for singleton instance.
	 */
	private UpdateManager()
	{
	}

	/**
	 * Get a single instance of UpdateManager.
	 * @return an instance of UpdateManager
	 */
	public static UpdateManager getInstance()
	{
		// The unlocked first check skips locking once the instance exists. The volatile field
		// makes sure a fully constructed instance is seen.
		if (instance == null)
		{
			synchronized (lock)
			{
				if (instance == null)
				{
					instance = new UpdateManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Creates the service update thread if none exists yet
	 */
	public synchronized ServiceUpdateThread startUpdate() throws UpdateException
	{
		// Even a finished thread blocks a new start until clearThread is called.
		if (thread != null)
		{
			throw new UpdateException("Updates.ThreadAlreadyRunning");
		}
		
		//create a new instance of the thread; the caller runs it.
		log.info("Creating CreateServiceUpdate thread");
		thread = new ServiceUpdateThread();
		return thread;
	}

	/**
	 * Get the service update thread
	 */
	public ServiceUpdateThread getThread()
	{
		return thread;
	}

	/**
	 * Restart the thread using the artifact info in an existing thread
	 */
	public synchronized ServiceUpdateThread restartService() throws UpdateException
	{
		log.info("Creating restart service update thread");
		// A restart is only allowed once the previous thread has finished.
		if (thread != null && !thread.isDone())
		{
			throw new UpdateException("Updates.ThreadAlreadyRunning");
		}

		//create a new instance of the thread based on the info of the old thread that we are restarting
		if (thread == null)
		{
			throw new UpdateException("Updates.ThreadNotStarted");
		}

		// Read the settings before the field is replaced below, because the old thread is no
		// longer reachable after that.
		File workingDirectory = thread.getWorkingDirectory();
		String scriptFolder = thread.getScriptFolder();
		Artifact mainArtifact = thread.getMainArtifact();

		log.info("Restart service update thread for artifact" + mainArtifact.getTypeName() + ", on working dir: " + workingDirectory + ",in update script folder: " + scriptFolder);

		thread = new ServiceUpdateThread();
		thread.setWorkingDirectory(workingDirectory);
		thread.setScriptFolder(scriptFolder);
		thread.setMainArtifact(mainArtifact);

		return thread;
	}

	/**
	 * Clear current thread
	 */
	public synchronized void clearThread()
	{
		// After this, startUpdate can create a new thread, and restartService fails with
		// ThreadNotStarted.
		thread = null;
	}
}
