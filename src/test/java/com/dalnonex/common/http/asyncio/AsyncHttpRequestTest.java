/*
 * Drives AsyncHttpRequest through a ConnectingReactorManager and an NioConnectionManager that both
 * requests share, against a plain LoopbackServer. One POST is executed and checked through its
 * ResponseWrapper and through the request's own response text. Two GETs then go in one session,
 * and a WaitingCallback is polled until two responses arrive, an exception is reported or ten
 * seconds pass. The server closes through try-with-resources before the finally block stops the
 * reactor and shuts down the pool.
 */
package com.dalnonex.common.http.asyncio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.http.LoopbackServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpRequest;
import org.junit.Test;

/**
 * W4: requests through the non-blocking reactor to a server on loopback: one waited for, and a
 * session of several whose responses go to a callback.
 */
public class AsyncHttpRequestTest
{
	@Test
	public void executeAndSession() throws Exception
	{
		ConnectingReactorManager reactor = new ConnectingReactorManager();
		NioConnectionManager pool = new NioConnectionManager(reactor, -1, -1, 10000, true);
		try (LoopbackServer server = new LoopbackServer(false))
		{
			AsyncHttpRequest request = new AsyncHttpRequest("127.0.0.1", "/order", server.getPort(), "<order/>", null, null, pool);
			request.setSocketReadTimeout(10000);
			// The request is built first and then read back by getHttpRequest to be handed to
			// execute.
			request.constructRequest("POST");
			ResponseWrapper response = request.execute(request.getHttpRequest(), null, null);
			assertEquals(200, response.getStatusCode2());
			assertTrue(response.getBody(), response.getBody().contains("echo POST /order <order/>"));
			assertTrue(request.getResponseText(true), request.getResponseText(true).contains("echo POST"));

			List<HttpRequest> requests = new ArrayList<HttpRequest>();
			AsyncHttpRequest get = new AsyncHttpRequest("127.0.0.1", "/item", server.getPort(), "", null, null, pool);
			requests.add(get.createHttpRequest("GET"));
			requests.add(get.createHttpRequest("GET"));
			WaitingCallback callback = new WaitingCallback();
			// The test does not rely on executeSession blocking; it polls the callback below for
			// the responses.
			get.executeSession(requests, null, null, callback, null, false, false, null);
			long deadline = System.currentTimeMillis() + 10000;
			List<ResponseWrapper> responses = new ArrayList<ResponseWrapper>();
			while (responses.size() < 2 && !callback.hasException() && System.currentTimeMillis() < deadline)
			{
				// Each pass waits up to a second and then drains what has arrived, so responses
				// that come in separately are all collected.
				callback.await(1000);
				responses.addAll(callback.drainResponses());
			}
			// Any exceptions the callback reported appear in the failure message.
			assertEquals(callback.drainExceptions().toString(), 2, responses.size());
			assertTrue(responses.get(1).getText().startsWith("echo GET /item"));
		}
		finally
		{
			// The reactor is stopped before the pool it serves is shut down.
			reactor.stop();
			pool.shutdown();
		}
	}
}
