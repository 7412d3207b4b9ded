package com.dalnonex.common.http.asyncio;

import com.dalnonex.common.concurrent.Counter;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.exceptions.NHttpException;
import com.dalnonex.common.xml2.HttpConnectionManager;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.ProtocolVersion;
import org.apache.http.nio.reactor.SessionRequest;

/**
 * 
 * A Connection manager for NioHttpClients. It pools session requests per
 * host so that established connections can be reused.
 * 
 * Hosts are maintained in a Map keyed by hostname:port, each mapped to a
 * queue of pooled session requests and a counter of the connections created
 * for that host. A total counter of connections in use is kept as well.
 * 
 * When a thread asks for a connection and the limits allow it, a new session
 * request is created; otherwise the thread waits for a pooled session of the
 * same host to become available.
 * 
 */
public class NioConnectionManager implements HttpConnectionManager
{

	// lock
	private static class MonitorLock
	{
	}

	// ConnectionPool for NHttpClient in Non-Blocking Mode
	private Log log = LogFactory.getLog(getClass());
	private MonitorLock lock = new MonitorLock();
	private Counter inUseCounter = new Counter(0);
	private int maxTotalConnections = 0;
	private int connectionTimeout = 0;
	private int maxConnectionsPerHost = 0;

	// these monitor values will only be used for metric reporting
	private int blockedRequests = 0;
	private int reusedConnections = 0;
	private int peakInUse = 0;
	private int hitMaxPerHostCount = 0;
	private int hitMaxTotalCount = 0;
	private int maxPendingThreads = 0;
	private boolean hitMaxTotal = false;
	private boolean hitMaxPerHost = false;

	private boolean collectStats = false;

	// flag for determining if we should shutdown the connection manager
	private boolean shutdown = false;

	// the timeout for waiting for sessions
	private long waitTimeout = 2 * 60 * 1000;

	// the request factory for pooled connections
	private ConnectingReactorManager requestFactory = null;

	// Key is SessionRequest.toString()
	private Map<String, SessionRequest> sessionRequests;

	// map of pending threads, keyed on thread id
	private Map<Long, Thread> pendingThreads = null;

	// map of hostname:port->queue of pooled session requests
	private Map<String, HostPool> hostPools = null;

	private static class HostPool
	{
		public BlockingQueue<SessionRequest> pendingRequests;
		public Counter connectionCounter;
	}

	/**
	 * 
	 * @throws Exception
	 */
	public NioConnectionManager(ConnectingReactorManager requestFactory, int maxTotal, int maxPerHost,
			int connectionTimeout, boolean collectStats) throws Exception
	{
		this.requestFactory = requestFactory;
		// create a pending thread map
		this.pendingThreads = new ConcurrentHashMap<Long, Thread>();
		this.sessionRequests = new ConcurrentHashMap<String, SessionRequest>();
		// initialize the host pools
		this.hostPools = new ConcurrentHashMap<String, HostPool>();
		this.maxTotalConnections = maxTotal;
		this.maxConnectionsPerHost = maxPerHost;
		this.connectionTimeout = connectionTimeout;
		this.collectStats = collectStats;

	}

	/**
	 * Set the wait timeout when waiting for a connection
	 * 
	 * @param waitTimeout
	 */
	public void setWaitTimeout(long waitTimeout)
	{
		this.waitTimeout = waitTimeout;
	}

	public long getWaitTimeout()
	{
		return this.waitTimeout;
	}

