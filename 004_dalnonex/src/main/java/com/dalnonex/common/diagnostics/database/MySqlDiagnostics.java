/*
 * Gives the MySQL driver and URL to DatabaseDiagnostics and answers its metric methods with SHOW
 * statements. Process counts iterate the rows of SHOW FULL PROCESSLIST. Every per-second rate
 * reads one global status counter, sleeps 1000 ms and reads it again, so the difference is the
 * rate. Demographics combine JDBC metadata with the version_comment and max_connections server
 * variables.
 */
package com.dalnonex.common.diagnostics.database;

import com.dalnonex.common.diagnostics.Demographics;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MySqlDiagnostics extends DatabaseDiagnostics {
	public MySqlDiagnostics(String host, int port, String username, String password, String databaseName, String instancePath) {
		super(host, port, username, password, databaseName, instancePath);
	}

	public static void main(String[] args) throws Exception {
		MySqlDiagnostics mysqldiag = new MySqlDiagnostics("localhost", 3306, "diaguser", "password", "", null);
		mysqldiag.connect();
		try {
			System.out.println(mysqldiag.getDatabaseDemographics());
			while(true) {
				System.out.println(mysqldiag.countProcesses());
			}
		} finally {	
			mysqldiag.disconnect();
		}
	}
	
	@Override
	protected String getDriverClassName() {
		return "com.mysql.jdbc.Driver";
	}

	@Override
	protected String buildUrl() {
		StringBuilder url = new StringBuilder();
		url.append("jdbc:mysql://");
		if(getHost() != null) {
			url.append(getHost());
			if(getPort() != 0) {
				url.append(':').append(getPort());
			}
		}
		//TODO: specify some sort of default db/schema here
		url.append('/');
		return url.toString();
	}
	@Override
	public long countProcesses() throws SQLException {
		// One row per server thread, so the row count is the number of connections. The finally
		// block closes the connection behind the statement, even if iteration throws.
		ResultSet r = executeQuery("SHOW FULL PROCESSLIST");
		long count = 0;
		try {
			while(r.next()) {
				count++;
			}
		} finally {
			//make sure to close resources!
			r.getStatement().getConnection().close();
		}
		return count;
	}
	@Override
	public long countProcessesForDatabase(String databaseName) throws SQLException {
		ResultSet r = executeQuery("SHOW FULL PROCESSLIST");
		long count = 0;
		try {
			while(r.next()) {
				// Calling equals on the argument means rows whose db column is null are simply not
				// counted.
				if(databaseName.equals(r.getString("db"))) {
					count++;
				}
			}
		} finally {
			//make sure to close resources!
			r.getStatement().getConnection().close();
		}
		return count;
	}
	@Override
	public long commitsPerSecond() throws SQLException {
		return sampleStatusDelta("Com_commit", 1000);
	}
	@Override
	public long rollbacksPerSecond() throws SQLException {
		return sampleStatusDelta("Com_rollback", 1000);
	}
	@Override
	public long tableScansPerSecond() throws SQLException {
		return sampleStatusDelta("Select_scan", 1000);
	}
	@Override
	public long indexScansPerSecond() throws SQLException {
		return sampleStatusDelta("Handler_read_next", 1000); // Requests that scan start with a read of Handler_read_key.
	}
	@Override
	public long selectsPerSecond() throws SQLException {
		return sampleStatusDelta("Com_select", 1000);
	}
	@Override
	public long insertsPerSecond() throws SQLException {
		return sampleStatusDelta("Com_insert", 1000);
	}
	@Override
	public long deletesPerSecond() throws SQLException {
		return sampleStatusDelta("Com_delete", 1000);
	}
	@Override
	public long updatesPerSecond() throws SQLException {
		return sampleStatusDelta("Com_update", 1000);
	}
	
	private long sampleStatusDelta(String variableName, int millis) throws SQLException {
		// Gets a rate from a cumulative counter: e.g. reads of 1200 and then 1350 one second apart
		// give 150. The result is per second only because every caller here passes 1000.
		long startCount = readStatusVariable(variableName);
		// An interrupt keeps the thread's interrupt status and fails the sample instead of returning a partial one.
		try {
			Thread.sleep(millis);
		} catch(InterruptedException e) {
			//abort
			Thread.currentThread().interrupt();
			throw new SQLException("Interrupted while sampling '" + variableName + "'", e);
		}
		long endCount = readStatusVariable(variableName);
		long diff = endCount - startCount;
		// A counter that dropped between the two reads yields 0 plus a warning, never a negative
		// rate.
		if(diff < 0) {
			log.warn("Negative '" + variableName + "' status variable diff!  First sample is " + startCount + ", second sample is " + endCount);
			return 0;
		}
		return diff;
	}

	private long readStatusVariable(String key) throws SQLException {
		return queryLongColumn("SHOW /*!50002 GLOBAL */ STATUS LIKE '" + key + "'", 2);
	}
	private String readVariable(String key) throws SQLException {
		// Column 2 of SHOW VARIABLES is Value, returned here as text.
		return queryStringColumn("SHOW VARIABLES LIKE '" + key + "'", 2);
	}
	private long readNumericVariable(String key) throws SQLException {
		return queryLongColumn("SHOW VARIABLES LIKE '" + key + "'", 2);
	}

	@Override
	public DatabaseDemographics getDatabaseDemographics() throws SQLException {
		DatabaseMetaData meta = super.getMetaData();
		String productVersion = readVariable("version_comment");
		// E.g. product version V and comment C become "V (C)".
		productVersion = meta.getDatabaseProductVersion() + " (" + productVersion + ")";
		long maxConnections = readNumericVariable("max_connections");
		return new DatabaseDemographics(meta.getDatabaseProductName(), productVersion, maxConnections);
	}

	@Override
	public long getBufferPoolBytes() throws SQLException {
		// Pages times page size: e.g. 8192 pages of 16384 bytes give 134217728 bytes.
		return readStatusVariable("Innodb_buffer_pool_pages_total") * readStatusVariable("Innodb_page_size");
	}

	@Override
	public long sortScansPerSecond() throws SQLException {
		return sampleStatusDelta("Sort_scan", 1000);
	}

	@Override
	public Demographics getDemographics() throws Exception {
		return getDatabaseDemographics();
	}
}
