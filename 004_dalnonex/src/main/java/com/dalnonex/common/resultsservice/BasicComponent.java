/*
 * Declares read accessors for a component's short type code, name and designators, and for its
 * container's name, ID, position and designator.
 */
package com.dalnonex.common.resultsservice;

public interface BasicComponent {
    public short getType();

    public String getName();

    public String getContainerName();

    public int getContainerID();

    public Integer getContainerPosition();

    public String getContainerDesignator();

    public String getDesignator();

    public String getParentDesignator();
}
