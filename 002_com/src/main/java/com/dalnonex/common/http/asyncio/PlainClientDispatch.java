/*
 * Makes the non-blocking HTTP client build TimedClientConnection objects for unencrypted sessions,
 * keeping the handler and parameters of the default dispatch.
 */
package com.dalnonex.common.http.asyncio;

import org.apache.http.nio.NHttpClientHandler;
import org.apache.http.nio.NHttpClientIOTarget;
import org.apache.http.nio.reactor.IOSession;
import org.apache.http.impl.nio.DefaultClientIOEventDispatch;
import org.apache.http.params.HttpParams;

/**
 * Event dispatch for plain connections; its connections are TimedClientConnections.
 */
public class PlainClientDispatch extends DefaultClientIOEventDispatch {

  public PlainClientDispatch(NHttpClientHandler handler, HttpParams params) {
    super(handler, params);
  }

  @Override
  protected NHttpClientIOTarget createConnection(IOSession session) {
    // Reuses the inherited response factory, buffer allocator and parameters, so only the
    // connection class differs from the default.
    return new TimedClientConnection(session, createHttpResponseFactory(), this.allocator, this.params);
  }
}
