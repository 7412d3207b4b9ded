/*
 * Base for vendor-specific monitors that read server statistics over JDBC through c3p0. create
 * picks the subclass by vendor name. connect builds the URL from the subclass, proves that one
 * unpooled connection works and then wraps that source in a pool kept in dataSource. The query
 * helpers borrow a pooled connection for each call, except query, which leaves its connection for
 * the caller to close. disconnect closes the connection kept for metadata and destroys the pool,
 * and connect must run before any query or getMetaData because dataSource is null until then.
 */
package com.dalnonex.common.diagnostics.database;

import com.mchange.v2.c3p0.DataSources;
import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.ServerConnection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class DatabaseMonitor implements ServerConnection {
    /**
     * Named after the runtime class, so messages from a subclass appear under that subclass's
     * name.
     */
    protected Log log = LogFactory.getLog(getClass());
    private String host;
    private int port;
    private String user;
    private String password;
    private String vendor;

    /**
     * Null until connect; after a successful connect it holds the pooled wrapper, which subclasses
     * query through the helpers below.
     */
    protected DataSource dataSource;
    /**
     * Kept open for the metadata handed out by getMetaData; closed in disconnect().
     */
    private Connection metaDataConnection;

    /**
     * The vendor must match "MySQL" or "PostgreSQL" exactly, case included; a null vendor throws
     * NullPointerException and any other value throws DiagnosticsException.
     */
    public static DatabaseMonitor create(String host, int port, String user, String password, String vendor) {
        if (vendor.equals("MySQL")) {
            return new MySqlDatabase(host, port, user, password, vendor);
        } else if (vendor.equals("PostgreSQL")) {
            return new PostgreSqlDatabase(host, port, user, password, vendor);
        } else {
            throw new DiagnosticsException("DiagnosticsException.DatabaseVendorNotRecognized", vendor);
        }
    }

    public DatabaseMonitor(String host, int port, String user, String password, String vendor) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.vendor = vendor;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getVendor() {
        return vendor;
    }

    public void connect() throws SQLException, IOException {
        // Replacing a null host here means getJdbcUrl always receives a host, and log and error
        // messages name one.
        if (host == null) {
            log.debug("No host provided; assuming \"localhost\".");
            host = "localhost";
        }

        String jdbcUrl = getJdbcUrl();
        if (log.isDebugEnabled()) {
            log.debug("Establishing JDBC connection to " + getHost() + " (" + jdbcUrl + ")");
        }

        try {
            dataSource = DataSources.unpooledDataSource(jdbcUrl, user, password);

            // Force connect to the database at this point, so that we are sure
            // the connection works.
            dataSource.getConnection().close();
            // The pool wraps the unpooled source that was just tested, so later connections use
            // the same URL and credentials.
            dataSource = DataSources.pooledDataSource(dataSource);
        } catch (SQLException e) {
            if (e.getSQLState() != null && e.getSQLState().equals("28000")) {    //Invalid Credentials
                throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", e, getHost());
            } else if (e.getSQLState() != null && e.getSQLState().equals("08001") &&
                       e.getErrorCode() == 0 && e.getClass().equals(SQLException.class)) {
                //JDBC Driver not found
                throw new DiagnosticsException("DiagnosticsException.DatabaseDriverNotFound", getDriverClassName());
            } else {
                throw DiagnosticsException.connectFailure(e, getHost());
            }
        } catch (Exception e) {
            throw DiagnosticsException.connectFailure(e, getHost());
        }
    }

    /**
     * Return the class name of the database driver.
     */
    protected abstract String getDriverClassName();

    /**
     * Return the database-specific JDBC URL.
     */
    protected abstract String getJdbcUrl();

    /**
     * The finally block destroys the pool even if closing the metadata connection throws, and
     * clearing the field makes getMetaData open a new connection after a later connect.
     */
    public void disconnect() throws SQLException, IOException {
        if (log.isDebugEnabled()) {
            log.debug("Closing JDBC connection to " + host);
        }
        try {
            if (metaDataConnection != null) {
                metaDataConnection.close();
            }
        } finally {
            metaDataConnection = null;
            DataSources.destroy(dataSource);
        }
    }

    /**
     * The pooled connection behind the metadata stays open, so the metadata remains usable; it is
     * closed in disconnect().
     */
    protected DatabaseMetaData getMetaData() throws SQLException {
        // Keeps one connection across calls and opens another only when none exists or the current
        // one has been closed.
        if (metaDataConnection == null || metaDataConnection.isClosed()) {
            metaDataConnection = dataSource.getConnection();
        }
        return metaDataConnection.getMetaData();
    }

    /**
     * Reads the first column of the first row.
     */
    protected long queryLong(String query) throws SQLException {
        return queryLong(query, 1);
    }

    /**
     * The result of next() is ignored, so the value always comes from the first row and an empty
     * result is left for the driver to report when the column is read. SQL NULL comes back as 0
     * from getLong. The nested finally blocks close the result set, the statement and then the
     * connection, which goes back to the pool.
     */
    protected long queryLong(String query, int columnIndex) throws SQLException {
        if (log.isDebugEnabled()) {
            log.debug("Executing SQL: \"" + query + "\" on " + host);
        }
        Connection connection = dataSource.getConnection();
        try {
            Statement statement = connection.createStatement();
            try {
                ResultSet resultSet = statement.executeQuery(query);
                try {
                    resultSet.next();
                    return resultSet.getLong(columnIndex);
                } finally {
                    resultSet.close();
                }
            } finally {
                statement.close();
            }
        } finally {
            connection.close();
        }
    }

    /**
     * Same pattern as queryLong, but getString returns null for SQL NULL instead of 0.
     */
    protected String queryString(String query, int columnIndex) throws SQLException {
        if (log.isDebugEnabled()) {
            log.debug("Executing SQL: \"" + query + "\" on " + host);
        }
        Connection connection = dataSource.getConnection();
        try {
            Statement statement = connection.createStatement();
            try {
                ResultSet resultSet = statement.executeQuery(query);
                try {
                    resultSet.next();
                    return resultSet.getString(columnIndex);
                } finally {
                    resultSet.close();
                }
            } finally {
                statement.close();
            }
        } finally {
            connection.close();
        }
    }

    /**
     * Returns an open forward-only, read-only result set and closes the connection only if
     * executing the query fails; the caller must close it through
     * resultSet.getStatement().getConnection().
     */
    protected ResultSet query(String query) throws SQLException {
        if (log.isDebugEnabled()) {
            log.debug("Executing SQL: \"" + query + "\" on " + host);
        }
        Connection connection = dataSource.getConnection();
        try {
            return connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                                              ResultSet.CONCUR_READ_ONLY).executeQuery(query);
        } catch (SQLException e) {
            connection.close();
            throw e;
        }
    }

    public abstract long getConnectionCount() throws SQLException, IOException;

    public abstract long getConnectionCountForDatabase(String dbname) throws SQLException, IOException;

    /**
     * In MySqlDatabase and PostgreSqlDatabase, these counters except MySQL's index count read a
     * cumulative value twice, one second apart, and return the growth, so each call blocks for
     * about a second.
     */
    public abstract long getCommitCount() throws SQLException, IOException;

    public abstract long getRollbackCount() throws SQLException, IOException;

    public abstract long getScanCount() throws SQLException, IOException;

    public abstract long getIndexQueryCount() throws SQLException, IOException;

    public abstract long getSelectCount() throws SQLException, IOException;

    public abstract long getInsertCount() throws SQLException, IOException;

    public abstract long getDeleteCount() throws SQLException, IOException;

    public abstract long getUpdateCount() throws SQLException, IOException;

    public abstract DatabaseDemographics getDemographics() throws SQLException, IOException ;

    public String toString() {
        return getHost() + " (" + getVendor() + ")";
    }
}
