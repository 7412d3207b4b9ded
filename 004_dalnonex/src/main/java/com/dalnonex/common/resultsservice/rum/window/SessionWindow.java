/*
 * Declares, for a session time, whether it is active and a count at it.
 */
package com.dalnonex.common.resultsservice.rum.window;

public interface SessionWindow
{

    public boolean isActive( long sessionTime );

    public int countAt( long sessionTime );

}
