package com.dalnonex.common.binaryconvert;

import com.dalnonex.common.binaryconvert.amf.AmfConverter;
import com.dalnonex.common.binaryconvert.box.BootstrapBinaryConverter;
import com.dalnonex.common.binaryconvert.box.ManifestXmlConverter;
import com.dalnonex.common.binaryconvert.hessian.HessianConverter;
import com.dalnonex.common.binaryconvert.tarsin.TarsinConverter;
import com.dalnonex.common.binaryconvert.wcf.WcfConverter;

public class BinaryConverterFactory {

	/**
	 * Builds a throwaway converter just to check. NONE gives false, and UNKNOWN throws instead of
	 * returning false.
	 */
	public static boolean isSupported(ConversionType type) {
		return BinaryConverterFactory.create(type) != null;
	}

	/**
	 * Returns null for NONE, for CUSTOM and for unavailable converters. UNKNOWN reaches the default
	 * branch and throws IllegalArgumentException.
	 */
	public static BinaryConverter create(ConversionType type) {
		BinaryConverter converter = null;
		switch (type) {
		case NONE:
			// No converter necessary
			break;
		case CUSTOM:
			// The caller names the codec class: it builds the CustomBinaryConverter with its class
			// loader and class name. The type alone names none, so there is no converter here.
			break;
		case TARSIN:
			converter = new TarsinConverter();
			break;

		case WCF:
			converter = new WcfConverter();
			break;

		case AMF:
			converter = new AmfConverter();
			break;
		case ABST:
			converter = new BootstrapBinaryConverter();
			break;
		case AF4M:
			converter = new ManifestXmlConverter();
			break;
		case HESSIAN:
			converter = new HessianConverter();
			break;
		default:
			throw new IllegalArgumentException("Conversion type " + type
					+ " is not recognized.");
		}
		if (converter != null && !converter.isAvailable()) {
			converter = null;
		}
		return converter;

	}

}
