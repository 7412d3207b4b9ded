package com.dalnonex.common.http.asyncio;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.exceptions.NHttpException;
import com.dalnonex.common.http.ChunkedBodyDecoder;
import com.dalnonex.common.http.RequestMonitor;
import com.dalnonex.common.http.SimulatedResponse;
import com.dalnonex.common.http.Stopwatch;
import com.dalnonex.common.xml.HttpConnectionPool;
import com.dalnonex.common.xml.Timer;
import com.dalnonex.common.xml.XmlHttpRequest;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.nio.reactor.SessionRequest;

/**
 * An XMLHttpRequest that sends itself via a non-blocking NIO I/O reactor. It
 * can be called as either a 'blocking' or an asynchronous (non-blocking) method
 * of sending requests.
 */
public class AsyncHttpClient extends XmlHttpRequest {
	/**
	 * Not referenced anywhere in this class.
	 */
	public static final String NEWLINE2 = "\n";

	/**
	 * Creates a client for the given host.
	 * 
	 * @param host
	 * @param path
	 * @param port
	 * @param soapAction
	 * @param callback
	 * @param callbackArg
	 * @param pool
	 * @throws Exception
	 *             if there is a problem
	 */
	public AsyncHttpClient(String host, String path, int port,
			String soapAction, ResponseCallback callback, Object callbackArg,
			HttpConnectionSettings pool) throws Exception {
		// Use the base version of the constructor.
		super(host, path, port, soapAction, null);
		// Determine the endpoint for the server
		endpoint = ChunkedBodyDecoder
				.getEndpoint(host, port, ConnectionMode.DEFAULT);
		// Runs after super() and the endpoint lookup, so the client is fully set up before
		// callback state is stored.
		initState(callback, callbackArg, pool);
	}

	/**
	 * Creates a client for the given host.
	 * 
	 * @param host
	 * @param path
	 * @param port
	 * @param soapAction
	 * @param namespace
	 * @param callback
	 * @param callbackArg
	 * @param pool
	 * @throws Exception
	 *             if there is a problem
	 */
	public AsyncHttpClient(String host, String path, int port,
			String soapAction, String namespace, ResponseCallback callback,
			Object callbackArg, HttpConnectionSettings pool) throws Exception {
		// Use the base version of the constructor.
		super(host, path, port, soapAction, namespace, null);
		// Determine the endpoint for the server
		endpoint = ChunkedBodyDecoder
				.getEndpoint(host, port, ConnectionMode.DEFAULT);
		// Same setup as the other constructor. The namespace only goes to the base class.
		initState(callback, callbackArg, pool);
	}

	/**
	 * 
	 * @param callback
	 * @param callbackArg
	 * @param pool
	 * @throws Exception
	 *             if something goes wrong
	 */
	private void initState(ResponseCallback callback, Object callbackArg,
			HttpConnectionSettings pool) throws Exception {
		// A null callback is allowed here. sendWithCallback rejects it later, while sendAndWait
		// does not need it.
		this.callback = callback;
		this.callbackArg = callbackArg;
		if (this.callback == null) {
			// Set only at construction and never cleared. setPool and setRequest leave reusability
			// unchanged.
			noCallback = true;
		}
		// Assign the connection pool.
		this.pool = pool;
	}

	/**
	 * Build raw request parts without actually connecting and sending to the
	 * server, and also build the request for this client.
	 * 
	 * @param bodyText
	 *            String
	 * @param forReq
	 *            boolean
	 * @return String[]
	 * @throws Exception
	 *             if there is an error
	 */
	@Override
	public String[] buildRequestParts(String bodyText, boolean forReq)
			throws Exception {
		Object dummy = null;
		// The base class builds the raw parts first. buildRequest2 then overwrites the stored
		// request, so sendBinary sends whatever was built last.
		String[] parts = super.buildRequestParts(bodyText, forReq);
		// Now build the V4 request as well.
		request = buildRequest2(bodyText);
		return parts;
	}

