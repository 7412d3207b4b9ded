/*
 * Posts SOAP requests for XFire through the Apache HTTP client 4 API. The calls must come in the
 * order open, send, then hasResponse, getInMessage and close. open builds the POST, send fills its
 * body and stores the response and status code, and the later calls read those fields. The
 * HttpClient is created once per HttpChannel and kept as the channel's httpClient property, where
 * ClientFactory.close later shuts its connection manager down.
 */
package com.dalnonex.common.xfire;

import com.dalnonex.common.http.HttpClientFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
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
 * This implementation of the AbstractMessageSender sends messages using the Apache HTTP Client API v4.
 */
public class HttpClient4MessageSender
  extends AbstractMessageSender
{
  /** The client that sends the actual HTTP packet */
  private HttpClient client;

  /** The actual HTTP request that we will send. */
  private HttpPost post;

  /** The Apache HTTP response that are getting */
  private HttpResponse response;

  /**
   * Set by send, and stays 0 until a response has arrived.
   */
  private int statusCode;

  /**
   * Static, so client creation is serialized across all senders, and two senders sharing a channel
   * cannot each build a client.
   */
  private static final Object lock = new Object();
  private Log log = LogFactory.getLog(getClass());


  public HttpClient4MessageSender(final OutMessage message,
                                  final MessageContext context)
  {
    super(
      message,
      context);
  }


  @Override
  public void open()
    throws IOException,
           XFireException
  {
    final MessageContext context = getMessageContext();
    final HttpChannel channel = (HttpChannel) getMessage().getChannel();

    // We lock here to make sure we don't accidentally
    // create extra connection managers.
    synchronized (lock)
    {
      client = (org.apache.http.client.HttpClient) channel.getProperty("httpClient");

      if (client == null)
      {
        // These are the string properties ClientFactory.createClient sets. Absent values leave
        // timeout at -1 and maxConn at 0, and a non-numeric value throws NumberFormatException
        // from parseInt.
        String username = (String) context.getContextualProperty("username");
        String password = (String) context.getContextualProperty("password");
        int timeout = -1;
        final String timeoutStr = (String) context.getContextualProperty("http.timeout");
        if (timeoutStr != null && timeoutStr.trim().length() > 0)
        {
          timeout = Integer.parseInt(timeoutStr);
        }
        int maxConn = 0;
        final String maxConnStr = (String) context.getContextualProperty("max.connections.per.host");
        if (maxConnStr != null && maxConnStr.trim().length() > 0)
        {
          maxConn = Integer.parseInt(maxConnStr);
        }

        client = new HttpClientFactory(
          new URL(getUri()),
          username,
          password,
          null,
          timeout,
          maxConn).createClient();

        channel.setProperty(
          "httpClient",
          client);
      }
    }

    post = new HttpPost(getUri());

    // The SOAPAction header is added only when getSoapAction is non-null.
    if (getSoapAction() != null)
    {
      post.addHeader(
        "SOAPAction",
        getQuotedSoapAction());
    }

    post.addHeader(
      "Content-Type",
      HttpChannel.getSoapMimeType(
        getMessage(),
        true));
  }


  @Override
  public void send()
    throws IOException,
           XFireException
  {
    final OutMessage message = getMessage();
    final MessageContext context = getMessageContext();

    // The message is fully serialized into memory first, so the request goes out as a byte array
    // entity of known length.
    final ByteArrayOutputStream output = new ByteArrayOutputStream();

    HttpChannel.writeWithoutAttachments(
      context,
      message,
      output);

    final ByteArrayEntity entity = new ByteArrayEntity(output.toByteArray());
    post.setEntity(entity);
    response = client.execute(post);

    statusCode = response.getStatusLine().getStatusCode();
  }


  @Override
  public boolean hasResponse()
  {
    // 302: moved temporarily
    if (statusCode == 302)
    {
      // A 302 is treated as an error rather than followed, and the exception carries the status
      // and target URI.
      String msg = "Server returned error code = " + getStatusCode() + " for URI : " + getUri() + ". Check server logs for details";
      throw new XFireRuntimeException(msg);
    }

    final Header contentType = response.getFirstHeader("Content-Type");

    // Whether a body exists is judged only by a non-blank Content-Type header, so a reply without
    // one, such as an empty 202, counts as no response.
    return (contentType != null &&
            contentType.getValue() != null &&
            contentType.getValue().trim().length() > 0);
  }


  @Override
  public int getStatusCode()
  {
    return statusCode;
  }


  @Override
  public InMessage getInMessage()
    throws IOException
  {
    // The StAX reader pulls from this stream lazily, so the entity must stay unconsumed until
    // parsing finishes; close drains it afterwards.
    final InputStream stream = response.getEntity().getContent();

    return new InMessage(
      STAXUtils.createXMLStreamReader(
        stream,
        getEncoding(),
        getMessageContext()),
      getUri());
  }


  @Override
  public void close()
    throws XFireException
  {
    if (response != null)
    {
      try
      {
        // Consuming the entity releases the connection back to the client's manager; a failure is
        // only logged, so close does not throw for it.
        EntityUtils.consume(response.getEntity());
      }
      catch (IOException e)
      {
        log.error("Failed to consume HTTP response.", e);
      }
    }
  }
}
