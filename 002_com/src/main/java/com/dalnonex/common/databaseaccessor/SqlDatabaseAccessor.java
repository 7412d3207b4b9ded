/*
 * Holds one JDBC connection per instance, detects Oracle, SQL Server or PostgreSQL from the URL
 * prefix, and runs SQL text over that connection. execute trims the text and sends SELECT
 * statements without INTO to executeQuery, which formats the result set as a count, CSV, XML or
 * JSON according to the output option, using a vendor-specific ResultSetReader. All other text
 * goes to executeUpdate, which reports an update-count message. Each running Statement is
 * registered under a random id in a shared map so that reset can cancel them, switch on
 * ignoreErrors so interrupted executions return an empty complete result, and then disconnect.
 * connect must succeed before execute, setAutoCommit or applyTimeout do anything.
 */
package com.dalnonex.common.databaseaccessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.dalnonex.common.json.JsonWriter;
import com.dalnonex.common.json.StringJsonWriter;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.xml.stream.XMLStreamWriter;

/**
 * Generic database accessor for SQL databases (Oracle, SQL Server and PostgreSQL).
 *
 * Able to return the result of a query in either CSV, XML, or JSON format.
 *
 */
public class SqlDatabaseAccessor implements DatabaseAccessor {

  /**
   * Set by loadDriver from the URL prefix. It chooses the ResultSetReader subclass, the driver
   * property used for SSL, and whether statements get a query timeout.
   */
  private enum DatabaseType {
    ORACLE,
    SQL_SERVER,
    POSTGRESQL
  }

  /**
   * Callers match this against upper-cased text, so the check ignores case. "SELECT a INTO t FROM
   * s" matches, while "SELECT intox FROM s" does not, because INTO needs whitespace on both sides.
   */
  private static final Pattern intoPattern = Pattern.compile("\\sINTO\\s");

  private DatabaseType databaseType;
  private Connection connection;
  /**
   * Each entry is keyed by a UUID from newStatementId. It is added just after the statement is
   * created and removed only after a successful close, and reset iterates the map to cancel
   * running statements.
   */
  private Map<String, Statement> statements = new ConcurrentHashMap<String, Statement>();
  /**
   * Guards the put in executeQuery and executeUpdate and the whole cancel-and-disconnect block in
   * reset, so no statement can be registered while reset is cancelling.
   */
  Object statementLock = new Object();

  /**
   * Set only by reset and read by executing threads when their statement fails. volatile makes the
   * change visible to those threads without taking a lock.
   */
  private volatile boolean ignoreErrors;

  /**
   * Set only at the end of reset. Once true, disconnect and reset return at once.
   */
  private boolean closed;

  /**
   * Defaults to true. The "autocommit" connection property or setAutoCommit can change it, and
   * connect applies it to each new connection.
   */
  private boolean autoCommit = true;

  /**
   * Sent to the driver as "loginTimeout". ExecutionTimeout becomes each statement's query timeout,
   * except on PostgreSQL.
   */
  private int connectionTimeout = 15; // seconds
  private int executionTimeout = 60; // seconds

  /**
   * Create a database connection using the given database URL.
   *
   * @param url the JDBC URL
   * @param connectionProperties properties including connection credentials such as user name and password.
   * @throws DatabaseException if a error occurs
   */
  @Override
  public void connect(final String url, final Properties connectionProperties) throws DatabaseException {
    // The URL is checked before anything else, so a blank URL fails even when a connection is
    // already open.
    if (url == null || url.trim().isEmpty()) {
      throw new DatabaseException(DatabaseException.noDatabaseUrl);
    }
    try {
      // When already connected the call does nothing, and the new properties are ignored.
      if (connection == null) {
        // loadDriver must run before buildConnectionProperties, because copySslSetting reads the
        // databaseType it sets.
        loadDriver(url);
        connection = DriverManager.getConnection(url, buildConnectionProperties(connectionProperties));
        // Applied after the connection opens, because autoCommit may just have been changed by the
        // "autocommit" property in buildConnectionProperties.
        connection.setAutoCommit(autoCommit);
      }
    } catch (final DatabaseException databaseException) {
      // Rethrown as is, so specific keys such as noPasswordProperty or unsupportedDatabaseType
      // reach the caller instead of openConnectionFailed.
      throw databaseException;
    } catch (final Exception e) {
      // The connection is non-null here only when setAutoCommit failed after opening. Closing and
      // clearing it lets a later connect call try again instead of being skipped by the null
      // check.
      if (connection != null) {
        try { connection.close(); } catch (final SQLException ignored) { }
        connection = null;
      }
      // Reached by ClassNotFoundException from loadDriver, SQLException from the driver, and
      // NumberFormatException from a non-numeric timeout property.
      throw new DatabaseException(DatabaseException.openConnectionFailed, e, new Object[]{e});
    }
  }

