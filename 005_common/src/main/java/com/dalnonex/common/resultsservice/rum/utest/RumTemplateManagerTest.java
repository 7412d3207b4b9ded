/*
 * Checks RumTemplateExploder.explode and explodeSingle against beacons from buildBeacon, which all
 * share one fixed date and set of load-time stats. Each test builds a beacon and explodes it into
 * RumRecords. Each record, cast to RumBeacon, is compared with one column of a table whose rows
 * are the ten dimension fields indexed by the short constants. The test then builds the same
 * beacon again and compares the one record from explodeSingle with a flat ten-entry array. Across
 * the tests, every record carries the date and stats unchanged and keeps only the dimensions its
 * template names.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumBeacon;
import com.dalnonex.common.resultsservice.rum.RumBucket;
import com.dalnonex.common.resultsservice.rum.RumRecord;
import com.dalnonex.common.resultsservice.rum.RumTemplateExploder;

import junit.framework.TestCase;

/**
 * Unit tests for basic Rum templates functions
 */
public class RumTemplateManagerTest extends TestCase
{
    /**
     * Fixed beacon date; every exploded record and the single record are expected to carry it
     * unchanged.
     */
    private long date = 1234567890;

    /**
     * Stats given to every built beacon and expected back unchanged in every record; bucketCount
     * only sets the length of the bucket array, whose slots stay null.
     */
    private int maxLoadTime = 15,
            minLoadTime = 3,
            sum = 92,
            sumOfSquares = 756,
            count = 82,
            bucketCount = 5;

    /**
     * Row indices into the expected tables and positions in the single-record arrays. The order
     * differs from buildBeacon's parameters, where region is the third argument but RG is 6.
     */
    public static final short
            BW = 0,
            CC = 1,
            OS = 2,
            PG = 3,
            UA = 4,
            AB = 5,
            RG = 6,
            MOD = 7,
            ISP = 8,
            ERR = 9;

    /**
     * Builds a beacon from ten dimension values plus the shared date and stats. A null string
     * leaves that dimension empty, and an error code of -1 is expected to read back as null in
     * every record.
     */
    private RumBeacon buildBeacon(String bw, String cc, String rg, String os, String pg, String ua, String ab, String mod, String isp, int err)
    {
        RumBeacon beacon = new RumBeacon();

        beacon.setBandwidth(bw);
        beacon.setCountry(cc);
        beacon.setRegion(rg);
        beacon.setOs(os);
        beacon.setPageGroup(pg);
        beacon.setUserAgent(ua);
        beacon.setAbTest(ab);
        beacon.setModel(mod);
        beacon.setIsp(isp);
        beacon.setHttpErrorCode(err);

        beacon.setDate(date);

        beacon.setMax(maxLoadTime);
        beacon.setMin(minLoadTime);
        beacon.setSum(sum);
        beacon.setSumOfSquares(sumOfSquares);

        beacon.setCount(count);
        // All five slots are null; the assertions only compare the array length, never the buckets
        // themselves.
        beacon.setBuckets( new RumBucket[bucketCount] );

        return beacon;
    }

