package com.dalnonex.common.update.service;

import com.dalnonex.common.routing.ServerListManager;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.update.download.ArtifactDownloader;
import com.dalnonex.common.update.download.DownloadProgress;
import com.dalnonex.common.update.resultsservice.Artifact;
import com.dalnonex.common.update.resultsservice.ArtifactType;
import com.dalnonex.common.update.script.DownloadListener;
import com.dalnonex.common.update.script.ScriptRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Thread that downloads or deploys service update artifacts.
 */
public class ServiceUpdateThread extends AbstractUpdateJob implements Runnable, DownloadProgress, DownloadListener
{
	//download progress fields
	private volatile int exitCode;
	/**
	 * These are written by the downloader's progress callbacks and read through the getters.
	 */
	private volatile long totalSize;
	private volatile long bytesRead;
	private volatile long bytesWritten;
	private volatile long elapsedTime;
	
	private Artifact[] artifacts;

	private JobType jobType;

	//directory where the update script(s) are located
	private String scriptFolder;

	private volatile boolean done = false;
	private volatile boolean failed = false;

	private List<String> errorLines = new ArrayList<String>();
	private List<String> outputLines = new ArrayList<String>();
	private boolean migrationStarted = false;
	private boolean migrationFinished = false;

	//keep track of the main application artifact so the service can be restarted later.
	//It is determined from the types of the artifacts that were set.
	private Artifact mainArtifact;

	/**
	 * Constructor.
	 */
	protected ServiceUpdateThread()
	{
	}

	/**
	 * Set the working directory
	 */
	public void setWorkingDirectory(String dir)
	{
		workingDirectory = new File(dir);
	}

	/**
	 * Get download progress percent, or -1 if the download failed.
	 */
	public int getProgress()
	{
		// Once markFailed has been called, this stays -1 whatever percent arrives later. exitCode
		// holds the last percent from setPercent.
		if (failed)
			return -1;
		else
			return exitCode;
	}

	public long getTotalSize()
	{
		return totalSize;
	}

	public long getBytesRead()
	{
		return bytesRead;
	}

	public long getBytesWritten()
	{
		return bytesWritten;
	}

	public long getElapsedTime()
	{
		return elapsedTime;
	}

	/**
	 * Set the artifacts 
	 */
	public void setArtifacts(Artifact[] artifacts)
	{
		// artifacts must not be null, because the loop below dereferences it. If several artifacts
		// have a main type, the last one in the array wins. If none match, the earlier
		// mainArtifact is kept.
		this.artifacts = artifacts;

		//check if the main artifact has been specified
		for (Artifact artifact : artifacts)
		{
			ArtifactType type = ArtifactType.fromString(artifact.getTypeName());
			if (type == ArtifactType.MAESTRO_WAR || type == ArtifactType.RESULTS_WAR || type == ArtifactType.DALNONEX_EAR)
			{
				mainArtifact = artifact;
			}
		}
	}

	/**
	 * Set the script folder
	 */
	public void setScriptFolder(String scriptFolder)
	{
		this.scriptFolder = scriptFolder;
	}

	/**
	 * Get the script folder
	 */
	public String getScriptFolder()
	{
		return scriptFolder;
	}

	/**
	 * Is thread done?
	 */
	public boolean isDone()
	{
		return done;
	}

	/**
	 * Set job type. See JobType enum.
	 * @param jobType - either JobType.DOWNLOAD or JobType.DEPLOY.
	 */
	public void setJobType(JobType jobType)
	{
		this.jobType = jobType;
	}


	/**
	 * Get the main artifact
	 * @return main artifact - main application being self-updated.
	 */
	public Artifact getMainArtifact()
	{
		return mainArtifact;
	}

	/**
	 * Set the main artifact
	 * @param mainArtifact - set main application artifact.
	 */
	public void setMainArtifact(Artifact mainArtifact)
	{
		this.mainArtifact = mainArtifact;
	}

	/**
	 * Has the results service <b>migration</b> (not restart) process started yet?
	 * @return true if started, false otherwise.
	 */
	public boolean isMigrationStarted()
	{
		return this.migrationStarted;
	}

	/**
	 * Has the results service <b>migration</b> (not restart) process finished
	 * @return  true if finished, false otherwise.
	 */
	public boolean isMigrationFinished()
	{
		return this.migrationFinished;
	}

	@Override
	public void run()
	{
		log.info("Running ServiceUpdate thread");

		//Ensure we have a working directory
		if (workingDirectory == null)
		{
			log.info("Working directory was empty. Creating one.");
			createWorkingDirectory();
		}

		// A null or other job type does nothing except mark the job done.
		if (jobType == JobType.DOWNLOAD)
		{
			log.info("Job Type: Download; Type: " + (mainArtifact != null ? mainArtifact.getTypeName() : "none"));
			startDownloadThread();
		}
		else if (jobType == JobType.DEPLOY)
		{
			log.info("Job Type: Deploy; Type: " + mainArtifact.getTypeName());
			restartJBossAndDeployWar();
		}
		
		// For DOWNLOAD this is reached as soon as the downloader thread starts, not when the
		// download ends. Progress is read through the callbacks instead.
		done = true;
	}

