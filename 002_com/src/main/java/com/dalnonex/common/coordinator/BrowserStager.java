/*
 * Stages and destages browser instances across conductor agents through a CoordinatorService. Each
 * public operation fetches the conductor XML once, parses it into a map of ConductorInfo, and
 * groups the map's keys by locale: "direct", "local" or "remote". The counting helpers fill a
 * per-agent list that stays index-aligned with the agent list. The callers then walk both lists in
 * tier order and give each agent a share of the requested count. sendStageRequest does the
 * per-agent work: it opens a browserDriver session, sends one task document and ends the session.
 */
package com.dalnonex.common.coordinator;

import com.dalnonex.common.coordinator.StagingSupport.BrowserUsageInfo;
import com.dalnonex.common.coordinator.StagingSupport.ConductorInfo;
import com.dalnonex.common.coordinator.StagingSupport.InstanceCount;
import com.dalnonex.common.coordinator.StagingSupport.UsageClassInfo;
import com.dalnonex.common.coordinator.webservice.CoordinatorService;
import com.dalnonex.common.coordinator.webservice.NVPair;
import com.dalnonex.common.coordinator.webservice.Task;
import com.dalnonex.common.misc.StringArrayKey;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

public class BrowserStager
{
    /**
     * Returns the map that StagingSupport.parseConductors builds from the XML text, after
     * XmlUtilities parses that text into a document; its keys are the agent names that the rest of
     * this class passes to sendStageRequest.
     */
    public static Map<String, ConductorInfo> fetchConductorMap(CoordinatorService service, String account, String domain,
            String sessionId, String key, String conductorsXML)
            throws Exception
    {
        Map<String, ConductorInfo> conductorMap = new HashMap<String, ConductorInfo>();

        /*
         * Parse the conductor info. Put together the ConductorInfo map
         * indexed by agent ID.
         */
        conductorMap = StagingSupport.parseConductors(XmlUtilities.getXMLDocument(conductorsXML));
        return conductorMap;
    }