    /**
     * Compares each exploded record with one column of wantTemplates, so wantTemplates[BW][i] is
     * the bandwidth expected in record i.
     */
    private void assertExplodedBeacons(RumRecord[] gotBeacons, String[][] wantTemplates)
    {
        int idx;

        // The expected record count comes from row BW alone. Longer rows, as in test_ExtraTemplate
        // and test_ABTest, have their extra entries ignored, and a shorter row makes the indexing
        // throw ArrayIndexOutOfBoundsException.
        idx = wantTemplates[0].length;

        assertNotNull( gotBeacons );
        // An empty result fails here before the count check, so a table with zero columns can
        // never pass.
        assertTrue( gotBeacons.length > 0 );
        assertEquals( "Exploded length mismatch", idx, gotBeacons.length );

        RumBeacon beacon;

        for ( int i = 0; i < idx; i++)
        {
            // Throws ClassCastException if explode returns a RumRecord that is not a RumBeacon.
            beacon = (RumBeacon) gotBeacons[i];

            assertEquals("Bandwidth mismatch for template "+i, wantTemplates[BW][i], beacon.getBandwidth());
            assertEquals("Country mismatch for template " + i, wantTemplates[CC][i], beacon.getCountry());
            assertEquals("OS mismatch for template " + i, wantTemplates[OS][i], beacon.getOs());
            assertEquals("Page Group mismatch for template " + i, wantTemplates[PG][i], beacon.getPageGroup());
            assertEquals("UserAgent mismatch for template " + i, wantTemplates[UA][i], beacon.getUserAgent());
            assertEquals("A/B Test mismatch for template " + i, wantTemplates[AB][i], beacon.getAbTest());
            assertEquals("Region mismatch for template " + i, wantTemplates[RG][i], beacon.getRegion());
            assertEquals("Model mismatch for template " + i, wantTemplates[MOD][i], beacon.getModel());
            assertEquals("ISP mismatch for template " + i, wantTemplates[ISP][i], beacon.getIsp());
            // The expected error code is written as a String such as "404", or as null where the
            // record does not keep that field.
            assertEquals("HttpError mismatch for template " + i, wantTemplates[ERR][i], beacon.getHttpErrorCode());

            // Whatever dimensions a record keeps, its date and stats must equal the values
            // buildBeacon set.
            assertEquals("Date mismatch for template " + i, date, beacon.getDate());

            assertEquals("Max mismatch for template " + i, maxLoadTime, beacon.getMax());
            assertEquals("Min mismatch for template " + i, minLoadTime, beacon.getMin());
            assertEquals("Sum mismatch for template " + i, sum, beacon.getSum());
            assertEquals("SumSQ mismatch for template " + i, sumOfSquares, beacon.getSumOfSquares());
            assertEquals("Count mismatch for template " + i, count, beacon.getCount());
            assertEquals("Bucket length mismatch for template " + i, bucketCount, beacon.getBuckets().length);
        }

    }

    /**
     * Runs the same field checks as assertExplodedBeacons on the one record from explodeSingle,
     * with wantTemplate indexed directly by the constants.
     */
    private void assertBeacon( RumRecord gotBeacon, String[] wantTemplate )
    {
        RumBeacon beacon;

        assertNotNull(gotBeacon);

        beacon = (RumBeacon) gotBeacon;

        assertEquals("Bandwidth mismatch", wantTemplate[BW], beacon.getBandwidth());
        assertEquals("Country mismatch", wantTemplate[CC], beacon.getCountry());
        assertEquals("OS mismatch", wantTemplate[OS], beacon.getOs());
        assertEquals("Page Group mismatch", wantTemplate[PG], beacon.getPageGroup());
        assertEquals("UserAgent mismatch", wantTemplate[UA], beacon.getUserAgent());
        assertEquals("A/B Test mismatch", wantTemplate[AB], beacon.getAbTest());
        assertEquals("Region mismatch", wantTemplate[RG], beacon.getRegion());
        assertEquals("Model mismatch", wantTemplate[MOD], beacon.getModel());
        assertEquals("ISP mismatch", wantTemplate[ISP], beacon.getIsp());
        assertEquals("HttpError mismatch", wantTemplate[ERR], beacon.getHttpErrorCode());

        assertEquals("Date mismatch", date, beacon.getDate());

        assertEquals("Max mismatch", maxLoadTime, beacon.getMax());
        assertEquals("Min mismatch", minLoadTime, beacon.getMin());
        assertEquals("Sum mismatch", sum, beacon.getSum());
        assertEquals("SumSQ mismatch", sumOfSquares, beacon.getSumOfSquares());
        assertEquals("Count mismatch", count, beacon.getCount());
        assertEquals("Bucket length mismatch", bucketCount, beacon.getBuckets().length);
    }

