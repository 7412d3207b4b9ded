package com.dalnonex.common.diagnostics;

/**
 * Where the tests find their database servers: a system property ("dtest.pg.port"), else the
 * environment variable of the same name in capitals ("DTEST_PG_PORT"), else the loopback default
 * that .ci/services sets up.
 */
public final class LoopbackHosts
{
    public static String get(String name, String fallback)
    {
        String value = System.getProperty(name);
        if (value == null)
            value = System.getenv(name.toUpperCase().replace('.', '_'));
        return value == null ? fallback : value;
    }

    public static int port(String name, int fallback)
    {
        return Integer.parseInt(get(name, Integer.toString(fallback)));
    }

    private LoopbackHosts()
    {
    }
}
