/*
 * SSL socket factory for the older commons-httpclient API that hands every socket creation to the
 * JVM's default SSLSocketFactory. The overload taking connection parameters adds a connect
 * timeout. When the timeout is 0 it falls back to the plain four-argument call. Otherwise it
 * creates an unconnected socket, binds it locally and connects with the timeout.
 */
package com.dalnonex.common.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

/**
 * Provides an ssl socket factory that implements connection timeouts.
 */
@SuppressWarnings("deprecation")
public final class TimeoutSslSocketFactory extends SSLProtocolSocketFactory
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Socket createSocket(final String host, final int port)
	throws IOException, UnknownHostException
	{
		return newDelegateFactory().createSocket(host, port);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Socket createSocket(final String host, final int port, final InetAddress clientHost, final int clientPort)
	throws IOException, UnknownHostException
	{
		return newDelegateFactory().createSocket(host, port, clientHost, clientPort);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
	throws IOException, UnknownHostException
	{
		return newDelegateFactory().createSocket(socket, host, port, autoClose);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Socket createSocket(
		final String host,
		final int port,
		final InetAddress localAddress,
		final int localPort,
		final HttpConnectionParams params
	) throws IOException, UnknownHostException, ConnectTimeoutException
	{
		if (params == null)
		{
			throw new IllegalArgumentException("Parameters may not be null");
		}
		// A value of 0 means no limit, so the blocking overload without a timeout is used.
		int timeout = params.getConnectionTimeout();
		if (timeout == 0)
		{
			return createSocket(host, port, localAddress, localPort);
		}
		else
		{
			// The no-argument createSocket returns an unconnected socket, which lets the timeout
			// be applied to connect.
			Socket socket = newDelegateFactory().createSocket();
			try
			{
				// Name resolution happens here, before connect, so it is not bounded by the
				// timeout. A failure is still caught below and the socket closed.
				SocketAddress remoteAddr = new InetSocketAddress(InetAddress.getByName(host), port);
				SocketAddress localAddr = new InetSocketAddress(localAddress, localPort);
				// A null local address binds the wildcard address, and local port 0 picks an
				// ephemeral port.
				socket.bind(localAddr);
				socket.connect(remoteAddr, timeout);
			}
			catch (IOException e)
			{
				// Closes the bound but unconnected socket before rethrowing. An expired timeout
				// arrives as a SocketTimeoutException, not a ConnectTimeoutException.
				socket.close();
				throw e;
			}
			return socket;
		}
	}

	/**
	 * Provides the delegate socket factory.
	 * @return the delegate factory; guaranteed not {@code null}.
	 */
	private SSLSocketFactory newDelegateFactory()
	{
		return (SSLSocketFactory) SSLSocketFactory.getDefault();
	}
}
