/*
 * Accepts every host name for any TLS session by always returning true, so the host name is never
 * checked against the certificate.
 */
package com.dalnonex.common.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class AllowAllHostnameVerifier implements HostnameVerifier
{
	public boolean verify(String aHostName, SSLSession aSSLSession)
	{
		return true;
	}
}
