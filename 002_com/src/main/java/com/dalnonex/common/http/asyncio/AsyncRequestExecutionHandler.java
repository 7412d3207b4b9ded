/*
 * Drives one connection session through a list of HTTP requests for the non-blocking client.
 * initalizeContext stores the SessionAttachment in the context under "NHTTPSESSIONATTACHMENT", and
 * every later callback reads it back from there. submitRequest hands out the next request by
 * requestIndex, responseEntity wraps each body in a RecordingEntity, and handleResponse records
 * timings, passes the wrapped response to the listener and advances responseIndex. Once the list
 * is exhausted and every sent request has been answered, submitRequest completes the RequestState
 * and requeues the session.
 */
package com.dalnonex.common.http.asyncio;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpConnectionMetrics;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.nio.NHttpClientConnection;
import org.apache.http.nio.entity.ConsumingNHttpEntity;
import org.apache.http.nio.protocol.NHttpRequestExecutionHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * Starting point for execution of request by supplying request in
 * required sequence and setting up callback for the response
 *
 */
public class AsyncRequestExecutionHandler implements NHttpRequestExecutionHandler {

  private Log log = LogFactory.getLog(this.getClass());

  /**
   * Fill the request with the appropriate SessionAttachment that supplies the state
   * and callback to initate the processing sequence
   * @param context
   * @param attachment is the SessionAttachment to supply to the request handler
   */
  @Override
  public void initalizeContext(HttpContext context, Object attachment) {
    // The attachment must be a SessionAttachment with a non-null request, and only the host name
    // goes into the target HttpHost.
    String host = ((SessionAttachment)attachment).request.getHost();
    context.setAttribute(ExecutionContext.HTTP_TARGET_HOST, new HttpHost(host));
    context.setAttribute("NHTTPSESSIONATTACHMENT", attachment);
  }

  @Override
  public void finalizeContext(HttpContext context) {
    //used for clean up..nothing needed here
  }

  /**
   * Iterate to next request and submit original request
   */
  @Override
  public HttpRequest submitRequest(HttpContext context) {
    HttpRequest request = null;
    SessionAttachment attachment = (SessionAttachment)context.getAttribute("NHTTPSESSIONATTACHMENT");

    try {
      // Long.MAX_VALUE means the submit start is still unset, so only the first call stamps it.
      attachment.connection = (NHttpClientConnection)context.getAttribute("Connection");
      if (attachment.submitStartNanos == Long.MAX_VALUE) {
        attachment.submitStartNanos = System.nanoTime();
      }
      if (attachment.request != null) {
        RequestState requestState = attachment.request;
        Object userState = attachment.userState;
        SessionCallback listener = attachment.listener;
        String sessionId = attachment.sessionId;
        // These are copied out first because reset, further down, nulls request, userState and
        // listener.
        NioConnectionManager manager = attachment.request.getPool();
        //if not persistent, send only one command at a time
        if (attachment.request.isPersistent() || 
              (!attachment.request.isPersistent() && attachment.requestCount <= attachment.responseIndex)) {
          // A non-persistent session sends only once responses have caught up with sends. With
          // requestCount 1 and responseIndex 0 nothing is returned, and after the first response
          // the next request goes out.
          if (attachment.requestIndex < attachment.request.getRequests().size()) {
            request = attachment.request.getRequests().get(attachment.requestIndex);
            if (request != null) {
              if (request != null && (request.getHeaders(HTTP.CONTENT_LEN) != null) && (request.getHeaders(HTTP.CONTENT_LEN).length > 0)) {
                request.removeHeaders(HTTP.CONTENT_LEN);
              }
              ((SimpleHttpRequest)request).setSubmitNanos(System.nanoTime());
              attachment.currentRequest = (SimpleHttpRequest)request;
              // Each send advances requestIndex and requestCount together, while responseIndex
              // moves only in handleResponse.
              attachment.requestIndex++;
              attachment.requestCount++;
            }
          }
        }
      
        // No request and no outstanding response means the batch is done. The key is read before
        // reset nulls the request, sessionComplete fires only if tryComplete reports the first
        // completion, and the session is requeued either way.
        if (request == null && attachment.requestCount <= attachment.responseIndex) {
          context.setAttribute("http.target_host",null);
          String key = attachment.request.getKey();
          //return the session to pool..
          attachment.reset();
          if (requestState.tryComplete()) {
            listener.sessionComplete(requestState, userState);
          }
          manager.requeueSession(requestState.getSessionRequest(),key,sessionId);
        }
      }
    } catch(Exception e) {
        // Exceptions are logged and reported to the listener, while other Throwables are only
        // logged. In both cases the request picked so far, possibly null, is returned.
        log.error("Exception during submit request", e);
        attachment.listener.reportException(attachment.request, attachment.userState, e);
    }
    catch(Throwable t) {
      log.error("Throwable during submit request", t);
    }
    return request; 
  }