  private void loadDriver(final String url) throws ClassNotFoundException {
    // Lower-casing lets "JDBC:ORACLE:thin:..." match the same as "jdbc:oracle:thin:...".
    String lowerCaseUrl = url.toLowerCase();
    // Check the URL to determine the vendor so we know what driver to load.
    if (lowerCaseUrl.startsWith("jdbc:oracle:")) {
      databaseType = DatabaseType.ORACLE;
      Class.forName("oracle.jdbc.OracleDriver");
    } else if (lowerCaseUrl.startsWith("jdbc:sqlserver://")) {
      databaseType = DatabaseType.SQL_SERVER;
      Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
    } else if (lowerCaseUrl.startsWith("jdbc:postgresql:")) {
      databaseType = DatabaseType.POSTGRESQL;
      Class.forName("org.postgresql.Driver");
    } else {
      // The unsupportedDatabaseType key passes through connect unwrapped. databaseType keeps
      // whatever value it held before, which is null on the first attempt.
      throw new DatabaseException(DatabaseException.unsupportedDatabaseType, url);
    }
  }

  private Properties buildConnectionProperties(final Properties connectionProperties) throws DatabaseException {
    // Check the connection properties for user name and password.
    if (connectionProperties == null) {
      throw new DatabaseException(DatabaseException.noConnectionProperties);
    }
    // The order matters. applyOptions updates connectionTimeout before createDriverProperties
    // copies it into "loginTimeout".
    checkCredentials(connectionProperties);
    applyOptions(connectionProperties);
    return createDriverProperties(connectionProperties);
  }

  private void checkCredentials(final Properties connectionProperties) {
    // Only presence is tested with get, so an empty user name or password passes.
    if (connectionProperties.get("user") == null) {
      throw new DatabaseException(DatabaseException.noUserNameProperty);
    }
    if (connectionProperties.get("password") == null) {
      throw new DatabaseException(DatabaseException.noPasswordProperty);
    }
  }

  private void applyOptions(final Properties connectionProperties) {
    // Boolean.parseBoolean returns true only for "true" in any case, so "yes" or "1" turns
    // auto-commit off.
    if (connectionProperties.containsKey("autocommit")) {
      autoCommit = Boolean.parseBoolean(connectionProperties.getProperty(
          "autocommit"));
    }

    if (connectionProperties.containsKey("ConnectionTimeout")) {
      // Only the upper bound is enforced. "100000" becomes 65535, while "0" and negative numbers
      // are kept as parsed.
      connectionTimeout = Integer.parseInt(connectionProperties.getProperty("ConnectionTimeout"));
      if (connectionTimeout > 65535) {
        connectionTimeout = 65535;
      }
    }

    if (connectionProperties.containsKey("ExecutionTimeout")) {
      // The cap works as for ConnectionTimeout. The value applies to statements created after
      // connect, and applyTimeout can later replace it without a cap.
      executionTimeout = Integer.parseInt(connectionProperties.getProperty("ExecutionTimeout"));
      if (executionTimeout > 65535) {
        executionTimeout = 65535;
      }
    }
  }