    /**
     * With null templates, explode is expected to return five records. The first has no
     * dimensions, and the rest hold page group, bandwidth, country and user agent one each. OS is
     * set on the beacon, but no record keeps it.
     */
    public void test_BasicUS() throws Exception
    {
        RumBeacon myBeacon = null;
        RumRecord[] gotBeacons = null;

        // verify exploded templates
        String[][] wantTemplatesUS = {
                { null, null, "512 kbps", null, null },
                { null, null, null, "US", null },
                { null, null, null, null, null },
                { null, "Main", null, null,null },
                { null, null, null, null, "Firefox/14.0" },
                { null, null, null, null, null },
                { null, null, null, null, null },
                { null, null, null, null, null },
                { null, null, null, null, null },
                { null, null, null, null, null }
        };

        // explodeSingle is expected to keep the union of those four fields, still without OS, and
        // null for the -1 error code.
        String[] arraySingleUS = { "512 kbps","US",null,"Main","Firefox/14.0",null,null,null,null,null };

        // verify exploded templates
        myBeacon = buildBeacon("512 kbps", "US", null, "Windows XP", "Main", "Firefox/14.0", null, null, null, -1);
        gotBeacons = RumTemplateExploder.explode(myBeacon,null);
        assertExplodedBeacons(gotBeacons, wantTemplatesUS);

        // verify single template
        myBeacon = buildBeacon("512 kbps", "US", null, "Windows XP", "Main", "Firefox/14.0", null, null, null, -1);
        // A fresh beacon is built before each call, so explode and explodeSingle both start from
        // the same unmodified input.
        RumRecord stat = RumTemplateExploder.explodeSingle(myBeacon,null);
        assertBeacon(stat, arraySingleUS);
    }


    /**
     * Same expectations as test_BasicUS with country CN, showing that the default split does not
     * depend on which country is given.
     */
    public void test_BasicNonUSCAUK() throws Exception
    {
        RumBeacon beacon;
        RumRecord[] gotBeacons;

        // verify exploded templates
        String[][] wantTemplates = {
                { null, null, "512 kbps", null, null },
                { null, null, null, "CN", null },
                { null, null, null, null, null },
                { null, "Main", null, null,null },
                { null, null, null, null, "Firefox/14.0" },
                { null, null, null, null, null },
                { null, null, null, null, null },
                { null, null, null, null, null },
                { null, null, null, null, null },
                { null, null, null, null, null }
        };

        String[] singleWantTemplate = {"512 kbps","CN",null,"Main","Firefox/14.0",null,null,null,null,null};

        beacon = buildBeacon("512 kbps", "CN", null, "Windows XP", "Main", "Firefox/14.0", null, null, null, -1);

        // verify exploded templates
        gotBeacons = RumTemplateExploder.explode(beacon,null);
        assertExplodedBeacons(gotBeacons, wantTemplates);

        // verify single template
        beacon = buildBeacon("512 kbps", "CN", null, "Windows XP", "Main", "Firefox/14.0", null, null, null, -1);
        RumRecord stat = RumTemplateExploder.explodeSingle(beacon,null);
        assertBeacon(stat, singleWantTemplate);
    }

    /**
     * Bandwidth and OS are null here, so only four records are expected. The bandwidth record seen
     * in test_BasicUS is left out rather than kept with an empty field.
     */
    public void test_IncompleteObject() throws Exception
    {
        RumBeacon beacon;
        RumRecord[] gotBeacons;

        // verify exploded templates
        String[][] wantTemplates = {
                { null, null, null, null },
                { null, null, "US", null },
                { null, null, null, null },
                { null, "Main", null, null },
                { null, null, null, "Firefox/14.0" },
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null }
        };

        String[] arrayWantTemplate = {null, "US",null,"Main","Firefox/14.0",null,null,null,null,null};



        beacon = buildBeacon(null, "US", null, null, "Main", "Firefox/14.0", null, null, null, -1);

        // verify exploded templates
        gotBeacons = RumTemplateExploder.explode(beacon,null);
        assertExplodedBeacons(gotBeacons, wantTemplates);

