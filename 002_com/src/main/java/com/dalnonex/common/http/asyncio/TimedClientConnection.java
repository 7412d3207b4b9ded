/*
 * Marks System.nanoTime when a request is submitted and when a response head arrives, overriding
 * both callbacks and then delegating to the superclass. The marks are volatile so threads other
 * than the I/O thread can read them, and both are 0 until their first event.
 */
package com.dalnonex.common.http.asyncio;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseFactory;
import org.apache.http.impl.nio.DefaultNHttpClientConnection;
import org.apache.http.nio.reactor.IOSession;
import org.apache.http.nio.util.ByteBufferAllocator;
import org.apache.http.params.HttpParams;

/**
 * A non-blocking client connection that marks (System.nanoTime) when its last request was
 * submitted and when the response head to it arrived.
 */
public class TimedClientConnection extends DefaultNHttpClientConnection {

  private volatile long startMarkNanos = 0;
  /**
   * Keeps the previous response's mark until the next response head arrives, so end minus start is
   * a latency only when end is not below start.
   */
  private volatile long endMarkNanos = 0;

  public TimedClientConnection(IOSession session, HttpResponseFactory responseFactory,
      ByteBufferAllocator allocator, HttpParams params) {
    super(session, responseFactory, allocator, params);
  }

  @Override
  protected void onRequestSubmitted(HttpRequest request) {
    startMarkNanos = System.nanoTime();
    super.onRequestSubmitted(request);
  }

  @Override
  protected void onResponseReceived(HttpResponse response) {
    endMarkNanos = System.nanoTime();
    super.onResponseReceived(response);
  }

  public long getStartMarkNanos() {
    return startMarkNanos;
  }

  public long getEndMarkNanos() {
    return endMarkNanos;
  }
}
