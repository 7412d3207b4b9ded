/*
 * Supplies one fixed table of text keyed by dotted strings: cloud server state and size names,
 * grid deployment journal messages, naming templates, account validation failures, cloud type
 * names and volume snapshot labels. The class extends ListResourceBundle, which asks getContents
 * for the key/value pairs and builds a lookup map from them the first time a key is requested.
 * Many values are message patterns with numbered placeholders that are filled in when the text is
 * formatted. The class name has no locale suffix, so ResourceBundle.getBundle treats it as the
 * base bundle that locale-specific variants of the same name fall back to.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Default English locale for compute and storage resources in CloudTest.
 *
 */
public final class Cloud extends ListResourceBundle {

	/**
	 * Each row is a two-element array, key first and value second. ListResourceBundle puts the
	 * rows into its map in array order, so if a key appears more than once, the later row's value
	 * is the one returned. Placeholders follow java.text.MessageFormat syntax. For example,
	 * AllocatingServers with the arguments 3, "Large" and "zone-a" yields: Allocating 3 "Large"
	 * server(s) in zone-a. In that syntax a single quote opens a quoted section, which is why
	 * apostrophes are written doubled. A lone quote would print the placeholders after it
	 * literally instead of substituting them.
	 */
	private static final Object[][] resourceEntries = {

		// Cloud Server States
		{ "CloudServerState.PENDING.DisplayName", "Pending" },
		{ "CloudServerState.BUSY.DisplayName", "Busy" },
		{ "CloudServerState.RUNNING.DisplayName", "Running" },
		{ "CloudServerState.SHUTTING_DOWN.DisplayName", "Shutting Down" },
		{ "CloudServerState.TERMINATED.DisplayName", "Terminated" },
		{ "CloudServerState.UNKNOWN.DisplayName", "Unknown" },

		// Cloud Server Sizes
		{ "CloudServerSize.LARGE.DisplayName", "Large" },
		{ "CloudServerSize.EXTRA_LARGE.DisplayName", "Extra-Large" },
		{ "CloudServerSize.HIGH_MEMORY_EXTRA_LARGE.DisplayName", "High-Memory Extra-Large" },
		{ "CloudServerSize.HIGH_MEMORY_DOUBLE_EXTRA_LARGE.DisplayName", "High-Memory Double Extra-Large" },
		{ "CloudServerSize.HIGH_MEMORY_QUADRUPLE_EXTRA_LARGE.DisplayName", "High-Memory Quadruple Extra-Large" },
		{ "CloudServerSize.HIGH_CPU_EXTRA_LARGE.DisplayName", "High-CPU Extra-Large" },
		{ "CloudServerSize.CLUSTER_COMPUTE_QUADRUPLE_EXTRA_LARGE.DisplayName", "Cluster Compute Quadruple Extra-Large" },
		{ "CloudServerSize.HIGH_CPU_EIGHT_EXTRA_LARGE.DisplayName", "High-CPU Eight Extra-Large" },
		{ "CloudServerSize.HIGH_STORAGE_QUADRUPLE_EXTRA_LARGE.DisplayName", "High-Storage Quadruple Extra-Large" },
		{ "CloudServerSize.CLUSTER_COMPUTE_EIGHT_EXTRA_LARGE.DisplayName", "Cluster Compute Eight Extra-Large" },
		{ "CloudServerSize.HIGH_MEMORY_EIGHT_EXTRA_LARGE.DisplayName", "High-Memory Eight Extra Large" },
		{ "CloudServerSize.HIGH_IO_EXTRA_LARGE.DisplayName", "High-IO Extra Large" },
		{ "CloudServerSize.HIGH_IO_DOUBLE_EXTRA_LARGE.DisplayName", "High-IO Double Extra Large" },
		{ "CloudServerSize.HIGH_IO_QUADRUPLE_EXTRA_LARGE.DisplayName", "High-IO Quadruple Extra Large" },
		{ "CloudServerSize.HIGH_IO_EIGHT_EXTRA_LARGE.DisplayName", "High-IO Eight Extra Large" },
		{ "CloudServerSize.HIGH_STORAGE_EIGHT_EXTRA_LARGE.DisplayName", "High-Storage Eight Extra Large" },
		{ "CloudServerSize.HIGH_CPU_DOUBLE_EXTRA_LARGE.DisplayName", "High-CPU Double Extra Large" },
		{ "CloudServerSize.HIGH_CPU_LARGE.DisplayName", "High CPU Large" },
		{ "CloudServerSize.HYPERTHREAD_HIGH_CPU_EXTRA_LARGE.DisplayName", "Hyperthread High-CPU Extra Large" },
		{ "CloudServerSize.HIGH_CPU_QUADRUPLE_EXTRA_LARGE.DisplayName", "High-CPU Quadruple Extra Large" },
		{ "CloudServerSize.GPU_DOUBLE_EXTRA_LARGE.DisplayName", "GPU Double Extra Large" },
		{ "CloudServerSize.GPU_QUADRUPLE_EXTRA_LARGE.DisplayName", "GPU Quadruple Extra Large" },
		{ "CloudServerSize.VIRTUAL_CPU_LARGE.DisplayName", "Virtual-CPU Large" },
		{ "CloudServerSize.VIRTUAL_CPU_EXTRA_LARGE.DisplayName", "Virtual-CPU Extra Large" },

		// Cloud Server Naming
		{ "CloudServer.Server.Name.Prefix", "{0} - {1}" },

		// Grid
		{ "Grid.Journal.Starting", "Starting grid deployment ({0} server(s))." },
		{ "Grid.Journal.Cancelled", "Deployment was cancelled." },
		{ "Grid.Journal.AllocatingServers", "Allocating {0} \"{1}\" server(s) in {2}." },
		{ "Grid.Journal.AllocatedServers", "Successfully allocated {0} \"{1}\" server(s) in {2}." },
		{ "Grid.Journal.AllocateFailureRetryable", "Got error \"{0}\" in {1}.  Retrying." },
        { "Grid.Journal.AllocateFailureRetryableNewZone", "Got error \"{0}\" in {1}.  Retrying in zone {2}." },
		{ "Grid.Journal.AllocateFailureRetryableNewSize", "Got error \"{0}\" in {1}.  Retrying with a larger instance size." },
		{ "Grid.Journal.AllocateFailureRetryableNoRemainingRetries", "Got error \"{0}\" in {1}, and there are no remaining retries." },
		{ "Grid.Journal.AllocateFailureNotRetryable", "Failed to allocate {0} server(s) in {1}: {2}" },
		{ "Grid.Journal.AllocateFinished", "Grid has finished allocating instances.  Totals: {0} Maestro instance(s) and {1} Results Service instance(s)." },
		{ "Grid.Journal.AllocateFinishedWithFailures", "Grid has finished allocating instances, with some failures.  Totals: {0} Maestro instance(s) and {1} Results Service instance(s)." },
		{ "Grid.Journal.AllocateFailed", "Failed to allocate servers." },
		{ "Grid.Journal.AllocatingEnvironmentServers", "Allocating {0} server in the location \"{1}\"." },
		{ "Grid.Journal.AllocatedEnvironmentServers", "Successfully allocated {0} server in the location \"{1}\"." },
		{ "Grid.Journal.CheckServerSuccess", "Server health check completed for {0}" },
		{ "Grid.Journal.CheckMainInstanceSuccess", "Main instance server health check completed." },
		{ "Grid.Journal.CheckDatabaseSuccess", "Database server health check completed." },
		{ "Grid.Journal.CheckServerFailureRetryable", "Got error \"{0}\" while checking server {1} ({2} service).  Retrying." },
		{ "Grid.Journal.CheckServerFailureRetryableNoRemainingRetries", "Got error \"{0}\" while checking server {1} ({2} service), and the maximum number of retries has been reached." },
		{ "Grid.Journal.CheckServerFailureNotRetryable", "Got unrecoverable error \"{0}\" while checking server {1} ({2} service)." },
		{ "Grid.Journal.CheckEnvironmentServerKnownFailureRetryable", "Unable to connect via SSH to {0} (connection refused).  Retrying." },
		{ "Grid.Journal.CheckEnvironmentServerUnknownFailureRetryable", "Unable to connect to {0} ({1}).  Retrying." },
		{ "Grid.Journal.CheckEnvironmentServerFailureRetryableNoRemainingRetries", "Got error \"{0}\" while checking server {1}, and the maximum number of retries has been reached." },
		{ "Grid.Journal.CloudOperationFailureRetryable", "Unable to connect to the cloud for the cloud operation {0} on server {1} ({2}). Retrying." },
		{ "Grid.Journal.CloudOperationFailureNoRemainingRetries", "Unable to connect to the cloud for cloud operation {0} on server {1} ({2}), and the maximum number of retries has been reached." },
		{ "Grid.Journal.CheckEnvironmentLoginPageNotFound", "Login page wasn''t found on server {0}" },
		{ "Grid.Journal.CheckEnvironmentServerFailureNotRetryable", "Got unrecoverable error \"{0}\" while checking server {1}." },
		{ "Grid.Journal.PostgreSQLStartupFailed", "PostgreSQL startup failed on database server ({0})." },
		{ "Grid.Journal.ServerTerminatedPrematurely", "The instance \"{0}\" was shut down prematurely.  Replacing with a new instance." },
		{ "Grid.Journal.CheckServerStarting", "Starting server health check for {0} server(s)." },
		{ "Grid.Journal.ServersTimedOut", "{0} instance(s) timed out.  Replacing with new instances." },
		{ "Grid.Journal.ReplacingServers", "Replacing {0} failed server(s)." },
		{ "Grid.Journal.MonitorFailure", "Unable to start grid monitoring.  {0}" },
		{ "Grid.Journal.Terminated", "Grid terminated." },
		{ "Grid.Journal.EnvironmentTerminated", "Test Environment terminated." },
        { "Grid.Journal.ResultsDatabaseTerminated", "ResultsDatabase terminated." },
		{ "Grid.Journal.ReplaceServersFailure", "Failed to replace {0} server(s).  {1}" },
		{ "Grid.Journal.StartingMonitors", "Starting monitors for {0} server(s)." },
		{ "Grid.Journal.StartedMonitors", "Monitors started successfully." },
		{ "Grid.Journal.TerminatedServers", "Successfully terminated {0} server(s) in {1}." },
		{ "Grid.Journal.TerminateServersFailure", "Failed to terminate {0} server(s) in {1}: {2}" },
		{ "Grid.Journal.AttachVolumeFailed", "Cannot attach volume ({0}): {1}" },
		{ "Grid.Journal.AttachingVolume", "Attachine volume {0} to {1}." },
		{ "Grid.Journal.VolumeAttached", "Volume {0} has been successfully attached to {1}." },
		{ "Grid.Journal.EnvironmentLaunched", "Test Environment \"{0}\" has been successfully launched." },
		{ "Grid.Journal.AssociateReservedIPFailed", "Reserved IP \"{0}\" could not be associated with the server \"{1}\": {2}" },
		{ "Grid.Journal.PostgreSQLNotStopped", "PostgreSQL may not have been properly stopped before terminating database server." },
		{ "Grid.Journal.AssociatedReservedIP", "Reserved IP \"{0}\" has been associated successfully with the server \"{1}\"." },
		{ "Grid.Journal.SshConnectSuccess", "Successfully connected via SSH to {0}." },
		{ "Grid.Journal.RepositoryMigrateComplete", "Repository migration complete." },
        { "Grid.Journal.ResultsServiceMigrateComplete", "Results Service migration complete." },
		{ "Grid.Journal.KeyPairNotFound", "Key pair could not be found in the home directory." },
		{ "Grid.Journal.AllocatingResultsDatabaseServer", "Allocating ResultsDatabase server in the region \"{0}\"." },
		{ "Grid.Journal.AllocatedResultsDatabaseServer", "Successfully allocated ResultsDatabase server." },
        { "Grid.Journal.ResultsDatabaseLaunched", "ResultsDatabase \"{0}\" has been successfully launched." },
        { "Grid.Journal.InitializingVolume", "Initializing volume. This might take a few minutes." },
        { "Grid.Journal.VolumeInitialized", "Volume initialized." },
        { "Grid.Journal.WaitingForVolume", "Waiting for the volume to become available." },
        { "Grid.Journal.TimedOutWaitingForVolume", "Timed out waiting for the volume to become available." },
		{ "Grid.Journal.InstallingCloudTest", "Installing CloudTest." },
		{ "Grid.Journal.CloudTestInstallFailed", "Failed to install CloudTest: {0} " },
		{ "Grid.Journal.CheckServerFailureResultsDatabase", "Got unrecoverable error \"{0}\" while checking ResultsService." },
        { "Grid.Journal.VolumeNeedsFormatting", "Volume needs to be formatted using an external tool (such as ElasticFox)." },
		{ "Grid.Journal.GetServerStatusFailedNoRemainingRetries", "Unable to obtain server status from Cloud Provider.  No more retries." },
		{ "Grid.Journal.CheckingResultsServiceDatabase", "Checking results service database in server {0}" },
		{ "Grid.Journal.ResultsServiceDatabaseCheckFailed", "Results service database check failed on {0}" },
		{ "Grid.Journal.CheckResultsServiceDatabaseFailed", "Checked results service database in server \'\'{0}\'\' failed." },
		{ "Grid.Journal.UploadingAzurePackages", "Uploading Windows Azure package files to {0} region (this may take a while)..." },
		{ "Grid.Journal.UploadedAzurePackages", "Successfully uploaded Windows Azure package files to {0} region." },
		{ "Grid.Journal.UploadAzurePackageFailureRetryable", "Failed to upload Azure package file to {0} region ({1}).  Re-trying." },
		{ "Grid.Journal.UploadAzurePackageFailureRetryableNoRemainingRetries", "Failed to upload Azure package file to {0} region ({1}), and there are no remaining retries." },
		{ "Grid.Journal.UploadAzurePackageFailureNotRetryable", "Failed to upload Azure package file to {0} region ({1})." },
		{ "Grid.Journal.CheckEnvironmentBuildMismatch", "The extracted build \"{0}\" did not match specified build while checking server {1}." },
		{ "Grid.Journal.TerminateTimedOutServersFailure", "Failed to terminate {0} timed-out server(s).  {1}" },
		{ "Grid.Journal.CreatingAutoSnapshot", "Creating snapshot of volume \"{0}\"." },
		{ "Grid.Journal.VolumeHasBeenMigratedPastBuild", "Repository migration error: cannot migrate from a more recent version to a less recent version." },
		{ "Grid.Journal.VolumeFormatFailed", "Volume initialization failed. The state of the volume is unknown. Please tear down the environment, and replace the volume with a brand new one." },
		{ "Grid.Journal.UpdateBuildsFailed", "If you changed the build before this launch, the builds of other environments that share this volume might be out if date." },
		{ "Grid.Journal.CreateAutoSnapshotFailed", "Failed to create snapshot: {0}" },
        { "Grid.Journal.CheckedDiskNotFull", "Verified that disk space is available." },
        { "Grid.Journal.EnvironmentDiskIsFull", "Disk is full. Please tear down Environment, resize Volume, and redeploy." },
        { "Grid.Journal.ResultsDatabaseDiskIsFull", "Disk is full. Please tear down Results Database, resize Volume, and redeploy." },
        { "Grid.Journal.CheckResultsServiceFailureRetryable", "Got error for {0} on check results service: {1}. Retrying." },
        { "Grid.Journal.VolumeInUseRetryable", "Volume is still attached to instance {0} which is in the {1} state. Retrying." },
        { "Grid.Journal.VolumeInUseNotRetryable", "Volume is still attached to instance {0} which is in the {1} state. No more retries." },
        { "Grid.Journal.VolumeInUseError", "Volume is still attached to another instance. Could not look up instance id or instance status." },

        { "Grid.Journal.VolumeAttachedToRunningDBCloudSystem", "Volume is still attached to \"{0}\". Please tear it down before redeploying." },
        { "Grid.Journal.VolumeAttachedToRunningInstance", "Volume is still attached to the instance {0}. Please tear down the instance using AWS console before redeploying." },

        { "Grid.Journal.RequestLimitExceeded", "{0}" },

		// Grid - Monitor Naming
		{ "Grid.MonitorServerGroup.Name.Template", "{0} Monitor Server Group ({1})" },
		{ "Grid.Monitor.Name.Template", "{0} Monitor ({1})" },

		// ResultsDatabase -  Entity Naming
		{ "ResultsDatabase.Server.Name.Prefix", "{0} Server" },
		{ "ResultsDatabase.MonitorServerGroup.Name.Template", "{0} Monitor Server Group" },
		{ "ResultsDatabase.Monitor.Name.Template", "{0} Monitor" },
		{ "ResultsDatabase.AutoSnapshot.Name.Template", "Auto-created on {0, date, long} {0, time, long}" },

		// Environment Server Types
		{ "EnvironmentServerType.MAININSTANCE.DisplayName", "Main" },
		{ "EnvironmentServerType.DATABASE.DisplayName", "DB" },
		{ "EnvironmentServerType.BOTH.DisplayName", "" },

		// Test Environment - Entity Naming
		{ "TestEnvironment.AutoSnapshot.Name.Template", "Auto-created on {0, date, long} {0, time, long}" },

		// Test Environment - Server Naming
		{ "TestEnvironment.Server.Name.SingleInstance.Template", "{0}" },
		{ "TestEnvironment.Server.Name.DualInstance.Template", "{0} ({1})" },

		// Account Validation Failures
		{ "Account.Validation.Failure.Generic", "{0}" },
		{ "Account.Validation.Failure.InvalidCredentials", "{0}" },
		{ "Account.Validation.Failure.Azure.HostedServiceNotFound", "The hosted service \"{0}\" does not exist." },
		{ "Account.Validation.Failure.Azure.StorageAccountNotFound", "The storage account \"{0}\" does not exist." },
		{ "Account.Validation.Failure.Azure.InvalidStorageAccessKey", "The storage access key for \"{0}\" is invalid." },
		{ "Account.Validation.Failure.EC2.RequiredPortNotOpen", "The default security group for {0} does not allow access to port 80 and/or 443." },
		{ "Account.Validation.Failure.EC2.InvalidCredentials", "The EC2 credentials are invalid." },
		{ "Account.Validation.Failure.IBM.PublicKeyRequired", "The account must have at least one key pair." },
        { "Account.Validation.Failure.Rackspace.InvalidCredentials", "The Rackspace credentials for {0} are invalid." },

		// Cloud Types
		{ "CloudType.EC2.DisplayName", "Amazon EC2" },
		{ "CloudType.MOCK.DisplayName", "Simulated" },
	    { "CloudType.AZURE.DisplayName", "Windows Azure" },
	    { "CloudType.AZURE_IAAS.DisplayName", "Windows Azure IaaS" },
		{ "CloudType.GO_GRID.DisplayName", "GoGrid" },
		{ "CloudType.IBM.DisplayName", "IBM SmartCloud" },
		{ "CloudType.RACKSPACE.DisplayName", "Rackspace Cloud" },
        { "CloudType.RACKSPACE_OPENSTACK.DisplayName", "Rackspace Cloud (OpenStack)" },
        { "CloudType.JOYENT.DisplayName", "Joyent Cloud" },
        { "CloudType.DIMENSION_DATA.DisplayName", "Dimension Data" },
        { "CloudType.HP_CLOUD.DisplayName", "HP Cloud" },

        { "CloudType.AZURE_IAAS.DisplayName", "Windows Azure (IaaS)" },
        { "CloudType.EUCALYPTUS.DisplayName", "Eucalyptus" },
		// Volume operation
		{ "Volume.Operation.Rename.Template", "{0}-{1} on {2}" },
		{ "Volume.Resize.Snapshot.Name", "Resize Snapshot {0}" },
		{ "Volume.Resize.Snapshot.Description", "Auto created snapshot to resize volume" },
		{ "Volume.Duplicate.Snapshot.Name", "Duplicate Snapshot {0}" },
		{ "Volume.Duplicate.Snapshot.Description", "Auto created snapshot to duplicate volume" },
		{ "Volume.Move.Snapshot.Name", "Move Snapshot {0}" },
		{ "Volume.Move.Snapshot.Description", "Auto created snapshot to move volume" },

		// Snapshot Volume Constraint Violation During Rename
		{ "Snapshot.Contraint.Violation.Rename", "{0} from deleted volume {1} on {2}" },
	};

    /**
     * Returns the table that ListResourceBundle reads when it builds its lookup map. The same
     * static array instance comes back on every call rather than a copy. Unknown keys are not
     * handled here. A lookup for a key missing from this table, and from any parent bundle, ends
     * in a MissingResourceException thrown by getString or getObject. The AutoSnapshot templates
     * use the same argument twice, once as a long date and once as a long time, so their argument
     * must be something MessageFormat can format as both.
     */
    @Override
	protected Object[][] getContents() {
		// Every value in the table is a String, so getString succeeds for any key listed here.
		// Lookups are exact, case-sensitive matches on the full dotted key. If a key is renamed,
		// code that still asks for the old name no longer finds it and gets the missing-resource
		// failure instead.
		return resourceEntries;
	}
}
