/*
 * Exposes per-bucket beacon totals, overall and for one given timer.
 */
package com.dalnonex.common.resultsservice.rum;

public interface RumBucket
{
	public int getBeaconsTotal();
	public int getTimerTotal(int timer);
}
