package com.dalnonex.common.resultsservice.rum.utest;

import com.google.common.collect.Maps;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumResultSet;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.util.interval.TimeInterval;

import java.util.Map;

import junit.framework.TestCase;

public class RumDomainQueryTest extends TestCase {

    /**
     * Only non-null custom fields that appear in the zeroing map are set to 0. Regular fields,
     * custom fields missing from the map, and null values keep their original values.
     */
    public void testFilterCustomTimersAndMetrics() {
        // set up the arguments for a fake query that includes a regular field
        // and a handful of custom metric fields.
        RumDomainQuery sut = new RumDomainQuery();
        sut.addArg(RumSummaryField.country, new RumDomainQuery.Selection(null));
        sut.addArg(RumSummaryField.beaconTotal, new RumDomainQuery.Selection(null));
        sut.addArg(RumSummaryField.customMetric0, new RumDomainQuery.Selection(null));
        sut.addArg(RumSummaryField.customMetric9, new RumDomainQuery.Selection(null));
        sut.setTimeWindow(TimeInterval.openClosed(1386662400000L, 1386748799000L));

        // create a fake result set that includes a field that wasn't asked for, and
        // some null values, just to mix it up.
        RumResultSet input = RumResultSet.empty();
        input.addRow(
                new RumResultRow()
                        .setValue(RumSummaryField.country, "US")
                        .setValue(RumSummaryField.beaconTotal, Integer.valueOf(42))
                        .setValue(RumSummaryField.customMetric0, Integer.valueOf(100))
                        .setValue(RumSummaryField.customMetric1, null)
                        .setValue(RumSummaryField.customMetric9, Integer.valueOf(900)));

        // prime the fake map of timers/metrics that need to be zeroed. note that field-9, which was asked
        // for, is in the map. field-2 is not in the query result, and so will be ignored.
        final long ts = 1386705600000L;
        Map<RumSummaryField, Long> timersOrMetricsToZero = Maps.newHashMap();
        // All three entries share one timestamp, which lies inside the time window set above.
        timersOrMetricsToZero.put(RumSummaryField.customMetric1, ts);
        // customMetric2 is not in the row, so the filter must not add it; otherwise the field
        // count below would be 6, not 5.
        timersOrMetricsToZero.put(RumSummaryField.customMetric2, ts);
        timersOrMetricsToZero.put(RumSummaryField.customMetric9, ts);

        final RumResultSet output = sut.filterCustomTimersAndMetrics(timersOrMetricsToZero, input);

        // verify that the non-custom fields were left alone.
        assertNotNull("Should never return a null value.", output);
        assertEquals("Incorrect # of rows (should match original).", 1, output.size());
        final RumResultRow row = output.getRows().get(0);
        // The five fields are country, beaconTotal and customMetrics 0, 1 and 9. A field set to
        // null still counts.
        assertEquals("Incorrect # of fields (should match original).", 5, row.size());
        assertEquals("Country should not have changed (not a custom field).", "US",
                row.getValue(RumSummaryField.country));
        assertEquals("Beacon total should not have changed (not a custom field).", Integer.valueOf(42),
                row.getValue(RumSummaryField.beaconTotal));

        // custom metric 0 should not have changed, because it wasn't in the map.
        assertEquals("Custom metric 0 should not have changed (not in the map).", Integer.valueOf(100),
                row.getValue(RumSummaryField.customMetric0));

        // custom metric 1 should not have changed, even though it IS in the map, because
        // it was null in the original. nulls should be left alone.
        assertNull("Custom metric 1 should not have changed (null values should be left null).",
                row.getValue(RumSummaryField.customMetric1));

        // custom metric 9 should have been zeroed out, as it was non-null in the original
        // and it was found in the timer filter.
        assertEquals("Custom metric 9 should have been zeroed out.", Integer.valueOf(0),
                row.getValue(RumSummaryField.customMetric9));
    }

}
