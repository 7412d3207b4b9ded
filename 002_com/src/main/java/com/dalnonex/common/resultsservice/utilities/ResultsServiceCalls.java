/*
 * Sends each Results Service request through a small call object that captures every argument
 * once, at construction, and then hands itself to RetryExecutor as the RetryCallback. For each
 * attempt, the executor invokes submitConfirmableRequest, which forwards the stored arguments to
 * ResultsServiceBinding. Failures come back through the notification methods, which log them and
 * collect them in a list. That list, together with a resolution type, is packed into the
 * Resolution objects that several calls return. The public methods of the shared singleton only
 * build the matching call object and run it, so no retry state is shared between separate
 * requests. The one exception is the single-attempt heterogeneous insert, which skips the executor
 * entirely.
 */
package com.dalnonex.common.resultsservice.utilities;

import com.dalnonex.common.confirmablerequests.retry.RetryCallback;
import com.dalnonex.common.confirmablerequests.retry.RetryExecutor;
import com.dalnonex.common.resultsservice.ClipElementAggregateStatistics;
import com.dalnonex.common.resultsservice.CompElementTimeAggregateStatistics;
import com.dalnonex.common.resultsservice.CompositionElementAggregateStatistics;
import com.dalnonex.common.resultsservice.Counts;
import com.dalnonex.common.resultsservice.DimensionValue;
import com.dalnonex.common.resultsservice.DynamicRampNotification;
import com.dalnonex.common.resultsservice.Event;
import com.dalnonex.common.resultsservice.LogLevel;
import com.dalnonex.common.resultsservice.MonitorAggregateData;
import com.dalnonex.common.resultsservice.MonitorBatch;
import com.dalnonex.common.resultsservice.MonitorData;
import com.dalnonex.common.resultsservice.PropertyValueClipElementAggregateStatistics;
import com.dalnonex.common.resultsservice.PropertyValueCompositionElementAggregateStatistics;
import com.dalnonex.common.resultsservice.PropertyValueTimeAggregateStatistics;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.ResultsServiceStatus;
import com.dalnonex.common.resultsservice.ServerDimensionValue;
import com.dalnonex.common.resultsservice.Statistics;
import com.dalnonex.common.resultsservice.TimeAggregateStatistics;
import com.dalnonex.common.resultsservice.period.PeriodSpec;
import com.dalnonex.common.resultsservice.resolution.FlaggedResolution;
import com.dalnonex.common.resultsservice.resolution.Resolution;
import com.dalnonex.common.resultsservice.resolution.ResolutionType;
import com.dalnonex.common.resultsservice.resolution.ServerResolution;
import com.dalnonex.common.resultsservice.rum.RumSummary2;
import com.dalnonex.common.resultsservice.webservice.PlaceInformation;
import com.dalnonex.common.resultsservice.webservice.results.EntryList;
import com.dalnonex.common.resultsservice.webservice.results.FlaggedEntryList;
import com.dalnonex.common.resultsservice.webservice.results.StatusEntryList;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * This class provides a way of making confirmable requests to the Results
 * Service. Its purpose is to provide a simpler way for other components to make
 * these requests.
 */
public class ResultsServiceCalls {

	// Singleton access methods
	private static volatile ResultsServiceCalls instance = null;
	/**
	 * Monitor used by the inner check in getInstance. The instance field is volatile, so a thread
	 * that reads it outside the lock sees a fully constructed object.
	 */
	private static Object lock = new Object();

