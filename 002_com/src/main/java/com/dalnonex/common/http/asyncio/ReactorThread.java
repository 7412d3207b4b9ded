/*
 * Builds and runs one DefaultConnectingIOReactor on the calling thread, and rebuilds it when a
 * restart is requested. Each pass of run configures the reactor and an HTTP processor with
 * content, target-host and user-agent interceptors. It also creates a TLS context using
 * LoggingTrustManager and an event dispatch that picks the plain or SSL dispatch per session. It
 * then opens startedGate, marks itself RUNNING and blocks in reactor.execute. Other threads
 * coordinate through the volatile state field and the two gates. Setup errors are kept as
 * NHttpException for hasFailed and getSetupError.
 */
package com.dalnonex.common.http.asyncio;

import com.dalnonex.common.concurrent.Signal;
import com.dalnonex.common.exceptions.NHttpException;
import com.dalnonex.common.http.LoggingTrustManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor;
import org.apache.http.impl.nio.reactor.IOReactorConfig;
import org.apache.http.nio.protocol.AsyncNHttpClientHandler;
import org.apache.http.nio.params.NIOReactorParams;
import org.apache.http.nio.reactor.IOReactorExceptionHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;

public class ReactorThread implements Runnable
{
  private static final int START_TIMEOUT_MS = 10000;

  /**
   * STARTING is also set after execute returns, so it marks the gap between reactor passes as well
   * as the first startup.
   */
  private static final int STATE_STOPPED = 0;
  private static final int STATE_STARTING = 1;
  private static final int STATE_RUNNING = 2;

  private boolean reactorStarted = false;
  private HttpParams params;

  private Log log = LogFactory.getLog(getClass());

  private int threadCount;
  /**
   * A negative maxRuns removes the limit on passes through run's loop; runCount counts the passes
   * made.
   */
  private int maxRuns;
  private IOReactorExceptionHandler exceptionHandler = null;
  private int runCount;
  private boolean shutdownRequested = false;
  private Signal startedGate = new Signal(true);
  private Signal stoppedGate = new Signal(true);
  private Exception setupError = null;
  private Throwable lastError = null;
  private boolean failed = false; // whether the whole thing should just die

  private volatile int state = STATE_STOPPED;
  private boolean stopRequested = false;

  private SslAwareEventDispatch eventDispatch;
  private DefaultConnectingIOReactor reactor;

  ReactorThread(
      int threadCount,
      HttpParams params,
      int maxRuns,
      IOReactorExceptionHandler exceptionHandler)
      throws Exception
  {
    this.params = params;
    this.threadCount = threadCount;
    this.maxRuns = maxRuns;
    this.exceptionHandler = exceptionHandler;
    runCount = 0;
    shutdownRequested = false;
  }

  /**
   * Waits on startedGate for up to gatetimeout, then polls state every 100 ms; the 10 s limit is
   * measured from entry, so if the gate wait used its full 10 s the first poll throws when the
   * reactor is still not running.
   */
  public void awaitStart(long gatetimeout) throws Exception
  {
    long start = System.currentTimeMillis();
    startedGate.awaitSignalTimeout(gatetimeout);
    while (getState() != STATE_RUNNING)
    {
      Thread.sleep(100);
      // Can't wait forever on a failed reactor:
      if (System.currentTimeMillis() - start > START_TIMEOUT_MS)
        throw new RuntimeException("cannot start Reactor");
    }
  }

  public DefaultConnectingIOReactor getReactor() throws Exception
  {
    return reactor;
  }

  public int getRunCount()
  {
    return runCount;
  }

  public SslAwareEventDispatch getEventDispatch() throws Exception
  {
    startedGate.awaitSignalTimeout(START_TIMEOUT_MS);
    return eventDispatch;
  }

  /**
   * Setting shutdownRequested keeps run's loop going for another pass, so this call shuts the
   * current reactor down and then waits for the rebuilt one through awaitStart.
   */
  public void shutdown() throws Exception
  {
    shutdownRequested = true;
    while (getState() == STATE_STARTING)
      Thread.sleep(100);
    if(getState() == STATE_RUNNING) 
      reactor.shutdown();
    awaitStart(START_TIMEOUT_MS);
  }

