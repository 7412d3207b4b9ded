/*
 * Reads the same machine figures through a WMI session, mostly by running WQL queries and summing
 * one numeric property over the returned rows. The session is built from host and credentials in
 * the constructor and opened by connect(), which must precede any query. A read/write lock lets
 * queries run concurrently while connect and disconnect hold exclusive access to the session.
 * Process-specific queries strip ".exe", escape the name for WQL, and match both the base instance
 * and its numbered duplicates.
 */
package com.dalnonex.common.diagnostics.machine;

import com.dalnonex.common.diagnostics.machine.win32.WMIObject;
import com.dalnonex.common.diagnostics.machine.win32.WMIObjectSet;
import com.dalnonex.common.diagnostics.machine.win32.WMISession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A Machine that is connected through WMI.
 * 
 */
public class WmiMachine extends Machine
{

	/**
	 * Created once in the constructor from host, user and password; port and private key reach
	 * only the superclass.
	 */
	private WMISession session;

	/**
	 * Queries take the read lock and may overlap; connect and disconnect take the write lock, so
	 * none of them runs while the session is changing state.
	 */
	private ReadWriteLock lock = new ReentrantReadWriteLock();
	private Lock readLock = lock.readLock();
	private Lock writeLock = lock.writeLock();

	public WmiMachine(String host, int port, String userName, String password, String privateKey, String operatingSystem)
	{
		super(host, port, userName, password, privateKey, operatingSystem);
		session = new WMISession(host, userName, password);
	}

	@Override
	public void connect()
	{
		writeLock.lock();
		try
		{
			session.connect();
		}
		finally
		{
			writeLock.unlock();
		}
	}

	@Override
	public void disconnect()
	{
		writeLock.lock();
		try
		{
			session.disconnect();
		}
		finally
		{
			writeLock.unlock();
		}
	}

