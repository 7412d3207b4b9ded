package com.dalnonex.stubs.results;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dalnonex.common.resultsservice.Attribute;
import com.dalnonex.common.resultsservice.MonitorBatch;
import com.dalnonex.common.resultsservice.RSObject;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.ResultStatus;
import com.dalnonex.common.resultsservice.ResultsServiceStatus;
import com.dalnonex.common.resultsservice.rum.RumSummary2;
import com.dalnonex.common.resultsservice.webservice.PlaceInformation;
import com.dalnonex.common.resultsservice.webservice.results.EntryDetails;
import com.dalnonex.common.resultsservice.webservice.results.StatusEntryList;
import com.dalnonex.common.ws.RoutingInformation;
import com.dalnonex.stubs.HessianStandInServer;

/**
 * Stand-in for the product's results service (ResultsServiceBinding), for tests on loopback. It
 * keeps its state in memory and serves the members that the jobs' runs call: the service status
 * (getResultsServiceStatus and its relayable form, getCurrentStatusAsText), the background-process
 * state that setBackgroundProcessState pauses and resumes, isIdle and isIdleResults, a result's
 * status (getResultStatus: its writers and events, kept in a cache that purgeDataObjectCaches
 * empties), healthCheck (the health that setHealthy gives), the monitor batches and RUM summaries
 * that heterogeniousBatchPersistence stores and clearHistoricTimerData removes, and the events of a
 * result that the test adds, which getEvents pages through, filtered by event code. Serve it with
 * {@link #start(HessianStandInServer)}, which puts it at /concerto/services/hessian/ResultsService,
 * the path the project's clients use. Every call that takes repository information must carry it.
 */
public class ResultsServiceStandIn
{
    public static final String PATH = "/concerto/services/hessian/ResultsService";

    private final String m_type;
    private final List<Long> m_writingResults = new ArrayList<Long>();
    private final List<MonitorBatch> m_monitorBatches = new ArrayList<MonitorBatch>();
    private final List<RumSummary2> m_rumBatches = new ArrayList<RumSummary2>();
    private final Map<Long, List<RSObject>> m_events = new HashMap<Long, List<RSObject>>();
    private final Map<Long, StatusEntryList> m_resultStatusCache = new HashMap<Long, StatusEntryList>();
    private boolean m_paused;
    private boolean m_healthy = true;

    /**
     * @param type the results-service type that the status reports
     */
    public ResultsServiceStandIn(String type)
    {
        m_type = type;
    }

    /**
     * Serves this results service on server.
     *
     * @return the service URL
     */
    public String start(HessianStandInServer server)
    {
        return server.serve(PATH, ResultsServiceBinding.class, this);
    }

    /**
     * Marks a result as being written, as a writer opening it would.
     */
    public synchronized void addWritingResult(long resultId)
    {
        m_writingResults.add(resultId);
    }

    /**
     * Makes the service healthy or not, as its host's state would; healthCheck answers it.
     */
    public synchronized void setHealthy(boolean healthy)
    {
        m_healthy = healthy;
    }

    /**
     * Adds an event to a result, as a writer storing it would; the attributes are name, value pairs.
     */
    public synchronized void addEvent(long resultId, String... nameValues)
    {
        Attribute[] attributes = new Attribute[nameValues.length / 2];
        for (int i = 0; i < attributes.length; i++)
        {
            attributes[i] = new Attribute(nameValues[2 * i], nameValues[2 * i + 1]);
        }
        RSObject event = new RSObject();
        event.setAttributes(attributes);
        List<RSObject> events = m_events.get(resultId);
        if (events == null)
        {
            events = new ArrayList<RSObject>();
            m_events.put(resultId, events);
        }
        events.add(event);
    }

    /**
     * The events of the result whose "code" attribute is one of codes, in the order stored, from
     * iStart on, at most iCount. The designator, sort keys and level are not applied: every event
     * of the result is in range.
     */
    public synchronized RSObject[] getEvents(RSRepositoryInformation repoInfo, long resultId, String designator, int iStart, int iCount,
                                             String[] sortKeys, short level, String[] codes, boolean includeChildEvents)
        throws ResultsServiceFault
    {
        check(repoInfo);
        List<RSObject> found = new ArrayList<RSObject>();
        List<RSObject> events = m_events.containsKey(resultId) ? m_events.get(resultId) : new ArrayList<RSObject>();
        for (RSObject event : events)
        {
            for (Attribute attribute : event.getAttributes())
            {
                if ("code".equals(attribute.getName()) && Arrays.asList(codes).contains(attribute.getValue()))
                {
                    found.add(event);
                }
            }
        }
        List<RSObject> page = found.subList(Math.min(iStart, found.size()), Math.min(iStart + iCount, found.size()));
        return page.toArray(new RSObject[page.size()]);
    }

    public synchronized ResultsServiceStatus getResultsServiceStatus(RSRepositoryInformation repoInfo) throws ResultsServiceFault
    {
        check(repoInfo);
        ResultsServiceStatus status = new ResultsServiceStatus(true, m_type);
        long[] ids = new long[m_writingResults.size()];
        for (int i = 0; i < ids.length; i++)
        {
            ids[i] = m_writingResults.get(i);
        }
        status.setListOfWritingResultIDs(ids);
        status.setBackgroundProcessesPaused(m_paused);
        return status;
    }

