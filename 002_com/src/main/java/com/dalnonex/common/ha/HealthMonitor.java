/*
 * Tracks the health of named groups of remote services and decides when each service is suspect,
 * down or recovered. One scheduled thread calls every provider's performCheck under a CallAborter
 * timeout, records the outcome in that provider's ring buffer (null for success, the exception for
 * failure) and then evaluates the buffer. Evaluation raises or lowers the provider's SuspectLevel,
 * marks it down or back up, rebuilds its group's alive indexes and reports each change to
 * HealthListeners by reflection and as an Alert that the constructor's listener emails. The group
 * map is guarded by rwLock and copied to an array before each long iteration.
 */
package com.dalnonex.common.ha;

import com.dalnonex.common.alert.Alert;
import com.dalnonex.common.alert.Alert.AlertListener;
import com.dalnonex.common.alert.Alert.AlertContext;
import com.dalnonex.common.alert.Alert.AlertLevel;
import com.dalnonex.common.alert.AlertType;
import com.dalnonex.common.alert.EmailAlert;
import com.dalnonex.common.misc.RingBuffer;
import com.dalnonex.common.resultsservice.SilentResultsServiceFault;
import com.dalnonex.common.settings.Settings.ReloadListener;
import com.dalnonex.common.threading.NamedThreadFactory;

