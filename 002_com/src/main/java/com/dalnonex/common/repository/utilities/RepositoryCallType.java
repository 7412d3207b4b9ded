package com.dalnonex.common.repository.utilities;

/**
 * This enumeration contains the call types for repository calls, plus methods
 * to retrieve meta-information about the call.
 */
public enum RepositoryCallType
{
  /**
   * A null display text makes the default handler log the call as "Repository". Only CREATEOBJECT
   * and INCREMENTOBJECTATTRIBUTES are non-retryable. Their failures that are not a RepositoryFault
   * are translated at once instead of retried. Changing a flag changes whether the accessor tries
   * that call again after a failure.
   */
  CONNECT("connect", true)
  , CONNECTDOMAIN("connectDomain", true)
  , CREATEOBJECT("createObject", false)
  , DISCONNECT("disconnect", true)
  , DOWNGRADETOKEN("downgradeToken", true)
  , CONSTRAINTOKEN("constrainToken", true)
  , GETLIST("getList", true)
  , GETBOOMERANG("getBoomerangByApiKey", true)
  , GETOBJECTBYID("getObjectByID", true)
  , GETOBJECTBYNAME("getObjectByName", true)
  , GETSTATE(null, true)
  , GETTOKEN("getToken", true)
  , INCREMENTOBJECTATTRIBUTES("incrementObjectAttributes", false)
  , UPDATEOBJECT("update", true)
  , DELETEOBJECTBYID("deleteObjectByID", true)
  , GETSEEDDATAROWCOUNT("getSeedDataRowCount", true)
  , GETSEEDDATA("getSeedData", true)
  , GETSEEDDATASTREAM("getSeedDataStream", true)
  , SENDCOMPOSITIONINFO("sendCompositionInfo", true)
  , SENDMONITORINFO("sendMonitorInfo", true)
  , GETSERVERLIMITS(null, true)
  ;

  // Instance attributes
  /**
   * Display text for the call type.
   */
  private String displayText;

  /**
   * True if the call is retryable; false if not.
   */
  private boolean  retryable;

  /**
   * Constructor - initializes attributes.
   *
   * @param displayText
   *          Displays text for the call type.
   * @param retryable
   *          True if retryable; false if not.
   */
  private RepositoryCallType(String displayText, boolean retryable)
  {
    this.displayText = displayText;
    this.retryable = retryable;
  }

  /**
   * Gets the display text.
   *
   * @return Display text.
   */
  public String getDisplayText() { return displayText; }

  /**
   * States if the call type is retryable.
   *
   * @return True if retryable; false otherwise.
   */
  public boolean isRetryable() { return retryable; }
}
