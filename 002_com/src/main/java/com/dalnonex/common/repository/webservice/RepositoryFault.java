/*
 * An exception for the repository service that carries a message ID string, built on its parent
 * exception class. The string constants are the standard message IDs. Constructors either take an
 * explicit ID with arguments, or wrap any Throwable under the unspecified-error ID. A third
 * constructor wraps an exception of the parent type and copies its message ID over. setMessageID
 * lets a caller replace the ID after construction.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.exceptions.DalnonexException;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * A wrapper around a DalnonexException class for the RepositoryService.
 *
 */

@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
public class RepositoryFault extends DalnonexException
{
	//----------------------------------------------------------------------------------------


	/**
	 * Version number for the <b>RepositoryFault</b> class.
	 * This must be changed whenever the accessors are changed.
	 */
	private static final long serialVersionUID = 1L;

	//----------------------------------------------------------------------------------------

	// Standard Repository Service DalnonexException message IDs.

	public static final String	   c_strUnspecifiedError				= "Repository.Service.UnspecifiedError";
	/**
	 * Each constant is a message ID handed to DalnonexException by the constructors below, not
	 * display text.
	 */
	public static final String  c_strGenericError				        = "Repository.Service.GenericError";
	public static final String	   c_strOperationNotImplemented			= "Repository.Service.OperationNotImplemented";
	public static final String	   c_strInvalidToken					= "Repository.Service.InvalidToken";
	public static final String	   c_strExpiredToken					= "Repository.Service.ExpiredToken";
	public static final String	   c_strExpiredLiteAccountCreationLink	= "Repository.Service.ExpiredLiteAccountCreationLink";
	public static final String	   c_strInvalidLiteAccountCreationLink	= "Repository.Service.InvalidLiteAccountCreationLink";
	public static final String	   c_strInvalidCredentials				= "Repository.Service.InvalidCredentials";
	public static final String	   c_strInvalidDomainCredentials	 	= "Repository.Service.InvalidDomainCredentials";
	public static final String	   c_strTenantRequired					= "Repository.Service.TenantRequired";
	public static final String	   c_strSchemaOutOfDate					= "Repository.Service.SchemaOutOfDate";
	public static final String	   c_strUserDeactivated					= "Repository.Service.UserDeactivated";
	public static final String	   c_strTenantDeactivated				= "Repository.Service.TenantDeactivated";
	public static final String	   c_strEmailAddressRequired			= "Repository.Service.EmailAddressRequired";
	public static final String	   c_strInvalidPasswordResetCode		= "Repository.Service.InvalidPasswordResetCode";
	public static final String	   c_strExpiredPasswordResetCode		= "Repository.Service.ExpiredPasswordResetCode";
	public static final String	   c_strEmailFailure					= "Repository.Service.EmailFailure";
	public static final String  c_strDraining                           = "Repository.Service.Draining";
	public static final String  c_strTenantExpired                      = "Repository.Service.TenantExpired";
	public static final String  c_strInvalidObjectType                  = "Repository.Service.InvalidObjectType";
	public static final String  c_strInvalidSchemaVersion               = "Repository.Service.InvalidSchemaVersion";
	public static final String  c_strInitializationFailure              = "Repository.Service.InitializationFailure";
	public static final String  c_strClusterTimeout                     = "Repository.Service.ClusterTimeout";
	public static final String  c_strClusterReplicationFailure          = "Repository.Service.ClusterReplicationFailure";
	public static final String  c_strServerListVersionMismatch          = "Repository.Service.ServerListVersionMismatch";
	public static final String  c_strLicenseSuspended                   = "Repository.Service.LicenseSuspended";
	public static final String  c_strLicenseInvalid                     = "Repository.Service.LicenseInvalid";
	public static final String  c_strLicenseCheckUnknownError           = "Repository.Service.LicenseCheckUnknownError";
	public static final String  c_strLicenseServerConnectionFailed      = "Repository.Service.LicenseServerConnectionFailed";
	public static final String  c_strLicenseKeyNotFound                 = "Repository.Service.LicenseKeyNotFound";
	public static final String	c_strLiteBuildUsedWithNonLiteLicense	= "Repository.Service.LiteBuildUsedWithNonLiteLicense";
	public static final String	c_strLiteAccountsNotSupported		    = "Repository.Service.LiteAccountsNotSupported";
	public static final String	c_strLiteSaltInvalid                    = "Repository.Service.LiteSaltInvalid";
	public static final String	c_strLiteSignatureInvalid               = "Repository.Service.LiteSignatureInvalid";
	public static final String  c_strDeviceAgentNotApproved             = "Repository.Service.DeviceAgentNotApproved";
	public static final String  c_strDeviceAgentRejected                = "Repository.Service.DeviceAgentRejected";
	public static final String  c_strDeviceAgentRevoked                 = "Repository.Service.DeviceAgentRevoked";
	public static final String  c_strDeviceAgentRegisterFailed          = "Repository.Service.DeviceAgentRegisterFailed";
	public static final String  c_strDeviceAgentDeregisterFailed        = "Repository.Service.DeviceAgentDeregisterFailed";
	public static final String  c_strNoRemainingServerHours             = "Repository.Service.NoRemainingServerHours";
	public static final String  c_strDecrementServerHoursFailed         = "Repository.Service.DecrementServerHoursFailed";
	public static final String  c_strStatisticsNotFound                 = "Repository.Service.StatisticsNotFound";
   public static final String  c_strLicenseMismatch                    = "Repository.Service.LicenseMismatch";
   public static final String  c_strBoomerangInvalidVersion            = "Repository.Service.BoomerangInvalidVersion";
   public static final String  c_strMissingStatisticsInformation       = "Repository.Service.MissingStatisticsInformation";


