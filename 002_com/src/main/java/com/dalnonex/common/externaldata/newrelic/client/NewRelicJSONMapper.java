package com.dalnonex.common.externaldata.newrelic.client;

import com.dalnonex.common.json.JsonMapper;

import java.io.IOException;

import org.codehaus.jackson.JsonProcessingException;

/**
 * Wraps JSON parse failures in NewRelicException with InvalidResponseJSON, so callers see one
 * unchecked failure type.
 */
public final class NewRelicJSONMapper extends JsonMapper
{
    public NewRelicMetric[] readMetrics(String data)
    {
        // Resolves to the two-argument parse overload, since Java prefers non-varargs methods. The
        // result is cast to an array; any other result fails with ClassCastException, which is not
        // converted.
        return (NewRelicMetric[]) parse(data, NewRelicMetric.class);
    }

    public NewRelicDataPoint[] readDataPoints(String data)
    {
        return (NewRelicDataPoint[]) parse(data, NewRelicDataPoint.class);
    }

    @Override
    protected <T> T parse(String strData, Class<T> oClass, String... asPath)
    {
        try
        {
            return super.parse(strData, oClass, asPath);
        }
        catch (JsonProcessingException jpe)
        {
            // JsonProcessingException is a subclass of IOException, so it must be caught first.
            // Both map to the same message ID.
            throw new NewRelicException(NewRelicException.c_strInvalidResponseJSON, jpe);
        }
        catch (IOException ioe)
        {
            throw new NewRelicException(NewRelicException.c_strInvalidResponseJSON, ioe);
        }
    }

    @Override
    protected Object parse(String strData, Class<?> oClass)
    {
        try
        {
            return super.parse(strData, oClass);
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

}