    /**
     * Returns the number of instances for which staging requests were sent, which is at most
     * numberOfBrowsers. With requireAllBrowsers set and too few slots across all three tiers, no
     * request is sent and 0 is returned. Without it, whatever slots exist are used, so the result
     * may fall below the request.
     */
    public static int stageBrowsers(CoordinatorService service, String account, String domain,
            String sessionId, String key,
            String browserName, String browserVersion,
            String startingURL,
            int numberOfBrowsers,
            boolean requireAllBrowsers)
            throws Exception
    {
        /*
         * Fetch the conductor XML and split it up.
         */
        String conductorsXML = service.getConductorInfo(account, domain, sessionId, key);
        Map<String, ConductorInfo> conductorMap = fetchConductorMap(service,
                account,
                domain,
                sessionId,
                key,
                conductorsXML);

        /*
         * Go through the connectors and count the number available.
         */
        
        ArrayList<String> possibleAgents = listConductorsOfType(conductorsXML, conductorMap, "direct");
        // Holds one entry per agent, appended by countAvailableSlots in possibleAgents order, so
        // index i of both lists refers to the same agent; the later addAll calls keep that pairing
        // by appending to both lists together.
        ArrayList<Integer> numberPerAgent = new ArrayList<Integer>();
        int numberAlreadyStaged = 0;
        int suitableLocalInstances = 0;
        // Direct agents are counted first. Local and then remote agents are only counted while the
        // running total is still below numberOfBrowsers, so a request that direct agents can fill
        // never looks at the others.
        int numberAvailable = countAvailableSlots(
                browserName, browserVersion, startingURL,
                conductorMap, possibleAgents, numberPerAgent);

        if (numberAvailable < numberOfBrowsers)
        {
            ArrayList<String> possibleLocalAgents = listConductorsOfType(conductorsXML, conductorMap, "local");
            ArrayList<Integer> localNumberPerAgent = new ArrayList<Integer>();
            
            suitableLocalInstances = countAvailableSlots(
                    browserName, browserVersion, startingURL,
                    conductorMap, possibleLocalAgents, localNumberPerAgent);

            // Appending after the direct entries makes the staging loop prefer direct agents, then
            // local ones, then remote ones.
            possibleAgents.addAll(possibleLocalAgents);
            numberPerAgent.addAll(localNumberPerAgent);
            numberAvailable += suitableLocalInstances;
        }
        if (numberAvailable < numberOfBrowsers)
        {
            ArrayList<String> possibleRemoteAgents = listConductorsOfType(conductorsXML, conductorMap, "remote");
            ArrayList<Integer> remoteNumberPerAgent = new ArrayList<Integer>();
            
            int suitableRemoteInstances = countAvailableSlots(
                    browserName, browserVersion, startingURL,
                    conductorMap, possibleRemoteAgents, remoteNumberPerAgent);

            possibleAgents.addAll(possibleRemoteAgents);
            numberPerAgent.addAll(remoteNumberPerAgent);
            numberAvailable += suitableRemoteInstances;
        }

        /*
         * Did we have enough? If not, return.
         * Otherwise, walk up the conductor lists and send staging requests.
         */
        if (numberAvailable >= numberOfBrowsers || !requireAllBrowsers)
        {
            // Example: numberOfBrowsers 5 with agent slots [3, 4, 2]. The first agent gets 3, the
            // second is capped at 5 - 3 = 2, the total reaches 5 and the loop stops before the
            // third.
            for (int i = 0; i < possibleAgents.size(); i++)
            {
                String pickedAgent = possibleAgents.get(i);
                int numberFromThisAgent = numberPerAgent.get(i);
                // Caps the last agent's share so the total sent never exceeds numberOfBrowsers.
                if (numberAlreadyStaged + numberFromThisAgent > numberOfBrowsers)
                {
                    numberFromThisAgent = numberOfBrowsers - numberAlreadyStaged;
                }
                // Skips agents with no free slots. This also covers numberOfBrowsers 0, where
                // every capped share becomes 0 and nothing is sent.
                if (numberFromThisAgent <= 0)
                {
                    continue;
                }
                sendStageRequest(service,
                        account, domain, sessionId, key,
                        browserName, browserVersion,
                        startingURL,
                        numberFromThisAgent,
                        pickedAgent,
                        "stageBrowsers");
                // Counted only after sendStageRequest returns; an exception from it propagates out
                // of the whole call, and the requests already sent to earlier agents stand.
                numberAlreadyStaged += numberFromThisAgent;
                if (numberAlreadyStaged >= numberOfBrowsers)
                {
                    break;
                }
            }
        }
        else
        {
            // Reached only when requireAllBrowsers is set and the tiers together cannot supply
            // numberOfBrowsers; no request has been sent.
            numberAlreadyStaged = 0;
        }

        return numberAlreadyStaged;
    }

