package com.dalnonex.mobileutils.base;

import java.io.File;

/**
 * Makes the tool's own kind of Project for a project folder.
 */
public interface ProjectFactory
{
    /**
     * @return the project held in the folder, or <code>null</code> when the folder holds no
     *         project of a kind this factory supports
     */
    Project createProject(File projectDir) throws Exception;
}
