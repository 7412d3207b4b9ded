/*
 * Serializable value holding a change sequence, a fixed rate and a percent factor, as published by
 * AdjustableRateDisseminator and read by its callers.
 */
package com.dalnonex.common.persistence.throttling;

import java.io.Serializable;

public final class RateChangeEvent implements Serializable {

  private static final long serialVersionUID = -1L;

  private int changeSequence;
  private int fixedRate;
  private float percentChange;

  /**
   * Leaves every field 0, including percentChange, which the other constructor would default to
   * 1.0.
   */
  public RateChangeEvent() {
  }

  /**
   * A null fixedRate becomes 0 and a null percentChange becomes 1.0; primitives passed in are
   * boxed automatically.
   */
  public RateChangeEvent(int changeSequence, Integer fixedRate, Float percentChange) {
    this.changeSequence = changeSequence;

    this.fixedRate = (fixedRate == null ? 0 : fixedRate.intValue());
    this.percentChange = (percentChange == null ? 1.0F : percentChange.floatValue());
  }

  public int getChangeSequence() {
    return this.changeSequence;
  }

  public int getFixedRate() {
    return this.fixedRate;
  }

  public float getPercentChange() {
    return this.percentChange;
  }

  @Override
  public String toString() {
    return "RateChangeEvent [changeSequence=" + this.changeSequence + ", fixedRate=" + this.fixedRate + ", percentChange=" + this.percentChange + "]";
  }
}
