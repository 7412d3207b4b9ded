/*
 * Gives the SQL Server driver and URL to DatabaseDiagnostics and answers its metrics with T-SQL
 * against dynamic management views. Connection counts use sys.dm_exec_connections directly through
 * queryLong. Each rate method hands sampleQueryDelta a label, one query and a 1000 ms interval.
 * Some of those queries read performance counters and others count requests running at that
 * moment. Demographics combine JDBC metadata with @@MAX_CONNECTIONS.
 */
package com.dalnonex.common.diagnostics.database;

import com.dalnonex.common.diagnostics.Demographics;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class SqlServerDiagnostics extends DatabaseDiagnostics {
	public SqlServerDiagnostics(String host, int port, String username, String password, String databaseName, String instancePath) {
		super(host, port, username, password, databaseName, instancePath);
	}

	public static void main(String[] args) throws Exception {
		SqlServerDiagnostics sqlsdiag = new SqlServerDiagnostics("dbhost.example\\master", 1433, "dbadmin", "password",
				"SQLServer", null);
		sqlsdiag.connect();
		try {
			System.out.println(sqlsdiag.getDatabaseDemographics());
			while(true) {
				System.out.println(sqlsdiag.rollbacksPerSecond());
			}
		} finally {	
			sqlsdiag.disconnect();
		}
	}
	
	@Override
	protected String getDriverClassName() {
		return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	}

	@Override
	protected String buildUrl() {
		StringBuilder url = new StringBuilder();
		url.append("jdbc:sqlserver://");
		if(getHost() != null) {
			url.append(getHost());
			if(getPort() != 0) {
				url.append(':').append(getPort());
			}
		}
		if(getDatabaseName() != null) {
			url.append(";databaseName=").append(getDatabaseName());
		}
		return url.toString();
	}
	@Override
	public long countProcesses() throws SQLException {
		// That view has one row per connection to the server, so COUNT(*) is the total across all
		// databases.
		return queryLong("SELECT COUNT(*) FROM sys.dm_exec_connections");
	}

	@Override
	public long countProcessesForDatabase(String databaseName) throws SQLException {
		//TODO: needs to filter by databaseName
		return queryLong("SELECT COUNT(*) FROM sys.dm_exec_connections");
	}

	@Override
	public long commitsPerSecond() throws SQLException {
		// The LIKE pattern finds the Databases object whatever prefix the server puts before it.
		// The _Total instance sums across databases, and cntr_value for a per-second counter is a
		// running total, so only the change between two reads is a rate.
		return sampleQueryDelta("commit", "SELECT cntr_value FROM sys.dm_os_performance_counters WHERE OBJECT_NAME LIKE '%:Databases' AND counter_name = 'Transactions/sec' AND instance_name = '_Total'", 1000);
	}

	@Override
	public long rollbacksPerSecond() throws SQLException {
		return sampleQueryDelta("rollback", "SELECT COUNT(*) FROM sys.dm_exec_requests WHERE command IN ('killed/rollback', 'rollback')", 1000);
	}

	@Override
	public long tableScansPerSecond() throws SQLException {
		return sampleQueryDelta("sequential scans", "SELECT cntr_value FROM sys.dm_os_performance_counters WHERE OBJECT_NAME = 'SQLServer:Access Methods' AND counter_name = 'Full Scans/sec'", 1000);
	}

	@Override
	public long indexScansPerSecond() throws SQLException {
		return sampleQueryDelta("index scans", "SELECT cntr_value FROM sys.dm_os_performance_counters WHERE OBJECT_NAME = 'SQLServer:Access Methods' AND counter_name = 'Index Searches/sec'", 1000);
	}

	@Override
	public long selectsPerSecond() throws SQLException {
		// Counts requests whose command is SELECT at the moment of each query, not a cumulative
		// counter; the insert, delete and update methods below work the same way.
		return sampleQueryDelta("query", "SELECT COUNT(*) FROM sys.dm_exec_requests WHERE command = 'SELECT'", 1000);
	}

	@Override
	public long insertsPerSecond() throws SQLException {
		return sampleQueryDelta("insert", "SELECT COUNT(*) FROM sys.dm_exec_requests WHERE command = 'INSERT'", 1000);
	}

	@Override
	public long deletesPerSecond() throws SQLException {
		return sampleQueryDelta("delete", "SELECT COUNT(*) FROM sys.dm_exec_requests WHERE command = 'DELETE'", 1000);
	}

	@Override
	public long updatesPerSecond() throws SQLException {
		return sampleQueryDelta("update", "SELECT COUNT(*) FROM sys.dm_exec_requests WHERE command = 'UPDATE'", 1000);
	}

	@Override
	public DatabaseDemographics getDatabaseDemographics() throws SQLException {
		DatabaseMetaData meta = super.getMetaData();
		// @@MAX_CONNECTIONS is the largest number of simultaneous user connections the server
		// allows.
		long maxConnections = queryLong("SELECT @@MAX_CONNECTIONS");
		return new DatabaseDemographics(meta.getDatabaseProductName(), meta.getDatabaseProductVersion(), maxConnections);
	}

	@Override
	public long getBufferPoolBytes() throws SQLException {
		// One buffer descriptor per cached page, and each page is 8192 bytes, so e.g. 1000
		// descriptors give 8192000 bytes. COUNT_BIG keeps the product in bigint.
		return queryLong("SELECT COUNT_BIG(*) * 8192 FROM sys.dm_os_buffer_descriptors");
	}

	@Override
	public long sortScansPerSecond() throws SQLException {
		final int sampleMillis = 1000;
		// counts the 'Sort Warnings' events (sorts spilled to disk) in the default trace
		final String query = "DECLARE @DefaultTrace NVARCHAR(MAX); \n\n"
		+ "SELECT @DefaultTrace = CONVERT(NVARCHAR(MAX), value) \n"
		+ "  FROM SYS.FN_TRACE_GETINFO(DEFAULT) \n"
		+ "  WHERE Property = 2 \n"
		+ "    AND Traceid = 1; \n\n"
		+ "SELECT COUNT(*) \n"
		+ "  FROM SYS.FN_TRACE_GETTABLE(@DefaultTrace, DEFAULT) AS tr \n"
		+ "    INNER JOIN SYS.TRACE_EVENTS te \n"
		+ "    ON te.trace_event_id = tr.EventClass \n"
		+ "  WHERE te.name = 'Sort Warnings'";
		// The batch first puts the default trace's value into @DefaultTrace, then counts the 'Sort
		// Warnings' rows read back from it; that count is what gets sampled.
		return sampleQueryDelta("file based disk sorts", query, sampleMillis);
	}

	@Override
	public Demographics getDemographics() throws Exception {
		return getDatabaseDemographics();
	}
}
