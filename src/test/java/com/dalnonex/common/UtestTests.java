package com.dalnonex.common;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The utest classes (they live in src/main/java) that cover a job and pass.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    com.dalnonex.common.localization.utest.LocalizationUnitTest.class,          // M1
    com.dalnonex.common.datetime.utest.DateTimeUtilsUnitTest.class,            // U10
    com.dalnonex.common.util.utest.TimeIntervalTest.class,                      // U10
    com.dalnonex.common.log4j.utest.ThrottledLogTest.class,                     // U2
    com.dalnonex.common.threading.utest.PausableThreadPoolExecutorTest.class,   // U4
    com.dalnonex.common.misc.utest.OptionalFooterGzipTest.class,                // U21
    com.dalnonex.common.resultsservice.histogram.utest.HistogramTest.class,     // R8
    com.dalnonex.common.resultsservice.rum.utest.RumTemplateTest.class,         // R10
    com.dalnonex.common.resultsservice.utilities.utest.IDGeneratorTests.class,  // R13
    com.dalnonex.common.http.dns.utest.ConditionalDNSResolverUnitTest.class,    // W5
    com.dalnonex.common.wcf.utest.MultiByteInt31UnitTest.class,                 // W7
    com.dalnonex.common.repository.webservice.utest.SelectorUnitTest.class,     // S2
})
public class UtestTests
{
}
