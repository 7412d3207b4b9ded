package com.dalnonex.common.diagnostics.machine;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.diagnostics.machine.ssh.SshConnection;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Diagnostics acquired from physical (i.e., not virtual) machines.
 * Functionality generic to all operating systems it handled here; operating
 * system-specific functionality is implemented by subclasses.
 */
public abstract class MachineDiagnostics extends DiagnosticsBase {

	/**
	 * Holds one interface's cumulative byte counters as read; the measure methods subtract two
	 * such samples to get a per-second rate.
	 */
	protected static class NetworkInterfaceStats {
		
		public String name;
		public long receivedBytes;
		public long sentBytes;
		
		@Override
		public String toString() {
			return "Name: "+ name + ", received bytes: " + receivedBytes + ", sent bytes: " + sentBytes;
		}
	}

	/**
	 * Volatile so a flag set by connect() or disconnect() on one thread is seen by getters on
	 * another. It is set only after the connection and loopback list are ready.
	 */
	private volatile boolean connected;
	private CommandExecutor connection;
	private Collection<String> loopbackInterfaces;

	public MachineDiagnostics(
		String host, int port, String cannedUser, String cannedPassword,
		String rs2user, String rs2password)
	{
		super(host, port, cannedUser, cannedPassword, rs2user, rs2password);
	}

	public MachineDiagnostics(String host, String interfaceName) {
		super(host, interfaceName);
	}

	/**
	 * @param executor the connection to use.  Sets "connected" to true.
	 */
	public MachineDiagnostics(String host, String interfaceName, CommandExecutor executor) {
		// Marks the instance connected without calling connect(), so loopbackInterfaces is not
		// populated on this path.
		super(host, interfaceName);
		connection = executor;
		connected = true;
	}

	protected abstract float readCpuUsagePercent() throws IOException;
	
	protected abstract float readProcessCpuPercent(String processName) throws IOException;

	protected abstract long readPagingBytes() throws IOException;
	
	protected abstract long readProcessCountByName(String processName) throws IOException;
	
	protected abstract long readDiskReadBytes() throws IOException;
	
	protected abstract long readDiskWriteBytes() throws IOException;
	
	protected abstract MachineDemographics readSystemInfo() throws IOException;

	protected abstract NetworkInterfaceStats[] readNetworkCounters() throws IOException;
	
	protected abstract Collection<String> listLoopbackInterfaces() throws IOException;

	/**
	 * Executes the given command against the OS.
	 * 
	 * @param command The content to run.
	 * @return The streams of the executed command.
	 * @throws IOException if an I/O error occurs during execution.
	 */
	protected CommandStreams execute(String command) throws IOException {
		// connection is null until connect() or the executor constructor sets it.
		return connection.execute(command);
	}
	
