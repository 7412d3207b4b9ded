package com.dalnonex.makeapptouchtestable.common;

import java.io.PrintStream;

/**
 * Writes each message as one line to the given stream.
 */
public class RegularOutput implements ConsoleOutput
{
    private final PrintStream m_stream;

    public RegularOutput(PrintStream stream)
    {
        m_stream = stream;
    }

    @Override
    public void info(String message)
    {
        m_stream.println(message);
    }

    @Override
    public void error(String message)
    {
        m_stream.println(message);
    }
}
