/*
 * Forwards a servlet request either to the next filter in the local chain or, over HTTP, to a
 * server or location named by the task's routing information. routeRequest gathers place,
 * repository, header and routing data from RequestContext, submits them through the RoutedTask
 * base and waits for the outcome. invokeRemote picks the target URL and rebuilds the request on it
 * with the incoming path, query, body and filtered headers. It runs that request with an
 * HttpClient and copies status, locale, headers and body into the servlet response. invokeLocal
 * passes the untouched request and response down the filter chain.
 */
package com.dalnonex.common.routing.proxy;

import com.dalnonex.common.cluster.RequestContext;
import com.dalnonex.common.cluster.ServiceLocator;
import com.dalnonex.common.http.HttpClientFactory;
import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.routing.RoutedTask;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.ws.RoutingInformation;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;

public class RoutingTask extends RoutedTask<Void>
{
	protected Log log = LogFactory.getLog(getClass());
    /**
     * Holds lower-cased header names that are never copied onto the proxied request. Incoming
     * names are lower-cased before lookup, so matching ignores case. Content-length and
     * transfer-encoding are left out because HttpClient sets them from the entity and rejects a
     * duplicate.
     */
    public static final Set<String> skipHeaders;

    static
    {
        skipHeaders = new HashSet<String>();
        skipHeaders.add("X-Repository-Username".toLowerCase());
        skipHeaders.add("X-Repository-Password".toLowerCase());
        skipHeaders.add("X-Repository-Token".toLowerCase());
        skipHeaders.add("X-Repository-Url".toLowerCase());
        skipHeaders.add("X-ServerList-Version".toLowerCase());
        skipHeaders.add("X-Route-Trace".toLowerCase());
        skipHeaders.add("X-Route-Dest-Type".toLowerCase());
        skipHeaders.add("X-Route-Dest-Id".toLowerCase());
        skipHeaders.add("content-length");
        skipHeaders.add("transfer-encoding");
    }

    /**
     * Request, response and chain are captured at construction so invokeRemote and invokeLocal can
     * act on them after submission.
     */
    ServletRequest request;
    ServletResponse response;
    FilterChain chain;

    public RoutingTask(ServletRequest request, ServletResponse response, FilterChain chain)
    {
        this.request = request;
        this.response = response;
        this.chain = chain;
    }

    public Void routeRequest() throws Exception
    {
        PlaceInformation placeinfo = RequestContext.getPlaceInformation();
        RoutingInformation routeinfo = RequestContext.getRoutingInformation();
        // Blocks on get(), so routeRequest returns only after the task has finished.
        submit(placeinfo, RequestContext.getRepositoryInformation(), RequestContext.getRequestHeaders(), routeinfo).get();
        return null;
    }

    protected boolean isPrivileged()
    {
        return false;
    }