	/**
	 * Do a blocking connection for the request
	 * 
	 * @param request
	 *            the request state holding the host key
	 * 
	 * @param retry
	 *            if this is a retry for a connection at a previous attempt
	 */
	public SessionRequest connect(RequestState request, Object attachment, SessionCallback listener,
			ProtocolVersion version, boolean retry) throws Exception
	{
		String hostName = request.getKey();
		SessionRequest availableRequest = null;

		HostPool hostPool = hostPools.get(hostName);
		if (hostPool == null)
		{
			synchronized (lock)
			{
				hostPool = hostPools.get(hostName);
				if (hostPool == null)
				{
					hostPool = new HostPool();
					hostPool.pendingRequests = new LinkedBlockingQueue<SessionRequest>();
					hostPool.connectionCounter = new Counter(0);
					hostPools.put(hostName, hostPool);
				}
			}
		}

		long waitTimeout = this.waitTimeout;
		while (availableRequest == null && !this.shutdown)
		{
			// on a retry, try to reuse a pooled session first
			if (retry)
			{
				availableRequest = hostPool.pendingRequests.poll();
				// keep polling until a pooled session passes validation
				while (availableRequest != null)
				{
					availableRequest = validateSession(hostPool, availableRequest, request, attachment, listener);
					if (availableRequest != null)
					{
						break;
					}
					else
					{
						availableRequest = hostPool.pendingRequests.poll();
					}
				}
			}
			if (availableRequest == null)
			{
				// set to false once a new connection has been created
				boolean mustWait = true;
				// always zero, only used in the log messages
				long totalConnections = 0;
				synchronized (lock)
				{
				if (this.hasCapacity(hostPool.connectionCounter.getCount(), this.inUseCounter.getCount()))
				{
					mustWait = false;
					if (log.isDebugEnabled())
					{
						log.debug("hit maximum. sessions in use: " + totalConnections + " in use counter: "
								+ this.inUseCounter.getCount() + " thread: " + Thread.currentThread().getName()
								+ " manager: " + this.toString());
					}
					// this will create the session request and update the
					// hosts' counter/pool queue
					availableRequest = requestFactory.connect(request, attachment, listener);
					this.registerSession(availableRequest, hostPool);
					if (log.isDebugEnabled())
					{
						log.debug("created new connection");
					}

				}
				}
				// if collecting stats, update the monitors
				if (collectStats)
				{
					if (!mustWait)
					{
						blockedRequests++;
						// update peak in use counter
						if (peakInUse < this.inUseCounter.getCount())
						{
							peakInUse = (int) this.inUseCounter.getCount();
						}
					}
					else
					{
						// check to see if this is the first time we hit max
						// these can be updated
						if (maxTotalConnections > 0)
						{
							if (this.inUseCounter.getCount() >= maxTotalConnections)
							{
								hitMaxTotalCount++;
								hitMaxTotal = true;
							}
						}
						if (maxConnectionsPerHost > 0)
						{
							if (hostPool.connectionCounter.getCount() >= maxConnectionsPerHost)
							{
								hitMaxPerHostCount++;
								if (log.isDebugEnabled())
									log.debug("current value of m_timesHitMaxConnectionsPerHost: " + hitMaxPerHostCount);

								hitMaxPerHost = true;
							}
						}
					}
				}
				// if we have reached the limit on either per host, or total
				if (mustWait)
				{
					if (log.isDebugEnabled())
					{
						log.debug("hit maximum. sessions in use: " + totalConnections + " in use counter: "
								+ this.inUseCounter.getCount() + " thread: " + Thread.currentThread().getName()
								+ " manager: " + this.toString());
					}
					pendingThreads.put(new Long(Thread.currentThread().getId()), Thread.currentThread());
					if (log.isDebugEnabled())
					{
						log.debug("number of pending threads now: " + pendingThreads.size());
						if (pendingThreads.size() > maxPendingThreads)
						{
							maxPendingThreads = pendingThreads.size();
							log.debug("max no of pending threads now: " + maxPendingThreads);
						}
					}
					long waitTimeStarted = System.currentTimeMillis();
					// wait for an available session if there isn't one
					try
					{
						if (log.isDebugEnabled())
						{
							log.debug("Thread: " + Thread.currentThread().getName()
									+ " entering wait in connection manager: " + this.toString()
									+ " with wait time of : " + waitTimeout);
						}
						// iterate until we exceed the wait timeout
						availableRequest = hostPool.pendingRequests.poll(waitTimeout,
								TimeUnit.MILLISECONDS);
						long elapsedWaitTime = System.currentTimeMillis() - waitTimeStarted;
						// remove the pending thread
						pendingThreads.remove(new Long(Thread.currentThread().getId()));

						if (availableRequest == null)
						{
							if (log.isDebugEnabled())
							{
								log.debug("Thread: " + Thread.currentThread().getName()
										+ " exiting wait in connection manager: " + this.toString()
										+ " throwing exception after wait of: "
										+ (System.currentTimeMillis() - waitTimeStarted));
							}
							// if we have not been shutdown, we'll throw a new
							// exception
							if (!shutdown)
							{
								listener.reportException(request, attachment, new NHttpException(
										"NHttpException.AvailableSessionTimeout"));
								throw new NHttpException("NHttpException.AvailableSessionTimeout");
							}
						}
						else
						{
							// the session might have been closed by the
							// server. We need to ensure that we have a
							// valid session so do a validate on this

							waitTimeout = waitTimeout - elapsedWaitTime;
							availableRequest = validateSession(hostPool, availableRequest, request, attachment, listener);
						}
					}
					catch (InterruptedException ex)
					{
						// just keep going..if we're stopping we don't want this queue
					}
				}
			}

		}
		if (availableRequest != null)
		{
			request.setSessionRequest(availableRequest);

			availableRequest.setConnectTimeout(this.connectionTimeout);

			// so, if we get here, but we have been shutdown in the interim,
			// we'll need to report an exception
			if (shutdown)
			{
				listener.reportException(request, (SessionAttachment) availableRequest.getAttachment(), new CommonException(
						"Common.ClientAdapter.SendAborted"));
				listener.sessionComplete(request, attachment);
			}
		}
		else if (listener != null)
		{
			if (!this.shutdown)
			{
				log.error("got a null sessionRequest at end of connection manager connect");
				listener.reportException(request, attachment, new NHttpException(
						"NHttpException.AvailableSessionTimeout"));
			}
			if (shutdown)
			{
				listener.reportException(request, attachment, new CommonException(
						"Common.ClientAdapter.SendAborted"));
			}
			if (request.tryComplete())
			{
				listener.sessionComplete(request, attachment);
			}
		}
		return availableRequest;
	}

