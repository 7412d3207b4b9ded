/*
 * Carries an XFire SOAP call over Apache HttpClient 4 as a single HTTP POST. open() takes the
 * HttpClient cached on the HttpChannel under "httpClient", or on first use builds one from the
 * context's username, password, "http.timeout" and "max.connections.per.host" values, and then
 * prepares the request headers. send() buffers the message, posts it and stores the response and
 * status code. hasResponse(), getInMessage() and close() read that stored response, so open() must
 * come before send(), and send() before the rest. ClientFactory.close reads the same channel
 * property to close the client.
 */
package com.dalnonex.common.xfire;

import com.dalnonex.common.http.HttpClientConfig;
import com.dalnonex.common.http.HttpClientFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.XFireException;
import org.codehaus.xfire.XFireRuntimeException;
import org.codehaus.xfire.exchange.InMessage;
import org.codehaus.xfire.exchange.OutMessage;
import org.codehaus.xfire.transport.http.AbstractMessageSender;
import org.codehaus.xfire.transport.http.HttpChannel;
import org.codehaus.xfire.util.STAXUtils;

/**
 * HTTP Message Sender that uses HttpClient 4.
 */
public class HttpClient4MessageSender extends AbstractMessageSender
{
	private HttpClient httpClient;
	private HttpPost httpPost;
	private HttpResponse httpResponse;
	private int statusCode;
	/**
	 * Static, so client creation is serialized across every sender; without it two calls on one
	 * channel could each build and store a separate client.
	 */
	private static final Object lock = new Object();

	private Log log = LogFactory.getLog(getClass());

	public HttpClient4MessageSender(OutMessage message, MessageContext context)
	{
		super(message, context);
	}

	@SuppressWarnings("synthetic-access")
	public void open() throws IOException, XFireException
	{
		MessageContext context = getMessageContext();

		HttpChannel channel = (HttpChannel)getMessage().getChannel();

		synchronized (lock)
		{	
			httpClient = (HttpClient)channel.getProperty("httpClient");
			
			if (httpClient == null)
			{
				String user = (String)context.getContextualProperty("username");
				String password = (String)context.getContextualProperty("password");
				
				// Stays -1 when "http.timeout" is absent or blank; "30000" parses to 30000, and a
				// non-numeric value throws NumberFormatException.
				int socketTimeout = -1;
				String socketTimeoutString = (String)(context.getContextualProperty("http.timeout"));
				if (socketTimeoutString != null && socketTimeoutString.trim().length() > 0)
				{
					socketTimeout = Integer.parseInt(socketTimeoutString);
				}
				
				// Defaults to 0 when the limit property is absent or blank.
				int connectionsPerHost = 0;
				String connectionsPerHostString = (String) (context.getContextualProperty("max.connections.per.host"));
				if (connectionsPerHostString != null && connectionsPerHostString.trim().length() > 0)
				{
					connectionsPerHost = Integer.parseInt(connectionsPerHostString);
				}

				URL url = new URL(getUri());
				httpClient = HttpClientFactory.create(url,
					new HttpClientConfig().
						userName(user).
						password(password).
						socketTimeout(socketTimeout).
						maxConnectionsPerHost(connectionsPerHost));
				
				// Later senders on this channel reuse this client instead of building their own.
				channel.setProperty("httpClient", httpClient);
			}
		}

		//Create the HTTP request.
		httpPost = new HttpPost(getUri());
	
		if (getSoapAction() != null)
		{
			httpPost.addHeader("SOAPAction", getQuotedSoapAction());
		}
	
		httpPost.addHeader("Content-Type", HttpChannel.getSoapMimeType(getMessage(), true));
	}

	public void send() throws IOException, XFireException
	{
		// Write the message on the HTTP request.
		OutMessage message = getMessage();
		MessageContext context = getMessageContext();

		// Buffer the message without attachments before sending it.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Writing into a byte array first gives the ByteArrayEntity a fixed length; attachments
		// are not written.
		HttpChannel.writeWithoutAttachments(context, message, bos);
		
		ByteArrayEntity entity = new ByteArrayEntity(bos.toByteArray());
		httpPost.setEntity(entity);

		httpResponse = httpClient.execute(httpPost);
		statusCode = httpResponse.getStatusLine().getStatusCode();
	}

	public boolean hasResponse()
	{
		// A 302 redirect is reported as a failure instead of being followed or parsed.
		if (statusCode == 302)
		{
			throw new XFireRuntimeException("Server returned error code = " + getStatusCode() + " for URI : " + getUri()
			                + ". Check server logs for details");
		}

		Header contentTypeHeader = httpResponse.getFirstHeader("Content-Type");
		
		// A reply without a non-blank Content-Type header, such as a 200 with no such header,
		// counts as having no body to read.
		return contentTypeHeader != null && contentTypeHeader.getValue() != null 
				&& contentTypeHeader.getValue().trim().length() > 0;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public InMessage getInMessage() throws IOException
	{
		HttpEntity entity = httpResponse.getEntity();
		InputStream in = entity.getContent();

		return new InMessage(STAXUtils.createXMLStreamReader(in, getEncoding(), getMessageContext()), getUri());
	}

	public void close() throws XFireException
	{
		try
		{
			if (httpResponse != null)
			{
				// Consuming the entity reads its stream to the end so HttpClient can release the
				// connection for reuse; this is skipped when send() never stored a response.
				EntityUtils.consume(httpResponse.getEntity());
			}
		}
		catch (IOException e)
		{
			log.error("Failed to consume HTTP response.", e);
		}
	}
	
}
