package com.dalnonex.common.monitor.metrics;

import com.dalnonex.common.localization.Localizer;

/**
 * ProviderType defines the service enumeration.
 */
public enum ProviderType
{
    // machine
    RedHatEnterpriseLinux(ProviderCategory.MACHINE, 22, true),
    CentOS(ProviderCategory.MACHINE, 22, true),
    OracleEnterpriseLinux(ProviderCategory.MACHINE, 22, true),
    UbuntuLinux(ProviderCategory.MACHINE, 22, true),
    openSUSE(ProviderCategory.MACHINE, 22, true),
    SUSELinuxEnterpriseServer(ProviderCategory.MACHINE, 22, true),
    AmazonLinuxAMI(ProviderCategory.MACHINE, 22, true),
    
    /**
     * Port 0 marks a type with no default port. These Windows types also do not connect directly.
     */
    WindowsXP(ProviderCategory.MACHINE, 0, false),  // no port, no direct connection
    WindowsServer2003(ProviderCategory.MACHINE, 0, false), // no port, no direct connection
    WindowsVista(ProviderCategory.MACHINE, 0, false), // no port, no direct connection
    Windows7(ProviderCategory.MACHINE, 0, false), // no port, no direct connection
    Windows8(ProviderCategory.MACHINE, 0, false), // no port, no direct connection
    WindowsServer2008(ProviderCategory.MACHINE, 0, false), // no port, no direct connection
    
    MacOSX(ProviderCategory.MACHINE, 22, true),
    
    Solaris(ProviderCategory.MACHINE, 22, true),
    FreeBSD(ProviderCategory.MACHINE, 22, true),
    AIX(ProviderCategory.MACHINE, 22, true),
    
    // JMX server
    JBoss(ProviderCategory.JMX, 1099, true),
    Tomcat(ProviderCategory.JMX, 0, false),
    Resin(ProviderCategory.JMX, 0, false),
    OC4J(ProviderCategory.JMX, 23791, true),
    
    // database
    PostgreSQL(ProviderCategory.DATABASE, 5432, true),
    /**
     * Each database defaults to its standard listener port, for example 5432 for PostgreSQL and
     * 3306 for MySQL.
     */
    Oracle(ProviderCategory.DATABASE, 1521, true),
    SQLServer(ProviderCategory.DATABASE, 1433, true),
    MySQL(ProviderCategory.DATABASE, 3306, true),
    
    // ColdFusion
    ColdFusionMX7(ProviderCategory.COLDFUSION, 7999, false),
    ColdFusion8(ProviderCategory.COLDFUSION, 7999, false),
    
    // network device
    GenericNetworkDevice(ProviderCategory.NETWORK_DEVICE, 161, true),
    ;

    //
    // FIELDS
    //
    private ProviderCategory category;
    private boolean          directConnectionSupported;
    /**
     * Looked up once per constant at class initialization from the key
     * ResourceProviderType.<constant name>.DisplayName. Renaming a constant changes its key, and
     * the cached text does not follow later locale changes.
     */
    private String           displayName;
    private int              defaultPort;
    
    //
    // METHODS
    //
    private ProviderType(ProviderCategory category, int defaultPort, boolean directConnectionSupported)
    {
        // initialize the class
        this.category = category;
        this.defaultPort = defaultPort;
        this.directConnectionSupported = directConnectionSupported;
        
        // ensure that only provider types that do not support direct connections are allowed port 0
        assert this.defaultPort > 0 || ! this.directConnectionSupported : "Only provider types that do not support direct connections are allowed to have a port number 0."; 
        
        // load the localized display name
        this.displayName = Localizer.getLocalizedString("Monitor", "ResourceProviderType." + this + ".DisplayName");
     }
    
    /**
     * Returns the resource provider's category.
     * 
     * @return the resource provider's category.
     */
    public ProviderCategory getCategory()
    {
        return category;
    }
    
    /**
     * Returns the resource provider's default TCP/IP port.
     * 
     * @return the resource provider's default TCP/IP port.
     */
    public int getDefaultPort()
    {
        // 0 means the type has no default port.
        return defaultPort;
    }
    
    /**
     * Returns an indication whether the provider supports a direct connection. Providers that support
     * direct connections contact the underlying service providers directly; the others gather their
     * metrics via service providers.
     * 
     * @return true if the provider supports a direct connection.
     */
    public boolean supportsDirectConnection()
    {
        return directConnectionSupported;
    }
    
    /**
     * Returns the public display name of the resource provider type.
     * 
     * @return the public display name of the resource provider type.
     */
    public String getDisplayName()
    {
        return displayName;
    }
}