	/**
	 * Run the "migrate resultsservice" script and record available output
	 * @param fromBeginning - passed as the argument to the migration script
	 * @return error message, or null if there was no error
	 */
	public String runResultsServiceMigration(boolean fromBeginning)
	{
		// This is set even when no script runs. migrationFinished is only set when a server list
		// exists, so without one this stays true while finished stays false.
		migrationStarted = true;

		ScriptRunner scriptRunner = new ScriptRunner();

		ServerListManager sltm = ServerListManager.getInstance();
		if (sltm != null)
		{
			ServerList sl = sltm.getServerList();
			if (sl != null)
			{
				try
				{
					ServerInfo si = sl.getThisServer();
					if (si != null && si.getResultsService() != null)
					{
						// The script path is a plain concatenation, so scriptFolder must end with
						// a path separator.
						scriptRunner.configure(scriptFolder + "run_resultsservice_migration.sh",
						                new String[] { String.valueOf(fromBeginning) }, workingDirectory.getAbsolutePath(), this);
						scriptRunner.execute();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					String serverName = "";
					try
					{
						serverName = sl.getNameOfThisServerAndLocation();
					}
					catch (Exception ex)
					{
					}
					// The result looks like "serverName : message". serverName stays empty if the
					// name lookup throws.
					return serverName + " : " + e.getLocalizedMessage();
				}
				finally
				{
					migrationFinished = true;
				}
			}
		}
		return null;
	}

	/**
	 * Restart jboss and deploy war 
	 */
	private void restartJBossAndDeployWar()
	{
		log.info("Calling restartJBossAndDeployWar method in ServiceUpdateThread.");


		//Wait briefly before running the update script.
		try
		{
			// An interrupt ends the wait early, and the script still runs.
			Thread.sleep(5000);
		}
		catch (InterruptedException e)
		{
			
		}

		//run the job
		ScriptRunner scriptRunner = new ScriptRunner();
		// This is a plain concatenation as well, so scriptFolder needs a trailing separator. The
		// script receives scriptFolder as its only argument.
		String command = scriptFolder + mainArtifact.getType().getUpdateScript();
		log.info("Command: " + command);
		String[] args = new String[]{scriptFolder};
		log.info("Args: " + Arrays.toString(args));
		log.info("Working directory: " + workingDirectory.getAbsolutePath());
		scriptRunner.configure(command, args, workingDirectory.getAbsolutePath(), this);
		try
		{
			scriptRunner.execute();
		}
		catch (InterruptedException e)
		{
		}
	}

	/**
	 * Start the artifact download thread
	 */
	private void startDownloadThread()
	{
		// The callbacks ignore the id argument, so 0 only labels this downloader.
		ArtifactDownloader downloader = new ArtifactDownloader(0, this, this, artifacts, workingDirectory.getAbsolutePath());
				
		Thread thread = new Thread(downloader);
		thread.setName("ServiceUpdateThread");
		// As a daemon, the downloader does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Set download percent.
	 */
	@Override
	public void setPercent(int id, int percent)
	{
		this.exitCode = percent;
	}

	/**
	 * Mark download thread as failed.
	 */
	@Override
	public void markFailed(int id)
	{
		failed = true;
	}

	/**
	 * Set total job size.
	 */
	@Override
	public void setTotalSize(int id, long totalSize)
	{
		this.totalSize = totalSize;
	}

	/**
	 * Set downloaded bytes
	 * @param id - thread id
	 * @param bytesWritten - downloaded bytes.
	 */
	@Override
	public void setBytesWritten(int id, long bytesWritten)
	{
		this.bytesWritten = bytesWritten;
	}

	/**
	 * Set elapsed time
	 * @param id - thread id
	 * @param elapsedTime - download time taken.
	 */
	@Override
	public void setElapsedTime(int id, long elapsedTime)
	{
		this.elapsedTime = elapsedTime;
	}

	/**
	 * Set bytes read
	 */
	@Override
	public void setBytesRead(int id, long bytesRead)
	{
		this.bytesRead = bytesRead;
	}

	@Override
	public void onErrorLine(String line)
	{
		log.error(line);
		errorLines.add(line);
	}

	@Override
	public void onOutputLine(String line)
	{
		log.info(line);
		outputLines.add(line);
	}

	public List<String> getOutputLines(int from)
	{
		// This returns a view backed by the live list. from must be between 0 and size, and the
		// view must be copied before more lines arrive, or later access throws
		// ConcurrentModificationException. The same applies to getErrorLines.
		return outputLines.subList(from, outputLines.size());
	}

	public List<String> getErrorLines(int from)
	{
		return errorLines.subList(from, errorLines.size());
	}

	@Override
	public void onExitCode(String code)
	{
		log.info("Exit code: " + code);
	}

	/**
	 * DownloadListener interface expects this method be implemented.
	 * @return - always false; this job never requests an abort.
	 */
	@Override
	public boolean isAbortRequested()
	{
		// Returning false lets the downloader and the script run to completion.
		return false;
	}
}
