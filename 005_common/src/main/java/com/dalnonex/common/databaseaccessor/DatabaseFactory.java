package com.dalnonex.common.databaseaccessor;

/**
 * Factory for database connections.
 */
public final class DatabaseFactory
{
	/**
	 * Return a new database connection of the given type.
	 * @param dbType The desired type of connection.
	 * @return The new connection.
	 */
	public static DatabaseConnection create(DatabaseType dbType)
	{
		if (dbType != null)
		{
			switch (dbType)
			{
				// SQL_DATABASE is the only type that yields a connection; any other value throws
				// with its name.
				case SQL_DATABASE:
					return new JdbcDatabaseAccessor();

				default:
					throw new DatabaseException("CommonException.DatabaseAccessor.InvalidDatabaseType", dbType.name());
			}
		}
		else
		{
			// Null gets its own message ID, separate from the one for unsupported types.
			throw new DatabaseException("CommonException.DatabaseAccessor.NullDatabaseType");
		}
	}
}
