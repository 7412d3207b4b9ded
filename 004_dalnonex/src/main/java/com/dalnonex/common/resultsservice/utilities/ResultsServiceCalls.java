/*
 * Wraps each Results Service binding operation in a retrying request object and offers one public
 * method per operation on a single, lazily created instance. Each public method builds an inner
 * call object from its arguments; the BaseCall constructor reads a server identity from the
 * ServerList and obtains a request key from ConfirmableRequestExecutor. execute() then hands the
 * object to that executor through the ConfirmableRequest callbacks: submitConfirmableRequest does
 * the work, and the notification methods handle failures and retry outcomes. Failures accumulate
 * in the call's errors list, and the abort, event-limit and batch-insert info results are built
 * from that list together with the resolution type. The call classes are inner, not static, so
 * they can only be created from an instance obtained through getInstance().
 */
package com.dalnonex.common.resultsservice.utilities;

import com.dalnonex.common.confirmablerequests.core.ConfirmableRequest;
import com.dalnonex.common.confirmablerequests.core.ConfirmableRequestExecutor;
import com.dalnonex.common.resultsservice.BatchMetadata;
import com.dalnonex.common.resultsservice.ClipElementAggregateStatistics;
import com.dalnonex.common.resultsservice.CompElementTimeAggregateStatistics;
import com.dalnonex.common.resultsservice.CompositionElementAggregateStatistics;
import com.dalnonex.common.resultsservice.Counts;
import com.dalnonex.common.resultsservice.DestinationAggregateStatistics;
import com.dalnonex.common.resultsservice.DimensionQueryValue;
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
import com.dalnonex.common.resultsservice.QueryDataRequestCustomSettings;
import com.dalnonex.common.resultsservice.QueryFilter;
import com.dalnonex.common.resultsservice.QueryOutput;
import com.dalnonex.common.resultsservice.RSObject;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.ResultsServiceQueryParameter;
import com.dalnonex.common.resultsservice.ResultsServiceStatus;
import com.dalnonex.common.resultsservice.ServerDimensionValue;
import com.dalnonex.common.resultsservice.Statistics;
import com.dalnonex.common.resultsservice.TimeAggregateStatistics;
import com.dalnonex.common.resultsservice.abort.BatchInsertInfo;
import com.dalnonex.common.resultsservice.abort.EventLimitInfo;
import com.dalnonex.common.resultsservice.abort.ResolutionType;
import com.dalnonex.common.resultsservice.abort.ResultAbortInfo;
import com.dalnonex.common.resultsservice.debugmode.DebugModeNotification;
import com.dalnonex.common.resultsservice.model.DescriptorList;
import com.dalnonex.common.resultsservice.rum.RumDomainBatch;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.webservice.PlaceInformation;
import com.dalnonex.common.resultsservice.webservice.returntypes.RSBatchInsertReturn;
import com.dalnonex.common.resultsservice.webservice.returntypes.RSHeterogeneousBatchReturn;
import com.dalnonex.common.resultsservice.webservice.returntypes.RSResultStatusReturn;
import com.dalnonex.common.resultsservice.webservice.returntypes.RSReturnWithErrorBase;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.util.interval.TimeInterval;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * Holds no instance fields of its own. Each public method creates a fresh call object, so calls
 * made through the shared instance share no mutable per-request fields; all state for one request
 * lives in its call object.
 */
public class ResultsServiceCalls
{
   /**
    * Private, so the only instance is the one getInstance() creates. The public call methods are
    * instance methods, and the inner call classes need an enclosing instance, so callers must go
    * through getInstance().
    */
   private ResultsServiceCalls()
   {
      super();
   }


   /**
    * The first caller creates the instance and every later caller gets that same object. The
    * method is synchronized on the class. Creation is also guarded by a null check, a lock on the
    * static lock object and a second null check, with the field declared volatile.
    */
   public static synchronized ResultsServiceCalls getInstance()
   {
      if (instance == null)
      {
         synchronized (lock)
         {
            // The second check matters when a caller entered the lock after another caller had
            // already created the instance; without it, a second instance would replace the first.
            if (instance == null)
            {
               instance = new ResultsServiceCalls( );
            }
         }
      }
      return instance;
   }   


   /**
    * Common base for every call class in this file. A subclass stores its operation's arguments in
    * fields in its constructor and implements submitConfirmableRequest. That method can run once
    * per attempt, so it rebuilds the binding call from those fields each time and consumes
    * nothing. The public wrapper methods create a call object and return its execute() result.
    */
   protected abstract class BaseCall<T> implements ConfirmableRequest<T>
   {
      /**
       * Applies a default retry limit of 10. Every call class except the two heterogeneous batch
       * calls is built through this constructor. Those two pass their own limit to the
       * six-argument constructor.
       */
      protected BaseCall(Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer) throws Exception
      {
         this( log, serverList, rsBinding, rsMethodName, repositoryServer, 10 );
      }
      
      /**
       * serverList must not be null, because it is dereferenced before anything else. The request
       * key is created once here, so all attempts made by one call object carry the same key, and
       * a new call object for the same operation gets a different key.
       */
      protected BaseCall(Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, int maxRetries ) throws Exception
      {
         this.log = log;
         // When the server list does not know which server this is, -1 is passed to
         // createRequestKey instead of calling getIDOfThisServer.
         long serverId = serverList.isCurrentServerKnown() ? serverList.getIDOfThisServer() : -1;
         requestKey = ConfirmableRequestExecutor.createRequestKey( serverId);
         binding  = rsBinding;
         // The method name is used only in log messages and never selects the binding method. For
         // example, getQueryRumDomainRegion logs under that name while its binding method is
         // queryRumDomainRegion.
         requestName = rsMethodName;
         this.repositoryServer = repositoryServer;
         // Starts as RS_SUCCESS. Every assignment in this class sets the same value, and the info
         // objects built in submitConfirmableRequest read it at the moment they are constructed.
         resolutionType = ResolutionType.RESOLUTION_TYPE_RS_SUCCESS;
         // Created empty for each call object and appended to by both failure notifications. An
         // info object built on a later, successful attempt therefore receives a list that already
         // holds the failures of the earlier attempts.
         errors = new ArrayList<Throwable>( );
         
         // Kept private here. BestEffortHeterogeneousBatchPersistenceCall cannot read this field
         // and so stores its own copy.
         this.maxRetries = maxRetries;
      }
      /**
       * Passes the executor the fixed request key, this object as the ConfirmableRequest, the
       * retry limit from the constructor, and the two literal arguments 900000L and 2000. It
       * returns whatever the executor yields. The Throwable declared here is passed on unchanged
       * by every public wrapper.
       */
      protected T execute() throws Throwable
      {
         return ConfirmableRequestExecutor.execute(requestKey, this, maxRetries, 900000L , 2000);
      }
      
      /**
       * Each failure is appended to errors before anything else, service faults included. A
       * ResultsServiceFault is handed back to the executor as it is, with no log line. Any other
       * throwable is logged as a warning naming the operation, and null is returned, matching the
       * "will retry" wording.
       */
      @Override
      public Throwable notificationOfSingleFailure( final Throwable aThrowable, long elapsedTime)
      {
         errors.add(aThrowable);
         if( aThrowable instanceof ResultsServiceFault )
         {
            return aThrowable;
         }
         // log may be null, since the public methods accept whatever Log the caller passes. Every
         // log use in this class is guarded the same way.
         if (log != null)
         {
            log.warn(  "Results Service " + requestName
                        + " call failed, will retry: "
                        + aThrowable.getLocalizedMessage());
         }
         return null;
      }
      
