/*
 * Supplies English text for the collector service through the standard ResourceBundle mechanism:
 * the static key/value table holds every message, and getContents hands that table to
 * ListResourceBundle, which turns it into its lookup map when the bundle is first queried. Callers
 * resolve a key with getString and, for templates containing {0} or {1}, fill the placeholders
 * with MessageFormat. A locale-specific sibling class following the bundle naming convention, such
 * as one with a _fr suffix, would be picked first for that locale and fall back to this one for
 * keys it lacks.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
* <p>
* Localized resources for the Collector Service.
*/
public class Collector extends ListResourceBundle {

    /**
     * Each row is a pair: a String key first, then the message text. Keys are case-sensitive and
     * must match the caller's string exactly. The version-check rows take the expected value as
     * argument 0 and the actual value as argument 1, so the arguments ("A", "B") render as
     * "Incorrect service type (expected: A, actual: B).". The Config rows describe settings named
     * by the part after "Collector.Config.". That is why the domain row can point the reader to
     * "Beacon.Server.Host". Keeping each pair to exactly two elements matters, because
     * ListResourceBundle reads only indexes 0 and 1 of every row.
     */
    private static final Object[][] collectorMessages = {
        // Verify Version
        {"Collector.Service.VerifyVersion.NullType",
         "Null service type is not allowed."},
        {"Collector.Service.VerifyVersion.InvalidType",
         "Incorrect service type (expected: {0}, actual: {1})."},
        {"Collector.Service.VerifyVersion.NullVersion",
         "Null build number is not allowed."},
        {"Collector.Service.VerifyVersion.InvalidVersion",
         "Incorrect build number (expected: {0}, actual: {1})."},

        // Config
        {"Collector.Config.Config.Server.Host",
         "The host name or IP address that configuration script requests " +
         "should be sent to.  If this setting is omitted, the Collector " +
         "Service will use the host name that the Boomerang request is " +
         "sent to."},
        {"Collector.Config.Config.Server.Port",
         "The port number that configuration script requests should be sent " +
         "to."},
        {"Collector.Config.Beacon.Server.Host",
         "The host name or IP address that beacons should be sent to.  If " +
         "this setting is omitted, the Collector Service will use the host " +
         "name that the configuration script request is sent to."},
        {"Collector.Config.Beacon.Server.Port",
         "The port number that beacons should be sent to."},
        {"Collector.Config.Beacon.Server.Domain",
         "The domain that beacons should be sent to.  This setting is " +
         "mutually exclusive with \"Beacon.Server.Host\".  If used, a " +
         "custom host name will be assigned to each server, suffixed " +
         "with the domain."},
        {"Collector.Config.Beacon.Server.Path",
         "The URL path that beacons should be sent to."},
        {"Collector.Config.Beacon.Server.TrustedIPs",
         "The comma-separated list of IP addresses representing servers " +
         "that are allowed to forward beacons, using the " +
         "\"X-Forwarded-For\" HTTP header.  This setting is used to " +
         "safely handle reverse proxies and load balancers."},
        {"Collector.Config.Beacon.Validation.MaxAge",
         "The maximum age (in seconds) of beacons.  Beacons older " +
         "than this cut-off will be dropped.  -1 means no maximum."},
        {"Collector.Config.Beacon.Validation.VerifySignature",
         "Indicates whether beacon signatures should be verified.  By " +
         "default, beacons with invalid signatures will be dropped."},
        {"Collector.Config.Beacon.HTTP.KeepAlive",
         "Indicates whether the server should keep client HTTP connections " +
         "open after responding to beacons.  By default, the server will " +
         "immediately close connections after sending a response."},
        {"Collector.Config.Beacon.Replay.TrustedIPs",
         "The comma-separated list of IP addresses representing servers " +
         "that are allowed to re-play beacons.  This list should include " +
         "only servers that are completely trusted, since re-played " +
         "beacons are not validated."},
        {"Collector.Config.Beacon.Replay.MaxImportThreads",
         "The maximum number of threads that can simultaneously process " +
         "downloaded beacons.  If this setting is omitted, the maximum " +
         "will be the number of CPU cores."},
        {"Collector.Config.Beacon.Replay.MaxDownloadThreads",
         "The maximum number of threads that can simultaneously download " +
         "beacon logs from Amazon S3."},
        {"Collector.Config.Beacon.Test.BeaconWriterEnabled",
         "Indicates whether to write the beacon to the results aggregator.  " +
         "By default, beacons are always written to the results aggregator."},
        {"Collector.Config.Beacon.Test.ReturnDropCode",
         "Indicates whether beacon HTTP responses should include details " +
         "about dropped beacons.  By default, a \"204 No Content\" response " +
         "is always sent, even if the beacon is dropped."},
        {"Collector.Config.Beacon.Log.Enabled",
         "Turns beacon logging on or off."},
        {"Collector.Config.Beacon.Log.RootDirectory",
         "The local directory to use for beacon log storage."},
        {"Collector.Config.Beacon.Log.S3.AccessKey",
         "The S3 access key for beacon log uploads."},
        {"Collector.Config.Beacon.Log.S3.SecretKey",
         "The S3 secret key for beacon log uploads."},
        {"Collector.Config.Beacon.Log.S3.Bucket",
         "The S3 bucket for beacon log uploads."},
        {"Collector.Config.Beacon.Log.MaxMessagesPerFile",
         "The maximum number of beacons per file.  The logger will create " +
         "a new file when this limit is reached."},
        {"Collector.Config.Beacon.Log.FlushInterval",
         "The number of beacons between flushes."},
        {"Collector.Config.Beacon.Log.RollInterval",
         "The number of milliseconds between log rolls."},
        {"Collector.Config.Beacon.Log.BufferSize",
         "The buffer size in bytes for beacon logs."},
        {"Collector.Config.Beacon.Rollup.ApiKey",
         "The ApiKey that all beacons rollup to.  Used in conjunction " +
         "with Beacon.Rollup.Domain"},
        {"Collector.Config.Beacon.Rollup.Domain",
         "The Domain that all beacons rollup to.  Used in conjunction with "+
         "Beacon.Rollup.ApiKey"},

        {"Collector.Config.Domain.Cache.Timeout",
         "Domain is kept in the cache for this set amount of time " +
         "(in seconds)."},
        {"Collector.Config.Domain.Cache.RefreshInterval",
         "The period of the domain cache refresh thread (in seconds)."},

        {"Collector.Config.UserAgent.Cache.InitialSize",
         "The initial size of the user-agent cache."},
        {"Collector.Config.UserAgent.Cache.MaxSize",
         "The maximum number of unique, raw user-agent strings kept in " +
         "the cache."},

        {"Collector.Config.Boomerang.CompressionEnabled",
         "Indicates whether Boomerang should be compressed using GZip.  This" +
         " can be disabled if the compression is being handled by a CDN " +
         "or reverse proxy."},
        {"Collector.Config.Boomerang.PlugIns.DNS.EnabledRatio",
         "The percentage (from 0-100) of client configuration requests for " +
         "which the DNS plug-in should be enabled.  By default, the " +
         "DNS plug-in is never enabled.  This setting has no effect unless " +
         "\"Boomerang.PlugIns.DNS.Servers\" has a non-empty value."},
        {"Collector.Config.Boomerang.PlugIns.DNS.Servers",
         "The list of DNS servers that should be used for the DNS " +
         "plug-in.  This setting has no effect unless " +
         "\"Boomerang.PlugIns.DNS.EnabledRatio\" is greater than zero."},
        {"Collector.Config.Boomerang.Validation.InvalidAPIKey.Cache.Timeout",
         "The amount of time, in seconds, that an API key should " +
         "automatically be treated as invalid before re-authenticating " +
         "with the Repository."},
        {"Collector.Config.Boomerang.Validation.InvalidAPIKey.Cache.InitialSize",
         "The initial size of the invalid API key cache."},
        {"Collector.Config.Boomerang.Cache.Timeout",
         "The amount of time, in seconds, that a Boomerang JS will be cached" +
         " before sending a refresh message to the backend server."},
        {"Collector.Config.Boomerang.Cache.Size",
          "The size of the Boomerang JS cache"},

        {"Collector.Config.RSClient.SendBatchFrequency",
          "The frequency (in seconds) that batches are sent to a results " +
          "service consolidator."},
        {"Collector.Config.RSClient.MinimumBoomerangSessionVersion",
          "The minimum boomerang session version.  Null to not check."},
        {"Collector.Config.RSClient.AllowInvalidSessionStartTimes",
          "Specifies whether sessions that started more than 24 hours ago, " +
          "or more than one hour in the future, should be allowed.  If this " +
          "setting is set to \"false\" (the default), then all data for " +
          "these sessions will be discarded.  This setting should only be " +
          "changed to \"true\" for testing purposes."},
        {"Collector.Config.RSClient.ExpiredBeaconWriterPeriod",
          "The period of time to wait to determine that a beacon writer " +
          "is not being used and can be removed. " +
          "Specified in minutes."},
        {"Collector.Config.RSClient.RoundRobin",
          "Determines if a BeaconWriterClient should round-robin " +
          "through Results Service Consolidators in the same location " +
          "upon sending each batch of data. If false then the Results " +
          "Service is not changed with each call."},
        {"Collector.Config.RSClient.DistributeAmongResultServers",
          "Set to true to have Beacon Collectors automatically " +
          "distribute evenly with Resutls Services of type 'Consolidator'."},
        {"Collector.Config.RSClient.AggregationPeriod",
          "The period of time at which resolution we aggregate daily beacons.  " +
          "Specified in minutes.  30 minutes allows us to support all " +
          "timezones except Nepal.  15 minutes allows us to support Nepal as well.  " +
          "Needs to match value on ResultsService."},
        {"Collector.Config.RSClient.BeaconProcessingThreadPoolSize",
          "The size of the thread pool to process beacon metric data"},
        {"Collector.Config.RSClient.SessionExpirationTime",
          "The period of time to wait before declaring a session to be expired. " +
          "Specified in minutes."},

        {"Collector.Config.InterServerComm.ConnPoolSize.Repository",
         "The HTTP connection pool size for Collector-to-Repository" +
         " communications.  -1 means unlimited, otherwise must be a " +
         "value greater than zero."},
        {"Collector.Config.InterServerComm.ConnectTimeout.Repository",
         "Socket connect timeout, in milliseconds, for Collector-to-" +
         "Repository communications."},
        {"Collector.Config.InterServerComm.SocketTimeout.Repository",
         "Socket data inactivity timeout, in milliseconds, for " +
         "Collector-to-Repository communications."},
        {"Collector.Config.InterServerComm.RetryCount.Repository",
         "Number of times to retry on failure of Collector-to-Repository" +
         " communications."},
        {"Collector.Config.InterServerComm.RetryInterval.Repository",
          "Amount of time, in milliseconds, to wait between retries on " +
          "failure of Collector-to-Repository communications."},
        {"Collector.Config.InterServerComm.RetryTime.Repository",
          "Maximum amount of time, in milliseconds, to retry on failure " +
          "of Collector-to-Repository communications."},
        {"Collector.Config.InterServerComm.ConnPoolSize.Results",
         "The HTTP connection pool size for Collector-to-Results Service" +
         " communications.  -1 means unlimited, otherwise must be a " +
         "value greater than zero."},
        {"Collector.Config.InterServerComm.ConnectTimeout.Results",
         "Socket connect timeout, in milliseconds, for Collector-to-" +
         "Results Service communications."},
        {"Collector.Config.InterServerComm.SocketTimeout.Results",
         "Socket data inactivity timeout, in milliseconds, for " +
         "Collector-to-Results Service communications."},
        {"Collector.Config.InterServerComm.ConnPoolEnabled.Results",
         "Specifies whether to use a Connection Pool for Collector-to-Results Service" +
         " communications."},
        {"Collector.Config.InterServerComm.ConnPoolSize.Collector",
         "The HTTP connection pool size for Collector-to-Collector" +
         " communications.  -1 means unlimited, otherwise must be a " +
         "value greater than zero."},
        {"Collector.Config.InterServerComm.ConnectTimeout.Collector",
         "Socket connect timeout, in milliseconds, for Collector-to-" +
         "Collector communications."},
        {"Collector.Config.InterServerComm.SocketTimeout.Collector",
         "Socket data inactivity timeout, in milliseconds, for " +
         "Collector-to-Collector communications."},
        {"Collector.Config.InterServerComm.RetryCount.Collector",
         "Number of times to retry on failure of Collector-to-Collector" +
         " communications."},
        {"Collector.Config.InterServerComm.RetryInterval.Collector",
          "Amount of time, in milliseconds, to wait between retries on " +
          "failure of Collector-to-Collector communications."},
        {"Collector.Config.InterServerComm.RetryTime.Collector",
          "Maximum amount of time, in milliseconds, to retry on failure " +
          "of Collector-to-Collector communications."},
        {"Collector.Config.InterServerComm.RetryInterval.Results",
          "Specifies how often to retry a server which failed earlier " +
          "communications.  Specified in seconds."},
        {"Collector.Config.mPulse.QuotaFreeLicLimit",
          "The annual max number of beacons allowed by the license " +
          "for a free customer."},
        {"Collector.Config.mPulse.QuotaPaidBypassDropPercent",
          "The percentage of beacons to be dropped for paid customers " +
          "when the server resources have exceeded capacity."},
        {"Collector.Config.mPulse.QuotaDevnullPercent",
          "The percentage of beacons to be dropped (unlogged) " +
          "when the server health has become critical."},
        {"Collector.Config.mPulse.QuotaDevnullCriticalPeriod",
          "The number of minutes that a server must be in critical condition " +
          "before entering devnull drop mode.  Specified in minutes."},
        {"Collector.Config.mPulse.QuotaAssignDomainLimit",
          "The number of times that a domain may be assigned a quota, " +
          "within the limit period, before warnings occur."},
        {"Collector.Config.mPulse.QuotaAssignDomainLimitPeriod",
          "The reset period for domain quota assignment limits and warnings.  " +
          "Specified in minutes."},
        {"Collector.Config.mPulse.QuotaTenantInactiveEvictPeriod",
          "The quota server limit expiration period for an innactive tenant.  " +
          "Specified in minutes."},
        {"Collector.Config.mPulse.QuotaSuppressedAlertingInterval",
          "The reduced interval at which quota alerts will be sent after the " +
          "initial alerting period.  Specified in minutes."},
        {"Collector.Config.mPulse.QuotaImmediateAlertPeriod",
          "The initial period when quota alerts will be sent every minute.  " +
          "Specified in minutes."},
        {"Collector.ConfigmPulse.QuotaAlertEmailRecipient",
          "Recipient email address for alert emails."},
        {"Collector.ConfigmPulse.QuotaAlertEmailHost",
          "Email host name for alert emails to be sent from."},
        {"Collector.ConfigmPulse.QuotaAlertEmailPort",
          "Email port for alert emails to be sent from."},
        {"Collector.ConfigmPulse.BeaconBatchPersistenceRetryCount",
          "Number of beacon batch write retries to Consolidator or Results Service after exhausting failover."},

        // Error messages
        {"Collector.Config.Error.PageDomainNotRegistered",
         "// page domain is not a subdomain registered with this api key."},
        {"Collector.Config.Error.RequiredDomainAPIMissing",
         "// required parameters page domain and api key not specified"},
        {"Collector.Config.Error.BadDomain",
         "// needs a real domain"}
    };

    /**
     * <p>
     * Returns the array of all collector message strings.
     */
    @Override
    public Object[][] getContents() {
        // Returns the static table itself rather than a copy, so every instance of this bundle
        // shares one array. ListResourceBundle calls this method to build its key map and then
        // answers lookups from that map. A key missing from the table is tried in the parent
        // bundle, if one is set. If no bundle has the key, getString throws
        // MissingResourceException rather than returning null.
        return collectorMessages;
    }

}
