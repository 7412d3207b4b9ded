/*
 * Makes the TLS event dispatch build TimedClientConnection objects, while the inherited code still
 * wraps each session in TLS using the given SSL context.
 */
package com.dalnonex.common.http.asyncio;

import javax.net.ssl.SSLContext;

import org.apache.http.impl.nio.SSLClientIOEventDispatch;
import org.apache.http.nio.NHttpClientHandler;
import org.apache.http.nio.NHttpClientIOTarget;
import org.apache.http.nio.reactor.IOSession;
import org.apache.http.params.HttpParams;

/**
 * Event dispatch for TLS connections; its connections are TimedClientConnections.
 */
public class SslClientDispatch extends SSLClientIOEventDispatch {

  public SslClientDispatch(NHttpClientHandler handler, SSLContext sslContext, HttpParams params) {
    super(handler, sslContext, params);
  }

  @Override
  protected NHttpClientIOTarget createConnection(IOSession session) {
    // Same as the plain dispatch, except that the allocator comes from createByteBufferAllocator
    // rather than a field; the factory and parameters are the inherited ones.
    return new TimedClientConnection(session, createHttpResponseFactory(), createByteBufferAllocator(), this.params);
  }
}
