package com.dalnonex.common.http.syncio;

/**
 * Names of the HttpContext attributes that the timed connection classes set for each request.
 */
public final class ContextKeys {
	/** The InetAddress the request was sent to. */
	public static final String REMOTE_ADDRESS = ContextKeys.class.getName() + ".remoteAddress";
	/** The InetAddress[] that the host name resolved to, when a new connection was opened. */
	public static final String RESOLVED_ADDRESSES = ContextKeys.class.getName() + ".resolvedAddresses";
	/** The time in milliseconds (Long) spent resolving the host name, when a new connection was opened. */
	public static final String RESOLVE_TIME = ContextKeys.class.getName() + ".resolveTime";

	private ContextKeys() {
	}
}
