/*
 * Supplies the session windows as an array.
 */
package com.dalnonex.common.resultsservice.rum.window;

public interface WindowProvider
{
    public SessionWindow[] getWindows();
}