	/**
	 * Send a sequence of previously built HTTP requests by queueing them on
	 * the NIO reactor.
	 * 
	 * @param requests
	 *            a List of HttpRequests to send
	 * @param responses
	 *            the response collectors (one for each request object)
	 * @param monitor
	 *            a RequestMonitor, possibly null
	 * @param callback
	 *            the ResponseCallback
	 * @param callbackArg
	 *            the callback argument
	 * @param sendAllAtOnce
	 *            true to queue each request as its own task; false to queue
	 *            them all on a single task.
	 * @param useKeepAlive
	 *            whether the single task keeps the connection alive
	 * @param hcs
	 *            not used; the client's own pool is used
	 * @throws Exception
	 *             if there is an error
	 */
	public void sendAll(ArrayList<HttpRequest> requests,
			SimulatedResponse responses, RequestMonitor monitor,
			ResponseCallback callback, Object callbackArg,
			boolean sendAllAtOnce, boolean useKeepAlive, HttpConnectionSettings hcs)
			throws Exception {
		try {
			// Passes this client's own pool, not hcs. alwaysClose is passed as false.
			queueRequests(requests, host, port, secure, timeout, timeoutMillis,
					responses, monitor, callback, callbackArg, sendAllAtOnce,
					useKeepAlive, pool, encoder, namespace, false);
		} catch (SSLHandshakeException e) {
			// Only SSLHandshakeException is wrapped, with the host as the message argument. Other
			// failures propagate unchanged.
			throw new CommonException(
					"Common.XmlHttpRequest.SSLHandshakeFailure", e,
					new Object[] { host });
		}
	}

	/**
	 * Queue requests on the reactor.
	 * 
	 * @param requests
	 * @param host
	 * @param port
	 * @param secure
	 * @param timeout
	 * @param timeoutMillis
	 * @param responses
	 * @param monitor
	 * @param callback
	 * @param callbackArg
	 * @param sendAllAtOnce
	 * @param useKeepAlive
	 * @param pool
	 * @param encoder
	 * @param namespace
	 * @param alwaysClose
	 * @throws Exception
	 *             if anything goes wrong
	 */

	public void queueRequests(ArrayList<HttpRequest> requests, String host,
			int port, boolean secure, int timeout, long timeoutMillis,
			SimulatedResponse responses, RequestMonitor monitor,
			ResponseCallback callback, Object callbackArg,
			boolean sendAllAtOnce, boolean useKeepAlive,
			HttpConnectionSettings pool, BinaryConverter encoder,
			String namespace, boolean alwaysClose) throws Exception {

		// Indicate we're sending.
		if (monitor != null) {
			// pool here is the parameter, which shadows the field, so callers choose which pool
			// queues the work.
			monitor.markPhase("AsyncHttpClient:Send");
		}
		// Store all the request stats in one collector.
		if (responses != null) {
			// Stats are reset once for the whole batch. Every task writes into the same collector.
			responses.statResetAll();
		}
		// Clean up the stored session requests.
		pendingSessions = new ArrayList<SessionRequest>();

		// Each call replaces pendingSessions, so sessions from an earlier call are no longer
		// tracked. Both branches queue without waiting: requestSession is called with
		// createOnDemand true.
		if (sendAllAtOnce) {
			// Set up a task for each request
			for (int ix = 0; ix < requests.size(); ix++) {
				// Per-request tasks always pass keepAlive false, so useKeepAlive matters only in
				// the single-task branch. An empty list queues nothing here but still queues one
				// task in the else branch.
				ArrayList<HttpRequest> newRequests = new ArrayList<HttpRequest>();
				newRequests.add(requests.get(ix));
				// Set up a task for the data of this request
				AsyncRequestTask task = new AsyncRequestTask(newRequests, host,
						port, ConnectionMode.DEFAULT, secure, timeout, false,
						timeoutMillis, responses, monitor, pool, encoder,
						namespace, endpoint);
				// Queue this on a reactor. Don't wait.
				SessionRequest sessionRequest = pool.requestSession(task,
						callbackArg, callback, ConnectionMode.DEFAULT, true);
				pendingSessions.add(sessionRequest);
			}
		} else // otherwise queue all the requests on a single task.
		{
			// Set up a task for the data.
			AsyncRequestTask task = new AsyncRequestTask(requests, host, port,
					ConnectionMode.DEFAULT, secure, timeout, useKeepAlive,
					timeoutMillis, responses, monitor, pool, encoder,
					namespace, endpoint);
			// Queue this on a reactor. Don't wait.
			SessionRequest sessionRequest = pool.requestSession(task,
					callbackArg, callback, ConnectionMode.DEFAULT, true);
			pendingSessions.add(sessionRequest);
		}

	}

