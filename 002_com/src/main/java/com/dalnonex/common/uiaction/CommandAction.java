package com.dalnonex.common.uiaction;

/**
 * Encapsulate descriptive information about a command.
 */
public interface CommandAction extends UiAction
{
    String getDocumentation();

    /**
     * Default value for the parameter at the given position.
     */
    String getDefaultParameter(int position);

    ParamInfo[] getParamInfo();
}