    /**
     * Mirrors stageBrowsers but consults the tiers in reverse order, remote, then local, then
     * direct, so remote agents are drained first. Idle staged instances are counted through
     * countDestageableSlots.
     */
    public static int destageBrowsers(CoordinatorService service, String account, String domain,
            String sessionId, String key,
            String browserName, String browserVersion,
            String startingURL,
            int numberOfBrowsers,
            boolean requireAllBrowsers)
            throws Exception
    {
        /*
         * Fetch the conductor XML and split it up.
         */
        String conductorsXML = service.getConductorInfo(account, domain, sessionId, key);
        Map<String, ConductorInfo> conductorMap = fetchConductorMap(service,
                account,
                domain,
                sessionId,
                key,
                conductorsXML);

        /*
         * Go through the connectors and count the number available.
         */
        
        ArrayList<String> possibleAgents = listConductorsOfType(conductorsXML, conductorMap, "remote");
        // Kept aligned with possibleAgents: countDestageableSlots adds one entry per agent,
        // including 0 for agents with nothing to destage.
        ArrayList<Integer> numberPerAgent = new ArrayList<Integer>();

        int numberKilled = 0;

        int numberAvailable = countDestageableSlots(
                browserName, browserVersion, startingURL,
                conductorMap, possibleAgents, numberPerAgent);

        if (numberAvailable < numberOfBrowsers)
        {
            ArrayList<String> possibleLocalAgents = listConductorsOfType(conductorsXML, conductorMap, "local");
            ArrayList<Integer> localNumberPerAgent = new ArrayList<Integer>();
            
            int suitableLocalInstances = countDestageableSlots(
                    browserName, browserVersion, startingURL,
                    conductorMap, possibleLocalAgents, localNumberPerAgent);

            possibleAgents.addAll(possibleLocalAgents);
            numberPerAgent.addAll(localNumberPerAgent);
            numberAvailable += suitableLocalInstances;
        }
        if (numberAvailable < numberOfBrowsers)
        {
            ArrayList<String> possibleDirectAgents = listConductorsOfType(conductorsXML, conductorMap, "direct");
            ArrayList<Integer> directNumberPerAgent = new ArrayList<Integer>();
            
            int suitableDirectInstances = countDestageableSlots(
                    browserName, browserVersion, startingURL,
                    conductorMap, possibleDirectAgents, directNumberPerAgent);

            possibleAgents.addAll(possibleDirectAgents);
            numberPerAgent.addAll(directNumberPerAgent);
            numberAvailable += suitableDirectInstances;
        }

        /*
         * Did we have enough? If not, return.
         * Otherwise, walk up the conductor lists and start killing processes.
         * The number of destageable instances found is returned.
         */
        if (numberAvailable >= numberOfBrowsers || !requireAllBrowsers)
        {
            for (int i = 0; i < possibleAgents.size(); i++)
            {
                String pickedAgent = possibleAgents.get(i);
                int numberFromThisAgent = numberPerAgent.get(i);
                // Same capping as in stageBrowsers: with 4 requested and agent counts [3, 3], the
                // second agent is sent 4 - 3 = 1.
                if (numberKilled + numberFromThisAgent > numberOfBrowsers)
                {
                    numberFromThisAgent = numberOfBrowsers - numberKilled;
                }
                // Agents with a count of zero or below receive no request.
                if (numberFromThisAgent <= 0)
                {
                    continue;
                }
                sendStageRequest(service,
                        account, domain, sessionId, key,
                        browserName, browserVersion,
                        startingURL,
                        numberFromThisAgent,
                        pickedAgent,
                        "destageBrowsers");
                numberKilled += numberFromThisAgent;
                if (numberKilled >= numberOfBrowsers)
                {
                    break;
                }
            }
        }
        // This counts only the tiers consulted, not the instances sent; if remote agents alone
        // cover the request, local and direct agents are never counted. With requireAllBrowsers
        // set, a value below numberOfBrowsers means no request was sent.
        return numberAvailable;
    }

    /**
     * Sends one destageAllBrowsers request to every remote, then local, then direct agent, without
     * counting slots first. Each request carries "any" for browser, version and URL and an
     * instance count of 0. Agents whose locale is none of the three get no request.
     */
    public static void destageAllBrowsers(CoordinatorService service, String account, String domain,
            String sessionId, String key)
            throws Exception
    {
        /*
         * Fetch the conductor XML and split it up.
         */
        String conductorsXML = service.getConductorInfo(account, domain, sessionId, key);
        Map<String, ConductorInfo> conductorMap = fetchConductorMap(service,
                account,
                domain,
                sessionId,
                key,
                conductorsXML);

        /*
         * Collect the connectors of all types.
         */

        ArrayList<String> possibleAgents = listConductorsOfType(conductorsXML, conductorMap, "remote");
        ArrayList<String> possibleLocalAgents = listConductorsOfType(conductorsXML, conductorMap, "local");
        ArrayList<String> possibleDirectAgents = listConductorsOfType(conductorsXML, conductorMap, "direct");
        possibleAgents.addAll(possibleLocalAgents);
        possibleAgents.addAll(possibleDirectAgents);

        /*
         * Send a destage-all request to every connector
         */
        
        for (int i = 0; i < possibleAgents.size(); i++)
        {
            // An exception from any request ends the loop, so the remaining agents get no request.
            sendStageRequest(service,
                    account, domain, sessionId, key,
                    "any", "any", "any",
                    0,
                    possibleAgents.get(i),
                    "destageAllBrowsers");
        }
    }

