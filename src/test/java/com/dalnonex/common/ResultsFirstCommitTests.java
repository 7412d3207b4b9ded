package com.dalnonex.common;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The first commit's own utest classes of area R (they live in src/main/java) that cover a job and pass.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    com.dalnonex.common.core.data.utest.DataObjectUnitTest.class,               // R12
})
public class ResultsFirstCommitTests
{
}
