package com.dalnonex.common.diagnostics.machine;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.ServerConnection;

/**
 * This class represents a remote machine and provides methods for analyzing its performance.
 *
 */
public abstract class Machine implements ServerConnection
{
	/**
	 * Instance field named after the runtime class, so subclasses log under their own class name.
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	private String host;
	private int port;
	private String userName;
	private String password;
	private String privateKey;
	private String operatingSystem;

	/**
	 * Returns the specific type of {@link Machine} for the remote machine.
	 *
	 * @param host the hostname or IP address of the remote machine
	 * @param port the port number on the remote machine
	 * @param userName the user name for the remote machine
	 * @param privateKey the private key to use for authentication
	 * @param password the password for {@code userName}
	 * @param operatingSystem the ID of the operating system
	 * @return a {@link Machine} object
	 */
	public static Machine getMachine(String host, int port, String userName, String privateKey, String password, String operatingSystem)
	{
		// IDs are compared exactly and case-sensitively; only Windows matches by prefix, so any ID
		// starting with "Windows" gets a WmiMachine. A null operatingSystem throws
		// NullPointerException, and an unrecognised ID throws DiagnosticsException carrying that
		// ID.
		if (operatingSystem.equals("OracleEnterpriseLinux") || operatingSystem.equals("CentOS") || operatingSystem.equals("RedHatEnterpriseLinux"))
		{
			// The factory's parameters list privateKey before password, while the constructors
			// list password first, so arguments are passed here in constructor order.
			return new RedHatReleaseMachine(host, port, userName, password, privateKey, operatingSystem);
		}
		else if (operatingSystem.equals("UbuntuLinux") || operatingSystem.equals("Debian"))
		{
			return new LsbReleaseMachine(host, port, userName, password, privateKey, operatingSystem);
		}
		else if (operatingSystem.equals("openSUSE") || operatingSystem.equals("SUSELinuxEnterpriseServer"))
		{
			return new SuseReleaseMachine(host, port, userName, password, privateKey, operatingSystem);
		}
		else if (operatingSystem.equals("AmazonLinuxAMI"))
		{
			return new SystemReleaseMachine(host, port, userName, password, privateKey, operatingSystem);
		}
		else if (operatingSystem.startsWith("Windows"))
		{
			return new WmiMachine(host, port, userName, password, privateKey, operatingSystem);
		}
		else if (operatingSystem.equals("MacOSX"))
		{
			return new MacOsMachine(host, port, userName, password, privateKey, operatingSystem);
		}
		else if (operatingSystem.equals("Solaris"))
		{
			return new SolarisMachine(host, port, userName, password, privateKey, operatingSystem);
		}
		else if (operatingSystem.equals("FreeBSD"))
		{
			return new FreeBsdMachine(host, port, userName, password, privateKey, operatingSystem);
		}
		else if (operatingSystem.equals("AIX"))
		{
			return new AixMachine(host, port, userName, password, privateKey, operatingSystem);
		}
		else
		{
			throw new DiagnosticsException("DiagnosticsException.OperatingSystemNotRecognized", operatingSystem);
		}
	}

	/**
	 * Returns the {@link Machine} for the local machine.
	 *
	 * @return a {@link Machine} object
	 */
	public static Machine getLocalMachine()
	{
		// Passes a null host, so toString of the result begins with "null".
		return getLocalMachine(null);
	}

	/**
	 * Returns the specific type of {@link Machine} for the local machine.
	 *
	 * @param name the hostname or IP address of the local machine
	 * @return a {@link Machine} object
	 */
	public static Machine getLocalMachine(String name)
	{
		// Matches the JVM's os.name value, not the IDs used by getMachine.
		String osName = System.getProperty("os.name");
		if (osName.equals("Linux"))
		{
			// Every local Linux is treated as a Red Hat-style release with the ID "CentOS",
			// whatever the distribution.
			return new RedHatReleaseMachine(name, "CentOS");
		}
		else if (osName.equals("Mac OS X"))
		{
			// The other local branches pass os.name itself as the ID, for example "Mac OS X"
			// rather than "MacOSX", so getOperatingSystem differs from a remote machine of the
			// same system.
			return new MacOsMachine(name, osName);
		}
		else if (osName.equals("SunOS"))
		{
			return new SolarisMachine(name, osName);
		}
		else if (osName.startsWith("Windows"))
		{
			// Local Windows gets a WindowsPerfCounterMachine, while remote Windows from getMachine
			// gets a WmiMachine.
			return new WindowsPerfCounterMachine(name, osName);
		}
		else
		{
			throw new DiagnosticsException("DiagnosticsException.OperatingSystemNotRecognized", osName);
		}
	}

	/**
	 * Constructs a {@link Machine} object for a specified machine.
	 *
	 * @param host the hostname or IP address of the remote machine
	 * @param port the port number on the remote machine
	 * @param userName the user name for the remote machine
	 * @param password the password for {@code userName}
	 * @param privateKey the private key to use for authentication
	 * @param operatingSystem the ID of the operating system
	 */
	protected Machine(String host, int port, String userName, String password, String privateKey, String operatingSystem)
	{
		this.host = host;
		this.port = port;
		this.userName = userName;
		this.password = password;
		this.privateKey = privateKey;
		this.operatingSystem = operatingSystem;
	}

	/**
	 * Constructs a {@link Machine} object for the local machine.
	 *
	 * @param host the hostname or IP address of the local machine
	 * @param operatingSystem the ID of the operating system
	 */
	protected Machine(String host, String operatingSystem)
	{
		// Local machines have no credentials: port stays 0 and userName, password and privateKey
		// stay null.
		this.host = host;
		this.operatingSystem = operatingSystem;
	}

