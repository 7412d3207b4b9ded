package com.dalnonex.common.databaseaccessor;

/**
 * This factory class returns instance(s) of the <tt>DatabaseAccessor</tt> interface using a database type
 * selector. A database type is evaluated and used to instantiate of the proper implementation of
 * this interface. This allows developers to ignore any database-specific implementation details.
 *
 */
public final class DatabaseAccessorFactory {
  /**
   * Creates a <tt>DatabaseAccessor</tt> object of the specified database type.
   * @param accessorType   The desired database type.
   * @return A created instance of <tt>DatabaseAccessor</tt>.
   */
  public static DatabaseAccessor create(DatabaseType accessorType) {
    // Null is rejected explicitly, because a switch on a null enum throws NullPointerException.
    // DatabaseException is thrown without a throws clause, so it is unchecked.
    if(accessorType == null)
      throw new DatabaseException("CommonException.DatabaseAccessor.NullDatabaseType");
    
    switch(accessorType) {
      case SQL_DATABASE:
        return new SqlDatabaseAccessor();

      // Reached only if DatabaseType gains a constant that is not handled above.
      default:
        throw new DatabaseException("CommonException.DatabaseAccessor.InvalidDatabaseType", accessorType.name());
    }
  }
}
