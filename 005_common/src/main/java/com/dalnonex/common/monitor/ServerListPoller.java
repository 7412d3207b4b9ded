/*
 * Polls a server every two seconds through a RangeListTask, forwards new lines to a StatusReporter
 * with the server name as a prefix, and calls finish with the last seen message once stopped. The
 * two counters are shared loop state: infoNum is sent as the start index and warningNum as the
 * count, and both advance by the sizes of the lists that come back. Another thread ends the loop
 * with setStopped(true).
 */
package com.dalnonex.common.monitor;

import com.dalnonex.common.routing.update.RangeListTask;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.update.status.StatusReporter;
import com.dalnonex.common.ws.RepositoryInformation;

import java.util.Iterator;
import java.util.List;

public class ServerListPoller implements Runnable {

	private int infoNum = 0;
	private int warningNum = 0;

	private ServerInfo serverInfo = null;
	private RepositoryInformation repositoryInfo = null;

	private StatusReporter reporter = null;

	private volatile boolean stopped = false;

	public ServerListPoller(StatusReporter reporter, ServerInfo serverInfo, RepositoryInformation repositoryInfo) {
		this.serverInfo = serverInfo;
		this.repositoryInfo = repositoryInfo;
		this.reporter = reporter;
	}

	public void run() {

		String lastMessage = null;

		while (!stopped) {

			RangeListTask rangeListTask = new RangeListTask();
			rangeListTask.setStartIndex(infoNum);
			rangeListTask.setCount(warningNum);

			List<?> combinedLists = null;
			try {
				// On any exception combinedLists stays null, so this poll is skipped, the counters
				// stay put and the same request is sent after the pause.
				combinedLists = (List<?>) rangeListTask.execute(serverInfo, repositoryInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (combinedLists != null) {
				// The result must hold three lists at fixed positions; a shorter or differently
				// typed result throws here.
				List<?> infoRange = (List<?>) combinedLists.get(0);
				List<?> warningRange = (List<?>) combinedLists.get(1);
				List<?> messageList = (List<?>) combinedLists.get(2);

				// For example a name "srv1" gives lines like "srv1 : text"; a null or blank name
				// gives no prefix.
				String pipeString = serverInfo.getNameOfServerAndLocation();
				if (pipeString == null)
					pipeString = "";
				if (pipeString.trim().length() > 0)
					pipeString += " : ";

				for (Iterator<?> i = infoRange.iterator(); i.hasNext();)
					reporter.reportError(pipeString + (String) i.next());

				for (Iterator<?> i = warningRange.iterator(); i.hasNext();)
					reporter.reportMessage(pipeString + (String) i.next());

				// Only the final message is kept, and it survives polls that return nothing.
				for (Iterator<?> i = messageList.iterator(); i.hasNext();)
					lastMessage = (String) i.next();

				infoNum += infoRange.size();
				warningNum += warningRange.size();
			}

			// The sleep is skipped once stopped, so finish is not delayed by two seconds; a stop
			// set during the sleep still waits it out.
			if (!stopped)
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}

		reporter.finish(lastMessage);
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
}