import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HealthMonitor implements HAMonitor
{
	private static final Log log = LogFactory.getLog(HealthMonitor.class);

	private static final Object configLock = new Object();

	private static final String alertLogPattern = "\\[HA.*";

	private static final Method serviceStatusChangeMethod;
	private static final Method serviceUnavailableMethod;
	private static final Method serverListUpdatedMethod;
	static
	{
		Method[] listenerMethods = HealthListener.class.getDeclaredMethods();
		// getDeclaredMethods returns no set order, so the methods are sorted by name
		Arrays.sort(listenerMethods, (first, second) -> first.getName().compareTo(second.getName()));
		// Alphabetical order puts serverListUpdated, serviceStatusChange and serviceUnavailable at
		// indices 0, 1 and 2; adding or renaming a HealthListener method shifts these assignments.
		serverListUpdatedMethod = listenerMethods[0];
		serviceStatusChangeMethod = listenerMethods[1];
		serviceUnavailableMethod = listenerMethods[2];
	}

	private final ScheduledExecutorService healthCheckExecutor;
	private final Map<String, ServiceGroup> serviceGroups = new HashMap<String, ServiceGroup>();
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	private final CopyOnWriteArrayList<HealthListener> listeners = new CopyOnWriteArrayList<HealthListener>();
	private final ConcurrentMap<String, HAMonitor.ServerKey> alerts = new ConcurrentHashMap<String, HAMonitor.ServerKey>();

	HealthMonitor()
	{
		String healthMonitorName = HealthMonitor.class.getSimpleName();
		this.healthCheckExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(true, healthMonitorName));
		// Runs start after ha.healthcheck.initial.delay seconds (default 20) and then follow
		// ha.healthcheck.delay seconds (default 2) after each run ends, so a slow round delays the
		// next one instead of overlapping it.
		this.healthCheckExecutor.scheduleWithFixedDelay(new HealthCheckTask(), //
				com.dalnonex.common.settings.Settings.getInteger("ha.healthcheck.initial.delay", 20), com.dalnonex.common.settings.Settings.getInteger("ha.healthcheck.delay", 2),
				TimeUnit.SECONDS);

		// configure the alert email notifier
		Alert.addListener(new AlertListener()
		{
			@Override
			public void onAlert(Alert alert, AlertContext contexts[])
			{
				// Settings are read on every alert, so a changed recipient, host or port applies
				// without a restart.
				final String recipient = com.dalnonex.common.settings.Settings.get("ha.alert.email.recipient");
				final String host = com.dalnonex.common.settings.Settings.get("ha.alert.email.host");
				final int port = com.dalnonex.common.settings.Settings.getInteger("ha.alert.email.port", Integer.valueOf(25));
				new EmailAlert(recipient, host, port, alert.getType().name(), alert.getDetails()).send();
			}

			@Override
			public String getPattern()
			{
				// The regex matches only text beginning with "[HA", the prefix every reportStatus
				// message carries.
				return "^" + alertLogPattern;
			}
		});

		// check if the ha.failuredetector.history.buffer.size setting has changed and update the failure history accordingly
		com.dalnonex.common.settings.Settings.addListener(new ReloadListener()
		{
			@Override
			public String getKey()
			{
				return "ha.failuredetector.history.buffer.size";
			}

			@Override
			public void onReload()
			{
				log.info("reloading history buffer with new size: " + com.dalnonex.common.settings.Settings.get(getKey()));
				ServiceGroup[] serverList;
				try
				{
					rwLock.readLock().lock();
					// The groups are copied under the read lock so the loop below runs without
					// holding it.
					serverList = serviceGroups.values().toArray(new ServiceGroup[0]);
				}
				finally
				{
					rwLock.readLock().unlock();
				}

				for (int i = 0; i < serverList.length; i++)
					for (Iterator<HealthCheckProvider> iterator = serverList[i].services.iterator(); iterator.hasNext();)
					{
						HealthCheckProvider server = iterator.next();
						// Dropping the buffer makes getFailureHistory build a new one with the
						// reloaded size on next use; the recorded history is lost.
						server.failureHistory = null;
					}
			}
		});
	}

	@Override
	public void removeServerKey(ServerKey serverKey)
	{
		if (serverKey.host == null)
			return;

		// The key stored under this name is removed, and keys without a host are ignored.
		alerts.remove(serverKey.name);
	}

	@Override
	public Collection<ServerKey> getServerKeys()
	{
		return alerts.values();
	}

	@Override
	public void addListener(HealthListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void recordSuccess(ServiceGroup serviceGroup, long serviceId)
	{
		// A success is stored as a null entry, which evaluateServiceHealth treats as a break in
		// any failure run; ids not in the group are ignored.
		HealthCheckProvider healthCheckProvider = serviceGroup.findService(serviceId);
		if (healthCheckProvider != null)
			healthCheckProvider.recordSuccess();
	}

	@Override
	public void recordFailure(ServiceGroup serviceGroup, long serviceId, Exception e)
	{
		HealthCheckProvider healthCheckProvider = serviceGroup.findService(serviceId);
		if (healthCheckProvider != null)
			healthCheckProvider.recordFailure(e);
	}

	@Override
	public ServiceGroup createServerList(String name, List<HealthCheckProvider> servers)
	{
		ServiceGroup serverList;
		try
		{
			rwLock.readLock().lock();
			serverList = serviceGroups.get(name);
		}
		finally
		{
			rwLock.readLock().unlock();
		}

		// The map is read again under the write lock so two threads racing on a new name end up
		// sharing one group.
		if (serverList == null)
			try
			{
				rwLock.writeLock().lock();
				serverList = serviceGroups.get(name);
				if (serverList == null)
				{
					serverList = new ServiceGroup(name);
					serviceGroups.put(name, serverList);
				}
			}
			finally
			{
				rwLock.writeLock().unlock();
			}

		// updateServices runs outside rwLock and serializes on configLock instead.
		return serverList.updateServices(servers);
	}

	@Override
	public Boolean isServiceAlive(String name, long serviceId)
	{
		ServiceGroup serverList;
		try
		{
			rwLock.readLock().lock();
			serverList = serviceGroups.get(name);
		}
		finally
		{
			rwLock.readLock().unlock();
		}

		// Null rather than false means the group or service is unknown, so callers can tell that
		// apart from a service marked down.
		if (serverList == null)
			return null;

		HealthCheckProvider workingServer = serverList.findService(serviceId);
		if (workingServer == null)
			return null;

		return workingServer.alive;
	}

	@Override
	public boolean allServicesAlive(List<Boolean> aliveStatus)
	{
		// Float.parseFloat accepts the trailing f in the default. Example: 2 of 3 alive gives
		// 0.6666667, which meets the default ratio, while 1 of 3 gives about 0.33 and fails.
		float AliveConsensusMajorityRatio = Float.parseFloat(com.dalnonex.common.settings.Settings.getOrDefault("ha.callback.alive.consensus.majority.ratio", "0.6666667f"));

		int totalTrues = 0;
		int totalServers = aliveStatus.size();

		if (totalServers == 0) //case no providers, no alive status
			return true;

		// Elements are unboxed, so each must be non-null.
		for (Boolean aBoolean: aliveStatus)
			if (aBoolean) totalTrues++;

		float majorityRatio = (float)totalTrues/totalServers;
		return AliveConsensusMajorityRatio <= majorityRatio;
	}

	public static interface HealthListener
	{
		void serviceStatusChange(String message, Exception[] failureHistory, boolean resetTimers, boolean activeStatus, SuspectLevel suspectLevel);

		void serviceUnavailable(String serverListId, HealthCheckProvider[] services);

		void serverListUpdated(List<HealthCheckProvider> servers, List<HealthCheckProvider> oldServers, Integer[] serversAlive);
	}

	private void notifyListeners(Method localMethod, Object... args)
	{
		if (listeners.size() == 0)
			return;

		for (HealthListener listener : listeners)
			try
			{
				// Each listener's failure is logged and the loop moves on, so one listener cannot
				// keep the rest from being notified.
				localMethod.invoke(listener, args);
			}
			catch (Throwable t)
			{
				log.error(t.getMessage(), t);
			}
	}

	private class HealthCheckTask implements Runnable
	{
		@Override
		public void run()
		{
			// With ha.enabled off the run returns at once but stays scheduled, so switching it on
			// resumes checks.
			if (!com.dalnonex.common.settings.Settings.getBoolean("ha.enabled"))
				return;

			// go through each service, perform the wellness check and evaluate the response(s)
			// into an entry in the full history buffer
			try
			{
				ServiceGroup[] serverList;
				try
				{
					rwLock.readLock().lock();
					serverList = serviceGroups.values().toArray(new ServiceGroup[0]);
				}
				finally
				{
					rwLock.readLock().unlock();
				}

				for (int i = 0; i < serverList.length; i++)
				{
					boolean first = true;
					for (HealthCheckProvider server : serverList[i].services)
					{
						// Each check gets a fresh id, set as the thread's current request id, and
						// the abort timer looks up pendingCalls with that same id; the timeout
						// comes from the provider's current suspect level.
						UUID timeoutId = UUID.randomUUID();
						AtomicBoolean isFinished = new AtomicBoolean(false);
						AtomicBoolean wasAborted = new AtomicBoolean(false);

						try
						{
							ServiceCall.RequestRegistry.currentRequestId.set(timeoutId);
							CallAborter.scheduleAbort(server.serviceId, timeoutId, isFinished, wasAborted, server.getLevel().timeout());
							server.performCheck();
							// Marking the check finished right away makes a still-queued abort
							// return without acting.
							isFinished.set(true);

							ServiceCall.RequestRegistry.currentRequestId.remove();

							if (server.requestFailed)
								server.requestFailed = false;
							// Only the group's first provider decides the order: swapped turns on
							// when it prefers the secondary and off when it no longer does, and
							// the log fires only on a change.
							if (first && server.prefersSecondary() && !serverList[i].swapped)
							{
								serverList[i].swapped = true;
								log.info("swapping primary and secondary order of services for: " + serverList[i].name);
							}
							else
								if (first && !server.prefersSecondary() && serverList[i].swapped)
								{
									serverList[i].swapped = false;
									log.info("resetting primary and secondary order of services for: " + serverList[i].name);
								}

							instance.recordSuccess(serverList[i], server.serviceId);
						}
						catch (Exception e1)
						{
							Exception e = e1;

							// Wrapping an aborted check's exception in FailoverException makes
							// evaluateServiceHealth count it as a timeout.
							if (wasAborted.get())
								e = new FailoverException(e);
							instance.recordFailure(serverList[i], server.serviceId, e);

							if (wasAborted.get() || e instanceof InterruptedIOException || e instanceof InterruptedException)
								log.warn(server.uri + " [HA health check] request timed out");
							else
							{
								// For a service already marked down only the first failure in a
								// row is logged, since requestFailed is then set until a check
								// succeeds; a live service never sets it, so each of its failures
								// is logged.
								if (!server.requestFailed)
								{
									log.warn(server.uri + " [HA health check] request unsuccessful - " + e.getMessage());
								}

								if (!server.alive && !server.requestFailed)
									server.requestFailed = true;
							}
						}
						finally
						{
							// The cleanup is repeated here so a failed check also disarms its
							// abort timer and leaves no stale id on the thread or in pendingCalls.
							isFinished.set(true);

							ServiceCall.RequestRegistry.currentRequestId.remove();
							ServiceCall.RequestRegistry.pendingCalls.remove(timeoutId);
						}

						// Evaluation follows every check, success or failure, so each provider's
						// buffer is judged once per round.
						evaluateServiceHealth(serverList[i], server);
						first = false;
					}
				}
			}
			catch (Throwable th)
			{
				// scheduleWithFixedDelay stops rescheduling a task that throws, so every Throwable
				// is caught here to keep the checks running.
				log.error("Remote service monitor failed unexpectedly", th);
			}
		}
	}

	public void clearFailureHistory()
	{
		try
		{
			// The write lock keeps groups from being added while histories are dropped; each
			// buffer is rebuilt empty on next use.
			rwLock.writeLock().lock();
			Iterator<ServiceGroup> serviceGroupIt = serviceGroups.values().iterator();
			while (serviceGroupIt.hasNext())
				for (Iterator<HealthCheckProvider> iterator = serviceGroupIt.next().services.iterator(); iterator.hasNext();)
				{
					HealthCheckProvider server = iterator.next();
					server.failureHistory = null;
				}
		}
		finally
		{
			rwLock.writeLock().unlock();
		}
	}

	private void evaluateServiceHealth(ServiceGroup serviceGroup, HealthCheckProvider healthCheckProvider)
	{
		/* As a last resort the HA system will mark all services as alive to allow them to proceed
		 * even if all services have been marked dead. This should auto-recover once the services
		 * come back on line.
		 */
		{
			// The group counts as all dead only when every provider is both down and flagged for
			// timeouts; an empty group also counts, since the loop never clears the flag.
			boolean allDead = true;
			for (HealthCheckProvider hcp : serviceGroup.services)
			{
				if (hcp.alive || !hcp.monitorTimeoutFlag)
				{
					allDead = false;
					break;
				}
			}
			if (allDead)
			{
				notifyListeners(serviceUnavailableMethod, serviceGroup.name, serviceGroup.services.toArray(new HealthCheckProvider[0]));
				for (HealthCheckProvider hcp : serviceGroup.services)
				{
					if (hcp.failureHistory != null)
						hcp.failureHistory.clear();
					// Histories are cleared so the revived services are not judged again on the
					// failures that brought them down.
					hcp.alive = true;
				}
				serviceGroup.recomputeAliveIndexes(serviceGroup.services);
				reportStatus(AlertLevel.SEVERE,
						"[HA CRITICAL] marking all services up as a last resort because all services are marked down - " + Arrays.toString(serviceGroup.services.toArray()), null, false,
						false, SuspectLevel.HIGH);
				// Returning skips the evaluation of the given provider for this round.
				return;
			}
		}

		// get the full failure history buffer
		final RingBuffer<Exception> history = healthCheckProvider.getFailureHistory();
		// The evaluation works on a copy, so entries recorded meanwhile are judged the next time.
		Exception[] failureHistory = history.toArray(new Exception[] {});

		String messageBlurb = serviceGroup.name + ":" + healthCheckProvider.uri;
		logHistorySnapshot(messageBlurb, failureHistory);

		// Example with history [x, x, _, x], x a failure and _ a success: the flag drops at index
		// 2, leaving runLength 2 and failureCount 3. The flag stays true only when the array holds
		// no success at all, and an empty array starts it false.
		boolean consecutiveFailure = failureHistory.length > 0;
		int runLength = 0;
		int failureCount = 0;
		int timeoutCount = 0;

		for (int i = 0; i < failureHistory.length; i++)
		{
			Exception localException = failureHistory[i];
			if (localException == null)
			{
				consecutiveFailure = false;
				continue;
			}

			if (consecutiveFailure)
				runLength++;

			failureCount++;

			// Aborted checks arrive wrapped in FailoverException, so they count as timeouts along
			// with interrupted I/O.
			if (localException instanceof FailoverException || localException instanceof InterruptedIOException || localException instanceof InterruptedException)
				timeoutCount++;
		}

		if (healthCheckProvider.alive)
		{
			final SuspectLevel lastSuspectLevel = healthCheckProvider.level;

			final int thresholdOfParallelFailures = com.dalnonex.common.settings.Settings.getInteger("ha.threshold.service.consecutive.failures.mark.down", Integer.valueOf(20));
			final int thresholdToMarkDown = com.dalnonex.common.settings.Settings.getInteger("ha.threshold.service.suspect.failures.mark.down", Integer.valueOf(5));

			// A leading failure run at least as long as the threshold (default 20) also counts as
			// consecutive failure.
			if (thresholdOfParallelFailures <= runLength)
				consecutiveFailure = true;

			// The timeout flag needs strictly more timeouts than its threshold (default 20).
			// Marking down needs ha.markdown.enabled; with it off the service stays alive, yet its
			// history is still cleared, the alert raised and its pending calls aborted.
			if (consecutiveFailure)
			{
				// mark the service as timed out as well if it's threshold has surpassed
				if (timeoutCount > com.dalnonex.common.settings.Settings.getInteger("ha.threshold.service.consecutive.timeouts.mark.down", Integer.valueOf(20)))
					healthCheckProvider.monitorTimeoutFlag = true;

				// mark service down
				if (com.dalnonex.common.settings.Settings.getBoolean("ha.markdown.enabled"))
					healthCheckProvider.alive = false;

				history.clear();
				serviceGroup.recomputeAliveIndexes(serviceGroup.services);

				reportStatus(AlertLevel.HIGH, "[HA service down] marking service down due to consecutive failures above the threshold " + thresholdOfParallelFailures + " timeouts: "
						+ healthCheckProvider.monitorTimeoutFlag + " " + healthCheckProvider.uri, failureHistory, false, false, healthCheckProvider.level);

				// Calls still pending to this service are aborted now instead of waiting for their
				// own timers.
				CallAborter.abortServiceCalls(healthCheckProvider.serviceId);
			}
			else
				if (failureCount >= thresholdToMarkDown && healthCheckProvider.level == SuspectLevel.HIGH)
				{
					// Reached only when the level is already HIGH and at least thresholdToMarkDown
					// failures (default 5) are buffered; here the timeout flag needs at least 5
					// timeouts by default.
					if (timeoutCount >= com.dalnonex.common.settings.Settings.getInteger("ha.threshold.service.suspect.timeout.mark.down", Integer.valueOf(5)))
						healthCheckProvider.monitorTimeoutFlag = true;

					if (com.dalnonex.common.settings.Settings.getBoolean("ha.markdown.enabled"))
						healthCheckProvider.alive = false;

					history.clear();
					serviceGroup.recomputeAliveIndexes(serviceGroup.services);

					reportStatus(AlertLevel.HIGH,
							"[HA service down] marking service down due to failure history being above the threshold " + thresholdToMarkDown + " at suspect level HIGH timeouts: "
									+ healthCheckProvider.monitorTimeoutFlag + " " + healthCheckProvider.uri, failureHistory, false, false, healthCheckProvider.level);

					CallAborter.abortServiceCalls(healthCheckProvider.serviceId);
				}
				else
					// this is just a simple failure scenario vs. the parallel fails described above
					// mark suspect the service so more levels of statistics will be monitored
					if (timeoutCount >= com.dalnonex.common.settings.Settings.getInteger("ha.threshold.service.suspect.escalation.timeouts", Integer.valueOf(2)))
						if (lastSuspectLevel == SuspectLevel.HIGH)
							log.warn(healthCheckProvider.uri + " [HA timeouts] suspect level HIGH " + timeoutCount + "% failed in current history buffer");
						else
						{
							// Reached only below HIGH, so adding one to the ordinal stays in
							// range; the downgrade counter restarts and the buffer is cleared so
							// the next escalation needs fresh entries. Example: 2 timeouts at
							// NORMAL move the service one level up, alerted as MEDIUM if that
							// level is HIGH, otherwise LOW.
							healthCheckProvider.level = SuspectLevel.values()[lastSuspectLevel.ordinal() + 1];
							healthCheckProvider.monitorSuspectDowngradeCounter = 0;
							history.clear();

							reportStatus(healthCheckProvider.level == SuspectLevel.HIGH ? AlertLevel.MEDIUM : AlertLevel.LOW, "[HA suspect escalation] upgrading service suspect level to "
									+ healthCheckProvider.level.name() + " due to timeouts " + healthCheckProvider.uri, failureHistory, true, false, healthCheckProvider.level);
						}
					else
						if (failureCount >= thresholdToMarkDown)
						{
							// Five or more failures of any kind also raise the level; a HIGH level
							// with that many failures was already taken by the mark-down branch,
							// so the ordinal stays in range.
							healthCheckProvider.level = SuspectLevel.values()[lastSuspectLevel.ordinal() + 1];
							healthCheckProvider.monitorSuspectDowngradeCounter = 0;
							history.clear();

							reportStatus(healthCheckProvider.level == SuspectLevel.HIGH ? AlertLevel.MEDIUM : AlertLevel.LOW,
									"[HA suspect escalation] upgrading service suspect level to " + healthCheckProvider.level.name() + " due to IO exceptions "
											+ healthCheckProvider.uri, failureHistory, true, false, healthCheckProvider.level);
						}
						else
							// gradually dial back the suspect level if no errors occurred during the buffer period
							if (failureCount == 0 && // buffer clear
									healthCheckProvider.level != SuspectLevel.NORMAL && // current level above normal
									healthCheckProvider.monitorSuspectDowngradeCounter < com.dalnonex.common.settings.Settings.getInteger("ha.threshold.service.recovery.max.downgrades",
											Integer.valueOf(5)))
							{
								// wait until n number of clear buffers have been read before reducing suspect level, then reset counter
								if (++healthCheckProvider.monitorCheckCounter >= com.dalnonex.common.settings.Settings.getInteger(
										"ha.threshold.service.recovery.required.consecutive.success.iterations", Integer.valueOf(60)))
								{
									// With 60 clean evaluations required per step and 2 seconds
									// between rounds by default, each downgrade takes at least
									// about two minutes; after 5 downgrades without a new
									// escalation the level stops dropping.
									healthCheckProvider.monitorCheckCounter = 0;
									healthCheckProvider.monitorSuspectDowngradeCounter++;
									healthCheckProvider.level = SuspectLevel.values()[lastSuspectLevel.ordinal() - 1];
									history.clear();

									reportStatus(AlertLevel.LOW,
											"[HA suspect recovery] downgrading service suspect level to " + healthCheckProvider.level.name() + " " + healthCheckProvider.uri, null,
											true, true, healthCheckProvider.level);
									return;
								}
								// Returning here skips the reset below so monitorCheckCounter can
								// grow across rounds; any other outcome for a live service sets it
								// back to 0.
								return;
							}

			healthCheckProvider.monitorCheckCounter = 0;
		}
		else
		{
			// HA service is already marked as dead, merely monitor it for recovery
			history.clear();

			// service failure history was clean so begin monitoring it for recovery
			if (failureCount == 0)
			{
				// A down service's buffer is cleared on every evaluation, so failureCount covers
				// only entries recorded since the previous one. A failed evaluation does not reset
				// this counter, so the 5 clean evaluations need not come in a row.
				healthCheckProvider.monitorCheckCounter++;
				if (healthCheckProvider.monitorCheckCounter >= com.dalnonex.common.settings.Settings.getInteger("ha.threshold.service.mark.alive.required.success.iterations", Integer
						.valueOf(5)))
				{
					healthCheckProvider.monitorSuspectDowngradeCounter = 0;
					healthCheckProvider.monitorTimeoutFlag = false;
					// Recovery clears the timeout flag and downgrade counter but keeps the suspect
					// level.
					healthCheckProvider.alive = true;
					history.clear();

					serviceGroup.recomputeAliveIndexes(serviceGroup.services);
					reportStatus(AlertLevel.MEDIUM, "[HA service recovered] service has been marked as available " + healthCheckProvider.uri, null, true, true, healthCheckProvider.level);
				}
			}
		}
	}

	private void logHistorySnapshot(String messageBlurb, Exception[] failureHistory)
	{
		// Example: a buffer holding success, failure, success prints as [_x_].
		if (com.dalnonex.common.settings.Settings.getBoolean("ha.failuredetector.history.buffer.print"))
		{
			StringBuilder buffer = new StringBuilder("[");
			for (int i = 0; i < failureHistory.length; i++)
				if (failureHistory[i] == null)
					buffer.append("_");
				else
					buffer.append("x");
			buffer.append("]");
			log.info("[HA history buffer snapshot] - " + messageBlurb + " - " + buffer.toString());
		}
	}

	private void reportStatus(AlertLevel level, String message, Exception[] failureHistory, boolean resetTimers, boolean activeStatus, SuspectLevel severity)
	{
		// Listeners are told first; resetTimers and activeStatus are passed through unchanged.
		notifyListeners(serviceStatusChangeMethod, message, failureHistory, resetTimers, activeStatus, severity);

		// Levels ordered after MEDIUM are logged as errors, the rest as warnings.
		if (level.ordinal() > Alert.AlertLevel.MEDIUM.ordinal())
			log.error(message);
		else
			log.warn(message);

		// The alert type is named by the message itself, so the email listener sends the message
		// as the type name and the stack traces as details.
		AlertType type = new AlertType()
		{

			@Override
			public String name()
			{
				return message;
			}

			@Override
			public Alert.AlertLevel level()
			{
				return level;
			}
		};

		ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();

		// Details hold the stack trace of each non-null history entry, each preceded by a newline;
		// a null history gives empty details.
		if (failureHistory != null)
		{
			PrintStream printStream = new PrintStream(outBuffer);
			for (int i = 0; i < failureHistory.length; i++)
				if (failureHistory[i] != null)
				{
					printStream.append("\n");
					failureHistory[i].printStackTrace(printStream);
				}
		}

		Alert.raise(type, outBuffer.toString());
	}

	public void checkServiceHealth(ServiceGroup serviceGroup, HealthCheckProvider healthCheckProvider)
	{
		// Runs the evaluation on the caller's thread, without performing a check first.
		evaluateServiceHealth(serviceGroup, healthCheckProvider);
	}

	/**
	 * Holds one named group's providers in list order; aliveIndexes and getServiceAt refer to
	 * positions in services.
	 */
	public final class ServiceGroup
	{
		/**
		 * Copy-on-write lists let the health thread iterate while updateServices replaces the
		 * contents.
		 */
		private final List<HealthCheckProvider> services = new CopyOnWriteArrayList<HealthCheckProvider>();
		private final List<HealthCheckProvider> previousServices = new CopyOnWriteArrayList<HealthCheckProvider>();
		private final String name;
		/**
		 * Positions of the alive providers in services, rebuilt by recomputeAliveIndexes.
		 */
		private volatile Integer aliveIndexes[];
		private volatile boolean swapped;

		private ServiceGroup(String name)
		{
			this.name = name;
		}

		Integer[] getAliveIndexes()
		{
			// Null means no rebuild has happened yet, for example for a group first given an empty
			// list, since updateServices then returns early.
			if (aliveIndexes == null)
			{
				String errText = "server list is null";
				log.error(errText);
				throw new SilentResultsServiceFault(errText);
			}

			// A copy is returned so callers cannot alter the shared array.
			Integer[] aliveIndexes = new Integer[this.aliveIndexes.length];
			System.arraycopy(this.aliveIndexes, 0, aliveIndexes, 0, aliveIndexes.length);
			return aliveIndexes;
		}

		public boolean isSwapped()
		{
			return swapped;
		}

		HealthCheckProvider getServiceAt(int index)
		{
			try
			{
				// An index outside the list yields null instead of an exception.
				return services.get(index);
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				return null;
			}
		}

		private HealthCheckProvider findService(long serviceId)
		{
			for (HealthCheckProvider element : services)
				if (element.serviceId == serviceId)
					return element;
			return null;
		}

		private ServiceGroup updateServices(List<HealthCheckProvider> newServices)
		{
			// List equality uses HealthCheckProvider.equals, which compares only serviceId, so the
			// same ids in the same order count as unchanged.
			if (services.equals(newServices))
				return this;

			// configLock is static, so updates to every group of every monitor are serialized; the
			// equality test is repeated because another thread may have applied the same list
			// meanwhile.
			synchronized (configLock)
			{
				if (services.equals(newServices))
					return this;

				// The old list is kept so listeners receive both the new and the previous
				// providers.
				previousServices.clear();
				previousServices.addAll(services);

				services.clear();
				services.addAll(newServices);

				recomputeAliveIndexes(services);
			}
			return this;
		}

		private void recomputeAliveIndexes(List<HealthCheckProvider> newServices)
		{
			// Example: providers [A up, B down, C up] give indexes [0, 2]. The listeners get
			// previousServices as last saved by updateServices, not the list before this rebuild.
			List<Integer> serversUp = new ArrayList<Integer>(newServices.size());
			int i = 0;
			for (HealthCheckProvider element : newServices)
			{
				if (element.alive)
					serversUp.add(i);
				i++;
			}

			aliveIndexes = serversUp.toArray(new Integer[0]);
			notifyListeners(serverListUpdatedMethod, newServices, previousServices, aliveIndexes);
		}

		public HealthCheckProvider getServiceById(long serviceId)
		{
			return findService(serviceId);
		}
	}

	public static abstract class HealthCheckProvider
	{
		private final long serviceId;
		private final String uri;

		/**
		 * The current level also sets the timeout of each health check through
		 * getLevel().timeout().
		 */
		private volatile SuspectLevel level = SuspectLevel.NORMAL;
		private volatile boolean alive = true;

		/**
		 * Clean evaluations counted toward a downgrade while alive, or toward recovery while down.
		 */
		private int monitorCheckCounter = 0;
		/**
		 * Downgrades since the last escalation or recovery, capped by
		 * ha.threshold.service.recovery.max.downgrades.
		 */
		private int monitorSuspectDowngradeCounter = 0;
		/**
		 * Set when a mark-down came with enough timeouts; the last-resort revival needs every
		 * provider in the group to carry it.
		 */
		private boolean monitorTimeoutFlag = false;
		/**
		 * Suppresses repeated failure logs for a down service until a check succeeds.
		 */
		private boolean requestFailed = false;

		/**
		 * Null entries are successes, others failures; volatile so the lazy creation below
		 * publishes the buffer and nulling it forces a rebuild.
		 */
		private volatile RingBuffer<Exception> failureHistory;

		public HealthCheckProvider(long serviceId, String uri)
		{
			this.serviceId = serviceId;
			this.uri = uri;
		}

		protected abstract void performCheck() throws Exception;

		protected boolean prefersSecondary()
		{
			return false;
		}

		public long getServiceId()
		{
			return serviceId;
		}

		SuspectLevel getLevel()
		{
			return level;
		}

		public final void recordSuccess()
		{
			getFailureHistory().add(null);
		}

		public final void recordFailure(Exception e)
		{
			getFailureHistory().add(e);
		}

		private RingBuffer<Exception> getFailureHistory()
		{
			// The size setting (default 100) is read only when a buffer is built, so a new size
			// takes effect after the field is nulled.
			if (failureHistory == null)
				synchronized (this)
				{
					if (failureHistory == null)
						failureHistory = new RingBuffer<Exception>(com.dalnonex.common.settings.Settings.getInteger("ha.failuredetector.history.buffer.size", Integer.valueOf(100)));
				}
			return failureHistory;
		}

		@Override
		public final boolean equals(Object o)
		{
			// Equality is by serviceId alone, which ServiceGroup.updateServices relies on when
			// comparing lists; the argument must be a HealthCheckProvider, since it is cast
			// directly.
			HealthCheckProvider server = (HealthCheckProvider) o;
			if (serviceId != server.serviceId)
				return false;

			return true;
		}

		@Override
		public String toString()
		{
			return "HealthCheckProvider [serviceId=" + serviceId + ", uri=" + uri + ", level=" + level + ", alive=" + alive + ", monitorCheckCounter=" + monitorCheckCounter
					+ ", monitorSuspectDowngradeCounter=" + monitorSuspectDowngradeCounter + ", monitorTimeoutFlag=" + monitorTimeoutFlag + "]";
		}

		public RingBuffer<Exception> getHistory()
		{
			return getFailureHistory();
		}

		public void reset()
		{
			// Returns the provider to NORMAL with a fresh buffer on next use; alive and
			// requestFailed are left as they are.
			level = SuspectLevel.NORMAL;
			failureHistory = null;
			monitorCheckCounter = 0;
			monitorSuspectDowngradeCounter = 0;
			monitorTimeoutFlag = false;
		}

		public void resetLevel()
		{
			level = SuspectLevel.NORMAL;
		}
	}
}