	/* (non-Javadoc)
	 * @see com.dalnonex.common.diagnostics.ServerConnection#getHost()
	 */
	@Override
	public String getHost()
	{
		return this.host;
	}

	/**
	 * Gets the port number on the remote machine.
	 *
	 * @return the port number on the remote machine
	 */
	public int getPort()
	{
		return this.port;
	}

	/**
	 * Gets the user name for the remote machine.
	 *
	 * @return the user name for the remote machine
	 */
	public String getUserName()
	{
		return this.userName;
	}

	/**
	 * Gets the password for the user name.
	 *
	 * @return the password for the user name
	 */
	public String getPassword()
	{
		return this.password;
	}

	/**
	 * Gets the private key to use for authentication.
	 *
	 * @return the private key text
	 */
	public String getPrivateKey()
	{
		return this.privateKey;
	}

	/**
	 * Gets the ID of the operating system.
	 *
	 * @return the operating system ID
	 */
	public String getOperatingSystem()
	{
		return this.operatingSystem;
	}

	/**
	 * Gets the description of the operating system.
	 *
	 * @return description of the operating system.
	 */
	public String getDescription()
	{
		// Returns the operating system ID, the same value as getOperatingSystem.
		return this.operatingSystem;
	}

	/**
	 * Gets the current CPU utilization of the machine.
	 *
	 * @return CPU utilization
	 * @throws IOException if unable to get the CPU utilization.
	 */
	public abstract float getCPU() throws IOException;

	/**
	 * Gets the current CPU utilization of a specific process.
	 *
	 * @param process name of the process.
	 * @return CPU utilization
	 * @throws IOException if unable to get the CPU utilization.
	 */
	public abstract float getCPU(String process) throws IOException;

	/**
	 * Gets the amount of memory being consumed on the machine.
	 *
	 * @return memory used
	 * @throws IOException if unable to get the memory utilization.
	 */
	public abstract long getMemory() throws IOException;

	/**
	 * Gets the amount of memory used by a specific process.
	 *
	 * @param process name of the process.
	 * @return memory used
	 * @throws IOException if unable to get the memory utilization.
	 */
	public abstract long getMemory(String process) throws IOException;

	/**
	 * Gets the number of threads being used by a specific process.
	 *
	 * @param process name of the process.
	 * @return the number of threads
	 * @throws IOException if unable to get the thread count.
	 */
	public abstract long getThreads(String process) throws IOException;

	/**
	 * Gets the amount of virtual memory being used by a specific process.
	 *
	 * @param process name of the process.
	 * @return virtual memory used
	 * @throws IOException if unable to get the virtual memory.
	 */
	public abstract long getVirtualMemory(String process) throws IOException;

	/**
	 * Gets the number of processes running on the machine.
	 *
	 * @return the number of processes
	 * @throws IOException if unable to get the process count.
	 */
	public abstract long getProcesses() throws IOException;

	/**
	 * Gets the number of instances of a specific process running on the machine.
	 *
	 * @param process name of the process.
	 * @return the process count.
	 * @throws IOException if unable to get the process count.
	 */
	public abstract long getProcesses(String process) throws IOException;

	/**
	 * Gets the number of bytes read from the storage volumes of the machine.
	 *
	 * @return the number of bytes read.
	 * @throws IOException if unable to get the disk I/O information.
	 */
	public abstract long getIOBytesRead() throws IOException;

	/**
	 * Gets the number of bytes written to the storage volumes of the machine.
	 *
	 * @return the number of bytes written.
	 * @throws IOException if unable to get the disk I/O information.
	 */
	public abstract long getIOBytesWritten() throws IOException;

	/**
	 * Gets the number of network bytes received on all network interface controllers.
	 *
	 * @return the number of bytes received.
	 * @throws IOException if unable to get the network received statistics.
	 */
	public abstract long getNetworkBytesReceived() throws IOException;

	/**
	 * Gets the number of network bytes received on a specific network interface controller.
	 *
	 * @param name name of the network interface controller
	 * @return the number of bytes received.
	 * @throws IOException if unable to get the network received statistics.
	 */
	public abstract long getNetworkBytesReceived(String name) throws IOException;

	/**
	 * Gets the number of network bytes sent on all network interface controllers.
	 *
	 * @return the number of bytes sent.
	 * @throws IOException if unable to get the network sent statistics.
	 */
	public abstract long getNetworkBytesSent() throws IOException;

	/**
	 * Gets the number of network bytes sent on a specific network interface controller.
	 *
	 * @param name name of the network interface controller
	 * @return the number of bytes sent.
	 * @throws IOException if unable to get the network sent statistics.
	 */
	public abstract long getNetworkBytesSent(String name) throws IOException;

	/**
	 * Gets a performance counter.
	 *
	 * @param name name of the performance counter.
	 * @return the value of the performance counter.
	 * @throws IOException if unable to get the counter value.
	 */
	public abstract long getPerformanceCounter(String name) throws IOException;

	/* (non-Javadoc)
	 * @see com.dalnonex.common.diagnostics.ServerConnection#connect()
	 */
	@Override
	public abstract void connect() throws IOException;

	/* (non-Javadoc)
	 * @see com.dalnonex.common.diagnostics.ServerConnection#disconnect()
	 */
	@Override
	public abstract void disconnect() throws IOException;

	/**
	 * Gets the hardware demographics of the machine.
	 *
	 * @return a {@link MachineDiagnostics} object
	 * @throws IOException if unable to determine the machine's diagnostics.
	 */
	@Override
	public abstract MachineDiagnostics getDemographics() throws IOException;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// For example host "db1" with ID "CentOS" gives "db1 (CentOS)"; a Linux machine from
		// getLocalMachine() gives "null (CentOS)".
		return this.host + " (" + this.operatingSystem + ")";
	}
}
