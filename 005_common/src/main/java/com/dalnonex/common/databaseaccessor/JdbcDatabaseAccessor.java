/*
 * Wraps one JDBC connection to an Oracle, SQL Server or PostgreSQL database, runs SQL text on it,
 * and turns every result the statement produces into a QueryResult as plain messages, CSV, XML or
 * JSON. connect picks the dialect from the URL prefix, loads its driver and builds driver
 * properties from the caller's options. executeQuery then opens a scrollable read-only statement,
 * runs the SQL and hands the statement to the converter chosen by the requested OutputFormat. The
 * converters walk the JDBC result chain, read each result set through a dialect-specific
 * ResultSetReader made by createReader, and add up a byte total that ends up in the result.
 * Running statements are kept in a shared map so that reset, called from another thread, can
 * cancel them, close the connection and make the interrupted execution return a truncated result
 * instead of an error.
 */
package com.dalnonex.common.databaseaccessor;

import com.dalnonex.common.json.JSONObject;
import com.dalnonex.common.json.JsonArray;
import com.dalnonex.common.json.JsonStringer;
import com.dalnonex.common.json.JsonWriter;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.stream.XMLStreamWriter;

/**
 * Instance state is the open connection, the detected dialect and the option values read by
 * connect; the no-argument constructor leaves all of these at their defaults until connect runs.
 */
public class JdbcDatabaseAccessor implements DatabaseConnection
{
    /**
     * Dialect recorded by loadDriver from the URL prefix; it later decides the driver SSL
     * property, whether a query timeout is set and which ResultSetReader class reads results.
     */
    private static enum DatabaseType {ORACLE, SQL_SERVER, POSTGRESQL};
    
    /**
     * Null until connect has run loadDriver; a reconnect after disconnect runs loadDriver again
     * and overwrites it.
     */
    private DatabaseType databaseType;
    /**
     * The single open connection; null before connect and after disconnect or reset, which is
     * exactly what isConnected and isClosed test.
     */
    private Connection connection;
    /**
     * Statements currently executing, so reset can cancel them from another thread; executeQuery
     * removes each entry after closing its statement.
     */
    private Map<String, Statement> statements = new ConcurrentHashMap<String, Statement>();
    /**
     * Held while executeQuery registers a statement and while reset cancels all registered
     * statements and disconnects, so no statement is added partway through a reset.
     */
    Object statementsLock = new Object();
    /**
     * Set only by reset and read by the executing thread inside executeQuery; volatile so that
     * thread sees the flag once its statement fails from the cancel.
     */
    private volatile boolean cancelled;
    /**
     * Set at the end of reset; afterwards reset and disconnect return without doing anything.
     */
    private boolean closed;
    
    /**
     * Applied to the connection right after it opens; replaced by the autocommit option in
     * readOptions or by setAutoCommit.
     */
    private boolean autoCommit = true;
    /**
     * Passed to the driver as loginTimeout; the ConnectionTimeout option replaces it, capped at
     * 65535.
     */
    private int connectionTimeout = 15;
    /**
     * Seconds handed to Statement.setQueryTimeout on each execution except on PostgreSQL; set by
     * the ExecutionTimeout option or by applyTimeout.
     */
    private int executionTimeout = 60;

    //*********************************************************************************************************************************************
    public JdbcDatabaseAccessor()
    {
    }

    //*********************************************************************************************************************************************
    @Override
    public void connect(String url, Properties props) throws DatabaseException
    {
        // A blank URL such as "   " is refused before any driver is loaded, so loadDriver always
        // gets a non-empty string.
        if (url == null || url.trim().isEmpty())
            throw new DatabaseException("CommonException.DatabaseAccessor.NoDatabaseURL");

        try
        {
            // A second call while connected does nothing: the new URL and properties are ignored
            // and the existing connection stays.
            if (connection == null)
            {
                // Must run before buildConnectionProperties, because the SSL mapping reads
                // databaseType, which this call sets.
                this.loadDriver(url);
                // buildConnectionProperties checks user and password and reads the option values
                // before DriverManager sees anything; a missing user throws a DatabaseException
                // that the first catch passes on unchanged.
                connection = DriverManager.getConnection(url, buildConnectionProperties(props));                 
                // Uses the autoCommit value just updated by readOptions, so the autocommit option
                // takes effect on the new connection.
                connection.setAutoCommit(autoCommit);
            }
        }
        catch (DatabaseException ex)
        {
            // Validation and unsupported-URL errors keep their own message keys instead of being
            // wrapped as an open-connection error.
            throw ex;
        }
        catch (Exception ex)
        {
            // The connection is only non-null here when getConnection succeeded and setAutoCommit
            // then failed; closing it and clearing the field lets a later connect start over.
            if (connection != null)
            {
                try { connection.close(); } catch (Throwable ignored) { }
                connection = null;
            }
            // Covers a driver class missing from the classpath, a NumberFormatException from a
            // malformed timeout option and any driver connection failure.
            throw new DatabaseException("CommonException.DatabaseAccessor.OpenConnectionException", ex);
        }
    }

