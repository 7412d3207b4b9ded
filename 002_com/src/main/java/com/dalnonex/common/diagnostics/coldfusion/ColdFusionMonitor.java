/*
 * Runs cfstat as a long-lived command and turns each line of its output into a ServerStats
 * snapshot. start checks the port with a plain socket, launches the command, and parses the first
 * line on the caller's thread. It then hands the rest of the output to a background thread running
 * run. stop raises the stopped flag and closes the command so that thread leaves its loop, and the
 * newest snapshot is published under the object's lock and read through getStats.
 */
package com.dalnonex.common.diagnostics.coldfusion;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.CommandExecution;
import com.dalnonex.common.diagnostics.machine.LocalCommandExecutor;
import com.dalnonex.common.diagnostics.machine.RemoteConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.SocketFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ColdFusionMonitor implements Runnable {
  
  private Log log = LogFactory.getLog (this.getClass ());
  
  private RemoteConnection machine;
  private String coldFusionHome;
  private String host;
  private int port;
  /**
   * Set by stop, or by readStats when the output ends; run loops until it is set.
   */
  private boolean stopped;
  
  private CommandExecution process;
  private BufferedReader reader;
  /**
   * Replaced as a whole for each good line, so a bad line leaves the previous snapshot in place.
   */
  private ServerStats stats;
  
  /**
   * Manual check: polls a local install on port 7999 until a line is read from standard input,
   * then stops.
   */
  public static void main (String[] args) throws Exception {
    ColdFusionMonitor monitor = new ColdFusionMonitor
        (new LocalCommandExecutor (),
        "/Applications/ColdFusion8", "localhost", 7999);
    monitor.start ();
    try {
      System.out.println ("Polling started.  Press ENTER to stop.");
      new BufferedReader (new InputStreamReader (System.in)).readLine ();
    }
    finally {
      monitor.stop ();
    }
  }
  
  public ColdFusionMonitor (RemoteConnection machine, String coldFusionHome,
      String host, int port) {
    this.machine = machine;
    this.coldFusionHome = coldFusionHome;
    this.host = host;
    this.port = port;
  }
  
  public synchronized ServerStats getStats () {
    return stats;
  }
  
  @Override
  public void run () {
    // A failing read or parse is logged and the loop goes straight on to the next line, unless the
    // output has ended.
    while (! stopped) {
      try {
        readStats ();
      }
      catch (Exception ex) {
        log.error ("Error while reading cfstat output.", ex);
      }
    }
    log.debug ("Finished polling.");
  }
  
  /**
   * Example: a line of 14 whitespace-separated numbers fills values[0..13], the highest index
   * ServerStats reads. A line with 13 tokens, or with any non-numeric token, throws
   * UNEXPECTED_RESPONSE before stats is touched.
   */
  private void readStats () throws IOException {
    String line = reader.readLine ();
    // End of output means cfstat has exited or been closed; raising the flag stops run from
    // looping on null reads.
    if (line == null) {
      stopped = true;
      throw new DiagnosticsException (DiagnosticsException.UNEXPECTED_RESPONSE);
    }
    if (log.isDebugEnabled ()) {
      log.debug ("cfstat output: " + line);
    }
    String[] tokens = tokenize (line);
    if (tokens.length < 14) {
      throw new DiagnosticsException (DiagnosticsException.UNEXPECTED_RESPONSE);
    }
    long[] values = new long[tokens.length];
    for (int i = 0; i < tokens.length; i++) {
      try {
        values[i] = Long.parseLong (tokens[i]);
      }
      catch (NumberFormatException ex) {
        throw new DiagnosticsException (DiagnosticsException.UNEXPECTED_RESPONSE);
      }
    }
    // Pairs with the synchronized getStats so a reader on another thread sees the new snapshot.
    synchronized (this) {
      stats = new ServerStats (values);
    }
  }
  
  public synchronized void start () throws IOException {
    stopped = false;
    
    //-- Test connectivity on the given port
    
    log.debug ("Testing ColdFusion CFSTAT connectivity on port " + port);
    try {
      SocketFactory.getDefault ().createSocket (host, port).close ();
    }
    catch (Exception ex) {
      // connectFailure walks the cause chain; for example, an UnknownHostException becomes
      // CONNECT_FAILURE_UNKNOWN_HOST.
      throw DiagnosticsException.connectFailure (ex, host);
    }

    //-- Run cfstat!
    
    log.debug ("Polling ColdFusion statistics on port " + port);
    // The statistics come from this command run through machine; the socket test above only shows
    // that something accepts connections on host:port.
    process = machine.execute (coldFusionHome + "/bin/cfstat 1 -n -port "
        + port);
    reader = new BufferedReader (new InputStreamReader (process.getStdout ()));
    // The first line is read on the caller's thread. A bad first line makes start fail and ends
    // cfstat, and stats is set before the polling thread begins.
    boolean started = false;
    try {
      readStats ();
      started = true;
    }
    finally {
      if (! started) {
        process.close ();
      }
    }
    new Thread (this).start ();
  }
  
  public synchronized void stop () throws IOException {
    // Sets the flag and ends cfstat; the thread checks the flag after its current blocking read
    // returns.
    stopped = true;
    if (process != null) {
      process.close ();
    }
  }
  
  /**
   * Splits on StringTokenizer's default whitespace, so a run of spaces or tabs counts as one
   * separator, and an empty line yields no tokens.
   */
  private String[] tokenize (String line) {
    StringTokenizer tokenizer = new StringTokenizer (line);
    List<String> list = new ArrayList<String> ();
    while (tokenizer.hasMoreTokens ()) {
      list.add (tokenizer.nextToken ());
    }
    return list.toArray (new String[list.size ()]);
  }
  
}
