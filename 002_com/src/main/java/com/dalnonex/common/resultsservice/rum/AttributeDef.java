/*
 * Marker subtype of Attribute2 that adds no members of its own.
 */
package com.dalnonex.common.resultsservice.rum;

public interface AttributeDef extends Attribute2 {
}
