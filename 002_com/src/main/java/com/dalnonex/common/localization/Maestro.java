/*
 * Supplies the English text for the service's messages as a java.util.ResourceBundle. A single
 * static table pairs each dotted string key with a format string. getContents hands that table to
 * ListResourceBundle, which reads it on the first lookup and answers later getString or getObject
 * calls from the map it builds. Keys are grouped by prefix into event, journal, status,
 * configuration, expression and display texts. Values carry positional placeholders such as {0} or
 * {2,number,#,##0} in the syntax java.text.MessageFormat reads, so whoever formats a text must
 * pass arguments in the index order that text names.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Lookups in this bundle are resolved by ListResourceBundle. A key missing from the table makes
 * getString throw MissingResourceException unless a parent bundle holds it. A null key or value
 * makes the first lookup throw NullPointerException. When one key appears in two pairs, the later
 * pair wins because the map is filled in table order. Placeholder indices need not be contiguous
 * or ascending: the statistics templates skip numbers and print {11} before {2}, and a Seq
 * template and its Timed twin use the same index for the same line, the Timed one adding lines
 * such as {1}. In MessageFormat a single apostrophe opens a quoted section, so a literal one has
 * to be doubled.
 */
public class Maestro
  extends ListResourceBundle
  {
  // ===============================================================================
  // ===============================================================================
  // ===============================================================================
  // ===============================================================================
  // ======                                                                   ======
  // ======   ================================================   ============ ======
  // ======        START OF MESSAGE DEFINITIONS                              ======
  // ======                                                                   ======
  // ===============================================================================
  // ===============================================================================
  // ===============================================================================
  // ===============================================================================


    /**
     *  Localizable strings.
     */

  private static final Object[][] messages =
    {
      // ==========================================
      // ===  Events  =============================
      // ========================================== 

      // Messages starting with:  "Maestro.Event.Exception"

      {"Maestro.Event.Exception",
"{0}"},

      // Messages starting with:  "Maestro.Player.Event.xxx"

    {"Maestro.Player.Event.CompositionLoading1",
"Composition loading, Repository ID: \"{0}\"."},

    {"Maestro.Player.Event.CompositionLoading2",
"Composition loading."},

    {"Maestro.Player.Event.CompositionLoadWarning",
"{0}\n{1}"},

    {"Maestro.Player.Event.CompositionLoaded",
"Composition loaded. (Name=\"{0}\", Path=\"{1}\")"},

    {"Maestro.Player.Event.CompositionStart",
"Composition started."},

    {"Maestro.Player.Event.CompositionStart.User",
"Composition started by user \"{0}\" on server \"{1}\" at location \"{2}\"."},

    {"Maestro.Player.Event.CompositionStart.UserPL",
"Composition started by user \"{0}\" on server \"{3}\" at location \"{2}\" via Playlist \"{1}\"."},

    {"Maestro.Player.Event.CompositionStart.Remote",
"Remote portion of Composition started on server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.Composition.In.Debug.Mode",
"Composition is in debug mode."},

    {"Maestro.Player.Event.Composition.Start.In.ManualRamp.Mode",
"Composition is starting in Manual Ramp Mode."},

    {"Maestro.Player.Event.Composition.AutoEnter.ManualRamp.Mode",
"Composition placed into Manual Ramp Mode."},

    {"Maestro.Player.Event.Composition.AutoStop.Fail",
"Auto-stop failed."},

    {"Maestro.Player.Event.Composition.AutoStop.Value",
"Invalid Auto-stop value: \"{0}\", must be an integer number, at least 1000 ms."},

    {"Maestro.Player.Event.Composition.AutoStop.Null",
"Auto-stop value is null."},

    {"Maestro.Player.Event.Composition.RemoteStatusReportTaskQueue.Fail",
"Unable to queue Remote Status Report task."},

    {"Maestro.Player.Event.CompositionServerInfo",
"Information about server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.CompositionServerInfoFail",
"Note: Unable to obtain information about server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.CompositionPlaceList",
"Summary of places on which this Composition will be played."},

    {"Maestro.Player.Event.CompositionPlaceListNotLoaded",
"Partially loaded Composition - List of Tracks that will not be played."},

    {"Maestro.Player.Event.CompositionPlaceListCompleted",
"Summary of places on which this Composition was played."},

    {"Maestro.Player.Event.CompositionSeedDataList",
"Seed Data distribution summary."},

    {"Maestro.Player.Event.CompositionSeedDataList.Server",
"Seed Data slices distributed to server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.CompositionSeedDataList.Server.Final.Single",
"Seed Data usage."},

    {"Maestro.Player.Event.CompositionSeedDataList.Server.Final.Multi",
"Seed Data usage by server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.CompositionGCSingle",
"Java Garbage Collection forced."},

    {"Maestro.Player.Event.CompositionGCMulti",
"Java Garbage Collection forced on server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.CompositionGCDetails",
"Approximately {0} bytes freed in {1} ms."},

    {"Maestro.Player.Event.CompositionStart.Fail",
"Composition start failed (while starting first Band)."},

    {"Maestro.Player.Event.CompositionEnd",
"Composition completed."},

    {"Maestro.Player.Event.CompositionEnd.Remote",
"Remote portion of Composition completed on server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.CompositionPauseRequest.User",
"Composition pause requested by user \"{0}\"."},

    {"Maestro.Player.Event.CompositionPauseRequest.Script",
"Composition pause requested by Script ({0})."},

    {"Maestro.Player.Event.CompositionPauseRequest.Control",
"Composition pause requested by {0}."},

    {"Maestro.Player.Event.CompositionPauseRequest.Other",
"Composition pause requested by {0}."},

    {"Maestro.Player.Event.CompositionPaused",
"Composition paused."},

    {"Maestro.Player.Event.CompositionResumeRequest",
"Composition resume requested by user \"{0}\"."},

    {"Maestro.Player.Event.CompositionRampPauseRequest.User",
"Ramp pause requested by user \"{0}\"."},

    {"Maestro.Player.Event.CompositionRampPauseRequest.Script",
"Ramp pause requested by Script ({0})."},

    {"Maestro.Player.Event.CompositionRampPauseRequest.Control",
"Ramp pause requested by {0}."},

    {"Maestro.Player.Event.CompositionRampPauseRequest.Other",
"Ramp pause requested by {0}."},

    {"Maestro.Player.Event.CompositionRampResumeRequest.User",
"Ramp resume requested by user \"{0}\"."},

    {"Maestro.Player.Event.CompositionRampResumeRequest.Script",
"Ramp resume requested by Script ({0})."},

    {"Maestro.Player.Event.CompositionRampResumeRequest.Control",
"Ramp resume requested by {0}."},

    {"Maestro.Player.Event.CompositionRampResumeRequest.Other",
"Ramp resume requested by {0}."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.User",
"Ramp adjustment number {0} requested by user \"{1}\"."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.Script",
"Ramp adjustment number {0} requested by Script ({1})."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.Control",
"Ramp adjustment number {0} requested by {1}."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.Other",
"Ramp adjustment number {0} requested by {1}."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.Details",
"Ramp adjustment number {0} details."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.Accepted.TrackNameOnly",
"Ramp adjustment request number {3} accepted for Track \"{0}\", Distribution \"{2}\"."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.Accepted.TrackAndBaseName",
"Ramp adjustment request number {3} accepted for Track \"{0}\" (\"{1}\"), Distribution \"{2}\"."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.Inactive.TrackNameOnly",
"Ramp adjustment request number {3} ignored for Track \"{0}\", Distribution \"{2}\" -- Track is not currently active."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.Inactive.TrackAndBaseName",
"Ramp adjustment request number {3} ignored for Track \"{0}\" (\"{1}\"), Distribution \"{2}\" -- Track is not currently active."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.NoRepeat.TrackNameOnly",
"Ramp adjustment request number {3} ignored for Track \"{0}\", Distribution \"{2}\" -- Track does not repeat."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.NoRepeat.TrackAndBaseName",
"Ramp adjustment request number {3} ignored for Track \"{0}\" (\"{1}\"), Distribution \"{2}\" -- Track does not repeat."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.Completed.Full",
"Ramp adjustment request number {0} accepted."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.Completed.Partial",
"Ramp adjustment request number {0} partially accepted."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.Completed.None",
"Ramp adjustment request number {0} not accepted."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.TrackFailed",
"Ramp adjustment failure, Track \"{0}\", {1}."},

    {"Maestro.Player.Event.CompositionRampAdjustRequest.Failure",
"Failure during ramp adjustment processing."},

    {"Maestro.Player.Event.RampReportToRS.Failure",
"Failure while sending ramp status information to Results Service."},

    {"Maestro.Player.Event.SimAction.TargetClose",
"Failure while closing Target for Script-generated Action."},

    {"Maestro.Player.Event.CompositionStopRequest.User",
"Composition stop requested by user \"{0}\"."},

    {"Maestro.Player.Event.CompositionAbortRequest.User",
"Composition abort requested by user \"{0}\"."},

    {"Maestro.Player.Event.CompositionStopRequest.Script",
"Composition stop requested by Script ({0})."},

    {"Maestro.Player.Event.CompositionAbortRequest.Script",
"Composition abort requested by Script ({0})."},

    {"Maestro.Player.Event.CompositionStopRequest.System",
"Composition stop requested by system."},

    {"Maestro.Player.Event.CompositionAbortRequest.System",
"Composition abort requested by system."},

    {"Maestro.Player.Event.CompositionStopRequest.Control",
"Composition stop requested by {0}."},

    {"Maestro.Player.Event.CompositionAbortRequest.Control",
"Composition abort requested by {0}."},

    {"Maestro.Player.Event.CompositionStopRequest.Other",
"Composition stop requested by {0}."},

    {"Maestro.Player.Event.CompositionAbortRequest.Other",
"Composition abort requested by {0}."},

    {"Maestro.Player.Event.CompositionAbort",
"Composition aborted."},

    {"Maestro.Player.Event.CompositionAbort.ByScript",
"Composition aborted by Script."},

    {"Maestro.Player.Event.CompositionAbort.Remote",
"Remote portion of Composition aborted on server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.CompositionStop",
"Composition stopped."},

    {"Maestro.Player.Event.CompositionStop.ByScript",
"Composition stopped by Script."},

    {"Maestro.Player.Event.CompositionStop.ByControl",
"Composition stopped by Control."},

    {"Maestro.Player.Event.CompositionStop.BySystem",
"Composition stopped by system."},

    {"Maestro.Player.Event.CompositionStop.BySystem.WithReason",
"Composition stopped by system: {1}"},

    {"Maestro.Player.Event.CompositionStop.ByAutoStop",
"Composition stopped by AutoStop."},

    {"Maestro.Player.Event.CompositionStop.Remote",
"Remote portion of Composition stopped on server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.CompositionFail",
"Composition failed."},

    {"Maestro.Player.Event.CompositionFail.Remote",
"Remote portion of Composition failed on server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.CompositionFailBand",
"Composition failed because Band \"{0}\" failed."},

    {"Maestro.Player.Event.CompositionFailBand.Continue",
"Composition will fail because Band \"{0}\" failed."},

    {"Maestro.Player.Event.CompositionFailBand.Remote",
"Remote portion of Composition failed because Band \"{0}\" failed on server \"{1}\" at location \"{2}\"."},

    {"Maestro.Player.Event.CompositionFailBand.Remote.Continue",
"Remote portion of Composition will fail because Band \"{0}\" failed on server \"{1}\" at location \"{2}\"."},

    {"Maestro.Player.Event.CompositionBandEndFail.1",
"Failure while processing Band completion."},

    {"Maestro.Player.Event.CompositionBandEndFail.2",
"Failure while processing Band completion."},

    {"Maestro.Player.Event.CompositionBandEndFail.3",
"Failure while processing Band completion (waiting for remote stop tasks)."},

    {"Maestro.Player.Event.CompositionStopTaskFail.1",
"Failure while requesting remote portion to stop."},

    {"Maestro.Player.Event.CompositionStopTaskFail.2",
"Failure while processing remote stop."},

    {"Maestro.Player.Event.CompositionPauseTaskFail.1",
"Failure while requesting remote portion to pause."},

    {"Maestro.Player.Event.CompositionPauseTaskFail.2",
"Failure while processing remote pause."},

    {"Maestro.Player.Event.CompositionHaltTaskFail",
"Composition halt task failed."},

    {"Maestro.Player.Event.CompositionResultWriteErrors.Server",
"There were result-writing errors on server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.CompositionResultWriteErrors.NoServer",
"Result-writing errors."},


    {"Maestro.Player.Event.EventLimitReached",
"The limit on the maximum number of events to be logged was reached during play of this Composition. Not all events were logged."},

    {"Maestro.Player.Event.EventLimitError",
"Unable to determine whether the limit on the maximum number of events to be logged was reached during play of this Composition."},


    {"Maestro.Player.Event.StandaloneMessageStart",
"Single Message play started."},

    {"Maestro.Player.Event.StandaloneMessageStartFail",
"Single Message play start failed."},

    {"Maestro.Player.Event.StandaloneMessageStopRequest.User",
"Single Message play stop requested by user \"{0}\"."},

    {"Maestro.Player.Event.StandaloneMessageAbortRequest.User",
"Single Message play abort requested by user \"{0}\"."},

    {"Maestro.Player.Event.StandaloneMessageStopRequest.Script",
"Single Message play stop requested by Script ({0})."},

    {"Maestro.Player.Event.StandaloneMessageAbortRequest.Script",
"Single Message play abort requested by Script ({0})."},

    {"Maestro.Player.Event.StandaloneMessageStopRequest.System",
"Single Message play stop requested by system."},

    {"Maestro.Player.Event.StandaloneMessageAbortRequest.System",
"Single Message play abort requested by system."},

    {"Maestro.Player.Event.StandaloneMessageStopRequest.Other",
"Single Message play stop requested by {0}."},

    {"Maestro.Player.Event.StandaloneMessageAbortRequest.Other",
"Single Message play abort requested by {0}."},

    {"Maestro.Player.Event.StandaloneMessageEndStats",
"Maximum number of simultaneous threads used: {0}."},

    {"Maestro.Player.Event.StandaloneMessageEnd",
"Single Message play completed."},

    {"Maestro.Player.Event.StandaloneMessageAbort",
"Single Message play aborted."},

    {"Maestro.Player.Event.StandaloneMessageStop",
"Single Message play stopped."},

    {"Maestro.Player.Event.StandaloneMessageFail",
"Single Message play failed."},

    {"Maestro.Player.Event.StandaloneMessageHaltError",
"Error while halting Single Message play."},


    {"Maestro.Player.Event.BandStart",
"Band started."},

    {"Maestro.Player.Event.BandStart.Remote",
"Remote portion of Band started on server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.BandStartFail.1",
"Band start failed (starting remote Tracks)."},

    {"Maestro.Player.Event.BandStartFail.2",
"Band start failed (starting Tracks)."},

    {"Maestro.Player.Event.BandStartFail.3",
"Unable to start Band on remote Track on {0}"},

    {"Maestro.Player.Event.BandEnd",
"Band completed."},

    {"Maestro.Player.Event.BandEnd.Remote",
"Remote portion of Band completed on server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.BandFail.1",
"Band failed."},

    {"Maestro.Player.Event.BandFail.2",
"Band failed."},

    {"Maestro.Player.Event.BandFail.3",
"Band failed."},

    {"Maestro.Player.Event.BandFail.4",
"Band failed."},

    {"Maestro.Player.Event.BandFail.5",
"Band failed."},

    {"Maestro.Player.Event.BandFail.2.Remote",
"Remote portion of Band failed on server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.BandFailTrack",
"Band failed because Track \"{0}\" failed."},

    {"Maestro.Player.Event.BandFailTrack.Continue",
"Band will fail because Track \"{0}\" failed."},

    {"Maestro.Player.Event.BandStop",
"Band stopped."},

    {"Maestro.Player.Event.BandAbort",
"Band aborted."},

    {"Maestro.Player.Event.BandStop.Remote",
"Remote portion of Band stopped on server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.BandAbort.Remote",
"Remote portion of Band aborted on server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.BandEmpty",
"Band contains no Tracks to play."},

    {"Maestro.Player.Event.BandEmpty.Remote",
"Remote portion of Band on server \"{0}\" at location \"{1}\" has no Tracks to play."},

    {"Maestro.Player.Event.Band.ZeroPlayCount",
"Band not executed - repeat count is zero."},


    {"Maestro.Player.Event.TrackStart",
"Track started."},

    {"Maestro.Player.Event.TrackRemoteStart",
"Track play started at {0}."},

    {"Maestro.Player.Event.TrackEnd",
"Track completed."},

    {"Maestro.Player.Event.TrackRemoteEnd",
"Track play completed at {0}."},

    {"Maestro.Player.Event.TrackFail.1",
"Track failed."},

    {"Maestro.Player.Event.TrackFail.2",
"Track failed."},

    {"Maestro.Player.Event.TrackFailClip",
"Track failed because Clip \"{0}\" failed."},

    {"Maestro.Player.Event.TrackFailClip.Continue",
"Track will fail because Clip \"{0}\" failed."},

    {"Maestro.Player.Event.TrackStop",
"Track stopped."},

    {"Maestro.Player.Event.TrackAbort",
"Track aborted."},

    {"Maestro.Player.Event.TrackCancelFail",
"Error while processing Track cancellation: {0}."},

    {"Maestro.Player.Event.TrackEmpty",
"Track contains no Clips to play."},

    {"Maestro.Player.Event.Track.ZeroPlayCount",
"Track not executed - repeat count is zero."},

    {"Maestro.Player.Event.Track.EndedByRequest",
"Track ended by request."},

    {"Maestro.Player.Event.Track.FailedByRequest",
"{0}"},

    {"Maestro.Player.Event.Track.RenewalSuppressionCheckFail",
"Failure while processing Track renewal suppression manual ramp check."},

    {"Maestro.Player.Event.ClipTargetOpen",
"Error while opening Target."},

    {"Maestro.Player.Event.ClipTargetStop",
"Error during processing of stop request by Target."},

    {"Maestro.Player.Event.ClipTargetClose",
"Error while closing Target."},

    {"Maestro.Player.Event.Clip.DynResCache.Override",
"Dynamic-resource cache override applied from the {0} level."},

    {"Maestro.Player.Event.Clip.DynResCache.Enabled",
"Dynamic-resource cache enabled."},

    {"Maestro.Player.Event.Clip.DynResCache.ToLocal",
"There is no Dynamic Resource Cache in the parent Clip, a local cache will be used for this Clip."},

    {"Maestro.Player.Event.Clip.DynResCache.ToLocal.Fail",
"Failure while creating local Clip Dynamic Resource Cache."},

    {"Maestro.Player.Event.Clip.DynResCache.FromParent",
"Dynamic Resource Cache from the parent Clip will be used."},

    {"Maestro.Player.Event.Clip.DynResCache.InitFail",
"Failure during Clip Dynamic Resource Cache initialization"},


    {"Maestro.Player.Event.CellContainer.Start",
"{0} started."},

    {"Maestro.Player.Event.CellContainer.Start.Details",
"Iter-item delay: {0} ms."},

    {"Maestro.Player.Event.CellContainer.Page.Res.Override",
"Resource retrieval modifications were applied from the {0} level."},

    {"Maestro.Player.Event.CellContainer.Page.Seg1.End",
"{0} Main Segment completed."},

    {"Maestro.Player.Event.CellContainer.Page.Seg2.End",
"{0} Resources Segment completed."},

    {"Maestro.Player.Event.CellContainer.Page.Seg2.None",
"No playable resources in {0} Resources Segment."},

 {"Maestro.Player.Event.CellContainer.Page.Seg2.Suppressed",
"Play of {0} Resources Segment suppressed."},

    {"Maestro.Player.Event.CellContainer.End",
"{0} completed."},

    {"Maestro.Player.Event.CellContainer.Stop",
"{0} stopped."},

    {"Maestro.Player.Event.CellContainer.Abort",
"{0} aborted."},

    {"Maestro.Player.Event.CellContainer.Fail.1",
"{0} failed."},

    {"Maestro.Player.Event.CellContainer.Fail.2",
"{0} failed."},

    {"Maestro.Player.Event.CellContainer.FailCell",
"{0} failed because {1} \"{2}\" failed."},

    {"Maestro.Player.Event.CellContainer.FailCell.Continue",
"{0} will fail because {1} \"{2}\" failed."},

    {"Maestro.Player.Event.CellContainer.FailEndSegment",
"{0} failed."},

    {"Maestro.Player.Event.CellContainer.Empty",
"{0} is empty."},

    {"Maestro.Player.Event.CellContainer.ZeroPlayCount",
"{0} not executed - repeat count is zero."},

    {"Maestro.Player.Event.CellContainer.EndedByRequest",
"{0} ended by request."},

    {"Maestro.Player.Event.CellContainer.FailedByRequest",
"{0}"},


    {"Maestro.Player.Event.DynRes.Preview",
"In preview mode. No dynamic resource processing."},

    {"Maestro.Player.Event.DynRes.NoTarget",
"Dynamic resource processing not possible: Message has no Target."},

    {"Maestro.Player.Event.DynRes.NoBody",
"Dynamic resource links cannot be extracted: Response has no body."},

    {"Maestro.Player.Event.DynRes.NoURL",
"Dynamic resource links cannot be extracted: Unable to determine request URL."},

    {"Maestro.Player.Event.DynRes.BadURL",
"Dynamic resource links cannot be extracted: Invalid request URL."},

    {"Maestro.Player.Event.DynRes.NotHTTP",
"Dynamic resource links cannot be extracted: Not an HTTP response."},

    {"Maestro.Player.Event.DynRes.Fail",
"Error while extracting dynamic resource links from response."},

    {"Maestro.Player.Event.DynRes.None",
"No resource links found in response."},

    {"Maestro.Player.Event.DynRes.Found",
"{0} resource links extracted from response."},

    {"Maestro.Player.Event.DynRes.Nested.BadURL",
"Additional resource links cannot be extracted: Invalid request URL."},

    {"Maestro.Player.Event.DynRes.Nested",
"{0} additional resource links extracted from response."},

    {"Maestro.Player.Event.DynRes.Nested.Fail",
"Error while extracting and processing nested dynamic resource links."},


    {"Maestro.Player.Event.StaticRes.Suppressed",
"Message will not be sent due to resource URL filtering."},

    {"Maestro.Player.Event.DynRes.Cache.Fail",
"Error while caching dynamic resource link."},


    {"Maestro.Player.Event.Message.NoTarget",
"Message ignored - has no Target, cannot be sent."},

    {"Maestro.Player.Event.Message.NoOperation",
"Message ignored - has no Operation, cannot be sent."},

    {"Maestro.Player.Event.Message.NoText",
"Message ignored - has no text, cannot be sent."},

    {"Maestro.Player.Event.Message.ZeroPlayCount",
"Message not sent - repeat count is zero."},

    {"Maestro.Player.Event.Message.Start",
"Sending Message."},

    {"Maestro.Player.Event.Message.End",
"Message send completed."},

    {"Maestro.Player.Event.Message.Fail",
"Message send failed."},

    {"Maestro.Player.Event.Message.Stop",
"Message send stopped."},

    {"Maestro.Player.Event.Message.Aborted",
"Message send aborted."},

    {"Maestro.Player.Event.Message.StatsText",
"Message statistics."},

    {"Maestro.Player.Event.Message.StatsDetailsSeq",
"Sent at time: {0}\n"
+ "Total time: {11} ms\n"
+ "Response time: {2} ms\n"
+ "Time to establish connection: {8} ms\n"
+ "Send time: {9} ms\n"
+ "Receive time: {10} ms\n"
+ "Time to first byte: {12} ms\n"
+ "Time to last byte: {13} ms\n"
+ "DNS lookup time: {14} ms\n"
+ "Connection pool wait time: {16} ms\n"
+ "\n"
+ "Bytes sent: {4}\n"
+ "Bytes received: {5}\n"
+ "\n"
+ "Retries due to unavailable local ports: {6}\n"
+ "Retry time due to unavailable local ports: {7} ms"      },

    {"Maestro.Player.Event.Message.StatsDetailsTimed",
"Sent at time: {0}\n"
+ "Delta from scheduled send time: {1} ms\n"
+ "Total time: {11} ms\n"
+ "Response time: {2} ms\n"
+ "Time to establish connection: {8} ms\n"
+ "Send time: {9} ms\n"
+ "Receive time: {10} ms\n"
+ "Time to first byte: {12} ms\n"
+ "Time to last byte: {13} ms\n"
+ "DNS lookup time: {14} ms\n"
+ "Connection pool wait time: {16} ms\n"
+ "\n"
+ "Bytes sent: {4}\n"
+ "Bytes received: {5}\n"
+ "\n"
+ "Retries due to unavailable local ports: {6}\n"
+ "Retry time due to unavailable local ports: {7} ms"      },

    {"Maestro.Player.Event.Message.ResponseParse",
"Unable to parse HTTP response."},

    {"Maestro.Player.Event.Message.RepeatPrepare",
"Resetting of Message for next repeat failed."},


    {"Maestro.Player.Event.BrowserAction.NoTarget",
"Browser Action ignored - has no Target."},

    {"Maestro.Player.Event.BrowserAction.NoOperation",
"Browser Action ignored - has no Operation."},

    {"Maestro.Player.Event.BrowserAction.NoText",
"Browser Action ignored - has no command text."},

    {"Maestro.Player.Event.BrowserAction.ZeroPlayCount",
"Browser Action not executed - repeat count is zero."},

    {"Maestro.Player.Event.BrowserAction.Start",
"Performing Browser Action."},

    {"Maestro.Player.Event.BrowserAction.End",
"Browser Action completed."},

    {"Maestro.Player.Event.BrowserAction.Fail",
"Browser Action failed."},

    {"Maestro.Player.Event.BrowserAction.Stop",
"Browser Action stopped."},

    {"Maestro.Player.Event.BrowserAction.Abort",
"Browser Action aborted."},

    {"Maestro.Player.Event.BrowserAction.StatsText",
"Browser Action statistics."},

    {"Maestro.Player.Event.BrowserAction.StatsDetailsSeq",
"Browser Action performed at time: {0}.\n"
+ "Total time: {11} ms\n"
+ "Execution time: {2} ms.\n"
+ "\n"
+ "Time executing browser action(s): {19} ms.\n"
+ "Time processing outputs: {20} ms.\n"
+ "Time processing property sets: {21} ms.\n"
+ "Time processing validation outputs: {22} ms.\n"
+ "Pre-action waits: \n{17}\n"
+ "Post-action waits: \n{18}\n"
+ "Conductor processing time: {23} ms.\n"},

    {"Maestro.Player.Event.BrowserAction.StatsDetailsTimed",
"Browser Action performed at time: {0}.\n"
+ "Delta from scheduled time: {1} ms.\n"
+ "Total time: {11} ms\n"
+ "Execution time: {2} ms.\n"
+ "\n"
+ "Time executing browser action(s): {19} ms.\n"
+ "Time processing outputs: {20} ms.\n"
+ "Time processing property sets: {21} ms.\n"
+ "Time processing valildation outputs: {22} ms.\n"
+ "Pre-action waits: \n{17}\n"
+ "Post-action waits: \n{18}\n"
+ "Conductor processing time: {23} ms.\n"},


    {"Maestro.Player.Event.BrowserAction.ResponseParse",
"Unable to response to Browser Action."},

    {"Maestro.Player.Event.BrowserAction.RepeatPrepare",
"Resetting of Browser Action for next repeat failed."},

    {"Maestro.Player.Event.AppAction.NoTarget",
"App Action ignored - has no Target."},

    {"Maestro.Player.Event.AppAction.NoOperation",
"App Action ignored - has no Operation."},

    {"Maestro.Player.Event.AppAction.NoText",
"App Action ignored - has no command text."},

    {"Maestro.Player.Event.AppAction.ZeroPlayCount",
"App Action not executed - repeat count is zero."},

    {"Maestro.Player.Event.AppAction.Start",
"Performing App Action."},

    {"Maestro.Player.Event.AppAction.End",
"App Action completed."},

    {"Maestro.Player.Event.AppAction.Fail",
"App Action failed."},

    {"Maestro.Player.Event.AppAction.Stop",
"App Action stopped."},

    {"Maestro.Player.Event.AppAction.Abort",
"App Action aborted."},

    {"Maestro.Player.Event.AppAction.StatsText",
"App Action statistics."},

    {"Maestro.Player.Event.AppAction.StatsDetailsSeq",
"App Action performed at time: {0}.\n"
+ "Total time: {11} ms\n"
+ "Execution time: {2} ms.\n"
+ "\n"
+ "Time executing app action(s): {19} ms.\n"
+ "Time processing outputs: {20} ms.\n"
+ "Time processing property sets: {21} ms.\n"
+ "Time processing validation outputs: {22} ms.\n"
+ "Pre-action waits: \n{17}\n"
+ "Post-action waits: \n{18}\n"
+ "Device Agent processing time: {23} ms.\n"},

    {"Maestro.Player.Event.AppAction.StatsDetailsTimed",
"App Action performed at time: {0}.\n"
+ "Delta from scheduled time: {1} ms.\n"
+ "Total time: {11} ms\n"
+ "Execution time: {2} ms.\n"
+ "\n"
+ "Time executing app action(s): {19} ms.\n"
+ "Time processing outputs: {20} ms.\n"
+ "Time processing property sets: {21} ms.\n"
+ "Time processing valildation outputs: {22} ms.\n"
+ "Pre-action waits: \n{17}\n"
+ "Post-action waits: \n{18}\n"
+ "Device Agent processing time: {23} ms.\n"},

    {"Maestro.Player.Event.AppAction.ResponseParse",
"Unable to response to App Action."},

    {"Maestro.Player.Event.AppAction.RepeatPrepare",
"Resetting of App Action for next repeat failed."},


    {"Maestro.Player.Event.DatabaseAction.NoTarget",
"Database Action ignored - has no Target."},

    {"Maestro.Player.Event.DatabaseAction.NoOperation",
"Database Action ignored - has no Operation."},

    {"Maestro.Player.Event.DatabaseAction.NoText",
"Database Action ignored - has no SQL statement."},

    {"Maestro.Player.Event.DatabaseAction.ZeroPlayCount",
"Database Action not executed - repeat count is zero."},

    {"Maestro.Player.Event.DatabaseAction.Start",
"Performing Database Action."},

    {"Maestro.Player.Event.DatabaseAction.End",
"Database Action completed."},

    {"Maestro.Player.Event.DatabaseAction.Fail",
"Database Action failed."},

    {"Maestro.Player.Event.DatabaseAction.Stop",
"Database Action stopped."},

    {"Maestro.Player.Event.DatabaseAction.Abort",
"Database Action aborted."},

    {"Maestro.Player.Event.DatabaseAction.StatsText",
"Database Action statistics."},

    {"Maestro.Player.Event.DatabaseAction.StatsDetailsSeq",
"Database Action performed at time: {0}.\n"
+ "Total time: {11} ms\n"
+ "Execution time: {2} ms.\n"
+ "\n"
+ "Approximate bytes of SQL statement sent: {4}\n"
+ "Approximate bytes of response received: {5}\n"},

    {"Maestro.Player.Event.DatabaseAction.StatsDetailsTimed",
"Database Action performed at time: {0}.\n"
+ "Delta from scheduled time: {1} ms.\n"
+ "Total time: {11} ms\n"
+ "Execution time: {2} ms.\n"
+ "\n"
+ "Approximate bytes of SQL statement sent: {4}\n"
+ "Approximate bytes of response received: {5}\n"},

    {"Maestro.Player.Event.DatabaseAction.ResponseParse",
"Unable to parse response to Database Action."},

    {"Maestro.Player.Event.DatabaseAction.RepeatPrepare",
"Resetting of Database Action for next repeat failed."},


    {"Maestro.Player.Event.Script.None",
"Script ignored - No script to execute."},

    {"Maestro.Player.Event.Script.Empty",
"Script ignored - linked Script \"{0}\" contains no script to execute."},

    {"Maestro.Player.Event.Script.Empty.Embedded",
"Script ignored - contains no script text to execute."},

    {"Maestro.Player.Event.Script.ZeroPlayCount",
"Script not executed - repeat count is zero."},

    {"Maestro.Player.Event.Script.Start",
"Script starting (linked Script \"{0}\")."},

    {"Maestro.Player.Event.Script.Start.Embedded",
"Script starting."},

    {"Maestro.Player.Event.Script.End",
"Script completed."},

    {"Maestro.Player.Event.Script.Stop",
"Script not played because Composition is stopping."},

    {"Maestro.Player.Event.Script.Aborted",
"Script not played because Composition is aborting."},

    {"Maestro.Player.Event.Script.Fail",
"Script failed."},

    {"Maestro.Player.Event.Script.StatsText",
"Script statistics."},

    {"Maestro.Player.Event.Script.StatsDetails.Seq",
"Execution started at time: {0}\n"
+ "Execution duration: {2} ms."},

    {"Maestro.Player.Event.Script.StatsDetails.Timed",
"Execution started at time: {0}\n"
+ "Delta from scheduled execution time: {1} ms.\n"
+ "Execution duration: {2} ms."},

    {"Maestro.Player.Event.Script.RuntimePrepError",
"Error while preparing to play linked Script \"{0}\"."},

    {"Maestro.Player.Event.Script.RuntimePrepError.Embedded",
"Error while preparing to play Script."},

    {"Maestro.Player.Event.Script.RuntimeError.1",
"Runtime error at line {0}, column {1} of linked Script \"{2}\":  {3}"},

    {"Maestro.Player.Event.Script.RuntimeError.1.Embedded",
"Runtime error at Script line {0}, column {1}:  {3}"},

    {"Maestro.Player.Event.Script.RuntimeError.2",
"Runtime error at Script line {0}, column {1}:  {2}"},

    {"Maestro.Player.Event.Script.RuntimeError.Abort",
"{0}"},

    {"Maestro.Player.Event.Script.RuntimeException",
"Error while playing linked Script \"{0}\"."},

    {"Maestro.Player.Event.Script.RuntimeException.Embedded",
"Error while playing Script."},

    {"Maestro.Player.Event.Script.Message",
"{0}"},

    {"Maestro.Player.Event.Script.Abort",
"{0}"},

    {"Maestro.Player.Event.Script.Abort.DefaultMsg",
"Play aborted by Script."},

    {"Maestro.Player.Event.Script.Track.Stop",
"Individual Track instance stop requested by Script."},

    {"Maestro.Player.Event.Script.Track.StopServer",
"Track stop all on current server requested by Script."},

    {"Maestro.Player.Event.Script.Track.DrainServer",
"Track drain all on current server requested by Script."},

    {"Maestro.Player.Event.HaltError",
"Error while halting Composition."},

    {"Maestro.Player.Event.HaltRelayError",
"Error while halting remote portion of Composition at {0}."},

    {"Maestro.Player.Event.ResumeError",
"Error while resuming Composition in order to terminate."},

    {"Maestro.Player.Event.RmtCompNotifyError",
"Error during notification of remote completion to {0}."},

    {"Maestro.Player.Event.PauseError",
"Error while pausing Composition."},

    {"Maestro.Player.Event.PauseRelayError",
"Error while pausing remote portion of Composition at {0}."},

    {"Maestro.Player.Event.ResumeError",
"Error while resuming Composition."},

    {"Maestro.Player.Event.RampPauseError",
"Error while pausing ramp."},

    {"Maestro.Player.Event.RampResumeError",
"Error while resuming ramp."},

    {"Maestro.Player.Event.PropertyValues.Start",
"Custom Property values at start."},

    {"Maestro.Player.Event.PropertyValues.Completion",
"Custom Property values at completion."},

    {"Maestro.Player.Event.PropertyValues.Failure",
"Unable to display Custom Property values."},

    {"Maestro.Player.Event.PropertyGeneration.Fail",
"Generation of Custom Property value failed."},

    {"Maestro.Player.Event.PropertySet",
"Property \"{0}\" set to new value."},

    {"Maestro.Player.Event.PropertySet.By",
"Property \"{0}\" set to new value by {1}."},

    {"Maestro.Player.Event.PropertySet.Setter",
"Property \"{0}\" of {1} set to new value."},

    {"Maestro.Player.Event.PropertySet.Null",
"Property \"{0}\" set to null."},

    {"Maestro.Player.Event.PropertySet.Null.By",
"Property \"{0}\" set to null by {1}."},

    {"Maestro.Player.Event.PropertySet.Null.Setter",
"Property \"{0}\" of {1} set to null."},

    {"Maestro.Player.Event.PropertySet.ArrayOrStructElement",
"Property \"{0}\" {1} set to new value."},

    {"Maestro.Player.Event.PropertySet.ArrayOrStructElement.By",
"Property \"{0}\" {1} set to new value by {2}."},

    {"Maestro.Player.Event.PropertySet.ArrayOrStructElement.Setter",
"Property \"{0}\" {1} of {2} set to new value."},

    {"Maestro.Player.Event.PropertySet.ArrayOrStructElement.Null",
"Property \"{0}\" {1} set to null."},

    {"Maestro.Player.Event.PropertySet.ArrayOrStructElement.Null.By",
"Property \"{0}\" {1} set to null by {2}."},

    {"Maestro.Player.Event.PropertySet.ArrayOrStructElement.Null.Setter",
"Property \"{0}\" {1} of {2} set to null."},

    {"Maestro.Player.Event.PropertySurrogateSet",
"{0} User Property \"{1}\" would have been set to a new value if playing within a Composition."},

    {"Maestro.Player.Event.PropertySurrogateSetNull",
"{0} User Property \"{1}\" would have been set to null if playing within a Composition."},

    {"Maestro.Player.Event.PropertySurrogateSet.ArrayElement",
"{0} User Property \"{1}\" {2} would have been set to a new value if playing within a Composition."},

    {"Maestro.Player.Event.PropertySurrogateSetNull.ArrayElement",
"{0} User Property \"{1}\" {2} would have been set to null if playing within a Composition."},

    {"Maestro.Player.Event.PropertySurrogateSetSystem",
"{0} System Property \"{1}\" would have been set to a new value if playing within a Composition."},

    {"Maestro.Player.Event.PropertySurrogateSetSystemNull",
"{0} System Property \"{1}\" would have been set to null if playing within a Composition."},

    {"Maestro.Player.Event.PropertySet.Fail",
"Unable to set value of {0}."},

    {"Maestro.Player.Event.PropertySet.Details2Fail",
"Unexpected error while constructing event text for property set event."},

    {"Maestro.Player.Event.PropertyAutoCreate",
"Property \"{0}\" created automatically."},

    {"Maestro.Player.Event.SystemPropertyValues.Start",
"System Property values at start."},

    {"Maestro.Player.Event.SystemPropertyValues.Completion",
"System Property values at completion."},

    {"Maestro.Player.Event.SystemPropertyValues.Failure",
"Unable to display System Property values."},

    {"Maestro.Player.Event.GlobalPropertySet",
"Global Property \"{0}/{1}{2}\" set to new value."},

    {"Maestro.Player.Event.GlobalPropertySetNull",
"Property \"{0}/{1}{2}\" set to null."},

    {"Maestro.Player.Event.PropInsertLoadXML",
"Unable to process message as an XML document."},

    {"Maestro.Player.Event.PropInsertXPath",
"Unable to insert property value into message.  {0}  XPath: \"{1}\"."},

    {"Maestro.Player.Event.PropInsertMultiMatch",
"Unable to insert property value into message.  XPath expression \"{0}\" matches more than one location in the message.  {1}"},

    {"Maestro.Player.Event.PropInsertFail",
"Unable to insert property value into message.  {0}"},

    {"Maestro.Player.Event.PropInsertSerialize",
"Unable to reconstruct message from XML after property value insertion."},

    {"Maestro.Player.Event.PropInsertLoadPropXML",
"Unable to insert Property value into message as XML - Property value is not proper XML.  ({0})"},

    {"Maestro.Player.Event.PropInsertNoMatch",
"Unable to insert value of Property into the Message to be sent - XPath expression \"{0}\" did not match any portion of the Message.  {1}"},

    {"Maestro.Player.Event.PropInsertBody",
"Entire Message body replaced with Property value.  {0}"},

    {"Maestro.Player.Event.PropInsertMessage",
"Property value placed into Message.  {0}"},

    {"Maestro.Player.Event.PropInsertSetHeaders",
"Message HTTP Headers set from property value.  {0}"},

    {"Maestro.Player.Event.PropInsertMergeHeaders",
"Property value merged into Message HTTP Headers.  {0}"},

    {"Maestro.Player.Event.PropInsertSetSingleHeader",
"Property value merged into Message HTTP Header \"{0}\".  {1}"},

    {"Maestro.Player.Event.ISSE.Exception",
"Error while evaluating/substituting expressions in Message."},

    {"Maestro.Player.Event.CheckpointPass",
"Checkpoint passed."},

    {"Maestro.Player.Event.CheckpointDisregarded",
"Checkpoint disregarded because Play Count is zero."},

    {"Maestro.Player.Event.CheckpointDelay",
"Checkpoint may have introduced a delay of up to {0} ms."},

    {"Maestro.Player.Event.Nop.ZeroPlayCount",
"Nop - repeat count is zero."},

    {"Maestro.Player.Event.Nop.End",
"Nop completed."},

    {"Maestro.Player.Event.Nop.Stop",
"Nop - Composition is stopping."},

    {"Maestro.Player.Event.Nop.Aborted",
"Nop - Composition is aborting."},

    {"Maestro.Player.Event.Nop.Fail",
"Nop failed."},

    {"Maestro.Player.Event.Nop.StatsText",
"Nop statistics."},

    {"Maestro.Player.Event.Nop.StatsDetails",
"Execution started at time: {0}\n"
+ "Delta from scheduled execution time: {1} ms.\n"},

    {"Maestro.Player.Event.Nop.StatsDetails.Seq",
"Execution started at time: {0}\n"},

    {"Maestro.Player.Event.Control.ZeroPlayCount",
"Control not executed - repeat count is zero."},

    {"Maestro.Player.Event.Control.End",
"Control completed."},

    {"Maestro.Player.Event.Control.Stop",
"Control - Composition is stopping."},

    {"Maestro.Player.Event.Control.Aborted",
"Control - Composition is aborting."},

    {"Maestro.Player.Event.Control.Fail",
"Control failed."},

    {"Maestro.Player.Event.Control.Req.Pause",
"Composition pause requested."},

    {"Maestro.Player.Event.Control.Req.Stop",
"Composition stop requested."},

    {"Maestro.Player.Event.Control.Req.Abort",
"Composition abort requested."},

    {"Maestro.Player.Event.Control.Req.RampPause",
"Ramp pause requested."},

    {"Maestro.Player.Event.Control.Req.RampResume",
"Ramp resume requested."},

    {"Maestro.Player.Event.Control.Req.End",
"End requested for {0}."},

    {"Maestro.Player.Event.Control.Req.EndRepeat",
"End of repeating requested for {0}."},

    {"Maestro.Player.Event.Control.StatsText",
"Control statistics."},

    {"Maestro.Player.Event.Control.StatsDetails",
"Execution started at time: {0}\n"
+ "Delta from scheduled execution time: {1} ms.\n"
+ "Execution duration: {2} ms."},

    {"Maestro.Player.Event.Control.StatsDetails.Seq",
"Execution started at time: {0}\n"
+ "Execution duration: {2} ms."},

    {"Maestro.Player.Event.AttrIncr.CompLoad",
"Unable to reload Composition in order update attribute: {0}."},

    {"Maestro.Player.Event.AttrIncr.AttrLoad",
"Error while retrieving/updating Composition attribute: {0}."},

    {"Maestro.Player.Event.AttrIncr.CompUpdate",
"Unable to update Composition with new value for attribute: {0}."},

    {"Maestro.Player.Event.CompositionStatsText",
"Overall Composition statistics."},

    {"Maestro.Player.Event.CompositionStatsDetails",
"Effective start offset: {10}\n"
+ "Effective duration: {11} ms\n"
+ "Maximum number of simultaneous threads used: {9}\n"
+ "\n"
+ "{60}Number of Target-actions: {42}\n"
+ "Minimum action time: {43} ms\n"
+ "Maximum action time: {44} ms\n"
+ "Average action time: {45} ms\n"
+ "Total action time: {46} ms\n"
+ "\n"
+ "Number of responses: {0}\n"
+ "Minimum response time: {1} ms\n"
+ "Maximum response time: {2} ms\n"
+ "Average response time: {24} ms\n"
+ "Total response time: {3} ms\n"
+ "\n"
+ "Minimum time to establish connection: {38} ms\n"
+ "Maximum time to establish connection: {39} ms\n"
+ "Average time to establish connection: {40} ms\n"
+ "Total time to establish connections: {41} ms\n"
+ "\n"
+ "Minimum connection pool wait time: {56} ms\n"
+ "Maximum connection pool wait time: {57} ms\n"
+ "Average connection pool wait time: {58} ms\n"
+ "Total connection pool wait time: {59} ms\n"
+ "\n"
+ "Minimum send time: {30} ms\n"
+ "Maximum send time: {31} ms\n"
+ "Average send time: {32} ms\n"
+ "Total send time: {33} ms\n"
+ "\n"
+ "Minimum receive time: {34} ms\n"
+ "Maximum receive time: {35} ms\n"
+ "Average receive time: {36} ms\n"
+ "Total receive time: {37} ms\n"
+ "\n"
+ "Minimum time to first byte: {47} ms\n"
+ "Maximum time to first byte: {48} ms\n"
+ "Average time to first byte: {49} ms\n"
+ "\n"
+ "Minimum time to last byte: {50} ms\n"
+ "Maximum time to last byte: {51} ms\n"
+ "Average time to last byte: {52} ms\n"
+ "\n"
+ "Minimum DNS lookup time: {53} ms\n"
+ "Maximum DNS lookup time: {54} ms\n"
+ "Average DNS lookup time: {55} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {14}\n"
+ "Maximum retries due to unavailable local ports: {15}\n"
+ "Average retries due to unavailable local ports: {25}\n"
+ "Total retries due to unavailable local ports: {16}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {17} ms\n"
+ "Maximum retry time due to unavailable local ports: {18} ms\n"
+ "Average retry time due to unavailable local ports: {26} ms\n"
+ "Total retry time due to unavailable local ports: {19} ms\n"
+ "\n"
+ "Total bytes sent: {12}\n"
+ "Total bytes received: {13}\n"
+ "\n"
+ "Effective throughput: {27} sends/second, {28} bytes/second, {29} bits/second"},

    {"Maestro.Player.Event.CompositionStatsDetails.NoThreadCount",
"Effective start offset: {10}\n"
+ "Effective duration: {11} ms\n"
+ "\n"
+ "{60}Number of Target-actions: {42}\n"
+ "Minimum action time: {43} ms\n"
+ "Maximum action time: {44} ms\n"
+ "Average action time: {45} ms\n"
+ "Total action time: {46} ms\n"
+ "\n"
+ "Number of responses: {0}\n"
+ "Minimum response time: {1} ms\n"
+ "Maximum response time: {2} ms\n"
+ "Average response time: {23} ms\n"
+ "Total response time: {3} ms\n"
+ "\n"
+ "Minimum time to establish connection: {38} ms\n"
+ "Maximum time to establish connection: {39} ms\n"
+ "Average time to establish connection: {40} ms\n"
+ "Total time to establish connections: {41} ms\n"
+ "\n"
+ "Minimum connection pool wait time: {56} ms\n"
+ "Maximum connection pool wait time: {57} ms\n"
+ "Average connection pool wait time: {58} ms\n"
+ "Total connection pool wait time: {59} ms\n"
+ "\n"
+ "Minimum send time: {30} ms\n"
+ "Maximum send time: {31} ms\n"
+ "Average send time: {32} ms\n"
+ "Total send time: {33} ms\n"
+ "\n"
+ "Minimum receive time: {34} ms\n"
+ "Maximum receive time: {35} ms\n"
+ "Average receive time: {36} ms\n"
+ "Total receive time: {37} ms\n"
+ "\n"
+ "Minimum time to first byte: {47} ms\n"
+ "Maximum time to first byte: {48} ms\n"
+ "Average time to first byte: {49} ms\n"
+ "\n"
+ "Minimum time to last byte: {50} ms\n"
+ "Maximum time to last byte: {51} ms\n"
+ "Average time to last byte: {52} ms\n"
+ "\n"
+ "Minimum DNS lookup time: {53} ms\n"
+ "Maximum DNS lookup time: {54} ms\n"
+ "Average DNS lookup time: {55} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {14}\n"
+ "Maximum retries due to unavailable local ports: {15}\n"
+ "Average retries due to unavailable local ports: {24}\n"
+ "Total retries due to unavailable local ports: {16}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {17} ms\n"
+ "Maximum retry time due to unavailable local ports: {18} ms\n"
+ "Average retry time due to unavailable local ports: {26} ms\n"
+ "Total retry time due to unavailable local ports: {19} ms\n"
+ "\n"
+ "Total bytes sent: {12}\n"
+ "Total bytes received: {13}\n"
+ "\n"
+ "Effective throughput: {27} sends/second, {28} bytes/second, {29} bits/second"},

    {"Maestro.Player.Event.CompositionExStatsMessageText",
"Histogram of Message activity over time."},

    {"Maestro.Player.Event.CompositionExStatsMessageDetails",
"+++ Messages initiated during the second.\n"
+ "--- Messages completed during the second.\n"
+ "*** Messages in progress at the end of the second.\n"
+ "\n"
+ "{0}"},

    {"Maestro.Player.Event.CompositionExStatsTrackText",
"Histogram of Track activity over time."},

    {"Maestro.Player.Event.CompositionExStatsTrackDetails",
"+++ Tracks started during the second.\n"
+ "--- Tracks completed during the second.\n"
+ "*** Tracks in progress at the end of the second.\n"
+ "\n"
+ "{0}"},

    {"Maestro.Player.Event.CompositionExStatsGCText",
"Histogram of estimated Java Garbage Collection activity over time."},

    {"Maestro.Player.Event.CompositionExStatsGCDetails",
"--- Number of possible Garbage Collections detected.\n"
+ "=== Estimated total number of bytes freed by Garbage Collections.\n"
+ "\n"
+ "{0}"},

    {"Maestro.Player.Event.CompRemoteStatsText",
"Statistics for portion of Composition played on {0}."},

    {"Maestro.Player.Event.CompRemoteExStatsMessageText",
"Histogram of Message activity over time for portion of Composition played on {0}."},

    {"Maestro.Player.Event.CompRemoteExStatsTrackText",
"Histogram of Track activity over time for portion of Composition played on {0}."},

    {"Maestro.Player.Event.CompRemoteExStatsGCText",
"Histogram of estimated Java Garbage Collection activity over time for portion of Composition played on {0}."},

    {"Maestro.Player.Event.BandStatsText",
"Overall Band statistics."},

    {"Maestro.Player.Event.BandStatsDetails",
"Start time: {0}\n"
+ "Total time: {5} ms\n"
+ "\n"
+ "Number of Target-actions: {32}\n"
+ "Minimum action time: {33} ms\n"
+ "Maximum action time: {34} ms\n"
+ "Average action time: {35} ms\n"
+ "Total action time: {36} ms\n"
+ "\n"
+ "Number of responses: {1}\n"
+ "Minimum response time: {2} ms\n"
+ "Maximum response time: {3} ms\n"
+ "Average response time: {14} ms\n"
+ "Total response time: {4} ms\n"
+ "\n"
+ "Minimum time to establish connection: {28} ms\n"
+ "Maximum time to establish connection: {29} ms\n"
+ "Average time to establish connection: {30} ms\n"
+ "Total time to establish connections: {31} ms\n"
+ "\n"
+ "Minimum connection pool wait time: {46} ms\n"
+ "Maximum connection pool wait time: {47} ms\n"
+ "Average connection pool wait time: {48} ms\n"
+ "Total connection pool wait time: {49} ms\n"
+ "\n"
+ "Minimum send time: {20} ms\n"
+ "Maximum send time: {21} ms\n"
+ "Average send time: {22} ms\n"
+ "Total send time: {23} ms\n"
+ "\n"
+ "Minimum receive time: {24} ms\n"
+ "Maximum receive time: {25} ms\n"
+ "Average receive time: {26} ms\n"
+ "Total receive time: {27} ms\n"
+ "\n"
+ "Minimum time to first byte: {37} ms\n"
+ "Maximum time to first byte: {38} ms\n"
+ "Average time to first byte: {39} ms\n"
+ "\n"
+ "Minimum time to last byte: {40} ms\n"
+ "Maximum time to last byte: {41} ms\n"
+ "Average time to last byte: {42} ms\n"
+ "\n"
+ "Minimum DNS lookup time: {43} ms\n"
+ "Maximum DNS lookup time: {44} ms\n"
+ "Average DNS lookup time: {45} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {8}\n"
+ "Maximum retries due to unavailable local ports: {9}\n"
+ "Average retries due to unavailable local ports: {15}\n"
+ "Total retries due to unavailable local ports: {10}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {11} ms\n"
+ "Maximum retry time due to unavailable local ports: {12} ms\n"
+ "Average retry time due to unavailable local ports: {16} ms\n"
+ "Total retry time due to unavailable local ports: {13} ms\n"
+ "\n"
+ "Total bytes sent: {6}\n"
+ "Total bytes received: {7}\n"
+ "\n"
+ "Effective throughput: {17} sends/second, {18} bytes/second, {19} bits/second"},

    {"Maestro.Player.Event.BandSubsetStatsText",
"Statistics for portion of Band played on {0}."},

    {"Maestro.Player.Event.TrackStatsText",
"Overall Track statistics."},

    {"Maestro.Player.Event.TrackStatsDetails",
"Start time: {0}\n"
+ "Total time: {5} ms\n"
+ "\n"
+ "Number of Target-actions: {32}\n"
+ "Minimum action time: {33} ms\n"
+ "Maximum action time: {34} ms\n"
+ "Average action time: {35} ms\n"
+ "Total action time: {36} ms\n"
+ "\n"
+ "Number of responses: {1}\n"
+ "Minimum response time: {2} ms\n"
+ "Maximum response time: {3} ms\n"
+ "Average response time: {14} ms\n"
+ "Total response time: {4} ms\n"
+ "\n"
+ "Minimum time to establish connection: {28} ms\n"
+ "Maximum time to establish connection: {29} ms\n"
+ "Average time to establish connection: {30} ms\n"
+ "Total time to establish connections: {31} ms\n"
+ "\n"
+ "Minimum connection pool wait time: {46} ms\n"
+ "Maximum connection pool wait time: {47} ms\n"
+ "Average connection pool wait time: {48} ms\n"
+ "Total connection pool wait time: {49} ms\n"
+ "\n"
+ "Minimum send time: {20} ms\n"
+ "Maximum send time: {21} ms\n"
+ "Average send time: {22} ms\n"
+ "Total send time: {23} ms\n"
+ "\n"
+ "Minimum receive time: {24} ms\n"
+ "Maximum receive time: {25} ms\n"
+ "Average receive time: {26} ms\n"
+ "Total receive time: {27} ms\n"
+ "\n"
+ "Minimum time to first byte: {37} ms\n"
+ "Maximum time to first byte: {38} ms\n"
+ "Average time to first byte: {39} ms\n"
+ "\n"
+ "Minimum time to last byte: {40} ms\n"
+ "Maximum time to last byte: {41} ms\n"
+ "Average time to last byte: {42} ms\n"
+ "\n"
+ "Minimum DNS lookup time: {43} ms\n"
+ "Maximum DNS lookup time: {44} ms\n"
+ "Average DNS lookup time: {45} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {8}\n"
+ "Maximum retries due to unavailable local ports: {9}\n"
+ "Average retries due to unavailable local ports: {15}\n"
+ "Total retries due to unavailable local ports: {10}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {11} ms\n"
+ "Maximum retry time due to unavailable local ports: {12} ms\n"
+ "Average retry time due to unavailable local ports: {16} ms\n"
+ "Total retry time due to unavailable local ports: {13} ms\n"
+ "\n"
+ "Total bytes sent: {6}\n"
+ "Total bytes received: {7}\n"
+ "\n"
+ "Effective throughput: {17} sends/second, {18} bytes/second, {19} bits/second"},

    {"Maestro.Player.Event.ClipStatsText",
"Overall Clip statistics."},

    {"Maestro.Player.Event.ClipStatsDetailsSeq",
"Start time: {0}\n"
+ "Total time: {5} ms\n"
+ "\n"
+ "{56}Number of Target-actions: {38}\n"
+ "Minimum action time: {39} ms\n"
+ "Maximum action time: {40} ms\n"
+ "Average action time: {41} ms\n"
+ "Total action time: {42} ms\n"
+ "\n"
+ "Number of responses: {1}\n"
+ "Minimum response time: {2} ms\n"
+ "Maximum response time: {3} ms\n"
+ "Average response time: {20} ms\n"
+ "Total response time: {4} ms\n"
+ "\n"
+ "Minimum time to establish connection: {34} ms\n"
+ "Maximum time to establish connection: {35} ms\n"
+ "Average time to establish connection: {36} ms\n"
+ "Total time to establish connections: {37} ms\n"
+ "\n"
+ "Minimum connection pool wait time: {52} ms\n"
+ "Maximum connection pool wait time: {53} ms\n"
+ "Average connection pool wait time: {54} ms\n"
+ "Total connection pool wait time: {55} ms\n"
+ "\n"
+ "Minimum send time: {26} ms\n"
+ "Maximum send time: {27} ms\n"
+ "Average send time: {28} ms\n"
+ "Total send time: {29} ms\n"
+ "\n"
+ "Minimum receive time: {30} ms\n"
+ "Maximum receive time: {31} ms\n"
+ "Average receive time: {32} ms\n"
+ "Total receive time: {33} ms\n"
+ "\n"
+ "Minimum time to first byte: {43} ms\n"
+ "Maximum time to first byte: {44} ms\n"
+ "Average time to first byte: {45} ms\n"
+ "\n"
+ "Minimum time to last byte: {46} ms\n"
+ "Maximum time to last byte: {47} ms\n"
+ "Average time to last byte: {48} ms\n"
+ "\n"
+ "Minimum DNS lookup time: {49} ms\n"
+ "Maximum DNS lookup time: {50} ms\n"
+ "Average DNS lookup time: {51} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {10}\n"
+ "Maximum retries due to unavailable local ports: {11}\n"
+ "Average retries due to unavailable local ports: {21}\n"
+ "Total retries due to unavailable local ports: {12}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {13} ms\n"
+ "Maximum retry time due to unavailable local ports: {14} ms\n"
+ "Average retry time due to unavailable local ports: {22} ms\n"
+ "Total retry time due to unavailable local ports: {15} ms\n"
+ "\n"
+ "Total bytes sent: {8}\n"
+ "Total bytes received: {9}\n"
+ "\n"
+ "Effective throughput: {23} sends/second, {24} bytes/second, {25} bits/second"},

    {"Maestro.Player.Event.ClipStatsDetailsSeqInTimed",
"Start time: {0}\n"
+ "Delta from scheduled start time: {6} ms\n"
+ "Total time: {5} ms\n"
+ "\n"
+ "{56}Number of responses: {1}\n"
+ "Minimum response time: {2} ms\n"
+ "Maximum response time: {3} ms\n"
+ "Average response time: {20} ms\n"
+ "Total response time: {4} ms\n"
+ "\n"
+ "Minimum time to establish connection: {34} ms\n"
+ "Maximum time to establish connection: {35} ms\n"
+ "Average time to establish connection: {36} ms\n"
+ "Total time to establish connections: {37} ms\n"
+ "\n"
+ "Minimum connection pool wait time: {52} ms\n"
+ "Maximum connection pool wait time: {53} ms\n"
+ "Average connection pool wait time: {54} ms\n"
+ "Total connection pool wait time: {55} ms\n"
+ "\n"
+ "Minimum send time: {26} ms\n"
+ "Maximum send time: {27} ms\n"
+ "Average send time: {28} ms\n"
+ "Total send time: {29} ms\n"
+ "\n"
+ "Minimum receive time: {30} ms\n"
+ "Maximum receive time: {31} ms\n"
+ "Average receive time: {32} ms\n"
+ "Total receive time: {33} ms\n"
+ "\n"
+ "Minimum time to first byte: {43} ms\n"
+ "Maximum time to first byte: {44} ms\n"
+ "Average time to first byte: {45} ms\n"
+ "\n"
+ "Minimum time to last byte: {46} ms\n"
+ "Maximum time to last byte: {47} ms\n"
+ "Average time to last byte: {48} ms\n"
+ "\n"
+ "Minimum DNS lookup time: {49} ms\n"
+ "Maximum DNS lookup time: {50} ms\n"
+ "Average DNS lookup time: {51} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {10}\n"
+ "Maximum retries due to unavailable local ports: {11}\n"
+ "Average retries due to unavailable local ports: {21}\n"
+ "Total retries due to unavailable local ports: {12}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {13} ms\n"
+ "Maximum retry time due to unavailable local ports: {14} ms\n"
+ "Average retry time due to unavailable local ports: {22} ms\n"
+ "Total retry time due to unavailable local ports: {15} ms\n"
+ "\n"
+ "Total bytes sent: {8}\n"
+ "Total bytes received: {9}\n"
+ "\n"
+ "Effective throughput: {23} sends/second, {24} bytes/second, {25} bits/second"},

    {"Maestro.Player.Event.ClipStatsDetailsTimed",
"Start time: {0}\n"
+ "Delta from scheduled start time: {6} ms\n"
+ "Total time: {5} ms\n"
+ "Delta from scheduled duration: {7} ms\n"
+ "\n"
+ "{56}Number of responses: {1}\n"
+ "Minimum response time: {2} ms\n"
+ "Maximum response time: {3} ms\n"
+ "Average response time: {20} ms\n"
+ "Total response time: {4} ms\n"
+ "\n"
+ "Minimum time to establish connection: {34} ms\n"
+ "Maximum time to establish connection: {35} ms\n"
+ "Average time to establish connection: {36} ms\n"
+ "Total time to establish connections: {37} ms\n"
+ "\n"
+ "Minimum connection pool wait time: {52} ms\n"
+ "Maximum connection pool wait time: {53} ms\n"
+ "Average connection pool wait time: {54} ms\n"
+ "Total connection pool wait time: {55} ms\n"
+ "\n"
+ "Minimum send time: {26} ms\n"
+ "Maximum send time: {27} ms\n"
+ "Average send time: {28} ms\n"
+ "Total send time: {29} ms\n"
+ "\n"
+ "Minimum receive time: {30} ms\n"
+ "Maximum receive time: {31} ms\n"
+ "Average receive time: {32} ms\n"
+ "Total receive time: {33} ms\n"
+ "\n"
+ "Minimum time to first byte: {43} ms\n"
+ "Maximum time to first byte: {44} ms\n"
+ "Average time to first byte: {45} ms\n"
+ "\n"
+ "Minimum time to last byte: {46} ms\n"
+ "Maximum time to last byte: {47} ms\n"
+ "Average time to last byte: {48} ms\n"
+ "\n"
+ "Minimum DNS lookup time: {49} ms\n"
+ "Maximum DNS lookup time: {50} ms\n"
+ "Average DNS lookup time: {51} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {10}\n"
+ "Maximum retries due to unavailable local ports: {11}\n"
+ "Average retries due to unavailable local ports: {21}\n"
+ "Total retries due to unavailable local ports: {12}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {13} ms\n"
+ "Maximum retry time due to unavailable local ports: {14} ms\n"
+ "Average retry time due to unavailable local ports: {22} ms\n"
+ "Total retry time due to unavailable local ports: {15} ms\n"
+ "\n"
+ "Total bytes sent: {8}\n"
+ "Total bytes received: {9}\n"
+ "\n"
+ "Effective throughput: {23} sends/second, {24} bytes/second, {25} bits/second"},

    {"Maestro.Player.Event.CellContainer.StatsText",
"{0} statistics."},

    {"Maestro.Player.Event.CellContainer.StatsDetailsSeq",
"Start time: {0}\n"
+ "Total time: {2} ms\n"
+ "\n"
+ "{61}Number of Target-actions: {43}\n"
+ "Minimum action time: {44} ms\n"
+ "Maximum action time: {45} ms\n"
+ "Average action time: {46} ms\n"
+ "Total action time: {47} ms\n"
+ "\n"
+ "Number of responses: {8}\n"
+ "Minimum response time: {9} ms\n"
+ "Maximum response time: {10} ms\n"
+ "Average response time: {25} ms\n"
+ "Total response time: {11} ms\n"
+ "\n"
+ "Minimum time to establish connection: {39} ms\n"
+ "Maximum time to establish connection: {40} ms\n"
+ "Average time to establish connection: {41} ms\n"
+ "Total time to establish connections: {42} ms\n"
+ "\n"
+ "Minimum connection pool wait time: {57} ms\n"
+ "Maximum connection pool wait time: {58} ms\n"
+ "Average connection pool wait time: {59} ms\n"
+ "Total connection pool wait time: {60} ms\n"
+ "\n"
+ "Minimum send time: {31} ms\n"
+ "Maximum send time: {32} ms\n"
+ "Average send time: {33} ms\n"
+ "Total send time: {34} ms\n"
+ "\n"
+ "Minimum receive time: {35} ms\n"
+ "Maximum receive time: {36} ms\n"
+ "Average receive time: {37} ms\n"
+ "Total receive time: {38} ms\n"
+ "\n"
+ "Minimum time to first byte: {48} ms\n"
+ "Maximum time to first byte: {49} ms\n"
+ "Average time to first byte: {50} ms\n"
+ "\n"
+ "Minimum time to last byte: {51} ms\n"
+ "Maximum time to last byte: {52} ms\n"
+ "Average time to last byte: {53} ms\n"
+ "\n"
+ "Minimum DNS lookup time: {54} ms\n"
+ "Maximum DNS lookup time: {55} ms\n"
+ "Average DNS lookup time: {56} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {14}\n"
+ "Maximum retries due to unavailable local ports: {15}\n"
+ "Average retries due to unavailable local ports: {26}\n"
+ "Total retries due to unavailable local ports: {16}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {17} ms\n"
+ "Maximum retry time due to unavailable local ports: {18} ms\n"
+ "Average retry time due to unavailable local ports: {27} ms\n"
+ "Total retry time due to unavailable local ports: {19} ms\n"
+ "\n"
+ "Total bytes sent: {12}\n"
+ "Total bytes received: {13}\n"
+ "\n"
+ "Effective throughput: {28} sends/second, {29} bytes/second, {30} bits/second"},

    {"Maestro.Player.Event.CellContainer.StatsDetailsTimed",
"Start time: {0}\n"
+ "Delta from scheduled start time: {1} ms\n"
+ "Total time: {2} ms\n"
+ "\n"
+ "{61}Number of Target-actions: {43}\n"
+ "Minimum action time: {44} ms\n"
+ "Maximum action time: {45} ms\n"
+ "Average action time: {46} ms\n"
+ "Total action time: {47} ms\n"
+ "\n"
+ "Number of responses: {8}\n"
+ "Minimum response time: {9} ms\n"
+ "Maximum response time: {10} ms\n"
+ "Average response time: {25} ms\n"
+ "Total response time: {11} ms\n"
+ "\n"
+ "Minimum time to establish connection: {39} ms\n"
+ "Maximum time to establish connection: {40} ms\n"
+ "Average time to establish connection: {41} ms\n"
+ "Total time to establish connections: {42} ms\n"
+ "\n"
+ "Minimum connection pool wait time: {57} ms\n"
+ "Maximum connection pool wait time: {58} ms\n"
+ "Average connection pool wait time: {59} ms\n"
+ "Total connection pool wait time: {60} ms\n"
+ "\n"
+ "Minimum send time: {31} ms\n"
+ "Maximum send time: {32} ms\n"
+ "Average send time: {33} ms\n"
+ "Total send time: {34} ms\n"
+ "\n"
+ "Minimum receive time: {35} ms\n"
+ "Maximum receive time: {36} ms\n"
+ "Average receive time: {37} ms\n"
+ "Total receive time: {38} ms\n"
+ "\n"
+ "Minimum time to first byte: {48} ms\n"
+ "Maximum time to first byte: {49} ms\n"
+ "Average time to first byte: {50} ms\n"
+ "\n"
+ "Minimum time to last byte: {51} ms\n"
+ "Maximum time to last byte: {52} ms\n"
+ "Average time to last byte: {53} ms\n"
+ "\n"
+ "Minimum DNS lookup time: {54} ms\n"
+ "Maximum DNS lookup time: {55} ms\n"
+ "Average DNS lookup time: {56} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {14}\n"
+ "Maximum retries due to unavailable local ports: {15}\n"
+ "Average retries due to unavailable local ports: {26}\n"
+ "Total retries due to unavailable local ports: {16}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {17} ms\n"
+ "Maximum retry time due to unavailable local ports: {18} ms\n"
+ "Average retry time due to unavailable local ports: {27} ms\n"
+ "Total retry time due to unavailable local ports: {19} ms\n"
+ "\n"
+ "Total bytes sent: {12}\n"
+ "Total bytes received: {13}\n"
+ "\n"
+ "Effective throughput: {28} sends/second, {29} bytes/second, {30} bits/second"},

    {"Maestro.Player.Event.CellContainer.StatsDetailsSeq.Page",
"Start time: {0}\n"
+ "Total time: {2} ms\n"
+ "\n"
+ "{61}Number of responses: {8}\n"
+ "Minimum response time: {9} ms\n"
+ "Maximum response time: {10} ms\n"
+ "Average response time: {25} ms\n"
+ "Total response time: {11} ms\n"
+ "\n"
+ "Minimum time to establish connection: {39} ms\n"
+ "Maximum time to establish connection: {40} ms\n"
+ "Average time to establish connection: {41} ms\n"
+ "Total time to establish connections: {42} ms\n"
+ "\n"
+ "Minimum connection pool wait time: {57} ms\n"
+ "Maximum connection pool wait time: {58} ms\n"
+ "Average connection pool wait time: {59} ms\n"
+ "Total connection pool wait time: {60} ms\n"
+ "\n"
+ "Minimum send time: {31} ms\n"
+ "Maximum send time: {32} ms\n"
+ "Average send time: {33} ms\n"
+ "Total send time: {34} ms\n"
+ "\n"
+ "Minimum receive time: {35} ms\n"
+ "Maximum receive time: {36} ms\n"
+ "Average receive time: {37} ms\n"
+ "Total receive time: {38} ms\n"
+ "\n"
+ "Minimum time to first byte: {48} ms\n"
+ "Maximum time to first byte: {49} ms\n"
+ "Average time to first byte: {50} ms\n"
+ "\n"
+ "Minimum time to last byte: {51} ms\n"
+ "Maximum time to last byte: {52} ms\n"
+ "Average time to last byte: {53} ms\n"
+ "\n"
+ "Minimum DNS lookup time: {54} ms\n"
+ "Maximum DNS lookup time: {55} ms\n"
+ "Average DNS lookup time: {56} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {14}\n"
+ "Maximum retries due to unavailable local ports: {15}\n"
+ "Average retries due to unavailable local ports: {26}\n"
+ "Total retries due to unavailable local ports: {16}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {17} ms\n"
+ "Maximum retry time due to unavailable local ports: {18} ms\n"
+ "Average retry time due to unavailable local ports: {27} ms\n"
+ "Total retry time due to unavailable local ports: {19} ms\n"
+ "\n"
+ "Total bytes sent: {12}\n"
+ "Total bytes received: {13}\n"
+ "\n"
+ "Effective throughput: {28} sends/second, {29} bytes/second, {30} bits/second"},

    {"Maestro.Player.Event.CellContainer.StatsDetailsTimed.Page",
"Start time: {0}\n"
+ "Delta from scheduled start time: {1} ms\n"
+ "Total time: {2} ms\n"
+ "\n"
+ "{61}Number of Target-actions: {43}\n"
+ "Minimum action time: {44} ms\n"
+ "Maximum action time: {45} ms\n"
+ "Average action time: {46} ms\n"
+ "Total action time: {47} ms\n"
+ "\n"
+ "Number of responses: {8}\n"
+ "Minimum response time: {9} ms\n"
+ "Maximum response time: {10} ms\n"
+ "Average response time: {25} ms\n"
+ "Total response time: {11} ms\n"
+ "\n"
+ "Minimum time to establish connection: {39} ms\n"
+ "Maximum time to establish connection: {40} ms\n"
+ "Average time to establish connection: {41} ms\n"
+ "Total time to establish connections: {42} ms\n"
+ "\n"
+ "Minimum connection pool wait time: {57} ms\n"
+ "Maximum connection pool wait time: {58} ms\n"
+ "Average connection pool wait time: {59} ms\n"
+ "Total connection pool wait time: {60} ms\n"
+ "\n"
+ "Minimum send time: {31} ms\n"
+ "Maximum send time: {32} ms\n"
+ "Average send time: {33} ms\n"
+ "Total send time: {34} ms\n"
+ "\n"
+ "Minimum receive time: {35} ms\n"
+ "Maximum receive time: {36} ms\n"
+ "Average receive time: {37} ms\n"
+ "Total receive time: {38} ms\n"
+ "\n"
+ "Minimum time to first byte: {48} ms\n"
+ "Maximum time to first byte: {49} ms\n"
+ "Average time to first byte: {50} ms\n"
+ "\n"
+ "Minimum time to last byte: {51} ms\n"
+ "Maximum time to last byte: {52} ms\n"
+ "Average time to last byte: {53} ms\n"
+ "\n"
+ "Minimum DNS lookup time: {54} ms\n"
+ "Maximum DNS lookup time: {55} ms\n"
+ "Average DNS lookup time: {56} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {14}\n"
+ "Maximum retries due to unavailable local ports: {15}\n"
+ "Average retries due to unavailable local ports: {26}\n"
+ "Total retries due to unavailable local ports: {16}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {17} ms\n"
+ "Maximum retry time due to unavailable local ports: {18} ms\n"
+ "Average retry time due to unavailable local ports: {27} ms\n"
+ "Total retry time due to unavailable local ports: {19} ms\n"
+ "\n"
+ "Total bytes sent: {12}\n"
+ "Total bytes received: {13}\n"
+ "\n"
+ "Effective throughput: {28} sends/second, {29} bytes/second, {30} bits/second"},

    {"Maestro.Player.Event.SysProp.Set",
"System Property \"{0}\" set to new value."},

    {"Maestro.Player.Event.SysProp.Set.By",
"System Property \"{0}\" set to new value by {1}."},

    {"Maestro.Player.Event.SysProp.Set.Setter",
"{0} set to new value."},

    {"Maestro.Player.Event.SysProp.SetNull",
"System Property \"{0}\" set to null."},

    {"Maestro.Player.Event.SysProp.SetNull.By",
"System Property \"{0}\" set to null by {1}."},

    {"Maestro.Player.Event.SysProp.SetNull.Setter",
"{0} set to null."},


    {"Maestro.Player.Event.Acct.RepoConn",
"Unable to create Accounting Record (Unable to establish Repository connection)."},

    {"Maestro.Player.Event.Acct.RecordCreate",
"Unable to create Accounting Record."},

    {"Maestro.Player.Event.Acct.RecordWrite",
"Unable to write Accounting Record."},


    {"Maestro.Player.Event.Target.RepeatPrepare",
"Resetting of Target for next repeat failed."},

    {"Maestro.Player.Event.Target.ReqDiscardFail",
"Failure during final processing after execution of request."},


    {"Maestro.Player.Event.Delay.Start",
"Delay starting, scheduled duration: {0} ms."},

    {"Maestro.Player.Event.Delay.End",
"Delay completed, actual duration: {0} ms."},

    {"Maestro.Player.Event.Delay.Override.Replace",
"Delay overridden at the {0} level."},

    {"Maestro.Player.Event.Delay.Override.Factor",
"Delay factor of {1} applied from the {0} level."},

    {"Maestro.Player.Event.Delay.Override.Limit",
"Delay limit of {1} ms is in effect from the {0} level."},

    {"Maestro.Player.Event.Delay.ZeroRepeatCount",
"Delay ignored - repeat count is zero."},

    {"Maestro.Player.Event.Delay.Fail",
"Delay failed."},

    {"Maestro.Player.Event.Delay.NoDelay",
"Delay ignored - length of delay is zero."},

    {"Maestro.Player.Event.Delay.StatsText",
"Delay statistics."},

    {"Maestro.Player.Event.Delay.StatsDetails",
"Delay started at time: {0}\n"
+ "Scheduled duration: {4} ms.\n"
+ "Actual duration: {1} ms.\n"
+ "Delta from scheduled duration: {2} ms."},

    {"Maestro.Player.Event.Delay.Stop",
"Delay stopped."},

    {"Maestro.Player.Event.Delay.Abort",
"Delay aborted."},


    {"Maestro.Player.Event.BandCompletionNotification",
"Unable to notify main Maestro server of remote Band completion."},

    {"Maestro.Player.Event.BandSlotCompletionNotification",
"Unable to notify remote Maestro server of Band slot completion."},

    {"Maestro.Player.Event.ICRetry.Failure.Location", 
"Error while attempting to contact location \"{0}\" for operation \"{1}\". Will retry."},

    {"Maestro.Player.Event.ICRetry.Failure.Server", 
"Error while attempting to contact server \"{0}\" at location \"{1}\" for operation \"{2}\". Will retry."},

    {"Maestro.Player.Event.ICRetry.Success.Location", 
"Operation \"{2}\" succeeded after {0} retries to location \"{1}\"."},

    {"Maestro.Player.Event.ICRetry.Success.Server", 
"Operation \"{3}\" succeeded after {0} retries to server \"{1}\" at location \"{2}\"."},

    {"Maestro.Player.Event.InstanceCompletionNotification.RetryLast", 
"Error while attempting to notify main Maestro server of remote Instance completion."},

    {"Maestro.Player.Event.InstanceCompletionNotification.RetryFail",
"Unable to notify main Maestro server of remote Instance completion."},

    {"Maestro.Player.Event.InstanceCompletionNotification.Fail", 
"Unable to notify main Maestro server of remote Instance completion."},


    {"Maestro.Player.Event.RemoteBandCompletionNotification.RetryLast", 
"Error while attempting to notify main Maestro server of remote Band completion."},

    {"Maestro.Player.Event.RemoteBandCompletionNotification.RetryFail",
"Unable to notify main Maestro server of remote Band completion."},


    {"Maestro.Player.Event.RemoteSlotCompletionNotification.RetryLast", 
"Error while attempting to notify main Maestro server of remote Band Slot completion."},


    {"Maestro.Player.Event.RemotePortionTermination.RetryLast", 
"Error while attempting to terminate remote Instance on {0}."},

    {"Maestro.Player.Event.RemotePortionTermination.RetryFail",
"Unable to terminate remote Instance on {0}."},

    {"Maestro.Player.Event.RemotePortionPause.RetryLast", 
"Error while attempting to pause remote Instance on {0}."},

    {"Maestro.Player.Event.RemotePortionPause.RetryFail",
"Unable to pause remote Instance on {0}."},

    {"Maestro.Player.Event.RemotePortionPause.Fail",
"Error while pausing remote Instance on {0}."},

    {"Maestro.Player.Event.RemotePortionResume.RetryLast", 
"Error while attempting to resume remote Instance on {0}."},

    {"Maestro.Player.Event.RemotePortionResume.RetryFail",
"Unable to resume remote Instance on {0}."},

    {"Maestro.Player.Event.RemotePortionResume.Fail",
"Error while resuming remote Instance on {0}."},

    // Ramp-control-related

    {"Maestro.Player.Event.RemotePortionRampPause.RetryLast", 
"Error while attempting to pause ramp on remote Instance on {0}."},

    {"Maestro.Player.Event.RemotePortionRampPause.RetryFail",
"Unable to pause ramp on remote Instance on {0}."},

    {"Maestro.Player.Event.RemotePortionRampPause.Fail",
"Error while pausing ramp on remote Instance on {0}."},

    {"Maestro.Player.Event.RemotePortionRampResume.RetryLast", 
"Error while attempting to resume ramp on remote Instance on {0}."},

    {"Maestro.Player.Event.RemotePortionRampResume.RetryFail",
"Unable to resume ramp on remote Instance on {0}."},

    {"Maestro.Player.Event.RemotePortionRampResume.Fail",
"Error while resuming ramp on remote Instance on {0}."},


    {"Maestro.Player.Event.OverallSlotCompletionNotification.RetryLast",
"Error while attempting to notify remote Maestro server of overall Band Slot completion: {0}."},


    {"Maestro.Player.Event.OverallBandCompletionNotification.RetryLast",
"Error while attempting to notify remote Maestro server of overall Band completion: {0}."},


    {"Maestro.Player.Event.PlayerBandStatsPost",
"Failure while posting Band statistics to Result."},

    {"Maestro.Player.Event.PlayerBandStatsPost.2",
"Failure while posting initial Band statistics to Result."},


    {"Maestro.Player.Event.RemoteTerminationNotification",
"Failure while terminating remote servers."},

    {"Maestro.Player.Event.RemotePauseNotification",
"Failure while pausing remote servers."},


    {"Maestro.Player.Event.Monitor.Starting",
"Starting Monitoring for \"{0}\"."},

    {"Maestro.Player.Event.Monitor.Start",
"Monitoring started for \"{0}\"."},

    {"Maestro.Player.Event.Monitor.Start.DeviceAgentDetails",
"Error writing monitoring information to Result while starting \"{0}\"."},

    {"Maestro.Player.Event.Monitor.Start.Fail",
"Unable to start monitoring for \"{0}\"."},

    {"Maestro.Player.Event.Monitor.Start.Fail.Overall",
"Failure while starting monitoring."},

    {"Maestro.Player.Event.Monitor.Stopping",
"Stopping Monitoring for \"{0}\"."},

    {"Maestro.Player.Event.Monitor.Stop",
"Monitoring stopped for \"{0}\"."},

    {"Maestro.Player.Event.Monitor.Stop.Fail",
"Unable to stop monitoring for \"{0}\"."},

    {"Maestro.Player.Event.Monitor.Stop.Fail.Overall",
"Failure while stopping monitoring."},

    {"Maestro.Player.Event.Monitor.Unload.Fail",
"Failure while unloading monitoring."},

    {"Maestro.Player.Event.RepeatWhileError",
"Failure while computing repeat-while control value."},

    {"Maestro.Player.Event.RepeatSerialCopyError",
"Failure while preparing for next serial repeat."},

    {"Maestro.Player.Event.RepeatInterOrPacingError",
"Failure while processing pacing or inter-item delay for next serial repeat."},


    {"Maestro.Player.Event.FinalRemoteBandCompletion.Fail",
"Unable to notify remote Maestro server of final Band completion."},


    {"Maestro.Player.Event.PingFail.Server",
"Unable to ping Maestro server \"{0}\" at \"{1}\", will be ignored from this point forward."},

    {"Maestro.Player.Event.PingFail.Location",
"Unable to ping Maestro server at location \"{0}\", will be ignored from this point forward."},

    {"Maestro.Player.Event.PingFail.Main",
"Unable to ping primary Maestro server."},

    {"Maestro.Player.Event.PingFail.Remotes",
"There are no remote Maestro servers to ping. Assuming they have all either completed or failed."},

    {"Maestro.Player.Event.FailedServerResurrection",
"Response received from previously failed server \"{0}\" at location \"{1}\"."},

    {"Maestro.Player.Event.FailedLocationResurrection",
"Response received from previously failed location \"{0}\"."},


    {"Maestro.Player.Event.RepeatEnded",
"Repeating ended by request."},


    {"Maestro.Player.Event.RepeatMaxDuration",
"Repeating ended due to repeat maximum duration specification."},


    {"Maestro.Player.Event.RepeatEnded.ByDrain",
"Track repeating ended because Track is draining."},

    {"Maestro.Player.Event.RepeatRenewalEnded.ByDrain",
"Track parallel repeat renewal ended because Track is draining."},

    {"Maestro.Player.Scope.ExitFailure",
"Error when going out of scope."},

    {"Maestro.Player.Event.AutoStop.TaskFail",
"Automatic stop failed."},


    {"Maestro.Player.Event.TerminationByRemoteNotification.RetryLast", 
"Error while attempting to notify main Maestro server of remote Composition termination."},

    {"Maestro.Player.Event.TerminationByRemoteNotification.RetryFail",
"Unable to notify main Maestro server of remote Composition termination."},

    {"Maestro.Player.Event.TerminationByRemoteNotification.Fail",
"Failure while notifying main Maestro server of remote Composition termination."},


    {"Maestro.Player.Event.PauseByRemoteNotification.RetryLast", 
"Error while attempting to notify main Maestro server of remote Composition pause."},

    {"Maestro.Player.Event.PauseByRemoteNotification.RetryFail",
"Unable to notify main Maestro server of remote Composition pause after."},

    {"Maestro.Player.Event.PauseByRemoteNotification.Fail",
"Failure while notifying main Maestro server of remote Composition pause."},


    {"Maestro.Player.Event.RemotePauseCompletionNotification.RetryLast", 
"Error while attempting to notify main Maestro server of remote pause completion."},

    {"Maestro.Player.Event.RemotePauseCompletionNotification.RetryFail",
"Unable to notify main Maestro server of remote pause completion."},

    {"Maestro.Player.Event.RemotePauseCompletionNotification.Fail",
"Failure while notifying main Maestro server of remote pause completion."},

    {"Maestro.Player.Event.Swarm.TaskQueue.Fail",
"Failure while queueing task."},


    {"Maestro.Player.Event.ResumeByRemoteNotification.RetryLast", 
"Error while attempting to notify main Maestro server of remote Composition resume."},

    {"Maestro.Player.Event.ResumeByRemoteNotification.RetryFail",
"Unable to notify main Maestro server of remote Composition resume."},

    {"Maestro.Player.Event.ResumeByRemoteNotification.Fail",
"Failure while notifying main Maestro server of remote Composition resume."},


    {"Maestro.Player.Event.Page.Invalid.Item",
"Items of type {0} cannot be contained in a Page."},

    {"Maestro.Player.Event.Repeating.Max",
"The maximum allowed number of repeats, {0}, has been reached."},

    {"Maestro.Player.Event.RampPauseByRemoteNotification.RetryLast", 
"Error while attempting to notify main Maestro server of remote ramp pause."},

    {"Maestro.Player.Event.RampPauseByRemoteNotification.RetryFail",
"Unable to notify main Maestro server of remote ramp pause after."},

    {"Maestro.Player.Event.RampPauseByRemoteNotification.Fail",
"Failure while notifying main Maestro server of remote ramp pause."},


    {"Maestro.Player.Event.RampResumeByRemoteNotification.RetryLast", 
"Error while attempting to notify main Maestro server of remote ramp resume."},

    {"Maestro.Player.Event.RampResumeByRemoteNotification.RetryFail",
"Unable to notify main Maestro server of remote ramp resume."},

    {"Maestro.Player.Event.RampResumeByRemoteNotification.Fail",
"Failure while notifying main Maestro server of remote ramp resume."},


    {"Maestro.Player.Event.SeqTrackNoPlaySlotFail",
"Failure while adjusting slot counts for Sequenced Track no-play completion."},


    {"Maestro.Player.Event.TargetMerging.MergedIntoParent",
"This Target was merged into Target \"{0}\" of parent Clip \"{1}\"."},

    {"Maestro.Player.Event.TargetMerging.AdoptedByParent",
"This Target was adopted by parent Clip \"{1}\" as Target \"{0}\"."},

    {"Maestro.Player.Event.TargetMerging.AdoptedFromChild",
"This Target was adopted from child Clip \"{0}\"."},

    {"Maestro.Player.Event.TargetMerging.MergedFromChild",
"One or more Targets from child Clips have been merged into this Target."},

    {"Maestro.Player.Event.TargetMerging.MergedFromChild.Details",
"Targets merged into this Target:\n"},

    {"Maestro.Player.Event.TargetMerging.MergedFromChild.Details.Line",
"Target \"{0}\" of child Clip \"{1}\".\n"},

    {"Maestro.Player.Event.If.Condition.Expr.Details",
"If Condition expression evaluation details."},

    {"Maestro.Player.Event.If.Condition.Eval",
"Unable to compute If Condition value."},

    {"Maestro.Player.Event.If.Flow.Then",
"If Condition evaluates to \"true\", so \"then\" item will be played."},

    {"Maestro.Player.Event.If.Flow.Else",
"If Condition evaluates to \"false\", so \"else\" item will be played."},

    {"Maestro.Player.Event.If.Flow.Else.Empty",
"If Condition evaluates to \"false\", but there is no \"else\" item to be played."},

    {"Maestro.Player.Event.Switch.Control.Expr.Details",
"Switch Control expression evaluation details."},

    {"Maestro.Player.Event.Switch.Control.Eval",
"Unable to compute Switch Control value."},

    {"Maestro.Player.Event.Switch.Control.Null",
"Switch control value is null."},

    {"Maestro.Player.Event.Switch.Control.Empty",
"Switch control value is an empty string."},

    {"Maestro.Player.Event.Switch.Flow.Case",
"Switch control evaluates to \"{0}\", so item \"{1}\" will be played."},

    {"Maestro.Player.Event.Switch.Flow.Default",
"Switch control evaluates to \"{0}\", which does not match any case, "
+ "so default item \"{1}\" will be played."},

    {"Maestro.Player.Event.Switch.Flow.None",
"Switch control evaluates to \"{0}\", which does not match any case, "
+ "so no item will be played."},


    {"Maestro.Player.Event.Before.PropSet.Start",
"Starting before-play Property Sets."},

    {"Maestro.Player.Event.Before.PropSet.End",
"Before-play Property Sets completed."},

    {"Maestro.Player.Event.Before.PropSet.Fail",
"Before-play Property Sets failed."},

    {"Maestro.Player.Event.After.PropSet.Start",
"Starting after-play Property Sets."},

    {"Maestro.Player.Event.After.PropSet.End",
"After-play Property Sets completed."},

    {"Maestro.Player.Event.After.PropSet.Fail",
"After-play Property Sets failed."},


    {"Maestro.Player.Event.SeedData.PlantFail",
"Distribution of Seed Data failed."},


    {"Maestro.Player.Event.SeedData.EOF.Track",
"Track stopped, and drain of Track on current server invoked, due to exhaustion of Seed Data values."},


    {"Maestro.Player.Event.SeedData.EOF.Referencer",
"Parent Track stopped, and drain of parent Track on current server invoked, due to exhaustion of Seed Data values."},

    {"Maestro.Player.Event.SeedData.EOF.Referencer.Stop",
"Seed Data exhausted from: {0}"},


    {"Maestro.Player.Event.Debug.Fail",
"Debug mode / breakpoint failure."},

    {"Maestro.Player.Event.RemoteBreakpointChange.RetryLast",
"Error while attempting to send Breakpoint Change to remote Maestro server: {0}"},

    {"Maestro.Player.Event.RemoteBreakpointChange.RetryFail",
"Unable to send Breakpoint Change to remote Maestro server: {0}"},

    {"Maestro.Player.Event.DebugMode.Replay.Fail",
"Unable to replay item: {0}"},

    {"Maestro.Player.Event.UtilitySwarm.Operation.Fail",
"Failure while attempting to execute operation on remote portion."},


    {"Maestro.Player.Event.RemoteSetItemProperties.RetryLast",
"Error while attempting to send SetItemProperties request to remote Maestro server: {0}"},

    {"Maestro.Player.Event.RemoteSetItemProperties.RetryFail",
"Unable to send SetItemProperties request to remote Maestro server: {0}"},

    {"Maestro.Player.Event.SetItemPropertiesSwarm.FinishFail.1",
"Failure while completing SetItemProperties requests to remote Maestro servers."},

    {"Maestro.Player.Event.SetItemPropertiesSwarm.FinishFail.2",
"Failure while completing SetItemProperties requests to remote Maestro servers."},

    {"Maestro.Player.Event.BreakpointChangeSwarm.FinishFail",
"Failure while completing Breakpoint Change requests to remote Maestro servers."},


    {"Maestro.Player.Event.RemoteSetDebugModePlaySettings.RetryLast",
"Error while attempting to send SetDebugModePlaySettings request to remote Maestro server: {0}"},

    {"Maestro.Player.Event.RemoteSetDebugModePlaySettings.RetryFail",
"Unable to send SetDebugModePlaySettings request to remote Maestro server: {0}"},


    {"Maestro.Player.Event.PropValueGen.EOF.Referencer",
"Parent Track stopped, and drain of parent Track on current server invoked, because the maximum number of values "
+ "have been generated values for Custom Property \"{0}\"."},

    {"Maestro.Player.Event.PropValueGen.EOF.Track",
"Track stopped, and drain of Track on current server invoked, because the maximum number of values "
+ "have been generated for Custom Property."},

    {"Maestro.Player.Event.PropValueGen.EOF.Referencer.Stop",
"The maximum number of values have been generated for Custom Property \"{0}\"."},


    {"Maestro.Player.Event.RampAdjustSwarm.FinishFail",
"Failure while completing Ramp Adjustment requests to remote Maestro servers for request number {0}."},


    {"Maestro.Player.Event.RampAdjustForward.RetryLast", 
"Error while attempting to forward ramp adjustment request to main Maestro server."},

    {"Maestro.Player.Event.RampAdjustForward.RetryFail",
"Unable to forward ramp adjustment request to main Maestro server."},

    {"Maestro.Player.Event.RampAdjustForward.Fail",
"Failure while forwarding ramp adjustment request to main Maestro server."},


    {"Maestro.Player.Event.RemoteRampAdjust.PrepFail",
"Error during Ramp Adjustment request number {1}, preparing/checking remote Maestro server: {0}"},

    {"Maestro.Player.Event.RemoteRampAdjust.RetryLast",
"Error while attempting to send Ramp Adjustment request number {1} to remote Maestro server: {0}"},

    {"Maestro.Player.Event.RemoteRampAdjust.RetryFail",
"Unable to send Ramp Adjustment request number {1} to remote Maestro server: {0}"},


    {"Maestro.Player.Event.Stats.Counts.Messages",
"Messages: {0}"},

    {"Maestro.Player.Event.Stats.Counts.BrowserActions",
"Browser Actions: {0}"},

    {"Maestro.Player.Event.Stats.Counts.AppActions",
"App Actions: {0}"},

    {"Maestro.Player.Event.Stats.Counts.DatabaseActions",
"Database Actions: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Scripts",
"Scripts: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Checkpoints",
"Checkpoints: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Delays",
"Delays: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Controls",
"Controls: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Nops",
"Nops: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Groups",
"Groups: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Transactions",
"Transactions: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Ifs",
"Ifs: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Switches",
"Switches: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Bursts",
"Bursts: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Chains",
"Chains: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Pages",
"Pages: {0}"},

    {"Maestro.Player.Event.Stats.Counts.Clips",
"Clips: {0}"},


    {"Maestro.Player.Event.InternalError.1",
"Maestro Service Internal Error (Event.1)"},

    {"Maestro.Player.Event.InternalError.2",
"Maestro Service Internal Error (Event.2)"},

    {"Maestro.Player.Event.InternalError.3",
"Maestro Service Internal Error (Event.3)"},

    {"Maestro.Player.Event.InternalError.4",
"Maestro Service Internal Error (Event.4)"},

    {"Maestro.Player.Event.InternalError.5",
"Maestro Service Internal Error (Event.5)"},

    {"Maestro.Player.Event.InternalError.6",
"Maestro Service Internal Error (Event.6)"},

    {"Maestro.Player.Event.InternalError.7",
"Maestro Service Internal Error (Event.7)"},

    {"Maestro.Player.Event.InternalError.8",
"Maestro Service Internal Error (Event.8)"},

    {"Maestro.Player.Event.InternalError.9",
"Maestro Service Internal Error (Event.9)"},

    {"Maestro.Player.Event.InternalError.10",
"Maestro Service Internal Error (Event.10)"},

    {"Maestro.Player.Event.InternalError.11",
"Maestro Service Internal Error (Event.11)"},

    {"Maestro.Player.Event.InternalError.12",
"Maestro Service Internal Error (Event.12)"},

    {"Maestro.Player.Event.InternalError.13",
"Maestro Service Internal Error (Event.13)"},

    {"Maestro.Player.Event.InternalError.14",
"Maestro Service Internal Error (Event.14)"},

    {"Maestro.Player.Event.InternalError.15",
"Maestro Service Internal Error (Event.15)"},

    {"Maestro.Player.Event.InternalError.16",
"Maestro Service Internal Error (Event.16)"},

    {"Maestro.Player.Event.InternalError.17",
"Maestro Service Internal Error (Event.17)"},

    {"Maestro.Player.Event.InternalError.18",
"Maestro Service Internal Error (Event.18)"},

    {"Maestro.Player.Event.InternalError.19",
"Maestro Service Internal Error (Event.19)"},

    {"Maestro.Player.Event.InternalError.20",
"Maestro Service Internal Error (Event.20)"},

    {"Maestro.Player.Event.InternalError.21",
"Maestro Service Internal Error (Event.21)"},

    {"Maestro.Player.Event.InternalError.22",
"Maestro Service Internal Error (Event.22)"},

    {"Maestro.Player.Event.InternalError.23",
"Maestro Service Internal Error (Event.23)"},

    {"Maestro.Player.Event.InternalError.24",
"Maestro Service Internal Error (Event.24)"},

    {"Maestro.Player.Event.InternalError.25",
"Maestro Service Internal Error (Event.25)"},

    {"Maestro.Player.Event.InternalError.26",
"Maestro Service Internal Error (Event.26)"},

    {"Maestro.Player.Event.InternalError.27",
"Maestro Service Internal Error (Event.27)"},

    {"Maestro.Player.Event.InternalError.28",
"Maestro Service Internal Error (Event.28)"},

    {"Maestro.Player.Event.InternalError.29",
"Maestro Service Internal Error (Event.29)"},

    {"Maestro.Player.Event.InternalError.30",
"Maestro Service Internal Error (Event.30)"},

    {"Maestro.Player.Event.InternalError.31",
"Maestro Service Internal Error (Event.31)"},

    {"Maestro.Player.Event.InternalError.32",
"Maestro Service Internal Error (Event.32)"},

    {"Maestro.Player.Event.InternalError.33",
"Maestro Service Internal Error (Event.33)"},

    {"Maestro.Player.Event.InternalError.34",
"Maestro Service Internal Error (Event.34)"},

    {"Maestro.Player.Event.InternalError.35",
"Maestro Service Internal Error (Event.35): {0}"},

    {"Maestro.Player.Event.InternalError.36",
"Maestro Service Internal Error (Event.36): {0}"},

    {"Maestro.Player.Event.InternalError.37",
"Maestro Service Internal Error (Event.37)"},

    {"Maestro.Player.Event.InternalError.38",
"Maestro Service Internal Error (Event.38): {0}"},

    {"Maestro.Player.Event.InternalError.39",
"Maestro Service Internal Error (Event.39): {0}"},

    {"Maestro.Player.Event.InternalError.40",
"Maestro Service Internal Error (Event.40)"},

    {"Maestro.Player.Event.InternalError.41",
"Maestro Service Internal Error (Event.41)"},

    {"Maestro.Player.Event.InternalError.42",
"Maestro Service Internal Error (Event.42): {0}: {1}"},

    {"Maestro.Player.Event.InternalError.43",
"Maestro Service Internal Error (Event.43)"},

    {"Maestro.Player.Event.InternalError.44",
"Maestro Service Internal Error (Event.44)"},

    {"Maestro.Player.Event.InternalError.45",
"Maestro Service Internal Error (Event.45)"},

    {"Maestro.Player.Event.InternalError.46",
"Maestro Service Internal Error (Event.46)"},

    {"Maestro.Player.Event.InternalError.47",
"Maestro Service Internal Error (Event.47)"},

    {"Maestro.Player.Event.InternalError.48",
"Maestro Service Internal Error (Event.48)"},

    {"Maestro.Player.Event.InternalError.49",
"Maestro Service Internal Error (Event.49): {0}"},

    {"Maestro.Player.Event.InternalError.50",
"Maestro Service Internal Error (Event.50): {0}"},

    {"Maestro.Player.Event.InternalError.51",
"Maestro Service Internal Error (Event.51)"},

    {"Maestro.Player.Event.InternalError.52",
"Maestro Service Internal Error (Event.52): {0}"},

    {"Maestro.Player.Event.InternalError.53",
"Maestro Service Internal Error (Event.53): {0}"},

    {"Maestro.Player.Event.InternalError.54",
"Maestro Service Internal Error (Event.54): {0}"},

    {"Maestro.Player.Event.InternalError.55",
"Maestro Service Internal Error (Event.55)"},

    {"Maestro.Player.Event.InternalError.56",
"Maestro Service Internal Error (Event.56): {0}"},

    {"Maestro.Player.Event.InternalError.57",
"Maestro Service Internal Error (Event.57)"},

    {"Maestro.Player.Event.InternalError.58",
"Maestro Service Internal Error (Event.58)"},

    {"Maestro.Player.Event.InternalError.59",
"Maestro Service Internal Error (Event.59)"},

    {"Maestro.Player.Event.InternalError.60",
"Maestro Service Internal Error (Event.60)"},

    {"Maestro.Player.Event.InternalError.61",
"Maestro Service Internal Error (Event.61)"},

    {"Maestro.Player.Event.InternalError.62",
"Maestro Service Internal Error (Event.62)"},

    {"Maestro.Player.Event.InternalError.63",
"Maestro Service Internal Error (Event.63)"},

    {"Maestro.Player.Event.InternalError.64",
"Maestro Service Internal Error (Event.64): Expected={0}, Actual={1}."},

    {"Maestro.Player.Event.InternalError.65",
"Maestro Service Internal Error (Event.65)"},

    {"Maestro.Player.Event.InternalError.66",
"Maestro Service Internal Error (Event.66)"},

    {"Maestro.Player.Event.InternalError.67",
"Maestro Service Internal Error (Event.67)"},

    {"Maestro.Player.Event.InternalError.68",
"Maestro Service Internal Error (Event.68)"},

    {"Maestro.Player.Event.InternalError.69",
"Maestro Service Internal Error (Event.69)"},

    {"Maestro.Player.Event.InternalError.70",
"Maestro Service Internal Error (Event.70)"},

    {"Maestro.Player.Event.InternalError.71",
"Maestro Service Internal Error (Event.71)"},

    {"Maestro.Player.Event.InternalError.72",
"Maestro Service Internal Error (Event.72)"},

    {"Maestro.Player.Event.InternalError.73",
"Maestro Service Internal Error (Event.73)"},

    {"Maestro.Player.Event.Debug",
"{0}"},


       // Messages starting with:  "Maestro.Player.xxx"

      // These messages describe various play-related items:  The name, result-name, etc.
      //  of playable items (Compositions, Single Messages, Scripts) and of items in a
      //  Playlist.


    {"Maestro.Player.StandaloneMessage.Name",
"Single Message play: \"{0}\""},

    {"Maestro.Player.StandaloneMessage.ResultName",
"N/A"},


    {"Maestro.Player.Script.Name",
"Script \"{0}\""},


    {"Maestro.Player.Playlist.Name",
"Playlist: {0}"},

    {"Maestro.Player.Playlist.ResultName",
"n/a"},

    {"Maestro.Player.Playlist.Advancing",
"Advancing to next Composition."},

    {"Maestro.Player.Playlist.Starting",
"Starting: {0}"},

    {"Maestro.Player.Playlist.Playing",
"Playing: {0}"},

    {"Maestro.Player.Playlist.Completed",
"Playlist completed."},

    {"Maestro.Player.Playlist.StoppedByComp",
"Stopped by: {0}"},

    {"Maestro.Player.Playlist.FailedByComp",
"Failed: {0}"},

    {"Maestro.Player.Playlist.CompStartFail",
"Start failed: {0}"},

    {"Maestro.Player.Playlist.Stopped",
"Stopped by request."},

    {"Maestro.Player.Playlist.Stopped.Reason",
"Stopped by request: {0}"},

    {"Maestro.Player.Playlist.StoppedBy",
"Stopped by: {0}"},

    {"Maestro.Player.Playlist.StoppedBy.Reason",
"Stopped by: {0}: {1}"},

    {"Maestro.Player.Playlist.Aborted",
"Aborted by request."},

    {"Maestro.Player.Playlist.Aborted.Reason",
"Aborted by request: {0}"},

    {"Maestro.Player.Playlist.AbortedBy",
"Aborted by: {0}"},

    {"Maestro.Player.Playlist.AbortedBy.Reason",
"Aborted by: {0}: {1}"},

    {"Maestro.Player.Playlist.CompositionResultName",
"Playlist {0} on {1}"},


        // {0}:  Name of the item being played

    {"Maestro.Player.Result.NameBase",
"Result from {0}"},

        // {0}:  Name of the item being played
        // {1}:  Iteration

    {"Maestro.Player.Result.NameBase.Iteration",
"Result #{1} from {0}"},


    {"Maestro.Player.PlaceListLine",
"{0}\n"},

    {"Maestro.Player.PlaceListLine.WithTracks",
"{0}: Track(s): {1}\n"},

    {"Maestro.Player.PlaceListLine.Completed",
"{0}:  {1}\n"},

    {"Maestro.Player.PlaceListLine.Completed.WithRSErrors",
"{0}:  {1}, {2,number,#,##0} result-writing errors.\n"},

    {"Maestro.Player.PlaceListLine.Counts",
"\n1 primary server, {0} remote servers started, {1} completed, {2} stopped/aborted, {3} failed, {4} lost contact / failed server\n"},


    {"Maestro.Player.PlaceListLine.Status.Primary",
"(Primary server)"},

    {"Maestro.Player.PlaceListLine.Status.NotStarted",
"Not successfully started"},

    {"Maestro.Player.PlaceListLine.Status.Completed",
"Completed"},

    {"Maestro.Player.PlaceListLine.Status.Failed",
"Failed"},

    {"Maestro.Player.PlaceListLine.Status.Stopped",
"Stopped"},

    {"Maestro.Player.PlaceListLine.Status.Aborted",
"Aborted"},

    {"Maestro.Player.PlaceListLine.Status.FailedServer",
"Lost contact or failed server"},

    {"Maestro.Player.PlaceListLine.Status.Unknown",
"Unknown"},


    {"Maestro.Player.PlaceList.TracksNotLoaded.Title",
"Tracks not loaded:\n\n"},


    {"Maestro.Player.RemoteBandFailure",
"Remote Band failure."},

    {"Maestro.Player.ResultWriteFailures",
"{0,number,#,##0} result-writing errors."},


    {"Maestro.Player.Event.SimulatedAction.Start",
"Action implemented by Script."},

    {"Maestro.Player.Event.SimulatedAction.Sent",
"Sent to Destination \"{0}\", operation \"{1}\"."},

    {"Maestro.Player.Event.SimulatedAction.Response",
"Response received."},

    {"Maestro.Player.Event.SimulatedAction.Completed",
"Action completed."},

    {"Maestro.Player.Event.SimulatedAction.Stopped",
"Action stopped."},

    {"Maestro.Player.Event.SimulatedAction.Failed",
"Action failed."},

    {"Maestro.Player.Event.SimulatedAction.StatsText",
"Statistics."},

    {"Maestro.Player.Event.SimulatedAction.StatsDetails",
"Sent at time: {0}\n"
+ "Delta from scheduled send time: {1} ms\n"
+ "Total time: {11} ms\n"
+ "Response time: {2} ms\n"
+ "Time to establish connection: {8} ms\n"
+ "Send time: {9} ms\n"
+ "Receive time: {10} ms\n"
+ "Time to first byte: {12} ms\n"
+ "Time to last byte: {13} ms\n"
+ "DNS lookup time: {14} ms\n"
+ "Connection pool wait time: {16} ms\n"
+ "\n"
+ "Bytes sent: {4}\n"
+ "Bytes received: {5}\n"
+ "\n"
+ "Retries due to unavailable local ports: {6}\n"
+ "Retry time due to unavailable local ports: {7} ms"      },


    {"Maestro.Player.Event.SimulatedTarget.Start",
"Target implemented by Script."},

    {"Maestro.Player.Event.SimulatedTarget.Close",
"Target closed."},

    {"Maestro.Player.Event.SimulatedTarget.StatsText",
"Overall destination statistics."},

    {"Maestro.Player.Event.SimulatedTarget.StatsDetails",
"Number of Target-actions: {31}\n"
+ "Minimum action time: {32} ms\n"
+ "Maximum action time: {33} ms\n"
+ "Average action time: {34} ms\n"
+ "Total action time: {35} ms\n"
+ "\n"
+ "Number of responses: {1}\n"
+ "Minimum response time: {2} ms\n"
+ "Maximum response time: {3} ms\n"
+ "Average response time: {13} ms\n"
+ "Total response time: {4} ms\n"
+ "\n"
+ "Minimum time to establish connection: {27} ms\n"
+ "Maximum time to establish connection: {28} ms\n"
+ "Average time to establish connection: {29} ms\n"
+ "Total time to establish connections: {30} ms\n"
+ "\n"
+ "Minimum send time: {19} ms\n"
+ "Maximum send time: {20} ms\n"
+ "Average send time: {21} ms\n"
+ "Total send time: {22} ms\n"
+ "\n"
+ "Minimum receive time: {23} ms\n"
+ "Maximum receive time: {24} ms\n"
+ "Average receive time: {25} ms\n"
+ "Total receive time: {26} ms\n"
+ "\n"
+ "Minimum time to first byte: {36} ms\n"
+ "Maximum time to first byte: {37} ms\n"
+ "Average time to first byte: {38} ms\n"
+ "\n"
+ "Minimum time to last byte: {39} ms\n"
+ "Maximum time to last byte: {40} ms\n"
+ "Average time to last byte: {41} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {7}\n"
+ "Maximum retries due to unavailable local ports: {8}\n"
+ "Average retries due to unavailable local ports: {14}\n"
+ "Total retries due to unavailable local ports: {9}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {10} ms\n"
+ "Maximum retry time due to unavailable local ports: {11} ms\n"
+ "Average retry time due to unavailable local ports: {15} ms\n"
+ "Total retry time due to unavailable local ports: {12} ms\n"
+ "\n"
+ "Total bytes sent: {5}\n"
+ "Total bytes received: {6}\n"
+ "\n"
+ "Effective throughput: {16} sends/second, {17} bytes/second, {18} bits/second"},


    {"Maestro.Transport.Event.DestOpen",
"Target opened."},

    {"Maestro.Transport.Event.DestClose",
"Target closed."},

    {"Maestro.Transport.Event.Message.DestStatsText",
"Overall destination statistics."},

    {"Maestro.Transport.Event.Message.DestStatsDetails",
"Number of Target-actions: {30}\n"
+ "Minimum action time: {31} ms\n"
+ "Maximum action time: {32} ms\n"
+ "Average action time: {33} ms\n"
+ "Total action time: {34} ms\n"
+ "\n"
+ "Number of responses: {0}\n"
+ "Minimum response time: {1} ms\n"
+ "Maximum response time: {2} ms\n"
+ "Average response time: {12} ms\n"
+ "Total response time: {3} ms\n"
+ "\n"
+ "Minimum time to establish connection: {26} ms\n"
+ "Maximum time to establish connection: {27} ms\n"
+ "Average time to establish connection: {28} ms\n"
+ "Total time to establish connections: {29} ms\n"
+ "\n"
+ "Minimum send time: {18} ms\n"
+ "Maximum send time: {19} ms\n"
+ "Average send time: {20} ms\n"
+ "Total send time: {21} ms\n"
+ "\n"
+ "Minimum receive time: {22} ms\n"
+ "Maximum receive time: {23} ms\n"
+ "Average receive time: {24} ms\n"
+ "Total receive time: {25} ms\n"
+ "\n"
+ "Minimum time to first byte: {35} ms\n"
+ "Maximum time to first byte: {36} ms\n"
+ "Average time to first byte: {37} ms\n"
+ "\n"
+ "Minimum time to last byte: {38} ms\n"
+ "Maximum time to last byte: {39} ms\n"
+ "Average time to last byte: {40} ms\n"
+ "\n"
+ "Minimum retries due to unavailable local ports: {6}\n"
+ "Maximum retries due to unavailable local ports: {7}\n"
+ "Average retries due to unavailable local ports: {13}\n"
+ "Total retries due to unavailable local ports: {8}\n"
+ "\n"
+ "Minimum retry time due to unavailable local ports: {9} ms\n"
+ "Maximum retry time due to unavailable local ports: {10} ms\n"
+ "Average retry time due to unavailable local ports: {14} ms\n"
+ "Total retry time due to unavailable local ports: {11} ms\n"
+ "\n"
+ "Total bytes sent: {4}\n"
+ "Total bytes received: {5}\n"
+ "\n"
+ "Effective throughput: {15} sends/second, {16} bytes/second, {17} bits/second"},

    {"Maestro.Transport.Event.Message.DestSending",
"Sending message \"{0}\" to Destination \"{1}\", operation \"{2}\"."},

    {"Maestro.Transport.Event.Message.DestResponse",
"Received response to message \"{0}\"."},

    {"Maestro.Transport.Event.Message.DestResponseTruncated",
"Received response to message \"{0}\", response was truncated."},

    {"Maestro.Transport.Event.Message.DestSent",
"Message \"{0}\" sent."},

    {"Maestro.Transport.Event.Message.DestErrorProcessingResponse",
"Message \"{0}\" sent, but response processing failed."},

    {"Maestro.Transport.Event.Message.PreviewMode",
"In preview mode. Message \"{0}\" would have been sent."},

    {"Maestro.Transport.Event.Message.PreviewMode.RecResp",
"In preview mode. Message \"{0}\" would have been sent, using recorded response."},


    {"Maestro.Transport.Event.Browser.DestStatsText",
"Overall destination statistics."},

    {"Maestro.Transport.Event.Browser.DestStatsDetails",
"Number of Browser Actions: {0}\n"
+ "Minimum execution time: {1} ms\n"
+ "Maximum execution time: {2} ms\n"
+ "Aggregate execution time: {3} ms\n"
+ "Average execution time: {12} ms"},

    {"Maestro.Transport.Event.Browser.DestSending",
"Performing Browser Action \"{0}\" for Destination \"{1}\", operation \"{2}\"."},

    {"Maestro.Transport.Event.Browser.DestResponse",
"Result from Browser Action \"{0}\"."},

     {"Maestro.Transport.Event.Browser.DestResponseTruncated",
"Truncated result from Browser Action \"{0}\"."},
    {"Maestro.Transport.Event.Browser.DestSent",
"Browser Action \"{0}\" completed."},

    {"Maestro.Transport.Event.Browser.PreviewMode",
"In preview mode. Browser Action \"{0}\" would have been performed."},

    {"Maestro.Transport.Event.Browser.NonFatalError",
"{2} non-fatal errors occurred.  ({0}, {1})"},

    {"Maestro.Transport.Event.Browser.OnlyOnErrorOutput",
"On error only output.  ({0}, {1})"},

    {"Maestro.Transport.Event.Browser.OneNonFatalError",
"A non-fatal error occurred.  ({0}, {1})"},

    {"Maestro.Transport.Event.Browser.PropSet",
"Browser Property: \"{0}\" set to: \"{1}\" via Conductor."},   

    {"Maestro.Transport.Event.Browser.PageLoad",   
"Page For target loaded in {0} ms."},   

    {"Maestro.Transport.Event.Browser.SessionStartup",   
"Session startup in {0} ms."},   

    {"Maestro.Transport.Event.Browser.StopRequested",   
"Stop requested for conductor: {0} running: {1}."},   

    {"Maestro.Transport.Event.Browser.FatalErrors",   
"Browser Action failed.  ({0}, {1})"},   

    {"Maestro.Transport.Event.Browser.ResponseDetail",   
"Error response detail.  ({0}, {1})"},   

    {"Maestro.Transport.Event.Http.SendHeaders",
"Invalid HTTP header specified in Message: \"{0}\""},

    {"Maestro.Transport.Event.Http.PortRetryDelay",
"Retries were required to obtain a port to send on, introducing a delay of approximately {0} ms."},

    {"Maestro.Transport.Event.StopError",
"Error while attempting to stop the request."},

    {"Maestro.Transport.Event.CommonReqCompFail",
"Error during common request completion processing."},


    {"Maestro.Transport.Event.LogExtErrFail",
"Error during extended error logging processing."},

    {"Maestro.Transport.Event.Message.DestExtErrRequest",
"Request text that was sent for Message \"{0}\", destination \"{1}\", operation \"{2}\"."},

    {"Maestro.Transport.Event.Message.DestExtErrResponse",
"Text of response that was received for Message \"{0}\"."},

    {"Maestro.Transport.Event.Message.DestExtErrResponseTruncated",
"Text of (truncated) response that was received for Message \"{0}\"."},

    {"Maestro.Transport.Event.Message.DestExtErrResponseNone",
"Text of response that was received for Message \"{0}\" is empty or not available."},

    {"Maestro.Transport.Event.Browser.DestExtErrRequest",
"Request text that was used for Browser Action \"{0}\", destination \"{1}\", operation \"{2}\"."},

    {"Maestro.Transport.Event.Browser.DestExtErrResponse",
"Text of result from Browser Action \"{0}\"."},

    {"Maestro.Transport.Event.Browser.DestExtErrResponseTruncated",
"Text of (truncated) result from Browser Action \"{0}\"."},

    {"Maestro.Transport.Event.Browser.DestExtErrResponseNone",
"Text of result from Browser Action \"{0}\" is empty or not available."},

    {"Maestro.Transport.Event.Http.Async.MgrStats",
"Asynchronous Http Manager Statistics:\n {0}"},

    {"Maestro.Transport.Event.NativeApp.PropSet",
"App Action Property: \"{0}\" set to: \"{1}\" via Device Agent."},   

    {"Maestro.Transport.Event.NativeApp.NonFatalError",
"{1} non-fatal errors occurred.  ({0})"},

    {"Maestro.Transport.Event.NativeApp.FatalErrors",
"App Action failed.  ({0})"},

    {"Maestro.Transport.Event.NativeApp.ResponseDetail",
"Error response detail.  ({0})"},

    {"Maestro.Transport.Event.NativeApp.OneNonFatalError",   
"A non-fatal error occurred.  ({0})"},

    {"Maestro.Transport.Event.NativeApp.SessionStartup",   
"Session startup in {0} ms."},   

    {"Maestro.Transport.Event.NativeApp.PageLoad",   
"Page For target loaded in {0} ms."},   

    {"Maestro.Transport.Event.NativeApp.StopRequested",   
"Stop requested for Device Agent: {0} interacting with {1} device."},   

    {"Maestro.Transport.Event.NativeApp.OnlyOnErrorOutput",   
"On error only output.  ({0})"},

    {"Maestro.Transport.Event.NativeApp.DestStatsText",
"Overall destination statistics."},

    {"Maestro.Transport.Event.NativeApp.DestStatsDetails",
"Number of App Actions: {0}\n"
+ "Minimum execution time: {1} ms\n"
+ "Maximum execution time: {2} ms\n"
+ "Aggregate execution time: {3} ms\n"
+ "Average execution time: {12} ms"},

    {"Maestro.Transport.Event.NativeApp.DestSending",
"Performing App Action \"{0}\" for Destination \"{1}\", operation \"{2}\"."},

    {"Maestro.Transport.Event.NativeApp.DestResponse",
"Result from App Action \"{0}\"."},

     {"Maestro.Transport.Event.NativeApp.DestResponseTruncated",
"Truncated result from App Action \"{0}\"."},
    {"Maestro.Transport.Event.NativeApp.DestSent",
"App Action \"{0}\" completed."},

    {"Maestro.Transport.Event.NativeApp.PreviewMode",
"In preview mode. App Action \"{0}\" would have been performed."},

    {"Maestro.Transport.Event.NativeApp.DestExtErrRequest",
"Request text that was used for App Action \"{0}\", destination \"{1}\", operation \"{2}\"."},

    {"Maestro.Transport.Event.NativeApp.DestExtErrResponse",
"Text of result from App Action \"{0}\"."},

    {"Maestro.Transport.Event.NativeApp.DestExtErrResponseTruncated",
"Text of (truncated) result from App Action \"{0}\"."},

    {"Maestro.Transport.Event.NativeApp.DestExtErrResponseNone",
"Text of result from App Action \"{0}\" is empty or not available."},




    {"Maestro.Transport.Event.Database.DestStatsText",
"Overall destination statistics."},

    {"Maestro.Transport.Event.Database.DestStatsDetails",
"Number of Database Actions: {0}\n"
+ "Minimum execution time: {1} ms\n"
+ "Maximum execution time: {2} ms\n"
+ "Aggregate execution time: {3} ms\n"
+ "Average execution time: {12} ms"},

    {"Maestro.Transport.Event.Database.DestSending",
"Performing Database Action \"{0}\" for Destination \"{1}\", operation \"{2}\"."},

    {"Maestro.Transport.Event.Database.DestResponse",
"Result from Database Action \"{0}\"."},

    {"Maestro.Transport.Event.Database.DestResponseTruncated",
"Truncated result from Database Action \"{0}\"."},

    {"Maestro.Transport.Event.Database.DestSent",
"Database Action \"{0}\" completed."},

    {"Maestro.Transport.Event.Database.PreviewMode",
"In preview mode. Database Action \"{0}\" would have been performed."},

    {"Maestro.Transport.Event.Database.DestExtErrRequest",
"SQL text that was used for Database Action \"{0}\", destination \"{1}\", operation \"{2}\"."},

    {"Maestro.Transport.Event.Database.DestExtErrResponse",
"Result from Database Action \"{0}\"."},

    {"Maestro.Transport.Event.Database.DestExtErrResponseNone",
"Result from Database Action \"{0}\" is empty or not available."},

    {"Maestro.Transport.Event.Database.DestExtErrResponseTruncated",
"(Truncated) result from Database Action \"{0}\"."},

    {"Maestro.Transport.Event.Database.DestOpenDetails",
"Database URL: {0}\n"
+ "Username: {1}\n"
+ "Password: ***\n"
+ "Use SSL: {2}\n"
+ "Auto-commit: {3}\n"
+ "Connection Timeout: {4}\n"
+ "Execution Timeout: {5}\n"      },




    {"Maestro.Transport.Event.Monitor.Starting",
"Starting Monitoring for \"{0}\"."},

    {"Maestro.Transport.Event.Monitor.Start",
"Monitoring started for \"{0}\"."},

    {"Maestro.Transport.Event.Monitor.Start.Fail",
"Unable to start monitoring for \"{0}\"."},

    {"Maestro.Transport.Event.Monitor.Start.Fail.Overall",
"Failure while starting monitoring."},

    {"Maestro.Transport.Event.Monitor.Stopping",
"Stopping Monitoring for \"{0}\"."},

    {"Maestro.Transport.Event.Monitor.Stop",
"Monitoring stopped for \"{0}\"."},

    {"Maestro.Transport.Event.Monitor.Stop.Fail",
"Unable to stop monitoring for \"{0}\"."},

    {"Maestro.Transport.Event.Monitor.Stop.Fail.Overall",
"Failure while stopping monitoring."},

    {"Maestro.Transport.Event.Monitor.Unload.Fail",
"Failure while unloading monitoring."},


       // Messages starting with:  "Maestro.Validation.Event.xxx"

    {"Maestro.Validation.Event.Start",
"Starting validation \"{0}\"."},

    {"Maestro.Validation.Event.Start.Target",
"Starting validation \"{0}\" from the Target."},

    {"Maestro.Validation.Event.DefaultPassMessage",
"Response passed validation."},

    {"Maestro.Validation.Event.DefaultFailMessage",
"Response did not pass validation."},

    {"Maestro.Validation.Event.Pass",
"{0}"},

    {"Maestro.Validation.Event.Pass.ISSE.Error",
"Failure while processing ISSE substitution in Validation pass message text."},

    {"Maestro.Validation.Event.Fail",
"{0}"},

    {"Maestro.Validation.Event.Fail.ISSE.Error",
"Failure while processing ISSE substitution in Validation failure message text."},

    {"Maestro.Validation.Event.ClausePass",
"Validation of {0} passed."},

    {"Maestro.Validation.Event.ClauseFail",
"Validation of {0} did not pass."},

    {"Maestro.Validation.Event.ClausePass.ExactMatch.Details",
"Exact match:\nValue matched:\n{0}"},

    {"Maestro.Validation.Event.ClausePass.ExactMatchNegated.Details",
"Exact match did not match (as expected):\nValue to match:\n{0}\nActual:\n{1}"},

    {"Maestro.Validation.Event.ClauseFail.ExactMatch.Details",
"Exact match failed:\nExpected:\n{0}\nActual:\n{1}"},

    {"Maestro.Validation.Event.ClauseFail.ExactMatchNegated.Details",
"Exact match did match (but mismatch was expected):\n"
+ "Value matched:\n{0}"},

    {"Maestro.Validation.Event.ClauseFailNoHeader",
"Validation of {0} did not pass: No header named \"{1}\" received."},

    {"Maestro.Validation.Event.ClauseFailHeaderRetrieval",
"Validation of {0} did not pass: Unable to retrieve header value."},

    {"Maestro.Validation.Event.ClauseFailBodyXML",
"Validation of {0} did not pass: XML or XPath parsing error."},

    {"Maestro.Validation.Event.ClausePass.RegEx.Details",
"Regular Expression match passed:\nExpression:\n{0}\nValue:\n{1}"},

    {"Maestro.Validation.Event.ClausePass.RegExNegated.Details",
"Regular Expression did not match (as expected):\nExpression:\n{0}\nValue:\n{1}"},

    {"Maestro.Validation.Event.ClauseFail.RegEx.Details",
"Regular Expression match failed:\n"
+ "Expression:\n{0}\nValue:\n{1}"},

    {"Maestro.Validation.Event.ClauseFail.RegExNegated.Details",
"Regular Expression did match (but mismatch was expected):\n"
+ "Expression:\n{0}\nValue:\n{1}"},

    {"Maestro.Validation.Event.ClausePass.Glob.Details",
"Glob expression match passed:\n"
+ "Expression:\n{0}\nValue:\n{1}"},

    {"Maestro.Validation.Event.ClausePass.GlobNegated.Details",
"Glob expression did not match (as expected):\nExpression:\n{0}\nValue:\n{1}"},

    {"Maestro.Validation.Event.ClauseFail.Glob.Details",
"Glob expression match failed:\n"
+ "Expression:\n{0}\nValue:\n{1}"},

    {"Maestro.Validation.Event.ClauseFail.GlobNegated.Details",
"Glob expression did match (but mismatch was expected):\n"
+ "Expression:\n{0}\nValue:\n{1}"},

    {"Maestro.Validation.Event.Clause.Script.Details",
"Value returned from Script:\n{0}"},

    {"Maestro.Validation.Event.Clause.Script.Details.Null",
"Null value returned from Script."},

    {"Maestro.Validation.Event.ClausePass.ImageComparison.Details",
"Images matched within {0}% tolerance."},

    {"Maestro.Validation.Event.ClausePass.ImageComparisonNegated.Details",
"Images did not match within {0}% tolerance (as expected)"},

    {"Maestro.Validation.Event.ClauseFail.ImageComparison.Details",
"Images did not match within {0}% tolerance."},

    {"Maestro.Validation.Event.ClauseFail.ImageComparisonNegated.Details",
"Images matched within {0}% tolerance (but a mismatch was expected)."},

    {"Maestro.Validation.Event.Builtin.FailHttp",
"HTTP Error: {0} {1}"},

    {"Maestro.Validation.Event.Builtin.FailHttpNull",
"HTTP Error (No status code or error text available in response)."},

    {"Maestro.Validation.Event.Builtin.FailSoap",
"SOAP Fault: {0}"},

    {"Maestro.Validation.Event.Builtin.FailSoapNull",
"SOAP Fault."},


    {"Maestro.Validation.Event.Protocol",
"response protocol"},

    {"Maestro.Validation.Event.StatusCode",
"response status code"},

    {"Maestro.Validation.Event.StatusText",
"response status text"},

    {"Maestro.Validation.Event.Header",
"response header \"{0}\""},

    {"Maestro.Validation.Event.Body",
"response body"},


    // (Constants)
    // Messages starting with:  "Maestro.xxx"           in no particular order
    // Sub-topic "sections"                             with suggested topic name format


    {"Maestro.InstanceLoadSearch.Unavailable.Unknown",
"Reason unknown."},

    {"Maestro.InstanceLoadSearch.Unavailable.Busy",
"Server is busy."},


    {"Maestro.InstanceLoadCleanup.Status.NoServers",
"Stopped load cleanup has been completed."},

    {"Maestro.InstanceLoadCleanup.Status.OneServer",
"Cleaning up 1 server after stopped load."},

    {"Maestro.InstanceLoadCleanup.Status.MultipleServers",
"Cleaning up {0} servers after stopped load."},


    {"Maestro.Instance.Status.Unloaded.Idle",
"Unloaded due to being idle/unused."},


 // Recorder  (Maestro.Recorder.xxx)

    {"Maestro.Recorder.ItemExecutionFailure",
"Unable to post information to result, operation: {0}"},

    {"Maestro.Recorder.ItemExecutionFailure.Max",
"More than {0} failures posting information to result, no further failures will be logged."},

    {"Maestro.Recorder.Event.InternalError.1",
"Maestro Service Internal Error (Recorder.1)"},

    {"Maestro.Recorder.RSServiceError.Host",
"Results Service host: \"{0}\".\n"},

    {"Maestro.Recorder.RSServiceError.TargetHost",
"Results Service target host: \"{0}\".\n"},

    {"Maestro.Recorder.RSServiceError.TextMissing",
"(No error text from Results Service.)\n"},


    // Scribe  (Maestro.Scribe.xxx)

    {"Maestro.Scribe.Result.NameBase",
"Result from {0}"},

    {"Maestro.Scribe.Context.Band",
"Band \"{0}\""},

    {"Maestro.Scribe.Context.Track",
"Track \"{0}\""},

    {"Maestro.Scribe.Context.Clip",
"Clip \"{0}\""},

    {"Maestro.Scribe.Context.Message",
"Message \"{0}\""},

    {"Maestro.Scribe.Context.BrowserAction",
"Browser Action \"{0}\""},

    {"Maestro.Scribe.Context.AppAction",
"App Action \"{0}\""},

    {"Maestro.Scribe.Context.DatabaseAction",
"Database Action \"{0}\""},

    {"Maestro.Scribe.Context.Transition",
"Script \"{0}\""},

    {"Maestro.Scribe.Context.Nop",
"Nop \"{0}\""},

    {"Maestro.Scribe.Context.Control",
"Control \"{0}\""},

    {"Maestro.Scribe.Context.Checkpoint",
"Checkpoint \"{0}\""},

    {"Maestro.Scribe.Context.Delay",
"Delay \"{0}\""},

    {"Maestro.Scribe.Context.Chain",
"Chain \"{0}\""},

    {"Maestro.Scribe.Context.Group",
"Group \"{0}\""},

    {"Maestro.Scribe.Context.Transaction",
"Transaction \"{0}\""},

    {"Maestro.Scribe.Context.If",
"If \"{0}\""},

    {"Maestro.Scribe.Context.Switch",
"Switch \"{0}\""},

    {"Maestro.Scribe.Context.Burst",
"Burst \"{0}\""},

    {"Maestro.Scribe.Context.Page",
"Page \"{0}\""},

    {"Maestro.Scribe.Context.Target",
"Target \"{0}\""},

 // Scripting  (Maestro.Scripting.xxx)

    {"Maestro.Scripting.Expression.Substitution",
"Substitution expression"},

    {"Maestro.Scripting.Expression.Validation",
"Validation expression"},


    // Prop / Prop names / Types  (Maestro.Prop.xxx)

    {"Maestro.Prop.Type.Null",
"Null"},

    {"Maestro.Prop.Type.Text",
"Text"},

    {"Maestro.Prop.Type.Integer",
"Integer"},

    {"Maestro.Prop.Type.Float",
"Float"},

    {"Maestro.Prop.Type.DateTime",
"DateTime"},

    {"Maestro.Prop.Type.Array",
"Array"},

    {"Maestro.Prop.Type.Struct",
"Struct"},

    {"Maestro.Prop.Type.Boolean",
"Boolean"},

    {"Maestro.Prop.Type.Unknown",
"Unknown"},


    {"Maestro.Prop.Value",
"Property \"{0}\" ({1}): \"{2}\""},

    {"Maestro.Prop.Value.Analytics",
"Property \"{0}\" ({1}, sent to analytics): \"{2}\""},

    {"Maestro.Prop.Value.Null",
"Property \"{0}\" (Null)"},

    {"Maestro.Prop.Value.Null.Analytics",
"Property \"{0}\" (Null, sent to analytics)"},

    {"Maestro.Prop.Value.Complex",
"Property \"{0}\":"},

    {"Maestro.Prop.Value.Complex.Analytics",
"Property \"{0}\" (sent to analytics):"},

    {"Maestro.Prop.Value.ArrayLimited",
"First {0} elements of array of size {1}:"},

    {"Maestro.Prop.Value.ArrayAll",
"Array of size {0}:"},

    {"Maestro.Prop.Value.ArrayEmpty",
"(Empty array)"},

        // {0}:  Index
        // {1}:  Type
        // {2}:  Value

    {"Maestro.Prop.Value.ArrayElement",
"[{0}] ({1}): \"{2}\""},

        // {0}:  Index
        // Value is null

    {"Maestro.Prop.Value.ArrayElementNull",
"[{0}] (Null)"},

    {"Maestro.Prop.Value.StructLimited",
"First {0} of {1} struct fields:"},

    {"Maestro.Prop.Value.StructAll",
"Struct:"},

    {"Maestro.Prop.Value.StructEmpty",
"(Empty struct)"},

        // {0}:  Field name
        // {1}:  Type
        // {2}:  Value

    {"Maestro.Prop.Value.StructField",
"{0} ({1}): \"{2}\""},

        // {0}:  Field name
        // Value is null

    {"Maestro.Prop.Value.StructFieldNull",
"{0} (Null)"},

    {"Maestro.Prop.FullName.Custom",
"Property \"{0}\" of {1}"},

    {"Maestro.Prop.FullName.System",
"System Property \"{0}\" of {1}"},


    {"Maestro.Prop.DisplayValue.Null",
"(Null)"},


    {"Maestro.Prop.DisplayValue.Array",
"(Array)"},

    {"Maestro.Prop.DisplayValue.Struct",
"(Struct)"},

        // {0} = name
        // {1} = constructed display

    {"Maestro.SysProp.FullName",
"System Property \"{0}\" of {1}"},

        // {0} = name

    {"Maestro.SysPropDisplayList.Line.Null",
"System Property \"{0}\": (Null)"},

        // {0} = name
        // {1} = constructed type
        // {2} = Value

    {"Maestro.SysPropDisplayList.Line",
"System Property \"{0}\" ({1}): \"{2}\""},


        // {0} = name
        // {1} = GPL name

    {"Maestro.GlobalProp.FullName",
"Global Property \"{0}\" from Global Property List \"{1}\""},




                // Maestro components / items  (Maestro.CompItem.xxx)

    {"Maestro.CompItem.Type.Composition",
"Composition"},

    {"Maestro.CompItem.Type.Band",
"Band"},

    {"Maestro.CompItem.Type.Track",
"Track"},

    {"Maestro.CompItem.Type.Clip",
"Clip"},

    {"Maestro.CompItem.Type.Message",
"Message"},

    {"Maestro.CompItem.Type.BrowserAction",
"Browser Action"},

    {"Maestro.CompItem.Type.AppAction",
"App Action"},

    {"Maestro.CompItem.Type.DatabaseAction",
"Database Action"},

    {"Maestro.CompItem.Type.Script",
"Script"},

    {"Maestro.CompItem.Type.Nop",
"Nop"},

    {"Maestro.CompItem.Type.Control",
"Control"},

    {"Maestro.CompItem.Type.Checkpoint",
"Checkpoint"},

    {"Maestro.CompItem.Type.Delay",
"Delay"},

    {"Maestro.CompItem.Type.Chain",
"Chain"},

    {"Maestro.CompItem.Type.Group",
"Group"},

    {"Maestro.CompItem.Type.Transaction",
"Transaction"},

    {"Maestro.CompItem.Type.If",
"If"},

    {"Maestro.CompItem.Type.Switch",
"Switch"},

    {"Maestro.CompItem.Type.Burst",
"Burst"},

    {"Maestro.CompItem.Type.Page",
"Page"},

    {"Maestro.CompItem.Type.Target",
"Target"},

    {"Maestro.CompItem.Type.Unknown",
"Unknown"},


          // Context  (Maestro.Context.xxx)

    {"Maestro.Context.Separator",
", "},


    // ({0} = construct name)

    {"Maestro.Context.Message",
"Message \"{0}\""},

    {"Maestro.Context.MessageWithIndex",
"Message \"{0}\" [{1}]"},

    {"Maestro.Context.BrowserAction",
"Browser Action \"{0}\""},

    {"Maestro.Context.BrowserActionWithIndex",
"Browser Action \"{0}\" [{1}]"},

    {"Maestro.Context.AppAction",
"App Action \"{0}\""},

    {"Maestro.Context.AppActionWithIndex",
"App Action \"{0}\" [{1}]"},

    {"Maestro.Context.DatabaseAction",
"Database Action \"{0}\""},

    {"Maestro.Context.DatabaseActionWithIndex",
"Database Action \"{0}\" [{1}]"},

    {"Maestro.Context.Script",
"Script \"{0}\""},

    {"Maestro.Context.ScriptWithIndex",
"Script \"{0}\" [{1}]"},

    {"Maestro.Context.Nop",
"Nop \"{0}\""},

    {"Maestro.Context.Control",
"Control \"{0}\""},

    {"Maestro.Context.Checkpoint",
"Checkpoint \"{0}\""},

    {"Maestro.Context.Delay",
"Delay \"{0}\""},

    {"Maestro.Context.Page",
"Page \"{0}\""},

    {"Maestro.Context.PageWithIndex",
"Page \"{0}\" [{1}]"},

    {"Maestro.Context.Group",
"Group \"{0}\""},

    {"Maestro.Context.GroupWithIndex",
"Group \"{0}\" [{1}]"},

    {"Maestro.Context.Transaction",
"Transaction \"{0}\""},

    {"Maestro.Context.TransactionWithIndex",
"Transaction \"{0}\" [{1}]"},

    {"Maestro.Context.If",
"If \"{0}\""},

    {"Maestro.Context.IfWithIndex",
"If \"{0}\" [{1}]"},

    {"Maestro.Context.Switch",
"Switch \"{0}\""},

    {"Maestro.Context.SwitchWithIndex",
"Switch \"{0}\" [{1}]"},

    {"Maestro.Context.Burst",
"Burst \"{0}\""},

    {"Maestro.Context.BurstWithIndex",
"Burst \"{0}\" [{1}]"},

    {"Maestro.Context.Chain",
"Chain \"{0}\""},

    {"Maestro.Context.ChainWithIndex",
"Chain \"{0}\" [{1}]"},

    {"Maestro.Context.Target",
"Target \"{0}\""},

    {"Maestro.Context.Clip",
"Clip \"{0}\""},

    {"Maestro.Context.ClipWithIndex",
"Clip \"{0}\" [{1}]"},

    {"Maestro.Context.Track",
"Track \"{0}\""},

    {"Maestro.Context.TrackWithIndex",
"Track \"{0}\" [{1}]"},

    {"Maestro.Context.Band",
"Band \"{0}\""},

    {"Maestro.Context.BandWithIndex",
"Band \"{0}\" [{1}]"},

    {"Maestro.Context.Composition",
"Composition"},

    {"Maestro.Context.Unknown",
"Unknown \"{0}\""},

    {"Maestro.Context.UnknownWithIndex",
"Unknown \"{0}\" [{1}]"},

    {"Maestro.Destination.JMS.Headers",
"Headers:\n"},

    {"Maestro.Destination.JMS.Properties",
"Properties:\n"},

        // JMS message (Destination / "JMS" abbreviated)

    {"Maestro.Destination.JMS.MapMessage",
"Map message:\n"},

    {"Maestro.Destination.JMS.TextMessage",
"Text message:\n{0}\n"},

    {"Maestro.Destination.JMS.TextMessageNull",
"Text message:\n(null)\n"},

        // {0}:  Name
        // {1}:  Value

    {"Maestro.Destination.JMS.Value",
"  {0}: {1}\n"},

    {"Maestro.Destination.JMS.ValueNull",
"  {0}: (null)\n"},


        // Instance Places (Server, Place)

        // {0}:  Server name
        // {1}:  Location name

    {"Maestro.Place.Server",
"Location \"{1}\", Server \"{0}\""},

        // {0}:  Location name

    {"Maestro.Place.Location",
"Location \"{0}\""},

    {"Maestro.Place.Unknown",
"Unknown place"},


        // Item Names

        // {0}:  Track name

    {"Maestro.Place.Track1",
"\"{0}\""},

        // {0}:  Track name
    {"Maestro.Place.TrackN",
", \"{0}\""},

    {"Maestro.Place.TracksMore",
", ..."},


    {"Maestro.Intercom.SendAttempt",
"Attempt {0}:\n{1}\n"},

        // {0}:  Operation details
    {"Maestro.Intercom.RepoCall.Operation",
"(operation \"{0}\")"},


    {"Maestro.StatusText.LoadStatusLogMessage",
"Maestro load status: {0}"},

    {"Maestro.StatusText.LoadInitializing",
"Initializing"},

    {"Maestro.StatusText.LoadInitializing.ButStopping",
"Initializing (load stop pending)"},

    {"Maestro.StatusText.LoadSearching",
"Searching for suitable/available server"},

    {"Maestro.StatusText.LoadSearching.ButStopping",
"Searching for suitable/available server (load stop pending)"},

    {"Maestro.StatusText.LoadStopping",
"Load stop pending"},
    
    {"Maestro.StatusText.LoadStopping.Suffix",
" (Load stop pending)"},

        // {0}:  servers count
        // {1}:  current count (loaded)

    {"Maestro.StatusText.Loading",
"Loading, {1} of {0} servers loaded"},

        // {0}:  servers count

    {"Maestro.StatusText.Loaded",
"Load completed, {0} servers"},

        // {0}:  servers loaded count
        // {1}:  attempted count

    {"Maestro.StatusText.LoadedPartial",
"Load completed, {0} of {1} servers"},

    {"Maestro.StatusText.Compiled",
"Compiled"},

        // {0}:  primary server name

    {"Maestro.StatusText.StatePrefix",
"{0}: "},

        // {0}:  servers starting count

    {"Maestro.StatusText.ServersStarting",
"{0} starting, "},

    {"Maestro.StatusText.ServersPlaying",
"{0} playing, "},

    {"Maestro.StatusText.ServersPausing",
"{0} pausing, "},

    {"Maestro.StatusText.ServersPaused",
"{0} paused, "},

    {"Maestro.StatusText.ServersStopping",
"{0} stopping, "},

        // {0}:  completed count

    {"Maestro.StatusText.ServersCompleted",
"{0} completed, "},

    {"Maestro.StatusText.ServersNotStarted",
"{0} not started, "},

    {"Maestro.StatusText.ServersFailed",
"{0} failed, "},

    {"Maestro.StatusText.ServersTotal",
"of {0} servers total"},

        // {0}:  servers active count

    {"Maestro.StatusText.ServersActiveComm",
", communication active with {0} servers"},

        // {0}:  servers retrying count

    {"Maestro.StatusText.ServersActiveCommRetry",
" ({0} retrying)"},

        // {0}:  result items to write count

    {"Maestro.StatusText.ResultItemsToWrite",
", {0} result items to write"},


    {"Maestro.StatusText.Ramp.Paused",
", ramp paused"},

        // {0}:  count

    {"Maestro.StatusText.Ramp.Pausing.Count",
", pausing ramp: {0} paused"},

        // {0}:  count

    {"Maestro.StatusText.Ramp.Resuming.Count",
", resuming ramp: {0} paused"},

    {"Maestro.StatusText.Ramp.Pausing.NoCount",
", pausing ramp"},

    {"Maestro.StatusText.Ramp.Resuming.NoCount",
", resuming ramp"},


    {"Maestro.StatusText.Unloading.1",
"Unloading"},

        // {0}:  pre-existing message

    {"Maestro.StatusText.Unloading.2",
"{0} (Unloading)"},


     // Startup task details

    {"Maestro.StatusText.Starting.QueueingStartupTask",
"Queueing startup task"},

    {"Maestro.StatusText.Starting.CompositionAttrUpdate",
"Updating Composition attributes in Repository"},

    {"Maestro.StatusText.Starting.CreatingResult",
"Creating Result"},

    {"Maestro.StatusText.Starting.SendStartToCTM",
"Logging starting statistics"},

    {"Maestro.StatusText.Starting.InitialEvents",
"Recording initial events"},

    {"Maestro.StatusText.Starting.StartingMonitoring",
"Starting monitoring"},

    {"Maestro.StatusText.Starting.ForceGC",
"Forcing garbage collection"},

    {"Maestro.StatusText.Starting.PreparingToStart",
"Preparing to start"},

    {"Maestro.StatusText.Starting.QueueingAutoStopTask",
"Queueing AutoStop task"},

    {"Maestro.StatusText.Starting.QueueingRemoteStatusReportTask",
"Queueing remote status report task"},

    {"Maestro.StatusText.Starting.QueueingFirstTask",
"Queueing first task"},

     // Termination task details

    {"Maestro.StatusText.Ending.PostingFinalEvents",
"Posting final events"},

    {"Maestro.StatusText.Ending.TerminatingMonitoring",
"Terminating monitoring"},

    {"Maestro.StatusText.Ending.WritingAccountingRecord",
"Writing accounting record"},

    {"Maestro.StatusText.Ending.SendEndToCTM",
"Logging ending statistics"},

    {"Maestro.StatusText.Ending.ClosingResult",
"Closing Result"},

    {"Maestro.StatusText.Ending.NfyMainCompletion",
"Notifying main server of completion"},

    {"Maestro.StatusText.Ending.ScribeFlush",
"Waiting for Result writing to complete"},


        // Result-writing failure-related entries

        // Separator between "result writing" message, and other messages

    {"Maestro.StatusText.ResultWriting.Separator",
", "},

        // Singular

        // {0}:  Failure count  (final)

    {"Maestro.StatusText.ResultWriting.S.FailureCountFinal",
"{0,number,#,##0} result-writing failures"},

        // {0}:  Failure count

    {"Maestro.StatusText.ResultWriting.S.ResumeAfterFailure",
"Result writing resumed after {0,number,#,##0} failures."},

        // {0}:  Failure count

    {"Maestro.StatusText.ResultWriting.S.Failing",
"Result writing failing ({0,number,#,##0} failures)."},

        // Multiple-server

        // {0}:  Failure count
        // {1}:  Server count  (final)

    {"Maestro.StatusText.ResultWriting.MS.FailureCountFinal",
"{0,number,#,##0} total result-writing failures on {1,number,#,##0} servers"},

        // {0}:  Failure count
        // {1}:  Server count

    {"Maestro.StatusText.ResultWriting.MS.ResumeAfterFailure",
"Result writing resumed after {0,number,#,##0} failures on {1,number,#,##0} servers."},

        // {0}:  Failure count
        // {1}:  Total server count
        // {2}:  Current server count

    {"Maestro.StatusText.ResultWriting.MS.Failing",
"{0,number,#,##0} total result writing-failures on {1,number,#,##0} servers, "
+ "{2,number,#,##0} servers currently failing to write results."},


    // Instance Seed Data stuff  {Maestro.xxx}

    {"Maestro.SeedDataList.Source.SingleServer",
"{2} total rows, starting with row {3}, distributed to one server from: {0}\n"},

    {"Maestro.SeedDataList.Source.MultiServer",
"{2} total rows, starting with row {3}, distributed across {1} servers ({4} rows per server) from: {0}\n"},

    {"Maestro.ServerSeedDataSlice.DataSet",
"{2} rows, starting with row {1}, from: {0}\n"},

    {"Maestro.ServerSeedDataSliceCurrent.DataSet.NotWrapped",
"{1} of {2} rows used from: {0}\n"},

    {"Maestro.ServerSeedDataSliceCurrent.DataSet.Wrapped",
"{1} of {2} rows used (wrapped) from: {0}\n"},

    {"Maestro.ServerSeedDataSliceCurrent.DataSet.NotWrapped.Rand",
"{1} of {2} rows used, as well as {3} rows selected via \"Random with replacement\", from: {0}\n"},

    {"Maestro.ServerSeedDataSliceCurrent.DataSet.Wrapped.Rand",
"{1} of {2} rows used (wrapped), as well as {3} rows selected via \"Random with replacement\", from: {0}\n"},

    {"Maestro.ServerSeedDataSliceCurrent.DataSet.RandOnly",
"{3} rows selected via \"Random with replacement\" from: {0}\n"},

    {"Maestro.SeedData.EOF.StopTrack.Details",
"Seed Data source: {0}\n"
+ "Referencing item: {1}"},

    {"Maestro.SeedData.EOF.StopTrack.Details.Referencer",
"Seed Data source: {0}"},


    {"Maestro.StopRequestor.System",
"System"},

    {"Maestro.AutoStop.Reason",
"Automatic stop."},

    {"Maestro.UnloadStop.Reason",
"Unload."},    

    {"Maestro.Shutdown.Abort.Reason",
"System shutdown."},    

        // {0}:  Free memory %  (as String)
        // {1}:  Threshold amount %  (as String)
        // {2}:  Unit name or "servers" or the like

    {"Maestro.Monitor.FreeMemStopRequest",
"System free memory at {0}%, below threshold of {1}%, on {2}."},

        // {0}:  Free memory %  (as String)
        // {1}:  Threshold amount %  (as String)
        // {2}:  Unit name or "servers" or the like

    {"Maestro.Monitor.FreeMemStopSummary",
"Stopped due to low free memory available: system free memory at {0}%, below threshold of {1}%, on {2}."},


    {"Maestro.Monitor.ServerLimitStopRequest",
"One or more servers in use are about to run out of server hours."},


    {"Maestro.Monitor.ServerLimitStopSummary",
"Stopping because one or more servers in use are about to run out of server hours."},


    {"Maestro.StatusCollector.StatusFailure1",
"Server \"{0}\" at \"{1}\" unable to obtain status: {2}"},

    {"Maestro.StatusCollector.StatusFailure2",
"Server \"{0}\" at \"{1}\" unable to construct Service Status: {2}"},


        // {0}:  Total servers
        // {1}:  Servers for which status is available

    {"Maestro.StatusCache.Info.MultiServer.NoFailure",
"Information available from {1} of {0} servers."},

        // {0}:  Total servers
        // {1}:  Servers for which status is available
        // {2}:  Servers that had a status communication failure

    {"Maestro.StatusCache.Info.MultiServer.SingleFailure",
"Information available from {1} of {0} servers, {2} status communication failure."},

        // {0}:  Total servers
        // {1}:  Servers for which status is available
        // {2}:  Servers that had a status communication failure

    {"Maestro.StatusCache.Info.MultiServer.MultiFailure",
"Information available from {1} of {0} servers, {2} status communication failures."},


    {"Maestro.StatusCache.QueuingFailure",
"Unable to queue registration with server \"{0}\" at \"{1}\": {2}"},    // Error text


    {"Maestro.StatusCache.RegistrationFailure",
"Unable to register with server \"{0}\" at \"{1}\": \n{2}"},    // Error text


    {"Maestro.Service.StatusListMismatch",
"Unable to obtain status because the Server List has been changed but the change has not yet been propagated to all servers. \n{0}"},    // Error text


    // Failure-representation text

    {"Maestro.FailureText.Band.Child",
"Track \"{0}\" failed."},

    {"Maestro.FailureText.Track.Child",
"Clip \"{0}\" failed."},

    {"Maestro.FailureText.CellContainer.Cell",
"{0} \"{1}\" failed."},

    {"Maestro.FailureText.Clip.Cell",
"{0} \"{1}\" failed."},


    // Version mismatch error diagnostics

    {"Maestro.ServiceVersion.Type.Null",
"Maestro called with null Service Type."},

        // {0}:  Constant

    {"Maestro.ServiceVersion.Type.Invalid",
"Maestro called with invalid Service Type: \"{0}\"."},

    {"Maestro.ServiceVersion.Version.Null",
"Maestro called with null Service Version."},

        // {0}:  Value received
        // {1}:  Expected value

    {"Maestro.ServiceVersion.Version.Invalid",
"Maestro Service Version mismatch: \"{0}\", expected: \"{1}\"."},

        // Track copies

        // {0}:  Iteration
        // {1}:  Copies count  (total)

    {"Maestro.TrackCopy.Name",
" (copy {0} of {1})"},

        // Distribution name assigned when one is not present

        // {0}:  Distribution count

    {"Maestro.Distribution.Unnamed",
"Unnamed distribution {0}"},

        // Context Display List name (single-tenant)

        // {0}:  Instance name
        // {1}:  Tenant

    {"Maestro.Instance.DisplayList.SameTenant",
"\"{0}\", started by \"{1}\"."},

        // Context Display List name (multi-tenant)

        // {0}:  Instance name
        // {1}:  Tenant
        // {2}:  Server Tenant

    {"Maestro.Instance.DisplayList.DifferentTenant",
"\"{0}\", started by \"{1}\" (\"{2}\")."},


    // Server suitability

    {"Maestro.Server.Busy.NoList",
"Server is busy."},

        // {0}:  Reason

    {"Maestro.Server.Busy.WithList",
"Server is busy.\n{0}"},

    {"Maestro.Server.Not.Accessible.Tenant",
"Server is not accessible to this Tenant."},

    {"Maestro.Server.Not.Load",
"Server is not a load server."},

    {"Maestro.Server.Not.General",
"Server is not a general server."},

    {"Maestro.Server.Location",
"Server is not in the required Location."},


    {"Maestro.Server.Not.Suitable",
"Server is not suitable."},


    // Debug mode Replay

        // Suffix used for replay item name

    {"Maestro.DebugMode.Replay.ItemName.Suffix",
" (replay {0})"},

        // Alternate suffix used for replay item name

    {"Maestro.DebugMode.Replay.ItemName.Suffix.Dup",
" ({0})"},


    // Property References  (Prop / PropRef)

    {"Maestro.PropRefStart.Parent",
"Parent {0}"},


    // Routes

    {"Maestro.Route.Label",
"Route: "},

    {"Maestro.RouteNode.Text",
"{0} on {1}"},

    {"Maestro.RouteNode.Separator",
" ==> "},

    {"Maestro.RouteNode.Caller.UI",
"U/I"},

    {"Maestro.RouteNode.Caller.SCOMMAND",
"SCommand"},

    {"Maestro.RouteNode.Caller.MAESTRO",
"Maestro"},

    {"Maestro.RouteNode.Caller.UTILITYWEBSERVICE",
"Utility Web Service"},

    {"Maestro.RouteNode.Caller.UTEST",
"Unit test"},

    {"Maestro.RouteNode.Caller.RESULTSSERVICE",
"Results Service"},

    {"Maestro.RouteNode.Caller.COLLECTOR",
"Collector"},


    // Propset failure diagnostics

        // {0}:  XML nodes
        // {1}:  XPath expression

    {"Maestro.Propset.NoMatch.Body.XPath",
"Unable to set value of:\n{0}\nNo match for expression:\n{1}"},

        // {0}:  XML nodes
        // {1}:  Error details

    {"Maestro.Propset.Fail.Body.XPath",
"Application of XPath failed:\n{0}\n\nWith error:\n{1}"},

        // {0}:  Body
        // {1}:  Regular Expression text

    {"Maestro.Propset.NoMatch.Body.Regex",
"Unable to set value of:\n{0}\nNo match for expression:\n{1}"},

        // {0}:  Body
        // {1}:  Markers text

    {"Maestro.Propset.NoMatch.Body.Markers",
"Unable to set value of:\n{0}\nNo match for:\n{1}"},

        // {0}:  Header value
        // {1}:  Regular Expression text
        // {2}:  Header name

    {"Maestro.Propset.NoMatch.Header.Regex",
"Unable to set value of:\n{0}\nNo match in header \"{2}\" for expression:\n{1}"},

        // {0}:  Header value
        // {1}:  Markers text
        // {2}:  Header name

    {"Maestro.Propset.NoMatch.Header.Markers",
"Unable to set value of:\n{0}\nNo match in header \"{2}\" for:\n{1}"},


    // Dynamic resource handling

        // {0}:  Included URL line

    {"Maestro.CellContainer.Page.DynamicResourceIncludeAllLine",
"{0}\n"},

        // {0}:  Included URL line

    {"Maestro.CellContainer.Page.DynamicResourceIncludeLine",
"+ {0}\n"},

        // {0}:  Excluded URL line
        // {1}:  Reason for exclusion

    {"Maestro.CellContainer.Page.DynamicResourceExcludeLine",
"- {0} --- {1}\n"},

        // {0}:  Excluded URL line

    {"Maestro.CellContainer.Page.DynamicResourceExcludeLineCache",
"- {0} --- Excluded due to Dynamic-resource cache\n"},


        // Reasons for exclusion
        // {0}:  Regular Expression text

    {"Maestro.CellContainer.Page.DynamicResourceExcluded.Regex",
"Excluded by Regular Expression \"{0}\""},

        // {0}:  Glob expression text

    {"Maestro.CellContainer.Page.DynamicResourceExcluded.Glob",
"Excluded by Glob Expression \"{0}\""},

        // {0}:  Regular Expression text

    {"Maestro.CellContainer.Page.DynamicResourceNotIncluded.Regex",
"Not included by Regular Expression \"{0}\""},

        // {0}:  Glob expression text

    {"Maestro.CellContainer.Page.DynamicResourceNotIncluded.Glob",
"Not included by Glob Expression \"{0}\""},

        // Reasons for exclusion, reference forms

        // {0}:  Unexcluded URL
        // {1}:  Reason

    {"Maestro.CellContainer.Page.ResourceExcludeDetails",
"URL \"{0}\" --- {1}"},

        // Server Limit feature (Maestro.ServerLimit.xxx)

    {"Maestro.ServerLimit.Status.Unloaded",
"Unloaded because one or more servers in use are about to run out of server hours."},


    // Manual Ramp Mode

    {"Maestro.ManualRampMode.Details.NoEffect",
"No manually rampable Tracks - Manual Ramp Mode will have no effect."},

    {"Maestro.ManualRampMode.Details.SuppressedTrackStarts",
"Automatic start of the following Tracks will be suppressed:"},


    // Ramp Adjust summary / error diagnostics

    {"Maestro.RampAdjustment.Type.Hold",
"Hold at current level"},

        // {0}:  Virtual users
        // {1}:  Duration in ms

    {"Maestro.RampAdjustment.Type.Ramp_To",
"Ramp to {0} virtual users in {1} ms"},

        // {0}:  Sequence number
        // {1}:  Track name

    {"Maestro.RampAdjustment.TrackOnly",
"{0}:  Track \"{1}\".\n"},

        // {0}:  Sequence number
        // {1}:  Track name
        // {2}:  Distribution name

    {"Maestro.RampAdjustment.TrackAndDistribution",
"{0}:  Track \"{1}\", Distribution \"{2}\".\n"},

        // {0}:  Sequence number
        // {1}:  Track name
        // {2}:  Summary of server(s) on which the Track is loaded

    {"Maestro.RampAdjustment.Resolved.WithServer",
"{0}:  Track \"{1}\", {2}.\n"},

        // {0}:  Sequence number
        // {1}:  Track name

    {"Maestro.RampAdjustment.Resolved.NoServer",
"{0}:  Track \"{1}\".\n"},

        // {0}:  Sequence number
        // {1}:  Track name

    {"Maestro.RampAdjustment.Resolved.NotLoaded",
"{0}:  Track \"{1}\" -- Track not loaded, ignored.\n"},

        // {0}:  Sequence number
        // {1}:  Track name
        // {2}:  Failing Server name

    {"Maestro.RampAdjustment.Resolved.FailedServer",
"{0}:  Track \"{1}\" -- Will not attempt due to prior inability to communicate with {2}.\n"},


    // Output messages starting with:  "Maestro.RampAdjustment.Output...."

        // Failure during the entire process
    {"Maestro.RampAdjustment.Output.RampAdjustFailure",
"Failure during ramp adjustment processing."},

        // Processing failure details...
        // {0}:  Track name
        // {1}:  Details

    {"Maestro.RampAdjustment.Output.TrackFailed",
"Ramp adjustment failure, Track \"{0}\", {1}."},

        // {0}:  Server name
        // {1}:  Track name

    {"Maestro.RampAdjustment.Output.Skipped.FailedServer",
"Track \"{1}\" not attempted due to prior inability to communicate with {0}."},

        // {1}:  Track name

    {"Maestro.RampAdjustment.Output.Skipped.NotLoaded",
"Track \"{1}\" was not loaded, ignored"},

        // {0}:  Server name
        // {1}:  Track name

    {"Maestro.RampAdjustment.Output.Skipped.Completed",
"Track \"{1}\" not attempted because portion of Composition on {0} has completed."},

        // Statistics

        // {0}:  Overall count

    {"Maestro.RampAdjustment.Output.Count.Header",
"Adjustment {0}."},

        // {0}:  Successful count

    {"Maestro.RampAdjustment.Output.Count.Successful",
"Adjustment requested for {0} Tracks."},

        // {0}:  Failed server count

    {"Maestro.RampAdjustment.Output.Count.FailedServer",
"Adjustment request not attempted for {0} Tracks due to prior inability to communicate with the server on which they reside."},

        // {0}:  Not loaded count

    {"Maestro.RampAdjustment.Output.Count.NotLoaded",
"Adjustment not requested for {0} Tracks because they were not loaded."},

        // {0}:  Completed count

    {"Maestro.RampAdjustment.Output.Count.Completed",
"Adjustment not requested for {0} Tracks because their portion of the Composition has already completed."},

        // {0}:  Unprocessed count

    {"Maestro.RampAdjustment.Output.Count.Unprocessed",
"Adjustment request failed for {0} Tracks."},


    // Expression Evaluation	(Maestro.Expr.xxx)

        // {0}:  Final value

    {"Maestro.Expr.FinalValue",
"Value of expression: {0}."},

        // {0}:  Exception message

    {"Maestro.Expr.Exception",
"{0}"},

        // {0}:  Value

    {"Maestro.Expr.EvalResult.Constant",
"Constant: {0}."},

        // {0}:  Property name or full name
        // {1}:  Value

    {"Maestro.Expr.EvalResult.Property",
"Value of property {0}: {1}."},

        // {0}:  Value

    {"Maestro.Expr.EvalResult.Script",
"Script returned: {0}."},

        // {0}:  Accessor
        // {1}:  Value

    {"Maestro.Expr.EvalResult.Accessor",
"Accessor \"{0}\" returned: {1}."},

        // {0}:  Operator
        // {1}:  Result

    {"Maestro.Expr.EvalResult.Operator",
"Operator \"{0}\" result: {1}."},

    {"Maestro.Expr.Conversion",
"{0} converted to {1}."},



    // Value descriptions

    {"Maestro.Expr.Value.Null",
"Null"},

        // {0}:  Constant

    {"Maestro.Expr.Value.Text",
"Text {0}"},

        // {0}:  Constant

    {"Maestro.Expr.Value.Boolean",
"Boolean {0}"},

        // {0}:  Constant

    {"Maestro.Expr.Value.Integer",
"Integer {0}"},

        // {0}:  Constant

    {"Maestro.Expr.Value.Float",
"Float {0}"},

    {"Maestro.Expr.Value.Array",
"Array"},

    {"Maestro.Expr.Value.Struct",
"Struct"},

    {"Maestro.Expr.Value.Unknown",
"Unknown value type"},

    {"Maestro.Expr.Text.Truncated",
" (display truncated)"},

    {"Maestro.Expr.Operator.Display.Text.EQ",
"=="},

    {"Maestro.Expr.Operator.Display.Text.NE",
"!="},

    {"Maestro.Expr.Operator.Display.Text.LT",
"<"},

    {"Maestro.Expr.Operator.Display.Text.LE",
"<="},

    {"Maestro.Expr.Operator.Display.Text.GT",
">"},

    {"Maestro.Expr.Operator.Display.Text.GE",
">="},

    {"Maestro.Expr.Operator.Display.Text.AND",
"And"},

    {"Maestro.Expr.Operator.Display.Text.OR",
"Or"},

    {"Maestro.Expr.Operator.Display.Text.NOT",
"Not"},

    //==========================================================================================
    //==========================================================================================
    //==========================================================================================

    // Maestro configuration setting descriptions (Maestro.Config.xxx)

    {"Maestro.Config.Pool.MaxWorkerCount",
"The maximum number of concurrent threads in the pool"},

    {"Maestro.Config.Pool.WorkerRedirectThreshold",
"The smallest amount of time (in milliseconds) in the future a thread's current task "
+ "can be and have it get pre-empted and assigned to a sooner task.  For example, 500 "
+ "means that if there is a thread assigned to a task scheduled to execute more than "
+ "500 ms in the future, it will be pre-empted and assigned to a sooner task if there "
+ "are no more threads available for that sooner task."},

    {"Maestro.Config.Pool.MaxAdvanceScheduleTime",
"The farthest amount of time (in milliseconds) in the future a task will be assigned "
+ "to a thread in the pool.  This value should be set far enough in the future such that "
+ "a thread will likely be already ready and waiting when a task's scheduled time comes "
+ "up, but not so far in advance that threads are held in a wait state (and using up "
+ "system resources) unnecessarily."},

    {"Maestro.Config.Pool.MaxWorkerIdleTime",
"The amount of idle time (in milliseconds) after which a thread will terminate itself "
+ "and be removed from the pool.  This allows the pool to shrink down after peak loads.  "
+ "This value should be set high enough to prevent unreasonable thread turnover thrashing, "
+ "but not so high that idle threads with nothing to do are kept around unreasonably (and "
+ "using up system resources)."},

    {"Maestro.Config.Result.WriteThreadsPerCompositionMax",
"The maximum number of threads to allocate to writing of information to the Results "
+ "Service, per playing Composition.  Only the number actually needed (up to this maximum) "
+ "will be used, and it changes dynamically over time as required.  These threads are "
+ "allocated from the Thread Pool."},

    {"Maestro.Config.Loader.ThreadsPerCompositionMax",
"The maximum number of threads to allocate to loading of objects from the Repository, "
+ "per Composition being loaded.  Only the number actually needed (up to this maximum) "
+ "will be used, and it changes dynamically over time as required.  These threads are "
+ "allocated from the Thread Pool."},

    {"Maestro.Config.HTTP.MaxReceiveContentLength",
"The maximum number of bytes of an HTTP \"message body\" that will be received.  "
+ "Bytes past this amount will be received and counted, but then discarded.  "
+ "A negative value means no limit."},

    {"Maestro.Config.HTTP.IOType",
"Determines whether or not Maestro uses Async I/O to send and receive messages. "
+ "\"Sync\" means no, \"Emulation\" means async libraries are used to emulate "
+ "synchronous sending, \"Async\" means full async I/O is used."},

    {"Maestro.Config.HTTP.Proxy.Server",
"The HTTP proxy server to use when sending requests.  In order for this setting "
+ "to take effect, the \"HTTP.Proxy.Port\" setting must also be provided.  If "
+ "either setting is empty, then no proxy will be used."},

    {"Maestro.Config.HTTP.Proxy.Port",
"The HTTP proxy port to use when sending requests.  In order for this setting "
+ "to take effect, the \"HTTP.Proxy.Server\" setting must also be provided.  If "
+ "either setting is empty, then no proxy will be used."},

    {"Maestro.Config.HTTP.Proxy.UserName",
"The HTTP proxy user name to use when sending requests.  In order for this "
+ "setting to take effect, the \"HTTP.Proxy.Server\" setting must also be provided.  "
+ "If this setting is empty, then no proxy credentials will be used."},

    {"Maestro.Config.HTTP.Proxy.Password",
"The HTTP proxy password to use when sending requests.  In order for this setting "
+ "to take effect, the \"HTTP.Proxy.Server\" setting must also be provided.  If "
+ "this setting is empty, then no proxy credentials will be used."},

    {"Maestro.Config.HTTP.Proxy.BypassList",
"The list of hosts (comma-separated) for which no HTTP proxy should be used, "
+ "even if the \"HTTP.Proxy.Server\" setting has a value."},

    {"Maestro.Config.HTTP.UseMultipleLocalAddresses",
"Specifies whether to use all local addresses available on the Maestro server "
+ "for sending requests."},

    {"Maestro.Config.HTTP.DNS.UseTCP",
"Specifies whether to use TCP instead of UDP when sending DNS requests.  This "
+ "setting only applies for Targets where the \"Target performs its own DNS "
+ "lookups\" setting is enabled."},

    {"Maestro.Config.HTTP.Async.DispatchThreadPercentage",
"Sets the number of Async I/O dispatch threads as a percentage of processors "
+ "available on the machine (example: 50% of 4 processors = 2 dispatch threads). "
+ "One thread minimum."},

    {"Maestro.Config.HTTP.Async.ReactorRetryCount",
"Maximum number of times reactor will be restarted on failure. Composition will "
+ "fail if this retry count is exceeded."},

    {"Maestro.Config.HTTP.Async.ReactorSelectInterval",
"Maximum time (in milliseconds) between async I/O event scans."},

    {"Maestro.Config.HTTP.Async.ContentBufferSize",
"Size of buffer used by async I/O."},

    {"Maestro.Config.HTTP.Async.ReactorPerVirtualUser",
"Determines whether or not to create a separate reactor for each virtual user. "
+ "\"false\" means one reactor for all virtual users in a composition, "
+ "\"true\" means one reactor for each virtual user in a composition."},

    {"Maestro.Config.HTTP.Async.InstrumentManager",
"Determines whether or not to instrument async connection manager. "
+ "\"false\" means no instrumentation, "
+ "\"true\" means async connection manager will maintain statistics."},

    {"Maestro.Config.HTTP.Async.CallbackTimeout",
"Amount of time (in milliseconds) after which a Message is to be aborted if "
+ "no response has been received from the Async I/O subsystem. Should be "
+ "significantly longer than the socket timeout used for the Messages. "
+ "Less than or equal to zero means no timeout."},

    {"Maestro.Config.InterServerComm.RetryCount",
"Number of times to retry on failure of Maestro-to-Maestro communications."},

    {"Maestro.Config.InterServerComm.RetryTime",
"Maximum amount of time, in milliseconds, to retry on failure of "
+ "Maestro-to-Maestro communications"},

    {"Maestro.Config.InterServerComm.SocketTimeout.Maestro",
"Socket timeout, in milliseconds, for Maestro-to-Maestro communications."},

    {"Maestro.Config.InterServerComm.ConnPoolEnabled",
"Specifies whether to use a Connection Pool for Maestro-to-Maestro communications."},

    {"Maestro.Config.InterServerComm.ConnPoolSize",
"The Connection Pool size for Maestro-to-Maestro communications.  -1 means unlimited, "
+ "otherwise must be a value greater than zero.  Not used unless "
+ "InterServerComm.ConnPoolEnabled is set."},

    {"Maestro.Config.InterServer.ClockAdjust",
"When multiple Maestros are used to play a single Composition, they make a "
+ "rudimentary attempt to synchronize their clocks.  This adjusting can be "
+ "disabled by setting this value to false.  This setting should be disabled "
+ "when it is known that the clocks are synchronized and that therefore the "
+ "rudimentary Maestro mechanism would be more likely to introduce a time "
+ "discrepancy than fix one."},


    {"Maestro.Config.InterServerComm.ConfRequest.TTL",
"Amount of time (in milliseconds) that a confirmable request should be retained "
+ "before expiring. Minimum value 30000. Must be no less than "
+ "m_interServerSocketTimeout + 10000."},

    {"Maestro.Config.InterServerComm.ConfRequest.TTL.Short",
"Amount of time (in milliseconds) that confirmable \"status\" requests should be "
+ "retained before expiring.  These types of requests are time-sensitive requests "
+ "that are repeatable and thus it is not a serious matter for their processing "
+ "to be repeated due to communication errors.  Minimum value 10000."},

    {"Maestro.Config.InterServerComm.WaitPingMinCycleTime",
"When a Maestro is waiting for one or more other Maestros, it repeatedly pings "
+ "the other Maestros to make sure they are still reachable and running.  This "
+ "value is the minimum amount of time (in milliseconds) that this cycle will be "
+ "repeated -- it will never cycle through all of the servers more than once "
+ "during the specified period of time. Minimum value 60000."},


    {"Maestro.Config.InterServerComm.RetryCount.Repository",
"Number of times to retry on failure of Maestro-to-Repository communications."},

    {"Maestro.Config.InterServerComm.RetryTime.Repository",
"Maximum amount of time, in milliseconds, to retry on failure of "
+ "Maestro-to-Repository communications"},

    {"Maestro.Config.InterServerComm.SocketTimeout.Repository",
"Socket timeout, in milliseconds, for Maestro-to-Repository communications."},

    {"Maestro.Config.InterServerComm.ConnPoolEnabled.Repository",
"Specifies whether to use a Connection Pool for Maestro-to-Repository communications."},

    {"Maestro.Config.InterServerComm.ConnPoolSize.Repository",
"The Connection Pool size for Maestro-to-Repository communications.  -1 means unlimited, "
+ "otherwise must be a value greater than zero.  Not used unless "
+ "InterServerComm.ConnPoolEnabled.Repository is set."},


    {"Maestro.Config.InterServerComm.SocketTimeout.Results",
"Socket timeout, in milliseconds, for Maestro-to-Results-Service communications."},

    {"Maestro.Config.InterServerComm.ConnPoolEnabled.Results",
"Specifies whether to use a Connection Pool for Maestro-to-Results-Service communications."},

    {"Maestro.Config.InterServerComm.ConnPoolSize.Results",
"The Connection Pool size for Maestro-to-Results-Service communications.  -1 means "
+ "unlimited, otherwise must be a value greater than zero.  Not used unless "
+ "InterServerComm.ConnPoolEnabled.Results is set."},


    {"Maestro.Config.InterServerComm.RetryCount.Monitoring",
"Number of times to retry on failure of Maestro-to-Monitor-Service communications."},

    {"Maestro.Config.InterServerComm.RetryTime.Monitoring",
"Maximum amount of time, in milliseconds, to retry on failure of "
+ "Maestro-to-Monitor-Service communications"},

    {"Maestro.Config.InterServerComm.SocketTimeout.Monitoring",
"Socket timeout, in milliseconds, for Maestro-to-Monitor-Service communications."},

    {"Maestro.Config.InterServerComm.ConnPoolEnabled.Monitoring",
"Specifies whether to use a Connection Pool for Maestro-to-Monitor-Service communications."},

    {"Maestro.Config.InterServerComm.ConnPoolSize.Monitoring",
"The Connection Pool size for Maestro-to-Monitor-Service communications.  -1 means "
+ "unlimited, otherwise must be a value greater than zero.  Not used unless "
+ "InterServerComm.ConnPoolEnabled.Monitoring is set."},


    {"Maestro.Config.InterServerComm.TaskGroupMax",
"Maximum number of tasks that can be active simultaneously to perform an individual "
+ "class of Maestro-to-Maestro communications. Minimum value: 1."},

    {"Maestro.Config.StatusCache.RequestTimeout",
"Amount of time (in milliseconds) since any requests for status were received "
+ "that indicates that the cache is to be considered idle and suitable for "
+ "termination. Minimum value: 10000."},

    {"Maestro.Config.StatusCache.ServerUpdateTimeout",
"Amount of time (in milliseconds) since any status update was received for a given "
+ "server that indicates that the server should be queried to see if it is still "
+ "around and responding. Minimum value: 60000."},

    {"Maestro.Config.StatusCollector.CollectionInterval",
"Amount of time (in milliseconds) that the Status Collector should sleep in between "
+ "status-snapshot gathering on each server. Minimum value: 1000."},

    {"Maestro.Config.StatusCollector.MaxRemoteInstanceCount",
"Threshold after which detailed statuses for remote instances will no longer be shown "
+ "in the \"Player Status - Composition Details\" display.  This is the count of the "
+ "number of active Maestro servers in the system.  This is to avoid overwhelming the "
+ "Maestro that hosts the Status Cache from getting overwhelmed from data from large "
+ "numbers of Maestros all running the remote portions of Compositions. If there are "
+ "too many servers, the status display would become unwieldy anyway if it showed that "
+ "many instances."},

    {"Maestro.Config.EventDisplay.PropertyArray.MaxSize",
"Maximum number of values to display when displaying property values of type array "
+ "in events. Minimum value: 1. "},

    {"Maestro.Config.AbandonedServerListDisplay.MaxSize",
"Maximum number of server names to display when displaying the list of servers "
+ "abandoned when a load is stopped. Minimum value: 1. "},

    {"Maestro.Config.Preview.ActionDelay",
"Amount of time (in milliseconds) of the delay that should occur in preview mode "
+ "at each point where a Message, Browser Action, or JMS send would have occurred. "
+ "If zero or negative, there will be no delay."},

    {"Maestro.Config.Preview.ActionDelayType",
"Specifies the method to use to implement delays in preview mode: \"Sleep\" means "
+ "that the thread is retained and sleeps for the duration of the delay, \"Suspend\" "
+ "means that the thread is released and execution is scheduled for later resumption. "
+ "\"Sleep\" may be more accurate, but uses more system resources."},

    {"Maestro.Config.Journal.Service.MaxSize",
"Maximum size (number of entries) in Service Journals. Once the maximum size is "
+ "reached, old entries will be deleted whenever new entries are added to the "
+ "Journal. "},

    {"Maestro.Config.Journal.Instance.MaxSize",
"Maximum size (number of entries) in Instance Journals. Once the maximum size is "
+ "reached, old entries will be deleted whenever new entries are added to the "
+ "Journal. The Instance maximum size is not changed for existing Instances, only "
+ "for new Instances."},

    {"Maestro.Config.ServerType",
"Maestro Server Type (\"General\" or \"Load\")."},

    {"Maestro.Config.SeedData.MaxServerSliceSize",
"When seed data values are distributed to Maestro Servers, this is the maximum "
+ "number of values to be distributed to each individual server. "
+ "Usually this number should be equal to (or greater than) the maximum number "
+ "of virtual users that will ever be utilized per server."
+ "Minimum value: 1."},

    {"Maestro.Config.Monitor.FreeMem.CheckInterval",
"Minimum frequency, in milliseconds, at which Maestro should periodically check "
+ "whether the server is low on free memory. If this setting is omitted or the "
+ "value is less than zero, then no checking will be done. Minimum value: 1000."},

    {"Maestro.Config.Monitor.FreeMem.Threshold",
"Amount of available free memory, as a percentage of total memory, below which "
+ "Maestro should begin terminating Compositions. This setting is used only if "
+ "the \"Monitor.FreeMem.CheckInterval\" setting is set appropriately. "
+ "Must be a value between 0 and 100.  If omitted, 10 will be used."},

    {"Maestro.Config.Monitor.ServerTimeLimitShutdown.CheckInterval",
"Minimum frequency, in milliseconds, at which Maestro should periodically check "
+ "for servers that are about to run out of hours. If a negative value is given, then "
+ "no checking will be done. If this setting is omitted, 30000 will be used. "
+ "Minimum value: 1000."},

    {"Maestro.Config.Monitor.ServerTimeLimitShutdown.Threshold",
"Compositions will be ended if they are using any servers that have less than "
+ "this amount of server hours remaining. This setting is used only if "
+ "the \"Monitor.ServerTimeLimitShutdown.CheckInterval\" setting is set appropriately. "
+ "The value is a number of seconds, greater than zero. If omitted, 1200 "
+ "seconds (20 minutes) will be used. If zero or a negative number is given, "
+ "1200 seconds (20 minutes) will be used."},

    {"Maestro.Config.LoadWarning.Threshold",
"Number of milliseconds to wait before returning load warnings, during the "
+ "composition load process. If this setting is zero or negative, load warnings "
+ "will be returned immediately.  If omitted, 5000 will be used."},


    //========================================================================================
    //========================================================================================


    // Journal entries


    // Internal entries  (Maestro.Journal.Internal.xxx)

    {"Maestro.Journal.Internal.TruncationPoint",
"Entries before this point truncated due to Journal size limit."},


    // Instance entries (Maestro.Journal.Instance.xxx)

        // {0}:  Server name
        // {1}:  Location

    {"Maestro.Journal.Instance.Load.Start",
"Load started on server \"{0}\" at location \"{1}\"."},

        // {0}:  Server name
        // {1}:  Location

    {"Maestro.Journal.Instance.Load.Start.Debug",
"Load started in debug mode on server \"{0}\" at location \"{1}\"."},

        // {0}:  New server name
        // {1}:  New location

    {"Maestro.Journal.Instance.Load.Redirect",
"Moving to server \"{0}\" at location \"{1}\"."},

    {"Maestro.Journal.Instance.Load.Complete",
"Load completed."},

        // {0}:  Servers after move

    {"Maestro.Journal.Instance.Load.Complete.Multi",
"Load completed, {0} servers."},

        // {0}:  Servers after move
        // {1}:  Servers before move

    {"Maestro.Journal.Instance.Load.Complete.Multi.Partial",
"Partial load completed, {0} of {1} servers."},

    {"Maestro.Journal.Instance.Load.Complete.Debug",
"Composition is in debug mode."},

    {"Maestro.Journal.Instance.Load.ServerSearch",
"Searching for a suitable server to load this Composition on."},

    {"Maestro.Journal.Instance.Load.NoServer",
"Unable to find a server to load this Composition on."},

    {"Maestro.Journal.Instance.Load.Fail",
"Load failed."},

        // {0}:  Server
        // {1}:  Location

    {"Maestro.Journal.Instance.Load.SkipServer.RemotePortion",
"Unable to load remote portion on server \"{0}\" at location \"{1}\", skipping this server."},

        // {0}:  Place

    {"Maestro.Journal.Instance.Load.SpecificPlace.Fail",
"Unable to load remote portion on {0}."},

        // {0}:  Skipped busy servers count

    {"Maestro.Journal.Instance.Load.BusyServerSkipCount",
"{0} busy Load servers skipped."},

    {"Maestro.Journal.Instance.Load.MoveUnloadFail",
"Load and play of this Composition is most likely not affected, however there was "
+ "a problem unloading some temporary pre-move information from the old server "
+ "while moving the Composition to another server."},

        // {0}:  Queued servers count

    {"Maestro.Journal.Instance.Load.RemoteQueue.Start",
"Queuing load to {0} remote servers."},

        // {0}:  Queued servers count

    {"Maestro.Journal.Instance.Load.RemoteQueue.StartWithSeeds",
"Queuing load and distributing seed data to {0} additional servers."},


    {"Maestro.Journal.Instance.Load.RemoteQueue.Fail",
"Error while queuing load to additional servers."},

    {"Maestro.Journal.Instance.Load.RemoteQueue.FailWithSeeds",
"Error while queuing load and distributing seed data to additional servers."},


    {"Maestro.Journal.Instance.Load.RemoteQueue.Wait",
"Waiting for additional servers to load."},


    {"Maestro.Journal.Instance.SeedDataList",
"Seed Data distribution summary."},

    {"Maestro.Journal.Instance.FailedServer.Start",
"Unable to start play on {0}, will disregard from this point forward."},

    {"Maestro.Journal.Instance.FailedServer.Communication",
"No longer able to communicate with {0}, will disregard from this point forward."},

    {"Maestro.Journal.Instance.FailedServer.Ping",
"No longer able to communicate with {0} (via ping), will disregard from this point forward."},

    {"Maestro.Journal.Instance.FailedServer.Load",
"{0} was not loaded, will disregard from this point forward."},

    {"Maestro.Journal.Instance.FailedServer.Aborted",
"{0} was aborted by the system, will disregard from this point forward."},

    {"Maestro.Journal.Instance.FailedServer.Unknown",
"{0} will be disregarded from this point forward."},

    {"Maestro.Journal.Instance.RS.ItemDefine",
"Unable to define item to Results Service: {0}."},

    {"Maestro.Journal.Instance.AnyText",
"{0}"},

    {"Maestro.Journal.Instance.RemoteBandAdvance.Start",
"Starting Band on remote servers."},

    // {0}:  Servers started count

    {"Maestro.Journal.Instance.RemoteBandAdvance.Completed",
"Start of Band completed on {0} remote servers."},

    // {0}:  Servers started count
    // {1}:  Failures count

    {"Maestro.Journal.Instance.RemoteBandAdvance.Completed.Failures",
"Start of Band completed on {0} remote servers, {1} failed."},

    {"Maestro.Journal.Instance.RemoteWait.Start",
"Waiting for remote servers to complete."},

    {"Maestro.Journal.Instance.RemoteWait.End",
"Finished waiting for remote servers to complete."},

    {"Maestro.Journal.Instance.RemoteWaitStop.Start",
"Waiting for pending stop requests to remote servers to complete."},

    {"Maestro.Journal.Instance.RemoteWaitStop.End",
"Finished waiting for pending stop requests to remote servers to complete."},

        // {0}:  Failure count

    {"Maestro.Journal.Instance.RemoteResultWrite.Final",
"{0,number,#,##0} result-writing errors on this server."},

        // {0}:  Failure count
        // {1}:  Failing server count

    {"Maestro.Journal.Instance.MainResultWrite.Final",
"{0,number,#,##0} result-writing errors on {1} servers."},

        // {0}:  Failure count

    {"Maestro.Journal.Instance.SingleServerResultWrite.Final",
"{0,number,#,##0} result-writing errors."},

        // {0}:  Potential virtual users count

    {"Maestro.Journal.Instance.EMPVU",
"Estimated Maximum Potential Virtual Users: {0}."},

    {"Maestro.Journal.Instance.StartInManualRampMode",
"Composition will start in Manual Ramp Mode."},

        // {0}: Items (to post) count

    {"Maestro.Journal.Instance.ResultWrite",
"Waiting for {0} items to be posted to the Result."},

    {"Maestro.Journal.Instance.ResultWrite.NoCount",
"Waiting for items to be posted to the Result."},             // No count supplied/requested

    {"Maestro.Journal.Instance.ResultWrite.Complete",
"Result posting completed."},

    {"Maestro.Journal.Instance.ResultWrite.Aborting",
"Aborting Result writing due to failed servers."},

    {"Maestro.Journal.Instance.ResultWrite.Aborted",
"Result writing aborted."},

    {"Maestro.Journal.Instance.ResultWrite.Abort.Failed",
"Aborting of Result writing failed."},

    {"Maestro.Journal.Instance.Result.Closing",
"Closing Result."},

    {"Maestro.Journal.Instance.Result.Closed",
"Result closed."},

    {"Maestro.Journal.Instance.Result.Close.Failed",
"Result close failed."},

    {"Maestro.Journal.Instance.Result.Abort.Failed",
"Result abort failed."},

    {"Maestro.Journal.Instance.Start",
"Starting."},

       // {0}:  Band name

    {"Maestro.Journal.Instance.Start.Band",
"Band \"{0}\" started."},

    {"Maestro.Journal.Instance.Result.Create.Start",
"Creating Result."},

        // {0}:  Result ID

    {"Maestro.Journal.Instance.Result.Create.End",
"Result \"{0}\" created."},

    {"Maestro.Journal.Instance.Result.Open.Start",
"Opening Result."},

    {"Maestro.Journal.Instance.Result.Open.End",
"Result opened."},

        // {0}:  Server name
        // {1}:  Place name
        // {2}:  Reason

    {"Maestro.Journal.Instance.Load.Move.Rejected",
"Server \"{0}\" at location \"{1}\":  {2}"},

        // {0}:  Server name
        // {1}:  Place name
        // {2}:  Exception/error text

    {"Maestro.Journal.Instance.Load.Move.LoadFail",
"Load failed on server \"{0}\" at location \"{1}\".\n{2}"},

        // {0}:  Server name
        // {1}:  Place name

    {"Maestro.Journal.Instance.Load.Move.NotSuitable",
"Server \"{0}\" at location \"{1}\" is not suitable."},

    {"Maestro.Journal.Instance.Unload",
"Unloading."},

        // {0}:  Remote servers count

    {"Maestro.Journal.Instance.Unload.Remote.Count",
"{0} Remote servers to unload."},

    {"Maestro.Journal.Instance.Unload.Remote.Timeout",
"Timeout (30 minutes) waiting for remote servers to unload."},

    {"Maestro.Journal.Instance.Unload.Remote.Fail",
"Unload of remote servers failed."},

        // {0}:  Error text

    {"Maestro.Journal.Instance.Unload.Remote.InstanceFail",
"Unload of remote server failed: {0}."},

        // {0}:  Successful count

    {"Maestro.Journal.Instance.Unload.Remote.Done.1",
"{0} remote servers unloaded."},

        // {0}:  Successful count
        // {1}:  Previously-failed count
        // {2}:  Unload failure count

    {"Maestro.Journal.Instance.Unload.Remote.Done.2",
"{0} remote servers unloaded, {1} previously-failed servers not unloaded, {2} unload failures."},


    {"Maestro.Journal.Instance.TaskPool.Warning",
"Warning: {0}"},

    {"Maestro.Journal.Instance.TaskPool.Error",
"{0}"},

    {"Maestro.Journal.Instance.Monitor.Unload",
"Failure unloading Monitors."},

        // {0}:  Requesting server

    {"Maestro.Journal.Instance.Load.Stop.Requested",
"Stop of load requested by {0}."},

    {"Maestro.Journal.Instance.Load.Stop.AlreadyLoaded",
"Load has already completed, request to stop the load disregarded."},

    {"Maestro.Journal.Instance.Stop.FailedAfterLoad",
"Attempt to relay stop request to moved Instance failed. Please retry the stop."},

    {"Maestro.Journal.Instance.Load.Stopped",
"Load was stopped."},


    {"Maestro.Journal.Instance.Loading.RemoteServerAbandoned",
"There may have been one server in the process of loading that was abandoned when the load was stopped."},

    {"Maestro.Journal.Instance.Loading.RemoteServerAbandoned.Details",
"The system will attempt to recover any such server in the background.  "
+ "(You may proceed with the Composition without waiting for those servers to be recovered.)"},

        // {0}:  Count

    {"Maestro.Journal.Instance.Loading.RemoteServersAbandoned",
"There may have been up to {0} servers in the process of loading that were abandoned when the load was stopped."},

    {"Maestro.Journal.Instance.Loading.RemoteServersAbandoned.Details",
"The system will attempt to recover any such servers in the background.  "
+ "(You may proceed with the Composition without waiting for those servers to be recovered.)"},

        // {0}:  Limit

    {"Maestro.Journal.Instance.Loading.RemoteServersAbandoned.NameListLimited",
"Plus up to {0} more."},

        // {0}:  Place

    {"Maestro.Journal.Instance.UnloadFailureDuringStop",
"Unload of abandoned Instance failed, place: {0}."},

    {"Maestro.Journal.Instance.SeedDataCloseFailure",
"Error while closing access to Seed Data."},

    {"Maestro.Journal.Instance.Loading.MoveAbandoned",
"There may have been one or more servers in the process of loading that were abandoned when the load was stopped."},

    {"Maestro.Journal.Instance.Loading.MoveAbandoned.Details",
"The system will attempt to recover any such servers in the background."},

    {"Maestro.Journal.Instance.CleanupInstanceFailure",
"Unable to create Cleanup Instance for stopped load."},

        // {0}:  Count

    {"Maestro.Journal.Instance.Monitor.Start.Begin",
"Starting {0} Monitor(s)."},

    {"Maestro.Journal.Instance.Monitor.Start.End",
"{0} Monitor(s) started."},

    {"Maestro.Journal.Instance.Monitor.Stop.Begin",
"Stopping {0} Monitor(s)."},

        // {0}:  Monitor count

    {"Maestro.Journal.Instance.Monitor.Stop.End",
"{0} Monitor(s) stopped."},

    {"Maestro.Journal.Instance.Monitor.Stop.Fail",
"One or more Monitors failed to stop."},

    {"Maestro.Journal.Instance.Play.Start.Fail",
"Unable to start play."},

    {"Maestro.Journal.Instance.RemotePlay.Start.Fail",
"Unable to start remote play."},

    {"Maestro.Journal.Instance.TerminationDeferred",
"Termination request deferred until after startup processing."},


    {"Maestro.Journal.Instance.ServerLimit.Unload",
"Unloading because one or more servers in use are about to run out of server hours."},


    {"Maestro.Journal.Instance.RemoteStatusReport.SendFail",
"Unable to send status report to Main Instance."},

    {"Maestro.Journal.Instance.RemoteStatusReport.TaskFail",
"Unexpected error in Remote Status Report task."},


    {"Maestro.Journal.Instance.RampAdjust.Completed.Full",
"Ramp adjustment request number {0} accepted."},

    {"Maestro.Journal.Instance.RampAdjust.Completed.Partial",
"Ramp adjustment request number {0} partially accepted."},

    {"Maestro.Journal.Instance.RampAdjust.Completed.None",
"Ramp adjustment request number {0} not accepted."},

    {"Maestro.Journal.Instance.RampAdjust.Completed.Error",
"Errors processing ramp adjustment request number {0} -- see Result Details events."},

    {"Maestro.Journal.Instance.RampAdjust.Completed.Unknown",
"Ramp adjustment request number {0} acceptance status unknown."},


    // Service entries (Maestro.Journal.Service.xxx)

    {"Maestro.Journal.Service.ServerList.Load.Start",
"ServerList load: Start."},

        // {0}:  Server name

    {"Maestro.Journal.Service.ServerList.Load.List",
"ServerList load: ServerList loaded and cached. Server: {0}"},

        // {0}:  Server name

    {"Maestro.Journal.Service.ServerList.Load.List.UnknownServer",
"ServerList load: ServerList loaded and cached on unidentified server: {0}."},

    {"Maestro.Journal.Service.ServerList.Load.Config",
"ServerList load: Updating Config."},

    {"Maestro.Journal.Service.ServerList.Load.Monitor",
"ServerList load: Updating Monitor."},

    {"Maestro.Journal.Service.ServerList.Load.Pool",
"ServerList load: Updating Pool."},

    {"Maestro.Journal.Service.ServerList.Load.StatusCache",
"ServerList load: Updating Status Cache."},

    {"Maestro.Journal.Service.ServerList.Load.Custodian",
"ServerList load: Updating Confirmable Request Custodian."},

    {"Maestro.Journal.Service.ServerList.Load.Complete",
"ServerList load: Completed."},

    {"Maestro.Journal.Service.ServerList.Load.Fail",
"ServerList load: Failed."},

        // {0}:  Place
        // {1}:  Operation

    {"Maestro.Journal.Service.Submitter.SingleFailure",
"Error contacting {0}, operation \"{1}\", will retry."},

        // {0}:  Operation
        // {1}:  Place
        // {2}:  Retry count
        // {3}:  Elapsed time

    {"Maestro.Journal.Service.Submitter.RetriesExhausted",
"Unable to complete operation \"{0}\" on {1} after {2} retries for {3} ms."},

        // {0}:  Count
        // {1}:  Place
        // {2}:  Operation

    {"Maestro.Journal.Service.Submitter.RetriesRequired",
"{0} retries were required to contact {1}, operation \"{2}\"."},

    {"Maestro.Journal.Service.RecorderTask.ThreadPriority.Get",
"Recorder task \"{0}\" unable to get thread priority."},

    {"Maestro.Journal.Service.RecorderTask.ThreadPriority.Set",
"Recorder task \"{0}\" unable to set thread priority."},

    {"Maestro.Journal.Service.RecorderTask.ThreadPriority.Restore",
"Recorder task \"{0}\" unable to restore thread priority."},

        // {0}:  InstanceConnection ID

    {"Maestro.Journal.Service.RecorderTask.Abort1",
"Recorder task \"{0}\": Result writing aborted"},

        // {0}:  InstanceConnection ID

    {"Maestro.Journal.Service.RecorderTask.Abort2",
"Recorder task \"{0}\": Error handling Result Writing abort."},

        // {0}:  InstanceConnection ID
        // {1}:  Operation

    {"Maestro.Journal.Service.RecorderTask.RSFault",
"Recorder task \"{0}\": Item execution failure: Results Service Fault, operation: {1}"},

        // {0}:  InstanceConnection ID
        // {1}:  Operation

    {"Maestro.Journal.Service.RecorderTask.ExecFail",
"Recorder task \"{0}\": Item execution failure, operation: {1}"},

    {"Maestro.Journal.Service.RecorderTask.IdleFlushFail",
"Recorder task \"{0}\": Idle flush failure."},

        // {0}:  InstanceConnection ID

    {"Maestro.Journal.Service.RecorderTask.TaskFail",
"Recorder task \"{0}\": Task failure."},

        // {0}:  Server and location

    {"Maestro.Journal.Service.FailedServer",
"Now considered as a failed server: {0}."},

    {"Maestro.Journal.Service.Config.Fail",
"Configuration load error."},

    {"Maestro.Journal.Service.Config.PlaySysProp.Fail",
"Play has been disabled."},


    {"Maestro.Journal.Service.Config.PlaySysProp.Disabled",
"Play has been disabled."},

    {"Maestro.Journal.Service.StatusCollector.RefreshFail",
"Status Collector thread exception while refreshing Server List."},

    {"Maestro.Journal.Service.StatusCollector.DistributionFail",
"Status Collector thread exception while distributing statuses."},

    {"Maestro.Journal.Service.StatusCollector.SleepFail",
"Status Collector thread exception while sleeping."},

        // {0}:  Server name
        // {1}:  Location name

    {"Maestro.Journal.Service.StatusCollector.ServerFail",
"Status Collector thread exception while distributing to server \"{0}\" at \"{1}\"."},

    {"Maestro.Journal.Service.StatusCollector.LocalFail",
"Status Collector thread exception while distributing to local server."},

    {"Maestro.Journal.Service.StatusCollector.StatusFail",
"Status Collector thread exception while constructing Service Status."},

    {"Maestro.Journal.Service.StatusCollector.GatherFail",
"Status Collector thread exception while gathering statuses."},

    {"Maestro.Journal.Service.StatusCollector.NewListFail",
"Status Collector thread exception while processing server in new list."},

    {"Maestro.Journal.Service.StatusCache.NewServerFail",
"Status Cache exception while processing new server in new list."},

    {"Maestro.Journal.Service.StatusCache.ServerUpdateFail",
"Status Cache exception while processing server update in new list."},

    {"Maestro.Journal.Service.StatusCache.RegQueueFail",
"Status Cache exception while queueing registration."},

    {"Maestro.Journal.Service.StatusCache.ObsoleteRemoveFail",
"Status Cache exception while removing obsolete entries."},

    {"Maestro.Journal.Service.TaskPool",
"TaskPool: {0}"},

        // {0}:  Free memory %, as string
        // {1}:  Threshold %

    {"Maestro.Journal.Service.FreeMem.Threshold.Potential",
"System free memory at {0}%, potentially below threshold of {1}%, forcing collection."},

        // {0}:  Free memory %, as string
        // {1}:  Threshold %

    {"Maestro.Journal.Service.FreeMem.Threshold.Reached",
"System free memory at {0}% after collection, below threshold of {1}%."},

        // {0}:  Free memory %
        // {1}:  Threshold %

    {"Maestro.Journal.Service.FreeMem.Threshold.Recovered",
"System free memory at {0}% after collection, back within threshold of {1}%."},

    {"Maestro.Journal.Service.SystemStopRequest",
"Requesting stop of: \"{0}\"."},

    {"Maestro.Journal.Service.SystemStopRequest.NotPossible",
"Stop not possible for: \"{0}\"."},

    {"Maestro.Journal.Service.SystemStopRequest.Fail",
"Stop request failed for: \"{0}\"."},

    {"Maestro.Journal.Service.SystemAbortRequest",
"Requesting abort of: \"{0}\"."},

    {"Maestro.Journal.Service.SystemAbortRequest.NotPossible",
"Abort not possible for: \"{0}\"."},

    {"Maestro.Journal.Service.SystemAbortRequest.Fail",
"Abort request failed for: \"{0}\"."},

        // {0}:  Instance name

    {"Maestro.Journal.Service.ServerLimit.StopRequest",
"Server Limit reached, requesting stop of: \"{0}\"."},

    {"Maestro.Journal.Service.ServerLimit.StopRequest.NotPossible",
"Server Limit stop not possible for: \"{0}\"."},

    {"Maestro.Journal.Service.ServerLimit.StopRequest.Fail",
"Server Limit stop request failed for: \"{0}\"."},

        // {0}:  Instance name

    {"Maestro.Journal.Service.ServerLimit.Unload",
"Server Limit reached, unloading: \"{0}\"."},

    {"Maestro.Journal.Service.ServerLimit.Unload.Fail",
"Server Limit unload failed for: \"{0}\"."},


        // {0}:  Operation description
        // {1}:  Error text

    {"Maestro.Journal.Service.RepoAccess.RetryableFailure",
"Repository access error {0}, will retry. {1}"},


        // {0}:  Operation description
        // {1}:  Error text

    {"Maestro.Journal.Service.RepoAccess.Failure",
"Repository access failed {0}: {1}"},


        // {0}:  Operation description
        // {1}:  Error text
        // {2}:  Retry count
        // {3}:  Timeout

    {"Maestro.Journal.Service.RepoAccess.RetriesExhausted",
"Repository access failed {0} after {2} retries for {3} ms.  {1}"},

        // {0}:  Operation description
        // {1}:  Count

    {"Maestro.Journal.Service.RepoAccess.RetriesRequired",
"{1} retries were required to complete Repository access {0}."},


    {"Maestro.Journal.Service.Relay.ProxyClose",
"Close of Maestro client failed."},


        // {0}:  Task description

    {"Maestro.Journal.Service.PingTask.Start",
"Ping task \"{0}\" started."},

        // {0}:  Task description
        // {1}:  Pinged servers
        // {2}:  Failed servers

    {"Maestro.Journal.Service.PingTask.End",
"Ping task \"{0}\" completed. {1} servers pinged, {2} failed."},

        // {0}:  Task description

    {"Maestro.Journal.Service.PingTask.Fail",
"Ping task \"{0}\" failed."},


     // {0}:  Task description
     // {1}:  Error text

    {"Maestro.Journal.Service.PingTask.ServerFail",
"Ping task \"{0}\" unable to ping server: {1}."},

        // {0}:  Place

    {"Maestro.Journal.Service.AbandonedLoad.SingleFailure",
"Abandoned remote load: Single failure, place: {0}."},

        // {0}:  Place

    {"Maestro.Journal.Service.AbandonedLoad.RetriesExhausted",
"Abandoned remote load: Retries exhausted, place: {0}."},

        // {0}:  Place
        // {1}:  Retries required

    {"Maestro.Journal.Service.AbandonedLoad.RetriesRequired",
"Abandoned remote load: {1} retries required, place: {0}."},


        // {0}:  Server
        // {1}:  Location

    {"Maestro.Journal.Service.AbandonedMove.StopFailure",
"Failed to stop abandoned moved Instance: {0} ({1})."},


        // {0}:  Server
        // {1}:  Location

    {"Maestro.Journal.Service.AbandonedMove.StatusFailure",
"Failed to obtain status of abandoned moved Instance: {0} ({1})."},


        // {0}:  Server
        // {1}:  Location

    {"Maestro.Journal.Service.AbandonedMove.StatusTimeout",
"Timeout waiting for load or stop of abandoned moved Instance: {0} ({1})."},


        // {0}:  Server
        // {1}:  Location

    {"Maestro.Journal.Service.AbandonedMove.UnloadFailure",
"Failed to unload abandoned moved Instance: {0} ({1})."},


        // {0}:  Server
        // {1}:  Location

    {"Maestro.Journal.Service.AbandonedMove.Unloaded",
"Successfully unloaded abandoned moved Instance: {0} ({1})."},


    // {0}:  Instance name

    {"Maestro.Journal.Service.Play.Start.Fail",
"Play start failed for: {0}"},

    // {0}:  Instance name

    {"Maestro.Journal.Service.Play.TaskCreate.Fail",
"Play task creation/queuing failed for: {0}"},

    // {0}:  Instance name

    {"Maestro.Journal.Service.RemotePlay.Start.Fail",
"Remote play start failed for: {0}"},

    // {0}:  Instance name

    {"Maestro.Journal.Service.RemotePlay.TaskCreate.Fail",
"Remote play task creation/queuing failed for: {0}"},

        // {0}:  Instance name

    {"Maestro.Journal.Service.RemoteStatusReport.TaskFail",
"Unexpected error in Remote Status Report task, instance {0}."},

    //========================================================================================
    //========================================================================================

    // Journal details

    // Result writing

        // {0}:  Location name

    {"Maestro.Journal.Details.ResultWriting.LocationHeader",
"Location \"{0}\":\n"},

        // {0}:  Server name
        // {1}:  Failure count

    {"Maestro.Journal.Details.ResultWriting.Server.Resumed",
"    Server \"{0}\": Result writing resumed after {1,number,#,##0} failures.\n"},

        // {0}:  Server name
        // {1}:  Failure count

    {"Maestro.Journal.Details.ResultWriting.Server.Failing",
"    Server \"{0}\": Result writing failing ({1,number,#,##0} failures).\n"},


    {"Maestro.Journal.Details.ResultWriting.ErrorListHeader",
"Most recent Result-writing errors:\n\n"},


        // {0}:  Error occurrence time offset

    {"Maestro.Journal.Details.ResultWriting.ErrorListEntryHeader",
"Most recent occurrence at time offset {0}:\n"},

    // Messages of the exceptions thrown with these IDs; {0}, {1}, ... are the arguments at the throw
    {"Maestro.Fault.Generic", "A Maestro service error occurred."},
    {"Maestro.Fault.InvalidFaultXML", "The fault XML is not valid."},


    };



    // ===============================================================================
    // ===============================================================================
    // ===============================================================================
    // ===============================================================================
    // ======                                                                   ======
    // ======   ================================================   ============ ======
    // ======        END OF MESSAGE DEFINITIONS                                ======
    // ======                                                                   ======
    // ===============================================================================
    // ===============================================================================
    // ===============================================================================
    // ===============================================================================





    /**
     *  Gets the contents of the message list.
     */

  @Override
public Object[][] getContents()
    {
    // Returns the static table itself rather than a copy. ListResourceBundle calls this once per
    // bundle instance, on the first lookup, to build its key map. Later lookups read only that
    // map, so a change to the table after that point is not seen by an instance that has already
    // loaded.
    return messages;
    }

  } // end of Maestro
