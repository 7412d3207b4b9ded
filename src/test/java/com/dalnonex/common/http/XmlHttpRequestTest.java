/*
 * Exercises XmlHttpRequest against loopback servers and a hand-made proxy socket, checking the raw
 * response text each call returns, which begins with the HTTP status line. The first case reuses
 * one request for a live POST and a simulated one, then posts a body that CustomBinaryConverter
 * encodes. The other cases build a request twice, cap the received size, look at the first line an
 * SSL request sends to a proxy, and record which Authorization scheme reaches a server offering
 * both Basic and NTLM. Every server and thread is bound to loopback and released in
 * try-with-resources or finally blocks.
 */
package com.dalnonex.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.binaryconvert.custom.CustomBinaryConverter;
import com.dalnonex.common.binaryconvert.custom.CustomBinaryConverterTest;
import com.dalnonex.common.http.syncio.SimulatedHttpStatistics;
import com.dalnonex.common.xml2.XmlHttpRequest;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.httpclient.Header;
import org.junit.Test;

/**
 * W2: a scripted request sent through HttpSender to a server on loopback (with Basic
 * credentials), the same request answered by a SimulatedResponder without a network, and a body
 * that a converter turns into bytes posted with doPost; an SSL request through a proxy asks it for
 * a tunnel, and NTLM credentials go as NTLM when the server offers Basic too.
 */
public class XmlHttpRequestTest
{
	@Test
	public void sendsScriptedRequestAndSimulatedOne() throws Exception
	{
		try (LoopbackServer server = new LoopbackServer(false))
		{
			// The /auth prefix makes LoopbackServer demand the Basic header, so a 200 shows the
			// credentials were sent.
			XmlHttpRequest request = new XmlHttpRequest("127.0.0.1", "/auth/order", server.getPort(), null, "<order/>", null);
			request.setCredentials("user", "secret");
			String response = request.doPost();
			assertTrue(response, response.startsWith("HTTP/1.1 200"));
			assertTrue(response, response.contains("echo POST /auth/order <order/>"));

			SimulatedHttpStatistics responder = new SimulatedHttpStatistics();
			responder.setSimulatedResponse("HTTP/1.1 200 OK", new Header[] { new Header("Content-Type", "text/plain") },
					"canned".getBytes("UTF-8"));
			// The request text from constructRequest goes to SimulatedHttpStatistics instead of
			// the server; the canned body with no echo shows the server did not answer it.
			String simulated = request.sendRequest(request.constructRequest("POST"), responder, null, null);
			assertTrue(simulated, simulated.contains("canned"));
			assertTrue(simulated, !simulated.contains("echo"));

			XmlHttpRequest converted = new XmlHttpRequest("127.0.0.1", "/order", server.getPort(), null, "<a/>",
					new CustomBinaryConverter(getClass().getClassLoader(), CustomBinaryConverterTest.ShopCodec.class.getName()));
			// A read timeout makes a stalled exchange fail the test within five seconds instead of
			// blocking it.
			converted.setSocketReadTimeout(5000);
			String reply = converted.doPost();
			assertTrue(reply, reply.contains("<reply>echo POST /order " + new String("<a/>".getBytes("UTF-16BE"), "UTF-8")));
		}
	}

	@Test
	public void callerContentTypeKeptOnSecondBuild() throws Exception
	{
		// This constructor is used only to build request text; nothing is sent to port 80.
		XmlHttpRequest request = new XmlHttpRequest("127.0.0.1", "/order", 80, "<order/>");
		request.setHeader("Content-Type", "application/xml");
		request.constructRequest("POST");
		// A second build must neither add a default Content-Type beside the caller's header nor
		// replace it; the indexOf and lastIndexOf check finds exactly one.
		String second = request.constructRequest("POST");
		assertTrue(second, second.contains("\r\nContent-Type: application/xml\r\n"));
		assertEquals(second, second.indexOf("Content-Type"), second.lastIndexOf("Content-Type"));
	}

	@Test
	public void maxContentLengthCountsHeaders() throws Exception
	{
		try (LoopbackServer server = new LoopbackServer(false))
		{
			XmlHttpRequest request = new XmlHttpRequest("127.0.0.1", "/order", server.getPort(), null, "<order/>", null);
			// The status line and headers alone take more than 20 bytes, so no body is kept.
			request.setMaxContentLengthReceive(20);
			String response = request.doPost();
			assertTrue(response, response.startsWith("HTTP/1.1 200"));
			assertTrue(response, !response.contains("echo"));
		}
	}

	@Test
	public void sslRequestIsTunnelledThroughProxy() throws Exception
	{
		// The fake proxy takes a single connection and records the header lines of its first
		// request, up to the blank line.
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			List<String> seen = new CopyOnWriteArrayList<String>();
			Thread thread = new Thread(() -> {
				try (Socket socket = proxy.accept())
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
					for (String line; (line = in.readLine()) != null && line.length() > 0;)
					{
						seen.add(line);
					}
					OutputStream out = socket.getOutputStream();
					// Refusing the tunnel with 403 and closing ends the request at the proxy, so
					// no server is needed on port 8443.
					out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
					out.flush();
				}
				catch (Exception e)
				{
					// An accept or read failure is recorded so that the first-line assertion
					// prints it.
					seen.add(e.toString());
				}
			});
			thread.start();
			XmlHttpRequest request = new XmlHttpRequest("127.0.0.1", "/order", 8443, null, "<order/>", null);
			request.setSSL(true);
			request.setProxyServer("127.0.0.1");
			request.setProxyPort(proxy.getLocalPort());
			request.setCredentials("user", "secret");
			request.setSocketReadTimeout(5000);
			String response = request.doPost();
			// Waits at most five seconds; seen is a CopyOnWriteArrayList because the proxy thread
			// writes it while this thread reads it.
			thread.join(5000);
			// the proxy is asked for a tunnel; the request itself would go through it encrypted
			assertEquals(seen.toString(), "CONNECT 127.0.0.1:8443 HTTP/1.1", seen.get(0));
			assertTrue(response, response.startsWith("HTTP/1.1 403"));
		}
	}

	@Test
	public void ntlmPreferredOverBasic() throws Exception
	{
		List<String> authorizations = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request gets a 401 with two challenges, Basic listed first, so the client's choice
		// of NTLM cannot come from taking the first header.
		server.createContext("/", exchange -> {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization != null)
			{
				authorizations.add(authorization);
			}
			// Drains the posted body before the response is sent.
			exchange.getRequestBody().readAllBytes();
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"CORP\"");
			exchange.getResponseHeaders().add("WWW-Authenticate", "NTLM");
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
		});
		server.start();
		try
		{
			XmlHttpRequest request = new XmlHttpRequest("127.0.0.1", "/order", server.getAddress().getPort(), null, "<order/>", null);
			request.setCredentials("NTLM:CORP:alice", "secret");
			request.setSocketReadTimeout(5000);
			String response = request.doPost();
			// The server never accepts, so the final status stays 401; only the recorded headers
			// show which scheme was tried.
			assertTrue(response, response.startsWith("HTTP/1.1 401"));
			// the server offers both; the password must not be sent as Basic
			assertTrue(authorizations.toString(), !authorizations.isEmpty() && authorizations.get(0).startsWith("NTLM "));
		}
		finally
		{
			server.stop(0);
		}
	}
}
