/*
 * SSLSocketFactory that builds its own TLS context in the constructor and forwards every socket
 * and cipher-suite call to that context's factory, so a connection manager can take it wherever an
 * SSLSocketFactory is expected. The delegate is set only in the constructor and never changed. If
 * construction fails, no instance exists, so every method can rely on the delegate. How the
 * resulting sockets judge server certificates is decided by LoggingTrustManager.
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
 * This class allows a connection-manager to be configured with an SSL
 * socket-factory that will deal with nasty certificates.
 */
public final class TrustAllSocketFactory extends SSLSocketFactory
{
	// //////////////////////////////////////////////////////////////////////////
	// Member Variables
	// //////////////////////////////////////////////////////////////////////////

	private Log log = LogFactory.getLog(getClass());

	/**
	 * Factory from the TLS context built in the constructor; each override below forwards to it
	 * unchanged.
	 */
	private SSLSocketFactory delegate;

	// //////////////////////////////////////////////////////////////////////////
	// Constructors
	// //////////////////////////////////////////////////////////////////////////

	public TrustAllSocketFactory()
	{
		try
		{
			SSLContext sslCtx = SSLContext.getInstance("TLS");
			TrustManager[] trustOnly = new TrustManager[]
				{ new LoggingTrustManager() };

			// Null key managers let the JDK fall back to its default key manager source, the only
			// trust manager is LoggingTrustManager, and a new SecureRandom seeds the context.
			sslCtx.init(null, trustOnly, new SecureRandom());
			this.delegate = sslCtx.getSocketFactory();
		}
		catch (Exception ex)
		{
			log.error("Exception while creating the SSL context or inner socket factory.", ex);
			// Any failure, such as TLS being unavailable or init rejecting the managers, is logged
			// and rethrown unchecked, so the constructor either sets a usable delegate or produces
			// no object.
			throw new RuntimeException(ex);
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// Public Methods
	// //////////////////////////////////////////////////////////////////////////

	// Every method is delegated to the inner socket factory.
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
		throws java.io.IOException
	{
		return delegate.createSocket(socket, host, port, autoClose);
	}

	public String[] getDefaultCipherSuites()
	{
		return delegate.getDefaultCipherSuites();
	}

	public String[] getSupportedCipherSuites()
	{
		return delegate.getSupportedCipherSuites();
	}

	public Socket createSocket() throws IOException
	{
		return delegate.createSocket();
	}

	public Socket createSocket(String s, int i) throws IOException, UnknownHostException
	{
		return delegate.createSocket(s, i);
	}

	public Socket createSocket(InetAddress inetaddress, int i) throws IOException
	{
		return delegate.createSocket(inetaddress, i);
	}

	public Socket createSocket(String s, int i, InetAddress inetaddress, int j) throws IOException, UnknownHostException
	{
		return delegate.createSocket(s, i, inetaddress, j);
	}

	public Socket createSocket(InetAddress inetaddress, int i, InetAddress inetaddress1, int j) throws IOException
	{
		return delegate.createSocket(inetaddress, i, inetaddress1, j);
	}
}
