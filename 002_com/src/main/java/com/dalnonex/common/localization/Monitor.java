package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Localized strings for the Monitor components.
 *
 * @see     java.util.ListResourceBundle
 */
public final class Monitor extends ListResourceBundle {
	
	// Map of all the localized strings:
	private static final Object[][] messages = {
		
		/** Monitor-Related Keys *************************************************************************/
		
		// The name of the "CPU Percentage" resource type:
		{
			"ResourceType.CPU.DisplayName",
			"CPU Percentage"
		},

		// The name of the "Memory Usage" resource type:
		{
			"ResourceType.Memory.DisplayName",
			"Memory Usage"
		},

		// The name of the "IO KBytes Read" resource type:
		{
			"ResourceType.IOBytesRead.DisplayName",
			"IO KBytes Read"
		},

		// The name of the "IO KBytes Written" resource type:
		{
			"ResourceType.IOBytesWritten.DisplayName",
			"IO KBytes Written"
		},
		
		// The name of the "Network Mbits Received" resource type:
		{
			"ResourceType.NetworkBytesReceived.DisplayName",
			"Network Mbits Received"
		},
		
		// The name of the "Network Mbits Sent" resource type:
		{
			"ResourceType.NetworkBytesSent.DisplayName",
			"Network Mbits Sent"
		},
		
		// The name of the "Performance Counter" resource type:
		{
			"ResourceType.PerformanceCounter.DisplayName",
			"Performance Counter"
		},
		
		// The name of the "JVM Thread Count" resource type:
		{
			"ResourceType.JVMThreads.DisplayName",
			"JVM Thread Count"
		},
		
		// The name of the "JVM Heap Usage" resource type:
		{
			"ResourceType.Heap.DisplayName",
			"JVM Heap Usage"
		},
		
		// The name of the "JVM Heap Size" resource type:
		{
			"ResourceType.HeapSize.DisplayName",
			"JVM Heap Size"
		},
		
		// The name of the "J2EE Servlet Requests" resource type:
		{
			"ResourceType.ServletRequests.DisplayName",
			"J2EE Servlet Requests"
		},
		
		// The name of the "JSP Requests" resource type:
		{
			"ResourceType.JSPRequests.DisplayName",
			"JSP Requests"
		},
		
		// The name of the "Per Process CPU Percentage" resource type:
		{
			"ResourceType.PerProcessCPU.DisplayName",
			"Per Process CPU Percentage"
		},
		
		// The name of the "Per Process Memory Usage" resource type:
		{
			"ResourceType.PerProcessMemory.DisplayName",
			"Per Process Memory Usage"
		},
		
		// The name of the "Per Process Thread Count" resource type:
		{
			"ResourceType.PerProcessThreads.DisplayName",
			"Per Process Thread Count"
		},
		
		// The name of the "Per Process Virtual Memory" resource type:
		{
			"ResourceType.PerProcessVirtualMemory.DisplayName",
			"Per Process Virtual Memory"
		},
		
		// The name of the "Total Connections" resource type:
		{
			"ResourceType.TotalConnections.DisplayName",
			"Total Connections"
		},
		
		// The name of the "Per Catalog Connections" resource type:
		{
			"ResourceType.PerCatalogConnections.DisplayName",
			"Per Catalog Connections"
		},
		
		// The name of the "Commits" resource type:
		{
			"ResourceType.Commits.DisplayName",
			"Commits"
		},
		
		// The name of the "Rollbacks" resource type:
		{
			"ResourceType.Rollbacks.DisplayName",
			"Rollbacks"
		},
		
		// The name of the "JMX Attribute" resource type:
		{
			"ResourceType.JMXAttribute.DisplayName",
			"JMX Attribute"
		},
		
		// The name of the "Pages Served" resource type:
		{
			"ResourceType.PagesServed.DisplayName",
			"Pages Served"
		},
		
		// The name of the "Database Requests" resource type:
		{
			"ResourceType.DatabaseAccesses.DisplayName",
			"Database Requests"
		},
		
		// The name of the "Queued Requests" resource type:
		{
			"ResourceType.QueuedRequests.DisplayName",
			"Queued Requests"
		},
		
		// The name of the "Active Requests" resource type:
		{
			"ResourceType.ActiveRequests.DisplayName",
			"Active Requests"
		},
		
		// The name of the "Page Timeouts" resource type:
		{
			"ResourceType.Timeouts.DisplayName",
			"Page Timeouts"
		},
		
		// The name of the "Average Request Queue Time" resource type:
		{
			"ResourceType.AverageRequestQueueTime.DisplayName",
			"Average Request Queue Time"
		},
		
		// The name of the "Average Total Request Time" resource type:
		{
			"ResourceType.AverageRequestTime.DisplayName",
			"Average Total Request Time"
		},
		
		// The name of the "Average Database Access Time" resource type:
		{
			"ResourceType.AverageDatabaseAccessTime.DisplayName",
			"Average Database Access Time"
		},
		
		// The name of the "Error Packets Received" resource type:
		{
			"ResourceType.ErrorPacketsReceived.DisplayName",
			"Error Packets Received"
		},
		
		// The name of the "Error Packets Sent" resource type:
		{
			"ResourceType.ErrorPacketsSent.DisplayName",
			"Error Packets Sent"
		},
		
		// The name of the "Discarded Inbound Packets" resource type:
		{
			"ResourceType.DiscardedInboundPackets.DisplayName",
			"Discarded Inbound Packets"
		},
		
		// The name of the "Discarded Outbound Packets" resource type:
		{
			"ResourceType.DiscardedOutboundPackets.DisplayName",
			"Discarded Outbound Packets"
		},
		
		// The name of the "Queued Outbound Packets" resource type:
		{
			"ResourceType.QueuedOutboundPackets.DisplayName",
			"Queued Outbound Packets"
		},
		
		// The name of the "Octets Received" resource type:
		{
			"ResourceType.OctetsReceived.DisplayName",
			"Octets Received"
		},
		
		// The name of the "Octets Sent" resource type:
		{
			"ResourceType.OctetsSent.DisplayName",
			"Octets Sent"
		},
		
		// The name of the "Gauge" resource type:
		{
			"ResourceType.Gauge.DisplayName",
			"Gauge"
		},
		
		// The name of the "Counter" resource type:
		{
			"ResourceType.Counter.DisplayName",
			"Counter"
		},
		
		// The name of the "Process Count" resource type:
		{
			"ResourceType.ProcessCount.DisplayName",
			"Process Count"
		},

		// The name of the "Database Connection Pool Size" resource type:
		{
			"ResourceType.DatabaseConnections.DisplayName",
			"Database Connection Pool Size"
		},

		// The name of the "Database Connection Pool Usage" resource type:
		{
			"ResourceType.DatabaseConnectionsInUse.DisplayName",
			"Database Connection Pool Usage"
		},

		// The name of the "Database Connections Created" resource type:
		{
			"ResourceType.DatabaseConnectionsCreated.DisplayName",
			"Database Connections Created"
		},

		// The name of the "HTTP/HTTPS Thread Pool Size" resource type:
		{
			"ResourceType.HTTPThreads.DisplayName",
			"HTTP/HTTPS Thread Pool Size"
		},

		// The name of the "HTTP/HTTPS Threads Busy" resource type:
		{
			"ResourceType.HTTPThreadsBusy.DisplayName",
			"HTTP/HTTPS Threads Busy"
		},

		// The name of the "Mobile CPU" resource type:
		{
			"ResourceType.MobileCPU.DisplayName",
			"Mobile CPU"
		},

		// The name of the "Mobile Memory" resource type:
		{
			"ResourceType.MobileMemory.DisplayName",
			"Mobile Memory"
		},

		// The name of the "Mobile Network Bytes Sent" resource type:
		{
			"ResourceType.MobileNetworkBytesSent.DisplayName",
			"Mobile Network Bytes Sent"
		},

		// The name of the "Mobile Network Bytes Received" resource type:
		{
			"ResourceType.MobileNetworkBytesRecvd.DisplayName",
			"Mobile Network Bytes Received"
		},

		// The name of the "Mobile Battery" resource type:
		{
			"ResourceType.MobileBattery.DisplayName",
			"Mobile Battery"
		},

		// The name of the "Mobile Location" resource type:
		{
			"ResourceType.MobileLocation.DisplayName",
			"Mobile Location"
		},

		// The name of the "Mobile Connection Type" resource type:
		{
			"ResourceType.MobileConnectionType.DisplayName",
			"Mobile Connection Type"
		},

		
		// The name of a network interface name for a "Network..." resource:
		{
			"ResourceType.NetworkBytesReceived.NameTitle",
			"Network Interface Name"
		},
		
		// The name of a network interface name for a "Network..." resource:
		{
			"ResourceType.NetworkBytesSent.NameTitle",
			"Network Interface Name"
		},

		
		// The name of a process name for a "Per Process Virtual Memory" resource:
		{
			"ResourceType.PerProcessVirtualMemory.NameTitle",
			"Process Name"
		},
		
		// The name of a process name for a "Per Process CPU" resource:
		{
			"ResourceType.PerProcessCPU.NameTitle",
			"Process Name"
		},
		
		// The name of a counter name for a "Performance Counter" resource:
		{
			"ResourceType.PerformanceCounter.NameTitle",
			"Performance Counter Name"
		},
		
		// The name of a process name for a "Per Process Thread Count" resource:
		{
			"ResourceType.PerProcessThreads.NameTitle",
			"Process Name"
		},
		
		// The name of a process name for a "Per Process Memory" resource:
		{
			"ResourceType.PerProcessMemory.NameTitle",
			"Process Name"
		},
		
		// The name of a catalog name for a "Total Connections" resource:
		{
			"ResourceType.Connections.NameTitle",
			"Catalog Name"
		},
		
		// The name of a Object/Attribute name for a "JMX Attribute" resource:
		{
			"ResourceType.JMXAttribute.NameTitle",
			"Object/Attribute Name"
		},
		
		// The name of a catalog name for a "Per Catalog Connections" resource:
		{
			"ResourceType.PerCatalogConnections.NameTitle",
			"Catalog Name"
		},
		
		// The name of the OID for a "Gauge" resource:
		{
			"ResourceType.Gauge.NameTitle",
			"OID"
		},
		
		// The name of the OID for a "Counter" resource:
		{
			"ResourceType.Counter.NameTitle",
			"OID"
		},
		
		// The name of a process name for a "Process Count" resource:
		{
			"ResourceType.ProcessCount.NameTitle",
			"Process Name"
		},
		
		// The name to use for a connection pool (just the size):
		{
			"ResourceType.DatabaseConnectionPoolSize.NameTitle",
			"Connection Pool Name"
		},
		
		// The name to use for a connection pool (in use):
		{
			"ResourceType.DatabaseConnectionsInUse.NameTitle",
			"Connection Pool Name"
		},
		
		// The name to use for a connection pool (connections created):
		{
			"ResourceType.DatabaseConnectionsCreated.NameTitle",
			"Connection Pool Name"
		},
		
		// The name of the "Red Hat Enterprise Linux" resource provider type:
		{
			"ResourceProviderType.RedHatEnterpriseLinux.DisplayName",
			"Red Hat Enterprise Linux"
		},
		
		// The name of the "CentOS" resource provider type:
		{
			"ResourceProviderType.CentOS.DisplayName",
			"CentOS"
		},

		// The name of the "Oracle Enterprise Linux" resource provider type:
		{
			"ResourceProviderType.OracleEnterpriseLinux.DisplayName",
			"Oracle Enterprise Linux"
		},

		// The name of the "Ubuntu Linux" resource provider type:
		{
			"ResourceProviderType.UbuntuLinux.DisplayName",
			"Ubuntu Linux"
		},

		// The name of the "openSUSE" resource provider type:
		{
			"ResourceProviderType.openSUSE.DisplayName",
			"openSUSE"
		},

		// The name of the "SUSE Linux Enterprise Server" resource provider type:
		{
			"ResourceProviderType.SUSELinuxEnterpriseServer.DisplayName",
			"SUSE Linux Enterprise Server"
		},

		// The name of the "Amazon Linux AMI" resource provider type:
		{
			"ResourceProviderType.AmazonLinux.DisplayName",
			"Amazon Linux AMI"
		},

		// The name of the "Windows XP" resource provider type:
		{
			"ResourceProviderType.WindowsXP.DisplayName",
			"Windows XP"
		},
		
		// The name of the "Windows Server 2003" resource provider type:
		{
			"ResourceProviderType.WindowsServer2003.DisplayName",
			"Windows Server 2003"
		},
		
		// The name of the "Windows Vista" resource provider type:
		{
			"ResourceProviderType.WindowsVista.DisplayName",
			"Windows Vista"
		},

		// The name of the "Windows Server 2008" resource provider type:
		{
			"ResourceProviderType.WindowsServer2008.DisplayName",
			"Windows Server 2008"
		},

		// The name of the "Mac OS X" resource provider type:
		{
			"ResourceProviderType.MacOSX.DisplayName",
			"Mac OS X"
		},

		// The name of the "Solaris" resource provider type:
		{
			"ResourceProviderType.Solaris.DisplayName",
			"Solaris"
		},

		// The name of the "FreeBSD" resource provider type:
		{
			"ResourceProviderType.FreeBSD.DisplayName",
			"FreeBSD"
		},
		
		// The name of the "JBoss" resource provider type:
		{
			"ResourceProviderType.JBoss.DisplayName",
			"JBoss"
		},
		
		// The name of the "Apache Tomcat" resource provider type:
		{
			"ResourceProviderType.Tomcat.DisplayName",
			"Apache Tomcat"
		},
		
		// The name of the "Caucho Resin" resource provider type:
		{
			"ResourceProviderType.Resin.DisplayName",
			"Caucho Resin"
		},
		
		// The name of the "OC4J" resource provider type:
		{
			"ResourceProviderType.OC4J.DisplayName",
			"OC4J"
		},
		
		// The name of the "PostgreSQL" resource provider type:
		{
			"ResourceProviderType.PostgreSQL.DisplayName",
			"PostgreSQL"
		},
		
		// The name of the "MySQL" resource provider type:
		{
			"ResourceProviderType.MySQL.DisplayName",
			"MySQL"
		},
		
		// The name of the "Adobe ColdFusion MX 7" resource provider type:
		{
			"ResourceProviderType.ColdFusionMX7.DisplayName",
			"Adobe ColdFusion MX 7"
		},
		
		// The name of the "Adobe ColdFusion 8" resource provider type:
		{
			"ResourceProviderType.ColdFusion8.DisplayName",
			"Adobe ColdFusion 8"
		},
		
		// The name of the "Generic Network Device" resource provider type:
		{
			"ResourceProviderType.GenericNetworkDevice.DisplayName",
			"Generic Network Device"
		},
		
		// The error string for the monitor service "verifyVersion" method:
		{
			"Monitor.Service.VerifyVersion.NullType",
			"Null service type is not allowed."
		},

		// The error string for the monitor service "verifyVersion" method:
		{
			"Monitor.Service.VerifyVersion.InvalidType",
			"Incorrect service type (expected: {0}, actual: {1})."
		},

		// The error string for the monitor service "verifyVersion" method:
		{
			"Monitor.Service.VerifyVersion.NullVersion",
			"Null build number is not allowed."
		},

		// The error string for the monitor service "verifyVersion" method:
		{
			"Monitor.Service.VerifyVersion.InvalidVersion",
			"Incorrect build number (expected: {0}, actual: {1})."
		},

		// The description of the "Pool.MaxWorkerCount" setting:
		{
			"Monitor.Config.Pool.MaxWorkerCount",
			"The maximum number of concurrent threads in the pool."
			+ "  Changing this setting may require a server restart."
		},

		// The description of the "Pool.WorkerRedirectThreshold" setting:
		{
			"Monitor.Config.Pool.WorkerRedirectThreshold",
			"The smallest amount of time (in milliseconds) in the future a thread's current task can be and have it get pre-empted and assigned to a sooner task."
			+ "  For example, 500 means that if there is a thread assigned to a task scheduled to execute more than 500 ms in the future,"
			+ " it will be pre-empted and assigned to a sooner task if there are no more threads available for that sooner task."
			+ "  Changing this setting may require a server restart."
		},

		// The description of the "Pool.MaxAdvanceScheduleTime" setting:
		{
			"Monitor.Config.Pool.MaxAdvanceScheduleTime",
			"The farthest amount of time (in milliseconds) in the future a task will be assigned to a thread in the pool."
			+ "  This value should be set far enough in the future such that a thread will likely be already ready and waiting when a task's scheduled time comes up, but not so far in advance that"
			+ " threads are held in a wait state (and using up system resources) unnecessarily."
			+ "  Changing this setting may require a server restart."
		},

		// The description of the "Pool.MaxWorkerIdleTime" setting:
		{
			"Monitor.Config.Pool.MaxWorkerIdleTime",
			"The amount of idle time (in milliseconds) after which a thread will terminate itself and be removed from the pool."
			+ "  This allows the pool to shrink down after peak loads."
			+ "  This value should be set high enough to prevent unreasonable thread turnover thrashing, but not so high that idle threads with nothing to do are kept around unreasonably (and using up system resources)."
			+ "  Changing this setting may require a server restart."
		},
		
		// The description of the "InterServerComm.ConnPoolSize.Coordinator" setting:
		{
			"Monitor.Config.InterServerComm.ConnPoolSize.Coordinator",
			"The HTTP connection pool size for Monitor-to-Coordinator communications."
			+ "  -1 means unlimited, otherwise must be a value greater than zero."
		},
		
		// The description of the "InterServerComm.ConnPoolSize.Monitor" setting:
		{
			"Monitor.Config.InterServerComm.ConnPoolSize.Monitor",
			"The HTTP connection pool size for Monitor-to-Monitor communications."
			+ "  -1 means unlimited, otherwise must be a value greater than zero."
		},
		
		// The description of the "InterServerComm.ConnPoolSize.Repository" setting:
		{
			"Monitor.Config.InterServerComm.ConnPoolSize.Repository",
			"The HTTP connection pool size for Monitor-to-Repository communications."
			+ "  -1 means unlimited, otherwise must be a value greater than zero."
		},

		// The description of the "InterServerComm.SocketTimeout.Coordinator" setting:
		{
			"Monitor.Config.InterServerComm.SocketTimeout.Coordinator",
			"Socket timeout, in milliseconds, for Monitor-to-Coordinator communications."
		},
		
		// The description of the "InterServerComm.SocketTimeout.Monitor" setting:
		{
			"Monitor.Config.InterServerComm.SocketTimeout.Monitor",
			"Socket timeout, in milliseconds, for Monitor-to-Monitor communications."
		},
		
		// The description of the "InterServerComm.SocketTimeout.Repository" setting:
		{
			"Monitor.Config.InterServerComm.SocketTimeout.Repository",
			"Socket timeout, in milliseconds, for Monitor-to-Repository communications."
		},
		
		// The description of the "InterServerComm.RetryCount" setting:
		{
			"Monitor.Config.InterServerComm.RetryCount",
			"Number of times to retry on failure of Monitor-to-Monitor communications."
		},
		
		// The description of the "InterServerComm.RetryCount.Repository" setting:
		{
			"Monitor.Config.InterServerComm.RetryCount.Repository",
			"Number of times to retry on failure of Monitor-to-Repository communications."
		},
		
		// The description of the "InterServerComm.RetryInterval.Repository" setting:
		{
			"Monitor.Config.InterServerComm.RetryInterval.Repository",
			"Amount of time, in milliseconds, to wait between retries on failure of Monitor-to-Repository communications."
		},
		
		// The description of the "InterServerComm.RetryTime" setting:
		{
			"Monitor.Config.InterServerComm.RetryTime",
			"Maximum amount of time, in milliseconds, to retry on failure of Monitor-to-Monitor communications."
		},
		
		// The description of the "InterServerComm.RetryTime.Repository" setting:
		{
			"Monitor.Config.InterServerComm.RetryTime.Repository",
			"Maximum amount of time, in milliseconds, to retry on failure of Monitor-to-Repository communications."
		},
		
		// The description of the "InterServerComm.TaskGroupMax" setting:
		{
			"Monitor.Config.InterServerComm.TaskGroupMax",
			"Maximum number of tasks that can be active simultaneously to perform an individual class of server-to-server communications."
			+ "  Minimum value: 1."
		},
		
		// The description of the "ServerType" setting:
		{
			"Monitor.Config.ServerType",
			"Monitor Server Type (\"General\" or \"Slave\")."
		},
		
		// The description of the "Diagnostics.Log.MaxTime" setting:
		{
			"Monitor.Config.Diagnostics.Log.MaxTime",
			"The maximum duration, in milliseconds, of log time to include when returning diagnostic logs."
			+ "  This setting is used only after checking the \"Diagnostics.Log.MaxLines\" setting."
		},
		
		// The description of the "Diagnostics.Log.MaxLines" setting:
		{
			"Monitor.Config.Diagnostics.Log.MaxLines",
			"The maximum number of lines to include when returning diagnostic logs."
		},
		
		// The description of the "Monitor.Config.PublicKey.FilePath" setting:
		{
			"Monitor.Config.PublicKey.FilePath",
			"The path of the file (on the server) that contains the " + "Monitor Service" + " public key."
		},
		
		// The description of the "Monitor.Config.PrivateKey.FilePath" setting:
		{
			"Monitor.Config.PrivateKey.FilePath",
			"The path of the file (on the server) that contains the " + "Monitor Service" + " private key."
		},
		// Messages of the exceptions thrown with these IDs; {0}, {1}, ... are the arguments at the throw:
		{
			"Monitor.Service.GenericError",
			"Monitor service error: {0}"
		},
		{
			"Monitor.Service.UnspecifiedError",
			"Unspecified monitor service error: {0}"
		},


	};
	
	
	/**
	 * Overrides the default implementation of {@link ListResourceBundle getContents}.
	 * Returns an array of arrays of localized strings,
	 * where each sub-array consists of a string name of a message,
	 * localized by this class, and then the string to be returned
	 * for that string.  See the class documentation for {@link ListResourceBundle}
	 * for the list of locale-dependent and locale-independent keys, with
	 * their default values.
	 *
	 * @return a two-dimensional array of Object objects where each element
	 * of the outer array is an array with two inner elements.  The first
	 * inner element is the string name (a string), and the second inner
	 * element is the associated message to use with that string (any Object).
	 */
	@Override
	protected Object[][] getContents() {
		// ListResourceBundle builds its lookup table from this array once per bundle instance. A
		// null key or value makes that build throw NullPointerException. A repeated key silently
		// replaces the earlier row, so check that a key is not already present before adding one.
		return messages;
	}
	
}
