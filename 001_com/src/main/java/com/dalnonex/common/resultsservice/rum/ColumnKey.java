/*
 * Empty marker type; RumResultRow keys its column values by it.
 */
package com.dalnonex.common.resultsservice.rum;

public interface ColumnKey {
}
