package com.dalnonex.common.http.asyncio;

import com.dalnonex.common.exceptions.NHttpException;
import com.dalnonex.common.http.ConnectionSettings2;
import com.dalnonex.common.http.SimulatedResponder;
import com.dalnonex.common.xml2.XmlHttpRequest;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.nio.reactor.SessionRequest;

/**
 * An XmlHttpRequest sent through the non-blocking reactor of a NioConnectionManager. The request
 * is built as XmlHttpRequest builds it (headers, credentials, body and its conversion); execute
 * waits for the response, while executeAsync, executeSession and send hand the responses to a
 * SessionCallback.
 */
public class AsyncHttpRequest extends XmlHttpRequest {

  private NioConnectionManager pool;
  private SessionCallback callback;
  private Object userState;
  private HttpRequest httpRequest = null;
  private RequestState activeState = null;

  public AsyncHttpRequest(String host, String path, int port, String soapAction, String input,
      SessionCallback callback, Object userState, NioConnectionManager pool) {
    super(host, path, port, soapAction, input, null);
    this.callback = callback;
    this.userState = userState;
    this.pool = pool;
  }

  public AsyncHttpRequest(String host, String path, int port, String input,
      SessionCallback callback, Object userState, NioConnectionManager pool) {
    this(host, path, port, null, input, callback, userState, pool);
  }

  /**
   * Builds the request text as XmlHttpRequest does, and from it the request that execute sends
   * (getHttpRequest).
   */
  @Override
  public String[] constructRequestAndHeaders(String method, boolean wantDisplayFormat) throws Exception {
    String[] parts = super.constructRequestAndHeaders(method, wantDisplayFormat);
    BufferedReader head = new BufferedReader(new StringReader(parts[1]));
    String[] requestLine = head.readLine().split(" ");
    SimpleHttpRequest request = new SimpleHttpRequest(requestLine[0], requestLine[1]);
    String line;
    while ((line = head.readLine()) != null && line.length() > 0) {
      int colon = line.indexOf(':');
      // the reactor's processor writes the length of the entity itself
      if (colon > 0 && !line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
        request.addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
      }
    }
    if (binaryData != null && binaryData.length > 0) {
      request.setEntity(new ByteArrayEntity(binaryData));
    } else if (requestBody != null && requestBody.length() > 0) {
      request.setEntity(new ByteArrayEntity(requestBody.getBytes(charset)));
    }
    httpRequest = request;
    return parts;
  }

  /** Builds the request for the method (see constructRequestAndHeaders) and returns it. */
  public HttpRequest createHttpRequest(String method) throws Exception {
    constructRequestAndHeaders(method, false);
    return httpRequest;
  }

  /** The request built last by constructRequest, constructRequestAndHeaders or createHttpRequest. */
  public HttpRequest getHttpRequest() {
    return httpRequest;
  }

  /**
   * Sends the request and waits for its response; the response text (head and body) is kept for
   * getResponseText.
   */
  public ResponseWrapper execute(HttpRequest request, SimulatedResponder stats, ConnectionSettings2 cs)
      throws Exception {
    WaitingCallback waiter = new WaitingCallback();
    List<HttpRequest> requests = new ArrayList<HttpRequest>();
    requests.add(request);
    executeSession(requests, stats, cs, waiter, null, false, false, pool);
    long timeout = socketReadTimeout > 0 ? socketReadTimeout : pool.getWaitTimeout();
    long deadline = System.currentTimeMillis() + timeout;
    while (!waiter.hasResponse() && !waiter.hasException() && !waiter.isAborted()
        && !waiter.isConnectionClosed() && System.currentTimeMillis() < deadline) {
      waiter.await(Math.max(1, deadline - System.currentTimeMillis()));
    }
    if (!waiter.hasResponse()) {
      List<Exception> exceptions = waiter.drainExceptions();
      if (exceptions.size() > 0) {
        throw exceptions.get(0);
      }
      throw new NHttpException("NHttpException.NoHttpResponseException");
    }
    ResponseWrapper response = waiter.drainResponses().get(0);
    responseText = response.getBody();
    return response;
  }

  /** Sends one request; its response goes to the callback. */
  public void executeAsync(HttpRequest request, SimulatedResponder stats, ConnectionSettings2 cs,
      SessionCallback callback, Object userState) throws Exception {
    List<HttpRequest> requests = new ArrayList<HttpRequest>();
    requests.add(request);
    executeSession(requests, stats, cs, callback, userState, false, false, pool);
  }

  /** Sends the request with the callback and user state given when this object was made. */
  public void send(SimpleHttpRequest request, SimulatedResponder stats, ConnectionSettings2 cs) throws Exception {
    send(request, stats, cs, this.callback, this.userState);
  }

  public void send(SimpleHttpRequest request, SimulatedResponder stats, ConnectionSettings2 cs,
      SessionCallback callback, Object userState) throws Exception {
    executeAsync(request, stats, cs, callback, userState);
  }

  /**
   * Sends the requests over one session of the pool (this request's pool when none is given), one
   * after the other, or all at once when persistent; each response, then the end of the session,
   * goes to the callback. With reuse, an idle pooled session to the host is taken first.
   */
  public void executeSession(List<HttpRequest> requests, SimulatedResponder stats, ConnectionSettings2 cs,
      SessionCallback callback, Object userState, boolean persistent, boolean reuse,
      NioConnectionManager manager) throws Exception {
    NioConnectionManager connectionManager = manager != null ? manager : pool;
    String responseCharset = responseEncoding != null && responseEncoding.length() > 0 ? responseEncoding : charset;
    // RequestState's keepAlive flag is what ConnectingReactorManager reads to open the
    // connection with TLS; its maxRetries is the socket timeout of the connection.
    RequestState state = new RequestState(requests, hostName, port, HttpVersion.HTTP_1_1, useSSL,
        socketReadTimeout, persistent, socketReadTimeout * 1000000L, stats, cs, connectionManager,
        binaryToXmlConverter, responseCharset, null);
    synchronized (this) {
      activeState = state;
    }
    connectionManager.connect(state, userState, callback, HttpVersion.HTTP_1_1, reuse);
    if (abortRequested) {
      abortRequest();
    }
  }

  /**
   * Closes the session of the request being sent and tells its callback; before any request, the
   * next one is aborted as it starts.
   */
  @Override
  public void abortRequest() throws Exception {
    RequestState state;
    synchronized (this) {
      state = activeState;
      abortRequested = (state == null);
    }
    if (state == null) {
      super.abortRequest();
      return;
    }
    SessionRequest session = state.getSessionRequest();
    if (session == null) {
      return;
    }
    SessionAttachment attachment = (SessionAttachment) session.getAttachment();
    SessionCallback listener = attachment != null ? attachment.listener : null;
    Object state2 = attachment != null ? attachment.userState : null;
    if (session.getSession() != null) {
      session.getSession().close();
    } else {
      session.cancel();
    }
    if (listener != null) {
      listener.aborted(state, state2);
      if (state.tryComplete()) {
        listener.sessionComplete(state, state2);
      }
    }
  }
}
