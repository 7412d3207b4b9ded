package com.dalnonex.common.maestro.utilities;

import com.dalnonex.common.confirmablerequests.core.ConfirmableRequest;
import com.dalnonex.common.confirmablerequests.core.ConfirmableRequestManager;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.maestro.webservice.BreakpointChange;
import com.dalnonex.common.maestro.webservice.BreakpointChangeRequestOutput;
import com.dalnonex.common.maestro.webservice.DebugModePlaySettings;
import com.dalnonex.common.maestro.webservice.GlobalStatus;
import com.dalnonex.common.maestro.webservice.InstanceSettings;
import com.dalnonex.common.maestro.webservice.InstanceStatus;
import com.dalnonex.common.maestro.webservice.InstanceStatusShort;
import com.dalnonex.common.maestro.webservice.ItemInformation;
import com.dalnonex.common.maestro.webservice.ItemProperty;
import com.dalnonex.common.maestro.webservice.JournalEntry;
import com.dalnonex.common.maestro.webservice.MaestroFault;
import com.dalnonex.common.maestro.webservice.MaestroFaultInstanceIDChange;
import com.dalnonex.common.maestro.webservice.MaestroFaultServerListConflict;
import com.dalnonex.common.maestro.webservice.MaestroServiceClient;
import com.dalnonex.common.maestro.webservice.ParentClipElementInfo;
import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.maestro.webservice.RampAdjustRequestOutput;
import com.dalnonex.common.maestro.webservice.RampAdjustment;
import com.dalnonex.common.maestro.webservice.RoutingInformation;
import com.dalnonex.common.maestro.webservice.SeedDataOptions;
import com.dalnonex.common.maestro.webservice.SetDebugModePlaySettingsOutput;
import com.dalnonex.common.maestro.webservice.SetItemPropertiesOutput;
import com.dalnonex.common.maestro.webservice.StepType;
import com.dalnonex.common.maestro.webservice.StopType;
import com.dalnonex.common.maestro.webservice.TargetSystemPropertyOverride;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.xfire.XFireUtilities;

import org.apache.commons.logging.Log;

/**
 * Singleton facade whose only state is static; the call classes are inner (non-static) classes, so
 * each call object is bound to the instance that creates it inside one of the public methods
 * below.
 */
public class MakeConfirmedMaestroCall
{
   /**
    * Creates the shared instance lazily with double-checked locking. The unsynchronized null test
    * skips the lock once the instance exists, and the second test inside the lock stops two
    * threads that both saw null from each constructing one. The pattern relies on the field being
    * volatile, so that no thread can observe a reference to an object whose construction has not
    * finished.
    */
   public static MakeConfirmedMaestroCall get ()
   {
      if (instance == null)
      {
         synchronized (instanceLock)
         {
            if (instance == null)
            {
               instance = new MakeConfirmedMaestroCall ();
            }
         }
      }
      return instance;
   }

   /**
    * Sends a load request for the composition at the given place, with the settings, seed data,
    * debug flag, parent clip elements and target-system overrides passed through untouched, and
    * returns the String the remote load call yields. Declared to throw Throwable because the
    * manager can rethrow whatever the last attempt failed with, or the CommonException built when
    * retries run out.
    */
   public String load (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                       RepositoryService repositoryService, RepositoryInformation repoInfo, PlaceInformation placeInfo,
                       long compositionID, InstanceSettings settings, boolean allowPartialLoad, SeedDataOptions seedDataOptions, boolean isDebugMode, ParentClipElementInfo[] parentClipElementInfo, TargetSystemPropertyOverride[] targetSystemPropertyOverrides)
         throws Throwable
   {
      // This local named instance hides the static singleton field inside this method; it only
      // receives the load result and stays null until a call succeeds.
      String instance = null;

      // Snapshot of the list version the current routing was built from; refreshServerList
      // compares each reload against it to decide whether another attempt can help.
      long currentVersion = maestroInformation.getListVersion ();

      // The loop ends only by break after a successful call or by an exception: any failure other
      // than a list conflict, or the CommonException from refreshServerList when a reload brings
      // no newer version. Example: a call made at version 7 conflicts and the reload yields 8, so
      // the loop tries again with new routing; if that also conflicts and the reload still yields
      // 8, then 8 equals 8 and the method throws.
      while (true)
      {
         try
         {
            // A new LoadCall is built on every pass, so an attempt after a reload reads the
            // rebuilt routing information from the session and gets a new confirmation ID from the
            // base constructor; reusing the old object would resend the stale routing it captured.
            instance = (String) (new LoadCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                                               "load", maestroInformation.getRoutingInformation (), repoInfo,
                                               placeInfo, compositionID, settings, allowPartialLoad, seedDataOptions, isDebugMode, parentClipElementInfo, targetSystemPropertyOverrides).executeWithRetries ());
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            // Only the server-list conflict is handled here; MaestroFault,
            // MaestroFaultInstanceIDChange and every other failure leave the loop and reach the
            // caller.
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }

      return instance;
   }

   /**
    * Reloads the server list into the session information and returns its new version.
    */
   private long refreshServerList(SessionMaestroInfo maestroInformation, RepositoryService repositoryService, RepositoryInformation repoInfo, long currentVersion,
                                  MaestroFaultServerListConflict e) throws Exception
   {
      // The list is fetched through the repository service with the security token from the
      // repository information; a failure while loading escapes the caller's loop directly,
      // without another attempt.
      ServerList newList = ServerList.loadList(repositoryService, repoInfo.getSecurityToken());
      maestroInformation.setListVersion(newList.getListVersion());
      maestroInformation.setServerId(newList.getIDOfThisServer());
      maestroInformation.setServerName(newList.getNameOfThisServerAndLocation());
      // Rebuilding must come after the three setters, because the routing is derived from the
      // session's server data and every caller's next attempt reads it through
      // getRoutingInformation.
      maestroInformation.buildRoutingInformation();
      
      // no point in forcing another attempt if the versions are the same
      if (newList.getListVersion() == currentVersion)
      {
         // The session has already been updated with the reloaded list before this check, so even
         // when this exception is thrown the session holds the fresh data; the original conflict
         // is kept as the cause.
         throw new CommonException("CommonException.ServerListConflictAfterReload", e);
      }
      // The returned version becomes the caller's currentVersion, so a second conflict is compared
      // against this reload rather than against the version the loop started with.
      return newList.getListVersion();
   }

