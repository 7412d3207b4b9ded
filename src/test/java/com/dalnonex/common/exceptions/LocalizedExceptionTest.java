package com.dalnonex.common.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.localization.Localizer;

import org.junit.Test;

/**
 * U14: an exception's message is the localized text of its id with its arguments, and a wrapped
 * exception is found again by its id.
 */
public class LocalizedExceptionTest
{
    @Test
    public void messageIsTheLocalizedTextOfTheId()
    {
        CommonException e = new CommonException("LocalizationUnitTest.MessageWithSingleArgument", "abc");

        assertEquals("Here is your value: abc.", e.getMessage());
        assertEquals("LocalizationUnitTest.MessageWithSingleArgument", e.getMessageID());
    }

    @Test
    public void idWithNoTextKeepsTheFallbackAndTheCause()
    {
        IllegalStateException cause = new IllegalStateException();
        CommonException e = new CommonException(CommonException.c_strExtractViaMarkersEndAndLength, cause);

        assertTrue(e.getMessage().startsWith(Localizer.NO_MESSAGE_FOUND_PREFIX));
        assertSame(cause, e.getCause());
    }

    @Test
    public void findWrappedExceptionFollowsTheCauseChain()
    {
        CommonException inner = new CommonException("Inner.Id");
        RuntimeException outer = new RuntimeException(new CommonException("Outer.Id", inner));

        assertSame(inner, DalnonexException.findWrappedException(outer, "Inner.Id"));
        assertNull(DalnonexException.findWrappedException(outer, "Other.Id"));
    }
}