    //*********************************************************************************************************************************************
    private void loadDriver(String url) throws ClassNotFoundException
    {
        String urlLowerCase = url.toLowerCase();         
        if (urlLowerCase.startsWith("jdbc:oracle:")) 
        { 
            // The dialect is stored before the driver class is loaded, so it is set even when
            // Class.forName then fails.
            databaseType = DatabaseType.ORACLE;
            Class.forName("oracle.jdbc.OracleDriver"); 
        }
        else if (urlLowerCase.startsWith("jdbc:sqlserver://")) 
        { 
            databaseType = DatabaseType.SQL_SERVER;
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver"); 
        }
        else if (urlLowerCase.startsWith("jdbc:postgresql:"))
        { 
            databaseType = DatabaseType.POSTGRESQL;
            Class.forName("org.postgresql.Driver"); 
        }
        else
            throw new DatabaseException("CommonException.DatabaseAccessor.UnsupportedDatabaseException", url);
   }

    //*********************************************************************************************************************************************
    private Properties buildConnectionProperties(Properties props) throws DatabaseException
    {   
        // A null Properties is refused outright because user and password are both required.
        if (props == null)
            throw new DatabaseException("CommonException.DatabaseAccessor.NoConnectionProperties");

        // The steps run in order: credentials first, then the options update the timeout and
        // autocommit fields, and only then are driver properties built, since loginTimeout comes
        // from the updated connectionTimeout.
        validateCredentials(props); 
        readOptions(props); 
        return buildDriverProperties(props); 
    }

    //*********************************************************************************************************************************************
    private void validateCredentials(Properties props)
    {
        // Uses get, so only keys set directly in this Properties object count, not ones supplied
        // through its defaults.
        if (props.get("user") == null)
            throw new DatabaseException("CommonException.DatabaseAccessor.NoDatabaseUserNameProperty");

        if (props.get("password") == null)
            throw new DatabaseException("CommonException.DatabaseAccessor.NoDatabasePasswordProperty");
    }

    //*********************************************************************************************************************************************
    private void readOptions(Properties props)
    {   
        // Keys are matched case-sensitively: "autocommit" is lower case while the timeout keys are
        // capitalised. Boolean.parseBoolean turns anything other than a case-insensitive "true"
        // into false.
        if (props.containsKey("autocommit"))
            autoCommit = Boolean.parseBoolean(props.getProperty("autocommit"));

        if (props.containsKey("ConnectionTimeout"))
        {
            // A non-numeric value throws NumberFormatException, which connect wraps as an
            // open-connection error. Only the upper bound is capped: 100000 becomes 65535.
            connectionTimeout = Integer.parseInt(props.getProperty("ConnectionTimeout"));  
            if (connectionTimeout > 65535)
                connectionTimeout = 65535;
        }

        if (props.containsKey("ExecutionTimeout"))
        {
            // Same parsing and cap as the connection timeout; the value applies to every later
            // executeQuery.
            executionTimeout = Integer.parseInt(props.getProperty("ExecutionTimeout"));  
            if (executionTimeout > 65535)
                executionTimeout = 65535;
        }
    }

    //*********************************************************************************************************************************************
    private Properties buildDriverProperties(Properties props)
    {        
        // A fresh Properties goes to the driver, so only user, password, the SSL setting and
        // loginTimeout reach it, not the caller's other options.
        Properties connectionProps = new Properties();
        connectionProps.setProperty("user", props.getProperty("user")); 
        connectionProps.setProperty("password", props.getProperty("password")); 
        copySslSetting(connectionProps, props);
        // With the default timeout the driver gets loginTimeout "15".
        connectionProps.setProperty("loginTimeout", Integer.toString(connectionTimeout)); 

        return connectionProps;
    }

    //*********************************************************************************************************************************************
    private void copySslSetting(Properties connectionProps, Properties props)
    {
        if (props.containsKey("ssl"))
        {
            // The value is cast to String, so a non-String entry throws ClassCastException, which
            // connect wraps.
            String ssl = (String) props.get("ssl");
            // Only a true value adds anything; "false" or any other text leaves SSL settings out
            // of the driver properties entirely.
            if (ssl != null && Boolean.parseBoolean(ssl))
            {
                // SQL Server gets the property encrypt, while Oracle and PostgreSQL get the
                // caller's ssl text copied as is, so "TRUE" stays "TRUE".
                if (databaseType == DatabaseType.SQL_SERVER)
                    connectionProps.setProperty("encrypt", "true");
                else
                    connectionProps.setProperty("ssl", props.getProperty("ssl"));
            }
        }
    }

    //*********************************************************************************************************************************************
    @Override
    public boolean isConnected()
    { 
        // Both isConnected and isClosed look only at this field, not at the driver's own closed
        // state.
        return connection != null; 
    }

    //*********************************************************************************************************************************************
    @Override
    public boolean isClosed() 
    { 
        return connection == null; 
    }
    
