/*
 * The two outcomes a Resolution reports: no results-service call made, or a successful one.
 */
package com.dalnonex.common.resultsservice.resolution;

public enum ResolutionType
{
	RESOLUTION_TYPE_NO_RS_CALL,
	RESOLUTION_TYPE_RS_SUCCESS
}
