/*
 * Monitors PostgreSQL. Connection counts come directly from the statistics views, and activity
 * figures come from reading summed cumulative counters twice, one second apart, and taking the
 * difference. Database-wide counters sum pg_stat_database, and table-level ones sum
 * pg_stat_user_tables. Demographics join JDBC metadata with the max_connections setting.
 */
package com.dalnonex.common.diagnostics.database;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class PostgreSqlDatabase extends DatabaseMonitor {
    public PostgreSqlDatabase(String host, int port, String user, String password, String vendor) {
        super(host, port, user, password, vendor);
    }

    /**
     * Loops without end; each iteration blocks for about a second while sampling, and disconnect
     * runs only if an exception escapes.
     */
    public static void main(String[] args) throws Exception {
        DatabaseMonitor postgreSqlDatabase = new PostgreSqlDatabase("localhost", 5432, "dbuser", "YOUR_PASSWORD", "");
        postgreSqlDatabase.connect();
        try {
            System.out.println(postgreSqlDatabase.getDemographics());
            while (true) {
                System.out.println(postgreSqlDatabase.getRollbackCount());
            }
        } finally {
            postgreSqlDatabase.disconnect();
        }
    }

    protected String getDriverClassName() {
        return "org.postgresql.Driver";
    }

    protected String getJdbcUrl() {
        StringBuilder jdbcUrl = new StringBuilder();
        jdbcUrl.append("jdbc:postgresql://");
        if (getHost() != null) {
            jdbcUrl.append(getHost());
            if (getPort() != 0) {
                jdbcUrl.append(':').append(getPort());
            }
        }
        jdbcUrl.append("/template1");
        return jdbcUrl.toString();
    }

    public long getConnectionCount() throws SQLException {
        return queryLong("SELECT COUNT(*) FROM pg_stat_activity");
    }

    public long getConnectionCountForDatabase(String dbname) throws SQLException {
        // Escape single quotes so the name cannot break out of the literal
        return queryLong("SELECT numbackends FROM pg_stat_database WHERE datname='" + dbname.replace("'", "''") + "'");
    }

    public long getCommitCount() throws SQLException {
        return sampleCounterDiff("commit", "SELECT SUM(xact_commit) FROM pg_stat_database", 1000);
    }

    public long getRollbackCount() throws SQLException {
        return sampleCounterDiff("rollback", "SELECT SUM(xact_rollback) FROM pg_stat_database", 1000);
    }

    public long getScanCount() throws SQLException {
        return sampleCounterDiff("sequential scans", "SELECT SUM(seq_scan) FROM pg_stat_user_tables", 1000);
    }

    public long getIndexQueryCount() throws SQLException {
        // SUM over no rows yields NULL, which getLong reads as 0.
        return sampleCounterDiff("query", "SELECT SUM(COALESCE(idx_scan, 0)) FROM pg_stat_user_tables", 1000);
    }

    public long getSelectCount() throws SQLException {
        // Counts table scans, not statements: growth of 40 sequential and 60 index scans gives
        // 100. COALESCE stops an all-NULL idx_scan sum from turning the whole total into NULL.
        return sampleCounterDiff("query", "SELECT SUM(seq_scan) + SUM(COALESCE(idx_scan, 0)) FROM pg_stat_user_tables", 1000);
    }

    public long getInsertCount() throws SQLException {
        return sampleCounterDiff("insert", "SELECT SUM(n_tup_ins) FROM pg_stat_user_tables", 1000);
    }

    public long getDeleteCount() throws SQLException {
        return sampleCounterDiff("delete", "SELECT SUM(n_tup_del) FROM pg_stat_user_tables", 1000);
    }

    public long getUpdateCount() throws SQLException {
        return sampleCounterDiff("update", "SELECT SUM(n_tup_upd) FROM pg_stat_user_tables", 1000);
    }

    /**
     * name appears only in messages, and var is the query itself. A fall between samples, such as
     * 500 and then 20, returns 0 and logs a warning.
     */
    private long sampleCounterDiff(String name, String var, int sampleTimeout) throws SQLException {
        long firstSample = queryLong(var);
        try {
            Thread.sleep(sampleTimeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new SQLException("Interrupted while sampling " + name, e);
        }
        long secondSample = queryLong(var);
        long diff = secondSample - firstSample;
        if (diff < 0) {
            log.warn("Negative " + name + " diff!  First sample is " + firstSample +
                     ", second sample is " + secondSample);
            return 0;
        } else {
            return diff;
        }
    }

    public DatabaseDemographics getDemographics() throws SQLException {
        DatabaseMetaData metaData = super.getMetaData();
        // CURRENT_SETTING returns text, so the value reaches getLong as a string such as "100" for
        // the driver to convert.
        long maxConnections = queryLong("SELECT CURRENT_SETTING('max_connections')");
        String productName = metaData.getDatabaseProductName();
        String productVersion = metaData.getDatabaseProductVersion();
        return new DatabaseDemographics(productName, productVersion, maxConnections);
    }
}