  private Properties createDriverProperties(final Properties connectionProperties) {
    // A fresh Properties means only user, password, the SSL setting and loginTimeout reach the
    // driver. Keys such as "autocommit" or "ExecutionTimeout" are not passed on.
    Properties driverProperties = new Properties();
    driverProperties.setProperty("user",
                                 connectionProperties.getProperty("user"));
    driverProperties.setProperty("password",
                                 connectionProperties.getProperty("password"));
    copySslSetting(driverProperties, connectionProperties);
    driverProperties.setProperty("loginTimeout",
                                 Integer.toString(connectionTimeout));
    return driverProperties;
  }

  private void copySslSetting(final Properties driverProperties, final Properties connectionProperties) {
    if (connectionProperties.containsKey("ssl")) {
      // A non-String value under "ssl" fails this cast, and connect reports it as
      // openConnectionFailed.
      String ssl = (String) connectionProperties.get("ssl");
      // Only a value that parses as true has an effect. For SQL Server it becomes
      // "encrypt"="true", and for the other vendors the "ssl" value is copied unchanged.
      if (ssl != null && Boolean.parseBoolean(ssl)) {
        if (databaseType == DatabaseType.SQL_SERVER) {
          driverProperties.setProperty("encrypt","true");
        } else {
          driverProperties.setProperty("ssl", connectionProperties.getProperty("ssl"));
        }
      }
    }
  }

  /**
   * Returns whether the accessor is connected to the database.
   * @return boolean
   */
  @Override
  public boolean isConnected() {
    // Both this and isClosed are derived from the connection field alone. They are always
    // opposites and ignore the closed flag set by reset.
    return connection != null;
  }

  /**
   * Returns whether the database connection is closed.
   * @return boolean
   */
  @Override
  public boolean isClosed() {
    return connection == null;
  }

  /**
   * Disconnect the database connection.
   *
   * @throws DatabaseException if not connected or a error occurs
   */
  @Override
  public void disconnect() throws DatabaseException {
    // After reset this returns silently rather than throwing notConnected.
    if (closed) {
      return;
    }
    if (connection == null) {
      throw new DatabaseException(DatabaseException.notConnected);
    }
    try {
      connection.close();
      // The field is cleared only after close succeeds. If close throws, the connection stays set
      // and isConnected still reports true.
      connection = null;
    } catch (final Exception e) {
      throw new DatabaseException(DatabaseException.closeConnectionFailed, e, new Object[]{e});
    }
  }

  @Override
  public QueryResult execute(final String sql, final ExecutionOptions options) throws DatabaseException {
    if (sql == null) {
      throw new DatabaseException(DatabaseException.noSqlStatement);
    }
    // The trimmed text is what gets executed and classified, so leading whitespace cannot hide a
    // SELECT.
    String sqlTrim = sql.trim();
    if (sql.trim().isEmpty()) {
      throw new DatabaseException(DatabaseException.emptySqlStatement);
    }
    // The checks run in order: null text, blank text, no connection. Blank SQL is reported even
    // when not connected.
    if (connection == null) {
      throw new DatabaseException(DatabaseException.notConnected);
    }

    QueryResult result;
    try {
      if (isQuery(sqlTrim)) {
        result = executeQuery(sqlTrim, options);
      } else {
        result = executeUpdate(sqlTrim, options);
      }
    } catch (final DatabaseException databaseException) {
      throw databaseException;
    } catch (final Exception e) {
      // Exceptions from the driver or formatting that are not already DatabaseException get the
      // internalError key, with the original exception as the cause.
      throw new DatabaseException(DatabaseException.internalError, e);
    }
    return result;
  }

  private boolean isQuery(final String sql) {
    // "select * from t" is a query. "SELECT x INTO y FROM t" and the bare word "SELECT", which is
    // only 6 characters, are not, and any statement not starting with SELECT, such as one starting
    // with WITH, goes to executeUpdate.
    final String upcaseSql = sql.toUpperCase().trim();
    if (upcaseSql.length() > 6 &&
      upcaseSql.substring(0, 6).equals("SELECT") &&
      !(intoPattern.matcher(upcaseSql).find())) {
      return true;
    }
    return false;
  }

