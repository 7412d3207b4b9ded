package com.dalnonex.common.resultsservice.utilities;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import com.dalnonex.common.maestro.constants.EventCodes.TransportEventCode;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceClientFactory;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.results.ResultsServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * R6: ResultsEventUtils reads a result's events from the results service (stand-in on loopback)
 * through an accessor and turns them into error messages and validation results (a transport
 * event with its transport code); and the statistics maths on values worked out by hand.
 */
public class ResultEventsTest
{
    private static final String VALIDATION = "<XmlTestResult><Validations><Validation name=\"title\"><Expression><Outcome>"
            + "<Value1>Home</Value1><Value2>Login</Value2></Outcome></Expression></Validation></Validations></XmlTestResult>";

    private HessianStandInServer m_server;
    private ResultsServiceStandIn m_service;
    private ResultsServiceAccessor m_accessor;

    @Before
    public void start() throws Exception
    {
        m_server = new HessianStandInServer(0);
        m_service = new ResultsServiceStandIn("Consolidator");
        String url = m_service.start(m_server);
        m_accessor = new ResultsServiceAccessor(ResultsServiceClientFactory.getResultsServiceClient(url, "rs", "secret", 10000, 4),
                new RSRepositoryInformation("http://127.0.0.1/repository", "admin", "pw", "token-1"), null);
        m_service.addEvent(7L, "code", "vpass", "designator", "4", "eventNumber", "3", "level", "Info", "text", "Title present");
        m_service.addEvent(7L, "code", "vfail", "designator", "5", "eventNumber", "2", "level", "Info", "text", "Title check failed",
                "details2", VALIDATION);
        m_service.addEvent(7L, "code", "fatal", "designator", "5", "eventNumber", "4", "details1", "Connection refused");
        m_service.addEvent(7L, "code", "fatal", "designator", "6", "eventNumber", "5", "details1", "Read timed out");
    }

    @After
    public void stop()
    {
        m_server.close();
    }

    @Test
    public void errorMessagesAndEventsOfAResult() throws Exception
    {
        // Only the first designator with failures counts; the passing event is not asked for.
        assertEquals(Arrays.asList("Title check failed", "Expected: \"Home\", observed: \"Login\"", "Connection refused"),
                ResultsEventUtils.getErrorMessages(m_accessor, 7L));

        List<ValidationResult> events = ResultsEventUtils.getResultEvents(m_accessor, 7L);
        assertEquals(4, events.size());
        assertEquals("Title check failed", events.get(0).getMessage());
        assertEquals(true, events.get(1).isPassed());
        assertEquals("Read timed out", events.get(3).getMessage());
        assertEquals(TransportEventCode.FATAL, events.get(3).getTransportCode());
    }

    @Test
    public void statistics() throws Exception
    {
        // Values 1, 3, 5: mean 3, variance (4 + 0 + 4) / 3.
        double stdDev = ResultsEventUtils.computeStdDev(9, 35, 3);
        assertEquals(Math.sqrt(8.0 / 3), stdDev, 1e-9);
        // The 95th percentile lies 1.65 standard deviations above the mean.
        assertEquals(3 + 1.65 * Math.sqrt(8.0 / 3), ResultsEventUtils.computeScaledMean(stdDev, 9, 3, ResultsEventUtils.getZScore(95)), 1e-9);
    }
}