    protected Void invokeRemote() throws Exception
    {
        // These casts sit outside the try, so a non-HTTP request fails with ClassCastException
        // rather than the wrapped ServletException below.
        HttpServletRequest httpServletRequest = (HttpServletRequest)this.request;
        HttpServletResponse httpServletResponse = (HttpServletResponse)this.response;
        ServerList serverlist = ServiceLocator.getInstance().getServerList();
        try
        {
            String routerequrl = null;
            long destid = this.routingInformation.getCallDestinationID();
            // Uses the internal URL when the destination is at this location and the external one
            // otherwise. A destination type other than SERVER or LOCATION leaves routerequrl null,
            // so new URL throws and the catch below reports it.
            switch (this.routingInformation.getCallDestinationType())
            {
                case SERVER:
                    ServerInfo server = serverlist.getServerByID(destid);
                    if (server.isAtThisLocation())
                        routerequrl = server.getInternalUrl();
                    else
                        routerequrl = server.getExternalUrl();
                    break;

                case LOCATION:
                    LocationInfo location = serverlist.getLocationByID(destid);
                    if (serverlist.getIDOfThisLocation() == location.getID())
                        routerequrl = location.getInternalUrl();
                    else
                        routerequrl = location.getExternalUrl();
                    break;
            }
            URL url = new URL(routerequrl);
            URL connurl;
            String host = url.getHost();
            int port = url.getPort();
            String path = httpServletRequest.getRequestURI();
            if (httpServletRequest.getQueryString() != null)
                path += "?"+httpServletRequest.getQueryString();
            connurl = new URL(url.getProtocol(), host, port, path);
            this.log.info("URL=" + connurl);
            HttpRequestBase httpRequestBase = null;
            if ("POST".equalsIgnoreCase(httpServletRequest.getMethod()))
            {
                HttpPost httpPost = new HttpPost(connurl.toExternalForm());
                // The body is streamed, not buffered; getContentLength is -1 when the client sent
                // no length.
                InputStreamEntity entity = new InputStreamEntity(httpServletRequest.getInputStream(), httpServletRequest.getContentLength());
                httpPost.setEntity(entity);
                httpRequestBase = httpPost;
            }
            else
            if ("GET".equalsIgnoreCase(httpServletRequest.getMethod()))
            {
                HttpGet httpGet = new HttpGet(connurl.toExternalForm());
                httpRequestBase = httpGet;
            }
            else
            {
                // Thrown inside the try, so it is wrapped again: a PUT ends as "Unable to route
                // request.Unsupported Operation: PUT".
                throw new ServletException((new StringBuilder()).append("Unsupported Operation: ").append(httpServletRequest.getMethod()).toString());
            }
            // Headers from getForwardHeaders are added before the incoming request's own headers;
            // addHeader appends, so a name present in both is sent twice.
            Header forwardHeaders[] = getForwardHeaders();
            for (int i = 0; i < forwardHeaders.length; i++)
            {
                Header info = forwardHeaders[i];
                if (!skipHeaders.contains(info.getName().toLowerCase()))
                    httpRequestBase.addHeader(info);
            }

            for (Enumeration headernames = httpServletRequest.getHeaderNames(); headernames.hasMoreElements();)
            {
                String reqheader = (String)headernames.nextElement();
                if (!skipHeaders.contains(reqheader.toLowerCase()))
                    httpRequestBase.addHeader(reqheader, httpServletRequest.getHeader(reqheader));
            }

            // A new client is built for every proxied call.
            HttpResponse httpResponse = HttpClientFactory.createHttpClient(connurl, null, null, null, -1).execute(httpRequestBase);
            httpServletResponse.setStatus(httpResponse.getStatusLine().getStatusCode());
            httpServletResponse.setLocale(httpResponse.getLocale());
            Header responseHeaders[] = httpResponse.getAllHeaders();
            for (int j = 0; j < responseHeaders.length; j++)
            {
                Header respheader = responseHeaders[j];
                // Upstream headers are added without the skipHeaders filter.
                httpServletResponse.addHeader(respheader.getName(), respheader.getValue());
            }

            // Without an entity no body is written and the response is not flushed here.
            if (httpResponse.getEntity() != null)
            {
                httpResponse.getEntity().writeTo(httpServletResponse.getOutputStream());
                httpServletResponse.flushBuffer();
            }
        }
        catch (Throwable ex)
        {
            // Any Throwable, Errors included, becomes a ServletException carrying only the message
            // and no cause.
            throw new ServletException((new StringBuilder()).append("Unable to route request.").append(ex.getMessage()).toString());
        }
        return null;
    }

    protected Void invokeLocal() throws Exception
    {
        // Local handling continues the servlet filter chain with the original request and response
        // objects.
        this.chain.doFilter(this.request, this.response);
        return null;
    }
	/**
	 * Every Throwable is reported as retryable.
	 */
	protected boolean shouldRetry(Throwable t) {
		return true;
	}
}
