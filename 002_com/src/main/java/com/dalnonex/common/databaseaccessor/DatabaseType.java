/*
 * Selects the accessor that DatabaseAccessorFactory.create builds; SQL_DATABASE yields
 * SqlDatabaseAccessor.
 */
package com.dalnonex.common.databaseaccessor;

public enum DatabaseType {
  /**
   * A new constant without a matching factory case makes create throw.
   */
  SQL_DATABASE
}