   /**
    * Uses the same reload-and-retry loop as load to load one message, chosen by messageID, at the
    * given place, and returns the String the remote call yields.
    */
   public String loadSingleMessageByID (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation, 
                                        RepositoryService repositoryService, RepositoryInformation repoInfo, PlaceInformation placeInfo,
                                        long messageID)
         throws Throwable
   {
      // Stays null unless the call succeeds; every other exit from the loop is an exception, so a
      // normal return always carries the remote result.
      String instID = null;

      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            instID = (String) (new LoadSingleMessageCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                                                          "loadSingleMessageByID",
                                                          maestroInformation.getRoutingInformation (), repoInfo, placeInfo,
                                                          messageID).executeWithRetries ());
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }

      return instID;
   }

   /**
    * Loads a playlist by playlistID with the given seed-data options, using the same
    * reload-and-retry loop, and returns the String result of the remote call.
    */
   public String loadPlaylist (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation, 
                               RepositoryService repositoryService, RepositoryInformation repoInfo, PlaceInformation placeInfo,
                               long playlistID, SeedDataOptions seedDataOptions)
         throws Throwable
   {
      String instID = null;

      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            instID = (String) (new LoadPlaylistCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                                                     "loadPlaylist",
                                                     maestroInformation.getRoutingInformation (), repoInfo, placeInfo,
                                                     playlistID, seedDataOptions).executeWithRetries ());
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }

      return instID;
   }

   /**
    * Carries one load request's arguments so that the manager can resubmit exactly the same data
    * on each attempt; the fields are set once in the constructor and never changed.
    */
   protected class LoadCall extends ConfirmableMaestroCall
   {
      private long compositionID;

      private InstanceSettings settings;

      private boolean allowPartialLoad;

      private PlaceInformation placeInfo7;
      
      private SeedDataOptions seedDataOptions;
      
      private boolean isDebugMode;
      
      private ParentClipElementInfo[] parentClipElementInfo;
      
      private TargetSystemPropertyOverride[] targetSystemPropertyOverrides;

      /**
       * Passes the shared fields to the base constructor, which also creates this call's
       * confirmation ID, then stores the load-specific arguments.
       */
      protected LoadCall (Log log, long idOfThisServer, MaestroServiceClient client,
                          String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo, PlaceInformation placeInfo7,
                          long compositionID, InstanceSettings settings, boolean allowPartialLoad, SeedDataOptions seedDataOptions,
                          boolean isDebugMode, ParentClipElementInfo[] parentClipElementInfo, TargetSystemPropertyOverride[] targetSystemPropertyOverrides)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.compositionID = compositionID;
         this.settings = settings;
         this.allowPartialLoad = allowPartialLoad;
         this.placeInfo7 = placeInfo7;
         this.seedDataOptions = seedDataOptions;
         this.isDebugMode = isDebugMode;
         this.parentClipElementInfo = parentClipElementInfo;
         this.targetSystemPropertyOverrides = targetSystemPropertyOverrides;
      }

      /**
       * Invoked by ConfirmableRequestManager for each attempt; it sends the confirmationID field
       * created in the constructor, not the priorConfirmationID argument, and ignores retryCount,
       * so every attempt carries identical data.
       */
      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         return client.load (confirmationID, routingInfo, repositoryInfo, this.placeInfo7, compositionID, this.settings,
                             allowPartialLoad, seedDataOptions, isDebugMode, parentClipElementInfo, targetSystemPropertyOverrides);
      }
   }

   /**
    * Carries the arguments of one loadPlaylist request across attempts.
    */
   protected class LoadPlaylistCall extends ConfirmableMaestroCall
   {
      private long playlistID;

      private PlaceInformation placeInfo8;
      
      private SeedDataOptions seedDataOptions;

      protected LoadPlaylistCall (Log log, long idOfThisServer, MaestroServiceClient client,
                                  String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo, 
                                  PlaceInformation placeInfo8,  long playlistID, SeedDataOptions seedDataOptions) throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.repositoryInfo = repositoryInfo;
         this.playlistID = playlistID;
         this.placeInfo8 = placeInfo8;
         this.seedDataOptions = seedDataOptions;
      }

      /**
       * Returns the remote result unchanged; loadPlaylist casts it to String, so a result of any
       * other type would fail there with a ClassCastException.
       */
      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         return client.loadPlaylist (confirmationID, routingInfo, repositoryInfo, this.placeInfo8, playlistID, seedDataOptions);
      }
   }

   /**
    * Carries the message ID and place of one loadSingleMessageByID request across attempts.
    */
   protected class LoadSingleMessageCall extends ConfirmableMaestroCall
   {
      private long messageID;

      private PlaceInformation placeInfo9;

      protected LoadSingleMessageCall (Log log, long idOfThisServer, MaestroServiceClient client,
                                       String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo, 
                                       PlaceInformation placeInfo9, long messageID) throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.messageID = messageID;
         this.placeInfo9 = placeInfo9;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         // Sends the confirmation ID held by this object together with the routing captured when
         // it was built.
         return client.loadSingleMessageByID (confirmationID, routingInfo, repositoryInfo, this.placeInfo9, messageID);
      }
   }

   /**
    * Unloads the given instance and returns normally once the remote call succeeds; a list
    * conflict is handled by reloading and trying again, like the load methods.
    */
   public void unload (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                       RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            // The result of executeWithRetries is discarded because UnloadCall's submit method
            // always returns null.
            new UnloadCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                            "unload", maestroInformation.getRoutingInformation (), repoInfo, instanceID).executeWithRetries ();
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }

   /**
    * Holds the instance ID for one unload request across attempts.
    */
   protected class UnloadCall extends ConfirmableMaestroCall
   {
      private String instanceID;

      protected UnloadCall (Log log, long idOfThisServer, MaestroServiceClient client,
                            String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                            String instanceID)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.repositoryInfo = repositoryInfo;
         this.instanceID = instanceID;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         // The remote unload call returns nothing; null is returned so the call still satisfies
         // the ConfirmableRequest<Object> contract.
         client.unload (confirmationID, routingInfo, repositoryInfo, instanceID);
         return null;
      }
   }

   /**
    * Starts playing the given instance. The autoUnload flag, result database server ID, result
    * name and result description are forwarded unchanged to the service, inside the same
    * reload-and-retry loop used by every other operation.
    */
   public void play (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                     RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID,
                     boolean autoUnload, long resultDatabaseServerID, String resultName, String resultDescription)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            new PlayCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                          "play", maestroInformation.getRoutingInformation (), repoInfo, instanceID, autoUnload, resultDatabaseServerID, resultName,
                          resultDescription).executeWithRetries ();
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
			currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }

   /**
    * Holds the play arguments so that each attempt resends the same flag, server ID and result
    * texts.
    */
   protected class PlayCall extends ConfirmableMaestroCall
   {
      private String instanceID;

      private boolean autoUnload;

      private long resultDatabaseServerID;

      private String resultName;

      private String resultDescription;

      protected PlayCall (Log log, long idOfThisServer, MaestroServiceClient client,
                          String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                          String instanceID, boolean autoUnload, long resultDatabaseServerID, String resultName,
                          String resultDescription)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.instanceID = instanceID;
         this.autoUnload = autoUnload;
         this.resultDatabaseServerID = resultDatabaseServerID;
         this.resultName = resultName;
         this.resultDescription = resultDescription;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         // Sends the confirmationID field and the routing captured at construction, so a retry
         // after a reload needs a new PlayCall, which the loop in play creates.
         client.play (confirmationID, routingInfo, repositoryInfo, instanceID, this.autoUnload, resultDatabaseServerID,
                      resultName, resultDescription);
         return null;
      }
   }

   /**
    * Resumes the given instance, with the same handling of server-list conflicts as pause and
    * unload.
    */
   public void resume (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                       RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
	      try
	      {
	         new ResumeCall (log, idOfThisServer, maestroInformation.getServiceClient (),
	                         "resume", maestroInformation.getRoutingInformation (), repoInfo, instanceID).executeWithRetries ();
	         break;
	      }
	      catch (MaestroFaultServerListConflict e)
	      {
			currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
	      }
      }
   }

   /**
    * Holds the instance ID for one resume request across attempts.
    */
   protected class ResumeCall extends ConfirmableMaestroCall
   {
      private String instanceID;

      protected ResumeCall (Log log, long idOfThisServer, MaestroServiceClient client,
                            String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                            String instanceID)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.instanceID = instanceID;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         client.resume (confirmationID, routingInfo, repositoryInfo, instanceID);
         return null;
      }
   }

   /**
    * Pauses the given instance; the method returns only after the remote call succeeds, and throws
    * if it is refused or retries run out.
    */
   public void pause (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                      RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            new PauseCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                           "pause", maestroInformation.getRoutingInformation (), repoInfo, instanceID).executeWithRetries ();
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }

   /**
    * Holds the instance ID for one pause request across attempts.
    */
   protected class PauseCall extends ConfirmableMaestroCall
   {
      private String instanceID;

      protected PauseCall (Log log, long idOfThisServer, MaestroServiceClient client,
                           String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                           String instanceID)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.instanceID = instanceID;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         client.pause (confirmationID, routingInfo, repositoryInfo, instanceID);
         return null;
      }
   }

   /**
    * Stops the given instance in the manner chosen by stopType, which is forwarded unchanged to
    * the service.
    */
   public void stop (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                     RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID, StopType stopType)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            new StopCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                          "stop", maestroInformation.getRoutingInformation (), repoInfo, instanceID, stopType).executeWithRetries ();
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }

   /**
    * Holds the instance ID and stop type of one stop request so that each attempt sends the same
    * values.
    */
   protected class StopCall extends ConfirmableMaestroCall
   {
      private String instanceID;
      private StopType stopType;

      protected StopCall (Log log, long idOfThisServer, MaestroServiceClient client,
                          String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                          String instanceID, StopType stopType)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.instanceID = instanceID;
         this.stopType = stopType;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         client.stop (confirmationID, routingInfo, repositoryInfo, instanceID, this.stopType);
         return null;
      }
   }

   /**
    * Aborts the given instance with the same reload-and-retry loop; like the other control
    * operations, it returns nothing.
    */
   public void abort (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                      RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            new AbortCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                           "stop", maestroInformation.getRoutingInformation (), repoInfo, instanceID).executeWithRetries ();
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }

   /**
    * Holds the instance ID for one abort request across attempts.
    */
   protected class AbortCall extends ConfirmableMaestroCall
   {
      private String instanceID;

      protected AbortCall (Log log, long idOfThisServer, MaestroServiceClient client,
                           String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                           String instanceID)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.instanceID = instanceID;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         // Calls the service's abort operation with the ID held by this object and returns null,
         // since there is no result.
         client.abort (confirmationID, routingInfo, repositoryInfo, instanceID);
         return null;
      }
   }


   /**
    * Replaces the settings of a running instance with instanceSettings, retrying after a
    * server-list reload in the same way as the other operations.
    */
   public void setInstanceSettings (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                      RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID, 
                      InstanceSettings instanceSettings)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            new SetInstanceSettingsCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                           "setInstanceSettings", maestroInformation.getRoutingInformation (), repoInfo, instanceID, 
                           instanceSettings).executeWithRetries ();
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }

   /**
    * Holds the target instance and the new settings for one setInstanceSettings request.
    */
   protected class SetInstanceSettingsCall extends ConfirmableMaestroCall
   {
      private String instanceID;
      private InstanceSettings instanceSettings;


      protected SetInstanceSettingsCall (Log log, long idOfThisServer, MaestroServiceClient client,
                           String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                           String instanceID, InstanceSettings instanceSettings)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.instanceID = instanceID;
         this.instanceSettings = instanceSettings;

      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         // The settings object is sent as stored; it is not copied here, so changes the caller
         // makes to it before an attempt is sent would be included.
         client.setInstanceSettings (confirmationID, routingInfo, repositoryInfo, instanceID, this.instanceSettings);
         return null;
      }
   }   
   

   /**
    * Fetches the global status for the given place; detailedInstancesOnly and
    * suppressRemoteInstances are passed through unchanged. The result of executeWithRetries is
    * cast to GlobalStatus after a successful call.
    */
   public GlobalStatus getGlobalStatus (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                                 RepositoryService repositoryService, RepositoryInformation repoInfo, PlaceInformation placeInfo, boolean detailedInstancesOnly, boolean suppressRemoteInstances)
         throws Throwable
   {
      GlobalStatus status = null;
      long currentVersion = maestroInformation.getListVersion ();
      while (true)
      {
         try
         {
            status = (GlobalStatus) (new GetGlobalStatusCall (log, idOfThisServer, maestroInformation.getServiceClient (), "getGlobalStatus",
                                                       maestroInformation.getRoutingInformation (), repoInfo, placeInfo, detailedInstancesOnly, suppressRemoteInstances).executeWithRetries ());
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
      return status;
   }

   /**
    * Holds the place and the two status flags so that each attempt asks the same question.
    */
   protected class GetGlobalStatusCall extends ConfirmableMaestroCall
   {
      private boolean detailedInstancesOnly;
      private boolean suppressRemoteInstances;
      private PlaceInformation placeInfo5;

      protected GetGlobalStatusCall (Log log, long idOfThisServer, MaestroServiceClient client,
                                     String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                                     PlaceInformation placeInfo5, boolean detailedInstancesOnly, boolean suppressRemoteInstances) throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.detailedInstancesOnly = detailedInstancesOnly;
         this.suppressRemoteInstances = suppressRemoteInstances;
         this.placeInfo5 = placeInfo5;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         return client.getGlobalStatus (confirmationID, routingInfo, repositoryInfo, placeInfo5, detailedInstancesOnly, suppressRemoteInstances);
      }
   }

   /**
    * Fetches the journal entries of one instance; truncate is forwarded as given, and the result
    * is cast to an array of JournalEntry.
    */
   public JournalEntry[] getInstanceJournal (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                                RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID, boolean truncate)
      throws Throwable
   {
      JournalEntry[] entries = null;
      long currentVersion = maestroInformation.getListVersion ();
      while (true)
      {
        try
        {
          entries = (JournalEntry[]) (new GetInstanceJournalCall (log, idOfThisServer, maestroInformation.getServiceClient (), "getInstanceJournal",
                                                    maestroInformation.getRoutingInformation (), repoInfo, instanceID, truncate).executeWithRetries ());
          break;
        }
        catch (MaestroFaultServerListConflict e)
        {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
        }
      }
      return entries;
   }


   /**
    * Holds the instance ID and the truncate flag for one instance-journal request.
    */
   protected class GetInstanceJournalCall extends ConfirmableMaestroCall
   {
      private String instanceID;
      private boolean truncate;

      protected GetInstanceJournalCall (Log log, long idOfThisServer, MaestroServiceClient client,
                                     String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                                     String instanceID, boolean truncate) throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.instanceID = instanceID;
         this.truncate = truncate;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         // Every attempt asks for the journal from cursor 0; this call object takes no start
         // position, unlike getServiceJournal's minimumEntryNumber. The priorConfirmationID
         // argument is sent in place of the confirmationID field.
         long cursor = 0l;
         return client.getInstanceJournal (priorConfirmationID, routingInfo, repositoryInfo, instanceID, cursor, truncate);
      }
   }

   /**
    * Fetches the short status of one instance through the same loop; the cast result is returned
    * once the call succeeds.
    */
   public InstanceStatusShort getInstanceStatusShort (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
            RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID)
         throws Throwable
   {
      InstanceStatusShort shortStatus = null;
      long currentVersion = maestroInformation.getListVersion ();
      while (true)
      {
         try
         {
            shortStatus = (InstanceStatusShort) (new GetInstanceStatusShortCall (log, idOfThisServer, maestroInformation.getServiceClient (), "getInstanceStatusShort",
                                                       maestroInformation.getRoutingInformation (), repoInfo, instanceID).executeWithRetries ());
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
      return shortStatus;
   }

   /**
    * Holds the instance ID for one short-status request.
    */
   protected class GetInstanceStatusShortCall extends ConfirmableMaestroCall
   {
      private String instanceID;

      protected GetInstanceStatusShortCall (Log log, long idOfThisServer, MaestroServiceClient client,
                                     String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                                     String instanceID) throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);        
         this.instanceID = instanceID;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         // Returns the remote result as Object; getInstanceStatusShort casts it to
         // InstanceStatusShort.
         return client.getInstanceStatusShort (priorConfirmationID, routingInfo, repositoryInfo, instanceID);
      }
   }   


   /**
    * Fetches the full status of one instance; includeEvents is forwarded unchanged, and the result
    * is cast to InstanceStatus.
    */
   public InstanceStatus getInstanceStatus (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
            RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID, boolean includeEvents)
         throws Throwable
   {
      InstanceStatus status = null;
      long currentVersion = maestroInformation.getListVersion ();
      while (true)
      {
         try
         {
            status = (InstanceStatus) (new GetInstanceStatusCall (log, idOfThisServer, maestroInformation.getServiceClient (), "getInstanceStatus",
                                                       maestroInformation.getRoutingInformation (), repoInfo, instanceID, includeEvents).executeWithRetries ());
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
      return status;
   }

   /**
    * Holds the instance ID and the includeEvents flag for one status request.
    */
   protected class GetInstanceStatusCall extends ConfirmableMaestroCall
   {
      private String instanceID;
      private boolean includeEvents;

      protected GetInstanceStatusCall (Log log, long idOfThisServer, MaestroServiceClient client,
                                     String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                                     String instanceID, boolean includeEvents) throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);        
         this.instanceID = instanceID;
         this.includeEvents = includeEvents;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         return client.getInstanceStatus (priorConfirmationID, routingInfo, repositoryInfo, instanceID, includeEvents);
      }
   }   
   
   
   /**
    * Sends a diagnostic command string to the service for the given place and returns its String
    * reply, retrying after a server-list reload like the other methods.
    */
   public String diagnosticCommand (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                                    RepositoryService repositoryService, RepositoryInformation repoInfo, PlaceInformation placeInfo, String command)
      throws Throwable
   {
      String xmlStatus = null;
      
      long currentVersion = maestroInformation.getListVersion ();
      while (true)
      {
        try
        {
          xmlStatus = (String) (new DiagnosticCommandCall (log, idOfThisServer, maestroInformation.getServiceClient (), "diagnosticCommand",
                                                    maestroInformation.getRoutingInformation (), repoInfo, placeInfo, command).executeWithRetries ());
          break;
        }
        catch (MaestroFaultServerListConflict e)
        {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
        }
      }
      
      return xmlStatus;
   }
   
   /**
    * Holds the command text and place so that each attempt resends the same command.
    */
   protected class DiagnosticCommandCall extends ConfirmableMaestroCall
   {
      private String command;
      private PlaceInformation placeInfo2;

      protected DiagnosticCommandCall (Log log, long idOfThisServer, MaestroServiceClient client,
                                     String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                                     PlaceInformation placeInfo2, String command)
         throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.command = command;
         this.placeInfo2 = placeInfo2;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
         throws Throwable
      {
         // Sends the confirmationID field created for this call object, along with the routing
         // captured when it was built.
         return client.diagnosticCommand (confirmationID, routingInfo, repositoryInfo, placeInfo2, command);
      }
   }

   /**
    * Fetches the diagnostic configuration for the given place as a String, using the same conflict
    * handling as getDiagnosticStatus.
    */
   public String getDiagnosticConfiguration (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                                             RepositoryService repositoryService, RepositoryInformation repoInfo, PlaceInformation placeInfo)
      throws Throwable
   {
      String xmlStatus = null;

      long currentVersion = maestroInformation.getListVersion ();
      while (true)
      {
        try
        {
           xmlStatus = (String) (new GetDiagnosticConfigurationCall (log, idOfThisServer, maestroInformation.getServiceClient (), 
                                                              "getDiagnosticConfiguration",
                                                              maestroInformation.getRoutingInformation (), repoInfo, placeInfo).executeWithRetries ());
           break;
        }
        catch (MaestroFaultServerListConflict e)
        {
           currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
        }
      }

      return xmlStatus;
   }

   /**
    * Holds the place for one diagnostic-configuration request.
    */
   protected class GetDiagnosticConfigurationCall extends ConfirmableMaestroCall
   {
      private PlaceInformation placeInfo3;

      protected GetDiagnosticConfigurationCall (Log log, long idOfThisServer, MaestroServiceClient client,
                                             String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                                             PlaceInformation placeInfo3)
         throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.placeInfo3 = placeInfo3;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
         throws Throwable
      {
         return client.getDiagnosticConfiguration (confirmationID, routingInfo, repositoryInfo, placeInfo3);
      }      
   }

   /**
    * Fetches the diagnostic status for the given place as a String; the result stays null only if
    * the method exits by an exception.
    */
   public String getDiagnosticStatus (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                                      RepositoryService repositoryService, RepositoryInformation repoInfo, PlaceInformation placeInfo)
      throws Throwable
   {
      String xmlStatus = null;

      long currentVersion = maestroInformation.getListVersion ();
      while (true)
      {
        try
        {
           xmlStatus = (String) (new GetDiagnosticStatusCall (log, idOfThisServer, maestroInformation.getServiceClient (), "getDiagnosticStatus",
                                              maestroInformation.getRoutingInformation (), repoInfo, placeInfo).executeWithRetries ());
           break;
        }
        catch (MaestroFaultServerListConflict e)
        {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
        }
      }
      return xmlStatus;
   }

   /**
    * Holds the place for one diagnostic-status request.
    */
   protected class GetDiagnosticStatusCall extends ConfirmableMaestroCall
   {
      private PlaceInformation placeInfo4;

      protected GetDiagnosticStatusCall (Log log, long idOfThisServer, MaestroServiceClient client,
                                         String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                                         PlaceInformation placeInfo4)
         throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.placeInfo4 = placeInfo4;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
         throws Throwable
      {
         return client.getDiagnosticStatus (confirmationID, routingInfo, repositoryInfo, placeInfo4);
      }
   }

   /**
    * Fetches service journal entries for the given place. minimumEntryNumber and truncate are
    * forwarded unchanged, and the result is cast to an array of JournalEntry.
    */
   public JournalEntry[] getServiceJournal (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
            RepositoryService repositoryService, RepositoryInformation repoInfo, PlaceInformation placeInfo, long minimumEntryNumber, boolean truncate)
         throws Throwable
   {
      JournalEntry[] entries = null;
      long currentVersion = maestroInformation.getListVersion ();
      while (true)
      {
         try
         {
            entries = (JournalEntry[]) (new GetServiceJournalCall (log, idOfThisServer, maestroInformation.getServiceClient (), 
                "getServiceJournal", maestroInformation.getRoutingInformation (), repoInfo, placeInfo, minimumEntryNumber, truncate).executeWithRetries ());
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
      return entries;
   }

   /**
    * Holds the place, the minimum entry number and the truncate flag for one service-journal
    * request.
    */
   protected class GetServiceJournalCall extends ConfirmableMaestroCall
   {
      private long minimumEntryNumber;
      private boolean truncate;
      private PlaceInformation placeInfo6;

      protected GetServiceJournalCall (Log log, long idOfThisServer, MaestroServiceClient client,
                                        String operationName, RoutingInformation routingInfo,
                                        RepositoryInformation repositoryInfo, PlaceInformation placeInfo6, long minimumEntryNumber, boolean truncate) throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.minimumEntryNumber = minimumEntryNumber;
         this.truncate = truncate;
         this.placeInfo6 = placeInfo6;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         // The priorConfirmationID argument supplied to this method is what the service receives,
         // rather than the ID stored in this object.
         return client.getServiceJournal (priorConfirmationID, routingInfo, repositoryInfo, placeInfo6, minimumEntryNumber, truncate);
      }
   }   


   /**
    * Requests a ramp pause for the given instance; there is no result, and a list conflict
    * triggers the usual reload and new attempt.
    */
   public void rampPause (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                      RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            new RampPauseCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                           "rampPause", maestroInformation.getRoutingInformation (), repoInfo, instanceID).executeWithRetries ();
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }



   /**
    * Requests a ramp resume for the given instance, with the same conflict handling as rampPause.
    */
   public void rampResume (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                      RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            new RampResumeCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                           "rampResume", maestroInformation.getRoutingInformation (), repoInfo, instanceID).executeWithRetries ();
            break;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }



   /**
    * Sends a batch of ramp adjustments and returns the service's RampAdjustRequestOutput. When the
    * caller passes a priorConfirmationID, every RampAdjustCall built here, including those built
    * after a list reload, adopts that ID. With null, each new call object gets a fresh ID. The
    * result is returned from inside the try, which takes the place of the break used by the
    * methods that return nothing.
    */
   public RampAdjustRequestOutput rampAdjust (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                RepositoryService repositoryService, RepositoryInformation repoInfo, String priorConfirmationID, String instanceID, RampAdjustment[] adjustments)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            Object result = new RampAdjustCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                           "rampAdjust", maestroInformation.getRoutingInformation(), repoInfo, priorConfirmationID, instanceID, adjustments).executeWithRetries ();
            return (RampAdjustRequestOutput) result;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }

   /**
    * Holds the instance ID for one ramp-pause request.
    */
   protected class RampPauseCall extends ConfirmableMaestroCall
   {
      protected String instanceID;

      protected RampPauseCall (Log log, long idOfThisServer, MaestroServiceClient client,
                            String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                            String instanceID)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.instanceID = instanceID;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         // The service receives the priorConfirmationID argument of this method, not the stored
         // confirmationID field.
         client.rampPause (priorConfirmationID, routingInfo, repositoryInfo, instanceID);
         return null;
      }
   }

   /**
    * Holds the instance ID for one ramp-resume request.
    */
   protected class RampResumeCall extends ConfirmableMaestroCall
   {
      protected String instanceID;

      protected RampResumeCall (Log log, long idOfThisServer, MaestroServiceClient client,
                            String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                            String instanceID)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.instanceID = instanceID;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         client.rampResume (priorConfirmationID, routingInfo, repositoryInfo, instanceID);
         return null;
      }
   }

   /**
    * Carries one ramp-adjust request and can reuse a confirmation ID that the caller already
    * holds.
    */
   protected class RampAdjustCall extends ConfirmableMaestroCall
   {
      protected String instanceID;
      protected RampAdjustment[] adjustments;

      protected RampAdjustCall (Log log, long idOfThisServer, MaestroServiceClient client,
                            String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                            String priorConfirmationID, String instanceID, RampAdjustment[] adjustments)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         // The base constructor has already generated a new ID; when the caller supplies one, it
         // replaces that ID, so executeWithRetries hands the manager the caller's ID instead.
         if (priorConfirmationID != null)
            this.confirmationID = priorConfirmationID;
         this.instanceID = instanceID;
         this.adjustments = adjustments;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         // The adjustments array is sent as stored, and the typed output is returned so that
         // rampAdjust can cast it back.
         RampAdjustRequestOutput result = client.rampAdjust (priorConfirmationID, routingInfo, repositoryInfo, instanceID, adjustments);
         return result;
      }
   }



   /**
    * Fetches information about the item at itemPath within the given instance, returning the cast
    * result straight from the loop once a call succeeds.
    */
   public ItemInformation getItemInformation (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                                              RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID, String itemPath)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion();

      while (true)
      {
         try
         {
            return (ItemInformation) new GetItemInformationCall (  
                                                     log, idOfThisServer, maestroInformation.getServiceClient (),
                                                     "getItemInformation", maestroInformation.getRoutingInformation (), repoInfo, instanceID, itemPath).executeWithRetries ();
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }

   /**
    * Holds the instance ID and item path for one item-information request.
    */
   protected class GetItemInformationCall extends ConfirmableMaestroCall
   {
      private String instanceID;
      private String itemPath;

      protected GetItemInformationCall (Log log, long idOfThisServer, MaestroServiceClient client,
                                         String operationName, RoutingInformation routingInfo,
                                         RepositoryInformation repositoryInfo, String instanceID, String itemPath) throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.instanceID = instanceID;
         this.itemPath = itemPath;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         return client.getItemInformation (priorConfirmationID, routingInfo, repositoryInfo, instanceID, itemPath);
      }
   }



   /**
    * Fetches the properties of the item at itemPath as an array of ItemProperty, with the same
    * reload-and-retry handling as getItemInformation.
    */
   public ItemProperty[] getItemProperties (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                                              RepositoryService repositoryService, RepositoryInformation repoInfo, String instanceID, String itemPath)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion();

      while (true)
      {
         try
         {
            return (ItemProperty[]) new GetItemPropertiesCall (  
                                                     log, idOfThisServer, maestroInformation.getServiceClient (),
                                                     "getItemProperties", maestroInformation.getRoutingInformation (), repoInfo, instanceID, itemPath).executeWithRetries ();
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }

   /**
    * Holds the instance ID and item path for one item-properties request.
    */
   protected class GetItemPropertiesCall extends ConfirmableMaestroCall
   {
      private String instanceID;
      private String itemPath;

      protected GetItemPropertiesCall (Log log, long idOfThisServer, MaestroServiceClient client,
                                         String operationName, RoutingInformation routingInfo,
                                         RepositoryInformation repositoryInfo, String instanceID, String itemPath) throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         this.instanceID = instanceID;
         this.itemPath = itemPath;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         return client.getItemProperties (priorConfirmationID, routingInfo, repositoryInfo, instanceID, itemPath);
      }
   }


   /**
    * Writes itemProperties to the item at itemPath and returns the service's
    * SetItemPropertiesOutput. A non-null priorConfirmationID is reused by each call object that is
    * built, including those built after a reload.
    */
   public SetItemPropertiesOutput setItemProperties (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                RepositoryService repositoryService, RepositoryInformation repoInfo, String priorConfirmationID, String instanceID, String itemPath, ItemProperty[] itemProperties)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            Object result = new SetItemPropertiesCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                           "setItemProperties", maestroInformation.getRoutingInformation(), repoInfo, priorConfirmationID, instanceID, itemPath, itemProperties).executeWithRetries ();
            return (SetItemPropertiesOutput) result;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }


   
   /**
    * Carries one set-item-properties request and can take over a caller-supplied confirmation ID.
    */
   protected class SetItemPropertiesCall extends ConfirmableMaestroCall
   {
      protected String instanceID;
      protected String itemPath;
      protected ItemProperty[] itemProperties;

      protected SetItemPropertiesCall (Log log, long idOfThisServer, MaestroServiceClient client,
                            String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                            String priorConfirmationID, String instanceID, String itemPath, ItemProperty[] itemProperties)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         // Replacing the generated ID only when a prior one is given means a null argument leaves
         // this call with its own new ID.
         if (priorConfirmationID != null)
            this.confirmationID = priorConfirmationID;
         this.instanceID = instanceID;
         this.itemPath = itemPath;
         this.itemProperties = itemProperties;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         SetItemPropertiesOutput result = client.setItemProperties(priorConfirmationID, routingInfo, repositoryInfo, instanceID, itemPath, itemProperties);
         return result;
      }
   }

   

   /**
    * Sends a batch of breakpoint changes for the given instance and returns the service's
    * BreakpointChangeRequestOutput. A non-null priorConfirmationID is carried into each
    * BreakpointChangeRequestCall built by the loop.
    */
   public BreakpointChangeRequestOutput breakpointChangeRequest(Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                                                                RepositoryService repositoryService, RepositoryInformation repoInfo, 
                                                                String priorConfirmationID, String instanceID, BreakpointChange[] breakpointChanges)
   throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();
      
      while (true)
      {
         try
         {
            Object result = new BreakpointChangeRequestCall(log, idOfThisServer, maestroInformation.getServiceClient (),
                                                            "setItemProperties", maestroInformation.getRoutingInformation(), repoInfo, priorConfirmationID, instanceID, breakpointChanges).executeWithRetries ();
            
            return (BreakpointChangeRequestOutput) result;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }

   
   
   /**
    * Carries one breakpoint-change request and can reuse a caller-supplied confirmation ID.
    */
   protected class BreakpointChangeRequestCall extends ConfirmableMaestroCall
   {
      protected String instanceID;
      protected BreakpointChange[] breakpointChanges;

      protected BreakpointChangeRequestCall(Log log, long idOfThisServer, MaestroServiceClient client,
                            String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                            String priorConfirmationID, String instanceID, BreakpointChange[] breakpointChanges)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         // Replaces the generated ID only when the caller supplied one; otherwise the ID from the
         // base constructor stays in use.
         if (priorConfirmationID != null)
            confirmationID = priorConfirmationID;
         this.instanceID = instanceID;
         this.breakpointChanges = breakpointChanges;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         BreakpointChangeRequestOutput result = client.breakpointChangeRequest(priorConfirmationID, routingInfo, repositoryInfo, instanceID, breakpointChanges);
         return result;
      }
   }



    /**
     * Performs a debug step of the kind given by stepType in the breakpoint session
     * breakpointSessionID of the given instance; it returns nothing and retries after a
     * server-list reload like the other operations.
     */
    public void step(Log log, long idOfThisServer, SessionMaestroInfo maestroInformation, RepositoryService repositoryService,
                     RepositoryInformation repoInfo, String instanceID, String breakpointSessionID, StepType stepType)
	throws Throwable {
        long currentVersion = maestroInformation.getListVersion();
	
        while (true) {
            try {
	        new  StepCall(log, idOfThisServer, maestroInformation.getServiceClient (),
                              "step", maestroInformation.getRoutingInformation (), repoInfo, instanceID, breakpointSessionID, stepType).executeWithRetries ();
                break;
            }
            catch (MaestroFaultServerListConflict e)
            {
                currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
            }
        }
    }


     /**
      * Holds the instance ID, breakpoint session ID and step type so that each attempt sends the
      * same step.
      */
     protected class StepCall extends ConfirmableMaestroCall
     {
        private String instanceID;
	private String breakpointSessionID;
        private StepType stepType;

        protected StepCall (Log log, long idOfThisServer, MaestroServiceClient client,
                          String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                            String instanceID, String breakpointSessionID, StepType stepType)
	     throws Exception{
            super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);

	    this.instanceID = instanceID;
	    this.breakpointSessionID = breakpointSessionID;
	    this.stepType = stepType;
        }

        public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
        throws Throwable {
            // The priorConfirmationID argument is what reaches the service; the remote step
            // returns nothing, so null is returned.
            client.step(priorConfirmationID, routingInfo, repositoryInfo, instanceID, breakpointSessionID, stepType);
            return null;
        }
    }




   /**
    * Applies debugModePlaySettings to the given instance and returns the service's
    * SetDebugModePlaySettingsOutput. A non-null priorConfirmationID is reused across the call
    * objects built by the loop.
    */
   public SetDebugModePlaySettingsOutput setDebugModePlaySettings (Log log, long idOfThisServer, SessionMaestroInfo maestroInformation,
                                      RepositoryService repositoryService, RepositoryInformation repoInfo, String priorConfirmationID, String instanceID, DebugModePlaySettings debugModePlaySettings)
         throws Throwable
   {
      long currentVersion = maestroInformation.getListVersion ();

      while (true)
      {
         try
         {
            Object result = new SetDebugModePlaySettingsCall (log, idOfThisServer, maestroInformation.getServiceClient (),
                           "setDebugModePlaySettings", maestroInformation.getRoutingInformation(), repoInfo, priorConfirmationID, instanceID, debugModePlaySettings).executeWithRetries ();
            return (SetDebugModePlaySettingsOutput) result;
         }
         catch (MaestroFaultServerListConflict e)
         {
            currentVersion = refreshServerList(maestroInformation, repositoryService, repoInfo, currentVersion, e);
         }
      }
   }
   
    
   
   /**
    * Carries one set-debug-mode-play-settings request and can reuse a caller-supplied confirmation
    * ID.
    */
   protected class SetDebugModePlaySettingsCall extends ConfirmableMaestroCall
   {
      protected String instanceID;
      protected DebugModePlaySettings debugModePlaySettings;

      protected SetDebugModePlaySettingsCall (Log log, long idOfThisServer, MaestroServiceClient client,
                            String operationName, RoutingInformation routingInfo, RepositoryInformation repositoryInfo,
                            String priorConfirmationID, String instanceID, DebugModePlaySettings debugModePlaySettings)
            throws Exception
      {
         super (log, idOfThisServer, client, operationName, routingInfo, repositoryInfo);
         // Replaces the ID generated by the base constructor only when the caller supplied one, as
         // the other calls that accept a prior ID also do.
         if (priorConfirmationID != null)
            this.confirmationID = priorConfirmationID;
         this.instanceID = instanceID;
         this.debugModePlaySettings = debugModePlaySettings;
      }

      public Object submitConfirmableRequest (String priorConfirmationID, int retryCount)
            throws Throwable
      {
         SetDebugModePlaySettingsOutput result = client.setDebugModePlaySettings(priorConfirmationID, routingInfo, repositoryInfo, instanceID, debugModePlaySettings);
         return result;
      }
   }
   
   
   /**
    * Base of every call object. Each subclass supplies submitConfirmableRequest, and this class
    * supplies the confirmation ID, the retry limits and the handling of failures for
    * ConfirmableRequestManager. Because it implements ConfirmableRequest<Object>, each result
    * comes back untyped and the public method casts it.
    */
   protected abstract class ConfirmableMaestroCall
         implements ConfirmableRequest<Object>
   {
      /**
       * May be null; every use below is guarded, so a call can run without logging.
       */
      protected Log log;

      /**
       * Created in the constructor and passed to the manager by executeWithRetries; subclasses
       * that accept a prior ID may replace it before execution.
       */
      protected String confirmationID;

      protected MaestroServiceClient client;

      /**
       * Used only to label the log messages written by the notification methods below.
       */
      protected String operationName;

      /**
       * Captured when the object is built, so a later list reload does not change it; this is why
       * each public method builds a new call object on every pass of its loop.
       */
      protected RoutingInformation routingInfo;

      protected RepositoryInformation repositoryInfo;

      protected PlaceInformation placeInfo;

      /**
       * Declared to throw Exception because creating the confirmation ID through
       * ConfirmableRequestManager may fail; in that case no attempt is made.
       */
      protected ConfirmableMaestroCall(Log log, long idOfThisServer, MaestroServiceClient client, String operationName,
                                       RoutingInformation routingInfo, RepositoryInformation repositoryInfo)
            throws Exception
      {
         this.log = log;
         this.confirmationID = ConfirmableRequestManager.newConfirmationID(idOfThisServer); 
         this.client = client;
         this.operationName = operationName;
         this.routingInfo = routingInfo;
         this.repositoryInfo = repositoryInfo;
      }

      /**
       * With a 2000 ms wait between attempts, ten attempts mean nine waits, which add up to 18 000
       * ms, so the 900 000 ms (15 minute) limit leaves most of its time for the attempts
       * themselves.
       */
      protected Object executeWithRetries()
            throws Throwable
      {
         // attempt limit, total time limit in ms, wait between attempts in ms
         return ConfirmableRequestManager.executeWithRetries(confirmationID,
                                                             this,
                                                             10,
                                                             900000L,
                                                             2000);
      }

      /**
       * Called after each failed attempt. The three Maestro fault types are returned as they are,
       * which is how a server-list conflict reaches the catch blocks of the public methods; any
       * other failure is logged and answered with null so that it is retried.
       */
      public Throwable notificationOfSingleFailure (Throwable ex, long msecSinceOriginalRequest)
      {
         // This flavor of Maestro exception
         // should be caught by the caller.
         // All other exceptions should be
         // assumed to be retryable.
         if (ex instanceof MaestroFault || ex instanceof MaestroFaultInstanceIDChange
        		 ||ex instanceof MaestroFaultServerListConflict)
         {            
            return ex;
         }
         // The log may be absent, so retryable failures are then silently retried.
         if (log != null)
            log.error("Maestro " + operationName + " call failed, will retry.", ex);
         return null;
      }

      /**
       * Called once no more attempts are allowed. It logs the attempt count and the elapsed time,
       * returns the three Maestro fault types unchanged so callers can still catch them, and wraps
       * any other failure in a CommonException.
       */
      public Throwable notificationOfRetriesExhausted (int numberOfAttempts, long msecSinceOriginalRequest,
                                                       Throwable ex, long msecSinceAttempt)
      {
         if (log != null)
            log.error("Unable to complete Maestro " + operationName + " call after " + numberOfAttempts +
                      " retries for " + msecSinceOriginalRequest + " ms.", ex);
         // This flavor of Maestro exception
         // should be caught by the caller.
         if (ex instanceof MaestroFault || ex instanceof MaestroFaultInstanceIDChange
        		 ||ex instanceof MaestroFaultServerListConflict)
         {            
            return ex;
         }
         
         // The compressed form replaces ex, so both the cause and the detail text of the
         // CommonException come from it rather than from the raw service exception.
         ex = XFireUtilities.compressServiceCallException(ex);

         // The message key is passed with ex.toString() as its detail, so the message includes the
         // compressed exception's class and text.
         return new CommonException("CommonException.ConfMaestro.CallFailed", ex, ex.toString());
      }

      /**
       * Reports only at info level, and the isInfoEnabled check skips building the message string
       * when that level is off.
       */
      public void notificationOfRetriesRequired (String confirmationID, int numberOfAttempts,
                                                 long msecSinceOriginalRequest, long msecSinceAttempt)
      {
         if ((log != null) && log.isInfoEnabled())
         {
            log.info(numberOfAttempts + " retries were required to complete Maestro " + operationName + " call.");
         }
      }

      /**
       * Success on the first attempt needs no logging, so this notification is left empty.
       */
      public void notificationOfNoRetriesRequired (String confirmationID, long msecSinceOriginalRequest)
      {
      }

   } // end class: protected abstract class ConfirmableMaestroCall

   /**
    * Volatile is what makes the double-checked locking in get work: a thread that reads a non-null
    * value also sees the fully constructed object.
    */
   private volatile static MakeConfirmedMaestroCall instance = null;

   /**
    * A private lock object instead of the class itself, so outside code that synchronizes on the
    * class cannot block creation of the instance in get.
    */
   private static Object instanceLock = new Object ();

   /**
    * Private so that get is the only way to obtain an instance, keeping it a single shared object.
    */
   private MakeConfirmedMaestroCall ()
   {
   } // end private constructor: private MakeConfirmedMaestroCall ()

} // end class: public class MakeConfirmedMaestroCall
