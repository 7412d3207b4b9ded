/*
 * Polls a Maestro service until an instance leaves the "Loading" state, and turns Maestro faults
 * and graphs into multi-line text for exception messages and logs. loadInstance takes one of two
 * call paths, chosen once by whether a local server list is given. With no list it calls the
 * session's client directly using the session's routing information. With a list it goes through
 * MakeConfirmedMaestroCall, passing this server's ID. An instance ID change fault replaces the ID
 * and retries at once. The describe methods share one layout: a header line, then indented label
 * and value lines, with most optional values left out when null.
 */
package com.dalnonex.common.maestro.utilities;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.maestro.webservice.Graph;
import com.dalnonex.common.maestro.webservice.GraphLink;
import com.dalnonex.common.maestro.webservice.GraphNodeLocation;
import com.dalnonex.common.maestro.webservice.GraphNodeTarget;
import com.dalnonex.common.maestro.webservice.InstanceStatusShort;
import com.dalnonex.common.maestro.webservice.MaestroFault;
import com.dalnonex.common.maestro.webservice.MaestroFaultInstanceIDChange;
import com.dalnonex.common.maestro.webservice.MaestroFaultServerListConflict;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.concurrent.Sleeper;
import com.dalnonex.common.ws.RepositoryInformation;

import org.apache.commons.logging.Log;

public class MaestroHelper
{
    /**
     * Returns the instance ID once the reported state is anything other than "Loading". A null
     * state counts as still loading, so polling goes on. On "LoadFailed" it throws the fault
     * carried by the status result. The returned ID can differ from the argument if the service
     * changed it during polling. The loop has no iteration limit; it ends only on a terminal state
     * or a thrown exception.
     */
    public static String loadInstance(
                    ServerList localServerList,
                    MaestroSessionInfo sessionInfo,
                    RepositoryService repositoryServiceClient,
                    RepositoryInformation instanceInfo,
                    long statusPollingInterval,
                    boolean unloadFailedInstances,
                    String instanceID,
                    Log log)
            throws Throwable
    {
        // Stays -1 when there is no server list or this server is not known in it. It is only
        // passed on in the MakeConfirmedMaestroCall branch.
        long currentServerID = ((localServerList != null) && localServerList.isCurrentServerKnown()) ?
                                        localServerList.getIDOfThisServer() : -1;

        // Keeps the last status text that was logged, across loop passes, so identical texts
        // reported on consecutive polls are logged only once.
        String logText = null;
        while(true)
        {
            InstanceStatusShort status = null;
            try
            {
                // The direct client call passes null as its first argument and uses the routing
                // information that the session builds. The confirmed call also receives the log,
                // the server ID and the repository client.
                status =
                    (localServerList == null) ?
                        sessionInfo.getClient().getInstanceStatusShort(
                                    null,
                                    sessionInfo.getRoutingInformation(),
                                    instanceInfo,
                                    instanceID) :
                        MakeConfirmedMaestroCall.get().getInstanceStatusShort(
                                    log,
                                    currentServerID,
                                    sessionInfo,
                                    repositoryServiceClient,
                                    instanceInfo,
                                    instanceID);
            }
            //
            //----------------------------------------------------------------------
            //  We may receive a new instanceID;
            //  we then simply store the new id and repeat the current call
            //  with the new ID.
            //----------------------------------------------------------------------
            //
            catch(MaestroFaultInstanceIDChange instanceChange) {
                // The continue skips the sleep at the bottom of the loop, so the status call is
                // repeated at once with the new ID. Later unload calls and the return value also
                // use this new ID.
                instanceID = instanceChange.getNewInstanceID();
                continue;
            }

            //
            //------------------------------------------------------------------
            //  Print loading status (if available)
            //------------------------------------------------------------------
            //
            String statusMessage = status.getStatusText();
            // Only the immediately preceding text is compared. For the texts "A", "A", "B", "A"
            // this logs "A", then "B", then "A" again. A null text is never logged and leaves
            // logText unchanged.
            if((log != null) &&
               log.isInfoEnabled() &&
               (statusMessage != null) &&
               ((logText == null) ||
                (statusMessage.equals(logText) == false)))
            {
                logText = statusMessage;
                log.info(Localizer.getLocalizedString("Maestro",
                                "Maestro.StatusText.LoadStatusLogMessage",
                                logText));
            }


            //
            //------------------------------------------------------------------
            //  Check loading status; if loading is complete,
            //  we are done and return the new instance ID.
            //------------------------------------------------------------------
            //
            String state = status.getCurrentState();
            // The state is compared case-sensitively. For example, "Loaded" returns the ID,
            // "LoadFailed" unloads if requested and throws, and "loading" in lower case also
            // counts as terminal and returns.
            if((state != null) && (state.equals("Loading") == false))
            {
                //
                //--------------------------------------------------------------
                //  If loading failed, we unload the instance (if desired)
                //  and throw the fault we got from the status call.
                //--------------------------------------------------------------
                //
                if(state.equals("LoadFailed"))
                {
                    // Unload uses the same call path and routing as the status query. Any
                    // Throwable from it is swallowed, so the caller sees the load fault rather
                    // than an unload error.
                    if(unloadFailedInstances)
                    {
                        try {
                                if(localServerList == null)
                                    sessionInfo.getClient().unload(
                                        null,
                                        sessionInfo.getRoutingInformation(),
                                        instanceInfo,
                                        instanceID);
                                else
                                    MakeConfirmedMaestroCall.get().unload(
                                        log,
                                        currentServerID,
                                        sessionInfo,
                                        repositoryServiceClient,
                                        instanceInfo,
                                        instanceID);
                        } catch(Throwable e) {
                            ; // Do nothing if UnLoad fails
                        }
                    }
                    // The thrown fault comes from the status result, not from the unload attempt.
                    throw status.getFault();
                }

                return instanceID;
            }


            //
            //------------------------------------------------------------------
            //  Loading is still in progress; sleep, then repeat
            //------------------------------------------------------------------
            //
            Sleeper.sleepFor(statusPollingInterval, false);


        }
    }


