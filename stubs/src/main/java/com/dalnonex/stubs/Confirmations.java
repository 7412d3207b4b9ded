package com.dalnonex.stubs;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in servers: the server side of confirmable requests. A call made again with a
 * confirmation ID that was already run returns the first run's result instead of running twice.
 */
public final class Confirmations
{
    private final Map<String, Object> m_results = new ConcurrentHashMap<String, Object>();

    @SuppressWarnings("unchecked")
    public synchronized <T> T once(String confirmationID, Callable<T> call) throws Exception
    {
        if ((confirmationID != null) && m_results.containsKey(confirmationID))
        {
            return (T) m_results.get(confirmationID);
        }
        T result = call.call();
        if ((confirmationID != null) && (result != null))
        {
            m_results.put(confirmationID, result);
        }
        return result;
    }
}
