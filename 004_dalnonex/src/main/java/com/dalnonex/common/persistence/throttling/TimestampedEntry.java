/*
 * Queue entry exposing its export time in epoch milliseconds, from which take computes lag.
 */
package com.dalnonex.common.persistence.throttling;

import com.dalnonex.common.persistence.ByteSerializable;

public abstract interface TimestampedEntry extends ByteSerializable {
  public abstract long getExportTimestamp();
}
