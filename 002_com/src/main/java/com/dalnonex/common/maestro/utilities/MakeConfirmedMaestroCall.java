/*
 * Wraps each remote Maestro service operation so that it is retried under a stable confirmation ID
 * and survives server list changes. Each public method builds an inner call object that holds its
 * arguments plus a confirmation ID, then runs it through RetryExecutor via execute(), which calls
 * back into submitConfirmableRequest and the notification hooks. When a
 * MaestroFaultServerListConflict escapes, the method calls reloadServerList, which refreshes the
 * caller's MaestroSessionInfo, and then builds a fresh call object and tries again.
 * AbstractMaestroCall decides which failures are handed straight back and which are logged for
 * another attempt, and it wraps exhausted non-Maestro failures in CommonException. The singleton
 * keeps no per-call state: the only state shared between calls is the MaestroSessionInfo passed
 * in, which reloadServerList changes.
 */
package com.dalnonex.common.maestro.utilities;

import com.dalnonex.common.confirmablerequests.retry.RetryCallback;
import com.dalnonex.common.confirmablerequests.retry.RetryExecutor;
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
import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.maestro.webservice.RampAdjustRequestOutput;
import com.dalnonex.common.maestro.webservice.RampAdjustment;
import com.dalnonex.common.maestro.webservice.RoutingInformation;
import com.dalnonex.common.maestro.webservice.SeedDataOptions;
import com.dalnonex.common.maestro.webservice.SetDebugModePlaySettingsOutput;
import com.dalnonex.common.maestro.webservice.SetItemPropertiesOutput;
import com.dalnonex.common.maestro.webservice.StepType;
import com.dalnonex.common.maestro.webservice.StopType;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.xfire.XFireUtilities;

import org.apache.commons.logging.Log;

/**
 * This singleton class contains one method for each Maestro web service call; the methods
 * encapsulate the logic to implements reconfirmation for each call.
 */
public class MakeConfirmedMaestroCall {
    /**
     * Get the single static instance of this singleton class.
     * @return
     */
    public static MakeConfirmedMaestroCall get()
    {
        // Double-checked locking: the unlocked test skips synchronisation once the instance
        // exists, and relies on the volatile instance field declared at the end of the class so
        // other threads never see a half-built object.
        if (null == instance) {
            // Two threads can both find instance null on the first test, so creation is serialised
            // on the shared static lock object.
            synchronized(lock) {
                // The second test inside the lock stops the thread that enters second from
                // replacing the instance that the first thread already built.
                if (null == instance) {
                    // This is the only place that creates an instance, because the constructor is
                    // private.
                    instance = new MakeConfirmedMaestroCall();
                }
            }
        }
        // After the first call, every caller gets the same object back, and it is safe to share
        // because it has no mutable fields of its own.
        return instance;
    }
    