	private boolean hasCapacity(long connectionsPerHost, long inUseConnectionCount)
	{
		boolean hasCapacity;
		boolean hitMaxPerHost = false;
		boolean hitMaxTotal = false;
		// first check to see if we have a
		// max connections per host, and check against that
		if (maxConnectionsPerHost > 0 && connectionsPerHost >= maxConnectionsPerHost)
		{
			hitMaxPerHost = true;
		}
		// then check against the max total
		if (maxTotalConnections > 0)
		{
			if (inUseCounter.getCount() >= maxTotalConnections)
			{
				hitMaxTotal = true;
			}
		}
		hasCapacity = (!hitMaxPerHost && !hitMaxTotal);
		return hasCapacity;
	}

	/**
	 * Make sure that any sessions that are returned from the pool have not been
	 * closed by the server or the proxy
	 * 
	 * @param availableRequest
	 */
	private SessionRequest validateSession(HostPool hostPool, SessionRequest availableRequest, RequestState request,
			Object attachment, SessionCallback listener)
	{
		// for now, let's just do the simple closed case
		boolean isValid = true;
		SessionAttachment sessionAttachment = (SessionAttachment) availableRequest.getAttachment();
		if (availableRequest.getSession() != null && availableRequest.getSession().isClosed())
		{
			isValid = false;
		}
		if (!isValid)
		{
			unregisterSession(availableRequest, hostPool);
			availableRequest = null;
		}
		else
		{
			// set the request status and metrics
			request.setPool(this);
			sessionAttachment.requestIndex = 0; // restart from the first
			// request
			sessionAttachment.readyNanos = System.nanoTime();
			sessionAttachment.receiveNanos = System.nanoTime();
			if (sessionAttachment.connection != null && sessionAttachment.connection.isOpen()
					&& !sessionAttachment.connection.isStale())
			{
				// we will try to reuse connections if possible
				reusedConnections++;
				// reset the socket timeout
				sessionAttachment.connection.setSocketTimeout(request.maxRetries);
				sessionAttachment.retries++;
				sessionAttachment.userState = attachment;
				// set the attachment listener to the new callback
				sessionAttachment.listener = listener;
				// set the original request
				sessionAttachment.request = request;
				sessionAttachment.request.setWriteDoneNanos(System.nanoTime());
				sessionAttachment.createdNanos = System.nanoTime();
				sessionAttachment.connection.requestOutput();
			}
			else
			{
				log.warn("found a closed or stale connection just prior to use."
						+ "Unable to use, getting a new connection");
				unregisterSession(availableRequest, hostPool);
				availableRequest = null;

			}

		}
		return availableRequest;

	}

	/*
	 * Try to requeue a session that would have otherwise been closed. This will
	 * help us avoid unnecessary recreation of connections for round robin.
	 */
	public void requeueSession(SessionRequest session, String defaultKey, String key) throws Exception
	{
		// we will always requeue with the default key
		String queueKey = defaultKey;
		HostPool hostPool = hostPools.get(queueKey);
		if (session != null)
		{
			hostPool.pendingRequests.put(session);
		}

	}

