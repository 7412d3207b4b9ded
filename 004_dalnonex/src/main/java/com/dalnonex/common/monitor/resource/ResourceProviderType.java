/*
 * Lists the supported monitoring targets, each tied to a provider category, a default port and a
 * flag for direct connection support, plus a display name looked up once when the enum class
 * loads. Constants are grouped by category (machine, JMX, database, ColdFusion, network device),
 * and the same ProviderCategory values tag ResourceType constants, which lets the two enums be
 * matched by category.
 */
package com.dalnonex.common.monitor.resource;

import com.dalnonex.common.localization.Localizer;

public enum ResourceProviderType {
    // machine
    RedHatEnterpriseLinux(ProviderCategory.MACHINE, 22, true),
    CentOS(ProviderCategory.MACHINE, 22, true),
    OracleEnterpriseLinux(ProviderCategory.MACHINE, 22, true),
    UbuntuLinux(ProviderCategory.MACHINE, 22, true),
    openSUSE(ProviderCategory.MACHINE, 22, true),
    SUSELinuxEnterpriseServer(ProviderCategory.MACHINE, 22, true),
    AmazonLinuxAMI(ProviderCategory.MACHINE, 22, true),
    /**
     * Port 0 appears only together with supportsDirectConnection false, which is the pairing the
     * constructor's assertion demands.
     */
    WindowsXP(ProviderCategory.MACHINE, 0, false),
    WindowsServer2003(ProviderCategory.MACHINE, 0, false),
    WindowsVista(ProviderCategory.MACHINE, 0, false),
    Windows7(ProviderCategory.MACHINE, 0, false),
    Windows8(ProviderCategory.MACHINE, 0, false),
    WindowsServer2008(ProviderCategory.MACHINE, 0, false),
    MacOSX(ProviderCategory.MACHINE, 22, true),
    Solaris(ProviderCategory.MACHINE, 22, true),
    FreeBSD(ProviderCategory.MACHINE, 22, true),
    AIX(ProviderCategory.MACHINE, 22, true),

    // JMX application server
    JBoss(ProviderCategory.JMX, 1099, true),
    JBoss8(ProviderCategory.JMX, 9990, true),
    JBoss7(ProviderCategory.JMX, 9999, true),
    JBoss6(ProviderCategory.JMX, 1090, true),
    JBoss5(ProviderCategory.JMX, 1090, true),
    Tomcat(ProviderCategory.JMX, 0, false),
    Resin(ProviderCategory.JMX, 0, false),
    OC4J(ProviderCategory.JMX, 23791, true),

    // database
    PostgreSQL(ProviderCategory.DATABASE, 5432, true),
    Oracle(ProviderCategory.DATABASE, 1521, true),
    SQLServer(ProviderCategory.DATABASE, 1433, true),
    MySQL(ProviderCategory.DATABASE, 3306, true),

    // coldfusion
    ColdFusionMX7(ProviderCategory.COLDFUSION, 7999, false),
    ColdFusion8(ProviderCategory.COLDFUSION, 7999, false),

    // network devices
    GenericNetworkDevice(ProviderCategory.NETWORK_DEVICE, 161, true);

    private ProviderCategory category;
    private int defaultPort;
    private boolean supportsDirectConnection;
    private String displayName;

    ResourceProviderType(ProviderCategory category, int defaultPort, boolean supportsDirectConnection) {
        this.category = category;
        this.defaultPort = defaultPort;
        this.supportsDirectConnection = supportsDirectConnection;
        // Checked only when the JVM runs with assertions enabled (-ea); otherwise a constant with
        // port 0 and direct support would load silently.
        assert this.defaultPort > 0 || !this.supportsDirectConnection : "Only provider types that do not support direct connections are allowed to have a port number 0.";

        // localized display name
        displayName = Localizer.getLocalizedString("ResourceProviderType." + this + ".DisplayName");
    }

    public ProviderCategory getCategory() {
        return category;
    }

    public int getDefaultPort() {
        return defaultPort;
    }

    public boolean supportsDirectConnection() {
        return supportsDirectConnection;
    }

    public String getDisplayName() {
        return displayName;
    }
}
