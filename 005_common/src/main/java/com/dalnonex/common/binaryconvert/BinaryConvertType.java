package com.dalnonex.common.binaryconvert;

import com.dalnonex.common.localization.Localizer;

/**Enumerated type of conversion formats */
public enum BinaryConvertType
//------------------------------------------------------------------------------
{
	/** Binary data is not converted */
	NONE((long) 0),

	/**
	 * TARSIN is the only constant that overrides available(), because its converter needs library
	 * classes that may be absent at runtime.
	 */
	TARSIN((long) 1)
	{
		@Override
		public boolean available()
		{
			// this type requires additional libraries, so determine its availability
			try
			{
				// Loading by name keeps this enum loadable without the library. A missing class
				// makes available() return false instead of throwing.
				this.getClass().getClassLoader()
					.loadClass("com.tarsin.test.load.Loader");
				return true;
			}
			catch (ClassNotFoundException e)
			{
				// the loader class was not found
				return false;
			}
		}
	},

	/** Binary is converted with the Microsoft Windows Communications Foundation formatter */
	WCF((long) 2),
	/** Binary is converted with the Adobe Flex Action Messaging Format formatter */
	AMF((long) 3),
	
	/** Unrecognized conversion type */
	UNKNOWN((long) 4),

	/** Binary is converted with the Adobe Flex BootstrapInfo formatter */
	ABST((long) 5),
	
	/** Binary is converted with the Adobe Flex Manifest formatter */
	AF4M((long) 6),

	/** Binary is converted with the Hessian formatter */
	HESSIAN((long) 7);

	/** Numeric value of the type */
	private long value;
	
	/** String contain the localized display name for the type */
	private String displayName;

	/** Construct the type, via its index */
	private BinaryConvertType(long index)
	{
		// get the value, based on its index
		value = index;
		// The display name is looked up once, when the enum is initialized. The key uses the
		// constant name, e.g. "BinaryConvertEnum.WCF.DisplayName".
		displayName = Localizer.getLocalizedString("Common", "BinaryConvertEnum." + this + ".DisplayName");
	}

	/**
	 * Numeric code given to the constructor; fromLong maps it back to the constant.
	 */
	public long longValue()
	{
		return value;
	}
	
	/** Get a displayable localized name for this conversion type */
	public String getDisplayName()
	{
		return displayName;
	}
	
	/** Is the machinery for this converter available in this runtime environment? */
	public boolean available()
	{
		return true;
	}

	/** Translate a long value into the corresponding enum type */
	public static BinaryConvertType fromLong(long value)
	{
		// Codes are unique, so at most one constant matches. Any unmatched code, including
		// negatives, yields UNKNOWN rather than null.
		for (BinaryConvertType convertType : values())
		{
			if (convertType.longValue() == value)
				return convertType;
		}
		
		return UNKNOWN;
	}
	
}