	//----------------------------------------------------------------------------------------


	// Default Constructor
	public RepositoryFault()
	{
		// No message ID is passed, so the fault carries whatever the parent's no-argument
		// constructor leaves.
		super();
	}

	public RepositoryFault(Throwable oCause)
	{
		// oCause must not be null, because its getMessage is called while the super arguments are
		// built. Its message becomes the single argument, falling back to the class name when the
		// message is null. For example, new NullPointerException() yields
		// "java.lang.NullPointerException".
		super(c_strUnspecifiedError, oCause, oCause.getMessage() == null ? oCause.getClass().getName() : oCause.getMessage());
	}

	/**
	 * A DalnonexException argument selects this constructor over the Throwable one, because this one
	 * is more specific.
	 */
	public RepositoryFault(DalnonexException oDalnonexException)
	{
		// The generic ID passed to super is replaced right away by the wrapped exception's own
		// message ID, so this fault reports the inner ID. If that ID is null, the field becomes
		// null too.
		super(c_strGenericError, oDalnonexException, oDalnonexException.getMessage());
		this.m_strMessageID = oDalnonexException.getMessageID();
	}

	/**
	 * The parameter type is spelled as java.lang.Object because the bare name Object in this
	 * package means the repository Object class. With the bare name, only repository objects could
	 * be passed as arguments.
	 */
	public RepositoryFault(String strMessageID, java.lang.Object... oArguments)
	{
		super(strMessageID, oArguments);
	}

	/**
	 * The cause goes to the parent separately from the message arguments, which are passed on
	 * unchanged.
	 */
	public RepositoryFault(String strMessageID, Throwable oCause, java.lang.Object... oArguments)
	{
		super(strMessageID, oCause, oArguments);
	}


	//----------------------------------------------------------------------------------------


	public void setMessageID(String strMessageID)
	{
		// Writes the parent's message ID field directly. There is no check for null or for whether
		// the ID is one of the constants above.
		m_strMessageID = strMessageID;
	}
}