  @Override
  public void handleResponse(HttpResponse response, HttpContext context) {
    long elapsedNanos;
    long now = System.nanoTime();
    boolean duplicate = false;

    SessionAttachment attachment = (SessionAttachment)context.getAttribute("NHTTPSESSIONATTACHMENT");
    if (attachment.firstResponseNanos == Long.MAX_VALUE) {
      attachment.firstResponseNanos = System.nanoTime();
    }
    // submitRequest must have stored a TimedClientConnection here, because its start and end marks
    // and its metrics feed the statistics below.
    TimedClientConnection connection = (TimedClientConnection)attachment.connection;
    HttpConnectionMetrics metrics = connection.getMetrics();
    RequestState requestState = attachment.request;
    Object userState = attachment.userState;
    SessionCallback listener = attachment.listener;
    try {
      ResponseWrapper responseWrapper = new ResponseWrapper(response, requestState.getConverter(),requestState.getCharset());
      attachment.response = responseWrapper;
      // Statistics are computed only when there is a stats sink. The submit time is looked up by
      // responseIndex, which follows the send order.
      if (attachment.request.stats != null && attachment.responseIndex <= attachment.request.getRequests().size()) {
        long receiveTimeNanos = ((SimpleHttpRequest)attachment.request.getRequests().get((int) attachment.responseIndex)).getSubmitNanos();
        elapsedNanos = (connection.getEndMarkNanos()-connection.getStartMarkNanos());
        long requestStartNanos = attachment.request.getRequestStartNanos();
        long writeDoneNanos = attachment.request.getWriteDoneNanos();
        long responseCompleteNanos = System.nanoTime();

        // Adding 500,000 ns before dividing by 1,000,000 rounds to the nearest million: 1,499,999
        // ns gives 1 and 1,500,000 ns gives 2.
        long elapsedMillis = (500000l+elapsedNanos)/1000000l;
        long connectMillis = (500000l+(writeDoneNanos-requestStartNanos))/1000000l;
        long uploadMicros = (500000l+(receiveTimeNanos-writeDoneNanos))/1000000l;
        long readMicros = (500000l+(responseCompleteNanos-receiveTimeNanos))/1000000l;
        long responseMicros = (500000l+(responseCompleteNanos-requestStartNanos))/1000000l;

        responseWrapper.setElapsedMillis(elapsedMillis);
        responseWrapper.setBytesReceived(metrics.getReceivedBytesCount());
        attachment.request.stats.statSetReceiveElapsedTime(readMicros);
        attachment.request.stats.statSetSendElapsedTime(uploadMicros);
        attachment.request.stats.statSetBytesSent(metrics.getSentBytesCount());
        attachment.request.stats.statSetResponseElapsedTime(responseMicros);
        long reBytesTruncated = (((RecordingEntity)responseWrapper.getEntity()).getTruncatedBytes());
        // A negative truncation count is not recorded.
        if (reBytesTruncated >= 0) {
          attachment.request.stats.statSetTruncation(reBytesTruncated);
        }

        attachment.request.stats.statSetBytesReceived(responseWrapper.getBytesReceived());
        attachment.request.stats.statSetEstablishConnectionElapsedTime(connectMillis);
      }
      context.setAttribute("BytesRead", metrics.getReceivedBytesCount());
      // Resetting after the byte count has been read makes the next response on this connection
      // count from zero.
      metrics.reset();
      
      attachment.responseDoneNanos = System.nanoTime();
      listener.handleResponse(requestState, userState, responseWrapper);
    } catch (Exception e) {
      log.error("Error during handling of response", e);
      attachment.listener.reportException(attachment.request, attachment.userState, e);
      return;
    } finally {
      // This block runs even after the early return on failure. requestOutput asks for output
      // again so that submitRequest is called for the next request, and responseIndex always
      // advances because duplicate stays false.
      if (connection != null) {
        connection.requestOutput();
      }
      
      if (!duplicate) {
        attachment.responseIndex++;
      }
    }
  }

  @Override
  public ConsumingNHttpEntity responseEntity(HttpResponse response, HttpContext context)
  {
    SessionAttachment attachment = (SessionAttachment)context.getAttribute("NHTTPSESSIONATTACHMENT");
    RecordingEntity result=null;
    try {
      // handleResponse and ResponseWrapper.getText later cast this entity back to RecordingEntity.
      result = new RecordingEntity(response.getEntity(),attachment.request.timeoutNanos);
    } catch (Exception checkTimeout) {
      //the entity stays null if it cannot be created
    }

    return result;
  }
}
