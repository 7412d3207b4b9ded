package com.dalnonex.common.monitor.resource;

import com.dalnonex.common.localization.Localizer;

/**
 * Defines the various resource provider types.
 */
public enum ResourceProviderType {
	//MACHINE:
		RedHatEnterpriseLinux(ResourceProviderCategory.MACHINE, 22, true), 
		/**
		 * The category argument decides which group getProviderTypes places a constant in. The
		 * comment headings above only mirror it.
		 */
		CentOS(ResourceProviderCategory.MACHINE, 22, true),
		OracleEnterpriseLinux(ResourceProviderCategory.MACHINE, 22, true),
		UbuntuLinux(ResourceProviderCategory.MACHINE, 22, true),
		openSUSE(ResourceProviderCategory.MACHINE, 22, true),
		SUSELinuxEnterpriseServer(ResourceProviderCategory.MACHINE, 22, true),
		AmazonLinuxAMI(ResourceProviderCategory.MACHINE, 22, true),
		WindowsXP(ResourceProviderCategory.MACHINE, 0, false),
		WindowsServer2003(ResourceProviderCategory.MACHINE, 0, false),
		WindowsVista(ResourceProviderCategory.MACHINE, 0, false),
		Windows7(ResourceProviderCategory.MACHINE, 0, false),
		Windows8(ResourceProviderCategory.MACHINE, 0, false),
		WindowsServer2008(ResourceProviderCategory.MACHINE, 0, false),
		MacOSX(ResourceProviderCategory.MACHINE, 22, true),
		Solaris(ResourceProviderCategory.MACHINE, 22, true),
		FreeBSD(ResourceProviderCategory.MACHINE, 22, true),
		AIX(ResourceProviderCategory.MACHINE, 22, true),
		
	//JMX:
		JBoss(ResourceProviderCategory.JMX, 1099, true),
		Tomcat(ResourceProviderCategory.JMX, 0, false),
		Resin(ResourceProviderCategory.JMX, 0, false),
		OC4J(ResourceProviderCategory.JMX, 23791, true),
		
	//DATABASE:
		PostgreSQL(ResourceProviderCategory.DATABASE, 5432, true),
		MySQL(ResourceProviderCategory.DATABASE, 3306, true),
		
	//COLDFUSION:
		ColdFusionMX7(ResourceProviderCategory.COLDFUSION, 7999, false),
		ColdFusion8(ResourceProviderCategory.COLDFUSION, 7999, false),
		
	//NETWORK_DEVICE:
		GenericNetworkDevice(ResourceProviderCategory.NETWORK_DEVICE, 161, true);

	
	/**
	 * Runs once per constant when the enum class initializes. The display name is therefore
	 * resolved in whatever locale Localizer uses at that moment and is never refreshed.
	 */
	private ResourceProviderType(ResourceProviderCategory category, int defaultPort, boolean directConnection) {
		this.category = category;
		this.defaultPort = defaultPort;
		this.directConnection = directConnection;
		
		assert this.defaultPort > 0 ||
			  !this.directConnection
		: "Only provider types that do not support direct connections are allowed " +
		  "to have a port number 0.";
		
		// The key is built from the constant name, for example
		// "ResourceProviderType.MySQL.DisplayName". Renaming a constant needs a matching resource
		// entry.
		this.displayName = Localizer.getLocalizedString(
			"Monitor",
			"ResourceProviderType." + this + ".DisplayName"
		);
	}
	
	/**
	 * The provider category of this {@link ResourceProviderType}.
	 * @return Category.
	 */
	public ResourceProviderCategory getCategory() {
		// ResourceProviderCategory.getProviderTypes groups types by this value.
		return this.category;
	}
	
	/**
	 * Returns the default port number for this {@link ResourceProviderType}.
	 * @return Default port number.
	 */
	public int getDefaultPort() {
		return this.defaultPort;
	}
	
	/**
	 * Returns whether this ResourceProviderType supports a direct connection
	 * to the resource provider.
	 * @return Whether the resource provider supports a direct connection.
	 */
	public boolean supportsDirectConnection() {
		return this.directConnection;
	}
	
	/**
	 * Returns the localized display name for this {@link ResourceProviderType}.
	 * @return Localized name for the {@link ResourceProviderType}.
	 */
	public String getDisplayName() {
		return this.displayName;
	}
	
	
	private ResourceProviderCategory category;
	private int defaultPort;
	private String displayName;
    private boolean directConnection;
	
}
