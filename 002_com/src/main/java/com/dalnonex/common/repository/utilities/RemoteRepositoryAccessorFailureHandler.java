package com.dalnonex.common.repository.utilities;

/**
 * This interface defines the methods to be called when there is an error when using the {@link RemoteRepositoryAccessor} class.
 */
public interface RemoteRepositoryAccessorFailureHandler
{
  /**
   * This is called when a retryable failure happened. The retry will still
   * occur after this method completes unless either the maximum number of
   * retries has been exceeded or the maximum amount of time to wait for a
   * successful call has been exceeded.
   *
   * @param callType
   *          The call being attempted that caused the failure.
   * @param failure
   *          Failure that the call made - this may be a repository error, or a
   *          timeout.
   * @param callTime
   *          Amount of time the call took to complete or to fail.
   */
  void notificationOfRetryableRepositoryFailure(RepositoryCallType callType, Throwable failure, long callTime);

  /**
   * This is called when a repository fault or a non-retryable failure occurs.
   *
   * @param callType
   *          The call being attempted that caused the failure.
   * @param failure
   *          Failure that the call made - this may be a repository error, or a
   *          timeout.
   *
   * @return The failure to report in place of the given one.
   */
  Throwable translateRepositoryFailure(RepositoryCallType callType, Throwable failure);

  /**
   * This is called if the call failed and the maximum number of times to retry
   * or the maximum amount of time to wait for a successful call has been
   * exceeded.
   *
   * @param callType
   *          The call being attempted that caused the failure.
   * @param retryCount
   *          Number of times the call was retried.
   * @param retryTime
   *          Length of time (in milliseconds) that was spent attempting the
   *          call.
   * @param lastPriorFailure
   *          Last prior failure made when attempting the call, i.e. the last
   *          failure before retries were exhausted.
   * @param lastCallTime
   *          Amount of time the last call (the last prior failure) took to
   *          complete or to fail.
   *
   * @return The failure to report in place of the given one.
   */
  Throwable translateRepositoryFailureRetriesExhausted(RepositoryCallType callType, int retryCount, long retryTime,
      Throwable lastPriorFailure, long lastCallTime);

  /**
   * This is called after the call has successfully completed, after one or more
   * retries were required.
   *
   * @param callType
   *          The call that was made.
   * @param retryCount
   *          Number of times the call was retried.
   * @param lastCallTime
   *          Length of time (in milliseconds) that it took the successful call to complete.
   * @param totalTime
   *          Total elapsed time (in milliseconds) of the retryable call.
   */
  void notificationOfRepositoryRetriesRequired(RepositoryCallType callType, int retryCount, long lastCallTime,
      long totalTime);

  /**
   * Called when a call completes successfully without requiring retries to occur.
   *
   * @param callType
   *          The call that was made.
   * @param callTime
   *          Length of time (in milliseconds) that it took the successful call to complete.
   */
  void notificationOfNoRepositoryRetriesRequired(RepositoryCallType callType, long callTime);
}