	/**
	 * Sends the previously built request asynchronously.
	 * 
	 * @param bodyText
	 *            String
	 * @param responses
	 *            SimulatedResponse
	 * @param monitor
	 *            RequestMonitor
	 * @param timer
	 *            Timer
	 * @param bytes
	 *            byte[]
	 * @return boolean
	 * @throws Exception
	 *             if there is an error
	 */
	@Override
	public boolean sendBinary(String bodyText, SimulatedResponse responses,
			RequestMonitor monitor, Timer timer, byte[] bytes) throws Exception {
		// Ignores bodyText, timer and bytes. It sends the request stored by buildRequestParts or
		// buildRequest2.
		return sendWithCallback(request, responses, monitor);
	}

	/**
	 * Always returns false. A client used this way is never reported reusable from this call.
	 */
	public boolean sendWithCallback(HttpRequest request,
			SimulatedResponse responses, RequestMonitor monitor)
			throws Exception {
		boolean isReusable = false;
		// Checks the field set at construction, not a parameter, so a callback must have been
		// supplied to the constructor.
		if (callback == null) {
			throw new NHttpException("NHttpException.NullCallback");
		}
		// Send and don't wait (hence the void sendAsync).
		sendAsync(request, responses, monitor, callback, callbackArg);
		return isReusable;
	}

	public void sendAsync(HttpRequest request, SimulatedResponse responses,
			RequestMonitor monitor, ResponseCallback callback,
			Object callbackArg) throws Exception {
		try {
			// Indicate we're sending.
			if (monitor != null) {
				monitor.markPhase("AsyncHttpClient:SendAsync");
			}
			// Store all the request stats in one collector.
			if (responses != null) {
				responses.statResetAll();
			}
			// Wraps the single request in a list, because AsyncRequestTask takes a list of
			// requests.
			ArrayList<HttpRequest> newRequest = new ArrayList<HttpRequest>();
			newRequest.add(request);

			// Set up a task for the data.
			AsyncRequestTask task = new AsyncRequestTask(newRequest, host,
					port, ConnectionMode.DEFAULT, secure, timeout, false,
					timeoutMillis, responses, monitor, pool, encoder,
					namespace, endpoint);
			Stopwatch sendStats = new Stopwatch();
			sendStats.start();

			// Returns as soon as the session is requested. The callback receives the outcome.
			executeWithoutWait(request, task, callbackArg, callback, monitor,
					pool);

		} catch (SSLHandshakeException e) {
			throw new CommonException(
					"Common.XmlHttpRequest.SSLHandshakeFailure", e,
					new Object[] { host });
		}
	}

	/**
	 * Shuts down the pool and marks this client as finished.
	 * 
	 * @throws Exception
	 */
	@Override
	public void cancel() throws Exception {
		// Attempt to shutdown.
		pool.shutdown();
		// Unlike close(), this also marks the client finished.
		finished = true;
	}

	/**
	 * This builds an actual I/O request from the fields of this client.
	 * <p>
	 * The request can later be submitted via the
	 * {@link #sendAndWait(HttpRequest, SimulatedResponse, RequestMonitor)}
	 * method.
	 * 
	 * @param method
	 *            the HTTP method of the request line
	 * @return an HttpRequest corresponding to the instantiated fields
	 * @exception Exception
	 *                if there is a problem
	 * @see #buildRequestParts(String, boolean)
	 * @see org.apache.http.HttpRequest
	 */
	public HttpRequest buildRequest2(String method) throws Exception {
		Object dummy = null;
		// First build the request line.
		AsyncRequestLine requestLine = new AsyncRequestLine(method, path);
		// Despite the parameter name, the entity is always built from the body field and charset,
		// never from method.
		RequestEntity requestEntity = new RequestEntity(body, charset);
		requestLine.setEntity(requestEntity);

		// Set the mandatory host header.
		addHeaderIfAbsent(requestLine, extraHeaders, "Host", host, "\r\n");
		String contentType = null;
		HeaderEntry contentTypeEntry = null;
		// An empty body gets no Content-Type header at all.
		if (body.length() > 0) {
			contentType = getHeader("Content-Type", headers);
			if (contentType != null) {
				// Use the specific one from the headers. Get the header name to
				// get the right case.
				contentTypeEntry = findHeader("Content-Type", headers);
				String contentTypeName = contentTypeEntry.name;
				// Keeps the caller's spelling of the header name. For example, "content-type"
				// stays lowercase.
				addHeaderIfAbsent(requestLine, extraHeaders, contentTypeName,
						contentType, "\r\n");
			} else {
				// Set the content type to specified charset.
				addHeaderIfAbsent(requestLine, extraHeaders,
						"Content-Type",
						"text/xml; charset=\"" + charset + "\"", "\r\n");
			}
		}
		if (soapAction != null) {
			// The SOAPAction value is wrapped in double quotes.
			addHeaderIfAbsent(requestLine, extraHeaders, "SOAPAction", "\""
					+ soapAction + "\"", "\r\n");
		}
		// Now if there's no Authorization header set by users but we set the
		// user to do Basic Authentication, then include this code.
		if ((username != null) && (!headers.containsKey("Authorization"))) {
			// containsKey is case-sensitive, so a user header spelled "authorization" does not
			// stop Basic auth from being added.
			addHeaderIfAbsent(requestLine, extraHeaders, "Authorization",
					"Basic " + getBasicAuthToken(), "\r\n");
		}
		if (headers.size() > 0) {
			for (Map.Entry<String, HeaderEntry> item : headers.entrySet()) {
				// The caller's Content-Type was added above; skip it so there is no duplicate.
				if (item.getValue() == contentTypeEntry) {
					continue;
				}
				requestLine.addHeader(new BasicHeader(item.getKey(),
						item.getValue().value));
			}
		}
		// Save the request for next time.
		request = requestLine;
		return requestLine;
	}

