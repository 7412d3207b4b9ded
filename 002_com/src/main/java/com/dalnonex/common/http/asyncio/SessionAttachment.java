/*
 * Carries the per-session state of one request batch. This includes counters that pace sending
 * against received responses, nanosecond timestamps, and references back to the RequestState, user
 * state and listener. reset clears it for reuse while keeping the session identity.
 */
package com.dalnonex.common.http.asyncio;

import java.rmi.dgc.VMID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.nio.NHttpClientConnection;

/**
 * Information that is attached to a Session during processing,
 * including references to original User request / callback as well
 * 
 *
 */
public class SessionAttachment {
  /**
   * Marks requestSentNanos as not yet set.
   */
  private static final int NO_REQUEST = -1;
/**
 * A VMID string, unique per attachment, that is passed to the pool when the session is requeued.
 */
public String sessionId;
  public NHttpClientConnection connection;

  public RequestState request;
  public Object userState;
  public SessionCallback listener;
  /**
   * requestIndex is the next list entry to send, requestCount is the number sent, and
   * responseIndex is the number of responses handled. For non-persistent requests, sending pauses
   * while requestCount exceeds responseIndex.
   */
  public int requestIndex;
  public long requestSentNanos;
  public long responseIndex;

  public long requestCount;
  public long readyNanos;
  
  public int retries;
  public long connectNanos;
  public long sendNanos;
  public long receiveNanos;
  public ResponseWrapper response;
  public SimpleHttpRequest currentRequest;
  public long firstResponseNanos;
  public long submitStartNanos;
  public long responseDoneNanos;
  public long handledNanos;
  public long createdNanos;
  public String connectionKey;
  
  private Log log = LogFactory.getLog(this.getClass());
  public SessionAttachment(RequestState request, Object userState, SessionCallback listener) {
      this.sessionId = (new VMID()).toString();
      this.connection = null;
      this.request = request;
      this.userState = userState;
      this.listener = listener;
      this.requestIndex = 0;
      this.requestSentNanos = NO_REQUEST;
      this.responseIndex = 0;
      this.requestCount = 0;
      this.readyNanos = 0;
      this.connectNanos = 0;
      this.sendNanos = 0;
      this.receiveNanos = 0;
      this.response = null;
      this.currentRequest = null;
      // Long.MAX_VALUE means not yet recorded. The execution handler stamps firstResponseNanos and
      // submitStartNanos only while they still hold it.
      this.firstResponseNanos = Long.MAX_VALUE;
      this.submitStartNanos = Long.MAX_VALUE;
      this.responseDoneNanos = Long.MAX_VALUE;
      this.handledNanos = Long.MAX_VALUE;
      this.createdNanos = System.nanoTime();
      // request must be non-null here.
      this.connectionKey = request.key;
  }

  /**
   * Clear the references to the request, user state and listener
   * and reset the counters and timers
   */
  public void reset() {
    log.debug("resetting attachment");
    this.request = null;
    this.userState = null;
    this.listener = null;
    this.requestIndex = 0;
    this.requestSentNanos = NO_REQUEST;
    this.responseIndex = 0;
    this.requestCount = 0;
    this.readyNanos = 0;
    this.connectNanos = 0;
    this.sendNanos = 0;
    this.receiveNanos = 0;
    this.response = null;
    this.currentRequest = null;
    this.firstResponseNanos = Long.MAX_VALUE;
    this.submitStartNanos = Long.MAX_VALUE;
    this.responseDoneNanos = Long.MAX_VALUE;
    this.handledNanos = Long.MAX_VALUE;
    // sessionId, connection, retries and connectionKey are kept, so a reused attachment keeps its
    // identity and connection.
    this.createdNanos = System.nanoTime();
  }
}