	/**
	 * Shut down this connection manager: interrupt the waiting threads, close
	 * the sessions that have been created and notify their listeners, then
	 * close the pooled sessions.
	 * 
	 * The collected metrics are kept so that they can be queried after the
	 * shutdown.
	 **/
	public void shutdown() throws Exception
	{
		log.info("shutting down connection manager: " + this.toString());
		if (this.shutdown)
		{
			return;
		}
		this.shutdown = true;

		// interrupt any pending threads
		Object[] threads = pendingThreads.keySet().toArray(new Long[pendingThreads.keySet().size()]);
		for (int i = 0; i < threads.length; i++)
		{
			Thread pendingThread = pendingThreads.get(threads[i]);
			if (pendingThread != null)
			{
				pendingThread.interrupt();
			}
		}
		pendingThreads.clear();

		// cancel each sessionRequest
		Object[] requestKeys = sessionRequests.keySet().toArray(new String[sessionRequests.keySet().size()]);
		for (int i = 0; i < requestKeys.length; i++)
		{
			SessionRequest sessionRequest = sessionRequests.get(requestKeys[i]);
			if (sessionRequest != null)
			{
				Object attachment = null;
				RequestState request = null;
				SessionCallback listener = null;
				SessionAttachment sessionAttachment = (SessionAttachment) sessionRequest.getAttachment();
				if (sessionAttachment != null && sessionAttachment.listener != null)
				{
					request = sessionAttachment.request;
					attachment = sessionAttachment.userState;
					listener = sessionAttachment.listener;
				}
				// for now, we'll just do a close rather than wait for
				// outstanding tasks to complete
				// do a close if this hasn't been closed
				if (sessionRequest.getSession() != null && !sessionRequest.getSession().isClosed())
				{
					sessionRequest.getSession().close();
				}
				// notify the listeners
				if (listener != null && request != null)
				{
					listener.aborted(request, attachment);
					if (!request.isCompleted())
					{
						// we need to complete the request state.
						// we will report an exception
						listener.reportException(request, attachment, new CommonException(
								"Common.ClientAdapter.SendAborted"));
					}
					if (request.tryComplete())
					{
						listener.sessionComplete(request, attachment);
					}
				}
			}
		}

		// cleanup all the connection pools
		Object[] poolKeys = hostPools.keySet().toArray(new String[hostPools.keySet().size()]);
		for (int i = 0; i < poolKeys.length; i++)
		{
			HostPool hostPool = hostPools.get(poolKeys[i]);
			while (!hostPool.pendingRequests.isEmpty())
			{
				SessionRequest hostRequest = hostPool.pendingRequests.poll();
				if (hostRequest != null)
				{
					if (hostRequest.getSession() != null)
					{
						// clean up the sessions
						hostRequest.getSession().close();
					}
				}
			}
		}

	}

	/**
	 * Count a newly created session in the total and per-host counters.
	 * 
	 * @param request
	 */
	private void registerSession(SessionRequest request, HostPool hostPool)
	{
		inUseCounter.increment();
		hostPool.connectionCounter.increment();
		// all created sessions are tracked, regardless of mode
		sessionRequests.put(request.toString(), request);
	}

	private void unregisterSession(SessionRequest request, HostPool hostPool)
	{
		inUseCounter.decrement();
		hostPool.connectionCounter.decrement();
		sessionRequests.remove(request.toString());
	}

	public void releaseSession(SessionRequest request) throws Exception
	{
		SessionAttachment attachment = (SessionAttachment) request.getAttachment();
		returnToPool(request, attachment);
	}

	public void returnToPool(SessionRequest request, SessionAttachment attachment) throws Exception
	{
		if (attachment != null)
		{
			HostPool hostPool = hostPools.get(attachment.connectionKey);
			if (request != null)
			{
				hostPool.pendingRequests.put(request);
			}
		}
	}

	public int getBlockedRequests()
	{
		return blockedRequests;
	}

	public int getReusedConnections()
	{
		return reusedConnections;
	}

	public int getPeakInUse()
	{
		return peakInUse;
	}

	public int getHitMaxPerHostCount()
	{
		return hitMaxPerHostCount;
	}

	public int getHitMaxTotalCount()
	{
		return hitMaxTotalCount;
	}

	public boolean isHitMaxTotal()
	{
		return hitMaxTotal;
	}

	public boolean isHitMaxPerHost()
	{
		return hitMaxPerHost;
	}

	public void resume()
	{
		this.inUseCounter = new Counter(0);
		for (HostPool hostPool : hostPools.values())
		{
			hostPool.connectionCounter = new Counter(0);
		}
		sessionRequests.clear();
		this.shutdown = false;
	}

	/**
	 * Get the maximum number of connections for this manager
	 * 
	 * @return int connections --> max total connections
	 */
	public int getMaxTotalConnections()
	{
		return maxTotalConnections;
	}

	/**
	 * Get the number of connections for a single host above which requests
	 * will block
	 * 
	 * @return int connections --> max number connections before blocking a
	 *         connection request
	 */
	public int getConnectionTimeout()
	{
		return maxConnectionsPerHost;
	}

	/**
	 * Get the connect timeout applied to the session requests
	 * 
	 * @return int the connect timeout
	 */
	public int getMaxConnectionsPerHost()
	{
		return connectionTimeout;
	}

	/**
	 * Whether or not this connection manager is in shutdown mode
	 * 
	 * @return true if it is shutdown
	 */
	public boolean isShutdown()
	{
		return this.shutdown;
	}

}
