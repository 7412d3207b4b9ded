package com.dalnonex.common.diagnostics;

/**
 * Interface implemented by drivers of database servers.
 */
public interface DatabaseConnector extends ServerConnection
{
}
