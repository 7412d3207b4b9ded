package com.dalnonex.common.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * Provides a way to issue an HTTP DELETE with body contents.
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase
{
	/**
	 * Extends the entity-enclosing base so that a DELETE can carry a body.
	 */
	public static final String DELETE_METHOD = "DELETE";

	/** {@inheritDoc} */
	@Override
	public String getMethod()
	{
		return DELETE_METHOD;
	}

	/**
	 * Constructs a new HTTP DELETE with body contents; does nothing.
	 */
	public HttpDeleteWithBody()
	{
		/* nothing */
	}

	/**
	 * Constructs a new HTTP DELETE with body contents, using the given URI.
	 * @param uri the URI to use; must not be {@code null}.
	 */
	public HttpDeleteWithBody(String uri)
	{
		super();
		// URI.create throws IllegalArgumentException for a string that is not a valid URI.
		setURI(URI.create(uri));
	}

	/**
	 * Constructs a new HTTP DELETE with body contents, using the given URI.
	 * @param uri the URI to use; must not be {@code null}.
	 */
	public HttpDeleteWithBody(URI uri)
	{
		super();
		setURI(uri);
	}
}
