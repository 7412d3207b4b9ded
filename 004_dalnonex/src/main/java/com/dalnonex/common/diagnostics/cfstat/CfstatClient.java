/*
 * Keeps the latest statistics line printed by the cfstat tool under installDir, run through a
 * CommandExecutor against the server at host and port. start first opens and closes a plain socket
 * to that port, then launches cfstat and reads one sample itself, so a launch or parse failure
 * reaches the caller. Only after that first sample does it start a daemon thread whose run loop
 * parses each further line. Snapshots are swapped under the instance lock and read through
 * getLatestSnapshot, and stop closes the cfstat process.
 */
package com.dalnonex.common.diagnostics.cfstat;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.CommandExecutor;
import com.dalnonex.common.diagnostics.machine.CommandStreams;
import com.dalnonex.common.diagnostics.machine.LocalConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.SocketFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs cfstat on the given machine and reads its output
 * (one-second interval, no headers).
 */
public final class CfstatClient implements Runnable {
	private Log log = LogFactory.getLog(getClass());
	
	private CommandExecutor machine;
	
    private String installDir;
    
    private String host;
    
    private int port;
    
    /**
     * start, stop and end of output set this under the lock, and run checks it once per sample. A stop therefore
     * takes effect only after the current readLine returns.
     */
    private boolean stopped;
    
    /**
     * Handle to the running cfstat; start closes it if the first sample fails, stop closes it
     * otherwise.
     */
    private CommandStreams process;
    
    /**
     * Wraps cfstat's stdout; start's first read and the polling thread read from this same reader,
     * one after the other.
     */
    private BufferedReader reader;
    
    /**
     * Replaced on every accepted line; after a successful start it is never null, because start
     * reads one sample before returning.
     */
    private CfstatSnapshot latestSnapshot;
    
    //debugging
    public static void main(String[] args) throws Exception {
        CfstatClient client = new CfstatClient(new LocalConnection(), "/Applications/ColdFusion8", "localhost", 7999);
        client.start();
        try {
            System.out.println("Polling started.  Press ENTER to stop.");
            new BufferedReader(new InputStreamReader(System.in)).readLine();
        } finally {
            client.stop();
        }
    }
    
	public CfstatClient(CommandExecutor machine, String installDir, String host, int port) {
	    this.machine = machine;
	    this.installDir = installDir;
	    this.host = host;
	    this.port = port;
	}

	public synchronized CfstatSnapshot getLatestSnapshot() {
		return latestSnapshot;
	}
		
	@Override
	public void run() {
		// A bad line only costs that sample: the exception is logged and the loop reads the next
		// line. End of output sets stopped before throwing, so the loop then exits.
		while(!stopped) {
			try {
				readSample();
			} catch(Exception e) {
				log.error("Error while reading cfstat output.", e);
			}
		}
		log.debug("Finished polling.");
	}
	
	private void readSample() throws IOException {
	    String line = reader.readLine();
	    if(line == null) {
	        synchronized(this) {
	            stopped = true;
	        }
	        throw new DiagnosticsException(DiagnosticsException.unexpectedResponse);
	    }
        if(log.isDebugEnabled()) {
            log.debug("cfstat output: " + line);
        }
        String[] tokens = tokenize(line);
        // Lines with fewer than 14 columns are rejected, while longer lines are kept whole; e.g. a
        // 13-token line throws and leaves the previous snapshot in place.
        if(tokens.length < 14) {
            throw new DiagnosticsException(DiagnosticsException.unexpectedResponse);
        }
        long[] sample = new long[tokens.length];
        // One non-integer token, such as "1.5" or "-", rejects the whole line.
        for(int i = 0; i < tokens.length; i++) {
            try {
                sample[i] = Long.parseLong(tokens[i]);
            } catch(NumberFormatException e) {
                throw new DiagnosticsException(DiagnosticsException.unexpectedResponse);
            }
        }
        synchronized(this) {
            latestSnapshot = new CfstatSnapshot(sample);
        }
	}
	
	public synchronized void start() throws IOException {
		// Cleared so that a client can be started again after stop.
		stopped = false;
        log.debug("Testing ColdFusion CFSTAT connectivity on port " + port);
        try {
        	// Fails fast if nothing listens; fromConnectException turns the cause into the
        	// unknown-host, refused, timed-out or generic key before any process is launched.
        	SocketFactory.getDefault().createSocket(host, port).close();
        } catch(Exception e) {
        	throw DiagnosticsException.fromConnectException(e, host);
        }
		log.debug("Polling ColdFusion statistics on port " + port);
        // E.g. installDir "/opt/cf" and port 7999 run "/opt/cf/bin/cfstat 1 -n -port 7999".
        process = machine.execute(installDir+"/bin/cfstat 1 -n -port " + port);
        reader = new BufferedReader(new InputStreamReader(process.getStdout()));
        //read first sample here, so that any problems (such as cfstat failing to run) are
        //immediately propagated.
        boolean sampled = false;
        try {
            readSample();
            sampled = true;
        } finally {
            // Closes cfstat only when readSample threw, and the exception still leaves start, so
            // no thread is created.
            if(!sampled) {
                process.close();
            }
        }
        
        Thread thread = new Thread(this);
		thread.setName("CFSTATClientThread");
		// Daemon, so a client that is never stopped does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}
		
	public synchronized void stop() throws IOException {
		// Sets the flag and ends cfstat; the loop ends once the sample being read has completed.
		stopped = true;
		if(process != null) {
			process.close();
		}
	}
	
	private String[] tokenize(String line) {
		// Default delimiters are whitespace and runs of them collapse, so "  3  0 12" yields "3",
		// "0", "12" with no empty tokens.
		StringTokenizer st = new StringTokenizer(line);
		List<String> strings = new ArrayList<String>();
		while(st.hasMoreTokens()) {
			strings.add(st.nextToken());
		}
		return strings.toArray(new String[strings.size()]);
	}
}
