package com.dalnonex.stubs.coordinator;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.dalnonex.common.coordinator.BrowserSessionKeys;
import com.dalnonex.common.coordinator.StagingSupport;
import com.dalnonex.common.coordinator.webservice.CoordinatorFault;
import com.dalnonex.common.coordinator.webservice.CoordinatorService;
import com.dalnonex.common.coordinator.webservice.NVPair;
import com.dalnonex.common.coordinator.webservice.PlugInRequest;
import com.dalnonex.common.coordinator.webservice.RequestType;
import com.dalnonex.common.coordinator.webservice.Task;
import com.dalnonex.common.coordinator.webservice.TaskResponse;
import com.dalnonex.common.misc.StringArrayKey;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.stubs.Confirmations;
import com.dalnonex.stubs.HessianStandInServer;

/**
 * Stand-in for the product's coordinator service (CoordinatorService), for tests on loopback. It
 * keeps connected conductors in memory, each with a queue of tasks (filled by the test through
 * {@link #queueTask}) and the task responses it sent back, and serves the members that
 * coordinator.requests.CoordinatorCaller calls: conductorConnect, conductorDisconnect, isActive,
 * getTasks (which drains the queue), taskResponseNotification, setPlugInAttributes,
 * getPlugInAttributes and plugInRequests (kept per test run); and those that BrowserStager calls:
 * getConductorInfo (the conductor list of the connected conductors, each a browserDriver with the
 * capacity that its connection attributes give in StagingSupport's pairs, "stagingFirefox:any" =
 * "3:direct", or by default two firefox and two iexplore instances, direct, and the instances
 * staged on it), initiateSession, performRemoteAction (a stageBrowsers, destageBrowsers or
 * destageAllBrowsers task on the session's conductor changes its staged instances) and
 * terminateSession. A call made again with the same confirmation ID is not run twice.
 */
public class CoordinatorStandIn
{
    public static final String PATH = "/concerto/services/hessian/CoordinatorService";

    private final Map<String, List<Task>> m_queues = new HashMap<String, List<Task>>();
    private final Map<String, List<TaskResponse>> m_responses = new HashMap<String, List<TaskResponse>>();
    private final Map<String, NVPair[]> m_plugInAttributes = new HashMap<String, NVPair[]>();
    private final Map<String, List<PlugInRequest>> m_plugInRequests = new HashMap<String, List<PlugInRequest>>();
    private final Map<String, Conductor> m_conductors = new LinkedHashMap<String, Conductor>();
    private final Map<String, NVPair[]> m_sessions = new HashMap<String, NVPair[]>();
    private final Confirmations m_confirmations = new Confirmations();
    private final AtomicLong m_nextTaskId = new AtomicLong(1);

    public String start(HessianStandInServer server)
    {
        return server.serve(PATH, CoordinatorService.class, this);
    }

    /**
     * Queues a task for the conductor.
     *
     * @return the task's id
     */
    public synchronized long queueTask(String conductorToken, String taskDocument)
    {
        Task task = new Task(taskDocument);
        task.setID(m_nextTaskId.getAndIncrement());
        queue(conductorToken).add(task);
        return task.getID();
    }

    /**
     * @return the task responses the conductor sent
     */
    public synchronized List<TaskResponse> getResponses(String conductorToken)
    {
        return new ArrayList<TaskResponse>(m_responses.get(conductorToken));
    }

    public synchronized String conductorConnect(String tenantName, String conductorName, String conductorPassword, String conductorVersion,
        String repositoryURL, String repositoryHttpUserName, String repositoryHttpPassword, NVPair[] connectionAttributes)
    {
        String token = UUID.randomUUID().toString();
        m_queues.put(token, new ArrayList<Task>());
        m_responses.put(token, new ArrayList<TaskResponse>());
        m_conductors.put(token, new Conductor(tenantName, conductorName, connectionAttributes));
        return token;
    }

    public synchronized void conductorDisconnect(String conductorToken, String reasonCode)
    {
        queue(conductorToken);
        m_queues.remove(conductorToken);
        m_conductors.remove(conductorToken);
    }

    /**
     * @return the plug-in requests sent for the test run
     */
    public synchronized List<PlugInRequest> getPlugInRequests(String testRunId)
    {
        return new ArrayList<PlugInRequest>(m_plugInRequests.containsKey(testRunId) ? m_plugInRequests.get(testRunId)
            : new ArrayList<PlugInRequest>());
    }

    public synchronized boolean isActive(String conductorToken)
    {
        return m_queues.containsKey(conductorToken);
    }

    public Task[] getTasks(String confirmationID, final String conductorToken, RequestType getOnlyAgentTasks) throws Exception
    {
        return m_confirmations.once(confirmationID, () -> {
            synchronized (this)
            {
                List<Task> queue = queue(conductorToken);
                Task[] tasks = queue.toArray(new Task[0]);
                queue.clear();
                return tasks;
            }
        });
    }

