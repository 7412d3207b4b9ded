/*
 * Sets up Basic authentication before any challenge arrives. process reads the credentials
 * provider, the target auth state and the target host from the execution context and passes them
 * to applyBasicCredentials. That helper installs a Basic scheme with the credentials found for
 * that host and port, but only when no scheme has been chosen yet.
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

public final class BasicCredentialsInterceptor implements HttpRequestInterceptor {
        
    public void process(
            final HttpRequest request, 
            final HttpContext context) {

        // The helper dereferences all three attributes without null checks, so each must be set in
        // the context before this interceptor runs.
        CredentialsProvider credentialsProvider = (CredentialsProvider) context.getAttribute(
                ClientContext.CREDS_PROVIDER);
        AuthState authState = (AuthState) context.getAttribute(
                ClientContext.TARGET_AUTH_STATE);
        HttpHost targetHost = (HttpHost) context.getAttribute(
                ExecutionContext.HTTP_TARGET_HOST);
        
        applyBasicCredentials(credentialsProvider, authState, targetHost);
    }
    
    private void applyBasicCredentials(
            final CredentialsProvider credentialsProvider,
            final AuthState authState,
            final HttpHost targetHost) {
        // A scheme that is already chosen is left untouched, so this never replaces one set
        // earlier.
        if (authState.getAuthScheme() == null) {
            Credentials creds = credentialsProvider.getCredentials(
                    new AuthScope(
                            targetHost.getHostName(), 
                            targetHost.getPort()));
            // With no credentials for this host and port, the auth state stays empty and the
            // request goes out unauthenticated.
            if (creds != null) {
                authState.setAuthScheme(new BasicScheme());
                authState.setCredentials(creds);
            }
        }
    }   
}