    /**
     * Runs the remote load with confirmation and returns its String result. repositoryService and
     * repoInfo serve two purposes: repoInfo goes into every attempt, and both are used to reload
     * the server list after a conflict. Any failure other than a list conflict propagates as
     * thrown by execute(), and reloadServerList can also end the loop with a CommonException.
     */
    public String load(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        PlaceInformation placeInfo, 
        long compositionID, 
        InstanceSettings settings,
        boolean allowPartialLoad,
        SeedDataOptions seedDataOptions,
        boolean isDebugMode) 
        throws Throwable
    {
        // Records the list version held before the first attempt, so that reloadServerList can
        // tell whether a reload actually produced a different list.
        String currentListVersion = maestroInformation.getListVersion();
        // The loop ends only by returning a result or by a throw. Each list conflict costs one
        // reload followed by one new attempt.
        while (true) {
            try {
                // A new LoadCall is built on every pass. That gives each attempt a new
                // confirmation ID from RetryExecutor.generateId(idOfThisServer), and it reads the
                // routing information again, which a reload has just rebuilt.
                LoadCall call = new LoadCall(log, idOfThisServer, 
                                             maestroInformation.getClient(), "load", 
                                             maestroInformation.getRoutingInformation(),
                                             repoInfo, placeInfo, 
                                             compositionID, settings,
                                             allowPartialLoad, seedDataOptions, isDebugMode);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                return (String)call.execute();
                
            } catch (MaestroFaultServerListConflict e) {
                // Keeps the version that was just loaded as the baseline. For example, the session
                // starts at "A" and a conflict loads "B", so the loop retries. If a second
                // conflict reloads "B" again, it matches the baseline and reloadServerList throws
                // instead of looping forever.
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Reload the server list and update the given Maestro session information with the
     * new list version, routing information, etc.
     * 
     * @param maestroInformation
     * @param repositoryService
     * @param repoInfo
     * @param currentListVersion
     * @param originalConflict
     * @return A string containing the new server list version.
     * @throws Exception
     */
    private String reloadServerList(MaestroSessionInfo maestroInformation, 
                                    RepositoryService repositoryService, 
                                    RepositoryInformation repoInfo, 
                                    String currentListVersion, 
                                    MaestroFaultServerListConflict originalConflict) 
        throws Exception
    {
        // Fetches the current list from the repository, authenticated with the security token
        // carried in repoInfo.
        ServerList newList = ServerList.loadList(repositoryService, repoInfo.getSecurityToken());
        // The session is updated before the version comparison, so the caller's MaestroSessionInfo
        // holds the freshly loaded values even when this method goes on to throw.
        maestroInformation.setListVersion(newList.getListVersion());
        // Records this server's ID and name as the new list reports them, because they can differ
        // from the values in the list that caused the conflict.
        maestroInformation.setServerId(newList.getIDOfThisServer());
        maestroInformation.setServerName(newList.getNameOfThisServerAndLocation());
        // Runs after the setters, so the routing information that the next attempt reads through
        // getRoutingInformation() is rebuilt once the session holds the new list's values.
        maestroInformation.createRoutingInformation();
        // If the reload returned the same version the failed attempt used, another attempt would
        // route exactly as before. The method therefore stops the caller's loop with a
        // CommonException and keeps the original conflict as its cause.
        if (newList.getListVersion().equals(currentListVersion)) {
            throw new CommonException("CommonException.ServerListConflictAfterReload",
                                      originalConflict);
        }
        // The caller stores this value as the baseline for comparison when the next conflict
        // occurs.
        return newList.getListVersion();
    }

    /**
     * Requests a single message by its numeric ID for the given place, with confirmation, and
     * returns the service's String result. It handles list conflicts in the same way as load.
     */
    public String loadSingleMessageByID(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        PlaceInformation placeInfo,
        long messageID)
        throws Throwable
    {
        // Baseline list version that the first reload is compared against.
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // Rebuilt on each pass, so the attempt after a reload carries both the new routing
                // and a new confirmation ID. The literal "loadSingleMessageByID" appears in the
                // log messages of the retry hooks.
                LoadSingleMessageByIDCall call = new LoadSingleMessageByIDCall(
                                                    log, idOfThisServer, 
                                                    maestroInformation.getClient(), "loadSingleMessageByID", 
                                                    maestroInformation.getRoutingInformation(),
                                                    repoInfo, placeInfo, messageID);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                return (String)call.execute();
                
            } catch (MaestroFaultServerListConflict e) {
                // Replaces the baseline with the newly loaded version, or throws if the reload
                // made no progress.
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Loads a playlist by ID together with optional seed data options and returns the String
     * result. Retries and list conflicts are handled as in load.
     */
    public String loadPlaylist(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        PlaceInformation placeInfo,
        long playlistID,
        SeedDataOptions seedDataOptions) 
        throws Throwable
    {
        // The version snapshot taken before the first attempt. Only reloadServerList reads it.
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // A new LoadPlaylistCall, and so a new confirmation ID and the current routing, is
                // built for every attempt.
                LoadPlaylistCall call = new LoadPlaylistCall(log, idOfThisServer, 
                                                    maestroInformation.getClient(), "loadPlaylist", 
                                                    maestroInformation.getRoutingInformation(),
                                                    repoInfo, placeInfo, playlistID, seedDataOptions);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                return (String)call.execute();
                
            } catch (MaestroFaultServerListConflict e) {
                // After a successful reload the loop builds the call again from the updated
                // session.
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Unloads the instance named by instanceID. Nothing is returned, and failures arrive as
     * exceptions from execute() or from reloadServerList.
     */
    public void unload(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        String instanceID) 
        throws Throwable
    {
        // Snapshot used to detect a reload that returns the same list version.
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // The call object is rebuilt on each pass so that it picks up routing information
                // replaced by a reload.
                UnloadCall call = new UnloadCall(log, idOfThisServer, maestroInformation.getClient(), 
                                                 "unload", 
                                                 maestroInformation.getRoutingInformation(),
                                                 repoInfo, instanceID);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                call.execute();
                // An explicit return is needed here because the method is void and the surrounding
                // while (true) would otherwise run the call again.
                return;
                
            } catch (MaestroFaultServerListConflict e) {
                // Updates the baseline version. A second conflict that yields the same version
                // ends the loop with an exception.
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Starts play of a loaded instance. autoUnload, resultDatabaseServerID, resultName and
     * resultDescription are passed through unchanged to the service's play operation.
     */
    public void play(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        String instanceID,
        boolean autoUnload,
        long resultDatabaseServerID,
        String resultName,
        String resultDescription) 
        throws Throwable
    {
        // Version before any reload, which is needed to recognise a reload that made no progress.
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // PlayCall keeps all play arguments, so any retry inside RetryExecutor resends
                // exactly the same values under the same confirmation ID.
                PlayCall call = new PlayCall(log, idOfThisServer, maestroInformation.getClient(), 
                                             "play", 
                                             maestroInformation.getRoutingInformation(),
                                             repoInfo, instanceID, autoUnload,
                                             resultDatabaseServerID, resultName, resultDescription);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                call.execute();
                // Leaves the infinite loop after one successful execute(). The null result
                // produced by PlayCall is discarded.
                return;
                
            } catch (MaestroFaultServerListConflict e) {
                // Reloads the list and then lets the loop build a new PlayCall that carries a new
                // confirmation ID.
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Resumes the instance named by instanceID, using the same confirmation and reload loop as the
     * other instance operations.
     */
    public void resume(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        String instanceID) 
        throws Throwable
    {
        // The baseline version for the reload progress check.
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // A new ResumeCall is built each pass, so routing rebuilt by a reload takes effect
                // on the next attempt.
                ResumeCall call = new ResumeCall(log, idOfThisServer, maestroInformation.getClient(), 
                                                 "resume", 
                                                 maestroInformation.getRoutingInformation(),
                                                 repoInfo, instanceID);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                call.execute();
                // Ends the loop once the resume succeeds. There is no value to return.
                return;
                
            } catch (MaestroFaultServerListConflict e) {
                // A conflict reloads the list. If the reload returns the same version, a
                // CommonException replaces the conflict.
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Pauses the instance named by instanceID. The structure is the same as resume, with a
     * PauseCall.
     */
    public void pause(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        String instanceID) 
        throws Throwable
    {
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // Each attempt gets its own confirmation ID, because the constructor generates one
                // every time it runs.
                PauseCall call = new PauseCall(log, idOfThisServer, maestroInformation.getClient(), 
                                               "pause", 
                                               maestroInformation.getRoutingInformation(),
                                               repoInfo, instanceID);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                call.execute();
                // Returns after the first successful execute(). Any exception other than a list
                // conflict leaves the method unhandled.
                return;
                
            } catch (MaestroFaultServerListConflict e) {
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Stops the instance, passing stopType through unchanged to the service's stop operation.
     */
    public void stop(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        String instanceID,
        StopType stopType) 
        throws Throwable
    {
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // The call object carries stopType, so retries inside RetryExecutor resend the
                // same stop kind.
                StopCall call = new StopCall(log, idOfThisServer, maestroInformation.getClient(), 
                                               "stop", 
                                               maestroInformation.getRoutingInformation(),
                                               repoInfo, instanceID, stopType);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                call.execute();
                // Exits the loop after the stop succeeds.
                return;
                
            } catch (MaestroFaultServerListConflict e) {
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Aborts the instance named by instanceID, with the same reload-on-conflict loop.
     */
    public void abort(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        String instanceID) 
        throws Throwable
    {
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // A new AbortCall per pass means a new confirmation ID after each list reload.
                AbortCall call = new AbortCall(log, idOfThisServer, maestroInformation.getClient(), 
                                               "abort", 
                                               maestroInformation.getRoutingInformation(),
                                               repoInfo, instanceID);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                call.execute();
                // Without this return the void method would loop and send the abort again.
                return;
                
            } catch (MaestroFaultServerListConflict e) {
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Replaces the settings of an existing instance with instanceSettings. The settings object is
     * passed by reference to the call object and then to the client.
     */
    public void setInstanceSettings(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        String instanceID,
        InstanceSettings instanceSettings) 
        throws Throwable
    {
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // Built again after every reload so that it uses the refreshed routing.
                SetInstanceSettingsCall call = new SetInstanceSettingsCall(log, idOfThisServer, 
                                                    maestroInformation.getClient(), 
                                                    "setInstanceSettings", 
                                                    maestroInformation.getRoutingInformation(),
                                                    repoInfo, instanceID, instanceSettings);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                call.execute();
                // Exits after one successful settings update.
                return;
                
            } catch (MaestroFaultServerListConflict e) {
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Fetches the global status for a place. The two flags are passed through unchanged, and the
     * result is cast from the Object returned by execute().
     */
    public GlobalStatus getGlobalStatus(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        PlaceInformation placeInfo, 
        boolean detailedInstancesOnly,
        boolean suppressRemoteInstances) 
        throws Throwable
    {
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // The call object is rebuilt on each pass, so after a reload the status request is
                // routed with the new server list.
                GetGlobalStatusCall call = 
                    new GetGlobalStatusCall(log, idOfThisServer, 
                                            maestroInformation.getClient(), 
                                            "getGlobalStatus", 
                                            maestroInformation.getRoutingInformation(),
                                            repoInfo, placeInfo, detailedInstancesOnly, suppressRemoteInstances);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                return (GlobalStatus)call.execute();
                
            } catch (MaestroFaultServerListConflict e) {
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Fetches the journal entries of one instance as an array. The truncate flag is forwarded to
     * GetInstanceJournalCall unchanged.
     */
    public JournalEntry[] getInstanceJournal(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        String instanceID, 
        boolean truncate) 
        throws Throwable
    {
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // A new call object on each pass picks up the refreshed routing.
                GetInstanceJournalCall call = 
                    new GetInstanceJournalCall(log, idOfThisServer, 
                                            maestroInformation.getClient(), 
                                            "getInstanceJournal", 
                                            maestroInformation.getRoutingInformation(),
                                            repoInfo, instanceID, truncate);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                return (JournalEntry[])call.execute();
                
            } catch (MaestroFaultServerListConflict e) {
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Fetches the short status form of one instance, cast from the Object result of execute().
     */
    public InstanceStatusShort getInstanceStatusShort(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        String instanceID) 
        throws Throwable
    {
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // Built again after each reload from the updated MaestroSessionInfo.
                GetInstanceStatusShortCall call = 
                    new GetInstanceStatusShortCall(log, idOfThisServer, 
                                            maestroInformation.getClient(), 
                                            "getInstanceStatusShort", 
                                            maestroInformation.getRoutingInformation(),
                                            repoInfo, instanceID);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                return (InstanceStatusShort)call.execute();
                
            } catch (MaestroFaultServerListConflict e) {
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Fetches the full status of one instance. includeEvents is forwarded to the service.
     */
    public InstanceStatus getInstanceStatus(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        String instanceID, 
        boolean includeEvents) 
        throws Throwable
    {
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // A new GetInstanceStatusCall is built each time through the loop, so a reload
                // takes effect on the next attempt.
                GetInstanceStatusCall call = 
                    new GetInstanceStatusCall(log, idOfThisServer, 
                                            maestroInformation.getClient(), 
                                            "getInstanceStatus", 
                                            maestroInformation.getRoutingInformation(),
                                            repoInfo, instanceID, includeEvents);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                return (InstanceStatus)call.execute();
                
            } catch (MaestroFaultServerListConflict e) {
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Sends a diagnostic command string for a place and returns the String reply. It uses the same
     * confirmation and list conflict handling as the other operations.
     */
    public String diagnosticCommand(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        PlaceInformation placeInfo, 
        String command) 
        throws Throwable
    {
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // The command text is stored in the call object, so every retry sends the same
                // command.
                DiagnosticCommandCall call = 
                    new DiagnosticCommandCall(log, idOfThisServer, 
                                            maestroInformation.getClient(), 
                                            "diagnosticCommand", 
                                            maestroInformation.getRoutingInformation(),
                                            repoInfo, placeInfo, command);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                return (String)call.execute();
                
            } catch (MaestroFaultServerListConflict e) {
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Reads the diagnostic configuration for a place as a String.
     */
    public String getDiagnosticConfiguration(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        PlaceInformation placeInfo)
        throws Throwable
    {
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // The call is rebuilt after a reload so that the request follows the new routing.
                GetDiagnosticConfigurationCall call = 
                    new GetDiagnosticConfigurationCall(log, idOfThisServer, 
                                            maestroInformation.getClient(), 
                                            "getDiagnosticConfiguration", 
                                            maestroInformation.getRoutingInformation(),
                                            repoInfo, placeInfo);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                return (String)call.execute();
                
            } catch (MaestroFaultServerListConflict e) {
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Reads the diagnostic status for a place as a String.
     */
    public String getDiagnosticStatus(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        PlaceInformation placeInfo)
        throws Throwable
    {
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // A new call object per pass, with a new confirmation ID.
                GetDiagnosticStatusCall call = 
                    new GetDiagnosticStatusCall(log, idOfThisServer, 
                                            maestroInformation.getClient(), 
                                            "getDiagnosticStatus", 
                                            maestroInformation.getRoutingInformation(),
                                            repoInfo, placeInfo);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                return (String)call.execute();
                
            } catch (MaestroFaultServerListConflict e) {
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Reads service journal entries for a place, starting from minimumEntryNumber, with the
     * truncate flag forwarded.
     */
    public JournalEntry[] getServiceJournal(
        Log log, 
        long idOfThisServer, MaestroSessionInfo maestroInformation, 
        RepositoryService repositoryService, RepositoryInformation repoInfo,
        PlaceInformation placeInfo, 
        long minimumEntryNumber,
        boolean truncate) 
        throws Throwable
    {
        String currentListVersion = maestroInformation.getListVersion();
        while (true) {
            try {
                // Both numeric and flag arguments are held by the call, so retries repeat the
                // identical request.
                GetServiceJournalCall call = 
                    new GetServiceJournalCall(log, idOfThisServer, 
                                            maestroInformation.getClient(), 
                                            "getServiceJournal", 
                                            maestroInformation.getRoutingInformation(),
                                            repoInfo, placeInfo, minimumEntryNumber, truncate);
                // On success this will return; on a server list conflict the list is reloaded and the call retried.
                return (JournalEntry[])call.execute();
                
            } catch (MaestroFaultServerListConflict e) {
                currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                      repoInfo, currentListVersion, e);
            }
        }
    }
    
    /**
     * Pauses the ramp of an instance, using the same loop pattern as pause.
     */
    public void rampPause(
            Log log, 
            long idOfThisServer, MaestroSessionInfo maestroInformation, 
            RepositoryService repositoryService, RepositoryInformation repoInfo,
            String instanceID) 
            throws Throwable
        {
            // Snapshot of the list version before any reload.
            String currentListVersion = maestroInformation.getListVersion();
            while (true) {
                try {
                    // Rebuilt each pass from the session's current client and routing.
                    RampPauseCall call = new RampPauseCall(log, idOfThisServer, maestroInformation.getClient(), 
                                                        "rampPause", 
                                                        maestroInformation.getRoutingInformation(),
                                                        repoInfo, instanceID);
                    // On success this will return; on a server list conflict the list is reloaded and the call retried.
                    call.execute();
                    // Leaves the loop after one successful ramp pause.
                    return;
                    
                } catch (MaestroFaultServerListConflict e) {
                    // On a conflict, refreshes the session and then tries again with a new
                    // RampPauseCall.
                    currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                          repoInfo, currentListVersion, e);
                }
            }
        }
  
    /**
     * Resumes the ramp of an instance. It mirrors rampPause with a RampResumeCall.
     */
    public void rampResume(
            Log log, 
            long idOfThisServer, MaestroSessionInfo maestroInformation, 
            RepositoryService repositoryService, RepositoryInformation repoInfo,
            String instanceID) 
            throws Throwable
        {
            String currentListVersion = maestroInformation.getListVersion();
            while (true) {
                try {
                    // A new call object per attempt, so the routing is always read from the
                    // session at loop time.
                    RampResumeCall call = new RampResumeCall(log, idOfThisServer, maestroInformation.getClient(), 
                                                        "rampResume", 
                                                        maestroInformation.getRoutingInformation(),
                                                        repoInfo, instanceID);
                    // On success this will return; on a server list conflict the list is reloaded and the call retried.
                    call.execute();
                    // Ends the loop after the resume succeeds.
                    return;
                    
                } catch (MaestroFaultServerListConflict e) {
                    currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                          repoInfo, currentListVersion, e);
                }
            }
        }
    
    /**
     * Applies ramp adjustments to an instance and returns the service's RampAdjustRequestOutput. A
     * non-null priorConfirmationID is reused as the confirmation ID, so the same ID is used in
     * every pass of this loop, including passes after a list reload.
     */
    public RampAdjustRequestOutput rampAdjust(
            Log log, 
            long idOfThisServer, MaestroSessionInfo maestroInformation, 
            RepositoryService repositoryService, RepositoryInformation repoInfo,
            String priorConfirmationID,
            String instanceID,
            RampAdjustment[] adjustments)
            throws Throwable
     {
         // Baseline version for detecting a reload that returned the same list.
         String currentListVersion = maestroInformation.getListVersion();
         while (true) {
             try {
                 // priorConfirmationID is handed to RampAdjustCall, which replaces the generated
                 // ID only when the value is non-null. A null value gets a new ID on each pass.
                 RampAdjustCall call = new RampAdjustCall(log, idOfThisServer, maestroInformation.getClient(), 
                                                     "rampAdjust", 
                                                     maestroInformation.getRoutingInformation(),
                                                     repoInfo, priorConfirmationID, instanceID, adjustments);
                 // Casts the Object that execute() produced from the client's rampAdjust return
                 // value.
                 return (RampAdjustRequestOutput)call.execute();
                 
             } catch (MaestroFaultServerListConflict e) {
                 // A conflict reloads the list, and the loop then resends the adjustments with the
                 // refreshed routing.
                 currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                       repoInfo, currentListVersion, e);
             }
         }
     }
    
    /**
     * Fetches information about the item at itemPath inside an instance.
     */
    public ItemInformation getItemInformation(
            Log log, 
            long idOfThisServer, MaestroSessionInfo maestroInformation, 
            RepositoryService repositoryService, RepositoryInformation repoInfo,
            String instanceID, String itemPath) 
            throws Throwable
     {
         String currentListVersion = maestroInformation.getListVersion();
         while (true) {
             try {
                 // Rebuilt each pass, so the request after a reload uses the routing rebuilt by
                 // createRoutingInformation.
                 GetItemInformationCall call = new GetItemInformationCall(log, idOfThisServer, maestroInformation.getClient(), 
                                                     "getItemInformation", 
                                                     maestroInformation.getRoutingInformation(),
                                                     repoInfo, instanceID, itemPath);
                 // The cast matches the type returned by GetItemInformationCall's client call.
                 return (ItemInformation)call.execute();
                 
             } catch (MaestroFaultServerListConflict e) {
                 currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                       repoInfo, currentListVersion, e);
             }
         }
     }
    
    /**
     * Fetches the properties of the item at itemPath as an array.
     */
    public ItemProperty[] getItemProperties(
            Log log, 
            long idOfThisServer, MaestroSessionInfo maestroInformation, 
            RepositoryService repositoryService, RepositoryInformation repoInfo,
            String instanceID, String itemPath) 
            throws Throwable
     {
         String currentListVersion = maestroInformation.getListVersion();
         while (true) {
             try {
                 // Each attempt gets a new GetItemPropertiesCall and therefore a new confirmation
                 // ID.
                 GetItemPropertiesCall call = new GetItemPropertiesCall(log, idOfThisServer, maestroInformation.getClient(), 
                                                     "getItemProperties", 
                                                     maestroInformation.getRoutingInformation(),
                                                     repoInfo, instanceID, itemPath);
                 // Casts the array that execute() passed through from the client.
                 return (ItemProperty[])call.execute();
                 
             } catch (MaestroFaultServerListConflict e) {
                 currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                       repoInfo, currentListVersion, e);
             }
         }
     }
    
    /**
     * Writes itemProperties to the item at itemPath and returns SetItemPropertiesOutput. A
     * non-null priorConfirmationID becomes the confirmation ID of every attempt in this loop.
     */
    public SetItemPropertiesOutput setItemProperties(
            Log log, 
            long idOfThisServer, MaestroSessionInfo maestroInformation, 
            RepositoryService repositoryService, RepositoryInformation repoInfo,
            String priorConfirmationID,
            String instanceID,
            String itemPath, ItemProperty[] itemProperties)
            throws Throwable
     {
         String currentListVersion = maestroInformation.getListVersion();
         while (true) {
             try {
                 // Passes priorConfirmationID on, and the constructor substitutes it for the
                 // generated ID only when it is not null.
                 SetItemPropertiesCall call = new SetItemPropertiesCall(log, idOfThisServer, maestroInformation.getClient(), 
                                                     "setItemProperties", 
                                                     maestroInformation.getRoutingInformation(),
                                                     repoInfo, priorConfirmationID, instanceID, itemPath, itemProperties);
                 // The result is whatever the client's setItemProperties returned, cast from
                 // Object.
                 return (SetItemPropertiesOutput)call.execute();
                 
             } catch (MaestroFaultServerListConflict e) {
                 currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                       repoInfo, currentListVersion, e);
             }
         }
     }
    
    /**
     * Sends breakpoint changes for an instance and returns BreakpointChangeRequestOutput.
     * priorConfirmationID, when non-null, fixes the confirmation ID across every pass.
     */
    public BreakpointChangeRequestOutput breakpointChangeRequest(
            Log log, 
            long idOfThisServer, MaestroSessionInfo maestroInformation, 
            RepositoryService repositoryService, RepositoryInformation repoInfo,
            String priorConfirmationID,
            String instanceID,
            BreakpointChange[] breakpointChanges)
            throws Throwable
     {
         String currentListVersion = maestroInformation.getListVersion();
         while (true) {
             try {
                 // Built again after each reload. The caller's priorConfirmationID is passed again
                 // each time, so that ID stays the same across reloads.
                 BreakpointChangeRequestCall call = new BreakpointChangeRequestCall(log, idOfThisServer, maestroInformation.getClient(), 
                         "breakpointChangeRequest", 
                         maestroInformation.getRoutingInformation(),
                         repoInfo, priorConfirmationID, instanceID, breakpointChanges);
                 // Casts the client's breakpointChangeRequest result, which passed through
                 // RetryExecutor.
                 return (BreakpointChangeRequestOutput)call.execute();
                 
             } catch (MaestroFaultServerListConflict e) {
                 currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                       repoInfo, currentListVersion, e);
             }
         }
     }
    
    /**
     * Steps an instance within the breakpoint session named by breakpointSessionID, using the step
     * kind given by stepType. Nothing is returned.
     */
    public void step(
            Log log, 
            long idOfThisServer, MaestroSessionInfo maestroInformation, 
            RepositoryService repositoryService, RepositoryInformation repoInfo,
            String instanceID, 
            String breakpointSessionID,
            StepType stepType)
            throws Throwable
     {
         String currentListVersion = maestroInformation.getListVersion();
         while (true) {
             try {
                 // A new StepCall per pass, carrying the session ID and step kind unchanged.
                 StepCall call = new StepCall(log, idOfThisServer, maestroInformation.getClient(), 
                         "step", 
                         maestroInformation.getRoutingInformation(),
                         repoInfo, instanceID, breakpointSessionID, stepType);
                 // The null result of StepCall is ignored. Only a thrown exception signals
                 // failure.
                 call.execute();
                 return;
                 
             } catch (MaestroFaultServerListConflict e) {
                 currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                       repoInfo, currentListVersion, e);
             }
         }
     }
    
    /**
     * Sets the debug mode play settings of an instance and returns SetDebugModePlaySettingsOutput.
     * A non-null priorConfirmationID is kept as the confirmation ID of every attempt.
     */
    public SetDebugModePlaySettingsOutput setDebugModePlaySettings(
            Log log, 
            long idOfThisServer, MaestroSessionInfo maestroInformation, 
            RepositoryService repositoryService, RepositoryInformation repoInfo,
            String priorConfirmationID,
            String instanceID,
            DebugModePlaySettings debugModePlaySettings)
            throws Throwable
     {
         String currentListVersion = maestroInformation.getListVersion();
         while (true) {
             try {
                 // priorConfirmationID flows into the constructor, which keeps the generated ID
                 // only when it is null.
                 SetDebugModePlaySettingsCall call = new SetDebugModePlaySettingsCall(log, idOfThisServer, maestroInformation.getClient(), 
                         "setDebugModePlaySettings", 
                         maestroInformation.getRoutingInformation(),
                         repoInfo, priorConfirmationID, instanceID, debugModePlaySettings);
                 // Casts the output that the client's setDebugModePlaySettings returned.
                 return (SetDebugModePlaySettingsOutput)call.execute();
                 
             } catch (MaestroFaultServerListConflict e) {
                 currentListVersion = reloadServerList(maestroInformation, repositoryService, 
                                                       repoInfo, currentListVersion, e);
             }
         }
     }

    /**
     * Private constructor for singleton class. All instantiation is done in get().
     */
    private MakeConfirmedMaestroCall()
    {
    }
    
    /**
     * Base for every confirmed call. It owns the confirmation ID, drives the retries through
     * RetryExecutor, and supplies the failure and retry callbacks. Subclasses add the operation
     * arguments and submitConfirmableRequest.
     */
    protected abstract class AbstractMaestroCall implements RetryCallback<Object>
    {
        /**
         * May be null. Every logging path below checks for null before using it.
         */
        protected Log log;
        /**
         * Set in the constructor from RetryExecutor.generateId and used as the first argument to
         * executeWithRetries. Some subclasses replace it with a caller-supplied ID.
         */
        protected String confirmationID;
        protected MaestroServiceClient client;
        /**
         * The operation name given by the outer method. It is used in every log message written by
         * the callbacks.
         */
        protected String methodName;
        /**
         * Captured once at construction, so a call object keeps this routing even if the session
         * is later reloaded. Only a new object sees the new routing.
         */
        protected RoutingInformation routing;
        protected RepositoryInformation repositoryInfo;
        protected PlaceInformation placeInfo;
        
        /**
         * Stores the shared request context. It can throw because generating the confirmation ID
         * is allowed to throw Exception.
         */
        protected AbstractMaestroCall(Log log,
                                      long idOfThisServer, 
                                      MaestroServiceClient client,
                                      String methodName, 
                                      RoutingInformation routing, 
                                      RepositoryInformation repositoryInfo)
            throws Exception
        {
            this.log = log;
            // One ID per call object, derived from idOfThisServer. Retries inside
            // executeWithRetries reuse it, while a new object built after a list reload gets a new
            // one.
            confirmationID = RetryExecutor.generateId(idOfThisServer);
            this.client = client;
            this.methodName = methodName;
            this.routing = routing;
            this.repositoryInfo = repositoryInfo;
        }
        
        /**
         * Hands this object to RetryExecutor as its callback and returns whatever value
         * executeWithRetries produces. The outer methods cast that value to the operation's result
         * type.
         */
        protected Object execute()
            throws Throwable
        {
            // The confirmation ID keys the retry run, and this object supplies both the request
            // and the notification hooks. The numeric arguments are the same for every call type,
            // and 15 * 60 * 1000 evaluates to 900000.
            return RetryExecutor.executeWithRetries(confirmationID, this, 10, 15 * 60 * 1000, 2000);
        }
        
        /**
         * Sorts a single failed attempt: the exception itself is returned for the three Maestro
         * fault types, and null is returned for anything else.
         */
        @Override
        public Throwable notificationOfSingleFailure(Throwable e, long elapsedTime)
        {
            // Faults reported by the service itself are handed back unchanged. This is what lets
            // the outer methods catch MaestroFaultServerListConflict out of execute() and reload
            // the list.
            if ((e instanceof MaestroFault) || 
                (e instanceof MaestroFaultInstanceIDChange) ||
                (e instanceof MaestroFaultServerListConflict)) { 
                return e;
            } else {
                // Other failures, such as transport errors, are logged as retryable when a log is
                // present.
                if (null != log) {
                    log.error("Maestro " + methodName + " call failed, will retry.", e);
                }
                // Returning null here is paired with the "will retry" log text, in contrast to the
                // branch above that hands the exception back.
                return null;
            }
        }
        
        /**
         * Runs once no further attempts will be made. It logs the final failure and chooses the
         * exception that execute() surfaces.
         */
        @Override
        public Throwable notificationOfRetriesExhausted(int retryCount, 
                                                        long elapsedTime,
                                                        Throwable e, long successCount)
        {
            // The message records the retry count and the elapsed milliseconds, whichever
            // exception type caused the failure.
            if (null != log) {
                log.error("Unable to complete Maestro " + methodName + " call after " + 
                          retryCount + " retries for " + elapsedTime + " ms.", e);
            }
            // The three Maestro fault types keep their identity, so callers can still react to a
            // list conflict or an instance ID change.
            if ((e instanceof MaestroFault) || 
                (e instanceof MaestroFaultInstanceIDChange) ||
                (e instanceof MaestroFaultServerListConflict)) { 
                return e;
            } else {
                // Any other failure is first condensed by
                // XFireUtilities.compressServiceCallException, and its string form becomes a
                // message argument of the CommonException that is built next.
                Throwable compressed = XFireUtilities.compressServiceCallException(e);
                // Wraps the condensed exception as the cause under the message key
                // CommonException.ConfMaestro.CallFailed, passing its toString() as an argument.
                return new CommonException("CommonException.ConfMaestro.CallFailed",
                                           compressed, compressed.toString());
            }
        }
        
        /**
         * Called when a call succeeded only after retries. It reports the count at info level.
         */
        @Override
        public void notificationOfRetriesRequired(String operationName, 
                                                  int retryCount, 
                                                  long elapsedTime,
                                                  long successCount)
        {
            if (null != log) {
                // The isInfoEnabled test avoids building the concatenated message when info
                // logging is off.
                if (log.isInfoEnabled()) {
                    log.info(retryCount + " retries were required to complete Maestro " + 
                             methodName + " call.");
                }
            }
        }
        
        /**
         * A call that succeeded on its first attempt produces no log output.
         */
        @Override
        public void notificationOfNoRetriesRequired(String operationName, long successCount)
        {
            // Quietly ignore.
        }
   }

    /**
     * Confirmed load of a composition. It keeps the place, the composition ID, the settings, the
     * partial-load flag, the seed options and the debug flag, and sends them unchanged on every
     * attempt.
     */
    protected class LoadCall extends AbstractMaestroCall
    {
        private long compositionID;
        private InstanceSettings settings;
        private boolean allowPartialLoad;
        private PlaceInformation place;
        private SeedDataOptions seedData;
        private boolean debugMode;
        
        /**
         * Stores the load arguments after the base constructor has created the confirmation ID.
         */
        protected LoadCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           PlaceInformation place,
                           long compositionID, 
                           InstanceSettings settings,
                           boolean allowPartialLoad,
                           SeedDataOptions seedData,
                           boolean debugMode)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.compositionID = compositionID;
            this.settings = settings;
            this.allowPartialLoad = allowPartialLoad;
            this.place = place;
            this.seedData = seedData;
            this.debugMode = debugMode;
        }
        
        /**
         * Invoked by RetryExecutor for each attempt. It sends the stored confirmation ID, so
         * repeated attempts carry the same identifier.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            // Returns the client's load result, which execute() passes back to the outer load
            // method to be cast to String.
            return client.load(confirmationID, routing, repositoryInfo, place, compositionID, 
                               this.settings, allowPartialLoad, seedData,debugMode);
        }
    }
    /**
     * Confirmed load of a playlist by ID, carrying the place and seed data options.
     */
    protected class LoadPlaylistCall extends AbstractMaestroCall
    {
        private long playlistID;
        private PlaceInformation place;
        private SeedDataOptions seedData;
        
        /**
         * Stores the playlist arguments next to the shared context set by the base constructor.
         */
        protected LoadPlaylistCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           PlaceInformation place,
                           long playlistID,
                           SeedDataOptions seedData)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.repositoryInfo = repositoryInfo;
            this.playlistID = playlistID;
            this.place = place;
            this.seedData = seedData;
        }
        
        /**
         * Each attempt resends the same playlist ID and options under this object's confirmation
         * ID.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            // The client's return value becomes the String result of loadPlaylist.
            return client.loadPlaylist(confirmationID, 
                                       routing, repositoryInfo, 
                                       this.place,
                                       playlistID,
                                       seedData);
        }
    }
    /**
     * Confirmed load of a single message identified by messageID within a place.
     */
    protected class LoadSingleMessageByIDCall extends AbstractMaestroCall
    {
        private long messageID;
        private PlaceInformation place;
        
        /**
         * Stores the message ID and place after the base constructor has generated the
         * confirmation ID.
         */
        protected LoadSingleMessageByIDCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           PlaceInformation place,
                           long messageID)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.messageID = messageID;
            this.place = place;
        }
        
        /**
         * Each retry sends the same confirmation ID and message ID.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            // Returns the client result, which the outer method casts to String.
            return client.loadSingleMessageByID(confirmationID, 
                                                routing, repositoryInfo, 
                                                this.place,
                                                messageID);
        }
    }

    /**
     * Confirmed unload of the instance named by instanceID.
     */
    protected class UnloadCall extends AbstractMaestroCall
    {
        private String instanceID;

        /**
         * Stores the instance ID, and the base keeps the routing and confirmation ID.
         */
        protected UnloadCall(Log log, long idOfThisServer, 
                             MaestroServiceClient client, 
                             String methodName, 
                             RoutingInformation routing, 
                             RepositoryInformation repositoryInfo,
                             String instanceID)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.repositoryInfo = repositoryInfo;
            this.instanceID = instanceID;
        }
        
        /**
         * Sends the unload under this object's confirmation ID.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            client.unload(confirmationID, routing, repositoryInfo, instanceID);
            // The client call returns nothing, so null satisfies RetryCallback<Object>. The outer
            // unload method ignores it.
            return null;
        }
    }
        
    /**
     * Confirmed play of an instance. It carries the auto-unload flag and the result database
     * server, name and description.
     */
    protected class PlayCall extends AbstractMaestroCall
    {
        private String instanceID;
        private boolean autoUnload;
        private long resultDatabaseServerID;
        private String resultName;
        private String resultDescription;

        /**
         * Stores the play arguments so that every retry sends identical values.
         */
        protected PlayCall(Log log, long idOfThisServer, 
                             MaestroServiceClient client, 
                             String methodName, 
                             RoutingInformation routing, 
                             RepositoryInformation repositoryInfo,
                             String instanceID,
                             boolean autoUnload, 
                             long resultDatabaseServerID,
                             String resultName,
                             String resultDescription)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
            this.autoUnload = autoUnload;
            this.resultDatabaseServerID = resultDatabaseServerID;
            this.resultName = resultName;
            this.resultDescription = resultDescription;
        }
        
        /**
         * Each attempt invokes play with the confirmation ID fixed at construction.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            client.play(confirmationID, routing, repositoryInfo, instanceID, this.autoUnload, 
                        resultDatabaseServerID, resultName, resultDescription);
            // Play returns nothing to the caller, so null is produced for the retry executor.
            return null;
        }
    }

    /**
     * Confirmed pause of the instance named by instanceID.
     */
    protected class PauseCall extends AbstractMaestroCall
    {
        private String instanceID;

        protected PauseCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo,
                           String instanceID)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
        }
        
        /**
         * Each attempt sends the pause under the same confirmation ID.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            client.pause(confirmationID, routing, repositoryInfo, instanceID);
            // Null stands in for the result because the outer pause method is void.
            return null;
        }
    }

    /**
     * Confirmed resume of the instance named by instanceID.
     */
    protected class ResumeCall extends AbstractMaestroCall
    {
        private String instanceID;

        protected ResumeCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo,
                           String instanceID)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
        }
        
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            // The resume request is repeated with the same confirmation ID on every retry.
            client.resume(confirmationID, routing, repositoryInfo, instanceID);
            return null;
        }
    }

    /**
     * Confirmed stop of an instance. It carries the stopType chosen by the caller.
     */
    protected class StopCall extends AbstractMaestroCall
    {
        private String instanceID;
        /**
         * Forwarded unchanged to the client's stop operation.
         */
        private StopType stopType;

        protected StopCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo,
                           String instanceID,
                           StopType stopType)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
            this.stopType = stopType;
        }
        
        /**
         * Each retry sends the same instance, stop kind and confirmation ID.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            client.stop(confirmationID, routing, repositoryInfo, instanceID, this.stopType);
            return null;
        }
    }

    /**
     * Confirmed abort of the instance named by instanceID.
     */
    protected class AbortCall extends AbstractMaestroCall
    {
        private String instanceID;

        protected AbortCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo,
                           String instanceID)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
        }
        
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            // Sends the abort under this object's confirmation ID. The call returns nothing, so
            // null follows.
            client.abort(confirmationID, routing, repositoryInfo, instanceID);
            return null;
        }
    }

    /**
     * Confirmed replacement of an instance's settings.
     */
    protected class SetInstanceSettingsCall extends AbstractMaestroCall
    {
        private String instanceID;
        private InstanceSettings settings;

        protected SetInstanceSettingsCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo,
                           String instanceID,
                           InstanceSettings settings)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
            this.settings = settings;
        }
        
        /**
         * Each retry passes the same settings object reference to the client.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            client.setInstanceSettings(confirmationID, routing, repositoryInfo, instanceID, this.settings);
            return null;
        }
    }

    /**
     * Confirmed global status query for a place, with the two filter flags.
     */
    protected class GetGlobalStatusCall extends AbstractMaestroCall
    {
        private boolean detailedInstancesOnly;
        private boolean suppressRemoteInstances;
        /**
         * The place given to the constructor, which is sent with every status request.
         */
        private PlaceInformation place;

        protected GetGlobalStatusCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           PlaceInformation place,
                           boolean detailedInstancesOnly,
                           boolean suppressRemoteInstances)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.detailedInstancesOnly = detailedInstancesOnly;
            this.suppressRemoteInstances = suppressRemoteInstances;
            this.place = place;
        }
        
        /**
         * The returned GlobalStatus travels back through execute() to getGlobalStatus.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            // Passes the place and both flags exactly as the outer method received them.
            return client.getGlobalStatus(confirmationID, routing, repositoryInfo, place,
                                          detailedInstancesOnly, this.suppressRemoteInstances);
        }
    }

    /**
     * Journal query for one instance, with the truncate flag kept for every attempt.
     */
    protected class GetInstanceJournalCall extends AbstractMaestroCall
    {
        private String instanceID;
        private boolean truncate;
        
        protected GetInstanceJournalCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           String instanceID,
                           boolean truncate)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
            this.truncate = truncate;
        }
        
        /**
         * The array this returns is what getInstanceJournal casts to JournalEntry[].
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.getInstanceJournal(methodName, routing, repositoryInfo,
                                             instanceID, 0, this.truncate);
        }
    }

    /**
     * Short status query for one instance.
     */
    protected class GetInstanceStatusShortCall extends AbstractMaestroCall
    {
        private String instanceID;
        
        protected GetInstanceStatusShortCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           String instanceID)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
        }
        
        /**
         * The returned object is what getInstanceStatusShort casts to InstanceStatusShort.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.getInstanceStatusShort(methodName, routing, repositoryInfo, instanceID);
        }
    }

    /**
     * Full status query for one instance, optionally including events.
     */
    protected class GetInstanceStatusCall extends AbstractMaestroCall
    {
        private String instanceID;
        private boolean includeEvents;
        
        protected GetInstanceStatusCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           String instanceID,
                           boolean includeEvents)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
            this.includeEvents = includeEvents;
        }
        
        /**
         * The returned object is what getInstanceStatus casts to InstanceStatus.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.getInstanceStatus(methodName, routing, repositoryInfo, instanceID, this.includeEvents);
        }
    }

    /**
     * Confirmed diagnostic command for a place. The command text is fixed at construction.
     */
    protected class DiagnosticCommandCall extends AbstractMaestroCall
    {
        private String command;
        private PlaceInformation place;
        
        protected DiagnosticCommandCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           PlaceInformation place,
                           String command)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.command = command;
            this.place = place;
        }
        
        /**
         * Sends the same command under the same confirmation ID on every retry and returns the
         * service's reply.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.diagnosticCommand(confirmationID, routing, repositoryInfo, place, command);
        }
    }

    /**
     * Confirmed query of the diagnostic configuration of a place.
     */
    protected class GetDiagnosticConfigurationCall extends AbstractMaestroCall
    {
        private PlaceInformation place;
        
        protected GetDiagnosticConfigurationCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           PlaceInformation place)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.place = place;
        }
        
        /**
         * The reply is returned as Object and cast to String by getDiagnosticConfiguration.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.getDiagnosticConfiguration(confirmationID, routing, repositoryInfo, place);
        }
    }

    /**
     * Confirmed query of the diagnostic status of a place.
     */
    protected class GetDiagnosticStatusCall extends AbstractMaestroCall
    {
        private PlaceInformation place;

        protected GetDiagnosticStatusCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           PlaceInformation place)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.place = place;
        }
        
        /**
         * The reply is returned as Object and cast to String by getDiagnosticStatus.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.getDiagnosticStatus(confirmationID, routing, repositoryInfo, place);
        }
    }

    /**
     * Service journal query for a place, holding the minimum entry number and the truncate flag.
     */
    protected class GetServiceJournalCall extends AbstractMaestroCall
    {
        private long minimumEntryNumber;
        private boolean truncate;
        private PlaceInformation place;

        protected GetServiceJournalCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           PlaceInformation place,
                           long minimumEntryNumber,
                           boolean truncate)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.minimumEntryNumber = minimumEntryNumber;
            this.truncate = truncate;
            this.place = place;
        }
        
        /**
         * The array this returns is cast to JournalEntry[] by getServiceJournal.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.getServiceJournal(methodName, routing, repositoryInfo, 
                                            place,
                                            minimumEntryNumber, this.truncate);
        }
    }
    
    /**
     * Ramp pause request for one instance.
     */
    protected class RampPauseCall extends AbstractMaestroCall
    {
        protected String instanceID;
        
        protected RampPauseCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo,
                           String instanceID)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
        }
        
        /**
         * Returns null after the client call because the outer rampPause method has no result.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            client.rampPause(methodName, routing, repositoryInfo, instanceID);
            return null;
        }
    }
    
    /**
     * Ramp resume request for one instance.
     */
    protected class RampResumeCall extends AbstractMaestroCall
    {
        protected String instanceID;
        
        protected RampResumeCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo,
                           String instanceID)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
        }
        
        /**
         * Returns null after the client call because rampResume is void.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            client.rampResume(methodName, routing, repositoryInfo, instanceID);
            return null;
        }
    }
    
    /**
     * Ramp adjustment request for one instance, carrying the adjustment array. It can reuse a
     * confirmation ID supplied by the caller.
     */
    protected class RampAdjustCall extends AbstractMaestroCall
    {
        protected String instanceID;
        protected RampAdjustment[] adjustments;
        
        protected RampAdjustCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo,
                           String priorConfirmationID,
                           String instanceID,
                           RampAdjustment[] adjustments)
            throws Exception
        {
            // The base constructor always generates an ID first. The lines that follow may
            // overwrite it.
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            // Null means no earlier ID exists, so the newly generated one is kept.
            if (priorConfirmationID != null) {
                // Reusing the caller's ID means executeWithRetries is keyed by that ID rather than
                // by a new one.
                confirmationID = priorConfirmationID;
            }
            this.instanceID = instanceID;
            this.adjustments = adjustments;
        }
        
        /**
         * The returned value is what rampAdjust casts to RampAdjustRequestOutput.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.rampAdjust(methodName, routing, repositoryInfo, 
                                     instanceID, this.adjustments);
        }
    }
    
    /**
     * Information query for the item at itemPath in one instance.
     */
    protected class GetItemInformationCall extends AbstractMaestroCall
    {
        private String instanceID;
        private String itemPath;
        
        protected GetItemInformationCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           String instanceID,
                           String itemPath)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
            this.itemPath = itemPath;
        }
        
        /**
         * The returned value is what getItemInformation casts to ItemInformation.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.getItemInformation(methodName, routing, repositoryInfo, instanceID, this.itemPath);
        }
    }
    
    /**
     * Property query for the item at itemPath in one instance.
     */
    protected class GetItemPropertiesCall extends AbstractMaestroCall
    {
        private String instanceID;
        private String itemPath;
        
        protected GetItemPropertiesCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo, 
                           String instanceID,
                           String itemPath)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
            this.itemPath = itemPath;
        }
        
        /**
         * The returned array is what getItemProperties casts to ItemProperty[].
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.getItemProperties(methodName, routing, repositoryInfo, instanceID, this.itemPath);
        }
    }
    
    /**
     * Property update for the item at itemPath. The properties array is sent unchanged on every
     * attempt.
     */
    protected class SetItemPropertiesCall extends AbstractMaestroCall
    {
        protected String instanceID;
        protected String itemPath;
        protected ItemProperty[] itemProperties;
        
        protected SetItemPropertiesCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo,
                           String priorConfirmationID,
                           String instanceID,
                           String itemPath,
                           ItemProperty[] itemProperties)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            // A non-null priorConfirmationID replaces the generated ID. Null keeps the one the
            // base constructor created.
            if (priorConfirmationID != null) {
                confirmationID = priorConfirmationID;
            }
            this.instanceID = instanceID;
            this.itemPath = itemPath;
            this.itemProperties = itemProperties;
        }
        
        /**
         * The returned value is what setItemProperties casts to SetItemPropertiesOutput.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.setItemProperties(methodName, routing, repositoryInfo, 
                                            instanceID, this.itemPath, itemProperties);
        }
    }
    
    /**
     * Breakpoint change request for one instance, carrying the change array.
     */
    protected class BreakpointChangeRequestCall extends AbstractMaestroCall
    {
        protected String instanceID;
        protected BreakpointChange[] breakpointChanges;
        
        protected BreakpointChangeRequestCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo,
                           String priorConfirmationID,
                           String instanceID,
                           BreakpointChange[] breakpointChanges)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            // As in RampAdjustCall, a caller-supplied ID overrides the generated one only when it
            // is non-null.
            if (priorConfirmationID != null) {
                confirmationID = priorConfirmationID;
            }
            this.instanceID = instanceID;
            this.breakpointChanges = breakpointChanges;
        }
        
        /**
         * The returned value is what breakpointChangeRequest casts to
         * BreakpointChangeRequestOutput.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.breakpointChangeRequest(methodName, routing, repositoryInfo, 
                                            instanceID, this.breakpointChanges);
        }
    }
    
    /**
     * Step request within a breakpoint session, carrying the session ID and the step kind.
     */
    protected class StepCall extends AbstractMaestroCall
    {
        private String instanceID;
        private String breakpointSessionID;
        private StepType stepType;

        protected StepCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo,
                           String instanceID,
                           String breakpointSessionID,
                           StepType stepType)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            this.instanceID = instanceID;
            this.breakpointSessionID = breakpointSessionID;
            this.stepType = stepType;
        }
        
        /**
         * Sends the step with the stored session ID and step kind. The null that follows satisfies
         * the Object return type.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            client.step(methodName, routing, repositoryInfo, instanceID, this.breakpointSessionID, stepType);
            return null;
        }
    }
    
    /**
     * Debug mode play settings update for one instance.
     */
    protected class SetDebugModePlaySettingsCall extends AbstractMaestroCall
    {
        protected String instanceID;
        protected DebugModePlaySettings debugModePlaySettings;
        
        protected SetDebugModePlaySettingsCall(Log log, long idOfThisServer, 
                           MaestroServiceClient client, 
                           String methodName, 
                           RoutingInformation routing, 
                           RepositoryInformation repositoryInfo,
                           String priorConfirmationID,
                           String instanceID,
                           DebugModePlaySettings debugModePlaySettings)
            throws Exception
        {
            super(log, idOfThisServer, client, methodName, routing, repositoryInfo);
            // A caller-supplied ID, when present, becomes the key that executeWithRetries uses for
            // this request.
            if (priorConfirmationID != null) {
                confirmationID = priorConfirmationID;
            }
            this.instanceID = instanceID;
            this.debugModePlaySettings = debugModePlaySettings;
        }
        
        /**
         * The returned value is what setDebugModePlaySettings casts to
         * SetDebugModePlaySettingsOutput.
         */
        @Override
        public Object submitConfirmableRequest(String methodName, int retryNumber)
            throws Throwable
        {
            return client.setDebugModePlaySettings(methodName, routing, repositoryInfo, 
                                            instanceID, this.debugModePlaySettings);
        }
    }    
    
    /** Static instance of the singleton. */
    private static volatile MakeConfirmedMaestroCall instance = null;
    
    /** Lock object for thread-safe creation of the singleton. */
    private static Object lock = new Object();
}
