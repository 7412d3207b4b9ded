package com.dalnonex.common.coordinator.webservice;

/**
 * Possible types of agents that can connect to the Coordinator.
 */
public enum AgentType
{
  /**
   * Sent as the conductorType argument of setPlugInAttributes.
   */
  CONDUCTOR,
  DEVICEAGENT;
}
