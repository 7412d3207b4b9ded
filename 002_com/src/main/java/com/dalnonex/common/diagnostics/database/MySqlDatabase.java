/*
 * Monitors MySQL: it builds a URL that names no database and counts connections from the rows of
 * the process list. It turns the server's cumulative status counters into per-second figures by
 * reading each one twice, a second apart. Status and variable lookups use SHOW ... LIKE and take
 * the value from the second column. Demographics join JDBC metadata with the version_comment and
 * max_connections variables.
 */
package com.dalnonex.common.diagnostics.database;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MySqlDatabase extends DatabaseMonitor {
    public MySqlDatabase(String host, int port, String user, String password, String vendor) {
        super(host, port, user, password, vendor);
    }

    /**
     * The loop has no exit, so the disconnect in finally runs only when an exception ends it.
     */
    public static void main(String[] args) throws Exception {
        DatabaseMonitor mySqlDatabase = new MySqlDatabase("localhost", 3306, "dbuser", "YOUR_PASSWORD", "");
        mySqlDatabase.connect();
        try {
            System.out.println(mySqlDatabase.getDemographics());
            while (true) {
                System.out.println(mySqlDatabase.getConnectionCount());
            }
        } finally {
            mySqlDatabase.disconnect();
        }
    }

    protected String getDriverClassName() {
        return "com.mysql.jdbc.Driver";
    }

    protected String getJdbcUrl() {
        StringBuilder jdbcUrl = new StringBuilder();
        jdbcUrl.append("jdbc:mysql://");
        if (getHost() != null) {
            jdbcUrl.append(getHost());
            if (getPort() != 0) {
                jdbcUrl.append(':').append(getPort());
            }
        }
        jdbcUrl.append('/');
        return jdbcUrl.toString();
    }

    public long getConnectionCount() throws SQLException {
        // query leaves its connection open, so the finally block closes it through the result
        // set's statement.
        ResultSet resultSet = query("SHOW FULL PROCESSLIST");

        try {
            long rows = 0;
            while (resultSet.next()) {
                rows++;
            }
            return rows;
        } finally {
            resultSet.getStatement().getConnection().close();
        }
    }

    public long getConnectionCountForDatabase(String dbname) throws SQLException {
        ResultSet resultSet = query("SHOW FULL PROCESSLIST");
        try {
            long rows = 0;
            while (resultSet.next()) {
                // Rows whose db column is null never match, and a null dbname throws
                // NullPointerException on the first row.
                if (dbname.equals(resultSet.getString("db"))) {
                    rows++;
                }
            }
            return rows;
        } finally {
            resultSet.getStatement().getConnection().close();
        }
    }

    public long getCommitCount() throws SQLException {
        return sampleStatusDiff("Com_commit", 1000);
    }

    public long getRollbackCount() throws SQLException {
        return sampleStatusDiff("Com_rollback", 1000);
    }

    public long getScanCount() throws SQLException {
        return sampleStatusDiff("Select_scan", 1000);
    }

    public long getIndexQueryCount() throws SQLException {
        // Index queries are not sampled for MySQL
        return 0;
    }

    public long getSelectCount() throws SQLException {
        return sampleStatusDiff("Com_select", 1000);
    }

    public long getInsertCount() throws SQLException {
        return sampleStatusDiff("Com_insert", 1000);
    }

    public long getDeleteCount() throws SQLException {
        return sampleStatusDiff("Com_delete", 1000);
    }

    public long getUpdateCount() throws SQLException {
        return sampleStatusDiff("Com_update", 1000);
    }

    /**
     * Returns the counter's growth over sampleTimeout ms. For example, 1200 then 1450 gives 250.
     * If interrupted it restores the thread's interrupt flag and throws SQLException. A counter that
     * went backwards also yields 0.
     */
    private long sampleStatusDiff(String var, int sampleTimeout) throws SQLException {
        // Each sample borrows its own pooled connection.
        long firstSample = getStatusValue(var);
        try {
            Thread.sleep(sampleTimeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new SQLException("Interrupted while sampling '" + var + "'", e);
        }
        long secondSample = getStatusValue(var);
        long diff = secondSample - firstSample;
        if (diff < 0) {
            log.warn("Negative '" + var + "' status variable diff!  First sample is " + firstSample +
                     ", second sample is " + secondSample);
            return 0;
        } else {
            return diff;
        }
    }

    private long getStatusValue(String var) throws SQLException {
        return queryLong("SHOW /*!50002 GLOBAL */ STATUS LIKE '" + var + "'", 2);
    }

    private String getVariableValue(String var) throws SQLException {
        return queryString("SHOW VARIABLES LIKE '" + var + "'", 2);
    }

    private long getVariableLong(String var) throws SQLException {
        return queryLong("SHOW VARIABLES LIKE '" + var + "'", 2);
    }

    /**
     * The version reads as "<metadata version> (<version_comment>)"; for example "8.0.33" and
     * "Source distribution" give "8.0.33 (Source distribution)".
     */
    public DatabaseDemographics getDemographics() throws SQLException {
        DatabaseMetaData metaData = super.getMetaData();
        String productVersionPart2 = getVariableValue("version_comment");
        String productVersionPart1 = metaData.getDatabaseProductVersion();
        String productVersion = productVersionPart1 + " (" + productVersionPart2 + ")";
        long maxConnections = getVariableLong("max_connections");
        String productName = metaData.getDatabaseProductName();
        return new DatabaseDemographics(productName, productVersion, maxConnections);
    }
}
