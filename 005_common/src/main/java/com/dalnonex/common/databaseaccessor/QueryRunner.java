/*
 * Opens a JDBC accessor with the URL and credentials from the given properties, runs the query
 * text from the same properties as CSV with a header row, and always attempts to disconnect
 * afterwards.
 */
package com.dalnonex.common.databaseaccessor;

import java.util.Properties;

/**
 * Utility for testing queries.
 **/
public class QueryRunner
{
	/**
	 * Run the query from the properties, returning CSV output with a header.
	 */
	public static QueryResult runQuery(Properties properties, int maxRows) throws DatabaseException
	{
		DatabaseConnection dbAccessor = null;
		
		try 
		{
			dbAccessor = new JdbcDatabaseAccessor();
			
			dbAccessor.connect(properties.getProperty(DbConstants.URL_KEY), properties);
			
			// Autocommit is turned off for the query session.
			dbAccessor.setAutoCommit(false);
			
			QueryOptions queryOptions = new QueryOptions();
			
			queryOptions.setOutputFormat(DatabaseConnection.OutputFormat.CSV_WITH_HEADER);
			queryOptions.setMaxRows(maxRows);
			// Rows are requested from row 0, limited to maxRows.
			queryOptions.setStartRow(0);
			
			return dbAccessor.executeQuery(properties.getProperty(DbConstants.QUERY_KEY), queryOptions);
		}
		catch (DatabaseException e) { throw e; }
		catch (Exception e) { throw new DatabaseException("CommonException.DatabaseAccessor.InternalError2", e); }
		finally
		{
			// Disconnect runs only when still connected; a failure here can replace an exception
			// already propagating from the try.
			if (dbAccessor != null && dbAccessor.isConnected())
				dbAccessor.disconnect();
		}
	}
}
