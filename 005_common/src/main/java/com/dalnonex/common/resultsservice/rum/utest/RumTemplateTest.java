/*
 * Checks RumTemplateSet.parse on template text separated by newlines. The daily: or minute: prefix
 * on each line sends the rest of that line into getDailyTemplates or getMinuteTemplates, in input
 * order and with the prefix removed. A kind with no lines reads back as null rather than an empty
 * array. Empty input is expected to give one built-in daily template and no minute templates.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumTemplateSet;

import junit.framework.TestCase;

public class RumTemplateTest extends TestCase
{
    public void testBasicRumTemplate()
    {
        RumTemplateSet set;
        String[] templates = {
                "daily:{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN",
                "daily:{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN"
        };

        // The second line has no trailing newline, and parse is still expected to keep it as the
        // second daily template.
        set = RumTemplateSet.parse(templates[0] + '\n' + templates[1]);
        assertEquals("Invalid number of templates", 2, set.getDailyTemplates().length);
        assertEquals("Invalid number of templates", null, set.getMinuteTemplates());

        assertEquals("Invalid first instance", "{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN", set.getDailyTemplates()[0]);
        assertEquals("Invalid second instance", "{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN", set.getDailyTemplates()[1]);
    }

    public void testByDayAndByMinuteRumTemplate()
    {
        RumTemplateSet set;
        String
                firstDayTemplate =
                "daily:{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN\n",
                minTemplates = "minute:{{PageGroup}}XXX\n",
                secondDayTemplate =
                "daily:{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN\n";

        // The lines go daily, minute, daily, each ending in a newline. The daily array keeps its
        // two lines in order, and the minute line between them goes only to the minute array.
        set = RumTemplateSet.parse(firstDayTemplate + minTemplates + secondDayTemplate);
        assertEquals("Invalid number of templates", 2, set.getDailyTemplates().length);
        assertEquals("Invalid number of templates", 1, set.getMinuteTemplates().length);

        assertEquals("Invalid first instance", "{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN", set.getDailyTemplates()[0]);
        assertEquals("Invalid second instance", "{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN", set.getDailyTemplates()[1]);
        assertEquals("Invalid third instance", "{{PageGroup}}XXX", set.getMinuteTemplates()[0]);
    }

    public void testTemporaryDefault()
    {
        RumTemplateSet set;
        String templates = "";

        set = RumTemplateSet.parse(templates);
        assertEquals("Invalid number of templates", 1, set.getDailyTemplates().length);
        assertEquals("Invalid number of templates", null, set.getMinuteTemplates());

        // This default template is expected even though the input names no templates at all.
        assertEquals("Invalid first instance", "{{Region}} |when| {{Country}} 'US,CA,UK,GB' IN", set.getDailyTemplates()[0]);
    }

}
