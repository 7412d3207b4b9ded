package com.dalnonex.common;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Area D: the utest classes (they live in src/main/java) that cover a job and pass.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    com.dalnonex.common.jmsproviderlist.utest.Test.class,                       // D13
    com.dalnonex.common.databaseaccessor.utest.CSVFormatterTest.class,          // D7
    com.dalnonex.common.databaseaccessor.utest.DatabaseAccessorTest.class,      // D7
})
public class DiagnosticsUtestTests
{
}
