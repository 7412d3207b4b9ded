package com.dalnonex.common.coordinator.webservice;

/**
 * Indicates the type of RunPlan Tasks to be returned by WS getTasks call
 */

public enum RequestType
{
  /**
   * Passed as the getOnlyTTAgentTasks argument of getTasks to choose which tasks come back.
   */
  AGENT_ONLY, // tasks that must be run by agent
  DRIVER_ONLY, // tasks that must be run by driver
  ALL; // all tasks
}