    /**
     *  Create a descriptive string out of a Maestro fault for use in exception text.
     *
     *  @return a descriptive string out of a Maestro fault for use in exception text
     **/
    public static String describeFault(MaestroFault fault)
    {
        // A null message text is printed as "???". The message ID is always printed, and string
        // concatenation shows a null ID as "null". Operation, server and context lines appear only
        // when their values are non-null.
        StringBuilder builder = new StringBuilder();

        builder.append("Maestro fault:  " +
                       (fault.getMessageText() == null ? "???" : fault.getMessageText()) + "\n");
        builder.append("  Message ID:         " + fault.getMessageID() + "\n");

        if(fault.getOperation() != null)
            builder.append("  Operation:          " + fault.getOperation() + "\n");

        if(fault.getOriginatingServer() != null)
            builder.append("  Originating server: " + fault.getOriginatingServer() + "\n");

        if(fault.getContext() != null)
        {
            if(fault.getContext().getSourceType() != null)
                builder.append("  Source type:        " + fault.getContext().getSourceType() + "\n");
            if(fault.getContext().getSourceName() != null)
                builder.append("  Source name:        " + fault.getContext().getSourceName() + "\n");
        }

        // Route hops are joined with " ==> ", so {"a","b","c"} yields "a ==> b ==> c". A null or
        // empty route produces no Route line.
        String[] route = fault.getRoute();
        if((route != null) && (route.length > 0))
        {
            builder.append("  Route:              ");
            for(int i=0 ; i<route.length ; i++)
            {
                if(i > 0)
                    builder.append(" ==> ");
                builder.append(route[i]);
            }
            builder.append("\n");
        }

        // Details and history are appended verbatim after their labels, with no newline of their
        // own. Any line breaks inside them come from the values themselves. The single newline
        // added at the end closes the text.
        if(fault.getDetails() != null)
            builder.append("  Details:\n" + fault.getDetails());

        if(fault.getHistory() != null)
            builder.append("  History:\n" + fault.getHistory());

        builder.append("\n");

        return builder.toString();
    }


    /**
     *  Create a descriptive string out of an instance ID change fault for use in exception text.
     *
     *  @return a descriptive string out of an instance ID change fault for use in exception text
     **/
    public static String describeInstanceIDChange(MaestroFaultInstanceIDChange change)
    {
        // Uses the same layout as describeFault but without the context and route lines. The new
        // instance ID is not included in the text.
        StringBuilder builder = new StringBuilder();

        builder.append("Maestro fault:  " +
                       (change.getMessageText() == null ? "???" : change.getMessageText()) + "\n");
        builder.append("  Message ID:         " + change.getMessageID() + "\n");
        if(change.getOperation() != null)
            builder.append("  Operation:          " + change.getOperation() + "\n");
        if(change.getOriginatingServer() != null)
            builder.append("  Originating server: " + change.getOriginatingServer() + "\n");

        if(change.getDetails() != null)
            builder.append("  Details:\n" + change.getDetails());

        if(change.getHistory() != null)
            builder.append("  History:\n" + change.getHistory());

        builder.append("\n");

        return builder.toString();
    }


    /**
     *  Create a descriptive string out of a list conflict fault for use in exception text.
     *
     *  @return a descriptive string out of a list conflict fault for use in exception text
     **/
    public static String describeServerListConflict(MaestroFaultServerListConflict conflict)
    {
        StringBuilder builder = new StringBuilder();

        builder.append("Maestro fault:  " +
                       (conflict.getMessageText() == null ? "???" : conflict.getMessageText()) + "\n");
        builder.append("  Message ID:         " + conflict.getMessageID() + "\n");
        if(conflict.getOperation() != null)
            builder.append("  Operation:          " + conflict.getOperation() + "\n");
        if(conflict.getOriginatingServer() != null)
            builder.append("  Originating server: " + conflict.getOriginatingServer() + "\n");

        // Both version lines are printed whatever their values, unlike the optional lines above
        // them.
        builder.append("  Server version:     " + conflict.getLocalVersion() + "\n");
        builder.append("  Caller version:     " + conflict.getCallerVersion() + "\n");

        if(conflict.getDetails() != null)
            builder.append("  Details:\n" + conflict.getDetails());

        if(conflict.getHistory() != null)
            builder.append("  History:\n" + conflict.getHistory());

        builder.append("\n");

        return builder.toString();
    }


