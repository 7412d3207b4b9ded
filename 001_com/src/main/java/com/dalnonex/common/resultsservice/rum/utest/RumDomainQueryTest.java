package com.dalnonex.common.resultsservice.rum.utest;

import com.google.common.collect.Maps;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumEntryList;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.util.range.DateRange;

import java.util.Map;

import junit.framework.TestCase;

/**
 * Tests resetFieldsAfter against a single row that mixes custom and non-custom columns with null
 * and non-null values.
 */
public class RumDomainQueryTest extends TestCase {

  /**
   * Test the method for resetting certain fields based on their last usage time.
   * Verify that the rows result list is returned exactly as it was passed in.
   * For each field in the map:
   *  >If values are null before, they remain null.
   *  >If values are set before, they are set to zero.
   *  >Check an additional integer field to verify the integers remain the same.
   *  For fields which are not in the map:
   *  >Values that were null before remain null.
   *  >Values that are set before are set to the same value.
   *  >Check an additional integer field to verify the integers remain the same.
   */
  public void testFilterCustomTimersAndMetrics() {
    RumDomainQuery query = new RumDomainQuery();
    // Add a few fields to the query.
    query.addField(RumColumn.country, new RumDomainQuery.SelectAllArg(null));        // not a custom field
    query.addField(RumColumn.beaconTotal, new RumDomainQuery.SelectAllArg(null));    // not a custom field
    query.addField(RumColumn.customMetric0, new RumDomainQuery.SelectAllArg(null));  // custom field, not in the map
    query.addField(RumColumn.customMetric9, new RumDomainQuery.SelectAllArg(null));  // custom field, in the map

    // Tue Dec 10 08:00:00 UTC 2013 to Wed Dec 11 07:59:59 UTC 2013
    DateRange testRange = new DateRange(1386662400000L, 1386748799000L);
    query.setTimeWindow(testRange);

    RumEntryList rows = RumEntryList.empty();

    RumResultRow initialRow = new RumResultRow()
            .set(RumColumn.country, "US") //non-custom column with a string value
            .set(RumColumn.beaconTotal, Integer.valueOf(42)) //non-custom column with an integer value
            .set(RumColumn.customMetric0, Integer.valueOf(100)) //custom column with an integer value, but not included in the Map
            .set(RumColumn.customMetric1, null) //custom column without a value, included in the Map
            .set(RumColumn.customMetric9, Integer.valueOf(900)); //custom column with an integer value, included in the Map
    rows.addRow(initialRow);

    //Build map of fields to reset
    long dec_12 = 1386705600000L;
    long lastUseDate = dec_12; //a time inside the time window, so resetting after it means reset them all to zero

    // A raw map from column to last-use time in milliseconds. customMetric2 is never set on the
    // row, so it checks that the map does not add fields.
    Map fieldToResetMap = Maps.newHashMap();
    fieldToResetMap.put(RumColumn.customMetric1, lastUseDate); //custom column with no value, included in the Map (should remain unchanged)
    fieldToResetMap.put(RumColumn.customMetric2, lastUseDate); //custom column not in the row, included in the Map (should not be added)
    fieldToResetMap.put(RumColumn.customMetric9, lastUseDate); //custom column with an integer value, included in the Map (should be zeroed out)
    //test calling this method
    RumEntryList updatedRows = query.resetFieldsAfter(fieldToResetMap, rows);
    assertNotNull("Should never return a null value.", updatedRows);
    assertEquals("Incorrect # of rows (should match original).", 1, updatedRows.size());

    RumResultRow updatedRow = updatedRows.getRows().get(0);
    // Five fields are the ones set on initialRow, including the null customMetric1. A sixth field
    // would mean customMetric2 had been added from the map.
    assertEquals("Incorrect # of fields (should match original).", 5, updatedRow.size());

    assertEquals("Country should not have changed (not a custom field).", "US", updatedRow.get((Object) RumColumn.country));
    assertEquals("Beacon total should not have changed (not a custom field).", Integer.valueOf(42), updatedRow.get((Object) RumColumn.beaconTotal));
    assertEquals("Custom metric 0 should not have changed (not in the map).", Integer.valueOf(100), updatedRow.get((Object) RumColumn.customMetric0));
    assertNull("Custom metric 1 should not have changed (null values should be left null).", updatedRow.get((Object) RumColumn.customMetric1));
    // Only a non-null custom column named in the map is zeroed. Its Integer type is kept.
    assertEquals("Custom metric 9 should have been zeroed out.", Integer.valueOf(0), updatedRow.get((Object) RumColumn.customMetric9));
  }
}