	@Override
	public final float getCpuUsagePercent() throws IOException {
		// Every getter checks the connection flag first and throws DiagnosticsException before any
		// command runs.
		if (!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return readCpuUsagePercent();
	}

	@Override
	public float getProcessCpuUsagePercent(String processName) throws IOException {
		if (!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return readProcessCpuPercent(processName);
	}

	@Override
	public long getProcessCountByName(String processName) throws IOException {
		if (!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return readProcessCountByName(processName);
	}

	/**
	 * Retrieve the virtual memory size of a given process.
	 *
	 * @param name pattern to match against process names.
	 */
	@Override
	public long getVirtualMemoryBytes(String name) throws IOException {

		if(!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}
		
		return readVirtualMemoryBytes(name);
	}

	@Override
	public long getProcessCount() throws IOException {
		if(!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return readProcessCount();
	}
	
	@Override
	public long getProcessCountMatching(String name) throws IOException {
		if (!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return countMatchingProcesses(name);
	}

	/**
	 * Returns the sum of bytes read by all block disk devices on
	 * the host.
	 */
	@Override
	public final long getDiskReadBytes() throws IOException {
		if (!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return readDiskReadBytes();
	}

	/**
	 * Returns the sum of bytes written to ALL block disk devices
	 * on the host.
	 */
	@Override
	public final long getDiskWriteBytes() throws IOException {
		if (!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return readDiskWriteBytes();
	}
	
	@Override
	public final long getPagingBytes() throws IOException {
		if (!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return readPagingBytes();
	}

	/**
	 * Retrieve the resident size of the given process.
	 * 
	 * @param name pattern to match against process names.
	 */
	@Override
	public long getResidentMemoryBytes(String name) throws IOException {

		if(!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return readResidentMemoryBytes(name);
	}

	@Override
	public final long getNetworkBytesReceived() throws IOException {
		if (!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return measureNetworkBytesReceived();
	}

	@Override
	public final long getInterfaceBytesReceived(String interfaceName) throws IOException {
		if (!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}
		return measureInterfaceBytesReceived(interfaceName);
	}
	
	@Override
	public final long getNetworkBytesSent() throws IOException {
		if (!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return measureNetworkBytesSent();
	}

	@Override
	public final long getInterfaceBytesSent(String interfaceName) throws IOException {
		if (!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return measureInterfaceBytesSent(interfaceName);
	}
	
	@Override
	public final MachineDemographics getSystemInfo() throws IOException {
		if (!connected) {
			throw new DiagnosticsException("DiagnosticsException.NotConnected");
		}

		return readSystemInfo();
	}

	@Override
	public final long getSharedMemoryBytes(String name) {
		// Always throws. The method is final, so no OS subclass can supply a value.
		throw new UnsupportedOperationException();
	}

	@Override
	public void connect() throws IOException {
		// Does nothing if already connected. A null host selects a local connection; otherwise SSH
		// is used with the base-class credentials.
		if (!connected) {
			if (getHost() == null) {
				log.debug("Using local connection");
				connection = new LocalConnection();
			} else {
				log.debug("Establishing SSH connection to " + getHost());
				connection = new SshConnection(getHost(), getPort(), getSshUser(), getSshPassword(), getSshPrivateKey());
			}
			
			// Order matters: the transport must be open before listLoopbackInterfaces() can
			// execute commands. The flag is raised last, so a failure in either step leaves the
			// instance disconnected.
			connection.connect();
			try {
				loopbackInterfaces = listLoopbackInterfaces();
			} catch (IOException e) {
				connection.disconnect();
				throw e;
			}
			connected = true;
		}
	}

	@Override
	public void disconnect() throws IOException {
		if (connected) {
			if (getHost() == null) {
				log.debug("Cleaning up local connection");
			} else {
				log.debug("Closing SSH connection to " + getHost());
			}
			
			// The connection field is kept after disconnecting. A later connect() replaces it with
			// a new one.
			connection.disconnect();
			connected = false;
		}
	}

	@Override
	public float runCustomCommand(String command) throws Exception {
		// Arbitrary commands run only when custom commands are enabled. Otherwise this throws
		// before anything is executed.
		if(!isCustomCommandsEnabled())
			throw new DiagnosticsException("DiagnosticsException.CustomCommandsNotEnabled");
	
		return parseCustomCommandValue(command);
	}
	
	/**
	 * Only the first stdout line is used. A missing or blank line gives 0 with a warning, and
	 * non-numeric text throws DiagnosticsException. Streams are closed either way.
	 */
	private float parseCustomCommandValue(String command) throws IOException {
		float retValue = 0;
		CommandStreams streams = execute(command);
		
		try {
			BufferedReader stdout = new BufferedReader(new InputStreamReader(streams.getStdout()));
			
			// Verify we don't get null
			String response = stdout.readLine();
			if(response == null || response.trim().isEmpty()) {
				log.warn("Command \"" + command + "\" returned empty response.");
			} else {
				retValue = parseFloatResponse(response);
			}
		} finally {
			streams.close();
		}
		return retValue;
	}

	protected String[] tokenizeOnWhitespace(String line) {
		// An empty extra delimiter leaves only the default whitespace set.
		return tokenize(line, "");
	}

	/**
	 * Each character of delim is added to the whitespace separators, and runs of separators yield
	 * no empty tokens. For example, tokenize("en0: flags", ":") gives {"en0", "flags"}.
	 */
	protected String[] tokenize(String line, String delim) {
		final String DEFAULT_DELIMS = " \t\n\r\f";
		String delims = DEFAULT_DELIMS + delim;
		StringTokenizer tokenizer = new StringTokenizer(line, delims);
		List<String> tokens = new ArrayList<String>();

		while (tokenizer.hasMoreTokens()) {
			tokens.add(tokenizer.nextToken());
		}

		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * Joins tokens from index onward; an index at or past the end gives "". For example,
	 * {"a","b","c"} from 1 with "," gives "b,c".
	 */
	protected String joinTokens(String[] tokens, int index, String delim) {

		if (tokens.length <= index) {
			return "";
		}

		StringBuilder joined = new StringBuilder();

		for (int i = index; i < tokens.length; i++) {
			if (i > index) {
				joined.append(delim);
			}
			joined.append(tokens[i]);
		}

		return joined.toString();
	}

	/**
	 * Input is trimmed before parsing. A parse failure is rethrown as DiagnosticsException
	 * carrying the raw value.
	 */
	protected int parseIntResponse(String responseValue) {
		try {
			return Integer.parseInt(responseValue.trim());
		} catch (NumberFormatException e) {
			throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", e, new Object[] {responseValue});
		}
	}

	protected long parseLongResponse(String responseValue) {
		try {
			return Long.parseLong(responseValue.trim());
		} catch (NumberFormatException e) {
			throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", e, new Object[] {responseValue});
		}
	}

	protected float parseFloatResponse(String responseValue) {
		try {
			return Float.parseFloat(responseValue.trim());
		} catch (NumberFormatException e) {
			throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", e, new Object[] {responseValue});
		}
	}

	/**
	 * Takes two samples one second apart, so the difference is bytes per second. For example,
	 * 1,000,000 then 1,250,000 gives 250,000. An interrupted sleep returns 0, and a negative
	 * difference (counter reset or a failed read) is reported as 0.
	 */
	protected long measureNetworkBytesReceived() throws IOException {
		if (loopbackInterfaces == null) {
			loopbackInterfaces = listLoopbackInterfaces();
		}
		long receivedBytes1 = sumReceivedBytes(readNetworkCounters());

		// wait for measurement interval
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			return 0;
		}
		
		long receivedBytes2 = sumReceivedBytes(readNetworkCounters());
		
		long rcvdBytesCnt = receivedBytes2 - receivedBytes1;
		// If rcvdBytesCnt is less than 0, then one of the measure failed.
		// Better to report 0 rather than pass a negative number
		if (rcvdBytesCnt < 0) {
			log.warn("Negative network bytes received count!  First sample is " + receivedBytes1 + ", second sample is " + receivedBytes2);
			return 0;
		}
		return rcvdBytesCnt;
	}

	/**
	 * Retrieve the number of inbound bytes for the named interface.
	 *
	 * @param interfaceName the name of the interface to inspect.
	 * @return bytes received in a one-second interval.
	 */
	protected long measureInterfaceBytesReceived(String interfaceName) throws IOException {
		// An interface that is not listed reads as 0 in both samples, so the result is 0.
		long receivedBytes1 = findReceivedBytes(readNetworkCounters(), interfaceName);

		// wait for measurement interval
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			return 0;
		}

		long receivedBytes2 = findReceivedBytes(readNetworkCounters(), interfaceName);

		long rcvdBytesCnt = receivedBytes2 - receivedBytes1;
		// If rcvdBytesCnt is less than 0, then one of the measure failed.
		// Better to report 0 rather than pass a negative number
		if (rcvdBytesCnt < 0) {
			log.warn("Negative network bytes received count!  First sample is " + receivedBytes1 + ", second sample is " + receivedBytes2);
			return 0;
		}
		return rcvdBytesCnt;
	}


	/**
	 * Same one-second, two-sample scheme as the received count, with the same 0 for interruption
	 * or a negative difference.
	 */
	protected long measureNetworkBytesSent() throws IOException {
		if (loopbackInterfaces == null) {
			loopbackInterfaces = listLoopbackInterfaces();
		}
		long sentBytes1 = sumSentBytes(readNetworkCounters());

		// wait for measurement interval
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			return 0;
		}
		
		long sentBytes2 = sumSentBytes(readNetworkCounters());

		// If sentBytes2 - sentBytes1 is less than 0, then that means one of the
		// measure failed.  Better to have a return of 0 and the warn than
		// to pass a negative number
		if((sentBytes2 - sentBytes1) < 0 ){
			log.warn("Negative network bytes sent count!  First sample is " + sentBytes1 + ", second sample is " + sentBytes2);
			return 0;
		}
		return sentBytes2 - sentBytes1;
	}

	/**
	 * Retrieve the number of outbound bytes for the named interface.
	 *
	 * @param interfaceName the name of the interface to inspect.
	 * @return bytes sent in a one-second interval.
	 */
	protected long measureInterfaceBytesSent(String interfaceName) throws IOException {
		long sentBytes1 = findSentBytes(readNetworkCounters(), interfaceName);

		// wait for measurement interval
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			return 0;
		}

		long sentBytes2 = findSentBytes(readNetworkCounters(), interfaceName);

		// If sentBytes2 - sentBytes1 is less than 0, then that means one of the
		// measure failed.  Better to have a return of 0 and the warn than
		// to pass a negative number
		if((sentBytes2 - sentBytes1) < 0 ){
			log.warn("Negative network bytes sent count!  First sample is " + sentBytes1 + ", second sample is " + sentBytes2);
			return 0;
		}
		return sentBytes2 - sentBytes1;
	}

	/**
	 * Interfaces named in loopbackInterfaces are excluded. That set is filled by connect() or on
	 * first measurement.
	 */
	private long sumReceivedBytes(NetworkInterfaceStats[] stats) {
		long results = 0L;

		for (int i = 0; i < stats.length; i++) {
			if (!loopbackInterfaces.contains(stats[i].name)) {
				results += stats[i].receivedBytes;
			}
		}

		return results;
	}
	
	private long sumSentBytes(NetworkInterfaceStats[] stats) {
		long results = 0L;
		
		for (int i = 0; i < stats.length; i++) {
			if (!loopbackInterfaces.contains(stats[i].name)) {
				results += stats[i].sentBytes;
			}
		}
		
		return results;
	}

	/**
	 * Matches the first exact, case-sensitive name and returns 0 if none matches.
	 */
	private long findReceivedBytes(NetworkInterfaceStats[] stats, String interfaceName) {
		for (int i = 0; i < stats.length; i++) {
			if (stats[i].name.equals(interfaceName)) {
				return stats[i].receivedBytes;
			}
		}

		return 0L;
	}

	
	private long findSentBytes(NetworkInterfaceStats[] stats, String interfaceName) {
		for (int i = 0; i < stats.length; i++) {
			if (stats[i].name.equals(interfaceName)) {
				return stats[i].sentBytes;
			}
		}

		return 0L;
	}
	
	protected long readResidentMemoryBytes(String processName) throws IOException {
		// The ps rss column is in kilobytes. For example, a total of 2048 becomes 2,097,152 bytes.
		return sumColumnAsLong(processName, "rss") * 1024L;
	}


	protected long readVirtualMemoryBytes(String processName) throws IOException {
		return sumColumnAsLong(processName, "vsz") * 1024L;
	}

	/**
	 * Attempts to count ALL the processes running on the given device.
	 */
	protected long readProcessCount() throws IOException {
    // Verify we can view the data
    try (CommandStreams streams = execute(buildPsCommand("pid"))) {
      BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));
      String line = reader.readLine();

      if (line == null) {
        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
      }

      int processCount = 0;
      while ((line = reader.readLine()) != null) {
        processCount += 1;
      }
      return processCount;
    }
	}

	/**
	 * Count processes whose name matches the 'name' parameter.  Process
	 * names are matched in two ways; if 'name' is a simple name like
	 * 'hyperic', it will match against the process name as it appears in
	 * pids and ps output.  If 'name' looks like a command name, it will be
	 * matched against the command (the last element before the space in pid/ps
	 * output):
	 *
	 * namePattern types:
	 *		name => match
	 *		---------------
	 * 		firefox-bin => firefox-bin, usr/local/mozilla/firefox-bin
	 *		/usr/local/mozilla/firefox-bin => usr/local/mozilla/firefox-bin
	 *
	 * @param namePattern Name pattern to count.
	 * @return The number of matching processes.
	 * @throws IOException if an I/O error occurs during execution.
	 */
	protected long countMatchingProcesses(String namePattern) throws IOException {
		// One pid value is collected per matching process, so the list size is the process count.
		return findMatchingColumnValues(namePattern, "pid").size();
	}

	/**
	 * Sum a column of values representing any process names matching the
	 * pattern.
	 *
	 * @param namePattern Process name to sum columns for.
	 * @param column The column to sum.
	 * @return The total sum.
	 */
	protected long sumColumnAsLong(String namePattern, String column) throws IOException {
		long sum = 0;
		List<String> values = findMatchingColumnValues(namePattern, column);
		for(String value : values) {
			sum += parseLongResponse(value);
		}
		return sum;
	}

	/**
	 * Sum a column of values representing any process names matching the
	 * pattern.
	 *
	 * @param namePattern Process name to sum columns for.
	 * @param column The column to sum.
	 * @return The total sum.
	 */
	protected float sumColumnAsFloat(String namePattern, String column) throws IOException {
		float sum = 0;
		List<String> values = findMatchingColumnValues(namePattern, column);
		for(String value : values) {
			sum += parseFloatResponse(value);
		}
		return sum;
	}

	/**
	 * Relies on buildPsCommand putting the requested column first and the command second.
	 * tokens[1] is only the executable path, since arguments are separate tokens. Lines with fewer
	 * than two tokens are skipped, and no match gives an empty list.
	 */
	private List<String> findMatchingColumnValues(String namePattern, String column) throws IOException {
		try (CommandStreams streams = execute(buildPsCommand(column))) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));
			String line;

			// the first line is just headers, so bail if that's all there is
			line = reader.readLine();

			if (line == null) {
				throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
			}

			List<String> values = new ArrayList<String>();
			while ((line = reader.readLine()) != null) {
				String[] tokens = tokenizeOnWhitespace(line);
				if (tokens.length < 2) {
					continue;
				}
				if (matchesProcessName(namePattern, tokens[1])) {
					values.add(tokens[0]);
				}
			}

			return values;
		}
	}

	/**
	 * Build a command to return the given column plus the process name
	 * column.  Called from any of the derived classes that needs to build
	 * a Linux "ps" command.
	 *
	 * @param columnName The column name to use in the ps execution.
	 */
	protected String buildPsCommand(String columnName) {
		// The column order "<column>,command" is what findMatchingColumnValues depends on;
		// subclasses overriding this must keep it.
		return "/bin/ps ax -o " + columnName + ",command";
	}

	/**
	 * For Linux-derived OS implementations, process names are matched in two
	 * ways; if 'namePattern' is a simple name like 'hyperic', it will match
	 * against the process name as it appears in pids and ps output.  I
	 * 'namePattern' looks like a command name, it will be matched against
	 * the command (the last element before the space in pid/ps output.
	 *
	 * namePattern types:
	 *		name => match
	 *		---------------
	 * 		firefox-bin => firefox-bin, usr/local/mozilla/firefox-bin
	 *		/usr/local/mozilla/firefox-bin => usr/local/mozilla/firefox-bin
	 *
	 * @param namePattern Name pattern to count.
	 * @param command The command to match against the name pattern.
	 * @return true the command matches the pattern, false otherwise.
	 */
	protected boolean matchesProcessName(String namePattern, String command) {
		// check if the pattern is an exact match, or looks like a command,
		// check for an exact command match
		if (namePattern.equals(command)) {
			// Case-sensitive exact match on the full command first.
			return true;
		} else {
			// pick out the element after the last slash
			String psCommand = command.substring(command.lastIndexOf('/') + 1);
			if (namePattern.equals(psCommand)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Demographics getInfo() throws Exception {
		// Goes through getSystemInfo(), so it also requires a connection.
		return getSystemInfo();
	}

}
