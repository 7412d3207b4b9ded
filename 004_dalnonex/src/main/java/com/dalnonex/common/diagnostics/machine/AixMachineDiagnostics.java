/*
 * Collects AIX machine metrics by running shell commands through the inherited execute and parsing
 * their standard output with the base tokenizer and number parsers. Each read method runs its
 * command, reads lines, takes values from fixed column positions, and closes the command streams
 * in a finally block. A missing line or a wrong field count is reported as a DiagnosticsException.
 * System info combines per-processor lsattr queries, the prtconf memory size and two oslevel
 * calls. Network counters first list the non-loopback interfaces, then query entstat for each one.
 */
package com.dalnonex.common.diagnostics.machine;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class AixMachineDiagnostics extends MachineDiagnostics {

	public AixMachineDiagnostics(
		String host, int port, String cannedUser,
		String cannedPassword, String rs2User, String rs2Password)
	{
		super(host, port,
			cannedUser, cannedPassword, rs2User, rs2Password);
	}

	// Wraps a value in single quotes so the shell passes it on literally.
	private static String shellQuote(String value) {
		// Each embedded single quote becomes '\'' (close the quote, add an escaped quote, reopen),
		// so a'b becomes 'a'\''b' and grep receives it as one literal argument.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	@Override
	protected float readCpuUsagePercent() throws IOException {
		// calculated as 100 - idle, the idle value being reported by vmstat
		String[] fields = readVmstatFields();
		// readVmstatFields guarantees at least 17 fields, so index 15 exists; an idle value of 92
		// yields 8.
		float idle = parseFloatResponse(fields[15]);
		return 100-idle;
	}
	@Override
	protected float readProcessCpuPercent(String processName)
	throws IOException {
		// Every output line must have at least 13 whitespace fields, because tokens[12] is read
		// without a length check.
		CommandStreams streams = execute("/bin/ps avxw | grep " + shellQuote(processName));
		float cpuUsage = 0;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));

		String line;
			while((line = reader.readLine()) != null) {
				String[] tokens = tokenizeOnWhitespace(line);
				// A match is an exact equality or an equality with the text after the last slash;
				// the CPU values of all matching lines are summed, so 1.5 and 2.0 give 3.5.
				if (matchesProcessName(processName, tokens[12])) {
					cpuUsage += parseFloatResponse(tokens[10]);
				}
			}
		} finally {
			streams.close();
		}
		return cpuUsage;
	}
	@Override
	protected long readResidentMemoryBytes(String processName) throws IOException {
		// rssize values of matching processes are summed by the base class through this class's ps
		// command, then multiplied by 1024, so a sum of 2048 gives 2097152.
		return sumColumnAsLong(processName, "rssize") * 1024;
	}

	@Override
	protected long readPagingBytes() throws IOException {
		long pagesReclaimed = 0;
		long pagesFreed = 0;
		CommandStreams streams = execute("/bin/vmstat -v");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));

		// Only the first line is checked for null; the first number on line one is subtracted by
		// the first number on line three.
		String line = reader.readLine();
			if (line ==
	null) {
				throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
			}

		String[] tokens = tokenizeOnWhitespace(line);
			pagesReclaimed = parseLongResponse(tokens[0]);
			// skip a line
			reader.readLine();
			line = reader.readLine();
			tokens = tokenizeOnWhitespace(line);
			pagesFreed = parseLongResponse(tokens[0]);

		} finally {
			streams.close();
		}

		// The page size comes from a second command, run after the vmstat streams are closed; for
		// example 500 minus 200 with a 4096 page size gives 1228800.
		return (pagesReclaimed - pagesFreed) * readPageSize();
	}

	@Override
	protected MachineDemographics readSystemInfo() throws IOException {
		String type;
		String freq;
		List<CpuInfo> cpus = new ArrayList<CpuInfo>();

		// Each processor name found here costs two lsattr runs, one for its type and one for its
		// frequency.
		List<String> processors = listProcessorNames();

		for(String cpu : processors) {
			CommandStreams streams = execute("lsattr -El " + cpu + " | grep type");

		try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));
			String line = reader.readLine();
				if (line == null) {
					throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
				}

		String[] tokens = tokenizeOnWhitespace(line);
				// An lsattr row must split into exactly five tokens; the second token holds the
				// attribute's value.
				if (tokens.length != 5) {
					throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
				}
				type = tokens[1];
			} finally {
				streams.close();
			}

		streams = execute("lsattr -El " + cpu + " | grep frequency");
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));

			String line = reader.readLine();
				if (line == null) {
					throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
				}

		String[] tokens = tokenizeOnWhitespace(line);
				if (tokens.length != 5) {
					throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
				}
				freq = tokens[1];
			} finally {
				streams.close();
			}

		BigDecimal mhz = new BigDecimal(freq);
			// The int argument selects the rounding mode ROUND_HALF_UP, and the quotient keeps the
			// scale of freq, so 1654344000 becomes 1654.
			mhz = mhz.divide(new BigDecimal(1000000), 4);

		CpuInfo info = new CpuInfo(type, mhz);

		cpus.add(info);
		}

		// memory
		long memSize = readMemorySize();

		// The array keeps the order in which lscfg listed the processors.
		CpuInfo[] cpuInfo = cpus.toArray(new CpuInfo[cpus.size()]);

		// operating system
		String version = runCommandExpectingFields("oslevel", 1)[0];
		String patch = runCommandExpectingFields("oslevel -s", 1)[0];
		OperatingSystemInfo os = 
				new OperatingSystemInfo("AIX", version, patch);

		return new MachineDemographics(getHost(), cpuInfo,
				memSize, os, null);
	}

	/**
	 * Only the first output line is examined; a missing line or a token count different from
	 * expectedLength throws.
	 */
	private String[] runCommandExpectingFields(String command, int expectedLength)
	throws IOException {
		CommandStreams streams = execute(command);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));

			String line = reader.readLine();

			if (line == null) {
				throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
			}
			String[] tokens = tokenizeOnWhitespace(line);
			if (tokens.length != expectedLength) {
				throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
			}
	
		return tokens;
    } finally {
			streams.close();
		}
	}
		
	private List<String> listProcessorNames() throws IOException {
		CommandStreams streams = execute("/usr/sbin/lscfg | grep Processor");

		List<String> processors = new ArrayList<String>();

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));

		String line;
			while((line = reader.readLine()) != null) {
				String[] tokens = tokenizeOnWhitespace(line);

		int length = tokens.length;
				// A line is kept only when its last token is exactly Processor, and its second
				// token is taken as the device name passed to lsattr.
				String description = tokens[length - 1];
				if(description.equals("Processor")) {
					processors.add(tokens[1]);
				}
			}
		} finally {
			streams.close();
		}

		return processors;
	}

	private long readMemorySize() throws IOException {
		CommandStreams streams = execute("prtconf -m");

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));
			String line = reader.readLine();
		if (line == null) {
			throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
			}

		// The value is the third token and the unit the fourth, e.g. 8192 MB gives 8192 * 1048576
		// = 8589934592; an unknown unit keeps a multiplier of 1.
		String[] tokens = tokenizeOnWhitespace(line);
			long sizeVal = parseLongResponse(tokens[2]);
			String sizeUnit = tokens[3];
			int multiplier = 1;

			if (sizeUnit.equalsIgnoreCase("KB")) {
				multiplier = 1024;
			} else if (sizeUnit.equalsIgnoreCase("MB")) {
				multiplier = 1024 * 1024;
			} else if (sizeUnit.equalsIgnoreCase("GB")) {
				multiplier = 1024 * 1024 * 1024;
			}
			
			// sizeVal is a long, so the product is computed in long and the GB multiplier, which
			// fits in an int, cannot overflow there.
			return (sizeVal * multiplier);
		} finally {
			streams.close();
		}
	}

	private long readPageSize() throws IOException {
		CommandStreams streams = execute("/usr/bin/pagesize");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));
			// Only the first line is parsed, after trimming.
			return parseLongResponse(reader.readLine());
		} finally {
			streams.close();
		}
	}

	@Override
	protected long readDiskReadBytes() throws IOException {
		List<String[]> stats = readDiskStats();
		double kbstats = 0;

		for (String[] tokens: stats) {
			// The fifth column of every disk row is summed as a double, then scaled by 1024 and
			// truncated, e.g. 1.5 + 2.25 gives 3840.
			kbstats    += parseFloatResponse(tokens[4]);
		}

		return (long)(kbstats * 1024);
	}

	@Override
	protected long readDiskWriteBytes() throws IOException {
		List<String[]> stats = readDiskStats();
		double kbstats = 0;

		for (String[] tokens: stats) {
			// Same as the read total but over the sixth column; each call runs its own iostat.
			kbstats    += parseFloatResponse(tokens[5]);
		}
		return (long)(kbstats * 1024);
	}

	private List<String[]> readDiskStats()
	throws IOException {
		CommandStreams streams = execute("iostat -d 1 1");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));
			String line;

			// skip the headers
			line = reader.readLine();
		if (line == null) {
			throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
			}

		// After the checked first line, three more header lines are skipped before the disk rows.
		reader.readLine();
			reader.readLine();
			reader.readLine();

			// now we can calculate the sum of all our disks' stats
			List<String[]> stats = new ArrayList<String[]>();

			while ((line = reader.readLine()) != null) {
				String[] tokens = tokenizeOnWhitespace(line);
		// Only rows with exactly six tokens count as disk rows, so blank lines and other rows are
		// dropped.
		if (tokens.length == 6) {
					stats.add(tokens);
				}
			}
			return stats;
		} finally {
			streams.close();
		}
	}

	private String[] readVmstatFields()
	throws IOException {
		// Runs 1 second, one count
		CommandStreams streams = execute("vmstat 1 1");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));

			// the first line is just headers, so bail if that's all there is
		String line = reader.readLine();
			if (line == null) {
				throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
			}
			// skip the following lines before the data line
			reader.readLine();
			reader.readLine();
			reader.readLine();
			reader.readLine();
			reader.readLine();
			String dataLine = reader.readLine();

			String[] fields = tokenizeOnWhitespace(dataLine);
			// is the data line >=17
			if (fields.length < 17) {
				throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
			}
			return fields;
		} finally {
			streams.close();
		}
	}

	@Override
	protected Collection<String> listLoopbackInterfaces() throws IOException {
		return listInterfaces(true);
	}

	private Collection<String> listInterfaces(boolean loopback) throws IOException {
		CommandStreams streams = execute("/etc/ifconfig -a | grep flags");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));
			String line;
			// A HashSet drops duplicate names, and its iteration order is unspecified.
			Collection<String> anInterfaces = new HashSet<String>();

		while((line = reader.readLine()) != null) {
				// The colon is added to the whitespace delimiters, so the name is the text before
				// the first colon.
				String name = tokenize(line, ":")[0];
				// the flags line of a loopback interface has "LOOPBACK"
				if (loopback) {
					// Loopback needs LOOPBACK after the line's first character, while non-loopback
					// requires it to be absent.
					if (line.indexOf("LOOPBACK") > 0) {
						anInterfaces.add(name);
					}
				} else {
					if (line.indexOf("LOOPBACK") == -1) {
						anInterfaces.add(name);
						}
					}
				}
				return anInterfaces;
		} finally {
			streams.close();
		}
	}

	@Override
	protected MachineDiagnostics.NetworkInterfaceStats[] readNetworkCounters()
	throws IOException {
		// The array order follows the set's iteration, so callers must match entries by name.
		Collection<String> anInterfaces = listInterfaces(false);
		List<NetworkInterfaceStats> stats = new ArrayList<NetworkInterfaceStats>();

		for (String name : anInterfaces) {
			CommandStreams streams = execute("/bin/entstat " + name + " | grep Bytes");

		try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));
				String line = reader.readLine();

		String[] tokens = tokenizeOnWhitespace(line);
				// The first Bytes line must have four tokens: received is the second, sent the
				// fourth.
				if (tokens.length != 4) {
					throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
		}

		NetworkInterfaceStats nstats = new NetworkInterfaceStats();

		nstats.name = name;
				// Long.parseLong is called directly here, so non-numeric text raises
				// NumberFormatException rather than DiagnosticsException.
				nstats.receivedBytes = Long.parseLong(tokens[1]);
				nstats.sentBytes = Long.parseLong(tokens[3]);
				stats.add(nstats);
			} finally {
				streams.close();
			}
		}

		return stats.toArray(new NetworkInterfaceStats[stats.size()]);
	}
	@Override
	protected long readProcessCountByName(String namePattern) throws IOException {

		CommandStreams streams = execute("/bin/ps ag | grep " + shellQuote(namePattern));

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getStdout()));
			long count = 0;
			String line;

			while((line = reader.readLine()) != null) {
				String[] tokens = tokenizeOnWhitespace(line);

				// Any grep line with fewer than five tokens aborts the whole count with an
				// exception; the fifth token is compared as the command.
				if (tokens.length < 5)
				{
					throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
				}
				if (matchesProcessName(namePattern, tokens[4]))
				{
					count++;
				}
			}
			return count;
		} finally {
			streams.close();
		}
	}

	@Override
	protected String buildPsCommand(String columnName) {
		// The base column helpers read the first token as the requested column value and the
		// second as the command, after skipping the header line.
		return "/bin/ps -Alo " + columnName + ",command";
	}
}
