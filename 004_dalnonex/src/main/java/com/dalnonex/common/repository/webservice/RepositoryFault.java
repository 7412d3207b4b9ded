/*
 * Reports a repository web-service failure as a DalnonexException whose message ID names the
 * failure kind, mapped to an XML type in the repository namespace through Aegis. The constructors
 * choose the ID. A bare Throwable gets the unspecified-error ID, and a wrapped DalnonexException
 * keeps its own ID. The string constructors take an explicit ID, usually one of the constants
 * below, plus formatting arguments and an optional cause. setMessageID can replace the ID after
 * construction.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.exceptions.DalnonexException;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Uses the same namespace as PermissionSet. Extensible attributes and elements are off, so the XML
 * type allows only the declared content.
 */
@XmlType
(
	namespace="http://www.dalnonex.com/services/repository",
	extensibleAttributes=false,
	extensibleElements=false
)
public class RepositoryFault extends DalnonexException
{
	private static final long serialVersionUID = 1L;
	
	// Each constant is a message ID of the form "Repository.Service.<name>" and is passed as
	// strMessageID. The constructors below use only the unspecified and generic IDs themselves.
	public static final String c_strUnspecifiedError = "Repository.Service.UnspecifiedError";
	public static final String c_strGenericError = "Repository.Service.GenericError";
	public static final String c_strOperationNotImplemented = "Repository.Service.OperationNotImplemented";
	public static final String c_strInvalidToken = "Repository.Service.InvalidToken";
	public static final String c_strExpiredToken = "Repository.Service.ExpiredToken";
	public static final String c_strExpiredLiteAccountCreationLink = "Repository.Service.ExpiredLiteAccountCreationLink";
	public static final String c_strInvalidLiteAccountCreationLink = "Repository.Service.InvalidLiteAccountCreationLink";
	public static final String c_strInvalidThirdParty = "Repository.Service.InvalidThirdParty";
	public static final String c_strThirdPartyUserDoesNotExist = "Repository.Service.ThirdPartyUserDoesNotExist";
	public static final String c_strThirdPartyUserBelongsToMultipleTenant = "Repository.Service.ThirdPartyUserBelongsToMultipleTenant";
	public static final String c_strNotTenantAdminstrator = "Repository.Service.NotTenantAdminstrator";
	public static final String c_strInvalidCredentials = "Repository.Service.InvalidCredentials";
	public static final String c_strInvalidTenant = "Repository.Service.InvalidTenant";
	public static final String c_strInvalidDomainCredentials = "Repository.Service.InvalidDomainCredentials";
	public static final String c_strTenantRequired = "Repository.Service.TenantRequired";
	public static final String c_strSchemaOutOfDate = "Repository.Service.SchemaOutOfDate";
	public static final String c_strUserDeactivated = "Repository.Service.UserDeactivated";
	public static final String c_strTenantDeactivated = "Repository.Service.TenantDeactivated";
	public static final String c_strEmailAddressRequired = "Repository.Service.EmailAddressRequired";
	public static final String c_strInvalidPasswordResetCode = "Repository.Service.InvalidPasswordResetCode";
	public static final String c_strExpiredPasswordResetCode = "Repository.Service.ExpiredPasswordResetCode";
	public static final String c_strEmailFailure = "Repository.Service.EmailFailure";
	public static final String c_strDraining = "Repository.Service.Draining";
	public static final String c_strTenantExpired = "Repository.Service.TenantExpired";
	public static final String c_strInvalidObjectType = "Repository.Service.InvalidObjectType";
	public static final String c_strInvalidSchemaVersion = "Repository.Service.InvalidSchemaVersion";
	public static final String c_strInitializationFailure = "Repository.Service.InitializationFailure";
	public static final String c_strClusterTimeout = "Repository.Service.ClusterTimeout";
	public static final String c_strClusterReplicationFailure = "Repository.Service.ClusterReplicationFailure";
	public static final String c_strServerListVersionMismatch = "Repository.Service.ServerListVersionMismatch";
	public static final String c_strLicenseSuspended = "Repository.Service.LicenseSuspended";
	public static final String c_strLicenseInvalid = "Repository.Service.LicenseInvalid";
	public static final String c_strLicenseCheckUnknownError = "Repository.Service.LicenseCheckUnknownError";
	public static final String c_strLicenseServerConnectionFailed = "Repository.Service.LicenseServerConnectionFailed";
	public static final String c_strLicenseKeyNotFound = "Repository.Service.LicenseKeyNotFound";
	public static final String c_strLiteBuildUsedWithNonLiteLicense = "Repository.Service.LiteBuildUsedWithNonLiteLicense";
	public static final String c_strLiteAccountsNotSupported = "Repository.Service.LiteAccountsNotSupported";
	public static final String c_strLiteSaltInvalid = "Repository.Service.LiteSaltInvalid";
	public static final String c_strLiteSignatureInvalid = "Repository.Service.LiteSignatureInvalid";
	public static final String c_strDeviceAgentNotApproved = "Repository.Service.DeviceAgentNotApproved";
	public static final String c_strDeviceAgentRejected = "Repository.Service.DeviceAgentRejected";
	public static final String c_strDeviceAgentRevoked = "Repository.Service.DeviceAgentRevoked";
	public static final String c_strDeviceAgentRegisterFailed = "Repository.Service.DeviceAgentRegisterFailed";
	public static final String c_strDeviceAgentDeregisterFailed = "Repository.Service.DeviceAgentDeregisterFailed";
	public static final String c_strNoRemainingServerHours = "Repository.Service.NoRemainingServerHours";
	public static final String c_strDecrementServerHoursFailed = "Repository.Service.DecrementServerHoursFailed";
	public static final String c_strStatisticsNotFound = "Repository.Service.StatisticsNotFound";
	public static final String c_strLicenseMismatch = "Repository.Service.LicenseMismatch";
	public static final String c_strBoomerangInvalidVersion = "Repository.Service.BoomerangInvalidVersion";
	public static final String c_strMissingStatisticsInformation = "Repository.Service.MissingStatisticsInformation";
	public static final String c_strExpiredPassword = "Repository.Service.ExpiredPassword";
	public static final String c_strPasswordRestrictionsFail = "Repository.Service.PasswordRestrictionsFail";
	public static final String c_strInvalidPersistentURLID = "Repository.Service.InvalidPersistentURLID";
	
