package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;

/**
 * One entry of a BeaconAggregate's entry list; it travels with the aggregate and carries nothing
 * that the aggregate's callers read.
 */
public class AggregateEntry implements Serializable
{
    private static final long serialVersionUID = 1L;
}
