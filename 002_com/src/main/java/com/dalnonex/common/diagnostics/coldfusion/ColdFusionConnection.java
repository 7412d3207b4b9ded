/*
 * Drives a local server install through its command-line tools. connect starts a
 * ColdFusionMonitor, which runs cfstat and keeps the latest parsed line; the getStat methods read
 * columns of that line, and getDemographics runs cfinfo once and wraps the first line of its
 * output. connect must succeed before any query, because machine and monitor are set only there. A
 * read-write lock lets queries run side by side while connect and disconnect run alone, and the
 * connected flag makes repeated connect or disconnect calls do nothing.
 */
package com.dalnonex.common.diagnostics.coldfusion;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.ServerConnection;
import com.dalnonex.common.diagnostics.machine.CommandExecution;
import com.dalnonex.common.diagnostics.machine.LocalCommandExecutor;
import com.dalnonex.common.diagnostics.machine.RemoteConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ColdFusionConnection implements ServerConnection {
  
  private Log log = LogFactory.getLog (this.getClass ());
  
  private String host;
  private int port;
  private String userName;
  private String password;
  
  /**
   * Commands are built by appending "/bin/cfinfo" or "/bin/cfstat" to this directory.
   */
  private String coldFusionHome;
  private String auxiliaryPath;
  
  /**
   * Set by connect and used to launch cfinfo; the monitor is given the same instance to launch
   * cfstat.
   */
  private RemoteConnection machine;
  /**
   * Read and written only under the write lock.
   */
  private boolean connected;
  private ColdFusionMonitor monitor;
  
  // The read lock guards the queries, the write lock guards connect and
  // disconnect.
  private ReadWriteLock lock = new ReentrantReadWriteLock ();
  private Lock readLock = lock.readLock ();
  private Lock writeLock = lock.writeLock ();
  
  
  /**
   * Manual check against a local install on port 7999. It prints the demographics once, then
   * column 0 every second until an exception ends the loop, and disconnect in finally stops
   * cfstat.
   */
  public static void main (String[] args) throws Exception {
    ColdFusionConnection connection =
      new ColdFusionConnection ("localhost", 7999,
          "/Applications/ColdFusion8", null);
    connection.connect ();
    try {
      System.out.println (connection.getDemographics ());
      while (true) {
        System.out.println (connection.getStat0 ());
        Thread.sleep (1000);
      }
    }
    finally {
      connection.disconnect ();
    }
  }
  
  /**
   * Only stores the settings; nothing runs until connect.
   */
  public ColdFusionConnection (String host, int port, String coldFusionHome,
      String auxiliaryPath) {
    this.host = host;
    this.port = port;
    this.coldFusionHome = coldFusionHome;
    this.auxiliaryPath = auxiliaryPath;
  }
  
  @Override
  public String getHost() {
    return host;
  }
  
  public int getPort () {
    return port;
  }
  
  public String getColdFusionHome () {
    return coldFusionHome;
  }
  
  public String getUserName () {
    return userName;
  }
  
  public String getPassword () {
    return password;
  }
  
  public String getAuxiliaryPath () {
    return auxiliaryPath;
  }

  /**
   * Each getStat method takes the read lock so it cannot overlap connect or disconnect, then
   * returns one column of the line the polling thread parsed last, not a fresh reading. Calling
   * one before connect fails with a NullPointerException, since monitor is still null.
   */
  public long getStat0 () throws IOException {
    readLock.lock ();
    try {
      return monitor.getStats ().getStat0 ();
    }
    finally {
      readLock.unlock ();
    }
  }
  
  public long getStat2 () throws IOException {
    readLock.lock ();
    try {
      return monitor.getStats ().getStat2 ();
    }
    finally {
      readLock.unlock ();
    }
  }
  
  public long getStat6 () throws IOException {
    readLock.lock ();
    try {
      return monitor.getStats ().getStat6 ();
    }
    finally {
      readLock.unlock ();
    }
  }
  
  public long getStat7 () throws IOException {
    readLock.lock ();
    try {
      return monitor.getStats ().getStat7 ();
    }
    finally {
      readLock.unlock ();
    }
  }
  
  public long getStat8 () throws IOException {
    readLock.lock ();
    try {
      return monitor.getStats ().getStat8 ();
    }
    finally {
      readLock.unlock ();
    }
  }
  
  public long getStat9 () throws IOException {
    readLock.lock ();
    try {
      return monitor.getStats ().getStat9 ();
    }
    finally {
      readLock.unlock ();
    }
  }
  
  public long getStat10 () throws IOException {
    readLock.lock ();
    try {
      return monitor.getStats ().getStat10 ();
    }
    finally {
      readLock.unlock ();
    }
  }
  
  public long getStat11 () throws IOException {
    readLock.lock ();
    try {
      return monitor.getStats ().getStat11 ();
    }
    finally {
      readLock.unlock ();
    }
  }
  
  public long getStat12 () throws IOException {
    readLock.lock ();
    try {
      return monitor.getStats ().getStat12 ();
    }
    finally {
      readLock.unlock ();
    }
  }
  
  /**
   * Column 13 is the highest index, and readStats rejects any line with fewer than 14 columns, so
   * this index always exists.
   */
  public long getStat13 () throws IOException {
    readLock.lock ();
    try {
      return monitor.getStats ().getStat13 ();
    }
    finally {
      readLock.unlock ();
    }
  }
  
  /**
   * Runs cfinfo -info through machine and keeps only the first line of its standard output. Empty
   * output makes readLine return null, which throws UNEXPECTED_RESPONSE. process.close sits in
   * finally, so the command is ended on both success and failure.
   */
  @Override
  public Demographics getDemographics () throws IOException {
    readLock.lock ();
    try {
      CommandExecution process =
          machine.execute (coldFusionHome + "/bin/cfinfo -info");
      try {
        BufferedReader reader = new BufferedReader
            (new InputStreamReader (process.getStdout ()));
        String version = reader.readLine ();
        if (version == null) {
          throw new DiagnosticsException(DiagnosticsException.UNEXPECTED_RESPONSE);
        }
        return new Demographics (version);
      }
      finally {
        process.close ();
      }
    }
    finally {
      readLock.unlock ();
    }
  }
  
  /**
   * Builds a new LocalCommandExecutor whatever host is, then starts the monitor, which tests the
   * port and parses one line before it returns. connected is set last, so if start throws, the
   * object stays disconnected and a later connect tries again.
   */
  @Override
  public void connect () throws IOException {
    writeLock.lock ();
    try {
      if (! connected) {
          machine = new LocalCommandExecutor ();
        monitor = new ColdFusionMonitor (machine, coldFusionHome, host, port);
        monitor.start ();
        connected = true;
      }
    }
    finally {
      writeLock.unlock ();
    }
  }
  
  /**
   * The log line only tells a null host from a named one. The monitor is stopped before machine is
   * disconnected because its cfstat process was launched through machine. The fields are left in
   * place, and a later connect replaces them.
   */
  @Override
  public void disconnect () throws IOException {
    writeLock.lock ();
    try {
      if (connected) {
        if (getHost () == null) {
          log.debug ("Cleaning up local connection");
        }
        else {
          log.debug ("Closing SSH connection to " + getHost ());
        }
        monitor.stop ();
        machine.disconnect ();
        connected = false;
      }
    }
    finally {
      writeLock.unlock ();
    }
  }
  
}
