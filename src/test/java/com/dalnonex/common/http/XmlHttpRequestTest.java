package com.dalnonex.common.http;

import static org.junit.Assert.assertTrue;

import com.dalnonex.common.binaryconvert.custom.CustomBinaryConverter;
import com.dalnonex.common.binaryconvert.custom.CustomBinaryConverterTest;
import com.dalnonex.common.http.syncio.SimulatedHttpStatistics;
import com.dalnonex.common.xml2.XmlHttpRequest;

import org.apache.commons.httpclient.Header;
import org.junit.Test;

/**
 * W2: a scripted request sent through HttpSender to a server on loopback (with Basic
 * credentials), the same request answered by a SimulatedResponder without a network, and a body
 * that a converter turns into bytes posted with doPost.
 */
public class XmlHttpRequestTest
{
	@Test
	public void sendsScriptedRequestAndSimulatedOne() throws Exception
	{
		try (LoopbackServer server = new LoopbackServer(false))
		{
			XmlHttpRequest request = new XmlHttpRequest("127.0.0.1", "/auth/order", server.getPort(), null, "<order/>", null);
			request.setCredentials("user", "secret");
			String response = request.doPost();
			assertTrue(response, response.startsWith("HTTP/1.1 200"));
			assertTrue(response, response.contains("echo POST /auth/order <order/>"));

			SimulatedHttpStatistics responder = new SimulatedHttpStatistics();
			responder.setSimulatedResponse("HTTP/1.1 200 OK", new Header[] { new Header("Content-Type", "text/plain") },
					"canned".getBytes("UTF-8"));
			String simulated = request.sendRequest(request.constructRequest("POST"), responder, null, null);
			assertTrue(simulated, simulated.contains("canned"));
			assertTrue(simulated, !simulated.contains("echo"));

			XmlHttpRequest converted = new XmlHttpRequest("127.0.0.1", "/order", server.getPort(), null, "<a/>",
					new CustomBinaryConverter(getClass().getClassLoader(), CustomBinaryConverterTest.ShopCodec.class.getName()));
			converted.setSocketReadTimeout(5000);
			String reply = converted.doPost();
			assertTrue(reply, reply.contains("<reply>echo POST /order " + new String("<a/>".getBytes("UTF-16BE"), "UTF-8")));
		}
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
}
