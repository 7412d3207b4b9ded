package com.dalnonex.common.maestro.debugmode;

/**
 * The kinds of debug mode notification that Maestro sends about a session's items (the dimension of
 * a maestro.items item and of a results service debug mode notification).
 */
public enum DebugModeType
{
    ITEM_REPEAT_STARTING,

    BREAKPOINT_CHANGE_REQUEST_COMPLETION,

    SET_DEBUG_MODE_PLAY_SETTINGS_COMPLETION,

    SET_ITEM_PROPERTIES_COMPLETION
}