  public void run()
  {
    // The loop continues while the run budget remains and either execute has never returned
    // normally or a restart was requested; for example, with maxRuns 10 and execute throwing each
    // time, it makes 10 passes and then exits as failed.
    while ((runCount < maxRuns || maxRuns < 0)
        && (!reactorStarted || shutdownRequested))
    {
      // Cleared at the top of each pass, so one shutdown request causes one rebuild.
      shutdownRequested = false;

      try
      {
        // httpcore-nio reads its HttpParams wrongly (the select interval also as a boolean), so
        // the reactor gets its settings as an IOReactorConfig.
        reactor = new DefaultConnectingIOReactor(IOReactorConfig.custom()
            .setIoThreadCount(threadCount)
            .setSelectInterval(NIOReactorParams.getSelectInterval(params))
            .setSoTimeout(HttpConnectionParams.getSoTimeout(params))
            .setConnectTimeout(HttpConnectionParams.getConnectionTimeout(params))
            .setTcpNoDelay(HttpConnectionParams.getTcpNoDelay(params))
            .build());
        reactor.setExceptionHandler(exceptionHandler);

        BasicHttpProcessor httpproc = new BasicHttpProcessor();
        httpproc.addInterceptor(new RequestContent());
        httpproc.addInterceptor(new RequestTargetHost());
        httpproc.addInterceptor(new RequestUserAgent());

        AsyncRequestExecutionHandler exechandler = new AsyncRequestExecutionHandler();
        AsyncNHttpClientHandler handler = new AsyncNHttpClientHandler(httpproc,
            exechandler, new DefaultConnectionReuseStrategy(), params);
        handler.setEventListener(new ConnectionEventListener());

        SSLContext sslcontext = SSLContext.getInstance("TLS");
        sslcontext.init(null, new TrustManager[]
        { new LoggingTrustManager() }, new java.security.SecureRandom());

        PlainClientDispatch plainDispatch = new PlainClientDispatch(handler,
            params);
        SslClientDispatch sslDispatch = new SslClientDispatch(handler,
            sslcontext, params);

        eventDispatch = new SslAwareEventDispatch(plainDispatch, sslDispatch);
      }
      catch (Throwable e)
      {
        failed = true;
        setupError = toReactorFailure(e);
        log.error("error in setting up reactor", e);
      }

      // A setup error ends the loop at once without counting a run; awaitStart callers then time
      // out, and connect reports the stored error.
      if (failed)
        break;

      try
      {
        // The gate is opened and RUNNING set before execute, because execute blocks for the
        // reactor's lifetime; this releases waiters in awaitStart and getEventDispatch.
        startedGate.signal();
        setState(STATE_RUNNING);

        reactor.execute(eventDispatch);

        // A normal return sets reactorStarted, which ends the loop unless shutdownRequested was
        // set meanwhile.
        setState(STATE_STARTING);
        reactorStarted = true;
      }
      catch (InterruptedIOException ex)
      {
        setState(STATE_STARTING);
        log.error("Interrupted", ex);
        lastError = ex;
      }
      catch (IOException ex)
      {
        setState(STATE_STARTING);
        log.error("I/O error: " + ex.toString(), ex);
        lastError = ex;
      }
      catch (Exception ex)
      {
        setState(STATE_STARTING);
        log.error("Error: " + ex.toString(), ex);
        lastError = ex;
      }
      catch (Throwable t)
      {
        log.error("Error: " + t.toString(), t);
        lastError = t;
      }

      // The gate is closed again so later getEventDispatch callers wait for the next reactor
      // rather than using the old dispatch.
      startedGate.reset();
      runCount++;

      // non-recover shutdown
      if (stopRequested && !shutdownRequested)
        break;
    }

    // if we fell out of the runloop and never started, then we failed.
    if (!reactorStarted)
    {
      failed = true;
      // lastError is null when no pass ran, for example when maxRuns is 0, so the failure then
      // carries no cause.
      setupError = toReactorFailure(lastError);
    }

    setState(STATE_STOPPED);
    // Signalled last; stop waits on this gate to know run has finished.
    stoppedGate.signal();
  }

  /**
   * stopRequested makes run break after the current pass unless a restart was also asked for; when
   * the state is already STOPPED this returns without waiting.
   */
  public void stop() throws Exception
  {
    stopRequested = true;
    while (getState() == STATE_STARTING)
      Thread.sleep(100);
    if(getState() == STATE_RUNNING) 
    {
      reactor.shutdown();
      stoppedGate.awaitAndReset();
    }
  }

  public boolean hasFailed()
  {
    return failed;
  }

  public Exception getSetupError()
  {
    return setupError;
  }

  public void setState(int state)
  {
    this.state = state;
  }

  public int getState()
  {
    return state;
  }

  private NHttpException toReactorFailure(Throwable t)
  {
    return new NHttpException("NHttpException.ReactorFailure", t);
  }
}
