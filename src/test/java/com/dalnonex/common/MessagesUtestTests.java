package com.dalnonex.common;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The utest classes of area M (messages, UI actions) that cover a job and pass.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    com.dalnonex.common.accessors.utest.Test.class,                             // M6
})
public class MessagesUtestTests
{
}
