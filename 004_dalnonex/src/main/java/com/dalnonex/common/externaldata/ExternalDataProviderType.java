/*
 * Describes each kind of external data provider with a flag for whether its sources are public,
 * flags for which connection fields a form should show, and a label for each field, plus a
 * localized display name and a lowercase type identifier. Each constant passes its flags and
 * optional label overrides to the constructor. The constructor fills every null label with a
 * localized default and looks up the display name from a key built from the constant's name. All
 * lookups run once per constant, when the enum is first initialized.
 */
package com.dalnonex.common.externaldata;

import static com.dalnonex.common.localization.Localizer.getLocalizedString;

import java.util.Locale;

/**
 * Provider types for external data sources
 *
 */
public enum ExternalDataProviderType {
	/**
	 * Constructor arguments are, in order: public, show URL, show user name, show password, show
	 * API key, show region, show account name, then label overrides for URL, user name, password,
	 * confirm password, API key, region and account name. For example, INTROSCOPE is public, shows
	 * URL, user name and password, and keeps every default label.
	 */
	INTROSCOPE(true, true, true, true, false, false, false, null, null, null, null, null, null, null),
	/**
	 * CLOUDWATCH hides the URL and shows user name, password and region. The user name and
	 * password fields are relabeled with AWS access key and secret key strings, and the confirm
	 * field is relabeled to match.
	 */
	CLOUDWATCH(true, false, true, true, false, true, false, null, getLocalizedString("ExternalDataSource.label.AWSAccessKey"), getLocalizedString("ExternalDataSource.label.AWSSecretKey"), getLocalizedString("ExternalDataSource.label.ConfirmAWSSecretKey"), null, null, null),
	APPDYNAMICS(true, true, true, true, false, false, true, null, null, null, null, null, null, null),
	/**
	 * NEW_RELIC hides the URL and password, shows the user name relabeled as an account ID, and
	 * shows an API key field.
	 */
	NEW_RELIC(true, false, true, false, true, false, false, null, getLocalizedString("ExternalDataSource.label.AccountID"), null, null, null, null, null),
	/**
	 * TEST is the only constant with the public flag false; it shows URL, user name and password.
	 */
	TEST(false, true, true, true, false, false, false, null, null, null, null, null, null, null);
	
	/**
	 * These instance initializers run for each constant before the constructor body, so the
	 * defaults are already set when the constructor substitutes them for null overrides.
	 */
	private String defaultURLLabel = getLocalizedString("ExternalDataSource.label.URL"); //$NON-NLS-1$
	private String defaultUsernameLabel = getLocalizedString("ExternalDataSource.label.username"); //$NON-NLS-1$
	private String defaultPasswordLabel = getLocalizedString("Concerto.Password"); //$NON-NLS-1$
	private String defaultConfirmPasswordLabel = getLocalizedString("ExternalDataSource.label.confirmPassword"); //$NON-NLS-1$
	private String defaultAPIKeyLabel = getLocalizedString("ExternalDataSource.label.APIKey"); //$NON-NLS-1$
	private String defaultRegionLabel = getLocalizedString("ExternalDataSource.label.region"); //$NON-NLS-1$
	private String defaultAccountNameLabel = getLocalizedString("ExternalDataSource.label.accountName"); //$NON-NLS-1$

	private String displayName;
	private boolean publicFlag;
	private String URLLabel;
	private boolean showURL;
	private String usernameLabel;
	private boolean showUsername;
	private String passwordLabel;
	private boolean showPassword;
	private String confirmPasswordLabel;
	private String APIKeyLabel;
	private boolean showAPIKey;
	private String regionLabel;
	private boolean showRegion;
	private String accountNameLabel;
	private boolean showAccountName;
	