    public ResultsServiceStatus getResultsServiceStatusRelayable(RoutingInformation routingInfo, RSRepositoryInformation repoInfo,
                                                                 PlaceInformation placeInfo) throws ResultsServiceFault
    {
        return getResultsServiceStatus(repoInfo);
    }

    public synchronized String getCurrentStatusAsText(RSRepositoryInformation repoInfo) throws ResultsServiceFault
    {
        check(repoInfo);
        return m_type + " results service, writing results " + m_writingResults + ", background processes "
            + (m_paused ? "paused" : "running");
    }

    /**
     * The result's status: its open writers (complete when none) and an entry for each of its
     * events' codes. A status once given is cached until purgeDataObjectCaches.
     */
    public synchronized StatusEntryList getResultStatus(RSRepositoryInformation repoInfo, long resultId) throws ResultsServiceFault
    {
        check(repoInfo);
        StatusEntryList cached = m_resultStatusCache.get(resultId);
        if (cached != null)
        {
            return cached;
        }
        int writers = 0;
        for (long writing : m_writingResults)
        {
            writers += (writing == resultId) ? 1 : 0;
        }
        ResultStatus status = new ResultStatus(resultId, 0, 0, 0, 0, 0, writers == 0);
        status.setOpenWriters(writers);
        List<EntryDetails> entries = new ArrayList<EntryDetails>();
        for (RSObject event : m_events.containsKey(resultId) ? m_events.get(resultId) : new ArrayList<RSObject>())
        {
            for (Attribute attribute : event.getAttributes())
            {
                if ("code".equals(attribute.getName()))
                {
                    entries.add(new EntryDetails("event", "code", attribute.getValue()));
                }
            }
        }
        StatusEntryList list = new StatusEntryList(status, entries);
        m_resultStatusCache.put(resultId, list);
        return list;
    }

    public synchronized void purgeDataObjectCaches()
    {
        m_resultStatusCache.clear();
    }

    /**
     * "pause" and "resume" switch the background processes; any other command is a fault.
     */
    public synchronized void setBackgroundProcessState(RSRepositoryInformation repoInfo, String command) throws ResultsServiceFault
    {
        check(repoInfo);
        if ("pause".equalsIgnoreCase(command))
        {
            m_paused = true;
        }
        else if ("resume".equalsIgnoreCase(command))
        {
            m_paused = false;
        }
        else
        {
            throw new ResultsServiceFault(ResultsServiceFault.c_strGenericError, command);
        }
    }

    public synchronized boolean isIdle(RSRepositoryInformation repoInfo) throws ResultsServiceFault
    {
        check(repoInfo);
        return m_writingResults.isEmpty();
    }

    /**
     * Results processing is idle when no result is being written.
     */
    public synchronized boolean isIdleResults(RSRepositoryInformation repoInfo) throws ResultsServiceFault
    {
        check(repoInfo);
        return m_writingResults.isEmpty();
    }

    /**
     * Answers the health that setHealthy gave (healthy at first); the versions and the preview flag
     * are the caller's and change nothing here.
     */
    public synchronized boolean healthCheck(String keystoreVersion, String ansiblePasswordVersion, boolean previewServer)
    {
        return m_healthy;
    }

    /**
     * Removes at most iIndex of the stored RUM summaries of the domain, the last stored first, and
     * answers how many it removed. The summaries carry no time: every one of the domain's is in range
     * of lFrom and lTo.
     */
    public synchronized int clearHistoricTimerData(RSRepositoryInformation repoInfo, long lDomainID, long lFrom, long lTo, int iIndex)
        throws ResultsServiceFault
    {
        check(repoInfo);
        int removed = 0;
        for (int i = m_rumBatches.size() - 1; i >= 0 && removed < iIndex; i--)
        {
            if (Long.toString(lDomainID).equals(m_rumBatches.get(i).getDomainId()))
            {
                m_rumBatches.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /**
     * Stores the monitor batches and RUM summaries of one heterogeneous batch. It answers with no
     * value.
     */
    public synchronized Object heterogeniousBatchPersistence(String confirmationID, RSRepositoryInformation repoInfo, long serverId,
                                                             long batchCount, MonitorBatch[] monitorBatches, RumSummary2[] rumBatches)
        throws ResultsServiceFault
    {
        check(repoInfo);
        if (monitorBatches != null)
        {
            m_monitorBatches.addAll(Arrays.asList(monitorBatches));
        }
        if (rumBatches != null)
        {
            m_rumBatches.addAll(Arrays.asList(rumBatches));
        }
        return null;
    }

    /**
     * @return the monitor batches stored so far
     */
    public synchronized List<MonitorBatch> getMonitorBatches()
    {
        return new ArrayList<MonitorBatch>(m_monitorBatches);
    }

    /**
     * @return the RUM summaries stored so far
     */
    public synchronized List<RumSummary2> getRumBatches()
    {
        return new ArrayList<RumSummary2>(m_rumBatches);
    }

    private static void check(RSRepositoryInformation repoInfo) throws ResultsServiceFault
    {
        if (repoInfo == null)
        {
            throw new ResultsServiceFault(ResultsServiceFault.c_strUnspecifiedError, "no repository information");
        }
    }
}
