package com.dalnonex.common.databaseaccessor;

import static com.dalnonex.common.databaseaccessor.DatabaseConstants.NEWLINE;

import com.dalnonex.common.custommodules.CustomModuleClassLoader;
import org.json.JSONObject;
import com.dalnonex.common.json.JsonArray;
import com.dalnonex.common.json.JsonWriter;
import com.dalnonex.common.json.JsonWriterBuilder;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamWriter;

public class JdbcDatabaseAccessor implements DatabaseAccessor {
	private enum DatabaseType {
		/**
		 * These prefixes are matched against a lowercased URL, so they must stay lower case.
		 */
		MYSQL("jdbc:mysql://", "com.mysql.jdbc.Driver"),
		ORACLE("jdbc:oracle:", "oracle.jdbc.OracleDriver"),
		SQL_SERVER("jdbc:sqlserver://", "com.microsoft.sqlserver.jdbc.SQLServerDriver"),
		POSTGRESQL("jdbc:postgresql:", "org.postgresql.Driver");

		private String urlPrefix;
		private String driverClassName;

		DatabaseType(String urlPrefix, String driverClassName) {
			this.urlPrefix = urlPrefix;
			this.driverClassName = driverClassName;
		}
	}

	private DatabaseType dbType;

	private CustomModuleClassLoader classLoader = null;
	private String moduleName = null;

	/**
	 * A wrapper class that forwards all calls to a delegate driver.
	 */
	private class ForwardingDriver implements Driver {
		/**
		 * DriverManager only hands out connections from drivers whose class can be loaded by the
		 * caller's class loader. A driver created in a module class loader fails that check, so it
		 * is wrapped in this class, which is loaded with the accessor, and every call is passed
		 * straight through.
		 */
		private Driver delegate;

		private ForwardingDriver(Driver delegate) {
			this.delegate = delegate;
		}

		@Override
		public Connection connect(String url, Properties info) throws SQLException {
			return delegate.connect(url, info);
		}

		@Override
		public boolean acceptsURL(String url) throws SQLException {
			return delegate.acceptsURL(url);
		}

		@Override
		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
			return delegate.getPropertyInfo(url, info);
		}

		@Override
		public int getMajorVersion() {
			return delegate.getMajorVersion();
		}

		@Override
		public int getMinorVersion() {
			return delegate.getMinorVersion();
		}

		@Override
		public boolean jdbcCompliant() {
			return delegate.jdbcCompliant();
		}