    public void taskResponseNotification(String confirmationID, final String conductorToken, final TaskResponse[] taskResponse)
        throws Exception
    {
        m_confirmations.once(confirmationID, () -> {
            synchronized (this)
            {
                queue(conductorToken);
                m_responses.get(conductorToken).addAll(Arrays.asList(taskResponse));
                return Boolean.TRUE;
            }
        });
    }

    public synchronized void setPlugInAttributes(String confirmationID, String conductorId, com.dalnonex.common.coordinator.webservice.AgentType conductorType,
        String token, String repoURL, String sslId, String sslPassword, String plugInName, NVPair[] plugInAttributes)
    {
        m_plugInAttributes.put(conductorId + "/" + plugInName, plugInAttributes);
    }

    public synchronized NVPair[] getPlugInAttributes(String conductor, String token, String repoURL, String sslId, String sslPassword,
        String plugInName)
    {
        return m_plugInAttributes.get(conductor + "/" + plugInName);
    }

    public void plugInRequests(String confirmationID, final String conductorToken, final PlugInRequest[] plugInRequests) throws Exception
    {
        m_confirmations.once(confirmationID, () -> {
            synchronized (this)
            {
                if (!m_plugInRequests.containsKey(conductorToken))
                {
                    m_plugInRequests.put(conductorToken, new ArrayList<PlugInRequest>());
                }
                m_plugInRequests.get(conductorToken).addAll(Arrays.asList(plugInRequests));
                return Boolean.TRUE;
            }
        });
    }

    /**
     * The conductor list of every connected conductor, in the form that StagingSupport.parseConductors reads.
     */
    public synchronized String getConductorInfo(String repoURL, String token, String httpUsername, String httpPassword) throws Exception
    {
        StringWriter text = new StringWriter();
        XMLStreamWriter writer = XmlUtilities.getXMLStreamWriter(text);
        writer.writeStartElement("Conductors");
        for (Conductor conductor : m_conductors.values())
        {
            writer.writeStartElement("Location");
            writer.writeAttribute("name", conductor.tenant);
            writer.writeStartElement("Server");
            writer.writeAttribute("name", conductor.name);
            writer.writeAttribute("locale", conductor.locale);
            writer.writeStartElement("Application");
            writer.writeAttribute("name", StagingSupport.browserDriverName);
            writer.writeStartElement("Conductor");
            writer.writeAttribute("name", conductor.name);
            writer.writeAttribute("connected", "true");
            writer.writeEmptyElement("StagingAttributes");
            writer.writeAttribute("method", conductor.staging.method);
            writer.writeAttribute("ttl", Long.toString(conductor.staging.ttl));
            writer.writeStartElement("Usage");
            writer.writeAttribute("maxInstances", Integer.toString(conductor.maxInstances));
            for (Map.Entry<String, Integer> usageClass : conductor.usageClasses.entrySet())
            {
                writer.writeStartElement("UsageClass");
                writer.writeAttribute("name", usageClass.getKey());
                writer.writeAttribute("maxInstances", usageClass.getValue().toString());
                Map<String, Map<String, Integer>> usages = new TreeMap<String, Map<String, Integer>>();
                for (Map.Entry<StringArrayKey, Integer> staged : conductor.staged.entrySet())
                {
                    String[] key = staged.getKey().getKeys();
                    if (StagingSupport.normalizeBrowserName(key[0]).equals(usageClass.getKey()))
                    {
                        String usage = key[0] + "\n" + key[1];
                        if (!usages.containsKey(usage))
                        {
                            usages.put(usage, new TreeMap<String, Integer>());
                        }
                        usages.get(usage).put(key[2], staged.getValue());
                    }
                }
                for (Map.Entry<String, Map<String, Integer>> usage : usages.entrySet())
                {
                    int instances = 0;
                    for (int count : usage.getValue().values())
                    {
                        instances += count;
                    }
                    writer.writeStartElement("BrowserUsage");
                    writer.writeAttribute("type", usage.getKey().split("\n")[0]);
                    writer.writeAttribute("version", usage.getKey().split("\n")[1]);
                    writer.writeAttribute("active", "0");
                    writer.writeAttribute("staged", Integer.toString(instances));
                    for (Map.Entry<String, Integer> instance : usage.getValue().entrySet())
                    {
                        writer.writeEmptyElement("StagingInstance");
                        writer.writeAttribute("url", instance.getKey());
                        writer.writeAttribute("active", "0");
                        writer.writeAttribute("instances", instance.getValue().toString());
                    }
                    writer.writeEndElement();
                }
                writer.writeEndElement();
            }
            writer.writeEndElement();
            writer.writeEndElement();
            writer.writeEndElement();
            writer.writeEndElement();
            writer.writeEndElement();
        }
        writer.writeEndElement();
        writer.close();
        return text.toString();
    }

