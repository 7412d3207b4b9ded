package com.dalnonex.common.resultsservice.rum.function;

import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

/**
 * Static helpers shared by the query functions.
 */
public class RumFunctionUtilities {

    /**
     * Calculate the 95% margin of error of the mean from the count, sum and sum of squares columns of a row.
     *
     * @param row the row holding the values
     * @param countField the column holding the count
     * @param sumField the column holding the sum
     * @param sumOfSqField the column holding the sum of the squares
     * @return the margin of error, or 0 if the row is empty or the count is 0
     */
    public static double calculateMoE(RumResultRow row, RumQueryColumn countField, RumQueryColumn sumField, RumQueryColumn sumOfSqField) {
        if (row.size() == 0) {
            return 0;
        }

        // A missing column counts as 0.
        final double count = (row.getValue(countField) != null) ? row.getDoubleValue(countField) : 0d;
        final double sum = (row.getValue(sumField) != null) ? row.getDoubleValue(sumField) : 0d;
        final double sumOfSquares = (row.getValue(sumOfSqField) != null) ?  row.getDoubleValue(sumOfSqField) : 0d;

        // Population standard deviation from the running sums. E.g. count 4, sum 8, sum of squares
        // 20 gives (80-64)/16 = 1, so sd is 1. The abs keeps rounding error from producing a root
        // of a negative number.
        double sd = Math.sqrt( Math.abs( (count*sumOfSquares - sum*sum) / (count*count)));
        
        // With count 0 the sd above is NaN, so 0 is returned instead. For the example, 1.96*1/2 =
        // 0.98.
        return count == 0 ? 0 : 1.96d * sd / Math.sqrt(count);
    }
}