      /**
       * Appends the final error and logs it at error level with the attempt count and elapsed
       * milliseconds from the executor, then returns that same throwable to the executor.
       */
      @Override
      public Throwable notificationOfRetriesExhausted( int attempts,  long elapsedTime, Throwable lastError, long totalDelay )
      {
         errors.add(lastError);
         if (log != null)
         {
            log.error(  "Unable to complete Results Service " + requestName
                        + " call after " + attempts + " retries for " + elapsedTime
                        + " ms.", 
                        lastError);
         }
         return lastError;
      }
      
      /**
       * The requestName parameter shadows the field, so the log line uses this.requestName, the
       * operation name given to the constructor (for example "batchInsert"). Checking
       * isInfoEnabled first means the message string is built only when it will be written.
       */
      @Override
      public void notificationOfRetriesRequired( String requestName, int retryCount,  long elapsedTime, long totalDelay )
      {
         resolutionType = ResolutionType.RESOLUTION_TYPE_RS_SUCCESS;
         if (log != null && log.isInfoEnabled() )
         {
            log.info( retryCount + " retries were required to complete Results Service " + this.requestName + " call.");
         }
      }
      
      /**
       * On success at the first attempt, only resolutionType is reset and nothing is logged.
       */
      @Override
      public void notificationOfNoRetriesRequired( String requestName, long elapsedTime )
      {
         resolutionType = ResolutionType.RESOLUTION_TYPE_RS_SUCCESS;
      }
      
      protected Log log;
      /**
       * The stub through which each subclass's submitConfirmableRequest sends its request. It is
       * shared with the caller, not created here.
       */
      protected ResultsServiceBinding binding;
      //reporting variables
      protected String requestName;
      /**
       * Fixed for the life of the call object. Most subclasses send this field to the binding
       * rather than the requestKey argument of submitConfirmableRequest. GetDimensionValuesCall
       * sends that argument, and the relayable and verify calls send no key at all.
       */
      protected String requestKey;
      protected ResolutionType resolutionType;
      protected List<Throwable> errors;
      /**
       * Passed unchanged as the target repository to every binding method called from this file.
       */
      protected RSRepositoryInformation repositoryServer;
      
      private final int maxRetries;
   }
   
   
   /**
    * Sends createResult with twenty arguments captured at construction and returns the binding's
    * String[] as it is. Because the values are stored in fields, every retry resends exactly the
    * same arguments, including the server list version read once in the constructor.
    */
   protected class CreateResultCall extends BaseCall<String[]>
   {
      protected CreateResultCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                  long resultId, String testName, String projectName, String scenarioName, long dateRunSUTC, String productName, String productVersion, String operatingSystemName, int defaultSampleNumber, short defaultFrequency,
                                  boolean isEnabled, boolean sendSpecialElementScores, LogLevel logLevel, String description, DescriptorList customTestResultAttributes, Long publishedId, String productDescription, boolean isPublic, boolean isLockedForInternalUsers, boolean isRecordingEnabled) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.testName = testName;
         this.projectName = projectName;
         this.scenarioName = scenarioName;
         this.dateRunSUTC = dateRunSUTC;
         this.productName = productName;
         this.productVersion = productVersion;
         this.operatingSystemName = operatingSystemName;
         this.defaultSampleNumber = defaultSampleNumber;
         this.defaultFrequency = defaultFrequency;
         this.isEnabled = isEnabled;
         this.sendSpecialElementScores = sendSpecialElementScores;
         this.logLevel = logLevel;
         this.description = description;
         this.customTestResultAttributes = customTestResultAttributes;
         this.publishedID = publishedId;
         this.productDescription = productDescription;
         this.isPublic = isPublic;
         this.isLockedForInternalUsers = isLockedForInternalUsers;
         this.isRecordingEnabled = isRecordingEnabled;