    /**
     * Returns the map keys whose ConductorInfo locale equals typeString exactly (String.equals,
     * case-sensitive), in the map's key iteration order. That order also decides which agents are
     * used first within a tier. The list is empty when no agent has that locale.
     */
    private static ArrayList<String> listConductorsOfType(String conductorsXML, 
            Map<String, ConductorInfo> conductorMap, String typeString)
    {
        ArrayList<String> result = new ArrayList<String>();
        
        String[] conductors = conductorMap.keySet().toArray(
                new String[conductorMap.size()]);
        for (int i = 0; i < conductors.length; i++)
        {
            ConductorInfo ci = conductorMap.get(conductors[i]);
            if (ci.locale.equals(typeString))
            {
                result.add(conductors[i]);
            }
        }
        return result;
    }
    
    /**
     * Appends one free-slot count per agent to numberPerAgent, in possibleAgents order, and
     * returns the sum of those counts.
     */
    private static int countAvailableSlots(String browserName, String browserVersion, String startingURL,
            Map<String, ConductorInfo> conductorMap, ArrayList<String> possibleAgents, ArrayList<Integer> numberPerAgent)
    {
        int numberAvailable = 0;
        for (int i = 0; i < possibleAgents.size(); i++)
        {
            ConductorInfo ci = conductorMap.get(possibleAgents.get(i));
            int activeInstances = 0;
            int suitableInstances = 0;
            // Agent-wide cap; activeInstances below is measured against it and counts every
            // browser type, not only the requested one.
            int totalMaxInstances = ci.maxInstances;
            // Stays 0 unless some usage class is keyed by the normalized browser name.
            int maxInstancesForBrowserType = 0;

            String normalizedName = StagingSupport.normalizeBrowserName(browserName);

            /*
             * Look for usage classes that match the browser name. Count the instances
             * in use, including the inactive staged ones.
             */
            String[] checkClasses = ci.usageClasses.keySet().toArray(
            		new String[ci.usageClasses.size()]);
            // Every usage class is scanned, not just the matching one, so that activeInstances
            // covers all browser types for the agent-wide check.
            for (int j = 0; j < checkClasses.length; j++)
            {
            	UsageClassInfo uci = ci.usageClasses.get(checkClasses[j]);
            	if (checkClasses[j].equals(normalizedName))
            	{
            		maxInstancesForBrowserType = uci.maxInstances;
            	}
            	StringArrayKey[] browserUsages = uci.browserUsages.keySet().toArray(
            			new StringArrayKey[uci.browserUsages.size()]);
            	for (int k = 0; k < browserUsages.length; k++)
            	{
            		BrowserUsageInfo bui = uci.browserUsages.get(browserUsages[k]);
            		// Example: a usage with active 2 and one staging entry of 5 instances, 1 of
            		// them active, adds 2 + 4 = 6 to activeInstances.
            		activeInstances += bui.active;
            		// A usage is judged suitable by normalizing the first element of its key
            		// tuple. A matching browser therefore counts toward suitableInstances even
            		// when it sits under a usage class with another key.
            		String normalBrowserName = StagingSupport.normalizeBrowserName(
            				browserUsages[k].getKeys()[0]);
            		if (normalBrowserName.equals(normalizedName))
            		{
            			suitableInstances += bui.active;
            		}
            		
            		String[] usageURLs = bui.stagingInstances.keySet().toArray(
            				new String[bui.stagingInstances.size()]);
            		for (int L = 0; L < usageURLs.length; L++)
            		{
            			InstanceCount ic = bui.stagingInstances.get(usageURLs[L]);
            			// Staged but idle instances occupy a slot too, so the idle part of each
            			// staging entry is added alongside the active count.
            			int inactiveInstances = ic.instances - ic.active;
                		activeInstances += inactiveInstances;
            			if (normalBrowserName.equals(normalizedName))
            			{
                            suitableInstances += inactiveInstances;
            			}
            		}
            	}
            }

            /*
             * Subtract the active from the allowable. This shows how many slots are available
             * for the given browser type. Calculate the number available per agent by
             * subtracting the active browsers from the per-agent maximum. Use the lowest number.
             */
            int howMuchCanIPutOnIt = maxInstancesForBrowserType - suitableInstances;
            // Each agent takes the smaller of the two headrooms. For example, agent max 10 with 6
            // in use, and type max 5 with 2 suitable, gives min(4, 3) = 3. Without a matching
            // class the result is 0 minus suitable, which is floored at zero.
            int stageableHere = totalMaxInstances - activeInstances;
            if (stageableHere < howMuchCanIPutOnIt)
            {
                howMuchCanIPutOnIt = stageableHere;
            }
            if (howMuchCanIPutOnIt < 0)
            {
                howMuchCanIPutOnIt = 0;
            }
            // One entry per agent, even when it is 0, keeps numberPerAgent aligned with
            // possibleAgents.
            numberPerAgent.add(new Integer(howMuchCanIPutOnIt));
            numberAvailable += howMuchCanIPutOnIt;
        }
        
        return numberAvailable;
    }
    
