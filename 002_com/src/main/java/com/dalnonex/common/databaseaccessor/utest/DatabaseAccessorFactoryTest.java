/*
 * Checks DatabaseAccessorFactory.create: a null type must throw DatabaseException with the
 * NullDatabaseType message ID, and DatabaseType.SQL_DATABASE must yield a non-null
 * SqlDatabaseAccessor.
 */
package com.dalnonex.common.databaseaccessor.utest;

import com.dalnonex.common.databaseaccessor.DatabaseAccessor;
import com.dalnonex.common.databaseaccessor.DatabaseAccessorFactory;
import com.dalnonex.common.databaseaccessor.DatabaseException;
import com.dalnonex.common.databaseaccessor.DatabaseType;
import com.dalnonex.common.databaseaccessor.SqlDatabaseAccessor;

import junit.framework.TestCase;

/**
 * This class tests DatabaseAccessorFactory class.
 * 
 */
public class DatabaseAccessorFactoryTest extends TestCase
{

    /**
     * Constructor
     */
    public DatabaseAccessorFactoryTest()
    {
        super();
    }

    /**
     * Test with null DatabaseType
     * 
     * @throws Exception
     */
    public void testNullDatabaseType() throws Exception
    {
        DatabaseAccessor databaseAccessor = null;

        try
        {
            // create must throw here; a return of any value reaches the fail call.
            databaseAccessor = DatabaseAccessorFactory.create(null);
            fail("DatabaseAccessorException not caught");
        } catch (DatabaseException dbException)
        {
            assertEquals("DatabaseAccessorException.c_strInvalidDatabaseType",
                         "CommonException.DatabaseAccessor.NullDatabaseType",
                         dbException.getMessageID());
        }

        // create threw before the assignment, so the variable keeps its initial null.
        assertNull("databaseAccessor null", databaseAccessor);
    }

    /**
     * Test for DatabaseType.SQL_DATABASE
     * 
     * @throws Exception
     */
    public void testSQLDatabaseAccessor() throws Exception
    {
        DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
        assertNotNull("databaseAccessor not null", databaseAccessor);
        // The instanceof check pins SQL_DATABASE to the concrete SqlDatabaseAccessor class, not
        // just any DatabaseAccessor.
        assertTrue("databaseAccessor instanceof SQLDatabaseAccessor",
                   databaseAccessor instanceof SqlDatabaseAccessor);
    }
}