    //*********************************************************************************************************************************************
    @Override
    public void disconnect() throws DatabaseException
    {
    	// After reset has closed the connection, this returns quietly instead of reporting that no
    	// connection exists.
    	if (this.closed)
    		return;
    	
        // Without a prior reset, a second call throws, since the first has set connection to null.
        if(connection == null)
            throw new DatabaseException("CommonException.DatabaseAccessor.DatabaseNotConnected");

        try
        {
            connection.close();
            // The field is cleared only after close succeeds; if close throws, the connection
            // object is kept.
            connection = null;
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.CloseConnectionException", ex);
        }
    }

    //*********************************************************************************************************************************************
    @Override
    public QueryResult executeQuery(String sql, QueryOptions options) throws DatabaseException
    {
        // Null and blank SQL get separate message keys; trimming also strips surrounding
        // whitespace from the text sent to the driver.
        if (sql == null)
            throw new DatabaseException("CommonException.DatabaseAccessor.NoSQLStatement");

        sql = sql.trim();
        if (sql.isEmpty())
            throw new DatabaseException("CommonException.DatabaseAccessor.EmptySQLStatement");

        if (connection == null)
            throw new DatabaseException("CommonException.DatabaseAccessor.DatabaseNotConnected");

        QueryResult queryResult = null;
        Statement statement = null;
        // The id is the map key that the finally block uses to remove this statement again.
        String statementId = newStatementId(); 
        try
        {
            try
            {
                // The scrollable type allows moving back and forth within a result set;
                // writeXmlResult, for one, asks its reader for the row count before reading all
                // rows.
                statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                synchronized(statementsLock)
                {
                    // Registered before execution starts so that a reset arriving during execute
                    // can find and cancel it.
                    statements.put(statementId, statement); 
                }
                // Limits the rows each result set returns, per the caller's options; a max field
                // size of 0 removes the per-column size limit.
                statement.setMaxRows(options.getMaxRows()); 
                statement.setMaxFieldSize(0); 

                if (supportsQueryTimeout()) // no query timeout on PostgreSQL connections
                    statement.setQueryTimeout(executionTimeout); 
                // Only the driver execution is timed: start and end times bracket execute, not the
                // conversion that follows.
                long startTime = System.nanoTime();
                boolean result = statement.execute(sql);  
                long endTime = System.nanoTime();

                // Conversion reads every result while the statement is still open; the statement
                // is closed only in finally.
                queryResult = convertResults(statement, result, options); 
                long endConvertTime = System.nanoTime();

                // The converters store their byte totals through setColumnsRead; this copies that
                // total into bytesRead as well.
                queryResult.setBytesRead(queryResult.getColumnsRead());
                queryResult.setStartTime(startTime);
                queryResult.setEndTime(endTime);
            }
            catch (Exception ex)
            {
              	// Once reset has set cancelled, any failure here, including the one caused by the
              	// cancel, becomes a truncated result instead of an error; an empty QueryResult is
              	// used if conversion had not produced one yet.
              	if (cancelled)
               	{
               		if (queryResult == null)
               			queryResult = new QueryResult(); 
               		queryResult.setTruncated(true); 
             	}
               	else
               	{
               		// Otherwise a DatabaseException from the converters keeps its key, and
               		// anything else is wrapped as an execute error.
               		if (ex instanceof DatabaseException)
               			throw ex;
               		throw new DatabaseException("CommonException.DatabaseAccessor.ExecuteException", ex); 
               	}
            }
        }
        catch (DatabaseException ex)
        {
        	throw ex;
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.InternalError1", ex);
        }
        finally
        {
            // The statement is closed on every path: success, cancel or error. A close failure
            // throws from finally, replacing the return value or any exception already in flight.
            if (statement != null)
            {
                try
                {
                    statement.close(); 
                    statements.remove(statementId); 
                }
                catch (Exception ex)
                {
                    throw new DatabaseException("CommonException.DatabaseAccessor.ExecuteCloseException", ex);
                }
            }            
        }
       
        // After a cancel this can be a truncated, otherwise empty result.
        return queryResult;
    }

    //*********************************************************************************************************************************************
    private boolean supportsQueryTimeout()
    {
        // Oracle and SQL Server statements get the execution timeout; PostgreSQL ones do not.
        return databaseType != DatabaseType.POSTGRESQL;
    }

    //*********************************************************************************************************************************************
    private QueryResult convertResults(Statement statement, boolean resultFetched, QueryOptions options) throws DatabaseException
    {   
        QueryResult result = null;

        try
        {
            // Formats come in pairs that share a converter and differ only in its boolean flag;
            // for example, CSV and CSV_WITH_HEADER both call convertCsvResult.
            OutputFormat outputFormat = options.getOutputFormat();
            switch (outputFormat)
            {
                case EXECUTE_ONLY:
                    result = convertExecuteOnlyResult(statement);
                    break;

                case READ_AND_DISCARD:
                    // READ_AND_DISCARD reads every row to measure its size but keeps only the
                    // messages, while SUMMARY below skips reading rows.
                    result = convertSummaryResult(statement, false);
                    break;

                case SUMMARY:
                    result = convertSummaryResult(statement, true); 
                    break;

                case CSV:
                    result = convertCsvResult(statement, false); 
                    break;

                case CSV_WITH_HEADER:
                    result = convertCsvResult(statement, true); 
                    break;

                case XML:
                    result = convertXmlResult(statement, false); 
                    break;

                case XML_WITH_SUMMARY:
                    result = convertXmlResult(statement, true); 
                    break;

                case JSON:
                    result = convertJsonResult(statement, false); 
                    break;

                case JSON_WITH_SUMMARY:
                    result = convertJsonResult(statement, true); 
                    break;

                default:
                    break;
            }
        }
        catch (DatabaseException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.ConvertResultsException", ex);
        }

        return result;
    }

