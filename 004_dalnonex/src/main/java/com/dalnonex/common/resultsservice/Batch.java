/*
 * Marker type for batches that requires a fullEquals comparison beyond ordinary equals.
 */
package com.dalnonex.common.resultsservice;

public interface Batch {
    public boolean fullEquals(Object anotherObject);
}
