/*
 * Groups timer rows by the output field of a RumDomainQuery.Function and reuses TimerAggregate's
 * merging and percentile columns; unlike FunctionAggregate, it assigns percentile directly and
 * installs no custom sort.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public class ConfigurableFunctionAggregate extends TimerAggregate {
	private static final long serialVersionUID = 1L;
	RumDomainQuery.Function function;
		
	public ConfigurableFunctionAggregate() {
		super();
	}
	
	
	public ConfigurableFunctionAggregate( RumTimerDefinition timer, RumDomainQuery.Function function, String label, int percentile ) {
		super( timer, label );
		
		this.function = function;
		this.percentile = percentile;
	}


	@Override
    protected RumQueryColumn getGroupbyField() {
        return this.function.getOutputField();
    }
	
	
}