		@Override
		public Logger getParentLogger() throws SQLFeatureNotSupportedException {
			return delegate.getParentLogger();
		}
	}

	/**
	 * The wrapped driver registered with <code>DriverManager</code> for the custom module, if any.
	 */
	private ForwardingDriver registeredDriver = null;

	/**
	 * A class used to keep track of registered JDBC drivers.  Driver registration is reference counted,
	 * and each driver is keyed by the module name of the class loader.  The driver is only de-registered
	 * once its reference count drops to zero.
	 */
	private class DriverEntry {
		/**
		 * One entry per module name, shared by every accessor of that module. referenceCount is
		 * the number of accessors holding the driver. driver is the exact instance given to
		 * DriverManager, so it can be deregistered later.
		 */
		private ForwardingDriver driver;
		private int referenceCount;

		private DriverEntry(ForwardingDriver driver, int referenceCount) {
			this.driver = driver;
			this.referenceCount = referenceCount;
		}
	}

	/**
	 * A map used to keep track of all registered JDBC drivers.  It is keyed by the module name and the
	 * value is a <code>DriverEntry</code>.
	 */
	private static Map<String, DriverEntry> driverEntries = new ConcurrentHashMap<>();

	/**
	 * A lock object to synchronize access to <code>driverEntries</code>.
	 */
	private static Object driverLock = new Object();

	private Connection connection;
	private Map<String, Statement> statements;

	/**
	 * A sync object to synchronize access to the <code>statements</code> object.
	 */
	Object statementsLock;

	private volatile boolean cancelled;
	private boolean closed;

	private boolean autoCommit = true;

	/**
	 * Both timeouts are in seconds. Values read by readOptions remain for a later open unless new
	 * properties replace them.
	 */
	private int connectionTimeout = 15;
	private int executionTimeout = 60;

	/**
	 * The default constructor.
	 */
	public JdbcDatabaseAccessor() {
		// Holds each statement while it executes, keyed by a random UUID, so abort() can cancel it
		// from another thread.
		this.statements = new ConcurrentHashMap<>();
		this.statementsLock = new Object();
	}

	/**
	 * A custom-module constructor.  The database accessor will load the matching driver within the provided
	 * <code>classLoader</code>.
	 *
	 * @param classLoader the module class loader to use
	 */
	public JdbcDatabaseAccessor(CustomModuleClassLoader classLoader) {
		this();
		this.classLoader = classLoader;
	}

	/**
	 * Opens a JDBC connection to the server with the given <code>connectionURL</code> and
	 * <code>connectionProperties</code>.  The connection properties must include a user name and password.
	 * Two additional properties are used to control timeouts.  If <code>ConnectionTimeout</code> is
	 * provided, it will be used as the database login timeout; otherwise it defaults to 15 seconds.  The
	 * <code>ExecutionTimeout</code> property can be used to control how long a SQL statement can run, in
	 * seconds; otherwise it defaults to 60 seconds.  Both timeouts are capped at 65535.
	 *
	 * @param jdbcUrl    the JDBC URL to connect to
	 * @param properties required connection properties
	 * @throws DatabaseAccessorException if the connection cannot be established
	 */
	@Override
	public void open(String jdbcUrl, Properties properties) throws DatabaseAccessorException {
		if (jdbcUrl == null || jdbcUrl.trim().isEmpty()) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.NoDatabaseURL");
		}

		try {
			// When a connection already exists this does nothing: the properties are not read
			// again and the driver reference count is unchanged, so opening twice never counts the
			// driver twice.
			if (connection == null) {
				// loadDriver must run before prepareProperties because it sets dbType, which
				// copySslSetting reads to choose between "ssl" and "encrypt".
				loadDriver(jdbcUrl);
				Properties loginProperties = prepareProperties(properties);
				connection = DriverManager.getConnection(jdbcUrl, loginProperties);
				connection.setAutoCommit(autoCommit);
			}
		} catch (DatabaseAccessorException e) {
			// Undoes the reference taken by loadDriver when login fails. If loadDriver failed
			// before registering, registeredDriver is still null and this does nothing.
			releaseDriver();
			throw e;
		} catch (Throwable thw) {
			if (connection != null) {
				try { connection.close(); } catch (Throwable ignored) { }
				connection = null;
			}
			releaseDriver();
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.OpenConnectionException", thw);
		}
	}

	/**
	 * Loads and registers the JDBC driver for the provided <code>jdbcUrl</code>.
	 *
	 * @param jdbcUrl the JDBC URL
	 * @throws Exception if the driver cannot be loaded for any reason
	 */
	private void loadDriver(String jdbcUrl) throws Exception {
		String lowerUrl = jdbcUrl.toLowerCase();
		for (DatabaseType candidate : DatabaseType.values()) {
			if (lowerUrl.startsWith(candidate.urlPrefix)) {
				dbType = candidate;
				if (classLoader == null) {
					// Without a module class loader, loading the class is enough, because JDBC
					// drivers register themselves with DriverManager when their class is
					// initialized.
					Class.forName(candidate.driverClassName);
				} else {
					registerModuleDriver(jdbcUrl, candidate.driverClassName);
				}
				return;
			}
		}

		throw new DatabaseAccessorException("CommonException.DatabaseAccessor.UnsupportedDatabaseException", jdbcUrl);
	}

	/**
	 * Registers the driver provided by the current <code>classLoader</code> with the <code>DriverManager</code>.
	 * The registered driver is wrapped, and shared between accessors of the same module.
	 *
	 * @param jdbcUrl   the JDBC URL
	 * @param jdbcClass the driver class name
	 * @throws Exception if an error occurs with loading or registering the driver
	 */
	private void registerModuleDriver(String jdbcUrl, String jdbcClass) throws Exception {
		// The class loader must provide exactly one module name.
		List<String> moduleNames = classLoader.getNames();
		// The module name keys the shared driver entry. A loader with zero names or several names
		// cannot map to one entry, so it is rejected.
		if (moduleNames.size() != 1) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.InternalError4", Arrays.toString(moduleNames.toArray()));
		}

		// Stored on the accessor so releaseDriver looks up the entry by the same key.
		moduleName = moduleNames.get(0);
		synchronized (driverLock) {
			// Lookup and update happen under driverLock, so two accessors opening the same module
			// at once cannot both create and register a driver.
			DriverEntry entry = driverEntries.get(moduleName);
			if (entry != null) {
				// There's already a driver registered for the given module, so use that one and increment the
				// reference count.
				registeredDriver = entry.driver;
				// registeredDriver is per accessor and the count is per module. Each accessor that
				// takes a reference here must release it once through releaseDriver.
				entry.referenceCount++;
			} else {
				// The driver wasn't previously loaded, so create a new instance from the module class loader.
				Driver driver = (Driver)Class.forName(jdbcClass, true, classLoader).newInstance();
				if (driver == null) {
					throw new DatabaseAccessorException("CommonException.DatabaseAccessor.InternalError5", jdbcUrl);
				}

				registeredDriver = new ForwardingDriver(driver);
				DriverManager.registerDriver(registeredDriver);

				DriverEntry newEntry = new DriverEntry(registeredDriver, 1);
				driverEntries.put(moduleName, newEntry);
			}
		}
	}

	/**
	 * Releases the registered driver from the <code>DriverManager</code>, if one was successfully loaded.
	 */
	private void releaseDriver() {
		// The unlocked check skips the lock when this accessor holds no driver. The repeated check
		// under the lock is the one that counts.
		if (registeredDriver != null) {
			synchronized (driverLock) {
				if (registeredDriver != null) {
					try {
						DriverEntry entry = JdbcDatabaseAccessor.driverEntries.get(moduleName);
						// Cleared before the count changes so a second call from this accessor
						// cannot release the same reference twice.
						registeredDriver = null;
						// The last accessor of a module deregisters the driver and removes the
						// entry. A later open for that module registers a fresh driver instance.
						if (entry.referenceCount <= 1) {
							DriverManager.deregisterDriver(entry.driver);
							JdbcDatabaseAccessor.driverEntries.remove(moduleName);
						} else {
							entry.referenceCount--;
						}
					} catch (Throwable thw) {
						throw new DatabaseAccessorException("CommonException.DatabaseAccessor.InternalError3", thw);
					}
				}
			}
		}
	}

	/**
	 * Validates the provided user configuration.  First, sanity checks on the provided
	 * <code>userProperties</code> are performed, validating that the user/password properties
	 * are provided.  Then the behavior options are read.
	 *
	 * @param userProperties the user properties
	 * @return the properties to use when connecting
	 * @throws DatabaseAccessorException if the <code>userProperties</code> do not have a user or password set
	 */
	private Properties prepareProperties(Properties userProperties) throws DatabaseAccessorException {
		if (userProperties == null) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.NoConnectionProperties");
		}

		validateCredentials(userProperties);

		readOptions(userProperties);

		// Put together the properties needed to login.
		Properties loginProperties = createLoginProperties(userProperties);
		return loginProperties;
	}

	/**
	 * Ensures the provided properties include a user and password property.
	 *
	 * @param properties the properties to validate
	 * @throws DatabaseAccessorException if either required value is missing
	 */
	private void validateCredentials(Properties properties) {
		// Only an absent value is rejected. An empty user name or password passes.
		String prop = "user";
		if (properties.get(prop) == null) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.NoDatabaseUserNameProperty");
		}
		prop = "password";
		if (properties.get(prop) == null) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.NoDatabasePasswordProperty");
		}
	}

	/**
	 * Reads the driver behavior options out of the provided properties.  The options include the connection
	 * timeout, execution timeout, and auto-commit settings.
	 * @param userProperties the user-provided properties
	 */
	private void readOptions(Properties userProperties) {
		if (userProperties.containsKey("autocommit")) {
			// Boolean.parseBoolean is true only for "true" in any case. Any other value, including
			// "1", turns auto-commit off. The value stays in the field for later opens.
			autoCommit = Boolean.parseBoolean(userProperties.getProperty("autocommit"));
		}

		// Read in the timeouts, in seconds.  Values above 65535 are capped.
		if (userProperties.containsKey("ConnectionTimeout")) {
			// Only the upper bound is enforced: 70000 becomes 65535, while zero and negative
			// values are kept. A non-numeric value throws NumberFormatException, which open
			// reports as OpenConnectionException.
			connectionTimeout = Integer.parseInt(userProperties.getProperty("ConnectionTimeout"));
			if (connectionTimeout > 65535) {
				connectionTimeout = 65535;
			}
		}

		if (userProperties.containsKey("ExecutionTimeout")) {
			// Later passed to Statement.setQueryTimeout, where 0 means no limit.
			executionTimeout = Integer.parseInt(userProperties.getProperty("ExecutionTimeout"));
			if (executionTimeout > 65535) {
				executionTimeout = 65535;
			}
		}
	}

	/**
	 * Creates a new <code>Properties</code> instance with just the user credentials and connection timeout.
	 *
	 * @param properties the properties to read from
	 * @return the properties that can be used to connect
	 */
	private Properties createLoginProperties(Properties properties) {
		Properties loginProperties = new Properties();
		// Only the credentials, the SSL setting and loginTimeout are sent to the driver.
		// autocommit, both timeout properties and any other user property stay local.
		loginProperties.setProperty("user", properties.getProperty("user"));
		loginProperties.setProperty("password", properties.getProperty("password"));
		copySslSetting(loginProperties, properties);

		// The login timeout is passed in seconds; the query timeout is set directly on statements
		// before they're run later.
		loginProperties.setProperty("loginTimeout", Integer.toString(connectionTimeout));

		return loginProperties;
	}

	/**
	 * Handles SSL related settings.  Each database requires SSL to be enabled slightly differently, but
	 * only use-SSL and do-not-use-SSL are distinguished.
	 *
	 * @param loginProperties the property set used to connect
	 * @param properties      the properties from the user
	 */
	private void copySslSetting(Properties loginProperties, Properties properties) {
		// The ssl property may not be set, which indicates that SSL is not being used.
		if (properties.containsKey("ssl")) {
			String propValue = (String)properties.get("ssl");
			// SSL is enabled only by a value that parses as true. "false" or any other value adds
			// nothing, so the driver's default applies.
			if (propValue != null && Boolean.parseBoolean(propValue)) {
				// MySQL, PostgreSQL, Oracle all use "ssl", SQL Server uses "encrypt".
				if (dbType == DatabaseType.SQL_SERVER) {
					loginProperties.setProperty("encrypt", "true");
				} else {
					// The user's original string is copied, so "TRUE" is passed on as "TRUE".
					loginProperties.setProperty("ssl", properties.getProperty("ssl"));
				}
			}
		}
	}

	/**
	 * Reports if the connection is live or not.
	 *
	 * @return true if the connection is open
	 */
	@Override
	public boolean isConnected() {
		// This is only a null check on the connection, not a check that the server still answers.
		return connection != null;
	}

	/**
	 * Reports if the driver is disconnected.  Closing the connection sets the driver back to disconnected.
	 *
	 * @return true if the driver is disconnected
	 */
	@Override
	public boolean isDisconnected() {
		return connection == null;
	}

	/**
	 * Closes the database connection and sets it to null to indicate the connection is dead.  After the
	 * accessor has been aborted, this simply returns.  If there is no connection, or closing the connection
	 * fails, an exception is thrown.
	 *
	 * @throws DatabaseAccessorException if closing the connection fails
	 */
	@Override
	public void close() throws DatabaseAccessorException {
		// closed is set only by abort(), so after an abort this returns quietly. After a plain
		// close() the flag stays false, and a second close() throws DatabaseNotConnected.
		if (closed) { return; }

		if (connection == null) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.DatabaseNotConnected");
		}
		try {
			connection.close();
			// The reference is cleared and the driver released only after the connection closes.
			// If close() throws, both are left as they were.
			connection = null;
			releaseDriver();
		} catch (Throwable thw) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.CloseConnectionException", thw);
		}
	}

	/**
	 * Executes the given <code>sql</code> statement, using the provided <code>statementOptions</code>.
	 *
	 * @param sql              the SQL statement to execute
	 * @param statementOptions options to use when execution the statement
	 * @return the result of the statement
	 * @throws DatabaseAccessorException if the statement fails
	 */
	@Override
	public DatabaseResult executeStatement(String sql, StatementOptions statementOptions) throws DatabaseAccessorException {
		if (sql == null) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.NoSQLStatement");
		}

		// Trimming before the emptiness check also rejects statements made only of whitespace.
		sql = sql.trim();
		if (sql.isEmpty()) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.EmptySQLStatement");
		}

		if (connection == null) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.DatabaseNotConnected");
		}

		Statement statement = null;
		DatabaseResult result = null;

		// A fresh key per call lets concurrent executions on this accessor keep their statements
		// side by side.
		String uuid = newStatementKey();

		// Initial start time; reset right before the statement runs.
		long startMillis = System.currentTimeMillis();
		// Taken here so the cancelled path below always has start times, even when the failure
		// comes before execution.
		long startNanos = System.nanoTime();

		try {
			// Scrollable, so one result set can be handed to more than one parser, as
			// convertSummary does with countRows and then measureResultSize.
			try {
				// Scroll-insensitive, read-only statement.
				statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				// The statement is stored before any further setup so abort() can cancel it as
				// soon as it exists. abort() sets cancelled before cancelling, so the failure this
				// causes here comes back as an error result.
				synchronized (statementsLock) {
					// Store the new statement so that abort() can cancel it.
					statements.put(uuid, statement);
				}

				// JDBC treats 0 as no limit for both max rows and max field size.
				statement.setMaxRows(statementOptions.getMaxRows());
				statement.setMaxFieldSize(statementOptions.getMaxFieldSize());

				// PostgreSQL statements get no query timeout, so only abort() can stop a long one
				// there. A negative executionTimeout makes setQueryTimeout throw, which is
				// reported as ExecuteException.
				if (supportsQueryTimeout()) {
					statement.setQueryTimeout(executionTimeout);
				}

				// Reset so statement setup is not timed. execNanos - startNanos is database time
				// and endNanos - execNanos is conversion time. For example, start 1000, exec 5000
				// and end 6000 nanoseconds give 4000 in the database and 1000 converting.
				startMillis = System.currentTimeMillis();
				startNanos = System.nanoTime();

				boolean hasResultSet = statement.execute(sql);
				long execNanos = System.nanoTime();

				result = convertResult(statement, hasResultSet, statementOptions);
				long endNanos = System.nanoTime();

				result.setStartMillis(startMillis);
				result.setStartNanos(startNanos);
				result.setExecNanos(execNanos);
				result.setEndNanos(endNanos);
			} catch (Exception exc) {
				// Once abort() has set cancelled, any exception from this block becomes a result
				// with the error flag, including one from setup or conversion. result is usually
				// still null here, so a new one is created.
				if (cancelled) {
					// A cancelled statement is reported as an error result instead of an exception.
					long execNanos = System.nanoTime();
					if (result == null) { result = new DatabaseResult(); }
					result.setError(true);
					long endNanos = System.nanoTime();

					result.setStartMillis(startMillis);
					result.setStartNanos(startNanos);
					result.setExecNanos(execNanos);
					result.setEndNanos(endNanos);
					// Returning from inside the try still runs the finally block, so the statement
					// is closed on this path too.
					return result;
				} else if (exc instanceof DatabaseAccessorException) {
					throw exc;
				} else {
					throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ExecuteException", exc);
				}
			}
		} catch (DatabaseAccessorException exc) {
			throw exc;
		} catch (Exception exc) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.InternalError1", exc);
		} finally {
			// Closing the statement also closes any result set still open on it.
			if (statement != null) {
				try {
					statement.close();
					// Removal happens outside statementsLock. ConcurrentHashMap lets abort()
					// iterate while entries are removed. If close() throws, the entry stays in the
					// map.
					statements.remove(uuid);
				} catch (Exception exc) {
					throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ExecuteCloseException", exc);
				}
			}
		}
		return result;
	}

	// PostgreSQL statements are run without a query timeout.
	private boolean supportsQueryTimeout() {
		return dbType != DatabaseType.POSTGRESQL;
	}

	/**
	 * Converts the result to a <code>DatabaseResult</code> instance with the desired output format.
	 *
	 * This method calls other <code>convert*</code> methods.  Each method yields a <code>DatabaseResult</code>
	 * instance that includes the desired output and number of bytes that can be used in the results list.
	 *
	 * @param statement        the resulting statement
	 * @param kind             whether the first result is a result set
	 * @param statementOptions the desired options
	 * @return a converted statement result
	 * @throws DatabaseAccessorException if parsing the results fails
	 */
	private DatabaseResult convertResult(Statement statement, boolean kind, StatementOptions statementOptions) throws DatabaseAccessorException {
		DatabaseResult result = null;
		try {
			OutputFormat outputFormat = statementOptions.getOutputFormat();

			switch (outputFormat) {
				case EXECUTE_ONLY: {
					result = convertExecuteOnly(statement);
				}
				break;

				case READ_AND_DISCARD: {
					// READ_AND_DISCARD reads every row to measure its size. SUMMARY only counts
					// rows and adds the flat 190 estimate.
					result = convertSummary(statement, false);
				}
				break;

				case SUMMARY: {
					result = convertSummary(statement, true);
				}
				break;

				case CSV: {
					result = convertCsv(statement, false);
				}
				break;

				case CSV_WITH_HEADER: {
					result = convertCsv(statement, true);
				}
				break;

				case XML: {
					result = convertXml(statement, false);
				}
				break;

				case XML_WITH_SUMMARY: {
					result = convertXml(statement, true);
				}
				break;

				case JSON: {
					result = convertJson(statement, false);
				}
				break;

				case JSON_WITH_SUMMARY: {
					result = convertJson(statement, true);
				}
				break;
			}

			return result;
		} catch (DatabaseAccessorException exc) {
			throw exc;
		} catch (Exception exc) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ConvertResultsException", exc);
		}
	}

	/**
	 * Converts the result to an empty output.  The only output is the result size.
	 *
	 * If there is an issue parsing the results, an exception is thrown.
	 *
	 * @param statement the SQL statement that was run.
	 * @return a converted statement result
	 * @throws DatabaseAccessorException if parsing the results fails
	 */
	private DatabaseResult convertExecuteOnly(Statement statement) throws DatabaseAccessorException {
		// Results are not read; each one adds a fixed estimate to the result size.
		long resultSize = 0;

		// Only the last result set is closed in the finally block. By JDBC default,
		// getMoreResults() closes each earlier one when it moves on.
		ResultSet resultSet = null;
		try {
			// The loop walks every result. It ends only when getMoreResults() is false and
			// getUpdateCount() is -1, because a false from getMoreResults alone can mean the next
			// result is an update count. The first result is always handled, whatever its kind.
			do {
				resultSet = statement.getResultSet();
				if (resultSet == null) {
					// Each update count adds "ok".length() + 2 = 4 and each result set adds a flat
					// 190, without reading rows. An UPDATE followed by a SELECT gives 4 + 190 =
					// 194.
					resultSize += ("ok".length() + 2);
				} else {
					resultSize += 190;
				}
			} while (statement.getMoreResults() || statement.getUpdateCount() != -1);

			DatabaseResult result = new DatabaseResult();
			result.setResultSize(resultSize);
			return result;
		} catch (Exception exc) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ConvertResultsForExecuteOnlyException", exc);
		} finally {
			if (resultSet != null) {
				try { resultSet.close(); } catch (SQLException exc) {
					throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ResultSetCloseException", exc);
				}
			}
		}
	}

	/**
	 * Converts the result to a summary output with one line per result.  With <code>summaryOnly</code>,
	 * the result size is a fixed estimate per result set; otherwise the rows are read to measure it.
	 * If there is an issue parsing the results, an exception is thrown.
	 *
	 * @param statement the SQL statement that was run.
	 * @param summaryOnly whether to estimate the result size instead of reading the result rows
	 * @return a converted statement result
	 * @throws DatabaseAccessorException if parsing the results fails
	 */
	private DatabaseResult convertSummary(Statement statement, boolean summaryOnly) throws DatabaseAccessorException {
		StringBuilder data = new StringBuilder();
		long resultSize = 0;
		ResultSet resultSet = null;
		try {
			do {
				// The separator goes between results, so two results give two lines and no
				// trailing newline.
				if (data.length() > 0) { data.append(NEWLINE); }
				resultSet = statement.getResultSet();
				if (resultSet == null) {
					// Non-SELECT resulted in an update count.
					data.append(describeUpdateCount(statement.getUpdateCount()));
					resultSize += ("ok".length() + 2);
				} else {
					// The row count is taken first. With summaryOnly false, the same result set is
					// then passed to measureResultSize.
					int rowCount = countRows(resultSet);
					data.append(describeRowCount(rowCount));
					if(summaryOnly) {
						resultSize += 190;
					} else {
						resultSize += measureResultSize(resultSet);
					}
				}
			} while (statement.getMoreResults() || statement.getUpdateCount() != -1);

			DatabaseResult result = new DatabaseResult();
			result.setOutput(data.toString());
			result.setResultSize(resultSize);
			return result;
		} catch (Exception exc) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ConvertResultsForSummaryException", exc);
		} finally {
			if (resultSet != null) {
				try { resultSet.close(); } catch (SQLException exc) {
					throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ResultSetCloseException", exc);
				}
			}
		}
	}

	/**
	 * Converts the result to a <code>DatabaseResult</code> instance whose output is in CSV format.
	 * If there is an issue parsing the results, an exception is thrown.
	 *
	 * @param statement the SQL statement that was run.
	 * @param withHeader whether to show the column headers or not
	 * @return a converted statement result
	 * @throws DatabaseAccessorException if parsing the results fails
	 */
    private DatabaseResult convertCsv(Statement statement, boolean withHeader) throws DatabaseAccessorException {
        ResultSet resultSet = null;
        try {
            resultSet = statement.getResultSet();
            // The CSV is built from the first result before checking for more. If a second result
            // exists, the output is discarded and CSVForMultipleResultsException is thrown.
            DatabaseResult result = convertToCsv(resultSet, withHeader);
            // For CSV results, we only support a single result.
            if (statement.getMoreResults() || statement.getUpdateCount() != -1) {
                throw new DatabaseAccessorException("CommonException.DatabaseAccessor.CSVForMultipleResultsException");
            }
            return result;
        } catch (DatabaseAccessorException exc) {
            throw exc;
        } catch (Exception exc) {
            throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ConvertResultsForCSVException", exc);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException exc) {
                    throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ResultSetCloseException", exc);
                }
            }
        }
    }

	/**
	 * Converts the result to a <code>DatabaseResult</code> instance whose output is in XML format.
	 * If there is an issue parsing the results, an exception is thrown.
	 *
	 * @param statement the SQL statement that was run.
	 * @param full whether to include the full details or only the count
	 * @return the converted statement
	 * @throws DatabaseAccessorException if parsing the results fails
	 */
	private DatabaseResult convertXml(Statement statement, boolean full) throws DatabaseAccessorException {
		// Track how much data we read when generating these results.
		long resultSize = 0;

		ResultSet resultSet = null;
		StringWriter stringWriter = new StringWriter();
		try {
			XMLStreamWriter xmlStreamWriter = XmlUtil.createXmlWriter(stringWriter);

			// Write the response text.
			xmlStreamWriter.writeStartElement("Output");
			xmlStreamWriter.writeCharacters(NEWLINE);

			xmlStreamWriter.writeStartElement("Results");
			xmlStreamWriter.writeCharacters(NEWLINE);

			do {
				resultSet = statement.getResultSet();
				if (resultSet == null) {
					// DDL or UPDATE commands - getUpdateCount() will return the affected row count.
					writeXmlSummary(statement.getUpdateCount(), xmlStreamWriter);
					resultSize += ("ok".length() + 2);
				} else {
					// The size added is the parser's bytes read, not the length of the generated
					// markup.
					resultSize += writeXmlResults(resultSet, full, xmlStreamWriter);
				}
			} while (statement.getMoreResults() || statement.getUpdateCount() != -1);

			xmlStreamWriter.writeEndElement();
			xmlStreamWriter.writeCharacters(NEWLINE);

			xmlStreamWriter.writeEndElement();
			xmlStreamWriter.writeCharacters(NEWLINE);

			xmlStreamWriter.flush();
			xmlStreamWriter.close();

			DatabaseResult result = new DatabaseResult();
			result.setOutput(stringWriter.toString());
			result.setResultSize(resultSize);
			return result;
		} catch (DatabaseAccessorException exc) {
			throw exc;
		} catch (Exception exc) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ConvertResultsForXMLException", exc);
		} finally {
			if (resultSet != null) {
				try { resultSet.close(); } catch (SQLException exc) {
					throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ResultSetCloseException", exc);
				}
			}
		}
	}

    /**
     * Converts the result to a <code>DatabaseResult</code> instance whose output is in JSON format.
     *
     * If there is an issue parsing the results, an exception is thrown.
     *
     * @param statement the SQL statement that was run.
     * @param full whether to include the full details or only the count
     * @return the converted statement
     * @throws DatabaseAccessorException if parsing the results fails
     */
    private DatabaseResult convertJson(Statement statement, boolean full) throws DatabaseAccessorException {
        long resultSize = 0;
        ResultSet resultSet = null;
        try {
            // Write the response text.
            JsonWriter jsonWriter = new JsonWriterBuilder().beginObject();
            // Each result is built as its own JSON text and parsed back into a JSONObject, so
            // results holds objects rather than strings. The final shape is
            // {"output":{"results":[...]}}.
            JsonArray results = new JsonArray();
            int i = 0;
            do {
                JSONObject jsonString = null;
                resultSet = statement.getResultSet();
                if (resultSet == null) {
                    // DDL or UPDATE commands - getUpdateCount() will return the affected row count.
                    jsonString = new JSONObject(createJsonSummary(statement.getUpdateCount()));
                    resultSize += ("ok".length() + 2);
                } else {
                    DatabaseResult jsonResult = convertToJson(resultSet, full);
                    jsonString = new JSONObject(jsonResult.getOutput());
                    resultSize += jsonResult.getResultSize();
                }
                // i follows the loop, so results keep statement order starting at index 0.
                results.put(i++, jsonString);
            } while (statement.getMoreResults() || statement.getUpdateCount() != -1);
            JSONObject resultText = new JSONObject();
            resultText.put("results", results);

            jsonWriter.writeKey("output");
            jsonWriter.writeValue(resultText);
            jsonWriter.end();

            DatabaseResult result = new DatabaseResult();
            result.setOutput(jsonWriter.toString());
            result.setResultSize(resultSize);
            return result;
        } catch (DatabaseAccessorException exc) {
            throw exc;
        } catch (Exception ddsee) {
            throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ConvertResultsForXMLException", ddsee);
        } finally {
            if (resultSet != null) {
            	try { resultSet.close(); } catch (SQLException exc) {
					throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ResultSetCloseException", exc);
				}
            }
        }
    }

	private int countRows(ResultSet resultSet) throws DatabaseAccessorException {
		ResultSetParser reader = createReader(resultSet);

		// Count the rows, only to build a summary row.
		return reader.getRowCount();
	}

	private ResultSetParser createReader(ResultSet resultSet) {
		// dbType is set only by loadDriver. A null dbType throws NullPointerException on this
		// switch.
		switch (dbType) {
			case MYSQL:
				return new ResultSetParserMySQL(resultSet);

			case ORACLE:
				// Only the Oracle parser also receives the connection. PostgreSQL uses the base
				// parser.
				return new ResultSetParserOracle(resultSet, connection);

			case SQL_SERVER:
				return new ResultSetParserSqlServer(resultSet);

			case POSTGRESQL:
				return new ResultSetParser(resultSet);

			default:
				throw new DatabaseAccessorException("CommonException.DatabaseAccessor.UnsupportedDatabaseException");

		}
	}

	private long measureResultSize(ResultSet resultSet) throws DatabaseAccessorException {
		ResultSetParser reader = createReader(resultSet);

		reader.readRows();

		return reader.getBytesRead();
	}

	/**
	 * Builds a <code>DatabaseResult</code> instance whose output is in CSV.
	 *
	 * @param resultSet the result set to convert
	 * @param withHeader whether to include the header or not
	 * @return the converted result
	 * @throws DatabaseAccessorException if parsing the results fails
	 */
	private DatabaseResult convertToCsv(ResultSet resultSet, boolean withHeader) throws DatabaseAccessorException {
		DatabaseResult result = new DatabaseResult();
		CsvWriter writer = null;
		try {
            StringWriter stringWriter = new StringWriter();
            writer = new CsvWriter(stringWriter);

            ResultSetParser reader = createReader(resultSet);
            if(withHeader) {
				writer.writeHeader(reader.getHeader());
			}

			List<String[]> rows = reader.getRows();
            int rowCount = reader.getRowCount();
            writer.writeRows(rows);

			writer.finish();
			result.setOutput(stringWriter.toString());
            result.setResultSize(reader.getBytesRead());
            result.setRowCount(withHeader ? rowCount + 1 : rowCount);
		} catch (DatabaseAccessorException exc) {
			throw exc;
		} catch (Exception exc) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ConvertResultToCSVException", exc);
		} finally{
			if(writer != null) {
				writer.close();
			}
		}
		return result;
	}

	/**
	 * Builds a result's header row and data, and writes it to the provided <code>xmlStreamWriter</code>.
	 *
	 * @param resultSet the result set to convert
	 * @param full whether to include the full details or only the count
	 * @param xmlStreamWriter the result stream writer
	 * @return the length of the generated data
	 * @throws DatabaseAccessorException if parsing the results fails
	 */
	private long writeXmlResults(ResultSet resultSet, boolean full, XMLStreamWriter xmlStreamWriter) throws DatabaseAccessorException {
		try {
			ResultSetParser reader = createReader(resultSet);
			int numColumns = reader.getColumnCount();
			int numRows = reader.getRowCount();

			// Start a result element.
			xmlStreamWriter.writeStartElement("Result");
			xmlStreamWriter.writeCharacters(NEWLINE);

			if(full) {
				// Write the summary section.
				xmlStreamWriter.writeStartElement("Summary");
				xmlStreamWriter.writeCharacters(NEWLINE);

				// Write the result set status.
				xmlStreamWriter.writeStartElement("Result");
				xmlStreamWriter.writeAttribute("rowCount", Integer.toString(numRows));
				xmlStreamWriter.writeCharacters(describeRowCount(numRows));
				xmlStreamWriter.writeEndElement();
				xmlStreamWriter.writeCharacters(NEWLINE);

				// Write the type information for each column.
				xmlStreamWriter.writeStartElement("Columns");
				xmlStreamWriter.writeCharacters(NEWLINE);

				ResultSetMetaData metaData = resultSet.getMetaData();
				// ResultSetMetaData columns are numbered from 1, while the row arrays below are
				// indexed from 0.
				for (int col = 1; col <= numColumns; col++) {
					xmlStreamWriter.writeStartElement("Column");
					xmlStreamWriter.writeAttribute("name", metaData.getColumnName(col));
					xmlStreamWriter.writeAttribute("type", metaData.getColumnTypeName(col));
					// getPrecision reports 0 for types where a size does not apply.
					xmlStreamWriter.writeAttribute("size", Integer.toString(metaData.getPrecision(col)));
					xmlStreamWriter.writeEndElement();
					xmlStreamWriter.writeCharacters(NEWLINE);
				}

				// End the Columns and Summary elements.
				xmlStreamWriter.writeEndElement();
				xmlStreamWriter.writeCharacters(NEWLINE);
				xmlStreamWriter.writeEndElement();
				xmlStreamWriter.writeCharacters(NEWLINE);
			}

			// Begin writing results.
			xmlStreamWriter.writeStartElement("Data");
			xmlStreamWriter.writeCharacters(NEWLINE);

			// Read the rows from the result set.
			List<String[]> rows = reader.getRows();
			// The loop is bounded by the parser's row count, not by rows.size().
			for (int rowId = 0; rowId < numRows; rowId++) {
				String[] row = rows.get(rowId);
				xmlStreamWriter.writeStartElement("Row");
				xmlStreamWriter.writeCharacters(NEWLINE);
				for (int col = 0; col < numColumns; col++) {
					xmlStreamWriter.writeStartElement("Column");
					// NULL and the empty string both give value="". Only isNull="true" tells them
					// apart.
					if (row[col] == null) {
						// NULL columns get an empty value and an isNull marker.
						xmlStreamWriter.writeAttribute("value", "");
						xmlStreamWriter.writeAttribute("isNull", "true");
					} else {
						xmlStreamWriter.writeAttribute("value", row[col]);
					}
					xmlStreamWriter.writeEndElement();
					xmlStreamWriter.writeCharacters(NEWLINE);
				}
				xmlStreamWriter.writeEndElement();
				xmlStreamWriter.writeCharacters(NEWLINE);
			}
			xmlStreamWriter.writeEndElement();
			xmlStreamWriter.writeCharacters(NEWLINE);

			// End the Result element.
			xmlStreamWriter.writeEndElement();
			xmlStreamWriter.writeCharacters(NEWLINE);
			xmlStreamWriter.flush();

			return reader.getBytesRead();
		} catch (DatabaseAccessorException exc) {
			throw exc;
		} catch (Exception exc) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ConvertResultToXMLException", exc);
		}
	}

	/**
	 * Writes a summary to the XML output for a statement that produced an update count.
	 *
	 * @param updateCount the update count
	 * @param xmlStreamWriter the writer
	 * @throws DatabaseAccessorException if an error occurs
	 */
	private void writeXmlSummary(int updateCount, XMLStreamWriter xmlStreamWriter) throws DatabaseAccessorException {
		try {
			// Write a summary for the statement.  DDL and UPDATE commands will set getUpdateCount(),
			// so reuse that as our row count when present.
			xmlStreamWriter.writeStartElement("Result");
			xmlStreamWriter.writeCharacters(NEWLINE);

			xmlStreamWriter.writeStartElement("Summary");
			xmlStreamWriter.writeCharacters(NEWLINE);

			xmlStreamWriter.writeStartElement("Result");
			// Negative update counts omit rowCount and use the generic message from
			// describeUpdateCount.
			if (updateCount >= 0) {
				xmlStreamWriter.writeAttribute("rowCount", Integer.toString(updateCount));
			}
			xmlStreamWriter.writeCharacters(describeUpdateCount(updateCount));
			xmlStreamWriter.writeEndElement();
			xmlStreamWriter.writeCharacters(NEWLINE);

			// End the summary and result elements.
			xmlStreamWriter.writeEndElement();
			xmlStreamWriter.writeCharacters(NEWLINE);

			xmlStreamWriter.writeEndElement();
			xmlStreamWriter.writeCharacters(NEWLINE);
			xmlStreamWriter.flush();
		} catch (Exception exc) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.CreateSummaryXMLDocumentException", exc);
		}
	}

	/**
	 * Builds a <code>DatabaseResult</code> instance whose output is in JSON.
	 *
	 * @param resultSet the result set to convert
	 * @param full whether to include the full details or only the count
	 * @return the converted result
	 * @throws DatabaseAccessorException if parsing the results fails
	 */
	private DatabaseResult convertToJson(ResultSet resultSet, boolean full) throws DatabaseAccessorException {
		JsonWriter jsonWriter = null;
		DatabaseResult result = new DatabaseResult();
		try {
			ResultSetParser reader = createReader(resultSet);
			int numRows = reader.getRowCount();

			jsonWriter = new JsonWriterBuilder().beginObject();
			JSONObject summaryJson = new JSONObject();
			if(full) {
				JSONObject result2 = new JSONObject();
				result2.put("rowCount", numRows);
				result2.put("message", describeRowCount(numRows));
				ResultSetMetaData metaData = resultSet.getMetaData();
				JsonArray columns = new JsonArray();
				int numColumns = reader.getColumnCount();
				for (int col = 1; col <= numColumns; col++) {
					JSONObject column = new JSONObject();
					column.put("name", metaData.getColumnName(col));
					column.put("type", metaData.getColumnTypeName(col));
					column.put("size", metaData.getPrecision(col));
					// col - 1 turns the 1-based metadata index into the array position.
					columns.put(col - 1, column);
				}
				summaryJson.put("result", result2);
				summaryJson.put("columns", columns);
			}
			List<String[]> rows = reader.getRows();
			JsonArray dataJson = new JsonArray();
			for (int rowId = 0; rowId < numRows; rowId++) {
				String[] row = rows.get(rowId);
				JsonArray rowArray = new JsonArray(row);
				dataJson.put(rowId, rowArray);
			}

			// With full set, "summary" is written before "data".
			if(full) {
				jsonWriter.writeKey("summary");
				jsonWriter.writeValue(summaryJson);
			}
			jsonWriter.writeKey("data");
			jsonWriter.writeValue(dataJson);
			jsonWriter.end();

            result.setOutput(jsonWriter.toString());
            result.setResultSize(reader.getBytesRead());
		} catch (DatabaseAccessorException exc) {
			throw exc;
		} catch (Exception exc) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ConvertResultToJSONException", exc);
		}
		return result;
	}

	/**
	 * Writes a summary as JSON for a statement that produced an update count.
	 *
	 * @param updateCount the update count
	 * @return the JSON as a <code>String</code>
	 * @throws DatabaseAccessorException if an error occurs
	 */
	private String createJsonSummary(int updateCount) throws DatabaseAccessorException {
		try {
			// Write a summary for the statement.  DDL and UPDATE commands will set getUpdateCount(),
			// so reuse that as our row count when present.
			JsonWriter jsonWriter = new JsonWriterBuilder().beginObject();
			JSONObject summaryJson = new JSONObject();
			JSONObject result = new JSONObject();

			if (updateCount >= 0) {
				// As in the XML summary, rowCount is present only for non-negative counts. The
				// returned text is {"summary":{"result":{...}}}, which convertJson parses back.
				result.put("rowCount", updateCount);
			}
			result.put("message", describeUpdateCount(updateCount));

			summaryJson.put("result", result);
			jsonWriter.writeKey("summary");
			jsonWriter.writeValue(summaryJson);
			jsonWriter.end();

			return jsonWriter.toString();
		} catch (DatabaseAccessorException exc) {
			throw exc;
		} catch (Exception exc) {
			throw new DatabaseAccessorException("CommonException.DatabaseAccessor.CreateSummaryJSONTextException", exc);
		}
	}

	private String describeUpdateCount(int updateCount) {
		String updateMessage;
		// Zero is a valid count and gets the row-count message.
		if (updateCount >= 0) {
			updateMessage = describeRowCount(updateCount);
		} else {
			// Negative update counts get a generic message.
			updateMessage = Localizer.getLocalizedString("DatabaseAction.SQLStatement.ExecuteSuccess0", updateCount);
		}

		return updateMessage;
	}

	private String describeRowCount(int rowCount) {
		// Only exactly 1 gets the singular message. Zero and larger counts use the plural key.
		return (rowCount == 1) ?
				Localizer.getLocalizedString("DatabaseAction.SQLStatement.ExecuteSuccess1", rowCount) :
				Localizer.getLocalizedString("DatabaseAction.SQLStatement.ExecuteSuccess2", rowCount);
	}

	/**
	 * Cancels all running statements and closes the connection.  After this, the accessor is marked
	 * as cancelled and closed.
	 */
	@Override
	public synchronized void abort() {
		// Returns when already aborted, already closed or never connected, so repeated calls do
		// nothing.
		if (cancelled || closed || isDisconnected()) { return; }
		// Set before cancelling so the executing thread, whose statement fails on cancel, returns
		// an error result instead of throwing.
		cancelled = true;
		synchronized (statementsLock) {
			if (statements.size() > 0) {
				for (Map.Entry<String, Statement> entry : statements.entrySet()) {
					Statement statement = entry.getValue();
					// Failures are ignored so one statement that cannot be cancelled does not stop
					// the others or the close.
					try { statement.cancel(); } catch (Throwable thw) { }
				}
			}
			// executeStatement cannot store a new statement while this block holds statementsLock.
			close();
		}

		// Set only after close() succeeds, because close() checks closed first and would otherwise
		// return without closing. If close() throws, closed stays false while cancelled stays
		// true.
		closed = true;
	}

	private String newStatementKey() {
		return UUID.randomUUID().toString();
	}

	@Override
	public boolean setAutoCommit(boolean autoCommit) throws DatabaseAccessorException {
		if (connection != null) {
			// The value changes only while connected. Otherwise nothing changes and false is
			// returned. A later open applies this value again unless its properties include
			// "autocommit".
			this.autoCommit = autoCommit;
			try {
				connection.setAutoCommit(this.autoCommit);
				return true;
			} catch (SQLException e) {
				throw new DatabaseAccessorException("CommonException.DatabaseAccessor.SetAutoCommitException", e);
			}
		}
		return false;
	}

	@Override
	public boolean setExecutionTimeout(int executionTimeout) {
		if (connection != null) {
			// Unlike the ExecutionTimeout property, no 65535 cap is applied here. The new value
			// affects statements executed afterwards, not one already running.
			this.executionTimeout = executionTimeout;
			return true;
		}
		return false;
	}
}
