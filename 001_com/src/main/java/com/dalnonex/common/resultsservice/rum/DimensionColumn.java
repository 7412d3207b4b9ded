package com.dalnonex.common.resultsservice.rum;

/**
 * Marker interface extending {@link ColumnDefinition}.
 * 
 */
public interface DimensionColumn extends ColumnDefinition {
}
