package com.dalnonex.common.binaryconvert;

import com.dalnonex.common.binaryconvert.amf.AmfConverter;
import com.dalnonex.common.binaryconvert.hessian.HessianConverter;
import com.dalnonex.common.binaryconvert.manifest.BootstrapConverter;
import com.dalnonex.common.binaryconvert.manifest.F4mConverter;
import com.dalnonex.common.binaryconvert.tarsin.TarsinConverter;
import com.dalnonex.common.binaryconvert.wcf.WcfConverter;

/** Binary converter factory */
public class BinaryConverterFactory 
//------------------------------------------------------------------------------ 
{
/**
 * Construct a binary converter for a message of given type
 * 
 * @param type The type of the converter to create
 * @param classLoader Class loader with input class information
 *        (this parameter may be null if the conversion type is known to not
 *         require additional class information from the application)
 * @return new converter for the indicated type of conversion
 */
public static BinaryConverter createConverter( BinaryConvertType type, ClassLoader classLoader ) 
//------------------------------------------------------------------------------ 
{ 
	// Stays null for NONE and for any type whose available() is false, so callers must check for
	// null.
	BinaryConverter converter = null;

	// ensure the type is available
	if (type.available())
	{
		switch (type)
		{
		case TARSIN:
			converter = new TarsinConverter();
			break;

		case WCF:
			converter = new WcfConverter();
			break;

		case AMF:
			// Only AMF is given the class loader. The other converters ignore it, which is why
			// null is acceptable for them.
			converter = new AmfConverter(classLoader);
			break;

		case ABST:
			converter = new BootstrapConverter();
			break;

		case AF4M:
			converter = new F4mConverter();
			break;
			
		case HESSIAN:
			converter = new HessianConverter();
			break;

		case NONE:
			// no converter
			break;

		// Reached for UNKNOWN. Unlike NONE, it throws instead of returning null.
		default:
			throw new IllegalArgumentException("Conversion type " + type + " is not recognized.");
		}
	}

	return converter;
}

}
