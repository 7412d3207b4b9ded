/*
 * Builds an Apache HttpClient for a query connection. It derives a root URL from the connection's
 * scheme, server and port, and hands that URL, the socket timeout and the connection limit to the
 * shared client factory. It then replaces the default user-agent and target-host request
 * interceptors with an AwsRequestInterceptor.
 */
package com.dalnonex.common.aws;

import com.dalnonex.common.http.HttpClientFactory;
import com.xerox.amazonws.common.AWSQueryConnection;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;

public final class AwsHttpClientFactory
{
    private AwsHttpClientFactory()
    {
    }
    
    public static HttpClient createHttpClient(AWSQueryConnection connection, boolean relaxedHostnameVerification)
    {
        URL url;
        
        try 
        {
            url = new URL(connection.isSecure() ? "https" : "http", connection.getServer(), connection.getPort(), "/");
        } 
        catch (MalformedURLException e) 
        {
            // A MalformedURLException is rethrown unchecked, so callers need not declare it.
            throw new RuntimeException(e);
        }
        
        HttpClientFactory factory = new HttpClientFactory(url, null, null, null, 
            connection.getSoTimeout(), connection.getMaxConnections());
        factory.setRelaxedHostnameVerification(relaxedHostnameVerification);
        // The cast requires the factory to return a DefaultHttpClient, because the interceptor
        // removal and addition calls below are not on the HttpClient interface.
        DefaultHttpClient httpClient = (DefaultHttpClient) factory.createClient();
        
        // remove the default user agent and target host interceptors
        httpClient.removeRequestInterceptorByClass(RequestUserAgent.class);
        httpClient.removeRequestInterceptorByClass(RequestTargetHost.class);
        
        // add our own request interceptor
        httpClient.addRequestInterceptor(new AwsRequestInterceptor());
        
        return httpClient;
    }
}
