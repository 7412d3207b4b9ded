package com.dalnonex.common;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The utest classes of area R (they live in src/main/java) that cover a job and pass.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    com.dalnonex.common.core.data.utest.DataObjectUnitTest.class,               // R12
    com.dalnonex.common.resultsservice.rum.utest.RumDomainQueryTest.class,      // R7
    com.dalnonex.common.resultsservice.rum.utest.BatchContainerProtoTest.class,            // R9
    com.dalnonex.common.resultsservice.rum.utest.RumActiveSessionValueProtoTest.class,     // R9
    com.dalnonex.common.resultsservice.rum.utest.RumActiveSessionValueTest.class,          // R9
    com.dalnonex.common.resultsservice.rum.utest.RumBeaconBucketProtoTest.class,           // R9
    com.dalnonex.common.resultsservice.rum.utest.RumBeaconRegionAggregateProtoTest.class,  // R9
    com.dalnonex.common.resultsservice.rum.utest.RumBeaconRegionAggregateTest.class,       // R9
    com.dalnonex.common.resultsservice.rum.utest.RumSessionValueProtoTest.class,           // R9
    com.dalnonex.common.resultsservice.rum.utest.RumSummaryValueProtoTest.class,           // R9
    com.dalnonex.common.resultsservice.rum.utest.RumBoomerangSessionProtoTest.class,    // R9
    com.dalnonex.common.resultsservice.rum.utest.RumSessionValueTest.class,                // R9
    com.dalnonex.common.resultsservice.rum.utest.RumSummaryValueTest.class,                // R9
    com.dalnonex.common.resultsservice.rum.utest.RumBeaconValueTest.class,              // R8
    com.dalnonex.common.resultsservice.utilities.utest.ResultsServiceUtilityTests.class, // R4, R6
})
public class ResultsUtestTests
{
}
