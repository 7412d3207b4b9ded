/*
 * Holds three fixed English messages, with zero, one and two placeholders, for exercising message
 * lookup and argument substitution.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

public class Testing extends ListResourceBundle
{
    /**
     * With MessageFormat, ("a", "b") on the two-argument row gives: Here are your values: a, b.
     */
    private static final Object [][] testMessages =
    {
        { "LocalizationUnitTest.SimpleMessageID", "Here is a simple test message." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "LocalizationUnitTest.MessageWithSingleArgument", "Here is your value: {0}." }, //$NON-NLS-1$ //$NON-NLS-2$
        { "LocalizationUnitTest.MessageWithTwoArguments", "Here are your values: {0}, {1}." }, //$NON-NLS-1$ //$NON-NLS-2$
    };

    protected Object[][] getContents()
    {
        return testMessages;
    }
}
