/*
 * Holds shared string and number constants for path handling, divider-prefixed keys, run states,
 * server kinds and small numeric literals, all as public static finals with no behaviour of their
 * own. Paths use "/" between segments, "." and ".." for relative steps, and square brackets around
 * indexes. The state names are plain strings, so they are compared as text and a misspelt state in
 * a caller is not caught by the compiler.
 */
package com.dalnonex.common.maestro.constants;

import java.util.regex.Pattern;

/**
 *
 * This is the class to hold all the constants that can be used by all the Maestro code.
 * 
 * This also has all the states that Maestro can be in.
 * 
 *
 */
public class MaestroConstants {
    public static final String PATH_SEPARATOR = "/";
    public static final String OPEN_BRACKET = "[";
    public static final String CLOSE_BRACKET = "]";
    public static final String DOT = ".";
    /**
     * The separator has no regex meaning, so splitting with this pattern breaks "a/b/c" into "a",
     * "b" and "c". If PATH_SEPARATOR were changed to a regex metacharacter, the pattern would need
     * quoting.
     */
    public static final Pattern PATH_SEPARATOR_PATTERN = Pattern.compile(PATH_SEPARATOR);
    public static final String CURRENT_DIRECTORY = ".";
    public static final String PARENT_DIRECTORY = "..";
    /**
     * OPEN_INDEX and CLOSE_INDEX hold the same text as OPEN_BRACKET and CLOSE_BRACKET, so either
     * pair parses the same paths.
     */
    public static final String OPEN_INDEX = "[";
    public static final String CLOSE_INDEX = "]";
    public static final String DEFAULT_NAME = "Default";
    public static final String SEED_DATA_KEY = "seedData";

    // Keywords prefixed by the divider
    public static final String DIVIDER = "---";
    /**
     * Each key is written out in full rather than built from DIVIDER, so changing DIVIDER leaves
     * these keys unchanged. "---" followed by "columnCount" gives the first one.
     */
    public static final String COLUMN_COUNT_KEY = "---columnCount";
    public static final String MAX_ROWS_PER_SERVER_KEY = "---maxRowsPerServer";
    public static final String ROWS_PER_TRACK_KEY = "---rowsPerTrack";

    // States of Maestro
    public static final String STATE_LOADING = "Loading";
    public static final String STATE_LOAD_FAILED = "LoadFailed";
    public static final String STATE_LOADED = "Loaded";
    public static final String STATE_COMPILED = "Compiled";
    public static final String STATE_STARTING = "Starting";
    public static final String STATE_PLAYING = "Playing";
    public static final String STATE_PAUSING = "Pausing";
    public static final String STATE_PAUSED = "Paused";
    public static final String STATE_RESUMING = "Resuming";
    public static final String STATE_STOPPING = "Stopping";
    public static final String STATE_ABORTING = "Aborting";
    public static final String STATE_CLOSING = "Closing";
    public static final String STATE_WRITING = "Writing";
    public static final String STATE_INDEXING = "Indexing";
    public static final String STATE_COMPLETED = "Completed";
    public static final String STATE_FAILED = "Failed";
    public static final String STATE_STOPPED = "Stopped";
    public static final String STATE_ABORTED = "Aborted";
    public static final String STATE_REWINDING = "Rewinding";
    public static final String STATE_ADVANCING = "Advancing";
    public static final String STATE_MOVED = "Moved";
    public static final String STATE_UNLOADED = "Unloaded";

    // Useful constant shorts
    public static final short SHORT_ZERO = 0;
    /**
     * Typed as short so they can be passed as method arguments that expect a short without a cast.
     */
    public static final short SHORT_ONE = 1;
    public static final short SHORT_TWO = 2;
    public static final short SHORT_THREE = 3;
    public static final short SHORT_FOUR = 4;

    // Server types
    public static final String SERVER_TYPE_GENERAL = "General";
    public static final String SERVER_TYPE_LOAD = "Load";

    // Server overall types
    public static final String SERVER_ANY = "AnyServer";
    public static final String SERVER_LOAD = "LoadServer";
    public static final String SERVER_LOAD_SEPARATE = "LoadServerSeparate";
    public static final String SERVER_GENERAL = "GeneralServer";

    // Server name of Maestro
    public static final String MAESTRO_NAME = "Maestro";

    // Useful constant integers
    public static final int INT_ZERO = 0;
    public static final int INT_ONE = 1;
}
