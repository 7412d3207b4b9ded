/*
 * Lists the agent kinds passed to setPlugInAttributes and getConnectedAgents.
 */
package com.dalnonex.common.coordinator.webservice;

public enum AgentType {
	CONDUCTOR,
	DEVICEAGENT,
	MPULSEAGENT,
	DEVICECLOUD;
}
