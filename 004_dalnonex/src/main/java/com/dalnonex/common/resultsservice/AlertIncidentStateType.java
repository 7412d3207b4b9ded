/*
 * Enumerates alert incident states; each constant carries the persisted string that getName
 * returns instead of the constant's own name.
 */
package com.dalnonex.common.resultsservice;

public enum AlertIncidentStateType {

    OPEN("Open"),
    ACKNOWLEDGED("Acknowledged"),
    AUTO_CLEARED("AutoCleared"),
    MANUAL_CLEARED("ManualCleared"),
    TEST("Test"),;

    private String persistedName;

    private AlertIncidentStateType(String persistedName) {
        this.persistedName = persistedName;
    }

    public String getName() {
        return persistedName;
    }
}
