package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Display names for service types, stored under keys of the form ServiceType.<NAME>.DisplayName.
 * The class is final, so a translation is a separate ListResourceBundle with a locale suffix,
 * chained by ResourceBundle as a fallback rather than by subclassing.
 */
public final class ServerList extends ListResourceBundle
{
    /**
     * Asking for a key missing here and from any loaded translation throws
     * MissingResourceException.
     */
    private static final Object [][] displayNames =
    {
        { "ServiceType.REPOSITORY.DisplayName", "Repository" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "ServiceType.MAESTRO.DisplayName", "Maestro" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "ServiceType.COORDINATOR.DisplayName", "Coordinator" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "ServiceType.MONITOR.DisplayName", "Monitor" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "ServiceType.RESULTS.DisplayName", "Results" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "ServiceType.EXTERNAL_DATA.DisplayName", "External Data" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "ServiceType.COLLECTOR.DisplayName", "Beacon Collector" } //$NON-NLS-1$ //$NON-NLS-2$
    };

    protected Object[][] getContents()
    {
        return displayNames;
    }
}
