/*
 * Feeds hand-built result rows through RumDomainQuery.applyAggregateFunction under different
 * aggregate functions, then checks the folded rows. The country widget function merges page-load
 * summaries per country and adds a median, p95, share and green/yellow beacon counts. The
 * active-session function carries a checkpoint forward. The nav-beacon function sums per time
 * group and adds an overall total. The top-N function sums per country and joins the ids of each
 * group. Each test builds its own query and result set, so the tests share no state.
 */
package com.dalnonex.common.resultsservice.rum;

import static org.junit.Assert.assertEquals;

import com.dalnonex.common.resultsservice.rum.aggregate.RumActiveSessionsAggregateFunction;
import com.dalnonex.common.resultsservice.rum.aggregate.RumCountryWidgetAggregateFunction;
import com.dalnonex.common.resultsservice.rum.aggregate.RumNavBeaconsAggregateFunction;
import com.dalnonex.common.resultsservice.rum.aggregate.RumTopNDimensionsAggregateFunction;
import com.dalnonex.common.resultsservice.rum.function.RumQueryFunctionTimeGrouping;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * R7: a country widget query folds page-load summary rows into one row per country, with
 * merged histograms, percentiles and each country's share of the beacons.
 */
public class RumWidgetAggregationTest
{
    /**
     * Builds one page-load summary row as if every beacon took loadTime. All beacons go into the
     * single histogram slot that getBucketIndex picks, out of NUM_BUCKETS + 1 slots. The sum is
     * beacons × loadTime and the sum of squares is beacons × loadTime². The long cast comes first
     * so that, for example, 100000 × 50000 × 50000 = 2.5e14 is computed without int overflow.
     * pageLoadTimeTotal is set to the beacon count.
     */
    private static RumResultRow row(String country, int beacons, int loadTime, int min, int max)
    {
        int[] histogram = new int[RumBucketUtilityBelt.NUM_BUCKETS + 1];
        histogram[RumBucketUtilityBelt.getBucketIndex(loadTime)] = beacons;
        return new RumResultRow()
                .setValue(RumSummaryField.country, country)
                .setValue(RumSummaryField.beaconTotal, beacons)
                .setValue(RumSummaryField.pageLoadTimeTotal, beacons)
                .setValue(RumSummaryField.pageLoadTimeMin, min)
                .setValue(RumSummaryField.pageLoadTimeMax, max)
                .setValue(RumSummaryField.pageLoadTimeSum, (long) beacons * loadTime)
                .setValue(RumSummaryField.pageLoadTimeSumSq, (long) beacons * loadTime * loadTime)
                .setValue(RumSummaryField.pageLoadTimeHistogram, histogram);
    }