  // Execute method to run selects and return non count results
  private QueryResult executeQuery(final String sql, final ExecutionOptions options) throws DatabaseException {
    QueryResult result = new QueryResult();
    Statement statement = null;
    // A fresh UUID per call keeps concurrent executions from overwriting each other's entries in
    // statements.
    String statementId = newStatementId();
    ResultSet resultSet = null;

    try {
      // Get the SQL statement results
      try {
        // A scroll-insensitive, read-only result set can be repositioned after it has been walked,
        // which a forward-only result set does not allow.
        statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // Registered before executeQuery starts, so reset can cancel a long-running query through
        // this entry.
        synchronized (statementLock) {
          statements.put(statementId, statement);
        }
        // -1, the options' default, means no limit and no fetch size.
        if (options.getMaxRows() >= 0) {
          statement.setMaxRows(options.getMaxRows());
        }
        if (options.getFetchSize() >= 0) {
          statement.setFetchSize(options.getFetchSize());
        }
        // PostgreSQL statements get no query timeout from this class. Oracle and SQL Server get
        // executionTimeout seconds.
        if (databaseType != DatabaseType.POSTGRESQL) {
          statement.setQueryTimeout(executionTimeout);
        }
        resultSet = statement.executeQuery(sql);
      } catch (Exception e) {
        // Set after reset has cancelled the statement. The caller gets an empty QueryResult marked
        // complete, with no message, instead of an exception.
        if (ignoreErrors) {
          result.setComplete(true);
          return result;
        } else {
          throw new DatabaseException(DatabaseException.executeQueryFailed, e, new Object[]{e});
        }
      }

      // Format the result according to the output option
      DatabaseAccessor.OutputOption output = options.getOutputOption();
      // The QueryResult built above is replaced entirely by the formatters for the CSV, XML and
      // JSON options.
      switch (output) {
      case EXECUTE_ONLY:
        // The bytes read will be a dummy value
        result.setByteCount(190L);
        break;
      case READ_AND_DISCARD:
        // Count the rows and read the data
        int rowCount = countRows(resultSet);
        result.setMessage(rowCountMessage(rowCount));
        result.setByteCount(getDataSize(resultSet));
        result.setComplete(true);
        break;
      case SUMMARY:
        // Count the rows; the bytes read will be a dummy value
        rowCount = countRows(resultSet);
        result.setMessage(rowCountMessage(rowCount));
        result.setByteCount(190L);
        break;
      case CSV:
        result = toCsv(resultSet, false);
        break;
      case CSV_WITH_HEADER:
        result = toCsv(resultSet, true);
        break;
      case XML:
        result = toXml(resultSet, false);
        break;
      case XML_WITH_SUMMARY:
        result = toXml(resultSet, true);
        break;
      case JSON:
        result = toJson(resultSet, false);
        break;
      case JSON_WITH_SUMMARY:
        result = toJson(resultSet, true);
        break;
      // An output option not listed keeps the empty QueryResult created at the top.
      default:
        // Not one of the above, so don't return anything
      }
    } catch (final DatabaseException databaseException) {
      throw databaseException;
    } catch (Exception e) {
      throw new DatabaseException(DatabaseException.executeQueryFailed, e, new Object[]{e});
    } finally {
      // A result set close failure is held back so that the statement is still closed and
      // unregistered. If the statement close also fails, that exception is thrown instead and the
      // held one is dropped.
      DatabaseException resultSetCloseFailure = null;
      if (resultSet != null) {
        try {
          resultSet.close();
        } catch (SQLException e) {
          resultSetCloseFailure = new DatabaseException(DatabaseException.resultSetCloseFailed, e, new Object[]{e});
        }
      }
      if (statement != null) {
        try {
          statement.close();
          // The entry is removed only after close succeeds. A failed close leaves it in
          // statements, where reset will later try to cancel it.
          statements.remove(statementId);
        } catch (Exception e) {
          throw new DatabaseException(DatabaseException.executeQueryCloseFailed, e, new Object[]{e});
        }
      }
      if (resultSetCloseFailure != null) {
        throw resultSetCloseFailure;
      }
    }

    return result;
  }

