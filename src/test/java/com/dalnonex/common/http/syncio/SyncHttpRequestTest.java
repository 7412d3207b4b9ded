/*
 * Exercises SyncHttpRequest end to end through the send helper, which builds a request, sets the
 * TLS flag, constructs the method and headers, and sends it through a PooledConnectionManager
 * while a SimulatedHttpStatistics object collects byte counts and timings. One test runs against a
 * plain LoopbackServer and then a TLS one. For the TLS case it points the JVM trust-store system
 * properties at a temporary PKCS12 file that holds the server's key store. Another test feeds a
 * canned response through the statistics object, and a third checks that an unsupported method is
 * refused before anything is sent.
 */
package com.dalnonex.common.http.syncio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalnonex.common.http.LoopbackServer;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.httpclient.Header;
import org.junit.Test;

/**
 * W3: requests through a PooledConnectionManager to servers on loopback: gzip and deflate bodies
 * come back inflated, with byte counts and timings; TLS with the server's certificate trusted.
 */
public class SyncHttpRequestTest
{
	/**
	 * Builds, configures and sends one request in the order the tests rely on: setSSL before
	 * constructRequestAndHeaders, which is given the method again, and sendRequest last with the
	 * pool; the returned response text is what the asserts search.
	 */
	private static String send(PooledConnectionManager pool, int port, boolean ssl, String method, String path,
			String body, SimulatedHttpStatistics stats) throws Exception
	{
		SyncHttpRequest request = new SyncHttpRequest("localhost", path, port, null, body, null);
		request.setSSL(ssl);
		request.constructRequestAndHeaders(method, false);
		return request.sendRequest(method, stats, null, pool);
	}

	@Test
	public void pooledRequestsWithCompressionAndTls() throws Exception
	{
		try (LoopbackServer server = new LoopbackServer(false))
		{
			// One pool and one stats object serve both plain requests, so the second request can
			// go over the first one's connection.
			PooledConnectionManager pool = new PooledConnectionManager(4, 2, 5000, 5000, 5000);
			SimulatedHttpStatistics stats = new SimulatedHttpStatistics();
			String gzip = send(pool, server.getPort(), false, "GET", "/gzip/a", "", stats);
			assertTrue(gzip, gzip.startsWith("HTTP/1.1 200") && gzip.contains("echo GET /gzip/a"));
			assertTrue(stats.bytesReceived > 0 && stats.bytesSent > 0);
			// The last byte cannot arrive before the first, so ttlb must be at least ttfb for any
			// response.
			assertTrue(stats.ttlb >= stats.ttfb);
			// The same stats object is passed again, so the connection time checked next belongs
			// to this second request.
			String deflate = send(pool, server.getPort(), false, "POST", "/deflate/b", "hello", stats);
			assertTrue(deflate, deflate.contains("echo POST /deflate/b hello"));
			assertEquals(0, stats.establishConnectionElapsedTime); // the kept-alive connection
			// The pool is shut down inside the try block, so before the server it talked to is
			// closed.
			pool.shutdown();
		}

		// The server's key store is saved to a temporary PKCS12 file that the trust-store
		// properties then name, so the client accepts the loopback server's certificate;
		// deleteOnExit removes the file when the JVM ends.
		File trust = File.createTempFile("loopback", ".p12");
		trust.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(trust))
		{
			LoopbackServer.keyStore().store(out, LoopbackServer.PASSWORD);
		}
		// These are set before the TLS server and its pool are created, so the client's SSL setup
		// can see them.
		System.setProperty("javax.net.ssl.trustStore", trust.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(LoopbackServer.PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		try (LoopbackServer server = new LoopbackServer(true))
		{
			PooledConnectionManager pool = new PooledConnectionManager(4, 2, 5000, 5000, 5000);
			String secure = send(pool, server.getPort(), true, "GET", "/tls", "", new SimulatedHttpStatistics());
			assertTrue(secure, secure.contains("echo GET /tls"));
			pool.shutdown();
		}
		finally
		{
			// Cleared in finally so that later tests in the same JVM do not inherit this trust
			// store, even after a failed assertion.
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			System.clearProperty("javax.net.ssl.trustStoreType");
		}
	}

	@Test
	public void simulatedResponseKeepsRepeatedHeaders() throws Exception
	{
		SimulatedHttpStatistics stats = new SimulatedHttpStatistics();
		// With a simulated response set, the send returns this status, these headers and this
		// body, so port 80 below needs no running server; the two Set-Cookie headers check that
		// headers sharing a name are both kept.
		stats.setSimulatedResponse("HTTP/1.1 200 OK", new Header[] { new Header("Set-Cookie", "a=1"),
				new Header("Set-Cookie", "b=2"), new Header("Content-Type", "text/plain") }, "canned".getBytes("UTF-8"));
		PooledConnectionManager pool = new PooledConnectionManager(4, 2, 5000, 5000, 5000);
		String response = send(pool, 80, false, "GET", "/a", "", stats);
		pool.shutdown();
		assertTrue(response, response.contains("Set-Cookie: a=1") && response.contains("Set-Cookie: b=2"));
		assertTrue(response, response.contains("canned"));
	}

	@Test(timeout = 10000)
	public void unsupportedMethodIsRefused() throws Exception
	{
		SyncHttpRequest request = new SyncHttpRequest("localhost", "/a", 80, null, "", null);
		try
		{
			// No pool and no send are needed: constructRequestAndHeaders itself throws
			// IllegalArgumentException for PATCH.
			request.constructRequestAndHeaders("PATCH", false);
			fail("PATCH built a request");
		}
		catch (IllegalArgumentException e)
		{
			// The message must hold the method name in lower case, since contains matches case
			// exactly.
			assertTrue(e.getMessage(), e.getMessage().contains("patch"));
		}
	}
}
