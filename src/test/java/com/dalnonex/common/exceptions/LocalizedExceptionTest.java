/*
 * Tests how CommonException and ServerListException build getMessage from a message id and its
 * arguments through the localization text, and how DalnonexException.findWrappedException searches
 * a cause chain by id.
 */
package com.dalnonex.common.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.misc.ObjectUtils;
import com.dalnonex.common.serverlist.ServerListException;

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
        // The single argument "abc" is filled into the id's text.
        CommonException e = new CommonException("LocalizationUnitTest.MessageWithSingleArgument", "abc");

        assertEquals("Here is your value: abc.", e.getMessage());
        assertEquals("LocalizationUnitTest.MessageWithSingleArgument", e.getMessageID());
    }

    @Test
    public void idWithNoTextKeepsTheFallbackAndTheCause()
    {
        IllegalStateException cause = new IllegalStateException();
        CommonException e = new CommonException("LocalizedExceptionTest.NoSuchId", cause);

        // An id with no text does not fail: the message starts with
        // Localizer.NO_MESSAGE_FOUND_PREFIX, and the cause is still kept.
        assertTrue(e.getMessage().startsWith(Localizer.NO_MESSAGE_FOUND_PREFIX));
        assertSame(cause, e.getCause());
    }

    @Test
    public void idsThrownByTheLibraryHaveTheirText()
    {
        try {
            // Both an end marker "c" and a length 2 are passed, a combination that extract rejects
            // with a CommonException.
            ObjectUtils.extract("abc", null, "c", 2, ObjectUtils.MatchMode.MATCH_ALL, 1);
            fail();
        }
        catch (CommonException e) {
            assertEquals("Give either an end marker or a length, not both.", e.getMessage());
        }
        // a row in the module that the id names, with the arguments in their order
        assertEquals("The setting port of the server web1 at the location Boston has the value \"x\", which is not an integer.",
            new ServerListException("ServerList.Setting.InvalidInt", "Boston", "web1", "port", "x").getMessage());
    }

    @Test
    public void findWrappedExceptionFollowsTheCauseChain()
    {
        CommonException inner = new CommonException("Inner.Id");
        RuntimeException outer = new RuntimeException(new CommonException("Outer.Id", inner));

        // The search passes through the plain RuntimeException and the outer CommonException to
        // reach inner. An id found nowhere in the chain gives null.
        assertSame(inner, DalnonexException.findWrappedException(outer, "Inner.Id"));
        assertNull(DalnonexException.findWrappedException(outer, "Other.Id"));
    }
}
