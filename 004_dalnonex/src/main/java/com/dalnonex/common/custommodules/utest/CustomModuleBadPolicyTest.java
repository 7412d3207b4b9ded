/*
 * Checks that installing the custom module security manager with a policy string that is not a
 * valid policy is rejected with a CommonException carrying one specific message ID.
 */
package com.dalnonex.common.custommodules.utest;

import com.dalnonex.common.custommodules.CustomModuleSecurityManager;
import com.dalnonex.common.exceptions.CommonException;

import junit.framework.TestCase;

public class CustomModuleBadPolicyTest extends TestCase
{
    public void testCustomModuleSecurityBadPolicy() throws Throwable
    {
        try {
            CustomModuleSecurityManager.install(new Class[0], "this is a bad policy");
            // Reached only if install returns normally, which makes the test fail instead of
            // passing silently.
            fail("Installing Custom Module Security Manager with an invalid policy did not throw an exception.");
        } catch (CommonException ce) {
            assertEquals("Exception thrown was not correct.", "CommonException.CustomModuleSecurityManager.Install.Policy", ce.getMessageID());
        }
    }
}
