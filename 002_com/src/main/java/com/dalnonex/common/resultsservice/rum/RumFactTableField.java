package com.dalnonex.common.resultsservice.rum;

/**
 * An exposed interface for containing the fact table columns.
 */
public interface RumFactTableField extends RumField
{    
}
