/*
 * Implements an X509 trust manager that accepts every certificate chain. The two-argument checks
 * refuse only a null or empty chain and otherwise just log the first certificate's issuer at debug
 * level. The Socket and SSLEngine variants do nothing. getAcceptedIssuers reports no issuers, and
 * TrustAllSocketFactory installs this class in its TLS context.
 */
package com.dalnonex.common.http;

import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TrustAllManager extends X509ExtendedTrustManager
{

	private Log log = LogFactory.getLog(getClass());

	@Override
	public void checkClientTrusted(X509Certificate [] chain, String authType)
	{
		// A null or empty chain is the only refusal, as an unchecked IllegalArgumentException.
		// chain[0] is the peer's own certificate, whose issuer name is logged.
		if (chain == null || chain.length == 0) {
			throw new IllegalArgumentException("Null or zero-length chain is not allowed.");
		}

		if (log.isDebugEnabled()) {
			log.debug("Trusting " + authType + " client certificate issued by " + chain [0].getIssuerDN().getName());
		}
	}

	/**
	 * JSSE calls these Socket and SSLEngine variants of an X509ExtendedTrustManager, so in
	 * handshakes even the empty-chain test and logging are skipped.
	 */
	@Override
	public void checkClientTrusted (X509Certificate [] chain, String authType, Socket socket) throws CertificateException
	{
		// no-op
	}

	@Override
	public void checkClientTrusted (X509Certificate [] chain, String authType, SSLEngine engine) throws CertificateException
	{
		// no-op
	}

	@Override
	public void checkServerTrusted(X509Certificate [] chain, String authType)
	{
		if (chain == null || chain.length == 0) {
			throw new IllegalArgumentException("Null or zero-length chain is not allowed.");
		}

		if (log.isDebugEnabled()) {
			log.debug("Trusting " + authType + " server certificate issued by " + chain [0].getIssuerDN().getName());
		}
	}

	@Override
	public void checkServerTrusted (X509Certificate [] chain, String authType, Socket socket) throws CertificateException
	{
		// no-op
	}

	@Override
	public void checkServerTrusted (X509Certificate [] chain, String authType, SSLEngine engine) throws CertificateException
	{
		// no-op
	}

	@Override
	public X509Certificate [] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}
}
