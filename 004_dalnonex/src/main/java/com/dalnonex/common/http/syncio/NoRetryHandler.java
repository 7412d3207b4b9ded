/*
 * Tells HttpClient never to retry a failed request, whatever the exception or the number of
 * attempts so far.
 */
package com.dalnonex.common.http.syncio;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

public class NoRetryHandler implements HttpRequestRetryHandler {

	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		return false;
	}

}
