/*
 * Helpers around Maestro calls. waitUntilLoaded polls an instance's short status until the
 * instance leaves the Loading state, following instance ID changes and unloading on load failure
 * when asked. The describe methods turn faults, instance ID changes, server list conflicts and
 * graphs into multi-line text for logs. isLoadServer and isLoadService classify a server by its
 * Maestro service's ServerType setting. The methods share no state, and waitUntilLoaded calls
 * either the session's client directly or MakeConfirmedMaestroCall, depending on whether a
 * ServerList is given.
 */
package com.dalnonex.common.maestro.utilities;

import com.dalnonex.common.concurrent.Sleeper;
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
import com.dalnonex.common.ws.RepositoryInformation;

import org.apache.commons.logging.Log;

/**
 * Miscellaneous utility methods that don't need to be in MakeMaestroCall or 
 * for which that class is too heavy.
 */
public class MaestroUtilities
{
/**
 * Waits until an instance has loaded, by polling its status.
 * @param serverList The ServerList object to use, or null if none.
 * @param maestroSessionInfo The information about the Maestro session to use 
 * for calling Maestro.
 * @param repositoryService The repository service for use with Maestro calls.
 * @param repositoryInformation The repository information to use on Maestro 
 * calls.
 * @param checkInstanceStatusIntervalMS The time interval to use for 
 * "checkInstanceStatus".
 * @param unloadOnFailure If this is true, this call will unload the 
 * instance when its status becomes LoadFailed.<br>
 * If this is false, it will leave the instance in the failed state.
 * @param instanceID The session ID for the first call.
 * @param logger The logger for handling activity.  This can be null (or not 
 * enabled for "info") and no logging will be done.
 * @return The session ID to use for further calls (possibly new).
 */
public static String waitUntilLoaded(ServerList          serverList,
                                     MaestroSessionInfo  maestroSessionInfo,
                                     RepositoryService   repositoryService,
                                     RepositoryInformation   repositoryInformation,
                                     long                checkInstanceStatusIntervalMS,
                                     boolean             unloadOnFailure,
                                     String              instanceID,
                                     Log                 logger)
       throws Throwable
   {
   long                startServerID;
   String              currentState;
   String              lastStatus;
   InstanceStatusShort status;
   
   // -1 marks the calling server as unknown; it is used when there is no server list or the list
   // cannot identify this server. The same ID is passed to every confirmed call, including the
   // unload.
   startServerID  = ((serverList == null) || (! serverList.isCurrentServerKnown())) ?
                       -1L :
                       serverList.getIDOfThisServer();
   lastStatus     = null;
   // Loops until a status arrives with a non-null state other than "Loading". There is no timeout,
   // so an instance that stays Loading keeps this loop polling.
   while (true)
      {
      try
         {
         // Without a server list, the session's own client is called with a null first argument
         // and the session's routing information. With a list, the call goes through
         // MakeConfirmedMaestroCall with the logger and the starting server ID.
         if (serverList == null)
            status  = maestroSessionInfo.getClient().
                                         getInstanceStatusShort(null, 
                                                                maestroSessionInfo.getRoutingInformation(), 
                                                                repositoryInformation, 
                                                                instanceID);
         else
            status  = MakeConfirmedMaestroCall.get().
                                               getInstanceStatusShort(logger, 
                                                                      startServerID, 
                                                                      maestroSessionInfo, 
                                                                      repositoryService,  
                                                                      repositoryInformation, 
                                                                      instanceID);
         }
      catch (MaestroFaultInstanceIDChange mfiic)
         {
         // The service has moved the instance to a new ID. The loop retries at once with that ID,
         // without sleeping, and the method returns it at the end so callers use it from then on.
         instanceID  = mfiic.getNewInstanceID();
         continue;
         }
      if ((logger != null) && logger.isInfoEnabled())
         {
         // A status text is logged only when it differs from the last one logged, so repeated
         // polls with the same text produce one log line. Null texts are never logged and leave
         // lastStatus unchanged.
         if (   (status.getStatusText() != null)
             && ((lastStatus == null)
                 || (! status.getStatusText().equals(lastStatus))))
            {
            lastStatus  = status.getStatusText();
            logger.info(Localizer.getLocalizedString("Maestro",
                                                     "Maestro.StatusText.LoadStatusLogMessage",
                                                     lastStatus));
            }
         }
      currentState  = status.getCurrentState();
      // A null state is treated like Loading and polled again; any other state, such as
      // LoadFailed, ends polling.
      if (   (currentState != null)
          && (! currentState.equals("Loading")))
         break;
      // Else still loading, or no state known yet...
      Sleeper.sleepFor(checkInstanceStatusIntervalMS,false);
      }
   // Only LoadFailed is turned into an exception; every other final state returns the instance ID.
   if ((currentState != null) && currentState.equals("LoadFailed"))
      {
      if (unloadOnFailure)
         {
         // Any failure from the unload is discarded, so the caller sees the load fault thrown
         // below.
         try
            {
            if (serverList == null)
               maestroSessionInfo.getClient().unload(null, 
                                                     maestroSessionInfo.getRoutingInformation(), 
                                                     repositoryInformation, 
                                                     instanceID);
            else
               MakeConfirmedMaestroCall.get().unload(logger, 
                                                     startServerID, 
                                                     maestroSessionInfo, 
                                                     repositoryService, 
                                                     repositoryInformation, 
                                                     instanceID);
            }
         catch (Throwable ignored)
            {
            }
         }
      // Throws the fault carried in the last status, so the method ends by exception instead of
      // returning an ID.
      throw status.getFault();
      }
   return(instanceID);
   }
/**
 * Obtains a description of a Maestro fault.
 */
public static String describeFault(MaestroFault    fault)
   {
   StringBuilder  buffer;
   String[]       route;
   
   buffer  = new StringBuilder();
   // The first line gives the fault's message text, or "???" when there is none. The message ID
   // line is always added, so a null ID prints as "null", while the optional fields below are
   // added only when present.
   buffer.append("Maestro fault:  "
                 + ((fault.getMessageText() == null) ? "???" : fault.getMessageText())
                 + "\n");
   buffer.append("  Message ID:         " + fault.getMessageID() + "\n");
   if (fault.getOperation() != null)
      buffer.append("  Operation:          " + fault.getOperation() + "\n");
   if (fault.getOriginatingServer() != null)
      buffer.append("  Originating server: " + fault.getOriginatingServer() + "\n");
   if (fault.getContext() != null)
      {
      if (fault.getContext().getSourceType() != null)
         buffer.append("  Source type:        " + fault.getContext().getSourceType() + "\n");
      if (fault.getContext().getSourceName() != null)
         buffer.append("  Source name:        " + fault.getContext().getSourceName() + "\n");
      }
   // Route entries are joined in order with " ==> ", so a route of A, B, C prints as "A ==> B ==>
   // C". A null or empty route adds no line.
   route  = fault.getRoute();
   if ((route != null) && (route.length > 0))
      {
      buffer.append("  Route:              ");
      for (int ii = 0; ii < route.length; ii++)
         {
         if (ii > 0)
            buffer.append(" ==> ");
         buffer.append(route[ii]);
         }
      buffer.append("\n");
      }
   // Details and history are appended as given after their headers, with no newline added; the
   // final newline below ends the description.
   if (fault.getDetails() != null)
      buffer.append("  Details:\n" + fault.getDetails());
   if (fault.getHistory() != null)
      buffer.append("  History:\n" + fault.getHistory());
   buffer.append("\n");
   return(buffer.toString());
   }
/**
 * Obtains a description of a Maestro instance ID change.
 */
public static String describeInstanceIDChange(MaestroFaultInstanceIDChange exception)
   {
   StringBuilder  buffer;
   
   // Uses the same layout as describeFault, without the source context and route lines.
   buffer  = new StringBuilder();
   buffer.append("Maestro fault:  "
                 + ((exception.getMessageText() == null) ? "???" : exception.getMessageText())
                 + "\n");
   buffer.append("  Message ID:         " + exception.getMessageID() + "\n");
   if (exception.getOperation() != null)
      buffer.append("  Operation:          " + exception.getOperation() + "\n");
   if (exception.getOriginatingServer() != null)
      buffer.append("  Originating server: " + exception.getOriginatingServer() + "\n");
   if (exception.getDetails() != null)
      buffer.append("  Details:\n" + exception.getDetails());
   if (exception.getHistory() != null)
      buffer.append("  History:\n" + exception.getHistory());
   buffer.append("\n");
   return(buffer.toString());
   }
/**
 * Obtains a description of a server list conflict.
 */
public static String describeServerListConflict(MaestroFaultServerListConflict    maestroFault)
   {
   StringBuilder  buffer;
   
   // Uses the describeFault layout, with the server's and the caller's versions in place of the
   // context and route lines.
   buffer  = new StringBuilder();
   buffer.append("Maestro fault:  "
                 + ((maestroFault.getMessageText() == null) ? "???" : maestroFault.getMessageText())
                 + "\n");
   buffer.append("  Message ID:         " + maestroFault.getMessageID() + "\n");
   if (maestroFault.getOperation() != null)
      buffer.append("  Operation:          " + maestroFault.getOperation() + "\n");
   if (maestroFault.getOriginatingServer() != null)
      buffer.append("  Originating server: " + maestroFault.getOriginatingServer() + "\n");
   if (maestroFault.getLocalVersion() != null)
      buffer.append("  Server version:     " + maestroFault.getLocalVersion() + "\n");
   if (maestroFault.getCallerVersion() != null)
      buffer.append("  Caller version:     " + maestroFault.getCallerVersion() + "\n");
   if (maestroFault.getDetails() != null)
      buffer.append("  Details:\n" + maestroFault.getDetails());
   if (maestroFault.getHistory() != null)
      buffer.append("  History:\n" + maestroFault.getHistory());
   buffer.append("\n");
   return(buffer.toString());
   }
/**
 * Returns true if the server is a Load server, and false if not.
 */
public static boolean isLoadServer(ServerInfo serverInfo)
          throws Exception
   {
   ServiceInfo  maestroService;

   // A server with no Maestro service cannot be a Load server.
   if (serverInfo.getMaestroService() == null)
      return(false);
   maestroService  = serverInfo.getMaestroService();
   return(maestroService == null ? false : isLoadService(maestroService));
   }
/**
 * Returns true if the service that is passed in is a Load service, and false 
 * otherwise.
 */
public static boolean isLoadService(ServiceInfo serviceInfo)
          throws Exception
   {
   String  serverType;
   
   // "General" is passed as the fallback for the ServerType setting. The comparison ignores case,
   // so "load" counts as a Load server.
   serverType  = serviceInfo.getSetting("ServerType","General");
   if (serverType.equalsIgnoreCase("General"))
      return(false);
   else if (serverType.equalsIgnoreCase("Load"))
      return(true);
   // Any other value, such as "Batch", throws a CommonException that names the value.
   throw new CommonException("CommonException.Maestro.Util.InvalidServerType",serverType);
   }
/**
 * Describes a graph
 * @param graph The graph to describe
 * @return The description of the graph
 */
public static String describeGraph(Graph  graph)
       throws Throwable
   {
   StringBuilder   rv;
   GraphNodeLocation[] locationNodes;
   GraphNodeTarget[]   targetNodes;
   GraphLink[]         links;
   long[]              serverIDs;
   
   // Builds an indented report: the graph type, then a Locations section with each location's ID,
   // server counts and server IDs, then a Targets section with each target's repository details
   // and links. Each entry follows a blank line.
   rv  = new StringBuilder();
   rv.append("Graph:\n");
   rv.append("  Type: ");
   rv.append(graph.getType());
   rv.append("\n");
   rv.append("\n");
   rv.append("  Locations:\n");
   locationNodes  = graph.getLocationNodes();
   // A null location array leaves only the section header, and the same holds below for server
   // IDs, targets and links.
   if (locationNodes != null)
      {
      for (GraphNodeLocation location : locationNodes)
         {
         rv.append("\n");
         rv.append("    ID: ");
         rv.append(location.getLocationID());
         rv.append("\n");
         rv.append("    CountOfAnyServers: ");
         rv.append(location.getCountOfAnyServers());
         rv.append("\n");
         rv.append("    CountOfGeneralServers: ");
         rv.append(location.getCountOfGeneralServers());
         rv.append("\n");
         rv.append("    CountOfLoadServers: ");
         rv.append(location.getCountOfLoadServers());
         rv.append("\n");
         rv.append("    Servers: \n");
         serverIDs  = location.getServerIDs();
         if (serverIDs != null)
            {
            for (long serverID : serverIDs)
               {
               rv.append("      ");
               rv.append(serverID);
               rv.append("\n");
               }
            }
         }
      }
   rv.append("\n");
   rv.append("  Targets:\n");
   targetNodes  = graph.getTargetNodes();
   if (targetNodes != null)
      {
      for (GraphNodeTarget target : targetNodes)
         {
         // Null entries in the target array are shown as "[null]", so every entry of the array
         // still shows up in the report.
         if (target == null)
            rv.append("\n    [null]");
         else
            {
            rv.append("\n");
            rv.append("    ID: ");
            rv.append(target.getRepositoryID());
            rv.append("\n");
            rv.append("    Geographic location: ");
            rv.append(target.getGeographicLocation());
            rv.append("\n");
            rv.append("    RepositoryName: ");
            rv.append(target.getRepositoryName());
            rv.append("\n");
            rv.append("    RepositoryPath: ");
            rv.append(target.getRepositoryPath());
            rv.append("\n");
            rv.append("    ImageID: ");
            rv.append(target.getImageID());
            rv.append("\n");
            rv.append("    Links: \n");
            links    = target.getLinks();
            if (links != null)
               {
               // Each link prints as one line that pairs its location ID with that location's
               // server ID.
               for (GraphLink link : links)
                  {
                  rv.append("      Location ID: ");
                  rv.append(link.getGraphLocationID());
                  rv.append(", Location Server ID: ");
                  rv.append(link.getGraphLocationServerID());
                  rv.append("\n");
                  }
               }
            }
         }
      }
   return(rv.toString());
   }
}
