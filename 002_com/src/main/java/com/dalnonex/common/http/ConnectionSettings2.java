package com.dalnonex.common.http;

/**
 * Definitions of custom settings for the HTTP client. Connection options that
 * are handled natively by the Apache Commons HTTP client are not included
 * here.
 */
public interface ConnectionSettings2 {

	/**
	 * Provide the user-agent value for the connection.
	 *
	 * @param userAgent The new user agent setting.
	 */
	public void setUserAgent(String userAgent);

	/**
	 * Configure whether the client should request that the connection be kept
	 * alive.
	 * @param keepAlive if true, request the connection be kept alive
	 */
	public void setKeepAlive(boolean keepAlive);
}
