package com.dalnonex.common.http.asyncio;

import org.apache.http.message.BasicHttpEntityEnclosingRequest;

/**
 * A request handed to the reactor, which notes when it was submitted on its connection.
 */
public class SimpleHttpRequest extends BasicHttpEntityEnclosingRequest {

  private long submitNanos = 0;

  public SimpleHttpRequest(String method, String uri) {
    super(method, uri);
  }

  /**
   * System.nanoTime when AsyncRequestExecutionHandler handed this request to its connection.
   */
  public long getSubmitNanos() {
    return submitNanos;
  }

  public void setSubmitNanos(long submitNanos) {
    this.submitNanos = submitNanos;
  }
}
