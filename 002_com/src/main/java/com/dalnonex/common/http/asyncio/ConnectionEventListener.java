/*
 * Turns connection events from the HttpCore NIO client handler into calls on the request's
 * SessionCallback. Each handler reads the SessionAttachment stored in the connection context under
 * NHTTPSESSIONATTACHMENT. The timeout, close and fatal-error handlers share one sequence: capture
 * request, user state and callback; read the session request; reset the attachment and return it
 * to the request's NioConnectionManager; report an error unless that pool is shut down; then call
 * sessionComplete only if request.tryComplete returns true. A failure while returning the
 * connection to the pool is reported to the callback rather than thrown.
 */
package com.dalnonex.common.http.asyncio;

import com.dalnonex.common.exceptions.NHttpException;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpException;
import org.apache.http.nio.NHttpConnection;
import org.apache.http.nio.protocol.EventListener;
import org.apache.http.nio.reactor.SessionRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class ConnectionEventListener implements EventListener
{
  protected Log log = LogFactory.getLog(getClass());

  public ConnectionEventListener()
  {
  }

  public void connectionOpen(NHttpConnection conn)
  {
    HttpContext context = conn.getContext();

    // Stores the connection itself in its context under "Connection", then stamps the write-done
    // and receive times on the request and attachment.
    context.setAttribute("Connection", conn);

    SessionAttachment attachment = (SessionAttachment) context
        .getAttribute("NHTTPSESSIONATTACHMENT");

    attachment.request.setWriteDoneNanos(System.nanoTime());
    conn.setSocketTimeout(attachment.request.maxRetries);
    attachment.receiveNanos = System.nanoTime();
  }

  public void connectionTimeout(NHttpConnection conn)
  {
    HttpContext context = conn.getContext();

    SessionAttachment attachment = (SessionAttachment) context
        .getAttribute("NHTTPSESSIONATTACHMENT");

    // Only an attachment that still carries a request is handled; a timeout on an idle attachment
    // is ignored.
    if (attachment.request != null)
    {
      // Read before attachment.reset so these values remain available for the callback calls that
      // follow the reset.
      RequestState request = attachment.request;
      Object userState = attachment.userState;
      SessionCallback rcback = attachment.listener;

      if (log.isDebugEnabled())
      {
        if (log.isDebugEnabled())
          log.debug("Connection timed out against host: "
              + attachment.request.host + " port: " + attachment.request.port);
      }

      NioConnectionManager pool = attachment.request.pool;

      // The target host is cleared from the context before the attachment goes back to the pool.
      context.setAttribute(ExecutionContext.HTTP_TARGET_HOST, null);
      SessionRequest sreq = attachment.request.getSessionRequest();
      attachment.reset();
      try
      {
        pool.returnToPool(sreq, attachment);
      }
      catch (Exception ex)
      {
        rcback.reportException(request, userState, ex);
      }

      // Report the timeout unless the pool is shut down
      if (!pool.isShutdown())
        rcback.reportException(request, userState,
            new NHttpException("NHttpException.ConnectionTimeout"));

      // sessionComplete is delivered only when tryComplete returns true, so the session's end is
      // signalled through this gate rather than unconditionally.
      if (request.tryComplete())
        rcback.sessionComplete(request, userState);
    }
  }

  public void connectionClosed(NHttpConnection conn)
  {
    HttpContext context = conn.getContext();

    log.debug("closing connection");

    SessionAttachment attachment = (SessionAttachment) context
        .getAttribute("NHTTPSESSIONATTACHMENT");
    if (attachment.request != null)
    {
      try {
        RequestState request = attachment.request;
        Object userState = attachment.userState;
        SessionCallback rcback = attachment.listener;

        // Captured before reset; for example 3 pipelined requests with 2 responses received gives
        // 2 < 3, so a NoHttpResponseException is reported after the close.
        long responseIndex = attachment.responseIndex;
        long requestCount = attachment.request.requests.size();

        NioConnectionManager pool = attachment.request.pool;

        context.setAttribute(ExecutionContext.HTTP_TARGET_HOST, null);
        SessionRequest sreq = attachment.request.getSessionRequest();
        attachment.reset();
        try
        {
          pool.returnToPool(sreq, attachment);
        }
        catch (Exception ex)
        {
          rcback.reportException(request, userState, ex);
        }

        // The callback hears about the close whether or not responses were outstanding, and before
        // any missing-response error.
        rcback.connectionClosed(request, userState);

        // If some responses have not been received tell the caller
        if (responseIndex < requestCount && !pool.isShutdown())
          rcback.reportException(request, userState,
              new NHttpException("NHttpException.NoHttpResponseException"));

        if (request.tryComplete())
          rcback.sessionComplete(request, userState);
      } catch (Exception ex) { }
    } else {
      log.debug("found null attachment context in connection closed");
    }
  }

  public void fatalIOException(IOException ex, NHttpConnection conn)
  {
    HttpContext context = conn.getContext();

    SessionAttachment attachment = (SessionAttachment) context
        .getAttribute("NHTTPSESSIONATTACHMENT");

    if (attachment.request != null)
    {
      log.error("I/O error: against host: " + attachment.request.host
          + " port: " + attachment.request.port);

      // getMessage may be null, so toString is used instead; the text becomes the parameter of the
      // IOError NHttpException.
      String msg = ex.getMessage();
      if (msg == null)
        msg = ex.toString();

      RequestState request = attachment.request;
      Object userState = attachment.userState;
      SessionCallback rcback = attachment.listener;

      NioConnectionManager pool = attachment.request.pool;
      SessionRequest sreq = attachment.request.getSessionRequest();
      attachment.reset();
      try
      {
        pool.returnToPool(sreq, attachment);
      }
      catch (Exception cx)
      {
        rcback.reportException(request, userState, cx);
      }

      if (!pool.isShutdown())
        rcback.reportException(request, userState, new NHttpException(
            "NHttpException.IOError", new String[]
            { msg }));

      if (request.tryComplete())
        rcback.sessionComplete(request, userState);
    }
  }

  public void fatalProtocolException(HttpException ex, NHttpConnection conn)
  {
    HttpContext context = conn.getContext();

    SessionAttachment attachment = (SessionAttachment) context
        .getAttribute("NHTTPSESSIONATTACHMENT");

    if (attachment.request != null)
    {
      log
          .error("HTTP error against host: " + attachment.request.host
              + " port: " + attachment.request.port);

      // Same fallback as in fatalIOException, feeding the HttpProtocolError NHttpException.
      String msg = ex.getMessage();
      if (msg == null)
        msg = ex.toString();

      RequestState request = attachment.request;
      Object userState = attachment.userState;
      SessionCallback rcback = attachment.listener;

      NioConnectionManager pool = attachment.request.pool;
      SessionRequest sreq = attachment.request.getSessionRequest();
      attachment.reset();
      try
      {
        pool.returnToPool(sreq, attachment);
      }
      catch (Exception cx)
      {
        rcback.reportException(request, userState, cx);
      }

      if (!pool.isShutdown())
        rcback.reportException(request, userState, new NHttpException(
            "NHttpException.HttpProtocolError", new String[]
            { msg }));

      if (request.tryComplete())
        rcback.sessionComplete(request, userState);
    }
  }
}
