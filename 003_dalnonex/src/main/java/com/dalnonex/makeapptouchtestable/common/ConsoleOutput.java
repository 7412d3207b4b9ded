package com.dalnonex.makeapptouchtestable.common;

/**
 * Where a command-line tool writes the messages meant for its user, apart from its log.
 */
public interface ConsoleOutput
{
    void info(String message);

    void error(String message);
}
