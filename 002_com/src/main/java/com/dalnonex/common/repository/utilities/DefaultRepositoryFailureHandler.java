package com.dalnonex.common.repository.utilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is sample implementation of a failure handler - failures are logged.
 */
public class DefaultRepositoryFailureHandler implements RemoteRepositoryAccessorFailureHandler
{
  /**
   * Log instance.
   */
  private Log    log = LogFactory.getLog(getClass());

  /**
   * {@inheritDoc}
   */
  @Override
  public void notificationOfRetryableRepositoryFailure(RepositoryCallType callType, Throwable failure, long callTime)
  {
    // Only the call name is logged. The failure and the call time are dropped, and the attempt is
    // still retried after this returns.
    log.info(constructCallTypeDisplayText(callType) + " call failed, will retry.");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void notificationOfRepositoryRetriesRequired(RepositoryCallType callType, int retryCount, long lastCallTime,
      long totalTime)
  {
    log.info(retryCount + " retries were required to complete " + constructCallTypeDisplayText(callType) + " call.");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Throwable translateRepositoryFailure(RepositoryCallType callType, Throwable failure)
  {
    // Returns the failure unchanged, so callers of the accessor get the original fault or
    // exception.
    return failure;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Throwable translateRepositoryFailureRetriesExhausted(RepositoryCallType callType, int retryCount,
      long retryTime, Throwable lastPriorFailure, long lastCallTime)
  {
    // Logged at error level with the last failure attached, and that same failure is returned as
    // is.
    log.error("Unable to complete " + constructCallTypeDisplayText(callType) + " call after " + retryCount
        + " retries for " + retryTime + " ms.", lastPriorFailure);
    return lastPriorFailure;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void notificationOfNoRepositoryRetriesRequired(RepositoryCallType callType, long callTime)
  {
    // Do nothing
  }

  /**
   * Constructs display text for a repository call type.
   *
   * @param callType
   *          Call type of the repository call.
   *
   * @return Display text of the call type; if the call type has no display text, then "Repository" is returned.
   */
  public String constructCallTypeDisplayText(RepositoryCallType callType)
  {
    // GETSTATE and GETSERVERLIMITS have null display text and get this fallback. A null call type
    // throws NullPointerException here.
    String text = callType.getDisplayText();
    if (text == null) text = "Repository";
    return text;
  }
}
