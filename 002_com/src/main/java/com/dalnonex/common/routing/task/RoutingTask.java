/*
 * Forwards an incoming servlet request to another server or location of the cluster, or passes it
 * down the local filter chain. runRouting reads place, repository, confirmation and routing data
 * from RequestContext and waits on executeAsync. executeRemotely resolves a destination URL from
 * the server list and rebuilds the request with the incoming path and query. It copies the headers
 * that are not reserved, sends the request with an HTTP client, and copies status, locale, headers
 * and body back into the servlet response. executeLocally instead hands the request and response
 * to the next filter.
 */
package com.dalnonex.common.routing.task;

import com.dalnonex.common.call.AbstractCommand;
import com.dalnonex.common.http.HttpClientFactory;
import com.dalnonex.common.intercom.IntercomRouter;
import com.dalnonex.common.intercom.RequestContext;
import com.dalnonex.common.maestro.webservice.PlaceInformation;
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

public class RoutingTask extends AbstractCommand<Void>
{
	protected Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Names are stored and compared in lower case; a header named here is skipped both among the
	 * command's own headers and among the incoming ones, so an incoming X-Route-Trace, matching
	 * x-route-trace, is not copied onto the outgoing request.
	 */
	public static final Set<String> reservedHeaders = new HashSet<String>();
    static 
    {
        reservedHeaders.add("X-Repository-Username".toLowerCase());
        reservedHeaders.add("X-Repository-Password".toLowerCase());
        reservedHeaders.add("X-Repository-Token".toLowerCase());
        reservedHeaders.add("X-Repository-Url".toLowerCase());
        reservedHeaders.add("X-ServerList-Version".toLowerCase());
        reservedHeaders.add("X-Route-Trace".toLowerCase());
        reservedHeaders.add("X-Route-Dest-Type".toLowerCase());
        reservedHeaders.add("X-Route-Dest-Id".toLowerCase());
        
        // The outgoing entity supplies its own length and encoding, and HttpClient rejects a
        // request that already carries Content-Length or Transfer-Encoding.
        reservedHeaders.add("content-length");
        reservedHeaders.add("transfer-encoding");
    }
    
	/**
	 * Captured at construction and used by both execution paths; executeRemotely casts them to
	 * their HTTP forms, so they must be HTTP request and response objects.
	 */
	ServletRequest request;
	ServletResponse response;
	FilterChain chain;
	
	public RoutingTask(final ServletRequest request, final ServletResponse response,
        final FilterChain chain)
	{
		this.request = request;
		this.response = response;
		this.chain = chain;
	}
	
	public Void runRouting() throws Exception {
		final PlaceInformation place = RequestContext.getPlaceInformation();
		final RoutingInformation routing = RequestContext.getRoutingInformation();
		
		// Blocks on get() until the asynchronous run completes; runRouting always returns null.
		executeAsync(place, RequestContext.getRepositoryInformation(), RequestContext.getConfirmationId(), routing).get();
	        
        return null;
	}
	
	@Override
	protected boolean requiresConfirmation() {
		return false;
	}

	@Override
	protected Void executeRemotely() throws Exception {
        HttpServletRequest   httpRequest  = (HttpServletRequest)request;
        HttpServletResponse httpResponse = (HttpServletResponse)response;
        
        ServerList cluster = IntercomRouter.getInstance().getServerList();
		try {
			String dest = null;
            // The destination type decides the lookup: a server ID is resolved among servers, a
            // location ID among locations.
            final long destinationId = requestRouting.getCallDestinationID();
			switch (requestRouting.getCallDestinationType()) {
			case SERVER: {
                final ServerInfo info = cluster.getServerByID(destinationId);
				// A server at this location is reached through its internal URL, any other through
				// its external URL.
				if (info.isAtThisLocation())
					dest = info.getInternalUrl();
				else
					dest = info.getExternalUrl();
			}
				break;
			case LOCATION: {
				final LocationInfo info = cluster.getLocationByID(destinationId);
				// Same rule for locations: the internal URL only when the ID equals this
				// location's ID.
				if (cluster.getIDOfThisLocation() == info.getID())
					dest = info.getInternalUrl();
				else
					dest = info.getExternalUrl();
			}
				break;
			default:
					break;
			}
			
			URL parsed = new URL(dest);
			
			String host = parsed.getHost();
			int port = parsed.getPort();
			
			String path = httpRequest.getRequestURI();
			
			if (httpRequest.getQueryString() != null) {
				path += "?" + httpRequest.getQueryString();
			}
			
			// Scheme, host and port come from the destination; path and query come from the
			// incoming request. A port of -1 means the scheme's default.
			URL url = new URL(parsed.getProtocol(), host, port, path);
			
                        log.info("URL=" + url);
                        
			HttpRequestBase req = null;
			
			// Only POST and GET are forwarded. A POST body streams straight from the incoming
			// input stream with the declared content length. Any other method raises a
			// ServletException, which the catch below wraps again.
			if ("POST".equalsIgnoreCase(httpRequest.getMethod())) {
				req = new HttpPost(url.toExternalForm());
				((HttpPost)req).setEntity(new InputStreamEntity(httpRequest.getInputStream(), httpRequest.getContentLength()));
			} else if ("GET".equalsIgnoreCase(httpRequest.getMethod())) {
				req = new HttpGet(url.toExternalForm());
			} else {
				throw new ServletException("Unsupported Operation: " + httpRequest.getMethod());
			}
			
			
			// Add the command's own headers
			for (Header h : createHeaders()) {
				// Command headers are added first, so on the outgoing request they come before any
				// incoming header of the same name.
				if (reservedHeaders.contains(h.getName().toLowerCase())) 
					continue;
				
				req.addHeader(h);
			}
			
			// Copy the incoming request headers
			Enumeration<String> hdrs = httpRequest.getHeaderNames();
			while (hdrs.hasMoreElements()) {
				String h = hdrs.nextElement();
				if (reservedHeaders.contains(h.toLowerCase()))
					continue;
				// getHeader yields the first value of each named incoming header.
				req.addHeader(h, httpRequest.getHeader(h));
			}
			
			// execute blocks until the remote reply arrives.
			HttpResponse response = HttpClientFactory.create(url, null, null, null, -1).execute(req);
			
			
			// Status and locale are set before the body is written, because a servlet response can
			// no longer change them once its body is committed.
			httpResponse.setStatus(response.getStatusLine().getStatusCode());
			httpResponse.setLocale(response.getLocale());
			
			// copy all the headers over
			Header[] headers = response.getAllHeaders();
			// addHeader keeps every value of a header repeated in the reply.
			for (Header header : headers) {
				httpResponse.addHeader(header.getName(), header.getValue());
			}

			// A reply without an entity, such as a 204, writes no body and skips the flush.
			if (response.getEntity() != null) {
				response.getEntity().writeTo(httpResponse.getOutputStream());
				httpResponse.flushBuffer();
			}

			return null;
		} catch (Throwable e) {
			throw new ServletException("Unable to route request."  + e.getMessage());
		}
	}
	
	/**
	 * Passes the request on down the filter chain
	 */
	@Override
	protected Void executeLocally() throws Exception {
		 // Uses the request and response given at construction, unchanged.
		 chain.doFilter(request, response);
		return null;
	}

	@Override
	protected boolean isRetryable(Throwable throwable) {
		// Every failure counts as retryable.
		return true;
	}
	
	
}
