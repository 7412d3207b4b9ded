/*
 * Provides an SSLSocketFactory whose TLS sockets complete handshakes with any server certificate.
 * The constructor builds a "TLS" SSLContext with a single TrustAllManager and a new SecureRandom,
 * keeps that context's socket factory as the delegate, and each override forwards to it unchanged.
 * A failure while creating the context is logged and rethrown as RuntimeException, so an instance
 * always has a delegate.
 */
package com.dalnonex.common.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SSLSocket factory that accepts all peer certificates.
 */
public final class TrustAllSocketFactory extends SSLSocketFactory
{

	private Log log = LogFactory.getLog(getClass());

	private SSLSocketFactory delegate;

	public TrustAllSocketFactory ()
	{
		try {
			// a trust manager that simply trusts any certificate
			TrustManager [] trustAllManagers = new TrustManager []
			{
					new TrustAllManager()
			};

			SSLContext sslContext = SSLContext.getInstance("TLS");
			// A null key-manager argument makes the context use the provider's default key manager
			// factory, so any client certificate comes from the JVM's default key store settings.
			sslContext.init(null, trustAllManagers, new SecureRandom());

			delegate = sslContext.getSocketFactory();
		}
		catch(Exception e) {
			log.error("Exception while creating the SSL context or inner socket factory.", e);
			throw new RuntimeException(e);
		}
	}

	// These simply delegate to the inner SSLSocketFactory we created

	@Override
	public Socket createSocket (Socket socket, String host, int port, boolean autoClose) throws IOException
	{
		// Wraps an already connected plain socket in TLS for the given host and port; autoClose
		// decides whether closing the TLS socket also closes the underlying one.
		return delegate.createSocket(socket, host, port, autoClose);
	}

	@Override
	public String [] getDefaultCipherSuites()
	{
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites()
	{
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException
	{
		return delegate.createSocket();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException
	{
		return delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException
	{
		return delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException
	{
		return delegate.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return delegate.createSocket(address, port, localAddress, localPort);
	}
}
