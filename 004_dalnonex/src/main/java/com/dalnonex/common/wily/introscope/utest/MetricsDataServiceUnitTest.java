/*
 * JUnit 3 tests for MetricsDataClient. One test queries a live data service and checks how many
 * time slices come back for a two-minute window. The other feeds a canned SOAP response through
 * MockDataService and checks that the slices follow the href order of the result array, not the
 * order of the multiRef elements in the body. The shared helpers build exact GMT calendars and
 * compare the result with the expected slices field by field, by index, so order matters.
 */
package com.dalnonex.common.wily.introscope.utest;

import com.dalnonex.common.wily.introscope.MetricDataPoint;
import com.dalnonex.common.wily.introscope.MetricsDataClient;
import com.dalnonex.common.wily.introscope.TimesliceGroupedMetricData;
import com.dalnonex.common.xml.XmlUtil;

import java.util.Calendar;
import java.util.TimeZone;

import junit.framework.TestCase;

public class MetricsDataServiceUnitTest extends TestCase {
    /**
     * Endpoint of the live data service; testGetMetricData fails unless a service answers here.
     */
    private final static String metricsDataServiceUrl = "http://localhost:8081/introscope-web-services/services/MetricsDataService";
    private final static String userName = "Admin";
    private final static String password = "";
    /**
     * JUnit runs setUp before every test method, so each test gets a fresh client.
     */
    private MetricsDataClient service;

    protected void setUp() throws Exception {
        service = new MetricsDataClient(metricsDataServiceUrl, userName, password, -1);
    }

    public void testGetMetricData() throws Exception {
        Calendar fromTime = Calendar.getInstance();
        // Moves the start back 2 * 60 * 1000 = 120000 ms, giving a window from two minutes ago to
        // now.
        fromTime.add(Calendar.MILLISECOND, -2 * 60 * 1000);
        Calendar toTime = Calendar.getInstance();

        // The window is 120 seconds and the last argument is 15. The assertion below expects 120 /
        // 15 = 8 slices, so it reads that argument as a slice length in seconds. The exact count
        // can vary with how the server aligns slice edges.
        TimesliceGroupedMetricData[] timeSlices = service.getMetricData(
                "test-workstation|JBoss|.*",
                "GC Heap:Bytes In Use",
                fromTime,
                toTime,
                15);

        assertNotNull("The list of time slices should never be null.", timeSlices);
        assertEquals("Incorrect # of time slices.", 8, timeSlices.length);

        for (int i = 0; i < timeSlices.length; ++i) {
            TimesliceGroupedMetricData timeSlice = timeSlices[i];
            assertNotNull("Time slice should never be null.", timeSlice);

            System.out.println("Got time slice: " + timeSlice);

            // The data points are only printed, not checked; the slice count is this test's real
            // assertion.
            MetricDataPoint[] dataPoints = timeSlice.getMetricData();
            for (int j = 0; j < dataPoints.length; ++j)
                System.out.println("\tGot data: " + dataPoints[j]);
        }
    }

    /**
     * The result array points to id0 and then id1, but the body lists the multiRefs as id1, id0,
     * id2, id3. The parser must resolve each href by id, not by position. Reading in document
     * order would swap the two slices and their values, 42 and 84.
     */
    public void testElementsOutOfOrder() throws Exception {
        // The response XML has elements in the wrong order.
        String responseXML =
            "<soapenv:Envelope " +
                "xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' " +
                "xmlns:xsd='http://www.w3.org/2001/XMLSchema' " +
                "xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' " +
                "xmlns:soapenc='http://schemas.xmlsoap.org/soap/encoding/'>" +
            "<soapenv:Body>" +
                "<ns1:getMetricDataResponse " +
                    "xmlns:ns1='urn:ca.wily.introscope.webservices'>" +
                "<getMetricDataReturn " +
                        "soapenc:arrayType='TimesliceGroupedMetricData[2]'>" +
                    "<getMetricDataReturn " +
                            "href='#id0' />" +
                    "<getMetricDataReturn " +
                            "href='#id1' />" +
                "</getMetricDataReturn>" +
                "</ns1:getMetricDataResponse>" +

                "<multiRef " +
                    "id='id1' " +
                    "xsi:type='ns2:TimesliceGroupedMetricData' " +
                    "xmlns:ns2='urn:ca.wily.introscope.webservices'>" +
                "<timesliceStartTime>2010-01-01T12:00:15.000Z</timesliceStartTime>" +
                "<timesliceEndTime>2010-01-01T12:00:30.000Z</timesliceEndTime>" +
                "<metricData " +
                        "soapenc:arrayType='MetricData[1]'>" +
                    "<metricData " +
                            "href='#id2' /></metricData>" +
                "</multiRef>" +

                "<multiRef " +
                    "id='id0' " +
                    "xsi:type='ns2:TimesliceGroupedMetricData'>" +
                "<timesliceStartTime>2010-01-01T12:00:30.000Z</timesliceStartTime>" +
                "<timesliceEndTime>2010-01-01T12:00:45.000Z</timesliceEndTime>" +
                "<metricData " +
                        "soapenc:arrayType='MetricData[1]'>" +
                    "<metricData " +
                            "href='#id3' /></metricData>" +
                "</multiRef>" +

                "<multiRef " +
                    "id='id2' " +
                    "xsi:type='ns2:MetricData'>" +
                "<metricValue>42</metricValue>" +
                "<metricType>258</metricType>" +
                "<metricName>Enterprise Manager|CPU:EM CPU Used (%)</metricName>" +
                "<agentName>some-host|JBoss|default</agentName></multiRef>" +

                "<multiRef " +
                    "id='id3' " +
                    "xsi:type='ns2:MetricData'>" +
                "<metricValue>84</metricValue>" +
                "<metricType>258</metricType>" +
                "<metricName>Enterprise Manager|CPU:EM CPU Used (%)</metricName>" +
                "<agentName>some-host|JBoss|default</agentName></multiRef>" +
            "</soapenv:Body>" +

            "</soapenv:Envelope>";

        // MockDataService returns the same XML whatever is asked, so these times only fill in the
        // call; the asserted times come from the XML.
        Calendar startTime = createGmtCalendar(2010, Calendar.JANUARY, 1, 12, 0, 15);
        Calendar endTime = createGmtCalendar(2010, Calendar.JANUARY, 1, 12, 0, 45);

        // The expected order follows the href order. First is id0, from 12:00:30 to 12:00:45 with
        // data point id3 (value 84). Second is id1, from 12:00:15 to 12:00:30 with id2 (value 42).
        TimesliceGroupedMetricData[] expectedTimeSlices =
            new TimesliceGroupedMetricData[] {
                new TimesliceGroupedMetricData(
                    createGmtCalendar(2010, Calendar.JANUARY, 1, 12, 0, 30),
                    createGmtCalendar(2010, Calendar.JANUARY, 1, 12, 0, 45),
                    new MetricDataPoint[] {
                        new MetricDataPoint(
                            "some-host|JBoss|default",
                            "Enterprise Manager|CPU:EM CPU Used (%)",
                            258,
                            "84"
                        )
                    }
                ),
                new TimesliceGroupedMetricData(
                    createGmtCalendar(2010, Calendar.JANUARY, 1, 12, 0, 15),
                    createGmtCalendar(2010, Calendar.JANUARY, 1, 12, 0, 30),
                    new MetricDataPoint[] {
                        new MetricDataPoint(
                            "some-host|JBoss|default",
                            "Enterprise Manager|CPU:EM CPU Used (%)",
                            258,
                            "42"
                        )
                    }
                )
            };

        assertTimeSlicesEqual(expectedTimeSlices, new MockDataService(responseXML).getMetricData("some-host|JBoss|.*", "GC Heap:Bytes In Use", startTime, endTime, 15));
    }