    /**
     * @return the new session's id
     */
    public synchronized String initiateSession(String token, String repoURL, String sslUsername, String sslPassword, String sessionType,
        NVPair[] sessionAttributes)
    {
        String sessionId = sessionType + "-" + UUID.randomUUID();
        m_sessions.put(sessionId, sessionAttributes == null ? new NVPair[0] : sessionAttributes);
        return sessionId;
    }

    /**
     * Runs a staging task of BrowserStager's form on the session's conductor: arg1 to arg4 are the
     * browser, its version, the starting URL (chrome and iehta instances are staged under "any")
     * and the count.
     *
     * @return the number of instances staged or destaged
     */
    public synchronized String performRemoteAction(String sessionId, Task task) throws Exception
    {
        Conductor conductor = null;
        for (Conductor connected : m_conductors.values())
        {
            if (connected.name.equals(NVPair.getAttributeValue(session(sessionId), BrowserSessionKeys.CONDUCTOR)))
            {
                conductor = connected;
            }
        }
        if (conductor == null)
        {
            throw new CoordinatorFault(CoordinatorFault.c_strException, new Object[] { "no connected conductor for session " + sessionId });
        }
        Element browserAction = (Element) XmlUtilities.getXMLDocument(task.getDocument()).getElementsByTagName("browserAction").item(0);
        Element action = (Element) browserAction.getElementsByTagName("*").item(0);
        NodeList params = action.getElementsByTagName("Param");
        String[] args = new String[params.getLength()];
        for (int i = 0; i < args.length; i++)
        {
            args[i] = params.item(i).getTextContent();
        }
        if (action.getTagName().equals("destageAllBrowsers"))
        {
            int count = 0;
            for (int staged : conductor.staged.values())
            {
                count += staged;
            }
            conductor.staged.clear();
            return Integer.toString(count);
        }
        StringArrayKey key = new StringArrayKey(new String[] { args[0], args[1], StagingSupport.isChromeOrHta(args[0]) ? "any" : args[2] });
        int staged = conductor.staged.containsKey(key) ? conductor.staged.get(key) : 0;
        int count = Integer.parseInt(args[3]);
        if (action.getTagName().equals("stageBrowsers"))
        {
            conductor.staged.put(key, staged + count);
        }
        else if (action.getTagName().equals("destageBrowsers"))
        {
            count = Math.min(count, staged);
            conductor.staged.put(key, staged - count);
        }
        else
        {
            throw new CoordinatorFault(CoordinatorFault.c_strException, new Object[] { "unknown action " + action.getTagName() });
        }
        return Integer.toString(count);
    }

    /**
     * Ends the session.
     *
     * @return the session's attributes
     */
    public synchronized NVPair[] terminateSession(String sessionId)
    {
        NVPair[] attributes = session(sessionId);
        m_sessions.remove(sessionId);
        return attributes;
    }

    private NVPair[] session(String sessionId)
    {
        NVPair[] attributes = m_sessions.get(sessionId);
        if (attributes == null)
        {
            throw new CoordinatorFault(CoordinatorFault.c_strException, new Object[] { "no session " + sessionId });
        }
        return attributes;
    }

    private List<Task> queue(String conductorToken)
    {
        List<Task> queue = m_queues.get(conductorToken);
        if (queue == null)
        {
            throw new CoordinatorFault("CoordinatorFault.InvalidConductorToken");
        }
        return queue;
    }

    /**
     * A connected conductor: its browserDriver capacity per usage class and the instances staged
     * on it, by browser, version and starting URL.
     */
    private static final class Conductor
    {
        final String tenant;
        final String name;
        final StagingSupport.StagingConfig staging;
        final Map<String, Integer> usageClasses = new TreeMap<String, Integer>();
        final Map<StringArrayKey, Integer> staged = new HashMap<StringArrayKey, Integer>();
        String locale = "direct";
        int maxInstances;

        Conductor(String tenant, String name, NVPair[] connectionAttributes)
        {
            this.tenant = tenant;
            this.name = name;
            try
            {
                staging = StagingSupport.fromNVPairs(connectionAttributes == null ? new NVPair[0] : connectionAttributes);
                if (staging.instanceCounts.isEmpty())
                {
                    staging.instanceCounts = StagingSupport.fromNVPairs(new NVPair[] { new NVPair("stagingFirefox:any", "2:direct"),
                        new NVPair("stagingIexplore:any", "2:direct") }).instanceCounts;
                }
            }
            catch (Exception e)
            {
                throw new CoordinatorFault(e);
            }
            for (Map.Entry<StringArrayKey, StagingSupport.InstanceCount> count : staging.instanceCounts.entrySet())
            {
                String usageClass = StagingSupport.normalizeBrowserName(count.getKey().getKeys()[0]);
                usageClasses.put(usageClass, (usageClasses.containsKey(usageClass) ? usageClasses.get(usageClass) : 0) + count.getValue().instances);
                maxInstances += count.getValue().instances;
                locale = count.getKey().getKeys()[2];
            }
        }
    }
}
