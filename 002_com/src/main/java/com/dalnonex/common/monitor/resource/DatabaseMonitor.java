package com.dalnonex.common.monitor.resource;

import com.dalnonex.common.diagnostics.ServerConnection;
import com.dalnonex.common.diagnostics.database.DatabaseConnection;
import com.dalnonex.common.monitor.sink.ResourceValueSink;

/**
 * Data collector for database metrics.
 */
public final class DatabaseMonitor extends ResourceMonitor {
	/**
	 * Constructs a monitor.
	 * 
	 * @param database Database server that provides diagnostics.
	 * @param type Database {@link ResourceType} to monitor.
	 * @param name Optional name required by certain
	 * {@link ResourceType}s.
	 * @param frequency Frequency at which data is collected.
	 * @param target Destination of data extracted by the monitor.
	 * @see ResourceType
	 * @see DatabaseConnection
	 */
	public DatabaseMonitor(
		DatabaseConnection database,
		ResourceType type,
		String name,
		long frequency,
		ResourceValueSink target)
	{
		super(type, name, frequency, target);
		this.database = database;
	}

	@Override
	public ServerConnection getSource() {
		return database;
	}
	
	@Override
	public String getHost() {
		return database.getHost();
	}
	
	@Override
	public void collect() throws Exception {
		// Each supported type reports one long. Any other type only logs a warning and reports
		// nothing.
		switch (type) {
		case TotalConnections:
			sink.reportLong(this, database.getConnectionCount());
			break;
		case Commits:
			sink.reportLong(this, database.getCommitCount());
			break;
		case Rollbacks:
			sink.reportLong(this, database.getRollbackCount());
			break;
		case PerCatalogConnections:
			// PerCatalogConnections is NAME_REQUIRED, so name is passed as the catalog whose
			// connections are counted.
			sink.reportLong(
				this,
				database.getConnectionCountForDatabase(name)
			);
			break;
		default:
			log.warn("Un-recognized resource type: " + type);
			break;
		}
	}
	
	private DatabaseConnection database;
}
