package com.dalnonex.common.uiaction;

/**
 * Methods shared by all UI actions.
 */
public interface UiAction
{
    /**
     * Written as the name or code attribute of the command's XML.
     */
    String getCode();

    int getParameterCount();

    // Whether to include a "wait before" around this command.
    boolean hasPreActionWait();

    // Whether to include a "wait after" around this command.
    boolean hasPostActionWait();
}