    //*********************************************************************************************************************************************
    private QueryResult convertExecuteOnlyResult(Statement statement) throws DatabaseException
    {
        QueryResult result = null;
        long totalBytes = 0;
        ResultSet resultSet = null;
        try
        {   
            // Walks the whole result chain without reading any rows, adding a fixed 4 for each
            // update count and 190 for each result set. The loop continues while getMoreResults
            // reports another result set or getUpdateCount is not -1, which by JDBC means results
            // remain; one result set followed by one update count gives 190 + 4 = 194.
            do
            {
                resultSet = statement.getResultSet();
                if (resultSet == null)
                    totalBytes += 4L;
                else
                    totalBytes += 190L;
            }
            while (statement.getMoreResults() || statement.getUpdateCount() != -1); 

            result = new QueryResult();
            // The byte total goes into the columnsRead slot, which executeQuery then copies into
            // bytesRead.
            result.setColumnsRead(totalBytes); 
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.ConvertResultsForExecuteOnlyException", ex);
        }
        finally
        {
            // Only the last result set fetched is still referenced here; by JDBC, getMoreResults
            // closes the current result set as it advances.
            if (resultSet != null)
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException ex)
                {
                    throw new DatabaseException("CommonException.DatabaseAccessor.ResultSetCloseException", ex);
                }
            }
        }

        return result;
    }

    //*********************************************************************************************************************************************
    // Output : one message per result (row count or update count), separated by line separators.
    // When summaryOnly is false, each result set is read through to measure its size.
    private QueryResult convertSummaryResult(Statement statement, boolean summaryOnly) throws DatabaseException
    {
        QueryResult result = null;
        StringBuilder message = new StringBuilder();  
        long totalBytes = 0; 
        ResultSet resultSet = null;
        try
        {               
            do
            {
                // The separator goes before every message but the first, so two results give the
                // first message, LINE_SEPARATOR, then the second message, with no trailing
                // separator.
                if (message.length() > 0)
                    message.append(DbConstants.LINE_SEPARATOR); 
                
                resultSet = statement.getResultSet();
                if (resultSet == null)
                {
                    // An update count of 5 yields the ExecuteSuccess2 row-count message; a
                    // negative count yields the ExecuteSuccess0 text from getSummaryMessage.
                    message.append(getSummaryMessage(statement.getUpdateCount())); 
                    totalBytes += 4L; 
                }
                else
                {
                    // The row count is taken first, through a reader of its own, before any size
                    // measurement reads the rows.
                    message.append(getRowCountMessage(getRowCount(resultSet))); 
                   
                    // With SUMMARY the size is a fixed 190 per result set; with READ_AND_DISCARD
                    // it is whatever the reader counted while iterating.
                    if (summaryOnly)
                        totalBytes += 190L;
                    else 
                        totalBytes += measureResultSize(resultSet);  
                }          
            }
            while (statement.getMoreResults() || statement.getUpdateCount() != -1); 

            result = new QueryResult();
            result.setOutput(message.toString());
            result.setColumnsRead(totalBytes); 
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.ConvertResultsForSummaryException", ex);
        }
        finally
        {
            if (resultSet != null)
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException ex)
                {
                    throw new DatabaseException("CommonException.DatabaseAccessor.ResultSetCloseException", ex);
                }
            }
        }

        return result;
    }

    //*********************************************************************************************************************************************
    private QueryResult convertCsvResult(Statement statement, boolean writeHeader) throws DatabaseException
    { 
        QueryResult result = null;
        ResultSet resultSet = null; 
        try
        {     
            // Only the first result is converted, and it is expected to be a result set.
            resultSet = statement.getResultSet();
            result = convertToCsv(resultSet, writeHeader); 
            
            // The CSV output holds a single table, so any further result set or update count fails
            // the call after the first result has been converted, and that text is not returned.
            if (statement.getMoreResults() || statement.getUpdateCount() != -1)
                throw new DatabaseException("CommonException.DatabaseAccessor.CSVForMultipleResultsException"); 
        }
        catch (DatabaseException ex)
        {
            throw ex; 
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.ConvertResultsForCSVException", ex);
        }
        finally
        {
            if (resultSet != null)
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException ex)
                {
                    throw new DatabaseException("CommonException.DatabaseAccessor.ResultSetCloseException", ex);
                }
            }
        }

        return result;
    }
     
    //*********************************************************************************************************************************************
    // Output       : <Output> <Results> RESULT* </Results> </Output>
    // RESULT       : <Result> [SUMMARY_NODE] DATA </Result>      (SUMMARY_NODE only when hasSummary == true)
    // SUMMARY_NODE : <Summary> <Result rowCount="n">message</Result> <Columns> COLUMN_NODE* </Columns> </Summary>
    // COLUMN_NODE  : <Column name="name" type="type" size="size"/>
    // DATA         : <Data> ROW* </Data>
    // ROW          : <Row> <Column value="value" [isNull="true"]/>* </Row>
    // An update count gives : <Result> <Summary> <Result [rowCount="n"]>message</Result> </Summary> </Result>
    private QueryResult convertXmlResult(Statement statement, boolean hasSummary) throws DatabaseException
    {
        QueryResult result = null;    
        long totalBytes = 0;
        ResultSet resultSet = null; 
        StringWriter dataBuffer = new StringWriter();
        try
        {     
            // Output and Results are opened once here and closed after the loop, with each result
            // appended between them. Line separators are written as text, so every element starts
            // on its own line.
            XMLStreamWriter writer = XmlUtilities.getXMLStreamWriter(dataBuffer); 
            writer.writeStartElement("Output"); 
            writer.writeCharacters(DbConstants.LINE_SEPARATOR); 
            writer.writeStartElement("Results");
            writer.writeCharacters(DbConstants.LINE_SEPARATOR);  
            
            do
            {           
                resultSet = statement.getResultSet();
                if (resultSet == null)
                {
                    // An update count becomes a summary-only Result element and adds a fixed 4 to
                    // the total.
                    writeXmlSummary(statement.getUpdateCount(), writer);
                    totalBytes += 4L; 
                }
                else   
                {
                    // A result set adds whatever byte total its reader reported.
                    totalBytes += writeXmlResult(resultSet, hasSummary, writer); 
                }              
            }
            while (statement.getMoreResults() || statement.getUpdateCount() != -1); 
            
            // The two end elements close Results and then Output, in that order.
            writer.writeEndElement(); 
            writer.writeCharacters(DbConstants.LINE_SEPARATOR);  
            writer.writeEndElement(); 
            writer.writeCharacters(DbConstants.LINE_SEPARATOR); 
            // Flushing pushes any buffered text into dataBuffer before it is read below.
            writer.flush();
            writer.close(); 

            result = new QueryResult();
            result.setOutput(dataBuffer.toString()); 
            result.setColumnsRead(totalBytes); 
        }
        catch (DatabaseException ex)
        {
            throw ex; 
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.ConvertResultsForXMLException", ex);
        }
        finally
        {
            if (resultSet != null)
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException ex)
                {
                    throw new DatabaseException("CommonException.DatabaseAccessor.ResultSetCloseException", ex);
                }
            }
        }

        return result;
    }

    //*********************************************************************************************************************************************
    // Output : { "output": { "results": [ RESULT* ] } }
    // RESULT : { "summary": { "result": { "rowCount": n, "message": "..." },
    //                         "columns": [ { "name": "name", "type": "type", "size": size }* ] },
    //            "data": [ [ value* ]* ] }
    //          "summary" is only present when hasSummary == true.
    // An update count gives : { "summary": { "result": { ["rowCount": n,] "message": "..." } } }
    private QueryResult convertJsonResult(Statement statement, boolean hasSummary) throws DatabaseException
    {
        QueryResult result = null; 
        
        long totalBytes = 0;
        ResultSet resultSet = null; 
        
        try
        {        
            // The outer object is written with a JsonStringer, while the per-result objects are
            // built as JSONObject values and placed into a JsonArray.
            JsonWriter jsonWriter = (new JsonStringer()).beginObject(); 

            JsonArray json = new JsonArray(); 
            int jsonIndex = 0; 
            do
            {           
                resultSet = statement.getResultSet();
                
                JSONObject output = null; 
                if (resultSet == null)
                {
                    // The update-count summary is produced as JSON text and parsed back into a
                    // JSONObject, so it is stored in the array the same way as result-set entries.
                    output = new JSONObject(createJsonSummary(statement.getUpdateCount()));
                    totalBytes += 4L; 
                }
                else
                {
                    // convertToJson returns text and a byte total: the text is parsed back into an
                    // object, and the total is added to the running sum.
                    QueryResult jsonResult = convertToJson(resultSet, hasSummary);
                    output = new JSONObject(jsonResult.getOutput()); 
                    totalBytes += jsonResult.getColumnsRead();
                }
                
                // Indexes run 0, 1, 2 and on in result order, so the array keeps the order in
                // which the driver returned results.
                json.put(jsonIndex++, output);
            }
            while (statement.getMoreResults() || statement.getUpdateCount() != -1);  
        
            // The array is wrapped as {"results": [...]} and then placed under the key output of
            // the outer object.
            JSONObject jsonOutput = new JSONObject(); 
            jsonOutput.put("results", json);
            
            jsonWriter.key("output");
            jsonWriter.value(jsonOutput);
            jsonWriter.endObject();

            result = new QueryResult();
            result.setOutput(jsonWriter.toString());
            result.setColumnsRead(totalBytes); 
        }
        catch (DatabaseException ex)
        {
            throw ex; 
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.ConvertResultsForXMLException", ex);
        }
        finally
        {
            if (resultSet != null)
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException ex)
                {
                    throw new DatabaseException("CommonException.DatabaseAccessor.ResultSetCloseException", ex);
                }
            }
        }

        return result;
    }

    //*********************************************************************************************************************************************
    private int getRowCount(ResultSet resultSet) throws DatabaseException
    {
        // A new reader is created on every call, so the count does not depend on any other
        // reader's position.
        ResultSetReader reader = createReader(resultSet); 
        
        return reader.getRowCount();
    }

    //*********************************************************************************************************************************************    
    private ResultSetReader createReader(ResultSet resultSet) // Factory method
    {
        // Oracle's reader also receives the open connection, SQL Server has its own reader class,
        // and PostgreSQL uses the base ResultSetReader.
        switch (databaseType)
        {
            case ORACLE:
                return new OracleResultSetReader(resultSet, connection); 

            case SQL_SERVER:
               return new SqlServerResultSetReader(resultSet);

            case POSTGRESQL:
                return new ResultSetReader(resultSet);

            default:
                throw new DatabaseException("CommonException.DatabaseAccessor.UnsupportedDatabaseException"); 
        }
    }

    //*********************************************************************************************************************************************
    // Reads through the result set and returns the number of bytes read.
    private long measureResultSize(ResultSet resultSet) throws DatabaseException
    {
        ResultSetReader reader = createReader(resultSet); 
        reader.iterate(); 

        return reader.getTotalBytes(); 
    }
    
    //*********************************************************************************************************************************************
    private QueryResult convertToCsv(ResultSet data, boolean includeCommaDelimitedColumnNames) throws DatabaseException
    {
        QueryResult csvResult = new QueryResult();

        CsvWriter  writer = null;
        try
        {
            StringWriter dataBuffer = new StringWriter();             
            writer = new CsvWriter(dataBuffer); 

            // A single reader supplies the header names, the rows and the byte total, so all three
            // describe the same result set.
            ResultSetReader reader = createReader(data); 
            // When requested, the header is written as an ordinary CSV row ahead of the data.
            if (includeCommaDelimitedColumnNames)
                writer.writeRow(reader.getColumnNames());  

            List<String[]> csvRows = reader.getAllRows();
            writer.writeRows(csvRows);
            writer.flush();

            csvResult.setOutput(dataBuffer.toString()); 
            csvResult.setColumnsRead(reader.getTotalBytes()); 
       	    // The header counts as a row: five data rows with a header give rowsRead 6, and
       	    // without one give 5.
       	    csvResult.setRowsRead(includeCommaDelimitedColumnNames?(long)(csvRows.size()+1):csvRows.size()); 

        }
        catch (DatabaseException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.ConvertResultToCSVException", ex);
        }
        finally
        {
            // The CSV writer is closed on every path, including failures.
            if (writer != null)
                writer.close();
        }

        return csvResult;
    }

    //*********************************************************************************************************************************************
    private long writeXmlResult(ResultSet data,
                                   boolean includeRowCountAndColumnTypeAndColumnSize, 
                                   XMLStreamWriter writer) throws DatabaseException 
    {
        long totalBytes = 0; 

        try
        {   
            ResultSetReader reader = createReader(data); 
            // Column and row counts are read up front; the row count both fills the summary and
            // bounds the data loop below.
            int columnCount = reader.getColumnCount2(); 
            int rowCount = reader.getRowCount(); 

            writer.writeStartElement("Result");
            writer.writeCharacters(DbConstants.LINE_SEPARATOR); 
            // The flag adds the Summary block: the row-count message and one Column element per
            // column carrying its name, type name and precision.
            if (includeRowCountAndColumnTypeAndColumnSize)
            {
                writer.writeStartElement("Summary"); 
                writer.writeCharacters(DbConstants.LINE_SEPARATOR);

                writer.writeStartElement("Result");
                writer.writeAttribute("rowCount", Integer.toString(rowCount)); 
                writer.writeCharacters(getRowCountMessage(rowCount));
                writer.writeEndElement(); 
                writer.writeCharacters(DbConstants.LINE_SEPARATOR);                

                writer.writeStartElement("Columns"); 
                writer.writeCharacters(DbConstants.LINE_SEPARATOR);

                ResultSetMetaData metaData = data.getMetaData(); 
                // Metadata columns are numbered from 1, so i runs from 1 to columnCount, while the
                // row arrays below are indexed from 0.
                for(int i=1; i <= columnCount; i++)
                { 
                    writer.writeStartElement("Column");
                    writer.writeAttribute("name", metaData.getColumnName(i)); 
                    writer.writeAttribute("type", metaData.getColumnTypeName(i)); 
                    writer.writeAttribute("size", Integer.toString(metaData.getPrecision(i))); 

                    writer.writeEndElement();
                    writer.writeCharacters(DbConstants.LINE_SEPARATOR);
                }   

                writer.writeEndElement();
                writer.writeCharacters(DbConstants.LINE_SEPARATOR);

                writer.writeEndElement();
                writer.writeCharacters(DbConstants.LINE_SEPARATOR);
            }

            writer.writeStartElement("Data"); 
            writer.writeCharacters(DbConstants.LINE_SEPARATOR);

            String[] data1 = null; 
            List<String[]> csvData = reader.getAllRows();
            // The loop walks rowCount rows of the list from getAllRows and takes columnCount
            // values from each, so the reader's counts and its rows must agree.
            for (int rowIndex=0; rowIndex < rowCount; rowIndex++)   
            {                      
                data1 = csvData.get(rowIndex);

                writer.writeStartElement("Row");
                writer.writeCharacters(DbConstants.LINE_SEPARATOR); 

                for(int columnIndex=0; columnIndex < columnCount; columnIndex++)
                {
                    writer.writeStartElement("Column");
                    // A SQL NULL is written as an empty value plus isNull="true", which tells it
                    // apart from a real empty string.
                    if (data1[columnIndex] == null)
                    {
                        writer.writeAttribute("value", "");
                        writer.writeAttribute("isNull", "true");
                    } 
                    else
                        writer.writeAttribute("value", data1[columnIndex]);
                    writer.writeEndElement();
                    writer.writeCharacters(DbConstants.LINE_SEPARATOR); 
                }

                writer.writeEndElement();
                writer.writeCharacters(DbConstants.LINE_SEPARATOR); 
            }            

            // These close Data and then the per-result Result element; Results and Output stay
            // open for the caller.
            writer.writeEndElement(); 
            writer.writeCharacters(DbConstants.LINE_SEPARATOR); 
            writer.writeEndElement(); 
            writer.writeCharacters(DbConstants.LINE_SEPARATOR); 
            writer.flush();

            // The reader's total is what the caller adds to its running byte count.
            totalBytes = reader.getTotalBytes();
        }
        catch (DatabaseException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.ConvertResultToXMLException", ex);
        }

        return totalBytes;
    }

    //*********************************************************************************************************************************************
    // Output : <Result> <Summary> <Result [rowCount="n"]>message</Result> </Summary> </Result>
    //          rowCount is only written for non-negative counts.
    private void writeXmlSummary(int rowCount, XMLStreamWriter writer) throws DatabaseException
    {
        try
        {      
            writer.writeStartElement("Result");
            writer.writeCharacters(DbConstants.LINE_SEPARATOR);
            writer.writeStartElement("Summary"); 

            writer.writeCharacters(DbConstants.LINE_SEPARATOR);

            writer.writeStartElement("Result");
            // A negative count such as -1 omits the rowCount attribute and takes the
            // ExecuteSuccess0 message; 3 writes rowCount="3" and the ExecuteSuccess2 message.
            if (rowCount >= 0)
                writer.writeAttribute("rowCount", Integer.toString(rowCount)); 
            writer.writeCharacters(getSummaryMessage(rowCount));
            writer.writeEndElement();
            writer.writeCharacters(DbConstants.LINE_SEPARATOR); 

            // These close Summary and then the outer Result.
            writer.writeEndElement();
            writer.writeCharacters(DbConstants.LINE_SEPARATOR);
            writer.writeEndElement(); 
            writer.writeCharacters(DbConstants.LINE_SEPARATOR);
            writer.flush();
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.CreateSummaryXMLDocumentException", ex);
        }
    }
    
    //*********************************************************************************************************************************************
    private QueryResult convertToJson(ResultSet data, boolean includeRowCountAndColumnTypeAndColumnSize) throws DatabaseException
    {
        QueryResult result = new QueryResult();        
        
        try
        {            
            ResultSetReader reader = createReader(data); 
            JsonWriter jsonWriter = (new JsonStringer()).beginObject(); 

            JSONObject json = new JSONObject(); 
            // The summary object is built only when the flag is set; with it off, the output is
            // just {"data": [...]}.
            if (includeRowCountAndColumnTypeAndColumnSize) 
            {
                int rowCount = reader.getRowCount();   
                JSONObject jrowCount = new JSONObject();
                jrowCount.put("rowCount", rowCount);
                jrowCount.put("message", getRowCountMessage(rowCount));  
                
                ResultSetMetaData metaData = data.getMetaData(); 
                JsonArray jColumns = new JsonArray();  
                int columnCount = reader.getColumnCount2();     
                for (int i=1; i <= columnCount; i++)
                { 
                    JSONObject jcolumn = new JSONObject();
                    jcolumn.put("name", metaData.getColumnName(i)); 
                    jcolumn.put("type", metaData.getColumnTypeName(i)); 
                    // Precision is stored as a JSON number here, while the XML form writes it as
                    // an attribute string.
                    jcolumn.put("size", metaData.getPrecision(i)); 

                    // JsonArray positions start at 0, so metadata column i goes to index i-1.
                    jColumns.put(i-1, jcolumn);
                }   
          
                json.put("result", jrowCount);
                json.put("columns", jColumns);
            }

            List<String[]> csvRows = reader.getAllRows();  
            JsonArray jDatas = new JsonArray(); 
            int index=0; 
            // Each row becomes an array of its column texts, in the order the reader returned
            // them.
            for (String[] csvRow : csvRows)
            {
                jDatas.put(index++, new JsonArray(csvRow));
            }

            // summary is written before data, so the keys appear in that order in the text.
            if (includeRowCountAndColumnTypeAndColumnSize)
            {
                jsonWriter.key("summary");
                jsonWriter.value(json);
            }
            
            jsonWriter.key("data");
            jsonWriter.value(jDatas);
            
            jsonWriter.endObject();

            result.setOutput(jsonWriter.toString());
            result.setColumnsRead(reader.getTotalBytes()); 
        }
        catch (DatabaseException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.ConvertResultToJSONException", ex);
        }

        return result;
    }


    //*********************************************************************************************************************************************
    private String createJsonSummary(int rowCount) throws DatabaseException
    {
        try
        {
            JsonWriter jsonWriter = (new JsonStringer()).beginObject();
            JSONObject json = new JSONObject();  
            JSONObject jrowCount = new JSONObject();
           
            // A negative count leaves rowCount out, so -1 gives a summary whose result holds only
            // the message.
            if (rowCount >= 0) 
                jrowCount.put("rowCount", rowCount);
            jrowCount.put("message", getSummaryMessage(rowCount));          

            json.put("result", jrowCount);       
            jsonWriter.key("summary");
            jsonWriter.value(json);
            jsonWriter.endObject();

            return jsonWriter.toString();
        }
        catch (DatabaseException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new DatabaseException("CommonException.DatabaseAccessor.CreateSummaryJSONTextException", ex);
        }
    }

    //*********************************************************************************************************************************************
    private String getSummaryMessage(int updateCount)
    {
        // Non-negative counts reuse the row-count wording; a negative count gets the
        // ExecuteSuccess0 text with the count as its argument.
        if (updateCount >= 0)
            return getRowCountMessage(updateCount);
        else
        {
            return Localizer.getLocalizedString("DatabaseAction",
                                                            "DatabaseAction.SQLStatement.ExecuteSuccess0",
                                                            updateCount); 
        }
    }


    //*********************************************************************************************************************************************
    private String getRowCountMessage(int rowCount)
    {
        // Exactly 1 picks ExecuteSuccess1; every other count, 0 included, picks ExecuteSuccess2,
        // each from the DatabaseAction bundle with the count as its argument.
        if (rowCount == 1)
        {
            return Localizer.getLocalizedString("DatabaseAction",
                                                            "DatabaseAction.SQLStatement.ExecuteSuccess1",
                                                            rowCount);
        }
        else
            return Localizer.getLocalizedString("DatabaseAction",
                                                            "DatabaseAction.SQLStatement.ExecuteSuccess2",
                                               rowCount); 
    }
    
    //*********************************************************************************************************************************************
    /** 
     * Cancels running statements and closes the connection
     */ 
    @Override
    public synchronized void reset()
    {
    	// Returns at once if a reset already ran or there is no connection, so a second call does
    	// nothing.
    	if (this.cancelled || this.closed || isClosed())
    	{
                return;
    	}
    	
        // The flag is set before any cancel, so an executeQuery whose statement now fails sees it
        // and returns a truncated result instead of throwing.
        this.cancelled = true; 
        // Holding the lock while cancelling and disconnecting keeps executeQuery from registering
        // a new statement in between.
        synchronized(this.statementsLock)
        {
            if(statements.size() > 0)
            {
                for (Map.Entry<String, Statement> entry : statements.entrySet())
                {
                    try
                    {
                        // Cancel failures are ignored so that one statement that cannot be
                        // cancelled does not stop the others or the disconnect.
                        entry.getValue().cancel();
                    }
                    catch (Throwable t)
                    {
                        
                    }
                }
            }
            // closed is still false here, so disconnect really closes the connection; it throws if
            // the close fails, and closed then stays false.
            disconnect();
        }
        // Set last, so later disconnect calls return quietly instead of reporting that no
        // connection exists.
        this.closed = true;
    }
    
    /**
     * Random UUIDs give each execution its own key, so concurrent calls on one accessor do not
     * overwrite each other's map entries.
     */
    private String newStatementId()
    {
    	return UUID.randomUUID().toString();
    }
    
    //*********************************************************************************************************************************************
    /** 
     * Sets the autoCommit flag
     */ 
	@Override
	public boolean setAutoCommit(boolean autoCommit) throws DatabaseException
	{
		// Without a connection nothing is stored and false is returned, so the value is not
		// applied by a later connect either.
		if(connection!=null){
			this.autoCommit = autoCommit;
			try{
				// A driver failure is reported as a DatabaseException rather than a false return.
				this.connection.setAutoCommit(this.autoCommit);
				return true;
			}
			catch(SQLException ex)
			{
				throw new DatabaseException("CommonException.DatabaseAccessor.SetAutoCommitException", ex);
			}
		}
		return false;
	}
	
	//*********************************************************************************************************************************************
    /** 
     * Sets the execution timeout
     */ 
	@Override
	public boolean applyTimeout(int timeout)  
	{
		// Stored only while connected and used from the next executeQuery on; the value is kept as
		// given, without the 65535 cap that readOptions applies, and is ignored on PostgreSQL.
		if(connection!=null)
		{
			executionTimeout = timeout;
			return true;
		}
		return false;
	}

}
