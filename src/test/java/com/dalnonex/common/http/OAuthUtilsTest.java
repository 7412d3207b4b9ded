/*
 * Sends a GET through SyncHttpRequest with OAuth enabled to a plain LoopbackServer; since the echo
 * repeats the request URI as received, the OAuth parameters are checked as they arrived in the
 * query. It then checks OAuthUtils.stripOAuthParams and parseTokenResponse on literal form and
 * JSON token bodies.
 */
package com.dalnonex.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.http.syncio.PooledConnectionManager;
import com.dalnonex.common.http.syncio.SyncHttpRequest;

import java.util.Map;

import org.junit.Test;

/**
 * W14: a request signed with OAuth 1.0a on its way to a server on loopback, and the token
 * responses (form and JSON) read back.
 */
public class OAuthUtilsTest
{
	@Test
	public void signsRequestAndParsesTokens() throws Exception
	{
		try (LoopbackServer server = new LoopbackServer(false))
		{
			SyncHttpRequest request = new SyncHttpRequest("localhost", "/request_token?scope=all&oauth_nonce=old", server.getPort(), null, "", null);
			// PLAINTEXT makes the signature the consumer secret, then an encoded ampersand, then
			// an empty token secret, which is why the echo is expected to hold secret1%26.
			request.setUseOAuth("key1", "secret1", null, "PLAINTEXT", null, 0, null, null, false, null, null, null);
			request.constructRequestAndHeaders("GET", false);
			PooledConnectionManager pool = new PooledConnectionManager(2, 2, 5000, 5000, 5000);
			String response = request.sendRequest("GET", null, null, pool);
			// The pool serves only this one request; the assertions below work on the returned
			// string alone.
			pool.shutdown();
			assertTrue(response, response.contains("echo GET /request_token?scope=all&"));
			assertTrue(response, response.contains("oauth_consumer_key=key1"));
			assertTrue(response, response.contains("oauth_signature=secret1%26"));
			// The caller's own oauth_nonce in the path has to be replaced, not sent beside the
			// generated one.
			assertTrue(response, !response.contains("oauth_nonce=old"));
		}
		// The oauth_ parameters on both sides of scope are dropped together with their ampersands.
		assertEquals("scope=all", OAuthUtils.stripOAuthParams("oauth_token=t&scope=all&oauth_signature=s"));

		Map<String, String> form = OAuthUtils.parseTokenResponse("text/plain",
				"oauth_token=abc&oauth_token_secret=def&oauth_callback_confirmed=true");
		assertEquals("abc", form.get("oauth_token"));
		assertEquals("def", form.get("oauth_token_secret"));
		assertEquals("true", form.get("oauth_callback_confirmed"));
		// The content type carries a charset parameter, and JSON parsing is still expected.
		Map<String, String> json = OAuthUtils.parseTokenResponse("application/json; charset=utf-8",
				"{\"oauth_token\":\"ghi\",\"oauth_token_secret\":\"jkl\"}");
		assertEquals("ghi", json.get("oauth_token"));
		assertEquals("jkl", json.get("oauth_token_secret"));
	}
}
