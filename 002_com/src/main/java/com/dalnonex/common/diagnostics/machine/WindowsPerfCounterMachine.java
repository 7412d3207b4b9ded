/*
 * Reads load, memory, disk, network and process figures of a Windows host through native
 * performance counters, with tasklist.exe, wmic.exe and the registry used for process counts and
 * hardware and OS details. connect() must run first, because it loads the native library that
 * every counter and registry call depends on. Most counter readers build a counter path and pass
 * it to getPerformanceCounter, which samples twice one second apart. Network totals instead expand
 * a wildcard path and sum every match in one query. Each reading opens and closes its own query,
 * so no counter state is kept between calls.
 */
package com.dalnonex.common.diagnostics.machine;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.win32.NoSuchCounterException;
import com.dalnonex.common.diagnostics.machine.win32.WindowsPerformanceCounter;
import com.dalnonex.common.diagnostics.machine.win32.WindowsPerformanceCounterAPI;
import com.dalnonex.common.diagnostics.machine.win32.WindowsPerformanceCounterQuery;
import com.dalnonex.common.diagnostics.machine.win32.WindowsRegistryKey;
import com.dalnonex.common.diagnostics.machine.win32.WindowsSystemInformation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A Windows Machine that is read through native performance counters.
 * 
 */

public class WindowsPerfCounterMachine extends Machine
{

	/**
	 * Polls the local machine (a null host) forever: it prints demographics once, then each second
	 * prints the total process count and the number of dllhost processes. disconnect runs only
	 * when an exception ends the loop.
	 */
	public static void main(String[] args) throws Exception
	{
		WindowsPerfCounterMachine agent = new WindowsPerfCounterMachine(null, null);
		agent.connect();
		try
		{
			System.out.println(agent.getDemographics());

			for (;;)
			{
				System.out.println(agent.getProcesses());
				System.out.println(agent.getProcesses("dllhost"));
				Thread.sleep(1000);
			}
		}
		finally
		{
			agent.disconnect();
		}
	}

	public WindowsPerfCounterMachine(String host, int port, String userName, String password, String privateKey, String operatingSystem)
	{
		super(host, port, userName, password, privateKey, operatingSystem);
	}

	public WindowsPerfCounterMachine(String host, String operatingSystem)
	{
		super(host, operatingSystem);
	}

	@Override
	public void connect() throws IOException
	{
		try
		{
			// A missing native library shows up as UnsatisfiedLinkError, which is turned into a
			// DiagnosticsException so callers only have to handle the checked IO path.
			System.loadLibrary("WindowsPerformanceCounterAPI");
		}
		catch (UnsatisfiedLinkError e)
		{
			throw new DiagnosticsException("DiagnosticsException.NativeLibrariesNotFound", e, new Object[0]);
		}

		// With a null host no remote connection is made, so counter paths resolve against the
		// local machine.
		if (getHost() != null)
		{
			WindowsPerformanceCounterAPI.connectMachine(getHost());
		}
	}

	@Override
	public void disconnect() throws IOException
	{
	}

	@Override
	public float getCPU() throws IOException
	{
		// The long counter value is widened to float, so any fraction is already gone by the time
		// it reaches the caller.
		return getInstanceCounterValue("Processor", "_Total", "% Processor Time");
	}

	@Override
	public float getCPU(String command) throws IOException
	{
		// Process counter instances are named without the extension, so "dllhost.exe" is reduced
		// to "dllhost" before the path is built.
		command = toProcessName(command);
		return getInstanceCounterValue("Process", command, "% Processor Time");
	}

	@Override
	public long getThreads(String command) throws IOException
	{
		command = toProcessName(command);
		return getInstanceCounterValue("Process", command, "Thread Count");
	}

	@Override
	public long getVirtualMemory(String command) throws IOException
	{
		command = toProcessName(command);
		return getInstanceCounterValue("Process", command, "Virtual Bytes");
	}

	@Override
	public long getProcesses() throws IOException
	{
		// /nh suppresses the column header, so each non-blank output line is one process.
		Process p = Runtime.getRuntime().exec("tasklist.exe /nh");

		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		try
		{
			int lineCount = 0;
			for (String line; (line = r.readLine()) != null;)
			{
				if (line.trim().length() > 0)
					lineCount++;
			}
			return lineCount;
		}
		finally
		{
			r.close();
			// Closing all three streams and destroying the child frees its handles even when
			// reading stops early with an exception.
			p.getOutputStream().close();
			p.getErrorStream().close();
			p.destroy();
		}
	}