    /**
     * Counts staged but inactive instances that match the browser exactly. An agent without a
     * usage class for the normalized name, a usage for the exact name and version pair, or a
     * staging entry for the key counts as 0.
     */
    private static int countDestageableSlots(String browserName, String browserVersion, String startingURL,
            Map<String, ConductorInfo> conductorMap, ArrayList<String> possibleAgents, ArrayList<Integer> numberPerAgent)
    {
        int numberAvailable = 0;
        for (int i = 0; i < possibleAgents.size(); i++)
        {
            ConductorInfo ci = conductorMap.get(possibleAgents.get(i));
            int suitableInstances = 0;

            String normalizedName = StagingSupport.normalizeBrowserName(browserName);
            boolean isChromeOrHta = StagingSupport.isChromeOrHta(browserName);

            /*
             * Look for the usage class listed for the given browser type.
             * Look for the browser usage (utilization tuple) that matches.
             * Hunt for the staging instances using the URL.
             * Change the staging key if Chrome or HTA.
             * Compute the number of instances per agent as current instances minus current active.
             */

            UsageClassInfo uci = ci.usageClasses.get(normalizedName);
            // The tuple uses the browser name and version as given, not normalized, so it must
            // match the stored key exactly; only the usage class lookup uses the normalized name.
            StringArrayKey searchTuple = new StringArrayKey(new String[]{browserName, browserVersion});
            BrowserUsageInfo bui = (uci == null) ? null : uci.browserUsages.get(searchTuple);
            String searchKey = startingURL;
            if (isChromeOrHta)
            {
                // When StagingSupport.isChromeOrHta reports true, the staging entry is looked up
                // under "any" instead of the starting URL.
                searchKey = "any";
            }
            InstanceCount ic = (bui == null) ? null : bui.stagingInstances.get(searchKey);
            if (ic != null)
            {
                // Example: an entry with 4 instances, 1 of them active, yields 3 destageable
                // instances for this agent.
                int inactiveInstances = ic.instances - ic.active;
                suitableInstances += inactiveInstances;

                /*
                 * Save the number available
                 */
                numberPerAgent.add(new Integer(inactiveInstances));
                numberAvailable += inactiveInstances;
            }
            else
            {
                // A zero entry is still added so that later indices in numberPerAgent line up with
                // possibleAgents.
                numberPerAgent.add(new Integer(0));
            }
        }
        
        return numberAvailable;
    }
    
