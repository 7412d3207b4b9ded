package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * Fault raised by UI bundle operations.
 */
public class UIBundleFault extends DalnonexException
{
	/**
	 * Fixed so that faults serialized by other builds can still be read; change it only for an
	 * incompatible class change.
	 */
	private static final long serialVersionUID = 1L;

	/** The exception Id for incorrect ZIP file */
	public static final String c_strIncorrectZipFile = "UIBundleFailed.IncorrectZipFile";

	/** The exception Id for getting UI Bundle object failed */
	public static final String c_strErrorGettingUIBundleObject = "UIBundleFailed.GettingUIBundleObject";

	/** The exception Id for a failure caching the UI bundle ID. */
	public static String c_strErrorCachingUIBundleID = "UIBundleFailed.CachingUIBundleID";

	/** The exception Id for failing to move bundle properties files into position. */
	public static String c_strErrorMovingPropertiesFile = "UIBundleFailed.MovingUIBundlePropertiesFile";

	/** Constructor for serialization and default instantiation. */
	public UIBundleFault()
	{
	}

	/** Constructor: Set the message ID and the parameters for loading the message. */
	public UIBundleFault(String strMessageID, java.lang.Object... oArguments)
	{
		// The ID selects the message text, and the arguments are handed on unchanged to fill it.
		super(strMessageID, oArguments);
	}
}
