/*
 * Tests MetricDataClient in two ways. One test queries a live metrics service through the client
 * built in setUp. The other feeds a canned SOAP response through MockDataService so that parsing
 * can be checked without a server. The offline check builds the expected time slices from GMT
 * calendars made by makeGmtCalendar. It then compares them field by field with
 * assertTimeSlicesEqual, which uses assertDateEquals for the start and end times.
 */
package com.dalnonex.common.wily.introscope.utest;

import com.dalnonex.common.wily.introscope.IntroscopeDataPoint;
import com.dalnonex.common.wily.introscope.MetricDataClient;
import com.dalnonex.common.wily.introscope.MetricTimeslice;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.Calendar;
import java.util.TimeZone;

import junit.framework.TestCase;

public class MetricsDataServiceUnitTest extends TestCase {

	private static final String serviceUrl = "http://localhost:8081/introscope-web-services/services/MetricsDataService";
	private static final String userName = "Admin";
	private static final String password = "";

	private MetricDataClient service;

	/**
	 * JUnit calls this before each test, so every test gets a fresh client for the local service.
	 */
	protected void setUp() throws Exception {
		service = new MetricDataClient(serviceUrl, userName, password);
	}

	public void testGetMetricData() throws Exception {
		Calendar startTime = Calendar.getInstance();
		// Moves the start back 120000 ms, which gives a two-minute window ending at the current
		// time taken on the next line.
		startTime.add(Calendar.MILLISECOND, -120000);
		Calendar endTime = Calendar.getInstance();
		MetricTimeslice[] timeSlices = service.getMetricData("workstation.example|JBoss|.*", "GC Heap:Bytes In Use",
				startTime, endTime, 15);
		assertNotNull("The list of time slices should never be null.", timeSlices);
		// The expected 8 equals the 120-second window divided by the 15 passed as the last
		// argument. The test also needs a reachable service that holds data for that window.
		assertEquals("Incorrect # of time slices.", 8, timeSlices.length);
		for (int i = 0; i < timeSlices.length; i++) {
			MetricTimeslice slice = timeSlices[i];
			assertNotNull("Time slice should never be null.", slice);
			System.out.println("Got time slice: " + slice);
			IntroscopeDataPoint[] points = slice.getData();
			for (int j = 0; j < points.length; j++) {
				System.out.println("\tGot data: " + points[j]);
			}
		}
	}

	// The response below lists its multiRef elements out of order; the parsed
	// time slices must still come out matching the order of the references.
	public void testElementsOutOfOrder() throws Exception {
		Calendar startTime = makeGmtCalendar(2010, 0, 1, 12, 0, 15);
		Calendar endTime = makeGmtCalendar(2010, 0, 1, 12, 0, 45);
		// The array lists href #id0 and then #id1, but the id1 element comes first in the body.
		// id0 covers 12:00:30 to 12:00:45 and points to id3 with value 84, while id1 covers
		// 12:00:15 to 12:00:30 and points to id2 with value 42.
		String data = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:soapenc='http://schemas.xmlsoap.org/soap/encoding/'><soapenv:Body><ns1:getMetricDataResponse xmlns:ns1='urn:ca.wily.introscope.webservices'><getMetricDataReturn soapenc:arrayType='TimesliceGroupedMetricData[2]'><getMetricDataReturn href='#id0' /><getMetricDataReturn href='#id1' /></getMetricDataReturn></ns1:getMetricDataResponse><multiRef id='id1' xsi:type='ns2:TimesliceGroupedMetricData' xmlns:ns2='urn:ca.wily.introscope.webservices'><timesliceStartTime>2010-01-01T12:00:15.000Z</timesliceStartTime><timesliceEndTime>2010-01-01T12:00:30.000Z</timesliceEndTime><metricData soapenc:arrayType='MetricData[1]'><metricData href='#id2' /></metricData></multiRef><multiRef id='id0' xsi:type='ns2:TimesliceGroupedMetricData'><timesliceStartTime>2010-01-01T12:00:30.000Z</timesliceStartTime><timesliceEndTime>2010-01-01T12:00:45.000Z</timesliceEndTime><metricData soapenc:arrayType='MetricData[1]'><metricData href='#id3' /></metricData></multiRef><multiRef id='id2' xsi:type='ns2:MetricData'><metricValue>42</metricValue><metricType>258</metricType><metricName>Enterprise Manager|CPU:EM CPU Used (%)</metricName><agentName>some-host|JBoss|default</agentName></multiRef><multiRef id='id3' xsi:type='ns2:MetricData'><metricValue>84</metricValue><metricType>258</metricType><metricName>Enterprise Manager|CPU:EM CPU Used (%)</metricName><agentName>some-host|JBoss|default</agentName></multiRef></soapenv:Body></soapenv:Envelope>";
		MockDataService mockService = new MockDataService(data);
		
		// The expected order follows the references, so the slice with 84 comes first. 0x102 is
		// the 258 given as metricType in the XML. The query arguments passed below do not change
		// the canned reply.
		assertTimeSlicesEqual(new MetricTimeslice [] {
				new MetricTimeslice(makeGmtCalendar(2010, 0, 1, 12, 0, 30), makeGmtCalendar(2010, 0, 1, 12, 0, 45), new IntroscopeDataPoint[] {
						new IntroscopeDataPoint("some-host|JBoss|default", "Enterprise Manager|CPU:EM CPU Used (%)", 0x102, "84")
				}),
				new MetricTimeslice(makeGmtCalendar(2010, 0, 1, 12, 0, 15), makeGmtCalendar(2010, 0, 1, 12, 0, 30), new IntroscopeDataPoint[] {
						new IntroscopeDataPoint("some-host|JBoss|default", "Enterprise Manager|CPU:EM CPU Used (%)", 0x102, "42")
				}),
		}, mockService.getMetricData("some-host|JBoss|.*", "GC Heap:Bytes In Use", startTime, endTime, 15));
	}
	
