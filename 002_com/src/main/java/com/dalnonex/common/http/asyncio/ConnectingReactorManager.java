/*
 * Owns one client-side NIO reactor that runs on its own thread, and opens outbound connections
 * through it. start works out the I/O thread count from the processor count and dispatchPercent,
 * builds connection parameters, launches a ReactorThread and waits for it to report running. Both
 * constructors call start, so a new manager is either running or has thrown. connect wraps each
 * request in a SessionAttachment, may flag the target as SSL, then asks the reactor to connect;
 * any failure goes to the caller's SessionCallback before it is rethrown.
 */
package com.dalnonex.common.http.asyncio;

import java.net.InetSocketAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor;
import org.apache.http.nio.params.NIOReactorParams;
import org.apache.http.nio.reactor.IOReactor;
import org.apache.http.nio.reactor.IOReactorExceptionHandler;
import org.apache.http.nio.reactor.SessionRequest;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class ConnectingReactorManager
{
  private static final int START_TIMEOUT_MS = 10000;

  private Log log = LogFactory.getLog(getClass());

  /**
   * Percentage of availableProcessors to use as reactor I/O threads; the value 100 skips the
   * calculation in start and uses the processor count unchanged.
   */
  private int dispatchPercent = 100; // use 100% of the available processors by default
  private int retries = 10;
  private int selectInterval = 100;
  private int contentBufferSize = 8192;
  /**
   * Starts as true so the first start call proceeds; start and stop check it so that repeated
   * calls do nothing.
   */
  private boolean stopped = true;
  private ReactorThread reactorThread;
  private IOReactorExceptionHandler exceptionHandler = null;
  /**
   * Thread running reactorThread, kept so interrupt can reach it; it stays null until start has
   * launched it.
   */
  private Thread thread = null; // for interrupt
  
  public ConnectingReactorManager() throws Exception
  {
    start();
  }

  public ConnectingReactorManager(
      int dispatchPercent,
      int retries,
      int selectInterval,
      int contentBufferSize,
      IOReactorExceptionHandler exceptionHandler) throws Exception
  {
    this.dispatchPercent = dispatchPercent;
    this.retries = retries;
    this.selectInterval = selectInterval;
    this.contentBufferSize = contentBufferSize;
    this.exceptionHandler = exceptionHandler;

    if (log.isDebugEnabled()) {
      log.debug("starting reactor with the following settings:");
      log.debug("dispatch threads (pct):" + dispatchPercent );
      log.debug("execution retries: " + retries);
      log.debug("select interval: " + selectInterval);
      log.debug("content buffer size: " + contentBufferSize);
    }

    start();
  }

  /**
   * Returns the thread's reactor; a null reactor becomes an exception only when the thread has
   * flagged setup as failed, otherwise null itself can be returned.
   */
  public IOReactor getReactor() throws Exception
  {
    DefaultConnectingIOReactor rval =  reactorThread.getReactor();
    if (rval == null && reactorThread.hasFailed()) {
      // setup failed, so null must not be returned silently
      throw reactorThread.getSetupError();
    }
    return rval;
  }

  public int getRunCount()
  {
    return reactorThread.getRunCount();
  }

  public void interrupt()
  {
    thread.interrupt();
  }

  public SessionRequest connect(
      RequestState request, Object state, SessionCallback listener)
      throws Exception
  {
    SessionAttachment engine = new SessionAttachment(request, state, listener);
    AsyncSessionRequestCallback cb = new AsyncSessionRequestCallback();

    // Store start time
    engine.sendNanos = System.nanoTime();

    // ensure ssl is handled properly
    if (request.isKeepAlive())
    {
      // Called first only for its wait on the thread's started gate, so hasFailed reflects the
      // outcome of setup before the dispatch is used.
      reactorThread.getEventDispatch();
      if (reactorThread.hasFailed()) {
        listener.reportException(request, state, reactorThread.getSetupError());
        listener.sessionComplete(request, state);
        throw reactorThread.getSetupError();
      }
      // Requests whose isKeepAlive is true have their host and port counted in the event dispatch,
      // which later routes that connection to the SSL dispatch.
      reactorThread.getEventDispatch().markSsl(request.getHost(), request.getPort());
    }

    // Connect
    SessionRequest handle = null;
    try
    {
      // Same pattern as above: the reactor is read once so that a failed setup is turned into its
      // stored exception instead of a null dereference.
      reactorThread.getReactor();
      if (reactorThread.hasFailed()) {
        throw reactorThread.getSetupError();
      }
      // The attachment is passed as the connection attachment and cb receives the session-request
      // events; the returned handle is what connect gives back.
      handle = reactorThread.getReactor().connect(new InetSocketAddress(request.getHost(),
          request.getPort()), null, engine, cb);
    }
    catch(Exception e)
    {
      // The listener gets the exception and then sessionComplete, so a callback-based caller sees
      // both the failure and the end of the session, even though the method also throws.
      log.error("error attempting to connect via nio reactor", e);
      listener.reportException(request, state, e);
      listener.sessionComplete(request, state);
      throw e;
    }

    return handle;
  }

  /**
   * Delegates to the thread's shutdown, which rebuilds the reactor; unlike stop it neither checks
   * nor changes stopped.
   */
  public void shutdown() throws Exception
  {
    reactorThread.shutdown();
  }

  /**
   * Does nothing when already stopped; otherwise it stops the thread and sets stopped so a later
   * start builds a fresh ReactorThread.
   */
  public void stop() throws Exception
  {
    if (stopped)
      return;

      reactorThread.stop();
    stopped = true;
  }

  public void start() throws Exception
  {
    if (!stopped)
      return;

    // Rounded share of processors, for example 8 processors at 50 percent gives 8*0.5+0.5=4.5,
    // truncated to 4; 1 processor at 10 percent gives 0.6, truncated to 0 and then raised to 1.
    int threads = Runtime.getRuntime().availableProcessors();
    if (this.dispatchPercent != 100)
    {
      double percent = this.dispatchPercent / 100.0;
      // round to nearest integer
      threads = (int) ((threads * percent) + 0.5);
      // even if percent of processors is somehow 0, we need a thread
      if (threads < 1)
        threads = 1;
    }

    HttpParams params = new BasicHttpParams();

    // Read timeout 120 s, connect timeout 60 s, 8 KB socket buffers, stale check and TCP no-delay
    // on; ReactorThread reads the timeouts and TCP_NODELAY back out of these params when building
    // the reactor.
    params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 120000);
    params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
    params.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8192);
    params.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK,
        true);
    params.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true);

    NIOReactorParams.setSelectInterval(params, this.selectInterval);
    NIOReactorParams.setContentBufferSize(params, this.contentBufferSize);

    reactorThread = new ReactorThread(threads, params, this.retries, this.exceptionHandler);
    thread = new Thread(reactorThread);
    thread.start();

    // Blocks until the thread reports running, or throws once ReactorThread's own 10 s limit
    // passes; stopped is cleared only after this returns.
    reactorThread.awaitStart(START_TIMEOUT_MS);

    stopped = false;
  }

  public boolean isStopped()
  {
    return stopped;
  }
}
