/*
 * Attaches HTTP Basic credentials to each outgoing request before any challenge arrives. process
 * reads the credentials provider, the target auth state and the target host from the HttpClient
 * execution context. applyCredentials then sets a BasicScheme on that state when it has no scheme
 * yet and the provider holds credentials for that host and port.
 */
package com.dalnonex.common.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public final class BasicAuthInterceptor implements HttpRequestInterceptor {

	public void process(final HttpRequest request, final HttpContext context) {

		CredentialsProvider credentialsProvider = (CredentialsProvider)context.getAttribute(ClientContext.CREDS_PROVIDER);

		// Target host
		AuthState targetState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
		HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

		// Apply Basic Auth credentials for this host only if no auth scheme is set yet.
		applyCredentials(credentialsProvider, targetState, targetHost);
	}

	private void applyCredentials(CredentialsProvider credentialsProvider, AuthState targetState, HttpHost targetHost) {

		// Only an empty auth state is filled. The lookup scope is host name plus the target's own
		// port, so credentials stored under another port return null and the state stays empty.
		if (targetState.getAuthScheme() == null) {
			Credentials creds = credentialsProvider.getCredentials(new AuthScope(targetHost.getHostName(), targetHost.getPort()));
			if(creds != null)
				targetState.update(new BasicScheme(), creds);
		}
	}
}