	@Override
	public long getProcesses(String command) throws IOException
	{
		// tasklist's image-name filter expects the extension, the opposite of toProcessName;
		// "dllhost" becomes "dllhost.exe".
		if (!command.endsWith(".exe"))
			command += ".exe";

		Process p = Runtime.getRuntime().exec("tasklist.exe /nh /fi \"imagename eq " + command + "\"");

		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		try
		{
			int lineCount = 0;
			for (String line; (line = r.readLine()) != null;)
			{
				// When the filter matches nothing, tasklist prints a message line starting with
				// "INFO:" instead of a row, so that line is not counted.
				if (line.trim().length() > 0 && !line.trim().startsWith("INFO:"))
					lineCount++;
			}
			return lineCount;
		}
		finally
		{
			r.close();
			p.getOutputStream().close();
			p.getErrorStream().close();
			p.destroy();
		}
	}

	@Override
	public long getIOBytesRead() throws IOException
	{
		return getInstanceCounterValue("PhysicalDisk", "_Total", "Disk Read Bytes/sec");
	}

	@Override
	public long getIOBytesWritten() throws IOException
	{
		return getInstanceCounterValue("PhysicalDisk", "_Total", "Disk Write Bytes/sec");
	}

	@Override
	public long getMemory()
	{
		WindowsSystemInformation memInfo = WindowsSystemInformation.getSystemInformation();
		// Memory in use is total physical memory minus available memory, for example 16000 - 9000
		// = 7000 in the units WindowsSystemInformation reports.
		return memInfo.getTotalMemory() - memInfo.getAvailableMemory();
	}

	@Override
	public long getMemory(String command) throws IOException
	{
		command = toProcessName(command);
		return getInstanceCounterValue("Process", command, "Working Set");
	}

	@Override
	public long getNetworkBytesReceived() throws IOException
	{
		// The wildcard instance expands to one path per network interface, and sumCounterValues
		// adds their rates together.
		return sumCounterValues(WindowsPerformanceCounterQuery.findMatchingCounterPaths("\\Network Interface(*)\\Bytes Received/sec"));
	}

	@Override
	public long getNetworkBytesReceived(String interfaceName) throws IOException
	{
		return getInstanceCounterValue("Network Interface", interfaceName, "Bytes Received/sec");
	}

	@Override
	public long getNetworkBytesSent() throws IOException
	{
		return sumCounterValues(WindowsPerformanceCounterQuery.findMatchingCounterPaths("\\Network Interface(*)\\Bytes Sent/sec"));
	}

	@Override
	public long getNetworkBytesSent(String interfaceName) throws IOException
	{
		return getInstanceCounterValue("Network Interface", interfaceName, "Bytes Sent/sec");
	}

