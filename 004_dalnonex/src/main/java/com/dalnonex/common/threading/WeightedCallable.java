package com.dalnonex.common.threading;

import java.util.concurrent.Callable;

/**
 * A task that preforms work and provides a method to determine weight before execution.
 *
 */
public interface WeightedCallable extends Callable {
	/**
	 * Fetches the effective weight for determining priority against other work items.
	 *
	 * @return the effective weight for determining priority against other work items.
	 */
	long getPriority();

	/**
	 * Fetches a value relative to other work items indicating amount of work.
	 *
	 * @return arbitrary effort for a work item relative to other work items.
	 */
	long getCost();
}