	/**
	 * The constructor keeps no reference to the raw label arguments. A null override becomes the
	 * matching default, so no label getter returns null unless a localized lookup itself gives
	 * null. Confirm password has a label but no show flag of its own.
	 */
	ExternalDataProviderType(boolean publicFlag,boolean showURL,boolean showUsername,boolean showPassword,boolean showAPIKey,
							 boolean showRegion,boolean showAccountName,String URLLabel,String usernameLabel,String passwordLabel,
							 String confirmPasswordLabel,String APIKeyLabel,String regionLabel,String accountNameLabel)
	{
		this.publicFlag = publicFlag;
		setShowURL(showURL);
		setShowUsername(showUsername);
		setShowPassword(showPassword);
		setShowAPIKey(showAPIKey);
		setShowRegion(showRegion);
		setShowAccountName(showAccountName);
		setURLLabel(URLLabel==null?defaultURLLabel:URLLabel);
		setUsernameLabel(usernameLabel==null?defaultUsernameLabel:usernameLabel);
		setPasswordLabel(passwordLabel==null?defaultPasswordLabel:passwordLabel);
		setConfirmPasswordLabel(confirmPasswordLabel==null?defaultConfirmPasswordLabel:confirmPasswordLabel);
		setAPIKeyLabel(APIKeyLabel==null?defaultAPIKeyLabel:APIKeyLabel);
		setRegionLabel(regionLabel==null?defaultRegionLabel:regionLabel);
		setAccountNameLabel(accountNameLabel==null?defaultAccountNameLabel:accountNameLabel);
		
		// The key embeds the constant's name through toString, which this enum does not override.
		// For NEW_RELIC the key is "ExternalDataProviderType.NEW_RELIC.DisplayName".
		String propertyName = "ExternalDataProviderType" + '.' + this + ".DisplayName"; //$NON-NLS-1$
		displayName = getLocalizedString(propertyName);
	}
	
	/**
	 * Returns the displayable name for this provider type
	 *
	 * @return the name
	 */
	public String getDisplayName() {
        
        return displayName;
    }
	
	/**
	 * Returns true when the data source for this provider should show up in the public data sources
	 *
	 * @return true when the data source for this provider should show up in the public data sources
	 */
	public boolean isPublic() {
       
        return publicFlag;
    }
	
	/**
	 * Returns the identifier to be used in the value for the type attribute when creating a data source instance
	 *
	 * @return the identifier to be used in the value for the type attribute when creating a data source instance
	 */
	public String toAttributeIdentifier() {
       
        // The constant name is lowercased with the root locale, for example NEW_RELIC gives
        // "new_relic".
        return name().toLowerCase(Locale.ROOT);
    }

	public boolean isShowURL() {
		return showURL;
	}

	/**
	 * Each enum constant is a single shared instance, so this and the other setters change the
	 * value every caller sees for that provider type from then on.
	 */
	public void setShowURL(boolean showURL) {
		this.showURL = showURL;
	}

	public boolean isShowUsername() {
		return showUsername;
	}

	public void setShowUsername(boolean showUsername) {
		this.showUsername = showUsername;
	}

	public boolean isShowPassword() {
		return showPassword;
	}

	public void setShowPassword(boolean showPassword) {
		this.showPassword = showPassword;
	}

	public boolean isShowAPIKey() {
		return showAPIKey;
	}

	public void setShowAPIKey(boolean showAPIKey) {
		this.showAPIKey = showAPIKey;
	}

	public String getURLLabel() {
		return URLLabel;
	}

	public void setURLLabel(String uRLLabel) {
		URLLabel = uRLLabel;
	}

	public String getUsernameLabel() {
		return usernameLabel;
	}

	public void setUsernameLabel(String usernameLabel) {
		this.usernameLabel = usernameLabel;
	}

	public String getPasswordLabel() {
		return passwordLabel;
	}

	public void setPasswordLabel(String passwordLabel) {
		this.passwordLabel = passwordLabel;
	}

	public String getConfirmPasswordLabel() {
		return confirmPasswordLabel;
	}

	public void setConfirmPasswordLabel(String confirmPasswordLabel) {
		this.confirmPasswordLabel = confirmPasswordLabel;
	}

	public String getAPIKeyLabel() {
		return APIKeyLabel;
	}

	public void setAPIKeyLabel(String aPIKeyLabel) {
		APIKeyLabel = aPIKeyLabel;
	}

	public boolean isShowRegion() {
		return showRegion;
	}

	public void setShowRegion(boolean showRegion) {
		this.showRegion = showRegion;
	}

	public String getRegionLabel() {
		return regionLabel;
	}

	public void setRegionLabel(String regionLabel) {
		this.regionLabel = regionLabel;
	}

	public boolean isShowAccountName() {
		return showAccountName;
	}

	public void setShowAccountName(boolean showAccountName) {
		this.showAccountName = showAccountName;
	}

	public String getAccountNameLabel() {
		return accountNameLabel;
	}

	public void setAccountNameLabel(String accountNameLabel) {
		this.accountNameLabel = accountNameLabel;
	}
}
