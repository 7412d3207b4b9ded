package com.dalnonex.common.repository.webservice;

/**
 * Kinds of caller a Token can represent. Renaming a constant changes its name().
 */
public enum TokenType
{
	/** User token */
	USER,
	/** Anonymous user token */
	ANONYMOUS_USER,
	/** Persistent token */
	PERSISTENT,
	/** API key generated token */
	API,
	/** Third party token */
	THIRD_PARTY,
	/** Conductor token */
	CONDUCTOR,
	/** Domain token */
	DOMAIN,
	/** Device Agent token */
	DEVICEAGENT,
	/** Device token */
	DEVICE,
	/** Server token */
	SERVER,
	/** Device Cloud Token */
	DEVICECLOUD;
}
