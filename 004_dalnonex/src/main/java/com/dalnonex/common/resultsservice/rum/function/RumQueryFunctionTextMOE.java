/*
 * Extends the margin-of-error function by formatting its computed value as an HTML label, which is
 * stored in the timer's text column.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class RumQueryFunctionTextMOE extends RumQueryFunctionMOE
{
    private static final long serialVersionUID = 1L;
    protected RumQueryColumn moeTextField;

    public RumQueryFunctionTextMOE(RumTimerDefinition timer)
    {
        super(timer);
        if (timer != null)
        {
            moeTextField = timer.computedMoETextField;
        }
    }

    @Override
    public void func(RumResultRow row)
    {
        // The parent writes the numeric margin into moeField first, and this method reads it back.
        super.func(row);

        DecimalFormat df = new DecimalFormat("#.###");
        df.setRoundingMode(RoundingMode.HALF_UP);
        double moe = row.getDoubleValue(moeField);
        // Divided by 1000 and shown to at most three decimals, so 1500 becomes "1.5" and 2000
        // becomes "2"; NaN is shown as "0".
        String moeText = Double.isNaN(moe) ? "0" : df.format(moe / 1000);

        row.setValue(getOutputField(), "Margin of Error: <b>" + moeText + "s</b>");
    }

    public void setMoETextField(RumQueryColumn moeTextField)
    {
        this.moeTextField = moeTextField;
    }

    @Override
    public RumQueryColumn getOutputField()
    {
        return moeTextField;
    } // getOutputField

}
