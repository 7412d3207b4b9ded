package com.dalnonex.common.configuration;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * An exception that occurs when loading configuration.
 */
public class ConfigurationException extends DalnonexException {
	// Since this class extends Throwable and therefore Serializable.
	private static final long serialVersionUID = 1L;

	/**
	 * A custom exception message ("ConfigurationException.Unspecified"). Should only be used if some other message is
	 * truly inappropriate.
	 */
	public static final String UNSPECIFIED = "ConfigurationException.Unspecified";

	/**
	 * An exception message when an expected configuration file is not found ("ConfigurationException.FileNotFound").
	 */
	public static final String FILE_NOT_FOUND = "ConfigurationException.FileNotFound";

	/**
	 * An exception message when an expected configuration file is not well-formed XML
	 * ("ConfigurationException.FileNotWellFormed").
	 */
	public static final String FILE_NOT_WELL_FORMED = "ConfigurationException.FileNotWellFormed";

	/**
	 * An exception message when an expected configuration file is well-formed XML, but not a well-formed configuration
	 * document ("ConfigurationException.FileInvalid").
	 */
	public static final String FILE_INVALID = "ConfigurationException.FileInvalid";

	/**
	 * An exception message when a configuration setting has multiple values
	 * ("ConfigurationException.MultipleValues").
	 */
	public static final String MULTIPLE_VALUES = "ConfigurationException.MultipleValues";

	/**
	 * An exception message when a configuration setting is missing a value ("ConfigurationException.MissingValue").
	 */
	public static final String MISSING_VALUE = "ConfigurationException.MissingValue";

	/**
	 * An exception message when a configuration setting is not an integer ("ConfigurationException.InvalidInteger").
	 */
	public static final String INVALID_INTEGER = "ConfigurationException.InvalidInteger";

	/**
	 * An exception message when a configuration setting is not a long ("ConfigurationException.InvalidLong").
	 */
	public static final String INVALID_LONG = "ConfigurationException.InvalidLong";

	/**
	 * An exception message when a configuration setting is not a double ("ConfigurationException.InvalidDouble").
	 */
	public static final String INVALID_DOUBLE = "ConfigurationException.InvalidDouble";

	/**
	 * The constants above are message IDs, not text. parms fill in the message and may be empty.
	 */
	public ConfigurationException(String messageID, Object... parms) {
		super(messageID, parms);
	}

	/**
	 * When the second argument is a Throwable, Java picks this overload over the one above. The
	 * Throwable then becomes the cause rather than a message parameter.
	 */
	public ConfigurationException(String messageID, Throwable causedBy, Object... parms) {
		super(messageID, causedBy, parms);
	}
}