	// Sets nothing here, so the message ID is whatever the superclass's no-argument constructor
	// leaves. setMessageID can fill it in later.
	public RepositoryFault()
	{
	}
	// The message argument is the cause's own message or, when that is null, its class name. For
	// example, a NullPointerException with no message yields "java.lang.NullPointerException".
	// oCause must not be null, because getMessage is called on it before the superclass
	// constructor runs.
	public RepositoryFault(Throwable oCause)
	{
		super(c_strUnspecifiedError,oCause,oCause.getMessage()!=null ? oCause.getMessage() : oCause.getClass().getName());
	}
	// Keeps the wrapped exception as the cause and reuses its message text.
	public RepositoryFault(DalnonexException e)
	{
		super(c_strGenericError,e,e.getMessage());
		// Overwrites the generic ID passed to super with the wrapped exception's ID. The fault
		// then reports the original failure kind, and the generic ID serves only as a placeholder.
		m_strMessageID=e.getMessageID();
	}
	// The ID and arguments go unchanged to the superclass, which pairs them for message
	// formatting; no cause is recorded.
	public RepositoryFault(String strMessageID, Object... oArguments)
	{
		super(strMessageID,oArguments);
	}
	// When the second argument is a Throwable, Java picks this overload over the one above. The
	// Throwable then becomes the cause, not a formatting argument. A single DalnonexException
	// argument goes to the constructor that copies its ID, not to the Throwable one.
	public RepositoryFault(String strMessageID, Throwable oCause, Object... oArguments)
	{
		super(strMessageID,oCause,oArguments);
	}
	// Writes the same inherited field that the wrapping constructor sets. This lets a caller
	// relabel any fault, including one built with the no-argument constructor.
	public void setMessageID(String strMessageID)
	{
		m_strMessageID=strMessageID;
	}
}