	/**
	 * Always adds exactly one header, despite the name. A value in extraHeaders (exact-case key)
	 * replaces the default.
	 */
	protected void addHeaderIfAbsent(HttpRequest requestLine,
			Map<String, String> extraHeaders, String name, String defaultValue,
			String newLine) {
		// Use the header in the extra headers if we got one from the command.
		if (extraHeaders.containsKey(name)) {
			requestLine.addHeader(new BasicHeader(name, extraHeaders.get(name)));
		} else // otherwise, use the specified default.
		{
			requestLine.addHeader(new BasicHeader(name, defaultValue));
		}
	}

	/**
	 * Build the HTTP connection settings from the limits of the given
	 * connection pool.
	 * 
	 * @param cp
	 *            a HttpConnectionPool
	 * @return a HttpConnectionSettings for this server and configuration
	 * @throws Exception
	 *             if there is an error
	 */
	public HttpConnectionSettings createPool(HttpConnectionPool cp)
			throws Exception {
		HttpConnectionSettings connections = null;
		// The pool's getConnectionTimeout() value becomes the timeout in milliseconds.
		int timeoutMillis = cp.getConnectionTimeout();
		int perServerConnectionLimit = cp.getConnectionManager().getParams()
				.getMaxConnectionsPerHost(HostConfiguration.ANY_HOST_CONFIGURATION);
		int poolConnectionLimit = cp.getConnectionManager().getParams()
				.getMaxTotalConnections();

		// Every call creates a new ConnectionManager, so pools built here share no connections.
		connections = new HttpConnectionSettings(new ConnectionManager(),
				poolConnectionLimit, perServerConnectionLimit, timeoutMillis,
				true);
		return connections;
	}

	/**
	 * @return the request
	 */
	public HttpRequest getRequest() {
		return request;
	}

	/**
	 * @param request
	 *            the request to set
	 */
	public void setRequest(HttpRequest request) {
		this.request = request;
	}

	/**
	 * @param pool
	 *            the pool to set
	 */
	public void setPool(HttpConnectionSettings pool) {
		this.pool = pool;
	}

	/**
	 * Return TRUE if this client was created without a callback.
	 */
	@Override
	public boolean isReusable() {
		// True only when the constructor received a null callback.
		return noCallback;
	}

	/**
	 * Execute this request and don't wait. The input task describes the sender,
	 * and the callback and its argument describe how the calling client wants
	 * to be notified when the session completes.
	 * 
	 * @param request
	 *            the HttpRequest to post.
	 * @param task
	 *            the task to execute.
	 * @param callbackArg
	 *            arguments set by the calling client to the callback.
	 * @param callback
	 *            the ResponseCallback.
	 * @throws Exception
	 *             if anything goes wrong.
	 */
	private void executeWithoutWait(HttpRequest request, AsyncRequestTask task,
			Object callbackArg, ResponseCallback callback,
			RequestMonitor monitor, HttpConnectionSettings pool)
			throws Exception {
		if (monitor != null) {
			monitor.setInProgress(true);
			monitor.markPhase("AsyncHttpClient:ExecuteWithNoWait");
		}
		// The start time is stamped before the session is requested, so any wait for the pool
		// counts toward the request.
		task.setStartTime(System.currentTimeMillis());
		pool.requestSession(task, callbackArg, callback,
				ConnectionMode.DEFAULT, true);
	}

