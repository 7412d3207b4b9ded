/*
 * Checks how RumTemplateProcessor turns one RumSummary into projected records. Each test builds a
 * summary with createTemplate and runs explodeTemplates on it. The result is compared column by
 * column against a table whose rows are dimensions, indexed by the BW..RG constants, and whose
 * columns are the expected records. The test then runs resolveTemplate on the same input and
 * compares it against a single row of expected dimensions. Every produced record must keep the
 * summary's fixed date, min, max, sum, sumSq, count and bucket count, so only the dimension fields
 * vary between expectations.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumRecord;
import com.dalnonex.common.resultsservice.rum.RumSummary;
import com.dalnonex.common.resultsservice.rum.RumTemplateProcessor;
import com.dalnonex.common.resultsservice.rum.LoadStats;

import junit.framework.TestCase;

public class RumTemplateManagerTest extends TestCase {
    /**
     * Fixed metric values copied into every input summary; the assertions expect them unchanged on
     * each projected or resolved record, so changing one here shifts all expectations at once.
     */
    private long date = 1234567890L;
    private int max = 15, min = 3, sum = 92, sumSq = 756, count = 82, bucketLength = 5;
    
    /**
     * Row indices into the expected tables and positions in the expected template arrays. The
     * order is bandwidth, country, OS, page group, user agent, A/B test, region, which differs
     * from createTemplate's parameter order, where region comes third.
     */
    public static final short BW = 0;
    public static final short CC = 1;
    public static final short OS = 2;
    public static final short PG = 3;
    public static final short UA = 4;
    public static final short AB = 5;
    public static final short RG = 6;
    
    
    /**
     * Builds the input summary from seven dimensions and fills its metrics from the fields;
     * passing null is how the tests model a dimension the beacon lacks.
     */
    private RumSummary createTemplate(final String bandwidth, final String country, final String region, final String operatingSystem, final String pageGroup, final String userAgent, final String abTest) {
        RumSummary rs = new RumSummary();
        
        rs.setBandwidth(bandwidth);
        rs.setCountry(country);
        rs.setRegion(region);
        rs.setOperatingSystem(operatingSystem);
        rs.setPageGroup(pageGroup);
        rs.setUserAgent(userAgent);
        rs.setAbTest(abTest);
        
        rs.setDate(date);
        rs.setMax(max);
        rs.setMin(min);
        rs.setSum(sum);
        rs.setSumSq(sumSq);
        rs.setCount(count);
        
        // Only the array length is checked later, so the buckets are left as null entries.
        rs.setBuckets(new LoadStats[bucketLength]);

        return rs;
    }
    
    
    /**
     * Treats column i of explodedTemplates as the expected dimensions of record i, so the table
     * fixes both the expected count and the order of the processor's output.
     */
    private void assertExploded(final RumRecord[] array, final String[][] explodedTemplates) {
        // Only row 0's length sets the expected count. Several tables below have longer rows, and
        // their surplus entries are never read because the loop stops at arrayLen.
        final int arrayLen = explodedTemplates[0].length;
        
        assertNotNull(array);
        // An empty result fails here before the length check, so a table with an empty first row
        // can never pass.
        assertTrue(array.length > 0);
        assertEquals ("Exploded length mismatch", arrayLen, array.length);
        
        for (int i=0; i < arrayLen; i++) {
            // The cast expects the processor to return RumSummary instances for a RumSummary
            // input; any other record type ends the test with ClassCastException.
            final RumSummary e = (RumSummary) array[i];
            
            assertEquals ("Bandwidth mismatch for template " + i, explodedTemplates[BW][i], e.getBandwidth());
            assertEquals ("Country mismatch for template " + i, explodedTemplates[CC][i], e.getCountry());
            assertEquals ("OS mismatch for template " + i, explodedTemplates[OS][i], e.getOperatingSystem());
            assertEquals ("Page Group mismatch for template " + i, explodedTemplates[PG][i], e.getPageGroup());
            assertEquals ("UserAgent mismatch for template " + i, explodedTemplates[UA][i], e.getUserAgent());
            assertEquals ("A/B Test mismatch for template " + i, explodedTemplates[AB][i], e.getAbTest());
            assertEquals ("Region mismatch for template " + i, explodedTemplates[RG][i], e.getRegion());
            
            // Validate the values
            assertEquals ("Date mismatch for template " + i, date, e.getDate());
            assertEquals ("Max mismatch for template " + i, max, e.getMax());
            assertEquals ("Min mismatch for template " + i, min, e.getMin());
            assertEquals ("Sum mismatch for template " + i, sum, e.getSum());
            assertEquals ("SumSQ mismatch for template " + i, sumSq, e.getSumSq());
            assertEquals ("Count mismatch for template " + i, count, e.getCount());
            assertEquals ("Bucket length mismatch for template " + i, bucketLength, e.getBuckets().length);
        }
    }

    
    /**
     * Same checks as assertExploded, but for the single record from resolveTemplate. Expectations
     * come from a flat array indexed by the same constants.
     */
    private void assertTemplate(final RumRecord rec, final String[] template) {
        assertNotNull(rec);
        
        RumSummary e = (RumSummary) rec;
            
        assertEquals ("Bandwidth mismatch", template[BW], e.getBandwidth());
        assertEquals ("Country mismatch", template[CC], e.getCountry());
        assertEquals ("OS mismatch", template[OS], e.getOperatingSystem());
        assertEquals ("Page Group mismatch", template[PG], e.getPageGroup());
        assertEquals ("UserAgent mismatch", template[UA], e.getUserAgent());
        assertEquals ("A/B Test mismatch", template[AB], e.getAbTest());
        assertEquals ("Region mismatch", template[RG], e.getRegion());
        
        // Validate the values
        assertEquals ("Date mismatch", date, e.getDate());
        assertEquals ("Max mismatch", max, e.getMax());
        assertEquals ("Min mismatch", min, e.getMin());
        assertEquals ("Sum mismatch", sum, e.getSum());
        assertEquals ("SumSQ mismatch", sumSq, e.getSumSq());
        assertEquals ("Count mismatch", count, e.getCount());
        assertEquals ("Bucket length mismatch", bucketLength, e.getBuckets().length);
    }
    
    
    /**
     * With a null template list, none of the ten expected records carries the OS, even though the
     * input has Windows XP, so the default templates are expected never to keep it. The resolved
     * record keeps exactly the dimensions that appear in at least one exploded record.
     */
    public void test_Basic() throws Exception {
        final String[][] EXPLODED = {
                {null, null, "512 kbps", null, null, "512 kbps", null, null, "512 kbps", "512 kbps"},
                {null, null, null, "US", null, null, "US", null, "US", null},
                {null, null, null, null, null, null, null, null, null, null},
                {null, "Main", null, null, null, "Main", "Main", "Main", null, null},
                {null, null, null, null, "Firefox/14.0", null, null, "Firefox/14.0", null, "Firefox/14.0"},
                {null, null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null, null}
        };
        
        // No exploded record holds bandwidth, country, page group and user agent together, yet the
        // resolved record is expected to hold all four.
        final String[] TEMPLATE = {"512 kbps", "US", null, "Main", "Firefox/14.0", null, null};
        
        RumRecord[] rar = RumTemplateProcessor.explodeTemplates(createTemplate("512 kbps", "US", null, "Windows XP", "Main", "Firefox/14.0", null), null);
        assertExploded(rar, EXPLODED);
        
        assertTemplate(RumTemplateProcessor.resolveTemplate(createTemplate("512 kbps", "US", null, "Windows XP", "Main", "Firefox/14.0", null), null), TEMPLATE);
    }
    
    
    /**
     * Same input as test_Basic but with no bandwidth. Six records are expected instead of ten,
     * none with a bandwidth, and the resolved record's bandwidth stays null.
     */
    public void test_IncompleteObject() throws Exception {
        final String[][] EXPLODED = {
                {null, null, null, null, null, null},
                {null, null, "US", null, "US", null},
                {null, null, null, null, null, null, null, null},
                {null, "Main", null, null, "Main", "Main"},
                {null, null, null, "Firefox/14.0", null, "Firefox/14.0"},
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null}
        };
        
        final String[] TEMPLATE = {null, "US", null, "Main", "Firefox/14.0", null, null};
        
        RumRecord[] rar = RumTemplateProcessor.explodeTemplates(createTemplate(null, "US", null, null, "Main", "Firefox/14.0", null), null);
        assertExploded(rar, EXPLODED);
        
        assertTemplate(RumTemplateProcessor.resolveTemplate(createTemplate(null, "US", null, null, "Main", "Firefox/14.0", null), null), TEMPLATE);
    }
    
    
    /**
     * The first six expected columns equal test_IncompleteObject's. Column 6 is Country!UserAgent
     * (US, Firefox/14.0) and column 7 is PageGroup!Country!UserAgent. PageGroup!Country adds no
     * column because column 4 already holds US with Main, so the count is 6 + 2 = 8.
     */
    public void test_ExtraTemplate() throws Exception {
        final String[][] EXPLODED = {
                {null, null, null, null, null, null, null, null},
                {null, null, "US", null, "US", null, "US", "US"},
                {null, null, null, null, null, null, null, null, null, null},
                {null, "Main", null, null, "Main", "Main", null, "Main"},
                {null, null, null, "Firefox/14.0", null, "Firefox/14.0", "Firefox/14.0", "Firefox/14.0"},
                {null, null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null, null}
        };
        
        final String[] TEMPLATE = {null, "US", null, "Main", "Firefox/14.0", null, null};
        final String[] STRING_TEMPLATES = {"{{Country}}!{{UserAgent}}", "{{PageGroup}}!{{Country}}!{{UserAgent}}", "{{PageGroup}}!{{Country}}"};
        
        RumRecord[] rar = RumTemplateProcessor.explodeTemplates(createTemplate(null, "US", null, null, "Main", "Firefox/14.0", null), STRING_TEMPLATES);
        assertExploded(rar, EXPLODED);
        
        assertTemplate(RumTemplateProcessor.resolveTemplate(createTemplate(null, "US", null, null, "Main", "Firefox/14.0", null), STRING_TEMPLATES), TEMPLATE);
    }
    
    
    /**
     * The A/B test value A is expected in all eight records and in the resolved one, so it rides
     * along on every projection rather than being picked by a template. The two caller templates
     * give the same 6 + 2 = 8 records as test_ExtraTemplate.
     */
    public void test_ABTest() throws Exception {
        final String[][] EXPLODED = {
                {null, null, null, null, null, null, null, null},
                {null, null, "US", null, "US", null, "US", "US"},
                {null, null, null, null, null, null, null, null, null, null},
                {null, "Main", null, null, "Main", "Main", null, "Main"},
                {null, null, null, "Firefox/14.0", null, "Firefox/14.0", "Firefox/14.0", "Firefox/14.0"},
                {"A", "A", "A", "A", "A", "A", "A", "A", "A", "A"},
                {null, null, null, null, null, null, null, null, null, null, null}
        };
        
        final String[] TEMPLATE = {null, "US", null, "Main", "Firefox/14.0", "A", null};
        final String[] STRING_TEMPLATES = {"{{Country}}!{{UserAgent}}", "{{PageGroup}}!{{Country}}!{{UserAgent}}"};
        
        RumRecord[] rar = RumTemplateProcessor.explodeTemplates(createTemplate(null, "US", null, null, "Main", "Firefox/14.0", "A"), STRING_TEMPLATES);
        assertExploded(rar, EXPLODED);
        
        assertTemplate(RumTemplateProcessor.resolveTemplate(createTemplate(null, "US", null, null, "Main", "Firefox/14.0", "A"), STRING_TEMPLATES), TEMPLATE);
    }

    
    public void test_ConditionsTrue() throws Exception {
        final String[][] EXPLODED = {
                {null, null, null, null, null, null, null},
                {null, null, "US", null, "US", null, "US"},
                {null, null, null, null, null, null, "Windows XP"},
                {null, "Main", null, null, "Main", "Main", null},
                {null, null, null, "Firefox/14.0", null, "Firefox/14.0", null},
                {"A", "A", "A", "A", "A", "A", "A"},
                {null, null, null, null, null, null, null}
        };
        
        final String[] TEMPLATE = {null, "US", "Windows XP", "Main", "Firefox/14.0", "A", null};
        // The condition after |when| puts operands before each operator: Country is compared with
        // 'US' by ==, then with 'CA', and the two results are joined by ||. With US it holds, so a
        // seventh record holding US and Windows XP is expected, and the resolved record keeps the
        // OS.
        final String[] STRING_TEMPLATES = {"{{Country}}!{{OS}}|when|{{Country}} 'US' == {{Country}} 'CA' == ||"};
        
        RumRecord[] rar = RumTemplateProcessor.explodeTemplates(createTemplate(null, "US", null, "Windows XP", "Main", "Firefox/14.0", "A"), STRING_TEMPLATES);
        assertExploded(rar, EXPLODED);
        
        assertTemplate(RumTemplateProcessor.resolveTemplate(createTemplate(null, "US", null, "Windows XP", "Main", "Firefox/14.0", "A"), STRING_TEMPLATES), TEMPLATE);
    }
    

    /**
     * Same template as test_ConditionsTrue, but with country "IN", which is neither US nor CA. The
     * conditional template then adds nothing: six records and no OS anywhere.
     */
    public void test_ConditionsFalse() throws Exception {
        final String[][] EXPLODED = {
                {null, null, null, null, null, null},
                {null, null, "IN", null, "IN", null},
                {null, null, null, null, null, null},
                {null, "Main", null, null, "Main", "Main"},
                {null, null, null, "Firefox/14.0", null, "Firefox/14.0"},
                {"A", "A", "A", "A", "A", "A"},
                {null, null, null, null, null, null}
        };
        
        final String[] TEMPLATE = {null, "IN", null, "Main", "Firefox/14.0", "A", null};
        final String[] STRING_TEMPLATES = {"{{Country}}!{{OS}}|when|{{Country}} 'US' == {{Country}} 'CA' == ||"};
        
        RumRecord[] rar = RumTemplateProcessor.explodeTemplates(createTemplate(null, "IN", null, "Windows XP", "Main", "Firefox/14.0", "A"), STRING_TEMPLATES);
        assertExploded(rar, EXPLODED);
        
        assertTemplate(RumTemplateProcessor.resolveTemplate(createTemplate(null, "IN", null, "Windows XP", "Main", "Firefox/14.0", "A"), STRING_TEMPLATES), TEMPLATE);
    }
    
    
    /**
     * IN is expected to test whether the field's value is one of the comma-separated entries in
     * the quoted list. A record with the region appears only when that holds.
     */
    public void test_ConditionsIN() throws Exception {
        final String[][] EXPLODED_US = {
            {null, null, null, null, null, null, null},
            {null, null, "US", null, "US", null, "US"},
            {null, null, null, null, null, null, null},
            {null, "Main", null, null, "Main", "Main", null},
            {null, null, null, "Firefox/14.0", null, "Firefox/14.0", null},
            {"A", "A", "A", "A", "A", "A", "A"},
            {null, null, null, null, null, null, "MA"}
        };
        final String[] TEMPLATE_US = {null, "US", null, "Main", "Firefox/14.0", "A", "MA"};
        final String[][] EXPLODED_DE = {
            {null, null, null, null, null, null},
            {null, null, "DE", null, "DE", null},
            {null, null, null, null, null, null},
            {null, "Main", null, null, "Main", "Main"},
            {null, null, null, "Firefox/14.0", null, "Firefox/14.0"},
            {"A", "A", "A", "A", "A", "A"},
            {null, null, null, null, null, null}
        };
        final String[] TEMPLATE_DE = {null, "DE", null, "Main", "Firefox/14.0", "A", null};
        
        // Spaces around |when| are written here but not in test_ConditionsTrue; both forms are
        // expected to parse.
        final String[] STRING_TEMPLATES = {"{{Country}}!{{Region}} |when| {{Country}} 'US,CA,FR,NL' IN"};
        
        final String[][] EXPLODED_MX = {
            {null, null, null, null, null, null},
            {null, null, "US", null, "US", null},
            {null, null, null, null, null, null},
            {null, "Main", null, null, "Main", "Main"},
            {null, null, null, "Firefox/14.0", null, "Firefox/14.0"},
            {"A", "A", "A", "A", "A", "A"},
            {null, null, null, null, null, null}
        };
        final String[] TEMPLATE_MX = {null, "US", null, "Main", "Firefox/14.0", "A", null};

        // A list without US, so the same US input is expected to lose its region; the outcome
        // turns on list membership, not on the country alone.
        final String[] STRING_TEMPLATES_MX = {"{{Country}}!{{Region}} |when| {{Country}} 'DE,MX' IN"};
        
        // Check US... it is in the list, so the region is kept
        assertTemplate(RumTemplateProcessor.resolveTemplate(createTemplate(null, "US", "MA", "Windows XP", "Main", "Firefox/14.0", "A"), STRING_TEMPLATES), TEMPLATE_US);
        // US is in the list, so seven records are expected, the last being Country!Region with US
        // and MA.
        RumRecord[] rar = RumTemplateProcessor.explodeTemplates(createTemplate(null, "US", "MA", "Windows XP", "Main", "Firefox/14.0", "A"), STRING_TEMPLATES);
        assertExploded(rar, EXPLODED_US);

        // Check DE... it is not in the list, so the region is left out
        assertTemplate(RumTemplateProcessor.resolveTemplate(createTemplate(null, "DE", "01", "Windows XP", "Main", "Firefox/14.0", "A"), STRING_TEMPLATES), TEMPLATE_DE);
        // DE is outside the list: six records, and its region 01 appears in none of them.
        rar = RumTemplateProcessor.explodeTemplates(createTemplate(null, "DE", "01", "Windows XP", "Main", "Firefox/14.0", "A"), STRING_TEMPLATES);
        assertExploded(rar, EXPLODED_DE);
        
        // Check US against a list without it... the region is left out
        assertTemplate(RumTemplateProcessor.resolveTemplate(createTemplate(null, "US", "MA", "Windows XP", "Main", "Firefox/14.0", "A"), STRING_TEMPLATES_MX), TEMPLATE_MX);
        // Same US input as the first check, but against 'DE,MX': six records and no region.
        rar = RumTemplateProcessor.explodeTemplates(createTemplate(null, "US", "MA", "Windows XP", "Main", "Firefox/14.0", "A"), STRING_TEMPLATES_MX);
        assertExploded(rar, EXPLODED_MX);
    }
}
