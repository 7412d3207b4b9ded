package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;

/**
 * An aggregate function that correctly aggregates {@link RumSessionField#sessionsHistogram} value arrays in a groupby.
 * 
 */
public final class SessionsHistogramAggregate extends RumDomainQuery.AggregateFunction {

    /**
     * The serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The domain query object
     */
    protected RumDomainQuery query;

    /**
     * Empty constructor is used for serialization
     */
    public SessionsHistogramAggregate() {
    }

    /**
     * {@inheritDoc} In this case the <em>class simple name</em> is returned.
     */
    @Override
    public String getSignature() {
        return getClass().getSimpleName();
    }

    /**
     * {@inheritDoc} In this case calls {@link #getQuery()}
     */
    @Override
    protected void preProcess() {
        query = getQuery();
    }

    /**
     * {@inheritDoc} In this case the {@link RumSessionField#sessionsHistogram} is just aggregated, nothing special.
     */
    @Override
    protected RumResultRow aggregate(RumResultRow row, RumResultRow aggRow) {
        // With no interim row the aggregate row is passed through.
        if (row == null) {
            return aggRow;
        }

        // From here on aggRow must not be null; unlike the other histogram aggregates, this one
        // does not check it.
        aggregateSerialNumbers(row, aggRow, RumSessionField.serialNumber);

        int[] aggValue = (int[]) aggRow.getValue(RumSessionField.sessionsHistogram);

        int[] sessionsHistogram = RumDomainQuery.getHistogramSum(row, aggRow, RumSessionField.sessionsHistogram);
        // sessionsHistogram stays an array, since this class does not override postProcessGroupRow
        // to turn it into a total.
        row.setValue(RumSessionField.sessionsHistogram, sessionsHistogram);

        return row;
    }

    /**
     * This sorts rows ascending by the first column only; further columns are ignored. Both values
     * must be non-null Integers, or the cast or compareTo fails.
     */
    public static final class IntegerColumnSort extends RumDomainQuery.CustomSort {

        /**
         * The serialVersionUID
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates an instance of the sort
         * 
         * @param columns
         *            the columns to sort on
         */
        public IntegerColumnSort(RumField... columns) {
            super(columns);
        }

        /**
         * Empty constructor for serialization
         */
        public IntegerColumnSort() {
            super();
        }

        /**
         * {@inheritDoc} Sorts on the first field in #columns in increasing order.
         */
        @Override
        public int compare(RumResultRow row1, RumResultRow row2) {
            return ((Integer) row1.getValue(this.columns[0])).compareTo((Integer) row2.getValue(this.columns[0]));
        }
    }
}