    /**
     * Opens a browserDriver session for one agent, sends it a single task document naming the
     * action, and ends the session. The session pairs always give "any" as the browser version;
     * the real version travels only as arg2 in the document.
     */
    public static void sendStageRequest(CoordinatorService service, String account, String domain,
            String sessionId, String key,
            String browserName, String browserVersion,
            String startingURL,
            int numberOfInstances,
            String pickedAgent,
            String action)
            throws Exception
    {
        /*
         * Allocate a session with the conductor's session. Build up a suitable XML document.
         * Send it over. Clean up.
         */
        NVPair[] sessionPairs = new NVPair[5];
        // The session type is "staging" for every action except destageBrowsers, which uses
        // "destaging"; destageAllBrowsers therefore opens a staging session.
        String serviceAction = BrowserSessionKeys.STAGING;
        if (action.equals("destageBrowsers"))
        {
            serviceAction = "destaging";
        }
        sessionPairs[0] = new NVPair(BrowserSessionKeys.STARTING_URL, startingURL);
        sessionPairs[1] = new NVPair(BrowserSessionKeys.BROWSER_TYPE, browserName);
        sessionPairs[2] = new NVPair(BrowserSessionKeys.BROWSER_VERSION, "any");
        sessionPairs[3] = new NVPair(BrowserSessionKeys.CONDUCTOR, pickedAgent);
        sessionPairs[4] = new NVPair(BrowserSessionKeys.BROWSER_SESSION_TYPE, serviceAction);
        // The returned session ID is written into the task element and is the session ended in the
        // finally block below.
        String stageSessionId = service.initiateSession(domain, account, sessionId, key,
                "browserDriver", sessionPairs);

        /*
         * Build up an XML document to issue the staging command
         */
        StringWriter sw = new StringWriter();
        XMLStreamWriter xmlWriter = null;
        xmlWriter = XmlUtilities.getXMLStreamWriter(sw);
        xmlWriter.writeStartDocument();
        // Resulting nesting: task, then browserAction, then an element named by action, then
        // Operation, then Params, which holds four Param elements arg1 to arg4 carrying browser
        // name, version, starting URL and instance count.
        xmlWriter.writeStartElement("task");
        xmlWriter.writeAttribute("sessionId", stageSessionId);
        xmlWriter.writeAttribute("wait", "60000");
        xmlWriter.writeAttribute("xmlns", "http://www.dalnonex.com/services/coordinator");
        xmlWriter.writeStartElement("browserAction");
        xmlWriter.writeAttribute("url", startingURL);
        xmlWriter.writeStartElement(action);
        xmlWriter.writeStartElement("Operation");
        xmlWriter.writeAttribute("xmlns", "http://www.dalnonex.com/services/repository");
        xmlWriter.writeStartElement("Params");
        xmlWriter.writeAttribute("xmlns", "http://www.dalnonex.com/services/repository");
        xmlWriter.writeStartElement("Param");
        xmlWriter.writeAttribute("name", "arg" + 1);
        xmlWriter.writeAttribute("xmlns", "http://www.dalnonex.com/services/repository");
        xmlWriter.writeCharacters(browserName);
        xmlWriter.writeEndElement();
        xmlWriter.writeStartElement("Param");
        xmlWriter.writeAttribute("name", "arg" + 2);
        xmlWriter.writeAttribute("xmlns", "http://www.dalnonex.com/services/repository");
        xmlWriter.writeCharacters(browserVersion);
        xmlWriter.writeEndElement();
        xmlWriter.writeStartElement("Param");
        xmlWriter.writeAttribute("name", "arg" + 3);
        xmlWriter.writeAttribute("xmlns", "http://www.dalnonex.com/services/repository");
        xmlWriter.writeCharacters(startingURL);
        xmlWriter.writeEndElement();
        xmlWriter.writeStartElement("Param");
        xmlWriter.writeAttribute("name", "arg" + 4);
        xmlWriter.writeAttribute("xmlns", "http://www.dalnonex.com/services/repository");
        // The count is written as decimal text, for example "0" for destageAllBrowsers requests.
        xmlWriter.writeCharacters(new Integer(numberOfInstances).toString());
        xmlWriter.writeEndElement();
        // These four calls close Params, Operation, the action element and browserAction; the next
        // one closes task.
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();

        xmlWriter.writeEndElement();
        xmlWriter.writeEndDocument();

        /*
         * Create and populate the Task object.
         */

        Task t = new Task();
        // Every task is given ID 1, with one task sent per session.
        t.setID(1);
        t.setDocument(sw.toString());

        try
        {
            service.performRemoteAction(stageSessionId, t);
        }
        finally
        {
            // Runs even if performRemoteAction throws, so the agent session is ended before the
            // exception propagates.
            service.terminateSession(stageSessionId);
        }
    }
}
