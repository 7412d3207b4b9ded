package com.dalnonex.common;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The utest classes of the general utilities (they live in src/main/java) that cover a job and
 * pass.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    com.dalnonex.common.properties.utest.PropertyTest.class,                            // U7
    com.dalnonex.common.threading.utest.RetryCallableUnitTest.class,                    // U4
    com.dalnonex.common.threading.utest.ThreadFactoryUnitTest.class,                    // U4
    com.dalnonex.common.collections.utest.CollectionBuilderUnitTest.class,              // U9
    com.dalnonex.common.collections.utest.CollectionComparisonsUnitTest.class,          // U9
    com.dalnonex.common.util.utest.TTLCacheTest.class,                                  // U9
    com.dalnonex.common.util.utest.TimeResolutionTest.class,                            // U10
    com.dalnonex.common.configuration.utest.ConfigurationBaseUnitTest.class,            // U8
    com.dalnonex.common.timingdistribution.utest.TestEven.class,                        // U12
    com.dalnonex.common.timingdistribution.utest.TestType.class,                        // U12
    com.dalnonex.common.custommodules.utest.CustomModuleBadPolicyTest.class,            // U15
})
public class UtilitiesUtestTests
{
}
