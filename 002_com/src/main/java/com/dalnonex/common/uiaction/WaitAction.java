package com.dalnonex.common.uiaction;

/**
 * Encapsulate descriptive information about a wait.
 */
public interface WaitAction extends UiAction
{
    /**
     * @return the name of the built-in wait.
     */
    String getBuiltInWaitName();
    
    /**
     * Written as the name attribute of the Wait element.
     */
    String getWaitName();

    String getReference();

    ParamInfo[] getParamInfo();

    String getAccessorPublicName();
    String getAccessorDescription();
}