    @Test
    public void countryWidgetGroupsRowsAndComputesPercentiles()
    {
        RumDomainQuery query = new RumDomainQuery();
        // The percent column is each row's share of beaconTotal. The 50 and the two nulls are
        // passed as they stand; the zone test passes 60000 and 120000 in their place.
        query.setAggregateFunction(new RumCountryWidgetAggregateFunction(RumTimerDefinition.PageLoad, "by country",
                RumDomainQuery.ComputedFields.percent, RumSummaryField.beaconTotal, 50, null, null));

        RumResultSet rows = RumResultSet.empty();
        // The two US rows of 10 beacons (at 1000 and 3000 ms) and the DE row of 20 give 40 beacons
        // in all, with 20 per country. That is where both shares of "50.0" come from.
        rows.addRow(row("US", 10, 1000, 950, 1040));
        rows.addRow(row("DE", 20, 500, 480, 520));
        rows.addRow(row("US", 10, 3000, 2900, 3100));

        RumResultSet out = query.applyAggregateFunction(rows, "1");

        assertEquals(2, out.size());
        // US comes out first, and its two input rows are not adjacent, so the third row must be
        // merged into the group opened by the first.
        RumResultRow us = out.getRows().get(0);
        assertEquals("US", us.getValue(RumSummaryField.country));
        // The summed beaconTotal is a Long, while pageLoadTimeTotal stays an Integer. assertEquals
        // compares boxed objects here, so each literal's type must match.
        assertEquals(20L, us.getValue(RumSummaryField.beaconTotal));
        assertEquals(20, us.getValue(RumSummaryField.pageLoadTimeTotal));
        // Min is the lower of 950 and 2900, max is the higher of 1040 and 3100, and the sum is 10
        // × 1000 + 10 × 3000 = 40000.
        assertEquals(950, us.getValue(RumSummaryField.pageLoadTimeMin));
        assertEquals(3100, us.getValue(RumSummaryField.pageLoadTimeMax));
        assertEquals(40000L, us.getValue(RumSummaryField.pageLoadTimeSum));
        assertEquals(20, RumBucketUtilityBelt.total((int[]) us.getValue(RumSummaryField.pageLoadTimeHistogram)));
        // The median is the top of the 900..1049 bucket that holds the lower ten; p95 is the max.
        assertEquals(1049, us.getValue(RumDomainQuery.ComputedFields.median));
        assertEquals(3100, us.getValue(RumDomainQuery.ComputedFields.p95));
        // The share is a String: 20 of 40 beacons gives "50.0".
        assertEquals("50.0", us.getValue(RumDomainQuery.ComputedFields.percent));

        RumResultRow de = out.getRows().get(1);
        assertEquals("DE", de.getValue(RumSummaryField.country));
        assertEquals("50.0", de.getValue(RumDomainQuery.ComputedFields.percent));
    }

    @Test
    public void greenAndYellowZonesSplitAWideBucketOfManyBeacons()
    {
        RumDomainQuery query = new RumDomainQuery();
        query.setAggregateFunction(new RumCountryWidgetAggregateFunction(RumTimerDefinition.PageLoad, "by country",
                RumDomainQuery.ComputedFields.percent, RumSummaryField.beaconTotal, 50, 60000, 120000));

        RumResultSet rows = RumResultSet.empty();
        // A single row of 100000 beacons, all recorded at 50000 ms, with min 40000 and max 70000.
        rows.addRow(row("US", 100000, 50000, 40000, 70000));

        RumResultRow us = query.applyAggregateFunction(rows, "1").getRows().get(0);

        // 22500 of the 37500..74999 bucket's 37499 ms lie below the green limit 60000.
        assertEquals(60002, us.getValue(RumTimerDefinition.PageLoad.computedGreenBeaconCountField));
        // The green and yellow counts add up to all beacons: 60002 + 39998 = 100000.
        assertEquals(39998, us.getValue(RumTimerDefinition.PageLoad.computedYellowBeaconCountField));
    }

    @Test
    public void activeSessionsCheckpointFromLaterValidRowReachesOutputRow()
    {
        RumDomainQuery query = new RumDomainQuery();
        query.setAggregateFunction(new RumActiveSessionsAggregateFunction());

        RumResultSet rows = RumResultSet.empty();
        // Rows arrive in the order invalid, valid, invalid. The created count of 1 on the first
        // row comes before the valid checkpoint, so it is not part of the result 15.
        rows.addRow(new RumResultRow().setValue(RumActiveSessionField.valid, false)
                .setValue(RumActiveSessionField.activeTotalCheckpoint, 0).setValue(RumActiveSessionField.createdNowCount, 1));
        rows.addRow(new RumResultRow().setValue(RumActiveSessionField.valid, true)
                .setValue(RumActiveSessionField.activeTotalCheckpoint, 10).setValue(RumActiveSessionField.createdNowCount, 2));
        rows.addRow(new RumResultRow().setValue(RumActiveSessionField.valid, false)
                .setValue(RumActiveSessionField.activeTotalCheckpoint, 0).setValue(RumActiveSessionField.createdNowCount, 3));

        RumResultSet out = query.applyAggregateFunction(rows, "1");

        // Checkpoint 10 plus 2 created on the valid row, then 3 created after it.
        assertEquals(15, out.getRows().get(0).getValue(RumActiveSessionField.activeTotalCheckpoint));
    }