	/**
	 * Send a single HTTP request and wait for an HTTP response.
	 * <p>
	 * If an error occurs, an exception is thrown -- and otherwise, the HTTP
	 * response is decoded by this method.
	 * 
	 * @param request
	 *            the HTTP requests to send
	 * @param responses
	 *            the response collector (one for each request object)
	 * @param monitor
	 *            a RequestMonitor, possibly null
	 * @return the AsyncHttpResponse that resulted from the request
	 * @throws Exception
	 *             if there is an error
	 */
	public AsyncHttpResponse sendAndWait(HttpRequest request,
			SimulatedResponse responses, RequestMonitor monitor)
			throws Exception {
		Object dummy = null;
		AsyncHttpResponse result = null;
		try {

			// Indicate we're sending.
			if (monitor != null) {
				monitor.markPhase("AsyncHttpClient:Send");
			}
			// Store all the request stats in one collector.
			if (responses != null) {
				responses.statResetAll();
			}
			List<HttpRequest> newRequest = new ArrayList<HttpRequest>();
			newRequest.add(request);

			// Set up a task for the data.
			AsyncRequestTask task = new AsyncRequestTask(newRequest, host,
					port, ConnectionMode.DEFAULT, secure, timeout, false,
					timeoutMillis, responses, monitor, pool, encoder,
					namespace, endpoint);
			// The waiter will be notified when the data is read.
			ResponseWaiter waiter = new ResponseWaiter();

			Stopwatch sendStats = new Stopwatch();
			// Set the baseline timer to break apart the start and sending
			// time.
			long baseTime = System.currentTimeMillis();
			// Convenience: make sure our stats collector starts counting now.
			sendStats.start();

			// This is the only blocking step. It returns after completion, after an error, or once
			// the retries are used up.
			executeWithRetry(pendingSessions, request, task, waiter, monitor);
			sendStats.stop();
			// We can safely clean up the session for this thread once we are
			// done.
			pendingSessions.clear();

			if (waiter.hasError()) {
				// Throw the first error. Ignore others.
				throw (Exception) waiter.getErrors().get(0);
			}
			// Update the stats for the send time.
			long requestSentTime = ((AsyncRequestLine) request).getElapsed();
			if (responses != null) {
				responses.statSetSendElapsedTime(requestSentTime);
			}
			// Now we should have only one response.
			ArrayList<Object> responseList = waiter.getResponses();
			// An empty list also covers retries that ran out without a response.
			if (responseList.size() == 0) { // never got a response; a bug.
				LOG.error("response time out after: "
						+ (System.currentTimeMillis() - baseTime));
				throw new NHttpException("NHttpException.ResponseTimeout");
			}
			// Use the response which is the first element.
			ResponseResult responseResult = (ResponseResult) ((AsyncHttpResponse) responseList
					.get(0)).getResult();
			AsyncHttpResponse response = (AsyncHttpResponse) responseList.get(0);
			// The instanceof test also filters out a null result.
			if (responses != null && responseResult instanceof ResponseResult) {
				// Save the receive time.
				long receivedTime = response.getElapsed();
				responses.statSetReceiveElapsedTime(receivedTime);

				// How much was truncated?
				long truncated = responseResult.getTruncation();
				// Only non-negative truncation is recorded. Otherwise the value from statResetAll
				// stays.
				if (truncated >= 0) {
					responses.statSetTruncation(truncated);
				}

				// Total the connection establish time. This is everything not
				// spent sending or receiving; negatives are rounded up to zero.
				long totalConnectTime = Math.max(
						0L,
						(sendStats.getElapsed() - requestSentTime - receivedTime));
				responses.statSetEstablishConnectionElapsedTime(totalConnectTime);

				responses.statSetBytesReceived(((AsyncHttpResponse) responseList
						.get(0)).getBytes());

			}

			// Decode the response content.
			cachedResponse = ChunkedBodyDecoder.decodeBody(response.content,
					null, encoder, charset);
			// The result is the first response.
			result = ((AsyncHttpResponse) responseList.get(0));
		} catch (SSLHandshakeException e) {
			throw new CommonException(
					"Common.XmlHttpRequest.SSLHandshakeFailure", e,
					new Object[] { host });
		}

		return result;
	}

