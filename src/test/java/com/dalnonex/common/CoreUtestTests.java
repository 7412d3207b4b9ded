package com.dalnonex.common;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The utest classes of the core area (they live in src/main/java) that cover a job and pass.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    com.dalnonex.common.xml.utest.XmlUtilitiesUnitTest.class,           // M2
    com.dalnonex.common.xml.utest.XmlNamespaceListTest.class,           // M2
    com.dalnonex.common.misc.utest.ExtractSubstringsViaMarkers.class,   // U21
    com.dalnonex.common.misc.utest.StringUtilityUnitTest.class,         // U21
    com.dalnonex.common.misc.utest.VersionNumberUnitTest.class,         // U21
    com.dalnonex.common.misc.utest.TimeUtilitiesTests.class,            // U21
})
public class CoreUtestTests
{
}