  private int countRows(final ResultSet resultSet) throws DatabaseException {
    // Uses the vendor-specific reader, so row counting follows the same rules as the formatters.
    ResultSetReader handler = createResultHandler(resultSet);
    return handler.getRowCount();
  }

  @SuppressWarnings("deprecation")
  private ResultSetReader createResultHandler(ResultSet rs) {
    switch (databaseType) {
    case ORACLE:
      return new OracleResultSetReader(rs, connection);
    case SQL_SERVER:
      return new SqlServerResultSetReader(rs);
    case POSTGRESQL:
      return new ResultSetReader(rs);
    default:
    }
    // Other databases should not reach this point, or an exception is thrown earlier.
    throw new DatabaseException(DatabaseException.unsupportedDatabaseType);
  }

  private long getDataSize(final ResultSet resultSet) throws DatabaseException {
    // The reader must iterate the whole result set first, because getByteCount reports what that
    // pass read.
    ResultSetReader handler = createResultHandler(resultSet);
    handler.iterateResultSet();
    return handler.getByteCount();
  }

  private QueryResult toCsv(final ResultSet resultSet, boolean includeHeader) throws DatabaseException {
    QueryResult result = new QueryResult();
    CsvFormatter csvFormatter = null;

    try {
      StringWriter writer = new StringWriter();
      csvFormatter = new CsvFormatter(writer);

      ResultSetReader dataReader = createResultHandler(resultSet);
      if (includeHeader) {
        // The header row is written before the data, with column names from the same reader.
        csvFormatter.writeRow(dataReader.getColumnNames());
      }
      csvFormatter.writeAll(dataReader.readRows());
      // Flushed before the StringWriter is read, so buffered rows are not lost from the message.
      csvFormatter.flush();

      result.setMessage(writer.toString());
      result.setByteCount(dataReader.getByteCount());
      // Every row of the result set has been read.
      result.setComplete(true);
    } catch (Exception e) {
      throw new DatabaseException(DatabaseException.convertToCsvFailed, e, new Object[]{e});
    } finally {
      if (csvFormatter != null) {
        // Closed in finally, so the formatter is released even when reading the rows throws.
        csvFormatter.close();
      }
    }

    return result;
  }

