/*
 * Turns New Relic JSON response bodies into arrays of metrics or data points through the inherited
 * array reader. Each Jackson parse or I/O failure is rethrown as a NewRelicException with the
 * invalid-JSON message ID, so the client's callers see one exception type for bad JSON.
 */
package com.dalnonex.common.externaldata.newrelic.client;

import com.dalnonex.common.json.JsonCodecBase;

import java.io.IOException;

import org.codehaus.jackson.JsonProcessingException;

public final class NewRelicJSONMapper extends JsonCodecBase
{
    public NewRelicMetric[] readMetrics(String data)
    {
        // The result is cast to an array; any other result fails with ClassCastException, which is
        // not converted.
        return (NewRelicMetric[]) readArray(data, NewRelicMetric.class);
    }

    public NewRelicDataPoint[] readDataPoints(String data)
    {
        return (NewRelicDataPoint[]) readArray(data, NewRelicDataPoint.class);
    }

    @Override
    protected <T> T readValuePath(String strData, Class<T> oClass, String... asPath)
    {
        // JsonProcessingException extends IOException, so it must be caught first; in the reverse
        // order the second catch would not compile.
        try
        {
            return super.readValuePath(strData, oClass, asPath);
        }
        catch (JsonProcessingException jpe)
        {
            throw new NewRelicException(NewRelicException.c_strInvalidResponseJSON, jpe);
        }
        catch (IOException ioe)
        {
            throw new NewRelicException(NewRelicException.c_strInvalidResponseJSON, ioe);
        }
    }

    @Override
    protected Object readArray(String strData, Class<?> oClass)
    {
        try
        {
            return super.readArray(strData, oClass);
        }
        catch (JsonProcessingException jpe)
        {
            // The original exception is kept as the cause, so the parser's error detail stays
            // reachable.
            throw new NewRelicException(NewRelicException.c_strInvalidResponseJSON, jpe);
        }
        catch (IOException ioe)
        {
            throw new NewRelicException(NewRelicException.c_strInvalidResponseJSON, ioe);
        }
    }

}
