/*
 * Declares, through JAX-WS annotations, the SOAP contract that a client proxy uses to reach a
 * remote orchestration service, with one operation per method. The two version checks take only
 * plain strings and declare no checked exceptions; every later call carries routingInfo and
 * repoInfo, and every call from isIdle on also starts with a confirmationID string. Most calls
 * then target either a place, through PlaceInformation, or an existing instance, through an
 * instanceID string. The ic_-prefixed calls carry coordination data between servers, such as
 * caller server IDs, main place indexes, band and slot names, and completion codes. Faults reach
 * callers as the declared MaestroFault, MaestroFaultServerListConflict and, on some calls,
 * MaestroFaultInstanceIDChange exceptions.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.ws.RepositoryInformation;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(targetNamespace = "http://www.dalnonex.com/services/maestro", serviceName = "Maestro")
public interface MaestroServiceClient
{
	/**
	 * The version pair is checked as two plain strings, and the result comes back as a string. No
	 * checked exception is declared, so a JAX-WS proxy can report a failure here only as a runtime
	 * exception such as WebServiceException, never as one of the fault types used by the other
	 * calls.
	 */
	String verifyServiceVersion(@WebParam(name = "serviceType") String serviceType,@WebParam(name = "serviceVersion") String serviceVersion);

	String verifyServiceVersionRelayable(@WebParam(name = "serviceType") String serviceType,@WebParam(name = "serviceVersion") String serviceVersion,@WebParam(name = "desiredHostName") String desiredHostName,@WebParam(name = "desiredIPAddress") String desiredIPAddress,@WebParam(name = "serviceURL") String serviceURL,@WebParam(name = "serviceHttpUserName") String serviceHttpUserName,@WebParam(name = "serviceHttpPassword") String serviceHttpPassword);

	/**
	 * This is the only call after the version checks that takes no confirmationID. It returns
	 * nothing, so a caller learns of a problem only when one of the two declared faults is thrown,
	 * and a normal return carries no further data.
	 */
	void verifyServiceCondition(@WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo) throws MaestroFault, MaestroFaultServerListConflict;

	/**
	 * A place-scoped query that answers with a single boolean. It shares the confirmationID,
	 * routingInfo, repoInfo and placeInfo prefix that most place-scoped calls below repeat in the
	 * same order. In document/literal wrapped style, the JAX-WS default, that order is the element
	 * sequence of the request.
	 */
	boolean isIdle(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo) throws MaestroFault, MaestroFaultServerListConflict;

	/**
	 * The composition is identified by a long compositionID, and the outcome comes back as a
	 * free-form string whose format this interface does not define.
	 */
	String compile(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo,@WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "compositionID") long compositionID) throws MaestroFault, MaestroFaultServerListConflict;

	/**
	 * Combines the compositionID with InstanceSettings, the allowPartialLoad and idDebugMode flags
	 * and SeedDataOptions. It returns a string rather than a structured type, so callers must
	 * parse or store whatever the service puts in it.
	 */
	String load(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "compositionID") long compositionID, @WebParam(name = "settings") InstanceSettings settings, @WebParam(name = "allowPartialLoad") boolean allowPartialLoad, @WebParam(name = "seedDataOptions") SeedDataOptions seedDataOptions, @WebParam(name = "idDebugMode") boolean idDebugMode) throws MaestroFault, MaestroFaultServerListConflict;

	/**
	 * Takes the same parameter list as load, except that an objectSetXML string replaces
	 * compositionID. An option added to one of these two loads has to be added to the other, or
	 * the two entry points will accept different inputs.
	 */
	String loadFromXML(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo,  @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "objectSetXML") String objectSetXML, @WebParam(name = "settings") InstanceSettings settings, @WebParam(name = "allowPartialLoad") boolean allowPartialLoad, @WebParam(name = "seedDataOptions") SeedDataOptions seedDataOptions, @WebParam(name = "idDebugMode") boolean idDebugMode) throws MaestroFault, MaestroFaultServerListConflict;

	/**
	 * Loads by a long messageID. Unlike load, it takes no InstanceSettings, SeedDataOptions or
	 * debug flag.
	 */
	String loadSingleMessageByID(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo,  @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "messageID") long messageID) throws MaestroFault, MaestroFaultServerListConflict;

	/**
	 * Takes a playlistID and SeedDataOptions but no InstanceSettings, allowPartialLoad or
	 * idDebugMode, so those options cannot be set through this load path.
	 */
	String loadPlaylist(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo,  @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "playlistID") long playlistID, @WebParam(name = "seedDataOptions") SeedDataOptions seedDataOptions) throws MaestroFault, MaestroFaultServerListConflict;

	/**
	 * The first instance-scoped call, and the first to declare MaestroFaultInstanceIDChange
	 * alongside the two common faults. autoUnload, resultDatabaseServerID, resultName and
	 * resultDescription are passed together in one request, so they cannot be changed separately
	 * through this call.
	 */
	void play(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo,  @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "autoUnload") boolean autoUnload, @WebParam(name = "resultDatabaseServerID") long resultDatabaseServerID, @WebParam(name = "resultName") String resultName, @WebParam(name = "resultDescription") String resultDescription) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * pause, resume, rampPause and rampResume share one exact signature: confirmationID,
	  * routingInfo, repoInfo and instanceID, with the same three faults and no return value. A
	  * change to one of these normally belongs in all four.
	  */
	 void pause(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo,  @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Identical in shape to pause. Only the operation name, which comes from the method name,
	  * tells the two requests apart on the wire.
	  */
	 void resume(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Same four-argument instance-scoped shape as pause and resume.
	  */
	 void rampPause(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Same shape as rampPause. The remote-portion counterparts of these four calls appear further
	  * down with the ic_ prefix.
	  */
	 void rampResume(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Sends an array of RampAdjustment values in one request and gets back a
	  * RampAdjustRequestOutput. The interface does not say how an empty or null array is handled.
	  */
	 RampAdjustRequestOutput rampAdjust(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "adjustments") RampAdjustment[] adjustments) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * stop selects its variant through the StopType value. Unlike pause and resume, it declares
	  * no MaestroFaultInstanceIDChange, so a client catching that fault around this call will
	  * never see it.
	  */
	 void stop(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo,  @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "stopType") StopType stopType) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Same instance-scoped prefix as stop, but with no type argument. It also declares only the
	  * two common faults.
	  */
	 void abort(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Identifies a debugging step by a breakpointSessionID string plus a StepType value. It
	  * returns nothing, so any result of the step has to be read through the status or journal
	  * calls.
	  */
	 void step(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "breakpointSessionID") String breakpointSessionID, @WebParam(name = "stepType") StepType stepType) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * The wire element for the array is named "breakpointChange" in the singular. The similar
	  * ic_BreakpointChange below names its array "breakpointChanges", so the two cannot share an
	  * annotation value without changing one contract.
	  */
	 BreakpointChangeRequestOutput breakpointChangeRequest(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "breakpointChange") BreakpointChange[] breakpointChange) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Replaces the debug-mode play settings with a single DebugModePlaySettings object and
	  * returns a SetDebugModePlaySettingsOutput.
	  */
	 SetDebugModePlaySettingsOutput setDebugModePlaySettings(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "debugModePlaySettings") DebugModePlaySettings debugModePlaySettings) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Pages through an instance journal from minimumEntryNumber, with a truncate flag, and
	  * returns a JournalEntry array. The same parameter pair appears on getServiceJournal, so
	  * paging code can be shared between the two.
	  */
	 JournalEntry[] getInstanceJournal(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "minimumEntryNumber") long minimumEntryNumber, @WebParam(name = "truncate") boolean truncate) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * includeEvents is the only option here; getInstanceStatusShort below returns a separate
	  * InstanceStatusShort type and takes no option at all.
	  */
	 InstanceStatus getInstanceStatus(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "includeEvents") boolean includeEvents) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Takes just the common instance-scoped prefix and returns the InstanceStatusShort type
	  * rather than InstanceStatus.
	  */
	 InstanceStatusShort getInstanceStatusShort(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Place-scoped rather than instance-scoped. Its detailedInstancesOnly and
	  * suppressRemoteInstances flags narrow the GlobalStatus that comes back.
	  */
	 GlobalStatus getGlobalStatus(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "detailedInstancesOnly") boolean detailedInstancesOnly, @WebParam(name = "suppressRemoteInstances") boolean suppressRemoteInstances) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * needBusyReason is the only option, and the result is a ServiceStatus object.
	  */
	 ServiceStatus getServiceStatus(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "needBusyReason") boolean needBusyReason) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Uses the same minimumEntryNumber and truncate paging as getInstanceJournal but is addressed
	  * by placeInfo. It still declares the same three faults as the instance journal call.
	  */
	 JournalEntry[] getServiceJournal(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "minimumEntryNumber") long minimumEntryNumber, @WebParam(name = "truncate") boolean truncate) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Sends a SingleMessagePlayProperty array for one instance. Unlike the matching getter below,
	  * it does not declare MaestroFaultInstanceIDChange.
	  */
	 void setSingleMessagePlayProperties(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "properties") SingleMessagePlayProperty[] properties) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * The same SingleMessagePlayProperty type used by the setter above comes back here. It is
	  * filtered by a propertyType string and a changedOnly flag.
	  */
	 SingleMessagePlayProperty[] getSingleMessagePlayProperties(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "propertyType") String propertyType, @WebParam(name = "changedOnly") boolean changedOnly) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Returns the PropSet array for one instance, using only the common instance-scoped prefix.
	  */
	 PropSet[] getPropSets(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * getItemProperties, setItemProperties and getItemInformation each address one item by an
	  * itemPath string within the instance. The interface does not define the format of that path.
	  */
	 ItemProperty[] getItemProperties(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "itemPath") String itemPath) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Sends an ItemProperty array, the same type getItemProperties returns, for the item at
	  * itemPath, and answers with a SetItemPropertiesOutput.
	  */
	 SetItemPropertiesOutput setItemProperties(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "itemPath") String itemPath, @WebParam(name = "itemProperties") ItemProperty[] itemProperties) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Uses the same instanceID and itemPath addressing as the two item-property calls, but
	  * returns a single ItemInformation object.
	  */
	 ItemInformation getItemInformation(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "itemPath") String itemPath) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Replaces the settings of an already loaded instance with the same InstanceSettings type
	  * that load and loadFromXML accept.
	  */
	 void setInstanceSettings(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "newSettings") InstanceSettings newSettings) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Takes only the common instance-scoped prefix and declares just the two common faults.
	  */
	 void unload(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * suppressTargets is the only option, and the result is a Graph object.
	  */
	 Graph getInstanceGraph(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "suppressTargets") boolean suppressTargets) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Returns diagnostic status as a plain string, while getDiagnosticConfiguration, with an
	  * identical parameter list, returns configuration the same way.
	  */
	 String getDiagnosticStatus(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Same place-scoped parameters as getDiagnosticStatus. Only the operation name tells the two
	  * requests apart.
	  */
	 String getDiagnosticConfiguration(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Place-scoped; the boolean state parameter carries the requested setting in the request.
	  */
	 void drain(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "state") boolean state) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Alongside the load options that load also takes, this sends a second PlaceInformation, the
	  * caller's JournalEntry array and a callerCurrentTime long. It returns an
	  * ICLoadRedirectionOutput rather than a string.
	  */
	 ICLoadRedirectionOutput ic_LoadRedirection(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo2, @WebParam(name = "compositionID") long compositionID, @WebParam(name = "settings") InstanceSettings settings, @WebParam(name = "allowPartialLoad") boolean allowPartialLoad, @WebParam(name = "callerInstanceJournal") JournalEntry[] callerInstanceJournal, @WebParam(name = "callerCurrentTime") long callerCurrentTime, @WebParam(name = "seedDataOptions") SeedDataOptions seedDataOptions, @WebParam(name = "idDebugMode") boolean idDebugMode) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Same as ic_LoadRedirection, except that objectSetXML replaces compositionID, in the same
	  * way loadFromXML mirrors load.
	  */
	 ICLoadRedirectionOutput ic_LoadRedirectionFromXML(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo2, @WebParam(name = "objectSetXML") String objectSetXML, @WebParam(name = "settings") InstanceSettings settings, @WebParam(name = "allowPartialLoad") boolean allowPartialLoad, @WebParam(name = "callerInstanceJournal") JournalEntry[] callerInstanceJournal, @WebParam(name = "callerCurrentTime") long callerCurrentTime, @WebParam(name = "seedDataOptions") SeedDataOptions seedDataOptions, @WebParam(name = "idDebugMode") boolean idDebugMode) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Identifies the caller by callerServerID and callerInstanceID and sends itemNames,
	  * mainPlaceIndex and placeCount. It takes an ICSeedData array in place of SeedDataOptions,
	  * and faultIfBusy lets the caller ask for a fault instead of a normal reply.
	  */
	 String ic_LoadRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "compositionID") long compositionID, @WebParam(name = "callerServerID") long callerServerID, @WebParam(name = "callerInstanceID") String callerInstanceID, @WebParam(name = "itemNames") String[] itemNames, @WebParam(name = "mainPlaceIndex") int mainPlaceIndex, @WebParam(name = "placeCount") int placeCount, @WebParam(name = "faultIfBusy") boolean faultIfBusy, @WebParam(name = "settings") InstanceSettings settings, @WebParam(name = "seedData") ICSeedData[] seedData, @WebParam(name = "idDebugMode") boolean idDebugMode) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * The XML twin of ic_LoadRemotePortion, with objectSetXML in place of compositionID. The two
	  * should keep the same remaining parameters in the same order.
	  */
	 String ic_LoadRemotePortionFromXML(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "objectSetXML") String objectSetXML, @WebParam(name = "callerServerID") long callerServerID, @WebParam(name = "callerInstanceID") String callerInstanceID, @WebParam(name = "itemNames") String[] itemNames, @WebParam(name = "mainPlaceIndex") int mainPlaceIndex, @WebParam(name = "placeCount") int placeCount, @WebParam(name = "faultIfBusy") boolean faultIfBusy, @WebParam(name = "settings") InstanceSettings settings, @WebParam(name = "seedData") ICSeedData[] seedData, @WebParam(name = "idDebugMode") boolean idDebugMode) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Returns an ICRemoteLoadStatus for the instance named by instanceID.
	  */
	 ICRemoteLoadStatus ic_GetRemoteLoadStatus(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Sends resultID, iterationNumber, mainStartTime, mainCurrentTime and
	  * firstBandResultWriterDim as raw longs, whose units this interface does not define. It also
	  * sends serverNumber and an ICGeneratedPropertyValueRangeInit array.
	  */
	 void ic_StartRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "resultID") long resultID, @WebParam(name = "iterationNumber") long iterationNumber, @WebParam(name = "mainStartTime") long mainStartTime, @WebParam(name = "mainCurrentTime") long mainCurrentTime, @WebParam(name = "firstBandResultWriterDim") long firstBandResultWriterDim, @WebParam(name = "serverNumber") int serverNumber, @WebParam(name = "generatedPropertyValueRangeInit") ICGeneratedPropertyValueRangeInit[] generatedPropertyValueRangeInit) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Carries an ICRemoteCompletionCode, an ICRequestorType, a requestorName and a reason.
	  * ic_TerminationByRemotePortion repeats these four and adds journal text and details.
	  */
	 void ic_TerminateRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "remoteCompletionCode") ICRemoteCompletionCode remoteCompletionCode, @WebParam(name = "requestorType") ICRequestorType requestorType, @WebParam(name = "requestorName") String requestorName, @WebParam(name = "reason") String reason) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Each ic_ pause, resume, ramp-pause and ramp-resume call comes as a mirrored pair, this
	  * RemotePortion form and a ByRemotePortion form further down, and all eight share one
	  * signature.
	  */
	 void ic_PauseRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Same signature as ic_PauseRemotePortion.
	  */
	 void ic_ResumeRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Same four-argument shape as the other ic_ pause and resume calls.
	  */
	 void ic_RampPauseRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Same shape as ic_RampPauseRemotePortion.
	  */
	 void ic_RampResumeRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Same as ic_TerminateRemotePortion plus journalText and journalDetails strings, so this
	  * direction can also carry journal content in the request.
	  */
	 void ic_TerminationByRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "remoteCompletionCode") ICRemoteCompletionCode remoteCompletionCode, @WebParam(name = "requestorType") ICRequestorType requestorType, @WebParam(name = "requestorName") String requestorName, @WebParam(name = "reason") String reason, @WebParam(name = "journalText") String journalText, @WebParam(name = "journalDetails") String journalDetails) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * ByRemotePortion counterpart of ic_PauseRemotePortion, with an identical parameter list.
	  */
	 void ic_PauseByRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * ByRemotePortion counterpart of ic_ResumeRemotePortion, with an identical parameter list.
	  */
	 void ic_ResumeByRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * ByRemotePortion counterpart of ic_RampPauseRemotePortion.
	  */
	 void ic_RampPauseByRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * ByRemotePortion counterpart of ic_RampResumeRemotePortion.
	  */
	 void ic_RampResumeByRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Reports one band through bandName and mainPlaceIndex. It adds an ICRemoteCompletionCode,
	  * failure-cause and summary text, ActionStatistics, and startTime and elapsedTime as longs in
	  * units not defined here.
	  */
	 void ic_NotificationOfRemoteBandCompletion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "bandName") String bandName, @WebParam(name = "mainPlaceIndex") int mainPlaceIndex, @WebParam(name = "remoteCompletionCode") ICRemoteCompletionCode remoteCompletionCode, @WebParam(name = "remoteFailureCauseText") String remoteFailureCauseText, @WebParam(name = "remoteSummaryText") String remoteSummaryText, @WebParam(name = "actionStatistics") ActionStatistics actionStatistics, @WebParam(name = "startTime") long startTime, @WebParam(name = "elapsedTime") long elapsedTime) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * nextBandName and nextBandResultWriterDim parallel the firstBandResultWriterDim that
	  * ic_StartRemotePortion sends.
	  */
	 void ic_NotificationOfOverallBandCompletion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "nextBandName") String nextBandName, @WebParam(name = "nextBandResultWriterDim") long nextBandResultWriterDim) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * The remote slot report carries bandName, mainPlaceIndex and an int slotNumber. The
	  * overall-slot call below has the same fields minus mainPlaceIndex.
	  */
	 void ic_NotificationOfRemoteSlotCompletion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "bandName") String bandName, @WebParam(name = "mainPlaceIndex") int mainPlaceIndex, @WebParam(name = "slotNumber") int slotNumber) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Same as ic_NotificationOfRemoteSlotCompletion without mainPlaceIndex.
	  */
	 void ic_NotificationOfOverallSlotCompletion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "bandName") String bandName, @WebParam(name = "slotNumber") int slotNumber) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Sends a completion code, a Statistics object and maxThreadCount, effectiveDuration and
	  * effectiveStartOffset as longs, tagged with the sender's mainPlaceIndex.
	  */
	 void ic_NotificationOfRemoteInstanceCompletion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "mainPlaceIndex") int mainPlaceIndex, @WebParam(name = "remoteCompletionCode") ICRemoteCompletionCode remoteCompletionCode, @WebParam(name = "statistics") Statistics statistics, @WebParam(name = "maxThreadCount") long maxThreadCount, @WebParam(name = "effectiveDuration") long effectiveDuration, @WebParam(name = "effectiveStartOffset") long effectiveStartOffset) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Carries only the instanceID and mainPlaceIndex beyond the common prefix.
	  */
	 void ic_NotificationOfRemoteInstancePauseCompletion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "mainPlaceIndex") int mainPlaceIndex) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Sends one ICRemoteStatusReport tagged with mainPlaceIndex.
	  */
	 void ic_NotificationOfRemoteStatusReport(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "mainPlaceIndex") int mainPlaceIndex, @WebParam(name = "remoteStatusReport") ICRemoteStatusReport remoteStatusReport) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Takes the same BreakpointChange array type as breakpointChangeRequest, but returns a bare
	  * int. The interface does not define what that int means.
	  */
	 int ic_BreakpointChange(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "breakpointChanges") BreakpointChange[] breakpointChanges) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * rampAdjustRequestNumber travels with the ICRampAdjustment array, and the reply is an
	  * ICRampAdjustOutputRoot rather than the RampAdjustRequestOutput of rampAdjust.
	  */
	 ICRampAdjustOutputRoot ic_RampAdjustRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "rampAdjustRequestNumber") long rampAdjustRequestNumber, @WebParam(name = "adjustments") ICRampAdjustment[] adjustments) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Returns nothing, so success is simply the absence of a fault. callerServerID identifies the
	  * sender.
	  */
	 void ic_PingInstance(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "callerServerID") long callerServerID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * onlyIfNotSet is a flag the caller passes along with the summary text.
	  */
	 void ic_SetSummary(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID, @WebParam(name = "summaryText") String summaryText, @WebParam(name = "onlyIfNotSet") boolean onlyIfNotSet) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Uses the same instance-scoped prefix as unload, but also declares
	  * MaestroFaultInstanceIDChange.
	  */
	 void ic_UnloadRemotePortion(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "instanceID") String instanceID) throws MaestroFault, MaestroFaultInstanceIDChange, MaestroFaultServerListConflict;

	 /**
	  * Place-scoped, with a long serverID. ic_UpdateStatusCache below takes the same pair and adds
	  * an ICStatus.
	  */
	 void ic_StatusRegistration(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "serverID") long serverID) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Returns a boolean and sends an ICStatus for the given serverID.
	  */
	 boolean ic_UpdateStatusCache(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "serverID") long serverID, @WebParam(name = "icStatus") ICStatus icStatus) throws MaestroFault, MaestroFaultServerListConflict;

	 /**
	  * Sends a free-form command string with the place-scoped prefix and returns a plain string.
	  * Neither the command syntax nor the reply format is defined by this interface.
	  */
	 String diagnosticCommand(@WebParam(name = "confirmationID") java.lang.String confirmationID, @WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "command") String command) throws MaestroFault, MaestroFaultServerListConflict;
}
