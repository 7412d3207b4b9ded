package com.dalnonex.common;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The utest classes of the services area (they live in src/main/java) that cover a job and pass.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    com.dalnonex.common.maestro.transitions.utest.Test.class,                   // S19
    com.dalnonex.common.repository.utest.ImportNamingContextUnitTest.class,     // S20
    com.dalnonex.common.repository.utest.FoldersUnitTest.class,                 // S20
    com.dalnonex.common.repository.utest.AttributesUnitTest.class,              // S20
    com.dalnonex.common.maestro.constants.utest.Test.class,                     // S20
    com.dalnonex.common.serverlist.utest.ServerListTest.class,                  // D8
    com.dalnonex.common.errorreporting.utest.Log4jFileUnitTest.class,           // S16
})
public class ServicesUtestTests
{
}