    @Test
    public void navBeaconsOverallTotalCountsFirstRowOfEachGroup()
    {
        RumDomainQuery query = new RumDomainQuery();
        // The rows already carry timeGroup 0, 0 and 1, so grouping yields two output rows; the
        // second constructor argument is null.
        query.setAggregateFunction(new RumNavBeaconsAggregateFunction(new RumQueryFunctionTimeGrouping(60000, RumSummaryField.timestamp), null));

        RumResultSet rows = RumResultSet.empty();
        rows.addRow(new RumResultRow().setValue(RumDomainQuery.ComputedFields.timeGroup, 0).setValue(RumSummaryField.beaconTotal, 5));
        rows.addRow(new RumResultRow().setValue(RumDomainQuery.ComputedFields.timeGroup, 0).setValue(RumSummaryField.beaconTotal, 3));
        rows.addRow(new RumResultRow().setValue(RumDomainQuery.ComputedFields.timeGroup, 1).setValue(RumSummaryField.beaconTotal, 4));

        RumResultSet out = query.applyAggregateFunction(rows, "1");

        assertEquals(2, out.size());
        // Group 0 sums 5 + 3 = 8. The overall total is the sum over all three rows, 5 + 3 + 4 =
        // 12, and the same 12 appears on each output row.
        assertEquals(8, out.getRows().get(0).getValue(RumSummaryField.beaconTotal));
        assertEquals(12, out.getRows().get(0).getValue(RumDomainQuery.ComputedFields.overall_beacon_total));
        assertEquals(12, out.getRows().get(1).getValue(RumDomainQuery.ComputedFields.overall_beacon_total));
    }

    @Test
    public void topNTopLevelCategoryListsEveryIdOfEachGroup()
    {
        RumDomainQuery query = new RumDomainQuery();
        // Groups by country, sums createdNowCount and joins siteVersionKey values; 5 and true are
        // passed as they stand.
        query.setAggregateFunction(new RumTopNDimensionsAggregateFunction(RumActiveSessionField.country,
                RumActiveSessionField.createdNowCount, RumActiveSessionField.siteVersionKey, 5, true));

        RumResultSet rows = RumResultSet.empty();
        rows.addRow(new RumResultRow().setValue(RumActiveSessionField.country, "US")
                .setValue(RumActiveSessionField.createdNowCount, 3).setValue(RumActiveSessionField.siteVersionKey, 4));
        rows.addRow(new RumResultRow().setValue(RumActiveSessionField.country, "DE")
                .setValue(RumActiveSessionField.createdNowCount, 5).setValue(RumActiveSessionField.siteVersionKey, 7));
        rows.addRow(new RumResultRow().setValue(RumActiveSessionField.country, "US")
                .setValue(RumActiveSessionField.createdNowCount, 2).setValue(RumActiveSessionField.siteVersionKey, 9));

        RumResultSet out = query.applyAggregateFunction(rows, "1");

        RumResultRow us = out.getRows().get(0);
        // US sums 3 + 2 = 5. Its ids 4 and 9 come back as one ", "-joined string in an order the
        // test does not fix, so they are compared as sets.
        assertEquals(5, us.getValue(RumActiveSessionField.createdNowCount));
        assertEquals(new HashSet<String>(Arrays.asList("4", "9")),
                new HashSet<String>(Arrays.asList(((String) us.getValue(RumActiveSessionField.siteVersionKey)).split(", "))));
        // DE has a single row, and its int key comes back as the string "7".
        assertEquals("7", out.getRows().get(1).getValue(RumActiveSessionField.siteVersionKey));
    }
}