  private QueryResult toXml(final ResultSet rs, final boolean includeSummary) throws DatabaseException {
    QueryResult result = new QueryResult();
    int columnCount = 0;
    int rowCount = 0;

    try {
      ResultSetReader dataReader = createResultHandler(rs);
      // Counts are taken up front because rowCount bounds the data loop below, and columnCount
      // bounds both the column metadata and the per-row loops.
      columnCount = dataReader.getColumnCount();
      rowCount = dataReader.getRowCount();

      StringWriter writer = new StringWriter();
      XMLStreamWriter xmlWriter = XmlUtilities.getXMLStreamWriter(writer);

      xmlWriter.writeStartElement("Output");
      xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);
      xmlWriter.writeStartElement("Results");
      xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);
      xmlWriter.writeStartElement("Result");
      xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);

      // The summary is a sibling of Data inside the outer Result. Its own Result child holds the
      // row count as an attribute and the localized count message as text.
      if (includeSummary) {
          xmlWriter.writeStartElement("Summary");
          xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);
          xmlWriter.writeStartElement("Result");
          String rowCountString = Integer.toString(rowCount);
          xmlWriter.writeAttribute("rowCount", rowCountString);
          xmlWriter.writeCharacters(rowCountMessage(rowCount));
          xmlWriter.writeEndElement();
          xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);

          xmlWriter.writeStartElement("Columns");
          xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);
          // Metadata indexes are 1-based, so this loop runs from 1 to columnCount. size is the
          // column precision.
          ResultSetMetaData rsmd = rs.getMetaData();
          for (int i = 1; i <= columnCount; i++) {
            xmlWriter.writeStartElement("Column");
            xmlWriter.writeAttribute("name", rsmd.getColumnName(i));
            xmlWriter.writeAttribute("type", rsmd.getColumnTypeName(i));
            xmlWriter.writeAttribute("size", Integer.toString(rsmd.getPrecision(i)));
            xmlWriter.writeEndElement();
            xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);
          }
          xmlWriter.writeEndElement();
          xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);
          xmlWriter.writeEndElement();
          xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);
      }

      xmlWriter.writeStartElement("Data");
      xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);
      List<String[]> rows = dataReader.readRows();
      // The loop is bounded by the getRowCount value and indexes into the readRows list. For 2
      // rows of 3 columns it writes 2 Row elements with 3 Column elements each.
      for (int rowNumber = 0; rowNumber < rowCount; rowNumber++) {
        String[] data = rows.get(rowNumber);
        xmlWriter.writeStartElement("Row");
        xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);
        for (int columnNumber = 0; columnNumber < columnCount; columnNumber++) {
          xmlWriter.writeStartElement("Column");
          // A SQL NULL becomes an empty value plus isNull="true", so it can be told apart from an
          // empty string, which has no isNull attribute.
          if (data[columnNumber] == null) {
            xmlWriter.writeAttribute("value", "");
            xmlWriter.writeAttribute("isNull", "true");
          } else {
            xmlWriter.writeAttribute("value", data[columnNumber]);
          }
          xmlWriter.writeEndElement();
          xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);
        }
        xmlWriter.writeEndElement();
        xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);
      }
      // The four end elements close Data, the outer Result, Results and Output, in that order.
      xmlWriter.writeEndElement();
      xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);

      xmlWriter.writeEndElement();
      xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);

      xmlWriter.writeEndElement();
      xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);

      xmlWriter.writeEndElement();
      xmlWriter.writeCharacters(DatabaseAccessorConstants.LINE_SEPARATOR);

      // Flushing before close and before reading the StringWriter makes sure the whole document is
      // in the message.
      xmlWriter.flush();
      xmlWriter.close();

      result.setMessage(writer.toString());
      result.setByteCount(dataReader.getByteCount());
      // Every row of the result set has been read.
      result.setComplete(true);
    } catch (Exception e) {
      throw new DatabaseException(DatabaseException.convertToXmlFailed, e, new Object[]{e});
    }
    return result;
  }

  // Output format:
  //{
  //  "output": {
  //    "results": [
  //                {
  //                 "summary": {
  //                         "result": { "rowCount": 4, "message": "<row count message>"},
  //                         "columns": [
  //                                    { "name": "Column1Name",
  //                                      "type": "VARCHAR",
  //                                      "size": 50 }
  //                                    ]
  //                         },
  //                 "data": [
  //                         ["Row1Col1", "Row1Col2", "Row1Col3"],
  //                         ["Row2Col1", "Row2Col2", "Row2Col3"]
  //                         ]
  //                 }
  //                 ]
  //    }
  //  }
  private QueryResult toJson(final ResultSet rs, final boolean includeSummary) throws DatabaseException {
    QueryResult result = new QueryResult();
    int columnCount = 0;
    int rowCount = 0;

    try {
      ResultSetReader dataReader = createResultHandler(rs);

      JsonWriter jsonWriter = new StringJsonWriter().startObject();

      JSONObject summaryObject = new JSONObject();
      // rowCount and columnCount are read only for the summary. Without it, the output holds just
      // the data array.
      if (includeSummary) {
        rowCount = dataReader.getRowCount();
        JSONObject result1 = new JSONObject();
        result1.put("rowCount", rowCount);
        result1.put("message", rowCountMessage(rowCount));

        ResultSetMetaData rsmd = rs.getMetaData();
        JSONArray columnsArray = new JSONArray();
        columnCount = dataReader.getColumnCount();
        for (int i = 1; i <= columnCount; i++) {
          JSONObject columnObject = new JSONObject();
          columnObject.put("name", rsmd.getColumnName(i));
          columnObject.put("type", rsmd.getColumnTypeName(i));
          columnObject.put("size", rsmd.getPrecision(i));
          // Metadata column i is 1-based, while the JSON array is 0-based, so column 1 goes to
          // index 0.
          columnsArray.put(i-1, columnObject);
        }

        summaryObject.put("result", result1);
        summaryObject.put("columns", columnsArray);
      }

      List<String[]> rows = dataReader.readRows();
      JSONArray dataArray = new JSONArray();
      for (int i = 0; i < rows.size(); i++) {
        String[] data = rows.get(i);
        // Each row becomes one JSON array of its column strings, in column order.
        JSONArray rowArray = new JSONArray(data);
        dataArray.put(i, rowArray);
      }

      JSONObject resultObject = new JSONObject();
      if (includeSummary) {
        resultObject.put("summary", summaryObject);
      }
      resultObject.put("data", dataArray);

      JSONArray resultsArray = new JSONArray();
      // results always holds exactly one element, the object for this query.
      resultsArray.put(0, resultObject);
      JSONObject outputObject = new JSONObject();
      outputObject.put("results", resultsArray);

      // outputObject is written as the value of the single "output" key, completing the structure
      // shown in the comment above.
      jsonWriter.key("output");
      jsonWriter.value(outputObject);
      jsonWriter.endObject();

      result.setMessage(jsonWriter.toString());
      result.setByteCount(dataReader.getByteCount());
      // Every row of the result set has been read.
      result.setComplete(true);
    } catch (Exception e) {
      throw new DatabaseException(DatabaseException.convertToJsonFailed, e, new Object[]{e});
    }
    return result;
  }

  protected String rowsToJson(final List<String[]> rows) throws JSONException {
    String result = null;
    // A null or empty list returns null rather than "[]", so callers must handle null.
    if (rows != null && rows.size() > 0) {
      JSONArray dataArray = new JSONArray();
      for (int i = 0; i < rows.size(); i++) {
        dataArray.put(i, rowToJson(rows.get(i)));
      }
      result = dataArray.toString();
    }
    return result;
  }

  protected String rowToJson(final String[] row) throws JSONException {
    String result = null;
    // A null or zero-length row returns null rather than "[]".
    if (row != null && row.length > 0) {
      JSONArray rowArray = new JSONArray(row);
      result = rowArray.toString();
    }
    return result;
  }

  private QueryResult executeUpdate(final String sql, final ExecutionOptions options) throws DatabaseException {
    QueryResult result = new QueryResult();
    Statement statement = null;
    String statementId = newStatementId();
    int count = 0;

    try {
      try {
        statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        synchronized (statementLock) {
          statements.put(statementId, statement);
        }
        // -1, the options' default, means no limit and no fetch size.
        if (options.getMaxRows() >= 0) {
          statement.setMaxRows(options.getMaxRows());
        }
        if (options.getFetchSize() >= 0) {
          statement.setFetchSize(options.getFetchSize());
        }
        if (databaseType != DatabaseType.POSTGRESQL) {
          statement.setQueryTimeout(executionTimeout);
        }
        // The returned value is the driver's update count, which updateMessage turns into the
        // message.
        count = statement.executeUpdate(sql);
      } catch (Exception e) {
        // As in executeQuery, a failure after reset yields an empty complete result with no
        // message.
        if (ignoreErrors) {
          result.setComplete(true);
          return result;
        } else {
          throw new DatabaseException(DatabaseException.executeUpdateFailed, e, new Object[]{e});
        }
      }

      result.setByteCount(4L);

      // With EXECUTE_ONLY the result has a byte count but no message.
      if (options.getOutputOption() != OutputOption.EXECUTE_ONLY) {
        String message = updateMessage(sql, count);
        result.setMessage(message);
      }
    } catch (Exception e) {
      throw new DatabaseException(DatabaseException.executeUpdateFailed, e, new Object[]{e});
    } finally {
      if (statement != null) {
        try {
          statement.close();
          // The entry is removed only after a successful close, matching executeQuery.
          statements.remove(statementId);
        } catch (Exception e) {
          throw new DatabaseException(DatabaseException.executeUpdateCloseFailed, e, new Object[]{e});
        }
      }
    }
    return result;
  }

  private String updateMessage(final String sql, final int count) {
    String message = "";
    // For example, "DELETE FROM t" with count 3 gets the row-count message, while "CREATE TABLE t
    // (a int)" gets ExecuteSuccess0 with the count as its argument.
    if (isDataModifying(sql)) {
      message = rowCountMessage(count);
    } else {
      message = Localizer.getLocalizedString("DatabaseAction",
                                             "DatabaseAction.SQLStatement.ExecuteSuccess0",
                                             count);
    }
    return message;
  }

  /**
   * Returns true if the statement's count is reported as a row count:
   * INSERT, UPDATE, DELETE, or SELECT without INTO.
   *
   * @param sql Statement to check.
   * @return boolean
   */
  private boolean isDataModifying(final String sql) {
    int length = sql.length();
    // Looks at the first 6 characters, or the whole text if shorter. "DROP" is 4 characters,
    // compared whole, and matches none of the keywords.
    String substring = sql.substring(0, length >= 6 ? 6 : length);
    return
      substring.equalsIgnoreCase("INSERT") ||
      substring.equalsIgnoreCase("UPDATE") ||
      substring.equalsIgnoreCase("DELETE") ||
      (substring.equalsIgnoreCase("SELECT") && !(intoPattern.matcher(sql.toUpperCase()).find()));
  }

  private String rowCountMessage(final int count) {
    String message = "";
    // The singular key is used only for exactly 1. Counts of 0, 2 or more use ExecuteSuccess2.
    if (count == 1) {
      message = Localizer.getLocalizedString("DatabaseAction",
                                             "DatabaseAction.SQLStatement.ExecuteSuccess1",
                                             count);
    } else {
      message = Localizer.getLocalizedString("DatabaseAction",
                                             "DatabaseAction.SQLStatement.ExecuteSuccess2",
                                             count);
    }
    return message;
  }

  @Override
  public synchronized void reset() {
    if (ignoreErrors || closed) {
      return;
    }
    if (isClosed()) {
      return;
    }
    // Set before cancelling, so executions that fail because of the cancel return an empty result
    // instead of throwing.
    ignoreErrors = true;
    synchronized (statementLock) {
      if (statements.size() > 0) {
        Iterator<Entry<String, Statement>> iterator = statements.entrySet().iterator();
        while (iterator.hasNext()) {
          try {
            // Each cancel failure is swallowed, so one bad statement does not stop the others from
            // being cancelled.
            iterator.next().getValue().cancel();
          } catch (Throwable e) {
          }
        }
      }
      // Runs inside the lock, so no new statement is registered between the cancels and the close.
      // isClosed was checked above, so disconnect will not throw notConnected here.
      disconnect();
    }
    // If disconnect throws, this line is skipped and closed stays false, but ignoreErrors is
    // already true, so reset still will not run again.
    closed = true;
  }


  private String newStatementId() {
    return UUID.randomUUID().toString();
  }

  @Override
  public boolean setAutoCommit(final boolean autoCommit) throws DatabaseException {
    // When not connected the method returns false without storing the flag, so the next connect
    // still uses the earlier value.
    if (connection != null) {
      this.autoCommit = autoCommit;
      try {
        connection.setAutoCommit(this.autoCommit);
        return true;
      } catch (SQLException e) {
        throw new DatabaseException(DatabaseException.setAutoCommitFailed, e);
      }
    }
    return false;
  }

  @Override
  public boolean applyTimeout(final int timeout) {
    if (connection != null) {
      // The value is stored without the 65535 cap that the ExecutionTimeout property gets. It
      // affects only statements created after this call and is ignored on PostgreSQL.
      executionTimeout = timeout;
      return true;
    }
    return false;
  }

}
