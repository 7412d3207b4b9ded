/*
 * Starts a com.sun.net.httpserver server on a loopback port the system picks, and routes every
 * path to one handler, so tests need only getPort and close. For TLS the key store is loaded from
 * the classpath and handed to a KeyManagerFactory that supplies the server's key. The handler
 * reads the whole request body before answering, checks the Basic header on /auth paths, and
 * builds the reply in memory so its exact, possibly compressed, length can be sent with the
 * headers. lastHeaders is volatile because the handler runs on the server's threads while tests
 * read it from their own.
 */
package com.dalnonex.common.http;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * An HTTP (or HTTPS, with loopback.p12) server on 127.0.0.1 for the HTTP tests. Every path
 * answers "echo METHOD URI BODY"; /gzip and /deflate answer that compressed; /auth asks for
 * Basic credentials user:secret first. Keeps the last request's headers.
 */
public class LoopbackServer implements AutoCloseable
{
	public static final String STORE = "/com/dalnonex/common/http/loopback.p12";
	public static final char[] PASSWORD = "changeit".toCharArray();

	private final HttpServer server;
	public volatile Headers lastHeaders;

	public LoopbackServer(boolean tls) throws Exception
	{
		// Port 0 lets the system choose a free port; getPort reads back the bound one.
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", 0);
		if (tls)
		{
			HttpsServer https = HttpsServer.create(address, 0);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore(), PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			// Null trust managers and a null random source make the context use the JSSE defaults.
			context.init(kmf.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(context));
			server = https;
		}
		else
		{
			server = HttpServer.create(address, 0);
		}
		// The root context matches every path, so this one handler serves /auth, /gzip, /deflate
		// and everything else.
		server.createContext("/", this::handle);
		server.start();
	}

	public static KeyStore keyStore() throws Exception
	{
		KeyStore store = KeyStore.getInstance("PKCS12");
		// A missing resource gives a null stream, which KeyStore.load takes as a request for an
		// empty store.
		try (InputStream in = LoopbackServer.class.getResourceAsStream(STORE))
		{
			store.load(in, PASSWORD);
		}
		return store;
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		lastHeaders = exchange.getRequestHeaders();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		// Collects the whole request body so it can be echoed after the method and URI.
		for (int n; (n = in.read(buffer)) > 0;)
		{
			body.write(buffer, 0, n);
		}
		String path = exchange.getRequestURI().getPath();
		// The expected header is rebuilt for each request; a missing header or any other
		// credentials on an /auth path gets the challenge.
		String basic = "Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes("UTF-8"));
		if (path.startsWith("/auth") && !basic.equals(exchange.getRequestHeaders().getFirst("Authorization")))
		{
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"loopback\"");
			// A length of -1 sends the 401 with no body.
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		}
		// The request URI includes its query, so tests can check query parameters in the echo; a
		// request with no body leaves a trailing space.
		String text = "echo " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputStream encoder = out;
		if (path.startsWith("/gzip"))
		{
			encoder = new GZIPOutputStream(out);
			exchange.getResponseHeaders().add("Content-Encoding", "gzip");
		}
		else if (path.startsWith("/deflate"))
		{
			encoder = new DeflaterOutputStream(out);
			exchange.getResponseHeaders().add("Content-Encoding", "deflate");
		}
		encoder.write(text.getBytes("UTF-8"));
		// Closing the encoder writes the gzip or deflate trailer, so out.size() is the final
		// length; on plain paths it closes the ByteArrayOutputStream, which has no effect.
		encoder.close();
		exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
		// Giving the exact size sends a fixed-length reply instead of a chunked one.
		exchange.sendResponseHeaders(200, out.size());
		exchange.getResponseBody().write(out.toByteArray());
		exchange.close();
	}

	@Override
	public void close()
	{
		// A delay of 0 stops the server at once, without waiting for exchanges still in progress.
		server.stop(0);
	}
}
