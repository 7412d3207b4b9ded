/*
 * Unit tests for RumTemplateManager. Each test builds one RumMetrics record with fixed measures
 * and chosen dimension values. It then checks explode, which should return an array of records
 * that each keep only some dimensions, and merge, which should return a single record. Every check
 * goes through assertExplodedTemplates or assertTemplate, which read expectations as ten-row
 * tables indexed by the BW..ERR constants, with one column per exploded record in the order
 * explode returns them. The measures never vary, so each check also confirms they are copied
 * unchanged into every output record.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumBaseRecord;
import com.dalnonex.common.resultsservice.rum.RumBucket;
import com.dalnonex.common.resultsservice.rum.RumMetrics;
import com.dalnonex.common.resultsservice.rum.RumTemplateManager;

import junit.framework.TestCase;

public class RumTemplateManagerTest extends TestCase {

    /**
     * Fixed measure values given to every input record. The assertion helpers compare each output
     * against these same fields, so changing one here changes both sides of the check together.
     */
    private long DATE = 1234567890L;
    private int MAX = 15;
    private int MIN = 3;
    private int SUM = 92;
    private int SUMSQ = 756;
    private int COUNT = 82;
    private int LENGTH = 5;

    /**
     * Row indexes into the expected tables. The row order differs from the createTemplate
     * parameter order (Region is row 6 but the third parameter), so fill a table row by constant,
     * not by argument position.
     */
    public static final short BW = 0;
    public static final short CC = 1;
    public static final short OS = 2;
    public static final short PG = 3;
    public static final short UA = 4;
    public static final short AB = 5;
    public static final short RG = 6;
    public static final short MOD = 7;
    public static final short ISP = 8;
    public static final short ERR = 9;

    /**
     * Builds the input record through setters whose names differ from the parameters: bandwidth
     * goes to dataset, country to tenant, region to project and so on, and the helpers read each
     * back through the matching getter. httpError is stored as an int; the tests pass -1 where
     * they expect getStatusCode to return null. Segments is a fresh array of LENGTH null entries,
     * so only its length is checked later.
     */
    private RumMetrics createTemplate( String bandwidth, String country, String region, String OS, String pageGroup, String userAgent, String abTest, String model, String isp, int httpError) {
        RumMetrics template = new RumMetrics();
        template.setDataset(bandwidth);
        template.setTenant(country);
        template.setProject(region);
        template.setScenario(OS);
        template.setPageUrl(pageGroup);
        template.setDomain(userAgent);
        template.setLabel(abTest);
        template.setBrowser(model);
        template.setDevice( isp);
        template.setStatusCodeInt(httpError);
        
        template.setTimestamp(DATE);
        template.setMaximum(MAX);
        template.setMinimum(MIN);
        template.setTotalDuration(SUM);
        template.setMaxDuration(SUMSQ);
        template.setCount(COUNT);
        template.setSegments(new RumBucket[ LENGTH]);

        return template;
    }

    /**
     * Checks an exploded array against a table whose rows are dimensions and whose columns are
     * output records, so expected[CC][2] is the country expected in the third record.
     */
    private void assertExplodedTemplates(RumBaseRecord[] actualsIn, String[][] expected) {
        // The record count is the width of the bandwidth row. Other rows are read only up to this
        // width, so extra entries in them are ignored, and a shorter row would throw
        // ArrayIndexOutOfBoundsException.
        final int size = expected[0].length;
        assertNotNull(actualsIn);
        assertTrue(actualsIn.length > 0);
        assertEquals("Exploded length mismatch", size, actualsIn.length);
        for (int i = 0; i < size; i++) {
            // The cast throws ClassCastException if explode returns any other RumBaseRecord
            // subtype.
            RumMetrics actual = (RumMetrics) actualsIn[i];
            assertEquals("Bandwidth mismatch for template " + i, expected[BW][i], actual.getDataset());
            assertEquals("Country mismatch for template " + i, expected[CC][i], actual.getTenant() );
            assertEquals("OS mismatch for template " + i, expected[OS][i], actual.getScenario());
            assertEquals("Page Group mismatch for template " + i, expected[PG][i], actual.getPageUrl());
            assertEquals("UserAgent mismatch for template " + i, expected[UA][i], actual.getDomain());
            assertEquals("A/B Test mismatch for template " + i, expected[AB][i], actual.getLabel());
            assertEquals("Region mismatch for template " + i, expected[RG][i], actual.getProject());
            assertEquals("Model mismatch for template " + i, expected[MOD][i], actual.getBrowser());
            assertEquals("ISP mismatch for template " + i, expected[ISP][i], actual.getDevice());
            // The status code is compared as a String, so an int status of 404 must read back as
            // "404".
            assertEquals("HttpError mismatch for template " + i, expected[ERR][i], actual.getStatusCode() );

            // The measures must be identical in every exploded record, whatever dimensions that
            // record keeps.
            assertEquals("Date mismatch for template " + i, DATE, actual.getTimestamp());
            assertEquals("Max mismatch for template " + i, MAX, actual.getMaximum());
            assertEquals("Min mismatch for template " + i, MIN, actual.getMinimum());
            assertEquals("Sum mismatch for template " + i, SUM, actual.getTotalDuration());
            assertEquals("SumSQ mismatch for template " + i, SUMSQ, actual.getMaxDuration());
            assertEquals("Count mismatch for template " + i, COUNT, actual.getCount());
            assertEquals("Bucket length mismatch for template " + i, LENGTH, actual.getSegments().length);
        }
    }

    /**
     * Same field checks as above, applied to the single record returned by merge, with expected
     * holding one column.
     */
    private void assertTemplate(RumBaseRecord actualIn, String[] expected) {
        RumMetrics actual = (RumMetrics) actualIn;

        assertNotNull(actual);
        assertEquals("Bandwidth mismatch", expected[BW], actual.getDataset());
        assertEquals("Country mismatch", expected[CC], actual.getTenant() );
        assertEquals("OS mismatch", expected[OS], actual.getScenario());
        assertEquals("Page Group mismatch", expected[PG], actual.getPageUrl());
        assertEquals("UserAgent mismatch", expected[UA], actual.getDomain());
        assertEquals("A/B Test mismatch", expected[AB], actual.getLabel());
        assertEquals("Region mismatch", expected[RG], actual.getProject());
        assertEquals("Model mismatch", expected[MOD], actual.getBrowser());
        assertEquals("ISP mismatch", expected[ISP], actual.getDevice());
        assertEquals("HttpError mismatch", expected[ERR], actual.getStatusCode() );

        assertEquals("Date mismatch", DATE, actual.getTimestamp());
        assertEquals("Max mismatch", MAX, actual.getMaximum());
        assertEquals("Min mismatch", MIN, actual.getMinimum());
        assertEquals("Sum mismatch", SUM, actual.getTotalDuration());
        assertEquals("SumSQ mismatch", SUMSQ, actual.getMaxDuration());
        assertEquals("Count mismatch", COUNT, actual.getCount());
        assertEquals("Bucket length mismatch", LENGTH, actual.getSegments().length);
    }

    /**
     * With a null template list, explode is expected to return one record with every dimension
     * null, then one record per set default dimension in this order: page group, bandwidth,
     * country, user agent, OS. Region, A/B test, model, ISP and status are unset here, so they add
     * no records.
     */
    public void test_BasicUS() throws Exception {

        String[][] expectedExplodes = {
                {null, null, "512 kbps", null, null, null},
                {null, null, null, "US", null, null},
                {null, null, null, null, null, "Windows XP"},
                {null, "Main", null, null, null, null},
                {null, null, null, null, "Firefox/14.0", null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null}
        };
        // Merge keeps every set dimension in one record, and status -1 reads back as null.
        String[] expectedMerge = {"512 kbps", "US", "Windows XP", "Main", "Firefox/14.0", null, null, null, null, null};

        RumBaseRecord[] exploded = RumTemplateManager.explode(createTemplate("512 kbps", "US", null, "Windows XP", "Main", "Firefox/14.0", null, null, null, -1), null);
        assertExplodedTemplates(exploded, expectedExplodes);
        assertTemplate(RumTemplateManager.merge(createTemplate("512 kbps", "US", null, "Windows XP", "Main", "Firefox/14.0", null, null, null, -1), null), expectedMerge);
    }

    /**
     * Same shape as test_BasicUS but with a non-US country, showing that the expected records do
     * not depend on the country value.
     */
    public void test_BasicNonUSCAUK() throws Exception {

        String[][] expectedExplodes = {
                {null, null, "512 kbps", null, null, null},
                {null, null, null, "CN", null, null},
                {null, null, null, null, null, "Windows XP"},
                {null, "Main", null, null, null, null},
                {null, null, null, null, "Firefox/14.0", null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null}
        };
        String[] expectedMerge = {"512 kbps", "CN", "Windows XP", "Main", "Firefox/14.0", null, null, null, null, null};

        RumBaseRecord[] exploded = RumTemplateManager.explode(createTemplate("512 kbps", "CN", null, "Windows XP", "Main", "Firefox/14.0", null, null, null, -1), null);
        assertExplodedTemplates(exploded, expectedExplodes);
        assertTemplate(RumTemplateManager.merge(createTemplate("512 kbps", "CN", null, "Windows XP", "Main", "Firefox/14.0", null, null, null, -1), null), expectedMerge);
    }

    /**
     * Null bandwidth and OS drop their records, so explode should give four records instead of
     * six: the all-null record, page group, country and user agent.
     */
    public void test_IncompleteObject() throws Exception {

        String[][] expectedExplodes = {
                {null, null, null, null},
                {null, null, "US", null},
                {null, null, null, null},
                {null, "Main", null, null},
                {null, null, null, "Firefox/14.0"},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
        };
        String[] expectedMerge = {null, "US", null, "Main", "Firefox/14.0", null, null, null, null, null};

        RumBaseRecord[] exploded = RumTemplateManager.explode(createTemplate(null, "US", null, null, "Main", "Firefox/14.0", null, null, null, -1), null);
        assertExplodedTemplates(exploded, expectedExplodes);
        assertTemplate(RumTemplateManager.merge(createTemplate(null, "US", null, null, "Main", "Firefox/14.0", null, null, null, -1), null), expectedMerge);
    }

    /**
     * Caller templates add records after the default ones, and each template yields one record
     * holding only the dimensions it names. Here four default records are followed by three
     * template records, seven in all.
     */
    public void test_ExtraTemplate() throws Exception {

        // Column 4 comes from the first template and is the only record carrying status 404, since
        // no default record keeps the status code. The eighth entries in the lower rows lie beyond
        // the width of seven and are not read.
        String[][] expectedExplodes = {
                {null, null, null, null, null, null, null},
                {null, null, "US", null, "US", "US", "US"},
                {null, null, null, null, null, null, null},
                {null, "Main", null, null, null, "Main", "Main"},
                {null, null, null, "Firefox/14.0", "Firefox/14.0", "Firefox/14.0", null},
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, "404", null, null, null}
        };
        // Merge carries the status code as the string "404" even though it was set as an int.
        String[] expectedMerge = {null, "US", null, "Main", "Firefox/14.0", null, null, null, null, "404"};

        // The placeholders are joined by '!' and are each expected to copy one dimension into the
        // template's record.
        String templates[] = {
                "{{Country}}!{{UserAgent}}!{{HttpErrorCode}}",
                "{{PageGroup}}!{{Country}}!{{UserAgent}}",
                "{{PageGroup}}!{{Country}}",
        };

        RumBaseRecord[] exploded = RumTemplateManager.explode(createTemplate(null, "US", null, null, "Main", "Firefox/14.0", null, null, null, 404), templates);
        assertExplodedTemplates(exploded, expectedExplodes);
        assertTemplate(RumTemplateManager.merge(createTemplate(null, "US", null, null, "Main", "Firefox/14.0", null, null, null, 404), templates), expectedMerge);
    }

    /**
     * A set A/B test value is expected in every exploded record, including the all-null base
     * record, rather than forming a record of its own. That gives six records: four defaults plus
     * two templates.
     */
    public void test_ABTest() throws Exception {

        // The A/B row lists eight entries, but only the first six are compared, matching the width
        // of the bandwidth row.
        String[][] expectedExplodes = {
                {null, null, null, null, null, null, },
                {null, null, "US", null, "US", "US", },
                {null, null, null, null, null, null, },
                {null, "Main", null, null, null, "Main", },
                {null, null, null, "Firefox/14.0", "Firefox/14.0", "Firefox/14.0"},
                {"A", "A", "A", "A", "A", "A", "A", "A"},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, "404", null,},
        };
        String[] expectedMerge = {null, "US", null, "Main", "Firefox/14.0", "A", null, null, null, "404"};

        String templates[] = {
                "{{Country}}!{{UserAgent}}!{{HttpErrorCode}}",
                "{{PageGroup}}!{{Country}}!{{UserAgent}}",
        };

        RumBaseRecord[] exploded = RumTemplateManager.explode(createTemplate(null, "US", null, null, "Main", "Firefox/14.0", "A", null, null, 404), templates);
        assertExplodedTemplates(exploded, expectedExplodes);
        assertTemplate(RumTemplateManager.merge(createTemplate(null, "US", null, null, "Main", "Firefox/14.0", "A", null, null, 404), templates), expectedMerge);
    }

    /**
     * A template with a |when| clause written in postfix form: the two equality tests on Country
     * are combined by ||, so the condition holds for US or CA. With US, the conditional record is
     * expected first, ahead of the default records.
     */
    public void test_ConditionsTrue() throws Exception {

        // Column 0 is the template record with country, OS and ISP. ISP appears in no default
        // record, and with bandwidth null only five defaults follow.
        String[][] expectedExplodes = {
                {null, null, null, null, null, null},
                {"US", null, null, "US", null, null},
                {"Windows XP", null, null, null, null, "Windows XP"},
                {null, null, "Main", null, null, null},
                {null, null, null, null, "Firefox/14.0", null},
                {"A", "A", "A", "A", "A", "A"},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {"AT&T", null, null, null, null, null},
                {null, null, null, null, null, null},
        };
        // Merge includes ISP, which was set on the input, alongside the A/B value.
        String[] expectedMerge = {null, "US", "Windows XP", "Main", "Firefox/14.0", "A", null, null, "AT&T", null};

        String templates[] = {
                "{{Country}}!{{OS}}!{{ISP}}|when|{{Country}} 'US' == {{Country}} 'CA' == ||"
        };

        RumBaseRecord[] exploded = RumTemplateManager.explode(createTemplate(null, "US", null, "Windows XP", "Main", "Firefox/14.0", "A", null, "AT&T", -1), templates);
        assertExplodedTemplates(exploded, expectedExplodes);
        assertTemplate(RumTemplateManager.merge(createTemplate(null, "US", null, "Windows XP", "Main", "Firefox/14.0", "A", null, "AT&T", -1), templates), expectedMerge);

    }

    /**
     * Country IN fails both equality tests, so the conditional template contributes no record and
     * only the five default records remain.
     */
    public void test_ConditionsFalse() throws Exception {

        String[][] expectedExplodes = {
                {null, null, null, null, null},
                {null, null, "IN", null, null},
                {null, null, null, null, "Windows XP"},
                {null, "Main", null, null, null},
                {null, null, null, "Firefox/14.0", null},
                {"A", "A", "A", "A", "A"},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
        };
        String[] expectedMerge = {null, "IN", "Windows XP", "Main", "Firefox/14.0", "A", null, null, null, null};

        String templates[] = {
                "{{Country}}!{{OS}}!{UAModel}|when|{{Country}} 'US' == {{Country}} 'CA' == ||"
        };

        RumBaseRecord[] exploded = RumTemplateManager.explode(createTemplate(null, "IN", null, "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1), templates);
        assertExplodedTemplates(exploded, expectedExplodes);
        assertTemplate(RumTemplateManager.merge(createTemplate(null, "IN", null, "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1), templates), expectedMerge);

    }

    /**
     * IN is expected to test whether the field's value appears in a comma-separated quoted list.
     * There are three runs: US against a list containing US, DE against the same list, and US
     * against a list of DE and MX.
     */
    public void test_ConditionsIN() throws Exception {

        //                              "                           0         1         2         3         4         5         6         7         8         "
        //                              "                           0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567"
        String[] templates = {"{{Country}}!{{Region}} |when| {{Country}} 'US,CA,FR,NL' IN"};

        // For US, the template record (country US, region MA) comes first. Region appears in no
        // other record, since no default record keeps it.
        String[][] expectedExplodes = {
                {null, null, null, null, null, null},
                {"US", null, null, "US", null, null},
                {null, null, null, null, null, "Windows XP"},
                {null, null, "Main", null, null, null},
                {null, null, null, null, "Firefox/14.0", null},
                {"A", "A", "A", "A", "A", "A"},
                {"MA", null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
        };
        // Region MA survives merge here because the condition held.
        String[] expectedMerge = {null, "US", "Windows XP", "Main", "Firefox/14.0", "A", "MA", null, null, null};

        // DE is not in the list, so only the five default records remain.
        String[][] expectedExplodes1 = {
                {null, null, null, null, null},
                {null, null, "DE", null, null},
                {null, null, null, null, "Windows XP"},
                {null, "Main", null, null, null},
                {null, null, null, "Firefox/14.0", null},
                {"A", "A", "A", "A", "A"},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
        };
        // Region "01" was set on the input but is absent from the merge, so region is expected
        // only through a template whose condition holds.
        String[] expectedMerge1 = {null, "DE", "Windows XP", "Main", "Firefox/14.0", "A", null, null, null, null};

        //                               "                           0         1         2         3         4         5         6         7         8         "
        //                               "                           0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567"
        String[] templates2 = {"{{Country}}!{{Region}} |when| {{Country}} 'DE,MX' IN"};
        // With the list DE,MX, a US record fails the condition, giving the same five defaults and
        // no region.
        String[][] expectedExplodes2 = {
                {null, null, null, null, null},
                {null, null, "US", null, null},
                {null, null, null, null, "Windows XP"},
                {null, "Main", null, null, null},
                {null, null, null, "Firefox/14.0", null},
                {"A", "A", "A", "A", "A"},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
        };

        // Region MA is dropped from this merge because the condition fails for US.
        String[] expectedMerge2 = {null, "US", "Windows XP", "Main", "Firefox/14.0", "A", null, null, null, null};

        // Each call builds a fresh input record, so running merge before explode does not link the
        // checks.
        assertTemplate(RumTemplateManager.merge(createTemplate(null, "US", "MA", "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1), templates), expectedMerge);
        RumBaseRecord[] explodedUS = RumTemplateManager.explode(createTemplate(null, "US", "MA", "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1), templates);
        assertExplodedTemplates(explodedUS, expectedExplodes);
        assertTemplate(RumTemplateManager.merge(createTemplate(null, "DE", "01", "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1), templates), expectedMerge1);
        RumBaseRecord[] explodedDE = RumTemplateManager.explode(createTemplate(null, "DE", "01", "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1), templates);
        assertExplodedTemplates(explodedDE, expectedExplodes1);
        assertTemplate(RumTemplateManager.merge(createTemplate(null, "US", "MA", "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1), templates2), expectedMerge2);
        RumBaseRecord[] explodedCH = RumTemplateManager.explode(createTemplate(null, "US", "MA", "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1), templates2);
        assertExplodedTemplates(explodedCH, expectedExplodes2);

    }

    /**
     * A template that names PageGroup, with a condition on page group, replaces the default page
     * group record. For Main, the template record comes first and no separate page group record
     * follows. For Product, the condition fails and page group is lost from both outputs.
     */
    public void test_templateOverride() {

        //                              "                           0         1         2                       "
        //                              "                           0123456789012345678901234567890123456789
        String[] templates = {"{{PageGroup}}|when|{{PageGroup}} 'Main,Search' IN"};

        // Five records: the template's page group record, then the all-null, country, user agent
        // and OS defaults.
        String[][] expectedExplodes = {
                {null, null, null, null, null},
                {null, null, "US", null, null},
                {null, null, null, null, "Windows XP"},
                {"Main", null, null, null, null},
                {null, null, null, "Firefox/14.0", null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
        };
        // Page group Main reaches the merge because Main is in the IN list.
        String[] expectedMerge = {null, "US", "Windows XP", "Main", "Firefox/14.0", null, null, null, null, null};

        RumBaseRecord[] explodedMain = RumTemplateManager.explode(createTemplate(null, "US", null, "Windows XP", "Main", "Firefox/14.0", null, null, null, -1), templates);
        assertExplodedTemplates(explodedMain, expectedExplodes);
        assertTemplate(RumTemplateManager.merge(createTemplate(null, "US", null, "Windows XP", "Main", "Firefox/14.0", null, null, null, -1), templates), expectedMerge);

        // Only four records, all-null, country, user agent and OS; no record carries page group.
        String[][] expectedExplodes2 = {
                {null, null, null, null},
                {null, "US", null, null},
                {null, null, null, "Windows XP"},
                {null, null, null, null},
                {null, null, "Firefox/14.0", null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
        };

        // Page group is null in the merge because Product is not in the Main,Search list.
        String[] expectedMerge2 = {null, "US", "Windows XP", null, "Firefox/14.0", null, null, null, null, null};

        RumBaseRecord[] explodedProduct = RumTemplateManager.explode(createTemplate(null, "US", null, "Windows XP", "Product", "Firefox/14.0", null, null, null, -1), templates);
        assertExplodedTemplates(explodedProduct, expectedExplodes2);
        assertTemplate(RumTemplateManager.merge(createTemplate(null, "US", null, "Windows XP", "Product", "Firefox/14.0", null, null, null, -1), templates), expectedMerge2);

    }

}
