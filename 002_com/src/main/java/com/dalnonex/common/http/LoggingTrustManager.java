/*
 * Trust manager that accepts any non-empty client or server certificate chain, logging the first
 * certificate's issuer at debug level. It throws IllegalArgumentException for a null or empty
 * chain instead of checking it.
 */
package com.dalnonex.common.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoggingTrustManager implements X509TrustManager
{
	public void checkClientTrusted(X509Certificate[] chain, String authType)
	{
		if ((chain != null) && (chain.length != 0))
		{
			if (log.isDebugEnabled())
			{
				log.debug("Trusting " + authType + " client certificate issued by " + chain[0].getIssuerDN().getName());
			}
		}
		else
		{
			throw new IllegalArgumentException("Null or zero-length chain is not allowed.");
		}
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType)
	{
		if ((chain != null) && (chain.length != 0))
		{
			if (log.isDebugEnabled())
			{
				log.debug("Trusting " + authType + " server certificate issued by " + chain[0].getIssuerDN().getName());
			}
		}
		else
		{
			throw new IllegalArgumentException("Null or zero-length chain is not allowed.");
		}
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		// A new empty array is returned on each call, so no issuers are advertised to the peer.
		return new X509Certificate[0];
	}

	// members

	private Log log = LogFactory.getLog(getClass());
}
