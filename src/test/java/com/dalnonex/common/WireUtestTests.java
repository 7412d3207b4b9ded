package com.dalnonex.common;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The utest classes of area W (they live in src/main/java) that cover a job and pass.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    com.dalnonex.common.http.utest.HttpClientFactoryUnitTest.class,   // W1
    com.dalnonex.common.wcf.utest.XmlTypeMapUnitTest.class,           // W7
})
public class WireUtestTests
{
}
