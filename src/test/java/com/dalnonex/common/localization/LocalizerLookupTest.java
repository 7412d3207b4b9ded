package com.dalnonex.common.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * M1: a localized string found by module and key, by key alone (as the exceptions and the 004 code
 * ask), and through AppLocalizer for the command-line tools.
 */
public class LocalizerLookupTest
{
    @Test
    public void keyAloneFindsTheTextOfTheModuleItsPrefixNames()
    {
        String byModule = Localizer.getLocalizedString("Maestro", "Maestro.RouteNode.Separator");

        assertFalse(byModule.startsWith(Localizer.NO_MESSAGE_FOUND_PREFIX));
        assertEquals(byModule, Localizer.getLocalizedString("Maestro.RouteNode.Separator"));
    }

    @Test
    public void keyAloneWithStringArgumentsIsNotTakenForAModule()
    {
        // A String second argument binds to the (module, key, args) form; the key held by the
        // Common bundle must still be found and formatted with both arguments.
        assertEquals("web1 at Boston",
                Localizer.getLocalizedString("ServerList.ServerAndLocationName", "web1", "Boston"));
        assertEquals("Here are your values: 7, abc.",
                Localizer.getLocalizedString("LocalizationUnitTest.MessageWithTwoArguments", 7, "abc"));
    }

    @Test
    public void unknownKeyGivesTheFallbackText()
    {
        assertEquals(Localizer.NO_MESSAGE_FOUND_PREFIX + " \"No.Such.Key\".",
                Localizer.getLocalizedString("No.Such.Key", "x"));
        assertTrue(Localizer.getLocalizedString("Common", "No.Such.Key").startsWith(Localizer.NO_MESSAGE_FOUND_PREFIX));
    }

    @Test
    public void appLocalizerReadsTheCommandLineBundle()
    {
        String usage = AppLocalizer.getLocalizedString("Conductor.Usage", "Suite", "42");

        assertTrue(usage, usage.startsWith("Suite Conductor (build 42)"));
        assertTrue(AppLocalizer.getLocalizedString("No.Such.Key").startsWith("No localized message found"));
        // AddMPulse's own rows are in the AddMPulse module, not in AppResourceBundle
        assertEquals(Localizer.getLocalizedString("AddMPulse", "AddMPulse.Project.Configuration.NoProjectFound", "/p"),
                AppLocalizer.getLocalizedString("AddMPulse.Project.Configuration.NoProjectFound", "/p"));
    }
}
