package com.dalnonex.common.updates;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * The method names, WebParam names and target namespace form the published contract, so renaming
 * any of them breaks existing clients. startUpdate's argument goes over the wire as "simulated",
 * not validateOnly.
 */
@WebService(serviceName = "UpdateService", targetNamespace = "http://www.dalnonex.com/services/updateservice")
public interface UpdateService
{
    /**
     * Returns true if the system is currently updating or updated and has not yet been restarted.
     */
    boolean isUpdating();

    /**
     * Returns true if an update is available.
     */
    boolean isUpdateAvailable();

    /**
     * Gets the description of the latest available update service release.
     */
    String getLatestVersion();

    /**
     * Starts the download and update procedures for software updates.
     * @param validateOnly - if true, the system will run validation tests only.  If false, updates will be attempted.
     * @return - If the provided information is correct, the bundle name of the initiated update will be returned.
     */
    String startUpdate( @WebParam(name="simulated") boolean validateOnly );

    /**
     * Cancels any in-progress updates.
     */
    void cancelUpdate();

    /**
     * Updates the artifacts contained in the artifact parameter.
     * @param artifacts - List of artifacts to apply.
     */
    void applyArtifacts(@WebParam(name="artifacts") UpdateArtifact[] artifacts);

    /**
     * Gets the log file for the upgrade.
     */
    public String getUpdateLog();

    /**
     * Register one new artifact that needs to be updated.
     */
    void registerArtifact(@WebParam(name="url")String url, @WebParam(name="checksum")String checksum);

    /**
     * Gets the current status of the update job.
     * @return - A string that tells the current status of the update job.
     */
    String getUpdateStatus();

    /**
     * Get Update History
     * @param pageSize - The number of entries to get.
     * @param pageIndex - The index of the entries to get.
     *
     * @return A page of update history
     */
    String[][] getHistory(@WebParam(name="index") int pageSize, @WebParam(name="index") int pageIndex);
}