	/**
	 * Execute the specified task and wait for it. If the waiter asks for a
	 * retry or the connection was reset, try again, up to three attempts in
	 * all. On the last retry a new connection is no longer created on demand.
	 * 
	 * @param task
	 *            the task for the request.
	 * @param waiter
	 *            the ResponseWaiter.
	 * @throws Exception
	 *             if there is an error
	 */
	private void executeWithRetry(List<SessionRequest> pendingSessions,
			HttpRequest request, AsyncRequestTask task, ResponseWaiter waiter,
			RequestMonitor monitor) throws Exception {
		boolean createOnDemand = true;
		boolean sent = false;
		// The loop runs while this is >= 0, so values 2, 1 and 0 allow up to three attempts.
		int attemptsRemaining = 2;

		// If every attempt asks for a retry, the loop ends without throwing. sendAndWait then
		// reports a timeout when it finds no responses.
		while ((!sent) && (attemptsRemaining >= 0)) {
			try {
				if (monitor != null) {
					monitor.setInProgress(true);
					monitor.markPhase("AsyncHttpClient:ExecuteWithRetry");
				}
				try {
					// The waiter is passed as the callback, with a null callback argument.
					SessionRequest sessionRequest = pool.requestSession(task,
							null, waiter, ConnectionMode.DEFAULT,
							createOnDemand);
					if (sessionRequest != null) {
						pendingSessions.add(sessionRequest);
					}

					// Waits at most 120000 ms per attempt.
					waiter.await(120000); // 2 minutes in milliseconds.
					if (waiter.hasError()) {
						throw (Exception) waiter.getErrors().get(0);
					}
					// Completion is checked before needsRetry, so a completed waiter is never
					// retried.
					if (waiter.isCompleted()) {
						break;
					}
					if (waiter.needsRetry()) {
						waiter.reset();
						attemptsRemaining--;
						// Only on the last try do not create a new connection
						// on demand.
						if (attemptsRemaining == 0) {
							// The last attempt (attemptsRemaining 0) may only reuse an existing
							// connection.
							createOnDemand = false;
						}
						continue;
					}
					// Reached when the waiter is neither completed nor asking for a retry. The
					// loop ends without another attempt.
					sent = true;
				} finally {
					// Runs on every attempt, including continue and thrown exceptions, so the
					// monitor never stays marked in progress.
					if (monitor != null) {
						monitor.setInProgress(false);
						monitor.markPhase("AsyncHttpClient:ExecuteWithRetryDone");
					}
				}
			} catch (IllegalStateException e) {
				// If we were aborted, we got an illegal state, because the
				// session was closed.
				if (waiter.isAborted()) {
					throw new CommonException(
							"Common.ClientAdapter.SendAborted");
				}
				throw e;
			} catch (IOException e) {
				if (e instanceof SocketException) {
					// Check if we were aborted.
					if (waiter.isAborted()) {
						throw new CommonException(
								"Common.ClientAdapter.SendAborted");
					}
				}
				String message = e.getMessage();
				// A "Connection reset" message uses up one attempt but keeps createOnDemand
				// unchanged. Any other I/O error is rethrown.
				if ("Connection reset".equals(message)) {
					// This error causes us to retry.
					attemptsRemaining--;
				} else {
					throw e;
				}
			} catch (Exception e) {
				// If we were aborted, we threw some exception reflecting the
				// problem, but it doesn't matter, we were aborted, so say so.
				if (waiter.isAborted()) {
					throw new CommonException(
							"Common.ClientAdapter.SendAborted");
				}
				throw e;
			}
		}
	}

	/**
	 * Assign an endpoint to this client.
	 * 
	 * @param endpoint
	 *            the endpoint to set
	 */
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * Closes this client by shutting down its pool.
	 * 
	 * @throws Exception
	 *             if we cannot close a connection.
	 */
	public void close() throws Exception {
		pool.shutdown();
	}

	// Members of this class.
	// Non-blocking NIO HTTP request. This can be reused.
	private HttpRequest request = null;
	// The connection pool that allows access to the server.
	private HttpConnectionSettings pool = null;
	// The callback for completion. This is only used by
	// sendBinary()/sendAsync() methods.
	private ResponseCallback callback;
	private Object callbackArg;
	private boolean noCallback;
	// The endpoint for the server and port.
	private String endpoint = null;
	// This is always the set of session requests for the case where we always
	// block.
	private List<SessionRequest> pendingSessions = new ArrayList<SessionRequest>();

	// The logger for this class.
	private static final Log LOG = LogFactory.getLog(AsyncHttpClient.class);
}