	@Override
	public MachineDiagnostics getDemographics() throws IOException
	{
		WindowsSystemInformation memInfo = WindowsSystemInformation.getSystemInformation();

		Process p;
		try
		{
			// A failure to start wmic is not fatal: p becomes null and the registry path below is
			// used instead.
			p = Runtime.getRuntime().exec("wmic.exe CPU GET CurrentClockSpeed,Name");
		}
		catch (IOException e)
		{
			p = null;
		}

		CPUDiagnostics[] cpus;

		// An empty StringReader stands in for a missing process, so the first readLine returns
		// null and selects the registry fallback.
		BufferedReader r = new BufferedReader(p != null ? new InputStreamReader(p.getInputStream()) : new StringReader(""));
		try
		{
			List<CPUDiagnostics> list = new ArrayList<>();
			// Closing the child's stdin gives it end of input, so it is not left waiting for
			// console input.
			if (p != null)
				p.getOutputStream().close();
			// The first line read is wmic's column header, so it is consumed here; if even that is
			// absent, there is no output to parse.
			if (r.readLine() == null)
			{
				log.debug("Fetching CPU List using wmic.exe command failed. Trying Windows Registry.");

				// Use the registry.

				int cpuCount = memInfo.getNumberOfProcessors();
				cpus = new CPUDiagnostics[cpuCount];

				for (int i = 0; i < cpuCount; i++)
				{
					// Each processor has a numbered subkey from 0 to count - 1, which holds its
					// name string and its "~MHZ" speed.
					WindowsRegistryKey key = WindowsRegistryKey.open(WindowsRegistryKey.HKEY_LOCAL_MACHINE,
							"HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\" + i, true);

					String name = key.getStringValue("ProcessorNameString");
					int speed = key.getIntValue("~MHZ");

					cpus[i] = new CPUDiagnostics(name, BigDecimal.valueOf(speed));
				}
			}
			else
			{
				for (String line; (line = r.readLine()) != null;)
				{
					if (line.trim().length() == 0)
						continue;

					// Each data line is split at the first whitespace character into speed and
					// name, for example "2400 Some CPU" gives "2400" and "Some CPU". A line with
					// leading whitespace gives an empty first column, which fails as a number and
					// is reported as an unexpected response.
					String[] cols = line.split("\\s", 2);
					if (cols.length != 2)
						throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
					try
					{
						BigDecimal clockSpeed = new BigDecimal(cols[0]);
						String cpuName = cols[1].trim();
						list.add(new CPUDiagnostics(cpuName, clockSpeed));
					}
					catch (NumberFormatException e)
					{
						throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
					}
				}
				cpus = list.toArray(new CPUDiagnostics[list.size()]);
			}
		}
		finally
		{
			r.close();
		}

		long totalMemory = memInfo.getTotalMemory();

		WindowsRegistryKey key = WindowsRegistryKey.open(WindowsRegistryKey.HKEY_LOCAL_MACHINE,
				"SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", true);

		String osName = key.getStringValue("ProductName");
		String osVersion = key.getStringValue("CurrentBuildNumber");
		String osServicePack = key.getStringValue("CSDVersion");

		// A non-blank service-pack string is appended in parentheses, for example a product name
		// plus " (Service Pack 1)".
		if (osServicePack != null && osServicePack.trim().length() > 0)
			osName += " (" + osServicePack + ")";

		OperatingSystem os = new OperatingSystem(getOperatingSystem(), osName, osVersion);
		// The host is whatever was configured, null for the local machine, and is not looked up
		// from the system.
		return new MachineDiagnostics(getHost(), cpus, totalMemory, os, null);
	}

	private long getInstanceCounterValue(String object, String instance, String counter)
	{
		// Builds a path such as "\Process(dllhost)\Thread Count" from the object, instance and
		// counter names.
		StringBuilder builder = new StringBuilder();
		builder.append('\\');
		builder.append(object);
		builder.append('(');
		builder.append(instance);
		builder.append(')');
		builder.append('\\');
		builder.append(counter);
		return getPerformanceCounter(builder.toString());
	}

	@Override
	public long getPerformanceCounter(String path)
	{
		WindowsPerformanceCounterQuery query = new WindowsPerformanceCounterQuery();
		query.open();
		try
		{
			WindowsPerformanceCounter counter = query.addCounter(path);

			// Rate counters need two samples to compute a value, so a first collect is taken, then
			// a one-second wait, then a second collect.
			query.collect();

			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				// An interrupt only restores the interrupt flag; the second sample is still taken,
				// so its interval may be shorter than one second.
				Thread.currentThread().interrupt();
			}

			query.collect();

			long value = counter.getCurrentLongValue();

			return value;
		}
		catch (NoSuchCounterException e)
		{
			// A missing counter, such as a process that is not running, is logged and read as 0
			// instead of failing.
			log.warn("The performance counter \"" + path + "\" does not exist on " + getHost());
			return 0;
		}
		finally
		{
			// The query is closed on every path, including the missing-counter case.
			query.close();
		}
	}

	private long sumCounterValues(List<String> counterPaths)
	{
		WindowsPerformanceCounterQuery query = new WindowsPerformanceCounterQuery();
		query.open();
		try
		{
			// All counters share one query, so a single pair of collects samples them over the
			// same interval. An unknown path is not caught here and propagates to the caller.
			List<WindowsPerformanceCounter> counters = new ArrayList<>();
			for (String path : counterPaths)
			{
				if (log.isDebugEnabled())
					log.debug("Querying counter \"" + path + "\"");

				WindowsPerformanceCounter counter;
				counter = query.addCounter(path);
				counters.add(counter);
			}

			query.collect();

			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}

			query.collect();

			// With an empty path list no counters are added and the sum stays 0.
			long value = 0;
			for (WindowsPerformanceCounter counter : counters)
			{
				value += counter.getCurrentIntValue();
			}

			return value;
		}
		finally
		{
			query.close();
		}
	}

	private String toProcessName(String command)
	{
		if (command == null)
			return null;

		// The check is case-sensitive, so "APP.EXE" is returned unchanged.
		if (command.endsWith(".exe"))
		{
			String name = command.substring(0, command.length() - 4);

			if (log.isDebugEnabled())
				log.debug("Converting " + command + " to " + name);

			return name;
		}
		return command;
	}

}
