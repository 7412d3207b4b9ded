package com.dalnonex.common.resilience;

import com.google.common.base.Joiner;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.dalnonex.common.client.HeaderAware;
import com.dalnonex.common.confirmablerequests.core.ConfirmableRequest;
import com.dalnonex.common.confirmablerequests.core.ConfirmableRequests;
import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.maestro.webservice.PlaceType;
import com.dalnonex.common.routing.RoutingManager;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.codehaus.xfire.client.XFireProxy;
import org.codehaus.xfire.transport.http.HttpChannel;

/**
 * Base class for a service call that is either run on this server or routed
 * to another server. Routed calls are executed with confirmations and
 * retries; the routing, repository and confirmation information is passed to
 * the client as HTTP headers.
 * 
 * @param <AbstractResult> the result type of the call
 */
public abstract class AbstractServiceCall<AbstractResult> implements ConfirmableRequest<AbstractResult>, Cloneable {

	/**
	 * Per instance, named after the concrete subclass.
	 */
	protected Log log = LogFactory.getLog(getClass());

	private static final int THREAD_POOL_SIZE = 10;
	/**
	 * Shared by every call that has no executor of its own. With 10 threads, more than 10 calls
	 * blocked in call() or callServer() at once will queue.
	 */
	private static final ListeningExecutorService DEFAULT_EXECUTOR = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(THREAD_POOL_SIZE));
	private ListeningExecutorService executor;

	// Default values for timeouts and retries
	protected int timeout = 180000;
	protected int readTimeout = 180000;
	/**
	 * Collector calls pass this as the client's max retry time.
	 */
	protected int retryTimeout = -1;
	/**
	 * maxRetries, maxDuration and attemptCount are used only on the routed path through
	 * ConfirmableRequests. A local call runs execute() once.
	 */
	int maxRetries = 2;
	long maxDuration = 420000;
	int attemptCount = 0;

	protected ServerList serverList;
	protected PlaceInformation placeInfo;
	protected String requestId;
	/**
	 * Passed to buildRoutingInformation when a call is routed.
	 */
	protected com.dalnonex.common.ws.RoutingInformation.CallerType callerType = com.dalnonex.common.ws.RoutingInformation.CallerType.MAESTRO;

	protected RepositoryInformation repositoryInfo;
	protected RoutingInformation routingInfo;

	// Resolved in submitAsync when the call is routed to another server.
	protected RepositoryInformation resolvedRepositoryInfo;
	/**
	 * The routed branch of submitAsync resolves these; the local branch clears them. getHeaders sends these values, not
	 * repositoryInfo or routingInfo.
	 */
	protected RoutingInformation resolvedRoutingInfo;

	public String getCommandName() {
		return this.getClass().getSimpleName();
	}

	public String getCommandCategory() {
		String pkg = this.getClass().getPackage().getName();
		String categoryPrefix = "com.dalnonex.common.command.";
		// indexOf matches the prefix anywhere in the package. For example,
		// "com.dalnonex.common.command.test.run" gives "test.run". A package without the prefix
		// gives null, and the category header is left out.
		int categoryIdx = pkg.indexOf(categoryPrefix);
		if (categoryIdx == -1) {
			return null;
		} else {
			return pkg.substring(categoryIdx + categoryPrefix.length());
		}
	}

	public ServerList getServerList() {
		return serverList;
	}

	public void setServerList(ServerList serverList) {
		this.serverList = serverList;
	}

	public com.dalnonex.common.ws.RoutingInformation.CallerType getCallerType() {
		return callerType;
	}

	public ListeningExecutorService getExecutor() {
		return executor;
	}

	/**
	 * Supply custom executor if required
	 *
	 * @param executor
	 */
	public void setExecutor(ExecutorService executor) {
		// null clears the custom executor, so DEFAULT_EXECUTOR is used again.
		if (executor == null) {
			this.executor = null;
		} else {
			if (executor instanceof ListeningExecutorService) {
				this.executor = (ListeningExecutorService) executor;
			} else {
				// Wrapping is needed so that submit returns a ListenableFuture.
				this.executor = MoreExecutors.listeningDecorator(executor);
			}
		}
	}

	public void setCallerType(com.dalnonex.common.ws.RoutingInformation.CallerType callerType) {
		this.callerType = callerType;
	}

	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * @param timeout
	 *            the timeout to set
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * @return the read timeout
	 */
	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * @param readTimeout
	 *            the read timeout to set
	 */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * @return the retryTimeout
	 */
	public int getRetryTimeout() {
		return retryTimeout;
	}

	/**
	 * @param retryTimeout
	 *            the retryTimeout to set
	 */
	public void setRetryTimeout(int retryTimeout) {
		this.retryTimeout = retryTimeout;
	}

	/**
	 * @return the maxRetries
	 */
	public int getMaxRetries() {
		return maxRetries;
	}

	/**
	 * @param maxRetries
	 *            the maxRetries to set
	 */
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/**
	 * @return the maxDuration
	 */
	public long getMaxDuration() {
		return maxDuration;
	}

	/**
	 * @param maxDuration
	 *            the maxDuration to set
	 */
	public void setMaxDuration(long maxDuration) {
		this.maxDuration = maxDuration;
	}

	/**
	 * @return the attemptCount
	 */
	public int getAttemptCount() {
		return attemptCount;
	}

	/**
	 * @param attemptCount
	 *            the attemptCount to set
	 */
	public void setAttemptCount(int attemptCount) {
		this.attemptCount = attemptCount;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ////////// ABSTRACT METHODS
	/**
	 * Hook for common pre-call validations; does nothing by default.
	 *
	 * @throws Exception
	 */
	protected void onBeforeCall() throws Exception {
	}

	/**
	 * Returns a boolean indicating if this call should be executed with
	 * a confirmation request id.
	 */
	protected abstract boolean requiresConfirmation();

	/**
	 * This is the actual call that will make the request on the service.
	 * Implementations of this class need only to do the invocation of the call
	 * and return the result.
	 *
	 * @return the result of the call
	 * @throws Exception
	 *             if the call could not be completed
	 */
	protected abstract AbstractResult execute() throws Exception;

	protected AbstractResult executeWithService() throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * This method is called whenever an attempt to complete the call failed. The
	 * Call implementation should examine the failure and indicate whether the
	 * execute method can be retried to get a successful result.
	 */
	protected abstract boolean isRetryable(Throwable e);

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ////////// PROTOCOL SPECIFIC METHODS
	protected void applyHeaders(Object client) throws Exception {
		// Any other client type gets no headers. On XFire, each header becomes an out-channel
		// property, and none are set if the channel is null.
		if (client instanceof HeaderAware) {
			((HeaderAware) client).setHeaders(getHeaders());
		} else if (client instanceof XFireProxy) {
			// For XFire-based clients
			HttpChannel httpChannel = (HttpChannel) ((XFireProxy) client).getClient().getOutChannel();
			if (httpChannel != null) {
				for (Header header : getHeaders()) {
					httpChannel.setProperty(header.getName(), header.getValue());
				}
			}
		}
	}

	/**
	 * Optional headers are left out when their source value is null. X-Command-Name is always
	 * sent.
	 */
	public static List<Header> buildHeaders(String commandName, String commandCategory, PlaceInformation placeInfo, RepositoryInformation repositoryInfo, RoutingInformation routingInfo, String requestId,
			ServerList serverList) {
		List<Header> headers = new ArrayList<Header>();

		headers.add(new BasicHeader("X-Command-Name", commandName));

		if (commandCategory != null) {
			headers.add(new BasicHeader("X-Command-Category", commandCategory));
		}

		// The fallback list is used only for this header set; the caller's field is not changed.
		if (serverList == null) {
			// see if can get an prepared server list
			RoutingManager routingManager = RoutingManager.getInstance();
			if (routingManager != null) {
				serverList = routingManager.getServerList();
			}
		}

		if (serverList != null) {
			headers.add(new BasicHeader("X-ServerList-Version", Long
					.toString(serverList.getListVersion())));
		}

		if (placeInfo != null) {
			// placeInfo must have a non-null place type when placeInfo is given.
			headers.add(new BasicHeader("X-Destination-Type", placeInfo.getPlaceType().name()));
			headers.add(new BasicHeader("X-Destination-Id", Long.toString(placeInfo.getPlaceID())));
		}

		if (repositoryInfo != null) {
			if (repositoryInfo.getUserName() != null) {
				headers.add(new BasicHeader("X-Repository-Username", repositoryInfo.getUserName()));
			}
			if (repositoryInfo.getPassword() != null) {
				headers.add(new BasicHeader("X-Repository-Password", repositoryInfo.getPassword()));
			}
			if (repositoryInfo.getURL() != null) {
				headers.add(new BasicHeader("X-Repository-Url", repositoryInfo.getURL()));
			}
			if (repositoryInfo.getSecurityToken() != null) {
				headers.add(new BasicHeader("X-Repository-Token", repositoryInfo.getSecurityToken()));
			}
		}

		if (routingInfo != null) {
			// -1 means the destination id is not set
			if (routingInfo.getCallDestinationID() != -1) {
				headers.add(new BasicHeader("X-Route-Dest-Id", Long.toString(routingInfo.getCallDestinationID())));
			}
			if (routingInfo.getCallDestinationType() != null) {
				headers.add(new BasicHeader("X-Route-Dest-Type", routingInfo.getCallDestinationType().name()));
			}
			if (routingInfo.getCallRouteTrace() != null) {
				// Trace entries are joined with ";", so [a, b, c] becomes "a;b;c".
				String trace = Joiner.on(";").join(routingInfo.getCallRouteTrace());
				headers.add(new BasicHeader("X-Route-Trace", trace));
			}
			if (routingInfo.getServerIdRouteTrace() != null) {
				String trace = Joiner.on(";").join(routingInfo.getServerIdRouteTrace());
				headers.add(new BasicHeader("X-Server-Id-Route-Trace", trace));
			}
		}

		if (requestId != null) {
			headers.add(new BasicHeader("X-Confirmation-Id", requestId));
		}

		return headers;
	}

	public List<Header> getHeaders() throws Exception {
		// Uses the resolved repository and routing info. Headers built before a routed submit
		// carry no repository or route headers.
		return buildHeaders(getCommandName(), getCommandCategory(), placeInfo, resolvedRepositoryInfo, resolvedRoutingInfo, requestId, serverList);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ////////// SERVICE CALL SPECIFIC METHODS
	protected ListenableFuture<AbstractResult> submitAsync(PlaceInformation placeInfo, RepositoryInformation repositoryInfo, String confirm, RoutingInformation routing) throws Exception {

		// Every submit overwrites these fields, so concurrent submits on one instance share state;
		// use clone() for separate calls.
		this.placeInfo = placeInfo;
		this.repositoryInfo = repositoryInfo;
		this.routingInfo = routing;
		this.requestId = confirm;

		final RoutingManager routingManager = RoutingManager.getInstance();

		// Use the supplied server list, else the routing manager's
		final ServerList servers = serverList != null ? serverList : routingManager.getServerList();

		ListeningExecutorService executorService = (executor != null) ? executor : DEFAULT_EXECUTOR;

		// The call is routed only when a place is given and it is not this server. Otherwise
		// execute() runs here without confirmation or retry.
		if (placeInfo != null && !servers.getThisServer().matches(placeInfo)) {
			// The target is another server: resolve the routing and run with confirmations and retries
			resolvedRoutingInfo = routingManager.buildRoutingInformation(this.placeInfo, this.routingInfo, callerType);

			if (this.repositoryInfo != null) {
				resolvedRepositoryInfo = routingManager.resolveRepositoryInformation(servers, resolvedRoutingInfo, this.repositoryInfo);
			} else {
				resolvedRepositoryInfo = null;
			}

			Callable<AbstractResult> resultCallable = new Callable<AbstractResult>() {
				@Override
				public AbstractResult call() throws Exception {
					try {
						// ConfirmableRequests drives the attempts through submitConfirmableRequest
						// and the notification callbacks below.
						return ConfirmableRequests.execute(requestId, AbstractServiceCall.this, maxRetries, maxDuration, attemptCount);
					} catch (Exception e) {
						throw e;
					} catch (Throwable t) {
						// Checked exceptions are rethrown unchanged; anything else is rethrown as
						// an Error to fit Callable's signature.
						throw (Error) t;
					}
				}
			};

			return executorService.submit(resultCallable);
		} else {
			resolvedRoutingInfo = null;
			resolvedRepositoryInfo = null;
			return executorService.submit(new Callable<AbstractResult>() {
				@Override
				public AbstractResult call() throws Exception {
					return execute();
				}
			});
		}
	}

	public ListenableFuture<AbstractResult> submitToServer(ServerInfo server, RepositoryInformation repositoryInfo) throws Exception {
		// we'll need a PlaceInformation based on the server and then send it off
		PlaceInformation serverPlace = new PlaceInformation();
		serverPlace.setPlaceType(PlaceType.SERVER);
		// The routing info is passed as null, so buildRoutingInformation works from the place
		// alone.
		serverPlace.setPlaceID(server.getID());

		// will we need a confirmation request id for this call?
		String requiredRequestId = null;
		if (this.requiresConfirmation()) {
			RoutingManager routingManager = RoutingManager.getInstance();
			ServerList currentServers = serverList != null ? serverList : routingManager.getServerList();
			// The request id is derived from this server's id. Without confirmation, requestId
			// stays null and no X-Confirmation-Id header is sent.
			requiredRequestId = ConfirmableRequests.createRequestId(currentServers.getIDOfThisServer());
		}

		return submitAsync(serverPlace, repositoryInfo, requiredRequestId, null);
	}

	public AbstractResult call(PlaceInformation placeInfo, RepositoryInformation repositoryInfo) throws Exception {
		// will we need a confirmation request id for this call?
		String requiredRequestId = null;
		if (this.requiresConfirmation()) {
			RoutingManager routingManager = RoutingManager.getInstance();
			ServerList currentServers = serverList != null ? serverList : routingManager.getServerList();
			requiredRequestId = ConfirmableRequests.createRequestId(currentServers.getIDOfThisServer());
		}

		// Blocks until the call finishes. Future.get wraps failures in ExecutionException.
		return submitAsync(placeInfo, repositoryInfo, requiredRequestId, null).get();
	}

	public AbstractResult callServer(ServerInfo server, RepositoryInformation repositoryInfo) throws Exception {
		return submitToServer(server, repositoryInfo).get();
	}

	// ConfirmableRequest implementation

	@Override
	public Throwable notificationOfSingleFailure(Throwable cause, long duration) {
		// Returning null lets ConfirmableRequests try again; returning the cause ends the
		// attempts.
		if (isRetryable(cause)) {
			log.warn("Call failed, will retry.");
			return null;
		}

		return cause;
	}

	@Override
	public void notificationOfRetriesRequired(String id, int attemptCount, long duration, long timeout) {
		log.info(attemptCount + " retries were required to complete call.");
	}

	@Override
	public Throwable notificationOfRetriesExhausted(int attemptCount, long duration, Throwable cause, long timeout) {
		log.error("Unable to complete call after " + attemptCount + " retries for " + duration + " ms.", cause);
		return cause;
	}

	@Override
	public void notificationOfNoRetriesRequired(String requestId, long timeout) {
		// Don't need to notify non-retries
	}

	@Override
	public AbstractResult submitConfirmableRequest(String requestId, int attemptCount) throws Throwable {
		// Every attempt goes through execute(), never executeWithService().
		return this.execute();
	}

	@Override
	public AbstractServiceCall<AbstractResult> clone() {

		try {
			// Object.clone is shallow, so the copy shares serverList, the executor and the info
			// objects with the original.
			return (AbstractServiceCall<AbstractResult>) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
