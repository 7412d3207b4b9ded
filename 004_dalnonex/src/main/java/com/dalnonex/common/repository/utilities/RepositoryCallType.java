/*
 * Enumerates the kinds of repository call, pairing each with a display string and a flag that says
 * whether a retryable failure of that call may be retried. The constructor stores both values once
 * per constant, and the two getters only read them back. GETSTATE and GETSERVERLIMITS carry a null
 * display text, so callers of getDisplayText must allow for null. CREATEOBJECT and
 * INCREMENTOBJECTATTRIBUTES are the only constants marked non-retryable.
 */
package com.dalnonex.common.repository.utilities;

public enum RepositoryCallType
{
	CONNECT("connect", true),
	CONNECTDOMAINBATCH("connectDomainBatch", true),
	CONNECTDOMAIN("connectDomain", true),
	CONNECTDOMAINMETADATA("connectDomainMetadata", true),
	CREATEOBJECT("createObject", false),
	DISCONNECT("disconnect", true),
	DOWNGRADETOKEN("downgradeToken", true),
	CONSTRAINTOKEN("constrainToken", true),
	GETLIST("getList", true),
	GETBOOMERANG("getBoomerangByApiKey", true),
	GETOBJECTBYID("getObjectByID", true),
	GETOBJECTBYNAME("getObjectByName", true),
	GETSTATE(null, true),
	GETTOKEN("getToken", true),
	INCREMENTOBJECTATTRIBUTES("incrementObjectAttributes", false),
	UPDATEOBJECT("update", true),
	DELETEOBJECTBYID("deleteObjectByID", true),
	GETSEEDDATAROWCOUNT("getSeedDataRowCount", true),
	GETSEEDDATA("getSeedData", true),
	GETSEEDDATASTREAM("getSeedDataStream", true),
	SENDCOMPOSITIONINFO("sendCompositionInfo", true),
	SENDMONITORINFO("sendMonitorInfo", true),
	GETSERVERLIMITS(null, true);

	private String mstrDisplayText;
	
	// Controls whether retryable exceptions from this call should be retried.
	private boolean mbIsRetryable;
	public String getDisplayText()
	{
		return mstrDisplayText;
	}
	
	RepositoryCallType(String strDisplayText, boolean bRetryable)
	{
		mstrDisplayText = strDisplayText;
		mbIsRetryable = bRetryable;
	}
	
	public boolean isRetryable()
	{
		return mbIsRetryable;
	}
}