    private Calendar createGmtCalendar(int year, int month, int day, int hour, int minute, int second) {
        // The GMT zone matches the 'Z' timestamps in the response, so 12:00:15 here is the same
        // instant as 12:00:15.000Z.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Calendar months are zero-based, so callers pass constants such as Calendar.JANUARY (0),
        // not 1.
        calendar.set(year, month, day, hour, minute, second);
        // Calendar.set does not touch the millisecond field left by getInstance, so it is cleared
        // here. Otherwise the current milliseconds would leak into the expected times.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Slices and their data points are compared by index, so a reordered but otherwise equal
     * result still fails. An actual array longer or shorter than expected fails on the length
     * check first.
     */
    private void assertTimeSlicesEqual(TimesliceGroupedMetricData[] expectedTimeSlices, TimesliceGroupedMetricData[] actualTimeSlices) {
        assertNotNull("The list of time slices should never be null.", actualTimeSlices);
        assertEquals("Incorrect # of time slices.", expectedTimeSlices.length, actualTimeSlices.length);

        for (int i = 0; i < expectedTimeSlices.length; ++i) {
            TimesliceGroupedMetricData expectedSlice = expectedTimeSlices[i];
            TimesliceGroupedMetricData actualSlice = actualTimeSlices[i];

            assertNotNull("Time slice should never be null.", actualSlice);

            assertTimesEqual("Incorrect start time.", expectedSlice.getStartTime(), actualSlice.getStartTime());
            assertTimesEqual("Incorrect end time.", expectedSlice.getEndTime(), actualSlice.getEndTime());

            MetricDataPoint[] expectedPoints = expectedSlice.getMetricData();
            MetricDataPoint[] actualPoints = actualSlice.getMetricData();

            assertNotNull("The list of data points should never be null.", actualPoints);
            assertEquals("Incorrect # of data points.", expectedPoints.length, actualPoints.length);

            for (int j = 0; j < expectedPoints.length; ++j) {
                MetricDataPoint expectedPoint = expectedPoints[j];
                MetricDataPoint actualPoint = actualPoints[j];

                assertNotNull("Data point should never be null.", actualPoint);

                assertEquals("Incorrect agent name.", expectedPoint.getAgentName(), actualPoint.getAgentName());
                assertEquals("Incorrect metric name.", expectedPoint.getMetricName(), actualPoint.getMetricName());
                assertEquals("Incorrect metric type.", expectedPoint.getMetricType(), actualPoint.getMetricType());
                // The metric value is compared as a String, so "84" and "84.0" would count as
                // different.
                assertEquals("Incorrect metric value.", expectedPoint.getMetricValue(), actualPoint.getMetricValue());
            }
        }
    }

    private void assertTimesEqual(String message, Calendar expectedTime, Calendar actualTime) {
        // Compares the two instants through XmlUtil.formatDate instead of Calendar.equals.
        // Calendar.equals also weighs the time zone and other calendar settings, which can differ
        // between a parsed Calendar and one built here.
        assertEquals(message, XmlUtil.formatDate(expectedTime.getTime()), XmlUtil.formatDate(actualTime.getTime()));
    }
}