	@Override
	public float getCPU()
	{
		readLock.lock();
		try
		{
			float value = sumWmiProperty("SELECT PercentProcessorTime FROM Win32_PerfFormattedData_PerfOS_Processor WHERE Name = '_Total'",
					"PercentProcessorTime");

			return value;
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public float getCPU(String command)
	{
		readLock.lock();
		try
		{
			command = escapeWql(toProcessName(command));

			// Performance data names duplicate processes "name#1", "name#2", and so on, so the
			// LIKE clause picks them up and their values are summed. For "svchost.exe" the query
			// matches "svchost", "svchost#1" and so on.
			float value = sumWmiProperty("SELECT PercentProcessorTime FROM Win32_PerfFormattedData_PerfProc_Process WHERE Name = '" + command + "' OR Name LIKE '"
					+ escapeWqlLike(command) + "#%'", "PercentProcessorTime");

			return value;
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public long getThreads(String command)
	{
		readLock.lock();
		try
		{
			command = escapeWql(toProcessName(command));

			long value = sumWmiProperty("SELECT ThreadCount FROM Win32_PerfFormattedData_PerfProc_Process WHERE Name = '" + command + "' OR Name LIKE '" + escapeWqlLike(command)
					+ "#%'", "ThreadCount");

			return value;
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public long getVirtualMemory(String command)
	{
		readLock.lock();
		try
		{
			command = escapeWql(toProcessName(command));

			long value = sumWmiProperty("SELECT VirtualBytes FROM Win32_PerfFormattedData_PerfProc_Process WHERE Name = '" + command + "' OR Name LIKE '" + escapeWqlLike(command)
					+ "#%'", "VirtualBytes");

			return value;
		}
		finally
		{
			readLock.unlock();
		}
	}

	private long sumWmiProperty(String wmiQuery, String propertyName)
	{
		// Adds propertyName across every returned row and yields 0 when no row matches, for
		// example a process that is not running.
		WMIObjectSet set = session.getAllInstances(wmiQuery);
		ArrayList<WMIObject> objects = set.getWMIObjectList();
		if (objects.size() == 0)
			return 0;

		long value = 0;
		for (int i = 0; i < objects.size(); i++)
			value += objects.get(i).getPropertyAsLong(propertyName);

		return value;
	}

	@Override
	public long getProcesses()
	{
		readLock.lock();
		try
		{
			WMIObjectSet set = session.getAllInstances("SELECT Caption FROM Win32_Process");
			// A null result set is counted as zero processes.
			return (set == null) ? 0 : set.getWMIObjectList().size();
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public long getProcesses(String command)
	{
		readLock.lock();
		try
		{
			command = escapeWql(toProcessName(command));

			// Counts the rows of the performance-data process class, so numbered duplicates such
			// as "dllhost#1" count as separate processes.
			String query = "SELECT Name FROM Win32_PerfFormattedData_PerfProc_Process WHERE Name = '" + command + "' OR Name LIKE '" + escapeWqlLike(command) + "#%'";

			WMIObjectSet set = session.getAllInstances(query);
			return (set == null) ? 0 : set.getWMIObjectList().size();
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public long getIOBytesRead()
	{
		readLock.lock();
		try
		{
			return sumWmiProperty("SELECT DiskReadBytesPersec FROM Win32_PerfFormattedData_PerfDisk_LogicalDisk WHERE Name = '_Total'", "DiskReadBytesPersec");
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public long getIOBytesWritten()
	{
		readLock.lock();
		try
		{
			return sumWmiProperty("SELECT DiskWriteBytesPersec FROM Win32_PerfFormattedData_PerfDisk_LogicalDisk WHERE Name = '_Total'", "DiskWriteBytesPersec");
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public long getMemory()
	{
		readLock.lock();
		try
		{
			// Every row's CommittedBytes is added, so the figure is committed memory rather than
			// physical memory in use.
			return sumWmiProperty("SELECT CommittedBytes FROM Win32_PerfFormattedData_PerfOS_Memory", "CommittedBytes");
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public long getMemory(String command)
	{
		readLock.lock();
		try
		{
			command = escapeWql(toProcessName(command));

			return sumWmiProperty("SELECT WorkingSet FROM Win32_PerfFormattedData_PerfProc_Process WHERE Name = '" + command + "' OR Name LIKE '" + escapeWqlLike(command) + "#%'",
					"WorkingSet");
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public long getNetworkBytesReceived()
	{
		readLock.lock();
		try
		{
			return sumWmiProperty("SELECT BytesReceivedPersec FROM Win32_PerfFormattedData_Tcpip_NetworkInterface", "BytesReceivedPersec");
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public long getNetworkBytesReceived(String interfaceName)
	{
		readLock.lock();
		try
		{
			// Only exact name equality is used here, with no LIKE matching, so the interface name
			// must match exactly after escaping.
			return sumWmiProperty("SELECT BytesReceivedPersec FROM Win32_PerfFormattedData_Tcpip_NetworkInterface WHERE Name = '" + escapeWql(interfaceName) + "'",
					"BytesReceivedPersec");
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public long getNetworkBytesSent()
	{
		readLock.lock();
		try
		{
			return sumWmiProperty("SELECT BytesSentPersec FROM Win32_PerfFormattedData_Tcpip_NetworkInterface", "BytesSentPersec");
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public long getNetworkBytesSent(String interfaceName)
	{
		readLock.lock();
		try
		{
			return sumWmiProperty("SELECT BytesSentPersec FROM Win32_PerfFormattedData_Tcpip_NetworkInterface WHERE Name = '" + escapeWql(interfaceName) + "'",
					"BytesSentPersec");
		}
		finally
		{
			readLock.unlock();
		}
	}

	@Override
	public MachineDiagnostics getDemographics()
	{
		readLock.lock();
		try
		{
			List<CPUDiagnostics> list = new ArrayList<>();

			WMIObjectSet set = session.getAllInstances("SELECT Name,MaxClockSpeed FROM Win32_Processor");
			ArrayList<WMIObject> objects = set.getWMIObjectList();

			for (int i = 0; i < objects.size(); i++)
			{
				String name = objects.get(i).getPropertyAsString("Name");
				// MaxClockSpeed is the rated maximum from WMI, not the current speed.
				BigDecimal cpuSpeed = BigDecimal.valueOf(objects.get(i).getPropertyAsInt("MaxClockSpeed"));

				list.add(new CPUDiagnostics(name, cpuSpeed));
			}
			CPUDiagnostics[] cpus = list.toArray(new CPUDiagnostics[list.size()]);

			set = session.getAllInstances("SELECT TotalVisibleMemorySize,Caption,BuildNumber,CSDVersion,CSName FROM Win32_OperatingSystem");
			objects = set.getWMIObjectList();

			// TotalVisibleMemorySize is in kilobytes; multiplying by 1024L makes the arithmetic
			// long, so for example 8388608 KB gives 8589934592 bytes without int overflow.
			long totalMemory = objects.get(0).getPropertyAsInt("TotalVisibleMemorySize") * 1024L;
			String osName = objects.get(0).getPropertyAsString("Caption");
			String osVersion = objects.get(0).getPropertyAsString("BuildNumber");
			String osServicePack = objects.get(0).getPropertyAsString("CSDVersion");
			// Only the first operating-system row is read, and the host name reported is the one
			// WMI returns rather than the configured host.
			String hostName = objects.get(0).getPropertyAsString("CSName");

			if (osServicePack != null && osServicePack.trim().length() > 0)
				osName += " (" + osServicePack + ")";

			OperatingSystem os = new OperatingSystem(getOperatingSystem(), osName, osVersion);
			return new MachineDiagnostics(hostName, cpus, totalMemory, os, null);
		}
		finally
		{
			readLock.unlock();
		}
	}

	private String toProcessName(String command)
	{
		if (command == null)
			return null;

		if (command.endsWith(".exe"))
		{
			String result = command.substring(0, command.length() - 4);

			if (log.isDebugEnabled())
				log.debug("Converting " + command + " to " + result);

			return result;
		}
		return command;
	}

	// Escapes a value for use inside a single-quoted WQL string literal.
	private static String escapeWql(String value)
	{
		if (value == null)
			return null;

		// Backslashes are doubled before quotes are escaped, so the backslash added in front of
		// each quote is not doubled again; "o'x" becomes "o\'x".
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	// Makes LIKE wildcard characters in a value match only themselves.
	private static String escapeWqlLike(String value)
	{
		if (value == null)
			return null;

		// "[" is replaced first so the brackets added around "_" and "%" are not escaped again;
		// "a_b" becomes "a[_]b", which LIKE matches only literally.
		return value.replace("[", "[[]").replace("_", "[_]").replace("%", "[%]");
	}

	@Override
	public long getPerformanceCounter(String path)
	{
		// Raw counter paths are not read through WMI; every path gives 0.
		return 0;
	}

}