    /**
     * Returns false when the server has no Maestro service. Otherwise the result comes from
     * isLoadServiceInfo, and its exception for an unknown server type is passed on to the caller.
     */
    public static boolean isLoadServer(ServerInfo server)
        throws Exception
    {
        if(server.getMaestroService() == null)
            return false;

        ServiceInfo info = server.getMaestroService();
        if(info == null)
            return false;
        else
            return isLoadServiceInfo(info);
    }

    //------------------------------------------------------------------------
    //  Check a Maestro service info record and decide if it describes a Maestro
    //  load server by looking at the ServerType setting for "Load"
    //------------------------------------------------------------------------
    public static boolean isLoadServiceInfo(ServiceInfo info)
        throws Exception
    {
        // The second argument is passed as the fallback for this lookup.
        String serverTypeString = info.getSetting("ServerType", "General");

        // Matching ignores case: "load" or "LOAD" returns true and "general" returns false. Any
        // other value, for example "Backup", throws a CommonException that carries that value.
        if(serverTypeString.equalsIgnoreCase("General"))
            return false;

        if(serverTypeString.equalsIgnoreCase("Load"))
            return true;

        throw new CommonException(
                        "CommonException.Maestro.Util.InvalidServerType",
                        serverTypeString);
    }

    /**
     *  Create a descriptive string out of a Maestro graph structure.
     *  This is useful for logging.
     *
     *  @param graph the graph to be described
     *  @return the graphs description
     *  @throws Throwable exception retrieving graph information
     **/
    public static String describeGraph(Graph graph)
        throws Throwable
    {
        // Lists the graph type, then each location node, then each target node, with values
        // indented under their section headings. A null location or target array prints only the
        // section heading.
        StringBuilder graphDescription = new StringBuilder();
        graphDescription.append("Graph:\n");

        graphDescription.append("  Type: ");
        graphDescription.append(graph.getType());

        //
        //----------------------------------------------------------------------
        //  Location nodes
        //----------------------------------------------------------------------
        //
        graphDescription.append("\n\n  Locations:\n");
        GraphNodeLocation[] locationNodes = graph.getLocationNodes();
        if(locationNodes != null)
        {
            for(GraphNodeLocation location : locationNodes)
            {
                graphDescription.append("\n    ID: ");
                graphDescription.append(location.getLocationID());

                graphDescription.append("\n    CountOfAnyServers: ");
                graphDescription.append(location.getCountOfAnyServers());

                graphDescription.append("\n    CountOfGeneralServers: ");
                graphDescription.append(location.getCountOfGeneralServers());

                graphDescription.append("\n    CountOfLoadServers: ");
                graphDescription.append(location.getCountOfLoadServers());

                graphDescription.append("\n    Servers: \n");
                // Each server ID goes on its own line indented six spaces. A null array leaves the
                // "Servers:" label with nothing under it.
                long[] serverIDs = location.getServerIDs();
                if(serverIDs != null)
                for(long serverID : serverIDs)
                {
                    graphDescription.append("      ");
                    graphDescription.append(serverID);
                    graphDescription.append("\n");
                }
            }
        }

        //
        //----------------------------------------------------------------------
        //  Target nodes
        //----------------------------------------------------------------------
        //
        graphDescription.append("\n  Targets:\n");
        GraphNodeTarget[] targetNodes = graph.getTargetNodes();
        if(targetNodes != null)
        {
            for(GraphNodeTarget target : targetNodes)
            {
                // A null target entry prints "[null]" so that the order of the other targets stays
                // visible. Location entries get no such check.
                if(target == null)
                    graphDescription.append("\n    [null]");
                else
                {
                    graphDescription.append("\n    ID: ");
                    graphDescription.append(target.getRepositoryID());

                    graphDescription.append("\n    Geographic location: ");
                    graphDescription.append(target.getGeographicLocation());

                    graphDescription.append("\n    RepositoryName: ");
                    graphDescription.append(target.getRepositoryName());

                    graphDescription.append("\n    RepositoryPath: ");
                    graphDescription.append(target.getRepositoryPath());

                    graphDescription.append("\n    ImageID: ");
                    graphDescription.append(target.getImageID());

                    graphDescription.append("\n    Links: \n");
                    // Each link is printed as one line. For example, location 3 and server 17 give
                    // "Location ID: 3, Location Server ID: 17". A null links array leaves only the
                    // "Links:" label.
                    GraphLink[] links = target.getLinks();
                    if(links != null)
                        for(GraphLink link : links)
                        {
                            graphDescription.append("      Location ID: ");
                            graphDescription.append(link.getGraphLocationID());
                            graphDescription.append(", Location Server ID: ");
                            graphDescription.append(link.getGraphLocationServerID());
                            graphDescription.append("\n");
                        }
                }
            }
        }

        // The text has no trailing newline after the last target entry.
        return graphDescription.toString();
    }
}