        // verify single template
        beacon = buildBeacon(null, "US", null, null, "Main", "Firefox/14.0", null, null, null, -1);
        RumRecord stat = RumTemplateExploder.explodeSingle(beacon,null);
        assertBeacon(stat, arrayWantTemplate);

    }

    /**
     * Basic test with multiple templates (extra template) and a template that gets exploded to fill up unused fields
     *
     * @throws Exception
     */
    public void test_ExtraTemplate() throws Exception
    {
        RumBeacon beacon;
        RumRecord[] gotBeacons;

        // verify exploded templates
        String[][] wantTemplates = {
                { null, null, null, null, null, null, null },
                { null, null, "US", null, "US", "US", "US" },
                { null, null, null, null, null, null, null },
                { null, "Main", null, null, null, "Main", "Main" },
                { null, null, null, "Firefox/14.0", "Firefox/14.0", "Firefox/14.0", null },
                { null, null, null, null, null, null, null, null },
                { null, null, null, null, null, null, null, null },
                { null, null, null, null, null, null, null, null },
                { null, null, null, null, null, null, null, null },

                // here is the 404 since {{HttpErrorCode}} is one of the template fields we care about
                { null, null, null, null, "404", null, null, null},
        };

        // The single record is expected to hold every field named by the defaults or by any
        // template, including the 404 error code from the first template.
        String[] arrayWanTemplate = {null, "US",null,"Main","Firefox/14.0",null,null,null,null,"404"};

        // Three templates without a |when| condition. The table expects the four default records
        // first, then one record per template in this order as columns 4 to 6, each keeping only
        // the fields that template names.
        String[] templates =  {
                "{{Country}}!{{UserAgent}}!{{HttpErrorCode}}",
                "{{PageGroup}}!{{Country}}!{{UserAgent}}",
                "{{PageGroup}}!{{Country}}"
        };

        // The error code goes in as the int 404 and is expected back as the string "404" only in
        // the record whose template names {{HttpErrorCode}}.
        beacon = buildBeacon(null, "US", null, null, "Main", "Firefox/14.0", null, null, null, 404);

        // verify exploded templates
        gotBeacons = RumTemplateExploder.explode(beacon, templates);
        assertExplodedBeacons(gotBeacons, wantTemplates);

        // verify single template
        beacon = buildBeacon(null, "US", null, null, "Main", "Firefox/14.0", null, null, null, 404);
        RumRecord stat = RumTemplateExploder.explodeSingle(beacon, templates);
        assertBeacon(stat, arrayWanTemplate);

    }

    /**
     * The A/B test value "A" is expected in every record, even the one with no other dimensions,
     * while the other fields appear only where a template names them. Two templates give six
     * records: the four defaults, then one per template.
     */
    public void test_ABTest() throws Exception
    {
        RumBeacon beacon;
        RumRecord[] gotBeacons;

        // verify exploded templates
        String[][] wantTemplates = {
                { null, null, null, null, null, null },
                { null, null, "US", null, "US", "US" },
                { null, null, null, null, null, null },
                { null, "Main", null, null, null, "Main" },
                { null, null, null, "Firefox/14.0", "Firefox/14.0", "Firefox/14.0" },
                { "A", "A", "A", "A", "A", "A", "A", "A" },
                { null, null, null, null, null, null },
                { null, null, null, null, null, null },
                { null, null, null, null, null, null },

                // here is the 404 since {{HttpErrorCode}} is one of the template fields we care about
                { null, null, null, null, "404", null},
        };

        // The single record keeps "A" along with the fields from both templates.
        String[] arrayWanTemplate = {null, "US",null,"Main","Firefox/14.0","A",null,null,null,"404"};

        String[] templates =  {
                "{{Country}}!{{UserAgent}}!{{HttpErrorCode}}",
                "{{PageGroup}}!{{Country}}!{{UserAgent}}",
        };

        beacon = buildBeacon(null, "US", null, null, "Main", "Firefox/14.0", "A", null, null, 404);

        // verify exploded templates
        gotBeacons = RumTemplateExploder.explode(beacon, templates);
        assertExplodedBeacons(gotBeacons, wantTemplates);

        // verify single template
        beacon = buildBeacon(null, "US", null, null, "Main", "Firefox/14.0", "A", null, null, 404);
        RumRecord stat = RumTemplateExploder.explodeSingle(beacon, templates);
        assertBeacon(stat, arrayWanTemplate);

    }

    public void test_ConditionsTrue() throws Exception
    {
        RumBeacon beacon;
        RumRecord[] gotBeacons;

        // The condition after |when| lists operands before their operator: two == comparisons on
        // Country joined by ||. With country US it holds, and the table expects the template's
        // record (country, OS, ISP) first, ahead of the four default records.
        String[] templates =  {
                "{{Country}}!{{OS}}!{{ISP}}|when|{{Country}} 'US' == {{Country}} 'CA' == ||"
        };

        // verify exploded templates
        String[][] wantTemplates =  {
                { null, null, null, null, null },
                { "US", null, null, "US", null },
                { "Windows XP", null, null, null, null },
                { null, null, "Main", null, null },
                { null, null, null, null, "Firefox/14.0" },
                { "A", "A", "A", "A", "A"},
                { null, null, null, null, null },
                { null, null, null, null, null },
                { "AT&T", null, null, null, null },
                { null, null, null, null, null },
        };

        // Because the condition holds, OS and ISP join the fields kept by the single record.
        String[] arrayWanTemplate = {null,"US","Windows XP","Main","Firefox/14.0","A",null,null,"AT&T",null};

        beacon = buildBeacon(null, "US", null, "Windows XP", "Main", "Firefox/14.0", "A", null, "AT&T", -1);

        // verify exploded templates
        gotBeacons = RumTemplateExploder.explode(beacon, templates);
        assertExplodedBeacons(gotBeacons, wantTemplates);

        // verify single template
        beacon = buildBeacon(null, "US", null, "Windows XP", "Main", "Firefox/14.0", "A", null, "AT&T", -1);
        RumRecord stat = RumTemplateExploder.explodeSingle(beacon, templates);
        assertBeacon(stat, arrayWanTemplate);

    }

    /**
     * With country IN the US-or-CA condition fails. No record is expected for the template, OS and
     * ISP appear in neither result, and only the four default records remain.
     */
    public void test_ConditionsFalse() throws Exception
    {
        RumBeacon beacon;
        RumRecord[] gotBeacons;

        String[] templates =  {
                "{{Country}}!{{OS}}!{UAModel}|when|{{Country}} 'US' == {{Country}} 'CA' == ||"
        };

        // verify exploded templates
        String[][] wantTemplates =  {
                { null, null, null, null },
                { null, null, "IN", null },
                { null, null, null, null },
                { null, "Main", null, null },
                { null, null, null, "Firefox/14.0" },
                { "A", "A", "A", "A"},
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null },
        };

        String[] arrayWanTemplate =  {null,"IN",null,"Main","Firefox/14.0","A",null,null,null,null};

        beacon = buildBeacon(null, "IN", null, "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1);

        // verify exploded templates
        gotBeacons = RumTemplateExploder.explode(beacon, templates);
        assertExplodedBeacons(gotBeacons, wantTemplates);

        // verify single template
        beacon = buildBeacon(null, "IN", null, "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1);
        RumRecord stat = RumTemplateExploder.explodeSingle(beacon, templates);
        assertBeacon(stat, arrayWanTemplate);

    }

    /**
     * Only use the conditional when operator 'IN' tests
     *
     * @throws Exception
     */
    public void test_ConditionsIN() throws Exception
    {
        RumBeacon beacon;
        RumRecord[] gotBeacons;

        // IN tests membership in a comma-separated list. US is in it, so the template's record
        // (country and region MA) is expected first, ahead of the four default records.
        String[] templates =  {
                "{{Country}}!{{Region}} |when| {{Country}} 'US,CA,FR,NL' IN"
        };

        // verify exploded templates
        String[][] wantTemplatesUS =  {
                { null, null, null, null, null },
                { "US", null, null, "US", null },
                { null, null, null, null, null },
                { null, null, "Main", null, null},
                { null, null, null, null, "Firefox/14.0" },
                { "A", "A", "A", "A", "A"},
                { "MA", null, null, null, null },
                { null, null, null, null, null },
                { null, null, null, null, null },
                { null, null, null, null, null }
        };

        // For DE the condition fails, so only the four default records are expected and region 01
        // appears nowhere.
        String[][] wantTemplatesDE =  {
                { null, null, null, null },
                { null, null, "DE", null },
                { null, null, null, null },
                { null, "Main", null, null },
                { null, null, null, "Firefox/14.0" },
                { "A", "A", "A", "A"},
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null }
        };

        // Used with a second template whose list holds only DE and MX, so a US beacon's region MA
        // is again kept by no record.
        String[][] wantTemplatesUSNoMatch =  {
                { null, null, null, null },
                { null, null, "US", null },
                { null, null, null, null },
                { null, "Main", null, null },
                { null, null, null, "Firefox/14.0" },
                { "A", "A", "A", "A"},
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null }
        };

        String[] arrayWantTemplateUS = {null,"US",null,"Main","Firefox/14.0","A","MA",null,null,null};
        String[] arrayWantTemplateDE = {null,"DE",null,"Main","Firefox/14.0","A",null,null,null,null};
        String[] arrayWantTemplateUSNoMatch = {null,"US",null,"Main","Firefox/14.0","A",null,null,null,null};

        // This test calls explodeSingle before explode, the reverse of the other tests, and each
        // call gets its own freshly built beacon.
        beacon = buildBeacon(null, "US", "MA", "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1);

        // verify single template
        RumRecord stat = RumTemplateExploder.explodeSingle(beacon, templates);
        assertBeacon(stat, arrayWantTemplateUS);

        // verify exploded templates
        beacon = buildBeacon(null, "US", "MA", "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1);
        gotBeacons = RumTemplateExploder.explode(beacon, templates);
        assertExplodedBeacons(gotBeacons, wantTemplatesUS);

        beacon = buildBeacon(null, "DE", "01", "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1);

        // verify single template
        stat = RumTemplateExploder.explodeSingle(beacon, templates);
        assertBeacon(stat, arrayWantTemplateDE);

        // verify exploded templates
        beacon = buildBeacon(null, "DE", "01", "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1);
        gotBeacons = RumTemplateExploder.explode(beacon, templates);
        assertExplodedBeacons(gotBeacons, wantTemplatesDE);

        // verify a condition that does not match the US beacon
        templates =  new String[] { "{{Country}}!{{Region}} |when| {{Country}} 'DE,MX' IN" };
        beacon = buildBeacon(null, "US", "MA", "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1);

        stat = RumTemplateExploder.explodeSingle(beacon, templates);
        assertBeacon(stat, arrayWantTemplateUSNoMatch);

        beacon = buildBeacon(null, "US", "MA", "Windows XP", "Main", "Firefox/14.0", "A", null, null, -1);
        gotBeacons = RumTemplateExploder.explode(beacon, templates);
        assertExplodedBeacons(gotBeacons, wantTemplatesUSNoMatch);
    }


    /**
     * A single-field conditional template on PageGroup takes the place of the default page-group
     * record. For Main, the template's record comes first and no separate default page-group
     * record follows. For Product the condition fails, and page group is kept by no record and is
     * absent from the single record.
     */
    public void test_templateOverride()
    {
        RumBeacon beacon;
        RumRecord[] gotBeacons;

        String[] templates =  new String[] {
                "{{PageGroup}}|when|{{PageGroup}} 'Main,Search' IN"
        };


        // Four records: the template's page-group record, the empty record, then country and user
        // agent.
        String[][] wantTemplatesMain =  {
                { null, null, null, null },
                { null, null, "US", null },
                { null, null, null, null },
                { "Main", null, null, null },
                { null, null, null, "Firefox/14.0" },
                { null, null, null, null},
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null },
                { null, null, null, null }
        };

        // Three records with no page-group record at all, since the failed condition also removes
        // the default one.
        String[][] wantTemplatesProduct =  {
                { null, null, null },
                { null, "US", null },
                { null, null, null },
                { null, null, null },
                { null, null, "Firefox/14.0" },
                { null, null, null },
                { null, null, null },
                { null, null, null },
                { null, null, null },
                { null, null, null }
        };

        String[] arrayWantTemplateMain = {null,"US",null,"Main","Firefox/14.0",null,null,null,null,null};
        // Page group is null here too, unlike test_IncompleteObject where the default keeps it.
        String[] arrayWantTemplateProduct = {null,"US",null,null,"Firefox/14.0",null,null,null,null,null};

        beacon = buildBeacon(null, "US", null, "Windows XP", "Main", "Firefox/14.0", null, null, null, -1);

        // verify exploded templates
        gotBeacons = RumTemplateExploder.explode(beacon, templates);
        assertExplodedBeacons(gotBeacons, wantTemplatesMain);

        beacon = buildBeacon(null, "US", null, "Windows XP", "Main", "Firefox/14.0", null, null, null, -1);
        RumRecord stat = RumTemplateExploder.explodeSingle(beacon, templates);
        assertBeacon(stat, arrayWantTemplateMain);

        beacon = buildBeacon(null, "US", null, "Windows XP", "Product", "Firefox/14.0", null, null, null, -1);

        // verify exploded templates
        gotBeacons = RumTemplateExploder.explode(beacon, templates);
        assertExplodedBeacons(gotBeacons, wantTemplatesProduct);

        beacon = buildBeacon(null, "US", null, "Windows XP", "Product", "Firefox/14.0", null, null, null, -1);
        stat = RumTemplateExploder.explodeSingle(beacon, templates);
        assertBeacon(stat, arrayWantTemplateProduct);
    }


}
