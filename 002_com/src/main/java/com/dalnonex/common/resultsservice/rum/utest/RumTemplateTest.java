/*
 * Tests how RumTemplate.parse splits a template description into daily and minute lists, and how
 * RumTemplateManager.templateExplode projects a RumSessionValue beacon through template strings.
 * The parse tests feed newline-separated lines prefixed with daily: or minute:. They check that
 * the prefix is stripped and that lines keep their relative order within their own list. The
 * explode tests check the projection count and that the beacon's fields and histogram values
 * survive projection.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumSessionValue;
import com.dalnonex.common.resultsservice.rum.RumTemplatable;
import com.dalnonex.common.resultsservice.rum.RumTemplate;
import com.dalnonex.common.resultsservice.rum.RumTemplateManager;

import junit.framework.TestCase;

public class RumTemplateTest extends TestCase {
    
    
    public void testBasicRumTemplate() {
        // Both lines carry daily:, so the minute list is expected to stay null rather than empty.
        final RumTemplate rt = RumTemplate.parse(
                    "daily:{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN\ndaily:{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN");
        
        assertEquals("Invalid number of templates", 2, rt.getDailyTemplates().length);
        assertEquals("Invalid number of templates", null, rt.getMinuteTemplates());
        
        assertEquals("Invalid first instance", "{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN", rt.getDailyTemplates()[0]);
        assertEquals("Invalid second instance", "{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN", rt.getDailyTemplates()[1]);
    }
    
    
    public void testByDayAndByMinuteRumTemplate() {
        // A minute line between two daily lines leaves the daily order intact, and the trailing
        // newline adds no empty template: 2 daily, 1 minute.
        final RumTemplate rt = RumTemplate.parse(
            "daily:{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN\n" +
            "minute:{{PageGroup}}XXX\n" +
            "daily:{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN\n");
                
        assertEquals("Invalid number of templates", 2, rt.getDailyTemplates().length);
        assertEquals("Invalid number of templates", 1, rt.getMinuteTemplates().length);
        
        assertEquals("Invalid first instance", "{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN", rt.getDailyTemplates()[0]);
        assertEquals("Invalid second instance", "{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN", rt.getDailyTemplates()[1]);
        assertEquals("Invalid third instance", "{{PageGroup}}XXX", rt.getMinuteTemplates()[0]);
    }
    
    
    public void testTemporaryDefault() {
        // An empty description yields two built-in daily templates and no minute list; their
        // country list ends in GB, unlike the lists parsed above.
        final RumTemplate rt = RumTemplate.parse("");

        assertEquals("Invalid number of templates", 2, rt.getDailyTemplates().length);
        assertEquals("Invalid number of templates", null, rt.getMinuteTemplates());
        
        assertEquals("Invalid first instance", "{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GB' IN", rt.getDailyTemplates()[0]);
        assertEquals("Invalid second instance", "{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GB' IN", rt.getDailyTemplates()[1]);
    }


    public void testProjectionKeepsTheBeaconMetrics() {
        // The class's default template needs a bandwidth, so only the given template projects.
        final RumSessionValue beacon = new RumSessionValue();
        // Histograms are initialised before the sessions array is indexed; index 2 is set to 3 so
        // its copy on the projection can be checked.
        beacon.initHistograms();
        beacon.getSessionsHistogram()[2] = 3;
        beacon.setCountry("FR");
        beacon.setRegion("IDF");
        final RumTemplatable[] projections = RumTemplateManager.templateExplode(beacon, new String[] { "{{Country}}!{{Region}}" });

        assertEquals("Invalid number of projections", 1, projections.length);
        assertEquals("Invalid projected region", "IDF", projections[0].getRegion());
        // The cast expects templateExplode to return the beacon's own type, with its histogram
        // values carried over.
        assertEquals("Invalid projected sessions", 3, ((RumSessionValue) projections[0]).getSessionsHistogram()[2]);
    }


    public void testRepeatedConditionalTemplateProjectsOnce() {
        // A template list that names the same conditional template twice yields one projection.
        final RumSessionValue beacon = new RumSessionValue();
        beacon.initHistograms();
        beacon.setCountry("FR");
        beacon.setRegion("IDF");
        // FR is in 'US,FR', so the condition holds and the template applies; with the duplicate
        // entry, the expected count is 1, not 2.
        final String template = "{{Country}}!{{Region}} |when| {{Country}} 'US,FR' IN";
        final RumTemplatable[] projections = RumTemplateManager.templateExplode(beacon, new String[] { template, template });

        assertEquals("Invalid number of projections", 1, projections.length);
    }
}
