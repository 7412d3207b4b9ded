/*
 * Routes each reactor I/O session to either a plain or an SSL dispatch. markSsl keeps a reference
 * count per resolved IP address and port. connected checks the session's remote address against
 * that map and stores the decision as a Boolean session attribute, which every later event reads
 * to choose a dispatch. disconnected decrements the count for SSL sessions and removes the entry
 * when it reaches zero. Each event handler logs and swallows throwables, except that inputReady
 * rethrows an NHttpException with message id NHttpException.TestException.
 */
package com.dalnonex.common.http.asyncio;

import com.dalnonex.common.exceptions.NHttpException;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.impl.nio.DefaultClientIOEventDispatch;
import org.apache.http.impl.nio.SSLClientIOEventDispatch;
import org.apache.http.nio.reactor.IOEventDispatch;
import org.apache.http.nio.reactor.IOSession;

public class SslAwareEventDispatch implements IOEventDispatch
{
  private static final String SSL_ATTRIBUTE = "SSL";

  private Log log = LogFactory.getLog(getClass());

  /**
   * Equality is by host string and port, and the hash is taken from the concatenated string; host
   * "h" with port 443 gives "h443", the same string as host "h4" with port 43, but equals still
   * tells those two apart.
   */
  private static class HostPortKey
  {
    String host = "";
    int port = 0;

    public HostPortKey(String host, int port)
    {
      this.host = host;
      this.port = port;
    }

    public String toString()
    {
      return host + ((Integer) port).toString();
    }

    public int hashCode()
    {
      return toString().hashCode();
    }

    public boolean equals(Object obj)
    {
      boolean result = false;
      if (obj instanceof HostPortKey)
      {
        HostPortKey key = (HostPortKey) obj;
        if (key.host.equals(host) && (key.port == port))
          result = true;
      }
      return result;
    }
  }

  private DefaultClientIOEventDispatch plainDispatch = null;
  private SSLClientIOEventDispatch sslDispatch = null;
  private ConcurrentHashMap<HostPortKey, Integer> flaggedSessions = null;

  public SslAwareEventDispatch(DefaultClientIOEventDispatch plainDispatch,
      SSLClientIOEventDispatch sslDispatch)
  {
    this.plainDispatch = plainDispatch;
    this.sslDispatch = sslDispatch;

    flaggedSessions = new ConcurrentHashMap<HostPortKey, Integer>();
  }

  /**
   * InetAddress.getByName throws for a host that cannot be resolved; resolving makes this key
   * match keyFor, which reads the numeric address of the connected socket.
   */
  public void markSsl(String hostName, int port) throws Exception
  {
    // use the hosts address precise as possible
    InetAddress hostAddr = InetAddress.getByName(hostName);
    HostPortKey key = new HostPortKey(hostAddr.getHostAddress(), port);
    if (log.isDebugEnabled())
      log.debug("flagging session" + " with hostname: " + hostName + " port "
          + port + " as ssl");

    Integer flag = null;

    // Locking the map makes the read-increment-put atomic against the decrement in disconnected,
    // which a ConcurrentHashMap does not do for compound steps; two calls for one target leave a
    // count of 2.
    synchronized (flaggedSessions)
    {
      if (flaggedSessions.containsKey(key))
        flag = new Integer(flaggedSessions.get(key).intValue() + 1);
      else
        flag = new Integer(1);

      flaggedSessions.put(key, flag);
    }
  }

  public void connected(IOSession session)
  {
    try
    {
      HostPortKey sslkey = keyFor(session);

      boolean sslflag = false;
      sslflag = flaggedSessions.containsKey(sslkey);

      // The decision is stored once at connect time; later events read only this attribute, so a
      // session keeps its route even after the count changes.
      session.setAttribute(SSL_ATTRIBUTE, new Boolean(sslflag));
      dispatchFor(session).connected(session);
    }
    catch (Throwable t)
    {
      log.error("In AsyncHttpIOEventDispatch:connected", t);
    }
  }

  public void disconnected(IOSession session)
  {
    try
    {
      dispatchFor(session).disconnected(session);

      // Only sessions routed as SSL release a count; for example a count of 2 becomes 1, and a
      // count of 1 removes the entry.
      if (isSsl(session))
      {
        HostPortKey key = keyFor(session);

        Integer flag = null;
        synchronized (flaggedSessions)
        {
          if (flaggedSessions.containsKey(key))
          {
            flag = new Integer(flaggedSessions.get(key).intValue());
            Integer flag1 = Integer.valueOf(flag.intValue() - 1);
            if (flag1.intValue() == 0)
              flaggedSessions.remove(key);
            else
              flaggedSessions.put(key, flag1);
          }
        }
      }
    }
    catch (Throwable t)
    {
      log.error("In AsyncHttpIOEventDispatch:disconnected", t);
    }
  }

  public void inputReady(IOSession session)
  {
    try
    {
      SessionAttachment attachment = (SessionAttachment) session
          .getAttribute("http.session.attachment");

      if (attachment != null)
      {
        // A value of 0 means not yet set, so connectNanos records the first input event on the
        // session only.
        if (attachment.connectNanos == 0)
          attachment.connectNanos = System.nanoTime();
      }

      dispatchFor(session).inputReady(session);
    }
    catch (NHttpException ne)
    {
      // test exceptions are passed on to the caller
      if (ne.getMessageID().equals("NHttpException.TestException"))
        throw ne;
      else
        log.error("In AsyncHttpIOEventDispatch:inputReady", ne);
    }
    catch (Throwable t)
    {
      log.error("In AsyncHttpIOEventDispatch:inputReady", t);
    }
  }

  public void outputReady(IOSession session)
  {
    try
    {
      dispatchFor(session).outputReady(session);
    }
    catch (Throwable t)
    {
      log.error("In AsyncHttpIOEventDispatch:outputReady", t);
    }
  }

  public void timeout(IOSession session)
  {
    try
    {
      dispatchFor(session).timeout(session);
    }
    catch (Throwable t)
    {
      log.error("In AsyncHttpIOEventDispatch:timeout", t);
    }
  }

  private HostPortKey keyFor(IOSession session)
  {
    HostPortKey sslkey = null;
    SocketAddress addr = session.getRemoteAddress();
    if (addr instanceof java.net.InetSocketAddress)
    {
      java.net.InetSocketAddress inetaddr = (java.net.InetSocketAddress) addr;
      java.net.InetAddress inet = inetaddr.getAddress();
      sslkey = new HostPortKey(inet.getHostAddress(), inetaddr.getPort());
    }

    return sslkey;
  }

  private boolean isSsl(IOSession session)
  {
    return ((Boolean) session.getAttribute(SSL_ATTRIBUTE)).booleanValue();
  }

  /**
   * Uses the attribute written in connected; sessions not flagged as SSL go to the plain dispatch.
   */
  private IOEventDispatch dispatchFor(IOSession session)
  {
    Object dispatch = plainDispatch;

    if (isSsl(session))
      dispatch = sslDispatch;

    return (IOEventDispatch) dispatch;
  }
}
