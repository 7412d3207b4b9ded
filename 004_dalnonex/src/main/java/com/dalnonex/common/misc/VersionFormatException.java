package com.dalnonex.common.misc;

import com.dalnonex.common.exceptions.CommonException;

/** Indicates that the parser was unable to decode a version string. */
public class VersionFormatException extends CommonException
{
	private static final long serialVersionUID = 1L;

	private static final String INVALID_FORMAT_KEY = "VersionNumberFormatException.InvalidFormat";

	/** Creates a version format exception for a common number format exception. */
	public VersionFormatException()
	{
		// Always uses the same message key, with no detail about the rejected string.
		super(INVALID_FORMAT_KEY);
	}
}
