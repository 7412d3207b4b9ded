/*
 * Read-only contract for a component's type, name, container identity, designator and unique-ID
 * strings, and SLA status.
 */
package com.dalnonex.common.resultsservice;

public interface ComponentBase
{
    short getType();

    String getName();

    String getContainerName();

    int getContainerID();

    Integer getContainerPosition();

    String getContainerDesignator();

    String getDesignator();

    String getParentDesignator();

    String getUniqueID();

    String getParentUniqueID();

    short getSlaStatus();
}