	/**
	 * Month is zero-based as in Calendar, so 0 means January.
	 */
	private Calendar makeGmtCalendar(int year, int month, int day, int hour, int minute, int second) {
		Calendar ret = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		ret.set(year, month, day, hour, minute, second);
		// set() keeps the milliseconds of the current time taken by getInstance, so they are
		// cleared here. Otherwise the expected times would not match the whole-second times parsed
		// from the response.
		ret.set(Calendar.MILLISECOND, 0);
		return ret;
	}
	
	/**
	 * Compares slices and their data points position by position, so a parser that returns correct
	 * slices in a different order fails. Each point's agent name, metric name, type and value are
	 * checked on their own.
	 */
	private void assertTimeSlicesEqual(MetricTimeslice[] expected, MetricTimeslice[] actual) {
		assertNotNull("The list of time slices should never be null.", actual);
		assertEquals("Incorrect # of time slices.", expected.length, actual.length);
		for (int i = 0; i < expected.length; i++) {
			MetricTimeslice expectedSlice = expected[i];
			MetricTimeslice actualSlice = actual[i];
			assertNotNull("Time slice should never be null.", actualSlice);
			assertDateEquals("Incorrect start time.", expectedSlice.getStartTime(), actualSlice.getStartTime());
			assertDateEquals("Incorrect end time.", expectedSlice.getEndTime(), actualSlice.getEndTime());
			IntroscopeDataPoint[] expectedData = expectedSlice.getData();
			IntroscopeDataPoint[] actualData = actualSlice.getData();
			assertNotNull("The list of data points should never be null.", actualData);
			assertEquals("Incorrect # of data points.", expectedData.length, actualData.length);
			for (int j = 0; j < expectedData.length; j++) {
				IntroscopeDataPoint expectedPoint = expectedData[j];
				IntroscopeDataPoint actualPoint = actualData[j];
				assertNotNull("Data point should never be null.", actualPoint);
				assertEquals("Incorrect agent name.", expectedPoint.getAgentName(), actualPoint.getAgentName());
				assertEquals("Incorrect metric name.", expectedPoint.getMetricName(), actualPoint.getMetricName());
				assertEquals("Incorrect metric type.", expectedPoint.getMetricType(), actualPoint.getMetricType());
				assertEquals("Incorrect metric value.", expectedPoint.getMetricValue(), actualPoint.getMetricValue());
			}
		}
	}
	
	/**
	 * Both instants are rendered with XmlUtilities.getDateXml and the strings are compared, so
	 * only what that formatting keeps of each time has to match.
	 */
	private void assertDateEquals(String message, Calendar expected, Calendar actual) {
		assertEquals(message, XmlUtilities.getDateXml(expected.getTime()), XmlUtilities.getDateXml(actual.getTime()));
	}

}
