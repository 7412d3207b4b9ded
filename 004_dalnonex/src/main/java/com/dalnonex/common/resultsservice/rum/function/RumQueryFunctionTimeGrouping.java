/*
 * Assigns each result row a time-bucket index, computed as the row's timestamp minus the query's
 * start timestamp divided by a fixed interval, and stores it in the computed timeGroup field. The
 * function runs during preprocessing and also on empty rows. Its signature joins the class name
 * and the interval with a pipe.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RumQueryFunctionTimeGrouping extends RumDomainQuery.Function {
	private static final long serialVersionUID=1L;
	private long timeInterval;
	private RumField timestampField;

	public RumQueryFunctionTimeGrouping() {
		super();
	}

	public RumQueryFunctionTimeGrouping(long timeInterval, RumField timestampField) {
		super();
		this.timeInterval=timeInterval;
		this.timestampField=timestampField;
	}

	@Override
	public String getSignature() {
		List<String> signatureParts=new ArrayList<String>();

		signatureParts.add(getClass().getSimpleName());
		signatureParts.add(Long.toString(this.timeInterval));
		return Joiner.on("|").skipNulls().join(signatureParts);
	}

	public int timeGroupsPerDay() {
		// With a one-hour interval (3,600,000 ms) this gives 86,400,000 / 3,600,000 = 24 groups;
		// an interval of zero makes the long division throw ArithmeticException.
		return (int) (TimeUnit.DAYS.toMillis(1)/timeInterval);
	}

	@Override
	public void func(RumResultRow row) {
		final long fromTimestamp=getFromTimestamp();

		@SuppressWarnings("unused")
		final Calendar cal=getCalendar();

		int timeGroup;
		// A row with no timestamp value is placed in group 0.
		if (row==null || row.getValue(timestampField)==null) {
			timeGroup=0;
		} else {
			final long timestamp=row.getLongValue(timestampField);
			// Division truncates toward zero: 5,400,000 ms after the start with a one-hour
			// interval gives group 1, and a timestamp under one interval before the start also
			// gives 0.
			timeGroup=(int)((timestamp-fromTimestamp)/timeInterval);
		}
		row.setValue(RumDomainQuery.ComputedFields.timeGroup, timeGroup);
	}

	@Override
	public RumQueryColumn[] getFields() {
		return new RumField[] {
				timestampField
		};
	}

	@Override
	protected boolean preProcess() {
		return true;
	}

	@Override
	protected boolean applyToEmptyRow() {
		return true;
	}

	@Override
	public RumQueryColumn getOutputField() {
		return RumDomainQuery.ComputedFields.timeGroup;
	}

}