         // Read once here, not per attempt. If the server list changes version while retries are
         // running, the version captured at construction is still the one sent.
         listVersion = serverList.getListVersion();
      }

      /**
       * Sends this.requestKey, the key created in the BaseCall constructor, rather than the
       * requestKey argument. It passes listVersion right after the repository, ahead of the result
       * fields.
       */
      @Override
      public String[] submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         return binding.createResult( this.requestKey, repositoryServer, listVersion, resultId, testName, projectName, scenarioName, dateRunSUTC, productName, productVersion, operatingSystemName, defaultSampleNumber, defaultFrequency, isEnabled, sendSpecialElementScores,
                              logLevel, description, customTestResultAttributes, publishedID, productDescription, isPublic, isLockedForInternalUsers, isRecordingEnabled );
      }
      

      private long resultId;
      private String testName;
      private String projectName;
      private String scenarioName;
      private long dateRunSUTC;
      private String productName;
      private String productVersion;
      private String operatingSystemName;
      private int defaultSampleNumber;
      private short defaultFrequency;
      private boolean isEnabled;
      private boolean sendSpecialElementScores;
      private LogLevel logLevel;
      private String description;
      private DescriptorList customTestResultAttributes; 
      private Long publishedID;
      private String productDescription;
      private boolean isPublic;
      private boolean isLockedForInternalUsers;
      private boolean isRecordingEnabled;
      
      private long listVersion;
   }
   
   /**
    * Forwards every argument, in order, to CreateResultCall under the logging name "createResult"
    * and returns the executor's result. publishedId is a boxed Long, so a null is forwarded as
    * null.
    */
   public String[] createResult( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                 long resultId, String testName, String projectName, String scenarioName, long dateRunSUTC, String productName, String productVersion, String operatingSystemName, int defaultSampleNumber, short defaultFrequency,
                                 boolean isEnabled, boolean sendSpecialElementScores, LogLevel logLevel, String description, DescriptorList customTestResultAttributes, Long publishedId, String productDescription, boolean isPublic, boolean isLockedForInternalUsers, boolean isRecordingEnabled ) throws Throwable
   {
      CreateResultCall call = new CreateResultCall( log, serverList, binding, "createResult", repositoryServer, 
                                                    resultId, testName, projectName, scenarioName, dateRunSUTC, productName, productVersion, operatingSystemName, defaultSampleNumber, defaultFrequency, isEnabled, sendSpecialElementScores,
                                                    logLevel, description, customTestResultAttributes, publishedId, productDescription, isPublic, isLockedForInternalUsers, isRecordingEnabled );
      return call.execute();
   }

   
   /**
    * Same pattern as CreateResultCall but for openResult. The result id, write hint, log level,
    * version and the short option flags are captured at construction, along with the server list
    * version, and are resent on each attempt.
    */
   protected class OpenResultCall extends BaseCall<String[]>
   {
      protected OpenResultCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                long resultId, boolean writeHint, LogLevel logLevel, int version, short extendedOpenResultOptions  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.writeHint = writeHint;
         this.logLevel = logLevel;
         this.version = version;
         this.extendedOpenResultOptions = extendedOpenResultOptions;

         // Captured once, like CreateResultCall, so all attempts send the version current when
         // this object was built.
         listVersion = serverList.getListVersion();
      }

      @Override
      public String[] submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         return binding.openResult( this.requestKey, repositoryServer, listVersion, resultId, writeHint, logLevel, version, extendedOpenResultOptions );
      }
      

      private long resultId;
      private boolean writeHint;
      private LogLevel logLevel;
      private int version;
      private short extendedOpenResultOptions;
      
      private long listVersion;
   }

   /**
    * Builds an OpenResultCall under the logging name "openResult" and returns the String[] the
    * binding produced on the successful attempt.
    */
   public String[] openResult( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                               long resultId, boolean writeHint, LogLevel logLevel, int version, short extendedOpenResultOptions ) throws Throwable
   {
      OpenResultCall call = new OpenResultCall( log, serverList, binding, "openResult", repositoryServer, 
                                                resultId, writeHint, logLevel, version, extendedOpenResultOptions );
      return call.execute();
   }   
      
   /**
    * Returns a ResultAbortInfo that combines this call's resolution type and recorded failures
    * with the service errors carried in the binding's reply to closeWriter.
    */
   protected class CloseWriterCall extends BaseCall<ResultAbortInfo>
   {
      protected CloseWriterCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                 long resultId, boolean switchesToReader  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.switchesToReader = switchesToReader;
         // Unlike the BaseCall constructor, this reads the server id without checking
         // isCurrentServerKnown. This id, not the one used for the request key, is the one sent to
         // closeWriter.
         serverId = serverList.getIDOfThisServer();
      }

      @Override
      public ResultAbortInfo submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         // The reply is dereferenced two lines below, so a null reply would raise
         // NullPointerException from this attempt.
         RSReturnWithErrorBase rsResponse = binding.closeWriter( this.requestKey, repositoryServer, resultId, serverId, switchesToReader );
         // Built after the binding has returned, so errors holds only the failures of earlier
         // attempts of this call object. The service-side errors from the reply are then attached
         // separately.
         ResultAbortInfo response = new ResultAbortInfo( resolutionType, errors );
         response.setServiceErrors( rsResponse.getServiceErrors() );
         return response;
      }
      

      private long resultId;
      private boolean switchesToReader;
      private long serverId;      
   }

   /**
    * Builds a CloseWriterCall under the logging name "closeWriter". switchesToReader is forwarded
    * unchanged to the binding.
    */
   public ResultAbortInfo closeWriter( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                       long resultId, boolean switchesToReader ) throws Throwable
   {
      CloseWriterCall call = new CloseWriterCall( log, serverList, binding, "closeWriter", repositoryServer, 
                                                  resultId, switchesToReader  );
      return call.execute();
   }

   
   /**
    * Sends abortResultWriting and reports through a ResultAbortInfo built only from this call's
    * resolution type and errors list. Nothing from the binding's reply is carried into the result.
    */
   protected class AbortResultWritingCall extends BaseCall<ResultAbortInfo>
   {
      protected AbortResultWritingCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                       long resultId, boolean writeHint ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.writeHint = writeHint;
      }

      @Override
      public ResultAbortInfo submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         binding.abortResultWriting( this.requestKey, repositoryServer, resultId, writeHint );
         return new ResultAbortInfo( resolutionType, errors );
      }


      private long resultId;
      private boolean writeHint;
   }

   /**
    * Builds an AbortResultWritingCall under the logging name "abortResultWriting" and returns its
    * ResultAbortInfo.
    */
   public ResultAbortInfo abortResultWriting( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                              long resultId, boolean writeHint ) throws Throwable
   {
      AbortResultWritingCall call = new AbortResultWritingCall( log, serverList, binding, "abortResultWriting", repositoryServer, 
                                                                resultId, writeHint );
      return call.execute();
   }

   
   /**
    * Sends updateResult with a short status code and a host id string, both stored as given and
    * resent on each retry. The result is a ResultAbortInfo built from local state only.
    */
   protected class UpdateResultCall extends BaseCall<ResultAbortInfo>
   {
      protected UpdateResultCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                 long resultId, short resultStatus, String grinderHostId  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.resultStatus = resultStatus;
         this.grinderHostId = grinderHostId;
      }

      @Override
      public ResultAbortInfo submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         binding.updateResult( this.requestKey, repositoryServer, resultId, resultStatus, grinderHostId );
         return new ResultAbortInfo( resolutionType, errors );
      }
      

      private long resultId;
      private short resultStatus ;
      private String grinderHostId;
   }

   /**
    * Builds an UpdateResultCall under the logging name "updateResult". resultStatus and
    * grinderHostId are forwarded without checks.
    */
   public ResultAbortInfo updateResult( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                        long resultId, short resultStatus, String grinderHostId  ) throws Throwable
   {
      UpdateResultCall call = new UpdateResultCall( log, serverList, binding, "updateResult", repositoryServer, 
                                                    resultId, resultStatus, grinderHostId  );
      return call.execute();
   }
   
   
   /**
    * Asks the service whether the result's event limit has been reached. The boolean answer is
    * wrapped, with this call's resolution type and failures, in an EventLimitInfo.
    */
   protected class HasEventLimitCall extends BaseCall<EventLimitInfo>
   {
      protected HasEventLimitCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                   long resultId ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
      }

      @Override
      public EventLimitInfo submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         // The binding returns a primitive boolean, so there is no null case to handle here.
         boolean hasEventLimitReached = binding.hasEventLimitBeenReached( this.requestKey, repositoryServer, resultId );
         return new EventLimitInfo( resolutionType, errors, hasEventLimitReached );
      }
      

      private long resultId;
   }

   /**
    * Builds a HasEventLimitCall under the logging name "hasEventLimitBeenReached" and returns the
    * EventLimitInfo from the successful attempt.
    */
   public EventLimitInfo hasEventLimitBeenReached( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                                   long resultId ) throws Throwable
   {
      HasEventLimitCall call = new HasEventLimitCall( log, serverList, binding, "hasEventLimitBeenReached", repositoryServer, 
                                                      resultId  );
      return call.execute();
   }
   

   /**
    * Sends one batch of statistics, dimensions, events and counts for a result. Each array field
    * holds a reference to the caller's array, because Java assignment does not copy arrays. Every
    * attempt therefore sends the contents as they are at that moment, and callers should leave the
    * arrays untouched until batchInsert returns.
    */
   protected class BatchInsertCall extends BaseCall<BatchInsertInfo>
   {
      protected BatchInsertCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                 long resultId, ServerDimensionValue[] serverNames, DimensionValue[] dimensions, Statistics[] statistics,
                                 Statistics[] timeSlicePlatformStatistics, TimeAggregateStatistics[] timeStatistics,
                                 CompElementTimeAggregateStatistics[] timeCompDestinationStatistics, ClipElementAggregateStatistics[] clipStatistics,
                                 CompositionElementAggregateStatistics[] compositionStatistics, PropertyValueTimeAggregateStatistics[] propertyValueTimeAggregateStatistics,
                                 PropertyValueClipElementAggregateStatistics[] propertyValueClipElementAggregateStatistics, PropertyValueCompositionElementAggregateStatistics[] propertyValueCompositionElementAggregateStatistics,
                                 DestinationAggregateStatistics[] destinationAggregateStatistics, Event[] events, Counts counts
                                 ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.serverNames = serverNames;
         this.dimensions = dimensions;
         this.statistics = statistics;
         this.timeSlicePlatformStatistics = timeSlicePlatformStatistics;
         this.timeStatistics = timeStatistics;
         this.timeCompDestinationStatistics = timeCompDestinationStatistics;
         this.clipStatistics = clipStatistics;
         this.compositionStatistics = compositionStatistics;
         this.propertyValueTimeAggregateStatistics = propertyValueTimeAggregateStatistics;
         this.propertyValueClipElementAggregateStatistics = propertyValueClipElementAggregateStatistics;
         this.propertyValueCompositionElementAggregateStatistics = propertyValueCompositionElementAggregateStatistics;
         this.destinationAggregateStatistics = destinationAggregateStatistics;
         this.events = events;
         this.counts = counts;
      }

      @Override
      public BatchInsertInfo submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         // Sixteen payload arguments go to the binding in the constructor's order. The event-limit
         // flag and the service errors are then read from the reply, so the reply must not be
         // null.
         RSBatchInsertReturn rsBatchInsertInfo = binding.batchInsert( this.requestKey, repositoryServer, resultId, serverNames, dimensions, statistics, timeSlicePlatformStatistics, timeStatistics, timeCompDestinationStatistics, 
                                                              clipStatistics, compositionStatistics, propertyValueTimeAggregateStatistics, propertyValueClipElementAggregateStatistics, propertyValueCompositionElementAggregateStatistics, destinationAggregateStatistics, events, counts );
         // Combines the local retry outcome with two values from the service: whether the event
         // limit was reached and the service-side errors.
         return new BatchInsertInfo( resolutionType, errors, rsBatchInsertInfo.hasEventLimitReached(), rsBatchInsertInfo.getServiceErrors() );
      }


      private long resultId;
      private ServerDimensionValue[] serverNames;
      private DimensionValue[] dimensions; 
      private Statistics[] statistics;
      private Statistics[] timeSlicePlatformStatistics;
      private TimeAggregateStatistics[] timeStatistics;
      private CompElementTimeAggregateStatistics[] timeCompDestinationStatistics;
      private ClipElementAggregateStatistics[] clipStatistics;
      private CompositionElementAggregateStatistics[] compositionStatistics;
      private PropertyValueTimeAggregateStatistics[] propertyValueTimeAggregateStatistics;
      private PropertyValueClipElementAggregateStatistics[] propertyValueClipElementAggregateStatistics;
      private PropertyValueCompositionElementAggregateStatistics[] propertyValueCompositionElementAggregateStatistics;
      private DestinationAggregateStatistics[] destinationAggregateStatistics;
      private Event[] events;
      private Counts counts;
   }
   
   
   /**
    * Builds a BatchInsertCall under the logging name "batchInsert". Every array is forwarded by
    * reference in the same order and returned through BatchInsertInfo.
    */
   public BatchInsertInfo batchInsert( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                       long resultId, ServerDimensionValue[] serverNames, DimensionValue[] dimensions, Statistics[] statistics,
                                       Statistics[] timeSlicePlatformStatistics, TimeAggregateStatistics[] timeStatistics,
                                       CompElementTimeAggregateStatistics[] timeCompDestinationStatistics, ClipElementAggregateStatistics[] clipStatistics,
                                       CompositionElementAggregateStatistics[] compositionStatistics, PropertyValueTimeAggregateStatistics[] propertyValueTimeAggregateStatistics,
                                       PropertyValueClipElementAggregateStatistics[] propertyValueClipElementAggregateStatistics, PropertyValueCompositionElementAggregateStatistics[] propertyValueCompositionElementAggregateStatistics,
                                       DestinationAggregateStatistics[] destinationAggregateStatistics, Event[] events, Counts counts
                                     ) throws Throwable
   {
      BatchInsertCall call = new BatchInsertCall( log, serverList, binding, "batchInsert", repositoryServer, 
                                                  resultId, serverNames, dimensions, statistics, timeSlicePlatformStatistics, timeStatistics, timeCompDestinationStatistics, clipStatistics, compositionStatistics, 
                                                  propertyValueTimeAggregateStatistics, propertyValueClipElementAggregateStatistics, propertyValueCompositionElementAggregateStatistics, destinationAggregateStatistics, events, counts );
      return call.execute();
   }

   
   /**
    * Sends a debug-mode notification through the binding's addDebugModeNotification and returns a
    * ResultAbortInfo built from local state only; the reply is not read.
    */
   protected class AddDebugNotificationCall extends BaseCall<ResultAbortInfo>
   {
      protected AddDebugNotificationCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                          long resultId, DebugModeNotification debugModeNotification ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.debugModeNotification = debugModeNotification;
      }

      @Override
      public ResultAbortInfo submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         binding.addDebugModeNotification( this.requestKey, repositoryServer, resultId, debugModeNotification );
         return new ResultAbortInfo( resolutionType, errors );
      }


      private long resultId;
      private DebugModeNotification debugModeNotification;
   }

   
   /**
    * Public name and logging name are "addDebugNotification", while the binding method invoked is
    * addDebugModeNotification.
    */
   public ResultAbortInfo addDebugNotification( final Log log, 
                                                ServerList serverList, 
                                                final ResultsServiceBinding binding, 
                                                final RSRepositoryInformation repositoryServer, 
                                                long resultId, 
                                                DebugModeNotification debugModeNotification ) throws Throwable
   {
      AddDebugNotificationCall call = new AddDebugNotificationCall( log, 
                                                                    serverList, 
                                                                    binding, 
                                                                    "addDebugNotification", 
                                                                    repositoryServer, 
                                                                    resultId,
                                                                    debugModeNotification );
      return call.execute();
   }
   

   /**
    * Sends a dynamic ramp notification. Like CloseWriterCall, it copies the service errors from
    * the reply into the returned ResultAbortInfo, so the reply must be non-null.
    */
   protected class AddDynamicRampNotificationCall extends BaseCall<ResultAbortInfo>
   {
      protected AddDynamicRampNotificationCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                                long resultId, DynamicRampNotification dynamicRampNotification ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.dynamicRampNotification = dynamicRampNotification;
      }

      @Override
      public ResultAbortInfo submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         RSReturnWithErrorBase rsResponse = binding.addDynamicRampNotification( this.requestKey, repositoryServer, resultId, dynamicRampNotification );
         ResultAbortInfo response = new ResultAbortInfo( resolutionType, errors );
         response.setServiceErrors( rsResponse.getServiceErrors() );
         return response;
      }


      private long resultId;
      private DynamicRampNotification dynamicRampNotification;
   }

   
   /**
    * Builds an AddDynamicRampNotificationCall under the logging name "addDynamicRampNotification"
    * and returns its ResultAbortInfo with the service errors attached.
    */
   public ResultAbortInfo addDynamicRampNotification( final Log log, 
                                                      ServerList serverList, 
                                                      final ResultsServiceBinding binding, 
                                                      final RSRepositoryInformation repositoryServer, 
                                                      long resultId, 
                                                      DynamicRampNotification dynamicRampNotification ) throws Throwable
   {
      AddDynamicRampNotificationCall call = new AddDynamicRampNotificationCall( log, 
                                                                    serverList, 
                                                                    binding, 
                                                                    "addDynamicRampNotification", 
                                                                    repositoryServer, 
                                                                    resultId,
                                                                    dynamicRampNotification );
      return call.execute();
   }
   

   /**
    * Associates a composition statistics id with a result through setCompositionStatisticsID. The
    * returned ResultAbortInfo carries only the local resolution type and failures.
    */
   protected class SetCompositionStatisticsIdCall extends BaseCall<ResultAbortInfo>
   {
      protected SetCompositionStatisticsIdCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                                long resultId, long compositionStatisticsId  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.compositionStatisticsId = compositionStatisticsId;
      }

      @Override
      public ResultAbortInfo submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         binding.setCompositionStatisticsID( this.requestKey, repositoryServer, resultId, compositionStatisticsId );
         return new ResultAbortInfo( resolutionType, errors );
      }

      private long resultId;
      private long compositionStatisticsId;
   }

   /**
    * Builds a SetCompositionStatisticsIdCall under the logging name "setCompositionStatisticsID".
    * Both ids are longs forwarded without range checks.
    */
   public ResultAbortInfo setCompositionStatisticsID( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                                      long resultId, long compositionStatisticsId ) throws Throwable
   {
      SetCompositionStatisticsIdCall call = new SetCompositionStatisticsIdCall( log, serverList, binding, "setCompositionStatisticsID", repositoryServer, 
                                                                                resultId, compositionStatisticsId );
      return call.execute();
   }
   
   
   /**
    * Fetches one ResultInfo. Unlike the write calls, it passes routing information to the binding,
    * and it supplies a default when the caller gives none.
    */
   protected class GetResultInfoCall extends BaseCall<ResultInfo>
   {
      protected GetResultInfoCall( Log log, ServerList serverList, RoutingInformation routingInformation, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                   long resultId, boolean includeA, boolean includeB, boolean includeC ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.routingInformation = routingInformation;
         // When the caller passes no routing information, a new RoutingInformation carrying the
         // current server list version is built, so the service still receives a list version. The
         // version is read once here, like listVersion in CreateResultCall.
         if( null == routingInformation && null != serverList )
         {
            this.routingInformation = new RoutingInformation();
            this.routingInformation.setServerListVersion( serverList.getListVersion( ) );
         }
         this.resultId = resultId;
         this.includeA = includeA;
         this.includeB = includeB;
         this.includeC = includeC;
      }

      @Override
      public ResultInfo submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         // Argument order here is request key, repository, then routing information. The
         // monitor-writer calls put routing information before the repository.
         return binding.getResultInfo( this.requestKey, repositoryServer, routingInformation, resultId, includeA, includeB, includeC );
      }
      

      private RoutingInformation routingInformation;
      private long resultId;
      private boolean includeA;
      private boolean includeB;
      private boolean includeC;
   }

   /**
    * Builds a GetResultInfoCall under the logging name "getResultInfo". The three include flags
    * are forwarded positionally and must stay in the order the binding expects.
    */
   public ResultInfo getResultInfo( final Log log, ServerList serverList, final ResultsServiceBinding binding, 
                                    final RSRepositoryInformation repositoryServer, RoutingInformation routingInformation, long resultId, boolean includeA, boolean includeB, boolean includeC ) throws Throwable
   {
      GetResultInfoCall call = new GetResultInfoCall( log, serverList, routingInformation, binding, "getResultInfo", repositoryServer, 
                                                      resultId, includeA, includeB, includeC  );
      return call.execute();
   }

   
   /**
    * Fetches the ResultInfo list for a result's children, with four include flags. It applies the
    * same default routing information as GetResultInfoCall.
    */
   protected class GetChildResultInfosCall extends BaseCall<List<ResultInfo>>
   {
      protected GetChildResultInfosCall( Log log, ServerList serverList, RoutingInformation routingInformation, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                         long resultId, boolean includeA, boolean includeB, boolean includeC, boolean includeD ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.routingInformation = routingInformation;
         // Same default as in GetResultInfoCall: a missing RoutingInformation is replaced by one
         // holding the server list version read at construction.
         if( null == routingInformation && null != serverList )
         {
            this.routingInformation = new RoutingInformation();
            this.routingInformation.setServerListVersion( serverList.getListVersion( ) );
         }
         this.resultId= resultId;
         this.includeA = includeA;
         this.includeB = includeB;
         this.includeC = includeC;
         this.includeD = includeD;
      }

      @Override
      public List<ResultInfo> submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         // Returns the binding's list as it is; no copy or filtering happens here.
         return binding.getChildResultInfos( this.requestKey, repositoryServer, routingInformation, resultId, includeA, includeB, includeC, includeD );
      }


      private RoutingInformation routingInformation;
      private long resultId;
      private boolean includeA;
      private boolean includeB;
      private boolean includeC;
      private boolean includeD;
   }

   /**
    * Builds a GetChildResultInfosCall under the logging name "getChildResultInfos" and returns the
    * list from the successful attempt.
    */
   public List<ResultInfo> getChildResultInfos( final Log log, ServerList serverList, final ResultsServiceBinding binding, 
                                                final RSRepositoryInformation repositoryServer, RoutingInformation routingInformation, long resultId, boolean includeA, boolean includeB, boolean includeC, boolean includeD ) throws Throwable
   {
      GetChildResultInfosCall call = new GetChildResultInfosCall( log, serverList, routingInformation, binding, "getChildResultInfos", repositoryServer, 
                                                                  resultId, includeA, includeB, includeC, includeD  );
      return call.execute();
   }

   
   /**
    * Pages through a result's events. The start index and count, the field lists, a short operator
    * index and the sort direction are stored once and resent unchanged on each attempt.
    */
   protected class GetEventsCall extends BaseCall<RSObject[]>
   {
      protected GetEventsCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                               long resultId, String queryName, int startIndex, int count, String[] fieldNames, short operatorIndexValue, 
                               String[] filterFieldNames, boolean isAscendingOrder ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.queryName = queryName;
         this.startIndex = startIndex;
         this.count = count;
         this.fieldNames = fieldNames;
         this.operatorIndexValue = operatorIndexValue;
         this.filterFieldNames = filterFieldNames;
         this.isAscendingOrder = isAscendingOrder;
      }

      @Override
      public RSObject[] submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         // Returns the RSObject array from the binding without inspecting it.
         return binding.getEvents( this.requestKey, repositoryServer, resultId, queryName, startIndex, count, fieldNames, operatorIndexValue, filterFieldNames, isAscendingOrder );
      }


      private long resultId;
      private String queryName;
      private int startIndex;
      private int count;
      private String[] fieldNames;
      private short operatorIndexValue;
      private String[] filterFieldNames;
      private boolean isAscendingOrder;
      
   }   // end /* inner class GetEventsCall */
   
   /**
    * Builds a GetEventsCall under the logging name "getEvents". startIndex and count are forwarded
    * without bounds checks.
    */
   public RSObject[] getEvents( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                long resultId, String queryName, int startIndex, int count, String[] fieldNames, short operatorIndexValue, String[] filterFieldNames, boolean isAscendingOrder ) throws Throwable
   {
      GetEventsCall call = new GetEventsCall( log, serverList, binding, "getEvents", repositoryServer, 
                                              resultId, queryName, startIndex, count, fieldNames, operatorIndexValue, filterFieldNames, isAscendingOrder  );
      return call.execute();
   }
   
   
   /**
    * Runs a named fact query with offset and limit paging, four field names, query parameters and
    * custom settings. It returns the single String the binding produces.
    */
   protected class QueryFactCall extends BaseCall<String>
   {
      protected QueryFactCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                               long resultId,
                               int offset, 
                               int limit, 
                               String queryName, 
                               String factName, 
                               String fieldNameA, 
                               String fieldNameB, 
                               String fieldNameC, 
                               String fieldNameD, 
                               ResultsServiceQueryParameter[] queryParameters, 
                               QueryDataRequestCustomSettings customSettings ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.offset = offset;
         this.limit = limit;
         this.queryName = queryName;
         this.factName = factName;
         this.fieldNameA = fieldNameA;
         this.fieldNameB = fieldNameB;
         this.fieldNameC = fieldNameC;
         this.fieldNameD = fieldNameD;
         this.queryParameters = queryParameters;
         this.customSettings = customSettings;
      }

      @Override
      public String submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         // All eleven query arguments are resent as stored. queryParameters is held by reference,
         // like the batch arrays.
         return binding.queryFact( this.requestKey, repositoryServer, resultId, offset, limit, queryName, factName, fieldNameA, fieldNameB, fieldNameC, fieldNameD, queryParameters, customSettings );
      }


      private long resultId;
      private int offset;
      private int limit;
      private String queryName; 
      private String factName; 
      private String fieldNameA; 
      private String fieldNameB; 
      private String fieldNameC; 
      private String fieldNameD; 
      private ResultsServiceQueryParameter[] queryParameters; 
      private QueryDataRequestCustomSettings customSettings;
   }
   
   /**
    * Builds a QueryFactCall under the logging name "queryFact" and returns the String from the
    * successful attempt.
    */
   public String queryFact( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                            long resultId,
                            int offset, 
                            int limit, 
                            String queryName, 
                            String factName, 
                            String fieldNameA, 
                            String fieldNameB, 
                            String fieldNameC, 
                            String fieldNameD, 
                            ResultsServiceQueryParameter[] queryParameters, 
                            QueryDataRequestCustomSettings customSettings ) throws Throwable
   {
      QueryFactCall call = new QueryFactCall( log, serverList, binding, "queryFact", repositoryServer, 
                                              resultId, offset, limit, queryName, factName, fieldNameA, fieldNameB, fieldNameC, fieldNameD, queryParameters, customSettings );
      return call.execute();
   }
   
   
   /**
    * Opens a monitor writer. The routing information is stored as given, with no default, so a
    * null is sent as null. The type parameter is Object only because nothing useful is returned.
    */
   protected class OpenMonitorWriterCall extends BaseCall<Object>
   {
      protected OpenMonitorWriterCall( Log log, ServerList serverList, RoutingInformation routingInformation, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                       long resultId, int writerVersion, int openResultOptions ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.writerVersion = writerVersion;
         this.openResultOptions = openResultOptions;
         this.routingInformation = routingInformation;
      }

      @Override
      public Object submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         // Routing information precedes the repository in this binding call. Any reply is dropped,
         // and null is returned to the executor.
         binding.openMonitorWriter( this.requestKey, routingInformation, repositoryServer, resultId, writerVersion, openResultOptions );
         return null;
      }
      

      private long resultId;
      private int writerVersion;
      private int openResultOptions;
      private RoutingInformation routingInformation;
   }
   

   /**
    * Returns nothing. A failure reaches the caller only as the Throwable thrown by execute().
    */
   public void openMonitorWriter( final Log log, ServerList serverList, RoutingInformation routingInformation, final ResultsServiceBinding binding, 
                                  final RSRepositoryInformation repositoryServer, long resultId, int writerVersion, int openResultOptions ) throws Throwable
   {
      OpenMonitorWriterCall call = new OpenMonitorWriterCall( log, serverList, routingInformation, binding, "openMonitorWriter", repositoryServer, 
                                                              resultId, writerVersion, openResultOptions );
      call.execute();
   }
   
   
   /**
    * Closes a monitor writer, passing routing information as given, like OpenMonitorWriterCall. It
    * returns null because the caller expects no value.
    */
   protected class CloseMonitorWriterCall extends BaseCall<Object>
   {
      protected CloseMonitorWriterCall( Log log, ServerList serverList, RoutingInformation routingInformation, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                        long resultId ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.routingInformation = routingInformation;
      }

      @Override
      public Object submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         binding.closeMonitorWriter( this.requestKey, routingInformation, repositoryServer, resultId );
         return null;
      }
      

      private long resultId;
      private RoutingInformation routingInformation;
   }
   

   
   /**
    * Builds a CloseMonitorWriterCall under the logging name "closeMonitorWriter" and discards the
    * executor's null result.
    */
   public void closeMonitorWriter( final Log log, ServerList serverList, RoutingInformation routingInformation, final ResultsServiceBinding binding, 
                                   final RSRepositoryInformation repositoryServer, 
                                   long resultId ) throws Throwable
   {
      CloseMonitorWriterCall call = new CloseMonitorWriterCall( log, serverList, routingInformation, binding, "closeMonitorWriter", repositoryServer, 
                                                                resultId );
      call.execute();
   }
   
   
   /**
    * Aborts a monitor writer with the same argument layout as CloseMonitorWriterCall. The
    * binding's reply is not used.
    */
   protected class AbortMonitorWriterCall extends BaseCall<Object>
   {
      protected AbortMonitorWriterCall( Log log, ServerList serverList, RoutingInformation routingInformation, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                        long resultId ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.routingInformation = routingInformation;
      }

      @Override
      public Object submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         binding.abortMonitorWriter( this.requestKey, routingInformation, repositoryServer, resultId );
         return null;
      }


      private long resultId;
      private RoutingInformation routingInformation;
   }
   
   
   /**
    * Builds an AbortMonitorWriterCall under the logging name "abortMonitorWriter". Only a thrown
    * Throwable reports failure.
    */
   public void abortMonitorWriter( final Log log, ServerList serverList, RoutingInformation routingInformation, final ResultsServiceBinding binding, 
                                   final RSRepositoryInformation repositoryServer, 
                                   long resultId ) throws Throwable
   {
      AbortMonitorWriterCall call = new AbortMonitorWriterCall( log, serverList, routingInformation, binding, "abortMonitorWriter", repositoryServer, 
                                                                resultId );
      call.execute();
   }
      

   /**
    * Inserts monitor data and aggregate data for a result. Both arrays are held by reference and
    * resent as they stand on each attempt; nothing is returned.
    */
   protected class MonitorBatchInsertCall extends BaseCall<Object>
   {
      protected MonitorBatchInsertCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                        long resultId, com.dalnonex.common.resultsservice.MonitorData[] monitorBatch, MonitorAggregateData[] monitorAggregateBatch  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.monitorBatch = monitorBatch;
         this.monitorAggregateBatch = monitorAggregateBatch;
      }

      
      @Override
      public Object submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         binding.monitorBatchInsert( this.requestKey, repositoryServer, resultId, monitorBatch, monitorAggregateBatch );
         return null;
      }


      private long resultId;
      private com.dalnonex.common.resultsservice.MonitorData[] monitorBatch;
      private MonitorAggregateData[] monitorAggregateBatch;
   }
   
   /**
    * Builds a MonitorBatchInsertCall under the logging name "monitorBatchInsert" and returns
    * nothing.
    */
   public void monitorBatchInsert( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                   long resultId, com.dalnonex.common.resultsservice.MonitorData[] monitorBatch, MonitorAggregateData[] monitorAggregateBatch ) throws Throwable
   {
      MonitorBatchInsertCall call = new MonitorBatchInsertCall( log, serverList, binding, "monitorBatchInsert", repositoryServer, 
                                                                resultId, monitorBatch, monitorAggregateBatch  );
      call.execute();
   }   
   
   
   /**
    * Closes the RUM writer for a result with only the request key, repository and result id. It
    * returns null.
    */
   protected class CloseRumWriterCall extends BaseCall<Object>
   {
      protected CloseRumWriterCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                    long resultId  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
      }

      @Override
      public Object submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         binding.closeRumWriter( this.requestKey, repositoryServer, resultId );
         return null;
      }


      private long resultId;
   }

   /**
    * Builds a CloseRumWriterCall under the logging name "closeRumWriter".
    */
   public void closeRumWriter( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, long resultId ) throws Throwable
   {
      CloseRumWriterCall call = new CloseRumWriterCall( log, serverList, binding, "closeRumWriter", repositoryServer, 
                                                        resultId );
      call.execute();
   }
   
   
   /**
    * Persists monitor and RUM batches together with their metadata in one binding call and returns
    * the binding's reply. It is the only call, with its subclass, that takes the retry limit from
    * the caller instead of the default of 10.
    */
   protected class HeterogeneousBatchPersistenceCall extends BaseCall<RSHeterogeneousBatchReturn>
   {
      protected HeterogeneousBatchPersistenceCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                                   BatchMetadata batchMetadata, MonitorBatch[] monitorBatch, RumDomainBatch[] rumBatch, int maxRetries  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer, maxRetries );
         this.batchMetadata = batchMetadata;
         this.monitorBatches = monitorBatch;
         this.rumBatch = rumBatch;
      }

      @Override
      public RSHeterogeneousBatchReturn submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         // The binding method name is spelled heterogeniousBatchPersistence. The request key is
         // the one created in the BaseCall constructor.
         return binding.heterogeniousBatchPersistence( this.requestKey, repositoryServer, batchMetadata, monitorBatches, rumBatch );
      }


      private BatchMetadata batchMetadata;
      private MonitorBatch[] monitorBatches;
      private RumDomainBatch[] rumBatch;
   }
      
      
   /**
    * Sends the same request as its parent but overrides execute(). Its own execute() passes 0 as
    * the last executor argument where BaseCall passes 2000; every other argument is the same.
    */
   protected class BestEffortHeterogeneousBatchPersistenceCall extends HeterogeneousBatchPersistenceCall
   {
      protected BestEffortHeterogeneousBatchPersistenceCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer,
                                                             BatchMetadata batchMetadata, MonitorBatch[] monitorBatches,
                                                             RumDomainBatch[] rumBatch, int maxRetries  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer, batchMetadata, monitorBatches, rumBatch, maxRetries );
         // Kept in a separate field because the base maxRetries is private. It is assigned after
         // super() returns, which is in time, since execute() is only called once construction has
         // finished.
         this.maxRetries = maxRetries;
      }
      
      @Override
      protected RSHeterogeneousBatchReturn execute() throws Throwable
      {
         // Matches BaseCall.execute() except for the final argument, 0 instead of 2000.
         return ConfirmableRequestExecutor.execute(requestKey, this, maxRetries, 900000L , 0);
      }
      
      private int maxRetries;
   }
   
   /**
    * Uses the caller's maxRetries and the logging name "heterogeniousBatchPersistence", spelled as
    * the binding method is.
    */
   public RSHeterogeneousBatchReturn heterogeniousBatchPersistence( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                                                    BatchMetadata batchMetadata, MonitorBatch[] monitorBatches,
                                                                    RumDomainBatch[] rumBatch, int maxRetries ) throws Throwable
   {  
      HeterogeneousBatchPersistenceCall call = new HeterogeneousBatchPersistenceCall( log, serverList, binding, "heterogeniousBatchPersistence", repositoryServer,
                                                                                      batchMetadata, monitorBatches, rumBatch, maxRetries  );
      return call.execute();
   }
   
   /**
    * Sends the same batch as heterogeniousBatchPersistence, but through the executor call with 0
    * as its last argument. It logs under "bestEffortHeterogeniousBatchPersistence".
    */
   public RSHeterogeneousBatchReturn bestEffortHeterogeniousBatchPersistence( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer,
                                                                              BatchMetadata batchMetadata, MonitorBatch[] monitorBatches,
                                                                              RumDomainBatch[] rumBatch, int maxRetries ) throws Throwable
   {
      BestEffortHeterogeneousBatchPersistenceCall call = new BestEffortHeterogeneousBatchPersistenceCall( log, serverList, binding, "bestEffortHeterogeniousBatchPersistence", repositoryServer,
                                                                                                          batchMetadata, monitorBatches, rumBatch, maxRetries  );
      return call.execute();
   }
   

   /**
    * Defines monitor dimensions for a result in one batch. The names, dimensions, keys and
    * displays arrays are sent as given, and the binding's Long[][] reply is returned without
    * inspection.
    */
   protected class MonitorDimensionDefinitionBatchCall extends BaseCall<Long[][]>
   {
      protected MonitorDimensionDefinitionBatchCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer, 
                                                     long resultId, String[] names, short[] dimensions, String[] keys, String[] displays  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.names = names;
         this.dimensions = dimensions;
         this.keys = keys;
         this.displays = displays;
      }

      @Override
      public Long[][] submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         return binding.monitorDimensionDefinitionBatch( this.requestKey, repositoryServer, resultId, names, dimensions, keys, displays );
      }


      private long resultId;
      private String[] names;
      private short[] dimensions;
      private String[] keys;
      private String[] displays;
   }
   
   /**
    * Builds a MonitorDimensionDefinitionBatchCall under the logging name
    * "monitorDimensionDefinitionBatch". The four arrays are not checked for equal length here.
    */
   public Long[][] monitorDimensionDefinitionBatch( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                                    long resultId, String[] names, short[] dimensions, String[] keys, String[] displays ) throws Throwable
   {
      MonitorDimensionDefinitionBatchCall call = new MonitorDimensionDefinitionBatchCall( log, serverList, binding, "monitorDimensionDefinitionBatch", repositoryServer, 
                                                                                          resultId, names, dimensions, keys, displays  );
      return call.execute();
   }
   
   
   /**
    * Asks the service to verify its condition. It sends routing information, the repository and
    * place information, but no request key. The key made in the constructor is still what
    * identifies the request to the executor.
    */
   protected class VerifyServiceConditionCall extends BaseCall<Object>
   {
      protected VerifyServiceConditionCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, String rsMethodName, RSRepositoryInformation repositoryServer,
                                            RoutingInformation routingInformation, PlaceInformation additionalInformation  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.routingInformation = routingInformation;
         this.additionalInformation = additionalInformation;
      }
      
      @Override
      public Object submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         // Routing information comes first, then the repository. Any reply is dropped and null is
         // returned.
         binding.verifyServiceCondition( routingInformation, repositoryServer, additionalInformation );
         return null;
      }


      private RoutingInformation routingInformation;
      private PlaceInformation additionalInformation;
   }

   
   /**
    * Builds a VerifyServiceConditionCall under the logging name "verifyServiceCondition". Success
    * is signalled only by returning without a Throwable.
    */
   public void verifyServiceCondition( final Log log, ServerList serverList, final ResultsServiceBinding binding, 
                                       final RSRepositoryInformation repositoryServer, 
                                       RoutingInformation routingInformation, PlaceInformation additionalInformation ) throws Throwable
   {
      VerifyServiceConditionCall call = new VerifyServiceConditionCall( log, serverList, binding, "verifyServiceCondition", repositoryServer, 
                                                                        routingInformation, additionalInformation  );
      call.execute();
   }
   
   /**
    * Fetches the service status through the relayable binding method. Like
    * VerifyServiceConditionCall, it sends no request key and passes routing information as given.
    */
   protected class GetResultsServiceStatusRelayableCall extends BaseCall<ResultsServiceStatus>
   {
      protected GetResultsServiceStatusRelayableCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, 
                                                      String rsMethodName, RSRepositoryInformation repositoryServer,
                                                      RoutingInformation routingInformation, PlaceInformation additionalInformation  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.routingInformation = routingInformation;
         this.additionalInformation = additionalInformation;
      }

      @Override
      public ResultsServiceStatus submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         return binding.getResultsServiceStatusRelayable( routingInformation, repositoryServer, additionalInformation );
      }


      private RoutingInformation routingInformation;
      private PlaceInformation additionalInformation;
   }

   /**
    * Builds a GetResultsServiceStatusRelayableCall under the logging name
    * "getResultsServiceStatusRelayable" and returns the status from the successful attempt.
    */
   public ResultsServiceStatus getResultsServiceStatusRelayable( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                                                 RoutingInformation routingInformation, PlaceInformation additionalInformation ) throws Throwable
   {
      GetResultsServiceStatusRelayableCall call = new GetResultsServiceStatusRelayableCall( log, serverList, binding, "getResultsServiceStatusRelayable", repositoryServer, 
                                                                                            routingInformation, additionalInformation  );
      return call.execute();
   }
   
   
   /**
    * Fetches one result's status through the relayable binding method. The result id comes last,
    * after routing, repository and place information, and no request key is sent.
    */
   protected class GetResultStatusRelayableCall extends BaseCall<RSResultStatusReturn>
   {
      protected GetResultStatusRelayableCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, 
                                              String rsMethodName, RSRepositoryInformation repositoryServer,
                                              RoutingInformation routingInformation, PlaceInformation additionalInformation,
                                              long resultId  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.routingInformation = routingInformation;
         this.additionalInformation = additionalInformation;
         this.resultId = resultId;
      }

      @Override
      public RSResultStatusReturn submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         return binding.getResultStatusRelayable( routingInformation, repositoryServer, additionalInformation, resultId );
      }
      

      private RoutingInformation routingInformation;
      private PlaceInformation additionalInformation;
      private long resultId;
   }
   

   /**
    * Builds a GetResultStatusRelayableCall under the logging name "getResultStatusRelayable". The
    * return type is written fully qualified but is the same class as the imported
    * RSResultStatusReturn.
    */
   public com.dalnonex.common.resultsservice.webservice.returntypes.RSResultStatusReturn getResultStatusRelayable( final Log log, ServerList serverList, final ResultsServiceBinding binding,
                                                                                                                 final RSRepositoryInformation repositoryServer, 
                                                                                                                 RoutingInformation routingInformation, PlaceInformation additionalInformation,
                                                                                                                 long resultId ) throws Throwable
   {
      GetResultStatusRelayableCall call = new GetResultStatusRelayableCall( log, serverList, binding, "getResultStatusRelayable", repositoryServer, 
                                                                            routingInformation, additionalInformation, resultId  );
      return call.execute();
   }   
   
      
   /**
    * Fetches the service's current status as text through the relayable binding method, with the
    * same argument layout as the status call and no request key.
    */
   protected class GetCurrentStatusAsTextRelayableCall extends BaseCall<String>
   {
      protected GetCurrentStatusAsTextRelayableCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, 
                                                     String rsMethodName, RSRepositoryInformation repositoryServer,
                                                     RoutingInformation routingInformation, PlaceInformation additionalInformation  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.routingInformation = routingInformation;
         this.additionalInformation = additionalInformation;
      }

      @Override
      public String submitConfirmableRequest( String requestKey, int retryCount ) throws Throwable
      {
         return binding.getCurrentStatusAsTextRelayable( routingInformation, repositoryServer, additionalInformation );
      }


      private RoutingInformation routingInformation;
      private PlaceInformation additionalInformation;
   }

   /**
    * Builds a GetCurrentStatusAsTextRelayableCall under the logging name
    * "getCurrentStatusAsTextRelayable" and returns the String.
    */
   public String getCurrentStatusAsTextRelayable( final Log log, ServerList serverList, final ResultsServiceBinding binding, 
                                                  final RSRepositoryInformation repositoryServer, 
                                                  RoutingInformation routingInformation, PlaceInformation additionalInformation ) throws Throwable
   {
      GetCurrentStatusAsTextRelayableCall call = new GetCurrentStatusAsTextRelayableCall( log, serverList, binding, "getCurrentStatusAsTextRelayable", repositoryServer, 
                                                                                          routingInformation, additionalInformation  );
      return call.execute();
   }   
   
   
   /**
    * Queries dimension values for a result up to an end timestamp, paged by a short start row and
    * count. It also sends a map of RUM field arguments and an elapsed-time interval, and returns
    * the binding's list.
    */
   protected class GetDimensionValuesCall extends BaseCall<List<DimensionQueryValue>>
   {
      protected GetDimensionValuesCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, 
                                        String rsMethodName, RSRepositoryInformation repositoryServer,
                                        long resultId, 
                                        long endTimeStamp, 
                                        short startRow, 
                                        short count, 
                                        Map<RumField,RumDomainQuery.Arg> paramValues, 
                                        TimeInterval elapseTime  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.endTimeStamp = endTimeStamp;
         this.startRow = startRow;
         this.count = count;
         this.paramValues = paramValues;
         this.elapseTime = elapseTime;
      }

      /**
       * Declares only ResultsServiceFault, which a ConfirmableRequest implementation may do when
       * narrowing the interface's throws clause.
       */
      @Override
      public List<DimensionQueryValue>  submitConfirmableRequest( String requestKey, int retryCount ) throws ResultsServiceFault
      {
         // Sends the requestKey argument passed in by the executor rather than this.requestKey,
         // unlike the other keyed calls in this file. The paramValues map is held by reference.
         return binding.getDimensionValues( requestKey, repositoryServer, resultId, endTimeStamp, startRow, count, paramValues, elapseTime );
      }
      
      
      private long resultId; 
      private long endTimeStamp; 
      private short startRow; 
      private short count; 
      private Map<RumField,RumDomainQuery.Arg> paramValues;
      private TimeInterval elapseTime;
   }
   

   /**
    * Builds a GetDimensionValuesCall under the logging name "getDimensionValues". startRow and
    * count are shorts, so callers must narrow larger values themselves.
    */
   public List<DimensionQueryValue> getDimensionValues( final Log log, ServerList serverList, final ResultsServiceBinding binding, final RSRepositoryInformation repositoryServer, 
                                                        long resultId, long endTimeStamp, short startRow, short count,Map<RumField,RumDomainQuery.Arg> paramValues, 
                                                        TimeInterval elapseTime) throws Exception, Throwable
   {
      GetDimensionValuesCall call = new GetDimensionValuesCall( log, serverList, binding, "getDimensionValues", repositoryServer,
                                                                resultId, endTimeStamp, startRow, count, paramValues, elapseTime );
      return call.execute();
   }
   
   
   /**
    * Runs a RUM domain region query with output names, domain and query names, a filter and four
    * optional Float bounds. It returns the binding's QueryOutput.
    */
   protected class GetQueryRumDomainRegionCall extends BaseCall<QueryOutput>
   {
      protected GetQueryRumDomainRegionCall( Log log, ServerList serverList, ResultsServiceBinding rsBinding, 
                                             String rsMethodName, RSRepositoryInformation repositoryServer, 
                                             long resultId, String[] outputs, String domainName, String queryName, QueryFilter filter, Float value, Float maxValue, Float percentage, Float maxPercentage  ) throws Exception
      {
         super( log, serverList, rsBinding, rsMethodName, repositoryServer );
         this.resultId = resultId;
         this.outputs = outputs;
         this.domainName = domainName;
         this.queryName = queryName;
         this.filter = filter;
         this.value = value;
         this.maxValue = maxValue;
         this.percentage = percentage;
         this.maxPercentage = maxPercentage;
      }

      @Override
      public QueryOutput  submitConfirmableRequest( String requestKey, int retryCount ) throws ResultsServiceFault
      {
         // The Float bounds are boxed, so null values are passed to the binding as null rather
         // than as zero. The binding method is queryRumDomainRegion.
         return binding.queryRumDomainRegion( this.requestKey, repositoryServer, resultId, outputs, domainName, queryName, filter, value, maxValue, percentage, maxPercentage );
      }
      
      
      private long resultId;     
      private String[] outputs;
      private String domainName;   
      private String queryName;    
      private QueryFilter filter;
      private Float value;       
      private Float maxValue;
      private Float percentage; 
      private Float maxPercentage;
   }      

   
   /**
    * Builds a GetQueryRumDomainRegionCall under the logging name "getQueryRumDomainRegion" and
    * returns the QueryOutput from the successful attempt.
    */
   public QueryOutput getQueryRumDomainRegion( final Log log, ServerList serverList, final ResultsServiceBinding binding,
                                               final RSRepositoryInformation repositoryServer,
                                               long resultId, String[] outputs, String domainName, String queryName, QueryFilter filter,
                                               Float value, Float maxValue, Float percentage, Float maxPercentage )
      throws Throwable
   {
      GetQueryRumDomainRegionCall call = new GetQueryRumDomainRegionCall( log, serverList, binding, "getQueryRumDomainRegion", repositoryServer, 
                                                                          resultId, outputs, domainName, queryName, filter, value, maxValue, percentage, maxPercentage );
      return call.execute();
   }


   /**
    * Volatile, so a thread that reads a non-null value outside the lock sees a fully constructed
    * object under the Java memory model.
    */
   private static volatile ResultsServiceCalls     instance;
   /**
    * Used only as the monitor inside getInstance(), never for the call objects.
    */
   private static Object  lock = new Object();
}
