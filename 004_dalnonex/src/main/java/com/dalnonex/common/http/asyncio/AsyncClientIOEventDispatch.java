package com.dalnonex.common.http.asyncio;

import org.apache.http.impl.nio.DefaultClientIOEventDispatch;
import org.apache.http.nio.NHttpClientHandler;
import org.apache.http.nio.NHttpClientIOTarget;
import org.apache.http.nio.reactor.IOSession;
import org.apache.http.params.HttpParams;

/**
 * Distinct type to allow specialization of the client dispatcher. This version
 * explicitly creates an AsyncClientIOTarget when a connection is requested.
 * 
 */
public class AsyncClientIOEventDispatch extends DefaultClientIOEventDispatch {

	/**
	 * Asynchronous dispatcher for sending requests. This must wrap the client
	 * I/O handler.
	 * 
	 * @param handler the HttpHandler for the client I/O target
	 * @param params to set the buffer size, etc.
	 */
	public AsyncClientIOEventDispatch(NHttpClientHandler handler,
			HttpParams params) {
		// The handler and params are passed unchanged to DefaultClientIOEventDispatch.
		super(handler, params);
	}

	/**
	 * Create an AsyncClientIOTarget for the session.
	 * 
	 * @param iosession the IOSession to create the I/O target from
	 */
	@Override
	protected NHttpClientIOTarget createConnection(IOSession iosession) {
		// Overriding this makes every new session use AsyncClientIOTarget. The response factory,
		// buffer allocator and params still come from the superclass.
		return new AsyncClientIOTarget(iosession,
				createHttpResponseFactory(), createByteBufferAllocator(),
				params);
	}

}
