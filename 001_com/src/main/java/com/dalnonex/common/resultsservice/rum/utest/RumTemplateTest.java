/*
 * Tests for RumTemplate.parse, which reads newline-separated rules. A daily: prefix puts the rest
 * of the line into getDomainRules and a minute: prefix puts it into getMinuteRules, with the
 * prefix stripped and input order kept. A kind with no lines reads back as null, and empty input
 * is expected to give one built-in domain rule.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumTemplate;

import junit.framework.TestCase;

public class RumTemplateTest extends TestCase {


    public void testBasicRumTemplate() {

        String string = "daily:{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN\ndaily:{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN";

        RumTemplate actual = RumTemplate.parse(string);

        assertEquals("Invalid number of templates", 2, actual.getDomainRules().length);
        assertEquals("Invalid number of templates", null, actual.getMinuteRules());

        assertEquals("Invalid first instance", "{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN", actual.getDomainRules()[0]);
        assertEquals("Invalid second instance", "{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN", actual.getDomainRules()[1]);
    }


    /**
     * Daily and minute lines may interleave. The trailing newline adds no rule, and the minute
     * line between the two daily ones does not change their order.
     */
    public void testByDayAndByMinuteRumTemplate() {

        String string = "daily:{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN\n" +
                "minute:{{PageGroup}}XXX\n" +
                "daily:{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN\n";

        RumTemplate actual = RumTemplate.parse(string);

        assertEquals("Invalid number of templates", 2, actual.getDomainRules().length);
        assertEquals("Invalid number of templates", 1, actual.getMinuteRules().length);

        assertEquals("Invalid first instance", "{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN", actual.getDomainRules()[0]);
        assertEquals("Invalid second instance", "{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN", actual.getDomainRules()[1]);

        assertEquals("Invalid third instance", "{{PageGroup}}XXX", actual.getMinuteRules()[0]);
    }

    /**
     * Empty input falls back to a single default domain rule on region, gated by a country list,
     * and minute rules stay null.
     */
    public void testTemporaryDefault() {

        String string = "";

        RumTemplate actual = RumTemplate.parse(string);

        assertEquals("Invalid number of templates", 1, actual.getDomainRules().length);
        assertEquals("Invalid number of templates", null, actual.getMinuteRules());

        assertEquals("Invalid first instance", "{{Region}} |when| {{Country}} 'US,CA,UK,GB' IN", actual.getDomainRules()[0]);
    }


}
