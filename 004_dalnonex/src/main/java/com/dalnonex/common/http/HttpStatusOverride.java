/*
 * Redirect strategy that follows only the status codes given at construction. isRedirected ignores
 * the request method and any default redirect rules and answers purely by code membership.
 * getRedirect then builds a fresh request of the same method, aimed at the location the parent
 * class resolves. It carries the original entity over when both requests can hold one.
 */
package com.dalnonex.common.http;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.protocol.HttpContext;

/**
 * Provides a way to explicitly state which status codes should be redirected.
 *
 * @see org.apache.http.impl.client.DefaultRedirectStrategy
 */
public final class HttpStatusOverride extends DefaultRedirectStrategy
{
	/**
	 * Kept as passed. Constructing with no codes yields an empty array, so no response is ever
	 * redirected.
	 */
	private final int [] statusCodes;

	/**
	 * Construct a new HttpStatusOverride instance.
	 * @param _statusCodes the status codes to override.
	 */
	public HttpStatusOverride(final int... _statusCodes)
	{
		this.statusCodes = _statusCodes;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isRedirected(final HttpRequest request, final HttpResponse response, final HttpContext context)
	throws ProtocolException
	{
		final int statusCode = response.getStatusLine().getStatusCode();
		// Linear scan. With codes {301, 307}, a 307 response returns true and a 302 returns false.
		for (final int code: statusCodes)
		{
			if (statusCode == code)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public HttpUriRequest getRedirect(final HttpRequest request, final HttpResponse response, final HttpContext context)
	throws ProtocolException
	{
		
		// The parent resolves the Location header against the request and throws ProtocolException
		// when the header is absent.
		final URI uri = getLocationURI(request, response, context);
		final String method = request.getRequestLine().getMethod();
		final HttpUriRequest redirect;
		// Methods are compared case-insensitively. Any method other than these five, such as
		// OPTIONS or PATCH, throws IllegalArgumentException instead of redirecting.
		if (method.equalsIgnoreCase(HttpHead.METHOD_NAME))
		{
			redirect = new HttpHead(uri);
		}
		else if (method.equalsIgnoreCase(HttpGet.METHOD_NAME))
		{
			redirect = new HttpGet(uri);
		}
		else if (method.equalsIgnoreCase(HttpPost.METHOD_NAME))
		{
			redirect = new HttpPost(uri);
		}
		else if (method.equalsIgnoreCase(HttpPut.METHOD_NAME))
		{
			redirect = new HttpPut(uri);
		}
		else if (method.equalsIgnoreCase(HttpDelete.METHOD_NAME))
		{
			redirect = new HttpDelete(uri);
		}
		else
		{
			throw new IllegalArgumentException("Un-recognized request method: " + method);
		}

		// Copy request body
		if (request instanceof HttpEntityEnclosingRequest && redirect instanceof HttpEntityEnclosingRequest)
		{
			// Of the requests built above, only HttpPost and HttpPut can carry an entity. A DELETE
			// sent with a body is therefore redirected as a plain HttpDelete without it. The same
			// entity object is handed to the new request, not copied.
			final HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
			((HttpEntityEnclosingRequest) redirect).setEntity(entity);
		}
		return redirect;
	}
}