	/**
	 * Creates the shared instance lazily on first use. The method is synchronized on the class,
	 * and the inner block also locks on lock, so only one thread can ever run the constructor. The
	 * instance has no fields of its own; it exists because the call classes below are inner
	 * classes and need an enclosing instance to be created.
	 */
	public static synchronized ResultsServiceCalls getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ResultsServiceCalls();
				}
			}
		}
		// Every later call returns this same object. Since each public method builds a fresh call
		// object, concurrent callers never share a requestKey or a failure list.
		return instance;
	}

	// Retries a "createResult" call to the Results Service until such time as
	// the Results Service registers that it has received the call (or retries
	// are exhausted). The Results Service call is delegated to an associated
	// single call class.
	public String[] createResult(Log log, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			String name, String userName, String client, long startedAt,
			String project, String buildVersion, String userString,
			int sampleInterval, short multiSampleRate, boolean saveSamples,
			LogLevel requestedLogLevel, String notes, boolean saveTestParams,
			boolean granularity, boolean sendMetricsToResolver)
			throws Throwable {
		// The sendMetricsToResolver flag reaches the call as its detailedMetrics argument. The
		// callName string is used only to label log messages and is never sent to the service. The
		// String[] returned is whatever the binding gave back on the attempt that succeeded.
		return (new CreateResultCall(log, list, binding, "createResult",
				repositoryInformation, resultID, name, userName, client,
				startedAt, project, buildVersion, userString, sampleInterval,
				multiSampleRate, saveSamples, requestedLogLevel, notes,
				saveTestParams, granularity, sendMetricsToResolver))
				.executeWithRetries();
	}

	// Opens the indicated result at the Results Service.
	public String[] openResult(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			boolean createNewStorage, LogLevel requestedLogLevel,
			int expectedBlobSize, short multiClientGranularity)
			throws Throwable {
		// The list version and the request key are both fixed when the call object is built, so
		// every retry resends exactly the same values.
		return (new OpenResultCall(logger, list, binding, "openResult",
				repositoryInformation, resultID, createNewStorage,
				requestedLogLevel, expectedBlobSize, multiClientGranularity))
				.executeWithRetries();
	}

	// Ensures the indicated Results Service result writer will be closed. As
	// things stand, the implementation will be repeated until it either fully
	// completes, or exceeds the retry limit (that limit being defined in the
	// constructor).
	public Resolution closeWriter(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			boolean rollback) throws Throwable {
		// The returned Resolution holds the entries the binding reported for the close, plus every
		// failure recorded on earlier attempts of this same call.
		return (new CloseWriterCall(logger, list, binding, "closeWriter",
				repositoryInformation, resultID, rollback))
				.executeWithRetries();
	}

	// Aborts writing of the indicated result at the Results Service.
	public Resolution abortResultWriting(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			boolean blocking) throws Throwable {
		// The blocking flag is passed to the binding unchanged. The Resolution returned carries
		// only the resolution type and the recorded failures, with no result items.
		return (new AbortResultWritingCall(logger, list, binding,
				"abortResultWriting", repositoryInformation, resultID, blocking))
				.executeWithRetries();
	}

	// Updates the result status at the Results Service.
	public Resolution updateResult(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			short resultStatus, String resultStatusMessage) throws Throwable {
		// The status code and message are resent unchanged on every attempt. The result carries no
		// items, only the resolution type and the earlier failures.
		return (new UpdateResultCall(logger, list, binding, "updateResult",
				repositoryInformation, resultID, resultStatus,
				resultStatusMessage)).executeWithRetries();
	}

	// Checks whether the event limit of the indicated result has been reached.
	public FlaggedResolution hasEventLimitBeenReached(Log logger,
			ServerList list, ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID)
			throws Throwable {
		// The flag inside the returned FlaggedResolution is the boolean the binding answered on
		// the successful attempt.
		return (new HasEventLimitReachedCall(logger, list, binding,
				"hasEventLimitBeenReached", repositoryInformation, resultID))
				.executeWithRetries();
	}

	// Sends metrics, statistics, events and counts to the Results Service in
	// a single batch.
	public ServerResolution batchInsert(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			ServerDimensionValue[] metrics,
			DimensionValue[] variantDimensionsOrProperties,
			Statistics[] aggregateStatistics,
			Statistics[] groupedStatistics,
			TimeAggregateStatistics[] timeStatistics,
			CompElementTimeAggregateStatistics[] elementStatistics,
			ClipElementAggregateStatistics[] subsetStatistics,
			CompositionElementAggregateStatistics[] compositionStatistics,
			PropertyValueTimeAggregateStatistics[] timePropertyStatistics,
			PropertyValueClipElementAggregateStatistics[] subsetPropertyStatistics,
			PropertyValueCompositionElementAggregateStatistics[] compositionPropertyStatistics,
			Event[] events, Counts counterValues) throws Throwable {
		// All fifteen payload arrays and the Counts object are held by reference and resubmitted
		// unchanged on each attempt. If the caller mutates them while retries are still pending,
		// later attempts send the changed contents.
		return (new BatchInsertCall(logger, list, binding, "batchInsert",
				repositoryInformation, resultID, metrics,
				variantDimensionsOrProperties, aggregateStatistics,
				groupedStatistics, timeStatistics, elementStatistics,
				subsetStatistics, compositionStatistics, timePropertyStatistics,
				subsetPropertyStatistics, compositionPropertyStatistics, events,
				counterValues)).executeWithRetries();
	}

	// Adds a debug mode notification to the indicated result.
	public Resolution addDebugNotification(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			PeriodSpec period) throws Throwable {
		// The binding method invoked is addDebugModeNotification. The period is forwarded as
		// given.
		return (new AddDebugNotificationCall(logger, list, binding,
				"addDebugNotification", repositoryInformation, resultID, period))
				.executeWithRetries();
	}

	// Adds a dynamic ramp notification to the indicated result.
	public Resolution addDynamicRampNotification(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			DynamicRampNotification notification) throws Throwable {
		// Unlike addDebugNotification, this call copies the entries the binding returns into the
		// Resolution's result items.
		return (new AddDynamicRampNotificationCall(logger, list, binding,
				"addDynamicRampNotification", repositoryInformation, resultID,
				notification)).executeWithRetries();
	}

	// Sets the composition statistics ID of the indicated result at the
	// Results Service.
	public Resolution setCompositionStatisticsID(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			long compositionStatisticsID) throws Throwable {
		// Returns a Resolution without items. Its failure list shows how many attempts failed
		// before one succeeded.
		return (new SetCompositionStatisticsIdCall(logger, list, binding,
				"setCompositionStatisticsID", repositoryInformation, resultID,
				compositionStatisticsID)).executeWithRetries();
	}

	// Makes sure that the request required to open the indicated monitor writer
	// of the Results Service is made appropriately.
	public void openMonitorWriter(Log logger, ServerList list,
			RoutingInformation routing, ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			int monitorExpectedSize, int maxMonitorDataCacheSize)
			throws Throwable {
		(new OpenMonitorWriterCall(logger, list, routing, binding,
				"openMonitorWriter", repositoryInformation, resultID,
				monitorExpectedSize, maxMonitorDataCacheSize))
				.executeWithRetries();
	}

	// Makes sure that the request required to close the indicated monitor
	// writer at the Results Service is made appropriately.
	public void closeMonitorWriter(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID)
			throws Throwable {
		(new CloseMonitorWriterCall(logger, list, binding,
				"closeMonitorWriter", repositoryInformation, resultID))
				.executeWithRetries();
	}

	/**
	 * Aborts the indicated monitor writer at the Results Service, retrying with the default
	 * budget. Nothing is returned because the call object yields null.
	 */
	public void abortMonitorWriter(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID)
			throws Throwable {
		(new AbortMonitorWriterCall(logger, list, binding, "abortMonitorWriter",
				repositoryInformation, resultID)).executeWithRetries();
	}

	// Makes sure that the request required to persist batches of monitor data
	// in the indicated result writer at the Results Service is made
	// appropriately.
	public void monitorBatchInsert(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			MonitorData[] monitors, MonitorAggregateData[] aggregateMonitors)
			throws Throwable {
		(new MonitorBatchInsertCall(logger, list, binding, "monitorBatchInsert",
				repositoryInformation, resultID, monitors, aggregateMonitors))
				.executeWithRetries();
	}

	// Makes sure that the request required to close an RUM writer at the
	// Results Service is made appropriately.
	public void closeRumWriter(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID)
			throws Throwable {
		(new CloseRumWriterCall(logger, list, binding, "closeRumWriter",
				repositoryInformation, resultID)).executeWithRetries();
	}

	// Sends monitor batches and RUM data in one batch, retrying up to the
	// given maximum retry count.
	public Object heterogeniousMonitorBatchInsert(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			long sampleCount, MonitorBatch[] monitorBatches,
			RumSummary2[] rumSummaries, int maxRetryCount) throws Throwable {
		// maxRetryCount replaces the default budget of 10 retries. The overall time window set in
		// AbstractCall still applies. The result is the raw Object returned by the binding's
		// heterogeniousBatchPersistence.
		return (new HeterogeneousMonitorBatchInsertCall(logger, list, binding,
				"heterogeniousMonitorBatchInsert", repositoryInformation,
				resultID, sampleCount, monitorBatches, rumSummaries,
				maxRetryCount)).executeWithRetries();
	}

	// Sends monitor batches and RUM data in one batch with a single attempt;
	// no retries happen in this case.
	public Object heterogeniousMonitorBatchInsertOnce(Log logger,
			ServerList list, ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			long sampleCount, MonitorBatch[] monitorBatches,
			RumSummary2[] rumSummaries) throws Throwable {
		// The overriding executeWithRetries makes exactly one attempt. Any exception from the
		// binding therefore propagates straight to the caller. No notification method runs, so
		// nothing is logged here and no failure is recorded.
		return (new SingleAttemptHeterogeneousMonitorBatchInsertCall<Object>(
				logger, list, binding, "heterogeniousMonitorBatchInsert",
				repositoryInformation, resultID, sampleCount, monitorBatches,
				rumSummaries)).executeWithRetries();

	}

	// The monitor definition dispatch process will be called and retried by
	// this method.
	public Long[][] monitorDimensionDefinitionBatch(Log logger,
			ServerList list, ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long resultID,
			String[] names, short[] types, String[] units,
			String[] descriptions) throws Throwable {
		// The four arrays are passed to the binding as given, without any length check in this
		// class. The Long[][] comes back unchanged from the successful attempt.
		return (new MonitorDimensionDefinitionBatchCall(logger, list, binding,
				"monitorDimensionDefinitionBatch", repositoryInformation,
				resultID, names, types, units, descriptions))
				.executeWithRetries();
	}

	// Verifies the condition of the Results Service, using the given routing
	// information.
	public void verifyServiceCondition(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation,
			RoutingInformation routing, PlaceInformation originPlace)
			throws Throwable {
		(new VerifyServiceConditionCall(logger, list, binding,
				"verifyServiceCondition", repositoryInformation, routing,
				originPlace)).executeWithRetries();
	}

	// Straightforward request for the Results Service status to be returned.
	public ResultsServiceStatus getResultsServiceStatusRelayable(Log logger,
			ServerList list, ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation,
			RoutingInformation routing, PlaceInformation originPlace)
			throws Throwable {
		// The relayable calls send routing and originPlace instead of the request key. The key
		// generated in AbstractCall is still used, but only as the RetryExecutor identifier.
		return (new GetResultsServiceStatusRelayableCall(logger, list, binding,
				"getResultsServiceStatusRelayable", repositoryInformation,
				routing, originPlace)).executeWithRetries();
	}

	// Acquires the status of the indicated result from the Results Service.
	public StatusEntryList getResultStatusRelayable(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation,
			RoutingInformation routing, PlaceInformation originPlace,
			long resultID) throws Throwable {
		// Returns the StatusEntryList that the binding produced for resultID, routed through the
		// given routing information.
		return (new GetResultStatusRelayableCall(logger, list, binding,
				"getResultStatusRelayable", repositoryInformation, routing,
				originPlace, resultID)).executeWithRetries();
	}

	// Acquires the current Results Service status as text.
	public String getCurrentStatusAsTextRelayable(Log logger, ServerList list,
			ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation,
			RoutingInformation routing, PlaceInformation originPlace)
			throws Throwable {
		// The text is returned exactly as the binding supplied it on the successful attempt.
		return (new GetCurrentStatusAsTextRelayableCall(logger, list, binding,
				"getCurrentStatusAsTextRelayable", repositoryInformation,
				routing, originPlace)).executeWithRetries();
	}

	// Sole constructor
	private ResultsServiceCalls() {
	}

	/**
	 * Support methods for building calls just once and then re-running those
	 * calls as needed to retry them. This pattern of code is common enough to
	 * be worth extracting here.
	 */
	protected abstract class AbstractCall<T> implements RetryCallback<T> {

		/**
		 * Default initializer for most calls.
		 */
		protected AbstractCall(Log log, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation) throws Exception {
			// Every call class except the heterogeneous inserts uses this constructor, so their
			// retry budget is 10.
			this(log, list, binding, callName, repositoryInformation, 10);
		}

		/**
		 * Use to specify particular maximum retry counts.
		 */
		protected AbstractCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, int maxRetries)
				throws Exception {
			// The logger may be null. Every logging statement in this class first checks it for
			// null, so a null logger just silences the messages.
			this.log = logger;
			// The key is generated once per call object and reused for all of its attempts, so the
			// service sees one identifier for a request and its retries. It is seeded with this
			// server's ID when the ServerList knows the current server, and with -1L otherwise.
			// For example, if the known server ID is 7, the key comes from generateId(7).
			this.requestKey = RetryExecutor.generateId(list
					.isCurrentServerKnown() ? list.getIDOfThisServer()
					: -1L);
			this.binding = binding;
			this.callName = callName;
			this.repositoryInformation = repositoryInformation;
			// Starts as RS_SUCCESS. Both success notifications set this same value again, so the
			// type stored in each Resolution is RS_SUCCESS.
			this.resolutionType = ResolutionType.RESOLUTION_TYPE_RS_SUCCESS;
			// Owned by this call object and appended to on each failed attempt and on exhaustion.
			// The subclasses hand this list to Resolution objects built after a successful
			// attempt.
			this.failures = new ArrayList<Throwable>();

			// Stored as final. The only way to change the budget is the two constructors.
			this.maxRetries = maxRetries;
		}

		/**
		 * Submits this call through the retry executor, allowing up to
		 * maxRetries retries within 900000 ms.
		 */
		protected T executeWithRetries() throws Throwable {
			// Passes this object as the callback, so the executor reaches submitConfirmableRequest
			// and the notification methods below. The value 900000L is 900 seconds, or fifteen
			// minutes. The subclass for single attempts overrides this method.
			return RetryExecutor
					.executeWithRetries(this.requestKey, this, this.maxRetries,
							900000L, 2000);
		}

		/**
		 * Runs after each failed attempt. The return value lets the callback hand a throwable back
		 * to the executor or return null.
		 */
		@Override
		public Throwable notificationOfSingleFailure(Throwable t,
				long runLength) {
			// The failure is recorded before the type check, so Results Service faults also appear
			// in the failure list.
			failures.add(t);
			// A ResultsServiceFault is returned without the retry warning. Every other throwable
			// is logged and answered with null.
			if (t instanceof ResultsServiceFault) {
				return t;
			}
			// The message names the call. For example, a failed updateResult is logged as "Results
			// Service updateResult call failed, will retry."
			if (log != null) {
				log.warn("Results Service " + callName + " call failed, will retry.",
						t);
			}

			// Null is returned for every failure that is not a ResultsServiceFault.
			return null;
		}

		@Override
		public Throwable notificationOfRetriesExhausted(int retriesAttempted,
				long runLength, Throwable finalFailure, long executionStart) {
			// The final failure is added to the same list as the earlier ones. If the executor
			// also passed it to notificationOfSingleFailure, it may appear twice.
			failures.add(finalFailure);
			if (log != null) {
				log.error("Unable to complete Results Service " + callName
						+ " call after " + retriesAttempted + " retries for "
						+ runLength + " ms.", finalFailure);
			}

			// Returns the last throwable to the executor unchanged, with no wrapping.
			return finalFailure;
		}

		@Override
		public void notificationOfRetriesRequired(String key,
				int retriesPerformed, long runLength, long executionStart) {
			// Sets the same value the constructor assigned. The info message below is the only
			// extra effect of this notification.
			this.resolutionType = ResolutionType.RESOLUTION_TYPE_RS_SUCCESS;
			// The isInfoEnabled check skips building the message string when info logging is off.
			if (log != null && log.isInfoEnabled()) {
				log.info(retriesPerformed
						+ " retries were required to complete Results Service "
						+ callName + " call.");
			}
		}

		@Override
		public void notificationOfNoRetriesRequired(String key, long runLength) {
			// Resets the resolution type to RS_SUCCESS when the first attempt succeeds. It logs
			// nothing.
			this.resolutionType = ResolutionType.RESOLUTION_TYPE_RS_SUCCESS;
		}

		protected Log log;
		/**
		 * Fixed at construction and sent on every attempt. The requestKey parameter of
		 * submitConfirmableRequest is not what the subclasses send.
		 */
		protected String requestKey;
		protected ResultsServiceBinding binding;
		/**
		 * Appears only in log messages, to tell which service operation failed or needed retries.
		 */
		protected String callName;
		protected RSRepositoryInformation repositoryInformation;
		/**
		 * Read by the subclasses when they build a Resolution inside submitConfirmableRequest.
		 */
		protected ResolutionType resolutionType;
		/**
		 * Shared by all attempts of one call object and never cleared, so it holds the complete
		 * failure history of the request.
		 */
		protected List<Throwable> failures;
		/**
		 * Consumed only by executeWithRetries. The single-attempt subclass bypasses it.
		 */
		private final int maxRetries;
	}

	/**
	 * Holds a snapshot of every createResult argument, so each retry sends identical data.
	 */
	protected class CreateResultCall extends AbstractCall<String[]> {
		protected CreateResultCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				String name, String userName, String client, long startedAt,
				String project, String buildVersion, String userString,
				int sampleInterval, short multiSampleRate, boolean saveSamples,
				LogLevel requestedLogLevel, String notes, boolean saveTestParams,
				boolean granularity, boolean detailedMetrics)
				throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
			this.name = name;
			this.userName = userName;
			this.client = client;
			this.startedAt = startedAt;
			this.project = project;
			this.buildVersion = buildVersion;
			this.userString = userString;
			this.sampleInterval = sampleInterval;
			this.multiSampleRate = multiSampleRate;
			this.saveSamples = saveSamples;
			this.requestedLogLevel = requestedLogLevel;
			this.notes = notes;
			this.saveTestParams = saveTestParams;
			this.granularity = granularity;
			this.detailedMetrics = detailedMetrics;
			// The list version is read once here. If the ServerList changes version during
			// retries, the later attempts still send this value.
			this.listVersion = list.getListVersion();
		}

		@Override
		public String[] submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// Sends this.requestKey, the key generated at construction, rather than the parameter.
			// The returned array goes back through the executor to createResult.
			return this.binding.createResult(this.requestKey,
					this.repositoryInformation, this.listVersion, this.resultID,
					this.name, this.userName, this.client, this.startedAt,
					this.project, this.buildVersion, this.userString,
					this.sampleInterval, this.multiSampleRate, this.saveSamples,
					this.requestedLogLevel, this.notes, this.saveTestParams,
					this.granularity, this.detailedMetrics);
		}

		private long resultID;
		private String name;
		private String userName;
		private String client;
		private long startedAt;
		private String project;
		private String buildVersion;
		private String userString;
		private int sampleInterval;
		private short multiSampleRate;
		private boolean saveSamples;
		private LogLevel requestedLogLevel;
		private String notes;
		private boolean saveTestParams;
		private boolean granularity;
		private boolean detailedMetrics;
		private String listVersion;
	}

	/**
	 * Holds the openResult arguments, plus the list version read once at construction.
	 */
	protected class OpenResultCall extends AbstractCall<String[]> {
		protected OpenResultCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				boolean createNewStorage, LogLevel requestedLogLevel,
				int expectedBlobSize, short multiClientGranularity)
				throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
			this.createNewStorage = createNewStorage;
			this.requestedLogLevel = requestedLogLevel;
			this.expectedBlobSize = expectedBlobSize;
			this.multiClientGranularity = multiClientGranularity;
			// Captured once, as in CreateResultCall, so every attempt reports the same list
			// version.
			this.listVersion = list.getListVersion();
		}

		@Override
		public String[] submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// The binding's String[] is returned directly. No Resolution wraps it, so the recorded
			// failures are not exposed to the caller.
			return this.binding.openResult(this.requestKey,
					this.repositoryInformation, this.listVersion, this.resultID,
					this.createNewStorage, this.requestedLogLevel,
					this.expectedBlobSize, this.multiClientGranularity);
		}

		private long resultID;
		private boolean createNewStorage;
		private LogLevel requestedLogLevel;
		private int expectedBlobSize;
		private short multiClientGranularity;
		private String listVersion;
	}

	/**
	 * Wraps closeWriter, whose entries are copied into a Resolution.
	 */
	protected class CloseWriterCall extends AbstractCall<Resolution> {
		protected CloseWriterCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				boolean rollback) throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
			this.rollback = rollback;
			// Reads this server's ID once, at construction. Unlike requestKey, this does not check
			// isCurrentServerKnown first.
			this.upBoundServerID = list.getIDOfThisServer();
		}

		@Override
		public Resolution submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// The entry list is written with its fully qualified name, although EntryList is also
			// imported.
			com.dalnonex.common.resultsservice.webservice.results.EntryList entries;
			entries = this.binding.closeWriter(this.requestKey,
					this.repositoryInformation, this.resultID,
					this.upBoundServerID, this.rollback);

			// Built only after the binding call returns. It therefore includes any failures
			// recorded on earlier attempts, but not a failure of this one.
			Resolution resolution = new Resolution(this.resolutionType,
					this.failures);
			// The entries returned by closeWriter become the Resolution's result items.
			resolution.setResultItems(entries.getEntries());
			return resolution;
		}

		private long resultID;
		private boolean rollback;
		private long upBoundServerID;
	}

	/**
	 * Stores the result ID and blocking flag for abortResultWriting.
	 */
	protected class AbortResultWritingCall extends AbstractCall<Resolution> {
		protected AbortResultWritingCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				boolean blocking) throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
			this.blocking = blocking;
		}

		@Override
		public Resolution submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// The binding's return value, if any, is not used. Success is signalled only by
			// returning without an exception.
			this.binding.abortResultWriting(this.requestKey,
					this.repositoryInformation, this.resultID, this.blocking);

			// A fresh Resolution is built on each successful attempt, carrying the failures
			// gathered so far.
			return new Resolution(this.resolutionType,
					this.failures);
		}

		private long resultID;
		private boolean blocking;
	}

	/**
	 * Stores the status code and message for updateResult.
	 */
	protected class UpdateResultCall extends AbstractCall<Resolution> {
		protected UpdateResultCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				short resultStatus, String resultStatusMessage)
				throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
			this.resultStatus = resultStatus;
			this.resultStatusMessage = resultStatusMessage;
		}

		@Override
		public Resolution submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// Any return value from the binding is discarded. The call succeeds as long as no
			// exception is thrown.
			this.binding.updateResult(this.requestKey,
					this.repositoryInformation, this.resultID, this.resultStatus,
					this.resultStatusMessage);

			return new Resolution(this.resolutionType,
					this.failures);
		}

		private long resultID;
		private short resultStatus;
		private String resultStatusMessage;
	}

	/**
	 * Answers a yes/no question, wrapped so the caller also receives the resolution type and the
	 * failure history.
	 */
	protected class HasEventLimitReachedCall extends
			AbstractCall<FlaggedResolution> {
		protected HasEventLimitReachedCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID)
				throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
		}

		@Override
		public FlaggedResolution submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// The boolean from the successful attempt becomes the flag of the FlaggedResolution.
			boolean eventLimitReached = this.binding
					.hasEventLimitBeenReached(this.requestKey,
							this.repositoryInformation, this.resultID);

			return new FlaggedResolution(this.resolutionType,
					this.failures, eventLimitReached);
		}

		private long resultID;
	}

	/**
	 * Stores every batchInsert payload by reference for resending.
	 */
	protected class BatchInsertCall extends AbstractCall<ServerResolution> {
		protected BatchInsertCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				ServerDimensionValue[] metrics,
				DimensionValue[] variantDimensionsOrProperties,
				Statistics[] aggregateStatistics,
				Statistics[] groupedStatistics,
				TimeAggregateStatistics[] timeStatistics,
				CompElementTimeAggregateStatistics[] elementStatistics,
				ClipElementAggregateStatistics[] subsetStatistics,
				CompositionElementAggregateStatistics[] compositionStatistics,
				PropertyValueTimeAggregateStatistics[] timePropertyStatistics,
				PropertyValueClipElementAggregateStatistics[] subsetPropertyStatistics,
				PropertyValueCompositionElementAggregateStatistics[] compositionPropertyStatistics,
				Event[] events, Counts counterValues) throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
			this.metrics = metrics;
			this.variantDimensionsOrProperties = variantDimensionsOrProperties;
			this.aggregateStatistics = aggregateStatistics;
			this.groupedStatistics = groupedStatistics;
			this.timeStatistics = timeStatistics;
			this.elementStatistics = elementStatistics;
			this.subsetStatistics = subsetStatistics;
			this.compositionStatistics = compositionStatistics;
			this.timePropertyStatistics = timePropertyStatistics;
			this.subsetPropertyStatistics = subsetPropertyStatistics;
			this.compositionPropertyStatistics = compositionPropertyStatistics;
			this.events = events;
			this.counterValues = counterValues;
		}

		@Override
		public ServerResolution submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// FlaggedEntryList carries both a flag and the entries. Both are passed on in the
			// ServerResolution.
			FlaggedEntryList entries;
			entries = this.binding.batchInsert(this.requestKey,
					this.repositoryInformation, this.resultID, this.metrics,
					this.variantDimensionsOrProperties,
					this.aggregateStatistics, this.groupedStatistics,
					this.timeStatistics, this.elementStatistics,
					this.subsetStatistics, this.compositionStatistics,
					this.timePropertyStatistics,
					this.subsetPropertyStatistics,
					this.compositionPropertyStatistics, this.events,
					this.counterValues);

			// The ServerResolution combines the resolution type, the failure history, the
			// binding's flag and its entries.
			return new ServerResolution(
					this.resolutionType, this.failures, entries.isFlag(),
					entries.getEntries());
		}

		private long resultID;
		private ServerDimensionValue[] metrics;
		private DimensionValue[] variantDimensionsOrProperties;
		private Statistics[] aggregateStatistics;
		private Statistics[] groupedStatistics;
		private TimeAggregateStatistics[] timeStatistics;
		private CompElementTimeAggregateStatistics[] elementStatistics;
		private ClipElementAggregateStatistics[] subsetStatistics;
		private CompositionElementAggregateStatistics[] compositionStatistics;
		private PropertyValueTimeAggregateStatistics[] timePropertyStatistics;
		private PropertyValueClipElementAggregateStatistics[] subsetPropertyStatistics;
		private PropertyValueCompositionElementAggregateStatistics[] compositionPropertyStatistics;
		private Event[] events;
		private Counts counterValues;
	}

	/**
	 * Stores the period for the debug-mode notification.
	 */
	protected class AddDebugNotificationCall extends AbstractCall<Resolution> {
		protected AddDebugNotificationCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				PeriodSpec period) throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
			this.period = period;
		}

		@Override
		public Resolution submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// The binding method name differs from this class's call name. It is
			// addDebugModeNotification.
			this.binding.addDebugModeNotification(this.requestKey,
					this.repositoryInformation, this.resultID, this.period);

			return new Resolution(this.resolutionType,
					this.failures);
		}

		private long resultID;
		private PeriodSpec period;
	}

	/**
	 * Stores the dynamic ramp notification, which is sent unchanged on every attempt.
	 */
	protected class AddDynamicRampNotificationCall extends
			AbstractCall<Resolution> {
		protected AddDynamicRampNotificationCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				DynamicRampNotification notification) throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
			this.notification = notification;
		}

		@Override
		public Resolution submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// The entries from the binding are kept, unlike in AddDebugNotificationCall.
			EntryList entries;
			entries = this.binding.addDynamicRampNotification(
					this.requestKey, this.repositoryInformation,
					this.resultID, this.notification);

			Resolution resolution = new Resolution(this.resolutionType,
					this.failures);
			// Copies the returned entries into the Resolution's result items before returning it.
			resolution.setResultItems(entries.getEntries());
			return resolution;
		}

		private long resultID;
		private DynamicRampNotification notification;
	}

	/**
	 * Stores the composition statistics ID, which is sent unchanged on each attempt.
	 */
	protected class SetCompositionStatisticsIdCall extends AbstractCall<Resolution> {
		protected SetCompositionStatisticsIdCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				long compositionStatisticsID) throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
			this.compositionStatisticsID = compositionStatisticsID;
		}

		@Override
		public Resolution submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// Success is signalled only by the absence of an exception. Any return value is not
			// used.
			this.binding.setCompositionStatisticsID(this.requestKey,
					this.repositoryInformation, this.resultID,
					this.compositionStatisticsID);

			return new Resolution(this.resolutionType,
					this.failures);
		}

		private long resultID;
		private long compositionStatisticsID;
	}

	/**
	 * One of the call classes typed on Object. Their submit methods return null, and the public
	 * wrappers return void.
	 */
	protected class OpenMonitorWriterCall extends AbstractCall<Object> {
		protected OpenMonitorWriterCall(Log logger, ServerList list,
				RoutingInformation routing, ResultsServiceBinding binding,
				String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				int monitorExpectedSize, int maxMonitorDataCacheSize)
				throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
			this.monitorExpectedSize = monitorExpectedSize;
			this.maxMonitorDataCacheSize = maxMonitorDataCacheSize;
			// Routing is sent to the binding alongside the request key. It is the only
			// non-relayable call here that takes routing.
			this.routing = routing;
		}

		@Override
		public Object submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// The expected size and the cache size are passed unchanged. This class puts no range
			// checks on them.
			this.binding.openMonitorWriter(this.requestKey, this.routing,
					this.repositoryInformation, this.resultID,
					this.monitorExpectedSize, this.maxMonitorDataCacheSize);
			// Returning null means the executor has no value to pass back, which is why the public
			// wrapper is void.
			return null;
		}

		private long resultID;
		private int monitorExpectedSize;
		private int maxMonitorDataCacheSize;
		private RoutingInformation routing;
	}

	/**
	 * Stores only the result ID. The service call carries no extra data.
	 */
	protected class CloseMonitorWriterCall extends AbstractCall<Object> {
		protected CloseMonitorWriterCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID)
				throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
		}

		@Override
		public Object submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			this.binding.closeMonitorWriter(this.requestKey,
					this.repositoryInformation, this.resultID);

			return null;
		}

		private long resultID;
	}

	/**
	 * Its parameters are named key and retries, but like the other submit methods it sends
	 * this.requestKey.
	 */
	protected class AbortMonitorWriterCall extends AbstractCall<Object> {
		protected AbortMonitorWriterCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID)
				throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
		}

		@Override
		public Object submitConfirmableRequest(String key, int retries)
				throws Throwable {
			// Success is signalled only by returning without an exception.
			this.binding.abortMonitorWriter(this.requestKey,
					this.repositoryInformation, this.resultID);

			return null;
		}

		private long resultID;
	}

	/**
	 * Holds the monitor data and aggregate arrays by reference.
	 */
	protected class MonitorBatchInsertCall extends AbstractCall<Object> {
		protected MonitorBatchInsertCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				MonitorData[] monitors, MonitorAggregateData[] aggregateMonitors)
				throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
			this.monitors = monitors;
			this.aggregateMonitors = aggregateMonitors;
		}

		@Override
		public Object submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// Both arrays go to the binding as given. Changes the caller makes to them before a
			// retry are sent on that retry.
			this.binding.monitorBatchInsert(this.requestKey,
					this.repositoryInformation, this.resultID, this.monitors,
					this.aggregateMonitors);
			return null;
		}

		private long resultID;
		private MonitorData[] monitors;
		private MonitorAggregateData[] aggregateMonitors;
	}

	/**
	 * Stores only the result ID for closeRumWriter.
	 */
	protected class CloseRumWriterCall extends AbstractCall<Object> {

		protected CloseRumWriterCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID)
				throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
		}

		@Override
		public Object submitConfirmableRequest(String key, int retries)
				throws Throwable {
			// The binding's outcome is not inspected. Returning without an exception counts as
			// success.
			this.binding.closeRumWriter(this.requestKey,
					this.repositoryInformation, this.resultID);
			return null;
		}

		private long resultID;

	}

	/**
	 * The only call class whose retry budget comes from the caller.
	 */
	protected class HeterogeneousMonitorBatchInsertCall extends
			AbstractCall<Object> {
		protected HeterogeneousMonitorBatchInsertCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				long sampleCount, MonitorBatch[] monitorBatches,
				RumSummary2[] rumSummaries, int maxRetryCount) throws Exception {
			// Uses the second AbstractCall constructor, so maxRetryCount becomes the final
			// maxRetries in place of the default 10.
			super(logger, list, binding, callName, repositoryInformation, maxRetryCount);
			this.resultID = resultID;
			this.sampleCount = sampleCount;
			this.monitorBatches = monitorBatches;
			this.rumSummaries = rumSummaries;
		}

		@Override
		public Object submitConfirmableRequest(String key, int retries)
				throws Throwable {
			// The binding method is heterogeniousBatchPersistence. Its result is returned as a
			// plain Object with no Resolution wrapper.
			return this.binding.heterogeniousBatchPersistence(
					this.requestKey, this.repositoryInformation, this.resultID,
					this.sampleCount, this.monitorBatches, this.rumSummaries);
		}

		private long resultID;
		private long sampleCount;
		private MonitorBatch[] monitorBatches;
		private RumSummary2[] rumSummaries;
	}

	/**
	 * Extends the heterogeneous insert without a type argument, so the parent works with Object
	 * and T is applied by a cast.
	 */
	protected class SingleAttemptHeterogeneousMonitorBatchInsertCall<T>
			extends HeterogeneousMonitorBatchInsertCall {
		protected SingleAttemptHeterogeneousMonitorBatchInsertCall(Log logger,
				ServerList list, ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				long sampleCount, MonitorBatch[] monitorBatches,
				RumSummary2[] rumSummaries) throws Exception {
			// Passes 1 as the parent's retry count. The override below decides how many attempts
			// are actually made.
			super(logger, list, binding, callName, repositoryInformation,
					resultID, sampleCount, monitorBatches, rumSummaries, 1);
		}

		/**
		 * Submits the request once, without going through the retry executor.
		 */
		@Override
		@SuppressWarnings("unchecked")
		protected T executeWithRetries() throws Throwable {
			// Makes one direct attempt, passing 0 as the failure count. The executor and all
			// notification methods are skipped, so failures is never filled. An exception reaches
			// the caller as thrown.
			return (T) submitConfirmableRequest(this.requestKey, 0);
		}
	}

	/**
	 * Returns the Long[][] produced by the binding for a batch of monitor dimension definitions.
	 */
	protected class MonitorDimensionDefinitionBatchCall extends
			AbstractCall<Long[][]> {
		protected MonitorDimensionDefinitionBatchCall(Log logger,
				ServerList list, ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation, long resultID,
				String[] name, short[] dataType, String[] units,
				String[] description) throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.resultID = resultID;
			this.name = name;
			this.dataType = dataType;
			this.units = units;
			this.description = description;
		}

		@Override
		public Long[][] submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// The name, data type, unit and description arrays are forwarded in that order, as
			// given by the caller.
			return this.binding.monitorDimensionDefinitionBatch(
					this.requestKey, this.repositoryInformation, this.resultID,
					this.name, this.dataType, this.units, this.description);
		}

		private long resultID;
		private String[] name;
		private short[] dataType;
		private String[] units;
		private String[] description;
	}

	/**
	 * The relayable calls pass routing and origin place to the binding, and no request key.
	 */
	protected class VerifyServiceConditionCall extends AbstractCall<Object> {
		protected VerifyServiceConditionCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation,
				RoutingInformation routing, PlaceInformation originPlace)
				throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.routing = routing;
			this.originPlace = originPlace;
		}

		@Override
		public Object submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// The request key is not part of this binding call. It serves only as the
			// RetryExecutor identifier.
			this.binding.verifyServiceCondition(this.routing,
					this.repositoryInformation, this.originPlace);

			// Null tells the wrapper there is nothing to return. A failed check shows up only as
			// an exception.
			return null;
		}

		private RoutingInformation routing;
		private PlaceInformation originPlace;
	}

	/**
	 * Returns the ResultsServiceStatus from the binding without a Resolution wrapper.
	 */
	protected class GetResultsServiceStatusRelayableCall extends
			AbstractCall<ResultsServiceStatus> {
		protected GetResultsServiceStatusRelayableCall(Log logger,
				ServerList list, ResultsServiceBinding binding,
				String callName,
				RSRepositoryInformation repositoryInformation,
				RoutingInformation routing, PlaceInformation originPlace)
				throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.routing = routing;
			this.originPlace = originPlace;
		}

		@Override
		public ResultsServiceStatus submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// The arguments are routing, repository information and origin place, in that order.
			// Each retry resends the same three objects.
			return this.binding.getResultsServiceStatusRelayable(
					this.routing, this.repositoryInformation, this.originPlace);
		}

		private RoutingInformation routing;
		private PlaceInformation originPlace;
	}

	/**
	 * Stores routing, origin place and result ID, which are resent unchanged on each attempt.
	 */
	protected class GetResultStatusRelayableCall extends
			AbstractCall<StatusEntryList> {
		protected GetResultStatusRelayableCall(Log logger, ServerList list,
				ResultsServiceBinding binding, String callName,
				RSRepositoryInformation repositoryInformation,
				RoutingInformation routing, PlaceInformation originPlace,
				long resultID) throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.routing = routing;
			this.originPlace = originPlace;
			this.resultID = resultID;
		}

		@Override
		public StatusEntryList submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// Unlike the non-relayable calls, the result ID is the last argument and no request
			// key is sent.
			return this.binding.getResultStatusRelayable(this.routing,
					this.repositoryInformation, this.originPlace, this.resultID);
		}

		private RoutingInformation routing;
		private PlaceInformation originPlace;
		private long resultID;
	}

	/**
	 * Returns the service status text without a Resolution wrapper.
	 */
	protected class GetCurrentStatusAsTextRelayableCall extends
			AbstractCall<String> {
		protected GetCurrentStatusAsTextRelayableCall(Log logger,
				ServerList list, ResultsServiceBinding binding,
				String callName,
				RSRepositoryInformation repositoryInformation,
				RoutingInformation routing, PlaceInformation originPlace)
				throws Exception {
			super(logger, list, binding, callName, repositoryInformation);
			this.routing = routing;
			this.originPlace = originPlace;
		}

		@Override
		public String submitConfirmableRequest(String requestKey,
				int failureCount) throws Throwable {
			// The string from the successful attempt goes back to getCurrentStatusAsTextRelayable
			// unchanged.
			return this.binding.getCurrentStatusAsTextRelayable(
					this.routing, this.repositoryInformation, this.originPlace);
		}

		private RoutingInformation routing;
		private PlaceInformation originPlace;
	}
}
