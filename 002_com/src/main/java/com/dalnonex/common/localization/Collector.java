/*
 * Supplies the English text for the Collector module through the standard list-based resource
 * bundle. getContents hands ListResourceBundle a static table of key and value pairs, which it
 * turns into its own lookup table. Localizer loads this class as the bundle named "Collector" in
 * this package, either when a caller names that module directly or when a key-only lookup uses the
 * key's first part, "Collector", as the module. Most values describe configuration settings. The
 * VerifyVersion and Service entries hold MessageFormat placeholders such as {0} and {1}, which
 * Localizer fills from the caller's arguments.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Each row of the table must be a pair made of a String key and a non-null value, because
 * ListResourceBundle throws NullPointerException for a null key or value when it builds its table.
 * A later row whose key is already used replaces the earlier row. Example:
 * Localizer.getLocalizedString("Collector.Service.GenericError", "disk full") resolves to the
 * three-argument overload. That overload sees the dot in its first argument and reroutes the call
 * to the key-only lookup. The key-only lookup finds the key here through the "Collector" prefix
 * and returns "Collector service error: disk full".
 */
public class Collector extends ListResourceBundle {

	/**	The value for each key. */
	private static final Object[][] messages = {
		
		{"Collector.Service.VerifyVersion.NullType","Null service type is not allowed." },
		{"Collector.Service.VerifyVersion.InvalidType","Incorrect service type (expected: {0}, actual: {1})."},
		{"Collector.Service.VerifyVersion.NullVersion","Null build number is not allowed." },
		{"Collector.Service.VerifyVersion.InvalidVersion","Incorrect build number (expected: {0}, actual: {1})."},

		//	00
		{"Collector.Config.Config.Server.Host", "The host name or IP address that configuration script " +
		        "requests should be sent to.  If this setting is omitted, the Collector Service will use " +
		        "the host name that the Boomerang request is sent to." },

		//  01
		{"Collector.Config.Config.Server.Port", "The port number that configuration script requests should be sent " +
		        "to." },

		//	02
		{"Collector.Config.Beacon.Server.Host", "The host name or IP address that beacons should be sent to.  If this setting " +
		        "is omitted, the Collector Service will use the host name that the configuration script request is" +
		        " sent to." },

		//  03
		{"Collector.Config.Beacon.Server.Port", "The port number that beacons should be sent to." },

		//  04
		{"Collector.Config.Beacon.Server.Domain", "The domain that beacons should be sent to.  This setting is mutually " +
		        "exclusive with \"Beacon.Server.Host\".  If used, a custom host name will be assigned to " +
		        "each server, suffixed with the domain." },

		//	05
		{"Collector.Config.Beacon.Server.Path", "The URL path that beacons should be sent to." },

		//	06
		{"Collector.Config.Beacon.Server.TrustedIPs", "The comma-separated list of IP addresses representing servers that are allowed to " +
		        "forward beacons, using the \"X-Forwarded-For\" HTTP header.  This setting is used to safely handle " +
		        "reverse proxies and load balancers." },

		//	07
		{"Collector.Config.Beacon.Validation.MaxAge", "The maximum age (in seconds) of beacons.  Beacons older than this cut-off will be " +
		        "dropped.  -1 means no maximum." },

		//	08
		{"Collector.Config.Beacon.Validation.VerifySignature", "Indicates whether beacon signatures should be verified.  By default, " +
		        "beacons with invalid signatures will be dropped." },

		//	09
		{"Collector.Config.Beacon.HTTP.KeepAlive", "Indicates whether the server should keep client HTTP connections open after " +
		        "responding to beacons.  By default, the server will immediately close connections after " +
		        "sending a response." },

		//	10
		{"Collector.Config.Beacon.Replay.TrustedIPs", "The comma-separated list of IP addresses representing servers that are allowed to " +
		        "re-play beacons.  This list should include only servers that are completely trusted, since " +
		        "re-played beacons are not validated." },

		//	11
		{"Collector.Config.Beacon.Replay.MaxImportThreads", "The maximum number of threads that can simultaneously process downloaded " +
		        "beacons.  If this setting is omitted, the maximum will be the number of CPU cores." },

		//	12
		{"Collector.Config.Beacon.Replay.MaxDownloadThreads", "The maximum number of threads that can simultaneously download beacon logs from Amazon " +
		        "S3." },

		//	13
		{"Collector.Config.Beacon.Test.BeaconWriterEnabled", "Indicates whether to write the beacon to the results aggregator.  By " +
		        "default, beacons are always written to the results aggregator." },

		//	14
		{"Collector.Config.Beacon.Test.ReturnDropCode", "Indicates whether beacon HTTP responses should include details about dropped " +
		        "beacons.  By default, a \"204 No Content\" response is always sent, even if the beacon is " +
		        "dropped." },

		//	15
		{"Collector.Config.Beacon.Log.Enabled", "Turns beacon logging on or off." },

		//	16
		{"Collector.Config.Beacon.Log.RootDirectory", "The local directory to use for beacon log storage." },

		//	17
		{"Collector.Config.Beacon.Log.S3.AccessKey", "The S3 access key for beacon log uploads." },

		//	18
		{"Collector.Config.Beacon.Log.S3.SecretKey", "The S3 secret key for beacon log uploads." },

		//	19
		{"Collector.Config.Beacon.Log.S3.Bucket", "The S3 bucket for beacon log uploads." },

		//	20
		{"Collector.Config.Beacon.Log.MaxMessagesPerFile", "The maximum number of beacons per file.  The logger will create a new file " +
		        "when this limit is reached." },

		//	21
		{"Collector.Config.Beacon.Log.FlushInterval", "The number of beacons between flushes." },

		//	22
		{"Collector.Config.Beacon.Log.RollInterval", "The number of milliseconds between log rolls." },

		//	23
		{"Collector.Config.Beacon.Log.BufferSize", "The buffer size in bytes for beacon logs." },

		//	24
		{"Collector.Config.Beacon.Rollup.ApiKey", "The ApiKey that all beacons rollup to.  Used in conjunction with " +
			"Beacon.Rollup.Domain" },

		//	25
		{"Collector.Config.Beacon.Rollup.Domain", "The Domain that all beacons rollup to.  Used in conjunction with " +
			"Beacon.Rollup.ApiKey" },

		//	26
		{"Collector.Config.Domain.Cache.Timeout", "Domain is kept in the cache for this set amount of time (in seconds)." },

		//	27
		{"Collector.Config.Domain.Cache.RefreshInterval", "The period of the domain cache refresh thread (in seconds)." },

		//	28
		{"Collector.Config.UserAgent.Cache.InitialSize", "The initial size of the user-agent cache." },

		//	29
		{"Collector.Config.UserAgent.Cache.MaxSize", "The maximum number of unique, raw user-agent strings kept in the cache." },

		//	30
		{"Collector.Config.Boomerang.CompressionEnabled", "Indicates whether Boomerang should be compressed using GZip.  This can be disabled " +
		        "if the compression is being handled by a CDN or reverse proxy." },

		//	31
		{"Collector.Config.Boomerang.PlugIns.DNS.EnabledRatio", "The percentage (from 0-100) of client configuration requests for which " +
		        "the DNS plug-in should be enabled.  By default, the DNS plug-in is never enabled.  This setting " +
		        "has no effect unless \"Boomerang.PlugIns.DNS.Servers\" has a non-empty value." },

		//	32
		{"Collector.Config.Boomerang.PlugIns.DNS.Servers", "The list of DNS servers that should be used for the DNS plug-in.  This setting " +
		        "has no effect unless \"Boomerang.PlugIns.DNS.EnabledRatio\" is greater than zero." },

		//	33
		{"Collector.Config.Boomerang.Validation.InvalidAPIKey.Cache.Timeout" , "The amount of time, in seconds, that an API key should " +
				"automatically be treated as invalid before re-authenticating with the Repository." },

		//	34
		{"Collector.Config.Boomerang.Validation.InvalidAPIKey.Cache.InitialSize", "The initial size of the invalid API key cache." },

		//	35
		{"Collector.Config.Boomerang.Validation.InvalidAPIKey.Cache.MaxSize" , "The maximum size of the invalid API key cache."},

		//	36
		{"Collector.Config.RSClient.SendBatchFrequency" , "The frequency (in seconds) that batches are sent to a " +
			"results service consolidator."},
		
		//	37		
		{"Collector.Config.RSClient.MinimumBoomerangSessionVersion" , "The minimum boomerang session version.  Null to not check."},
			
		// 	38
		{"Collector.Config.RSClient.AllowInvalidSessionStartTimes" , "Specifies whether sessions that started more than 24 hours ago, or more " +
			"than one hour in the future, should be allowed.  If this setting is set to \"false\" (the " +
			"default), then all data for these sessions will be discarded.  This setting should only be changed " +
			"to \"true\" for testing purposes."},

		//	39
		{"Collector.Config.RSClient.ExpiredBeaconWriterPeriod", "The period of time to wait to determine that a beacon writer is not " +
			"being used and can be removed. Specified in minutes."},
			
		//	40
		{"Collector.Config.RSClient.RoundRobin", "Determines if a BeaconWriterClient should round-robin through " +
			"Results Service Consolidators in the same location upon sending each batch of" +
			" data. If false then the Results Service is not changed with each call."},

		//	41
		{"Collector.Config.RSClient.DistributeAmongResultServers", "Set to true to have Beacon Collectors automatically distribute evenly " +
			"with Resutls Services of type 'Consolidator'." },
			
		//  42			
		{"Collector.Config.RSClient.AggregationPeriod", "The period of time at which resolution we aggregate daily beacons.  " +
			"Specified in minutes.  30 minutes allows us to support all timezones except Nepal.  15 minutes " +
			"allows us to support Nepal as well.  Needs to match value on ResultsService."},
		
		//	43
		{"Collector.Config.RSClient.BeaconProcessingThreadPoolSize", "The size of the thread pool to process beacon metric data"},

		//  44		
		{"Collector.Config.RSClient.ProcessBeaconsByMinute", "Set to false to not process beacons for the ByMinute aggregates."},
		
				
		//	45
		{"Collector.Config.RSClient.SessionExpirationTime", "The period of time to wait before declaring a session to be expired. Specified in minutes."},

		//  46
		{"Collector.Config.InterServerComm.ConnPoolSize.Repository", "The HTTP connection pool size for Collector-to-Repository "
			+ "communications.  -1 means unlimited, otherwise must be a value greater than zero."},

		//  47
		{"Collector.Config.InterServerComm.SocketTimeout.Repository", "Socket timeout, in milliseconds, for Collector-to-Repository "+
			"communications."},

		//  48
		{"Collector.Config.InterServerComm.RetryCount.Repository", "Number of times to retry on failure of Collector-to-Repository communications."},
		
		//  49
		{"Collector.Config.InterServerComm.RetryInterval.Repository", "Amount of time, in milliseconds, to wait between retries on failure of "
			+ "Collector-to-Repository communications."},
		
		//  50
		{"Collector.Config.InterServerComm.RetryTime.Repository", "Maximum amount of time, in milliseconds, to retry on failure of "
			+ "Collector-to-Repository communications."},
		
		//  51
		{"Collector.Config.InterServerComm.ConnPoolSize.Results", "The HTTP connection pool size for Collector-to-Results Service "
			+ "communications.  -1 means unlimited, otherwise must be a value greater than zero."},

		//  52
		{"Collector.Config.InterServerComm.SocketTimeout.Results", "Socket timeout, in milliseconds, for Collector-to-Results Service "+
			"communications."},

		//  53
		{"Collector.Config.InterServerComm.ConnPoolEnabled.Results","Specifies whether to use a Connection Pool for Collector-to-Results Service communications."},

		//  54
		{"Collector.Config.InterServerComm.ConnPoolSize.Collector", "The HTTP connection pool size for Collector-to-Collector "
			+ "communications.  -1 means unlimited, otherwise must be a value greater than zero."},

		//  55
		{"Collector.Config.InterServerComm.SocketTimeout.Collector", "Socket timeout, in milliseconds, for Collector-to-Collector "+
			"communications."},

		//  56
		{"Collector.Config.InterServerComm.RetryCount.Collector", "Number of times to retry on failure of Collector-to-Collector communications."},
		
		//  57
		{"Collector.Config.InterServerComm.RetryInterval.Collector", "Amount of time, in milliseconds, to wait between retries on failure of "
			+ "Collector-to-Collector communications."},
		
		//  58
		{"Collector.Config.InterServerComm.RetryTime.Collector", "Maximum amount of time, in milliseconds, to retry on failure of "
			+ "Collector-to-Collector communications."},
		
		// 59
		{"Collector.Config.InterServerComm.RetryInterval.Results", "Specifies how often to retry a server which failed earlier communications.  Specified in minutes."},

		//  60
		{"Collector.Config.mPulse.QuotaFreeLicLimit", "The annual max number of beacons allowed by the license for a free customer."},

		//  61
		{"Collector.Config.mPulse.QuotaPaidBypassDropPercent", "The percentage of beacons to be dropped for paid customers when the server resources have exceeded capacity."},

		//  62
		{"Collector.Config.mPulse.QuotaDevnullPercent", "The percentage of beacons to be dropped (unlogged) when the server health has become critical."},
		
		//  63
		{"Collector.Config.mPulse.QuotaDevnullCriticalPeriod", "The number of minutes that a server must be in critical condition before entering devnull drop mode.  Specified in minutes."},
		
		//  64
		{"Collector.Config.mPulse.QuotaAssignDomainLimit", "The number of times that a domain may be assigned a quota, within the limit period, before warnings occur."},
		
		//  65
		{"Collector.Config.mPulse.QuotaAssignDomainLimitPeriod", "The reset period for domain quota assignment limits and warnings.  Specified in minutes."},
		
		//  66
		{"Collector.Config.mPulse.QuotaTenantInactiveEvictPeriod", "The quota server limit expiration period for an innactive tenant.  Specified in minutes."},
		
		//  67
		{"Collector.Config.mPulse.QuotaSuppressedAlertingInterval", "The reduced interval at which quota alerts will be sent after the initial alerting period.  Specified in minutes."},
		
		//  68
		{"Collector.Config.mPulse.QuotaImmediateAlertPeriod", "The initial period when quota alerts will be sent every minute.  Specified in minutes."},
		
		//	69
		{"Collector.ConfigmPulse.QuotaAlertEmailRecipient", "Recipient email address for alert emails."},
		
		//	70
		{"Collector.ConfigmPulse.QuotaAlertEmailHost", "Email host name for alert emails to be sent from."},		
		
		//	71
		{"Collector.ConfigmPulse.QuotaAlertEmailPort", "Email port for alert emails to be sent from."},

		//	72
		{"Collector.ConfigmPulse.BeaconBatchPersistenceRetryCount", "Number of beacon batch write retries to Consolidator or Results Service after exhausting failover."},
		
		//	73
		{"Collector.Config.Error.PageDomainNotRegistered", "// page domain is not a subdomain registered with this api key."},	

		//	74
		{"Collector.Config.Error.RequiredDomainAPIMissing", "// required parameters page domain and api key not specified"},	

		//	75
		{"Collector.Config.Error.BadDomain","// needs a real domain"},
		{"Collector.Config.Boomerang.Cache.Timeout",
         "The amount of time, in seconds, that a Boomerang JS will be cached" +
         " before sending a refresh message to the backend server."},
		{"Collector.Config.Boomerang.Cache.Size",
          "The size of the Boomerang JS cache"},
		{"Collector.Config.InterServerComm.ConnectTimeout.Repository",
         "Socket connect timeout, in milliseconds, for Collector-to-" +
         "Repository communications."},
		{"Collector.Config.InterServerComm.ConnectTimeout.Results",
         "Socket connect timeout, in milliseconds, for Collector-to-" +
         "Results Service communications."},
		{"Collector.Config.InterServerComm.ConnectTimeout.Collector",
         "Socket connect timeout, in milliseconds, for Collector-to-" +
         "Collector communications."},
		{"Collector.Config.Beacon.Validation.DisableReplayTimeRange", "Time range during which beacon signature checking will be disabled.  Typically used when replaying beacons from a time range when we did not have signatures.  Format is 'yyyy-MM-dd'T'HH:mm:ss.SSS'Z' - yyyy-MM-dd'T'HH:mm:ss.SSS'Z''"},
		{"Collector.ConfigmPulse.ForwardingDispatcherConnectionTimeout", "The timeout in milliseconds for peer beacon forwarding http connections. This includes socket, connection and time to idl in the connection pool."},
		{"Collector.ConfigmPulse.ForwardingDispatcherHTTPRequestThreads", "The number of peer beacon forwarding http request threads."},
		{"Collector.ConfigmPulse.ForwardingDispatcherSendBuffer", "The initial http send buffer size in bytes."},
		{"Collector.ConfigmPulse.ForwardingDispatcherReceiveBuffer", "The initial http receive buffer size in bytes."},
		{"Collector.ConfigmPulse.ForwardingDispatcherMaxQueueSize", "The maximum number of queued beacons in the peer forwarding dispatcher allowed before shutting the dispatcher down in emergency mode."},
		{"Collector.ConfigmPulse.ForwardingDispatcherMaxDroppedBeacons", "The maximum number of dropped beacons in the peer forwarding dispatcher allowed before shutting the dispatcher down in emergency mode."},

		
		// Messages of the exceptions thrown with these IDs; {0}, {1}, ... are the arguments at the throw
		{"Collector.Service.GenericError", "Collector service error: {0}"},
		{"Collector.Service.UnspecifiedError", "Unspecified collector service error: {0}"},

		// Add localized values here. 
	};
	
	/**
	 * Get the messages resource bundle.
	 * 
	 * @return The resource bundle messages.
	 */
	public Object[][] getContents( )
	{
		// Returns the same static array on every call, without copying it, so a change to any of
		// its rows would reach every reader. ListResourceBundle reads the array once, on the first
		// lookup, into its own table. Localizer runs a value through MessageFormat only when it
		// gets at least one argument. A value read with no arguments, such as the
		// DisableReplayTimeRange text with its single quotes, therefore comes back exactly as
		// written. If arguments were given, MessageFormat would treat those quotes as quoting.
		return messages;
	}
	
}
